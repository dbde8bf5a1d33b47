/*
 * Reports speed and status for each fan row found by three SNMP walks, naming each measure by the
 * first column's value. getMeasure turns the lhs and rhs arrays from runSnmpCmdForOid into a table
 * keyed by the left-hand entries, and computeMeasures joins the speed and status tables to the
 * first on that key. Missing or blank speed or status values become -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10FanTest extends EgSnmpGenericTest {  	           
     /**
      * Limits the empty-walk error to one log entry per instance; it is cleared on the first
      * failure and never reset.
      */
     boolean isFirst = true;

	 public A10FanTest(String[] args) {
         super(args);
	   // Two values per row: speed first, then status, as added below.
	   setMeasureCount(2);	
        
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");  
        isNewDynamicInfoTest = true;
    }        
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - Fan
        	Hashtable snmpHash              = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.2"); // information from snmpwalk
        	Hashtable snmpFieldSpeed        = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.3");
        	Hashtable snmpFieldStatus       = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.4");
        	
		// Only the first walk drives the loop; an empty one ends the poll before the other columns
		// are used.
		if (snmpHash == null || snmpHash.size() == 0) {
                	if(isFirst){
               			logToErrorFile("Error :","A10FanTest error occured in getMeasure for targetHost:", targetHost);
               			isFirst= false;
                    	}
               		return;                
                }        	
             
        	Enumeration measureKeys = snmpHash.keys();             
            while (measureKeys.hasMoreElements()) {          	
          		String measureKey       = (String)measureKeys.nextElement();  	               
          		// The first column's value becomes the measure name passed to addNewMeasure.
          		String measureValue			  	= (String)snmpHash.get(measureKey);          		
          		
          		String key2             = (String)snmpFieldSpeed.get(measureKey);
          		String key3             = (String)snmpFieldStatus.get(measureKey);
          		          		
          		// A row missing from the speed or status walk still reports, with -5 in that slot.
          		if (key2 == null || key2.trim().length() == 0)
                    key2 = "-5";
              
          		 if (key3 == null || key3.trim().length() == 0)
                    key3 = "-5";
                
                ArrayList value =  new ArrayList();                
                value.add(new Double(key2));
        		// Text that is not a number makes new Double throw; the catch below then stops the
        		// rest of this pass.
        		value.add(new Double(key3));        		        		
           	  	addNewMeasure(measureValue,value);            	
            } 
        }catch(Exception ex) { ex.printStackTrace(); 
	  }
      }
    
      public Hashtable getMeasure(String oid) {
        boolean bRunCommand     = runSnmpCmdForOid(oid);        
        Hashtable snmpHashTable = new Hashtable();
                
        String samKey 		     = "";
        String samValue 	     = "";
		
        try {
            if (bRunCommand) { 
            	for(int i=0;i<lhs.length;i++) {	
					String key = lhs[i];
					// Left-hand entries beginning with a dot are skipped; on an exception the rows
					// read so far are returned.
					if(key.startsWith(".")) continue; 
					samKey	   = (String)lhs[i];
					samValue   = (String)rhs[i];
					snmpHashTable.put(samKey, samValue);  		
				} 
				return snmpHashTable;
    	     }  
        } catch (Exception e) {
        		logToErrorFile("Error :","A10FanTest error occured in getMeasure",e.toString());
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
