/*
 * Builds detail rows from the per-descriptor measure lines of a WLEJBLockTest and uploads them.
 * Threads_waiting_rate_dd works only for a WLEJBLockTest outside auto mode. It reads each line as
 * a name and four numbers, drops lines that hold -1.0 or no positive number, and calls
 * uploadResults once after the loop.
 */
import com.eg.*;
import java.util.Iterator;
import java.util.Vector;

/**
 * WebLogic EJB Lock Data Discovery class.
 */
 


public class WLEJBLockTest_DD extends EgTest_DD{

    boolean uploadStatus = false;
    
    public WLEJBLockTest_DD(String testName) {
        super(testName);
    }

 
    public void Threads_waiting_rate_dd(String agentId, String entity,
    String host, String targetHost,
    String portNo, String reportingName,
    String descriptor, String measureName,
    String testDateAndTime, String site, EgTest egTest) {
        if (!(egTest instanceof WLEJBLockTest)) {
            logToErrorFile("Error", "WLEJBLockTest_DD.Threads_waiting_rate_dd: WLEJBLockTest_DD is called by a test other than WLEJBLockTest");
            return;
        }

        WLEJBLockTest eTest = (WLEJBLockTest)egTest;
        if (eTest.isAuto) {
            return;
        }

        
        Vector lines = eTest.getMeasuresForDD(descriptor);
        // Returning here skips the upload. Once lines exist, the upload runs even if every line is
        // dropped.
        if (lines == null || lines.size() == 0) {
            return;
        }

        for(Iterator i = lines.iterator();i.hasNext();) {
            int arePresent = 0;
            String l= (String)i.next();
            if (l.indexOf("-1.0") > -1) continue;
            StringBuffer sb = new StringBuffer();
            // Five fields are expected: a text name, then four numbers. A missing comma makes
            // substring throw out of the method, since the loop is outside the try.
            int pos = l.indexOf(",");
            sb.append(l.substring(0,pos));
            sb.append(fieldSep);//field separator
            l = l.substring(pos+1);

            pos = l.indexOf(",");
            double nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0) arePresent = 1;
            // Numbers are appended after round(value, 4). Any value above zero marks the line to
            // be kept.
            sb.append(round(nextField, 4));
            sb.append(fieldSep);//field separator
            l = l.substring(pos+1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0) arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);//field separator
            l = l.substring(pos+1);

            pos = l.indexOf(",");
            nextField = Double.parseDouble(l.substring(0, pos));
            if (nextField > 0) arePresent = 1;
            sb.append(round(nextField, 4));
            sb.append(fieldSep);//field separator
            l = l.substring(pos+1);

            // The fourth number is the rest of the line after the last comma.
            nextField = Double.parseDouble(l);
            if (nextField > 0) arePresent = 1;
            // The presence check runs before the last value is appended, but that value still
            // counts: name,0,0,0,2 is kept and name,0,0,0,0 is not.
            if (arePresent == 0) continue;
            sb.append(round(nextField, 4));
            

            addLine(sb.toString());
        }
        
        
        try {
            // Exceptions from the upload are logged and printed, not thrown.
            uploadStatus = this.uploadResults(agentId,entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
            if (uploadStatus) {
                
            }
        }catch(Exception e) {
            logToErrorFile("Error", "WLEJBLockTest_DD.Threads_waiting_rate_dd: "+e.toString());
            e.printStackTrace();
        }
    }


    
}
