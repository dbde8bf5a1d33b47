/*
 * Builds detailed-diagnosis lines for a sensor trap test from output already stored on a
 * BSGSensorTrap instance, then uploads them. The descriptor selects one stored list through the
 * parallel callName array. Each entry in that list is read as an address/port string, a Date, an
 * OID and then text fragments. These become one field-separated line per entry, and uploadResults
 * runs after the scan.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;

public class BSGSensorTrap_DD extends EgTest_DD {
	
	/**
	 * Result of the last uploadResults call; left unchanged when an exception is thrown before the
	 * upload.
	 */
	boolean uploadStatus=false;
	
	public BSGSensorTrap_DD(String testName) {
		super(testName);
	}
	
public void Sensor_failure_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,EgTest egTest) {
		
		BSGSensorTrap eg = (BSGSensorTrap) egTest;
		
		String fname = "";
		ArrayList list = null;
		String ipPort = "";
		Object arraySize = null;
		String oid = "";
		String sensorEnviVal;
		try {
				if (eg.al_StoreOutput != null) {
						for (int i = 0; i < eg.al_StoreOutput.length; i++) {
							// The descriptor's first character is dropped before the
							// case-insensitive match with callName, and index i is then used in
							// al_StoreOutput.
							if (eg.callName[i].equalsIgnoreCase(descriptor.substring(1))) {
								if (eg.al_StoreOutput[i] != null	&& eg.al_StoreOutput[i].size() > 0) {
									// Entries are read from last to first, so lines are added in
									// reverse of stored order.
									for (int j = eg.al_StoreOutput[i].size() - 1; j >= 0; j--) {
										sensorEnviVal = "";
										list = (ArrayList) eg.al_StoreOutput[i].get(j);
										if (list != null && list.size() > 0) {
											ipPort = (String) list.get(0);
											Date date = (Date) list.get(1);
											oid = (String) list.get(2);
											
											String ignoreStr = oid + "=" + "any";
								            // Fragments from index 3 on are joined. The last
								            // fragment loses its final two characters before the
								            // check, and any fragment equal to the OID plus
								            // "=any", ignoring case, is dropped. For example,
								            // fragments "a=1;" and "b=2;;" give "a=1;b=2;".
								            for (int ij = 3; ij < list.size(); ij++) {
								                String s1 = (String)list.get(ij);
								                
								                if (ij + 1 == list.size()) {
								                    s1 = s1.substring(0, s1.length() - 2);
								                }
								                if (!s1.equalsIgnoreCase(ignoreStr)) {
								                    sensorEnviVal = sensorEnviVal + s1;
								                }
								            }

											if (sensorEnviVal == null
													|| sensorEnviVal.length() == 0)
												sensorEnviVal = "-";

											addLine(ipPort + EgTest_DD.fieldSep
													+ date + EgTest_DD.fieldSep
													+ oid + EgTest_DD.fieldSep
													+ sensorEnviVal);
										}
									}
								}
							}

						}
					}
			// Runs whether or not any entry matched, so the upload may carry no lines.
			uploadStatus =  uploadResults(agentId, entity, targetHost, portNo, reportingName,descriptor, measureName, testDateAndTime, site);				
			
			
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
}
