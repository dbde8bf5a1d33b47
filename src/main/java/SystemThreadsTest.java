/*
 * Collects seven thread-pool figures through the inherited storeMeasures, getMeasures and
 * procHash, then records one measure list per descriptor. The constructor fixes the metric keys,
 * and main runs a single pass that prints without adding.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SystemThreadsTest extends SapWasGenericTest {

    /**
     * The seven STP metric keys, matching setMeasureCount(7); keysList holds them in this order.
     */
    private static final String ACTIVE_THREADS="STP/ActiveThreadsCount";
    private static final String CURRENT_THREAD_POOL_SIZE="STP/CurrentThreadPoolSize";
    private static final String THREAD_POOL_USAGE="STP/ThreadPoolPercentageUsage";
    private static final String WAITING_TASKS="STP/WaitingTasksCount";
    private static final String WAITING_TASKS_QUEUE_SIZE="STP/WaitingTasksQueueSize";
    private static final String WAITING_TASKS_QUEUE_OVERFLOW="STP/WaitingTasksQueueOverflow";
    private static final String MAX_THREAD_POOL_SIZE= "STP/MaxThreadPoolSize";
     ArrayList  keysList;
  
   
    public  SystemThreadsTest(String args[]) {
        super(args);
	    setMeasureCount(7);
        isDynamicInfoTest = true; 
        if (keysList == null) {
            keysList = new ArrayList();
            keysList.add(ACTIVE_THREADS);
            keysList.add(CURRENT_THREAD_POOL_SIZE);
            keysList.add(THREAD_POOL_USAGE);
            keysList.add(WAITING_TASKS);
            keysList.add(WAITING_TASKS_QUEUE_SIZE);
            keysList.add(WAITING_TASKS_QUEUE_OVERFLOW);
            keysList.add(MAX_THREAD_POOL_SIZE);
        }

            
    }

    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(params, true);
    }

    /**
     * With addMeasures false the results are only printed, which is how main uses it. Any
     * exception is logged and its stack trace printed, so callers never see it.
     */
    public void debugComputeMeasures(Hashtable params, boolean addMeasures) {
        Hashtable res = new Hashtable();
        try{
	    storeMeasures();
	    Hashtable htResults = getMeasures(keysList, 0);
		procHash(htResults );
            Enumeration en = htResults .keys();
	    String iName ="";
            double value = 0.0;
	    
	    
	    while ( en.hasMoreElements() ) 
	    {
		    ArrayList list = new  ArrayList();
		    iName = (String)en.nextElement();
			list = (ArrayList)htResults .get(iName);
		
		    if(addMeasures)
			    addNewMeasure(iName, list);
		     printOut("Added new measure for descriptor "+ iName + " measures : "+ list);
	    }
        }
        catch(Exception ex) {
	    logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());

	    ex.printStackTrace();
	}
}

public  static void  main(String args[]) {
	SystemThreadsTest test = new SystemThreadsTest(args);
        test.decryptPassword();
	test.debugComputeMeasures(new Hashtable(),false);
    };

}
