/*
 * Collects per-datafile Oracle I/O measures by joining v$filestat to v$dbfile, then reports read
 * and write block rates and each file's share of total block I/O since the previous run. The
 * constructor reads the connection parameters and fixes the query and the measure count.
 * computeMeasures is called repeatedly, and each call compares its rows with the snapshot kept in
 * prevHash and sum_prevTotalIo from the prior call, so the first call reports defValue for every
 * file. A one-time version lookup decides how to connect and whether to skip a CDB, and a Data
 * Guard check skips a mounted database that is not primary.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraDataFileTest extends GenericTest
{
	private String oraSid;
	private String userName;
	private String userPasswd;
	/**
	 * Values "no" or "false" (any case) strip the directory from reported file names; any other
	 * value keeps the full path.
	 */
	private String includePath = "no";
	private String queryStmt = null;
	/**
	 * Reported when a measure cannot be computed: when there is no prior sample, or when a
	 * difference is negative.
	 */
	private double defValue = -5;

	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Previous run's lists of blocks read, blocks written and total blocks, keyed by the reported
	 * file name.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Total of Total_ios over all files in the previous run; the percentage measure uses it as its
	 * baseline.
	 */
	private double sum_prevTotalIo;

	/**
	 * Throttles the CDB skip message: it is logged on the first call and then on every fourth call
	 * (counter 0 logs, then 1, 2, 3, 4, then 4 > 3 logs and resets).
	 */
	private int msgLogCounter = 0;

	private boolean isMultitenantDb = false;

   private boolean isDataguardEnabled = false;
   /**
    * Cleared only once version details are found, so the Data Guard and version lookups repeat on
    * every call until then.
    */
   private boolean isInitCheckNeeded = true;
   
	public static void main(String[] args)
	{
		// Runs a single collection with empty parameters.
		OraDataFileTest t = new OraDataFileTest(args);
		t.computeMeasures(new Hashtable());
	}

	public OraDataFileTest(String[] args)
	{
		super(args);

		numOutputFields = 2;

		// "username" is tried first, with "user" as the fallback.
		userName = getValueForParam("username");
		if (userName == null)
		     userName = getValueForParam("user");

	     userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");

		includePath = getValueForParam("includepath");

		// "NULL" or "none" in any case is treated the same as a missing value and becomes an empty
		// string.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}

		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
		{
			userPasswd = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}

		setSid(oraSid);
		
		EgThresholdInfo egThres   =  new EgThresholdInfo ("agent");
		// When threshold configuration lists measurements for this test, their count replaces the
		// default of two.
		String[] measurementsForTest = egThres.getMeasurementsForTest("OraDataFileTest");
		if(measurementsForTest != null)
		{
		    numOutputFields = measurementsForTest.length;	
		}
		EgThresholdInfo temp = null;
		measureCount = numOutputFields; 
		 
		setMeasureCount(measureCount);

		// Rows come in descending order of total blocks; later steps read columns 5, 6 and 7 by
		// position, which are phyblkrd, phyblkwrt and Total_ios.
		queryStmt = "SELECT /*+ rule */ df.file#,df.name,fs.phyrds,fs.phywrts,fs.phyblkrd,fs.phyblkwrt,fs.phyblkrd+fs.phyblkwrt as Total_ios"
			  + " FROM v$filestat fs,v$dbfile df "
			  + "WHERE fs.file#=df.file# ORDER BY fs.phyblkrd+fs.phyblkwrt desc";

        isNewDynamicInfoTest = true;
        
		if(isPassive)
            defValue = -5.0;	
	}

	public void computeMeasures(Hashtable params)
	{
	    if (isInitCheckNeeded)
	    {
	        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);

           ArrayList dbVerDtl = new ArrayList ();
           String dbVerKey = reportingName+":"+oraSid;
           dbVerDtl = ConnectionManager.getOracleVersionDetail(dbVerKey);

           // Version details must hold at least three entries: an Integer version, then CDB and
           // multitenant flags as "true"/"false" strings; the third is read only for version 12
           // and later.
           if(dbVerDtl != null && (dbVerDtl.size() > 2))
           {
              int ver = ((Integer)dbVerDtl.get(0)).intValue();
              String isCdb=(String)dbVerDtl.get(1);
             
              if (isCdb.equalsIgnoreCase("true"))
                  isCDB = true;

              if (ver >= 12)
              {
                  isOracle12c = true;

                  String isMutlTntCntr =(String)dbVerDtl.get(2);

                  if (isMutlTntCntr.equalsIgnoreCase("true"))
                     isMultitenantDb = true;
              }

              isInitCheckNeeded = false;
           }
           else
              logToErrorFile("Error  :", entity,"Failed to find the Oracle version detail for "+ "targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+  portNo + " SID :" + oraSid);
	    }

      // With Data Guard on, the call returns without measures if no status is found for
      // reportingName:sid.
      if (isDataguardEnabled)
      {
         Hashtable dgStatus = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName); 
   
         if (dgStatus == null || dgStatus.size() == 0)
            return;

         ArrayList dgDetails = (ArrayList) dgStatus.get(reportingName+":"+oraSid);
   
         if (dgDetails == null || dgDetails.size() <= 0)
            return;

         String database_role = (String)dgDetails.get(2);
         String database_mode = (String)dgDetails.get(3);
   
         // For example, role "PHYSICAL STANDBY" with mode "MOUNTED" returns here, while "PRIMARY"
         // goes on whatever its mode.
         if (!database_role.equalsIgnoreCase("PRIMARY") && database_mode.equalsIgnoreCase("MOUNTED"))
            return;
      }

		double totalIo = 0;
		Connection m_con = null;
		Statement statement = null;
		ResultSet results = null;
		ArrayList l = null, op;

		try
		{
			// A multitenant CDB is skipped, a multitenant non-CDB uses a service connection, and
			// every other database uses the plain connection.
			if (isMultitenantDb)
			{
				if (isCDB)
				{
					if ( msgLogCounter > 3 || msgLogCounter == 0)
					{
						logToErrorFile("INFO","OraDataFileTest doesnot run for CDB : " , "targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+  portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
				else
					m_con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);  // Connection for non =cdb database on 12c machine
			}

			else
				m_con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);

			if (m_con == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+  portNo + " SID :" + oraSid);
			
				return;
			}
		
			try
			{
				statement = m_con.createStatement();
			}
			catch(Exception ex)
			{
				logToErrorFile("Error :","OraDataFileTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+  portNo + " SID :" + oraSid,ex.toString());
				
                                ex.printStackTrace();
				
				return ;
			}

			results  = statement.executeQuery(queryStmt);
			double sum_current = 0;
			double rateRead, rateWrite;

			Hashtable current_hash = new Hashtable();
			while(results.next())
			{
				l = new ArrayList();
				String fileName = results.getString("NAME");

				// Strips the path after the last '/', or else after the last '\'; with neither,
				// lastIndexOf gives -1 and substring(0) keeps the whole name, e.g.
				// "/u01/data/users01.dbf" becomes "users01.dbf".
				if ((includePath.equalsIgnoreCase("no")) || (includePath.equalsIgnoreCase("false")))
				{
					int fileNameIndex = fileName.lastIndexOf("/");
					if (fileNameIndex >= 0)
						fileName = new String(fileName.substring(fileNameIndex + 1));
					else
					{
						fileNameIndex = fileName.lastIndexOf("\\");
						fileName = new String(fileName.substring(fileNameIndex + 1));
					}
				}

				double blocksRead = results.getDouble(5);
				double blocksWrite = results.getDouble(6);
				double ioTotal = results.getDouble(7);

				// Sums Total_ios over all rows; this becomes the denominator baseline for the next
				// run.
				sum_current += ioTotal;

				l.add(new Double(blocksRead));
				l.add(new Double(blocksWrite));
				l.add(new Double(ioTotal));
				// Rows with the same reported name (possible once paths are stripped) overwrite
				// each other, so the last row read wins.
				current_hash.put(fileName, l);
			}

			results.close();
			statement.close();
			m_con.close();

			//for calculating Current Throughput
			if (current_hash != null)
			{
				Enumeration keys = current_hash.keys();
				String st;
				while (keys.hasMoreElements())
				{
					st = (String) keys.nextElement();
					// With no previous snapshot, every file gets defValue for all of its measures.
					if (prevHash != null && prevHash.size() > 0)
					{
						ArrayList prev_data_list = (ArrayList) prevHash.get(st);
						ArrayList current_data_list = (ArrayList) current_hash.get(st);
						// A file missing from the previous snapshot produces no measure this run;
						// it gets values from the next run on.
						if (prev_data_list != null && current_data_list != null)
						{
							double current_bytes_read = ((Double) current_data_list.get(0)).doubleValue();
							double current_bytes_write = ((Double) current_data_list.get(1)).doubleValue();
							double current_bytes_sum = ((Double) current_data_list.get(2)).doubleValue();
							double prev_bytes_read = ((Double) prev_data_list.get(0)).doubleValue();
							double prev_bytes_write = ((Double) prev_data_list.get(1)).doubleValue();
							double prev_bytes_sum= ((Double) prev_data_list.get(2)).doubleValue();

							 rateRead = (current_bytes_read - prev_bytes_read);
							 rateWrite = (current_bytes_write - prev_bytes_write);
							 double rateReadWrite = (current_bytes_sum - prev_bytes_sum);

							 // Change in total blocks across all files; the file's share of it
							 // gives the percentage.
							 double sum = (sum_current - sum_prevTotalIo);

							 double val = 0;
							if (sum > 0)
							{
								// For example, a file whose total rose by 50 while all files rose
								// by 200 gives 25; when the overall change is zero or negative,
								// the share stays 0.
								val = (rateReadWrite / sum)*100;
							}

							// Only positive differences are divided by timeSinceLastTest, so a
							// zero difference is reported as 0 and a negative one is replaced
							// below.
							if (timeSinceLastTest > 0.0)
							{
								if (rateRead > 0)
									rateRead= (rateRead / timeSinceLastTest);
								if (rateWrite > 0)
									rateWrite = (rateWrite/timeSinceLastTest) ;
							}

							op = new ArrayList();
							if (rateRead < 0)
								rateRead = defValue;
							if (rateWrite < 0)
								rateWrite = defValue;
							if (val < 0)
								val = defValue;

							op.add(new Double(rateRead));
							op.add(new Double(rateWrite));
							// The third value (I/O share) is added only when more than two
							// measures are configured.
							if(measureCount > 2)
							    op.add(new Double(val));
						}
						else
							continue;
					}
					else
					{
						op = new ArrayList();
						op.add(new Double(defValue));
						op.add(new Double(defValue));
						if(measureCount > 2)
									op.add(new Double(defValue));
					}
					addNewMeasure(st, op);
				}
			}

			// The snapshot is saved only after a full successful pass; an exception keeps the
			// earlier one for the next call.
			sum_prevTotalIo = sum_current;
			prevHash = (Hashtable)current_hash.clone();

		}//end try
		catch(Exception e)
		{
			// Any failure during query or computation sets errorMsg and logs the target details;
			// no measures from the failed pass are kept as the next baseline.
			errorMsg = new String("Exception while executing OraDataFileTest for target: " + targetHost);
			e.printStackTrace();
			logToErrorFile("Error","OraDataFileTest error occured in computeMeasures : "+"targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+  portNo + " SID :" + oraSid, e.toString());
			
        }
		finally
		{
			// Closes whatever is still open and ignores close errors, since the normal path may
			// already have closed these objects.
			if (results != null)
			{
				try
				{
					results.close();
				}
				catch (Exception exc2)
				{}
			}
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (Exception exc2)
				{}
			}
			if (m_con != null)
			{
				try
				{
					m_con.close();
				}
				catch (Exception exc2)
				{}
			}
		}
	}
}
