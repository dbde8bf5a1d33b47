/*
 * Supplies drill-down detail for an OraRacIndexFragTest. Each method looks up the stored lines for
 * one descriptor in one of that test's two hash tables, adds them with addLine, and uploads them
 * with uploadResults. The two methods follow the same steps and differ only in the table read and
 * the log label.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacIndexFragTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call; it stays false until an upload runs.
	 */
	boolean uploadStatus = false;
	private OraRacIndexFragTest frag= null;

	public OraRacIndexFragTest_DD(String testName) {
		super(testName);
		System.out.println("Entered into oraIndextest_ex_DD");
	}

	public void High_fragmentation_dd(String agentId, String entity, String host,
			String targetHost, String portNo, String reportingName,
			String descriptor, String measureName, String testDateAndTime, String site,
			EgTest egTest) 
			{
		try {
			// A test of another type fails this cast; the ClassCastException is caught below and
			// logged.
			frag = (OraRacIndexFragTest)egTest;
			String key = new String(descriptor);

			// the detail lines are stored under the part of the key after '+'
			int plus = key.indexOf("+");

			// With a descriptor such as 'RAC1+SCOTT' the key becomes 'SCOTT'; without '+' the
			// whole descriptor is the key.
			if (plus > -1) {
				key = descriptor.substring(plus + 1);
			}
			Hashtable h = frag.highFragDDHash;

			// A missing table or key returns quietly, so nothing is added or uploaded.
			if (h == null) {
				return;
			}

			ArrayList al =  (ArrayList) h.get(key) ;
			
			if (al == null) {
				return;
			}

			for(int i=0;i<al.size();i++)
			{
				String addLine = (String) al.get(i);
				System.out.println("[OraRacIndexFragTest_DD].High_frag_dd() addLine value ==> "+addLine);
										
				if (addLine != null) {		
					// Null entries are skipped; the rest are added in list order before the single
					// upload.
					addLine(addLine);
					} 
			}
			uploadStatus = uploadResults( agentId,entity, targetHost, portNo, reportingName, descriptor, measureName,testDateAndTime,site);

		} 
		catch (Exception e) {

		  logToErrorFile("[OraRacIndexFragTest_DD].High_frag_dd()",
								"Exception while uploading " + e.toString());
		}
	}

	public void Very_high_fragmentation_dd(String agentId, String entity, String host,
			String targetHost, String portNo, String reportingName,
			String descriptor, String measureName, String testDateAndTime, String site,
			EgTest egTest) 
			{
		try {
			frag = (OraRacIndexFragTest)egTest;
			String key = new String(descriptor);

			// the detail lines are stored under the part of the key after '+'
			int plus = key.indexOf("+");

			if (plus > -1) {
				key = descriptor.substring(plus + 1);
			}
			// This method reads the very-high table instead; every other step matches the method
			// above.
			Hashtable h = frag.veryHighFragDDHash;

			if (h == null) {
				return;
			}

			ArrayList al =  (ArrayList) h.get(key) ;
			
			if (al == null) {
				return;
			}

			for(int i=0;i<al.size();i++)
			{
				String addLine = (String) al.get(i);
				System.out.println("[OraRacIndexFragTest_DD].Very_high_frag_dd() addLine value ==> "+addLine);
										
				if (addLine != null) {		
					addLine(addLine);
					} 
			}
			uploadStatus = uploadResults( agentId,entity, targetHost, portNo, reportingName, descriptor, measureName,testDateAndTime,site);

		}
		catch (Exception e) {

		  logToErrorFile("[OraRacIndexFragTest_DD].Very_high_frag_dd()",
								"Exception while uploading " + e.toString());
		}
	}
}
