import com.eg.*;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Counts the rows of <APPNAME>.pclt in the agent config dir for each client name, and reports one
 * measure per client.
 */
public class PSAppTuxCltTest extends GenericTest
{
  int i_measureCnt = 1;
  
  protected ArrayList al_fileData;     // Gets the fileData in ArrayList
  protected ArrayList al_clientNames;  // Gets the Client Names in ArrayList
  protected Properties p_clientData;   // Gets the Client Data - key is Client name and value is its data
  protected String s_fieldSep = "|"; // field separator used for storing data to the file
  
  private static final long msPerSecond    = 1000; // milliSeconds in 1 s
  
  public PSAppTuxCltTest(String[] args)
  {
    super(args);
    setMeasureCount(i_measureCnt);
    
    // Remove the existing read loc file
    
    clearLocFile();
  }
  
  /**
   * Clears the existing read .loc file
   */
  private void clearLocFile()
  {
    try
    {
      // A leftover .read.loc would make the createNewFile loop in readFile wait forever, so it is
      // removed at startup. Any failure is ignored.
      String s_appName = getValueForParam("APPNAME");
      String s_fileName = EgConfigInfo.egAgentConfigDir + s_appName +".read.loc";
      File f_file = new File(s_fileName);
      if ( f_file.exists() )
      {
        f_file.delete();
      }
    }
    catch(Exception e)
    {
      // Do Nothing
    }
  }
  
  
  /**
   * The lists are rebuilt on each call, so only rows from this read are counted. If the file is
   * locked, stale, missing or empty, an error is logged and no measures are added.
   */
  public void computeMeasures(Hashtable params)    
  {
    String s_appName = getValueForParam("APPNAME");
    al_fileData = new ArrayList();
    al_clientNames = new ArrayList();
    p_clientData = new Properties();
    
    readFile(s_appName);
    
    Properties p = getMetrics();
    
    if ( p == null || p.size() == 0 )
    {
      logToErrorFile("Error","PSAppTuxQTest_ex","Could not get service metrics for app - " + s_appName);
      return;
    }
    
    
    for (Enumeration e = p.keys();e.hasMoreElements();)
    {
      
      String s_clientName = (String)e.nextElement();
      
      String s_no = (String)p.get(s_clientName);
      
      ArrayList al = new ArrayList();
      // The count is a decimal integer string built by getMetrics.
      al.add(new Double(s_no));
      
      addNewMeasure(s_clientName,al);
    }
    
    return;
  }
  
  
  /**
   * @param date1  First reference date
   * @param date2  Second reference date
   * @return absolute difference between the two dates in seconds
   */
  private long getDiffInSeconds(Date date1, Date date2)
  {
    // Gives the absolute difference, truncated to whole seconds. For example, dates 2500 ms apart
    // give 2.
    long difference = -1;
    long toDate = date1.getTime();
    long fromDate = date2.getTime();
    if ( toDate - fromDate >= 0 )
      difference = (toDate - fromDate) / msPerSecond;
    else
      difference = (fromDate - toDate) / msPerSecond;
    return difference;
  }
  
  /**
   * Reads the file 
   * 
   */
  private void readFile(String s_appName)
  {
    String s_writeLockFile = EgConfigInfo.egAgentConfigDir + s_appName+".write.loc";
    String s_readLockFile = EgConfigInfo.egAgentConfigDir + s_appName+".read.loc";
    String s_fileName = EgConfigInfo.egAgentConfigDir + s_appName +".pclt";
    
    long l_waitTime = 1000;
    
    try
    {
      
      // Checks the write lock every 50 ms and gives up after 1000 ms in total (20 checks) without
      // reading, which leaves the lists empty.
      File f_wLockFile = new File(s_writeLockFile);
      
      long l_totalWaitTime = 0;
      
      while ( f_wLockFile.exists() )
      {
        try
        {
          System.err.println("[PSAppTuxCltTest] WARN The program is writing the file that i am supposed to read. So waiting for it to finish....");
          Thread.currentThread().sleep(50);
            
          l_totalWaitTime += 50;
          
          if ( l_totalWaitTime >= l_waitTime )
          {
            logToErrorFile("ERROR","PSAppTuxQTest_ex","Waited too long to read the file but it still locked. Giving up....");
            return;
          }

        }
        catch(Exception e){}
          
      }
      
      
      
      // Write the readLockFile so that others will not write to it...
      File f_rLockFile = new File(s_readLockFile);
      // createNewFile fails while any read lock exists. There is no time limit on this wait.
      while ( ! f_rLockFile.createNewFile() )
      {
        try
        {
          Thread.currentThread().sleep(10);
        }
        catch(Exception e){}
      }
      
      
      File f_file = new File(s_fileName);
      if ( f_file.exists() )
      {
        
        long l_lastModified = f_file.lastModified();
        Date d_currentDate = new Date();
        Date d_lastModifiedDate = new Date(l_lastModified);
        
        // The check is in seconds. For example, with timeSinceLastTest 300, a file last modified
        // more than 600 s ago is skipped.
        if ( getDiffInSeconds(d_currentDate,d_lastModifiedDate) > 2 * timeSinceLastTest )
        {
          logToErrorFile("ERROR","PSAppTuxCltTest","File to be read - " + s_appName + ".pq - is not getting updated.");
          if ( f_rLockFile.exists() )
            f_rLockFile.delete();
          return;
        }
        
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(s_fileName)));
        try
        {
        String line="";
        while ((line = br.readLine()) != null ) 
        {
          // Header lines starting with ">" or "-" and blank lines are skipped.
          if ( line.startsWith(">") )
            continue;
          
          if ( line.startsWith("-") )
            continue;
          
          if ( line.equals("") )
            continue;
          
          // Each data line needs at least six space-separated tokens, and any beyond six are
          // ignored. A shorter line throws, which ends the whole read after the finally block
          // runs.
          StringTokenizer st = new StringTokenizer(line," ");
          
          String s_datesucc = st.nextToken();
          String s_timesucc = st.nextToken();
          
          String s_clientName = st.nextToken();

          
          String s_priq = st.nextToken();
          if ( s_priq.equals("**:**:**") )
            s_priq = "INFINITE";
          
          String s_rqcount = st.nextToken();
          
          String s_service = st.nextToken();
          
          // A record looks like "date|time|client|prio|count|service". PSAppTuxCltTest_DD later
          // swaps this separator for its own.
          String s_record = s_datesucc+ s_fieldSep + s_timesucc + s_fieldSep +
                            s_clientName + s_fieldSep + s_priq + s_fieldSep +
                            s_rqcount + s_fieldSep + s_service; 
          
          al_fileData.add(s_record);
          // al_fileData and al_clientNames must stay index-aligned, because getMetrics pairs them
          // by position.
          al_clientNames.add(s_clientName);
          
        }
          
        }
        finally
        {
          // The lock is deleted here so that a parse error does not leave it behind for the next
          // read.
          if ( f_rLockFile.exists() )
            f_rLockFile.delete();
          br.close();
        }
      }
      else
      {
        logToErrorFile("ERROR","PSAppTuxCltTest","File to be read - " + s_appName + ".pq - does not exists.");
        if ( f_rLockFile.exists() )
          f_rLockFile.delete();
        
        return;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return;
    }
    
  }
  
  /**
   * Gets the metric representing Client names and their count.
   * The count is actually the number of data rows which fulfill
   * a given client name.
   * 
   * Returns Properties object containing Client Names (As Key) and count (No.of rows which contain 
   * that client name)
   */
  private Properties getMetrics()
  {
    
    
    // Returns null when no rows were read, so the caller adds no measures.
    if ( al_clientNames == null || al_clientNames.size() == 0 )
      return null;
    
    Properties retVal = new Properties();
    
    // First get the unique list of client names
    Properties p_clients = new Properties();
    for ( int i=0;i < al_clientNames.size();i++)
    {
      // Properties is used as a set, so each client name appears once.
      p_clients.setProperty((String)al_clientNames.get(i),(String)al_clientNames.get(i));
    }
    
    
    
    
    // Now for each client name, get all the data rows which fulfill that client name
    for(Enumeration e = p_clients.keys();e.hasMoreElements();)
    {
      String s_clientName = (String)e.nextElement();
      ArrayList temp_al = new ArrayList();
      
      int counter = 0;
      
      for ( int i=0;i<al_clientNames.size();i++)
      {
        if ( ((String)al_clientNames.get(i)).equals(s_clientName) )
        {
          counter++;
          // This fills p_clientData with each client's records, which PSAppTuxCltTest_DD reads
          // when it uploads details.
          temp_al.add(al_fileData.get(i));
        }
      }
      
      p_clientData.put(s_clientName,temp_al);
      retVal.put(s_clientName,counter+"");
    }
    
    
    return retVal;
    
  }

}
