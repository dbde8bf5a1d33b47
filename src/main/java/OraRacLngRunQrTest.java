/*
 * Finds, for each instance of an Oracle cluster, the user sessions currently running SQL whose
 * average elapsed time per execution is above a threshold in seconds, and reports two measures per
 * instance plus up to five detail rows. The constructor normalises the parameters and loads the
 * shared field separator once. Each computeMeasures call opens a connection, reads the instance
 * names and the database version on first use, then runs one threshold query. Its rows are grouped
 * by instance in ins_MetricsTable and ddHash. Finally one measure list is emitted for every known
 * instance, with zeros for those that had no matching rows.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 Reports, per RAC instance, the sessions running queries whose average time per execution
 is more than the configured number of seconds (6 by default).
 Convention followed to report the measure values:
 success: results found  - return actual number of sessions
 failure: no results found - return number of sessions 0
 failure: unsupported Oracle version - return -5
 */
public class OraRacLngRunQrTest extends GenericTest {

	/**
	 * Credentials, SID and threshold come from the constructor parameters, with "NULL" or "none"
	 * turned into empty text, and the threshold defaulting to "6".
	 */
	private String user, passwd, oraSid, seconds, DDQueryFullText;
    private boolean QueryTextvalue = false;
    private static final int i_measureCount = 2; // 2 measures: count & avg_time_per_exec
	/**
	 * Shared by every instance of the class and filled only once, under syncLock, so all detail
	 * rows in the JVM use the same separator.
	 */
	private static String fieldSep=new String("");
	private static String syncLock=new String("x");
	/**
	 * Instance-level detail rows keyed by the 'DB0'||inst_id name, each list holding at most five
	 * rows; freeTest replaces it so each run starts empty.
	 */
	private ArrayList RunningList=new ArrayList();
	public Hashtable ddHash = new Hashtable();
	// Flags for the detected Oracle version
	private boolean foundVersion = false;
	private boolean isSql9 = false;
	private boolean isSql10 = false;

	/**
	 * False when no usable service name was given; it is passed to the connection manager together
	 * with serviceName.
	 */
	private boolean service = true;
	private String serviceName=""; // Support for service based connection
	/**
	 * Filled only on the first call that returns rows from gv$instance; every later report walks
	 * this list, so instances added after that are never reported.
	 */
	private ArrayList instanceList=new ArrayList();
	private boolean isFirstTime=true;

	/**
	 * Drops the detail rows of the previous run; the grouping in computeMeasures assumes ddHash
	 * holds no entry for an instance before that instance's first row of the current call.
	 */
	public void freeTest() {
		RunningList = new ArrayList();
		ddHash = new Hashtable();
	}

	/**
	 * Constructor.
	 * @param params
	 */
	public OraRacLngRunQrTest(String []args) {
		super(args);
		setMeasureCount(i_measureCount);
		user = getValueForParam("username");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		// The older parameter name elapsed_seconds is read only when elapsed_time is absent.
		seconds = getValueForParam("elapsed_time");
		DDQueryFullText = getValueForParam("displayQuery_FullText");
		if (DDQueryFullText != null && (DDQueryFullText.equalsIgnoreCase("true") || DDQueryFullText.equalsIgnoreCase("yes"))) {
			QueryTextvalue = true;
		}
		if (seconds == null) {
			seconds = getValueForParam("elapsed_seconds");
		}
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}
		if (seconds == null || seconds.equalsIgnoreCase("NULL") || seconds.equalsIgnoreCase("none")) {
			seconds = "6";
		}
		if(serviceName==null || serviceName.equalsIgnoreCase("NULL") ||
				serviceName.equalsIgnoreCase("none")||serviceName.length()==0) {
			service = false;
		}
		isNewDynamicInfoTest = true;
		// get correct field separator
		if (fieldSep.length() == 0) {
			// Double-checked so only the first constructor pays for EgTesterInfo; later ones see a
			// non-empty separator and skip the lock.
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ei=new EgTesterInfo("agent");
					fieldSep=ei.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/**
	 * compute the measure and create the dynamic data report
	 *  @param    paramHt
	 */
	public void computeMeasures(Hashtable params) {

		ArrayList metricsList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		int count=0;
		double d_avgTimeExSec=0;
		Hashtable ins_MetricsTable=new Hashtable();
		// Check for the oracle version first
		if (foundVersion && (!isSql9 && !isSql10) ) {
			//Version checked already, OK to return
			//Default failure results contain the different instances with the corresponding default values
			for(int i=0;i<instanceList.size();i++){
				String ins_name=(String)instanceList.get(i);
				metricsList = new ArrayList();
				metricsList.add(new Double(-5.0));
				metricsList.add(new Double(-5.0));
				addNewMeasure(ins_name,metricsList);
			}
			return;
		}

		String qName = "";
		String pid = "";
		String serial = "";
		String status = "";
		String sid = "";
		String machine = "";
		String program = "";
		String userName = "";
		String osuser = "";
		String terminal = "";
		String sqlText = "";
		String  inst_id;
		String elapsedSec = "";
		// Appending six zeros turns seconds into microseconds as text, e.g. "6" becomes "6000000",
		// matching elapsed_time/executions, which is in microseconds.
		String threshold = seconds+"000000";
		String avgTimeExSec = "";
		String executions = "";

		try {
			// get database connection
			Properties props = new Properties();
			props.put("user", user);
			props.put("password", passwd);
			props.put("SetBigStringTryClob", "true");
			System.out.println("OraRacLngRunQrTest before getting connection targetHost:" + targetHost + " CurrentTime:" + new Date());
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, props, EgTest.debug);
			if (conn == null) {
				System.out.println("OraRacLngRunQrTest connection is null targetHost:" + targetHost + " CurrentTime:" + new Date());
				return;
			}
			else{
				System.out.println("OraRacLngRunQrTest before getting connection targetHost:" + targetHost + " CurrentTime:" + new Date());
				String sql=null;
				// Collect the instance names once
				if(isFirstTime){
					try{
						stmt=conn.createStatement();
						System.out.println("OraRacLngRunQrTest statement is created targetHost:" + targetHost + " CurrentTime:" + new Date());
						System.out.println("OraRacLngRunQrTest before executing query targetHost:" + targetHost + " CurrentTime:" + new Date());
						sql = "select 'DB0'||inst_id from gv$instance";
						rs=stmt.executeQuery(sql);
						System.out.println("OraRacLngRunQrTest after executing query targetHost:" + targetHost + " CurrentTime:" + new Date());
						while(rs.next()){
							isFirstTime = false;
							String addInstance_id = rs.getString(1);
							instanceList.add(addInstance_id);
						}
						rs.close();
						rs=null;
						stmt.close();
						stmt=null;

					}catch (Exception e){
						e.printStackTrace();
						try{
							if(rs!=null)
								rs.close();
						}catch(Exception ex){}
						try{
							if(stmt!=null)
								stmt.close();
						}catch(Exception ex){}
						return;
					}
				}
				// Detect the Oracle version once
				if (!foundVersion) {
					try{
						stmt=conn.createStatement();

						rs= stmt.executeQuery("select version from v$instance");

						if(null!=rs && rs.next()){
							String verStrTmp = rs.getString("version");
							verStrTmp = verStrTmp.substring(0, verStrTmp.indexOf("."));
							if (null!=verStrTmp) {
								double verNoDList = Double.parseDouble(verStrTmp);
								foundVersion = true;
								// Versions 6 to 8 leave both flags false, so the check below
								// reports -5 and the early exit above applies to all later calls.
								if(verStrTmp.startsWith("6") || verStrTmp.startsWith("7") || verStrTmp.startsWith("8")) {
									isSql9 = false;
								}
								else if(verStrTmp.startsWith("9")) {
									isSql9 = true;
								}
								else if (verNoDList >= 10) {
									isSql10 = true;
								}
							}
						}
						rs.close();
						rs=null;
						stmt.close();
						stmt=null;

					}catch (Exception e){
						System.out.println("OraRacLngRunQrTest - Failed to find version for " + reportingName);
						e.printStackTrace();
						try{
							if(rs!=null)
								rs.close();
						}catch(Exception ex){}
						try{
							if(stmt!=null)
								stmt.close();
						}catch(Exception ex){}
						return;
					}
				}
				if (foundVersion && (!isSql9 && !isSql10) ) {
					// Version found but not 9 or 10 and above
					//Default failure results contain the different instances with the corresponding default values
					for(int i=0;i<instanceList.size();i++){
						String ins_name=(String)instanceList.get(i);
						metricsList = new ArrayList();
						metricsList.add(new Double(-5.0));
						metricsList.add(new Double(-5.0));
						addNewMeasure(ins_name,metricsList);
					}
					return;
				}

				String query = "";
				// Version 10 and above use sql_id in the join and can return the full SQL text;
				// version 9 uses the query without sql_id.
				if (isSql10) {
					if(QueryTextvalue == true){
						query ="SELECT 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text FROM (select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq,(select inst_id,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > ? ORDER BY avg_time_per_exec_micsec desc";
					}else{
						query ="SELECT 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text FROM (select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq,(select inst_id,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec >  ? ORDER BY avg_time_per_exec_micsec desc";
					}
				}
				else {
					// Query for oracle 8/9
					query = "select 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round((sq.elapsed_time/sq.executions)/(1000*1000),4) avg_time_per_exec_secs,sq.sql_text sql_text from  (select inst_id,sid,serial#, sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL ) se, (select sql_text,address,hash_value,decode(executions,0,null,executions) executions,  elapsed_time from  v$sqlarea where  executions is not null ) sq where se.sql_address=sq.address and se.sql_hash_value=sq.hash_value and (sq.elapsed_time/sq.executions) > ? order by sq.elapsed_time/sq.executions desc ";
                }
				PreparedStatement pstmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
				stmt = pstmt;
				// The single bind is the microsecond threshold, compared against average elapsed
				// time per execution; rows come back slowest first.
				pstmt.setString(1, threshold);
				System.out.println("OraRacLngRunQrTest before executing dd query targetHost:" + targetHost + " CurrentTime:" + new Date());
                rs = pstmt.executeQuery();
				System.out.println("OraRacLngRunQrTest after executing dd query targetHost:" + targetHost + " CurrentTime:" + new Date());
				if (rs.last()) {
					rs.getRow();
				}
				// The scrollable cursor is moved back before the first row so the loop below reads
				// every row.
				rs.beforeFirst();


				while (rs.next()) {
					metricsList = new ArrayList();
					inst_id = rs.getString(1);
					sid = rs.getString("sid");
					serial = rs.getString("serial#");

					terminal = rs.getString("terminal");
					if(terminal==null||terminal.trim().length()==0
							||terminal.trim().equalsIgnoreCase("null")){
						terminal="-";
					}
					userName = rs.getString("username");
					osuser = rs.getString("osuser");
					if(osuser==null||osuser.trim().length()==0
							||osuser.trim().equalsIgnoreCase("null"))
						osuser="-";
					machine = rs.getString("machine");
					if(machine==null||machine.trim().length()==0
							||machine.trim().equalsIgnoreCase("null"))
						machine="-";
					program = rs.getString("program");
					if(program==null||program.trim().length()==0
							||program.trim().equalsIgnoreCase("null"))
						program="-";
					// A missing value becomes "-", which the parse below rejects, so the catch
					// sets the converted value to 0.
					elapsedSec = rs.getString("elapsed_time");
					if(elapsedSec==null||elapsedSec.trim().length()==0
							||elapsedSec.trim().equalsIgnoreCase("null"))
						elapsedSec="-";
					String elapsedSecFormated = " ";
					avgTimeExSec = rs.getString("avg_time_per_exec_secs");
					executions = rs.getString("executions");
					try {
						if (null != elapsedSec && elapsedSec.trim().length() > 0) {
							// Microseconds to seconds, e.g. 12500000 gives 12.5.
							d_avgTimeExSec = Double.parseDouble(elapsedSec) / (1000*1000);
							//report it in 4 decimal format
							elapsedSecFormated = round(d_avgTimeExSec,4);
						}
					} catch (Exception e) {
						elapsedSecFormated = "0";
						d_avgTimeExSec = 0;
					}
					//1. get the dynamic data text, joined into a single line
					sqlText = rs.getString("sql_text");
					if (null != sqlText && sqlText.length() > 0) {
						// Each line is trimmed and the lines are joined with no separator, so
						// "select a\n  from t" becomes "select afrom t", keeping the row on one
						// line.
						final StringTokenizer st = new StringTokenizer(sqlText,	"\n");
						final StringBuffer sb = new StringBuffer();
						while (st.hasMoreTokens()) {
							sb.append(st.nextToken().trim());
						}
						sqlText = sb.toString();
					}
					if (sqlText == null || sqlText.trim().equalsIgnoreCase("null")||sqlText.trim().length()==0) {
						sqlText = "-";
					}
					//2. get the dynamic data row list

					ArrayList ddList = (ArrayList) ddHash.get(inst_id);
					// The first row seen for an instance creates its measure list: count 1 and
					// that row's average seconds per execution. Because rows are sorted
					// descending, this is the instance's slowest average.
					if(ddList == null){
						//// process for new dd report
						double count_qr =1;
						ddList = new ArrayList();
						//for metrics and ddhash
						metricsList.add(new Double(count_qr));
						metricsList.add(new Double(avgTimeExSec));
						ins_MetricsTable.put(inst_id,metricsList);
						// Detail row order is serial, sid, terminal, user, OS user, machine,
						// program, average seconds, executions and SQL text, joined by the shared
						// separator.
						ddList.add(serial + fieldSep + sid + fieldSep +  terminal + fieldSep + userName + fieldSep+ osuser + fieldSep + machine +
						                                      fieldSep + program  + fieldSep + avgTimeExSec + fieldSep + executions + fieldSep + sqlText);
						ddHash.put(inst_id, ddList);
					}
					else{
						//// update the count and add the row to the existing dd report
						metricsList=(ArrayList)ins_MetricsTable.get(inst_id);
						// Later rows for the instance only raise the count; the average measure
						// keeps the first, highest value.
						double count_qr = (Double)metricsList.get(0);
						count_qr++;
						metricsList.set(0,new Double(count_qr));
						ins_MetricsTable.put(inst_id,metricsList);
						// Count 1 was the first row, so rows 2 to 5 are added here, capping the
						// detail list at five rows per instance while the count still includes
						// every row.
						if(count_qr < 6){
							ddList.add(serial + fieldSep + sid + fieldSep +  terminal + fieldSep + userName + fieldSep + osuser + fieldSep + machine +
					                                      fieldSep + program  + fieldSep + avgTimeExSec + fieldSep + executions + fieldSep + sqlText);
							ddHash.put(inst_id,ddList);
						}
					}

				}
				rs.close();
				stmt.close();
				conn.close();


				ins_MetricsTable.keys();
				// Walks instanceList rather than the result rows, so every known instance gets
				// exactly one measure list; those with no slow queries get 0 and 0.
				for(int i=0;i<instanceList.size();i++){
					String ins_name=(String)instanceList.get(i);
					metricsList =(ArrayList)ins_MetricsTable.get(ins_name);
					if(metricsList== null){
						ArrayList failedMetricsList = new ArrayList();
						failedMetricsList.add(new Double(0));
						failedMetricsList.add(new Double(0));
						addNewMeasure(ins_name,failedMetricsList);
					}
					else {
						addNewMeasure(ins_name,metricsList);
					}
				}

			}
		} catch (Exception e) {
			System.out.println("Exception occurred in OraRacLngRunQrTest.computeMeasures():" + e.toString());
			e.printStackTrace();

		}
		finally {
			// Closes whatever the paths above left open; errors while closing are ignored so they
			// cannot hide the outcome of the run.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e3) {
			}
		} //finally
	}

    /**
     * Runs a single computation from command-line arguments, with an empty parameter table.
     */
    public static void main(String args[]) {
		OraRacLngRunQrTest s = new OraRacLngRunQrTest(args);
		s.computeMeasures(new Hashtable());
	}

}
