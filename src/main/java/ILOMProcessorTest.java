/*
 * Reports one row per entry of position 3 in the list built by ILOMHwBaseTest, which holds only
 * entities named /SYS/SP, each with three threshold values. collectMetrics refreshes the shared
 * tables only once the throttle window has passed.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMProcessorTest extends ILOMHwBaseTest {
    public ILOMProcessorTest(String[] args) {
        super(args);
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            ArrayList totalList;

            totalList = (ArrayList) totalHash.get(reportingName);

            // Until a poll for this reportingName has stored its list, nothing is reported this
            // round.
            if (totalList == null || totalList.size() == 0) {
                return;
            }

            Hashtable processorHash = (Hashtable) totalList.get(3);
            if (processorHash != null && processorHash.size() > 0) {
                String measureName = "";
                Enumeration tempKey = processorHash.keys();
                while (tempKey.hasMoreElements()) {
                    measureName = (String) tempKey.nextElement();
                    ArrayList tempArrayLst = (ArrayList) processorHash.get(measureName);
                    addNewMeasure(measureName, tempArrayLst);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
