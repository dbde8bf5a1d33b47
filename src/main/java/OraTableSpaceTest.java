/*
 * Reports, for each Oracle tablespace, the percentage of space used and the physical read and
 * write rates. The constructor parses the -host, -port, -sid/-info, -user and -password arguments
 * and builds the query. executeTest opens its own thin JDBC connection through DriverManager and
 * stores results under a key made of site, SID and tablespace name. Rates are derived by
 * subtracting the cumulative counters saved on the previous call, held in three parallel lists,
 * and dividing by timeSinceLastTest. -1.0 marks a rate that cannot be computed yet.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class OraTableSpaceTest extends EgTest {
    private String oraSid;
    private String userName;
    private String userPasswd;

    /**
     * Parallel lists: position i in tableSpaceNames matches position i in prevPhysReads and
     * prevPhysWrites. Entries are only appended or overwritten, never removed.
     */
    private ArrayList tableSpaceNames = new ArrayList();
    private ArrayList prevPhysReads = new ArrayList();
    private ArrayList prevPhysWrites = new ArrayList();

    private String queryStmt;

    /**
     * Output field positions 0 to 2, matching numOutputFields = 3.
     */
    private int pctUsedIndex = 0;
    private int physReadRateIndex = 1;
    private int physWriteRateIndex = 2;

    private String index;

    public static void main(String args[]) {
        OraTableSpaceTest myInstance = new OraTableSpaceTest(args);
        myInstance.executeTest();
    }

    public OraTableSpaceTest(String args[]) {
        super(args);
        numOutputFields = 3;
        // The host must come first, as args[0] "-host" followed by args[1]; otherwise the process
        // exits with -1.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: OraTableSpaceTest" +
                    " -host <hostName> -port <portNo> " +
                    "-sid <sidName> -user <userName> " +
                    "-password <passwd>");
            System.exit(-1);
        }

        // just fill in default values; change below after user input
        targetHost = new String(args[1]);
        // Defaults to port 1521 unless -port is given.
        portNo = new String("1521");

        if (args.length > 2) {
            // The remaining options may appear in any order. Each flag consumes the next argument
            // through ++i, and unrecognised tokens are passed over.
            for (int i = 2; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-port")) {
                    if (++i >= args.length) {
                        System.err.println("Usage: OraTableSpaceTest" +
                                " -host <hostName> -port <portNo> " +
                                "-sid <sidName> -user <userName> " +
                                "-password <passwd>");
                        return;
                    }

                    portNo = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-sid") ||
                        args[i].equalsIgnoreCase("-info")) {
                    if (++i >= args.length) {
                        System.err.println("Usage: OraTableSpaceTest" +
                                " -host <hostName> -port <portNo> " +
                                "-sid <sidName> -user <userName> " +
                                "-password <passwd>");
                        return;
                    }

                    oraSid = new String(args[i]);
                    // Also stored in the inherited sid field.
                    sid = oraSid;
                } else if (args[i].equalsIgnoreCase("-user")) {
                    if (++i >= args.length) {
                        System.err.println("Usage: OraTableSpaceTest" +
                                " -host <hostName> -port <portNo> " +
                                "-sid <sidName> -user <userName> " +
                                "-password <passwd>");
                        return;
                    }

                    userName = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-password")) {
                    if (++i >= args.length) {
                        System.err.println("Usage: OraTableSpaceTest" +
                                " -host <hostName> -port <portNo> " +
                                "-sid <sidName> -user <userName> " +
                                "-password <passwd>");
                        return;
                    }

                    userPasswd = new String(args[i]);
                }
            }
        }
        // Subquery X sums PHYRDS and PHYWRTS per tablespace across its data files. Subquery Y
        // compares the blocks allocated in DBA_DATA_FILES with the free blocks in DBA_FREE_SPACE,
        // using an outer join, so a tablespace with no free-space rows gets 0 free and 100 used
        // through NVL. For example, 1000 allocated blocks with 250 free give PCT_FREE 25 and
        // PCT_USED 75.
        queryStmt = "SELECT X.NAME,Y.PCT_FREE, Y.PCT_USED," +
                " X.PHYSICAL_READS," +
                " X.PHYSICAL_WRITES FROM ( SELECT TS.TS#, TS.NAME," +
                " SUM(FS.PHYRDS) AS PHYSICAL_READS, SUM(FS.PHYWRTS)" +
                " AS PHYSICAL_WRITES FROM V$FILESTAT FS, V$DATAFILE DF," +
                " V$TABLESPACE TS, DBA_DATA_FILES DDF WHERE FS.FILE#=DF.FILE#" +
                " AND DDF.FILE_ID=DF.FILE# AND DDF.TABLESPACE_NAME=TS.NAME GROUP BY" +
                " TS.TS#, TS.NAME ) X, ( SELECT TABLESPACE_NAME, NVL(100*SUM_FREE_BLOCKS/SUM_ALLOC_BLOCKS,0) AS PCT_FREE," +
                " NVL(100 - 100*SUM_FREE_BLOCKS/SUM_ALLOC_BLOCKS,100) AS PCT_USED FROM (SELECT" +
                " TABLESPACE_NAME, SUM(BLOCKS) AS SUM_ALLOC_BLOCKS FROM" +
                " DBA_DATA_FILES GROUP BY TABLESPACE_NAME), (SELECT TABLESPACE_NAME AS FS_TS_NAME," +
                " MAX(BLOCKS) AS MAX_BLOCKS, COUNT(BLOCKS) AS COUNT_BLOCKS," +
                " SUM(BLOCKS) AS SUM_FREE_BLOCKS FROM DBA_FREE_SPACE " +
                " GROUP BY TABLESPACE_NAME) WHERE TABLESPACE_NAME =" +
                " FS_TS_NAME (+)) Y WHERE X.NAME = Y.TABLESPACE_NAME ";
    }

    public boolean executeTest() {
        // Called before any values are added to the result sets.
        initTest();

        Connection dbConn = null;
        Statement dbStmt = null;

        try {
            // Load database driver if not already loaded
            Class.forName("oracle.jdbc.driver.OracleDriver");

            // Establish network connection to database
            dbConn = DriverManager.getConnection(new String("jdbc:oracle" +
                    ":thin:@" + targetHost + ":" + portNo + ":" + oraSid),
                    userName, userPasswd);

            // query to get various info about oracle table spaces.
            dbStmt = dbConn.createStatement();
            ResultSet rs = dbStmt.executeQuery(queryStmt);

            // process results
            while (rs.next()) {
                String tableSpName = rs.getString(1);
                // Result key in the form site + siteAndInfoSeparator + SID + infoFieldSeparator +
                // tablespace name.
                index = new String(siteName +
                        EgTest.siteAndInfoSeparator +
                        oraSid +
                        EgConfigInfo.infoFieldSeparator +
                        tableSpName);

                float pctFree = rs.getFloat(2);
                float pctUsed = rs.getFloat(3);
                double physReads = rs.getDouble(4);
                double physWrites = rs.getDouble(5);

                addValueToResultSet(index, pctUsedIndex, pctUsed);

                int tableSpaceIndex = -1;
                // indexOf gives the tablespace's position in the parallel lists, or -1 when it is
                // new.
                if ((tableSpaceIndex = tableSpaceNames.indexOf(tableSpName)) == -1) {
                    // this table space was not seen before
                    tableSpaceNames.add(tableSpName);
                    // A new tablespace only saves its baseline counters, because a rate needs two
                    // readings.
                    prevPhysReads.add(new Double(physReads));
                    prevPhysWrites.add(new Double(physWrites));

                    // fill -1.0 for read rate and write rate
                    addValueToResultSet(index, physReadRateIndex, -1.0);
                    addValueToResultSet(index, physWriteRateIndex, -1.0);
                } else {
                    // this is NOT the first time we've seen this table
                    // space name
                    if (timeSinceLastTest < 0.0) { // first run
                        // A negative timeSinceLastTest is treated as a first run: the baselines
                        // are refreshed and both rates are reported as -1.0.
                        prevPhysReads.set(tableSpaceIndex, new Double(physReads));
                        prevPhysWrites.set(tableSpaceIndex, new Double(physWrites));

                        // fill -1.0 for read rate and write rate
                        addValueToResultSet(index, physReadRateIndex, -1.0);
                        addValueToResultSet(index, physWriteRateIndex, -1.0);
                    } else { // not first run
                        double prevReads = ((Double) prevPhysReads.get(tableSpaceIndex)).doubleValue();
                        double prevWrites = ((Double) prevPhysWrites.get(tableSpaceIndex)).doubleValue();

                        // For example, 1000 reads before and 1600 now, with timeSinceLastTest 60,
                        // give 10 per unit of timeSinceLastTest. A counter lower than its baseline
                        // gives a negative rate, which is replaced with -1.0.
                        double physReadRate = (physReads - prevReads) /
                                timeSinceLastTest;
                        if (physReadRate < 0.0)
                            physReadRate = -1.0;

                        double physWriteRate = (physWrites - prevWrites) /
                                timeSinceLastTest;
                        if (physWriteRate < 0.0)
                            physWriteRate = -1.0;

                        addValueToResultSet(index, physReadRateIndex,
                                physReadRate);
                        addValueToResultSet(index, physWriteRateIndex,
                                physWriteRate);

                        // Saves the current counters as the baseline for the next call.
                        prevPhysReads.set(tableSpaceIndex, new Double(physReads));
                        prevPhysWrites.set(tableSpaceIndex,
                                new Double(physWrites));
                    }
                }
            }

            // Release database resources
            rs.close();
            dbStmt.close();
            dbConn.close();

            // The success path passes true to updateAllResultSets, while the failure path uses the
            // no-argument form.
            updateAllResultSets(true);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from closing is ignored, including the case where dbConn was never
            // assigned.
            try {
                dbConn.close();
            } catch (Exception e2) {
            }

            updateAllResultSets();
            // Sets an error message for the target host and reports failure by returning false.
            errorMsg = new String("Exception while executing " +
                    "OraTableSpaceTest" +
                    " for target: " + targetHost);
            return false;
        }
    }
}
