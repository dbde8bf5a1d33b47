import com.eg.*;
import java.util.Hashtable;

public class HiVSPGxFanStTest_DD extends EgTest_DD
{
    
    boolean uploadStatus = false;
    private HiVSPGxFanStTest sensor = null;

    
    public HiVSPGxFanStTest_DD(String eml)
    {
      super(eml);
    }
    
  public void Fan_status_dd(String slot_id,String slot_typ,String unit,String a3,String a4,String a5,String tname,String col_id,
                                 String val,String measurement,EgTest test)
        {
    
            try 
            { 
               sensor = (HiVSPGxFanStTest) test;
               
               String fname  = tname.substring(1,tname.length());
               
               Hashtable ddDeviceSts = sensor.ddDeviceSts;
               Hashtable ddDeviceMsg = sensor.ddDeviceMsg;
               
               if (ddDeviceSts == null || ddDeviceMsg == null)
               return ;
               
               String ddSts = (String)ddDeviceSts.get(fname);
               String ddMsg = (String)ddDeviceMsg.get(fname);
               
               if (ddSts != null && ddMsg != null && ddSts.length() > 0 && ddMsg.length() > 0 )
               {
        	   String  message = ddSts+EgTest_DD.fieldSep+ddMsg;
                   addLine(message);
               }
   
               uploadStatus = uploadResults(slot_id,slot_typ,a3,a4,a5,tname,col_id,val,measurement);
            } 
            catch(Exception ex) 
            { 
                logToErrorFile("[HiVSPGxFanStTest_DD].Fan_status_dd()", "Exception while uploading "+ex.toString()); 
            } 
        } 
  
}//end of class
