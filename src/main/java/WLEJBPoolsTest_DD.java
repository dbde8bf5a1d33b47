/*
 * Turns the per-descriptor measure lines of a WLEJBPoolsTest into detail rows and uploads them.
 * Waiting_threads_dd accepts only a WLEJBPoolsTest outside auto mode and reads each line as a name
 * followed by seven numbers. It skips lines containing -1.0 or lacking any positive number, and
 * calls uploadResults once after the loop. Thread_timeouts_dd checks the type again and delegates
 * to Waiting_threads_dd, so both measures share the parsing and the upload.
 */
import com.eg.*;
import java.util.Iterator;
import java.util.Vector;

/**
 * WebLogic EJB Pools Data Discovery class.
 */

public class WLEJBPoolsTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public WLEJBPoolsTest_DD(String testName) {
        super(testName);
    }

    public void Waiting_threads_dd(String agentId, String entity, String host,
                                    String targetHost, String portNo,
                                    String reportingName, String descriptor, String measureName,
                                    String testDateAndTime, String site, EgTest egTest) {
        // A test of another type is logged and ignored before the cast below can fail.
        if (!(egTest instanceof WLEJBPoolsTest)) {
            logToErrorFile("Error",
                    "WLEJBPoolTest_DD.Beans_in_use_dd: WLEJBPoolTest_DD is called by a test other than WLEJBPoolTest");
            return;
        }

        WLEJBPoolsTest eTest = (WLEJBPoolsTest) egTest;
        // In auto mode the method returns before reading or uploading anything.
        if (eTest.isAuto) {
            return;
        }

        // Log family data
        Vector lines = eTest.getMeasuresForDD(descriptor);
        // Returning here skips uploadResults. When lines exist, it runs even if every line is
        // skipped.
        if (lines == null || lines.size() == 0) {
            return;
        }

        for (Iterator i = lines.iterator(); i.hasNext();) {
            int arePresent = 0;
            String l = (String) i.next();
            // This is a substring test, so a line with -1.0 anywhere, including the name, is
            // skipped.
            if (l.indexOf("-1.0") > -1)
                continue;
            StringBuffer sb = new StringBuffer();
            // Eight fields are expected: a text name, six comma-terminated numbers and a final
            // number. Fewer commas make substring throw, and because the loop is outside the try,
            // the exception leaves the method with nothing uploaded.
            int pos = l.indexOf(",");
            sb.append(l.substring(0, pos));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            double nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            // Each number goes through round(value, 4) before it is appended. Any value above zero
            // sets arePresent.
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0)
                arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);// field separator
            l = l.substring(pos + 1);

            // The seventh number is whatever follows the last comma consumed.
            nextField = Double.parseDouble(l);
            if (nextField > 0)
                arePresent = 1;
            // The last value is counted before it is appended, so name,0,0,0,0,0,0,1 is kept in
            // full while a line of all zeros is dropped.
            if (arePresent == 0)
                continue;
            sb.append(round(nextField, 4));

            addLine(sb.toString());
        }

        try {
            // Exceptions from uploadResults are logged and printed, not rethrown.
            uploadStatus = this.uploadResults(agentId, entity, targetHost, portNo,
                    reportingName, descriptor, measureName, testDateAndTime, site);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "WLEJBPoolsTest_DD.Beans_in_use_dd: " + e.toString());
            e.printStackTrace();
        }
    }

    public void Thread_timeouts_dd(String agentId, String entity,
    String host, String targetHost,
    String portNo, String reportingName,
    String descriptor, String measureName,
    String testDateAndTime, String site, EgTest egTest) {
        if (!(egTest instanceof WLEJBPoolsTest)) {
            logToErrorFile("Error",
                    "WLEJBPoolsTest_DD.Idle_beans_dd: WLEJBPoolsTest_DD is called by a test other than WLEJBPoolsTest");
            return;
        }

        // Passes every argument unchanged, so this measure's rows come from the same descriptor
        // lines and parsing as Waiting_threads_dd.
        Waiting_threads_dd(agentId,entity,host,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site,egTest);
    }


}
