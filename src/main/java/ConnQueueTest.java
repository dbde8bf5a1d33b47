/*
 * Reports five connection-queue measures from the perfline table that computeValues in the base
 * class fills. Current, peak and limit queue lengths and average delay are reported as read. The
 * total count is turned into a per-run difference against prevConQ, and firstTime decides when a
 * new baseline is taken. When perfline is empty, nothing is reported for that run.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ConnQueueTest extends IPlanetBaseTest {
    int currentQLen;
    int peakQLen;
    int limitQLen;
    int currTotalConQ;
    int totalconQ;
    /**
     * prevConQ is the total from the last baseline; firstTime forces the next call to take a fresh
     * one.
     */
    int prevConQ;
    float avgQdelay;
    
    private int measureCount = 5;
    boolean firstTime = true;

    // Constructor
    public ConnQueueTest(String args[]) {
        super(args);
        isDynamicInfoTest = true;
        currentQLen = -5;
        peakQLen = -5;
        limitQLen = -5;
        totalconQ = -5;
        avgQdelay = -5.0f;
        setMeasureCount(measureCount);
    }

    // calculate measures
    public void computeMeasures(Hashtable params) {
        ArrayList measureList = new ArrayList();
        computeValues();
        Vector valueVector = null;

        // valueVector is read as Integer at positions 0 to 3 and Float at position 4; another
        // order or type throws ClassCastException.
        if (perfline.isEmpty() == false) {

            // get the connection queue values from the hashtable into valueVector
            valueVector = (Vector) perfline.get("ConnectionQueue");
            // set the queue variables by getting them from valueVector
            currentQLen = ((Integer) valueVector.get(0)).intValue();
            peakQLen = ((Integer) valueVector.get(1)).intValue();
            limitQLen = ((Integer) valueVector.get(2)).intValue();
            totalconQ = ((Integer) valueVector.get(3)).intValue();
            // Example: prevConQ 100 and total 130 give 30. A total of 20 gives -5 and sets
            // firstTime, so the next call only re-baselines and also reports -5.
            if (firstTime) {
                prevConQ = totalconQ;
                firstTime = false;
                currTotalConQ = -5;
            } else {
                currTotalConQ = totalconQ - prevConQ;
                if (currTotalConQ < 0) {
                    firstTime = true;
                    currTotalConQ = -5;
                } else {
                    prevConQ = totalconQ;
                }
            }
            avgQdelay = ((Float) valueVector.get(4)).floatValue();
            // Fill the measureList with the values computed above
            measureList.add(new Double(currentQLen));
            measureList.add(new Double(peakQLen));
            measureList.add(new Double(limitQLen));
            measureList.add(new Double(currTotalConQ));
            measureList.add(new Double(avgQdelay));

            // report the measures
            addNewMeasure(measureList);
        }
    }
}
