/*
 * Turns the AppFlow policy-label table for one reporting name into configuration measures. After
 * collectMetrics(), the code reads the inner Hashtable stored under reportingName in
 * appFlowPolicyLabelsHash. For each key whose list has at least five elements (String, String,
 * Long, String, String), it builds five display strings in the same order and passes them to
 * addNewMeasure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowPLabels_cf extends CtxNsConfigTestBase {
    public CtxNsAppFlowPLabels_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }


    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            Hashtable appFlowPLabelsHash = null;
            if ((appFlowPolicyLabelsHash != null) && appFlowPolicyLabelsHash.containsKey(reportingName)) {
                appFlowPLabelsHash = (Hashtable)appFlowPolicyLabelsHash.get(reportingName);
            }
            // Nothing is reported and no message is printed when there is no table, or an empty
            // one, for reportingName.
            if ((appFlowPLabelsHash == null) || (appFlowPLabelsHash.size() == 0)) {
                return;
			}
            Enumeration keys = appFlowPLabelsHash.keys();
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)appFlowPLabelsHash.get(key);
				// Lists with fewer than five elements are skipped, so that key gets no measure.
				if ((vec == null) || (vec.size() < 5)) {
					continue;
				}
				String policyLable = (String)vec.get(0);
                String tranProt    = (String)vec.get(1);
				// Index 2 must be a Long; an Integer here throws a ClassCastException, which the
				// catch turns into configError.
				Long   polNum      = (Long)vec.get(2);
                String evaType     = (String)vec.get(3);
		        String lablName    = (String)vec.get(4);
				policyLable =  (policyLable != null && policyLable.length()> 0) ? policyLable : "-";
				tranProt    =  (tranProt    != null && tranProt.length()> 0)    ? tranProt    : "-";
				// A null number becomes -5, and any negative value is shown as "-"; a value of 3
				// is shown as "3".
				long polNumLong = (polNum != null) ? polNum.longValue() : -5;
				String polNumTxt = "-";
				if (polNumLong >= 0) {
					polNumTxt = polNumLong + "";
				}
				evaType =(evaType != null && evaType.length()> 0) ? evaType : "-";
				lablName =(lablName != null && lablName.length()> 0)  ? lablName : "-";
        	    ArrayList dataVector = new ArrayList();
		        dataVector.add(policyLable);
		        dataVector.add(tranProt);
		        dataVector.add(polNumTxt);
		        dataVector.add(evaType);
		        dataVector.add(lablName);
                addNewMeasure(key, dataVector);
			}
        }
        catch(Exception exception) {
            // An exception stops the loop, so keys not yet visited are not reported.
            configError = true;
        }
    }

    public static void main(String[] args) {
		CtxNsAppFlowPLabels_cf collector = new CtxNsAppFlowPLabels_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
