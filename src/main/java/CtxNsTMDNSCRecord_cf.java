/*
 * Turns the DNS canonical name record entries stored under the reporting name into three-column
 * report rows. computeMeasures calls collectMetrics, looks up the reporting name in
 * dnsCanonicalRecordsHash, and walks the nested table found there. For each entry it keeps the
 * name and state, or "-" when they are null or empty, and writes the Long TTL as decimal text, or
 * "-" when it is null or negative. The row then goes to addNewMeasure with the entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the DNS canonical name records of the reporting name.
 */
public class CtxNsTMDNSCRecord_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMDNSCRecord_cf(String[] args) {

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

        // An exception in any entry, such as a wrongly typed field, stops the loop for all later
        // entries and sets configError. Rows already added remain.
        try {

            // collect metrics
            this.collectMetrics();
            
            String canonicalKey = null;
            
            // reporting name
            canonicalKey = this.reportingName;
            
            Hashtable canonicalRecordsHash = null;
            
            // dnsCanonicalRecordsHash is null?
            if(dnsCanonicalRecordsHash!=null) {
            	
            	if (dnsCanonicalRecordsHash.containsKey(canonicalKey)){
            		
            		// get canonical record hash
                    canonicalRecordsHash = (Hashtable) dnsCanonicalRecordsHash.get(canonicalKey);
            	}
            }
            
            // canonicalRecordsHash is null or Size is zero ?
            if((canonicalRecordsHash==null) || (canonicalRecordsHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] canonicalRecordsHash is null or canonicalRecordsHash Size is zero, So return!");
            	// No table, or an empty one, for the reporting name ends the pass without flagging
            	// a config error.
            	return;
            }
            
            
            // Keys are enumerated in no defined order, so the order of the rows is not fixed.
            Enumeration eNu = canonicalRecordsHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) canonicalRecordsHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 3)) {
            	    // Three fields are read, indexes 0 to 2, so shorter entries are skipped.
            	    continue;
            	}
            	
            	String cname = (String) measure.get(0);
            	Long ttl = (Long) measure.get(1);
            	String recordState = (String) measure.get(2);
            	
            	if((cname==null) || (cname.length() <= 0)) {
    					
            		cname = "-";
            	}
            	
            	// initialization
            	String timetolive = "-";
            	
            	// A null TTL is turned into -5 so it fails the >= 0 test like a negative one. For
            	// example, 86400 gives "86400", and null gives "-".
            	long linkTTL = (ttl!=null)?ttl.longValue():-5L;
            	if(linkTTL >= 0) {
            		timetolive = linkTTL+"";
            	}
            	
            	if((recordState==null) || (recordState.length() <= 0)) {
					
            		recordState = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // Columns keep the read order: name, TTL text, state.
        	    myMeasure.add(cname);
        	    myMeasure.add(timetolive);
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
        new CtxNsTMDNSCRecord_cf(args).computeMeasures(params);

        return;
    }
}
