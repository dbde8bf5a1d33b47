/*
 * Reports one row per entry of position 7 in the list built by ILOMHwBaseTest, which holds the
 * entries of sensor type "4". Each row has five values: the three threshold values, the scaled
 * reading and the sensor value.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMVoltSensorTest extends ILOMHwBaseTest {
    public ILOMVoltSensorTest(String[] args) {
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

            Hashtable voltHash = (Hashtable) totalList.get(7);
            if (voltHash != null && voltHash.size() > 0) {
                String measureName = "";
                Enumeration tempKey = voltHash.keys();
                while (tempKey.hasMoreElements()) {
                    measureName = (String) tempKey.nextElement();
                    ArrayList tempArrayLst = (ArrayList) voltHash.get(measureName);
                    addNewMeasure(measureName, tempArrayLst);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
