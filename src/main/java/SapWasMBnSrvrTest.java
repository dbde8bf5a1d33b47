/*
 * Gathers seven measures for each descriptor of a Java server's JMX adapter and JNDI registry.
 * Four getters each fetch a table of descriptor to value list, using their own key list.
 * debugComputeMeasures appends the lists from the MBean cache, registry and JNDI tables onto the
 * lists of the JMX notification table, in that order, and then records each merged list. The MBean
 * cache hit rate is computed from the difference against the previous call's values, which are
 * kept in prevHash. Because of this, the first call yields a not-available placeholder for that
 * measure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasMBnSrvrTest extends SapWasGenericTest {

    private static final String ACTIVE_THREADS = "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"";

    private static final String QUEUE_SIZE = "\"/Services/JMX Adapter/NotificationQueue/Size\"";

    private static final String HIT_RATE = "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"";

    private static final String CLUSTERWIDE_NOTIFY_LISTENERS = "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"";

    private static final String REPOSITORY_SIZE = "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"";

    private static final String BOUND_OBJECTS = "JNDI/BoundObjs";

    private static final String CACHE_SIZE = "JNDI/ByteCacheSize";

    private static final double SECS = 1000.0;

    ArrayList JmxNotifykeysList = null;
    ArrayList MBeanCacheKeysList = null;
    ArrayList MBeansRegisterKeysList = null;
    ArrayList WasJndiRegistryKeysList = null;

    /**
     * Null until the first call to getMBeanCacheMeasures; after that it maps each descriptor to
     * its last tokenized MBean cache list.
     */
    Hashtable prevHash = null;


    public SapWasMBnSrvrTest(String[] args) {
	super(args);

        // The seven keys across the four lists below are two notification-queue keys, one hit-rate
        // key, two registry keys and two JNDI keys.
        setMeasureCount (7);
	isDynamicInfoTest = true;

	/** Adding all JMX JNDI required descriptors */
	JmxNotifykeysList = new ArrayList();
	JmxNotifykeysList.add(ACTIVE_THREADS);
	JmxNotifykeysList.add(QUEUE_SIZE);

	MBeanCacheKeysList = new ArrayList();
	MBeanCacheKeysList.add(HIT_RATE);

	MBeansRegisterKeysList = new ArrayList();
	MBeansRegisterKeysList.add(CLUSTERWIDE_NOTIFY_LISTENERS);
	MBeansRegisterKeysList.add(REPOSITORY_SIZE);

	WasJndiRegistryKeysList = new ArrayList();
	WasJndiRegistryKeysList.add(BOUND_OBJECTS);
	WasJndiRegistryKeysList.add(CACHE_SIZE);


    }

    public void computeMeasures(Hashtable params) {
	debugComputeMeasures(true);
    }

    /** Use the method for debug */
    public void debugComputeMeasures(boolean addMeasures) {

	Hashtable OneMinQmeasHash = null;
	Hashtable TotalQmeasHash = null;
	Hashtable NotifyQHash = null;
	Hashtable NotifyBeanCHash = null;
	Hashtable measuresHash = null;

	    /** Storing the HashTable */
	    storeMeasures();

	    /** JMX Notify Measures */
	    NotifyQHash = getJMXNotifyMeasures();

	    /** BeanCache Measures */
	    NotifyBeanCHash = getMBeanCacheMeasures();

	    // Only descriptors in the JMX notification table are merged, and each must also appear in
	    // the other tables: a missing one makes get return null, so addAll throws. The merge order
	    // fixes where each measure sits in the final list.
	    for (Enumeration k = NotifyQHash.keys(); k.hasMoreElements(); ) {
	        String descr = (String) k.nextElement();
	        ArrayList currList = (ArrayList) NotifyQHash.get(descr);
	        currList.addAll((ArrayList)NotifyBeanCHash.get(descr));
	    }

	    /** Mbeans Register Measures */
	    measuresHash = getMBeansRegistryMeasures();

	    for (Enumeration k = NotifyQHash.keys(); k.hasMoreElements(); ) {
	        String descr = (String) k.nextElement();
	        ArrayList currList = (ArrayList) NotifyQHash.get(descr);
		currList.addAll((ArrayList)measuresHash.get(descr));
	    }

	    /** WasJNDI Registry Measures */
	    measuresHash = getWasJndiRegistryMeasures();

	    /** Store the measurements */
	    for (Enumeration k = NotifyQHash.keys (); k.hasMoreElements(); ) {
	        String descr = (String) k.nextElement();
	        ArrayList currList = (ArrayList) NotifyQHash.get(descr);
	        currList.addAll((ArrayList)measuresHash.get(descr));
	    }

	    /** Adding new measures */	
	    for (Enumeration k = NotifyQHash.keys (); k.hasMoreElements(); ) {
	        // With addMeasures false, the merged lists are only printed.
	        String descr = (String) k.nextElement();
	        ArrayList currList = (ArrayList) NotifyQHash.get(descr);
		printOut("Adding measures for descriptor " + descr +" : "+ currList);
		if (addMeasures) addNewMeasure(descr, currList);
	    }
    }

    public Hashtable getJMXNotifyMeasures() {

	ArrayList measuresList = null;

	String descr = null;

	// procList rewrites each list in place, so putting it back stores the same list object.
	Hashtable retHash = getMeasures(JmxNotifykeysList, 0);

	/** Process the measures */
	for (Enumeration k = retHash.keys(); k.hasMoreElements(); ) {
 	    descr = (String)k.nextElement();
	    measuresList = (ArrayList)retHash.get(descr);

	    /** Process the list */
	    procList (measuresList, true);
	
	    /** Put the data back to the hashtable */
	    retHash.put (descr, measuresList);
	    printOut("Got new measure for descriptor " + descr + " measures : " + measuresList);
 	}

	printOut("getJMXNotifyMeasures measures : " + retHash);

	return retHash;
    }

    public Hashtable getMBeanCacheMeasures() {
	Hashtable cacheSizeHash = null;
	ArrayList currList = null;
	ArrayList respList = null;
	String descr = null;
	ArrayList prevList = null;

	/** Get the measures for the input descriptors */
	Hashtable retHash = getMeasures(MBeanCacheKeysList, 0);

	// On the first call, every tokenized list is saved as the baseline, and each descriptor is
	// given a single not-available value, because no difference exists yet.
	if (prevHash == null) {

	    for (Enumeration k=retHash.keys(); k.hasMoreElements(); ) {
		descr = (String) k.nextElement();

		currList = tokenizeAndProcList ( (ArrayList)retHash.get(descr), '#', false);
		printOut("processed Measures : "+ currList);

		retHash.put (descr, currList);
	    }

	    prevHash = retHash;

	    // One placeholder list is shared by every descriptor; the merge step copies its element
	    // into other lists rather than changing it.
	    ArrayList zeroList = new ArrayList();
	    zeroList.add(NADbl);
	    retHash = new Hashtable();

	    for (Enumeration k=prevHash.keys(); k.hasMoreElements(); ) {
		descr = (String) k.nextElement();

		/** Store the difference */
		retHash.put(descr, zeroList);

	    }

	    printOut("Created previous hash. Returning.");
	    return retHash;
	}

	Hashtable respHash = new Hashtable();

	for (Enumeration k=retHash.keys(); k.hasMoreElements(); ) {

	    descr = (String) k.nextElement();

	    prevList = (ArrayList) prevHash.get (descr);

	    // A descriptor that first appears after the baseline was taken is handled like the first
	    // call: its list is stored and it reports not-available this time.
	    if (prevList == null) {
		currList = tokenizeAndProcList ( (ArrayList)retHash.get(descr), '#', true);
		prevHash.put (descr, currList);
		ArrayList zeroList = new ArrayList();
		zeroList.add(NADbl);
		respHash.put(descr, zeroList);
		printOut("Stored first measure for new descriptor : " + descr);

	    } else {
		currList = tokenizeAndProcList ( (ArrayList)retHash.get(descr), '#', false);
		
		// The per-key differences are read as hits/total pairs. For example, a hits change of 45
		// over a total change of 60 gives 75.0.
		respList = convertMeasures (returnDiffMeasures(prevList, currList));

		respHash.put(descr, respList);
		prevHash.put (descr, currList);
		printOut("Added new measure for descriptor " + descr + " measures : " + respList);
	    }
	}

	printOut("getMBeanCacheMeasures measures : " + respHash);
	return respHash;
    }

    private ArrayList convertMeasures(ArrayList currList) {
	ArrayList res = new ArrayList();
	double hits = 0;
	double total = 0;
	double measure = 0;

	// The input must have an even length, since each step reads get(i) and get(i+1); each pair
	// produces one percentage.
	for (int i=0; i < currList.size (); i=i+2) {

	    hits = ((Double)currList.get(i)).doubleValue();
	    total = ((Double)currList.get(i+1)).doubleValue();

	    if (total != 0) {
		measure = (hits/total) * 100;
	    } else {
		// A total change of zero cannot be divided, so -5.0 is returned instead.
		measure = -5.0;
	    }

	    res.add(new Double(measure));
	}

	return res;
    }

    public Hashtable getMBeansRegistryMeasures() {

	ArrayList measuresList = null;
	String descr = null;

	Hashtable retHash = getMeasures(MBeansRegisterKeysList, 0);

	/** Procoess the measures */
	for (Enumeration k = retHash.keys(); k.hasMoreElements(); ) {
	    descr = (String)k.nextElement();
	    measuresList = (ArrayList) retHash.get(descr);

	    /** Store the measures */
	    procList (measuresList, true);

	    /** Add it back to the hashtable */
	    retHash.put (descr, measuresList);
	    printOut("Added new measure for descriptor " + descr + " measures : " + measuresList);
	}

	printOut("getMBeansRegistryMeasures measures : " + retHash);
	return retHash;
    }

    public Hashtable getWasJndiRegistryMeasures() {

	ArrayList measuresList = null;
	String descr = null;

	// Unlike the other getters, this one calls getMeasures with 2 and procList with false.
	Hashtable retHash = getMeasures(WasJndiRegistryKeysList, 2);

	/** Procoess the measures */
 	for (Enumeration k = retHash.keys(); k.hasMoreElements(); ) {
	    descr = (String)k.nextElement();
	    measuresList = (ArrayList) retHash.get(descr);

	    /** Store the measures */
	    procList (measuresList, false);

	    // Each list must hold at least two values; only the second one is rescaled.
	    double value = ((Double)measuresList.get(1)).doubleValue();

	    if (value > 0) {
		// Positive values are divided by 1024, for example 2048 becomes 2.0; zero and negative
		// values are left as they are.
		measuresList.set(1, new Double(value/1024.0));
	    }

	    /** Add it back to the hashtable */
	    retHash.put (descr, measuresList);
	    printOut("Added new measure for descriptor " + descr + " measures : " + measuresList);
	}

	printOut("getWasJndiRegistryMeasures : " + retHash);
	return retHash;
    }

    /**
     * main method for debug.
     */
    public static void main(String [] args) {

        int i = 0;
        boolean debug = false;
        String s = "false";

        SapWasMBnSrvrTest mbt = new SapWasMBnSrvrTest (args);
        mbt.decryptPassword();

        // The debug flag is only printed here.
        debug = Boolean.valueOf(mbt.getValueForParam("debug")).booleanValue();

        mbt.printOut("debug value is "+debug);

	// Three passes: the first sets the MBean cache baseline, so only passes two and three show
	// computed hit rates.
	for (i=0; i<3; i++) {
	    mbt.printOut("------ Try # " + (i+1) + "------------");
	    mbt.debugComputeMeasures(false);
        }

    }

}
