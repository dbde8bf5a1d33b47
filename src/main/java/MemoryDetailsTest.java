import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test for Memory details using vmstat.
 *
 */

public class MemoryDetailsTest extends GenericTest {

    //the vmstat cmd to run.
    private static String cmd2 = "vmstat 5 2";
    // cached results of the run.
    public static ArrayList al_lastResults = new ArrayList();
    //String to sync threads.
    public static String sync = new String("as");
    //last time the cache was updated.
    private static long lastCacheTime = 0;

    /**
     * Clears the static cache, which is shared by every instance.
     */
    public void stopTest() {
        al_lastResults.clear();
    }

    //Constructor.
    public MemoryDetailsTest(String args[]) {
        super(args);  //init GenericTest

        setMeasureCount(measureCount);
    }

    /**
     * work horse function.
     */
    public void computeMeasures(Hashtable params) {
        ArrayList al_results = null;

        //if the cache option is enabled.
        if (cacheTestResults && //if the option to cache test resuls is enabled,
                al_lastResults != null &&//if the cache is available and
                al_lastResults.size() > 0 &&
                ((System.currentTimeMillis() - lastCacheTime) < minMeasurePeriod/3)//if the cache is valid.
                ) {
            // Copies under the lock so that another thread replacing the cache cannot change this
            // run's list.
            synchronized(sync) {
                al_results = (ArrayList)al_lastResults.clone();
            }
        }

        // Runs vmstat on a cache miss, or when the cached copy was empty.
        if (al_results == null || al_results.size() == 0) {//if no cached results available, run.
            al_results = RunVmstat.runCmd();

            //if the option to cache is enabled.
            if (cacheTestResults && al_results != null && al_results.size() >= 2) {//if cache option set, and results are good, cache them.
                synchronized(sync) { //cache the results.
                    al_lastResults = (ArrayList)al_results.clone();
                    lastCacheTime = System.currentTimeMillis();
                }
            }
        }

        //validate al_results.
        if (al_results == null || al_results.size() < 2) { //failed to run the cmd ?
            System.out.println("Failed to run" + cmd2);
            setErrorMessage("MemoryDetailsTest: Failed to run " + cmd2);
            return;
        }

        //first result-array: contains CONFIG info.
        ArrayList al_config = (ArrayList)al_results.get(0);
        // An empty first array returns without reporting any measure.
        if (al_config == null || al_config.size() == 0)//validate config array.
            return;

        //last line of the first result-array: contains the values.
        String vals = (String)al_config.get(al_config.size()- 1);//pick last line: actual values.

        //we are interested in 6th and 7th columns.
        StringTokenizer st = new StringTokenizer(vals);

        // A value line with fewer than seven columns reports nothing.
        if (st.countTokens() < 7)
            return;

        int i;
        for (i = 0; i < 5; i++)//skip five columns.
            st.nextToken();

        String swpd = st.nextToken(); //get 6th column.
        String free = st.nextToken(); //get 7th column.

        // -5 is kept for a value that fails to parse. If swpd parses but free does not, swpd keeps
        // its parsed value.
        long v_swpd = -5, v_free = -5;

        try {
            v_swpd = Long.parseLong(swpd);
            v_free = Long.parseLong(free);

        } catch (Exception pex) {///expect trouble !!
        }

        ArrayList al_values = new ArrayList();
        al_values.add(new Double(-5));//col1: Swap Memory used
        al_values.add(new Double(-5));//col2: Real Memory Used
        al_values.add(new Double(-5));//col3: Mem.AvailableForStarting.New.Jobs
        al_values.add(new Double(v_swpd));//col4: SwapFileSize
        al_values.add(new Double(v_free)); //col5: FreeMem15minAvg
        al_values.add(new Double(-5));//col6:Active Pages
        al_values.add(new Double(-5));//col7:In-Active Pages

        //validate against the measureCount
        int extra = measureCount - al_values.size();
        // Pads with -5 up to measureCount so the row width always matches the registered count.
        if (extra > 0) {
            for (int j = 0; j < extra; j++)
                al_values.add(new Double(-5));
        }

        addNewMeasure(al_values);

    } //computeMeasures

} //class MemoryDetailsTest
