/*
 * Produces per-process memory detail rows from the output of the script memlist.sh, running the
 * script at most once per refresh interval across all instances. Script output is cached in static
 * fields under the sync lock, and callers within the interval parse a copy of that cache. Each
 * process line is split into pid, memory percent, resources and name, zero-percent processes are
 * dropped, and the formatted rows replace output before upload.
 */
import com.eg.*;
import java.util.ArrayList;

public class OSMemoryTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private static long lastMemUpdateTime = 0;
  /**
   * Static, so one cached script output is shared by every instance, guarded by sync.
   */
  private static ArrayList lastMemDD = new ArrayList();
  public static String sync = new String("mem");

  public OSMemoryTest_DD(String testName)
  {
    super(testName);
  }

  public void Physical_mem_utilze_dd(String agentId, String entity,
                                     String host, String targetHost,
                                     String portNo,
                                     String reportingName, String descriptor, String measureName,
                                     String testDateAndTime, String site,
                                     EgTest egTest)
  {
    String fs = fieldSep;
    EgTest tst=egTest;
    long currentTime=System.currentTimeMillis();
    // Refresh interval is a third of minMeasurePeriod; one minute is used when caching is off or
    // that value is not positive.
    long timeToUse=tst.minMeasurePeriod/3;
    if((tst.cacheTestResults==false)||(timeToUse<=0))
                                          timeToUse=1*60*1000;
    if ( (currentTime-lastMemUpdateTime) >timeToUse )
    {
        synchronized (sync)
        {
          // Rechecked under the lock so only the first thread past the interval runs the script.
          if((System.currentTimeMillis()-lastMemUpdateTime)> timeToUse)
          {
            loadScript("memlist.sh");
            lastMemDD = (ArrayList)output.clone();
            lastMemUpdateTime = System.currentTimeMillis();
          } //end of if
        } //end of sync
    } //end of if
    else
    {
      synchronized (sync)
      {
        // A copy, so parsing below works on its own list rather than the shared cache.
        output = (ArrayList)lastMemDD.clone();
      } //end of sync
    } //end of else

    if ((output == null)||(output.size() == 0))
      return;
    ArrayList memUtilized;
    memUtilized = new ArrayList();
    int memSize = output.size();
    for (int i = 0; i < memSize; i++)
    {
      String temp = (String)output.get(i);
      // Header lines containing MEM or PID are skipped.
      if ((temp.indexOf("MEM")<0) && (temp.indexOf("PID")<0))
      {
        temp = temp.trim();
        // Fields are space-separated: pid, memory percent, resources, then the name ending at
        // resultSep, e.g. "1234 2.5 5120 java" followed by resultSep gives pid 1234, percent 2.5,
        // resources 5120 and name java.
        int privIndex = temp.indexOf(" ");
        String processName = "";
        if (privIndex<0)
        {
          continue;
        } // end of if
        String pid = temp.substring(0,privIndex);
        temp = temp.substring(privIndex);
        if(temp!=null)temp=temp.trim();
        privIndex = temp.indexOf(" ");
        if(privIndex<0) continue;
        String memPerc = temp.substring(0,privIndex);
        // Processes using 0% memory are left out.
        if (memPerc.equalsIgnoreCase("0") || memPerc.equalsIgnoreCase("0.0"))
        {
          continue;
        } // end of if
        temp = temp.substring(privIndex);
        if(temp!=null)temp=temp.trim();
        privIndex = temp.indexOf(" ");
        if(privIndex<0) continue;
        String resources =temp.substring(0,privIndex).trim();
        processName = temp.substring(privIndex + 1).trim();
        processName = processName.substring(0, processName.indexOf(resultSep)).trim();
        resources = resources+resultSep;
        // The row order (pid, percent, name, resources) differs from the input order, and
        // resources carries the trailing resultSep.
        memUtilized.add(pid+ fs + memPerc + fs + processName + fs + resources );
      }
    }
    // output now holds only the formatted rows, which uploadResults sends.
    output = memUtilized;
    try
    {
      uploadStatus = uploadResults(agentId, entity, targetHost,
                                   portNo, reportingName, descriptor, measureName,
                                   testDateAndTime, site);
    }
    catch (Exception ex)
    {
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
