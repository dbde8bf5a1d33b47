import com.eg.*;
import java.util.Hashtable;

public class UspPSStatusTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private UspPSStatusTest sensor = null;
	
	public UspPSStatusTest_DD(String encDeCD) {
		super(encDeCD);
	}

	public void Power_stupply_status_dd(String intContID , String intContIP, String evtSrcID, String evt_class,
			String envt_sub_class,String srcID, String typeID, String datetime, String intTime,String comp_domain, EgTest nmTest) {
		try {
			sensor = (UspPSStatusTest) nmTest;
			String index = typeID.substring(1 , typeID.length());
			Hashtable strSts = sensor.ddDeviceSts;
			Hashtable strMsg = sensor.ddDeviceMsg;
			if(strSts == null || strMsg == null) return;
			String errSts = (String)strSts.get(index);
			String errMsg = (String)strMsg.get(index);
			if(errSts != null && errMsg != null) {
				if(errSts.length() > 0 && errMsg.length() > 0) {
					addLine(errSts + EgTest_DD.fieldSep + errMsg);
				}
			}
			uploadStatus = uploadResults(intContID ,intContIP ,evt_class ,envt_sub_class ,srcID ,typeID ,datetime ,intTime,comp_domain);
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
