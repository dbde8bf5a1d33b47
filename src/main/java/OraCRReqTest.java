/*
 * Reads the cumulative global cache CR block receive time and received block count for each
 * cluster instance from gv$sysstat, and reports their ratio as one average-latency measure per
 * instance. The constructor normalizes the connection parameters once. Each computeMeasures call
 * opens a new cluster connection, buffers both statistics per instance label, releases the JDBC
 * resources, and then publishes one value per label. The close helpers swallow their own errors,
 * so the early close and the finally block can both call them.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCRReqTest extends GenericTest {
	public String username = "";
	public String password = "";
	public String oraSid = ""; 
	private boolean service = true; //true when a service name is given.
	private String serviceName = "";  //Saves Actual value of servicename.


	//Constructor.
	public OraCRReqTest(String[] args) {
		super(args);
		setMeasureCount(1);
		//Get the values specific to this test using getValueForParam("xyz")
		username=getValueForParam("username");
		if(username==null)
			username=getValueForParam("user");		
		password=getValueForParam("password");
		oraSid=getValueForParam("orasid");
		serviceName=getValueForParam("servicename");
		//Denotes that this test is dynamic
		isDynamicInfoTest=true;
		//Checking whether username,password and sid are ok or not.
		if ((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")) || (username.length() == 0))
			username="";
		if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")) || (password.length() == 0))
			password="";
		if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) || (oraSid.length() == 0))
			oraSid="";	
		// A blank, NULL or none service name clears the service flag, while serviceName keeps its
		// raw value and is passed along with the flag.
		if ((serviceName == null) || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) || (serviceName.length() == 0))
			service=false;
		// Only true or yes, in any case, turn debugging on, and a missing parameter turns it off;
		// any other value leaves the shared static EgTest.debug as it was.
		String debugOn=getValueForParam("debug");
		if(debugOn==null)
			EgTest.debug=false;
		if((debugOn!=null)&&((debugOn.equalsIgnoreCase("true")) || (debugOn.equalsIgnoreCase("yes"))))
			EgTest.debug=true;
	}


	/**
	 * This function is used to collect  details about Avg CR blocks received latency.
	 * It gets the count and time for blocks received and computes the average latency.
	 * @param paramHashtable
	 */
	public void computeMeasures(Hashtable params) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		// Each instance label is DB0 followed by inst_id, so instance 1 becomes DB01.
		String queryStmt = "select 'DB0'||inst_id as Instance, name, value from gv$sysstat where LOWER(name) in('gc cr block receive time','gc cr blocks received') order by 1";
		if (EgTest.debug)System.out.println("OraCRReqTest===>         queryStmt    \t" + queryStmt);
		try {
			System.out.println("OraCRReqTest before getting connection:"+new Date()); 
			con = ConnectionManager.getOraClstrConn(entity,targetHost, portNo, oraSid,service,serviceName,username, password,EgTest.debug);
			if (con == null)
			{
				System.out.println("OraCRReqTest Connection is null:"+new Date()); 
			}
			else
			{
				System.out.println("OraCRReqTest connection established:"+new Date());
			}
			if(con!=null){

				stmt = con.createStatement();
				System.out.println("OraCRReqTest statement is created:"+new Date());
				rs = stmt.executeQuery(queryStmt);
				// Instance wise count and time of received CR blocks.
				Hashtable blksRcvdCnt_ht = new Hashtable();
				Hashtable blkRcvdTime_ht = new Hashtable();
				String sid = "";
				String name = "";
				String value = "";
				String instance_sid="";
				// Rows are split by statistic name into two tables keyed by instance label; a
				// later row for the same label replaces the earlier value.
				while (rs.next()) {
					sid = rs.getString("Instance");
					name = rs.getString("NAME");
					value = rs.getString("VALUE");
					if ("gc cr blocks received".equals(name)) {
						blksRcvdCnt_ht.put(sid, value);
					} else {
						if ("gc cr block receive time".equals(name)) {
							blkRcvdTime_ht.put(sid, value);
						}
					}
				}
				if (EgTest.debug){
					System.out.println("OraCRReqTest===>         blksRcvdCnt_ht    \t" + blksRcvdCnt_ht);
					System.out.println("OraCRReqTest===>         blkRcvdTime_ht    \t" + blkRcvdTime_ht);
				}
				// The resources are released before the per-instance calculation, so the
				// connection is not held while measures are built; the finally block closes them
				// again on the error paths.
				closeRset(rs);
				closeStmt(stmt);
				closeConn(con);
				String blkRcvdTimeVal = "";
				String blksRcvdCntVal = "";
				// Only labels with a receive-time row produce a measure; a label that has only a
				// block count is skipped.
				for (Enumeration enumeration1 = blkRcvdTime_ht
						.keys(); enumeration1
						.hasMoreElements();) {
					instance_sid = (String) enumeration1
							.nextElement();
					blkRcvdTimeVal = null;
					if (blkRcvdTime_ht.containsKey(instance_sid)) {
						blkRcvdTimeVal = (String) blkRcvdTime_ht
								.get(instance_sid);
					}

					double blkRcvdTime_dbl=0;
					try{
						// An unparsable number is printed and leaves the time at 0.
						blkRcvdTime_dbl=Double.parseDouble(blkRcvdTimeVal);
					} catch (NumberFormatException ne) {
						ne.printStackTrace();
					}


					blksRcvdCntVal = null;
					if (blksRcvdCnt_ht.containsKey(instance_sid)) {
						blksRcvdCntVal = (String) blksRcvdCnt_ht
								.get(instance_sid);
					}

					double blksRcvdCnt_dbl=0;
					try{
						blksRcvdCnt_dbl=Double.parseDouble(blksRcvdCntVal);
					} catch (NumberFormatException ne) {
						ne.printStackTrace();
					}

					double avgBlkRcvdTime_dbl = 0;
					// The average is receive time divided by blocks received, e.g. 500 over 200
					// gives 2.5; with no blocks received it stays 0 rather than dividing by zero.
					if (blksRcvdCnt_dbl > 0)
						avgBlkRcvdTime_dbl = blkRcvdTime_dbl/blksRcvdCnt_dbl;

					ArrayList vectorv41 = new ArrayList();
					vectorv41.add(new Double(avgBlkRcvdTime_dbl));
					if (EgTest.debug) {
						System.out
						.println("OraCRReqTest===>   measureList    \t"
								+ vectorv41);
					}
					System.out
					.println("OraCRReqTest===>   measureList    \t"
							+ vectorv41+" CurrentTime:"+new Date());
					// Each value is published under its instance label as a one-element list,
					// matching the measure count of one set in the constructor.
					addNewMeasure(instance_sid, vectorv41);	
				}
			}

		} catch (SQLException sqlexception){ 
			// Any SQL error, whether from connecting or from the query, is printed to standard
			// output; other exceptions go to the error file.
			System.out.println("Could not connect to the database: " + sqlexception.getMessage());
		} catch (Exception exception) {
			// Log the Exception with the Error Message
			logToErrorFile("[OraCRReqTest] compute Measure()", "Exception while uploading ", exception.toString());
		} finally {
			try{
				closeRset(rs);
				closeStmt(stmt);
				closeConn(con);
			}catch (Exception exception) {
				//Ignore any exception
				exception.printStackTrace();
			}
		}
	}


	//Helper Functions
	void closeRset(java.sql.ResultSet result) {
		try {
			if (result != null) {
				result.close();
				result = null;
			}
		} catch (Exception e) {
			result = null;
		}
	}
	void closeStmt(java.sql.Statement s) {
		try {
			if (s != null) {
				s.close();
				s = null;
			}
		} catch (Exception e) {
			s = null;
		}
	}

	void closeConn(Connection c) {
		try {
			if (c != null) {
				c.close();
				c = null;
			}
		} catch (Exception e) {
			c = null;
		}
	}


	public static void main(String[] args) {
		OraCRReqTest obj=new OraCRReqTest(args);
		Hashtable ht=new Hashtable();
		obj.computeMeasures(ht);
	}
}
