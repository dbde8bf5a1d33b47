/*
 * Walks three SNMP columns holding entry names, used amounts and free amounts, and adds four
 * measures per entry. These are total, used and free, each divided by 1024*1024, plus the used
 * share as a percentage. Rows in the three tables are matched by their shared index key. -5 marks
 * any figure that could not be read or derived.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusMemoryTest extends EgSnmpGenericTest{
    
    public CisNexusMemoryTest(String[] args){
        super(args);
        this.setMeasureCount(4);
        this.snmpPortNo = this.getValueForParam("snmpPort");            
        this.snmpVersion = this.getValueForParam("snmpVersion");            
        this.community = this.getValueForParam("snmpCommunity");    
        this.isNewDynamicInfoTest = true;        
    }
    
    
    public void computeMeasures(Hashtable params){
        
        try{           
            String oid1 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.2"; /* Names of the device */
            String oid2 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.12"; /* V.Data_Used */
            String oid3 = ".1.3.6.1.4.1.9.9.109.1.1.1.1.13"; /* V.Data_Free */
            
            Hashtable nameTable = getMeasure(oid1);
            Hashtable usedTable1 = getMeasure(oid2);
            Hashtable freeTable1 = getMeasure(oid3);
            
            Enumeration enum1 = null;
            
            boolean isContainsKey = false;
            // With names, rows are keyed by name and reported as MemoryModule-<name>; otherwise
            // rows come from the used column and are added unnamed.
            if(nameTable != null && nameTable.size() > 0){
                enum1 = nameTable.keys();
                isContainsKey= true;
            }else{
                enum1 = usedTable1.keys();
            }
            
            while(enum1.hasMoreElements()){
                
                String key1 = (String)enum1.nextElement();
                String deviceName = (String)nameTable.get(key1);
                
                String valueString1 = (String)usedTable1.get(key1); /* used */
                String valueString2 = (String)freeTable1.get(key1); /* free */
                // Missing or blank values become -5, which getDoubleValue then reads as -5.0.
                if(valueString1 == null || valueString1.trim().length() == 0){
                    valueString1 = "-5";
                }
                if(valueString2 == null || valueString2.trim().length() == 0){
                    valueString2 = "-5";
                }
                valueString1 = findString(valueString1) ;
                valueString2 = findString(valueString2) ;
                
                // total and memUtil are set only when both readings are positive; otherwise they
                // stay 0 and -5.
                double total = 0;
                double used = -5;
                double memUtil   = -5; // as percent
                double value1 = getDoubleValue(valueString1);
                double value2 = getDoubleValue(valueString2);
                
                if(value1 > 0 && value2 > 0){
                    total = value1+value2;
                }
                
                // Example: used 3145728 and free 1048576 give total 4194304; after dividing by
                // 1048576 these are 4, 3 and 1, and memUtil is 3/4*100 = 75.
                if(total > 0){
                    total = total/(1024*1024);
                }
                
                // Non-positive readings, including the -5 marker, are left unscaled.
                if(value1 > 0){
                    value1 = value1/(1024*1024);
                }
                
                if(value2 > 0){
                    value2 = value2/(1024*1024);
                }
                
                if(total > 0){
                    memUtil = (value1/total)*100;
                }          
                
                // These four values line up with setMeasureCount(4) in the constructor.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(total));
                measureList.add(new Double(value1));
                measureList.add(new Double(value2));
                measureList.add(new Double(memUtil));
                
                if(isContainsKey){
                  this.addNewMeasure("MemoryModule-"+deviceName,measureList);
                }else{
                  this.addNewMeasure(measureList);
                }
                
                
                
            } // End of while            
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
    /**
     * Same Gauge: label stripping as in the CPU test: "Gauge: 12" becomes "12", and text without
     * the label is returned as is.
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
    
    /**
     * Unparsable text, including null, gives -5.0 instead of an exception, so one bad value does
     * not end the pass.
     */
    private double getDoubleValue(String str){
        double value = -5.0;
        try{
            value = Double.parseDouble(str);
        }catch(Exception e){
            System.out.println("Exception in getDoubleValueMethod:"+e);
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * Runs one SNMP walk and maps each trimmed lhs entry to its trimmed rhs value, skipping
     * dot-prefixed entries; a failure gives an empty table.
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
			logToErrorFile("Error :","CisNexusMemoryTest error occured in getMeasure",e.toString()) ;
			e.printStackTrace();
		}
		return returnHash;
	}
}
