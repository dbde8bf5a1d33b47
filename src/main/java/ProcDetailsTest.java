/*
 * On an LPAR host, reads the entitled capacity plus two columns from the last vmstat line and
 * publishes them as one three-value measure. The first call runs uname -L once and caches whether
 * the host is an LPAR; later calls reuse that answer. Each call then runs vmstat, takes ent= from
 * the "System configuration" header line, and reads zero-based columns 17 and 18 of the final
 * output line. A value that cannot be found stays -5.0, while a missing header or an exception
 * publishes nothing.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects the entitled capacity and two memory figures from vmstat.
 * Nothing is collected when the server is not an LPAR or when running agentless.
 */
public class ProcDetailsTest extends GenericTest {
	/**
	 * Cleared after the first uname check even when its output was unusable, in which case isLpar
	 * stays false for good.
	 */
	private boolean firstTime = true;
	private static String command = "uname -L";
	private static String vmstatCmd = "vmstat 3 2";
	private boolean isLpar = false;

	public ProcDetailsTest(String[] args) {
		super(args);
		// Three values, in this order: ent, filecache, realmem.
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		double ent = -5.0;
		double filecache = -5.0;
		double realmem = -5.0;
		// Agentless runs return without adding any measure.
		if (meAgentless) {
			return;
		}
		try {
			if (firstTime) {
				ArrayList output1 = EgUtilities.createInstance().getExecOutputLines(command);
				// Element 0 of the result holds the output lines, and only their first line is
				// examined.
				if (output1 != null && output1.size() >= 2) {
					ArrayList output2 = (ArrayList) output1.get(0);
					if (output2 != null && output2.size() > 0) {
						String str1 = (String) output2.get(0);
						if (str1 != null && str1.length() > 0) {
							// A first line containing both "-1" and "NULL" means not an LPAR; any
							// other non-empty line means an LPAR.
							if ((str1.indexOf("-1") > -1) && (str1.indexOf("NULL") > -1)) {
								isLpar = false;// not lpar
							} else {
								isLpar = true;
							}

						}
					}
				}
				firstTime = false;
			}
			if (!isLpar) {
				return;
			}
			boolean headerFound = false;
			ArrayList vmOutput = EgUtilities.createInstance().getExecOutputLines(vmstatCmd);
			if (vmOutput == null || vmOutput.size() < 2) {
				errorMsg = "ProcDetailsTest is configured in Agentless and vmOutput is null for " + reportingName + " for the command "
								+ vmstatCmd;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			}
			ArrayList outputinner = (ArrayList) vmOutput.get(0);

			if ((outputinner == null) || (outputinner.size() == 0)) {
				return;
			}
			for (int j = 0; j < outputinner.size(); j++) {
				String oneLine = (String) outputinner.get(j);
				if (oneLine == null || oneLine.trim().length() == 0) {
					continue;
				}
				oneLine = oneLine.trim();
				// Only a header line containing both texts sets headerFound; for example, the
				// token "ent=0.50" gives 0.5, and an unparseable value gives -5.0.
				if (oneLine.indexOf("System configuration") > -1 && oneLine.indexOf("ent") > -1) {
					// The loop body runs once, and the break ends it after the header is handled.
					for (int i = 0; i < 1; i++) {// checking the header only once
						if (!headerFound) {
							String inputStr = oneLine;
							StringTokenizer stringTokenizer = new StringTokenizer(inputStr);
							while (stringTokenizer.hasMoreTokens()) {
								String nextToken = stringTokenizer.nextToken();
								if (nextToken != null) {
									nextToken = nextToken.trim();
								}
								if (nextToken.startsWith("ent=") || nextToken.indexOf("ent=") > -1) {
									int equalIndex = nextToken.indexOf("=");
									if (equalIndex > -1) {
										String revEntVal = nextToken.substring(equalIndex + 1).trim();
										try {
											ent = Double.parseDouble(revEntVal);
										} catch (Exception ex) {
											ent = -5.0;
										}
									}
								}
							}
						}
						headerFound = true;
						break;
					}
				}
			}
			// Without the header line nothing is published for this call.
			if (!headerFound) {
				return;
			}
			if (headerFound) {
				// vmstat 3 2 prints two samples three seconds apart, so the last line is the
				// second sample.
				String oneLine = (String) outputinner.get(outputinner.size() - 1);
				if (oneLine != null) {
					oneLine = oneLine.trim();
				}
				StringTokenizer st = new StringTokenizer(oneLine);
				int numTokens = st.countTokens();
				String[] revValues = new String[numTokens];
				for (int j = 0; j < numTokens; j++) {
					revValues[j] = st.nextToken();
					// A line with fewer than 19 tokens leaves filecache or realmem at -5.0; a
					// non-numeric token throws and is caught below.
					switch (j) {// the column indexes are fixed
						case 17: {
							filecache = Double.parseDouble(revValues[j]);
							break;
						}
						case 18: {
							realmem = Double.parseDouble(revValues[j]);
							break;
						}
						default: {
							break;
						}
					}
				}
				ArrayList meas = new ArrayList();
				meas.add(new Double(ent));
				meas.add(new Double(filecache));
				meas.add(new Double(realmem));
				addNewMeasure(meas);
			}
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, msg);
			return;
		}
	}

	public static void main(String[] args) {		
		// Runs a single computation with empty parameters.
		ProcDetailsTest pdt = new ProcDetailsTest(args);
		Hashtable params = new Hashtable();		
		pdt.computeMeasures(params);

	}
}
