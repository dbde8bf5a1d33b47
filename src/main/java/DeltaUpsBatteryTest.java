/*
 * Polls eight scalar SNMP values and reports them as one measure list without a descriptor. Each
 * read goes through getMeasure, which yields -5 when the command fails, no row comes back or the
 * text is not numeric. Two of the values are scaled by ten before the list is built.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsBatteryTest  extends EgSnmpGenericTest  {

    public DeltaUpsBatteryTest(String[] args) {
	super(args);
    setMeasureCount (8);
    snmpPortNo  = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community   = getValueForParam("snmpCommunity");
	
	isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
	try {
		double value2 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.2");
		double value1 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.1");
		double value4 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.4");
		double value5 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.5");
		double value8 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.8");
		double value6 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.6");
		double value7 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.7");
		double value9 = getMeasure(".1.3.6.1.4.1.2254.2.4.7.9");
		
		// Only positive readings are scaled, so the -5 marker and 0 pass through unchanged, while
		// 23 becomes 230.
		if(value6 > 0)
		value6=value6 * 10;
		if(value7 > 0)
		value7=value7 * 10;
		ArrayList temp =new ArrayList();
        // The list order 2, 4, 5, 8, 6, 7, 9, 1 differs from the read order, and it is this order
        // that addNewMeasure receives.
        temp.add(new Double(value2));
        temp.add(new Double(value4));
        temp.add(new Double(value5));
        temp.add(new Double(value8));
        temp.add(new Double(value6));
        temp.add(new Double(value7));
        temp.add(new Double(value9));
        temp.add(new Double(value1));
		System.out.println("[DeltaUpsBatteryTest]  value===>" + temp);
        addNewMeasure(temp);
        
		
	    }catch (Exception ee){
		    ee.printStackTrace();
	    }   
    }
	
	 public double getMeasure(String oid) {
		boolean isCommandExecuted = runSnmpCmdForOid(oid);
		String command = "";
		double dd = -5;
	
		if (isCommandExecuted) {
			// Each row overwrites dd, so the last row decides, and an unparsable later row resets
			// an earlier good value to -5.
			for (int i=0;i<lhs.length;i++) {
				String hh=rhs[i];
				
				try {
					dd=Double.parseDouble(hh);
				
				}catch(Exception e){
					dd=-5;
					e.printStackTrace();
				}
			}
		}
		return dd;
					
	}
	
}
