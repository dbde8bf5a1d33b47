/*
 * Turns the responder-action table for one reporting name into configuration measures.
 * collectMetrics() runs first; the code then takes the inner Hashtable stored under reportingName
 * in responderActionsHash. For each key whose value list has at least four elements, it passes the
 * key and a new four-string list to addNewMeasure. main builds an instance from the command-line
 * arguments and runs one pass.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAERespActions_cf extends CtxNsConfigTestBase {
    public CtxNsAERespActions_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }
    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            Hashtable resActionsHash = null;
            // A missing outer table or a missing reportingName entry leaves resActionsHash null,
            // so the next check ends the run after a console message.
            if ((responderActionsHash != null) && responderActionsHash.containsKey(reportingName)) {
                resActionsHash = (Hashtable)responderActionsHash.get(reportingName);
            }
            if ((resActionsHash == null) || (resActionsHash.size() == 0)) {
                System.out.println("[" +entity+ "] resActionsHash is null or resActionsHash Size is zero, So return!");
                return;
			}
            // Hashtable enumeration order is unspecified, so measures are added in no fixed key
            // order.
            Enumeration keys = resActionsHash.keys();
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)resActionsHash.get(key);
				// Entries with fewer than four elements are skipped without a message, and any
				// elements after the fourth are ignored.
				if ((vec == null) || (vec.size() < 4)) {
					continue;
				}
                String actionName   = (String)vec.get(0);
                String actionType   = (String)vec.get(1);
                String targetExpr   = (String)vec.get(2);
                String actionExpr   = (String)vec.get(3);
				// Null or empty strings become "-", so each measure list holds four non-empty
				// strings; a null target expression, for example, is reported as "-".
				actionName   = (actionName   != null && actionName.length()   > 0) ? actionName   : "-";
				actionType   = (actionType   != null && actionType.length()   > 0) ? actionType   : "-";
				targetExpr   = (targetExpr   != null && targetExpr.length()   > 0) ? targetExpr   : "-";
				actionExpr   = (actionExpr   != null && actionExpr.length()   > 0) ? actionExpr   : "-";
        	    ArrayList dataVector = new ArrayList();
		        dataVector.add(actionName);  
		        dataVector.add(actionType); 
		        dataVector.add(targetExpr); 
		        dataVector.add(actionExpr); 
                addNewMeasure(key, dataVector);
			}
        }
        catch(Exception exception) {
            // A failure inside the loop, such as a ClassCastException from a non-String element,
            // stops the run, so keys not yet visited get no measure.
            System.out.println("[" +entity+ "] Exception occur at computeMeasures() method runnning time " + exception);
            configError = true;
        }
    }


    public static void main(String[] args) {
		CtxNsAERespActions_cf collector = new CtxNsAERespActions_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
