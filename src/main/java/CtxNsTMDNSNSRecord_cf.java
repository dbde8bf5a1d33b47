/*
 * Turns the DNS NS record entries stored under the reporting name into three-column report rows.
 * computeMeasures calls collectMetrics, looks up the reporting name in dnsNSRecordsHash, and walks
 * the nested table found there. The domain name and state become "-" when they are null or empty.
 * The Long TTL becomes decimal text, or "-" when it is null or negative. Each row is passed to
 * addNewMeasure under the entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the DNS NS records of the reporting name.
 */
public class CtxNsTMDNSNSRecord_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMDNSNSRecord_cf(String[] args) {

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

        // An exception in any entry, for example a ClassCastException from index 1, aborts the
        // rest of the loop and sets configError. Rows already added stay.
        try {

            // collect metrics
            this.collectMetrics();
            
            String nsKey = null;
            
            // reporting name
            nsKey = this.reportingName;
            
            Hashtable nsRecordsHash = null;
            
            // dnsNSRecordsHash is null?
            if(dnsNSRecordsHash!=null) {
            	
            	if (dnsNSRecordsHash.containsKey(nsKey)){
            		
            		// get NS record hash
                    nsRecordsHash = (Hashtable) dnsNSRecordsHash.get(nsKey);
            	}
            }
            
            // nsRecordsHash is null or Size is zero ?
            if((nsRecordsHash==null) || (nsRecordsHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] nsRecordsHash is null or nsRecordsHash Size is zero, So return!");
            	// A missing or empty table ends the pass without flagging a config error.
            	return;
            }
            
            
            // Hashtable keys are enumerated in no defined order.
            Enumeration eNu = nsRecordsHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) nsRecordsHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 3)) {
            	    // Fields at indexes 0 to 2 are read, so entries shorter than three are
            	    // skipped.
            	    continue;
            	}
            	
            	String domainName = (String) measure.get(0);
            	Long ttl = (Long) measure.get(1);
            	String recordState = (String) measure.get(2);
            	
            	if((domainName==null) || (domainName.length() <= 0)) {
    					
            		domainName = "-";
            	}
            	
            	// The state is normalised before the TTL, but the two steps are independent, so
            	// their order does not affect the row.
            	if((recordState==null) || (recordState.length() <= 0)) {
					
            		recordState = "-";
            	}
            	
            	// initialization
            	String timetoLive = "-";
            	
            	// A null TTL becomes -5 so that it ends up as "-" like a negative value. For
            	// example, 172800 gives "172800".
            	long linkTTL = (ttl!=null)?ttl.longValue():-5L;
            	if(linkTTL >= 0) {
            		timetoLive = linkTTL+"";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // The columns come in the order domain name, TTL text, state, which differs from
        	    // the order of the normalising steps above.
        	    myMeasure.add(domainName);
        	    myMeasure.add(timetoLive);
        	    myMeasure.add(recordState);
        	    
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

        // Runs one pass with an empty parameter table.
        Hashtable params = new Hashtable();
        new CtxNsTMDNSNSRecord_cf(args).computeMeasures(params);

        return;
    }
}
