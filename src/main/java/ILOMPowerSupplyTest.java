/*
 * Reports one row per entry of position 1 in the list built by ILOMHwBaseTest, which holds the
 * names found for keys of the physicalIndxInPPowerSupplyHash walk, each with three threshold
 * values. collectMetrics refreshes the shared tables only once the throttle window has passed.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMPowerSupplyTest extends ILOMHwBaseTest {
    public ILOMPowerSupplyTest(String[] args){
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

            Hashtable powerSupplyHash = (Hashtable) totalList.get(1);
            if (powerSupplyHash != null && powerSupplyHash.size() > 0) {
                String measureName = "";
                Enumeration tempKey = powerSupplyHash.keys();
                while (tempKey.hasMoreElements()) {
                    measureName = (String) tempKey.nextElement();
                    ArrayList tempArrayLst = (ArrayList) powerSupplyHash.get(measureName);
                    addNewMeasure(measureName, tempArrayLst);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
