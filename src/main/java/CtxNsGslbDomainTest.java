/*
 * Reports, for each GSLB domain under this reportingName in gslbDomainHash, the change in its Long
 * counter since the previous computeMeasures call. prevValueHash holds the last cycle's values and
 * is replaced wholesale on each pass, so domains absent this time lose their history.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGslbDomainTest extends CtxNsTestBase {
	
	private Hashtable prevValueHash = new Hashtable();
	
	public CtxNsGslbDomainTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable params) {
		try{
			this.collectMetrics();
			
			Hashtable gslbDomainHashTable = null;
			if(gslbDomainHash != null && gslbDomainHash.containsKey(reportingName))
				gslbDomainHashTable = (Hashtable)gslbDomainHash.get(reportingName);
			
			// No data clears the history, so the next values seen yield -1.
			if(gslbDomainHashTable == null || gslbDomainHashTable.size() == 0) {
				prevValueHash = new Hashtable();
				return;
			}
			
			Hashtable prevValueHash_af = new Hashtable();
			Enumeration e = gslbDomainHashTable.keys();
			while ( e.hasMoreElements() ) {
				String gslbDomainName = (String) e.nextElement();
				Long gslbDomain_pl = (Long)gslbDomainHashTable.get(gslbDomainName);
				// A null counter becomes -5.0, which forces -1 now; it is also stored, so the next
				// cycle yields -1 too.
				double gslbDomain_d = (gslbDomain_pl != null) ? gslbDomain_pl.doubleValue() : -5.0;

				double prevValue = -1.0;
				if(prevValueHash != null  && prevValueHash.containsKey(gslbDomainName)) {
					Double prevV_dp = (Double)prevValueHash.get(gslbDomainName);
					prevValue = (prevV_dp != null) ? prevV_dp : -1.0;
				}
				
				double val = -5;
				// -1 marks an unusable difference: a first sighting, a negative timeSinceLastTest,
				// or a negative value. Otherwise, 130 after 100 gives 30.
				if((timeSinceLastTest < 0) || (prevValue < 0) || (gslbDomain_d < 0))
					val = -1;
				else 
					val = gslbDomain_d - prevValue;

				prevValueHash_af.put(gslbDomainName, new Double(gslbDomain_d));
				
				ArrayList rteMonVal = new ArrayList();
				rteMonVal.add(new Double(val));
				
				addNewMeasure(gslbDomainName, rteMonVal);
			}
			// Swapped in only after the loop completes, so an exception keeps the older history.
			prevValueHash = prevValueHash_af;
		}
        catch(Exception ex) {
			System.out.println("[CtxNsGslbDomainTest] Exception occured while calling the computeMeasures method "+ ex);
            logToErrorFile("ERROR", "CtxNsGslbDomainTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
	}
}
