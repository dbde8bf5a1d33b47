/*
 * Reports corrupt Oracle datafile blocks: for each datafile listed in v$database_block_corruption
 * it sums the corrupt block counts into one measure, adds a Summary measure holding the number of
 * affected datafiles, and keeps one detail row per corrupt range in ht_DD. The constructor reads
 * credentials and SID, mapping null, "NULL" and "none" to empty strings, and fills the shared
 * detail separator once. computeMeasures first looks up Data Guard availability and the version,
 * container and multitenant flags, repeating that lookup until the version detail is found. It
 * then returns early for a non-primary database in MOUNTED state or for a container database, and
 * otherwise connects, queries, aggregates and closes resources. freeTest swaps in an empty detail
 * table.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCrptBlkTest extends GenericTest
{

    public String username = "";
    public String password = "";
	public String oraSid = "";
	
	public Hashtable ht_DD = new Hashtable();
    /**
     * Static, so every instance shares one separator, read from the agent settings by the first
     * constructor to find it empty.
     */
    private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	
	private boolean isOracle12c = false;        // whether Connected DB version is 12c or Not 
	private boolean isCDB = false;              // whether Connected DB is CDB or PDB
	private int msgLogCounter = 0;              // Total counter for logging message
	private boolean isMultitenantDb = false;  // Flag to identify whether DB is Multitenant Or Not
	private boolean isDataguardEnabled = false;  // whether Dataguard is available for the database
	private boolean isInitCheckNeeded = true;   // flag to check whether to Execute below initial check block or Not

    public OraCrptBlkTest(String args[])
	{
		super(args);
		setMeasureCount(1);

        username = getValueForParam("username");
		// Falls back to the "user" parameter when "username" is absent.
		if (username == null)
		{
			username = getValueForParam("user");
		}
        
		password = getValueForParam("password");
			  
		oraSid   = getValueForParam("info");
		
		isNewDynamicInfoTest = true;

		if ( username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		}

		if ( password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}

		if ( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}
		
		setSid(oraSid);

		// The outer check skips locking once the separator is set; the inner check under syncLock
		// stops a second thread that waited on the lock from reading it again.
		if ( fieldSep.length() == 0)
		{
			synchronized (syncLock)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();	
				}
			}
		}
    }	

    public void computeMeasures(Hashtable params)
    {		
		// Get the Dataguard availability and the version detail from ConnectionManager
		if(isInitCheckNeeded)
		{
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity ,targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			// The list is keyed by reportingName:oraSid; index 0 is the major version as an
			// Integer, index 1 is "true" for a container database, and index 2 is "true" for a
			// pluggable one, hence the size check above 2.
			oracleVersionDetail = (ArrayList)ConnectionManager.getOracleVersionDetail((reportingName + ":" + oraSid));

			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2)
			{
				int majorVersion = ((Integer)oracleVersionDetail.get(0)).intValue();
				boolean isContainerDB = ((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true");

				if(isContainerDB)
				{
					isCDB = true;  // testing is running for Oracle Database of 12c having Container Database Option
				}
				if(majorVersion >= 12)
				{
					isOracle12c = true;  // Connected DB having Major (12c) Version
					if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true"))
					{
						isMultitenantDb = true;  // Testing is running for Pluggble Database
					}
				}
				
				// Cleared only on success, so a failed lookup repeats the Data Guard and version
				// checks, and logs again, on the next call.
				isInitCheckNeeded = false;
			}else
			{
				logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
		
		if(isDataguardEnabled)// find the Dataguard status, and if STANDBY DB Then RETURN
		{	
			Hashtable dataGuardHt = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
			if(dataGuardHt == null || dataGuardHt.size() == 0)
			{
				return;
			}else
			{	
				// Index 2 holds the role and index 3 the state; for example role PHYSICAL STANDBY
				// with state MOUNTED returns here with no measures, as does a missing entry.
				ArrayList dgInfo = (ArrayList)dataGuardHt.get((reportingName+":"+oraSid));
				if(dgInfo != null && dgInfo.size() > 0)
				{
					String dbRole = (String)dgInfo.get(2);
					String dbState = (String)dgInfo.get(3);
					if(dbRole.equalsIgnoreCase("PRIMARY") || !dbState.equalsIgnoreCase("MOUNTED"))
					{
					}else
					{
						return;
					}
				}else
				{
					return;
				}
			}
		}

	    Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;
		
		ArrayList listQueriesToRun = new ArrayList();

		// Each row is one corrupt range: the starting block and the block count, joined to
		// v$datafile on file# to get the file name.
		String queryStmt = "select a.file#, b.name, a.block# crpt_blk_num_starts, a.blocks crpt_blks_count, a.corruption_change# scn_detected, a.corruption_type " +
							"from v$database_block_corruption a, v$datafile b " +
							" where a.file#=b.file#";    

		System.out.println("      queryStmt      " +queryStmt);
						
		try
		{
			Hashtable ht_val = new Hashtable();
			String file_num = "";
			String file_name = "";
			String blks_count = "";
			String crpt_blk_num_starts = "";
			String scn_detected = "";
			String corruption_type = "";

			// If the connected Oracle instance is multitenant, skip a CDB and connect to the service of a PDB
			if(isMultitenantDb)
			{
				if(isCDB)
				{
					// Logs on the first call and then every fourth call: the counter goes 0 (log)
					// to 1, then 2, 3, 4 without logging, and at 4 it logs, resets and becomes 1
					// again.
					if(msgLogCounter > 3 || msgLogCounter == 0)
					{
						// Only informational: the test does not run for a Container DB (CDB)
						logToErrorFile("INFO", "[OraCrptBlkTest] doesnot run for CDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;  // Reset the value
					}
					msgLogCounter++;
					return;
				}else
				{
					// Establish connection for the service of a multitenant database
					conn = ConnectionManager.getOraServiceConn(entity ,targetHost, portNo, oraSid, username, password, debug);
				}
			}else
			{
				// Establish connection for Single tenant Database
				conn = ConnectionManager.getConnection(entity ,targetHost, portNo, oraSid, username, password, debug);
			}
					
			// Log and stop if no connection could be made
			if(conn == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			// Log a failure to create the statement and close the connection
			try
			{
				stmt = conn.createStatement(); //create a statement
			}catch(Exception statementCreateExp)
			{
				logToErrorFile("Error :", "OraCrptBlkTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, statementCreateExp.toString());
				statementCreateExp.printStackTrace();
				closeConn(conn);
				return;
			}
		
			result = stmt.executeQuery(queryStmt); //execute the corrupt block query
			
			while(result.next())
			{
				file_num = result.getString("FILE#");
				file_name = result.getString("NAME");
				blks_count = result.getString("CRPT_BLKS_COUNT");
				crpt_blk_num_starts = result.getString("CRPT_BLK_NUM_STARTS");
				scn_detected = result.getString("SCN_DETECTED");
				corruption_type = result.getString("CORRUPTION_TYPE");
				
				// Groups rows by file name, so a file with several corrupt ranges collects several
				// block counts.
				if ( ! ht_val.containsKey(file_name))
				{
					ArrayList measureList = new ArrayList();
					measureList.add(blks_count);
					ht_val.put(file_name , measureList);
				} else
				{
					ArrayList measureList = (ArrayList) ht_val.get(file_name);
					measureList.add(blks_count);
					ht_val.put(file_name , measureList);
				}
				
				// Detail fields in fixed order: file#, block count, start block, SCN and
				// corruption type, joined with the shared separator.
				String fieldVal = file_num + fieldSep + blks_count + fieldSep + crpt_blk_num_starts + fieldSep + scn_detected + fieldSep + corruption_type;
				// ht_DD is not reset in this method, so rows from earlier calls stay until
				// freeTest replaces the table.
				if ( ! ht_DD.containsKey(file_name))
				{
					ArrayList dataList = new ArrayList();
					dataList.add(fieldVal);
					ht_DD.put(file_name , dataList);
				}else {
					ArrayList dataList = (ArrayList) ht_DD.get(file_name);
					dataList.add(fieldVal);
					ht_DD.put(file_name , dataList);
				}			
            }

            // Summary holds the number of datafiles with corrupt blocks
			ArrayList summaryDD = new ArrayList();
			// Counts distinct file names; two damaged files give "2.0", which the loop below
			// parses back into a Summary measure of 2.0.
			double val = ht_val.size();
			summaryDD.add(Double.toString(val));
			ht_val.put("Summary" , summaryDD);
				
			// The finally block calls these helpers again; each one skips null and catches any
			// exception from closing.
			closeRset(result);
			closeStmt(stmt);
			closeConn(conn);
			
			System.out.println(" OraCrptBlkTest  :   ht_val      "+ht_val);
			System.out.println(" OraCrptBlkTest  :  ht_DD      " +ht_DD);

			Enumeration enum_val = ht_val.keys();
			while (enum_val.hasMoreElements())
			{
				String key = (String)enum_val.nextElement();
				ArrayList xxlist = (ArrayList) ht_val.get(key);
				
				// Adds up the block counts of one file; ranges of 3 and 5 blocks give 8.0. Summary
				// has a single entry, so its total is the file count, 0.0 when no corruption is
				// found.
				double total = 0.0;
				for ( int i=0 ; i<xxlist.size() ; i++)
				{
					total = total + Double.parseDouble((String) xxlist.get(i));
				}		

				ArrayList measureList = new ArrayList();
				measureList.add (new Double(total));

				System.out.println (" OraCrptBlkTest:     measureList      " +measureList);

				if ( measureList != null)
					addNewMeasure(key, measureList);
			}
		}catch(SQLException e1)
		{
			// The query and all row reads finish before any measure is added, so an SQL failure
			// ends the call without measures.
			System.out.println ("Could not connect to the database: " + e1.getMessage());
			logToErrorFile("Error :", "OraCrptBlkTest Could not connect to the database: targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e1.toString());
			return;
		}catch (Exception e)
		{	
			logToErrorFile("[OraCrptBlkTest] compute Measure()", "Exception while uploading ", e.toString());
			logToErrorFile("Error :", "OraCrptBlkTest compute Measure() Exception while uploading targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
		} finally
		{
			try
			{
				closeRset(result);
				closeStmt(stmt);
				closeConn(conn);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
    
	// Clears the detailed diagnosis data
	public void freeTest()
	{
		ht_DD = new Hashtable();
	}
    /**
     * Closes the result set when it is not null and discards any exception from closing.
     */
    void closeRset(ResultSet rs)
	{
		try
		{
			if ( rs != null)
			{
				rs.close();
				rs = null;
			}	
		} catch (Exception  e) {}
    }

    /**
     * Same pattern for a statement: null is skipped and close errors are discarded.
     */
    void closeStmt(Statement stmt)
	{
		try
		{
			if ( stmt != null)
			{
				stmt.close();
				stmt = null;
			}	
		} catch (Exception  e) {}
    }

    /**
     * Same pattern for a connection: null is skipped and close errors are discarded.
     */
    void closeConn(Connection conn)
	{
		try
		{
			if ( conn != null)
			{
				conn.close();
				conn = null;
			}
		} catch (Exception  e) {}
    }

	/**
	 * Builds the test from command-line arguments and runs a single pass with an empty parameter
	 * table.
	 */
	public static void main(String[] args)
	{
		OraCrptBlkTest ora = new OraCrptBlkTest(args);
		ora.computeMeasures(new Hashtable());
	}
}
