/*
 * Reports the state of every container in an Oracle container database, one set of four values per
 * row of v$containers, keyed by container name. The settings come from the target host, the port
 * and the info, user and password parameters. The version, CDB and multitenant flags are fetched
 * through ConnectionManager, and the fetch is repeated on each call until a lookup returns at
 * least three entries. Versions below 12 and pluggable databases are skipped, with a throttled
 * informational log. Otherwise each call opens a connection, reads each container's name, open
 * mode, restricted flag and open time, adds them as one measure and closes the JDBC objects.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Open_mode for container 
 */
public class OraCdbStatusTest_cf extends GenericTest {

	private String strDriver, strDbHost, strDbPort, strOraSid, strUserName,	strPassword, strUrl, strQuery;
	/**
	 * These flags keep their values across calls; once checkOracleVersion is false, no further
	 * version lookup is made.
	 */
	private boolean isOracle12c = false, checkOracleVersion = true, isCDB = false,isMessageLogged = false, isMultitenantDb = false;
	private int msgLogCounter = 0;

	public OraCdbStatusTest_cf(String[] args) {
		super(args);
		// Four values per container, in this order: name, open mode, restricted flag and open
		// time.
		setMeasureCount(4);
		strDbHost = targetHost;
		strDbPort = portNo;
		strOraSid = getValueForParam("info");
		strUserName = getValueForParam("user");
		strPassword = getValueForParam("password");
		strDriver = "oracle.jdbc.driver.OracleDriver";
		strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;
		// The values are read by position 1 to 4, so the order of the select list must match the
		// order in which the values are added below.
		strQuery = "select name container_name, open_mode containter_open_mode, restricted is_Cdb_restricted, open_time from v$containers";
		setConfigInfoTestFlag(true);
		setSid(strOraSid);
	}

	public void computeMeasures(Hashtable params) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList<Object> list = new ArrayList<Object>();
		if (checkOracleVersion) {
			// Get the version, the CDB flag and the multitenant flag of the database.
			ArrayList<Object> version_check = ConnectionManager.checkOracleVersion(entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,EgTest.debug);
			// If the result is null or has fewer than three entries, checkOracleVersion stays
			// true, and the run is skipped as pre-12 until a later lookup succeeds.
			if (version_check != null && version_check.size() > 2) {
				checkOracleVersion = false;
				// Index 0 must be an Integer and indexes 1 and 2 strings equal to "true" or not;
				// any other type throws a ClassCastException out of this method.
				int dbVer = ((Integer) version_check.get(0)).intValue();
				if (((String) version_check.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				// isCDB is set for any version, but the multitenant flag is read only for version
				// 12 and above.
				if (dbVer >= 12) {
					isOracle12c = true;
					if (((String) version_check.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
			}
		}
		//The skip message is logged only on every few runs.
		if (!isOracle12c) {
			// Tracing the counter: 0 logs, resets and then becomes 1; 1 to 3 only increment; 4
			// logs and restarts, so calls 1, 5, 9 and so on write the message.
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO :", " OraCdbStatusTest_cf support from Oracle12C onwards ","targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		} else if (isMultitenantDb && !isCDB) {
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO", "OraCdbStatusTest_cf doesnot run for PDB : ","targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		// A new connection is opened for each run, and every path below closes it.
		conn = ConnectionManager.getConnection(entity, strDbHost, strDbPort,	strOraSid, strUserName,	strPassword, EgTest.debug);
		try {
			if (conn == null) {
				logToErrorFile("Error  :", entity,"Connection is null targetHost:"+ targetHost+" reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid);
			} else {
				try {
					stmt = conn.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :", "OraCdbStatusTest_cf Failed to Create Statement targetHost:"+ targetHost+" reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid,e.toString());
					e.printStackTrace();
					// The return still runs the finally block, which closes the connection a
					// second time; that close does nothing.
					closeConn(conn);
					return;
				}
				rs = stmt.executeQuery(strQuery);
				ArrayList<String> measureList ;
				// A query that returns no rows adds no measures for this run.
				while (rs.next()) {
					measureList = new ArrayList();	
					String strName = rs.getString(1);
					// Each column maps null, empty or "none" to "-", so all four values are always
					// non-null strings.
					if((strName == null) || (strName.length() == 0) || (strName.equalsIgnoreCase("none"))) strName = "-";
					String strOpenMode = rs.getString(2);
					if((strOpenMode == null) || (strOpenMode.length() == 0) || (strOpenMode.equalsIgnoreCase("none"))) strOpenMode = "-";
					String strCdbRestrictedMode = rs.getString(3);
					if((strCdbRestrictedMode == null) || (strCdbRestrictedMode.length() == 0) || (strCdbRestrictedMode.equalsIgnoreCase("none"))) strCdbRestrictedMode = "-";
					// The open time is taken as the driver's string form of the column, not as a
					// parsed timestamp.
					String strOpenTime = rs.getString(4);
					if((strOpenTime == null) || (strOpenTime.length() == 0) || (strOpenTime.equalsIgnoreCase("none"))) strOpenTime = "-";
					
					measureList.add(strName);
					measureList.add(strOpenMode);
					measureList.add(strCdbRestrictedMode);
					measureList.add(strOpenTime);
					
					// The container name is passed as the key for this row's four values.
					addNewMeasure(strName, measureList);						
				}					
				// These explicit closes are repeated in finally; JDBC close on a closed object
				// does nothing.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			}

			
		}	catch (Exception e) {
			// Unlike a statement-creation failure, a query or read failure is both printed and
			// logged with the exception text; the finally block still runs.
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid,e.toString());
			return;
		} finally {
			try {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the Result Set
	 * 
	 * @param rs
	 */
	private void closeRs(ResultSet rs) {
		// Close failures are ignored, so the statement and connection are still closed afterwards.
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Closes Statement
	 * 
	 * @param stmt
	 */
	private void closeStmt(Statement stmt) {

		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the connection
	 * 
	 * @param conn
	 */
	private void closeConn(Connection conn) {

		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				// Close failures are only printed, so they never reach computeMeasures.
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one collection, with the command-line arguments as the test parameters and an empty
	 * parameter table.
	 */
	public static void main(String args[]) {
		String[] testParams = args;
		OraCdbStatusTest_cf objTest = new OraCdbStatusTest_cf(testParams);
		Hashtable params = new Hashtable();
		objTest.computeMeasures(params);
	}
}
