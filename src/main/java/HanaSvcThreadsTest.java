/*
 * Collects per-service thread measures from the m_service_threads view for one host. The
 * constructor reads the credentials and transport flags from the test parameters. computeMeasures
 * first works out a lower-cased host name to filter on and keeps it after the first success; the
 * name comes from the local machine, or from running hostname over SSH or Rexec through
 * getHostName. It then queries the rows for that host and groups them by host, port and service
 * name. Each group, plus a combined "All Threads " entry, is reported as two values: the thread
 * count and the largest duration.
 */
import com.eg.*;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaSvcThreadsTest extends GenericTest {
	/**
	 * Each reported measure holds two values: the number of thread rows and the largest duration
	 * among them.
	 */
	private static final int SERVICE_THREAD_MEASURE_COUNT = 2;

	/**
	 * Credentials for the database connection; the constructor turns null, "NULL" or "none" (any
	 * case) into an empty string.
	 */
	private String userName = "";
	private String password = "";

	/**
	 * Lower-cased host name bound to the lower(host) test in the query; computeMeasures fills it
	 * in lazily.
	 */
	private String hostNameToFilter = "";
	/**
	 * Stays true until a host name has been resolved, so a failed lookup is tried again on the
	 * next computeMeasures call.
	 */
	private boolean checkHostName = true;

	public HanaSvcThreadsTest(final String[] args) {
		super(args);
		setMeasureCount(SERVICE_THREAD_MEASURE_COUNT);
		needAgentlessDD = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");

		String debugVal = getValueForParam("debug");
		String isSSHVal = getValueForParam("isSSH");
		String isRexecVal = getValueForParam("isRexec");
		String osVal = getValueForParam("alos");

		String sshPortVal = getValueForParam("sshPort");
		String meAgentlessVal = getValueForParam("meAgentless");
		String isPerfmonVal = getValueForParam("isPerfmon");

		if (this.userName == null || this.userName.equalsIgnoreCase("NULL")
				|| this.userName.equalsIgnoreCase("none")) {
			this.userName = "";
		}

		if (this.password == null || this.password.equalsIgnoreCase("NULL")
				|| this.password.equalsIgnoreCase("none")) {
			this.password = "";
		}

		// Boolean parameters turn on only for "true" or "yes", trimmed and in any case; any other
		// value, or a missing one, leaves the inherited flag as it is.
		if ((debugVal != null)
				&& (debugVal.trim().equalsIgnoreCase("true") || debugVal
				.trim().equalsIgnoreCase("yes"))) {
			EgTest.debug = true;
		}
		if ((isSSHVal != null)
				&& (isSSHVal.trim().equalsIgnoreCase("true") || isSSHVal
				.trim().equalsIgnoreCase("yes"))) {
			isSSH = true;
		}

		if ((isRexecVal != null)
				&& (isRexecVal.trim().equalsIgnoreCase("true") || isRexecVal
				.trim().equalsIgnoreCase("yes"))) {
			isRexec = true;
		}

		if (osVal != null) {
			alos = osVal.trim();
		}

		// A missing or non-numeric sshPort falls back to 7077, so "22" gives 22 but " 22" gives
		// 7077, because the text is not trimmed before parsing.
		if (sshPortVal != null) {
			try {
				sshPort = Integer.parseInt(sshPortVal);
			} catch (final Exception ein) {
				sshPort = 7077;
			}
		} else {
			sshPort = 7077;
		}
		if ((meAgentlessVal != null)
				&& (meAgentlessVal.trim().equalsIgnoreCase("true") || meAgentlessVal
				.trim().equalsIgnoreCase("yes"))) {
			meAgentless = true;
		}

		if ((isPerfmonVal != null)
				&& (isPerfmonVal.trim().equalsIgnoreCase("true") || isPerfmonVal
				.trim().equalsIgnoreCase("yes"))) {
			isPerfmon = true;
		}

	}

	/**
	 * The params table is not read; the method works from fields set in the constructor and from
	 * inherited state.
	 */
	public void computeMeasures(final Hashtable params) {
		if (checkHostName) {
			if (!meAgentless) {
				try {
					// With an agent on the box, the filter is this machine's own host name.
					hostNameToFilter = InetAddress.getLocalHost().getHostName();
					if (hostNameToFilter == null
							|| hostNameToFilter.length() <= 0) {
						return;
					} else {
						hostNameToFilter = hostNameToFilter.toLowerCase()
								.trim();
						System.out.println(entity + "hostNameToFilter::"
								+ hostNameToFilter);
					}
				} catch (final Exception ex) {
					logToErrorFile("Error :", entity,
							"Failed to find the Hostname for targetHost:"
									+ targetHost);
					ex.printStackTrace();
					checkHostName = true;

					return;
				}
			} else {
				// Agentless

				String protocol = "";
				// The OS and user check only logs an error; the run goes on even when one of them
				// is NONE.
				if ((isSSH) || (isRexec)) {
					if (alos.equalsIgnoreCase("none")
							|| aluser.equalsIgnoreCase("NONE")) {
						errorMsg = entity
								+ " is configured in Agentless and os/aluser can't "
								+ " be NONE for " + targetHost;
						logToErrorFile("ERROR :", entity, errorMsg);
						System.out.println("[" + entity + "]  Error    "
								+ errorMsg);
					}
					if (isSSH) {
						protocol = "ssh";
					} else if (isRexec) {
						protocol = "rexec";
					}
					// Upper-casing lets the WIN prefix test match the configured OS name in any
					// case.
					alos = alos.toUpperCase();

					/**
					 * If the OS is Windows the current hostname is kept,
					 * otherwise the hostname is read from the remote host.
					 */

					if (!alos.startsWith("WIN")) {
						// getHostName gives null on a failed command and an empty string for
						// output that is not exactly one line; both stop the run below.
						hostNameToFilter = getHostName(protocol, targetHost,
								sshPort, aluser, alpassword);

					}
					// For a Windows OS the field is not reassigned, so this check passes only if
					// it already holds a name.
					if (hostNameToFilter == null
							|| hostNameToFilter.length() == 0) {
						logToErrorFile("Error :", entity,
								"Failed to find the Hostname for targetHost:"
										+ targetHost);
						checkHostName = true;

						return;
					}

				}
				System.out.println(entity + "hostNameToFilter::"
						+ hostNameToFilter);

			}
			// Reached after a usable name is found, or when running agentless with neither SSH nor
			// Rexec; later calls skip the whole lookup.
			checkHostName = false;
			if ((hostNameToFilter != null) && (hostNameToFilter.length() > 0)) {
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
			}
		} // end hostNameToFilter check

		Connection connection = null;
		ResultSet rs = null;

		PreparedStatement stmt = null;

		String host = "";
		String port = "";

		String serviceName = "";
		String connectionId = "";
		String threadId = "";
		String threadType = "";
		String threadMethod = "";
		String threadDetail = "";
		double duration = 0.0;
		String caller = "";
		String calling = "";
		String user_name = "";
		String application_user_name = "";

		double totalThreads = 0.0;
		double maxDuration = 0.0;
		String hostPart = "";
		String portPart = "";

		// key "host:port:service_name" -> list of single-element duration lists
		Hashtable threadsHash = new Hashtable();
		// Only rows with a positive connection_id are read; the host value is bound further down.
		final StringBuffer sql = new StringBuffer();
		sql
				.append("select  host, port, service_name, connection_id, thread_id, thread_type, thread_method, thread_detail,");
		sql
				.append("duration duration_millisec, caller,calling,user_name, application_user_name ");
		sql.append("from  m_service_threads where connection_id > 0 and");

		sql.append(" lower(host)=?");
		final String sqlState = sql.toString();

		try {
			// Open DBConnection
			connection = ConnectionManager.getConnection(entity, targetHost,
					portNo, userName, password, EgTest.debug);
			// ConnectionManager can hand back null instead of throwing, so the run stops here with
			// nothing reported.
			if (connection == null) {
				logToErrorFile("ERROR :", entity,
						"Connection is null for targetHost :" + targetHost
								+ " reportingName :" + reportingName
								+ " Port :" + portNo);
				return;
			}

			// A failed prepare is handled here so the statement and connection are closed before
			// the early return.
			try {
				stmt = connection.prepareStatement(sqlState);
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity
						+ " Failed to Create Statement targetHost :"
						+ targetHost + " reportingName :" + reportingName
						+ " Port :" + portNo, e.toString());
				this.closeSt(stmt);
				this.closeConn(connection);
				e.printStackTrace();
				return;
			}

			// The bound value is already lower-cased, so the match ignores the case of the stored
			// host column.
			stmt.setString(1, hostNameToFilter);
			rs = stmt.executeQuery();

			while (rs.next()) {

				host = getStringValue(rs.getString(1));
				port = getStringValue(rs.getString(2));
				serviceName = getStringValue(rs.getString(3));
				connectionId = getStringValue(rs.getString(4));
				threadId = getStringValue(rs.getString(5));
				threadType = getStringValue(rs.getString(6));
				threadMethod = getStringValue(rs.getString(7));
				threadDetail = getStringValue(rs.getString(8));

				// The duration, selected as duration_millisec, parses to 0 when it is null, empty,
				// "none" or not numeric.
				duration = getDoubleValue(rs.getString(9));
				caller = getStringValue(rs.getString(10));
				calling = getStringValue(rs.getString(11));
				user_name = getStringValue(rs.getString(12));
				application_user_name = getStringValue(rs.getString(13));

				// Group key: host "hana1", port "30003" and service "indexserver" give
				// "hana1:30003:indexserver"; a null column becomes "-".
				final String indi = host + ":" + port + ":" + serviceName;
				// Each row adds one single-element list holding its duration, so the size of a
				// group is its thread count.
				if (threadsHash.containsKey(indi)) {
					final ArrayList aList = (ArrayList) threadsHash.get(indi);
					final ArrayList dList = new ArrayList();
					dList.add(new Double(duration));
					aList.add(dList);
					threadsHash.put(indi, aList);
				} else {
					final ArrayList aList = new ArrayList();
					final ArrayList dList = new ArrayList();
					dList.add(new Double(duration));
					aList.add(dList);
					threadsHash.put(indi, aList);
				}

			}
			System.out.println("Hash values are  " + threadsHash);

			if (threadsHash != null) {
				final Enumeration myhash = threadsHash.keys();

				final ArrayList mx = new ArrayList();

				double l = 0;
				double md = 0.0;

				// For each group, sz is its row count and target its largest duration; target
				// starts at 0, so negative durations report as 0.
				while (myhash.hasMoreElements()) {

					final String lnme = (String) myhash.nextElement();
					final ArrayList sl = (ArrayList) threadsHash.get(lnme);

					double temp = 0.0;
					double target = 0.0;

					int sz = sl.size();

					for (int zz = 0; zz < sz; zz++) {
						temp = ((Double) ((ArrayList) sl.get(zz)).get(0))
								.doubleValue();

						if (target < temp) {
							target = temp;
						}
					}

					// l sums the row counts over all groups for the combined measure.
					final double s = sz;
					l += s;

					mx.add(new Double(target));

					final ArrayList tmpLst = new ArrayList();
					tmpLst.add(new Double(sz));
					tmpLst.add(new Double(target));
					System.out
							.println("Info  " + lnme + "  Measure " + tmpLst);
					// Worked example: two rows under one key with durations 5 and 12 report [2.0,
					// 12.0].
					addNewMeasure(lnme, tmpLst);
				}
				double max = 0.0;
				double pp = 0.0;

				final int ppz = mx.size();
				// The overall maximum is the largest of the per-group maxima.
				for (int p = 0; p < ppz; p++) {
					pp = ((Double) mx.get(p)).doubleValue();
					if (max < pp) {
						max = pp;
					}
				}

				final ArrayList nll = new ArrayList();
				nll.add(new Double(l));

				nll.add(new Double(max));
				// With groups of 2 and 3 rows and maxima 12 and 40, this reports [5.0, 40.0]; with
				// no rows it still reports [0.0, 0.0]. The key ends in a space, so any lookup by
				// this name must include it.
				addNewMeasure("All Threads ", nll);
				System.out.println("All Info    Measure " + nll);

			}

		} catch (final SQLException ex) {
			logToErrorFile("ERROR :", entity
					+ " SQL Error in computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo,
					ex.toString());
			System.out.println("ERROR : Exception occured in " + entity
					+ "targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " Exception:"
					+ ex.toString());
			ex.printStackTrace();
			return;
		} catch (final Exception e1) {
			logToErrorFile("ERROR :", entity
					+ " computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo,
					e1.toString());
			System.out.println("ERROR : Exception occured in " + entity
					+ "targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " Exception:"
					+ e1.toString());
			e1.printStackTrace();
			return;
		} finally {
			// Resources close in the reverse order of opening; each helper skips null and swallows
			// its own close errors.
			try {
				closeRs(rs);
				closeSt(stmt);
				closeConn(connection);
			} catch (Exception cex) {
				cex.printStackTrace();
			}
		}
	}

	/**
	 * Maps null, empty or "none" (any case) to "-"; otherwise it returns the text unchanged and
	 * untrimmed.
	 */
	private String getStringValue(String str) {
		String strval = "";

		if ((str != null) && (str.length() != 0) && (!str.equalsIgnoreCase("none"))) {
			return str;
		} else {
			return "-".toString();
		}
	}

	/**
	 * Returns the trimmed text parsed as a double, or 0 for null, empty, "none" or unparsable
	 * input.
	 */
	private double getDoubleValue(String str) {
		double dval = 0.0d;
		if ((str != null) && (str.length() != 0) && (!str.equalsIgnoreCase("none"))) {
			try {
				dval = Double.parseDouble(str.trim());
				return dval;
			} catch (Exception ein) {
				return 0;
			}
		}
		return 0;

	}

	/**
	 * Closes the result set if one is given and ignores any exception from close.
	 */
	private void closeRs(ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeSt(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
				statement = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeConn(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception e) {
		}
	}

	// Agentless
	private String getHostName(String protocol, String hostname,
			int portno, String username, String passwd) {
		String protocolName = protocol;
		String hostName = hostname;
		int portNumber = portno;
		String userName = username;
		String userPassword = passwd;

		boolean isSsh = false;
		boolean isRexec = false;

		// A protocol other than ssh or rexec sets neither flag, so no command runs; the method
		// then logs a failure and returns null.
		if (protocolName.equalsIgnoreCase("ssh")) {
			isSsh = true;
		} else if (protocolName.equalsIgnoreCase("rexec")) {
			isRexec = true;
		}

		String hname = "";
		ArrayList outdata = null;

		String commandName = "hostname";

		try {
			// Calling the appropriate external agent based on protocol

			if (isSsh) {
				// With the Java SSH client, the result must be a two-element list whose first
				// element holds the output lines; any other shape leaves the output null.
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {
					EgJavaSSH sshAgent = new EgJavaSSH(hostName, portNumber,
							userName, userPassword, alencrypt, alkeyfile,
							EgMainAgent.TIME_OUT_JavaSsh);
					ArrayList detailsList = sshAgent.executeCommand(commandName);
					if (detailsList != null && detailsList.size() == 2) {
						outdata = (ArrayList) detailsList.get(0);
					}
				} else {
					outdata = EgSSHUtil.getExecResults(hostName, portNumber,
							userName, userPassword, commandName);
				}

			} else if (isRexec) {
				outdata = EgRexecUtil.getExecResults(hostName, portNumber,
						userName, userPassword, commandName);

			}

			int oplen = 0;
			if (outdata != null) {
				oplen = outdata.size();
			}
			// Missing or empty output is logged and treated like an exception, which gives null.
			if ((oplen <= 0)) {
				System.out
						.println("Problem while executing the command "
								+ commandName + " for " + hostName);
				logToErrorFile("ERROR  :", entity,
						"Problem while executing the command " + commandName
								+ " for " + hostName);
				outdata = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Problem while executing the command "
					+ commandName + " for " + hostName);
			logToErrorFile("ERROR  :", entity,
					"Problem while executing the command " + commandName
							+ " for " + hostName);
			outdata = null;
		}

		System.out.println(entity + " getHostName() outdata:" + outdata
				+ " for " + hostName);

		if (outdata == null) {
			return null;
		}

		// Only a single output line is taken as the host name; several lines give an empty string.
		if (outdata.size() == 1) {
			String temp = (String) outdata.get(0);
			hname = temp;

		}
		return hname;

	}

	// For testing
	public static void main(final String[] arguments) {
		// Runs one collection pass, using the command-line arguments as the test parameters and an
		// empty params table.
		final HanaSvcThreadsTest mt = new HanaSvcThreadsTest(arguments);
		final Hashtable hash = new Hashtable();
		mt.computeMeasures(hash);

	}
}
