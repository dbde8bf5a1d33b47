/*
 * Reports one row per entry of position 6 in the list built by ILOMHwBaseTest, which holds the
 * entries of sensor type "3". Each row has five values: the three threshold values, the scaled
 * reading and the sensor value.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMTempSensorTest extends ILOMHwBaseTest {
    public ILOMTempSensorTest(String[] args) {
        super(args);
        setMeasureCount(5);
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

            Hashtable tempSenseHash = (Hashtable) totalList.get(6);
            if (tempSenseHash != null && tempSenseHash.size() > 0) {
                String measureName = "";
                Enumeration tempKey = tempSenseHash.keys();
                while (tempKey.hasMoreElements()) {
                    measureName = (String) tempKey.nextElement();
                    ArrayList tempArrayLst = (ArrayList) tempSenseHash.get(measureName);
                    addNewMeasure(measureName, tempArrayLst);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
