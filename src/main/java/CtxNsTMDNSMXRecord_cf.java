/*
 * Turns the DNS MX record entries stored under the reporting name into four-column report rows.
 * computeMeasures calls collectMetrics, takes the nested table for the reporting name from
 * dnsMXRecordsHash, and walks its entries. The two text fields fall back to "-" when null or
 * empty. The two Long fields, TTL and preference, become decimal text, or "-" when they are null
 * or negative. Each row goes to addNewMeasure under the entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the DNS MX records of the reporting name.
 */
public class CtxNsTMDNSMXRecord_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMDNSMXRecord_cf(String[] args) {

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

        // Any exception, such as a ClassCastException when index 1 or 3 is not a Long, ends the
        // pass for all remaining entries and sets configError. Rows added before it remain.
        try {

            // collect metrics
            this.collectMetrics();
            
            String mxKey = null;
            
            // reporting name
            mxKey = this.reportingName;
            
            Hashtable mxRecordsHash = null;
            
            // dnsMXRecordsHash is null?
            if(dnsMXRecordsHash!=null) {
            	
            	if (dnsMXRecordsHash.containsKey(mxKey)){
            		
            		// get MX record hash
                    mxRecordsHash = (Hashtable) dnsMXRecordsHash.get(mxKey);
            	}
            }
            
            // mxRecordsHash is null or Size is zero ?
            if((mxRecordsHash==null) || (mxRecordsHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] mxRecordsHash is null or mxRecordsHash Size is zero, So return!");
            	// A missing or empty table ends the pass without setting configError.
            	return;
            }
            
            
            // Hashtable keys come out in no defined order.
            Enumeration eNu = mxRecordsHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) mxRecordsHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 4)) {
            	    // Index 3, the preference, is the last field read, so entries with fewer than
            	    // four fields are skipped.
            	    continue;
            	}
            	
            	String mailExchanger = (String) measure.get(0);
            	Long ttl = (Long) measure.get(1);
            	String recordState = (String) measure.get(2);
            	// Both index 1 and index 3 must hold Long values.
            	Long prefer = (Long) measure.get(3);
            	
            	if((mailExchanger==null) || (mailExchanger.length() <= 0)) {
    					
            		mailExchanger = "-";
            	}
            	
            	if((recordState==null) || (recordState.length() <= 0)) {
					
            		recordState = "-";
            	}
            	
            	
            	// initialization
            	String timetoLive = "-";
            	String preference = "-";
            	
            	// Null becomes -5 and so shares the "-" output with negative values. For example,
            	// a TTL of 600 gives "600".
            	long linkTTL = (ttl!=null)?ttl.longValue():-5L;
            	if(linkTTL >= 0) {
            		timetoLive = linkTTL+"";
            	}
            	
            	// Same rule for the preference: 10 gives "10", 0 gives "0", and null gives "-".
            	long linkPreference = (prefer!=null)?prefer.longValue():-5L;
            	if(linkPreference >= 0) {
            		preference = linkPreference+"";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // Columns keep the read order: exchanger, TTL text, state, preference text.
        	    myMeasure.add(mailExchanger);
        	    myMeasure.add(timetoLive);
        	    myMeasure.add(recordState);
        	    myMeasure.add(preference);
        	    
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
        new CtxNsTMDNSMXRecord_cf(args).computeMeasures(params);

        return;
    }
}
