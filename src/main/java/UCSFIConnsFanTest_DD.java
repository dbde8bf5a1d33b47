/*
 * Writes the descriptive row for one fan when a detailed-diagnosis call arrives, then uploads the
 * results. OperState_dd removes a leading "+" from the descriptor and looks up the rest in the
 * fabricInconnsFanDDHash of the UCSFIConnsFanTest passed as egTest. It joins the seven stored
 * fields with fieldSep, passes the line to addLine, and then calls uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsFanTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSFIConnsFanTest_DD(String testName) {
		super(testName);
	}

	public void OperState_dd(
			String agentId,
			String entity,
			String host,
			String targetHost,
			String portNo,
			String reportingName,
			String descriptor,
			String measureName,
			String testDateAndTime,
			String site,
			EgTest egTest)
	{
		ArrayList facetInfo = null;
		try 
		{
			String componentId = "";
			// A descriptor without a leading "+" leaves componentId as the empty string.
			if(descriptor.startsWith("+")) {
				componentId = descriptor.substring(1);
			}
			// The cast assumes egTest is a UCSFIConnsFanTest. Any other type throws here; the
			// error is logged below and the upload is still attempted.
			Hashtable fabricInconnsFanDDHash = ((UCSFIConnsFanTest)egTest).fabricInconnsFanDDHash;

			// These returns leave the method before the upload step, so nothing is uploaded for an
			// unknown component.
			if(fabricInconnsFanDDHash == null || fabricInconnsFanDDHash.size() == 0) {
				return;
			}
			if(!fabricInconnsFanDDHash.containsKey(componentId)) {
				return;
			}
			facetInfo = (ArrayList)fabricInconnsFanDDHash.get(componentId);

			// The size check guards the seven positional reads below.
			if(facetInfo == null || facetInfo.size() < 7 ) {
				return;
			}

			String id = (String)facetInfo.get(0);
			String model = (String)facetInfo.get(1);
			String module = (String)facetInfo.get(2);
			String revision = (String)facetInfo.get(3);
			String serial = (String)facetInfo.get(4);
			String tray = (String)facetInfo.get(5);
			String vendor = (String)facetInfo.get(6);
			
			String clmString = id + fieldSep +
							   model + fieldSep + 
							   module + fieldSep + 
							   revision + fieldSep + 
							   serial + fieldSep + 
							   tray + fieldSep +
							   vendor;

			addLine(clmString);

		} 
		catch (Exception e) 
		{
			logToErrorFile("ERROR", "UCSFIConnsFanTest_DD",EgInstallInfo.getStackTraceAsString(e) );
			e.printStackTrace();
		}
		try 
		{
			// This runs after a row was added or after the first block failed. A true status and a
			// false status both end the method.
			uploadStatus = (boolean)uploadResults(
					agentId,
					entity,
					targetHost,
					portNo,
					reportingName,
					descriptor,
					measureName,
					testDateAndTime,
					site);

			if (uploadStatus){
				return;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
