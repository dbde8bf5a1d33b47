/*
 * Turns the DNS address record entries stored under the reporting name into three-column report
 * rows. computeMeasures calls collectMetrics, takes the nested table for the reporting name from
 * dnsAddrRecordsHash, and walks its entries. In each row the address and state are replaced by "-"
 * when null or empty, and the Long TTL is written as decimal text, or "-" when null or negative.
 * Each row goes to addNewMeasure under the entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the DNS address records of the reporting name.
 */
public class CtxNsTMDNSAddRecord_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMDNSAddRecord_cf(String[] args) {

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

        // Any exception, for instance a ClassCastException when index 1 is not a Long, aborts the
        // remaining entries and sets configError. Rows added earlier remain.
        try {

            // collect metrics
            this.collectMetrics();
            
            String addrKey = null;
            
            // reporting name
            addrKey = this.reportingName;
            
            Hashtable addrRecordsHash = null;
            
            // dnsAddrRecordsHash is null?
            if(dnsAddrRecordsHash!=null) {
            	
            	if (dnsAddrRecordsHash.containsKey(addrKey)){
            		
            		// get address record hash
            		addrRecordsHash = (Hashtable) dnsAddrRecordsHash.get(addrKey);
            	}
            }
            
            // addrRecordsHash is null or Size is zero ?
            if((addrRecordsHash==null) || (addrRecordsHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] addrRecordsHash is null or addrRecordsHash Size is zero, So return!");
            	// A missing or empty table ends the pass quietly, without setting configError.
            	return;
            }
            
            
            // Hashtable keys come back in no defined order.
            Enumeration eNu = addrRecordsHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) addrRecordsHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 3)) {
            	    // Index 2 is the last field read, so entries with fewer than three fields are
            	    // skipped.
            	    continue;
            	}
            	
            	String ipAddress = (String) measure.get(0);
            	Long ttl = (Long) measure.get(1);
            	String recordState = (String) measure.get(2);
            	
            	if((ipAddress==null) || (ipAddress.length() <= 0)) {
    					
            		ipAddress = "-";
            	}
            	
            	// initialization
            	String timetoLive = "-";
            	
            	// Null maps to -5 so it shares the negative branch. For example, a TTL of 300
            	// gives "300", and null or -2 gives "-".
            	long linkTTL = (ttl!=null)?ttl.longValue():-5L;
            	if(linkTTL >= 0) {
            		timetoLive = linkTTL+"";
            	}
            	
            	if((recordState==null) || (recordState.length() <= 0)) {
					
            		recordState = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // Rows keep the read order: address, TTL text, state.
        	    myMeasure.add(ipAddress);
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
        new CtxNsTMDNSAddRecord_cf(args).computeMeasures(params);

        return;
    }
}
