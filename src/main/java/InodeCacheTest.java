import com.eg.*;
import java.util.Hashtable;

/*	     
	actimeo=n		Attempts to cache file attributes for n seconds after fetching.
	 Default: 30 seconds for files, 60 seconds for directories.

Once you have increased the attribute cache timeout from 3 seconds to 30 or even 60 seconds 
you will notice a drastic reduction in 'lookup' and 'getattr' calls.

cat /proc/mounts
nfs_mntpt rw,vers=3,rsize=32768,wsize=32768,acdirmin=60,acdirmax=60,hard,nointr,timeo=10
*/

public class InodeCacheTest extends GenericTest {

  /**
  * Creates a new instance of InodeCacheTest
  */
  public InodeCacheTest(String args[]) {
    super(args);
    setMeasureCount(5);
    // Marked as a dynamic-info test.
    isDynamicInfoTest = true;
  }

  public static void main(String args[]) {
    InodeCacheTest iit = new InodeCacheTest(args);

    // Runs the test twice, one second apart. computeMeasures is empty, so neither run reports
    // anything.
    iit.computeMeasures(new Hashtable());
    try {
      Thread curThread = Thread.currentThread();
      curThread.sleep(1000);
    } catch (Exception e) {}

    iit.computeMeasures(new Hashtable());
  }

  public void computeMeasures(Hashtable params) {}

  private double parse(String strValue) {
    // A value that is null or does not parse yields -5.
    double aVal = -5;
    try {
      aVal = Double.parseDouble(strValue);
    } catch (Exception e) {}
    return aVal;
  }

}
