/*
 * Collects a list of installed software on hosts reached through an agent. It runs lslpp piped
 * through cut and egrep, then turns each output line into one measure row. computeMeasures walks
 * the lines in order and remembers the last fileset name it recorded. It records a row only for
 * the first fileset of each dot prefix, or when that same name repeats. getMeasureTable pulls the
 * two remaining fields from the line, and convertInstallDate widens the year of the date field.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SoftwareList_cf extends GenericTest {
	/**
	 * Shell helper, created once in the constructor and used by computeMeasures to run the command
	 * and return its output lines.
	 */
	EgUtilities egu = null;

	public SoftwareList_cf(String[] args) {
		super(args);
		// Each row handed to addNewMeasure carries two values: the converted date, then the other
		// field.
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		egu = EgUtilities.createInstance();
	}

	/**
	 * Consumes exactly the next two tokens of st, so the line needs at least three ':' fields;
	 * with fewer, nextToken throws, and the catch in computeMeasures sets configError and stops
	 * the loop. The row gets the converted third field and then the second field. Returns the name
	 * up to its first dot, e.g. "abc.core.rte" gives "abc"; a name with no dot comes back whole.
	 */
	private String getMeasureTable(String name, StringTokenizer st, ArrayList alist){

		StringTokenizer st1 = new StringTokenizer(name, ".");
		String tmp = "", tmp1 = "", tmp2 = "";
		if(st1.hasMoreTokens()){
			tmp = st1.nextToken();
		}

		tmp1 = st.nextToken();
		tmp2 = st.nextToken();
        alist.add(convertInstallDate(tmp2));
        alist.add(tmp1);
		return tmp;
	}

/**
 * Reads the text as MM/dd/yy and prints it again with a four-digit year; text that does not parse
 * is printed and becomes "-".
 */
private String convertInstallDate(String dateStr){
		String newDateStr = null;

		try{
		String tmpStr = dateStr.trim();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
		ParsePosition pos = new ParsePosition(0);
		Date dt = formatter.parse(tmpStr);
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
		String tmp = formatter1.format(dt);
				newDateStr = tmp;
		} catch (ParseException pe){
			System.out.println(pe);
			newDateStr = "-";
		}

		return newDateStr;
	}
	public void computeMeasures(Hashtable params) {

		Hashtable aTbl = new Hashtable();

		// In agentless mode nothing runs and no measures are added.
		if(!meAgentless){
			try {
				String cmd = "lslpp -hc | cut -d ':' -f2,3,7,8 | egrep -v 'Fileset|devices|printers'";
				String inputStr = null;
				String iName = "";
				String tmpName = "";
				ArrayList alist = egu.getCommandOutputLines(cmd);
				// An empty or missing command output is reported as a configuration error.
				if ((alist == null) || alist.size() == 0) {
					configError = true;
					return;
				}

				int alistLength = alist.size();
				for (int i = 0; i < alistLength; i++) {
					inputStr = (String) (alist.get(i));
					inputStr = inputStr.trim();

					StringTokenizer st = new StringTokenizer(inputStr, ":");
					ArrayList tmplist = new ArrayList();

					if (st.hasMoreTokens()) {
						String fileset = st.nextToken();

						if (tmpName.length() == 0) {
							tmpName = fileset;
							iName = getMeasureTable(fileset, st, tmplist);
						} else {
							if (tmpName.equals(fileset)) {
								tmpName = fileset;
								iName = getMeasureTable(fileset, st, tmplist);
							} else {
								// filesets sharing the same package prefix are skipped after the first one
								String str1, str2;
								// Both the last recorded name and the current one are cut at their
								// first dot. For example, a last name "abc.core" and a current
								// "abc.util" both give "abc", so the line is skipped. A current
								// name "xyz.base" gives "xyz", becomes the new tmpName and
								// produces a row keyed "xyz".
								if (tmpName.indexOf(".") >= 0) {
									str1 = tmpName.substring(0, tmpName.indexOf("."));
								} else {
									str1 = tmpName;
								}
								if (fileset.indexOf(".") >= 0) {
									str2 = fileset.substring(0, fileset.indexOf("."));
								} else {
									str2 = fileset;
								}

								if (str1.equals(str2)) {
									continue;
								} else {
									tmpName = fileset;
									iName = getMeasureTable(fileset, st, tmplist);
								}
							}
						}

					}

					// The key is the prefix, so a repeated identical fileset name adds another row
					// under the same key.
					aTbl.put(iName, tmplist);
					addNewMeasure(iName, tmplist);

				}

			} catch (Exception e) {
				e.printStackTrace();
				configError = true;
			}
		}

	}

	/**
	 * For testing run
	 */
	public static void main(String[] argv) throws Exception {
		// Runs a single collection with an empty parameter table.
		SoftwareList_cf ll = new SoftwareList_cf(argv);
		Hashtable params = new Hashtable();
		ll.computeMeasures(params);
	}

}
