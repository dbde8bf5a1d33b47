import com.eg.*;
import java.util.StringTokenizer;

public class SysUpTimeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public SysUpTimeTest_DD(String fileTobeUsed) {
		super(fileTobeUsed);
	}	
	
	public void Rebooted_dd(String testName, String testId, String agentKey, String status, String refreshTime, 
    		String targetManagedDBs, String user, String password, String targettoPingtest, String timeZone, EgTest test){
    	        
    	SysUpTimeTest sysUpTime = (SysUpTimeTest)test;
        if(sysUpTime.ddStrTicks != null){
        	StringTokenizer st = new StringTokenizer(sysUpTime.ddStrTicks,"~");
        	int noOfTokens = st.countTokens();
        		if(noOfTokens == 2){
        			String ddStr = st.nextToken();
        			String t = st.nextToken();
        			String line = ddStr+fieldSep+t;
        			addLine(line);
        		}
        		uploadStatus = uploadResults(testName, testId, status, refreshTime, targetManagedDBs, user, password, targettoPingtest, timeZone);
        		if(uploadStatus == false) return;
        }
    }
}
