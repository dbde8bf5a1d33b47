/*
 * Reports twelve per-transaction Oracle workload figures by reading cumulative v$sysstat counters
 * on each computeMeasures call. Each counter's growth since the previous call is divided by the
 * growth in user commits plus transaction rollbacks. The first successful call only records a
 * baseline and reports -5 placeholders. Later calls diff against prevList, which holds the raw
 * readings saved at the end of the previous call, so its order must match the order the readings
 * are taken. A retried version check picks the connection type, and with Data Guard present a
 * mounted non-primary database is skipped. Queries go through executeQry, and getDiff turns each
 * reading pair into a delta or -5.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraTranWorkloadTest extends GenericTest {
	private String oraSid 			= "";
	private String username 		= "";
	private String password 		= "";
	private Connection conn 		= null;
	private double defValue 		= -1;
	/**
	 * Cleared by the first call that gets past statement creation; that call reports placeholders
	 * and only stores the baseline.
	 */
	private boolean isFirstTime 	= true;
	/**
	 * Raw readings from the last reported sample: thirteen entries in query order, the twelve
	 * measured counters followed by commits plus rollbacks. Replaced after every reported sample.
	 */
	ArrayList prevList 				= new ArrayList();
	private boolean isOracle12c		= false;
	private boolean isCDB 			= false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled  = false;
	/**
	 * Stays true until the version lookup returns at least three entries, so both the Data Guard
	 * check and the version check rerun on every call until then.
	 */
	private boolean isInitCheckNeeded   = true;

	public OraTranWorkloadTest(String args[]) {
		super(args);
		// Twelve reported measures; the thirteenth reading, commits plus rollbacks, serves only as
		// the divisor and is never reported.
		setMeasureCount(12);
		username 	= getValueForParam( "user" );
		password 	= getValueForParam( "password" );
		oraSid   	= getValueForParam( "info" );

		// A missing parameter, or the literal NULL or none in any letter case, becomes an empty
		// string.
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) username = "" ;
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "" ;
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) oraSid = "" ;

		setSid(oraSid);
		isNewDynamicInfoTest = true;

		if( isPassive )
			defValue = -5;
		}

	public void computeMeasures(Hashtable params) {
		if(isInitCheckNeeded)
		{
			// Data Guard availability is re-read on each call while the version check keeps
			// failing, and is kept once that check succeeds.
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, 
																				password, EgTest.debug, reportingName);
			ArrayList res1 = null;
			// Looked up by reportingName:SID and read as major version, isCdb string and
			// isMultitenant string; fewer than three entries counts as failure and is logged.
			res1 = (ArrayList)ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if(res1 != null && res1.size() > 2)
			{
				int version  = (Integer)res1.get(0);
				String isCdb = (String)res1.get(1);
				String isMultitenant = (String)res1.get(2);
				if(isCdb.equalsIgnoreCase("true"))
					isCDB = true;

				// The multitenant flag is only taken from the lookup for version 12 and later.
				if(version >= 12)
				{
					isOracle12c = true;
					if(isMultitenant.equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
				isInitCheckNeeded = false;
			}else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for "+
								"targetHost:" + targetHost + " reportingName :"+ reportingName+
								" Port :" + portNo +
								" SID :" + oraSid);
			}
		}

		// With Data Guard present, the role and open mode for reportingName:SID must be known.
		// With no status, no entry, or a mounted non-primary database, the call returns without
		// reporting and without touching the baseline.
		if(isDataguardEnabled)
		{
			Hashtable ht = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
			if(ht == null || ht.size() == 0) {return;}
			ArrayList al = (ArrayList)ht.get(reportingName+":"+oraSid);
			if(al != null && al.size() > 0)
			{
				// Role sits at index 2 and open mode at index 3 of the status entry.
				String dbRole     = (String)al.get(2);
				String openMode   = (String)al.get(3);
				// a mounted standby cannot be queried
				if(!dbRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED"))
				{
					return;
				}
			}else {
				return;
			} 
		}

		Statement stmt 	 	 	= null;
		String query		 	= ""; 
		ArrayList results    	= new ArrayList();
		// Each query reads one cumulative counter. rollBackNumQry sums user commits and
		// transaction rollbacks to give the transaction count used as the divisor.
		String redoSizeQry 		= "select value redo_size_bytes from v$sysstat where name='redo size'";
		String logicalReadsQry 	= "select value logical_reads_count from v$sysstat where name='session logical reads'";
		String blockChangesQry 	= "select value block_changes_count from v$sysstat where name='db block changes'";
		String phyReadsQry 		= "select value physical_reads_count from v$sysstat where name='physical reads'";
		String phyWritesQry	 	= "select value physical_writes_count from v$sysstat where name='physical writes'";
		String userCallQry 	 	= "select value user_calls_count from v$sysstat where name='user calls'";
		String parseCountQry 	= "select value parse_count from v$sysstat where name='parse count (total)'";
		String hardParseQry 	= "select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
		// The division by 1024 happens in the query, so both the stored reading and its delta are
		// already scaled.
		String wareaMemQry 	 	= "select value/1024 WA_memory_MB from v$sysstat where name='workarea memory allocated'";
		String logonsCumQry 	= "select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
		String executeCountQry 	= "select value execute_count from v$sysstat where name='execute count'";
		String transRollQry 	= "select value transaction_rollbacks_count from v$sysstat where name='transaction rollbacks'";
		String rollBackNumQry   = "select sum(value) from v$sysstat where NAME in ('user commits','transaction rollbacks')";
		try {
			try {
				// Multitenant but not a CDB is reached through a service connection; every other
				// case uses the plain SID connection.
				if(isMultitenantDb && !isCDB){
					System.out.println("OraTranWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
					conn=ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,EgTest.debug);
				}else {
					System.out.println("OraTranWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
					conn=ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,EgTest.debug);
				}
			}catch(Exception ex){
					ex.printStackTrace();
					logToErrorFile("[OraTranWorkloadTest] compute Measure()","failed to connect database "+
									"targetHost:" + targetHost + " reportingName :"+ reportingName+
									" Port :" + portNo +
									" SID :" + oraSid,ex.toString());
				return;
			}
		// Nothing is reported and the baseline stays as it was.
		if(conn == null)
		{
			System.out.println("OraTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
			logToErrorFile("Error  :",entity,"Connection is null "+
							"targetHost:" + targetHost + " reportingName :"+ reportingName+
							" Port :" + portNo +
							" SID :" + oraSid);
			return;
		}
		// One statement serves all thirteen queries. If it cannot be created, the connection is
		// closed and the call ends without reporting.
		try {
			stmt = conn.createStatement();
		}
		catch(Exception e) {
			logToErrorFile("Error :","OraTranWorkloadTest Failed to Create Statement "+
							"targetHost:" + targetHost + " reportingName :"+ reportingName+
							" Port :" + portNo +
							" SID :" + oraSid,e.toString());
			e.printStackTrace();
			closeConn(conn);
			return;
		}
			// Queries run in a fixed order matching prevList indexes 0 to 12. A failed query
			// yields -5, which getDiff passes on as -5.
			double redosizeQryResult			= executeQry(stmt,redoSizeQry);
			double logicalReadsQryResult 	   	= executeQry(stmt,logicalReadsQry);
			double blockChangesQryResult 	   	= executeQry(stmt,blockChangesQry);
			double phyReadsQryResult 	   	 	= executeQry(stmt,phyReadsQry);
			double phyWritesQryResult 	   	 	= executeQry(stmt,phyWritesQry);
			double userCallQryResult 			= executeQry(stmt,userCallQry);
			double parseCountQryResult 			= executeQry(stmt,parseCountQry);
			double hardParseQryResult 	   	 	= executeQry(stmt,hardParseQry);
			double wareaMemQryResult 			= executeQry(stmt,wareaMemQry);
			double logonsCumQryResult 	   	 	= executeQry(stmt,logonsCumQry);
			double executeCountQryResult 		= executeQry(stmt,executeCountQry);
			double transRollQryResult 			= executeQry(stmt,transRollQry);
			double rollBackNumQryResult	 		= executeQry(stmt,rollBackNumQry);
			// First sample: measureCount placeholders of -5 are reported, and the readings below
			// still become the baseline.
			if(isFirstTime){
				isFirstTime = false;
				ArrayList tempList = new ArrayList();
				for(int i=0;i<measureCount;i++){
					tempList.add(new Double(-5));
				}
				results = tempList;
			}else {
				// A saved baseline always has thirteen entries; the else branch only covers an
				// empty list.
				if(prevList != null && prevList.size()>0){
					double prevredoSize    				= ((Double)prevList.get(0)).doubleValue();
					double prevLogicalReads   		 	= ((Double)prevList.get(1)).doubleValue();
					double prevBlockChanges    		 	= ((Double)prevList.get(2)).doubleValue();
					double prevPhyReads    			 	= ((Double)prevList.get(3)).doubleValue();
					double prevPhyWrites	   		 	= ((Double)prevList.get(4)).doubleValue();
					double prevUserCall    			 	= ((Double)prevList.get(5)).doubleValue();
					double prevParseCount    		 	= ((Double)prevList.get(6)).doubleValue();
					double prevHardParse    	     	= ((Double)prevList.get(7)).doubleValue();
					double prevWAMem    		     	= ((Double)prevList.get(8)).doubleValue();
					double prevlogons    		     	= ((Double)prevList.get(9)).doubleValue();
					double prevexecuteCount    		 	= ((Double)prevList.get(10)).doubleValue();
					double prevTransRoll    		 	= ((Double)prevList.get(11)).doubleValue();
					double prevRollBackNum    		 	= ((Double)prevList.get(12)).doubleValue();
					double finalredosizeQryResult     	= -5;
					double finalLogicalReadsResult  	= -5;
					double finalBlockChangesResult   	= -5;
					double finalPhyReadsResult      	= -5;
					double finalPhyWritesResult	   		= -5;
					double finalUserCallResult    	 	= -5;
					double finalParseCountResult    	= -5;
					double finalHardParseResult    	 	= -5;
					double finalWAMemResult    		 	= -5;
					double finallogonsResult    		= -5;
					double finalExecuteCountResult    	= -5;
					double finalTransRollResult    	 	= -5;
					double finalRollBackNumResult    	= -5;

					// Example delta: redo size 5,242,880 now and 3,145,728 before gives 2,097,152.
					// The result is -5 if either reading is negative.
					finalredosizeQryResult     	= getDiff(redosizeQryResult,prevredoSize);
					finalLogicalReadsResult  	= getDiff(logicalReadsQryResult,prevLogicalReads);
					finalBlockChangesResult   	= getDiff(blockChangesQryResult,prevBlockChanges);
					finalPhyReadsResult      	= getDiff(phyReadsQryResult,prevPhyReads);
					finalPhyWritesResult	   	= getDiff(phyWritesQryResult,prevPhyWrites);
					finalUserCallResult    	 	= getDiff(userCallQryResult,prevUserCall);
					finalParseCountResult 	   	= getDiff(parseCountQryResult,prevParseCount);
					finalHardParseResult    	= getDiff(hardParseQryResult,prevHardParse);
					finalWAMemResult    		= getDiff(wareaMemQryResult,prevWAMem);
					finallogonsResult    		= getDiff(logonsCumQryResult,prevlogons);
					finalExecuteCountResult    	= getDiff(executeCountQryResult,prevexecuteCount);
					finalTransRollResult    	= getDiff(transRollQryResult,prevTransRoll);
					finalRollBackNumResult    	= getDiff(rollBackNumQryResult,prevRollBackNum);

					// redo size in MB
					if( finalredosizeQryResult > 0)
					{
						finalredosizeQryResult = finalredosizeQryResult/(1024*1024);
					}
					double redoPerTransAct	   	= 0;
					double LogReadsPerTransAct	= 0;
					double blockChPerTransAct	= 0;
					double phyReadsPerTransAct	= 0;
					double phyWritesPerTransAct	= 0;
					double callsPerTransAct		= 0;
					double parsePerTransAct		= 0;
					double hParsePerTransAct	= 0;
					double wASizePerTransAct	= 0;
					double logonsPerTransAct	= 0;
					double exePerTransAct		= 0;
					double rollbacksPerTransAct	= 0;
					// Every ratio divides by the transaction delta, e.g. 2 MB over 8 transactions
					// gives 0.25. If that delta is zero or -5, all ratios stay 0.
					if(finalRollBackNumResult > 0)
					{
						redoPerTransAct	  		= finalredosizeQryResult/finalRollBackNumResult;
						LogReadsPerTransAct	  	= finalLogicalReadsResult/finalRollBackNumResult;
						blockChPerTransAct	 	= finalBlockChangesResult/finalRollBackNumResult;
						phyReadsPerTransAct		= finalPhyReadsResult/finalRollBackNumResult;
						phyWritesPerTransAct	= finalPhyWritesResult/finalRollBackNumResult;
						callsPerTransAct	  	= finalUserCallResult/finalRollBackNumResult;
						parsePerTransAct	  	= finalParseCountResult/finalRollBackNumResult;
						hParsePerTransAct	  	= finalHardParseResult/finalRollBackNumResult;
						wASizePerTransAct	  	= finalWAMemResult/finalRollBackNumResult;
						logonsPerTransAct	  	= finallogonsResult/finalRollBackNumResult;
						exePerTransAct	  		= finalExecuteCountResult/finalRollBackNumResult;
						rollbacksPerTransAct	= finalTransRollResult/finalRollBackNumResult;
					}
					
					// A negative ratio, from a -5 delta or from a counter lower than its baseline,
					// is reported as -5.
					if(redoPerTransAct < 0 ) redoPerTransAct			= -5;
					if(LogReadsPerTransAct < 0 ) LogReadsPerTransAct	= -5;
					if(blockChPerTransAct < 0 ) blockChPerTransAct		= -5;
					if(phyReadsPerTransAct < 0 ) phyReadsPerTransAct	= -5;
					if(phyWritesPerTransAct < 0 ) phyWritesPerTransAct	= -5;
					if(callsPerTransAct < 0 ) callsPerTransAct			= -5;
					if(parsePerTransAct < 0 ) parsePerTransAct			= -5;
					if(hParsePerTransAct < 0 ) hParsePerTransAct		= -5;
					if(wASizePerTransAct < 0 ) wASizePerTransAct		= -5;
					if(logonsPerTransAct < 0 ) logonsPerTransAct		= -5;
					if(exePerTransAct < 0 ) exePerTransAct				= -5;
					if(rollbacksPerTransAct < 0 ) rollbacksPerTransAct	= -5;

					// This order is the reported measure order and leaves out the transaction
					// count.
					ArrayList temp 	= new ArrayList();
					temp.add(new Double(redoPerTransAct));
					temp.add(new Double(LogReadsPerTransAct));
					temp.add(new Double(blockChPerTransAct));
					temp.add(new Double(phyReadsPerTransAct));
					temp.add(new Double(phyWritesPerTransAct));
					temp.add(new Double(callsPerTransAct));
					temp.add(new Double(parsePerTransAct));
					temp.add(new Double(hParsePerTransAct));
					temp.add(new Double(wASizePerTransAct));
					temp.add(new Double(logonsPerTransAct));
					temp.add(new Double(exePerTransAct));
					temp.add(new Double(rollbacksPerTransAct));
					results = temp;
				}else {
					ArrayList tempList = new ArrayList();
					for(int i=0;i<measureCount;i++){
						tempList.add(new Double(-5));
					}
					results = tempList;
				}
			}
			// Reported before the baseline is replaced, so this sample's raw readings, not the
			// ratios, become prevList for the next call.
			addNewMeasure(results);
			prevList = new ArrayList();
			prevList.add(new Double(redosizeQryResult));
			prevList.add(new Double(logicalReadsQryResult));
			prevList.add(new Double(blockChangesQryResult));
			prevList.add(new Double(phyReadsQryResult));
			prevList.add(new Double(phyWritesQryResult));
			prevList.add(new Double(userCallQryResult));
			prevList.add(new Double(parseCountQryResult));
			prevList.add(new Double(hardParseQryResult));
			prevList.add(new Double(wareaMemQryResult));
			prevList.add(new Double(logonsCumQryResult));
			prevList.add(new Double(executeCountQryResult));
			prevList.add(new Double(transRollQryResult));
			prevList.add(new Double(rollBackNumQryResult));
			closeStmt(stmt);
			closeConn(conn);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading "+
							"targetHost:" + targetHost + " reportingName :"+ reportingName+
							" Port :" + portNo +
							" SID :" + oraSid,e.toString());
		}finally {
			closeStmt(stmt);
			closeConn(conn);
		}
	}

	/**
	 * Returns the first column of the last row as a double. It returns -5 when the conn field is
	 * null, a statement cannot be made, the query throws, or no row comes back. A null stmt is
	 * replaced only in this method's local variable.
	 */
	private double executeQry(Statement stmt,String qry)
	{
		ResultSet rs = null;
		double result = -5;

		try{
			if(conn == null)
			{
				System.out.println("OraTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
				logToErrorFile("Error  :",entity," executeQry() Connection is null "+
							"targetHost:" + targetHost + " reportingName :"+ reportingName+
							" Port :" + portNo +
							" SID :" + oraSid);
				return result;
			}
			if(stmt == null) {
				try {
					stmt = conn.createStatement();
				}
				catch(Exception e) {
					logToErrorFile("Error :","OraTranWorkloadTest executeQry() Failed to Create Statement "+
									"targetHost:" + targetHost + "  reportingName :"+ reportingName+
									" Port :" + portNo +
									" SID :" + oraSid,e.toString());
					e.printStackTrace();
					return result;
				}
			}
			rs= stmt.executeQuery(qry);
			// With several rows the last one wins; with none, the -5 stays.
			while( rs.next() ) {
				result = ((double) rs.getDouble(1));
			}
			closeRs(rs);
			return result;
		}
		catch(Exception e) {
			logToErrorFile("Error  :",entity+" executeQry() "+
							"targetHost:" + targetHost + "  reportingName :"+ reportingName+
							" Port :" + portNo +
							" SID :" + oraSid,e.toString());
			e.printStackTrace();
			return result;
		}finally {
			closeRs(rs);
		}
	}
/**
 * Returns currentValue minus prevValue, or -5 when either is negative, so the -5 flag from
 * executeQry never enters a delta. For example, 1500 and 1000 give 500, while -5 and 1000 give -5.
 * A counter that fell still gives a negative result.
 */
private double getDiff(double currentValue,double prevValue)
{
	double value = -5;
	if(currentValue >= 0 && prevValue >= 0)
	{
		value = currentValue - prevValue;
	}
	return value;
}
	/**
	 * Close errors are swallowed; assigning null only changes the local parameter.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
				try {
						rs.close();
						rs = null;
					}
				catch (Exception e) {}
					}
					}
					/**
					 * Tolerates null and prints any close failure, including a non-Exception
					 * Throwable, instead of throwing.
					 */
					private void closeStmt(Statement stmt) {
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						catch (Throwable e) {
							e.printStackTrace();
						}
					}
					}
					/**
					 * Tolerates null and prints close failures instead of throwing; the field conn
					 * keeps its reference.
					 */
					private void closeConn(Connection conn) {
					if (conn != null) {
						try {
							conn.close();
							conn = null;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						catch (Throwable e) {
							e.printStackTrace();
							}
						}
					}
					/**
					 * Two samples two seconds apart, so the second call reports real ratios
					 * instead of the first call's placeholders.
					 */
					public static void main(String args[]) {
					OraTranWorkloadTest tt = new OraTranWorkloadTest(args);
					Hashtable hash = new Hashtable();
					tt.computeMeasures(hash);
					try {
						Thread.sleep(2000);
						}
					catch (InterruptedException e) {}
					tt.computeMeasures(hash);
		}
}
