/*
 * Reports request count and kilobytes for each content type seen by this component and keeps
 * descriptor details for CtxNsIsWebCTypeTest_DD. computeMeasures calls collectMetrics, takes this
 * component's table from contentTypeHash, and for each content type key stores a detail record in
 * ddHash and adds a measure under the same key. freeTest resets ddHash, and until then records
 * from earlier runs stay in it.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebCTypeTest extends CtxNsIsWebTestBase {

    /**
     * Public because CtxNsIsWebCTypeTest_DD reads it directly from the test instance.
     */
    public Hashtable ddHash = new Hashtable();

    public CtxNsIsWebCTypeTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);//Setting Measure Count
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**used to decide the value of various performance parameters*/
    public void computeMeasures(java.util.Hashtable objMrvServer) {
        try {
            collectMetrics();
            Hashtable contentTypes = null;
            if (contentTypeHash != null) {
                if (contentTypeHash.containsKey(reportingName)) {
                    contentTypes = (Hashtable) contentTypeHash.get((Object) reportingName);
                }
            }
            if (contentTypes == null) {
                return;
            } else if (contentTypes.size() == 0) {
                return;
            }
            ArrayList measuresInfo = null;

            Enumeration contentTypeEnumKeys = contentTypes.keys();
            while (contentTypeEnumKeys.hasMoreElements()) {
                String contentTypeKey = (String) contentTypeEnumKeys.nextElement();
                measuresInfo = (ArrayList) contentTypes.get(contentTypeKey);

                if (measuresInfo != null) {
                    // Indexes 0 to 4 are read, so a list needs at least five elements.
                    if (!(measuresInfo.size() >= 5)) {
                        continue;
                    }
                } else {
                    continue;
                }
                //ContentType,Pattern/Route,Principal Section
                String contentType = null;
                Integer hits = -5;
                Double kBytes = -5.0;
                String pattern_route = null;
                String principal_section = null;

                contentType = (String) measuresInfo.get(0);
                // Index 1 must be an Integer and index 2 a Double. Any other type throws here, and
                // the outer catch ends the loop for all remaining keys.
                hits = (Integer) measuresInfo.get(1);
                kBytes = (Double) measuresInfo.get(2);
                pattern_route = (String) measuresInfo.get(3);
                principal_section = (String) measuresInfo.get(4);

                ArrayList ddInfo = new ArrayList();
                ddInfo.add(contentType);
                ddInfo.add(pattern_route);
                ddInfo.add(principal_section);

                // Recorded before the measures are built, so the detail line is ready for each key
                // reported.
                ddHash.put(contentTypeKey, ddInfo);
                //Requests,Kbytes
                double hitsDbl = -5;
                double kBytesDbl = -5;

                if (hits != null) {
                    hitsDbl = hits.doubleValue();
                }
                if (kBytes != null) {
                    kBytesDbl = kBytes.doubleValue();
                }

                // Only positive values are divided by 1024 and rounded to two places, so 3072
                // gives 3.0, while -5 and 0 stay as they are.
                if (kBytesDbl > 0) {
                    kBytesDbl = getParseDoubleValue(kBytesDbl / 1024, 2);
                }
                ArrayList contentTypeNamesMeasure = new ArrayList();
                contentTypeNamesMeasure.add(new Double(hitsDbl));
                contentTypeNamesMeasure.add(new Double(kBytesDbl));

                addNewMeasure(contentTypeKey, contentTypeNamesMeasure);
            }
        } catch (Exception ex) {
            System.out.println("[CtxNsIsWebCTypeTest] Exception occured while calling the computeMeasures method " + ex);
            logToErrorFile("ERROR", "CtxNsIsWebCTypeTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
}
