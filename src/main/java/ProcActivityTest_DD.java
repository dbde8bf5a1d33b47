/*
 * Builds per-process detail rows for one ProcActivityTest entry from the hashtables filled by that
 * test's latest executeTest, so it must run after that call on the same object. Keys whose name
 * part matches the descriptor are re-parsed into pid, scaled vsz and command, added as lines, then
 * uploaded in one call.
 */
import com.eg.*;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class ProcActivityTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public ProcActivityTest_DD(String testName) {
		super(testName);
	}

	public void Current_processes_dd(String agentId, String entity,
			String host, String targetHost, String portNo,
			String reportingName, String descriptor, String measureName, String testDateAndTime,
			String site, EgTest egTest) {

		ProcActivityTest processExecTest = (ProcActivityTest) egTest;
		try {
			Object nextKey = null;
			for (int i = 0; i < processExecTest.listLength; i++) {
				Enumeration prcKeys = processExecTest.ht_procs_dd[i].keys();
				while (prcKeys.hasMoreElements()) {
					nextKey = prcKeys.nextElement();
					StringTokenizer prckey = new StringTokenizer(
							(String) nextKey, "#");
					String procKey = prckey.nextToken();
					// The descriptor's first character is dropped and the case is ignored, so a
					// descriptor whose remainder is java matches the key "java#1234".
					if (procKey.equalsIgnoreCase(descriptor.substring(1))) {
						String prcline = (String) processExecTest.ht_procs_dd[i]
								.get(nextKey);
						StringTokenizer stdd = new StringTokenizer(prcline);

						String prc_pid;
						double prc_mem;
						String prc_name;

						// skip the user column
						if (processExecTest.user != null) {
							stdd.nextToken();
						}
						prc_pid = stdd.nextToken();
						// Same scaling as the main test: 204800 becomes 200.0.
						prc_mem = Double.parseDouble(stdd.nextToken())/1024d;
						prc_name = stdd.nextToken();
						System.out.print("pid is: "+prc_pid+"\tvsz: "+prc_mem);
						while (stdd.hasMoreTokens()) {
							// The remaining command tokens are appended with no separator between
							// them.
							prc_name = prc_name + stdd.nextToken();
						}

						// Each row is pid, the scaled vsz rounded to four places, an empty field,
						// and the command.
						String prdatadd = (prc_pid + fieldSep + (round(prc_mem, 4))
								+ fieldSep + ""
								+ fieldSep + prc_name);

						addLine(prdatadd);
					}
				}
			}
			uploadStatus = uploadResults(agentId, entity,
					targetHost, portNo, reportingName, descriptor,
					measureName, testDateAndTime, site);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
