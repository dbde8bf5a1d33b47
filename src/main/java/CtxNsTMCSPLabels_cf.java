import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the content switching policy labels of the reporting name.
 */
public class CtxNsTMCSPLabels_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMCSPLabels_cf(String[] args) {

        super(args);

        // set measure count.
        setMeasureCount(measureCount);

        // config info test.
        setConfigInfoTestFlag(true);
    }

    /**
     * Computes measures.
     * 
     * @param currVarTupleTable 
     * varTupleTable
     */
    public void computeMeasures(Hashtable params) {

        // A failure in collectMetrics also lands in the catch below.
        try {

            // collect metrics
            this.collectMetrics();
            
            String serviceName = null;
            
            // reporting name
            serviceName = this.reportingName;
            
            Hashtable csLbvsLabelHash = null;
            
            // csPolicyLabelsHash is null?
            if(csPolicyLabelsHash!=null) {
            	
            	// A missing key and an empty table both lead to the early return below, and
            	// configError is not set.
            	if (csPolicyLabelsHash.containsKey(serviceName)){
            		
            		// get policy label hash
                    csLbvsLabelHash = (Hashtable) csPolicyLabelsHash.get(serviceName);
            	}
            }
            
            // labelHash is null or Size is zero ?
            if((csLbvsLabelHash==null) || (csLbvsLabelHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] csPolicyLabelHash is null or csPolicyLabelHash Size is zero, So return!");
            	return;
            }
            
            
            // Keys are enumerated in no defined order, so the report rows follow no fixed
            // sequence.
            Enumeration eNu = csLbvsLabelHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) csLbvsLabelHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 1)) {
            	    continue;
            	}
            	
            	// get policy label name
            	String policyLabelName = (String) measure.get(0);
            	
            	// Null and empty label names both show as "-".
            	if((policyLabelName==null) || (policyLabelName.length() <= 0)) {
    					
            		policyLabelName = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // Each row has a single column, the label name, keyed by the hash key.
        	    myMeasure.add(policyLabelName);
        	    
        	    // add new measure
        	    addNewMeasure(key, myMeasure);
            }

        } catch (Exception e) {

            System.out.println("[" + entity + 
            		"] Exception occur at computeMeasures() method runnning time " + e);
            
            // config error
            configError = true;
        }

        return;
    }

    /**
     * Main Method
     * 
     * @param args
     */
    public static void main(String[] args) {

        // computeMeasures never reads params, so an empty table is enough.
        Hashtable params = new Hashtable();
        new CtxNsTMCSPLabels_cf(args).computeMeasures(params);

        return;
    }
}
