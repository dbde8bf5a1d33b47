/*
 * Collects the ten heaviest SQL statements from an Oracle instance's shared SQL area and turns
 * each into one delimited line for upload, and separately relays prepared availability lines.
 * Response_time_dd is the entry point for statements: it finds and caches the server version on
 * the shared OraSqlNetTest object, then runs the pre-9 query itself or hands off to
 * New_response_time_dd for 9 and later. Both paths read statistics rows keyed by address, fetch
 * the matching text from v$sqltext, join its pieces, call addLine once per statement and then
 * uploadResults once. Availability_dd passes the strings held in sqlNetDDList to addLine and
 * uploads them the same way.
 */
import com.eg.*;
import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraSqlNetTest_DD extends EgTest_DD 
{
	
	/**
	 * Passes the test name straight to EgTest_DD; the methods below take all per-target state from
	 * the EgTest argument, not from this object.
	 */
	public OraSqlNetTest_DD(String testName) 
	{
		super(testName);
	}
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods; the
	 * value is not read again in this class.
	 */
	boolean uploadStatus=false;
	
	/**
	 * Used only for versions starting with 6, 7 or 8. The inner query sorts by disk reads, then
	 * rows processed, then buffer gets, then user name, and skips statements parsed by SYS or
	 * SYSTEM. ROWNUM is applied in the outer query, so it keeps the first ten rows after that
	 * sort.
	 */
	private static String q1 = "SELECT * FROM (" +
    					   	   "SELECT address,username parsing_user," +
    					   	   "executions,loads, DISK_READS, " +
    					   	   "BUFFER_GETS, ROWS_PROCESSED " +
		  					   "from v$sqlarea a, dba_users b " +
		  					   "where a.PARSING_USER_ID = b.user_id and b.username NOT IN ('SYS','SYSTEM') " +

		  					   "order by DISK_READS desc, ROWS_PROCESSED desc, BUFFER_GETS desc, username)" +
		  					   " WHERE ROWNUM < 11";
	/**
	 * Opening fragment of the text lookup. A list of quoted addresses goes between this and q3.
	 */
	private static String q2 = "SELECT sql_text,address from v$sqltext WHERE address IN ( ";
	/**
	 * Sorting by piece makes each address's fragments arrive in order, so appending them in the
	 * Hashtable below rebuilds the statement text in sequence.
	 */
	private static String q3 = ") ORDER BY piece";
	/**
	 * Query for version 9, and the fallback for later versions when sys.user$ can't be read. It
	 * joins v$sqlarea to dba_users and to per-address sums of plan cost, with nvl turning missing
	 * costs into 0. CPU and elapsed times are divided by 1000 in SQL. The configured order-by text
	 * is appended after the WHERE clause, before nq12.
	 */
	private static String nq1 =	"SELECT * FROM ("+						   
								"SELECT /*+ordered USE_hash(a c) */ b.username parsing_user,"+
	    					    "a.executions,a.loads,a.DISK_READS,a.BUFFER_GETS,a.ROWS_PROCESSED," +
	    					    "(a.cpu_time/1000) \"cpu_time\"," +
	    					    "(a.elapsed_time/1000) \"Execution_time\"," +
	    					    "c.cpu_cost,c.io_cost," +
	    					    "a.address from sys.v_$sqlarea a,dba_users b,(select sum(cpu_cost) cpu_cost,sum(io_cost) io_cost,address from (select /*+RULE*/ nvl(cpu_cost,0) cpu_cost,nvl(io_cost,0) io_cost, address from v$sql_plan) sp group by address) c where a.PARSING_USER_ID = b.user_id and  a.address=c.address and b.username NOT IN ('SYS','SYSTEM')";
    					    
/**
 * Closes the subquery opened in nq1 and keeps at most ten rows, taken after whatever ordering the
 * configured clause applies.
 */
private static String nq12 = ")WHERE ROWNUM < 11";

/** Query for Oracle 10g and above; the configured order-by clause goes between the two parts. */
private static String query10g1 = "SELECT   /*+ ordered " +
"use_nl(a,b,c) */ b.name parsing_user, a.executions, a.loads, a.disk_reads, a.buffer_gets, " + 
"a.rows_processed, a.cpu_time, a.Execution_time," +
"sum(c.cpu_cost) cpu_cost, sum(c.io_cost) io_cost, a.address " +
"FROM (select  a.parsing_user_id, a.executions, a.loads, a.disk_reads," +
"a.buffer_gets, a.rows_processed, a.address," +
"a.cpu_time,a.execution_time, sql_id, hash_value, plan_hash_value " +
"from (SELECT  a.parsing_user_id, a.executions, a.loads," +
"a.disk_reads, a.buffer_gets, a.rows_processed, a.address," +
"(a.cpu_time/1000) cpu_time, (a.elapsed_time/1000) Execution_time," +
"sql_id, hash_value, plan_hash_value " +
" from  sys.v_$sqlarea a  " +
"where parsing_user_id not in (0,5) ";
											  							  
/**
 * The inner ROWNUM limit picks ten v$sqlarea rows before the joins. These are inner joins, so a
 * statement with no v$sql_plan row on all four keys drops out. That can leave fewer than ten rows.
 * Plan costs are summed per statement by the GROUP BY, and the final order is by executions and
 * then disk reads.
 */
private static String query10g2 = ") a  where rownum <= 10) a,sys.user$  b,v$sql_plan c " +
"where  b.user# = a.parsing_user_id " +
" and  c.sql_id = a.sql_id " +
" and  c.hash_value = a.hash_value" +
" and c.plan_hash_value = a.plan_hash_value " +
"and  c.address = a.address " +
"group  by b.name, a.executions, a.loads, a.disk_reads, a.buffer_gets," +
"a.rows_processed, a.cpu_time, a.Execution_time, a.address " +
"order  by executions desc, DISK_READS desc";   	     


/**
 * Handles versions 9 and later. It reads an order-by clause from eg_tests.ini and chooses the 10g
 * query or nq1. If the 10g query fails on a missing table, it falls back to nq1 once. It then
 * collects rows and statement text and emits lines with timing and cost columns. Any failure
 * before upload ends the method without calling uploadResults.
 */
public void New_response_time_dd(String agentId,
        String entity,
        String host,
        String targetHost,
        String portNo,
        String reportingName,
        String descriptor,
        String measureName,
        String testDateAndTime,
        String site,EgTest egTest) 
	{
		OraSqlNetTest testObj = (OraSqlNetTest)egTest;
		String prop = "";
		String testName = "";
		
		// A non-positive availability means the database was not reached, so no statement data is
		// gathered.
		if(testObj.availability <= 0) return ;

	  	
	  	String orderbyStr = "";
	  	try
      	{
			// The clause is read under AGENT_TEST_DEFINITIONS in agent/config/eg_tests.ini below
			// the install directory. If the read fails, the message goes to stdout and the query
			// runs without the clause.
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			orderbyStr = ini.getValue("AGENT_TEST_DEFINITIONS","OraSqlNetTestOrderbyClause");	
			
      	}
      	catch(Exception e)
      	{
             		System.out.println("Exception in OraSqlNetTest_DD. reading eg_tests.ini");
      	}
          	// Replaces null with the empty string so that concatenation does not put the literal
          	// text null into the SQL.
          	if(orderbyStr == null) orderbyStr = "";
	  	
	  	
		  	String query = "";
		  	
		  	// The 10g query reads sys.user$, so it is used only when the version is 10 or later
		  	// and userPrivilege is still true. Otherwise nq1 is used.
		  	if(testObj.isSql10 && testObj.userPrivilege){
		   		System.out.println("OraSqlNetTest_DD version 10g and above" + host + " user:" +testObj.userName+" userPrivilege:"+testObj.userPrivilege+" CurrentTime:"+new Date());	  	
			  	query = query10g1 +  orderbyStr +query10g2; 
		  	} 
		  	else {
	  			System.out.println("OraSqlNetTest_DD doesnot have enough privilege or below 10g"+ host + " user:" +testObj.userName+" userPrivilege:"+testObj.userPrivilege+" CurrentTime:"+new Date());
			  	query = nq1 +  orderbyStr +nq12;
		  	}



	  	/* get the database connection */
	  	Connection con = null;
	  	Statement st = null;
	  	ResultSet rs = null;
	  	String address = "";
	  	
	  	try { 
	  	Class.forName ("oracle.jdbc.driver.OracleDriver");
	  	String url = "";
	  	// URL forms, for host h and port 1521: a service name s gives
	  	// jdbc:oracle:thin:@//h:1521/s, and a SID x gives jdbc:oracle:thin:@h:1521:x.
	  	if(testObj.service){
		 		url = new String("jdbc:oracle:thin:@//" + host +
		 												":"+portNo +
				   										"/" + testObj.serviceName);
			}
			else{
		 		url = new String("jdbc:oracle:thin:@"+host+
		 									":"+portNo+
		 									":"+testObj.oraSid);
		 		// For a multitenant database that is not the CDB itself, oraSid is put in the
		 		// service position instead, giving jdbc:oracle:thin:@h:1521/x.
		 		if(testObj.isMultitenantDb && !testObj.isCDB){		 		
					url = new String("jdbc:oracle:thin:@" + host +
                  										":" + portNo +
                  										"/" + testObj.oraSid);
				
		 		}
			 }
			   	con = DriverManager.getConnection (url, testObj.userName, testObj.userPasswd);
		}
	  	catch (Exception ex)
	  	{
			 		try{if(st != null) st.close();}catch(Exception e){}
			 		try{if(con != null) con.close();}catch(Exception e){}
			 		// A driver or connection failure ends the run quietly, with nothing logged, no
			 		// lines added and no upload.
			 		return;
	  	}
	  	try {
			   if(con == null)
			   {
				    logToErrorFile("Error","OraSqlNetTest_DD", "Connection is null for :" +host);
				    return;
			   }
			   st = con.createStatement ();
			   try {
			   		System.out.println("OraSqlNetTest_dd targetHost:" + host + " user:" +testObj.userName+" Query:"+query+" CurrentTime:"+new Date());
			   		rs = st.executeQuery (query);
			   	}
			   	catch (Exception ex)
			   	{
			   		// The message is lowercased so the substring test below does not depend on the
			   		// case the driver uses.
			   		String errorMsg = ex.toString().toLowerCase();
			   		
			   		if(rs != null) {try{rs.close();}catch(Exception e){}}
			   		rs = null;
			   		// On version 9, where nq1 was already the query, any failure ends the run.
			   		if(!testObj.isSql10){
			   			ex.printStackTrace();
					    try {if(st != null) st.close();}catch(Exception ex1) {}
					    try {if(con != null) con.close();} catch(Exception ex1) {}
					    return;
			   		}
			   		else if(errorMsg.indexOf("table or view does not exist") < 0){
			   			ex.printStackTrace();
					    try {if(st != null) st.close();}catch(Exception ex1) {}
					    try {if(con != null) con.close();} catch(Exception ex1) {}
					    return;
			   		}
			   		logToErrorFile("Error","OraSqlNetTest_DD "+testObj.userName+" doesnt have select privilege to access sys.user$ from ",host);
			   		String q11 = nq1 +  orderbyStr +nq12;
			   		// Clearing userPrivilege on the shared test object makes later calls pick nq1
			   		// directly at the version check, so the failing 10g query is not retried. If
			   		// this fallback query also throws, the outer catch closes everything and
			   		// returns.
			   		testObj.userPrivilege = false;
			   		System.out.println("OraSqlNetTest_dd doesnot have enough privilege targetHost:" + host + " user:" +testObj.userName+" Query:"+q11+" CurrentTime:"+new Date());
			   		rs = st.executeQuery(q11);
		     	}	   
			   
			   // These parallel lists share one index per result row, so entry j of each list
			   // describes the same statement.
			   ArrayList addressList = new ArrayList();
			   ArrayList userList = new ArrayList();
			   
			   ArrayList loadsList = new ArrayList();
			   ArrayList execList = new ArrayList();
			   
			   ArrayList dreadList = new ArrayList();
			   ArrayList bgetList = new ArrayList();
			   
			   ArrayList rprocessList = new ArrayList();
			   ArrayList cpu_timeList = new ArrayList();
			   
			   ArrayList exeTimeList = new ArrayList();
			   ArrayList cpuCostList = new ArrayList();
			   ArrayList ioCostList = new ArrayList();
			   
			   ArrayList sqlList = new ArrayList();
			   
			   
			   while(rs.next())
			   {
			   	    addressList.add(rs.getString("address"));
			   	   	userList.add(rs.getString("parsing_user"));
			   	   	execList.add(rs.getString("executions"));
			   	   	loadsList.add(rs.getString("loads"));
			   	   	dreadList.add(rs.getString("disk_reads"));
			   	   	bgetList.add(rs.getString("buffer_gets"));
			   	   	rprocessList.add(rs.getString("rows_processed"));
			   	   	cpu_timeList.add(rs.getString("cpu_time"));
			   	   	exeTimeList.add(rs.getString("Execution_time"));
			   	   	cpuCostList.add(rs.getString("cpu_cost"));
				   	ioCostList.add(rs.getString("io_cost"));
			   }
			   rs.close();
			   
			   // With zero rows the method returns without calling uploadResults.
			   int ai = addressList.size();
			   
			   if(ai == 0){
					try{if(st != null) st.close();} catch(Exception e){}
				 	try{if(con != null) con.close();} catch(Exception e){}
					return;
			   }
			   
			   String addNames = "";
			   
			   // Builds the IN list. For addresses A1 and B2, addNames becomes 'A1','B2' and q5
			   // ends up as ...WHERE address IN ( 'A1','B2') ORDER BY piece.
			   for(int i = 0; i < ai; i++){
			    	addNames += "'" + (String)addressList.get(i) + "'";
			    	if(i != (ai-1))
					    addNames += ",";
			   }
			   if(addNames.trim().length() == 0){
				    
				   
				    	try{if(st != null) st.close();} catch(Exception e){}
				 		try{if(con != null) con.close();} catch(Exception e){}
			   			return;
			   	}

			   
			    String q5 = q2 + addNames + q3;
			    try{
				    rs = st.executeQuery(q5);
				   }
				   catch (Exception ex)
				   {
				     	ex.printStackTrace();
						try{if(st != null) st.close();} catch(Exception e){}
				 		try{if(con != null) con.close();} catch(Exception e){}
				 		return;
				   }
			   
			   // the SQL text comes in pieces; join them per address
			   Hashtable ht = new Hashtable();
			   
			   try{
			   	while(rs.next()){
				    	String textStr = rs.getString(1);
					  	String addr = rs.getString(2);
					  	String prevText = (String)ht.get(addr);
					  	if(prevText == null) 
					    	ht.put(addr,textStr);
					  	else 
						    ht.put(addr,prevText+textStr);
					}
				
				rs.close();
			   }
			   catch(Exception ex)
			   {
					ex.printStackTrace();
					try{if(st != null) st.close();} catch(Exception e){}
					try{if(con != null) con.close();} catch(Exception e){}	
					return;
			   }
			   
			    // Puts the text back in the order of the statistics rows. An address with no
			    // v$sqltext rows gets null here and is skipped when the lines are built.
			    for(int i = 0; i < ai; i++){
				    	String sqlText = (String)ht.get((String)addressList.get(i));
					    sqlList.add(sqlText);
			   }
				// The connection is closed here, so formatting the lines and the upload run
				// without holding a database session.
				st.close();
				rs = null;
				st = null;
				con.close();
				con = null;
			     
			    int vi = sqlList.size();
			    
			     for(int j = 0; j < vi; j++)
			     {
			    	 	String sqlStr = (String)sqlList.get(j);
			    	 	if(sqlStr == null || sqlStr.length() == 0) continue;
					    // Field order is user, disk reads, buffer gets, loads, executions, rows
					    // processed, CPU time, elapsed time, CPU cost, I/O cost, SQL text. This
					    // differs from the query's column order. The times are already divided by
					    // 1000 in SQL and are rounded to 4 places here.
					    String internal = (String)userList.get(j)+ fieldSep +
										   (String)dreadList.get(j)+ fieldSep +
										   (String)bgetList.get(j) + fieldSep +
										   (String)loadsList.get(j) + fieldSep +
										   (String)execList.get(j) + fieldSep +
										   (String)rprocessList.get(j) + fieldSep +
										   round(Double.parseDouble((String)cpu_timeList.get(j)),4) + fieldSep +
										   round(Double.parseDouble((String)exeTimeList.get(j)),4) + fieldSep;
											
						// A null or blank cost becomes "-" so that every line keeps the same
						// number of fields.
						String cpuStr = (String)cpuCostList.get(j);
							if(cpuStr != null && cpuStr.trim().length() > 0){
								internal += round(Double.parseDouble(cpuStr),4) + fieldSep;			
								
							}
							else{
								internal += "-"+ fieldSep;					
							}	 
								String ioCost = (String)ioCostList.get(j);	
								if (ioCost != null && ioCost.trim().length()> 0){
									internal += round(Double.parseDouble(ioCost),4)+ fieldSep + sqlStr;
								}
								else{
									internal += "-"+ fieldSep + sqlStr;
								
								}

					   	addLine(internal);
					    }
			    
		}
		catch(Exception e)
		{
			if(rs != null)try{rs.close();} catch(Exception ex){}
			if(st != null)try{st.close();} catch(Exception ex){}
			if(con != null)try{con.close();} catch(Exception ex){}
			e.printStackTrace();
			return;
		}

		try {
			// The method returns after the upload whether it succeeded or not. Only an exception
			// is logged to the error file.
			uploadStatus=uploadResults(agentId, entity, targetHost, portNo, reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus) return;
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
			  	
	}
	
	/**
	 * Entry point for statement data. It runs only when the database is available and isDDNeed is
	 * set. It detects the version once per test object, sends version 9 and later to
	 * New_response_time_dd, and handles 6, 7 and 8 here with q1, which has no timing or cost
	 * columns.
	 */
	public void Response_time_dd(String agentId,
							 String entity,
		                     String host,
		                     String targetHost,
		                     String portNo,
		                     String reportingName,
		                     String descriptor,
		                     String measureName,
		                     String testDateAndTime,
		                     String site,EgTest egTest) 
	{
	  	/* get the database connection */
	  	OraSqlNetTest testObj = (OraSqlNetTest)egTest;
	  	Connection con = null;
	  	Statement st = null;
	  	String address = "";
	  	ResultSet rs = null;
	  	if(testObj.availability <= 0 || !testObj.isDDNeed)	return;
	  	// The version lookup runs only until foundVersion is set on the test object, so later
	  	// calls skip this extra connection.
	  	if(!testObj.foundVersion) { 
	  	try { 
	  		Class.forName ("oracle.jdbc.driver.OracleDriver");
	  		String url = "";
	  		if(testObj.service){
		 		url = new String("jdbc:oracle:thin:@//" + host +
		 												":"+portNo +
				   										"/" + testObj.serviceName);
			}
			else{
		 		url = new String("jdbc:oracle:thin:@"+host+
		 									":"+portNo+
		 									":"+testObj.oraSid);
		 		if(testObj.isMultitenantDb && !testObj.isCDB){		 		
					url = new String("jdbc:oracle:thin:@" + host +
                  										":" + portNo +
                  										"/" + testObj.oraSid);
				
		 		}
			}

		   	 con = DriverManager.getConnection (url, testObj.userName, testObj.userPasswd);
		   	 	}
	  	catch (Exception ex1)
	  	{
	  		ex1.printStackTrace();
		 	try{if(st != null) st.close();}catch(Exception e){}
		 	try{if(con != null) con.close();}catch(Exception e){}
		 	return ;
	  	}
	  	
			try {
				   if(con == null)
				   {
					    logToErrorFile("Error","OraSqlNetTest_DD", "Connection is null for :" +host);
					    return;
				   }	
		st = con.createStatement ();
			rs =st.executeQuery ("select version from v$instance");
			if(rs != null && rs.next() ) {
				String version=rs.getString("version");
				if(version != null) {
					testObj.foundVersion=true;
					// Classification is by the first character: 6, 7 or 8 leaves isSql9 false, 9
					// sets isSql9, and anything else, such as 19.0.0.0.0, sets isSql10.
					if(version.startsWith("6") || version.startsWith("7") || version.startsWith("8")) {
						testObj.isSql9=false;
					} else if(version.startsWith("9"))  {
						testObj.isSql9=true;
					} 
					else {
						testObj.isSql10 = true;
					}
				}
				
			}
			
			rs.close();
			rs = null;
			st.close();
			st = null;
			con.close();
			con = null;
		} catch(Exception ex1) {
			System.out.println("OraSqlNetTest - Failed to find version for "+targetHost);
			ex1.printStackTrace();
			try {if(rs != null) rs.close();}catch(Exception e){}
			try {if(st != null) st.close();}catch(Exception e){}
			try {if(con != null) con.close();}catch(Exception e){}
			return;
		}
		
	}
		// An empty v$instance result or a null version leaves foundVersion false, and nothing is
		// collected.
		if(!testObj.foundVersion) { 
			System.out.println("did not find version for Oracle!!!!");   
			return;
		
	}
		// Only versions 6, 7 and 8 go past this point.
		if(testObj.isSql9 || testObj.isSql10)   {
			New_response_time_dd( agentId, entity, host, targetHost, portNo, reportingName, descriptor,
							 measureName, testDateAndTime, site,testObj); 		
			return;
		}

	  	try {
	  		Class.forName ("oracle.jdbc.driver.OracleDriver");
	  		String url = "";
	  	if(testObj.service){
		 	url = new String("jdbc:oracle:thin:@//" + host +
		 							":"+portNo +
		   							"/" + testObj.serviceName);
		 }
		 else{
		 		url = new String("jdbc:oracle:thin:@"+host+
		 									":"+portNo+
		 									":"+testObj.oraSid);
		 		if(testObj.isMultitenantDb && !testObj.isCDB){		 		
					url = new String("jdbc:oracle:thin:@" + host +
                  										":" + portNo +
                  										"/" + testObj.oraSid);
				
		 		}
		 }
			   con = DriverManager.getConnection (url, testObj.userName, testObj.userPasswd);
			
	  	}
	  	catch (Exception ex1)
	  	{
		 	try{if(st != null) st.close();}catch(Exception e){}
		 	try{if(con != null) con.close();}catch(Exception e){}
		 	return ;
	  	}
	  	try {		 
			   if(con == null)
			   {
				    logToErrorFile("Error","OraSqlNetTest_DD", "Connection is null for :" +host);
				    return;
			   }		 
			   st = con.createStatement ();
			   // Unlike New_response_time_dd, a failure here goes straight to the outer catch,
			   // with no fallback query.
			   rs = st.executeQuery (q1);
			   
			   
			   ArrayList addressList = new ArrayList();
			   ArrayList userList = new ArrayList();
			   ArrayList loadsList = new ArrayList();
			   ArrayList execList = new ArrayList();
			   ArrayList dreadList = new ArrayList();
			   ArrayList bgetList = new ArrayList();
			   ArrayList rprocessList = new ArrayList();
			   ArrayList cpu_timeList = new ArrayList();
			   ArrayList exeTimeList = new ArrayList();
			   ArrayList cpuCostList = new ArrayList();
			   ArrayList ioCostList = new ArrayList();
			   ArrayList sqlList = new ArrayList();
			   
			   while(rs.next())
			   {
			   	    addressList.add(rs.getString("address"));
			   	   	userList.add(rs.getString("parsing_user"));
			   	   	execList.add(rs.getString("executions"));
			   	   	loadsList.add(rs.getString("loads"));
			   	   	dreadList.add(rs.getString("disk_reads"));
			   	   	bgetList.add(rs.getString("buffer_gets"));
			   	   	rprocessList.add(rs.getString("rows_processed"));
			   	   	// q1 returns no timing or cost columns, so "-" fills those four fields. The
			   	   	// lines then have the same field count as on the newer path.
			   	   	cpu_timeList.add("-");
			   	   	exeTimeList.add("-");
			   	   	cpuCostList.add("-");
				   	ioCostList.add("-");
			   }
			   rs.close();
			   
			   int ai = addressList.size();
			   
			   if(ai == 0){
					try{if(st != null) st.close();} catch(Exception e){}
				 	try{if(con != null) con.close();} catch(Exception e){}
					return;
			   }
			   
			   String addNames = "";
			   
			   for(int i = 0; i < ai; i++){
			    	addNames += "'" + (String)addressList.get(i) + "'";
			    	if(i != (ai-1))
					    addNames += ",";
			   }
			   if(addNames.trim().length() == 0){
				    
				   
				    	try{if(st != null) st.close();} catch(Exception e){}
				 		try{if(con != null) con.close();} catch(Exception e){}
			   			return;
			   	}

			   
			    String q5 = q2 + addNames + q3;
			    try{
				    rs = st.executeQuery(q5);
				   }
				   catch (Exception ex)
				   {
				     	ex.printStackTrace();
						try{if(st != null) st.close();} catch(Exception e){}
				 		try{if(con != null) con.close();} catch(Exception e){}
				 		return;
				   }
			   
			   // the SQL text comes in pieces; join them per address
			   Hashtable ht = new Hashtable();
			   
			   try{
			   	while(rs.next()){
				    	String textStr = rs.getString(1);
					  	String addr = rs.getString(2);
					  	String prevText = (String)ht.get(addr);
					  	if(prevText == null) 
					    	ht.put(addr,textStr);
					  	else 
						    ht.put(addr,prevText+textStr);
					}
				
				rs.close();
			   }
			   catch(Exception ex)
			   {
					ex.printStackTrace();
					try{if(st != null) st.close();} catch(Exception e){}
					try{if(con != null) con.close();} catch(Exception e){}	
					return;
			   }
			   
			    for(int i = 0; i < ai; i++){
				    	String sqlText = (String)ht.get((String)addressList.get(i));
					    sqlList.add(sqlText);
			   }
				st.close();
				rs = null;
				st = null;
				con.close();
				con = null;
			     
			    int vi = sqlList.size();
			    
			     for(int j = 0; j < vi; j++)
			     {
			    	 	String sqlStr = (String)sqlList.get(j);
			    	 	if(sqlStr == null || sqlStr.length() == 0) continue;
					    // Same field order as New_response_time_dd, but the values are written as
					    // returned, with no rounding.
					    addLine((String)userList.get(j)+ fieldSep +
										   (String)dreadList.get(j)+ fieldSep +
										   (String)bgetList.get(j) + fieldSep +
										   (String)loadsList.get(j) + fieldSep +
										   (String)execList.get(j) + fieldSep +
										   (String)rprocessList.get(j) + fieldSep +
										   (String)cpu_timeList.get(j) + fieldSep +
										   (String)exeTimeList.get(j) + fieldSep +
										   (String)cpuCostList.get(j) + fieldSep +
										   (String)ioCostList.get(j) + fieldSep + sqlStr);
			    }
			   
		}
		catch(Exception e)
		{
			if(rs != null)try{rs.close();} catch(Exception ex){}
			if(st != null)try{st.close();} catch(Exception ex){}
			if(con != null)try{con.close();} catch(Exception ex){}
			e.printStackTrace();
			return;
		}

		try {
			uploadStatus=uploadResults(agentId, entity, targetHost, portNo, reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus) return;
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
			  	
	}
	
		/**
		 * Relays the lines already stored in sqlNetDDList and uploads them. With a null or empty
		 * list it returns before any upload.
		 */
		public void Availability_dd(String agentId,
							 String entity,
		                     String host,
		                     String targetHost,
		                     String portNo,
		                     String reportingName,
	                     	 String descriptor,
		                     String measureName,
	                     	 String testDateAndTime,
	                     	 String site,EgTest egTest)
	{
		OraSqlNetTest testObj = (OraSqlNetTest)egTest;
		
		if(testObj.sqlNetDDList == null || testObj.sqlNetDDList.size() == 0)
		{
			return;
		}
														    
		try
		{		  
			// Null or empty entries are skipped. If an entry is not a String, the cast throws, the
			// remaining entries are dropped, and the upload still runs with the lines added so
			// far.
			for(int l = 0; l < testObj.sqlNetDDList.size(); l++)
				if(testObj.sqlNetDDList.get(l) != null && ((String)testObj.sqlNetDDList.get(l)).length() > 0)
					addLine((String)testObj.sqlNetDDList.get(l));
				
		}
		catch(Exception e)
		{				
			e.printStackTrace();
		}
		
		try {
			// The upload runs even after an exception in the loop above, sending whatever lines
			// were added before it.
			uploadStatus=uploadResults(agentId, entity, targetHost, portNo, reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus) return;
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
