/*
 * Turns the AppFlow collector table for one reporting name into configuration measures. After
 * collectMetrics(), the code reads the inner Hashtable stored under reportingName in
 * appFlowCollectorsHash. Each list of at least three elements must hold a String, an Integer and a
 * String. These become three display strings and are passed to addNewMeasure under the entry's
 * key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowCollector_cf extends CtxNsConfigTestBase {
    public CtxNsAppFlowCollector_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            Hashtable collectorsHash = null;
            if ((appFlowCollectorsHash != null) && appFlowCollectorsHash.containsKey(reportingName)) {
                collectorsHash = (Hashtable)appFlowCollectorsHash.get(reportingName);
            }
            if ((collectorsHash == null) || (collectorsHash.size() == 0)) {
                return;
			}
            Enumeration keys = collectorsHash.keys();
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)collectorsHash.get(key);
				// Lists shorter than three elements are skipped, so that key gets no measure.
				if ((vec == null) || (vec.size() < 3)) {		
					continue;
				}
				String collName       = (String)vec.get(0);  
				// Index 1 must be an Integer; a Long or String here throws a ClassCastException
				// and ends the run through the catch.
				Integer servicePort   = (Integer)vec.get(1); 
				String transProt      = (String)vec.get(2);  
				long   servicePortLong    = -5;
				collName  = (collName != null && collName.length() > 0) ? collName : "-";
				// A null port becomes -5 and then "-". The same happens to any negative port,
				// while 80 is reported as "80".
				servicePortLong = (servicePort != null) ? servicePort.intValue() : -5;
				String servicePort1 = "-";
				if (servicePortLong >= 0) {
					servicePort1 = servicePortLong + "";
				}
				transProt =  (transProt != null && transProt.length()> 0) ? transProt : "-";  
		        ArrayList dataVector = new ArrayList();
		        dataVector.add(collName);
		        dataVector.add(servicePort1);
		        dataVector.add(transProt);
                addNewMeasure(key, dataVector);
			}
			
        }
        catch(Exception exception) {
            // Any exception sets configError without a message and leaves the remaining keys
            // unprocessed.
            configError = true;
        }
    }

    public static void main(String[] args) {
		CtxNsAppFlowCollector_cf collector = new CtxNsAppFlowCollector_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
