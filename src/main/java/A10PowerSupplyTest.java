/*
 * Reports one value per power-supply row from two SNMP walks: the first walk's values name the
 * measures and the second supplies each measure's number, joined on the left-hand entries that
 * getMeasure uses as keys. Missing or blank values become -5, and an empty first walk logs one
 * error and reports nothing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10PowerSupplyTest extends EgSnmpGenericTest {  	           
    /**
     * Cleared after the first empty-walk error so later failed polls are not logged again.
     */
    boolean isFirst = true;

    public A10PowerSupplyTest(String[] args) {
        super(args);
        // One value per row, matching the single Double added below.
        setMeasureCount(1);    	
        
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");  
        isNewDynamicInfoTest = true;
    }        
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - Power Supply
        	
        	Hashtable snmpHash                   = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.12.1.2"); // information taken from snmpwalk
        	Hashtable snmpFieldPowerSupplyValue  = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.12.1.3");
        	
        	// Only the naming walk is checked; if the value walk is empty each row still reports
        	// -5.
        	if (snmpHash == null || snmpHash.size() == 0) {
        	  	if(isFirst){
        			logToErrorFile("Error :","A10PowerSupplyTest error occured in getMeasure for targetHost:", targetHost);
        			isFirst= false;
        		}	
				return;
        	}        	
             
        	Enumeration measureKeys = snmpHash.keys();             
            while (measureKeys.hasMoreElements()) {          	
          		String measureKey1              = (String)measureKeys.nextElement();  	               
          		// The row's name comes from the first walk's value, looked up by the same key used
          		// on the second table.
          		String measureKey2			  	= (String)snmpHash.get(measureKey1);          		
          		
          		String key3          			= (String)snmpFieldPowerSupplyValue.get(measureKey1);
          		
          		if (key3 == null || key3.trim().length() == 0)
                    key3 = "-5";
                
                ArrayList value =  new ArrayList();                
              	// Text that new Double cannot parse throws, and the catch below ends the rest of
              	// the pass.
              	value.add(new Double(key3));
           	  	addNewMeasure(measureKey2,value);            	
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
					// Left-hand entries beginning with a dot are skipped, and on an exception the
					// partial table is returned.
					if(key.startsWith(".")) continue; 
					samKey	   = (String)lhs[i];
					samValue   = (String)rhs[i];
					snmpHashTable.put(samKey, samValue);  		
				} 
				return snmpHashTable;
    	     }  
        } catch (Exception e) {
        	logToErrorFile("Error :","A10PowerSupplyTest error occured in getMeasure",e.toString());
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
