/*
 * Reads one SNMP uptime value and reports three measures: a status flag, the value divided by 60
 * and rounded, and the change since the previous call divided by 60. The previous raw value is
 * kept in prevSysuptime, so the change depends on this instance being reused. An empty reply adds
 * no measure and leaves the previous value unchanged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DTUptimeTest extends EgSnmpGenericTest {

	/**
	 * Raw value from the previous call. It starts at 0, so the first change equals the full
	 * uptime.
	 */
	private double prevSysuptime=0;

	public DTUptimeTest(String[] args){
		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(3);
		String strD = getValueForParam("debug");
		if(strD == null) {
			debug = false;
		}
		if( (strD != null) && ((strD.equalsIgnoreCase("true")) || (strD.equalsIgnoreCase("yes")))){
			debug = true;
		}
	}


	/***
	 * do calculation and add measures
	 */

	public void computeMeasures(Hashtable params) {
		ArrayList uptime_list = new ArrayList();

		


		double tot_uptime_min = 0.0;
		double Upytime_hex = 60.0;
		double diffValue_mins = 0.0;
		double diffValue = 0.0;
		double check_status = 0.0;


		// for total uptime value in minutes 

		String oid = ".1.3.6.1.4.1.2592.3.2.1";  
		String uptime = getMeasure(oid);
		if (debug) System.out.println("[DtUptimeTest] uptime==============:"+uptime);
		if (uptime == null || uptime.length() == 0) {
			return;
		}
		// Text that is not numeric throws NumberFormatException before any measure is added.
		double uptimeHex = Double.parseDouble(uptime);
		tot_uptime_min = ( uptimeHex/Upytime_hex );
		if (debug) System.out.println("[DtUptimeTest] tot_uptime_min===========:"+tot_uptime_min);


		// for diff value in mins....

		diffValue = Double.parseDouble(uptime) - prevSysuptime;
		if (debug) System.out.println("[DtUptimeTest] diffValue:"+diffValue);

		diffValue_mins = (diffValue)/Upytime_hex;
		if (debug) System.out.println("[DtUptimeTest] diffValue_mins:"+diffValue_mins);

		// Set to 1.0 when the value did not decrease. A drop, e.g. 300 now after 7200 before,
		// gives a difference of -6900, a flag of 0.0 and a change of -115 minutes.
		if (diffValue >= 0 ){	
			check_status = 1.0;
		}
		else{
			check_status = 0.0;
		}

		if (debug) System.out.println("[DtUptimeTest] Is System Booted : "+check_status);
		if (debug) System.out.println("[DtUptimeTest] Total uptime in Mins "+ Math.round(tot_uptime_min));
		if (debug) System.out.println(" [DtUptimeTest] Current uptime in Mins " +diffValue_mins);

		uptime_list.add(new Double (check_status));
		// Rounded to a whole number, e.g. 3630 / 60 = 60.5 becomes 61, while the change measure is
		// left unrounded.
		uptime_list.add(new Double (Math.round(tot_uptime_min)));
		uptime_list.add(new Double(diffValue_mins));

		if (debug) System.out.println("[DTUptimeTest] Measure List ====================>"+uptime_list);
		addNewMeasure(uptime_list);
		prevSysuptime = uptimeHex;

	}


	/**
	 * getMeasure
	 */
	public String getMeasure(String oid) {
		boolean success = false;
		String table = "";
		String table_value = "";

		success = runSnmpCmdForOid(oid);
		if(success) {

			for( int i=0; i<lhs.length;i++)
			{

				// Pairs whose lhs starts with a dot are skipped; among the rest, the last one
				// wins.
				if ( !lhs[i].startsWith(".") ) {
					table = lhs[i];
					table_value = rhs[i];

				}

			}
			return  table_value;
		}
		return table_value;
	}



	public static void main(String args[]){

		String tds[] = { "-host","192.168.8.30", "-port", "NULL","-snmpPort","161",  "-snmpversion", "v1","-snmpCommunity","public"};
		Hashtable params = new Hashtable();
		DTUptimeTest dt = new DTUptimeTest(tds);
		dt.computeMeasures(params);

	}
}
