/*
 * Samples Oracle's cumulative counts of user commits and transaction rollbacks and reports
 * per-interval deltas as three measures. The constructor reads and normalises the connection
 * parameters. computeMeasures first looks up the database version and container flags, which
 * decide the kind of connection to open. Counts from the previous call are kept in prevList, so
 * the first call reports -1 values and later calls report differences and a rollback percentage.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTransRollTest extends GenericTest {
	public String oraSid 			= "";
	public String username 			= "";
	public String password 			= "";
	int defValue 					= -1;
	/**
	 * Cumulative commit and transaction rollback counts from the last sample, in that order; it is
	 * empty until the first successful sample.
	 */
	ArrayList prevList 				= new ArrayList();
	private boolean isOracle12c		= false;
	/**
	 * Stays true until a version lookup returns at least three entries, so the lookup is retried
	 * on every call until then.
	 */
	private boolean checkOracleVersion  = true;
	private boolean isCDB 			= false;
	private boolean isMultitenantDb = false;
	public OraTransRollTest(String args[]) {
		super(args);
		// The three measures are the commit delta, the transaction rollback delta and the rollback
		// percentage.
		setMeasureCount(3);
		username 	= getValueForParam( "user" );
		password 	= getValueForParam( "password" );
		oraSid   	= getValueForParam( "info" );
		// A parameter that is missing, "NULL" or "none" in any case becomes an empty string.
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) username = "" ;
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "" ;
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) oraSid = "" ;
		setSid(oraSid);
		isNewDynamicInfoTest = true;
		if( isPassive )
			defValue = -5;
		}
	public void computeMeasures(Hashtable params) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		double userCommits = -5;
		double userRollbacks = -5;
		double transRollbacks = -5;
		double percentRollBack = -5;
		double percentRollBack1 = -5;
		int i = 0;
		ArrayList resultList = new ArrayList();
		ArrayList list1 = new ArrayList();
		ArrayList results = new ArrayList();
		String query = "SELECT NAME,  VALUE FROM V$SYSSTAT WHERE NAME IN ('user commits', 'user rollbacks', 'transaction rollbacks')";
		if(checkOracleVersion){
			ArrayList res1 = null;
			// Index 0 holds the Integer version, index 1 the CDB flag and index 2 the multitenant
			// flag.
			res1 = (ArrayList)ConnectionManager.checkOracleVersion(entity,targetHost,portNo,oraSid,username,password,EgTest.debug);
			if(res1 != null && res1.size() > 2)
			{
				checkOracleVersion = false;
				int version  = (Integer)res1.get(0);
				String isCdb = (String)res1.get(1);
				String isMultitenant = (String)res1.get(2);
				if(isCdb.equalsIgnoreCase("true"))
					isCDB = true;
				if(version >= 12)
				{
					isOracle12c = true;
					// The multitenant flag is only honoured for version 12 or later.
					if(isMultitenant.equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
			}
		}
		
		try {
				// A multitenant database that is not the container database gets a service
				// connection.
				if(isMultitenantDb && !isCDB){
					con=ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,EgTest.debug);
				}else {
					con=ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,EgTest.debug);
				}
			if(con == null ) {
				logToErrorFile("Error","OraTransRollTest connection is null for : ",targetHost);
				return;
				}
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			while ( rs.next() ) {
				// Rows are taken by position: i 0 is user commits, 1 is user rollbacks and 2 is
				// transaction rollbacks.
				if ( i == 0 ) {
					userCommits = rs.getDouble(2);
					resultList.add(new Double(userCommits));
				} else if ( i == 1 ) {
					// the user rollbacks row is not used
				} else if ( i == 2 ) {
					transRollbacks = rs.getDouble(2);
					resultList.add(new Double(transRollbacks));
					if( !prevList.isEmpty() ) {
						double prevCommit = ((Double)prevList.get(0)).doubleValue();
						double prevRollBack = ((Double)prevList.get(1)).doubleValue();
						// If either counter is below the stored value, -1 values are reported and
						// the new counts become the baseline.
						if ( ( userCommits < prevCommit ) || ( transRollbacks < prevRollBack ) ) {
							prevList = (ArrayList)resultList.clone();
							list1.add(new Double(-1));
							list1.add(new Double(-1));
							list1.add(new Double(-1));
						} else {
							userCommits = userCommits - prevCommit;
							transRollbacks = transRollbacks - prevRollBack;
							// Example: previous counts 1000 and 10, current 1090 and 20, give
							// deltas 90 and 10 and 10*100/100 = 10 percent. An interval with no
							// activity gives 0.
							percentRollBack = (userCommits+transRollbacks) > 0 ? transRollbacks*100/(userCommits+transRollbacks) : 0;
							prevList = (ArrayList)resultList.clone();
							list1.add(new Double(userCommits));
							list1.add(new Double(transRollbacks));
							list1.add(new Double(percentRollBack));
						}
					} else {
						prevList = (ArrayList)resultList.clone();
						list1.add(new Double(-1));
						list1.add(new Double(-1));
						list1.add(new Double(-1));
					}
				}
				i++;
			}
			if ( EgTest.debug ) {
				System.out.println("[OraTransRollTest]===>output" + list1);	
			}
			// If fewer than three rows came back, list1 is still empty here.
			addNewMeasure(list1);
		} 
		catch (Exception e) {
			System.out.println("Exception Occured in OraTransRollTest.computeMeasures():"+e.toString());
			logToErrorFile("Exception Occured in OraTransRollTest:",".computeMeasures()","Unable to getconnection "+e.toString());
			e.printStackTrace();
			// On any failure three -1 values are reported.
			ArrayList ppList = new ArrayList();
			ppList.add(new Double(-1));
			ppList.add(new Double(-1));
			ppList.add(new Double(-1));
			addNewMeasure(ppList);
		}finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
	}

	/**
	 * The close helpers catch their own errors, so a failed close does not stop the later closes
	 * in the finally block.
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

	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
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
	 * Runs a single sample with an empty parameter table; with no baseline yet, it can only report
	 * -1 values.
	 */
	public static void main(String args[]) {
		OraTransRollTest tt = new OraTransRollTest(args);
		Hashtable hash = new Hashtable();
		tt.computeMeasures(hash);
	}
}
