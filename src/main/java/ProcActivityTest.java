/*
 * Samples the process table on each executeTest call and, for each configured name:pattern entry,
 * reports how many processes match, how many pids appeared or vanished since the previous call,
 * and their summed vsz divided by 1024. The constructor parses the flags into parallel arrays
 * names, patterns and oldprocs, one slot per entry. executeTest runs ps, matches every output line
 * against each pattern (optionally limited to a user), and stores each matching line in
 * ht_procs_dd, which ProcActivityTest_DD reads afterwards for per-process rows. oldprocs carries
 * pid lists between calls, and isFirstTime makes the first sample report -5 for the new and gone
 * counts.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Takes the process names and patterns to search for, runs ps -aef and
 * reports the total number of processes that match, how many are new since
 * the last run and how many have disappeared. The test also runs when there
 * is no process to monitor. The -wide parameter (yes/true) is accepted.
 */
public class ProcActivityTest extends EgTest {
	private EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Raw name:pattern entries gathered from -process values split on "|"; the constructor later
	 * splits each one on ":".
	 */
	ArrayList list;
	private String[] names, patterns;
	/**
	 * Null when -user is absent or "none"; any other value adds a leading user column to ps, which
	 * shifts token positions here and in ProcActivityTest_DD.
	 */
	public String user = null;
	/**
	 * Users from -user split on "#"; executeTest applies a single user to every entry, or one user
	 * per entry by index when the size equals listLength.
	 */
	private ArrayList userList = new ArrayList();
	/**
	 * Number of entries; when it is 0, executeTest only publishes the result sets and returns.
	 */
	public int listLength = 0;
	/**
	 * Pids matched for each entry on the previous call; replaced by the current match list on
	 * every successful run.
	 */
	private ArrayList oldprocs[];
	/**
	 * Per entry, maps "name#pid" to the raw ps line; rebuilt on each executeTest.
	 */
	public Hashtable ht_procs_dd[];
	private boolean wide = false;
	private boolean isFirstTime = true;
	private static int countProcessesIndex = 0;

	public ProcActivityTest(String[] args) {
		super(args);
		list = new ArrayList();
		// Five fields, matching indexes 0 to 4 written at the end of executeTest.
		numOutputFields = 5;
		// With fewer than six arguments only usage is printed; listLength stays 0, so executeTest
		// publishes nothing per entry.
		if (args.length < 6) {
			System.err.println("Usage: ProcessTest -host <host> "
					+ "-port <portNo> " + "-process <name:pattern> ");
		} else {
			String host, port, procNamePat;
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-host")) {
					// The pre-increment consumes the flag's value; returning here skips the array
					// setup below, leaving listLength 0.
					if (++i >= args.length) {
						System.err.println("Usage: ProcessTest -host <host> "
								+ "-port <portNo> "
								+ "-process <name:pattern> ");
						return;
					} else {
						host = new String(args[i]);
					}
					targetHost = host;
				} else if (args[i].equalsIgnoreCase("-wide")) {
					// -wide with no following value is ignored, and any value other than yes or
					// true leaves wide false.
					if (++i < args.length) {
						String val = args[i];
						if (val.equalsIgnoreCase("yes")
								|| val.equalsIgnoreCase("true")) {
							wide = true;
						}
					}
				} else if (args[i].equalsIgnoreCase("-port")) {
					if (++i >= args.length) {
						System.err.println("Usage: ProcessTest -host <host> "
								+ "-port <portNo> "
								+ "-process <name:pattern> ");
						return;
					} else {
						port = new String(args[i]);
					}
					portNo = port;
				} else if (args[i].equalsIgnoreCase("-process")) {
					if (++i < args.length) {
						procNamePat = new String(args[i]);
						// For example "-process java:tomcat|db:oracle" adds the two entries
						// "java:tomcat" and "db:oracle".
						StringTokenizer st = new StringTokenizer(procNamePat,
								"|");
						int len = st.countTokens();
						for (int k = 0; k < len; k++) {
							list.add(st.nextToken());
						}
					} else {
						System.err.println("Usage: ProcessTest -host <host> "
								+ "-port <portNo> "
								+ "-process <name:pattern> ");
						return;
					}
				} else if (args[i].equalsIgnoreCase("-user")) {
					if (++i < args.length) {
						user = new String(args[i]);
						// The value "none", in any case, turns the filter off; for example
						// "root#oracle" gives two users.
						if (!user.equalsIgnoreCase("none")) {
							StringTokenizer st = new StringTokenizer(user, "#");
							int len = st.countTokens();
							for (int k = 0; k < len; k++) {
								userList.add(st.nextToken());
							}
						} else {
							user = null;
						}
					} else {
						System.err
								.println("Usage: ProcessTest -host <host> "
										+ "-port <portNo> "
										+ "-process <name:pattern> "
										+ "-user <user> ");
						return;
					}
				}
			}
			listLength = list.size();
			names = new String[listLength];
			patterns = new String[listLength];
			oldprocs = new ArrayList[listLength];
			for (int p = 0; p < listLength; p++) {
				StringTokenizer st1 = new StringTokenizer((String) list.get(p),
						":");
				// Only the first two colon tokens are kept, so "a:b:c" yields name a and pattern
				// b; an entry without a colon leaves its slot null.
				if (st1.countTokens() >= 2) {
					names[p] = new String(st1.nextToken());
					patterns[p] = new String(st1.nextToken());
					oldprocs[p] = new ArrayList();
				}
			}
		}
		return;
	}

	public boolean executeTest() {
		/*
		 * Output columns are pid, vsz, args (user, pid, vsz, args when a user
		 * filter is configured).
		 */
		initTest();

		if (listLength == 0) {
			updateAllResultSets();
			return true;
		}
		int procCounts[] = new int[listLength];
		double rssTotals[] = new double[listLength];
		long newCounts[] = new long[listLength];
		long goneCounts[] = new long[listLength];
		ArrayList matchlist[] = new ArrayList[listLength];
		ht_procs_dd = new Hashtable[listLength];

		for (int i = 0; i < listLength; i++) {
			// On the first run, or after a failed ps, there is no baseline, so comparison starts
			// from empty lists.
			if (isFirstTime) {
				oldprocs[i] = new ArrayList();
			}
			procCounts[i] = 0;
			rssTotals[i] = 0.0;
			newCounts[i] = 0L;
			goneCounts[i] = 0L;
			matchlist[i] = new ArrayList();
			ht_procs_dd[i] = new Hashtable();
		}

		// Fixed column order lets the line parser take pid, then vsz, then everything else as the
		// command.
		String cmd = "ps -aef -o pid,vsz,args";

		if (user != null) {
			cmd = "ps -aef -o user,pid,vsz,args";
		}

		ArrayList collectedOutput = egutil.getExecOutputLines(cmd);

		// Element 0 holds the output lines used below; a result with fewer than two elements
		// counts as a failure, and resetting isFirstTime makes the next good run report -5 rather
		// than compare with stale lists.
		if ((collectedOutput == null) || collectedOutput.size() < 2) {
			System.out.println("Failed to run" + cmd);
			isFirstTime = true;
			updateAllResultSets();
			return true;
		}

		ArrayList headerOutput = (ArrayList) collectedOutput.get(0);

		if ((headerOutput == null) || headerOutput.size() == 0) {
			System.out.println("Failed to run" + cmd);
			isFirstTime = true;
			updateAllResultSets();
			return true;
		}

		String oneLine;

		for (int j = 0; j < headerOutput.size(); j++) {
			oneLine = (String) headerOutput.get(j);
			StringTokenizer st1 = new StringTokenizer(oneLine);
			// Lines with fewer tokens than the requested columns are skipped.
			if (!((user == null && st1.countTokens() >= 3) || (user != null && st1
					.countTokens() >= 4))) {
				continue;
			}
			String outuser = null;

			if (user != null) {
				outuser = new String(st1.nextToken());
			}

			String pid = st1.nextToken();
			String rsssz = (st1.nextToken());
			String cmdexecut = st1.nextToken();
			while (st1.hasMoreTokens()) {
				// The command arguments are rejoined with single spaces so each pattern is tested
				// against the whole command line.
				cmdexecut += (" " + st1.nextToken());
			}
			for (int i = 0; i < listLength; i++) {
				// With -user "root" every entry requires root; with two entries and "root#oracle",
				// entry 0 requires root and entry 1 requires oracle; a list of any other size
				// filters nothing.
				if (user != null && userList != null && userList.size() > 0) {
					int ulen = userList.size();
					String lstuser = null;
					if (ulen == 1) {
						lstuser = (String) userList.get(0);
					} else if (ulen == listLength) {
						lstuser = (String) userList.get(i);
					}
					if (outuser != null && lstuser != null
							&& !outuser.equalsIgnoreCase(lstuser)) {
						continue;
					}
				}
				// One line can match several entries and is counted in each of them.
				if (isPatternMatch(cmdexecut, patterns[i])) {
					matchlist[i].add(pid);
					procCounts[i]++;
					// vsz is divided by 1024, so a vsz of 204800 adds 200.0.
					rssTotals[i] += (Double.parseDouble(rsssz)) / 1024d;
					// ProcActivityTest_DD splits this key on "#" to recover the name.
					String htname = names[i] + "#" + pid;
					ht_procs_dd[i].put(htname, oneLine);
				}
			}
		}

		/*
		 * Calculate the difference between the previously collected list of
		 * processes, and now obtained list. Compare! :)
		 */
		for (int i = 0; i < listLength; i++) {
			// A pid seen last time but not now counts as gone.
			for (int j = 0; j < oldprocs[i].size(); j++) {
				String oldpid = (String) oldprocs[i].get(j);
				if (!(matchlist[i].contains(oldpid))) {
					goneCounts[i]++;
				}
			}

			// A pid seen now but not last time counts as new.
			for (int j = 0; j < matchlist[i].size(); j++) {
				String newpid = (String) matchlist[i].get(j);
				if (!(oldprocs[i].contains(newpid))) {
					oldprocs[i].add(newpid);
					newCounts[i]++;
				}
			}
			// For example, old {10, 11} and current {11, 12} give one gone and one new, and {11,
			// 12} becomes the next baseline.
			oldprocs[i] = matchlist[i];

		}

		/************************************************************************
		 * Now send the results out.
		 */
		for (int i = 0; i < listLength; i++) {
			String resultSetName = siteName + EgTest.siteAndInfoSeparator
					+ EgTest.infoFieldSeparator + names[i];

			// For now simply update the resultset with the current count of
			// processes
			addValueToResultSet(resultSetName, countProcessesIndex,
					procCounts[i]);
			// -5 marks "no baseline" on the first sample instead of counting every process as new.
			if (isFirstTime) {
				newCounts[i] = -5;
				goneCounts[i] = -5;
			}
			addValueToResultSet(resultSetName, 1, newCounts[i]);
			addValueToResultSet(resultSetName, 2, goneCounts[i]);
			addValueToResultSet(resultSetName, 3, rssTotals[i]);
			// Column 4 is always published as -5.0.
			addValueToResultSet(resultSetName, 4, -5.0);
		}

		// Cleared only after a sample completes, so the next call compares against this one.
		isFirstTime = false;
		updateAllResultSets();
		return true;
	}
}
