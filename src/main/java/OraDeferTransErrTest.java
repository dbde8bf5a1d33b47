/*
 * Counts failed deferred-transaction calls on an Oracle database and reports the count as the
 * single measure, storing one detail string per failure in ddMeasures. First it decides whether
 * the database should be queried at all. Until the version lookup succeeds, each run checks Data
 * Guard availability and reads the version and multitenant details, caching them in instance
 * fields that later runs reuse. Each run then skips a Data Guard standby that is mounted and not
 * primary, and skips a pluggable database while logging a notice only now and then. Only after
 * these checks does it connect, query and close. The constructor normalizes the connection
 * parameters and loads the field separator shared by all instances.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraDeferTransErrTest extends GenericTest {

    public String    username    = "";
    public String    password    = "";
    public String    oraSid      = "";
    private static String fieldSep	= new String("");
	private static String syncLock	= new String("sync");
	public  ArrayList ddMeasures = new ArrayList();
	/**
	 * Set only when the reported version is 12 or higher.
	 */
	private boolean isOracle12c=false;
	/**
	 * True when the version details mark the target as a container database.
	 */
	private boolean isCDB=false;
	/**
	 * Counts skipped pluggable-database runs so the skip notice is logged only now and then.
	 */
	private int msgLogCounter=0;
	/**
	 * Set only for version 12 or higher with the multitenant flag. With isCDB false it marks a
	 * pluggable database, which is skipped.
	 */
	private  boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version lookup succeeds, so the Data Guard and version checks repeat on
	 * every run until then.
	 */
	private boolean isInitCheckNeeded=true;

    public OraDeferTransErrTest(String[] args) {
        super(args);
        this.setMeasureCount(1);
        username = getValueForParam("username");

        if (username == null) {
            username = getValueForParam("user");
        }

        password = getValueForParam("password");
        oraSid   = getValueForParam("info");
        isNewDynamicInfoTest =true; 

        if (username == null || username.equalsIgnoreCase("NULL") ||
            username.equalsIgnoreCase("none")) {
            username = "";
        }

        if (password == null || password.equalsIgnoreCase("NULL") ||
            password.equalsIgnoreCase("none")) {
            password = "";
        }

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") ||
            oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
		// Called after normalization, so the SID passed on is never null.
		setSid(oraSid);
        // Double check under syncLock: the first constructor to find the shared separator empty
        // loads it from the agent tester info. Threads that were waiting on the lock then find it
        // already set.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
            	if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo  = new EgTesterInfo("agent");
                    fieldSep            = tinfo.getDDSeparator1();
                }
            }
        }			

    }

    public void computeMeasures(Hashtable params) {
    	
    	if(isInitCheckNeeded) {
        	// Re-evaluated on each run until the version lookup succeeds, because only that
        	// success clears isInitCheckNeeded.
        	isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
        	ArrayList<Object> versionDetailList=new ArrayList<Object>();
        	//Getting the Oracle version and multitenant details.
        	versionDetailList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
        	// Needs at least three entries: the version as an Integer at index 0, then the CDB and
        	// multitenant flags as strings. Example: [19, "false", "true"] gives isCDB false,
        	// isOracle12c true and isMultitenantDb true, so the run is later skipped as a
        	// pluggable database.
        	if(versionDetailList!=null&&versionDetailList.size()>2)
        	{	
        		int oracleVersion=(int)versionDetailList.get(0);
        		String isCDBstr=(String)versionDetailList.get(1);
        		String isMultitenantDBstr=(String)versionDetailList.get(2);
        		
        		if(isCDBstr.equalsIgnoreCase("true"))
        			isCDB=true;
    			
				// The multitenant flag counts only for version 12 and above. For version 11
				// isMultitenantDb stays false whatever the string says.
				if(oracleVersion>=12)
	    			{
	    				isOracle12c=true;
	    				if(isMultitenantDBstr.equalsIgnoreCase("true"))
	    					isMultitenantDb=true;
	    			}
				isInitCheckNeeded=false;
        		
			} else {
				// The flags keep their defaults, so this run goes on as a non-multitenant database
				// and the lookup is tried again next run.
				logToErrorFile("Error  :",entity ,"Failed to find the Oracle version detail for"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
        }
    	// Only Data Guard targets are checked for their role. Without status data for this
    	// reportingName and SID, the run ends with no measure.
    	if(isDataguardEnabled) {
    		Hashtable<String, Object> dataGuardResultHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
    		if(dataGuardResultHash == null || dataGuardResultHash.size() == 0) {
    			return;
    		}
    		ArrayList<String> dataGuardResultArrayList = (ArrayList<String>) dataGuardResultHash.get(reportingName+":"+oraSid);
    		if(dataGuardResultArrayList == null || dataGuardResultArrayList.size() <= 0) {
    			return;
    		}
    		// Index 2 holds the database role and index 3 the open mode, so the list needs at
    		// least four entries. A "PHYSICAL STANDBY" that is "MOUNTED" returns here, while a
    		// primary continues to the query.
    		String databaseRole = dataGuardResultArrayList.get(2);
    		String openMode = dataGuardResultArrayList.get(3);
    		if(!(databaseRole.equalsIgnoreCase("PRIMARY")) && openMode.equalsIgnoreCase("MOUNTED")) {
    			return;
    		}
    	}
    	
        // declare JDBC object
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;   

        // query for deferred transaction errors
       String queryStmt = "select a.deferred_tran_id as deferred_tran_id, a.origin_tran_db as origin_tran_db,  a.origin_tran_id as origin_tran_id, a.callno as callno, a.destination as destination,to_char(a.start_time,'mm/dd/yyyy HH24:MI:SS') as Stime, a.error_number as error_number, a.error_msg as error_msg,a.receiver as receiver,b.schemaname as schemaname, b.packagename as packagename, b.procname  as procname from sys.deferror a, sys.defcall b where a.deferred_tran_id = b.deferred_tran_id and a.callno = b.callno order by a.start_time";

       // Printed on every run, not only in debug mode. The query joins sys.deferror to sys.defcall
       // on deferred_tran_id and callno, one row per failed call, ordered by start time.
       System.out.println("OraDeferTransErrTest:queryStmt : " + queryStmt);
       
        
        try {
        	if (isMultitenantDb && !isCDB)
    		{
    			// log the PDB notice on the first run and then only every few runs
    			if( msgLogCounter > 3 ||  msgLogCounter == 0)
        		{
        			logToErrorFile("INFO", "OraDeferTransErrTest doesnot run for PDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
        			// Resetting to 0 before the increment leaves the counter at 1 after a logged
        			// run. The next runs see 1, 2 and 3 without logging, and the notice is logged
        			// again at 4, so it appears on every fourth skipped run.
        			msgLogCounter =0;
        		}
        		msgLogCounter ++; 
        		// Returning inside the try still runs the finally block, which finds no JDBC
        		// object to close.
        		return;
    		}
           conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
           // A null connection is logged to the error file and printed, and the run ends without
           // adding a measure.
           if(conn == null){
        	   	logToErrorFile("Error  :",entity ,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
        	   	System.out.println("[OraDeferTransErrTest] connection is null for:"+targetHost+" currentTime:"+ new Date());
    			return;
    		} else {
    			try {
    				stmt = conn.createStatement();
    			} catch (Exception e) {
    				logToErrorFile("Error :","OraDeferTransErrTest Failed to Create Statement"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
    				e.printStackTrace();
    				// Closed here and again by the finally block after the return. closeConn
    				// discards any exception from the second close.
    				closeConn(conn);
    				return;
    			}
    		}
           
           // Any error from here to the end of the try, including a SQL error, falls to the single
           // catch below, which logs it with the target details.
           rset = stmt.executeQuery(queryStmt);

           ArrayList mList = new ArrayList();
           
           double count = 0;
		   String odt_local_id = "";                 
           String state = "";                       
           String start_hr = "";                    
           String start_min = "";                   
           String start_scn = "";                   
           String dbms_transaction_id = "";         
           String fail_time = "";                   
           String commit_retry_time = "";           
           String tId = "";                         
           String odt_error = "";                   

           String error_msg = "";                   
           String callno = "";                      
           String deferred_tran_id = "";            
           String destination = "";                 
           String error_number = "";                
           String stime  ="";

           String receiver = "";            	
           String schemaname = "";         	
           String packagename = "";        		
           String procname = "";          		

           
          	// Reset only after the query succeeds, so a failing query leaves the previous run's
          	// detail rows in place.
          	ddMeasures = new ArrayList();
    						
            String ddMsg = "";
            
           while (rset.next()) {
		 count += 1;

            	 deferred_tran_id = rset.getString("deferred_tran_id");
            	 callno = rset.getString("callno");
            	 destination = rset.getString("destination");
            	 stime  = rset.getString("Stime");
            	 error_number = rset.getString("error_number");
            	 error_msg = rset.getString("error_msg");
            	 receiver = rset.getString("receiver");
                 schemaname = rset.getString("schemaname");
                 packagename = rset.getString("packagename");
                 procname = rset.getString("procname");
                
            	 // Null or blank columns become "-", so each detail string keeps ten non-empty
            	 // fields in fixed positions.
            	 if ((deferred_tran_id == null) || (deferred_tran_id.trim().length()==0)) {
            		 deferred_tran_id = "-";
            	 }
                
            	 if ((callno == null) || (callno.trim().length()==0)) {
            		 callno = "-";
            	 }
            	 if ((destination == null) || (destination.trim().length()==0)) {
            		 destination = "-";
            	 }
            	 if ((stime == null) || (stime.trim().length()==0)) {
            		 stime = "-";
            	 }
            	 if ((error_number == null) || (error_number.trim().length()==0)) {
            		 error_number = "-";
            	 }
            	 if ((error_msg == null) || (error_msg.trim().length()==0)) {
            		 error_msg = "-";
            	 }
					
            	 if ((receiver == null) || (receiver.trim().length()==0)) {
            		 receiver = "-";
            	 }
					
            	 if ((schemaname == null) || (schemaname.trim().length()==0)) {
            		 schemaname = "-";
            	 }
					
            	 if ((packagename == null) || (packagename.trim().length()==0)) {
            		 packagename = "-";
            	 }
					
            	 if ((procname == null) || (procname.trim().length()==0)) {
            		 procname = "-";
            	 }

            	 // Example: callno 2 with a blank receiver and every other column filled adds a
            	 // string whose second field is "2" and seventh is "-", with fieldSep between the
            	 // fields.
            	 ddMeasures.add(deferred_tran_id+ fieldSep + callno + fieldSep + destination + fieldSep +  stime + fieldSep +  
   					error_number +fieldSep + error_msg + fieldSep + receiver + fieldSep + schemaname + fieldSep + packagename + fieldSep + procname);
					        	
            	        	
           }

           ArrayList lList = new ArrayList();
           // Reported even when zero: no error rows give [0.0], and four rows give [4.0].
           lList.add(new Double(count));      
           addNewMeasure(lList);
           // Closed on success. The finally block closes them again, which also covers the
           // exception path.
           closeRset(rset);
           closeStmt(stmt);
           closeConn(conn);

        } catch (Exception e) {
			logToErrorFile("Error :","OraDeferTransErrTest compute Measure()"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
        	
	    } finally {
            try {
                closeRset(rset);
                closeStmt(stmt);
                closeConn(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  
    }
    
    /**
     * Null-tolerant close that discards any exception, so a repeated call does no harm.
     */
    void closeRset(ResultSet rs) {
        try {
            if (rs!=null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {}
    }

    /**
     * Same null-tolerant, exception-discarding close for the statement.
     */
    void closeStmt(Statement stmt) {
        try {
            if (stmt!=null) {
                stmt.close();
            }
            stmt = null;
        } catch (Exception e) {}
    }

    /**
     * Same null-tolerant, exception-discarding close for the connection.
     */
    void closeConn(Connection conn) {
        try {
            if (conn!=null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {}
    }

    /**
     * Runs one collection from the command line with an empty parameter table.
     */
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        new OraDeferTransErrTest(args).computeMeasures(ht);
    }
}
