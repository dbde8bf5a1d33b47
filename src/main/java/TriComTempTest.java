/*
 * Each computeMeasures run reads a slot list, the entity-name table and one value table over SNMP.
 * For each name-table key found among the slot-list values, it stores that key's value, converted
 * by getDouble, as a single measure. Rows carry the entity name only when there is more than one
 * slot. isFirst keeps the empty-table notice to one log entry for the object's lifetime.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComTempTest extends EgSnmpGenericTest {
    boolean isFirst = true;

	public TriComTempTest(String args[])
	{
		super(args);
                setMeasureCount(1);
  		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
                isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
                    // Slot values are compared with name-table keys by exact string equality, and
                    // getMeasure keeps them untrimmed.
                    ArrayList slotList = getMeasure(".1.3.6.1.4.1.43.45.1.5.25.19.1.3.3.1.2");
                    Hashtable cumulative_allocHt = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");
                    Hashtable mem_FreeHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.1.1.1.12");
                    // Returns before the loop when the name table is empty; an empty value table
                    // instead gives -5.0 for each match.
                    if (cumulative_allocHt == null || cumulative_allocHt.size() == 0) {
                        if (isFirst) {
                            logToErrorFile("Info :", "TriComTempTest No entity available for targetHost:", targetHost);
                            isFirst = false;
                        }
                        return;
                    }
                    Enumeration enu = cumulative_allocHt.keys();
                    while (enu.hasMoreElements()) {
                        String tmp = (String) enu.nextElement();
                        if ((slotList.contains(tmp))) {
                            String entName = (String) cumulative_allocHt.get(tmp);
                            String freeStr = (String) mem_FreeHt.get(tmp);
                            // A missing key (null) or a blank value (stored as "-5") yields -5.0,
                            // and a stored "41" yields 41.0. Non-numeric text throws to the catch,
                            // stopping the pass.
                            double freeVal = getDouble(freeStr);

                            ArrayList<Double> MeasureList = new ArrayList<Double>();
                            MeasureList.add(freeVal);
                            System.out.println(entity + " MeasureList=====>" + MeasureList);
                            // With one slot, at most one key can match, so the row is stored
                            // without a descriptor.
                            if (slotList.size() > 1) {
                                addNewMeasure(entName, MeasureList);
                            } else {
                                addNewMeasure(MeasureList);
                            }
                        }
                    }
                } catch (Exception e) {
                    logToErrorFile("Error :", "TriComTempTest Exception occured in computeMeasure for targetHost:", targetHost);
                    e.printStackTrace();
                }

	  }

	 /**
	  * Returns an index-to-value table: trimmed lhs as key, trimmed rhs as value and "-5" for null
	  * or blank, with the last duplicate winning. An exception midway leaves the rows built so
	  * far.
	  */
	 public Hashtable getMeasures(String oidValue)
	 {
		boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
		Hashtable tmpHt = new Hashtable();
		String lhsTemp = "";
		String rhsTemp = "";
		try {
			if (b) {
				int arrlen = lhs.length;
				for (int i = 0; i < arrlen; i++) {
					lhsTemp = lhs[i].trim();
					if ((rhs[i] == null) || (rhs[i].trim().length() <= 0)) {
						rhsTemp = "-5";
					} else {
						rhsTemp = rhs[i].trim();
					}
					tmpHt.put(lhsTemp, rhsTemp);
				}
			}
		} catch (Exception e) {
                    logToErrorFile("Error:", "TriComTempTest error occured in getMeasures", e.toString());
                    e.printStackTrace();
		}
		return tmpHt;
	 }

	 /**
	  * Returns a list of raw rhs values, in order, untrimmed and with nulls kept.
	  */
	 public ArrayList getMeasure(String oidValue)
         {
            boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
            ArrayList tmpHt = new ArrayList();
            String rhsTemp = "";
            try {
                if (b) {
                    int arrlen = lhs.length;
                    for (int i = 0; i < arrlen; i++) {
                        tmpHt.add(rhs[i]);
                    }
                }
            } catch (Exception e) {
                logToErrorFile("Error:", "TriComTempTest error occured in getMeasure", e.toString());
                e.printStackTrace();
            }
            return tmpHt;
        }

	/**
	 * Empty or null text gives -5.0; other text must parse as a double, or NumberFormatException
	 * reaches the caller.
	 */
	public double getDouble(String str)
	{
		double dblTemp;
		if (str != null && str.length() > 0) {
			dblTemp = Double.parseDouble(str);  // Parse string value into double
		}else
			dblTemp = -5.0;
            return dblTemp;
	}

	public static void main(String args[]) {
		(new TriComTempTest(args)).computeMeasures(new Hashtable());
	}
}
