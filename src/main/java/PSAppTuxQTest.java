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
 * Reports the servers on the queue and the work queued for each data line of <APPNAME>.pq in the
 * agent config dir.
 */
public class PSAppTuxQTest extends GenericTest
{
  int i_measureCnt = 2;                // There are only 2 measures - no of servers and work queued
  private ArrayList al_fileData;       // Gets the fileData in ArrayList
  /**
   * Reported for both measures when a service has no metrics.
   */
  private Double D_minusOne = new Double(-1); // -1
  private static final long msPerSecond    = 1000;                 // Number of milliSeconds in 1 s 
  
  public PSAppTuxQTest(String[] args)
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
      String s_appName = getValueForParam("APPNAME");
      // A leftover .read.loc would make the createNewFile loop in readFile wait forever, so it is
      // removed at startup.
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
  
  public void computeMeasures(Hashtable params)    
  {
    String s_appName = getValueForParam("APPNAME");
    
    
    // Rebuilt on each call, so only lines from this read are used.
    al_fileData = new ArrayList();
    
    readFile(s_appName);
    
    // A data line with fewer than seven tokens makes getMetrics throw. The exception leaves this
    // method and no measures are added for this run.
    Properties p = getMetrics();
    if ( p == null || p.size() == 0 )
    {
      logToErrorFile("Error","PSAppTuxQTest","Could not get service metrics for app - " + s_appName);
      return;
    }
    
    
    for (Enumeration e = p.keys();e.hasMoreElements();)
    {
      String s_serviceName = (String)e.nextElement();
      
      Properties metrics = (Properties)p.get(s_serviceName);
      if ( metrics == null || metrics.size() == 0 )
      {
        ArrayList al = new ArrayList();
        al.add(D_minusOne);
        al.add(D_minusOne);
        
        addNewMeasure(s_serviceName,al);
        continue;
      }
          
        
        // If parsing NOOFSVRSONQ fails, WKQUEUED is never parsed, so both values stay -1.
        double servers = -1, wk = -1;
        try
        {
          servers = Double.parseDouble(metrics.getProperty("NOOFSVRSONQ"));
          wk = Double.parseDouble(metrics.getProperty("WKQUEUED"));
        }
        catch(Exception exc) { }
        
        ArrayList al = new ArrayList();
        al.add(new Double(servers));
        al.add(new Double(wk));
        
        addNewMeasure(s_serviceName,al);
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
  private  void readFile(String s_appName)
  {
    String s_writeLockFile = EgConfigInfo.egAgentConfigDir + s_appName+".write.loc";
    String s_readLockFile = EgConfigInfo.egAgentConfigDir + s_appName+".read.loc";
    String s_fileName = EgConfigInfo.egAgentConfigDir + s_appName +".pq";
    
    long l_waitTime  = 1000;     // Amount of time that the monitor can wait for a new reading to be made
    
    
    try
    {
      
      //--------------------------
      // Wait until the file becomes free from writer to read safely OR until waits for 'n' seconds and in case writer has not
      // finished writing even then, skip the reading
      //--------------------------
      File f_wLockFile = new File(s_writeLockFile);
      
      long l_totalWaitTime = 0;
      
      while ( f_wLockFile.exists() )
      {
        try
        {
          System.out.println("The program is writing the file that i am supposed to read. So waiting for it to finish....");
          Thread.currentThread().sleep(50);
          // 50 ms per check against a 1000 ms limit allows 20 checks.
          l_totalWaitTime += 50;

          if ( l_totalWaitTime >= l_waitTime )
          {
            logToErrorFile("ERROR","PSAppTuxQTest","Waited too long to read the file but it still locked. Giving up....");
            return;
          }

        }
        catch(Exception e){}
          
      }
      
      
      
      // Write the readLockFile so that others will not write to it...
      File f_rLockFile = new File(s_readLockFile);
      // createNewFile fails while any read lock exists. There is no time limit on this wait.
      while ( ! f_rLockFile.createNewFile() )
        try
        {
          Thread.currentThread().sleep(10);
        }
        catch(Exception e){}
      
     
      
      // Now open the file, read it and close it
      File f_file = new File(s_fileName);
      if ( f_file.exists() )
      {
            // If the file is not getting updated,
            // then read it only for timeSinceLastTest*2 time
            // if the file is not updated, don't update any Data descriptors
            long l_lastModified = f_file.lastModified();
            Date d_currentDate = new Date();
            Date d_lastModifiedDate = new Date(l_lastModified);

            // For example, with timeSinceLastTest 300, a file last modified more than 600 s ago is
            // ignored.
            if ( getDiffInSeconds(d_currentDate,d_lastModifiedDate) > 2 * timeSinceLastTest )
            {
              logToErrorFile("ERROR","PSAppTuxQTest","File to be read - " + s_appName + ".pq - is not getting updated.");
//    Remove the readLockFile
              if ( f_rLockFile.exists() )
                f_rLockFile.delete();
              return;
            }

            BufferedReader br = null;
            try
            {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(s_fileName)));
            String line="";
            while ((line = br.readLine()) != null ) 
            {
              // print the activity
          System.out.println(line);
              // Every line is kept as it is; headers and blank lines are filtered in getMetrics.
              al_fileData.add(line);

            }
            }
            finally
            {
//     Remove the readLockFile
              if ( f_rLockFile.exists() )
                f_rLockFile.delete();
              if ( br != null )
                br.close();
            }
      }
      else
      {
        logToErrorFile("ERROR","PSAppTuxQTest","File to be read - " + s_appName + ".pq - does not exists.");
//  Remove the readLockFile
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
  
  private Properties getMetrics()
  {
    if ( al_fileData == null || al_fileData.size() == 0 )
      return null;
    
    Properties retVal = new Properties();
    
    
    for(int i=0;i<al_fileData.size();i++)
    {
      String s_line = (String)al_fileData.get(i);
      // Header lines starting with ">" or "-" and blank lines carry no data.
      if ( s_line.startsWith(">"))
        continue;
      else if ( s_line.startsWith("-"))
        continue;
      
      else if ( s_line.equals("") )
        continue;
      
      // Else this is the required data
      
      StringTokenizer st = new StringTokenizer(s_line," ");
      
      // The columns are taken by position: date, time, servers on queue, flags, work queued, work
      // completed, server name. Tokens after the seventh are ignored.
      String s_date = st.nextToken();
      String s_time = st.nextToken();
      String s_noOfSvrsOnQ = st.nextToken();
      String s_flags = st.nextToken();
      String s_wkQueued = st.nextToken();
      String s_wkCompleted = st.nextToken();
      String s_svrName = st.nextToken();
      
      // Date and time are part of the descriptor, so each line is reported separately. For
      // example, SRV, D and T give "SRV_D_T". A repeated key keeps only its last line.
      String s_serviceName = s_svrName+"_"+s_date+"_"+s_time;
      
      Properties metrics = new Properties();
      
      metrics.setProperty("NOOFSVRSONQ",s_noOfSvrsOnQ);
      metrics.setProperty("WKQUEUED",s_wkQueued);
      retVal.put(s_serviceName,metrics);
      
      
    }
    
    return retVal;
    
  }

}
