/*
 * Adds extra detail lines for one sensor descriptor and uploads them. It looks up a per-group list
 * held on the SensorTest instance and adds one line per entry triple. It then calls uploadResults
 * with the caller's identifying fields.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class SensorTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public SensorTest_DD(String testName) {
		super(testName);
	}
		
	public void  Sensor_count_dd(String agentId, String entity, String host, 
							String targetHost, String portNo, String reportingName,
							String descriptor, String measureName, String testDateAndTime, 
							String site, EgTest  egTest) {
		
		Hashtable pmHash;		
		String groupName = "";
		
		pmHash = ((SensorTest)egTest).sensorDD;
		
		// The group is the text after the first "+", so a descriptor without "+" looks up the
		// empty key.
		if (descriptor.indexOf("+")>=0)
		groupName = descriptor.substring(descriptor.indexOf("+")+1);
		
		if (pmHash != null && pmHash.containsKey(groupName)) {
			ArrayList subList = (ArrayList)pmHash.get(groupName);
			
			if(subList!=null && subList.size()>=3) {
				// The list holds triples of name, unit and value, each joined with fieldSep into
				// one line.
				for(int i=0;i<subList.size();i+=3) {
					String des = (String)subList.get(i);
					String unit = (String)subList.get(i+1);
					String sval = (String)subList.get(i+2);
					addLine(des+fieldSep+unit+fieldSep+sval);
				}				
			}	
		}
		
		// Both outcomes return; a failure is only logged.
		try {					
		uploadStatus = uploadResults(agentId, entity, targetHost, 
									portNo, reportingName, descriptor,
									measureName, testDateAndTime, site);
		
		if (uploadStatus) {
			//do something here, nothing for now
			return;
		}	
		else {
			return;
		}
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
								
								
		
	}
	
	
	public static void main(String args[]) {
		
		
	}
			
}
