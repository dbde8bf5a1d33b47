/*
 * Reports one entry per row of an SNMP user table, turning numeric authentication, privilege and
 * status codes into text labels. computeMeasures fetches four tables with getMeasures, walks the
 * index table and looks up the other three under the same key. Each code then passes through toInt
 * and one of three label mappers before a named measure is added. getMeasures stores "-" for empty
 * values, and toInt maps that value and any other non-integer to -1, so those rows get empty
 * labels.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRUserInfo_cf extends EgSnmpGenericTest
{
    boolean isFirst=true;
    public HPRUserInfo_cf(String args[])
    {
       super(args);
       setMeasureCount(4);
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
          Hashtable htIndex = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.1");
          Hashtable htAuth = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.3");
          Hashtable htPrivi = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.4");
	  Hashtable htStatus = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.5");

           // Only the index table is checked; when it is empty the error is logged once per
           // instance and nothing is added.
           if(htIndex == null || htIndex.size() == 0) {
                if(isFirst){
                    logToErrorFile("Info :", "HPRUserInfo_cf error occured in getMeasure for targetHost:",targetHost);
                    isFirst=false;
                 }
		return ;
            }

               for(Enumeration en=htIndex.keys();en.hasMoreElements();)
               {
                       String key=(String)en.nextElement();
                       // The index table's value, not its key, names the measure.
                       String index = (String)htIndex.get(key);  
                       	 // A key absent from these tables gives null, which toInt turns into -1
                       	 // and the mappers into an empty string.
                       	 String auth=(String)htAuth.get(key);
                         String privi=(String)htPrivi.get(key);
			 String status = (String)htStatus.get(key);
			auth = getAuthentication(auth);
			privi = getPrivilage(privi);
			status = getStatus(status);
			 ArrayList<String> l = new ArrayList<String>();
                          l.add(auth);
			  l.add(privi);
			  l.add(status);
                          addNewMeasure(index,l);
               }		
       }
       catch(Exception e)
       {         logToErrorFile("Error :", "HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
          // Any exception is logged with its text and skips the remaining rows.
          e.printStackTrace();
       }
    }
     /**
      * Keys and values are stored untrimmed, with "-" for null or empty values; a failed command
      * leaves the table empty.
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
   * Returns -1 for null, for "-" and for any text Integer.parseInt rejects, such as "7 " with a
   * trailing space, since values are not trimmed.
   */
  private int toInt(String v) {
     try {
        return Integer.parseInt(v);
     } catch(Exception e) {
        return -1;
     }
  }
  /**
   * Only codes 0, 7 and 9 have labels; every other code, including -1, returns an empty string.
   */
  private String getAuthentication(String auth) {
     String Auth ="";
     switch(toInt(auth))
     {
     case 0: Auth="Simple";
     break;
     case 7: Auth="Cipher";
     break;
    case 9: Auth="sha-256";
     break;
     }
     return Auth;
  } 
/**
 * Codes 0 to 3 map to labels; any other code, for example 4 or -1, gives an empty string.
 */
private String getPrivilage(String p) {
    String Privi = "";
    switch(toInt(p))
    {
     case 0: Privi = "Visit";
     break;	
     case 1: Privi = "Monitor";
     break;
     case 2: Privi = "System";
     break;
     case 3: Privi = "Manage";
     break;
   }
   return Privi;
}
/**
 * 0 and 1 are the only labelled codes; others give an empty string.
 */
private String getStatus(String s) {
  String Status = "";
  switch(toInt(s))
  {
   case 0: Status = "Active";
   break;
   case 1: Status = "Block";
   break;
  }
  return Status;
  }
      
      /**
       * Runs one collection using the command-line arguments.
       */
      public static void main(String args[])
      {
           HPRUserInfo_cf rt=new HPRUserInfo_cf(args);
           Hashtable ht=new Hashtable();
           rt.computeMeasures(ht);
      }
}
