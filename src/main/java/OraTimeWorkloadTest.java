/*
 * Samples fourteen cumulative Oracle v$sysstat counters on each run and keeps them as the baseline
 * for the next run. From the differences it reports fifteen values: a CPU percentage, the raw CPU
 * difference and thirteen per-interval rates. The constructor resolves the connection parameters
 * and a processor count for the local or agentless operating system. computeMeasures then checks
 * agentless support, Oracle version and Data Guard role, opens a connection, reads each counter
 * through executeQry and turns the deltas into values with getDiff. -5 is the no-data value
 * throughout: executeQry returns it on failure, getDiff passes it on, and every negative result is
 * clamped to it.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 ** 
 ** This class queries the Oracle Database (v$sysstat) and extracts the important workload values.
 ** The values of the previous run are kept so that per-interval differences and rates can be reported.
 **
 */

public class OraTimeWorkloadTest extends GenericTest {
	private String oraSid = "";
	private String username = "";
	private String password = "";
	private Connection conn = null;
	/**
	 * Set to -5 in the constructor when the test is passive; otherwise it stays -1.
	 */
	private double defValue = -1;
	/**
	 * Cleared by the first run that reaches the queries; that run reports -5 for all fifteen
	 * measures because it has no baseline yet.
	 */
	private boolean isFirstTime=true;
	/**
	 * Divisor for the CPU percentage; it stays -1 for an unrecognised or unresolved OS, which
	 * makes the percentage -5.
	 */
	double numberOfProcessor = -1;
	/**
	 * Raw counter values from the last sampling, in query order (index 0 is CPU, 13 is the
	 * commits-plus-rollbacks sum); replaced by a new list after each addNewMeasure.
	 */
	ArrayList prevList = new ArrayList();
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Set only for an agentless setup whose agent host runs Windows; computeMeasures does no work
	 * for any other agentless setup.
	 */
	private boolean agentLessSupport = false;
	/**
	 * Throttles the unsupported-agentless message in computeMeasures so it is logged on calls 1,
	 * 5, 9 and so on.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled =false;
	/**
	 * Stays true until the Oracle version detail is found, so the Data Guard and version checks
	 * repeat on every run until then.
	 */
	private boolean isInitCheckNeeded = true;
	
	
	public OraTimeWorkloadTest(String[] args) {
		super(args);
		// Fifteen values are added per run, matching the size of dataList built in
		// computeMeasures.
		setMeasureCount(15);
		
		username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");

		// A missing value, or "NULL" or "none" in any case, becomes an empty string.
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		oraSid = "";

				
		setSid(oraSid);
		String osName=System.getProperty("os.name").toLowerCase();

			// Agent-based: Windows uses the agent's processor count, Linux and HP-UX use the
			// install info, Solaris and AIX count as 1, and any other OS gives -1.
			if (!meAgentless)
			{
			if(osName!=null && osName!=""){
				osName=osName.toLowerCase();
				if(osName.indexOf("win")>=0){
					numberOfProcessor = EgMainAgent.numProcessors;
				}else if(osName.indexOf("linux")>=0){
					numberOfProcessor = com.eg.EgInstallInfo.getNumProcessors();
				}else if(osName.indexOf("sunos")>=0){
					numberOfProcessor = 1;
				}else if(osName.indexOf("hp-ux")>=0){
					numberOfProcessor = EgInstallInfo.numProcessors();
				}else if(osName.indexOf("aix")>=0){
					numberOfProcessor = 1;
				}
				else{
					numberOfProcessor = -1;
				}
			}else{
				errorMsg =	new StringBuffer().append("OraTimeWorkloadTest is configured as Agentbased and unable to find Os name").append(" targetHost:").
			  	append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString();
			  	logToErrorFile("ERROR",entity,errorMsg);
				numberOfProcessor = -1;
			}
		} 
		else {
			// The remote processor count comes from the NetBIOS name for perfmon, or from the
			// configured OS name alos for SSH or rexec.
			if(meAgentless && osName.trim().startsWith("win"))
			{
				agentLessSupport = true;
				if(isPerfmon)
				{
					checkNbt();
					if(nbtName!=null && nbtName.length()!=0)
						numberOfProcessor = EgMainAgent.numProcessors(nbtName);
					else{
						errorMsg =	new StringBuffer().append("OraTimeWorkloadTest is configured as Agentless and nbtName is null for targetHost:").
					  		append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString();
					  	logToErrorFile("ERROR",entity,errorMsg);
						numberOfProcessor = -1;
						}
				}else if(isSSH || isRexec){
					// Returning here leaves numberOfProcessor at -1 and skips isNewDynamicInfoTest
					// and the passive default below, while agentLessSupport is already true, so
					// collection still runs with a CPU percentage of -5.
					if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
					{
						errorMsg =	new StringBuffer().append("OraTimeWorkloadTest is configured in Agentless and os/aluser can't  be NONE for targetHost:").
					  		append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString();
					  	logToErrorFile("ERROR",entity,errorMsg);
						return;
					}
					if(alos.equalsIgnoreCase("linux"))
						numberOfProcessor = com.eg.EgInstallInfo.getNumProcessors();
					else if(alos.equalsIgnoreCase("solaris"))
						numberOfProcessor = 1;
					else if(alos.equalsIgnoreCase("hpux"))
						numberOfProcessor = EgInstallInfo.numProcessors();
					else if(alos.equalsIgnoreCase("aix"))
						numberOfProcessor = 1;
					else
						numberOfProcessor = -1;
					
				}
			}
			
		}
		System.out.println("OraTimeWorkloadTest numberOfProcessor:::"+numberOfProcessor);
		isNewDynamicInfoTest = true;

		if (isPassive) 
			defValue =-5;
	}
	/**
    	** Queries the Oracle Database and extracts the workload values.
    	** The differences to the previous run are converted into rates and added as a new measure.
    	**/
	public void computeMeasures(Hashtable params) {

		// Counter trace: call 1 sees 0, logs, resets to 0 and increments to 1; calls 2 to 4 only
		// increment; call 5 sees 4 (>3), logs again and restarts the cycle.
		if(!agentLessSupport && meAgentless)
		{		
			if(msgLogCounter > 3 || msgLogCounter == 0)
			{
				logToErrorFile("Info","[OraTimeWorkloadTest]","this test support agentless monitoring from windows to other os" +
																" targetHost:"+targetHost+" reportingName :"+reportingName+ 
																" Port :"+portNo+" SID :"+oraSid);		
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		if(isInitCheckNeeded){
			// The Data Guard check runs only while the init check is pending, so its result is
			// fixed once the version detail has been found.
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, username, password, EgTest.debug,reportingName);
			
			ArrayList oraVersionDetail = new ArrayList();
			oraVersionDetail = 	ConnectionManager.getOracleVersionDetail(new StringBuffer().append(reportingName).append(":").append(oraSid).toString());
			
			
			// Expects an Integer version at index 0, a CDB flag string at 1, and a multitenant
			// flag string at 2; index 2 is read only for version 12 or later.
			if(oraVersionDetail != null && oraVersionDetail.size() > 2)
			{
				int oracleVersion = ((Integer)oraVersionDetail.get(0)).intValue();
				
				if(((String)oraVersionDetail.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				if(oracleVersion >= 12)
				{
					isOracle12c = true;
					if(((String)oraVersionDetail.get(2)).equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
				// Only a successful lookup ends the checks; on failure the error is logged each
				// run and collection continues with the flags as they were.
				isInitCheckNeeded = false;
			}
			else
			{
				logToErrorFile("Error  :",entity,
		    			new StringBuffer().append("Failed to find the Oracle version detail for targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString());
			}
		}

		if(isDataguardEnabled)
		{
			Hashtable dataGuardStatusTable = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, username, password, EgTest.debug,reportingName);
			if(dataGuardStatusTable == null || dataGuardStatusTable.size() == 0)
			{
				return;
			}
			// The entry is keyed by reportingName:oraSid. Index 2 holds the database role and
			// index 3 the open mode. A missing or empty entry, or an empty status table, ends the
			// run without measures.
			ArrayList dgTabList = (ArrayList)dataGuardStatusTable.get(new StringBuffer().append(reportingName).append(":").append(oraSid).toString());
            
             if(dgTabList != null && dgTabList.size()> 0)
            {
            	String databseRole = (String)dgTabList.get(2);
            	String databaseOpenMode = (String)dgTabList.get(3);

            	// a mounted standby database is skipped
            	if(databseRole.equalsIgnoreCase("PRIMARY"))
					;
            	else if(databaseOpenMode.equalsIgnoreCase("MOUNTED"))
            	{
					return;
            	}
            }
            else
            {
				return;
            }
		}

		Statement stmt = null;
		String value ="";
		ArrayList dataList = new ArrayList();
		ArrayList r = new ArrayList();
		// Each query returns one cumulative counter. The CPU counter is divided by 100 and the
		// work-area counter by 1024 inside SQL, so the stored baselines already carry those
		// scalings.
		String qry="select value/100 cpu_time_secs from v$sysstat where name='CPU used by this session'";
		String qry3="select value redo_size_bytes from v$sysstat where name='redo size'";					
		String qry4="select value logical_reads_count from v$sysstat where name='session logical reads'";
		String qry5="select value block_changes_count from v$sysstat where name='db block changes'";
		String qry6="select value physical_reads_count from v$sysstat where name='physical reads'";
		String qry7="select value physical_writes_count from v$sysstat where name='physical writes'";
		String qry8="select value user_calls_count from v$sysstat where name='user calls'";
		String qry9="select value parse_count from v$sysstat where name='parse count (total)'";
		String qry10="select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
		String qry11="select value/1024 WA_memory_MB from v$sysstat where name='workarea memory allocated'";
		
		String qry12="select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
		String qry13="select value execute_count from v$sysstat where name='execute count'";
		String qry14="select value transaction_rollbacks_count from v$sysstat where name='transaction rollbacks'";
		// Sums two counter rows into a single value, so it is read as one number like the others.
		String qry15="select sum(value) from v$sysstat where NAME in ('user commits','transaction rollbacks')";
		
		
		// present* hold this run's raw values, prev* the baseline and cal* the differences; the
		// cal* names do not all match the counters assigned to them below.
		double presentCpuTime , presentRdoSiz , presentLgclRd , presentBlkChng , presentPhysRd , presentPhysWrt , presentUserCall , presentPsComlt , presentPsHard , presentWrkMem;	
		double prevCpuTime, prevRdoSiz , prevLgclRd , prevBlkChng , prevPhysRd , prevPhysWrt , prevUserCall, prevPsComlt,  prevPsHard , prevWrkMem;
		double calCpuTim, calCpuTimPrsntng  , calRdLgclRd , calDBBlkChng , calPhysRd , calPhysWrt , calUsr , calPrIn, calPrHrd , calWrdMmry, calWrkMemDiff;
		
		double presentLogonCumulative, presentExecuteCount, presentTransacRollback, presentUserRollbackTotal;
		double prevLogonCumulative, prevExecuteCount, prevTransacRollback, prevUserRollbackTotal;
		double calLogonCumulative , calExecuteCount ,calUserRollbackTotal,calTransacRollBack ;
		
		
		try {
		try 
		{
			// A 12c-or-later multitenant database that is not itself the CDB is reached through a
			// service connection; all others use the regular connection.
			if (isMultitenantDb && !isCDB)
				conn = ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, username, password, EgTest.debug);
			else
			{
				System.out.println("OraTimeWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
				conn = ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, username, password, EgTest.debug);
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("[OraTimeWorkloadTest] compute Measure()","failed to connect databasetargetHost:"+targetHost+" reportingName :"+reportingName+
							" Port :"+portNo+" SID :"+oraSid,e.toString());
			return ;
		}
		if (conn == null) {
			logToErrorFile("Error  :",entity,"Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+
							" Port :"+portNo+" SID :"+oraSid);
			return;
		}
                      
		try {
			stmt = (Statement) conn.createStatement();
		} catch (Exception e) {
			logToErrorFile("Error :","OraTimeWorkloadTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+
							" Port :"+portNo+" SID :"+oraSid,e.toString());
			e.printStackTrace();
			closeConn(conn);
			return ;
		}        

		// starts  presently execute a group of querry

		presentCpuTime = executeQry(stmt, qry);
		// All queries share one statement; a failing query yields -5 for its own value while the
		// remaining queries still run.
		presentRdoSiz=executeQry(stmt, qry3);		
		presentLgclRd=executeQry(stmt, qry4);
		presentBlkChng=executeQry(stmt, qry5);
		presentPhysRd=executeQry(stmt, qry6);
		presentPhysWrt=executeQry(stmt, qry7);
		presentUserCall=executeQry(stmt, qry8);
		presentPsComlt=executeQry(stmt, qry9);
		presentPsHard=executeQry(stmt, qry10);
		presentWrkMem=executeQry(stmt, qry11);
		
		presentLogonCumulative=executeQry(stmt,qry12);
		presentExecuteCount=executeQry(stmt,qry13);
		presentTransacRollback=executeQry(stmt,qry14);
		presentUserRollbackTotal=executeQry(stmt,qry15);

		// end presently execute a group of querry

		// without previous values every measure is reported as -5
		if (isFirstTime) {
			// This pass still stores prevList after addNewMeasure, so the next run has a baseline.
			isFirstTime = false;
			for (int i = 0; i < measureCount; i++) {
				dataList.add(new Double(-5.0));
			}
		} else if (prevList == null || prevList.size() <= 0) {
			for (int i = 0; i < measureCount; i++) {
				dataList.add(new Double(-5.0));
			}
		} else {
			// The indexes follow the order in which prevList is filled after addNewMeasure.
			prevCpuTime = ((Double) prevList.get(0)).doubleValue();
			prevRdoSiz = ((Double) prevList.get(1)).doubleValue();
			prevLgclRd = ((Double) prevList.get(2)).doubleValue();
			prevBlkChng = ((Double) prevList.get(3)).doubleValue();
			prevPhysRd = ((Double) prevList.get(4)).doubleValue();
			prevPhysWrt = ((Double) prevList.get(5)).doubleValue();
			prevUserCall = ((Double) prevList.get(6)).doubleValue();
			prevPsComlt = ((Double) prevList.get(7)).doubleValue();
			prevPsHard = ((Double) prevList.get(8)).doubleValue();
			prevWrkMem = ((Double) prevList.get(9)).doubleValue();

			prevLogonCumulative = ((Double) prevList.get(10)).doubleValue();
			prevExecuteCount= ((Double) prevList.get(11)).doubleValue();
			prevTransacRollback= ((Double) prevList.get(12)).doubleValue();
			prevUserRollbackTotal= ((Double) prevList.get(13)).doubleValue();
	
			
			// getDiff returns -5 when either side is negative; a counter that decreased gives a
			// negative difference, which is clamped to -5 further down.
			calCpuTim = getDiff(presentCpuTime, prevCpuTime);
			// From here calRdLgclRd holds the redo-size difference, calDBBlkChng the logical-reads
			// difference, and calWrdMmry the block-changes difference.
			calRdLgclRd = getDiff(presentRdoSiz, prevRdoSiz);
			calDBBlkChng = getDiff(presentLgclRd, prevLgclRd);
			calWrdMmry = getDiff(presentBlkChng, prevBlkChng);
			
			calPhysRd = getDiff(presentPhysRd, prevPhysRd);
			calPhysWrt = getDiff(presentPhysWrt, prevPhysWrt);
			calUsr = getDiff(presentUserCall, prevUserCall);
			calPrIn = getDiff(presentPsComlt, prevPsComlt);
			calPrHrd = getDiff(presentPsHard, prevPsHard);
			calWrkMemDiff = getDiff(presentWrkMem, prevWrkMem);
			
			calLogonCumulative = getDiff(presentLogonCumulative,prevLogonCumulative);
			calExecuteCount = getDiff(presentExecuteCount,prevExecuteCount);
			calTransacRollBack = getDiff(presentTransacRollback,prevTransacRollback);
			calUserRollbackTotal = getDiff(presentUserRollbackTotal,prevUserRollbackTotal);
			
			// Example: a CPU difference of 120 on 4 processors gives 30; with no usable processor
			// count, -5 is used instead.
			if(numberOfProcessor > 0){
				calCpuTimPrsntng = calCpuTim/numberOfProcessor;
			}
			else
			{
				calCpuTimPrsntng = -5;
			}	

			// redo size in MB
			if(calRdLgclRd>0)
			{
				// Only a positive difference is converted, so -5 or a negative difference stays
				// negative and is clamped later. Example: 10,485,760 bytes becomes 10.
				calRdLgclRd = calRdLgclRd/(1024*1024);
			}

			double timeSinceLasttest = timeSinceLastTest;
			double cPusge , calCpuTimVal ,redoSize , lgclRdVal ,dBBlckChngVal , physRdVal ,caluserCall, 
			physWrtVal  , calPrsEx  , calPrsHrd , calWrkMmry ;
			double calLogonCumulativeInSec ,calExecuteCountInSec, calTransacRollBackInSec ;
			double calUserRollbackTotalInSec ;
			
			// the CPU time is reported as the difference, not as a rate
			calCpuTimVal = calCpuTim;
			// Example: a per-processor CPU value of 30 with timeSinceLastTest 300 gives 30/300*100
			// = 10. If the interval is zero or negative, every rate is 0, but calCpuTimVal keeps
			// the raw difference.
			if (timeSinceLasttest > 0) {
				
					cPusge = calCpuTimPrsntng/timeSinceLasttest*100;
					redoSize= calRdLgclRd/timeSinceLasttest;
					lgclRdVal=calDBBlkChng/timeSinceLasttest;
					dBBlckChngVal=calWrdMmry/timeSinceLasttest;
					physRdVal= calPhysRd/timeSinceLasttest;
					physWrtVal= calPhysWrt/timeSinceLasttest;
					caluserCall=calUsr/timeSinceLasttest;
					calPrsEx=calPrIn/timeSinceLasttest;
					calPrsHrd=calPrHrd/timeSinceLasttest;
					calWrkMmry= calWrkMemDiff/timeSinceLasttest;
					
					calLogonCumulativeInSec = calLogonCumulative/timeSinceLasttest;
					calExecuteCountInSec = calExecuteCount/timeSinceLasttest;
					calTransacRollBackInSec = calTransacRollBack/timeSinceLasttest;
					calUserRollbackTotalInSec = calUserRollbackTotal/timeSinceLasttest;
				

			} else {
					
					cPusge = 0.0;
					redoSize= 0.0;
					lgclRdVal=0.0;
					dBBlckChngVal=0.0;
					physRdVal= 0.0;
					physWrtVal=0.0;
					caluserCall=0.0;
					calPrsEx=0.0;
					calPrsHrd=0.0;
					calWrkMmry= 0.0;
					
					calLogonCumulativeInSec = 0.0;
					calExecuteCountInSec = 0.0;
					calTransacRollBackInSec = 0.0;
					calUserRollbackTotalInSec = 0.0;
		
			}

			// Any negative value is reported as -5. This covers the sentinel carried through a
			// division, such as -5/300, and a counter that went backwards.
			if (cPusge < 0)
			{
				cPusge = -5.0;
			}
			if (calCpuTimVal < 0)
			{
				calCpuTimVal = -5.0;
			}
			if(redoSize<0)
			{
				redoSize = -5.0;
			}
			if (lgclRdVal < 0)
			{
				lgclRdVal = -5.0;
			}
			if (dBBlckChngVal < 0)
			{
				dBBlckChngVal = -5.0;
			}
			
			if(physRdVal<0)
			{
				physRdVal = -5.0;
			}
			if(physWrtVal<0)
			{
				physWrtVal = -5.0;
			}
			if(caluserCall<0)
			{
				caluserCall = -5.0;
			}
			
			if(calPrsEx<0)
			{
				calPrsEx = -5.0;
			}
			
			if(calPrsHrd<0)
			{
				calPrsHrd = -5.0;
			}
			if(calWrkMmry<0)
			{
				calWrkMmry = -5.0;
			}
 
			if(calLogonCumulativeInSec<0)
			{
				calLogonCumulativeInSec = -5.0;
			}
			if(calExecuteCountInSec<0)
			{
				calExecuteCountInSec = -5.0;
			}
			if(calTransacRollBackInSec<0)
			{
				calTransacRollBackInSec = -5.0;
			}
			if(calUserRollbackTotalInSec<0)
			{
				calUserRollbackTotalInSec = -5.0;
			}
			
			// Order is fixed: CPU percentage, CPU difference, redo, logical reads, block changes,
			// physical reads and writes, user calls, parses, hard parses, work-area memory,
			// logons, executions, rollbacks, commits plus rollbacks.
			dataList.add(new Double(cPusge));
			dataList.add(new Double(calCpuTimVal));
			dataList.add(new Double(redoSize));
			dataList.add(new Double(lgclRdVal));
			dataList.add(new Double(dBBlckChngVal));
			dataList.add(new Double(physRdVal));
			dataList.add(new Double(physWrtVal));
			dataList.add(new Double(caluserCall));
			dataList.add(new Double(calPrsEx));
			dataList.add(new Double(calPrsHrd));
			dataList.add(new Double(calWrkMmry));
			dataList.add(new Double(calLogonCumulativeInSec));
			dataList.add(new Double(calExecuteCountInSec));
			dataList.add(new Double(calTransacRollBackInSec));
			dataList.add(new Double(calUserRollbackTotalInSec));
		}
		
		 // Receives either fifteen -5 values or the fifteen computed values.
		 addNewMeasure(dataList);
		 
		// A query that returned -5 stores -5 in the baseline, so getDiff also yields -5 for that
		// value on the next run.
		prevList = new ArrayList();
		prevList.add(new Double(presentCpuTime));
		prevList.add(new Double(presentRdoSiz));
		prevList.add(new Double(presentLgclRd));
		prevList.add(new Double(presentBlkChng));
		prevList.add(new Double(presentPhysRd));
		prevList.add(new Double(presentPhysWrt));
		prevList.add(new Double(presentUserCall));
		prevList.add(new Double(presentPsComlt));
		prevList.add(new Double(presentPsHard));
		prevList.add(new Double(presentWrkMem));
		
		prevList.add(new Double(presentLogonCumulative));
		prevList.add(new Double(presentExecuteCount));
		prevList.add(new Double(presentTransacRollback));
		prevList.add(new Double(presentUserRollbackTotal));
		
		// Also closed in the finally block; both helpers swallow errors, so the second close
		// cannot throw.
		closeStmt(stmt);
		closeConn(conn);
		
		}catch(Exception e)
		{
			e.printStackTrace();
			// An exception thrown before the baseline is stored leaves the older prevList in
			// place, so the next run measures across a longer span.
			logToErrorFile("[OraTimeWorkloadTest] compute Measure()","Exception ",e.toString());
			return;
		}finally
		{
			closeStmt(stmt);
			closeConn(conn);
		}
    }

    /**
     * Runs one query and returns column 1 of the last row read. It returns -5 when there is no
     * row, the conn field is null, or an exception occurs. A SQL NULL read through getDouble
     * becomes 0. With a null stmt, it creates a statement from the conn field.
     */
    private double executeQry(Statement stmt, String qry)
    {
    	ResultSet rs = null;
    	double value = -5.0;
    	try
    	{
    		
    		if(conn == null)
    		{
    			System.out.println("OraTimeWorkloadTest Connection is null targetHost:"+targetHost + " CurrentTime:"+new Date());
    			logToErrorFile("Error  :",entity,
    			new StringBuffer().append(" executeQry() Connection is null targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString());
    			return value;
    		}
    	
			if (stmt == null)
			{
				try {
					stmt = (Statement) conn.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :",
									new StringBuffer().append("OraTimeWorkloadTest executeQry() Failed to Create Statement targetHost:").append(targetHost).append("  reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString(), e.toString());
					e.printStackTrace();
					closeConn(conn);
					return value;
				}
			}
    		
    		
    		rs = stmt.executeQuery(qry);
    		
    		while(rs.next()){
    			value = rs.getDouble(1);
    		}
    	
    		closeRs(rs);
    		return value;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		finally
		{
			closeRs(rs);
		}
    
    	return value;
    }

    

	/**
	 * Current minus previous, or -5 when either input is negative. Example: 1500 and 1200 give
	 * 300; -5 and 1200 give -5.
	 */
	private double getDiff(double d1, double d2)
	{
		double d3 = -5.0;
		if(d1 < 0 || d2 < 0)
		{
			return d3;
		}
		d3 = d1-d2;
		return d3;
	}
   
	/**
	 * Errors are ignored; executeQry calls this both after reading and in its finally block, and
	 * closing an already closed JDBC ResultSet has no effect.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Prints errors but never throws, so it can run in a finally block without replacing the
	 * outcome of the try.
	 */
	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Like closeStmt, it reports errors by printing only; it closes the connection passed in, here
	 * always the conn field.
	 */
	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
    
 	public static void main(String[] args) {
			
			// Performs a single collection with an empty parameter table; with no baseline, that
			// run reports only -5 values.
			new OraTimeWorkloadTest(args).computeMeasures(new Hashtable());
	}
}
