/*
 * Walks three SNMP columns, one naming each CPU entry and two holding CPU figures, and adds one
 * two-value measure per entry. The tables share the row index as key, so each name is matched to
 * its two values by that index. When the first CPU column returns nothing, the pass ends with no
 * measures. Only the first such failure is logged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusCpuTest extends EgSnmpGenericTest{
    
  /**
   * Cleared after the first logged failure, so later empty walks do not log again.
   */
  boolean isFirst = true;
  
  public CisNexusCpuTest(String[] args){
    super(args);
    this.setMeasureCount(2);
    this.snmpPortNo = this.getValueForParam("snmpPort");            
    this.snmpVersion = this.getValueForParam("snmpVersion");            
    this.community = this.getValueForParam("snmpCommunity");         
    this.isNewDynamicInfoTest = true;
  }
  
  public void computeMeasures(Hashtable params){
    try{
      String deviceName = "";
      String oid1 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.2"; // deviceName 
      String oid2 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.7";
      String oid3 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.8";
      
      Hashtable nameTable = getMeasure(oid1);
      Hashtable cpuTable1 = getMeasure(oid2);
      Hashtable cpuTable2 = getMeasure(oid3);                
      
      if(cpuTable1 == null || cpuTable1.size() == 0){
        if(isFirst){
          logToErrorFile("Error :","CisNexusCpuTest error occured in getMeasure for targetHost:",this.targetHost) ;
          isFirst = false;
        }
        return ;
      }
      
      Enumeration enum1 = null;  
      boolean isContainsKey = false;
      // With names, rows are keyed by name and reported as CPU-<name>; without them, rows come
      // from the first CPU column and are added unnamed.
      if(nameTable != null && nameTable.size() > 0){
        enum1 = nameTable.keys();
        isContainsKey = true;
      }else{
        enum1 = cpuTable1.keys();
      }     
      
      while(enum1.hasMoreElements()){        
        String key1 = (String)enum1.nextElement();                
        deviceName = (String)nameTable.get(key1);        
        String valueString1 = (String)cpuTable1.get(key1);                        
        String valueString2 = (String)cpuTable2.get(key1);                                
        
        // A missing or blank value becomes the -5 marker.
        if(valueString1 == null || valueString1.trim().length() == 0){
          valueString1 = "-5";
        }
        if(valueString2 == null || valueString2.trim().length() == 0){
          valueString2 = "-5";
        }
        valueString1 = findString(valueString1) ;
        valueString2 = findString(valueString2) ;                
        
        ArrayList measureList = new ArrayList();
        // A value that is still not a number after findString makes new Double throw; the catch
        // below prints it and the remaining rows are skipped.
        measureList.add(new Double(valueString1));
        measureList.add(new Double(valueString2));
        
        if(isContainsKey){
         this.addNewMeasure("CPU-"+deviceName,measureList);
        }else{
         this.addNewMeasure(measureList);
        }        
      }
      
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Runs one SNMP walk and maps each trimmed lhs entry to its trimmed rhs value, skipping entries
   * that start with a dot. A failed command or an exception gives an empty table, never null.
   */
  public Hashtable getMeasure(String oid){
		boolean isFine = runSnmpCmdForOid(oid);
		Hashtable returnHash = new Hashtable();
		String key = "";
		String value = "";
    
		try{
			if(isFine){                
				for(int i=0;i<lhs.length;i++){    
					if(!lhs[i].startsWith(".")){
						returnHash.put(lhs[i].trim(),rhs[i].trim()); 
					}
				}                         
				return returnHash;
			}        
		}catch(Exception e){
      logToErrorFile("Error :","CisNexusCpuTest error occured in getMeasure",e.toString()) ;
			e.printStackTrace();            
		    }
		return returnHash;
	}
  
  /**
   * Strips a Gauge: label: in "Gauge: 12" the label sits at index 0, so substring(7) leaves "12";
   * text without the label comes back unchanged.
   */
  private String findString(String stringToModify){
      String retString = null;
      try{
            if(stringToModify.trim().indexOf("Gauge:") >= 0){
                int index = stringToModify.indexOf("Gauge: ");
                retString = stringToModify.substring(index + 7);
            }else{
                retString = stringToModify;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retString;
    }    
    
}
