/*
 * Reads fan status over SNMP and reports one numeric status measure per named fan, and fills two
 * public tables that the detailed-diagnosis class reads after the run. computeMeasures first
 * resets those tables through freeTest. It then walks the index column on the primary controller,
 * falling back to the secondary one, and walks the name and device columns through
 * getStringFromSnmp, joining all three by row key. Each row's raw status code is kept for
 * diagnosis, while the reported measure folds codes above 1 into 0. The message for each code
 * comes from eg_tests.ini when the constructor loaded that file.
 */
import com.eg.*;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxFanStTest extends EgSnmpGenericTest
{  
    /**
     * The three columns are walked one at a time and joined only by the lhs keys each walk
     * returns, so a row is reported only when the name and device columns use the same row keys as
     * this index column.
     */
    private static String indexOid  = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid   = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.8";
    
    /**
     * Raw status code per fan name; public so HiVSPGxFanStTest_DD can read it after
     * computeMeasures, and null until freeTest first runs.
     */
    public Hashtable	ddDeviceSts	= null; 
	/**
	 * Message per fan name from the ini lookup, or "-" when the lookup finds none.
	 */
	public Hashtable	ddDeviceMsg	= null; 
    
    /**
     * Stays null when the ini file is missing or empty; every message then falls back to "-".
     */
    IniFile  hitUspIni =  null;
 
    
   public HiVSPGxFanStTest(String[] args)
    {
      super(args);  
        // One value per descriptor, matching the single-element list built in computeMeasures.
        setMeasureCount(1);
       
        File fl = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        // The file is loaded only when it is present and non-empty; otherwise the problem is only
        // logged and construction still completes.
        if ( fl.exists() && fl.length() > 0 )
        {
	  
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
         }
        else
        {
	  
            logToErrorFile("Error:","HiVSPGxFanStTest.Constructor","zenreRo/agent/config/eg_tests.ini file not found or empty");
         }  
}
    
   
  public void computeMeasures(Hashtable params)
    {
    
    Hashtable  mainData 	= new Hashtable() ;
    Hashtable  deviceData 	= new Hashtable();
    Hashtable  nameData 	= new Hashtable();
    
        // Resetting first means the diagnosis tables hold only this run's rows, and it also makes
        // them non-null before the puts below.
        freeTest();
      
        try
        { 
        
            // Each walk's results are read from the inherited lhs and rhs arrays right after the
            // call, as keys and values in matching positions.
            boolean rc = runSnmpCmdForOid(indexOid);
            if ( ! rc || (lhs == null || lhs.length == 0) )  
            {
                // The secondary controller is tried when the primary call fails or when it
                // succeeds with no rows.
                rc = runSnmpCmdForOid(indexOid,secondaryControllerIP);  // try with secondary  
            }
 
            if ( ! rc || (lhs == null || lhs.length == 0) )  
            {
                // With no rows from either controller the run ends with no measures and empty
                // diagnosis tables.
                return ; 
            }          
            
                         
            // The rows are copied out now because the getStringFromSnmp calls below run new walks
            // that reuse lhs and rhs.
            for (int j =  0; j< lhs.length ; j++ ) 
	    {
	
                mainData.put(lhs[j],rhs[j]);
	    }

            // If either call returns null, the first lookup in the loop throws, and the outer
            // catch logs it and ends the run.
            nameData        = getStringFromSnmp(nameOid);
            deviceData      = getStringFromSnmp(deviceOid);
            
            Enumeration e = mainData.keys();

            while (e.hasMoreElements()) 
            {
    
               String key   	= (String) e.nextElement();
               String value 	= (String) mainData.get(key);
               String fname 	= (String) nameData.get(key); 
               // A row with no name has no descriptor to report under and is skipped.
               if (fname == null)
                   continue;
               String device 	= (String) deviceData.get(key); 
               
               // A named row with no device value throws here, and the outer catch then stops all
               // remaining rows.
               device 		= device.trim();
               // Ini key built from the raw code; a code of "3" gives "HitachiVSPGxSnmp:3".
               String strNameS 	= "HitachiVSPGxSnmp:"+device;
               String devMsg 	= null;
               // Kept before the clamp below, so the diagnosis shows the raw code even when the
               // measure differs.
               String devSts 	= device;
               
               // status codes above 1 are reported as 0
               if ( Integer.parseInt(device) > 1 )
               {
                   // Example: a code of "3" is reported as 0 while devSts keeps "3", and "1" skips
                   // this branch; a non-numeric code throws in the test above, and the outer catch
                   // ends the loop.
                   device = "0";
               }
               
               try 
   		{
     
               // Only the ini lookup is guarded here, and the "-" fallback below runs only when
               // the lookup returns without throwing.
               if ( hitUspIni != null )
               devMsg = hitUspIni.getValue("TestName_Measure_DD", strNameS);
     
               if ( devMsg == null )
               devMsg = "-";
     
   		}
   		catch(Exception e1) 
   		{
   		     logToErrorFile("Error:","HiVSPGxFanStTest.computeMeasures",e1.toString());
   		} 
               
               ArrayList measureList = new ArrayList();
               // The measure is either "0" or the trimmed raw code, parsed as a double.
               measureList.add(new Double(device));
               addNewMeasure(fname, measureList);
               
               // Both tables are keyed by fname, the same name the diagnosis class derives from
               // the descriptor.
               ddDeviceSts.put(fname,devSts);
               ddDeviceMsg.put(fname,devMsg);
            }
   
        }
        catch(Exception ex)
        {
           logToErrorFile("Error:","HiVSPGxFanStTest.computeMeasures",ex.toString());
        }
   }
    
    /**
     * The tables are replaced rather than cleared, so a reference taken before this call still
     * sees the previous run's entries.
     */
    public void freeTest()
    {
    	ddDeviceSts	= new Hashtable();
        ddDeviceMsg	= new Hashtable();
    
    }
    
     /**
      * Walks one column and returns its trimmed values by row key. Because of the ||, the
      * secondary controller is tried only when the primary call returns false, not when it
      * succeeds with no rows. Returns an empty table when nothing comes back, and null when
      * building the table throws, for example on a null value in rhs.
      */
     private Hashtable getStringFromSnmp(String  fnameOid)
   {
       Hashtable  data = new Hashtable();  
       
       boolean rc = runSnmpCmdForOid(fnameOid) || runSnmpCmdForOid(fnameOid, secondaryControllerIP);
        if ( ! rc || (lhs == null || lhs.length == 0) )  
        {  
           return data; 
        }          
        
       try 
       {
       for(int i = 0 ; i < lhs.length ; i ++) 
       {
           String buf = rhs[i];
           buf = buf.trim();
     
           data.put(lhs[i],buf);
       }
 
       }
       catch(Exception snmp)
       {
          logToErrorFile("Error:","HiVSPGxFanStTest.getStringFromSnmp",snmp.toString());
          return null; 
       }
       
       return data;
   }
  
    /**
     * Runs one collection with empty parameters.
     */
    public static void main(String[] args)
    {
           new HiVSPGxFanStTest(args).computeMeasures(new Hashtable());
    }
 
   

}// End of Class
