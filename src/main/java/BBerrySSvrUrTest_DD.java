/*
 * Six drill-down handlers, each reading one of the user-name lists that
 * BBerrySSvrUrTest.computeMeasures fills, one name per user per polling cycle, and uploading that
 * list as lines of text. Each handler casts the passed test to BBerrySSvrUrTest, adds every
 * non-null name with addLine, then calls uploadResults with the caller's identifiers. The lists
 * grow across every computeMeasures call until freeTest replaces them with empty ones, so a
 * handler must run after the measures are computed and before freeTest, or it sends nothing. Any
 * exception is logged to the error file and the upload is skipped.
 */
import com.eg.*;
import java.util.ArrayList;

/**
BBerrySSvrUrTest  DD Class
*/
public class BBerrySSvrUrTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the six handlers,
	 * since they all share it.
	 */
	boolean uploadStatus = false;
	/**
	 * Holds the test passed to the latest handler call, whichever list that handler reads, not
	 * only the VPN-disabled one.
	 */
	private BBerrySSvrUrTest vpn_disabled = null;

	

	/**
		Constructor for Drill Down Test
		@param testName	The deployed test instance name
		@see EgTest_DD.EgTest_DD#EgTest_DD
	*/
	public BBerrySSvrUrTest_DD(String testName)
	{
		super (testName);
	}

	/**
	 * Uploads the users whose VPN status was anything other than "1", including the "-5" given to
	 * missing values, one line each, in the order computeMeasures visited them.
	 */
	public void Vpn_con_dis_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			// Passing any other test type throws ClassCastException here, which the catch below
			// logs, and nothing is uploaded.
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Vpn_conn_disabled;
			// An empty list passes this check, and uploadResults is still called with no lines
			// added.
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			// Sends the lines gathered by addLine under the caller's descriptor and measure name.
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			// Reached for a failed cast, an empty descriptor or an upload error; the handler then
			// ends without retrying.
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Disabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch		
    }
	/**
	 * Same steps as the VPN-disabled handler, over users whose VPN status was exactly "1".
	 */
	public void Vpn_con_en_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Vpn_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++){
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}

	/**
	 * Same steps, over users whose WiFi status was exactly "1".
	 */
	public void Wifi_con_en_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Wifi_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].WIFI Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
	/**
	 * Same steps, over users whose WiFi status was anything but "1", missing values included.
	 */
	public void Wifi_con_dis_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Wifi_conn_disabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_ex_DD].Wifi Connection Disabled User " , "Exception while uploading "+e.toString());
			return;
		}//catch		
	}
	/**
	 * Same steps, over users whose BBr status was exactly "1".
	 */
	public void Bbr_con_en_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Bbr_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
 	/**
 	 * Same steps, over users whose BBr status was anything but "1", missing values included.
 	 */
 	public void Bbr_con_dis_users_dd(String agentId , String entity , String host , String targetHost , String portNo , String reportingName , String descriptor , String measureName , String testDateAndTime , String site , EgTest egTest) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)egTest;
			
			// the trimmed name is not used
			descriptor.substring(1,descriptor.length());
			
			ArrayList alist = vpn_disabled.Bbr_conn_disabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(agentId , entity , targetHost , portNo , reportingName , descriptor , measureName , testDateAndTime , site);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Disabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
	}
