/*
 * Runs errpt -A for entries since two measure periods ago and parses each entry's LABEL,
 * Date/Time, Type, Resource Name and Description lines, plus the detail text up to the next dashed
 * line. For each of six fixed types it reports how many parsed entries were absent from the
 * previous run. New entries are grouped by upper-cased type in the static measureMap, which
 * getMeasureMap exposes. The static errorList keeps every entry key from the last run that got
 * output, so both persist across calls.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ErrorReportTest extends GenericTest {

	/**
	 * Keys of all entries parsed on the previous run; an entry seen in consecutive runs is counted
	 * only once.
	 */
	private static List errorList = new ArrayList();
	/**
	 * Formats the start time as month, day, hour, minute and two-digit year for the -s argument.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"MMddHHmmyy");
	/**
	 * Maps the upper-cased Type value to the keys of new entries of that type; cleared before each
	 * parse.
	 */
	private static Map measureMap = new Hashtable();
	/**
	 * The six types reported, in this order; any other type is grouped in measureMap but not
	 * reported.
	 */
	private static String typeAry[] = {"INFO", "PEND", "PERF", "PERM", "TEMP",
			"UNKN"};

	public ErrorReportTest(String[] args) {
		super(args);
		isDynamicInfoTest = false;
	}

	public static void main(String[] args) {
		ErrorReportTest obj = new ErrorReportTest(new String[0]);
		obj.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable params) {
		Date todate = new Date();
		// Looks back two measure periods, so consecutive runs overlap and errorList keeps entries
		// from being counted twice; a measurePeriod of 300000 ms puts the start 10 minutes back.
		Date fromDate = new Date(todate.getTime() - (2L * measurePeriod));
		String dateAfter = null;
		try {
			dateAfter = sdf.format(fromDate);
		} catch (Exception e) {
			logToErrorFile(this.getClass().getName(), "ERROR",
					"Error while preparing the input date :" + fromDate
							+ " - " + e);
			e.printStackTrace();
			return;
		}
		String cmd = new String("errpt -A -s " + dateAfter);
		BufferedReader readerArray[] = executeProgram(cmd);
		// Without output from readerArray[1], the process is stopped and the run ends without
		// reporting measures or touching errorList.
		if (readerArray == null || readerArray[1] == null) {
			if (process != null) {
				destroy(process);
			}
			try {
				closeReader(readerArray[1]);
				closeReader(readerArray[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			errorMsg = new String("ErrorReportTest could not be executed");
			super.logToErrorFile(this.getClass().getName(), "ERROR", errorMsg);
			return;
		}

		List errNameList = new ArrayList();
		String line = null;
		measureMap.clear();

		try {
			while ((line = readerArray[1].readLine()) != null) {
				String errNames[] = new String[6];
				line = line.trim();
				// Dashed separator lines are skipped until the LABEL line that starts an entry.
				if (line.startsWith("--------")) {
					continue;
				}
				if (errNames != null) {
					// Each field is the trimmed text after the first colon, e.g. "Type: PERM"
					// gives "PERM", and is N/A when there is no colon or the line has another
					// heading.
					if (line.startsWith("LABEL")) {
						errNames[0] = (line.indexOf(":") == -1) ? "N/A"
								: line.substring(line.indexOf(":") + 1).trim();
						if (line.indexOf(":") == -1) {
							System.err
									.println("expected : missing for the line starting with LABEL. Line parsed is :"
											+ line);
						}
					} else {
						System.err.println("LABEL not received. Line parsed is :"
								+ line);
						errNames[0] = "N/A";
					}
					line = readerArray[1].readLine();
					if (line.startsWith("Date/Time")) {
						errNames[1] = (line.indexOf(":") == -1) ? "N/A"
								: line.substring(line.indexOf(":") + 1).trim();
						if (line.indexOf(":") == -1) {
							System.err
									.println("expected : missing for the line starting with Date/Time. Line parsed is :"
											+ line);
						}
					} else {
						System.err
								.println("Date/Time not received. Line parsed is :"
										+ line);
						errNames[1] = "N/A";
					}
					// code to extract TYPE
					line = readerArray[1].readLine();
					if (line.startsWith("Type")) {
						errNames[2] = (line.indexOf(":") == -1) ? "N/A"
								: line.substring(line.indexOf(":") + 1).trim();
						if (line.indexOf(":") == -1) {
							System.err
									.println("WARN:expected : missing for the line starting with Type. Line parsed is :"
											+ line);
						}
					} else {
						System.err.println("Type not received. Line parsed is :"
								+ line);
						errNames[2] = "N/A";
					}
					// code to extract Resource Name
					line = readerArray[1].readLine();
					if (line.startsWith("Resource Name")) {

						errNames[3] = (line.indexOf(":") == -1) ? "N/A"
								: line.substring(line.indexOf(":") + 1).trim();
						if (line.indexOf(":") == -1) {
							System.err
									.println("WARN:expected : missing for the line starting with Type. Line parsed is :"
											+ line);
						}
					} else {
						System.err.println("Resource Name not received. Line parsed is :"
								+ line);
						errNames[3] = "N/A";
					}
					// code to extract Description Text
					line = readerArray[1].readLine().trim();
					if (line.equalsIgnoreCase("Description")) {
						// The line after the Description heading becomes the description.
						errNames[4] = readerArray[1].readLine().trim();
					} else {
						System.err
								.println("WARN:Description not received. Line parsed is :"
										+ line);
						errNames[4] = "N/A";
					}

					StringBuffer errDesc = new StringBuffer();

					// The remaining lines up to one starting with ten dashes form the detail,
					// joined with "</br> " markers. That dashed line is consumed here, so the next
					// outer pass reads the following entry.
					while ((line = readerArray[1].readLine()) != null) {
						if (line.startsWith("----------")) {
							break;
						}
						errDesc.append(line);
						errDesc.append("</br> ");
					}
					String desc = errDesc.toString().trim();
					errNames[5] = (desc.length() == 0) ? "N/A" : desc;
					// type#!label#!date#!resource#!description#!detail
					String errorName = errNames[2] + "#!" + errNames[0] + "#!"
							+ errNames[1] + "#!" + errNames[3] + "#!"
							+ errNames[4] + "#!" + errNames[5];
					// Only entries absent from the previous run's list are counted in measureMap,
					// but every entry goes into errNameList so the next run can recognise it.
					if (!errorList.contains(errorName)) {
						List nameList = (List) measureMap.get(errNames[2]
								.toUpperCase());
						if (nameList == null) {
							nameList = new ArrayList();
							measureMap.put(errNames[2].toUpperCase(), nameList);
						}
						nameList.add(errorName);
					}
					errNameList.add(errorName);
				}
			}
			closeReader(readerArray[1]);
			closeReader(readerArray[2]);
			if (process != null) {
				destroy(process);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeReader(readerArray[1]);
			closeReader(readerArray[2]);
			if (process != null) {
				destroy(process);
			}
			errorMsg = new String("ErrorReportTest exception during execution");

		}
		// With nothing new, each type reports 0. Otherwise each type reports its list size: two
		// new PERM entries and one TEMP entry give PERM 2, TEMP 1 and 0 for the rest.
		if (measureMap.size() == 0) {
			for (int i = 0; i < typeAry.length; i++) {
				ArrayList list = new ArrayList();
				list.add(new Double(0));
				super.addNewMeasure(typeAry[i], list);
			}
		} else {
			for (int i = 0; i < typeAry.length; i++) {
				List nameList = (List) measureMap.get(typeAry[i]);
				ArrayList list = new ArrayList();
				if (nameList == null) {
					list.add(new Double(0));
				} else {
					list.add(new Double(nameList.size()));
				}
				super.addNewMeasure(typeAry[i], list);
			}
		}

		// Replaced rather than appended, so the next run compares only against this run's entries.
		errorList.clear();
		errorList.addAll(errNameList);
		return;
	}

	/**
	 * Returns the live static map from the latest parse, not a copy.
	 */
	public static Map getMeasureMap() {
		return measureMap;
	}
}
