/*
 * Reads total and used memory from two SNMP walks, converts each from bytes to MB, and reports
 * total, used, available and used percentage as one unnamed set of four values, with -5 where a
 * value is missing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class A10MemoryTest extends EgSnmpGenericTest {  	           
   	boolean isFirst = true;

    public A10MemoryTest(String[] args) {
        super(args);
        // Matches the four Doubles added before addNewMeasure.
        setMeasureCount(4);
    	        
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");  
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - Memory
        	double totalSize    		= getMeasure(".1.3.6.1.4.1.22610.2.4.1.2.1");
        	double usedSize    			= getMeasure(".1.3.6.1.4.1.22610.2.4.1.2.2");
        	        	
        	double availableMbSize=-5;
        	double usedPercent=-5;
        	
        	// bytes to MB
      		if(totalSize>0) totalSize = totalSize/(1024*1024);
        	if(usedSize>0) usedSize = usedSize/(1024*1024);
        	
        	// E.g. 2147483648 total and 536870912 used bytes become 2048 and 512 MB, leaving 1536
        	// MB available and 25 percent used.
        	availableMbSize =  totalSize - usedSize;
      		
      		// The percentage needs a positive total; otherwise it stays -5.
      		if(totalSize>0) usedPercent = (usedSize/totalSize)*100;
      		                      
            ArrayList value =  new ArrayList(); 
        	value.add(new Double(totalSize));
        	value.add(new Double(usedSize));	        		
	        value.add(new Double(availableMbSize));
       		value.add(new Double(usedPercent));        	        		                      	
        	addNewMeasure(value);            	
        	
        }catch(Exception ex) { ex.printStackTrace();  }
      }
    
      // returns the value of the last row of the walk
      public double getMeasure(String oid) {
        boolean bRunCommand     = runSnmpCmdForOid(oid); 
		String key2				= "";
		double doubleValue 		= -5;
		
        // Yields -5 when the command fails, the walk is empty, or the last row is not numeric.
        if (bRunCommand) { 
        	for(int i=0;i<lhs.length;i++) {	
				key2			=(String)rhs[i];
				try{
		      		doubleValue=Double.parseDouble(key2);
		      	}catch(Exception e){
		      		doubleValue = -5;	
		      		e.printStackTrace();
		      	}
		    
			} 
			return doubleValue;
    	}  				
        return doubleValue;
    }    
    
}
