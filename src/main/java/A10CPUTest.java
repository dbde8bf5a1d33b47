/*
 * Reads three SNMP column walks and reports one usage value per CPU row. getMeasure turns the lhs
 * and rhs arrays left by runSnmpCmdForOid into a table keyed by the left-hand entries, and
 * computeMeasures joins the usage and description tables to the first one on that key. Each
 * measure is named from the mapped description, an underscore and the first column's value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10CPUTest extends EgSnmpGenericTest {  	           
   /**
    * Keeps the empty-walk error to one log entry per instance: the first failed poll clears it,
    * and nothing sets it back.
    */
   boolean isFirst = true;

    public A10CPUTest(String[] args) {
        super(args);
        // One value per row, the single usage Double added below.
        setMeasureCount(1);    	
        
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");  
        isNewDynamicInfoTest = true;
    }        
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - CPU
        	Hashtable snmpHash              = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.1"); // information from snmpWalk
        	Hashtable snmpUsedField         = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.2");
        	Hashtable snmpDescriptionField  = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.4");
        	
		        // The first column drives the loop, so an empty first walk ends the poll with no
		        // measures even if the other columns returned rows.
		        if (snmpHash == null || snmpHash.size() == 0) {
        	  	if(isFirst){
        			logToErrorFile("Error :","A10CPUTest error occured in getMeasure for targetHost:", targetHost);
        			isFirst= false;
        		}	
				return;
        	}        	
             
        	Enumeration measureKeys = snmpHash.keys();             
            while (measureKeys.hasMoreElements()) {          	
          		String key              = (String)measureKeys.nextElement();  	               
          		String key1			  	= (String)snmpHash.get(key);          		
          		
          		String key2             = (String)snmpUsedField.get(key);
          		String key3             = (String)snmpDescriptionField.get(key);
          		// Rows without a description are dropped; rows without usage are kept with -5.
          		if (key3 == null)
          			continue;
          		          		
          		if (key2 == null || key2.trim().length() == 0)
                    key2 = "-5";
                
                // E.g. a description of "1" and a first-column value of "3" give the name "Control
                // CPU_3"; any other description passes through unchanged.
                if(key3.trim().equalsIgnoreCase("1")){
                	key3 =  "Control CPU";
                }else if(key3.trim().equalsIgnoreCase("0")){
                	key3 =  "data CPU";
                }
                
         		key3 = key3+"_"+key1;
                ArrayList value =  new ArrayList();                
                // new Double throws on non-numeric text, and the catch below then ends the whole
                // pass, so rows later in the enumeration are not reported.
                value.add(new Double(key2));
        		
           	  	addNewMeasure(key3,value);            	
            } 
        }catch(Exception ex) { ex.printStackTrace();}
      }
    
      public Hashtable getMeasure(String oid) {
        boolean bRunCommand     = runSnmpCmdForOid(oid);        
        Hashtable snmpHashTable = new Hashtable();
                
        String samKey 		 = "";
        String samValue 	 = "";
		
        try {
            if (bRunCommand) { 
            	for(int i=0;i<lhs.length;i++) {	
					String key = lhs[i];
					if(key.startsWith(".")) continue; 
					samKey	   = (String)lhs[i];
					samValue   = (String)rhs[i];
					snmpHashTable.put(samKey, samValue);  		
				} 
				return snmpHashTable;
    	     }  
        } catch (Exception e) {
        	logToErrorFile("Error :","A10CPUTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return snmpHashTable;
    }    
      
    private double getDoubleValue(String value) {
        double doubleValue = -5;
        try {
            doubleValue = Double.parseDouble(value);
        } catch (Exception e) {
            System.out.println("Exception in getDoubleValueMethod:"+e);
            e.printStackTrace();
        }
        return doubleValue;
    }
}
