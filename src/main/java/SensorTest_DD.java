import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class SensorTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public SensorTest_DD(String arg) {
		super(arg);
	}
		
	public void  Sensor_count_dd(String measure1, String measure2, String measure3, 
							String measure4, String measure5, String measure6,
							String cacheKey, String measure7, String measure8, 
							String measure9, EgTest  t) {
		
		Hashtable pmHash;		
		String groupName = "";
		
		pmHash = ((SensorTest)t).sensorDD;
		
		if (cacheKey.indexOf("+")>=0)
		groupName = cacheKey.substring(cacheKey.indexOf("+")+1);
		
		if (pmHash != null && pmHash.containsKey(groupName)) {
			ArrayList subList = (ArrayList)pmHash.get(groupName);
			
			if(subList!=null && subList.size()>=3) {
				for(int i=0;i<subList.size();i+=3) {
					String des = (String)subList.get(i);
					String unit = (String)subList.get(i+1);
					String sval = (String)subList.get(i+2);
					addLine(des+fieldSep+unit+fieldSep+sval);
				}				
			}	
		}
		
		try {					
		uploadStatus = uploadResults(measure1, measure2, measure4, 
									measure5, measure6, cacheKey,
									measure7, measure8, measure9);
		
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
