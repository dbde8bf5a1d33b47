/*
 * Turns per-server authentication virtual server statistics into measures on each run, using the
 * same parameters and difference logic as the VPN test. The constructor reads the
 * Show_up_server_only and Exclude_servers parameters. computeMeasures calls collectMetrics() and
 * takes this reportingName's table from authVServerHash. Detail rows go into the public ddHash for
 * CtxNsVsAuthTest_DD. Raw counters are saved per server in prevValueHash, so the following run can
 * report differences.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxNsVsAuthTest extends CtxNsTestBase {

	private Hashtable prevValueHash = new Hashtable();
	/**
	 * Public so CtxNsVsAuthTest_DD can read the detail list stored under each server name.
	 */
	public Hashtable ddHash = new Hashtable();
	private boolean isShowOnlyUpServer = false;
	/**
	 * Lower-cased, trimmed patterns; empty means no server is excluded.
	 */
	private ArrayList excludeServersList = new ArrayList();
	
	public CtxNsVsAuthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Only "true" or "yes", in any case and ignoring spaces, enable the filter.
		String reqIp = getValueForParam("Show_up_server_only");
		if(reqIp != null){
			if(reqIp.trim().equalsIgnoreCase("True") || reqIp.trim().equalsIgnoreCase("Yes")){
				isShowOnlyUpServer = true;
			}else{
				isShowOnlyUpServer = false;
			}
		}
		
		
		// The whole value "none", or any token equal to "none", adds nothing; "A, B*" yields "a"
		// and "b*".
		String serverNames = getValueForParam("Exclude_servers");
		if (serverNames != null && serverNames.length() > 0 && !serverNames.equalsIgnoreCase("none")) {
			excludeServersList = new ArrayList();
			StringTokenizer st = new StringTokenizer(serverNames,",");
			if(st.countTokens() > 0){
				while(st.hasMoreTokens()){
					String name = st.nextToken();
					if(name != null && !name.equalsIgnoreCase("none")){
						name = name.toLowerCase().trim();
						excludeServersList.add(name);
					}
				}
			}
		}
	}
	
	/**
	 * Clears detail rows between runs.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable params) {
		
		try {
			
			collectMetrics();
			
			Hashtable serverMetrics = null;
			if(authVServerHash != null && authVServerHash.containsKey(reportingName)){
				serverMetrics = (Hashtable) authVServerHash.get(reportingName);
			}
			// Both history and detail rows are cleared, so the next run starts with no baseline
			// and the _DD class finds nothing.
			if (serverMetrics == null || serverMetrics.size() == 0) {
				this.prevValueHash = new Hashtable();
				ddHash = new Hashtable();
				return;
			}
			
			Hashtable localHash = new Hashtable();
			Enumeration en = serverMetrics.keys();
			while(en.hasMoreElements()){
				
				String serverName = (String) en.nextElement();
				ArrayList values = (ArrayList)serverMetrics.get(serverName);

				// Rows shorter than eight entries cannot supply every index read below.
				if(values == null || values.size() < 8)
					continue;
					
				boolean excludeThisServer = false;
				// Server names are lower-cased before matching, so exclusion ignores case.
				if(excludeServersList != null && excludeServersList.size() > 0){
					String formatedName = serverName.toLowerCase();
					int size = excludeServersList.size();
					for(int i=0; i < size; i++){ 
						String expression = (String) excludeServersList.get(i);
						if(expression != null){
							boolean isMatched = isPatternMatch(formatedName,expression);
							if(isMatched){
								excludeThisServer = true;
								break;
							}
						}
					}
				}
				
				if(excludeThisServer){
					System.out.println("[CtxNsVsAuthTest] This server is excluded "+serverName);
					continue;
				}
				
				String state = (String)values.get(0);
				Long avclnt = (Long)values.get(1);
				Long svrttlbytestx = (Long)values.get(2);
				Long svrttlbyterx = (Long)values.get(3);
				Long vpnvserverattachedvpnvserver = (Long)values.get(4);
				
				String dd_value = (String) values.get(5);
				Integer dd_value_int = (Integer) values.get(6);
				String dd_ip_address = (String) values.get(7);
				
				// Detail rows are stored before the state filter, so servers that are skipped as
				// not UP still have one.
				ArrayList detailValues = new ArrayList();
				detailValues.add(dd_value);
				detailValues.add(dd_value_int);
				detailValues.add(dd_ip_address);
				ddHash.put(serverName, detailValues);
					
				double temp1 = -5;
				double temp2 = -5;
				double temp3 = -5;
				double temp4 = -5;
				
				double prev_temp1 = -1;
				double prev_temp2 = -1;
				double prev_temp3 = -1;
				double prev_temp4 = -1;
				
				// A missing counter becomes -5, which marks the difference as unusable.
				temp1 = avclnt != null? avclnt.doubleValue() : -5;
				temp2 = svrttlbytestx != null? svrttlbytestx.doubleValue() : -5;
				temp3 = svrttlbyterx != null? svrttlbyterx.doubleValue() : -5;
				temp4 = vpnvserverattachedvpnvserver != null? vpnvserverattachedvpnvserver.doubleValue() : -5;
				
				if(prevValueHash != null){
					if(prevValueHash.containsKey(serverName)){
						ArrayList prevValues = (ArrayList)prevValueHash.get(serverName);
						if(prevValues != null && prevValues.size() == 4){
							prev_temp1 = ((Double)prevValues.get(0)).doubleValue();
							prev_temp2 = ((Double)prevValues.get(1)).doubleValue();
							prev_temp3 = ((Double)prevValues.get(2)).doubleValue();
							prev_temp4 = ((Double)prevValues.get(3)).doubleValue();
						}
					}
				}
						
				// differences against the previous run; -1 when there is no previous value
				double clients_diff = -5;
				double tx_traffic = -5;
				double rx_traffic = -5;
				double attached_diff = -5;
				// -1 unless the run gap and both values are non-negative; previous 40 and current
				// 55 give 15.
				clients_diff = (timeSinceLastTest < 0 || prev_temp1 < 0 || temp1 < 0) ? -1 : temp1 - prev_temp1;
				tx_traffic = (timeSinceLastTest < 0 || prev_temp2 < 0 || temp2 < 0) ? -1 : temp2 - prev_temp2;
				rx_traffic = (timeSinceLastTest < 0 || prev_temp3 < 0 || temp3 < 0) ? -1 : temp3 - prev_temp3;
				attached_diff = (timeSinceLastTest < 0 || prev_temp4 < 0 || temp4 < 0) ? -1 : temp4 - prev_temp4;
				
				ArrayList newValues = new ArrayList();
				newValues.add(new Double(temp1));
				newValues.add(new Double(temp2));
				newValues.add(new Double(temp3));
				newValues.add(new Double(temp4));
				
				// The baseline is saved before the state filter, so a server that is skipped as
				// not UP keeps its history.
				localHash.put(serverName, newValues); // putting the present value into the hashtable
				
				double numervalue = -5;
				// UP 0, DOWN 1, OFS 2, TROFS 3, TROFS_DOWN 4, UNKNOWN -1; other text or null stays
				// -5.
				if(state != null){
					if (state.equalsIgnoreCase("UP"))
						numervalue=0;
					else if (state .equalsIgnoreCase("DOWN"))
						numervalue=1;
					else if (state.equalsIgnoreCase("Out of Service") || state.equalsIgnoreCase("OFS"))
						numervalue=2;
					else if (state.equalsIgnoreCase("Transition Out of Service") || state.equalsIgnoreCase("TROFS"))
						numervalue=3;
					else if (state.equalsIgnoreCase("Down When going Out of Service") || state.equalsIgnoreCase("TROFS_DOWN"))
						numervalue=4;
					else if (state.equalsIgnoreCase("UNKNOWN"))
						numervalue=-1;
					
					// Codes 1 to 4 are skipped; -1, -5 and a null state are still reported.
					if(isShowOnlyUpServer && numervalue > 0){
						System.out.println("[CtxNsVsAuthTest] This server is not UP state "+serverName);
						continue;
					}
				}
				
				// Positive client and tx differences are divided by 1048576, so 1048576 becomes
				// 1.0.
				if(clients_diff > 0) clients_diff = clients_diff/(1024*1024);
				if(tx_traffic > 0) tx_traffic = tx_traffic/(1024*1024);

				ArrayList valuesList = new ArrayList();
				valuesList.add(new Double(numervalue));
				valuesList.add(new Double(clients_diff));
				valuesList.add(new Double(tx_traffic));
				valuesList.add(new Double(rx_traffic));
				valuesList.add(new Double(attached_diff));
		
				// Five values in order: state, clients, tx, rx, attached.
				addNewMeasure(serverName, valuesList);
			}
			// Not reached after an exception, so the earlier baseline survives a failed run.
			prevValueHash = localHash;
		} catch (Exception e) {
			System.out.println("[CtxNsVsAuthTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR","CtxNsVsAuthTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
