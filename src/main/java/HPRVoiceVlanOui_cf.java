/*
 * Reports each row of an SNMP OUI table as a measure named by its OUI value, holding a row-status
 * label and a VLAN id. computeMeasures fetches three tables with getMeasures, walks the OUI table
 * and looks up status and VLAN id under the same key. getMeasures stores "-" for empty values, and
 * getState turns numeric status codes into labels.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRVoiceVlanOui_cf extends EgSnmpGenericTest
{
    boolean isFirst=true;
    public HPRVoiceVlanOui_cf(String args[])
    {
       super(args);
       setMeasureCount(3);
       setConfigInfoTestFlag(true);	
       snmpPortNo=getValueForParam("snmpPort");
       snmpVersion=getValueForParam("snmpVersion");
       community=getValueForParam("snmpCommunity");
       isNewDynamicInfoTest =true;
    }
    public void computeMeasures(Hashtable params)
    {
       try
       {
          Hashtable htOUI = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.3");
          Hashtable htRowStatus = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.4");
          Hashtable htVlanId = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.2");

           // Only the OUI table is checked; an empty one logs once per instance and adds nothing.
           if(htOUI == null || htOUI.size() == 0) {
                if(isFirst){
                    logToErrorFile("Info :", "HPRVoiceVlanOui_cf error occured in getMeasure for targetHost:",targetHost);
                    isFirst=false;
                 }
		return ;
            }

               for(Enumeration en=htOUI.keys();en.hasMoreElements();)
               {
                       String key=(String)en.nextElement();
                       String oui = (String)htOUI.get(key);  
                       // A missing VLAN id stays null in the list.
                       String vlanId=(String)htVlanId.get(key);
                        String state =(String)htRowStatus.get(key);
               	        // Null and "-" are kept as "-" because Integer.parseInt in getState would
               	        // throw on them.
               	        state = (state == null || state.equals("-")) ? "-" : getState(state);
			 ArrayList<String> l = new ArrayList<String>();
                          l.add(state);
			  l.add(vlanId);
                          addNewMeasure(oui,l);
               }		
       }
       catch(Exception e)
       {         logToErrorFile("Error :", "HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
          // A NumberFormatException from getState on a non-numeric status lands here, and all rows
          // not yet reported are skipped.
          e.printStackTrace();
       }
    }
     /**
      * Keys and values are kept untrimmed; null or empty values become "-", and a failed command
      * gives an empty table.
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
             logToErrorFile("Error :", "HPRFlashPartion_cf error occured in getMeasure for targetHost:",ex.toString());
             ex.printStackTrace();
         }
         return ht;
     }
  /**
   * Parses the code with Integer.parseInt, so surrounding spaces or other text throw; codes 1 to 6
   * map to labels, and any other number, for example 0 or 7, returns an empty string.
   */
  private String getState(String se) {
     int state = Integer.parseInt(se);
     String Status ="";
     switch(state)
     {
     case 1: Status="Active";
     break;
     case 2: Status="Not in Service";
     break;
     case 3: Status="Not Ready";
     break;
     case 4: Status="Create And Go";
     break;
     case 5: Status="Create And Wait";
     break;
     case 6: Status="Destroy";
     break;
     }

     return Status;
  } 

      
      /**
       * Runs one collection from the command-line arguments.
       */
      public static void main(String args[])
      {
           HPRVoiceVlanOui_cf rt=new HPRVoiceVlanOui_cf(args);
           Hashtable ht=new Hashtable();
           rt.computeMeasures(ht);
      }
}
