/*
 * Collects per-instance wait-class load for an Oracle cluster and reports it as dynamic measures.
 * The constructor reads the connection parameters once and normalizes them. computeMeasures then
 * opens a cluster connection and runs one pivot query, turning each returned row into an 11-value
 * list that addNewMeasure registers under that instance's label. While iterating it keeps running
 * totals, and after the loop it registers one more 11-value list under "Sum", in the same value
 * order.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacSesInfTest extends GenericTest {
	private String oraSid = "";
	private String userName = "";
	private String userPasswd = "";
	/**
	 * Stays true unless the constructor finds no usable service name; it is passed along with
	 * serviceName to getOraClstrConn.
	 */
	private boolean service = true;
	private String serviceName = "";
	/**
	 * Replaced by a fresh list for each result row, so each addNewMeasure call receives its own
	 * list rather than one that is later overwritten.
	 */
	ArrayList measureList = null;

	public OraRacSesInfTest(String args[]) {
		super(args);
		// Eleven matches the number of doubles placed in each per-instance list and in the Sum
		// list.
		setMeasureCount(11);
		isDynamicInfoTest = true;
		// "orasid" and "username" take precedence; "sid" and "user" are read only when the first
		// name yields null.
		oraSid = (String) getValueForParam("orasid");
		userName = (String) getValueForParam("username");
		if (userName == null)
			userName = (String) getValueForParam("user");
		userPasswd = (String) getValueForParam("password");
		if (oraSid == null)
			oraSid = (String) getValueForParam("sid");
		serviceName = (String) getValueForParam("servicename");
		// Debug is switched off when the parameter is absent and on for "true" or "yes" in any
		// case; any other value leaves EgTest.debug unchanged.
		String debugStr = (String) getValueForParam("debug");
		if (debugStr == null) {
			EgTest.debug = false;
		}
		if (debugStr != null
				&& (debugStr.equalsIgnoreCase("true") || debugStr
						.equalsIgnoreCase("yes"))) {
			EgTest.debug = true;
		}
		// Null, empty, "NULL" or "none" in any case all collapse to an empty string, so the
		// connection call never receives null for user, SID or password.
		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none") || userName.length() == 0)
			userName = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
			oraSid = "";
		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")
				|| userPasswd.equalsIgnoreCase("none")
				|| userPasswd.length() == 0)
			userPasswd = "";
		// The same placeholder check on the service name clears the service flag instead;
		// serviceName keeps whatever was read, possibly null.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
			service = false;
	}

	public void computeMeasures(Hashtable params) {

		// The outer query pivots to one row per instance with eleven numeric columns, one per wait
		// class plus CPU and a sub total. Each sum(decode(...)) takes the asl of its own class and
		// adds 0 for every other class. The first column is the label; inst_id 2 gives "DB02".
		StringBuffer buff1 = new StringBuffer(
				"SELECT 'DB0'||inst_id,");
		buff1.append("sum(decode(class,'CPU Usage Per Sec', asl, 0)) ");
		buff1.append("\"CPU\",");
		buff1.append("sum(decode(class,'User I/O', asl, 0)) \"I/O\",");
		buff1.append("sum(decode(class,'Cluster', asl, 0)) \"Cluster\",");
		buff1.append("sum(decode(class,'Commit', asl, 0)) \"Commit\",");
		buff1.append("sum(decode(class,'Application', asl, 0)) \"TXLock\",");
		buff1.append("sum(decode(class,'Concurrency', asl, 0)) \"Latch\",");
		buff1.append("sum(decode(class,'Configuration', asl, 0)) \"Config\",");
		buff1.append("sum(decode(class,'System I/O', asl, 0)) \"SYS I/O\", ");
		buff1.append("sum(decode(class,'Network', asl, 0)) \"Network\",");
		buff1.append("sum(decode(class,'Other', asl, 0)) \"Other\",");
		buff1.append("sum(asl) \"Sub total\"  FROM  ");
		// Average active sessions for a wait class is total time waited divided by the metric
		// interval: 12000 waited over a 6000 interval rounds to 2. Idle waits are excluded.
		buff1.append("(SELECT inst_id, en.wait_class class,round(SUM(wc.time_waited)/AVG(wc.intsize_csec)) ASL ");
		buff1.append(" FROM gv$waitclassmetric wc,");
		buff1.append("(SELECT UNIQUE wait_class,wait_class#  FROM  v$event_name) en");
		buff1.append(" WHERE wc.wait_class# = en.wait_class# AND en.wait_class != 'Idle' ");
		buff1.append(" GROUP BY inst_id, en.wait_class ");
		// CPU is appended as a pseudo class whose name matches the first decode; its value is
		// divided by 100, so 230 rounds to 2.
		buff1.append("UNION ALL SELECT inst_id, metric_name class,round(SUM(value)/100) ASL  FROM gv$sysmetric");
		buff1.append(" WHERE metric_name='CPU Usage Per Sec'  GROUP BY inst_id, metric_name) ");
		buff1.append(" GROUP BY inst_id ORDER BY inst_id");

		String insInfQry = buff1.toString();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		if (EgTest.debug)
			System.out.println("OraRacSesInfTest..............." + insInfQry);
		try {
			conn = ConnectionManager.getOraClstrConn(entity,
					targetHost, portNo, oraSid, service, serviceName, userName,
					userPasswd, EgTest.debug);
			// Without a connection, no measure is registered for this run, not even Sum.
			if (conn == null) {
				System.out.println("Connection is null ");
				return;
			}
			st = conn.createStatement();
			rs = st.executeQuery(insInfQry);
			String insId;
			String cpu;
			String io;
			String cluster;
			String commit;
			String txLock;
			String latch;
			String config;
			String sysIO;
			String network;
			String other;
			String subtotal;
			double sumCpu = 0;
			double sumIO = 0;
			double sumCluster = 0;
			double sumCommit = 0;
			double sumtxLock = 0;
			double sumLatch = 0;
			double sumConfig = 0;
			double sumsysIO = 0;
			double sumNetwork = 0;
			double sumOther = 0;
			double sumsubTotal = 0;
			while (rs.next()) {
				measureList = new ArrayList();
				insId = rs.getString(1).trim();
				cpu = rs.getString(2);
				io = rs.getString(3);
				cluster = rs.getString(4);
				commit = rs.getString(5);
				txLock = rs.getString(6);
				latch = rs.getString(7);
				config = rs.getString(8);
				sysIO = rs.getString(9);
				network = rs.getString(10);
				other = rs.getString(11);
				subtotal = rs.getString(12);

				// Running totals across instances feed the Sum list after the loop. A value that
				// fails to parse sends the run to the catch block, so neither this row nor Sum is
				// registered.
				sumCpu += Double.parseDouble(cpu.trim());
				sumIO += Double.parseDouble(io.trim());
				sumCluster += Double.parseDouble(cluster.trim());
				sumCommit += Double.parseDouble(commit.trim());
				sumtxLock += Double.parseDouble(txLock.trim());
				sumLatch += Double.parseDouble(latch.trim());
				sumConfig += Double.parseDouble(config.trim());
				sumsysIO += Double.parseDouble(sysIO.trim());
				sumNetwork += Double.parseDouble(network.trim());
				sumOther += Double.parseDouble(other.trim());
				sumsubTotal += Double.parseDouble(subtotal.trim());
				// List order must stay aligned with the query's column order and with the Sum list
				// built after the loop.
				measureList.add(new Double(cpu.trim()));
				measureList.add(new Double(io.trim()));
				measureList.add(new Double(cluster.trim()));
				measureList.add(new Double(commit.trim()));
				measureList.add(new Double(txLock.trim()));
				measureList.add(new Double(latch.trim()));
				measureList.add(new Double(config.trim()));
				measureList.add(new Double(sysIO.trim()));
				measureList.add(new Double(network.trim()));
				measureList.add(new Double(other.trim()));
				measureList.add(new Double(subtotal.trim()));

				if (EgTest.debug) {
					System.out.println("[OraRacSesInfTest]:====>instId:=="
							+ insId);
					System.out.println("[OraRacSesInfTest]:====>cpu:==" + cpu);
					System.out.println("[OraRacSesInfTest]:====>io:==" + io);
					System.out.println("[OraRacSesInfTest]:====>cluster:=="
							+ cluster);
					System.out
							.println("[OraRacSesInfTest]:====>commit:=="
									+ commit);
					System.out
							.println("[OraRacSesInfTest]:====>txLock:=="
									+ txLock);
					System.out.println("[OraRacSesInfTest]:====>latch:=="
							+ latch);
					System.out
							.println("[OraRacSesInfTest]:====>config:=="
									+ config);
					System.out
							.println("[OraRacSesInfTest]:====>sysIO:=="
									+ sysIO);
					System.out
							.println("[OraRacSesInfTest]:====>network:=="
									+ network);
					System.out.println("[OraRacSesInfTest]:====>other:=="
							+ other);
					System.out
							.println("[OraRacSesInfTest]:====>subtotal:=="
									+ subtotal);

					System.out
							.println("[OraRacSesInfTest]:====>measureList:=="
									+ measureList);
					System.out.println();
				}
				// Registered under the instance label, for example "DB01", with the eleven values
				// for that instance.
				addNewMeasure(insId, measureList);

			}
			// totals across all instances
			ArrayList sumList = new ArrayList();
			// If the query returns no rows, the Sum list still holds eleven zeros and is
			// registered.
			sumList.add(new Double(sumCpu));
			sumList.add(new Double(sumIO));
			sumList.add(new Double(sumCluster));
			sumList.add(new Double(sumCommit));
			sumList.add(new Double(sumtxLock));
			sumList.add(new Double(sumLatch));
			sumList.add(new Double(sumConfig));
			sumList.add(new Double(sumsysIO));
			sumList.add(new Double(sumNetwork));
			sumList.add(new Double(sumOther));
			sumList.add(new Double(sumsubTotal));
			if (EgTest.debug) {
				System.out.println("[OraRacSesInfTest]:====>sumCpu:==" + sumCpu);
				System.out.println("[OraRacSesInfTest]:====>sumIo:==" + sumIO);
				System.out.println("[OraRacSesInfTest]:====>sumCluster:=="
						+ sumCluster);
				System.out.println("[OraRacSesInfTest]:====>sumCommit:=="
						+ sumCommit);
				System.out.println("[OraRacSesInfTest]:====>sumTxlock:=="
						+ sumtxLock);
				System.out.println("[OraRacSesInfTest]:====>sumLatch:=="
						+ sumLatch);
				System.out.println("[OraRacSesInfTest]:====>sumConfig:=="
						+ sumConfig);
				System.out
						.println("[OraRacSesInfTest]:====>sumSysIo:=="
								+ sumsysIO);
				System.out
						.println("[OraRacSesInfTest]:====>sumNetwork:=="
								+ sumNetwork);
				System.out.println("[OraRacSesInfTest]:====>sumOther:=="
						+ sumOther);
				System.out
						.println("[OraRacSesInfTest]:====>sumSubTotal:=="
								+ sumsubTotal);
				System.out.println("[OraRacSesInfTest]:====>sumList:=="
						+ sumList);

			}
			addNewMeasure("Sum", sumList);

			// Closed here on success and again in finally, which also covers the failure path.
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
			if (conn != null)
				conn.close();
		} catch (Exception exception) {
			// Any failure, whether from SQL or from parsing, is printed and swallowed, so the
			// caller carries on.
			exception.printStackTrace();
		}

		finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (SQLException sqle) {
				System.out.println("Could not connect to the database(2): "
						+ sqle.getMessage());
			}
		}

		return;
	}

	/**
	 * Runs a single collection with an empty parameter table, which computeMeasures does not read.
	 */
	public static void main(String argv[]) {
		OraRacSesInfTest gTest = new OraRacSesInfTest(argv);
		gTest.computeMeasures(new Hashtable());
	}
}
