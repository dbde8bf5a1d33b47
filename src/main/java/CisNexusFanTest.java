/*
 * Walks an entity column and a fan column over SNMP and adds one single-value measure per fan row.
 * Each measure is named by the entity entry with the same row index. If the entity walk returns
 * nothing, the pass ends early and only the first such failure is logged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusFanTest extends EgSnmpGenericTest{
    
	/**
	 * Cleared after the first logged failure so later empty walks stay silent.
	 */
	boolean isFirst = true;
	
	public CisNexusFanTest(String[] args){
		super(args);
		this.setMeasureCount(1);
		this.snmpPortNo = this.getValueForParam("snmpPort");            
        this.snmpVersion = this.getValueForParam("snmpVersion");            
        this.community = this.getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable params){        
		try{
			String avOid = ".1.3.6.1.2.1.47.1.1.1.1.7"; 
			String fanOid = ".1.3.6.1.4.1.9.9.117.1.4.1.1.1";                
			       
            Hashtable entityTable = getMeasure(avOid);
			Hashtable measureTable = getMeasure(fanOid);                               
			if(entityTable == null || entityTable.size() == 0){                
				if(isFirst){
					logToErrorFile("Error :","CisNexusFanTest error occured in getMeasure for targetHost:",this.targetHost) ;
					isFirst = false;
				}
              return ;
            }
      
        // Rows come from the fan table; a fan index with no matching entity entry gets a null name
        // from Hashtable.get.
        Enumeration enum1 = measureTable.keys();  
         while(enum1.hasMoreElements()){
          String key1 = (String)enum1.nextElement();                
          String entityName = (String)entityTable.get(key1);                
          System.out.println(entity + "Key==>"+key1);
          String valueString1 = (String)measureTable.get(key1);                        
                        
                        // A missing or blank value becomes -5; a value that is not a number makes
                        // new Double throw, and the catch below ends the pass.
                        if(valueString1 == null || valueString1.trim().length() == 0){
              valueString1 = "-5";
            }
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(valueString1)); 
            System.out.println(entity + "MeasureList===>"+measureList);
            this.addNewMeasure(entityName,measureList);
          
        }// End of while                      
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Unlike the other getMeasure versions, keys and values are stored untrimmed, so both tables
     * must report row indexes in the same raw form to match. Dot-prefixed entries are skipped; a
     * failed command gives an empty table.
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
						returnHash.put(lhs[i],rhs[i]); 
					}
				}    
                     
				return returnHash;
			}        
		}catch(Exception e){
			logToErrorFile("Error :","CisNexusFanTest error occured in getMeasure",e.toString()) ;
			e.printStackTrace();
		}
		return returnHash;
	}
}
