/*
 * Counts the non-system Oracle tables that take more space than a configured number of gigabytes,
 * and reports that count as this test's single measure. Each such table is also appended to
 * ddMeasures as an owner, name and size row. The constructor reads the connection parameters and
 * the threshold, and loads the shared field separator once per process. On each call,
 * computeMeasures does the following in order: it runs the Data Guard and version probes until
 * version details are found, skips mounted non-primary instances and container databases,
 * connects, runs a dba_segments query and passes the row count to addNewMeasure. freeTest empties
 * ddMeasures.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTabSizeTest extends GenericTest {

    /**
     * Shared by all instances; an empty value means the separator has not been loaded yet, and the
     * constructor fills it once under lock.
     */
    private static String fieldSep = new String("");
    private static String lock = new String("sync");
    private String userName = "";
    private String userPasswd = "";
    private String oraSid = "";
    /**
     * Threshold in GB; stays 5 when the parameter is null, "none" or not a number.
     */
    private double table_size_GB = 5;
    private String tableSize = "";

    /**
     * Each computeMeasures run appends rows here; only freeTest replaces the list.
     */
    public ArrayList ddMeasures = new ArrayList();
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until the version lookup returns at least three entries, so both the Data Guard
     * probe and the version lookup repeat on later calls until then.
     */
    private boolean isInitCheckNeeded = true;

    public OraTabSizeTest(String[] args) {
        super(args);

        setMeasureCount(1);

        this.userName = getValueForParam("user");
        this.userPasswd = getValueForParam("password");
        this.oraSid = getValueForParam("info");
        this.tableSize = getValueForParam("table_size_GB");
        // For example, "2.5" gives 2.5, while "abc" prints the stack trace and falls back to 5.
        if (tableSize != null && !tableSize.equalsIgnoreCase("none")) {
            try {
                table_size_GB = Double.parseDouble(tableSize);
            } catch (NumberFormatException e) {
                table_size_GB = 5;
                e.printStackTrace();
            }
        }
        // Null, "NULL" and "none" in any case all become an empty string, so later string
        // concatenation and connection calls never see null.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        setSid(oraSid);
        isNewDynamicInfoTest = true;
        // Checked again inside the lock so that two constructors running at once do not both load
        // the separator.
        if (fieldSep.length() == 0) {
            synchronized (lock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }
    }

    public void computeMeasures(java.util.Hashtable egTesterInfo) {
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(
                    entity, targetHost, portNo, oraSid, userName,
                    userPasswd, EgTest.debug, reportingName);

            ArrayList versionDetails = new ArrayList();
            // The lookup key is reportingName + ":" + oraSid. Entry 0 is the major version as an
            // Integer, entry 1 is the container-database flag and entry 2 is the multitenant flag,
            // both as "true"/"false" strings.
            versionDetails = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            if (versionDetails != null && versionDetails.size() > 2) {

                int nOracleMajorVersionNumber = (Integer) versionDetails.get(0);
                String isCDBdb = (String) versionDetails.get(1);

                if (isCDBdb.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is only read for major version 12 or higher; below that,
                // isMultitenantDb stays false.
                if (nOracleMajorVersionNumber >= 12) {
                    isOracle12c = true;
                    String isMultiTenantDB = (String) versionDetails.get(2);
                    if (isMultiTenantDB.equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
        }

        if (isDataguardEnabled) {
            Hashtable hashData;
            hashData = ConnectionManager.getDataGuardStatus(
                    entity, targetHost, portNo, oraSid, userName,
                    userPasswd, EgTest.debug, reportingName);
            // An empty or missing Data Guard result ends the call with no measure reported.
            if (hashData == null || hashData.size() == 0) {
                return;
            }
            ArrayList dataGuardStatusList = (ArrayList) hashData.get(reportingName + ":" + oraSid);
            if (dataGuardStatusList != null && dataGuardStatusList.size() > 0) {
                // In the status list, entry 2 holds the database role and entry 3 holds the
                // instance status.
                String oracleRole = (String) dataGuardStatusList.get(2);
                String instanceStatus = (String) dataGuardStatusList.get(3);
                if (!oracleRole.equalsIgnoreCase("PRIMARY") && instanceStatus.equalsIgnoreCase("MOUNTED")) {
                    return; // the instance is a mounted data guard instance that is not the primary
                }
            }
        }

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        String qry = "";
        try {
            String owner = "";
            String table_name = "";
            String size_in_GB = "";
            if (isMultitenantDb) {
                if (isCDB) {    // Skip all the below process for the CDB Oracle12c.
                    // Throttles the info message. On call 1 the counter is 0, so the message is
                    // logged and the counter goes to 1. Calls 2 to 4 find 1 to 3 and stay quiet.
                    // Call 5 finds 4, which is above 3, so it logs again. The message therefore
                    // appears on every fourth skipped call.
                    if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                        logToErrorFile("INFO", "OraTabSizeTest doesnot run for CDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                } else {   // Handle The PDB . Connect to DB service Name to get statistics of PDB
                    conn = ConnectionManager.getOraServiceConn(entity, targetHost,
                            portNo, oraSid, userName, userPasswd, EgTest.debug);
                }
            } else {
                conn = ConnectionManager.getConnection(entity, targetHost,
                        portNo, oraSid, userName, userPasswd, EgTest.debug);
            }

            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            // If statement creation fails, the connection is closed here and the method returns;
            // the finally block then calls closeConn on it again, which tolerates that.
            try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraTabSizeTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                e.printStackTrace();
                closeConn(conn);
                return;
            }
            System.out.println("[OraTabSizeTest]===> table_size_GB\t " + table_size_GB);

            // The threshold is inserted into the SQL as a numeric literal. It filters individual
            // TABLE segment rows, each converted with bytes/1024/1024/1024 and rounded to two
            // decimals, before they are grouped by owner and table. Objects owned by SYSTEM, SYS
            // and SYSMAN are excluded, and the largest tables come first. With a threshold of 5,
            // for example, a 7.3 GB segment is kept and a 4.9 GB segment is not.
            qry = "SELECT owner,table_name,sum(size_in_GB) size_in_GB FROM (SELECT segment_name table_name, owner,round(bytes/1024/1024/1024,2) size_in_GB FROM dba_segments  WHERE segment_type = 'TABLE') where size_in_GB > (" + table_size_GB + ") and owner not in('SYSTEM','SYS','SYSMAN') GROUP BY table_name,"
                    + " owner ORDER BY size_in_GB desc";

            System.out.println("qry=========>" + qry);
            rs = stmt.executeQuery(qry);
            // Kept as a double because the count is reported as a Double measure.
            double count = 0;

            while (rs.next()) {
                String row = "";
                owner = rs.getString("OWNER");
                // Null, empty or "none" values in any column become "-", so every row always has
                // three non-empty fields.
                if (owner == null || owner.length() == 0 || owner.equalsIgnoreCase("none")) {
                    owner = "-";
                }
                table_name = rs.getString("TABLE_NAME");
                if (table_name == null || table_name.length() == 0 || table_name.equalsIgnoreCase("none")) {
                    table_name = "-";
                }

                size_in_GB = rs.getString("SIZE_IN_GB");
                if (size_in_GB == null || size_in_GB.length() == 0 || size_in_GB.equalsIgnoreCase("none")) {
                    size_in_GB = "-";
                }
                // For example, owner APP, table ORDERS and size 12.5 give "APP" + fieldSep +
                // "ORDERS" + fieldSep + "12.5".
                row = owner + fieldSep + table_name + fieldSep + size_in_GB;
                ddMeasures.add(row);
                count++;
            }
            rs.close();
            stmt.close();
            conn.close();
            System.out.println("[OraTabSizeTest]==> count  \t" + count);
            System.out.println("[OraTabSizeTest]==> ddMeasures  \t" + ddMeasures);
            ArrayList measures = new ArrayList();
            measures.add(new Double(count));
            // The count is reported even when no rows match, in which case it is 0.0.
            addNewMeasure(measures);

        } catch (SQLException sqe) {
            // On any exception no measure is added for this call; the failure is only logged.
            logToErrorFile("Error  :", entity + " ComputeMeasures() Could not connect to the database: targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, sqe.toString());
        } catch (Exception e) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
        } finally {
            // Runs on every exit path after the try begins. The close helpers accept null and
            // swallow their own exceptions, so resources already closed above are handled.
            try {
                closers(rs);
                closeStmt(stmt);
                closeConn(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Closes the result set if it is not null and ignores any exception from closing.
     */
    void closers(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception er) {
            rs = null;
        }
    }

    void closeStmt(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
            stmt = null;
        } catch (Exception er) {
            stmt = null;
        }
    }

    void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception er) {
            conn = null;
        }
    }

    /**
     * Starts a fresh row list.
     */
    public void freeTest() {
        ddMeasures = new ArrayList();
    }

    /**
     * Builds the test from command-line parameters and runs one measurement with an empty
     * tester-info table.
     */
    public static void main(String[] args) {

        OraTabSizeTest oraTabSizeTestObj = new OraTabSizeTest(args);
        oraTabSizeTestObj.computeMeasures(new Hashtable());
    }
}
