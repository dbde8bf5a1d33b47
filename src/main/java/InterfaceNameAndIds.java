/*
 * Builds a list of "id~name" strings for a device's interfaces over SNMP. getInterfaceNamesandIds
 * reads a yes/no setting from the agent's eg_tests.ini to choose which interface-name OID to walk.
 * It fetches that table and the alias table through getMeasure and uses the alias in place of the
 * name wherever one exists. Both tables map interface index to value and are built from the lhs
 * and rhs arrays that runSnmpCmdForOid fills.
 */
import com.eg.*;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * InterfaceNameAndIds class this is responsable for returning Interface Name and Ids
 * in the localAgent.
 */

public class InterfaceNameAndIds extends EgSnmpGenericTest
{
  
  // Interface OIDs  
  private static String oldInterfaceName_Oid = ".1.3.6.1.2.1.2.2.1.2";
  private static String newInterfaceName_Oid = ".1.3.6.1.2.1.31.1.1.1.1";//Extended Name
  private static String interfaceAliasName_Oid = ".1.3.6.1.2.1.31.1.1.1.18"; //Interface Alias Name
  private static String ifTypeOid = ".1.3.6.1.2.1.2.2.1.3";
  
  //Path of the agent config directory
  private static final String agntConfigPath = (EgInstallInfo.getInstallDir() + "/agent/config/");
  
  /**
   * Alias table from the latest call, keyed by the same interface index as the name tables.
   */
  private Hashtable ifAliasNames = null;
  private String[] arguments;
  
  public InterfaceNameAndIds(String[] args) 
  {
    super(args);
    arguments=args;
  }
  
  public void computeMeasures(Hashtable params) 
  {
  
  }
  
  /**
  *Returns the Interface Name and Ids
  */
  public ArrayList getInterfaceNamesandIds()
  {
    
    ArrayList  interfacedetails = new ArrayList();
    try
    {
      String netTestconFile = agntConfigPath + "eg_tests.ini";
      IniFile netIniFile = new IniFile(netTestconFile);
      String useExtMIBIFName = netIniFile.getValue("AGENT_SETTINGS","NetworkInterfaceTest:useExtMIBIFName").trim();
   
      ifAliasNames = getMeasure(interfaceAliasName_Oid);
      
  if ( useExtMIBIFName.equalsIgnoreCase("yes") && useExtMIBIFName != null && useExtMIBIFName.length() > 0 )
    {
        Hashtable ifNamesNew = getMeasure(newInterfaceName_Oid);
        
       // Hashtable iteration order is unspecified, so the list is not ordered by interface id.
       for( Iterator i=ifNamesNew.entrySet().iterator();i.hasNext(); ) 
         {
            Map.Entry pairs = (Map.Entry)i.next();
            
            String ifId = pairs.getKey().toString(); 
            String ifName = pairs.getValue().toString();
            // A name "eth0" at index "3" with alias "uplink" at "3" yields "3~uplink"; with no
            // alias it yields "3~eth0".
            ifName = ifAliasNames == null || ifAliasNames.get( ifId ) == null ? ifName : ifAliasNames.get( ifId ).toString();
            interfacedetails.add(ifId+"~"+ifName); 
         }    
    }
  else
    {
        Hashtable ifNNames = getMeasure(oldInterfaceName_Oid);
        
       for(Iterator i=ifNNames.entrySet().iterator();i.hasNext(); ) 
         {
            Map.Entry pairs = (Map.Entry)i.next();
            
            String ifId = pairs.getKey().toString(); 
            String ifName = pairs.getValue().toString();
            ifName = ifAliasNames == null || ifAliasNames.get( ifId ) == null ? ifName : ifAliasNames.get( ifId ).toString();
            interfacedetails.add(ifId+"~"+ifName); 
          }    
    }
    }
 catch(Exception e)
    {
      // Any exception is logged once here, and entries added before it still decide the result
      // below.
      logToErrorFile("ERROR",entity,"Error Occured in InterfaceNameAndIds class") ;
    }
    
    // Callers get null rather than an empty list when no interface was collected.
    if(interfacedetails != null && interfacedetails.size() > 0 )
      {
        return interfacedetails;    
      }
    else
      return null;
  }
  
   /* This method is used to get the measure for a given OIDs. Returned
    * Hashtable contains the mapping of ifNames vs ids
    */
  public Hashtable getMeasure(String aOid) 
  {
  
  try
  {   
      int index1 = 0;
      boolean isOk = runSnmpCmdForOid(aOid);
      
      Hashtable  interfacedetails = null; 
      
      // When runSnmpCmdForOid reports failure the method falls through and returns null, as it
      // does after an exception.
      if (isOk) 
        {
            interfacedetails = new Hashtable();
        
            for(int i=0;i<lhs.length;i++)
            {
                // Keeps only rows with a non-blank index and value whose index does not start with
                // a dot, mapping index to value.
                if( (lhs[i].startsWith(".") != true) && (lhs[i] != null) && ((lhs[i]).trim().length() != 0) && (rhs[i] != null) && ( (rhs[i]).trim().length() != 0) )
                  {
                  interfacedetails.put(lhs[i],rhs[i]);
                }
             }
         
        return interfacedetails;
    
      }        
   } 
     catch(Exception e)
    {
          System.err.println("Exception occured while getting Interface details ");
        } 
        return null;  
    } 
 }
