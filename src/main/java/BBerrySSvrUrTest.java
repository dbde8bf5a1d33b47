import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    Dynamic Test for user connection status

	This test class provides
	1. User's Connection Details for SSVR Device

	This test class is designed to collect VPN, WIFI, BBr Connection Status of users.
*/

class BBerrySSvrUrTest extends EgSnmpGenericTest {

	public Hashtable prevhash = new Hashtable();
	public ArrayList Vpn_conn_enabled = new ArrayList();
	public ArrayList Vpn_conn_disabled= new ArrayList();
	public ArrayList Wifi_conn_enabled = new ArrayList();
	public ArrayList Wifi_conn_disabled = new ArrayList();
	public ArrayList Bbr_conn_enabled = new ArrayList();
	public ArrayList Bbr_conn_disabled = new ArrayList();
	/**
		Constructor
		@param args The array of String args.
		@see EgTest.EgTest#EgTest
	*/
	public BBerrySSvrUrTest(String args[])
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
		setMeasureCount(6);	
	}

	/**
		Computes the connection status measures for every user
		@see EgTest.EgTest#computeMeasures
	*/
	public void computeMeasures(Hashtable params) {
		//Getting the DeviceName
		String device_nameOid=".1.3.6.1.4.1.3530.6.7.25.10.10.1.4"; 
		String device_name=getString(device_nameOid);
		// User Name
		String user_name_Oid =".1.3.6.1.4.1.3530.6.7.10.70.10.1.2";
		Hashtable users_hash=getMeasureLastIndex(user_name_Oid);
		// Vpn Connect Status
		String vpn_conn_statOid =".1.3.6.1.4.1.3530.6.7.25.70.80.1.2";
		Hashtable vpn_conn_statuss=getMeasureLastIndex(vpn_conn_statOid);
		// Wifi Connect ssid Status
		String wifi_conn_statOid=".1.3.6.1.4.1.3530.6.7.25.70.80.1.4";
		Hashtable wifi_conn_status=getMeasureLastIndex(wifi_conn_statOid);
		// BBr Service Indicator Status
		String bbr_conn_statuOid =".1.3.6.1.4.1.3530.6.7.25.70.80.1.6";
		Hashtable bbr_conn_statu=getMeasureLastIndex(bbr_conn_statuOid);
		if (debug) {
			System.out.println ("[BBerrySSvrUrTest] index===>" + users_hash);
			System.out.println ("[BBerrySSvrUrTest] vpn_conn_statuss ==>" + vpn_conn_statuss);
			System.out.println ("[BBerrySSvrUrTest] wifi_conn_status  ===>" + wifi_conn_status);
			System.out.println ("[BBerrySSvrUrTest] bbr_conn_statu  ===>" + bbr_conn_statu);
		}
		
		String user_name_str = "";
		String vpn_conn_stat_str = "";
		String wifi_conn_stat_str = "";
		String bbr_conn_stat_str = "";
		double vpn_conn_stat_enabled = 0.0;
		double wifi_conn_stat_enabled = 0.0;
		double bbr_conn_stat_enabled = 0.0;
		double vpn_conn_stat_disabled= 0.0;
		double wifi_conn_stat_disabled= 0.0;
		double bbr_conn_stat_disabled= 0.0;
		for(Enumeration e = users_hash.keys(); e.hasMoreElements();){
			String reference = (String)e.nextElement();
			user_name_str = (String)users_hash.get(reference);
			//if user name is not available prefix it with the device name
			if(user_name_str == null || user_name_str.length() == 0){
				user_name_str = device_name + "_" + user_name_str;
			}
			vpn_conn_stat_str = (String)vpn_conn_statuss.get(reference);
			//if vpn_conn_stat value is null make it -5
			if(vpn_conn_stat_str == null || vpn_conn_stat_str.length() == 0 || vpn_conn_stat_str.equalsIgnoreCase("NULL")){
				vpn_conn_stat_str = "-5";
			}
			wifi_conn_stat_str = (String)wifi_conn_status.get(reference);
			//if wifi_conn_stat value is null make it -5
			if(wifi_conn_stat_str == null || wifi_conn_stat_str.length() == 0 || wifi_conn_stat_str.equalsIgnoreCase("NULL")){
				wifi_conn_stat_str = "-5";
			}
			bbr_conn_stat_str = (String)bbr_conn_statu.get(reference);
			//if bbr_conn_stat value is null make it -5
			if(bbr_conn_stat_str == null || bbr_conn_stat_str.length() == 0 ||bbr_conn_stat_str.equalsIgnoreCase("NULL")){
				bbr_conn_stat_str = "-5";
			}

			
			if(vpn_conn_stat_str.equals("1")){
				vpn_conn_stat_enabled++ ;
				Vpn_conn_enabled.add(user_name_str);
			}
			else{
				vpn_conn_stat_disabled ++ ;
				Vpn_conn_disabled.add(user_name_str);
			}
			
			
			if(wifi_conn_stat_str.equals("1")) {
				wifi_conn_stat_enabled++;	
				Wifi_conn_enabled.add(user_name_str);
			}
			else {
				wifi_conn_stat_disabled ++;
				Wifi_conn_disabled.add(user_name_str);
			}
			
			if(bbr_conn_stat_str.equals("1")) {
				bbr_conn_stat_enabled++;
				Bbr_conn_enabled.add(user_name_str);
			}
			else {
				bbr_conn_stat_disabled ++;	
				Bbr_conn_disabled.add(user_name_str);			
			}
		}
		ArrayList value = new ArrayList();
		value.add(new Double(vpn_conn_stat_enabled));
		value.add(new Double(vpn_conn_stat_disabled));
		value.add(new Double(wifi_conn_stat_enabled));
		value.add(new Double(wifi_conn_stat_disabled));
		value.add(new Double(bbr_conn_stat_enabled));
		value.add(new Double(bbr_conn_stat_disabled));
		System.out.println("[BBerrySSvrUrTest] Measure List  " + value);
		addNewMeasure(value);
	}

	/** Clears the users of a run, once the agent has run its DD. */
	public void freeTest() {
		Vpn_conn_enabled = new ArrayList();
		Vpn_conn_disabled = new ArrayList();
		Wifi_conn_enabled = new ArrayList();
		Wifi_conn_disabled = new ArrayList();
		Bbr_conn_enabled = new ArrayList();
		Bbr_conn_disabled = new ArrayList();
	}

	 /**
	Get Multiple Values corresponding to snmp Oid 
		@param Oid  The oid for which results are enquired
		@return Hashtable The Hashtable has got all the data corresponding to specified oid
	*/


	public Hashtable getMeasure (String Oid) {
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

		BBerrySSvrUrTest tmpTest = new BBerrySSvrUrTest(args);
		tmpTest.computeMeasures(ht);
	}
}
