/*
 * Uploads detailed-diagnosis lines for one TREX queue status. Each method named with _dd passes a
 * fixed status key to addDD. addDD strips a leading "+" from the descriptor and looks up that id
 * in the measHT table of the given TrexQueueTest. It then adds each line stored under the status
 * key with addLine and calls uploadResults. The lines must already be built in measHT by the test
 * run before any of these methods is called.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class TrexQueueTest_DD extends EgTest_DD {

    /**
     * Result of the latest upload attempt on this instance; a call that returns before uploading
     * leaves the earlier value.
     */
    boolean uploadStatus = false;

    public TrexQueueTest_DD(String testName) {
        super(testName);
    }

    public void addDD(String agentId, String entity, String host, String targetHost, 
        String portNo, String reportingName, String descriptor, String measureName,
            String testDateAndTime, String site, EgTest egTest, String qStatus) {

        // egTest must be a TrexQueueTest; any other EgTest throws ClassCastException here, and
        // addDD does not catch it.
        TrexQueueTest trexQt = (TrexQueueTest) egTest;
        String trexR3Id = "";

        // strip the leading '+' from the queue key
        if (descriptor.startsWith("+")) {
            // Only a descriptor starting with "+" yields an id, so "+T01" gives "T01"; any other
            // descriptor leaves trexR3Id as set above.
            trexR3Id = descriptor.substring(1, descriptor.length());
        }

        // get hashtable of hashtables for all real trex + its queue iNames
        Hashtable ht = trexQt.measHT;
        // get measures from ht based on trex + queue
        Hashtable xactHt = (Hashtable) ht.get(trexR3Id);
        // A missing id ends the call before any line is added or any upload is attempted.
        if (xactHt == null) {
            System.out.println("No measures HT for real info " + trexR3Id);
            return;
        }

        // get the dd lines from ht of measures
        ArrayList tDDList = (ArrayList) xactHt.get(qStatus);

        System.out.println("Got DD list "+tDDList.toString());
        // All lines are added in list order before the single upload, so uploadResults sends the
        // whole list for this status.
        for (int i = 0; i < tDDList.size(); i++) {
            String dl = (String) tDDList.get(i); 
            System.out.println("TrexQueueTest DD : "+qStatus+" :  Added DD line " + dl );
            addLine(dl);
        }

        try {
            // upload it
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
            if(!uploadStatus)
            System.out.println("TrexQueueTest DD : "+qStatus+"  :  Upload results failed");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("TrexQueueTest DD : "+qStatus+"  : Exception while uploading : "+e.toString());
            logToErrorFile("Error", "TrexQueueTest DD : "+qStatus+"  : Exception while uploading : "+e.toString() );
        }
    }

    public void suspendingQ_dd(String agentId, String entity, String host, String targetHost, 
        String portNo, String reportingName, String descriptor, String measureName,
            String testDateAndTime, String site, EgTest egTest) {
       // These wrappers differ only in the status key passed to addDD; the key must match one
       // stored in the per-id table for lines to be found.
       addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_SUSPEND_IN_PROGRESS");

    }

    public void suspendedQ_dd(String agentId, String entity, String host, String targetHost, 
        String portNo, String reportingName, String descriptor, String measureName,
            String testDateAndTime, String site, EgTest egTest) {
       addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_SUSPENDED");

    }
    
    public void invalidQ_dd(String agentId, String entity, String host, String targetHost,
                             String portNo, String reportingName, String descriptor, String measureName,
                             String testDateAndTime, String site, EgTest egTest) {
       addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_INVALID");

    }

    public void repairingQ_dd(String agentId, String entity, String host, String targetHost, 
        String portNo, String reportingName, String descriptor, String measureName,
            String testDateAndTime, String site, EgTest egTest) {
       addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_REPAIRING");

    }

    public void rollingbackQ_dd(String agentId, String entity, String host, String targetHost,
                                 String portNo, String reportingName, String descriptor, String measureName,
                                 String testDateAndTime, String site, EgTest egTest) {
       addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_ROLLINGBACK");

    }

    public void preprocFailQD_dd(String agentId, String entity, String host, String targetHost,
                                 String portNo, String reportingName, String descriptor, String measureName,
                                 String testDateAndTime, String site, EgTest egTest) {
        addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_PREPROCESS_FAIL");

 }

    public void transmitFailQD_dd(String agentId, String entity, String host, String targetHost,
                                 String portNo, String reportingName, String descriptor, String measureName,
                                 String testDateAndTime, String site, EgTest egTest) {
        addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_TRANSMIT_FAIL");

 }

    public void synchFailQD_dd(String agentId, String entity, String host, String targetHost,
                                 String portNo, String reportingName, String descriptor, String measureName,
                                 String testDateAndTime, String site, EgTest egTest) {
        addDD(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,site,egTest,"DD_SYNCH_FAIL");

 }

}
