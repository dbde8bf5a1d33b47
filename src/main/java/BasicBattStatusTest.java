/*
 * Walks one SNMP subtree and reports a single battery status measure. An entry whose key starts
 * with "1" supplies the numeric value, with 2 mapped to 100 and 3 to 0. An entry whose key starts
 * with "3" supplies the ddReplace text. If the walk fails, no measure is added.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class BasicBattStatusTest  extends EgSnmpGenericTest {

	private static String startOid = ".1.3.6.1.4.1.318.1.1.1.2.1";
	private static int numMeasures = 1;
	public String ddReplace = "";
	
	public BasicBattStatusTest(String args[]) {

		super(args);
		setMeasureCount(numMeasures);
		
	}

	/**
	 * Returns -5.0 when there are no results or rhs[idx] does not parse as a double.
	 */
	private double getValue(int idx) {
		if (lhs == null || lhs.length == 0)
			return -5.0;

		double outValue = -5.0;

		try {
			outValue = Double.parseDouble(rhs[idx]);
		} catch (Exception e) {
		}
		return outValue;
	}

	public void computeMeasures(Hashtable params) {
		ddReplace = "-";
		double value = -5;
		int numVarbs = 0;

		try {
			if(!runSnmpCmdForOid(startOid))
				return;
			
			 for(int i=0; i<lhs.length; i++){
				 // When more than one key starts with "1", the last one wins; values other than 2
				 // and 3 are reported as parsed.
				 if(lhs[i].startsWith("1")) {
					 value = getValue(i);
					 if (value == 2) {
							value = 100;
						} else if (value == 3) {
							value = 0;
						}
				 }
				 else if(lhs[i].startsWith("3"))
					 ddReplace = rhs[i];
			 }
			
			
				
			ArrayList measures = new ArrayList();
			measures.add(new Double(value));
			System.out.println("[BasicBattStatusTest] Measures  : " + measures);
			System.out.println("[BasicBattStatusTest] Measures DD : " + ddReplace);
			addNewMeasure(measures);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public static void main(String[] args) {
		new BasicBattStatusTest(args).computeMeasures(new Hashtable());
	}
}
