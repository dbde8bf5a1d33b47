import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    Dynamic Test for user device details

	This test class provides
	1. User's Device Network Details

	This test class is designed to collect the user's network type, flash memory available, device signal strength and battery power remaining
*/

class BBerryUsrDevTest extends EgSnmpGenericTest {

	public Hashtable prevhash = new Hashtable();

	/**
		Constructor
		@param args The array of String args.
		@see EgTest.EgTest#EgTest
	*/
	public BBerryUsrDevTest(String args[])
	{		
		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String debugStr = getValueForParam("debug");
		if (debugStr == null) debug = false;
		if ((debugStr != null) && 
		   (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
		{
			debug = true;
		}	
		// Four measures per user, in the order added below: network type, flash memory, signal
		// strength, battery.
		setMeasureCount(4);
	}

	/**
		Computes the device measures for every user
		@see EgTest.EgTest#computeMeasures
	*/
	public void computeMeasures(Hashtable params) {
		//Getting the DeviceName
		String devicenameOid=".1.3.6.1.4.1.3530.6.7.25.10.10.1.4"; 
		// Only the last value returned for this OID is kept, "" when none.
		String device_name=getString(devicenameOid);
		
		// User Name
		String user_name_Oid =".1.3.6.1.4.1.3530.6.7.10.70.10.1.2";
		// All tables are keyed by the last OID component, so one user's cells line up across
		// columns: ".…1.2.7" and ".…1.4.7" both become "7".
		Hashtable users_hash=getMeasureLastIndex(user_name_Oid);
		// User Network Type
		String usernetworkOid =".1.3.6.1.4.1.3530.6.7.25.70.20.1.2";
		Hashtable usernetwork=getMeasureLastIndex(usernetworkOid);
	
		//OID of Mem Phy Avail
		String Devicephysicalfalshmemory=".1.3.6.1.4.1.3530.6.7.25.70.50.1.2";
		Hashtable dev_phy_Avail=getMeasureLastIndex(Devicephysicalfalshmemory);

		String dev_signal_strength_oid =".1.3.6.1.4.1.3530.6.7.25.70.50.1.4";
		Hashtable dev_sign_str=getMeasureLastIndex(dev_signal_strength_oid);

		String dev_batt_pwr_remain_oid=".1.3.6.1.4.1.3530.6.7.25.70.50.1.8";
		Hashtable dev_batt_left=getMeasureLastIndex(dev_batt_pwr_remain_oid);


		if (debug) {
			System.out.println ("[BBerryUsrDevTest]index===>" + users_hash);
			System.out.println ("[BBerryUsrDevTest] usr network type ==>" + usernetwork);
			System.out.println ("[BBerryUsrDevTest] dev falsh Mem avail  ===>" + dev_phy_Avail);
			System.out.println ("[BBerryUsrDevTest] dev signal strength  ===>" + dev_sign_str);
			System.out.println ("[BBerryUsrDevTest] dev batt pwr remain  ===>" + dev_batt_left);

			}
			
			String user_name_str = "";
			String network_type_str = "";
			String dev_phy_mem_avail = "";
			String dev_signal_strength_str = "";
			String dev_batt_pwr_str="";
			
			
			// One row per index in the user-name table; an index present only in the other tables
			// is not reported.
			for(Enumeration e = users_hash.keys(); e.hasMoreElements();){
				ArrayList value = new ArrayList();
				String reference = (String)e.nextElement();
				user_name_str = (String)users_hash.get(reference);
				//if user name is not available prefix it with the device name
				if(user_name_str == null || user_name_str.length() == 0){
					user_name_str = device_name + "_" + user_name_str;
				}
				network_type_str = (String)usernetwork.get(reference);
				//if network type value is null make it -5, otherwise map the type name to a number
				if(network_type_str == null || network_type_str.length() == 0 || network_type_str.equalsIgnoreCase("NULL")){
					network_type_str = "-5";
				}else if(network_type_str.equalsIgnoreCase("GPRS")){
					network_type_str="1";
				}else if(network_type_str.equalsIgnoreCase("3G")){
					network_type_str="2";
				}else if(network_type_str.equalsIgnoreCase("IDEN")){
					network_type_str="3";
				}else if(network_type_str.equalsIgnoreCase("CDMA")){
					network_type_str="4";
				}else if(network_type_str.equalsIgnoreCase("802.11")){
					network_type_str="5";
				}else if(!network_type_str.trim().matches("-?\\d+(\\.\\d+)?")){
					network_type_str="6";
				}
				dev_phy_mem_avail = (String)dev_phy_Avail.get(reference);
				//if flash memory value is null make it -5
				if(dev_phy_mem_avail == null || dev_phy_mem_avail.length() == 0 || dev_phy_mem_avail.equalsIgnoreCase("NULL")){
					dev_phy_mem_avail = "-5";
				}
				dev_signal_strength_str = (String)dev_sign_str.get(reference);
				//if signal strength value is null make it -5
				if(dev_signal_strength_str == null || dev_signal_strength_str.length() == 0 ||dev_signal_strength_str.equalsIgnoreCase("NULL")){
					dev_signal_strength_str = "-5";
				}else if(dev_signal_strength_str.startsWith("-")){
					dev_signal_strength_str=dev_signal_strength_str.substring(1,dev_signal_strength_str.length());
				}
				System.out.println(" dev_signal_strength_str Values  in BBerryUsrDevTest_ex : "+dev_signal_strength_str);
				dev_batt_pwr_str=(String)dev_batt_left.get(reference);
				// Battery follows the same -5 rule as the other columns.
				if(dev_batt_pwr_str == null || dev_batt_pwr_str.length() == 0 ||dev_batt_pwr_str.equalsIgnoreCase("NULL")){
					dev_batt_pwr_str = "-5";
				}
				
				
				// Each string must parse as a number here or new Double throws.
				value.add(new Double(network_type_str));
				value.add(new Double(dev_phy_mem_avail));
				value.add(new Double(dev_signal_strength_str));
				value.add(new Double(dev_batt_pwr_str));
				System.out.println("[BBerryUsrDevTest] Info ==>"+user_name_str +"Measure List  " + value);
				addNewMeasure(user_name_str,value);
			}
		
	}
	
	/**
	Get Multiple Values corresponding to snmp Oid 
		@param Oid  The oid for which results are enquired
		@return Hashtable The Hashtable has got all the data corresponding to specified oid
	*/


	public Hashtable getMeasure (String Oid) {
		// Keys by the full returned OID; computeMeasures uses getMeasureLastIndex instead.
		Hashtable returnHash = new Hashtable();

		String ltmp = "";
		String rtmp = "";
		if (runSnmpCmdForOid(Oid)) {
			for (int i = 0; i < lhs.length; i++) {
				returnHash.put (lhs[i], rhs[i]);
			} 
			return returnHash;
		} 
		return returnHash;
	}

	/**
	 * Keys by the text after the last dot; two OIDs ending in the same component overwrite each
	 * other, and the later one is kept.
	 */
	public Hashtable getMeasureLastIndex (String Oid) 
	{
		Hashtable returnHash = new Hashtable();	

		String ltmp = "";
		String rtmp = "";
		String lastIndex = "";
		if (runSnmpCmdForOid(Oid)) {
			for (int i = 0; i < lhs.length; i++) {
				ltmp = lhs[i];
				lastIndex = ltmp.substring (ltmp.lastIndexOf(".") + 1, ltmp.length());
				returnHash.put (lastIndex, rhs[i]);
			} 
			return returnHash;
		} 
		return returnHash;
	}

	/**
	Get a single value corresponding to snmp Oid 	
		@param Oid  The oid for which result is enquired
		@return String  The last value returned for the oid.
	*/
	public String getString (String Oid) 
	{
		String rtmp = "";
		double rval = -5.0D;
		if (runSnmpCmdForOid(Oid)) {
			for (int i = 0; i < lhs.length; i++) {
				rtmp = rhs[i];
			} 
			return rtmp;
		} 
		return rtmp;
	}
	/**
		Main method for test driver.
		@param args The array of String args.
		@see EgTest.EgTest#EgTest
	*/
	public static void main(String args[])
	{
		Hashtable ht = new Hashtable();

		BBerryUsrDevTest tmpTest = new BBerryUsrDevTest(args);
		tmpTest.computeMeasures(ht);
	}
}
