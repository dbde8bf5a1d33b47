/*
 * Collects full-table-scan measures from an Oracle instance each time computeMeasures runs. A
 * first pass, guarded by isInitCheckNeeded, asks ConnectionManager about Data Guard availability
 * and version details; after that, a mounted non-primary database and a multitenant container
 * database are skipped. Each run reads the cumulative long and short table scan counters from
 * V$SYSSTAT, subtracts the previous run's values, and reports the long share of all scans as a
 * percentage with both deltas, plus a count of full-scan plans when more than three measures are
 * configured. The ten most executed full-scan statements become separator-delimited detail strings
 * in ddList.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraScanTest extends GenericTest {
    private String oraSid;
    private String userName;
    private String userPasswd;
    
    public ArrayList ddList = null;
    
    private Hashtable ddHash = null;

    /**
     * Shared by all instances and loaded once from EgTesterInfo in the constructor; an empty value
     * means it has not been loaded yet.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");

    private boolean foundVersion = false;
    private boolean isSql9 = false;
    private boolean isSql10 = false;

        /**
         * Returns one row per counter name; the loop that reads it matches each row by name, so
         * row order does not matter.
         */
        private static String queryStmt = "SELECT NAME,VALUE FROM V$SYSSTAT WHERE  NAME IN ('table scans ("
                +"long tables)'"+ ", 'table scans (short tables)')";

	private String dd_query = "";
	private String versionStr = "";
	private String measureQuery = "";
	
    /**
     * A value of -1 means no earlier sample exists, so the first run reports defValue for both
     * deltas instead of a count since instance start.
     */
    private double prevLong = -1.0, prevShort = -1.0;
    private double fullMeasureCount = -1.0;
    
    public double pctOut;
    public double longOut;
    public double shortOut = -1.0;
    
	/**
	 * Marks a measure that has no valid value for this run.
	 */
	private double defValue = -5.0;
	private boolean isOracle12c=false;	
    private boolean isCDB=false;	
	private boolean isFirstTime = true;

	/**
	 * Stays 9 until the first successful init check; 9 selects the query pair that has no sql_id
	 * column.
	 */
	private int versionNum = 9;
	/**
	 * Throttles the container-database message in computeMeasures.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;	
	private boolean isInitCheckNeeded = true;
	
    public OraScanTest(String[] args) {
	super(args);
		
	setMeasureCount(measureCount);
	
	userName = getValueForParam("username");
	if(userName == null)
		userName = getValueForParam("user");
	
	userPasswd = getValueForParam("password");

	oraSid = getValueForParam("info");
	
	// The literal values "NULL" and "none" in any case are treated the same as a missing
	// parameter.
	if (userName == null || userName.equalsIgnoreCase("NULL")	|| userName.equalsIgnoreCase("none"))
	    userName = "";
	if (userPasswd == null || 	userPasswd.equalsIgnoreCase("NULL")	|| userPasswd.equalsIgnoreCase("none"))
	    userPasswd = "";
	if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
	    oraSid = "";

	setSid(oraSid);
	isNewDynamicInfoTest = true;

	if (isPassive)
	    defValue = -5.0;
	// The second length check inside the lock stops a thread that waited on the lock from loading
	// the separator again after another thread already loaded it.
	if (fieldSep.length() == 0) {
	    synchronized (syncLock) {
		if (fieldSep.length() == 0) {
		    EgTesterInfo tinfo = new EgTesterInfo("agent");
		    fieldSep = tinfo.getDDSeparator1();
		}
	    }
	}
    }
    
    public void computeMeasures(Hashtable params) {
    	
    	// The flag is cleared only after version details are found; a failed lookup returns with
    	// no measures, and the next call tries again.
    	if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, this.targetHost,this.portNo, 
					this.oraSid,this.userName, this.userPasswd, debug, reportingName);		
		
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			// At least three entries are required because indexes 0, 1 and 2 are read: the version
			// number as an Integer, then the container flag and the multitenant flag as strings.
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2 ){
				versionNum = (Integer)oracleVersionDetail.get(0);
				if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true")){
					isCDB=true;
				}
				if(versionNum >= 12){
					isOracle12c = true;
					if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")){
						isMultitenantDb=true;
					}
				}
				
			}else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"
						+targetHost + " reportingName :" + reportingName+" Port :" + portNo +" SID :" + oraSid);
				return;
			}	
			isInitCheckNeeded=false;
		}
    	
    	// Index 2 of the status list holds the role and index 3 the open status; a missing or
    	// empty status also skips this cycle without adding measures.
    	if(isDataguardEnabled){
    		Hashtable currentStatus = ConnectionManager.getDataGuardStatus(entity,this.targetHost,this.portNo, 
    				this.oraSid,this.userName, this.userPasswd, debug, reportingName);
    		if(currentStatus == null || currentStatus.size() == 0){
    			return;
    		}
    		ArrayList statusList = (ArrayList)currentStatus.get(reportingName+":"+oraSid);
    		if(statusList == null || statusList.size() <= 0){
    			return;
    		}
    		String role = (String)statusList.get(2);
    		String dbStatus= (String)statusList.get(3);
    		// a mounted standby database is not measured
    		if(!role.equalsIgnoreCase("PRIMARY") && dbStatus.equalsIgnoreCase("MOUNTED")){
    			return;
    		}
    		
    	}
    	
	double currShort = 0;
	double currLong = 0;
	Connection connection = null;
	Statement st = null;
	ResultSet rs = null;
	ResultSet measureRs = null;
	// The public outputs are set to -1 first, so any early return below leaves them at -1.
	longOut = -1.0;
	shortOut = -1.0;
	pctOut = -1.0;
	
	if(isMultitenantDb && isCDB){
		// Logs on the first call and then on every fourth: the counter goes 0 (log) to 1, 2, 3, 4,
		// and at 4 it logs and resets to 0 before the increment.
		if(msgLogCounter > 3 || msgLogCounter ==0){
			logToErrorFile("INFO","OraScanTest doesnot run for CDB : ","targetHost:"+ targetHost
					+ "  reportingName :"+ reportingName+" Port :" +portNo+ " SID :"+oraSid);	
			msgLogCounter=0;
		}
		msgLogCounter++;
		return;		
	}
	
	// The queries are built once, because versionNum does not change after the init check. Version
	// 9 has no sql_id, so it selects '-' in its place and joins plan rows on address and
	// hash_value; other versions join on sql_id. Each detail query keeps rownum < 11, the top ten
	// by executions.
	if(isFirstTime){
		if ( versionNum == 9){
			measureQuery = "select count(*) from (select '-' as sql_id,sq.address,"+
					"sq.hash_value,sq.sql_text as sql_fulltext,sq.executions, sp.operation"+
					"||' '||sp.options as access_mode,sp.object_name,sp.object_owner "+
					" from v$sql sq, v$sql_plan sp where sq.child_number = 0 and sp.child_number = 0"+
					" and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.address = sp.address "+
					" and sq.hash_value = sp.hash_value order by sq.executions desc)";
				dd_query = "select * from (select '-' as sql_id,sq.address,sq.hash_value,sq.sql_text sql_fulltext,sq.executions"+
					", sp.operation||' '||sp.options as access_mode,sp.object_name,sp.object_owner  from "+
					"v$sql sq, v$sql_plan sp where sq.child_number = 0 and sp.child_number = 0 "+
					" and sp.operation = 'TABLE ACCESS' and sp.options = 'FULL' and sq.address = sp.address "+
					" and sq.hash_value = sp.hash_value order by sq.executions desc) where rownum < 11";
		}else{
			measureQuery = "select count(*) from (select"+
					" sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,"+
					"sp.operation||' '||sp.options access_mode,sp.object_name, sp.object_owner "+
					"from v$sql sq, v$sql_plan sp "+
					"where sq.child_number = 0  and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' "+
					" and sp.options = 'FULL' and sq.sql_id = sp.sql_id order by sq.executions desc)";
			dd_query = "select * from (select sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,"+
					"sp.operation||' '||sp.options access_mode,sp.object_name, sp.object_owner from "+
					"v$sql sq, v$sql_plan sp "+
					"where sq.child_number = 0  and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' "+
					" and sp.options = 'FULL' and sq.sql_id = sp.sql_id order by sq.executions desc) where rownum < 11";	
		}
		isFirstTime=false;
	}
		
		try {
		// Container databases already returned above, so this branch serves a multitenant database
		// that is not a container.
		if(isMultitenantDb){
			connection = ConnectionManager.getOraServiceConn(entity, this.targetHost,this.portNo, this.oraSid,this.userName, this.userPasswd, debug);		
		}else{
			connection = ConnectionManager.getConnection(entity, this.targetHost,this.portNo, this.oraSid,this.userName, this.userPasswd, debug);
		}
			if (connection == null) {
			logToErrorFile("Error  :",entity,"Connection is null targetHost:"
								+ targetHost + "  reportingName :"
								+ reportingName+" Port :" +portNo+ " SID :"+oraSid );
			
			return;
		    }
			
			try {
				st = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :", "OraScanTest Failed to Create Statement targetHost:"
						+ targetHost + "  reportingName :" + reportingName + " Port :"+ portNo + " SID :" + oraSid+ "", e
						.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}
		    // These counters grow from instance start, so one reading alone does not give the
		    // scans for this interval.
		    rs = st.executeQuery(queryStmt);
		    
		    while (rs.next()) {
	                String queryName = rs.getString(1);
			if (queryName.equalsIgnoreCase("table scans (short tables)"))
		        currShort = rs.getDouble(2);
			else if (queryName.equalsIgnoreCase("table scans (long tables)"))
		        currLong = rs.getDouble(2);
		    }
		    closeRs(rs);
		    

		    // Fresh collections each run, so the details reflect only this run.
		    ddHash = new Hashtable();
		    ddList = new ArrayList();
	            // Details of the most executed full table scan queries
		    rs = st.executeQuery(dd_query);
		    String sql_id = "";			
		    String adr = "";
		    String hashValue = "";
		    String sqlText = "";
		    String executions = "";
		    String access_mode = "";
		    String objName = "";
		    String objOwnr = "";
		    String ddDet = null;
		    String line = "";
		    

		    while (rs.next()) {
			
			// For every column, null, empty or "none" becomes "-", so no field in the detail
			// string is empty.
			sql_id = rs.getString("SQL_ID");		
			if ((sql_id == null) || (sql_id.length() == 0) || sql_id.equalsIgnoreCase("none")) {
			    sql_id = "-";
			}
			adr = rs.getString("ADDRESS");
			if ((adr == null) || (adr.length() == 0) || adr.equalsIgnoreCase("none")) {
			    adr = "-";
			}
			hashValue = rs.getString("HASH_VALUE");
			if ((hashValue == null) || (hashValue.length() == 0) || hashValue.equalsIgnoreCase("none")) {
			    hashValue = "-";
			}
			sqlText = rs.getString("SQL_FULLTEXT");
			StringBuffer sqlTxt = new StringBuffer();
			if ((sqlText != null) && (sqlText.length() > 0) && !sqlText.equalsIgnoreCase("none")) {
				// Multi-line SQL is folded into one line by trimming each line and joining the
				// lines without a space, so "SELECT *\n  FROM t" becomes "SELECT *FROM t".
				StringTokenizer stt = new StringTokenizer(sqlText,"\n");
				while(stt.hasMoreTokens())
					sqlTxt.append(stt.nextToken().trim());
				sqlText = sqlTxt.toString();				
			} else{
				sqlText = "-";
			} 
			executions = rs.getString("EXECUTIONS");			
			if ((executions == null) || (executions.length() == 0) || executions.equalsIgnoreCase("none")) {
			    executions = "-";
			}
			access_mode = rs.getString("ACCESS_MODE");		
			if ((access_mode == null) || (access_mode.length() == 0) || access_mode.equalsIgnoreCase("none")) {
				access_mode = "-";
			}

			objName = rs.getString("OBJECT_NAME");		
			if ((objName == null) || (objName.length() == 0) || objName.equalsIgnoreCase("none")) {
				objName = "-";
			}

			objOwnr = rs.getString("OBJECT_OWNER");		
			if ((objOwnr == null) || (objOwnr.length() == 0) || objOwnr.equalsIgnoreCase("none")) {
				objOwnr = "-";
			}
			// The detail also carries the object name and owner; the measures do not use them
			ddDet = new StringBuffer().append(sql_id).append(fieldSep).append(hashValue).append(fieldSep).append(adr).append(fieldSep)
			      .append(sqlText).append(fieldSep).append(access_mode).append(fieldSep).append(objName).append(fieldSep).append(objOwnr).append(fieldSep)
			      .append(executions).toString();
			ddList.add(ddDet);
			System.out.println("[OraScanTest] ====> ddStr\t"+ddDet);
		    } 
		    closeRs(rs);
		    System.out.println("[OraScanTest]      ddList==================>"+ddList);
		    System.out.println("[OraScanTest]    SID==> "+oraSid+"currShort==> "+currShort+"currLong==> "+currLong+"");
		    // The count query runs only when the detail query returned rows; with no rows the
		    // count is 0.
		    if(ddList == null || ddList.size() == 0)
		    	fullMeasureCount=0.0;
		    else{	
	            measureRs = st.executeQuery(measureQuery);
	            while (measureRs.next()) {
	                String record = measureRs.getString(1);
	                // count(*) yields one row, so this assignment runs once.
	                fullMeasureCount=Double.parseDouble(record);
	                System.out.println("[OraScanTest ] fullMeasureCount=========> "+fullMeasureCount);
	            }
	            closeRs(measureRs);
	        }
		    
	        closeSt(st);
		    closeConn(connection);

	    // Example: prevLong 100, currLong 130 gives 30; prevShort 200, currShort 270 gives 70; the
	    // total is 100 and the percentage 30. A negative delta, as when the counters restart,
	    // becomes defValue, which leaves the total and the percentage at defValue.
	    double longTabScans = defValue;
	    if (prevLong >= 0)
		longTabScans = currLong - prevLong;

	    double shortTabScans = defValue;
	    if (prevShort >= 0)
		shortTabScans = currShort - prevShort;

	    double total = defValue;

	    if (longTabScans < 0)
		longTabScans = defValue;

	    if (shortTabScans < 0)
		shortTabScans = defValue;

	    if ((longTabScans >= 0) && (shortTabScans >= 0))
		total = longTabScans + shortTabScans;

	    double pctf = 0;

	    // A zero total gives 0 percent, so the division below never divides by zero.
	    if (total == 0)
		pctf = 0;
	    else if (total < 0)
		pctf = defValue;
	    else
		pctf = longTabScans * 100 / total;
	    	pctOut = pctf;
		longOut = longTabScans;
		shortOut = shortTabScans;
		
		System.out.println("[OraScanTest]==> numOutputFields........\t"+numOutputFields);
	    ArrayList measureList = new ArrayList();
		measureList.add(new Double(pctf));
		measureList.add(new Double(longTabScans));
		measureList.add(new Double(shortTabScans));
		// The fourth value is added only when more than three measures are configured, keeping the
		// list the expected length.
		if(measureCount > 3 )
		measureList.add(new Double(fullMeasureCount));
	    
	    addNewMeasure(measureList);
		// The previous readings move forward only after the measures have been added, so the next
		// run diffs against this sample.
		prevLong = currLong;
		prevShort = currShort;

	} catch (Exception e) {
        e.printStackTrace();
		logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"
						+ targetHost + "  reportingName :" + reportingName+" Port :" +portNo+ " SID :"+oraSid, e.toString());
		 if (measureRs != null)
             try {
            	 measureRs.close();
             } catch (Exception e1) {
             }
	    if (rs != null)
		try {
		    rs.close();
		} catch (Exception st1) {
		}
	    if (st != null)
		try {
		    st.close();
		} catch (Exception st1) {
		}
	    if (connection != null)
		try {
		    connection.close();
		} catch (Exception st1) {
		}
	    // Clearing the previous readings makes the next run report defValue for both deltas
	    // instead of diffing across a failed sample.
	    prevLong = -1;
	    prevShort = -1;
	    errorMsg = new String("Exception while executing  OraScanTest for target: " + targetHost);
	}
    }
    
	/**
	 * Close errors are ignored in all three helpers so cleanup never ends the run.
	 */
	private void closeRs(ResultSet rs) {
		try {
			rs.close();
		} catch (Exception e) {
		
		}
		
	}
	private void closeSt(Statement st) {
		if (st != null)
		try {
		    st.close();
		} catch (Exception st1) {
		}
		
	}
	private void closeConn(Connection con) {
		if (con != null)
		try {
			con.close();
		} catch (Exception st1) {
		}
		
	}
	
    /**
     * Runs a single measurement pass with the command-line arguments and an empty parameter table.
     */
    public static void main(String[] args) {
        OraScanTest oraScanTest = new OraScanTest(args);
        Hashtable params = new Hashtable();
        oraScanTest.computeMeasures(params);
    }
    
    /**
     * Drops the detail strings kept from the last run.
     */
    public void freeTest() {
	ddList = new ArrayList();
    }
    
    /**
     * Takes the major version from v$instance by cutting at the first dot, so "11.2.0.4.0" gives
     * "11". Returns an empty string when no connection is available and "11" when any step throws.
     */
    private String getVersion() {
	Connection con = null;
	Statement st = null;
	ResultSet rs = null;
	String def = "11";

	try {

	    con = ConnectionManager.getConnection(entity, this.targetHost,
					  this.portNo, this.oraSid,
					  this.userName, this.userPasswd,
					  debug);
	    if(con == null)
		return "";
	    st = con.createStatement();
	    rs = st.executeQuery("select version from v$instance");
	    if (rs != null) {
		if (rs.next()) {
		    String version = rs.getString("version");
		    if (EgTest.debug)
			System.out.println("[OraScanTest ] Oracle Version is : " + version);
		    def = version.substring(0, version.indexOf("."));
		    if (def != null)
			def = def.trim();
		}
		
	    }
	    rs.close();
	    st.close();
	    con.close();
	    return def;

	}
	catch(Exception e){
	    System.out.println("OraScanTest - Failed to find version for "+ reportingName);
	    e.printStackTrace();
	    try{
		if(rs != null)
		    rs.close();
	    } 
	    catch(Exception e1){
	    }
	    try{
		if(st != null)
		    st.close();
	    } 
	    catch(Exception e1){
	    }
	    try{
		if(con != null)
		    con.close();
	    } 
	    catch(Exception e1){
	    }
	    return "11";
	}
    }
    
    
}
