/*
 * Reports one row per entry of position 8 in the list built by ILOMHwBaseTest, which holds the
 * entries of sensor type "5". Each row has five values: the three threshold values, the scaled
 * reading and the sensor value. When the last poll is recent, collectMetrics skips polling and the
 * cached tables are reused.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMPowerSensorTest extends ILOMHwBaseTest {
    public ILOMPowerSensorTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
         try {
            collectMetrics();
            ArrayList totalList;

            totalList = (ArrayList) totalHash.get(reportingName);

            // Nothing is reported until a poll for this reportingName has stored its list.
            if (totalList == null || totalList.size() == 0) {
                return;
            }

            Hashtable powerSenseHash = (Hashtable) totalList.get(8);
            if (powerSenseHash != null && powerSenseHash.size() > 0) {
                String measureName = "";
                Enumeration tempKey = powerSenseHash.keys();
                while (tempKey.hasMoreElements()) {
                    measureName = (String) tempKey.nextElement();
                    ArrayList tempArrayLst = (ArrayList) powerSenseHash.get(measureName);
                    addNewMeasure(measureName, tempArrayLst);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
