/*
 * Turns the content switching virtual server entries stored under the reporting name into
 * thirteen-column report rows. computeMeasures runs collectMetrics, takes the nested table for the
 * reporting name from csVirtualServersHash, and walks its entries. Null or empty text becomes "-".
 * The Integer health threshold and the three Long counters become decimal strings, or "-" when
 * they are null or negative. Each finished row goes to addNewMeasure under its key, and
 * getLongAsString holds the shared rule for the Long counters.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the content switching virtual servers of the reporting name.
 */
public class CtxNsTMCSVServers_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMCSVServers_cf(String[] args) {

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

        // Any exception here stops the loop for every remaining entry and sets configError. This
        // includes a ClassCastException from an element of the wrong type. Rows added before the
        // failure are kept.
        try {

            // collect metrics
            this.collectMetrics();
            
            String serviceName = null;
            
            // reporting name
            serviceName = this.reportingName;
            
            Hashtable csLbVServerHash = null;
            
            // csVirtualServersHash is null?
            if(csVirtualServersHash!=null) {
            	
            	if (csVirtualServersHash.containsKey(serviceName)){
            		
            		// get virtual server hash
                    csLbVServerHash = (Hashtable) csVirtualServersHash.get(serviceName);
            	}
            }
            
            // csLbVServerHash is null or Size is zero ?
            if((csLbVServerHash==null) || (csLbVServerHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] csVirtualServerHash is null or csVirtualServerHash Size is zero, So return!");
            	// A missing key or an empty table is not treated as an error: the pass ends with
            	// configError left as it was.
            	return;
            }
            
            
            // Key order from a Hashtable is unspecified, so the order of the rows is too.
            Enumeration eNu = csLbVServerHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) csLbVServerHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 13)) {
            	    // Index 12 is the last field read, so entries shorter than thirteen are
            	    // skipped rather than failing on get.
            	    continue;
            	}
            	
            	// get virtual server fields
            	String serviceType = (String) measure.get(0);
            	String precedence = (String) measure.get(1);
            	String clttimeoutlb = (String) measure.get(2);
            	String myPassivetimeout = (String) measure.get(3);
            	String failoveractPolicy = (String) measure.get(4);
            	// Index 5 must hold an Integer and indexes 8 to 10 must hold Long values. Any
            	// other type throws ClassCastException, which the outer catch handles by ending
            	// the pass.
            	Integer healthThreshold = (Integer) measure.get(5);
            	String listenPolicy = (String) measure.get(6);
            	String netprofile = (String) measure.get(7);
            	Long totalHits = (Long) measure.get(8);
            	Long dnsTypeQuery = (Long) measure.get(9);
            	Long dnsAQuery = (Long) measure.get(10);
            	String caseSenseConf = (String) measure.get(11);
            	String appfreePolicy = (String) measure.get(12);
            	
            	if((serviceType==null) || (serviceType.length() <= 0)) {
    					
            		serviceType = "-";
            	}
            	
            	if((precedence==null) || (precedence.length() <= 0)) {
    					
            		precedence = "-";
            	}
            	
            	if((clttimeoutlb==null) || (clttimeoutlb.length() <= 0)) {
    					
            		clttimeoutlb = "-";
            	}
            	
            	// initialization
            	String myHealthThreshold = "-";
            	
            	// A null threshold is mapped to -5 so that it fails the same >= 0 test as a
            	// negative one. For example, null or -1 gives "-", 0 gives "0" and 75 gives "75".
            	int healthThresh = (healthThreshold!=null)?healthThreshold.intValue():-5;
            	if(healthThresh >= 0) {
            	    myHealthThreshold = healthThresh+"";
            	}
            	
            	if((myPassivetimeout==null) || (myPassivetimeout.length() <= 0)) {
    					
            		myPassivetimeout = "-";
            	}
            	
            	if((failoveractPolicy==null) || (failoveractPolicy.length() <= 0)) {
    					
            		failoveractPolicy = "-";
            	}
            	
            	if((listenPolicy==null) || (listenPolicy.length() <= 0)) {
    					
            		listenPolicy = "-";
            	}
            	
            	if((netprofile==null) || (netprofile.length() <= 0)) {
    					
            		netprofile = "-";
            	}
            	
            	// Same rule through the helper: a totalHits of 1200 becomes "1200", while null or
            	// a negative count becomes "-".
            	String totalHitStr = getLongAsString(totalHits);
            	String dnsTypeQueryStr = getLongAsString(dnsTypeQuery);
            	String dnsAQueryStr = getLongAsString(dnsAQuery);
            	            	
            	if((caseSenseConf==null) || (caseSenseConf.length() <= 0)) {
    					
            		caseSenseConf = "-";
            	}
            	
            	if((appfreePolicy==null) || (appfreePolicy.length() <= 0)) {
    					
            		appfreePolicy = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    // The columns keep the read order of indexes 0 to 12. Index 5 is replaced by the
        	    // converted myHealthThreshold, and indexes 8 to 10 by their string forms.
        	    myMeasure.add(serviceType);
        	    myMeasure.add(precedence);
        	    myMeasure.add(clttimeoutlb);
        	    myMeasure.add(myPassivetimeout);
        	    myMeasure.add(failoveractPolicy);
        	    myMeasure.add(myHealthThreshold);
        	    myMeasure.add(listenPolicy);
        	    myMeasure.add(netprofile);
        	    myMeasure.add(totalHitStr);
        	    myMeasure.add(dnsTypeQueryStr);
        	    myMeasure.add(dnsAQueryStr);
        	    myMeasure.add(caseSenseConf);
        	    myMeasure.add(appfreePolicy);
        	    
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
     * Gets long as string.
     *  
     * @param l
     * @return a long value in string format.
     */
    private String getLongAsString(Long l){
    	
    	// The result stays "-" unless a non-negative value replaces it, so null and negative input
    	// give the same output.
    	String str = "-";
    	
    	try{
    		
    		// Null becomes -5, which fails the >= 0 test. For example, 0 gives "0", 42 gives "42",
    		// and -3 or null gives "-".
    		long myLong = (l!=null)?l.longValue():-5L;
        	if(myLong >= 0L) {
        	    str = myLong+"";
        	}
    		
    	} catch (Exception e) {

            // A failure here is only logged. The caller still gets "-", and configError is not
            // touched.
            System.out.println("[" + entity + 
            		"] Exception occur will running getLongAsString() method. \n" + e);
        }
    	
    	return str;
    }

    /**
     * Main Method
     * 
     * @param args
     */
    public static void main(String[] args) {

        // Runs a single pass with an empty parameter table.
        Hashtable params = new Hashtable();
        new CtxNsTMCSVServers_cf(args).computeMeasures(params);

        return;
    }
}
