/*
 * Turns the AppFlow action table for one reporting name into configuration measures. After
 * collectMetrics(), it reads the inner Hashtable stored under reportingName in appFlowActionsHash.
 * Each list of at least four elements holds a String array, a Long and two Strings. These are
 * converted into four display strings and passed to addNewMeasure under the entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowActions_cf extends CtxNsConfigTestBase {
    public CtxNsAppFlowActions_cf(String[] args) {
        super(args);
		setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }
    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            Hashtable actionsHash = null;
            if ((appFlowActionsHash != null) && appFlowActionsHash.containsKey(reportingName)) {
                actionsHash = (Hashtable)appFlowActionsHash.get(reportingName);
            }
            if ((actionsHash == null) || (actionsHash.size() == 0)) {
                // Unlike the responder variants, this run ends without printing anything when no
                // table exists for reportingName.
                return;
			}
            Enumeration keys = actionsHash.keys();
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)actionsHash.get(key);
				if ((vec == null) || (vec.size() < 4)) {
					continue;
				}
				// Index 0 must be a String[] and index 1 a Long; any other type throws a
				// ClassCastException, which the catch below turns into configError.
				String[] expType  = (String[])vec.get(0);
                Long AppName      = (Long)vec.get(1);
                String PolLable   = (String)vec.get(2);
                String CollName   = (String)vec.get(3);
				String expTypeStr = "-";
				long   AppNameLong    = -5;
				// The array elements are joined with commas, so {"a","b"} gives "a,b". A null or
				// zero-length array leaves the text as "-".
				if (expType != null && expType.length >= 0) {
					int len = expType.length;
					for (int i = 0; i < len; i++) {
						if (i == 0) {
							expTypeStr = expType[i];
						} else {
							expTypeStr = expTypeStr + "," + expType[i];
						}
					}
				}
				// A null Long maps to -5. Any negative number then shows as "-", while 12 shows as
				// "12".
				AppNameLong = (AppName != null) ? AppName.longValue() : -5;
				String AppNameTxt = "-";
				if (AppNameLong >= 0) {
					AppNameTxt = AppNameLong + "";
				}
				PolLable   = (PolLable   != null && PolLable.length()   > 0) ? PolLable   : "-";
				CollName   = (CollName   != null && CollName.length()   > 0) ? CollName   : "-";
        	    ArrayList dataVector = new ArrayList(); 
				dataVector.add(expTypeStr);
				dataVector.add(AppNameTxt);
				dataVector.add(PolLable);
				dataVector.add(CollName);
                addNewMeasure(key, dataVector);
			}
			
        }
        catch(Exception exception) {
            // Failures are recorded only through configError; nothing is printed, and keys after
            // the failing one are not processed.
            configError = true;
        }
    }

     public static void main(String[] args) {
		CtxNsAppFlowActions_cf collector = new CtxNsAppFlowActions_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
