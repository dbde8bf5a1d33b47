/*
 * Runs vmstat with a configurable interval and a count of 2, then reports one value parsed from
 * the last output line. The command output is cached in static fields shared by all instances,
 * guarded by the static sync lock, and reused while it is younger than a third of
 * minMeasurePeriod. stopTest empties that cache.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IOWaitTest extends GenericTest {

  public EgUtilities egutil = null;
  private String cmd="vmstat ";
  private String duration=null;
  public static ArrayList al_lastResults = new ArrayList();
  public static String sync = new String("as");

  private static long lastCacheTime =0;

    /**
     * Clears the shared cache only when caching is on, so the next computeMeasures runs the
     * command again.
     */
    public void stopTest() {
          if(cacheTestResults) {
                  synchronized(sync) {
                          al_lastResults.clear();
                          lastCacheTime =0;
                  }
          }
    }
          
  public IOWaitTest(String[] args) {
    super(args);
    egutil = EgUtilities.createInstance();
    setMeasureCount(1);
    duration = getValueForParam("duration");
	if(duration == null)
		duration = "5";

	// With the default duration this builds "vmstat 5 2".
	cmd =cmd+duration+" 2";
  }

  public static void main(String[] args) {
		 IOWaitTest swap = new  IOWaitTest(args);
		 swap.computeMeasures(new Hashtable());
  }

  public void computeMeasures(Hashtable params) {

	ArrayList submit = null;

	if(cacheTestResults) {
		synchronized(sync) {
			// For example, with minMeasurePeriod 300000 a cached result up to 99999 ms old is
			// reused; clone gives this call its own outer list.
			if(al_lastResults != null && al_lastResults.size() > 0 && (System.currentTimeMillis() - lastCacheTime  < minMeasurePeriod/3) ) {
				submit = (ArrayList) al_lastResults.clone();	
			}	
		}
	}

	if(submit == null || submit.size() == 0) {
		submit = egutil.getExecOutputLines(cmd);
		// Only results with at least two elements are cached, the same size that the parsing below
		// requires.
		if(cacheTestResults == true && submit != null && submit.size() >= 2) {
			synchronized(sync) {
				al_lastResults = (ArrayList)submit.clone();
				lastCacheTime = System.currentTimeMillis();
			}
		}
	}

  	// The 17th field of the last output line holds the I/O wait value
  	if(submit != null && submit.size() >= 2){

		// Only the first element is read; it holds the output lines, and only its last line is
		// parsed.
		ArrayList subList = (ArrayList) submit.get(0);
		if( subList == null || subList.size() == 0 ) {
			// Empty output also drops any cached result, so the next call runs vmstat again.
			stopTest();
			return;
		}
		    
		String strValue = (String)subList.get(subList.size()-1);
		StringTokenizer st = new StringTokenizer(strValue);
		
		// With fewer than 17 fields the call ends without reporting anything and without clearing
		// the cache.
		if(st.countTokens() < 17) // Problematic output format
			return;

		for(int j=0;j<16;j++)
			st.nextToken();

		double value = -5;

		try {

          // A field that does not parse leaves -5 as the reported value.
          value = Double.parseDouble(st.nextToken());		
		
        } catch(Exception ex) {
        }

		ArrayList measure = new ArrayList();
        measure.add(new Double(value));

        addNewMeasure(measure);
			
        } else {
          System.out.println("Failed to run"+cmd);
          setErrorMessage("IOWaitTest: Failed to run "+cmd);
		  // Clears any cached output, so the next call reruns the command instead of reusing an
		  // older result.
		  stopTest();
       } // Error in running cmd.
  }
}
