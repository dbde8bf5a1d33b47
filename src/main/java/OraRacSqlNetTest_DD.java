/*
 * Runs a detailed diagnosis that connects to an Oracle database over the JDBC thin driver and
 * picks the top ten SQL statements not parsed by the SYS or SYSTEM users, together with their
 * usage statistics. It then fetches each statement's full text from v$sqltext by address and adds
 * one field-separated line per statement before uploading. ResponseTime_dd is the entry point: it
 * probes the server version once, caching the result in the test object's foundVersion and isSql9
 * fields. For versions not starting with 6, 7 or 8 it hands off to New_response_time_dd; otherwise
 * it runs the older query q1, which has no timing or cost columns. Both paths fill parallel lists
 * by row position, join text pieces in a map keyed by address, and close the connection before
 * uploading.
 */
import com.eg.*;
import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
** OraRacSqlNetTest_DD - detailed diagnosis for OraRacSqlNetTest. Collects the
** top SQL statements of the database together with their statistics and
** uploads them as data dump lines.
*/
public class OraRacSqlNetTest_DD extends EgTest_DD
{

    /**
     * Set by each upload; a false or true result both just end the method, so it only records the
     * outcome of the last call.
     */
    boolean uploadStatus = false;  // upload status

    /**
     * The inner select ranks v$sqlarea rows joined to dba_users by disk reads, rows processed and
     * buffer gets (all descending), then username; the outer ROWNUM < 11 keeps the first ten
     * because ROWNUM is applied after the inner ORDER BY.
     */
    private static String q1 = "" +
				"SELECT * "+
				"FROM (SELECT address,username parsing_user,executions,loads, "+
				"DISK_READS, BUFFER_GETS, ROWS_PROCESSED from v$sqlarea a, "+
				"dba_users b where a.PARSING_USER_ID = b.user_id " +
				"and b.username NOT IN ('SYS','SYSTEM') order by DISK_READS desc, " +
				"ROWS_PROCESSED desc, BUFFER_GETS desc, username) "+
				"WHERE ROWNUM < 11" ;

    /**
     * q2 and q3 wrap a quoted, comma-separated address list, e.g. q2 + "'A1','A2'" + q3 gives one
     * query for every text piece of both statements, ordered by piece; pieces of different
     * addresses interleave, which the address map later sorts out.
     */
    private static String q2 = "SELECT sql_text,address from v$sqltext WHERE address IN ( " ;
    private static String q3 = ") ORDER BY piece";

    /**
     * The text stops inside the inline view with no ORDER BY, so a configurable clause can be
     * appended before nq12 closes it; cpu_time and elapsed_time are divided by 1000, and plan
     * costs are summed per address with nulls counted as 0.
     */
    private static String nq1 ="" +
				"SELECT * "+
				"FROM (SELECT /*+ordered USE_hash(a c) */ b.username parsing_user,a.executions,a.loads,a.DISK_READS," +
				"a.BUFFER_GETS,a.ROWS_PROCESSED,(a.cpu_time/1000) \"cpu_time\",(a.elapsed_time/1000) \"Execution_time\"," +
				"c.cpu_cost,c.io_cost,a.address "+
				"from sys.v_$sqlarea a,dba_users b," +
				"(select sum(cpu_cost) cpu_cost,sum(io_cost) io_cost,address from " +
				"(select /*+RULE*/ nvl(cpu_cost,0) cpu_cost,nvl(io_cost,0) io_cost, " +
				"address from v$sql_plan) sp group by address) c "+
				"where a.PARSING_USER_ID = b.user_id and  a.address=c.address and b.username NOT IN ('SYS','SYSTEM')"+"";

    /**
     * Closes the parenthesis opened by "FROM (" in nq1 and limits the result to ten rows; without
     * it the statement does not parse.
     */
    private static String nq12=")WHERE ROWNUM < 11" ;

    public OraRacSqlNetTest_DD(String testName)
    {
		super(testName);
	}

    /**
     * Handles servers whose version string does not start with 6, 7 or 8; egTest must be an
     * OraRacSqlNetTest or the cast below throws ClassCastException.
     */
    public void New_response_time_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
	{
	
	int i,k;
	Connection conn = null;
	Statement stmt = null;
	ResultSet rset = null;
	String querystmt = "";
	String nquerystmt = "";
	ArrayList sqladdress = new ArrayList(); //arraylist for holding addresses
	ArrayList sql_text = new ArrayList();
	ArrayList parsinguser = new ArrayList(); //arraylist for holding parsing users
	ArrayList loads = new ArrayList(); //arraylist for holding loads
	ArrayList executions = new ArrayList(); //arraylist for holding executions
	ArrayList disk_reads = new ArrayList(); //arraylist for holding disk_reads
	ArrayList buffer_gets = new ArrayList(); //arraylist for holding buffer_gets
	ArrayList rows_processed = new ArrayList(); //arraylist for holding rows processed
	ArrayList cpu_time = new ArrayList(); //arraylist for holding cpu time
	ArrayList execution_time = new ArrayList(); //arraylist for holding elapsed time
	ArrayList cpu_cost = new ArrayList(); //arraylist for holding cpu cost
	ArrayList io_cost = new ArrayList(); //arraylist for holding io cost

	OraRacSqlNetTest oraTest = (OraRacSqlNetTest) egTest; //Typecasting EgTest to OraRacSqlNetTest

	IniFile inifile = null;
	String tmpVar = "";

	// Maps a statement address to the concatenation of its text pieces seen so far.
	Hashtable qma = new Hashtable(); //queries mapped to address
	// A non-positive availability means the database was not reached by the main test, so no
	// diagnosis is attempted and nothing is uploaded.
	if (oraTest.availability <= 0) {
	    return;
	}

	try {
	    // Any failure reading the file, or a missing key, leaves tmpVar empty, so the query has no
	    // ORDER BY and ROWNUM keeps whichever ten rows arrive first.
	    inifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	    tmpVar = inifile.getValue("AGENT_TEST_DEFINITIONS","OraRacSqlNetTestOrderbyClause");
	} catch (Exception e) {
	    System.out.println("Exception in OraRacSqlNetTest_DD. reading eg_tests.ini");
	    tmpVar = ""; // default value
	}

	if (tmpVar == null) {
	    tmpVar = ""; // default value
	}

	// Example: with tmpVar " order by a.DISK_READS desc" the statement ends "NOT IN
	// ('SYS','SYSTEM') order by a.DISK_READS desc)WHERE ROWNUM < 11".
	nquerystmt = nq1+tmpVar+nq12; // appending order by clause with the query statement

	try {
	    try {
		Class.forName ("oracle.jdbc.driver.OracleDriver");
		String db_url;
		StringBuffer sb=null;
		// Example URLs: with service mode, host db1 and port 1521 the URL is
		// jdbc:oracle:thin:@//db1:1521/serviceName; otherwise it is
		// jdbc:oracle:thin:@db1:1521:sid.
		if(oraTest.service == true) {
		    // connect using the service name
	
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append("//");	
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append("/");
		    sb.append(oraTest.serviceName);
		    db_url = new String(sb);
	
		}
		else {
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append(":");
		    sb.append(oraTest.oraSid);
	
		    db_url = new String(sb);
		}
		// A failed connection returns without adding lines or uploading; stmt is still null at
		// this point.
		conn= DriverManager.getConnection(db_url,oraTest.userName,oraTest.userPasswd);
	    }
	    catch (Exception e) {
		try {
		    if (stmt !=  null) {
			stmt.close();
		    }
		}
		catch (Exception e1) {
		}
		try {
		    if (conn != null) {
			conn.close();
		    }
		}
		catch (Exception e2) {
		}
		return;
	    }

	    try {
		stmt = conn.createStatement();
		// Each row is appended to all eleven lists in the same order, so index k names the same
		// statement in every list.
		rset = stmt.executeQuery(nquerystmt);
		while(rset.next()) {
		    sqladdress.add(rset.getString("address"));
		    parsinguser.add(rset.getString("parsing_user"));
		    executions.add(rset.getString("executions"));
		    loads.add(rset.getString("loads"));
		    disk_reads.add(rset.getString("disk_reads"));
		    buffer_gets.add(rset.getString("buffer_gets"));
		    rows_processed.add(rset.getString("rows_processed"));
		    cpu_time.add(rset.getString("cpu_time"));
		    execution_time.add(rset.getString("Execution_time"));
		    cpu_cost.add(rset.getString("cpu_cost"));
		    io_cost.add(rset.getString("io_cost"));
		}
			
		// The statement stays open because it is reused for the text query below.
		rset.close();
			
	    }
	    catch (Exception e) {
		if (rset != null) {
		    try{rset.close();}catch(Exception e1){}
		}
		if (stmt != null) {
		    try { stmt.close();}catch(Exception e1){}
		}
		if (conn != null) {
		    try {conn.close();}catch(Exception e1){}
		}
		e.printStackTrace();
		return;
	    }

	    //preparing list of addresses to know the query list for all the addresses

	    int size = sqladdress.size();
	    String addfilter="";
	    // With no statements found, resources are closed and the method returns without any
	    // upload.
	    if (size == 0) {
		try {
		    if (stmt != null) {
			stmt.close();
		    }
		}
		catch (Exception e1) {}
		try {
		    if (conn != null) {
			conn.close();
		    }
		}
		catch (Exception e1) {}
		return;
	    }
	    else {
		//preparing address filter as "'address1','address2'"
		for ( i=0;i<size;i++) {
		    // Example: addresses A1 and A2 produce "'A1','A2'", with no comma after the last one.
		    addfilter += ("'"+(String)sqladdress.get(i)+"'");
		    if(i!=(size-1)) {
			addfilter += ",";
		    }
		}
		if (addfilter.trim().length() == 0) {
		    try {	
			if (stmt != null) {
			    stmt.close();
			}
		    }
		    catch (Exception e1) {}
		    try {
			if (conn != null) {
			    conn.close();
			}
		    }
		    catch (Exception e1) {}
		    return;
		}
		//using addresses list for retrieving query text
		querystmt = q2+addfilter+q3;
		try {
		    rset = stmt.executeQuery(querystmt);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    try { stmt.close();} catch (Exception e1) {}
		    try { conn.close(); } catch (Exception e2) {}
		    return;
		}
		String r1 = "";
		String rt = "";

		try {
		    // the text of a statement comes in pieces; join them per address
		    while( rset.next() ) {
			r1 = rset.getString(1);
			rt=rset.getString(2);
			// Pieces arrive in piece order, so appending keeps the text readable, e.g. "SELECT *
			// FR" then "OM t" becomes "SELECT * FROM t".
			String tmps=(String)qma.get(rt);
			if(tmps==null) {
			    qma.put(rt,r1);
			}
			else {
			    tmps=tmps+r1;
			    qma.put(rt, tmps);
			}
		    }
		    rset.close();
		}
		catch (Exception e) {
		    e.printStackTrace();
		    try {
			if (stmt != null) {
			    stmt.close();
			}
		    }
		    catch (Exception e1) {}
		    try {
			if (conn != null) {
			    conn.close();
			}
		    }
		    catch (Exception e2) {}
		    return;
		}
		// An address with no text pieces yields null; it is still added so that sql_text index k
		// matches the statistics at index k.
		for(k=0;k<size;k++) {
		    String sqltx2 = (String)qma.get((String)sqladdress.get(k));
		    // keep one entry per address so the statistics stay aligned
		    sql_text.add(sqltx2);
		}

	    }
	    // The connection is released before lines are built and uploaded, so the upload never
	    // holds a database session.
	    stmt.close();  // closing statement and connection, no longer needed
	    rset = null;
	    stmt = null;

	    conn.close();
	    conn = null;

	    int slsize = sql_text.size();
	    for(k=0;k<slsize;k++) {
		String sltx = (String)sql_text.get(k);

		// Statements whose text is null or empty produce no line.
		if(sltx != null){
		    if(sltx.length() != 0) {
			// Line layout is user, disk reads, buffer gets, loads, executions, rows processed, cpu
			// time, elapsed time, cpu cost and io cost, then the text, each separated by fieldSep;
			// the four timing and cost values are parsed as doubles and rounded with 4, and a
			// value that cannot be parsed throws into the outer catch, which skips the upload.
			addLine(
				(String)parsinguser.get(k) + fieldSep +
				(String)disk_reads.get(k) + fieldSep +
				(String)buffer_gets.get(k) + fieldSep +
				(String)loads.get(k) + fieldSep +
				(String)executions.get(k) + fieldSep +
				(String)rows_processed.get(k)  + fieldSep +
				round(Double.parseDouble((String)cpu_time.get(k)),4) + fieldSep +
				round(Double.parseDouble((String)execution_time.get(k)),4) + fieldSep +
				round(Double.parseDouble((String)cpu_cost.get(k)),4) + fieldSep +
				round(Double.parseDouble((String)io_cost.get(k)),4) + fieldSep +
				sltx
			       );
		    }
		}
	    }
		
	}
	catch (Exception outException) {
	    // Any other failure closes what is still open and returns, so partially added lines are
	    // not uploaded.
	    if (rset != null) {
		try{rset.close();}catch(Exception e2){}
	    }
	    if (stmt != null) {
		try{stmt.close();}catch(Exception e2){}
	    }
	    if (conn != null) {
		try{conn.close();}catch(Exception e2){}
	    }
	    outException.printStackTrace();
	    return;
	}
	try {
	    // Upload happens once after all lines are added; an exception is printed and logged to the
	    // error file instead of propagating.
	    uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
	    if (!uploadStatus) {
		return;
	    }
	    return;
	}
	catch (Exception ue) {
	    ue.printStackTrace();
	    logToErrorFile("Error","Exception while uploading");
	    return;
	}

	}



    /**
     * Entry point of the diagnosis; it decides which query path fits the server version and
     * returns early, without uploading, on unavailability or any database failure.
     */
    public void ResponseTime_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
	{
	int i,k;
	Connection conn = null;
	Statement stmt = null;
	ResultSet rset = null;
	String querystmt = "";
	ArrayList sqladdress = new ArrayList(); //arraylist for holding addresses
	ArrayList sql_text = new ArrayList();
	ArrayList parsinguser = new ArrayList(); //arraylist for holding parsing users
	ArrayList loads = new ArrayList(); //arraylist for holding loads
	ArrayList executions = new ArrayList(); //arraylist for holding executions
	ArrayList disk_reads = new ArrayList(); //arraylist for holding disk_reads
	ArrayList buffer_gets = new ArrayList(); //arraylist for holding buffer_gets
	ArrayList rows_processed = new ArrayList(); //arraylist for holding rows processed
	ArrayList cpu_time = new ArrayList(); //arraylist for holding cpu time
	ArrayList execution_time = new ArrayList(); //arraylist for holding elapsed time
	ArrayList cpu_cost = new ArrayList(); //arraylist for holding cpu cost
	ArrayList io_cost = new ArrayList(); //arraylist for holding io cost

	OraRacSqlNetTest oraTest = (OraRacSqlNetTest) egTest; //Typecasting EgTest to OraRacSqlNetTest

	Hashtable qma = new Hashtable(); //queries mapped to address
	if (oraTest.availability <= 0) {
	    return;
	}

	// The version is probed only while foundVersion is false, so later calls on the same test
	// object reuse the cached isSql9 choice without an extra connection.
	if ( oraTest.foundVersion == false ) {
	    try {
		Class.forName ("oracle.jdbc.driver.OracleDriver");
		String db_url;
		StringBuffer sb=null;
		if(oraTest.service == true) {
		    // connect using the service name
		    
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append("//");	
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append("/");
		    sb.append(oraTest.serviceName);
		    db_url = new String(sb);
		    
		}
		else {
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append(":");
		    sb.append(oraTest.oraSid);
		    db_url = new String(sb);
		}
		conn= DriverManager.getConnection(db_url,oraTest.userName,oraTest.userPasswd);
	    }
	    catch (Exception e) {
		e.printStackTrace();
		try { if (stmt !=  null) { stmt.close(); } } catch (Exception e2) {}
		try { if (conn != null) { conn.close(); } } catch (Exception e2) {}
		return;
	    }

	    try {
		stmt = conn.createStatement();
		rset = stmt.executeQuery("select version from v$instance");
		if (rset != null) {
		    if (rset.next()) {
			String tmp_ver = rset.getString("version");
			if ( tmp_ver != null) {
			    oraTest.foundVersion = true;
			    // Example: "8.1.7.0.0" sets isSql9 to false, while "10.2.0.1.0" starts with "1"
			    // and sets it to true, as does any version from 9 on.
			    if (tmp_ver.startsWith("6") || tmp_ver.startsWith("7") || tmp_ver.startsWith("8")) {
				oraTest.isSql9 = false;
			    }
			    else {
				oraTest.isSql9 = true;
			    }
			}
		    }
		}
		// The probe connection is closed here; the data queries below open a separate one.
		rset.close();
		rset = null;
		stmt.close();
		stmt = null;
		conn.close();
		conn = null;
	    }
	    catch (Exception e) {
		System.out.println("OraRacSqlNetTest - Failed to find version for " + targetHost);
		e.printStackTrace();
		try { if (rset != null) { rset.close();} } catch (Exception e2) {}
		try { if (stmt != null) { stmt.close();} } catch (Exception e2) {}
		try { if (conn != null) { conn.close();} } catch (Exception e2) {}
		return;
	    }
	}
	// If no row or a null version came back, foundVersion is still false and the method returns;
	// the next call tries the probe again.
	if ( oraTest.foundVersion == false ) {
	    System.out.println("did not find version for Oracle!!!!");
	    return;
	}

	// Newer servers use the richer query and rounding in New_response_time_dd, which does its own
	// upload, so this method must return right after.
	if ( oraTest.isSql9 == true ) {
	    New_response_time_dd(agentId,entity,host,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site,egTest);
	    return;
	}


	try {
	    try {
		Class.forName ("oracle.jdbc.driver.OracleDriver");
		String db_url;
		StringBuffer sb=null;
		if(oraTest.service == true) {
		    // connect using the service name
	
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append("//");	
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append("/");
		    sb.append(oraTest.serviceName);
		    db_url = new String(sb);
	
		}
		else {
		    sb = new StringBuffer();
		    sb.append("jdbc:oracle:thin:@");
		    sb.append(host);
		    sb.append(":");
		    sb.append(portNo);
		    sb.append(":");
		    sb.append(oraTest.oraSid);
	
		    db_url = new String(sb);
		}
		conn= DriverManager.getConnection(db_url,oraTest.userName,oraTest.userPasswd);
	    }
	    catch (Exception e) {
		try {
		    if (stmt !=  null) {
			stmt.close();
		    }
		}
		catch (Exception e1) {
		}
		try {
		    if (conn != null) {
			conn.close();
		    }
		}
		catch (Exception e2) {
		}
		return;
	    }

	    try {
		stmt = conn.createStatement();
		// Older servers use q1, which has a fixed ORDER BY and no configurable clause.
		rset = stmt.executeQuery(q1);
		while(rset.next()) {
		    sqladdress.add(rset.getString("address"));
		    parsinguser.add(rset.getString("parsing_user"));
		    executions.add(rset.getString("executions"));
		    loads.add(rset.getString("loads"));
		    disk_reads.add(rset.getString("disk_reads"));
		    buffer_gets.add(rset.getString("buffer_gets"));
		    rows_processed.add(rset.getString("rows_processed"));
		    // Placeholders keep the same ten statistic columns as the newer path, so both produce
		    // lines with the same field count.
		    cpu_time.add("-");
		    execution_time.add("-");
		    cpu_cost.add("-");
		    io_cost.add("-");
		}
			
		rset.close();
			
	    }
	    catch (Exception e) {
		if (rset != null) {
		    try{rset.close();}catch(Exception e1){}
		}
		if (stmt != null) {
		    try { stmt.close();}catch(Exception e1){}
		}
		if (conn != null) {
		    try {conn.close();}catch(Exception e1){}
		}
		e.printStackTrace();
		return;
	    }

	    //preparing list of addresses to know the query list for all the addresses

	    int size = sqladdress.size();
	    String addfilter="";
	    if (size == 0) {
		try {
		    if (stmt != null) {
			stmt.close();
		    }
		}
		catch (Exception e1) {}
		try {
		    if (conn != null) {
			conn.close();
		    }
		}
		catch (Exception e1) {}
		return;
	    }
	    else {
		//preparing address filter as "'address1','address2'"
		for ( i=0;i<size;i++) {
		    addfilter += ("'"+(String)sqladdress.get(i)+"'");
		    if(i!=(size-1)) {
			addfilter +=",";
		    }
		}
		if (addfilter.trim().length() == 0) {
		    try {	
			if (stmt != null) {
			    stmt.close();
			}
		    }
		    catch (Exception e1) {}
		    try {
			if (conn != null) {
			    conn.close();
			}
		    }
		    catch (Exception e1) {}
		    return;
		}
		//using addresses list for retrieving query text
		querystmt = q2+addfilter+q3;
		try {
		    rset = stmt.executeQuery(querystmt);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    try { stmt.close();} catch (Exception e1) {}
		    try { conn.close(); } catch (Exception e2) {}
		    return;
		}
		String r1 = "";
		String rt = "";

		try {
		    // the text of a statement comes in pieces; join them per address
		    while( rset.next() ) {
			r1 = rset.getString(1);
			rt=rset.getString(2);
			String tmps=(String)qma.get(rt);
			if(tmps==null) {
			    qma.put(rt,r1);
			}
			else {
			    tmps=tmps+r1;
			    qma.put(rt, tmps);
			}
		    }
		    rset.close();
		}
		catch (Exception e) {
		    e.printStackTrace();
		    try {
			if (stmt != null) {
			    stmt.close();
			}
		    }
		    catch (Exception e1) {}
		    try {
			if (conn != null) {
			    conn.close();
			}
		    }
		    catch (Exception e2) {}
		    return;
		}
		for(k=0;k<size;k++) {
		    String sqltx2 = (String)qma.get((String)sqladdress.get(k));
		    // keep one entry per address so the statistics stay aligned
		    sql_text.add(sqltx2);
		}

	    }
	    stmt.close();  // closing statement and connection, no longer needed
	    rset = null;
	    stmt = null;

	    conn.close();
	    conn = null;

	    // Same layout as the newer path, but the "-" placeholders are written as they are, with no
	    // parsing or rounding.
	    int slsize = sql_text.size();
	    for(k=0;k<slsize;k++) {
		String sltx = (String)sql_text.get(k);

		if(sltx != null){
		    if(sltx.length() != 0) {
			addLine(
				(String)parsinguser.get(k) + fieldSep +
				(String)disk_reads.get(k) + fieldSep +
				(String)buffer_gets.get(k) + fieldSep +
				(String)loads.get(k) + fieldSep +
				(String)executions.get(k) + fieldSep +
				(String)rows_processed.get(k)  + fieldSep +
				(String)cpu_time.get(k) + fieldSep +
				(String)execution_time.get(k) + fieldSep +
				(String)cpu_cost.get(k) + fieldSep +
				(String)io_cost.get(k) + fieldSep +
				sltx
			       );
		    }
		}
	    }
		
	}
	catch (Exception outException) {
	    if (rset != null) {
		try{rset.close();}catch(Exception e2){}
	    }
	    if (stmt != null) {
		try{stmt.close();}catch(Exception e2){}
	    }
	    if (conn != null) {
		try{conn.close();}catch(Exception e2){}
	    }
	    outException.printStackTrace();
	    return;
	}
	// As in the newer path, the upload runs only after every line is added and the connection is
	// closed.
	try {
	    uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
	    if (!uploadStatus) {
		return;
	    }
	    return;
	}
	catch (Exception ue) {
	    ue.printStackTrace();
	    logToErrorFile("Error","Exception while uploading");
	    return;
	}
    }
}
