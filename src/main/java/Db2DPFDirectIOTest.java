/*
 * Samples DB2 snapshot counters for each database partition and turns them into three rates:
 * direct reads, direct writes and combined buffer pool physical I/O. computeMeasures calls
 * getIoStats, which connects, picks a snapshot table function by server version and diffs each row
 * against the raw counters that prevValues kept from the previous call. The version comes from
 * getVersion, which is re-queried on each call until validCheckDone is set. A key's first sample
 * has no previous counters, so its rates are reported as -5.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Db2DPFDirectIOTest extends GenericTest
{
    /**
     * Measure order in every list is direct read rate, direct write rate, then buffer pool I/O
     * rate.
     */
    private static final int MEASURES_COUNT = 3;

    private String user, password, dbName;

    private Hashtable prevValues = null;

    /**
     * Rebuilt on each successful query with every key seen in the latest result set.
     */
    private ArrayList activeDatabases;

    /**
     * Stays at 0.0 until getVersion runs; getVersion itself falls back to 9.1.
     */
    private double Db2Version = 0.0;

    /**
     * Set by getVersion once the version query returns a row, even an empty one; an exception
     * leaves it false, so the next call asks again.
     */
    private boolean validCheckDone = false;

    /**
     * Kept between calls: if none of the version ranges match, the previous call's query is
     * reused.
     */
    String query = "";

    public Db2DPFDirectIOTest(String[] args)
    {
        super(args);
        isDynamicInfoTest = true;
        setMeasureCount(MEASURES_COUNT);

        user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");
        // Only "true" or "yes", in any case, turns debug on; a missing value turns it off, and any
        // other value leaves the inherited setting unchanged.
        String debugVal = getValueForParam("debug");
        if (debugVal == null) {
            debug = false;
        }
        if(debugVal != null && (debugVal.equalsIgnoreCase("true") || debugVal.equalsIgnoreCase("yes"))) {
            debug = true;
        }
        prevValues = new Hashtable();
    }

    public static void main(String[] args)
    {
        Db2DPFDirectIOTest dit = new Db2DPFDirectIOTest(args);
        // computeMeasures does not read its parameter, so an empty table is enough.
        dit.computeMeasures(new Hashtable()); //sending dummy hashtable
    }

    public void computeMeasures(Hashtable params)
    {
        Hashtable ioStats = getIoStats();
        if (debug) {
            System.out.println("[Db2DPFDirectIOTest]measureDt=====>" + ioStats + "");
        }
        // A null result means no connection could be made; an empty one means no rows or a failure
        // before the first row, and in both cases nothing is reported.
        if (ioStats == null || ioStats.size() == 0) {
            return;
        }
        Enumeration enumStrDbName = ioStats.keys();
        while (enumStrDbName.hasMoreElements()) {
            String strDbName = (String) enumStrDbName.nextElement();
            if (debug) {
                System.out.println("[Db2DPFDirectIoTest]strDbName======>" + strDbName + "");
                System.out.println("[Db2DPFDirectTest]activeDatabases======>" + activeDatabases + "");
            }
            ArrayList measures = (ArrayList) ioStats.get(strDbName);
            // Keys present in activeDatabases report their computed rates; any other key falls
            // back to three -5 values.
            if (activeDatabases.contains(strDbName)) {
                addNewMeasure(strDbName, measures);
            } else {
                addNewMeasure(strDbName, getNotAvailableMeasures());
            }
        }
    }

    public Hashtable getIoStats()
    {
        double newDirectReads, newDirectWrites;
        double oldDirectReads, oldDirectWrites;
        double oldDataPReads, newDataPReads;
        double oldDataWrites, newDataWrites;
        double oldIndPReads, newIndPReads;
        double oldIndWrites, newIndWrites;

        // -5 marks a rate as not available, the same marker getNotAvailableMeasures uses.
        double directReadRate = -5, directWriteRate = -5;
        double bufferPoolIoRate = -5;
        double oldBpIo = 0;
        String curr_DbName = null, strDDPFId = null;
        Statement stmt = null;
        ResultSet udRs = null;
        Connection con = null;
        Hashtable deltaValues = new Hashtable();
        Hashtable currValues = new Hashtable();
        ArrayList oldValList;
        DB2JdbcHelper db2Helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
        con = db2Helper.getConnection();
        if (con == null) {
            System.out.println("Error in getting database connection");
            return null;
        }
        // The version is looked up before choosing the query because each range uses a different
        // snapshot function.
        if(!validCheckDone)
        	Db2Version = getVersion();
        
        if (Db2Version >= 9.1 && Db2Version <= 9.4) {
			query =  "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
		} else if (Db2Version >= 9.5 && Db2Version <= 9.6) {
			query = "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
		} else if (Db2Version >= 9.7) {
			query = "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
		}
        
        try {
            stmt = con.createStatement();
            udRs = stmt.executeQuery(query);

            if (debug) {
                System.out.println("[Db2DPFDirectIoTest]query=====>" + query + "");
            }
            // Replaced, not cleared, so keys from earlier calls that no longer appear drop out.
            activeDatabases  = new ArrayList();
            ArrayList newVal = null;
            while (udRs.next()) {
                // rates stay unavailable until a previous sample exists for this key
                directReadRate = -5;
                directWriteRate = -5;
                bufferPoolIoRate = -5;
                strDDPFId = udRs.getString("DBPARTITIONNUM");
                curr_DbName = udRs.getString("DB_NAME");
                //add partition id to db name => as key to hashtable
                curr_DbName =  curr_DbName + "_" + strDDPFId;
                newDirectReads = udRs.getDouble("DIRECT_READS");
                newDirectWrites = udRs.getDouble("DIRECT_WRITES");
                newDataPReads = udRs.getDouble("POOL_DATA_P_READS");
                newDataWrites = udRs.getDouble("POOL_DATA_WRITES");
                newIndPReads = udRs.getDouble("POOL_INDEX_P_READS");
                newIndWrites = udRs.getDouble("POOL_INDEX_WRITES");

                if (debug) {
                    System.out.println("[Db2DPFDirectIoTest]curr DIRECT_READS===>" + newDirectReads + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]curr DIRECT_WRITES===>" + newDirectWrites + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]curr POOL_DATA_P_READS===>" + newDataPReads + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]curr POOL_DATA_WRITES===>" + newDataWrites + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]curr POOL_INDEX_P_READS===>" + newIndPReads + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]curr POOL_INDEX_WRITES===>" + newIndWrites + "  info====>" + curr_DbName + "");
                }
                activeDatabases.add(curr_DbName);
                oldValList = (ArrayList) prevValues.get(curr_DbName);
                // No previous sample: the current counters are stored as the baseline and the
                // rates keep their -5 value.
                if (oldValList == null) {
                    newVal = new ArrayList(6);
                    newVal.add(new Double(newDirectReads));
                    newVal.add(new Double(newDirectWrites));
                    newVal.add(new Double(newDataPReads));
                    newVal.add(new Double(newDataWrites));
                    newVal.add(new Double(newIndPReads));
                    newVal.add(new Double(newIndWrites));
                } else {
                    oldDirectReads = ((Double) oldValList.get(0)).doubleValue();
                    oldDirectWrites = ((Double) oldValList.get(1)).doubleValue();
                    oldDataPReads = ((Double) oldValList.get(2)).doubleValue();
                    oldDataWrites = ((Double) oldValList.get(3)).doubleValue();
                    oldIndPReads = ((Double) oldValList.get(4)).doubleValue();
                    oldIndWrites = ((Double) oldValList.get(5)).doubleValue();
                    // Sum of the four buffer pool counter deltas, e.g. data reads +30, data writes
                    // +20, index reads +6 and index writes +4 give 60.
                    oldBpIo = ((newDataPReads - oldDataPReads) + (newDataWrites - oldDataWrites) + (newIndPReads - oldIndPReads) + (newIndWrites - oldIndWrites));

                    // Rates are per unit of timeSinceLastTest: DIRECT_READS going from 1000 to
                    // 1600 over 60 gives 10, and the 60-count buffer pool delta above gives 1.
                    if (timeSinceLastTest > 0) {
                        directReadRate = (newDirectReads - oldDirectReads) / timeSinceLastTest;
                        directWriteRate = (newDirectWrites - oldDirectWrites) / timeSinceLastTest;
                        bufferPoolIoRate = oldBpIo / timeSinceLastTest;
                    } else {
                        // A non-positive interval cannot divide, so zero rates are reported
                        // instead of -5.
                        directReadRate = 0;
                        directWriteRate = 0;
                        bufferPoolIoRate = 0;
                    }

                    if (debug) {
                        System.out.println("[Db2DPFDirectIoTest]prev DIRECT_READS===>" + oldDirectReads + "  info====>" + curr_DbName + "");
                        System.out.println("[Db2DPFDirectIoTest]prev DIRECT_WRITES===>" + oldDirectWrites + "  info====>" + curr_DbName + "");
                        System.out.println("[Db2DPFDirectIoTest]prev POOL_DATA_P_READS===>" + oldDataPReads + "  info====>" + curr_DbName + "");
                        System.out.println("[Db2DPFDirectIoTest]prev POOL_DATA_WRITES===>" + oldDataWrites + "  info====>" + curr_DbName + "");
                        System.out.println("[Db2DPFDirectIoTest]prev POOL_INDEX_P_READS===>" + oldIndPReads + "  info====>" + curr_DbName + "");
                        System.out.println("[Db2DPFDirectIoTest]prev POOL_INDEX_WRITES===>" + oldIndWrites + "  info====>" + curr_DbName + "");
                    }
                    // The existing list is updated in place so it becomes the baseline for the
                    // next call.
                    oldValList.set(0, new Double(newDirectReads));
                    oldValList.set(1, new Double(newDirectWrites));
                    oldValList.set(2, new Double(newDataPReads));
                    oldValList.set(3, new Double(newDataWrites));
                    oldValList.set(4, new Double(newIndPReads));
                    oldValList.set(5, new Double(newIndWrites));
                }
                if (debug) {
                    System.out.println("[Db2DPFDirectIoTest]Direct_read_rate===>" + directReadRate + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]Direct_write_rate===>" + directWriteRate + "  info====>" + curr_DbName + "");
                    System.out.println("[Db2DPFDirectIoTest]Buffer_pool_io_rate===>" + bufferPoolIoRate + "  info====>" + curr_DbName + "");
                }
                // The first sample stores the new list; otherwise the same updated list is put
                // back under its key.
                if (oldValList == null) {
                    prevValues.put(curr_DbName, newVal);
                } else {
                    prevValues.put(curr_DbName, oldValList);
                }
                ArrayList measures = new ArrayList(3);
                // A negative rate, for example after a counter reset drops the value below the
                // stored one, is reported as -5.
                measures.add(new Double(directReadRate >= 0 ? directReadRate : -5.0));
                measures.add(new Double(directWriteRate >= 0 ? directWriteRate : -5.0));
                measures.add(new Double(bufferPoolIoRate >= 0 ? bufferPoolIoRate : -5.0));
                deltaValues.put(curr_DbName, measures);
            }
        } catch (Exception e) {
            // Rows read before the failure stay in deltaValues and are still returned.
            System.out.println("Exception occured in IBMDb2DirectIOTest " + e);
        } finally {
            db2Helper.closeResultSet(udRs);
            db2Helper.closeStatement(stmt);
        }
        // The connection is closed after the finally block, so each call opens and closes its own
        // connection.
        db2Helper.closeConnection(con);
        return deltaValues;
    }

    private ArrayList getNotAvailableMeasures()
    {
        if (debug) {
            System.out.println("[Db2DPFDirectIoTest]getNotAvailableMeasures........");
        }
        // Gives one -5 per measure, matching the size of the lists built in getIoStats.
        ArrayList measureList = new ArrayList(MEASURES_COUNT);
        for (int i = 0; i < MEASURES_COUNT; i++) {
            measureList.add(new Double(-5.0));
        }
        return measureList;
    }

    private double getVersion()
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rsetVersion = null;
        String sqlStr = "";
        String strVersion = "";
        // Returned unchanged if the query fails, returns nothing, or the text cannot be split into
        // major and minor parts.
        double currVersion = 9.1;
        DB2JdbcHelper db2Helper = null;
        String strSQLServerVer = "SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
        try {
            db2Helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
            conn = db2Helper.getConnection();
            stmt = conn.createStatement();
            rsetVersion = stmt.executeQuery(strSQLServerVer);
            // If several rows come back, the last row's service level is used.
            while (rsetVersion != null && rsetVersion.next()) {
                sqlStr = rsetVersion.getString(1);
            }
            db2Helper.closeResultSet(rsetVersion);
            db2Helper.closeStatement(stmt);
            db2Helper.closeConnection(conn);
            if (debug) {
                System.out.println("[DB2ActivityTest] querystring Version=====>" + sqlStr + "");
            }
            if (sqlStr != null && sqlStr.trim().length() != 0) {
                validCheckDone = true;
                sqlStr = sqlStr.toUpperCase().trim();
                String strMajor = "";
                String strMinor = "";
                StringTokenizer st = new StringTokenizer(sqlStr, ".");
                // More than two tokens are needed, so a value like "DB2 V9.7" is only logged and
                // 9.1 is kept.
                if (st.countTokens() > 2) {
                    strMajor = st.nextToken();
                    strMinor = st.nextToken();
                    if(strMajor.indexOf("DB2 V") > -1)
                    	strMajor = strMajor.substring(strMajor.indexOf("DB2 V")+5);
                    strMajor = strMajor + "." + strMinor;
                   
                    if (strMajor != null && strMajor.length() > 0) {
                        currVersion = Double.parseDouble(strMajor);
                    }

                } else {
                    // validCheckDone is already true here, so this version text is not queried
                    // again.
                    logToErrorFile("DB22ActivityTest:", "Version of Db2 is ", sqlStr);
                }

            } else {
                logToErrorFile("DB22ActivityTest:", "Query  select @@version returning null ", "");
                // An empty result also counts as checked, so later calls keep using 9.1.
                validCheckDone = true;
                return currVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occured in Db2DBFActivityTest " + e);
            // Reached on any failure, including a connection failure, or parse errors such as a
            // non-numeric major part; the default is returned and validCheckDone stays false.
            db2Helper.closeConnection(conn);
            return currVersion;
        } finally {
            // Runs after every path, including the early returns above.
            db2Helper.closeResultSet(rsetVersion);
            db2Helper.closeStatement(stmt);
        }
        db2Helper.closeConnection(conn);
        return currVersion;
    }
}
