/*
 * Samples Oracle cursor usage on each call to computeMeasures and reports two values: the count of
 * open cursors and a usage percentage based on the open_cursors limit and the number of user
 * sessions. The constructor normalises the connection parameters. The first calls look up the Data
 * Guard flag and version details through ConnectionManager and keep them in fields until the
 * version lookup succeeds. Each run then skips mounted standbys and container databases, connects,
 * runs three queries on one Statement and passes the value list to addNewMeasure. Failures are
 * logged and the JDBC resources are closed in finally.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraCursorTest extends GenericTest {

    private String oraSid;

    private String userName;

    private String userPasswd;

    /**
     * Returns the current opened-cursor statistic from v$sysstat and the open_cursors limit as a
     * number; only the limit survives, because onValue is later replaced by the result of
     * queryStmt3.
     */
    private static String queryStmt = " SELECT a.value,to_number(b.value)  FROM v$sysstat a, v$parameter b  WHERE a.name='opened cursors current' and b.name='open_cursors'";

    /**
     * Counts rows of v$open_cursor; this count becomes the first measure.
     */
    private static String queryStmt3 = "SELECT count(*) from v$open_cursor";

    /**
     * Column 3 is active plus inactive sessions that have a username, used as a divisor in the
     * usage percentage.
     */
    private static String queryStmt2 = "SELECT x.user_active \"USER ACTIVE\", y.user_inactive \"USER INACTIVE\", x.user_active + y.user_inactive \"TOTAL SESSION\" FROM ( SELECT COUNT(*) AS USER_ACTIVE from v$session where status='ACTIVE' AND USERNAME IS NOT NULL) X, (SELECT COUNT (*) AS USER_INACTIVE from v$session where status='INACTIVE' AND USERNAME IS NOT NULL) Y";

    /**
     * Value reported when a reading is unavailable: -1 normally, -5 when the test runs passive.
     */
    long defValue = -1;

    private boolean isOracle12c = false;

    private boolean isCDB = false;

    /**
     * Throttles the message logged when a CDB is skipped; see computeMeasures.
     */
    private int msgLogCounter = 0;

    private boolean isMultitenantDb = false;

    private boolean isDataguardEnabled = false;

    /**
     * Stays true until the version lookup returns enough details, so the Data Guard and version
     * checks repeat on every call until then.
     */
    private boolean isInitCheckNeeded = true;

    /**
     * Main Method
     */

    public static void main(String args[]) {
        (new OraCursorTest(args)).computeMeasures(new Hashtable());
    }

    public OraCursorTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        // "username" takes precedence; "user" is read only when "username" is absent.
        userName = getValueForParam("username");
        if (userName == null) {
            userName = getValueForParam("user");
        }
        userPasswd = getValueForParam("password");
        oraSid = getValueForParam("info");

        // A missing value or the literal NULL or none, in any case, becomes an empty string, so
        // later calls never receive a null user, password or SID.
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
        if (isPassive)
            defValue = -5;

    }

    /**
     * Compute the Measure values
     */
    public void computeMeasures(Hashtable params) {

        if (isInitCheckNeeded) {
            // Recomputed on every run while isInitCheckNeeded is still true.
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);
            /**** Check the Oracle version for multitenant support *****/
            ArrayList oraDbVersionDetails = new ArrayList();
            oraDbVersionDetails = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            // Index 0 is read as an Integer major version, index 1 as the CDB flag and index 2 as
            // the multitenant flag; fewer than three entries leave the flags unchanged and the
            // check pending for the next call.
            if (oraDbVersionDetails != null && oraDbVersionDetails.size() > 2) {
                int oraVersion = ((Integer) oraDbVersionDetails.get(0));
                if (((String) oraDbVersionDetails.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is honoured only for version 12 or later.
                if (oraVersion >= 12) {
                    isOracle12c = true;
                    if (((String) oraDbVersionDetails.get(2)).equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            }
            else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
        }

        if (isDataguardEnabled) {

            // Skip a standby database that is only mounted
            Hashtable htDataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);
            // With no Data Guard status at all, the run ends without measures.
            if (htDataGuardStatus == null || htDataGuardStatus.size() == 0) {
                return;
            }
            ArrayList dataGuardStatusDetails = new ArrayList();
            dataGuardStatusDetails = (ArrayList) htDataGuardStatus.get(reportingName + ":" + oraSid);
            if (dataGuardStatusDetails != null && dataGuardStatusDetails.size() > 0) {
                // Index 2 holds the role and index 3 the open mode; only a non-primary in MOUNTED
                // mode returns early, and every other combination goes on.
                String role = (String) dataGuardStatusDetails.get(2);
                String instOpenMode = (String) dataGuardStatusDetails.get(3);
                if ((!role.equalsIgnoreCase("PRIMARY")) && (instOpenMode.equalsIgnoreCase("MOUNTED"))) {
                    return;
                }
            }
        }

        Connection conn = null;

        Statement stmt = null;

        ResultSet rs = null;

        ArrayList values = new ArrayList();

        try {

            if (isMultitenantDb) {
                if (isCDB) {
                    // Logs on the first skipped call and then once every four calls. A counter of
                    // 0 logs and becomes 1, and counters 1, 2 and 3 stay silent. A counter of 4
                    // logs, resets to 0 and is incremented to 1.
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO", "[OraCursorTest] doesnot run for CDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
                else {
                    // A non-CDB in a multitenant setup is reached through a service connection;
                    // non-multitenant databases use the plain connection.
                    conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
                }
            }
            else {
                conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
            }

            if (conn == null) {

                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

                return;

            }

            // If no statement can be created, the connection is closed here and the run ends; the
            // finally block still runs.
            try {

                stmt = conn.createStatement();

            }

            catch (Exception e) {

                logToErrorFile("Error :", "OraCumLogonTest Failed to Create Statement reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());

                e.printStackTrace();

                try

                {

                    if (conn != null) {

                        conn.close();

                    }

                }

                // Ignore Error

                catch (Exception cexp) {
                }

                return;

            }

            rs = stmt.executeQuery(queryStmt);

            // Starting at defValue keeps the negative sentinel when the query returns no rows;
            // with several rows, the last one wins.
            double onValue = defValue;

            double onMaxValue = defValue;

            while (rs.next()) {

                onValue = rs.getDouble(1);

                onMaxValue = rs.getDouble(2);

            }

            rs.close();

            rs = stmt.executeQuery(queryStmt2);

            double noActSess = 0.0;

            while (rs.next()) {

                noActSess = rs.getDouble(3);

            }

            rs.close();

            // Overwrites onValue with the v$open_cursor count, so the first measure comes from
            // this query rather than from v$sysstat.
            rs = stmt.executeQuery(queryStmt3);

            while (rs.next()) {

                onValue = rs.getDouble(1);

            }

            rs.close();

            stmt.close();

            conn.close();

            // Measure 1 is the cursor count, or defValue when it is negative.
            if (onValue < 0.0) {

                values.add(new Double(defValue));

            }

            else {

                values.add(new Double(onValue));

            }

            // Measure 2 is defValue when either input is negative and 0 when the limit is 0.
            // Otherwise it is onValue*100/(limit*sessions); for example, 300 cursors, a limit of
            // 300 and 10 sessions give 30000/3000 = 10.
            if (onMaxValue < 0.0 || onValue < 0.0) {

                values.add(new Double(defValue));

            }

            else if (onMaxValue == 0.0) {

                values.add(new Double(0.0));

            }
            else {

                double cumUsed = 0.0;

                // With no user sessions the percentage stays 0 instead of dividing by zero.
                if (noActSess > 0) {

                    cumUsed = (onValue * 100.0) / (onMaxValue * noActSess);

                }

                values.add(new Double(cumUsed));

            }

            // Reached only when all three queries succeed; an exception leaves this run without a
            // measure.
            addNewMeasure(values);

        }

        catch (Exception e) {

            logToErrorFile("Error :", "OraCumLogonTest computeMeasure() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());

            e.printStackTrace();

            if (rs != null) {

                try {

                    rs.close();

                }

                // Ignore Error

                catch (Exception e1) {
                }

            }

            if (stmt != null) {

                try {

                    stmt.close();

                }

                // Ignore Error

                catch (Exception e1) {
                }

            }

            try

            {

                if (conn != null) {

                    conn.close();

                }

            }

            // Ignore Error

            catch (Exception e1) {
            }

            errorMsg = new String("Exception while executing  OraCursorTest for target: " + targetHost);

        }

        finally {
            // Runs on every exit from the try, including the early returns, so objects closed
            // above are closed again with any error ignored.
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e1) {
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                }
                catch (Exception e1) {
                }
            }

            try {
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e1) {
            }

        }

    }

}
