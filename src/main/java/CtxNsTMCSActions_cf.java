import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the content switching actions of the reporting name.
 */
public class CtxNsTMCSActions_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMCSActions_cf(String[] args) {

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

        // collectMetrics runs inside the try, so a failure there is also logged and sets
        // configError.
        try {

            // collect metrics
            this.collectMetrics();
            
            String serviceName = null;
            
            // reporting name
            serviceName = this.reportingName;
            
            Hashtable csLbvsActionTable = null;
            
            // csActionsHash is null?
            if(csActionsHash!=null) {
            	
            	// A missing key leaves the table null, and the check below treats that the same as
            	// an empty table.
            	if (csActionsHash.containsKey(serviceName)){
            		
            		// get action hash
                    csLbvsActionTable = (Hashtable) csActionsHash.get(serviceName);
            	}
            }
            
            // csLbvsActionTable is null or Size is zero ?
            if((csLbvsActionTable==null) || (csLbvsActionTable.size()==0)) {
            	
            	// This returns without setting configError, so having no actions gives no rows
            	// rather than an error.
            	System.out.println("[" + entity + "] csActionHash is null or csActionHash Size is zero, So return!");
            	return;
            }
            
            // Hashtable keys come back in no defined order, so rows are added in no particular
            // order.
            Enumeration eNu = csLbvsActionTable.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) csLbvsActionTable.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 2)) {
            	    // Only the first two values are read. Longer entries are accepted and the
            	    // extra values are ignored.
            	    continue;
            	}
            	
            	// get targetLBVServer and targetVserverExpr
            	String serviceTarget = (String) measure.get(0);
            	String vserverTargetExpr = (String) measure.get(1);
            	
            	// A length of zero or less can only mean empty, since a length is never negative.
            	if((serviceTarget==null) || (serviceTarget.length() <= 0)) {
    					
            	      serviceTarget = "-";
            	}
            	
            	if((vserverTargetExpr==null) || (vserverTargetExpr.length() <= 0)) {
    					
            		vserverTargetExpr = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // The target comes first and the expression second, and this is the column order.
        	    myMeasure.add(serviceTarget);
        	    myMeasure.add(vserverTargetExpr);
        	    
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

        Hashtable params = new Hashtable();
        new CtxNsTMCSActions_cf(args).computeMeasures(params);

        return;
    }
}
