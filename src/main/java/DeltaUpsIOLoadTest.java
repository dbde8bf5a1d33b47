/*
 * Reads three scalar SNMP values and reports them unscaled, in read order, as one measure list.
 * getMeasure returns the parsed value of the last returned row, or -5 when the command fails, no
 * row comes back or parsing fails.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsIOLoadTest  extends EgSnmpGenericTest  {

    public DeltaUpsIOLoadTest(String[] args) {
	super(args);
	setMeasureCount (3);
	snmpPortNo  = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community   = getValueForParam("snmpCommunity");
	
	isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
	try {
		double value1 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.7");
		double value2 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.11");
		double value3 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.15");
		ArrayList temp=new ArrayList();
		temp.add(new Double(value1));
		temp.add(new Double(value2));
		temp.add(new Double(value3));
		System.out.println("[DeltaUpsIOLoadTest]  value===>" + temp);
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
			// A row that fails to parse resets the result to -5, even after an earlier row parsed.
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
