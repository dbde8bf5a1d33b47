/*
 * Writes the detail line for one authentication server descriptor from the ddHash of
 * CtxNsVsAuthTest, then uploads. Null fields print as "-", but empty strings are written as they
 * are.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVsAuthTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsVsAuthTest obj = null;
	
	public CtxNsVsAuthTest_DD(String testName) {
		super(testName);
	}

	public void Server_state_dd(String agentId, 
			String entity, String host, String targetHost, String portNo, 
			String reportingName, String descriptor, String measureName, 
			String testDateAndTime, String site, EgTest egTest) {
		try{
			
			// A failed cast is logged by the catch below, and the upload still follows.
			obj = (CtxNsVsAuthTest)egTest;
			Hashtable hash = obj.ddHash;
			// This return skips the upload; a missing row below does not, so the upload then runs
			// with no detail line.
			if(hash == null || hash.size() == 0)
				return;
			
			String key = descriptor;
			// "+auth1" is looked up as "auth1".
			if(descriptor.startsWith("+")){
				key = descriptor.substring(1,descriptor.length());
			}
			ArrayList values = (ArrayList)hash.get(key);
			if(values != null && values.size() >= 3){
			
				String dd_value =(String) values.get(0);
				Integer dd_value_int = (Integer) values.get(1);
				String dd_ip_address = (String) values.get(2);
				
				String temp_value = "-";
				String temp_value_in_int = "-";
				String temp_ip_address = "-";
				
				if(dd_value != null)
					temp_value = dd_value;
				
				if(dd_value_int != null)
					temp_value_in_int = dd_value_int.intValue()+"";
				
				if(dd_ip_address != null)
					temp_ip_address = dd_ip_address;
				
				// Fields are joined with fieldSep in the order text, integer, IP address.
				addLine(temp_value + fieldSep
						+ temp_value_in_int + fieldSep 
						+ temp_ip_address);
			}
		}catch (Exception e) {
			logToErrorFile("Error"," CtxNsVsAuthTest_DD "+e.toString());
			e.printStackTrace();
		}		
		
		try {
			uploadStatus = uploadResults(agentId, 
					entity, targetHost, portNo, 
					reportingName, descriptor, measureName, 
					testDateAndTime, site);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}

}
