/*
 * Builds the detailed-diagnosis line for one descriptor from the status and message tables that
 * the status test filled in its last pass, then uploads it.
 */
import com.eg.*;
import java.util.Hashtable;

public class UspPSStatusTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private UspPSStatusTest sensor = null;
	
	public UspPSStatusTest_DD(String testName) {
		super(testName);
	}

	public void Power_stupply_status_dd(String agentId , String entity, String host, String targetHost,
			String portNo,String reportingName, String descriptor, String measureName, String testDateAndTime,String site, EgTest egTest) {
		try {
			sensor = (UspPSStatusTest) egTest;
			// Drops the first character of descriptor; the remainder must equal the name the
			// status test stored, or no line is added.
			String index = descriptor.substring(1 , descriptor.length());
			Hashtable strSts = sensor.ddDeviceSts;
			Hashtable strMsg = sensor.ddDeviceMsg;
			if(strSts == null || strMsg == null) return;
			String errSts = (String)strSts.get(index);
			String errMsg = (String)strMsg.get(index);
			// A line is added only when both code and message are non-empty, yet uploadResults
			// runs either way.
			if(errSts != null && errMsg != null) {
				if(errSts.length() > 0 && errMsg.length() > 0) {
					addLine(errSts + EgTest_DD.fieldSep + errMsg);
				}
			}
			uploadStatus = uploadResults(agentId ,entity ,targetHost ,portNo ,reportingName ,descriptor ,measureName ,testDateAndTime,site);
			if (uploadStatus) {
				return;
			}else {
				return;
			}
		} catch (Exception exp) {
			logToErrorFile("[UspPSStatusTest_DD].Power_stupply_status_dd()" , "Exception while " + "uploading " + exp.toString());
		}
	}
}
