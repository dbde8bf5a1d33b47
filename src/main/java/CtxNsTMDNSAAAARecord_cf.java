/*
 * Turns the DNS AAAA record entries stored under the reporting name into four-column report rows.
 * After collectMetrics has run, computeMeasures takes the nested table for the reporting name from
 * dnsAAAARecordsHash. For each entry it maps null or empty text to "-" and the Long TTL to a
 * decimal string, or to "-" when the TTL is null or negative. It then calls addNewMeasure with the
 * entry's key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the DNS AAAA records of the reporting name.
 */
public class CtxNsTMDNSAAAARecord_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMDNSAAAARecord_cf(String[] args) {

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

        // An exception anywhere in the loop, such as a ClassCastException from a wrongly typed
        // field, ends the pass and sets configError. Rows already added are kept.
        try {

            // collect metrics
            this.collectMetrics();
            
            String aaaaKey = null;
            
            // reporting name
            aaaaKey = this.reportingName;
            
            Hashtable aaaaRecordsHash = null;
            
            // dnsAAAARecordsHash is null?
            if(dnsAAAARecordsHash!=null) {
            	
            	if (dnsAAAARecordsHash.containsKey(aaaaKey)){
            		
            		// get AAAA record hash
            		aaaaRecordsHash = (Hashtable) dnsAAAARecordsHash.get(aaaaKey);
            	}
            }
            
            // aaaaRecordsHash is null or Size is zero ?
            if((aaaaRecordsHash==null) || (aaaaRecordsHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] aaaaRecordsHash is null or aaaaRecordsHash Size is zero, So return!");
            	// No entry for the reporting name, or an empty one, ends the pass without marking
            	// a config error.
            	return;
            }
            
            
            // The enumeration order of a Hashtable is unspecified, so rows are added in no fixed
            // order.
            Enumeration eNu = aaaaRecordsHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) aaaaRecordsHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 4)) {
            	    // Four fields are read, indexes 0 to 3, so shorter entries are skipped.
            	    continue;
            	}
            	
            	String ipv6Address = (String) measure.get(0);
            	// Index 1 must be a Long, unlike the String fields around it.
            	Long ttl = (Long) measure.get(1);
            	String nativeDomain = (String) measure.get(2);
            	String preferedDomain = (String) measure.get(3);
            	
            	if((ipv6Address==null) || (ipv6Address.length() <= 0)) {
    					
            		ipv6Address = "-";
            	}
            	
            	// initialization
            	String myTimetoLive = "-";
            	
            	// A null TTL becomes -5 so it falls into the same "-" case as a negative value.
            	// For example, 3600 gives "3600", and null or -1 gives "-".
            	long linkTTL = (ttl!=null)?ttl.longValue():-5L;
            	if(linkTTL >= 0) {
            		myTimetoLive = linkTTL+"";
            	}
            	
            	if((nativeDomain==null) || (nativeDomain.length() <= 0)) {
					
            		nativeDomain = "-";
            	}
            	
            	if((preferedDomain==null) || (preferedDomain.length() <= 0)) {
					
            		preferedDomain = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // Column order is address, TTL text, then the two domain fields, matching the read
        	    // order.
        	    myMeasure.add(ipv6Address);
        	    myMeasure.add(myTimetoLive);
        	    myMeasure.add(nativeDomain);
        	    myMeasure.add(preferedDomain);
        	    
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
        new CtxNsTMDNSAAAARecord_cf(args).computeMeasures(params);

        return;
    }
}
