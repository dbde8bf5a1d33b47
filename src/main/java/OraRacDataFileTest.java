/*
 * Collects per-data-file physical block read and write rates for an Oracle database, along with
 * each file's share of the interval's total block I/O. The constructor parses command-line flags
 * into connection settings and display options. executeTest then opens a connection through
 * ConnectionManager.getOraClstrConn, runs one query over the file statistics views, and builds a
 * display key from the tablespace and file name of each row. Block counters from the previous call
 * are kept in three parallel lists matched by that key, so rates come from the difference between
 * consecutive calls. Percentages are written only after every row has been read, because they need
 * the summed deltas.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads and sets fields inherited from EgTest, such as targetHost, portNo, siteName,
 * timeSinceLastTest and isPassive.
 */
public class OraRacDataFileTest extends EgTest {

   private String oraSid;

   private String userName;

   private String userPasswd;

   /**
    * Set from -show_datafile_path; only "yes" or "true", ignoring case and surrounding blanks,
    * turns on location.
    */
   private String showDatafilePath = "no";

   /**
    * Output field positions for block-read rate, block-write rate and I/O share; each row key gets
    * one value per position.
    */
   private static int phyBlockReadsIndex = 0;

   private static int phyBlockWritesIndex = 1;

   private static int pctIndex = 2;

   private String index;

   /**
    * dataFileNames, prevBlkReads and prevBlkWrites are parallel: entry i of each belongs to the
    * same display key. They keep their contents between executeTest calls so that deltas can be
    * taken.
    */
   private ArrayList dataFileNames = new ArrayList();

   private ArrayList prevBlkReads = new ArrayList();

   private ArrayList prevBlkWrites = new ArrayList();

   private String queryStmt = null;

   /**
    * Reported in place of any value that cannot be computed yet, such as on a file's first
    * interval or after a counter goes backwards.
    */
   private double defValue = -1.00;

   /**
    * Cleared in the constructor when -servicename is absent, empty, "NULL" or "none"; passed with
    * serviceName to the connection call.
    */
   private boolean service = true;

   private String serviceName = "";

   private boolean location = false;

   /**
    * Upper-cased os.name; a value starting with "WIN" selects the Windows key formatting in
    * executeTest.
    */
   public String sys_OS = "";

   public static void main(String[] args)
   {
      OraRacDataFileTest test = new OraRacDataFileTest(args);
      test.executeTest();
   }

   public OraRacDataFileTest(String[] args)
   {
      super(args);
      // Default field count, replaced below by the number of measurements configured for this test
      // when that lookup returns a list.
      numOutputFields = 2;

      // The host must be the first option, given as "-host <name>"; otherwise the process exits.
      if (args.length < 2 || !args[0].equalsIgnoreCase("-host"))
      {
         System.err
               .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
         System.exit(-1);
      }
      targetHost = new String(args[1]);
      portNo = new String("1521"); // default port no
      
      //update the index.
      index = new String(siteName + EgTest.siteAndInfoSeparator
            + EgTest.infoFieldSeparator);

      // parse the other command line options
      if (args.length > 2)
      {
         // Remaining flags are read in pairs: each matched flag advances i past its value, and
         // unknown flags are skipped one token at a time.
         for (int i = 2; i < args.length; i++)
         {
            if (args[i].equalsIgnoreCase("-port"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                  // A flag without a value ends option parsing and the constructor at once, so the
                  // query, service and location settings after the loop are not set.
                  return;
               }
               portNo = new String(args[i]);
            } else if (args[i].equalsIgnoreCase("-orasid"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                  return;
               }
               oraSid = new String(args[i]);
               // The SID is also copied into the inherited sid field.
               sid = oraSid;
            } else if (args[i].equalsIgnoreCase("-username"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                  return;
               }
               userName = new String(args[i]);
            } else if (args[i].equalsIgnoreCase("-password"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                  return;
               }
               userPasswd = new String(args[i]);
            } else if (args[i].equalsIgnoreCase("-show_datafile_path"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd> -show_datafile_path <yes/no>");
                  return;
               }
               showDatafilePath = new String(args[i]);
            } else if (args[i].equalsIgnoreCase("-servicename"))
            {
               i++;
               if (i >= args.length)
               {
                  System.err
                        .println("Usage: OraRacDataFileTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd> -show_datafile_path <yes/no>");
                  return;
               }
               serviceName = new String(args[i]);
            }
         }
      }
      
      // get the test-specific measurement info
      EgThresholdInfo othresh = new EgThresholdInfo("agent");
      String[] measurements = othresh.getMeasurementsForTest("OraRacDataFileTest");
      if (measurements != null)
      {
         numOutputFields = measurements.length;
      }
      //query to be executed to collect the data file I/O statistics
      queryStmt = "SELECT /*+ rule */ df.file#,df.name, fs.phyrds,fs.phywrts,fs.phyblkrd,fs.phyblkwrt,fs.phyblkrd+fs.phyblkwrt as Total_ios ,ddf.tablespace_name FROM  v$filestat fs,v$dbfile df,dba_data_files ddf  WHERE fs.file#=df.file# and ddf.file_id=df.file# and ddf.file_id=fs.file# ORDER BY fs.phyblkrd+fs.phyblkwrt desc";
      
      if (serviceName == null
            || serviceName.equalsIgnoreCase("NULL")
            || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
         service = false;
      
      if (showDatafilePath != null
            && (showDatafilePath.trim().equalsIgnoreCase("true") || showDatafilePath
                  .trim().equalsIgnoreCase("yes")))
      {
         location = true;
      } else
      {
         location = false;
      }

      sys_OS = System.getProperty("os.name").toUpperCase();

   }

   /**
    * To collect the data test data for a OraRacDataFileTest
    */
   public boolean executeTest()
   {
      Connection conn = null; // Connection object
      String stmt = ""; //sql statement to be executed
      String errorNumber = "";
      boolean collectData = true; // Whether to collect data (used if an error
      // occurs if no error then its value is true)
      ResultSet rs = null;
      Statement stmtObj = null;
      initTest();

      try
      {
         System.out
               .println("OraRacDataFileTest Before getting connection"+
                     " targetHost:" + targetHost+
                     " CurrentTime:"+new Date());
         // A null result is handled right below, without running the query.
         conn = ConnectionManager.getOraClstrConn(entity, targetHost,
               portNo, oraSid, service, serviceName, userName, userPasswd, debug);
         
         if (conn == null)
         {
            System.out
                  .println("OraRacDataFileTest connection is null"+
                        " targetHost:" + targetHost+
                        " CurrentTime:"+new Date());
            // In passive mode, a missing connection still flushes the result sets and counts as a
            // successful run; otherwise false is returned and nothing is reported.
            if (isPassive)
            {
               updateAllResultSets();
               return true;
            }
            rs = null;
            stmtObj = null;
            conn = null;
            collectData = false;
            return collectData;
         }
         
         System.out
         .println("OraRacDataFileTest "+"Connection is established"+
               " targetHost:" + targetHost+
               " CurrentTime::"+new Date());
         stmtObj = conn.createStatement();
         System.out
         .println("OraRacDataFileTest "+"statement in created"+
               " targetHost:" + targetHost+
               " CurrentTime:"+new Date());
         System.out
         .println("OraRacDataFileTest Before executing query"+
               " targetHost:" + targetHost+
               " CurrentTime:"+new Date());
         rs = stmtObj.executeQuery(queryStmt);
         System.out
            .println("OraRacDataFileTest After executing query"+
                  " targetHost:" + targetHost+
                  " CurrentTime:"+new Date());
         
         // Sum of all non-negative read and write deltas of this run; it is the denominator of
         // every percentage.
         double totalDelta = 0;
         
         // Maps a row key to that file's read-plus-write delta, kept only when both deltas are
         // non-negative, so percentages can be filled in after totalDelta is complete.
         Hashtable dataFileVsTotDelta=new Hashtable();
         
         while (rs.next())
         {
            
            // data file name
            String datafile_name=rs.getString(2).trim();

            // tablespace name
            String tablespace_name_key = rs.getString(8);

            //get data file path
            String datafile_path_key = tablespace_name_key + ":" + datafile_name;
            
            
            
            //length of the tablespace name prefix
            int datafile_name_offset = tablespace_name_key.length();
            datafile_path_key.toUpperCase();
            
            // Both branches first turn backslashes into forward slashes through myTokenizer, so
            // the slash searches below work for either path style.
            if (sys_OS.trim().startsWith("WIN"))
            {
                String datafile_name_1= myTokenizer(datafile_path_key, "\\");
                
                //if the flag -- show_datafile_path is false then get the datafile name by
                //looking at the location of last path seperator,add tablespace name (i.e for windows)
                
                if(!location)//do not want to get the path
                {
                    
                    // Cuts everything from the colon after the tablespace name through the last
                    // slash and puts back one colon. Example: tablespace USERS and file
                    // /u01/oradata/users01.dbf give USERS:/u01/oradata/users01.dbf, offset 5 and
                    // removed text ":/u01/oradata/", leaving USERS:users01.dbf.
                    // findAndReplaceString replaces every occurrence of that text, not only the
                    // first.
                    datafile_path_key = findAndReplaceString(datafile_name_1,datafile_name_1.substring(datafile_name_offset,(datafile_name_1.lastIndexOf('/')+ 1)),":");
                    
                
                }//if ends here
                //else condition if the user want to have the filepath   
                else
                {
                    //if length is more than 128 then replace part of the directory with ...
                    
                    if (datafile_name_1.length() > 128)
               {
                  // Drops diff characters ending just before the last slash and inserts "...", so
                  // a long path shrinks to 127 characters. Example: 140 characters give diff 16,
                  // and 140 - 16 + 3 = 127.
                  int diff = datafile_name_1.length() - 124;
                  int last_index = datafile_name_1.lastIndexOf('/');
                  String text = datafile_name_1.substring(last_index - diff, last_index);
                  // On Windows the shortened path has its slashes turned back into backslashes; a
                  // path of 128 characters or fewer keeps the key built from the raw name.
                  datafile_path_key  =  myTokenizer(findAndReplaceString(
                        datafile_name_1, text, "..."), "/");
                  
               }
            
                }//end of else location is not true i.e for getting of file path                
              }
            else //other then windows
            {
               String datafile_name_1 = myTokenizer(datafile_path_key, "\\");
               if (!location) //do not want to get the path
               {
             
               // Same tablespace-plus-file-name key as in the Windows branch.
               datafile_path_key = findAndReplaceString(datafile_name_1,datafile_name_1.substring(datafile_name_offset,(datafile_name_1.lastIndexOf('/')+ 1)),":");
            
               } else //user want to have file path as attribute name
               { 
               if (datafile_name_1.length() > 128)
               {
                  int diff = datafile_name_1.length() - 124;
                  int last_index = datafile_name_1.lastIndexOf('/');
                  String text = datafile_name_1.substring(last_index - diff, last_index);
                  // Shortened as on Windows, but the forward slashes are kept.
                  datafile_path_key = findAndReplaceString(datafile_name_1,text, "...");
                 
                  
               }
              }
            }
            
            
            
            String dataFileName = datafile_path_key;

            double currBlkReads = rs.getDouble(5);
            double currBlkWrites = rs.getDouble(6);

            // Row key for the result set: site, separators and the display key; it also names the
            // file's entry in dataFileVsTotDelta.
            index = new String(siteName + EgTest.siteAndInfoSeparator
                  + EgConfigInfo.infoFieldSeparator + dataFileName);

            // compute difference from last measurement
            int dataFileIdx;
            // indexOf compares with equals, so two rows that produce the same display key share
            // one baseline slot.
            if ((dataFileIdx = dataFileNames.indexOf(dataFileName)) < 0)
            {
               // new dataFile. Enter in array and record current counters, but
               // rates are undefined.
               dataFileNames.add(dataFileName);
               prevBlkReads.add(new Double(currBlkReads));
               prevBlkWrites.add(new Double(currBlkWrites));
               // no data to enter for this dataFile
               this.addValueToResultSet(index, phyBlockReadsIndex, defValue);
               this.addValueToResultSet(index, phyBlockWritesIndex, defValue);
               this.addValueToResultSet(index, pctIndex, defValue);
               continue;
            }

            // compute the rate for reads and writes

            if (timeSinceLastTest <= 0)
            {
               // this is the initial update, just initialize the prev.counters
               prevBlkReads.set(dataFileIdx, new Double(currBlkReads));
               prevBlkWrites.set(dataFileIdx, new Double(currBlkWrites));
               // no data to enter for this dataFile in the first interval
               this.addValueToResultSet(index, phyBlockReadsIndex, defValue);
               this.addValueToResultSet(index, phyBlockWritesIndex, defValue);
               this.addValueToResultSet(index, pctIndex, defValue);
               continue;
            }
            double prevReads = ((Double) (prevBlkReads.get(dataFileIdx)))
                  .doubleValue();
            double prevWrites = ((Double) (prevBlkWrites.get(dataFileIdx)))
                  .doubleValue();

            // A negative delta, as when counters restart, yields -1 for the rate and adds nothing
            // to totalDelta. Example: 1200 then 1800 blocks with a timeSinceLastTest of 60 give a
            // rate of 10.
            double diffReads = currBlkReads - prevReads;
            double reads = defValue;
            if (diffReads >= 0)
            {
               reads = diffReads / timeSinceLastTest;
               totalDelta += diffReads;
            }

            double diffWrites = currBlkWrites - prevWrites;
            double writes = defValue;
            if (diffWrites >= 0)
            {
               writes = diffWrites / timeSinceLastTest;
               totalDelta += diffWrites;
            }

            this.addValueToResultSet(index, phyBlockReadsIndex, reads);
            this.addValueToResultSet(index, phyBlockWritesIndex, writes);

            // The baseline advances even when a delta was negative, so the next interval starts
            // from the new counter value.
            prevBlkReads.set(dataFileIdx, new Double(currBlkReads));
            prevBlkWrites.set(dataFileIdx, new Double(currBlkWrites));

            // A file with only one negative delta has still added the other delta to totalDelta,
            // so the shares of the listed files can sum to less than 100.
            if (diffReads >= 0 && diffWrites >=0)            
                dataFileVsTotDelta.put(index, new Double(diffReads+diffWrites));
            else this.addValueToResultSet(index, pctIndex, defValue);

         } 
         
         // Resources are closed before the percentage pass, which needs only the in-memory table.
         rs.close();
         stmtObj.close();
         conn.close();    
              
         for (Enumeration keys=dataFileVsTotDelta.keys();keys.hasMoreElements();)
         {
             String dFtempName = (String) keys.nextElement();
             Double value = (Double)dataFileVsTotDelta.get(dFtempName);
             // Example: deltas of 300 and 100 give a totalDelta of 400 and shares of 75 and 25;
             // when every delta is zero, each listed file reports 0.
             if (totalDelta == 0 ) this.addValueToResultSet(dFtempName, pctIndex, 0.0);
             else 
             this.addValueToResultSet(dFtempName, pctIndex, (value.doubleValue()*100)/totalDelta);
         }//end of for all the data files
         
         updateAllResultSets(true);
      } 
      catch (Exception e)
      {
         // On any failure the result sets are still flushed, the run is reported as failed, and
         // errorMsg names the host.
         updateAllResultSets();
         e.printStackTrace();
         collectData = false;
         errorMsg = new String("Exception while executing OraRacDataFileTest"
               + " for target: " + targetHost);
         try
         {
            // Any exception from this close, including one from a null connection, is ignored.
            conn.close();
         } catch (Exception e1)
         {
         }
      }
      finally
      {
         // All three closes share one try, so an exception from an earlier close skips the later
         // ones.
         try
         {
            rs.close();
            stmtObj.close();
            conn.close();
         } catch (Exception e)
         {
         }
      }
      return collectData;

   }

   /**
    * Replaces every occurrence of findstr in text with replace.
    */
   private String findAndReplaceString(String text, String findstr,
         String replace)
   {

      // Example: text "a/b/c" with findstr "/" and replace ":" gives "a:b:c"; when findstr does
      // not occur, the text comes back unchanged.
      StringBuffer stbuffer = new StringBuffer();

      while ((text.indexOf(findstr)) > -1)
      {
         stbuffer.append(text.substring(0, text.indexOf(findstr)) + replace);
         text = text.substring(text.indexOf(findstr) + findstr.length(), text.length());
      }
      if (text.length() > 0)
      {
         stbuffer.append(text);
      }
      return stbuffer.toString();

   }
   /**
    * Swaps path separators: "/" is replaced with "\", any other separator
    * with "/". Returns an empty string for null or empty text.
    */
   private static String myTokenizer(String oldText, String Seperator)
   {

      // Example: "C:\ora\x.dbf" with separator "\" gives "C:/ora/x.dbf", and the same call with
      // "/" turns it back into the backslash form.
      StringBuffer buffer = new StringBuffer();

      if (oldText == null || oldText.length() == 0) return "";

      int start = 0;
      // start marks the first character not yet copied; each pass copies the text before the next
      // separator plus the replacement, then skips the separator's length.
      int index = oldText.indexOf(Seperator);
      int length = Seperator.length();
     
      String factor = "";

      if (Seperator.equals("/"))
      {
         // replace / with backslash
         while (index >= 0)
         {
            factor = oldText.substring(start, index );
            buffer.append(factor + "\\");
            start = index + length;
            index = oldText.indexOf(Seperator, start);
         }
         buffer.append(oldText.substring(start));
      } else
      {
         // replace the separator with /
         while (index >= 0)
         {
            factor = oldText.substring(start, index );
            buffer.append(factor + "/");
            start = index + length;
            index = oldText.indexOf(Seperator, start);
         }
         buffer.append(oldText.substring(start));

      }
      return buffer.toString();

   }

}
