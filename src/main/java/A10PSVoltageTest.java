/*
 * Reports one voltage value per power-supply row, named by the value of the first walk's column.
 * Two SNMP walks are read into tables keyed by their left-hand entries, and the voltage table is
 * looked up with each key of the first; a missing or blank voltage becomes -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10PSVoltageTest extends EgSnmpGenericTest {  	           
    /**
     * Lets the empty-walk error be logged only on the first failure for this instance.
     */
    boolean isFirst = true;

	public A10PSVoltageTest(String[] args) {
        super(args);
		// One value per row, the voltage added below.
		setMeasureCount(1);    	
        
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");  
        isNewDynamicInfoTest = true;
    }        
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - Power Supply voltage
        	Hashtable snmpHash          = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.11.1.3"); // information taken from snmpwalk
        	Hashtable snmpFieldVoltage  = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.11.1.2");
        	
        	// Only the first table is checked; an empty voltage walk still lets every row report
        	// -5.
        	if (snmpHash == null || snmpHash.size() == 0) {
        	  	if(isFirst){
        			logToErrorFile("Error :","A10PSVoltageTest error occured in getMeasure for targetHost:", targetHost);
        			isFirst= false;
        		}	
				return;
        	}        	
             
        	Enumeration measureKeys = snmpHash.keys();             
            while (measureKeys.hasMoreElements()) {          	
          		String measureKey              	= (String)measureKeys.nextElement();  	               
          		// The first column's value, not the key, names the measure.
          		String measureValue       	= (String)snmpHash.get(measureKey);          		
          		String measurePSValue  		= (String)snmpFieldVoltage.get(measureKey);
          		        		
          		if(measurePSValue == null || measurePSValue.trim().length()==0) measurePSValue = "-5";
          		          	
                ArrayList measure =  new ArrayList();                
                // A non-numeric voltage makes new Double throw, and the outer catch then stops the
                // remaining rows.
                measure.add(new Double(measurePSValue));
           	  	addNewMeasure(measureValue,measure);            	
            } 
        }catch(Exception ex) { ex.printStackTrace();  }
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
					// Entries starting with a dot never become keys; if the command fails an empty
					// table comes back.
					if(key.startsWith(".")) continue; 
					samKey	   = (String)lhs[i];
					samValue   = (String)rhs[i];
					snmpHashTable.put(samKey, samValue);  		
				} 
				return snmpHashTable;
    	     }  
        } catch (Exception e) {
        	logToErrorFile("Error :","A10PSVoltageTest error occured in getMeasure",e.toString());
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
