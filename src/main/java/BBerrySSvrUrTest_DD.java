import com.eg.*;
import java.util.ArrayList;

/**
BBerrySSvrUrTest  DD Class
*/
public class BBerrySSvrUrTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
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

	public void Vpn_con_dis_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Vpn_conn_disabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Disabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch		
    }
	public void Vpn_con_en_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Vpn_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++){
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}

	public void Wifi_con_en_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Wifi_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].WIFI Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
	public void Wifi_con_dis_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Wifi_conn_disabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_ex_DD].Wifi Connection Disabled User " , "Exception while uploading "+e.toString());
			return;
		}//catch		
	}
	public void Bbr_con_en_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Bbr_conn_enabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Enabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
 	public void Bbr_con_dis_users_dd(String Field1 , String Field2 , String Field3 , String measureId , String mod , String baseFld , String fileName , String measureNum , String Field4 , String Field5 , EgTest testObject) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)testObject;
			
			// the trimmed name is not used
			fileName.substring(1,fileName.length());
			
			ArrayList alist = vpn_disabled.Bbr_conn_disabled;
			if (alist == null) return;
			
			for (int i = 0; i < alist.size() ; i++) {
				 
				String ulisttmp = (String)alist.get(i);
				if (ulisttmp != null) addLine(ulisttmp);
			} //for
			uploadStatus = uploadResults(Field1 , Field2 , measureId , mod , baseFld , fileName , measureNum , Field4 , Field5);
			if (!uploadStatus) return;
		}//try
		catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Disabled User" , " Exception while uploading " +e.toString());
			return;
		}//catch	
	}
	}
