/*
 * Turns the per-task-type metric tables that the base class returns under the "TASKS" key into
 * measure rows. Each configured task type gets one row, holding real values or the base class's
 * dummy list when the type is absent. Each extra type found in the data but not configured also
 * gets a row. computeMeasures and main share debugComputeMeasures; main passes false, so rows are
 * only printed and never added.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapTaskLdTest extends AsAbapSessBase {

    public AsAbapTaskLdTest(String[] args) {
        super(args);
        // One measure per entry of finalMetricsList, so every row built below must hold exactly
        // that many values.
        setMeasureCount(finalMetricsList.size());
        isDynamicInfoTest = true;
    }

    public void computeMeasures(java.util.Hashtable currentData)  {
        debugComputeMeasures(true);
    }

    public void debugComputeMeasures(boolean addMeasures)  {

        java.util.Hashtable sessionsBaseData = getData("TASKS");
        Hashtable ht = null;
        ArrayList rowsList = null;
        Hashtable bigHash = null;
        boolean nullTypeRows = false;
        String type = "";

        printOut("AsAbapTaskLdTest : Done with getdata from base");
        if ((sessionsBaseData == null) || (sessionsBaseData.isEmpty()) || (sessionsBaseData.size() <= 0)) {

        }
        else {
            for (int i = 0; i < taskTypesList.size(); i++) {
                type = (String) taskTypesList.get(i);
                ht = (Hashtable) sessionsBaseData.get(type);
                if (ht == null)
                    nullTypeRows = true;
            }
        }

        // With no data at all, only one default row of -5 values is added, with no task type
        // attached, and no per-type rows follow.
        if (sessionsBaseData == null || sessionsBaseData.isEmpty()) {
            if (addMeasures) {
                addNewMeasure(setDefaultMeasure());
            }
            return;
        }

        Double val = null;
        Enumeration keys;
        for (int i = 0; i < taskTypesList.size(); i++) {
            type = (String) taskTypesList.get(i);
            ht = (Hashtable) sessionsBaseData.get(type);
            if (ht != null) {
                rowsList = new ArrayList();
                // Values follow finalMetricsList order, so column j always means the same metric;
                // with metrics [A, B] and ht holding only B=3.0, the row is [NaDbl, 3.0].
                for (int j = 0; j < finalMetricsList.size(); j++) {
                    val = (Double) ht.get((String) finalMetricsList.get(j));
                    if (val == null) {
                        val = NaDbl;
                    }
                    rowsList.add(val);
                }
                printOut("Adding measures for Task " + type + " : " + rowsList.toString());
                if (addMeasures) {
                    addNewMeasure(type, rowsList);
                }
            } else {
                printOut("Adding dummy measures for Task type " + type);
                if (addMeasures) {
                    // Configured types still produce a row when the server returned nothing for
                    // them.
                    addNewMeasure(type, dummyMeasuresList);
                }
            }
        }

        bigHash = sessionsBaseData;
        keys = bigHash.keys();
        while (keys.hasMoreElements()) {
            type = (String) keys.nextElement();
            // Skips configured types, which the loop above already reported, so no type is added
            // twice.
            if (taskTypesList.contains(type) == false) {
                ht = (Hashtable) bigHash.get(type);
                rowsList = new ArrayList();
                for (int j = 0; j < finalMetricsList.size(); j++) {
                    val = (Double) ht.get((String) finalMetricsList.get(j));
                    if (val == null) {
                        val = NaDbl;
                    }
                    rowsList.add(val);
                }
                printOut("Adding measures for unknown Task " + type + " : " + rowsList.toString());
                if (addMeasures) {
                    addNewMeasure(type, rowsList);
                }
            }
        }
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                // Replaces the value after -password with its decrypted form before the base
                // constructor parses args; a value is expected to follow the flag.
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        AsAbapTaskLdTest sess = new AsAbapTaskLdTest(args);

        sess.debugComputeMeasures(false);

    }

    /**
     * One -5 per metric, matching the measure count set in the constructor.
     */
    private ArrayList setDefaultMeasure() {
        ArrayList defList = new ArrayList();
        for (int i = 0; i < finalMetricsList.size(); i++) {
            defList.add(new Double(-5));
        }
        return defList;
    }
}
