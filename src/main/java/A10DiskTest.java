/*
 * Reads total and used storage from two SNMP walks, divides each by 1024, and reports total,
 * available, used and available percentage as one unnamed set of four values, with -5 for anything
 * that cannot be derived.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class A10DiskTest extends EgSnmpGenericTest {  	           
    boolean isFirst = true;
    
    public A10DiskTest(String[] args) {
        super(args);
        // Must match the four Doubles added before addNewMeasure.
        setMeasureCount(4);
	
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    =  getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
      try {
        	//AX - Storage
        	double totalSize    		= getMeasure(".1.3.6.1.4.1.22610.2.4.1.4.1");
        	double usedSize    			= getMeasure(".1.3.6.1.4.1.22610.2.4.1.4.2");

        	double availableSize = -5;
        	double availablePercent=-5;

      		if(totalSize>0) totalSize = totalSize/1024;
        	if(usedSize>0) usedSize = usedSize/1024;
        	// Available is only computed when used is positive; e.g. total 10240 and used 4096
        	// scale to 10 and 4, giving 6 available and 60 percent.
        	if(usedSize>0) availableSize =  totalSize - usedSize;
			if(availableSize<0) availableSize = -5;      	
      		if(totalSize>0) availablePercent = (availableSize/totalSize)*100;
                      
            ArrayList value =  new ArrayList();
        	value.add(new Double(totalSize));
        	value.add(new Double(availableSize)); 
	        value.add(new Double(usedSize));      				
       		value.add(new Double(availablePercent));        	        		                      	
        	addNewMeasure(value);            	

        }catch(Exception ex) { ex.printStackTrace();  }
      }
    
      // returns the value of the last row of the walk
      public double getMeasure(String oid) {
        boolean bRunCommand     = runSnmpCmdForOid(oid); 
		String key2				= "";
		double doubleValue 		= -5;
		
        // If the command fails, the walk is empty, or the last row does not parse, the result is
        // -5.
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
