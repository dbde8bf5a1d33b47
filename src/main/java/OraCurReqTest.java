/*
 * Computes, for each instance of a cluster database, the average time taken to serve a "gc
 * current" block. The counters are read from gv$sysstat over a cluster connection, made through
 * either the SID or a service name. The rows are split into two tables keyed by instance label,
 * one for send time and one for blocks served. One measure is then added per instance: send time
 * divided by blocks served, or -5.0 when no blocks were served. Both statistics are cumulative
 * since the instance started, so the ratio is a running average and not a value for one interval.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCurReqTest extends GenericTest {
    public String username = "";
    public String password = "";
    public String oraSid = ""; //Contains Oracle SID
    /**
     * This flag is cleared when no usable service name is given. It is passed to getOraClstrConn
     * together with serviceName to choose how to connect.
     */
    private boolean service = true;
    private String serviceName = "";
    
    /**
     * The user name falls back to the "user" parameter, and the SID comes from "orasid". Null,
     * "NULL", "none" or empty values become an empty string.
     */
    public OraCurReqTest(String[] args) {
        super(args);
        setMeasureCount(1);
        username = getValueForParam("username");
        if (username == null) {
            username = getValueForParam("user");
        }
        password = getValueForParam("password");
        oraSid = getValueForParam("orasid");
        serviceName = getValueForParam("servicename");
        //Set it to true for dynamic info test.
        isDynamicInfoTest=true;
        //sanity Check
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") || username.length() == 0) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") || password.length() == 0) {
            password = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0) {
            oraSid = "";
        }
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) {
            //No service name given, connect without it
            service = false;
        }
        // The debug parameter sets the shared static EgTest.debug. If it is absent, debug is
        // false, and "true" or "yes" set it to true. Any other value leaves it as it was.
        String tempDebug = getValueForParam("debug");
        if(tempDebug == null)
            EgTest.debug = false;
    
        if (tempDebug != null && (tempDebug.equalsIgnoreCase("true") || tempDebug.equalsIgnoreCase("yes")) ) {
            EgTest.debug = true;
        }
    }
    
    public void computeMeasures(Hashtable params) {
    
        Connection conn = null;
        Statement sqlStatement = null;
        ResultSet rset = null;
        
        // The label 'DB0'||inst_id turns inst_id 2 into "DB02". That label later names each
        // measure.
        String queryStmt = "select 'DB0'||inst_id as Instance,name, value from gv$sysstat where name in ('gc current block send time' , 'gc current blocks served') order by 1";
        if(EgTest.debug)
            System.out.println("OraCurReqTest===>         queryStmt    \t"+ queryStmt);
        
        try {
            conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, EgTest.debug);
            if (conn == null) {
                System.out.println("Connection is null ");
                return;
            }
            
            sqlStatement = conn.createStatement();
            rset = sqlStatement.executeQuery(queryStmt);
            
            Hashtable blkSrvdCnt_ht = new Hashtable();
            Hashtable blkSendTime_ht = new Hashtable();
            String objIp = "";
            String instName ="";
            String instCnt = "";
            String tImeCnt ="";
            
            // Each row holds one statistic for one instance. A later row for the same instance and
            // statistic overwrites the earlier one.
            while (rset.next()) {
                
                instName = rset.getString("Instance");
                instCnt = rset.getString("NAME");
                tImeCnt = rset.getString("VALUE");
                if("gc current blocks served".equals(instCnt))
                {
                    if(instName != null)//We have to just have a check.
                    blkSrvdCnt_ht.put(instName, tImeCnt);  
                }else if ("gc current block send time".equals(instCnt))
                {
                    if(instName != null) //We have to just have a check.
                    blkSendTime_ht.put(instName, tImeCnt); 
                }
            }
            closeRset(rset);
            closeStmt(sqlStatement);
            closeConn(conn);
            
            if(EgTest.debug)
            {
                System.out.println("OraCurReqTest===>         blkSrvdCnt_ht    \t"+ blkSrvdCnt_ht);
                System.out.println("OraCurReqTest===>         blkSendTime_ht    \t"+ blkSendTime_ht);
            }
            double totBlkSrvdVal = 0.0;
            double totBlkSrvdTimeVal = 0.0;
            double currReqVal = -5.0;
            
            // The loop runs over the send-time keys, so an instance with only a blocks-served row
            // produces no measure.
            for(Enumeration e1 = blkSendTime_ht.keys(); e1.hasMoreElements();)
            {
                String databaseName1 = (String)e1.nextElement();
                String blkSrvdTime = null;
                if(blkSendTime_ht.containsKey(databaseName1))
                {
                    blkSrvdTime = (String)blkSendTime_ht.get(databaseName1);
                }
                
                try
                {
                    // Text that cannot be parsed counts as 0.0 for this instance.
                    totBlkSrvdTimeVal = Double.parseDouble(blkSrvdTime);
                }catch (NumberFormatException ne) {
                    ne.printStackTrace();
                    totBlkSrvdTimeVal = 0.0;
                }
                
                String blkSrvd = null;
                if(blkSrvdCnt_ht.containsKey(databaseName1))
                {
                    blkSrvd = (String)blkSrvdCnt_ht.get(databaseName1);
                }
                
                try
                {
                    totBlkSrvdVal = Double.parseDouble(blkSrvd);
                }catch (NumberFormatException ne) {
                    ne.printStackTrace();
                    totBlkSrvdVal = 0.0;
                }
                // The value is reset for each instance. Example: send time 500 and 2000 blocks
                // served give 0.25, while 0 blocks served leaves -5.0.
                currReqVal = -5.0;
                if(totBlkSrvdVal > 0)
                    currReqVal = totBlkSrvdTimeVal/totBlkSrvdVal;
                
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(currReqVal));
                if(EgTest.debug)
                    System.out.println("OraCurReqTest===>         measureList    \t"+measureList);
                // Each instance label gets its own measure entry.
                addNewMeasure(databaseName1, measureList);
            }
        } catch (SQLException sqlExp) {
            // On a SQL failure the message is only printed and no measures are added for this run.
            System.out.println("Could not connect to the database: " + sqlExp.getMessage());
        } catch (Exception e) {
            logToErrorFile("[OraCurReqTest] compute Measure()", "Exception while uploading ", e.toString());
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
     * The helpers swallow close errors so that the remaining resources still get closed.
     */
    void closeRset(ResultSet rset){try{if (rset != null) rset.close(); rset = null;}catch(Exception ex){rset = null;}}
    void closeStmt(Statement sqlStmt){ try{if (sqlStmt != null) sqlStmt.close(); sqlStmt = null;}catch(Exception ex){sqlStmt = null;}}
    void closeConn(Connection conn){ try{if (conn != null) conn.close(); conn = null;}catch(Exception ex){conn = null;}}
    
    /**
     * Runs a single measurement cycle with the command-line arguments.
     */
    public static void main(String args[]) {
        OraCurReqTest tstObj = new OraCurReqTest(args);
        Hashtable params = new Hashtable();
        
        tstObj.computeMeasures(params);
    }
}
