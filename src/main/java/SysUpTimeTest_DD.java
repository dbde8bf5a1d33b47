/*
 * Rebooted_dd casts the given test to SysUpTimeTest and splits its ddStrTicks on "~" into the
 * readable uptime and the tick count. It adds them as one line joined by fieldSep, then calls
 * uploadResults and stores the outcome in uploadStatus.
 */
import com.eg.*;
import java.util.StringTokenizer;

public class SysUpTimeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public SysUpTimeTest_DD(String testName) {
		super(testName);
	}	
	
	public void Rebooted_dd(String agentId, String entity, String host, String targetHost, String portNo, 
    		String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest){
    	        
    	SysUpTimeTest sysUpTime = (SysUpTimeTest)egTest;
        if(sysUpTime.ddStrTicks != null){
        	StringTokenizer st = new StringTokenizer(sysUpTime.ddStrTicks,"~");
        	int noOfTokens = st.countTokens();
        		if(noOfTokens == 2){
        			String ddStr = st.nextToken();
        			String t = st.nextToken();
        			String line = ddStr+fieldSep+t;
        			addLine(line);
        		}
        		// The upload runs whenever ddStrTicks is set, even if the "~" split did not give
        		// exactly two tokens and no line was added.
        		uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
        		if(uploadStatus == false) return;
        }
    }
}
