/*
 * Gathers per-session CPU and memory figures for one Oracle instance on an agent-based host. It
 * publishes four or five summary measures and keeps one detail line per matched session.
 * computeMeasures runs a one-time version, CDB and Data Guard check, then skips standby databases
 * that are only mounted and multitenant CDBs. Otherwise it runs ps and fills cmdOutHash with pcpu,
 * pmem and the first args token for each OS pid. getCpuDDQuery and getMemDDQuery then join their
 * session rows to that map by os_pid. As a side effect they set maxCpuUtil, maxMemUtil and
 * memCount, which computeMeasures reads afterwards, so ps must run before both queries and both
 * queries before the measures are built.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraSesResourceTest extends GenericTest {

		/**
		 * Connection settings read from the "info", "user" and "password" parameters; the
		 * constructor turns null, "NULL" and "none" into "".
		 */
		public String oraSid = "";
		public String username = "";
		public String password = "";	
		/**
		 * Replaced by the "dd_count" parameter when it parses as an integer; "none" or an absent
		 * value keeps 10, and a non-numeric value sets 10 again.
		 */
		public int ddCount = 10;
		private String ddColsCount = "";
		/**
		 * Static, so every instance shares one detail-field separator, fetched lazily the first
		 * time any instance is constructed.
		 */
		private static String fieldSep = new String("");
		/**
		 * Lock object for the one-time separator lookup; new String gives a distinct object rather
		 * than the shared interned literal.
		 */
		private static String syncLock = new String("x");
		
		/**
		 * Detail lines gather here across runs until freeTest swaps in empty lists.
		 */
		public ArrayList ddCpu_List = new ArrayList();
		public ArrayList ddMem_List = new ArrayList();
		/**
		 * Maps a ps pid string to [pcpu, pmem, first args token]; a later put for the same pid
		 * replaces the earlier entry, and nothing here clears the map between runs.
		 */
		public Hashtable cmdOutHash = new Hashtable();		
		/**
		 * Number of memory rows that matched a ps pid; used as the divisor for the average memory
		 * measure.
		 */
		public double memCount = 0;
		
		/**
		 * Largest ps pcpu and pmem among matched rows, reset at the start of each query; a value
		 * of 0 makes computeMeasures report -5 instead.
		 */
		public double maxCpuUtil = 0;
		public double maxMemUtil = 0;
		public double currMemUtil = 0;		
		private boolean isOracle12c = false;
		private boolean isCDB = false;
		/**
		 * Starts at 9, so the version-9 query text is chosen until the init check stores the
		 * detected version.
		 */
		private int versionNum = 9;
		/**
		 * Throttles the CDB skip message; see the trace in computeMeasures.
		 */
		private int msgLogCounter = 0;
		private boolean isMultitenantDb = false;
		private boolean isDataguardEnabled = false;
		/**
		 * Cleared only after a successful version lookup, so a failed lookup is retried on the
		 * next run.
		 */
		private boolean isInitCheckNeeded = true;		
				
	
		public OraSesResourceTest(String[] args) {
			super(args);
			
			// Passes measureCount, a field not declared in this class, to setMeasureCount; the
			// measure-list code later adds a fifth value only when it exceeds 4.
			setMeasureCount(measureCount);
			
			username = getValueForParam("user");
			password = getValueForParam("password");
			oraSid = getValueForParam("info");
			
			setSid(oraSid);
			
			ddColsCount = getValueForParam("dd_count");
			// Parse failure prints the stack trace and falls back to 10 rather than aborting
			// construction.
			if( ddColsCount != null && !ddColsCount.equalsIgnoreCase("none") ){
				try{
					ddCount = Integer.parseInt(ddColsCount);
				}catch(NumberFormatException e){
					ddCount = 10;
					e.printStackTrace();
				}
			}
			if(oraSid== null|| oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none")){
				oraSid="";
			}
			if(username== null|| username.equalsIgnoreCase("NULL")|| username.equalsIgnoreCase("none")){
				username="";
			}
			if(password== null|| password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none")){
				password="";
			}
			
			isNewDynamicInfoTest = true;
			
			// Checks before and after taking the lock, so only the first thread to get in looks up
			// the separator; later threads see a non-empty value and skip the lock.
			if(fieldSep.length()  == 0){
				synchronized( syncLock ) {
					if(fieldSep.length() == 0){
						EgTesterInfo tinfo = new EgTesterInfo("agent");
						fieldSep = tinfo.getDDSeparator1();
					}
				}
			}
			
		}		
		/**
		 * Runs one collection cycle. Every early return leaves the cycle without adding measures,
		 * except the empty-ps branch, which publishes the placeholder list.
		 */
		public void computeMeasures(Hashtable params){
			
			if (isInitCheckNeeded) {

				// Whether Data Guard is present is checked only once, together with the version,
				// and is not re-read on later runs.
				isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo	, oraSid, username, password, EgTest.debug,reportingName);
				
				ArrayList oracle_detail_list = new ArrayList();
				oracle_detail_list = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);

				// The detail list must have at least three entries: an Integer version at index 0
				// and the "true"/"false" strings for CDB at 1 and multitenant at 2.
				if (oracle_detail_list == null || oracle_detail_list.size() <= 2) {
					logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" SID :"+oraSid);
					return;
				}
				versionNum = (Integer) oracle_detail_list.get(0);
				if (((String) oracle_detail_list.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				// The multitenant flag is read only for version 12 and above, so older versions
				// always keep isMultitenantDb false.
				if (versionNum >= 12) {
					isOracle12c = true;
					if (((String) oracle_detail_list.get(2)).equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
				
				isInitCheckNeeded = false;
			}
			// Skip the queries on a standby node whose database is only mounted.
			if (isDataguardEnabled) {
				// The returned table is keyed by "reportingName:oraSid", the same key used for the
				// version lookup; index 2 of the entry holds the role and index 3 the open mode.
				Hashtable Roleinfo = ConnectionManager.getDataGuardStatus(entity, targetHost,portNo, oraSid, username, password, EgTest.debug,reportingName);
				if (Roleinfo == null || Roleinfo.size() == 0) {
					return;
				}
				ArrayList t_list = (ArrayList) Roleinfo.get(reportingName + ":" + oraSid);
				if (t_list != null && t_list.size() > 0) {					
					String db_role = (String) t_list.get(2);
					String db_mode = (String) t_list.get(3);
					// Only a non-primary database that is mounted is skipped; a primary database,
					// or a standby opened in any other mode, goes on to be measured.
					if (!db_role.equalsIgnoreCase("PRIMARY") && db_mode.equalsIgnoreCase("MOUNTED")) {							
						return;
					}
				}else
					return;
			}
			if (isMultitenantDb && isCDB){				
				// Trace: on run 1 the counter is 0, so the message is logged and the counter
				// becomes 1. Runs 2 to 4 see 1 to 3 and do not log. Run 5 sees 4, which is greater
				// than 3, so it logs and resets. The result is one message every four runs.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO","[OraSesResourceTest] doesnot run for CDB : ", targetHost);
					msgLogCounter = 0;
				}			
				msgLogCounter++;						
				return;
			}

			// Only agent-based runs collect anything; when meAgentless is true the method ends
			// without adding measures.
			if (!meAgentless) {
				String user = "" , pcpu ="", osDetails = "" ,osPid ="";
				
				ArrayList cmdOutputList = new ArrayList();
		        // Columns come out in the order pid, user, pcpu, pmem, args, and the tokenizer
		        // below depends on that order; grep limits the lines to those containing "oracle".
		        cmdOutputList = EgUtilities.createInstance().getCommandOutputLines("ps -aef -o pid,user,pcpu,pmem,args | grep oracle", true);
				
				// No ps output means nothing can be joined, so the placeholder measures are
				// published instead.
				if(cmdOutputList == null || cmdOutputList.size() == 0){
					defaultMeasure();
					return;
				}
				System.out.println("[OraSesResourceTest]:" + "PS command output ArrayList======="+">"+cmdOutputList);
				
				try {
					if(cmdOutputList != null && cmdOutputList.size() > 0){
						for(int i=0; i<cmdOutputList.size(); i++){
							ArrayList tArrlist = new ArrayList();
							String outLineStr = (String)cmdOutputList.get(i); 
							// Splitting on spaces means only the first args token survives as
							// osDetails. A line with fewer than five tokens throws
							// NoSuchElementException, which the catch below logs, ending the loop
							// for the lines after it.
							StringTokenizer st = new StringTokenizer(outLineStr, " ");
							if(st.hasMoreTokens()){
								osPid = (String)st.nextToken();
								user = (String)st.nextToken();
								pcpu = (String)st.nextToken();
								String pmem = (String)st.nextToken();
								osDetails = (String)st.nextToken();
								
								tArrlist.add(pcpu);
								tArrlist.add(pmem);
								tArrlist.add(osDetails);
								
								cmdOutHash.put(osPid,tArrlist);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				ArrayList finalMeasureList = new ArrayList();	
		    	// CPU is queried before memory; memCount, which the average below needs, is only
		    	// set by getMemDDQuery.
		    	double totCpuUtil = getCpuDDQuery();
		    	double totMemUtil = getMemDDQuery();
		    	
		    	finalMeasureList.add(new Double(totCpuUtil));
		    	if(memCount > 0 && totMemUtil > 0){
		    		// The CPU measure is a total but the memory measure is an average. For
		    		// example, a totMemUtil of 3.0 over a memCount of 2 gives 1.5. When the query
		    		// returned -5 or matched nothing, the raw value passes through.
		    		double totMemUtil_1 = totMemUtil / memCount ;
		    		finalMeasureList.add(new Double(totMemUtil_1));
		    	}else
		    		finalMeasureList.add(new Double(totMemUtil));
		    	
		    	if(maxCpuUtil > 0)
		    		finalMeasureList.add(new Double(maxCpuUtil));
		    	else
		    		finalMeasureList.add(new Double(-5));
		    	if(maxMemUtil > 0)
		    		finalMeasureList.add(new Double(maxMemUtil));
		    	else
		    		finalMeasureList.add(new Double(-5));
		    	// The fifth measure is the matched-session count, added only when more than four
		    	// measures are configured.
		    	if(finalMeasureList.size() == 4 && measureCount > 4)
		    		finalMeasureList.add(new Double(memCount));
		    	
		    	System.out.println("[OraSesResourceTest]" +"Windows to other os AIX Agentbased measureList======"+">" +finalMeasureList );
		    	
				addNewMeasure(finalMeasureList);
			}
		
		}
		
		/**
		 * Runs the per-session CPU query and joins each row to the ps map by os_pid. Only rows
		 * whose pid is in the map produce a detail line and add to the total. The return value is
		 * the sum of ps pcpu for those rows, not the database CPU seconds. It returns -5 when
		 * there is no connection, the statement cannot be created, or an ArithmeticException or
		 * SQLException occurs. Any other exception falls through to the final return of -5.
		 */
		private double getCpuDDQuery() {
			Connection orCon = null;
			Statement pStmt = null;
			ResultSet resultSet = null;
			String oracleUser = "",sid = "",osPid = (String) "",procCpu = "",machine = "",program	= "", sqlId = "",sqlAddress = "",sqlHashValue = "", dbcpu = "" ,strMaxCount ="", PMEM = "", ProcArgs = "";
			
			String query = null;
			
			maxCpuUtil = 0;
			double dbCpu = 0;
			
			// The version-9 text selects a constant '-' for sql_id and joins v$sql only on address
			// and hash value. Other versions also join on sql_id and use sql_fulltext. Both keep
			// only sessions with a username and a positive CPU statistic, largest first.
			if(versionNum == 9){
				query = "SELECT se.username,ss.sid,se.os_pid,value/100 \"CPU Usage(seconds)\",se.program,se.machine,'-' as sql_id,se.sql_address,se.sql_hash_value,se.sql_text"+
						" FROM (select a.sid,(select c.spid from v$process c where a.paddr=c.addr) os_pid,a.username,a.program,a.machine,'-' as sql_id,sql_address,sql_hash_value,"+
						"b.sql_text from v$session a,v$sql b where a.sql_address=b.address  and a.sql_hash_value=b.hash_value and b.child_number=0 )se,v$sesstat ss,v$statname st WHERE ss.statistic# = st.statistic# AND name = 'CPU used by this session' AND se.sid = ss.SID AND se.username IS NOT NULL AND ss.value/100 > 0 ORDER BY value DESC";
			}else
				query = "SELECT se.username,ss.sid,se.os_pid,value/100 \"CPU Usage(seconds)\",se.program,se.machine,se.sql_id,se.sql_address,se.sql_hash_value,se.sql_text"+
						" FROM (select a.sid,(select c.spid from v$process c where a.paddr=c.addr) os_pid,a.username,a.program,a.machine,a.sql_id,a.sql_address,a.sql_hash_value,"+
						"b.sql_fulltext sql_text from v$session a,v$sql b where a.sql_id=b.sql_id and a.sql_address=b.address and a.sql_hash_value=b.hash_value and b.child_number=0)se,v$sesstat ss,v$statname st WHERE ss.statistic# = st.statistic# AND name = 'CPU used by this session' AND se.sid = ss.SID AND se.username IS NOT NULL AND ss.value/100 > 0 ORDER BY value DESC";


			try {
				
				// Multitenant databases are reached through a service connection; all others use
				// the plain SID connection.
				if (isMultitenantDb) {
					orCon = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
				} else {
					orCon = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
				}
				
				if (orCon == null) {
					logToErrorFile("ERROR", "[OraSesResourceTest] getCpuDDQuery() " + "Connection Not Established ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
					return -5;
				}
				try {
					pStmt = orCon.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :", "OraSesResourceTest getCpuDDQuery() Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
					e.printStackTrace();
					closeConn(orCon);
					return -5;
				}
				
				resultSet = pStmt.executeQuery(query);
				System.out.println("OraSesResourceTest:"+"Cpu Query" + "==>"+query);
				
				while (resultSet.next()) {
					oracleUser = resultSet.getString("USERNAME");
					sid = resultSet.getString("SID");
					osPid = resultSet.getString("OS_PID");
					dbcpu = resultSet.getString("CPU Usage(seconds)");
					program = resultSet.getString("PROGRAM");
					machine = resultSet.getString("MACHINE");
					sqlId = resultSet.getString("SQL_ID");
					sqlAddress = resultSet.getString("SQL_ADDRESS");
					sqlHashValue = resultSet.getString("SQL_HASH_VALUE");
					
					String sqlText = resultSet.getString("SQL_TEXT");
					
					StringBuffer sqlStr = new StringBuffer();
					// Removes line breaks and trims each line so the SQL fits in one detail field;
					// pieces join with no space, so "SELECT *\n  FROM t" becomes "SELECT *FROM t".
					StringTokenizer tokenizer = new StringTokenizer(sqlText, "\n");
					while (tokenizer.hasMoreTokens()) {
						sqlStr.append(tokenizer.nextToken().trim());
					}
					sqlText = sqlStr.toString();
					
					// Null, the literal text "null" and blank values all become "-", so no detail
					// field is empty.
					if (oracleUser == null || oracleUser.trim().equalsIgnoreCase("null") || oracleUser.trim().length() == 0) {
						oracleUser = "-";
					}
					if (sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0) {
						sid = "-";
					}
					if (osPid == null || osPid.trim().equalsIgnoreCase("null") || osPid.trim().length() == 0) {
						osPid = (String) "-";
					}
					if (dbcpu == null || dbcpu.trim().equalsIgnoreCase("null") || dbcpu.trim().length() == 0) {
						dbcpu = "-";
					}
					if (program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0) {
						program = "-";
					}
					if (machine == null || machine.trim().equalsIgnoreCase("null") || machine.trim().length() == 0) {
						machine = "-";
					}				
					if (sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0) {
						sqlId = "-";
					}
					if (sqlAddress == null || sqlAddress.trim().equalsIgnoreCase("null") || sqlAddress.trim().length() == 0) {
						sqlAddress = "-";
					}
					if (sqlHashValue == null || sqlHashValue.trim().equalsIgnoreCase("null") || sqlHashValue.trim().length() == 0) {
						sqlHashValue = "-";
					}
					
					if (sqlText == null || sqlText.trim().equalsIgnoreCase("null") || sqlText.trim().length() == 0) {
						sqlText = "-";
					}
					// A pid of "-" or one that ps did not report finds no entry, so the row is
					// dropped from both the detail lines and the total.
					ArrayList getVal_List = (ArrayList) cmdOutHash.get(osPid);
					if(getVal_List != null){
						procCpu = (String) getVal_List.get(0);
						ProcArgs = (String) getVal_List.get(2);
					
						// Fourteen fields: user, sid, pid, process CPU, database CPU seconds, two
						// "-" memory slots, program, machine, sql id, address, hash value, args
						// and SQL text. The memory line uses the same layout with the CPU slots
						// set to "-".
						String ddCpuLine = oracleUser + fieldSep + sid + fieldSep + osPid + fieldSep + procCpu + fieldSep + dbcpu + fieldSep + "-" + fieldSep + "-" + fieldSep + program + fieldSep + machine + fieldSep + sqlId + fieldSep + sqlAddress +fieldSep + sqlHashValue + fieldSep + ProcArgs + fieldSep + sqlText;
						
						System.out.println("[OraSesResourceTest]:"+"Cpu ddline="+"======="+">"+ddCpuLine);
						
						ddCpu_List.add(ddCpuLine);
					// Unparsable or empty pcpu counts as 0, which neither raises the maximum nor
					// changes the total.
					double dbcpuD = 0.0;
			        try{
			        if(procCpu != null && procCpu.length() > 0)
			        	dbcpuD = Double.parseDouble(procCpu);	
			    	}catch(Exception e){
			        	//do nothing
			        }
					// For example, matched rows with pcpu 2.5 and 1.0 give a total of 3.5 and a
					// maxCpuUtil of 2.5.
					if(dbcpuD > maxCpuUtil){
						maxCpuUtil = dbcpuD ;						
					}
					dbCpu += dbcpuD;
					System.out.println("OraSesResourceTest:"+"Total"+" "+"cpu value"+"==>"+dbCpu);
					}
				}
				// CLOSING JDBC CONNECTIONS
				closeRs(resultSet);
				closeStmt(pStmt);				
				closeConn(orCon);

				return dbCpu;

			} catch (ArithmeticException ae) {
				logToErrorFile("[OraSesResourceTest]"+"Cpu Query:","Arithmatic Exception:", "Divide by Zero Error targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " " + ae.toString());
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				return -5;
			} catch (SQLException e) {
				logToErrorFile("[OraSesResourceTest]"+"CPU Query","Query ResultSet is Empty ", "Query Result null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " " + e.toString());				
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				return -5;	
			} catch (Exception e) {
				logToErrorFile("[OraSesResourceTest]"+"cpu Query","Exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
				e.printStackTrace();
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
			} finally {
				try {
					closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			return -5;
		}
		
		/**
		 * Mirrors getCpuDDQuery for memory: it uses the 'session uga memory' statistic converted
		 * to MB and sums ps pmem over matched rows. Every catch returns -5, so the method only
		 * returns the total on a clean pass.
		 */
		private double getMemDDQuery() {
			Connection orCon = null;
			Statement pStmt = null;
			ResultSet resultSet = null;
			String oracleUser = "", dbprocMem = "", sid = "",osPid = "", machine = "", program = "", sqlId = "",sqlAddress = "", sqlHashValue = "", dbmem = "" ,strMaxCount = "", ProcArgs = "", ProcCpu = "";
			
			String query = null;
			double memUsed = 0;			
			double dbprocMemV = 0;
			
			// Reset on each call so that the count and maximum describe only this run's rows.
			memCount = 0 ;
			maxMemUtil = 0;
			
			// The same version-9 and later split as the CPU query, but filtered on sessions with
			// more than 0 MB of UGA memory.
			if(versionNum == 9){
				query = "SELECT se.username, ss.sid, se.os_pid, value/(1024*1024) \"Memory_Usage(MB)\", se.program, se.machine, '-' as sql_id, se.sql_address, se.sql_hash_value, se.sql_text"+
						" FROM (select a.sid, (select c.spid from v$process c where a.paddr=c.addr) os_pid, a.username, a.program, a.machine, '-' as sql_id, sql_address, sql_hash_value, "+
						"b.sql_text  from v$session a, v$sql b where a.sql_address=b.address and a.sql_hash_value=b.hash_value and b.child_number=0 ) se, v$sesstat ss, v$statname st WHERE ss.statistic# = st.statistic# AND name = 'session uga memory' AND se.sid =  ss.SID AND se.username IS NOT NULL AND ss.value/(1024*1024) > 0 ORDER BY value DESC";
			}else 
				query = "SELECT se.username,ss.sid, se.os_pid,value/(1024*1024) \"Memory_Usage(MB)\",se.program,se.machine,se.sql_id,se.sql_address,se.sql_hash_value,se.sql_text"+
						" FROM (select a.sid,(select c.spid from v$process c where a.paddr=c.addr) os_pid,a.username,a.program,a.machine,a.sql_id,a.sql_address,a.sql_hash_value,"+
						"b.sql_fulltext sql_text from v$session a,v$sql b where a.sql_id=b.sql_id and a.sql_address=b.address and a.sql_hash_value=b.hash_value and b.child_number=0)se,v$sesstat ss,v$statname st WHERE ss.statistic# = st.statistic# AND name = 'session uga memory' AND se.sid = ss.SID AND se.username IS NOT NULL AND ss.value/(1024*1024) > 0 ORDER BY value DESC";

			try {				
				if (isMultitenantDb) {
					orCon = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
				} else {
					orCon = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
				}
				
				if (orCon == null) {
					logToErrorFile("ERROR", "[OraSesResourceTest] getMemDDQuery() " + "Connection not Established", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
					return -5;
				}
				try {
					pStmt = orCon.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :", "OraSesResourceTest getMemDDQuery() Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
					e.printStackTrace();
					closeConn(orCon);
					return -5;
				}
				
				resultSet = pStmt.executeQuery(query);
				System.out.println("[OraSesResourceTest]:"+"Memory Query"+"===>"+query);
				
				while (resultSet.next()) {
					oracleUser = resultSet.getString("USERNAME");
					sid = resultSet.getString("SID");
					osPid = resultSet.getString("OS_PID");
					dbmem = resultSet.getString("Memory_Usage(MB)");
					program = resultSet.getString("PROGRAM");
					machine = resultSet.getString("MACHINE");
					sqlId = resultSet.getString("SQL_ID");
					sqlAddress = resultSet.getString("SQL_ADDRESS");
					sqlHashValue = resultSet.getString("SQL_HASH_VALUE");
					
					String sqlText = resultSet.getString("SQL_TEXT");
					
					StringBuffer sqlStr = new StringBuffer();
					StringTokenizer tokenizer = new StringTokenizer(sqlText, "\n");
					while (tokenizer.hasMoreTokens()) {
						sqlStr.append(tokenizer.nextToken().trim());
					}
					sqlText = sqlStr.toString();
					
					if (oracleUser == null || oracleUser.trim().equalsIgnoreCase("null") || oracleUser.trim().length() == 0) {
						oracleUser = "-";
					}
					if (sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0) {
						sid = "-";
					}
					if (osPid == null || osPid.trim().equalsIgnoreCase("null") || osPid.trim().length() == 0) {
						osPid = (String) "-";
					}
					if (program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0) {
						program = "-";
					}				
					if (sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0) {
						sqlId = "-";
					}
					if (dbmem == null || dbmem.trim().equalsIgnoreCase("null") || dbmem.trim().length() == 0) {
						dbmem = "-";
					}
					if (sqlAddress == null || sqlAddress.trim().equalsIgnoreCase("null") || sqlAddress.trim().length() == 0) {
						sqlAddress = "-";
					}
					if (sqlHashValue == null || sqlHashValue.trim().equalsIgnoreCase("null") || sqlHashValue.trim().length() == 0) {
						sqlHashValue = "-";
					}
					if (sqlText == null || sqlText.trim().equalsIgnoreCase("null") || sqlText.trim().length() == 0) {
						sqlText = "-";
					}					
					ArrayList getVal_List = (ArrayList) cmdOutHash.get(osPid);
					if(getVal_List != null){
						// Index 1 of the ps entry is pmem; index 0 (pcpu) is not used here.
						dbprocMem = (String) getVal_List.get(1);
						ProcArgs = (String) getVal_List.get(2);
						if(dbprocMem != null && dbprocMem.length() > 0) {
							try {
								dbprocMemV = Double.parseDouble(dbprocMem);
							} catch (Exception e) {
								//do nothing
							}
						}
						// The process-memory slot holds the parsed double, so "1.2" is written
						// back as 1.2, and the database MB value follows it.
						String ddMemLine = oracleUser + fieldSep + sid + fieldSep + osPid + fieldSep + "-" + fieldSep + "-" + fieldSep + dbprocMemV + fieldSep + dbmem + fieldSep + program + fieldSep + machine + fieldSep + sqlId + fieldSep + sqlAddress +fieldSep + sqlHashValue + fieldSep + ProcArgs + fieldSep + sqlText;
						
						System.out.println("OraSesResourceTest:"+"Memory ddline="+"======="+">"+ddMemLine);
						
						ddMem_List.add(ddMemLine);
					
						// For example, matched pmem values of 1.2 and 0.8 give memUsed 2.0 and
						// memCount 2, which computeMeasures reports as an average of 1.0.
						if(dbprocMemV > maxMemUtil)
							maxMemUtil = dbprocMemV ;
						memUsed += dbprocMemV;
						memCount ++ ;
						System.out.println("OraSesResourceTest:"+"Total Memory value"+":"+memUsed);
					}
				}
				// CLOSING JDBC CONNECTIONS
				closeRs(resultSet);
				closeStmt(pStmt);
				closeConn(orCon);

				return memUsed;

			} catch (ArithmeticException ae) {
				logToErrorFile("[OraSesResourceTest]"+"MEMORY ", "Arithmatic Exception: ", "Divide by Zero Error targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " " + ae.toString());
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				return -5;
			} catch (SQLException e) {
				logToErrorFile("[OraSesResourceTest]"+"MEMORY Query","Query ResultSet is Empty ", "Query Result null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " " + e.toString() );				
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				return -5;
			} catch (Exception e) {
				logToErrorFile("[OraSesResourceTest]"+"Memory Query","Exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
				e.printStackTrace();
				closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				return -5;
			} finally {
				try {
					closeRs(resultSet);closeStmt(pStmt);closeConn(orCon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Empties only the two detail lists; cmdOutHash and the cached version flags are kept.
		 */
		public void freeTest() {
			
			ddCpu_List = new ArrayList();
			ddMem_List = new ArrayList();
		}
		/**
		 * Reads the version from v$instance and returns the text before the first dot, so
		 * "19.3.0.0.0" gives "19". It returns null when no connection is made, and "" when there
		 * is no row or any exception occurs. A version string with no dot makes substring throw,
		 * which the catch turns into "".
		 */
		private String getVersion(){
			Connection orCon = null;				
			Statement pstmt = null;	
			ResultSet rs = null;
			String oracleVer = "";		
			String stmt = "";
			stmt = "select version from v$instance";
		
			try{		
				orCon=ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, username, password,EgTest.debug);
				if(orCon == null){
					logToErrorFile("[OraSesResourceTest]"+"Connection Established","Empty ResultSet()","Empty ResultSet");
					return null;
				}
				pstmt = orCon.createStatement();
				rs = pstmt.executeQuery(stmt);
				System.out.println("OraSesResourceTest:"+"Oracle version query:"+stmt);
				String oVer = "";
				if(rs !=null && rs.next()){
					oVer = rs.getString("version");
					String _v = oVer.substring(0, oVer.indexOf("."));
					if(_v != null) {
						oracleVer = _v;
						System.out.println("OraSesResourceTest:"+"Oracle version"+":"+oracleVer);
					}
				}
				
			    // CLOSING JDBC CONNECTIONS
				closeRs(rs);
				closeStmt(pstmt);
				closeConn(orCon);
			
			}catch (Exception e) {				
				logToErrorFile("OracleVersion:","getVersion()","Unable to getconnection for server "+e.toString());
				e.printStackTrace();
			} finally {
				try{
						closeRs(rs);
						closeStmt(pstmt);
						closeConn(orCon);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return oracleVer;
		}
		/**
		 * Exceptions are printed and swallowed so that the remaining close calls always run.
		 */
		private void closeRs(ResultSet rs) {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Also catches Throwable, so even an Error raised by close does not escape the cleanup.
		 */
		private void closeStmt(Statement pstmt) {
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
		private void closeConn(Connection conn) {
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
		
		/**
		 * Publishes -5 for each measure, in the same four- or five-value shape as the normal list,
		 * so the measure count matches whichever path ran.
		 */
		private void defaultMeasure(){
	    	ArrayList finalMeasureList = new ArrayList();	
	    	finalMeasureList.add(new Double(-5));
	    	finalMeasureList.add(new Double(-5));
	    	finalMeasureList.add(new Double(-5));
	    	finalMeasureList.add(new Double(-5));
	    	if(measureCount > 4)
	    		finalMeasureList.add(new Double(-5));
	    	
			addNewMeasure(finalMeasureList);
		}
		
		/**
		 * Runs one cycle from the command line with an empty table; computeMeasures does not read
		 * its params argument.
		 */
		public static void main(String args[]) {
			OraSesResourceTest obj = new OraSesResourceTest(args);
			obj.computeMeasures(new Hashtable());
	    }
		

}
