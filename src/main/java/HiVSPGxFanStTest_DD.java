/*
 * Builds the detailed-diagnosis line for one fan descriptor from the status and message tables
 * left by a HiVSPGxFanStTest run, then uploads the results. The fan name is the descriptor without
 * its first character. A line is added only when both entries exist and are non-empty, but the
 * upload still runs once the tables exist.
 */
import com.eg.*;
import java.util.Hashtable;

public class HiVSPGxFanStTest_DD extends EgTest_DD
{
    
    /**
     * Result of the last uploadResults call; stays false when an exception or missing tables skip
     * the upload.
     */
    boolean uploadStatus = false;
    private HiVSPGxFanStTest sensor = null;

    
    public HiVSPGxFanStTest_DD(String testName)
    {
      super(testName);
    }
    
  public void Fan_status_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,
                                 String testDateAndTime,String site,EgTest egTest)
        {
    
            try 
            { 
               // egTest must be the HiVSPGxFanStTest instance; any other type throws
               // ClassCastException, which the catch logs.
               sensor = (HiVSPGxFanStTest) egTest;
               
               // Drops the first character, so a 5-character descriptor yields its last 4
               // characters as the table key.
               String fname  = descriptor.substring(1,descriptor.length());
               
               Hashtable ddDeviceSts = sensor.ddDeviceSts;
               Hashtable ddDeviceMsg = sensor.ddDeviceMsg;
               
               // Returns without uploading when freeTest has not yet run on that test.
               if (ddDeviceSts == null || ddDeviceMsg == null)
               return ;
               
               String ddSts = (String)ddDeviceSts.get(fname);
               String ddMsg = (String)ddDeviceMsg.get(fname);
               
               if (ddSts != null && ddMsg != null && ddSts.length() > 0 && ddMsg.length() > 0 )
               {
        	   // Raw status code first, then the message, joined by the shared field separator.
        	   String  message = ddSts+EgTest_DD.fieldSep+ddMsg;
                   addLine(message);
               }
   
               uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
            } 
            catch(Exception ex) 
            { 
                logToErrorFile("[HiVSPGxFanStTest_DD].Fan_status_dd()", "Exception while uploading "+ex.toString()); 
            } 
        } 
  
}//end of class
