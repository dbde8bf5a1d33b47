/*
 * Gathers descriptive text for each serial-number row over SNMP and reports it as string measures
 * named by the model table. computeMeasures fetches five tables with getMeasures, all keyed by the
 * same OID index. It then walks the serial-number table and looks up version, firmware and uptime
 * under each key. getMeasures stores "-" for empty values, so every reply row keeps its key.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRSystemInfo_cf extends EgSnmpGenericTest
{
    boolean isFirst=true;
    public HPRSystemInfo_cf(String args[])
    {
       super(args);
       setMeasureCount(5);
       setConfigInfoTestFlag(true);	
       snmpPortNo=getValueForParam("snmpPort");
       snmpVersion=getValueForParam("snmpVersion");
       community=getValueForParam("snmpCommunity");
       isNewDynamicInfoTest=true;
    }
    public void computeMeasures(Hashtable params)
    {
       try
       {
          Hashtable htModel = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.2");
          Hashtable htVersion = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.12");
          Hashtable htSerialNumber = getMeasures(".1.3.6.1.4.1.25506.2.6.1.2.1.1.2");
	  Hashtable htFirmware = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.13");
	  Hashtable htUptime = getMeasures(".1.3.6.1.4.1.25506.2.6.1.2.1.1.5");

           // Only the serial-number table is checked; when it is empty the run ends, logged once
           // per instance through isFirst.
           if(htSerialNumber == null || htSerialNumber.size() == 0) {
                if(isFirst){
                    logToErrorFile("Info :", "HPRSystemInfo_cf error occured in getMeasure for targetHost:",targetHost);
                    isFirst=false;
                 }
		return ;
            }

               for(Enumeration en=htSerialNumber.keys();en.hasMoreElements();)
               {
                       String strKey=(String)en.nextElement();
                       String strSrNo = (String)htSerialNumber.get(strKey);  
                       if(strSrNo!="-") {
                       	 // A key missing from any of these tables gives null, which goes into the
                       	 // list unchanged; a null model value is passed as the measure name.
                       	 String strname=(String)htModel.get(strKey);
                         String strversion=(String)htVersion.get(strKey);
			 String strFlash = (String)htFirmware.get(strKey);
                         String uptime = (String)htUptime.get(strKey);
			 ArrayList<String> l = new ArrayList<String>();
                          l.add(strversion);
			  l.add(strSrNo);
			  l.add(strFlash);
			  l.add(uptime);
			  System.out.println("[HPRSystemInfo_cf]Measurelist===>"+l);
                          addNewMeasure(strname,l);
			}	
               }		
       }
       catch(Exception e)
       {
          e.printStackTrace();
       }
    }
     /**
      * Unlike the numeric tests, keys and values are not trimmed, and null or empty values become
      * "-". A failed command returns an empty table, and an exception leaves only the entries
      * stored before it.
      */
     public Hashtable getMeasures(String oid)
     {
         boolean flag=runSnmpCmdForOid(oid);
         Hashtable ht=new Hashtable();
         String indexId="";
         String strTemp="";
         try
         {
                 if(flag)
                 {
                         for(int i=0;i<lhs.length;i++)
                         {
                                 String key=lhs[i];
                                 String value=rhs[i];
                               if(value!=null && value.length()>0){  
                                 ht.put(key,value);
                      	         }
			       else{
				 ht.put(key,"-");
				}
                         }
                         return ht;
                 }
         }
         catch(Exception ex)
         {
             ex.printStackTrace();
         }
         return ht;
     }
    
      
      /**
       * Runs one collection with the command-line arguments.
       */
      public static void main(String args[])
      {
           HPRSystemInfo_cf rt=new HPRSystemInfo_cf(args);
           Hashtable ht=new Hashtable();
           rt.computeMeasures(ht);
      }
}
