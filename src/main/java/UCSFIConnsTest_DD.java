/*
 * Writes the descriptive row for one network element on a detailed-diagnosis call, then uploads
 * the results. Operability_dd removes a leading "+" from the descriptor and looks up the rest in
 * the chassisFIConnsDDHash of the UCSFIConnsTest passed as egTest. It joins the five stored fields
 * with fieldSep for addLine and then calls uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSFIConnsTest_DD(String testName) {
		super(testName);
	}

	public void Operability_dd(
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
			// Without a leading "+", componentId stays the empty string.
			if(descriptor.startsWith("+")) {
				componentId = descriptor.substring(1);
			}
			// A failed cast is caught and logged below, and the upload is still attempted.
			Hashtable chassisFIConnsDDHash = ((UCSFIConnsTest)egTest).chassisFIConnsDDHash;

			// These returns leave before the upload, so nothing is sent for an unknown component.
			if(chassisFIConnsDDHash == null || chassisFIConnsDDHash.size() == 0) {
				return;
			}
			if(!chassisFIConnsDDHash.containsKey(componentId)) {
				return;
			}
			facetInfo = (ArrayList)chassisFIConnsDDHash.get(componentId);
			
			// Five entries are needed for the positional reads below.
			if(facetInfo == null || facetInfo.size() < 5 ) {
				return;
			}
	
			String id = (String)facetInfo.get(0);
			String model = (String)facetInfo.get(1);
			String revision = (String)facetInfo.get(2);
			String serial = (String)facetInfo.get(3);
			String vendor = (String)facetInfo.get(4);
	
			String clmString = id + fieldSep +
							   model + fieldSep + 
							   revision + fieldSep + 
							   serial + fieldSep + 
							   vendor;

			addLine(clmString);
		} 
		catch (Exception e) 
		{
			logToErrorFile("ERROR", "UCSFIConnsTest_DD",EgInstallInfo.getStackTraceAsString(e));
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
