/*
 * Reads Oracle's cumulative logon counter from v$sysstat and reports the number of new logons per
 * unit of time since the previous run. On the first calls it checks whether Data Guard is
 * available and reads version details, caching the resulting flags until a version lookup
 * succeeds. On each call it can skip the measurement when the database is a standby that is only
 * mounted. The last counter value is kept in prevCount between calls, and the difference is
 * divided by timeSinceLastTest. A single value is passed to addNewMeasure, with -5.0 meaning no
 * usable value.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : OraCumLogonTest.java
 *  Description  : Collects Oracle logon details
 */
public class OraCumLogonTest extends GenericTest {
    public String username = "";
    public String password = "";
    public String oraSid = ""; //Contains Oracle SID
    /**
     * Starting at -5.0 means the first run has no baseline, so it reports -5.0 instead of a rate.
     */
    double prevCount = -5.0;
    
    //DRC parameters for the consumer
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until the version lookup returns at least three entries, so the Data Guard and
     * version probes repeat on every call until that lookup succeeds.
     */
    private boolean isInitCheckNeeded = true;
    
    /**
     * The user name falls back to the "user" parameter, and the SID comes from the "info"
     * parameter.
     */
    public OraCumLogonTest(String[] args) {
        super(args);
        setMeasureCount(1);
        username = getValueForParam("username");
        if (username == null) {
            username = getValueForParam("user");
        }
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        //Set it to true for dynamic info test.
        isNewDynamicInfoTest=true;
        //sanity Check
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        setSid(oraSid); 
    }

    public void computeMeasures(Hashtable params) {
    
        //DRC specific code ---- start
        if(isInitCheckNeeded)
        {
            // Runs only while the init check is pending, so the Data Guard flag keeps the value
            // from the first call that completes the version lookup.
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
            
            ArrayList oraVerList = new ArrayList();
            // The lookup key is "reportingName:oraSid". Index 0 holds the major version as an
            // Integer, and indexes 1 and 2 hold "true" when the database is a CDB or multitenant.
            oraVerList = ConnectionManager.getOracleVersionDetail(this.reportingName+":"+this.oraSid);
            if(oraVerList != null && oraVerList.size() > 2)
            {        
                int versionOfOra = ((Integer) (oraVerList.get(0))).intValue();
                if (((String) (oraVerList.get(1))).equalsIgnoreCase("true")) {
                    this.isCDB = true;
                }
                // Index 2 is read only for version 12 or later. For example, version 19 with
                // "true" sets isMultitenantDb, while version 11 ignores it.
                if (versionOfOra >= 12) {
                    this.isOracle12c = true;
                        if (((String) (oraVerList.get(2))).equalsIgnoreCase("true")) {
                            this.isMultitenantDb = true;
                        }
                }
                isInitCheckNeeded = false;
            }
            else
            {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
            }
        }
        
        if(isDataguardEnabled)
        {
            
            // The status table uses the same "reportingName:oraSid" key. A missing or empty result
            // ends the call with no measure, and prevCount is left unchanged.
            Hashtable dgInfoHt = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
            if(dgInfoHt == null || dgInfoHt.size() == 0)
            {
                return ;
            }
            ArrayList dataGuardStatusList = (ArrayList) dgInfoHt.get(this.reportingName+":"+this.oraSid);
            //If the list contains chronic error (instead of the proper output), skip the rest of the script from drcEnabledTests
            if (dataGuardStatusList == null || dataGuardStatusList.size() <= 0) {
                return;
            }

            // Index 2 holds the database role and index 3 the open mode. A non-primary database
            // that is only MOUNTED is skipped for this cycle.
            String stats        = (String) dataGuardStatusList.get(2);
            String dbOpenMode   = (String) dataGuardStatusList.get(3);
            if(!stats.equalsIgnoreCase("PRIMARY"))
            {
                if(dbOpenMode.equalsIgnoreCase("MOUNTED"))
                {
                    return;
                }
            }
        }
        
        //DRC specific code - end
        
        
        Connection conn = null;
        Statement sqlStatement = null;
        ResultSet rset = null;

        ArrayList measureList = new ArrayList();
        // 'logons cumulative' is a running total since the instance started, so only the
        // difference between runs gives a rate.
        String queryStmt = "select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
        System.out.println("OraCumLogonTest===>       queryStmt \t" + queryStmt);

        Hashtable prevHt = new Hashtable();
        try {
            // A multitenant database that is not the CDB root gets a service connection, and every
            // other case connects through the SID.
            if(isMultitenantDb && !isCDB)
            {
                conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
            }
            else
            {    
                conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
            }
            if(conn == null)
            {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                return;
            }
            try {
                sqlStatement = conn.createStatement();
            } catch (Exception e) {
                // If the statement cannot be created, the connection is closed here because the
                // method returns before the query.
                logToErrorFile("Error :", "OraCumLogonTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
                e.printStackTrace();
                closeConn(conn);
                return;
            }
            
            rset = sqlStatement.executeQuery(queryStmt);

            String tmpCount = "";
            String tmpUpCount = "";
            
            double value = 0.0;
            double upCountVal = 0.0;

            if(rset == null)
            {
                System.out.println("OraCumLogonTest===>      rset==null     ");
            }
            // If more than one row comes back, only the last row's value is kept.
            while (rset.next()) {
                tmpCount = rset.getString("count_in_number");
                System.out.println("OraCumLogonTest===>      tmpCount   \t"+ tmpCount);
            }
            // The resources are released as soon as the value is read, and the finally block
            // closes them again without harm.
            closeRset(rset);
            closeStmt(sqlStatement);
            closeConn(conn);
            try {
                if (tmpCount != null && tmpCount.trim().length() != 0) {

                    try {
                        value = Double.parseDouble(tmpCount);
                    } catch (Exception e) {
                        value = -5.0;
                    }

                    // Example: prevCount 1000 and value 1300 give a difference of 300, and with
                    // timeSinceLastTest 60 the result is 5.0. If the counter drops, for instance
                    // after a restart, the result is -5.0 for this run.
                    if (prevCount >= 0 && value >= prevCount)
                        upCountVal = value - prevCount;
                    else
                        upCountVal = -5.0;
                } else {
                    // With no value from the query, both the reading and the baseline become -5.0.
                    value = -5.0;
                    prevCount = -5.0;
                }
                // A zero difference stays 0 and the -5.0 marker is not divided.
                if (upCountVal > 0)
                    upCountVal = upCountVal / timeSinceLastTest;
            } catch (Exception exp) {
                exp.printStackTrace();
                value = -5.0;
                prevCount = -5.0;
            }

            // The new baseline is always this run's value, so a -5.0 reading makes the next run
            // report -5.0 too.
            prevCount = value;
            measureList = new ArrayList();

            // Exactly one value is added, which matches setMeasureCount(1).
            measureList.add(new Double(upCountVal));
            addNewMeasure(measureList);
        } catch (SQLException sqlExp) {
            // On a SQL failure nothing is added and prevCount keeps its old baseline.
            logToErrorFile("ERROR : [OraCumLogonTest] compute Measure()", "Could not connect to the database targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, sqlExp.toString());
            System.out.println("OraCumLogonTest==>  Could not connect to the database: " + sqlExp.getMessage());
        } catch (Exception e) {
            logToErrorFile("ERROR : [OraCumLogonTest] compute Measure()", "Exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
        } finally {
            try {
                closeRset(rset);
                closeStmt(sqlStatement);
                closeConn(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    } //End compute Measure

    /**
     * The three helpers swallow close errors so that cleanup in one place never stops the others.
     */
    void closeRset(ResultSet rset){try{if (rset != null) rset.close(); rset = null;}catch(Exception ex){rset = null;}}
    void closeStmt(Statement sqlStmt){ try{if (sqlStmt != null) sqlStmt.close(); sqlStmt = null;}catch(Exception ex){sqlStmt = null;}}
    void closeConn(Connection conn){ try{if (conn != null) conn.close(); conn = null;}catch(Exception ex){conn = null;}}
    /**
     * Runs a single measurement cycle with the command-line arguments.
     */
    public static void main(String args[]) {
        OraCumLogonTest tstObj = new OraCumLogonTest(args);
        Hashtable params = new Hashtable();

        tstObj.computeMeasures(params);
    }
} // End class OraCumLogonTest
