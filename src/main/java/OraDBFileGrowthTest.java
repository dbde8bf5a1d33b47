/*
 * Reports, for each Oracle data file, its maximum size, its allocated size and the gap between
 * them, plus the allocated size and the gap as percentages of the maximum. The constructor reads
 * and normalises the connection parameters. computeMeasures runs once per measurement cycle. It
 * first detects Data Guard, container and version state, caching the result after one successful
 * lookup. It then skips a mounted standby instance, opens the right kind of connection and queries
 * DBA_DATA_FILES. Each result row becomes one measure keyed by file name, with five values in a
 * fixed order.
 */
import com.eg.*;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

//-------------------------------------------------
// OraDBFileGrowthTest
public class OraDBFileGrowthTest extends GenericTest {
    public String user;
    public String passwd;
    public String oraSid;
    public String viewName;

    /**
     * Must equal the number of values added for each file row in computeMeasures: three sizes and
     * two percentages.
     */
    private final static int i_measureCount = 5;
    /**
     * This is 2^30. The query's size columns hold byte totals from MAXBYTES and BYTES despite
     * their MB aliases, so dividing by this gives gigabytes; for example, 5368709120 bytes gives
     * 5.0.
     */
    private static double gbConvertor = 1073741824d;

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until a version lookup returns at least three entries, so after a failed lookup
     * the next call repeats both the Data Guard check and the version check.
     */
    private boolean isInitCheckNeeded = true;

    //-------------------------------------------------
    // OraDBFileGrowthTest
    public OraDBFileGrowthTest(String args[]) {
        super(args);

        setMeasureCount(i_measureCount);

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        // The "info" parameter takes precedence, and "sid" is read only when "info" is absent;
        // whichever value results is then normalised below like the others.
        oraSid = getValueForParam("info");
        viewName = getValueForParam("alternate_view");

        if (oraSid == null) {
            oraSid = getValueForParam("sid");
        }
        isNewDynamicInfoTest = true;

        // A missing value and the literal "NULL" or "none" in any case all become an empty string,
        // so later code never sees null credentials or a null SID.
        if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {

            user = "";

        }

        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {

            passwd = "";

        }

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {

            oraSid = "";

        }

        setSid(oraSid);
    }

    //-------------------------------------------------
    // computeMeasures
    public void computeMeasures(Hashtable params) {
        /************** Dataguard and CDB checks ***************************/

        if (isInitCheckNeeded) {
            /**For checking dataguard availability*/
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, user, passwd, EgTest.debug, reportingName);

            /**For checking Oracle multi tenant option from DB version*/
            ArrayList oraDbVersionDetails = new ArrayList();
            // Details are looked up by the key reportingName:oraSid. Index 0 is the major version
            // as an Integer, and indexes 1 and 2 are the CDB and multitenant flags as
            // "true"/"false" strings.
            oraDbVersionDetails = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            if (oraDbVersionDetails != null && oraDbVersionDetails.size() > 2) {
                int oraVersion = ((Integer) oraDbVersionDetails.get(0));
                if (((String) oraDbVersionDetails.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is honoured only on version 12 or later, so an older
                // version leaves isMultitenantDb false even when index 2 says "true".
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
            Hashtable htDataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, EgTest.debug, reportingName);
            // When there is no status at all, nothing is measured this cycle. A missing entry for
            // this particular instance, by contrast, falls through and is measured normally.
            if (htDataGuardStatus == null || htDataGuardStatus.size() == 0) {
                return;
            }
            ArrayList dataGuardStatusDetails = new ArrayList();
            dataGuardStatusDetails = (ArrayList) htDataGuardStatus.get(reportingName + ":" + oraSid);
            if (dataGuardStatusDetails != null && dataGuardStatusDetails.size() > 0) {
                String role = (String) dataGuardStatusDetails.get(2);
                String instOpenMode = (String) dataGuardStatusDetails.get(3);
                // A non-primary instance whose open mode is MOUNTED is skipped before any
                // connection is made. A standby in any other open mode is still measured.
                if ((!role.equalsIgnoreCase("PRIMARY")) && (instOpenMode.equalsIgnoreCase("MOUNTED"))) {
                    return;
                }
            }
        }

        ArrayList oraDbFileGrowthDetails = new ArrayList();
        Connection conn = null;

        java.sql.Statement stmt = null;

        ResultSet rs = null;

        String oraQuery = "";
        /*** Variable Declaration section **/
        double fileMaxSizeInMb = 0;
        double fileUsedSizeInMb = 0;
        double fileFreeSizeInMb = 0;
        String fileName = "";

        // The inner query sums MAXBYTES and BYTES per file, and FREE is their difference. NVL
        // turns null sums into 0, and rows come back with the largest allocated size first.
        oraQuery = "SELECT FILE_NAME," + "NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\"," + "NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", " + "NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" " + "FROM (SELECT FILE_NAME FILE_NAME," + "FILE_SIZE FILE_SIZE_MB," + "USED_SIZE USED_SIZE_MB," + "(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";

        if (viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none")) {

            oraQuery = "SELECT FILE_NAME," + "NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\"," + "NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", " + "NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" " + "FROM (SELECT FILE_NAME FILE_NAME," + "FILE_SIZE FILE_SIZE_MB," + "USED_SIZE USED_SIZE_MB," + "(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";

        }

        try {
            /** A multitenant database that is not the CDB is reached through a service connection */

            if (isMultitenantDb && !isCDB) {

                conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, user, passwd, EgTest.debug);

            }
            else {
                conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, user, passwd, EgTest.debug);
            }

            // This early return still runs the finally block, which finds only a null connection
            // and closes nothing.
            if (conn == null) {

                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

                return;

            }

            try {
                stmt = conn.createStatement();
            }

            catch (Exception e) {

                logToErrorFile("Error :", "OraDBFileGrowthTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());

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

            rs = stmt.executeQuery(oraQuery);
            System.out.println("[OraDBFileGrowthTest]query--------->" + oraQuery);
            while (rs.next()) {
                ArrayList disk1List = new ArrayList();

                fileName = rs.getString("FILE_NAME");

                double fileSizeInMb = rs.getDouble("FILE_SIZE(MB)");

                double fileSizeInGb = fileSizeInMb / gbConvertor;

                // Values are appended in measure order: maximum, used and free sizes, then used
                // percent and free percent. The order of the add calls fixes each value's position
                // in the measure.
                disk1List.add(new Double(fileSizeInGb));

                double usedSizeInMb = rs.getDouble("USED_SIZE(MB)");

                double usedSizeInGb = usedSizeInMb / gbConvertor;

                disk1List.add(new Double(usedSizeInGb));

                double freeSizeInMb = rs.getDouble("FREE_SIZE(MB)");

                double freeSizeInGb = freeSizeInMb / gbConvertor;

                disk1List.add(new Double(freeSizeInGb));

                // For example, a 10 GB maximum with 7.5 GB used gives 75.00, because the ratio is
                // rounded half-even to two decimals through BigDecimal. A zero maximum would mean
                // dividing by zero, so -5 is stored instead.
                if (fileSizeInGb != 0) {

                    BigDecimal disk1Usage = new BigDecimal((usedSizeInGb / fileSizeInGb) * 100).setScale(2, BigDecimal.ROUND_HALF_EVEN);

                    disk1List.add(new Double(disk1Usage.doubleValue()));

                }
                else {

                    disk1List.add(new Double(-5));
                }

                // The same rule applies to free space: with the numbers above, 2.5 GB free gives
                // 25.00, and a zero maximum again yields -5.
                if (fileSizeInGb != 0) {

                    BigDecimal free1Usage = new BigDecimal((freeSizeInGb / fileSizeInGb) * 100).setScale(2, BigDecimal.ROUND_HALF_EVEN);

                    disk1List.add(new Double(free1Usage.doubleValue()));

                }
                else {

                    disk1List.add(new Double(-5));
                }

                // Adds one measure per row, keyed by the path taken from FILE_NAME.
                addNewMeasure(fileName, disk1List);

            }

            rs.close();

            stmt.close();

        }

        catch (Exception e) {
            // Any SQL or driver failure ends the row loop, but rows processed before the failure
            // have already been passed to addNewMeasure.
            logToErrorFile("Error :", "OraDBFileGrowthTest computeMeasures() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());

            System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures():" + e.toString());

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

        }

        finally {

            // Runs on every path once the try is entered, including the early returns. Each result
            // set and statement close is guarded on its own, so a failure there cannot prevent the
            // connection from being closed.
            try {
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
                if (conn != null) {
                    conn.close();
                }

            }
            catch (Exception e) {
                System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures() in finllay block:" + e.toString());
            }
        }

    }

    //-------------------------------------------------
}
