/*
 * Collects database-wide data file capacity for an Oracle instance and reports five figures per
 * run: total size, used size, free size (all in GB), used percent and free percent. The
 * constructor reads the connection parameters, turns "NULL" or "none" into an empty string, and
 * records whether autoextend limits count toward capacity. On each call, computeMeasures first
 * caches the version, container and Data Guard details, and skips the run on a mounted non-primary
 * database. It then builds the query, picks a connection type, sums the per-file rows and
 * publishes the derived values through addNewMeasure.
 */
import com.eg.*;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class OraDbGrowthTest extends GenericTest {

    public String user;
    public String passwd;
    public String oraSid;
    public String viewName;
    /**
     * Matches the five values that computeMeasures appends to the measure list, in index order 1
     * to 5.
     */
    private static final int i_measureCount = 5;
    /**
     * Bytes per gigabyte (1024^3); the summed byte counts are divided by this before they are
     * reported.
     */
    private static double gbConvertor = 1024.0*1024.0*1024.0;
    // To follow Autoextend : if true, uses the max size, otherwise uses the allocated size
    private boolean useMaxSize=true;
    /**
     * These flags are set only by a successful init check in computeMeasures and keep their values
     * across later runs.
     */
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the CDB info message so that it is logged on the first skipped run and then on
     * every fourth one.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    private boolean isInitCheckNeeded = true;
    /**
     * A plain identifier starts with a letter followed by letters, digits, _, $ or #; a quoted
     * identifier is any run of characters other than a double quote or NUL, enclosed in double
     * quotes.
     */
    private static final String ORA_IDENTIFIER = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"\\x00]+\")";
    private static final Pattern VIEW_NAME_PATTERN = Pattern.compile(
            ORA_IDENTIFIER + "(?:\\." + ORA_IDENTIFIER + ")?(?:@[A-Za-z][A-Za-z0-9_$#.]*)?");

    /**
     * Null is rejected; otherwise the whole string must match, because the name is spliced
     * directly into the SQL text.
     */
    private static boolean isValidViewName(String name) {
        return name != null && VIEW_NAME_PATTERN.matcher(name).matches();
    }

    public OraDbGrowthTest(String[] args){
        super(args);
        setMeasureCount(i_measureCount);
        user     = getValueForParam("user");
        passwd      = getValueForParam("password");
        oraSid  = getValueForParam("info");
	String useAutoExtendSize = getValueForParam("use_max_size");
        isNewDynamicInfoTest = true;
        viewName= getValueForParam("alternate_view");
        // Normalising to "" means later code never sees null for the credentials or the SID.
        if ((user == null) || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
        if ((passwd == null) || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) passwd = "";
        if ((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) oraSid = "";
	    setSid(oraSid);
	    // Only "true" or "yes", ignoring case and surrounding spaces, enables max sizes; a missing
	    // or any other value falls back to allocated sizes.
	    if(useAutoExtendSize!=null && (useAutoExtendSize.trim().equalsIgnoreCase("true")||useAutoExtendSize.trim().equalsIgnoreCase("yes"))){
            	useMaxSize=true;
        	}
        else{
            useMaxSize=false;
        }
    }


    public void computeMeasures(Hashtable params) {
        Connection conn = null;

	// Runs once per test instance; if the version detail is missing, the flag stays true and the
	// whole check, including the Data Guard probe, is repeated on the next run.
	if(isInitCheckNeeded == true )
        {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo,oraSid,user,passwd,EgTest.debug,reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);


			// Indexes 0 to 2 are read below, so fewer than three entries are treated as a failure;
			// the run still continues with all flags false, which selects the plain connection.
			if (oracleVersionDetail == null ||oracleVersionDetail.size() <= 2)
            {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
            else
            {
                int oracleVersion = (Integer) oracleVersionDetail.get(0);
                if( ((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true"))
                   isCDB = true;

                if(oracleVersion>=12)
                {
                     isOracle12c = true;
                     if( ((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")) //if only Multitenant db
                          isMultitenantDb = true;
                }
                isInitCheckNeeded = false;
             }
        }
        
        // Data Guard status is looked up on every run, because a database's role can change
        // between runs.
        if(isDataguardEnabled)
        {
       		Hashtable dataGuardStatus = new Hashtable();
       		dataGuardStatus = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, user, passwd, EgTest.debug,reportingName);
       		if(dataGuardStatus == null || dataGuardStatus.size() == 0)
        	{
		   		return;
        	}

	   		ArrayList dataGuardStatusList =(ArrayList) dataGuardStatus.get(reportingName+":"+oraSid);
	   
	   		if(dataGuardStatusList == null || dataGuardStatusList.size() <= 0)
	   		{
		   		return;
	   		}
  
        	String database_role = (String)dataGuardStatusList.get(2);
	        String open_mode = (String)dataGuardStatusList.get(3);
	        // A standby whose role is not PRIMARY and that is only MOUNTED is skipped, since its
	        // dictionary views cannot be queried.
	        if(!database_role.equalsIgnoreCase("PRIMARY") && open_mode.equalsIgnoreCase("MOUNTED"))
	        {
        	  	return;
        	}
        }

        ArrayList v1=new ArrayList();
		String queryStmt;
		ResultSet rset = null;
		Statement stmt = null;
		double avlbleSize=0.0, maxSize=0.0, allocatedSize =0.0 ;
		double release5=0.0;


		double rowMaxSize;
		double rowallocatedSize ;
		double rowOnlyFreeSize ;
        try {

        // Free space per file is summed from DBA_FREE_SPACE; the left join keeps files with no
        // free extents, and their free column comes back as SQL NULL.
        if(viewName == null || viewName.equals("") || viewName.equalsIgnoreCase("NULL") || viewName.equalsIgnoreCase("none") )
        {
        	queryStmt = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes"+
                    " allocated_size,b.free_space free_size from dba_data_files a"+
                    " left join (select file_id,sum(bytes) as free_space from DBA_FREE_SPACE"+
                    " group by file_id) b on a.file_id = b.file_id";
        }
        else
        {
           String altView = viewName.trim();
           // An alternate view that fails the pattern aborts the run before any connection is
           // opened.
           if (!isValidViewName(altView))
           {
               logToErrorFile("Error  :", entity, "Invalid alternate_view name for targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
               return;
           }
           // This is the same query as the default, with the validated view taking the place of
           // DBA_FREE_SPACE as the free-space source.
           queryStmt = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes"+
                      " allocated_size,b.free_space free_size from dba_data_files a"+
                      " left join (select file_id,sum(bytes) as free_space from "+altView+
                      " group by file_id) b on a.file_id = b.file_id";
        }

		// On a multitenant database, a CDB is skipped entirely and only a PDB gets the service
		// connection.
		if(isMultitenantDb)
         {
              if(isCDB)
              {
                   if(msgLogCounter > 3 || msgLogCounter == 0)
                   {
              	      logToErrorFile("INFO", "OraDbGrowthTest doesnot run for CDB : ","targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
                      msgLogCounter=0;
                   }
                   msgLogCounter++;
                   return;
              }
              conn = ConnectionManager.getOraServiceConn(entity, targetHost,portNo,oraSid, user, passwd,EgTest.debug);
         }
         else
         {
              conn = ConnectionManager.getConnection(entity, targetHost,portNo,oraSid, user, passwd,EgTest.debug);
         }
		
		if (conn == null) {
		    System.out.println(entity + " connection is null targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
            logToErrorFile("Error  :", entity, "Connection is null targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
		    return;
		}

		try {
		  stmt=conn.createStatement();
		} catch (Exception stEx) {

		  logToErrorFile("Error :", "OraDbGrowthTest Failed to Create Statement reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid, stEx.toString());
		  stEx.printStackTrace();
		  return;
        }
        rset = stmt.executeQuery(queryStmt);

        while(rset.next()){
            // FILE_ID is read but not used
            rset.getDouble(1);
            // getDouble returns 0 for SQL NULL, so a file with no free extents adds nothing to
            // free space.
            rowMaxSize=rset.getDouble(2);
            rowallocatedSize=rset.getDouble(3);
            rowOnlyFreeSize=rset.getDouble(4);
			if(rowMaxSize==0){
			    rowMaxSize=rowallocatedSize;
			}
			// Example: maxbytes 10 GB, allocated 4 GB, free 1 GB gives max 10 and available
			// 10-4+1=7 (used 3). With the flag off, max is 4 and available is 1 (used 3).
			if(useMaxSize){
				maxSize+=rowMaxSize;
				avlbleSize+=(rowMaxSize-rowallocatedSize+rowOnlyFreeSize);
			}
			else{
				maxSize+=rowallocatedSize;
				avlbleSize+=rowOnlyFreeSize;
			}
        }

        // Both size variables come from maxSize, which already holds either the max or the
        // allocated total, depending on useMaxSize.
        double total_size = maxSize/gbConvertor;
        double total_allocated_size = maxSize/gbConvertor;
        double rawFreeSize=avlbleSize/gbConvertor;

        v1.add( new Double(total_size));          // measureIndex=1
        v1.add( new Double(total_size - rawFreeSize));  // measureIndex=2
        v1.add( new Double(rawFreeSize));          // measureIndex=3

		// Both percentages are rounded to two decimals using half-even rounding; continuing the 10
		// GB example, used is 3/10*100 = 30.00 and free is 70.00.
		BigDecimal bd1 = new BigDecimal((((total_size - rawFreeSize)/total_size) * 100)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        v1.add( new Double(bd1.doubleValue()));          // measureIndex=4
		BigDecimal bd2 = new BigDecimal((((rawFreeSize)/total_size) * 100)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
	    v1.add( new Double(bd2.doubleValue()));          // measureIndex=5

        // Publishes the five values as one unkeyed measure row for this run.
        addNewMeasure(v1);

        rset.close();
		stmt.close();
	    } catch (Exception e) {

		 logToErrorFile("Error :", "OraDbGrowthTest Failed to computeMeasures() targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid, e.toString());
		 System.out.println("Exception Occured in OraDbGrowthTest.computeMeasures():"+e.toString());
		 if(rset != null){
		     try{
		   	 rset.close();
		     }catch(Exception ex){
		     }
		 }
		 if(stmt != null){
		     try{
		   	 stmt.close();
		     }catch(Exception ex){
		     }
		 }
    	} finally {
	    // Runs on every exit path after the try, including the early returns, so the connection
	    // opened above is closed; close errors are only printed.
	    try {
		 if(rset != null){	                try{	                    rset.close();	                }catch(Exception ex){	                }
		 }		 if(stmt != null){	    	            try{	    	    	        stmt.close();	    	            }catch(Exception ex){
		    	            }		 }		 if(conn != null){
		    	    		conn.close();		 }
	    } catch (Exception e) {
		 System.out.println("Exception Occured in OraDbGrowthTest.computeMeasures() in finllay block:"+e.toString());
	    }
	}
    }
}
