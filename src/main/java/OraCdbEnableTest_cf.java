/*
 * Reports whether an Oracle database is a container database, as one measure taken from the cdb
 * column of v$database. The constructor builds the connection settings from the target host, the
 * port and the info, user and password parameters. Each computeMeasures call first asks
 * ConnectionManager for the version, CDB flag and multitenant flag, and repeats that lookup until
 * it succeeds. It then skips versions below 12 and pluggable databases. Otherwise it opens a
 * connection, adds one measure per row and closes the result set, statement and connection.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Enable for CDB
 */
public class OraCdbEnableTest_cf extends GenericTest {
	private String strDriver, strDbHost, strDbPort, strOraSid, strUserName, strPassword, strUrl, strQuery;
	/**
	 * These flags persist between computeMeasures calls, so a successful version lookup is done
	 * only once per object.
	 */
	private boolean isOracle12c = false, checkOracleVersion = true,  isCDB = false,isMessageLogged = false,isMultitenantDb =false;
	private int msgLogCounter = 0;

	public OraCdbEnableTest_cf(String[] args) {
		super(args);
		// One value per row, matching the single entry added to each measure list.
		setMeasureCount(1);
		strDbHost = targetHost;
		strDbPort = portNo;
		strOraSid = getValueForParam("info");
		strUserName = getValueForParam("user");
		strPassword = getValueForParam("password");
		strDriver = "oracle.jdbc.driver.OracleDriver";
		strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;
		strQuery = "select name instance_name, cdb from v$database";
		setConfigInfoTestFlag(true);
		setSid(strOraSid);
	}
	
	public void computeMeasures(Hashtable params) { 		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;     
		ArrayList<Object> list = new ArrayList<Object>();
		if(checkOracleVersion){
			//Get the version, the CDB flag and the multitenant flag of the database.
			ArrayList<Object> version_check  = ConnectionManager.checkOracleVersion(entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,EgTest.debug);	
			// A null or short result leaves checkOracleVersion set, so the lookup runs again on
			// the next call and, meanwhile, the run is skipped as a pre-12 database.
			if(version_check!=null && version_check.size()> 2){
				checkOracleVersion = false;
				// Index 0 must be an Integer and indexes 1 and 2 strings compared
				// case-insensitively with "true"; other types throw a ClassCastException, which
				// this method does not catch.
				int dbVer = ((Integer) version_check.get(0)).intValue();
				if(((String)version_check.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				if(dbVer>=12){
					isOracle12c = true;
					// The multitenant flag is read only for version 12 and above, while isCDB is
					// set for any version.
					if(((String)version_check.get(2)).equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}					
			}
		}
		if(!isOracle12c){
			// A counter of 0 logs, resets and becomes 1; values 1 to 3 only increment; at 4 it
			// logs again and restarts, so one message is logged per four skipped calls (calls 1,
			// 5, 9 and so on).
			if(msgLogCounter> 3 || msgLogCounter == 0){
				logToErrorFile("INFO :", " OraCdbEnableTest_cf support from Oracle12C onwards ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}else if(isMultitenantDb && !isCDB){
			if(msgLogCounter> 3 || msgLogCounter == 0){
				logToErrorFile("INFO", "OraCdbEnableTest_cf doesnot run for PDB : ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		conn = ConnectionManager.getConnection(entity,strDbHost, strDbPort, strOraSid, strUserName,strPassword, EgTest.debug);
		try {
			if (conn == null) {
				logToErrorFile("Error  :", entity ,"Connection is null targetHost:"+ targetHost+" reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid);
			}else{
				try {
					stmt = conn.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :", "OraCdbEnableTest_cf Failed to Create Statement reportingName :"+reportingName+" Port :"+ portNo+" SID :" +strOraSid, e.toString());
					e.printStackTrace();
					closeConn(conn);
					return;
				}
				// Only column 2, the cdb value, becomes the measure.
				rs = stmt.executeQuery(strQuery);					
				ArrayList<String> measureList ;
				while(rs.next()){
					measureList = new ArrayList();	
					String strName = rs.getString(2);
					// Null, empty or "none" values are reported as "-".
					if((strName == null) || (strName.length() == 0) || (strName.equalsIgnoreCase("none"))) strName = "-";
					
					measureList.add(strName);
					addNewMeasure(measureList);
				}
				// The finally block closes these again; JDBC close on an already closed object
				// does nothing.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);	
			}					
		} catch (Exception e) {
			// Query or read failures are only printed, and the finally block still releases the
			// resources.
			e.printStackTrace();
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
	 * @param rs
	 */
	private void closeRs(ResultSet rs) {
		// Close failures are ignored, so cleanup of the statement and connection still goes on.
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
	 * @param conn
	 */
	private void closeConn(Connection conn) {

		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {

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
		OraCdbEnableTest_cf objTest = new OraCdbEnableTest_cf(testParams);
		Hashtable params = new Hashtable();
		objTest.computeMeasures(params);
	}
}
