/*
 * Polls a count value over SNMP, then for each index from 1 up to that count reads six per-index
 * values and reports them as one row named "Blade Server-<index>". The constructor fills the SNMP
 * port, version and community fields before any request is made. getMeasure runs one SNMP request
 * and turns the returned value into a double, with -5.0 standing for no response or an unparsable
 * value. getMeasures builds a table from the same inherited lhs/rhs result arrays.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class HBladeServerStTest extends EgSnmpGenericTest {
	
	
	public HBladeServerStTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		/**
		 * IMPORTANT: Change this to reflect actual no of measures
		 */
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Values are appended in a fixed order (health, power, over-heat, then three more per-index
	 * values), so each column position in the reported row depends on this order.
	 */
	public void computeMeasures(Hashtable params) {
		
		double bsCnt = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.1");
		ArrayList bsList = new ArrayList();

		// The int counter is compared with a double count, so a count of 0 or the -5.0 failure
		// value runs no pass and reports no rows; a count of 2 gives "Blade Server-1" and "Blade
		// Server-2".
		for(int i=1;i<=bsCnt;i++) {
			ArrayList measureList = new ArrayList();
			double health = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.3.0");
			double power = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.2.0");
			double systemOverHeat = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.4.0");
			double bladeCT = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.20.1.0");
			double expasionCTLOne = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.5.0");
			double expasionCTLTwo = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+i+".4.7.0");
			// A health reading of 3 is reported as 0.5, and every other reading passes through
			// unchanged.
			if((health != 0.0) && (health == 3.0))
				health = 0.5;
			measureList.add(new Double(health));
			measureList.add(new Double(power));
			measureList.add(new Double(systemOverHeat));
			measureList.add(new Double(bladeCT));
			measureList.add(new Double(expasionCTLOne));
			measureList.add(new Double(expasionCTLTwo));
			String bsName = "Blade Server"+"-"+i;
			System.out.println("HBladeServerStTest,"+bsName+","+power);
			System.out.println("info :"+bsName+" measureList::"+measureList);
			addNewMeasure(bsName,measureList);
		}
	}


	public double getMeasure(String oid) {
		System.out.println("oid::"+oid);
		boolean retStatus = runSnmpCmdForOid(oid);
		String snmpVal = "";
		double retVal = -5.0;
	
		if (retStatus) {
			// Each returned value overwrites retVal, so only the last one in the result is
			// returned.
			for (int i = 0; i < lhs.length; i++) {
				snmpVal = rhs[i];
				try {
					retVal = Double.parseDouble(snmpVal);
				} catch (Exception e) {
					retVal = -5.0;
					e.printStackTrace();
				}
			}
		}
		return retVal;
	}

	
	public Hashtable getMeasures(String oid){
		boolean retStatus = runSnmpCmdForOid(oid);
		Hashtable ht = new Hashtable();
		String key="";
		String value="";
		try{
			if(retStatus){
				for(int i = 0;i<lhs.length;i++){
					key = lhs[i];
					// Keys beginning with a dot are left out of the table.
					if(!key.startsWith(".")) {
						value = rhs[i];
						ht.put(key,value);
					}
				}
				return ht;
			}
		}catch(Exception e){
			logToErrorFile("Error :","HitachiChasStatTest_ex error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		
		return ht;
			
	}
	
	


	public static void main(String args[]) {
		String mainParams[] = { "-host", "192.168.8.247", "-port", "NULL",
				"-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" };
				
				HBladeServerStTest fDTest = new HBladeServerStTest(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
