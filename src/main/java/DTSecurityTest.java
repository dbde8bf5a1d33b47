/*
 * Reads two SNMP counters, one for successful and one for failed logins, and reports four
 * measures: both totals and their change since the previous call. The previous totals are kept in
 * instance fields, so deltas only appear when the same instance runs repeatedly. getMeasure
 * returns the rhs of the last returned pair, or "" on failure, and an empty result becomes -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DTSecurityTest extends EgSnmpGenericTest {

	/**
	 * Totals from the previous call. They start at 0, so the first call reports -5 for both
	 * differences.
	 */
	private double prev_tot_succ_login = 0;
	private double prev_tot_fail_login = 0;

	public DTSecurityTest(String[] args){
		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(4);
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
		ArrayList sec_list = new ArrayList();
		
		String oid_tot_succ_login = ".1.3.6.1.4.1.2592.3.5.1.";
		String tot_succ_login = getMeasure(oid_tot_succ_login);
		if (debug) System.out.println("[DTSecurityTest] tot_succ_login : "+tot_succ_login);

		String oid_tot_failure_login = ".1.3.6.1.4.1.2592.3.5.2.";

		String tot_failure_login = getMeasure(oid_tot_failure_login);
		if (debug) System.out.println("[DTSecurityTest] tot_failure_login "+tot_failure_login);

		// An empty or absent reply becomes the -5 sentinel, which is parsed and reported as -5.
		if ( tot_succ_login == null  || tot_succ_login.length() == 0 ) {   
            tot_succ_login = "-5";                                         
        }

		if ( tot_failure_login == null  || tot_failure_login.length() == 0 ) {   
            tot_failure_login = "-5";  }



		// Text that is not numeric throws NumberFormatException and ends the call before any
		// measure is added.
		double tot_succ_login_d =Double.parseDouble(tot_succ_login);
		if (debug) System.out.println("[DTSecurityTest] tot_succ_login_d "+tot_succ_login_d);

		double tot_fail_login_d =Double.parseDouble(tot_failure_login);
		if (debug) System.out.println("[DTSecurityTest] tot_fail_login_d "+tot_fail_login_d);

		double curr_succ_login = 0.0;
		double curr_fail_login = 0.0;

		// Both the current and previous totals must be strictly positive. For example, 150 now and
		// 120 before gives 30; a first call, or a total of 0 or -5 on either side, gives -5.
		if((tot_succ_login_d > 0) && (prev_tot_succ_login > 0) ){                                        
                curr_succ_login = tot_succ_login_d - prev_tot_succ_login;                                          
        }
		else{
			curr_succ_login = -5;
		}

		if (debug) System.out.println(" [DTSecurityTest] curr_succ_login "+ curr_succ_login);

		// Same rule as for successful logins, applied to the failure counter.
		if((tot_fail_login_d> 0) && (prev_tot_fail_login> 0) ){

				curr_fail_login = tot_fail_login_d - prev_tot_fail_login;

		}
		else{
			curr_fail_login = -5;
		}

		if (debug) System.out.println("[DTSecurityTest] curr_fail_login  "+ curr_fail_login);

		// Order: success total, failure total, success delta, failure delta; this must stay
		// consistent with setMeasureCount(4).
		sec_list.add(new Double(tot_succ_login));
		sec_list.add(new Double(tot_failure_login));
		sec_list.add(new Double(curr_succ_login));
		sec_list.add(new Double(curr_fail_login));


		if (debug) System.out.println("[DTUptimeTest]:Measure====================>"+sec_list);

		addNewMeasure(sec_list);
		// Saved only after the measures are added. A -5 saved here fails the >0 test on the next
		// call, so the next delta is also -5.
		prev_tot_succ_login = tot_succ_login_d;
		prev_tot_fail_login = tot_fail_login_d;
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

			// the value of the last returned row is used
			for( int i=0; i<lhs.length;i++)
			{

				table = lhs[i];
				table_value = rhs[i];

			}
			return  table_value;
		}
		return table_value;
	}



	public static void main(String args[]){

		String db[] = { "-host","192.168.8.30", "-port", "NULL","-snmpPort","161",  "-snmpversion", "v1","-snmpCommunity","public"};
		Hashtable params = new Hashtable();
		DTSecurityTest dt = new DTSecurityTest(db);
		dt.computeMeasures(params);

	}
}
