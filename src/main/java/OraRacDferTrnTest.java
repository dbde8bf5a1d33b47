/*
 * Counts the rows of sys.deftran and of sys.deferror joined to sys.defcall in an Oracle database,
 * reached through ConnectionManager.getOraClstrConn. The constructor normalizes the credential,
 * SID, service and debug parameters and loads the shared detail separator once. computeMeasures
 * runs the transaction query to fill ddMeasures, then reuses the same connection and Statement for
 * the error query that fills err_ddMeasures. It reports both counts together through
 * addNewMeasure.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacDferTrnTest extends GenericTest 
{
	private  String username			= "";
	private  String password			= "";
	private  String oraSid           	= "";
	/**
	 * Detail lines for the deftran rows, one per row in query order; replaced with a new list at
	 * the start of each computeMeasures call.
	 */
	public   ArrayList ddMeasures		= new ArrayList();
	/**
	 * Detail lines for the error rows; replaced only when the error block is reached, so after a
	 * null connection or a failed transaction query the previous run's list stays.
	 */
	public   ArrayList err_ddMeasures	= new ArrayList();
	private  static String fieldSep     = new String("");	//separates various columns in the detail view
	private  static String syncLock		= new String("sync");
	private boolean service 			= true;
	private String serviceName 			= "";

	public OraRacDferTrnTest( String [] args ) 
	{
		super( args );
		
		// Two values per run: transaction count first, error count second, matching the list built
		// before addNewMeasure.
		setMeasureCount(2);
		
		// The 'user' parameter is consulted only when 'username' is absent entirely; a 'username'
		// of NULL or none does not fall back to it.
		username = getValueForParam("username");
		if ( username == null )
		{
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid      = getValueForParam("orasid");
		serviceName  = getValueForParam("servicename");
		
		// Absent values and the literal words NULL or none, in any case, become empty strings, so
		// later code never sees null credentials or SID.
		if ((username == null) ||
			(username.equalsIgnoreCase("NULL")) ||
			(username.equalsIgnoreCase("none"))) 
		{
			username = "";
		}
		
		if ((password == null) ||
			(password.equalsIgnoreCase("NULL")) ||
			(password.equalsIgnoreCase("none"))) 
		{
			password = "";
		}
			
		if ((oraSid == null) ||
			(oraSid.equalsIgnoreCase("NULL")) ||
			(oraSid.equalsIgnoreCase("none"))) 
		{
			oraSid = "";
		}
		// Here an empty value also counts as missing; serviceName itself is kept as given and only
		// the service flag changes.
		if(serviceName == null ||
		     serviceName.equalsIgnoreCase("NULL") ||
		     serviceName.equalsIgnoreCase("none") ||
		     serviceName.length() == 0)
	   {
		service = false;
	    }
		
		// EgTest.debug is static: absence sets it false, true or yes sets it true, and any other
		// value leaves whatever was set before.
		String dbg = getValueForParam("debug");
		if (dbg == null) 
		{
			EgTest.debug = false;
		}
		if ((dbg != null) &&
				(
					(dbg.equalsIgnoreCase("true")) ||
					(dbg.equalsIgnoreCase("yes"))
				)
			)
		{
			EgTest.debug = true;
		}
		
		// The outer test skips the lock once the separator is loaded; the inner test stops two
		// threads from both loading it. An empty result from getDDSeparator1 makes the next
		// construction load it again.
		if(fieldSep.length() == 0)
		{
			synchronized(syncLock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
		//For agent less Drill down.
		needAgentlessDD=true;
	}

	/**
	 * The params table is not read. Both queries run on the one connection opened here; an
	 * exception before addNewMeasure means no counts are reported for that run, and the finally
	 * block closes whatever was opened.
	 */
	public void computeMeasures(Hashtable params) 
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql, err_sql;
		double tranCount = 0;
		String id = "";
		String toSend = "";
		String deferred_tran_id = "";
		String delivery_order = "";
		String destination_list = "";

		try {
			ddMeasures = new ArrayList();
			// Newest transactions come first, so ddMeasures lists them from latest to oldest start
			// time; Stime is the start time rendered as text.
			sql = "select deferred_tran_id, delivery_order, destination_list, " +
					"to_char(start_time,'mm/dd/yyyy HH24:MI:SS') as Stime " +
					"from sys.deftran order by start_time desc";
			
			// Each error row is matched to its call on both deferred_tran_id and callno, so an
			// error row with no matching defcall row is left out of the count.
			err_sql = "select a.deferred_tran_id as deferred_tran_id, a.origin_tran_db as origin_tran_db, ";
			err_sql += " a.origin_tran_id as origin_tran_id, a.callno as callno, a.destination as destination,";
			err_sql += "to_char(a.start_time,'mm/dd/yyyy HH24:MI:SS') as Stime, a.error_number as error_number,";
			err_sql += " a.error_msg as error_msg,a.receiver as receiver,b.schemaname as schemaname, b.packagename as packagename, b.procname  as procname ";
			err_sql += "from sys.deferror a, sys.defcall b where a.deferred_tran_id = b.deferred_tran_id and a.callno = b.callno order by a.start_time";
			
			System.out.println("OraRacDferTrnTest before getting connection "+
							"targetHost:"+targetHost+" CurrentTime:"+new Date());
              //getting connection using ConnectionManager class
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, EgTest.debug);

			if (conn == null) 
			{
				System.out.println("OraRacDferTrnTest connection is null "+
						"targetHost:"+targetHost+" CurrentTime:"+new Date());
			} 
			else 
			{
				System.out.println("OraRacDferTrnTest connection is established "+
						"targetHost:"+targetHost+" CurrentTime:"+new Date());
				stmt = conn.createStatement();
				System.out.println("OraRacDferTrnTest statement is created "+
						"targetHost:"+targetHost+" CurrentTime:"+new Date());
				System.out.println("OraRacDferTrnTest before executing query "+
						"targetHost:"+targetHost+" CurrentTime:"+new Date());
				rs = stmt.executeQuery(sql);
				System.out.println("OraRacDferTrnTest after executing query "+
						"targetHost:"+targetHost+" CurrentTime:"+new Date());

				while (rs.next()) 
				{
					tranCount = tranCount + 1;
					
deferred_tran_id = rs.getString("deferred_tran_id");
					delivery_order = rs.getString("delivery_order");
					destination_list = rs.getString("destination_list");
					id = rs.getString("Stime");		

					// Null or whitespace-only values become '-', so every line keeps four
					// non-empty fields and the separators stay aligned.
					if( deferred_tran_id == null || deferred_tran_id.trim().length() == 0 )
					{
						deferred_tran_id = "-";
					}
					if( delivery_order == null || delivery_order.trim().length() == 0 )
					{
						delivery_order= "-";
					}
					if( destination_list == null || destination_list.trim().length() == 0 )
					{
						destination_list = "-";
					}
					if( id == null || id.trim().length() == 0 )
					{
						id = "-";
					}
					
					toSend = "";
					// Field order is deferred_tran_id, delivery_order, destination_list, start
					// time, joined by fieldSep with no trailing separator.
					toSend = deferred_tran_id+fieldSep+delivery_order+fieldSep+destination_list+fieldSep+id;

					ddMeasures.add(toSend);
				}
//end of transaction while loop
				if (EgTest.debug) System.out.println("OraRacDferTrnTest: Number of transactions " + tranCount);
				double errMeasureCount = 0;
				closeRset(rs);rs = null;
//Now collect error ddMeasures				
				try
				{
					ArrayList alist = new ArrayList();
					String s_error_odate = ""; 
					String s_errtxn_db = "";
					String s_errtxn_id = "";
					String s_errcall = "";
					String s_errcb_db = "";
					String s_start_time = "";
					String s_error_code = "";
					String s_error_msg = "";
					String s_error_call_object = "";
					String s_error_call_name = "";
					String line_to_upload = "";

					err_ddMeasures = new ArrayList();
					if(conn == null)
					{
						System.out.println("OraRacDferTrnErTest connection is null");
						return;
					}
					if(stmt == null)
					{
						stmt = conn.createStatement();
					}
					
					System.out.println("OraRacDferTrnTest before executing error query "+
							"targetHost:"+targetHost+" CurrentTime:"+new Date());
		
					rs = stmt.executeQuery(err_sql);
					
					System.out.println("OraRacDferTrnTest after executing error query "+
							"targetHost:"+targetHost+" CurrentTime:"+new Date());
					
					while (rs.next()) 
					{
						// This counts rows of the join, not distinct transactions: two failed
						// calls in one transaction count as 2.
						errMeasureCount = errMeasureCount + 1;
						s_error_odate= rs.getString("deferred_tran_id");
						s_errtxn_db = rs.getString("callno");
						s_errtxn_id = rs.getString("destination");
						s_errcall= rs.getString("Stime");
						s_errcb_db= rs.getString("error_number");
						s_start_time = rs.getString("error_msg");
						s_error_code= rs.getString("receiver");
						s_error_msg = rs.getString("schemaname");
						s_error_call_object= rs.getString("packagename");
						s_error_call_name= rs.getString("procname");

						if( s_error_odate == null || s_error_odate.trim().length() == 0 )
						{
							s_error_odate= "-";
						}
						if( s_errtxn_db== null || s_errtxn_db.trim().length() == 0 )
						{
							s_errtxn_db= "-";
						}
						if( s_errtxn_id == null || s_errtxn_id.trim().length() == 0 )
						{
							s_errtxn_id = "-";
						}
						if( s_errcall == null || s_errcall.trim().length() == 0 )
						{
							s_errcall = "-";
						}
						if( s_errcb_db == null || s_errcb_db.trim().length() == 0 )
						{
							s_errcb_db = "-";
						}
						if( s_start_time == null || s_start_time.trim().length() == 0 )
						{
							s_start_time = "-";
						}
						if( s_error_code == null || s_error_code.trim().length() == 0 )
						{
							s_error_code = "-";
						}
						if( s_error_msg == null || s_error_msg.trim().length() == 0 )
						{
							s_error_msg= "-";
						}
						if( s_error_call_object == null || s_error_call_object.trim().length() == 0 )
						{
							s_error_call_object= "-";
						}
						if( s_error_call_name == null || s_error_call_name.trim().length() == 0 )
						{
							s_error_call_name= "-";
						}
						// Ten fields in the order the columns are read: deferred_tran_id, callno,
						// destination, start time, error_number, error_msg, receiver, schemaname,
						// packagename, procname.
						line_to_upload = 
							s_error_odate+fieldSep+
							s_errtxn_db+fieldSep+
							s_errtxn_id+fieldSep+
							s_errcall+fieldSep+
							s_errcb_db+fieldSep+
							s_start_time+fieldSep+
							s_error_code+fieldSep+
							s_error_msg+fieldSep+
							s_error_call_object+fieldSep+
							s_error_call_name;
						
						err_ddMeasures.add(line_to_upload);
					}

					// Resources are closed before reporting; the finally block closes them again,
					// which JDBC treats as a no-op for closed objects.
					closeRset(rs); 
					closeStmt(stmt); 
					closeConn(conn);				
					alist = new ArrayList();
					// The order must match the two measures set in the constructor. For example, 5
					// transactions and 2 errors give [5.0, 2.0].
					alist.add(new Double(tranCount));
					alist.add(new Double(errMeasureCount));
					
					addNewMeasure(alist);
				}
				catch(SQLException ee)
				{
					// If the error query fails, neither count is reported for this run, though
					// ddMeasures already holds the transaction lines.
					System.out.println("OraRacDferTrnErTest==>   Could not connect to the database: " + ee.getMessage());
				}
				catch(Exception e)
				{
					logToErrorFile("[OraRacDferTrnErTest] compute Measure()",
							"Exception while uploading ",
							e.toString());
				}
			}
		} 
		catch (SQLException ee) 
		{
			System.out.println("[OraRacDferTrnTest] Could not connect to the database: " + ee.getMessage());
			ee.printStackTrace();
		} 
		catch (Exception e) 
		{
			logToErrorFile("[OraRacDferTrnTest] compute Measure()",
					"Exception while uploading ",
					e.toString());
			e.printStackTrace();
		}
		finally
		{
			try
			{
				closeRset(rs); 
				closeStmt(stmt); 
				closeConn(conn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}//end of compute measure

	/**
	 * Closes the result set if present and swallows any close failure, so cleanup code can call it
	 * unconditionally.
	 */
	void closeRset(ResultSet rs )
	{
		try
		{
			if(rs!=null)
			{
				rs.close();
				}
			rs = null;
			}
		catch(Exception se)
		{
			rs = null;
		 }
	}

	void closeStmt(Statement stmt )
	{
		try
		{
			if(stmt!=null)
			{
				stmt.close();
				}
			stmt = null;
			}
		catch(Exception se)
		{
			stmt = null;
		}
	}

	void closeConn(Connection conn )
	{
		try
		{
			if(conn!=null)
			{
				conn.close();
				}
			conn = null;
			}
		catch(Exception se)
		{
			conn = null;
		}
	}

	/**
	 * Runs one collection pass with the command-line arguments as test parameters.
	 */
	public static void main( String[] args ) 
	{
		OraRacDferTrnTest sge = new OraRacDferTrnTest(args);
		sge.computeMeasures( new Hashtable() );
	}
}
