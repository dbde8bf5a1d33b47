/*
 * Reads ten scalar SNMP values and reports them in read order as one measure list. getMeasure
 * turns each into a double, using -5 when the command fails, no row is returned or the text is not
 * numeric. computeMeasures then multiplies the second through tenth values by ten.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsInputTest  extends EgSnmpGenericTest  {

    public DeltaUpsInputTest(String[] args) {
	super(args);
    setMeasureCount (10);
	snmpPortNo  = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community   = getValueForParam("snmpCommunity");
	
	isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
	try {
		double value1 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.1");
		double value2 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.2");
		double value3 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.3");
		double value4 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.4");
		double value5 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.5");
		double value6 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.6");
		double value7 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.7");
		double value8 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.8");
		double value9 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.9");
		double value10 = getMeasure(".1.3.6.1.4.1.2254.2.4.4.10");

		// Scaling applies only to positive readings, so the -5 marker and 0 are kept and 49
		// becomes 490; the first value is never scaled.
		if(value2 > 0)
		value2=value2 * 10;

		if(value3 > 0)
		value3=value3 * 10;

		if(value4 > 0)
		value4=value4 * 10;

		if(value5 > 0)
		value5=value5 * 10;

		if(value6 > 0)
		value6=value6 * 10;

		if(value7 > 0)
		value7=value7 * 10;

		if(value8 > 0)
		value8=value8 * 10;

		if(value9 > 0)
		value9=value9 * 10;

		if(value10 > 0)
		value10=value10 * 10;
		
		
		// The list follows the OID suffixes 1 to 10, and this is the order addNewMeasure receives.
		ArrayList temp=new ArrayList();
		temp.add(new Double(value1));
		temp.add(new Double(value2));
		temp.add(new Double(value3));
		temp.add(new Double(value4));
		temp.add(new Double(value5));
		temp.add(new Double(value6));
		temp.add(new Double(value7));
		temp.add(new Double(value8));
		temp.add(new Double(value9));
		temp.add(new Double(value10));

		System.out.println("[DeltaUpsInputTest]  value===>" + temp);
        addNewMeasure(temp);
	    }catch (Exception ee){
		    ee.printStackTrace();
	    }   
    }
	
	 public double getMeasure(String oid) {
		boolean isCommandExecuted = runSnmpCmdForOid(oid);
		String command = "";
		double dd1 = -5;
		if (isCommandExecuted) {
			// Only the parse outcome of the last row survives the loop, so one bad final row
			// yields -5.
			for (int i=0;i<lhs.length;i++) {
				String rhsStr1 = rhs[i];
				try{
					dd1 = Double.parseDouble(rhsStr1);
					
				}catch(Exception e){
					dd1 = -5;
					e.printStackTrace();
				}
					
			}
		}
			return dd1;
	}

}
