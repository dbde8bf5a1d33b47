import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class TrexQueueTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public TrexQueueTest_DD(String testDir) {
        super(testDir);
    }

    public void addDD(String host, String port, String user, String passwd, 
        String useSession, String xactId, String entityStr, String agent,
            String iconstr, String logDir, EgTest test, String qStatus) {

        TrexQueueTest trexQt = (TrexQueueTest) test;
        String trexR3Id = "";

        // strip the leading '+' from the queue key
        if (entityStr.startsWith("+")) {
            trexR3Id = entityStr.substring(1, entityStr.length());
        }

        // get hashtable of hashtables for all real trex + its queue iNames
        Hashtable ht = trexQt.measHT;
        // get measures from ht based on trex + queue
        Hashtable xactHt = (Hashtable) ht.get(trexR3Id);
        if (xactHt == null) {
            System.out.println("No measures HT for real info " + trexR3Id);
            return;
        }

        // get the dd lines from ht of measures
        ArrayList tDDList = (ArrayList) xactHt.get(qStatus);

        System.out.println("Got DD list "+tDDList.toString());
        for (int i = 0; i < tDDList.size(); i++) {
            String dl = (String) tDDList.get(i); 
            System.out.println("TrexQueueTest DD : "+qStatus+" :  Added DD line " + dl );
            addLine(dl);
        }

        try {
            // upload it
            uploadStatus = uploadResults(host, port, passwd, useSession, xactId, entityStr, agent, iconstr, logDir);
            if(!uploadStatus)
            System.out.println("TrexQueueTest DD : "+qStatus+"  :  Upload results failed");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("TrexQueueTest DD : "+qStatus+"  : Exception while uploading : "+e.toString());
            logToErrorFile("Error", "TrexQueueTest DD : "+qStatus+"  : Exception while uploading : "+e.toString() );
        }
    }

    public void suspendingQ_dd(String host, String port, String user, String passwd, 
        String useSession, String xactId, String entityStr, String agent,
            String iconstr, String logDir, EgTest test) {
       addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_SUSPEND_IN_PROGRESS");

    }

    public void suspendedQ_dd(String host, String port, String user, String passwd, 
        String useSession, String xactId, String entityStr, String agent,
            String iconstr, String logDir, EgTest test) {
       addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_SUSPENDED");

    }
    
    public void invalidQ_dd(String host, String port, String user, String passwd,
                             String useSession, String xactId, String entityStr, String agent,
                             String iconstr, String logDir, EgTest test) {
       addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_INVALID");

    }

    public void repairingQ_dd(String host, String port, String user, String passwd, 
        String useSession, String xactId, String entityStr, String agent,
            String iconstr, String logDir, EgTest test) {
       addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_REPAIRING");

    }

    public void rollingbackQ_dd(String host, String port, String user, String passwd,
                                 String useSession, String xactId, String entityStr, String agent,
                                 String iconstr, String logDir, EgTest test) {
       addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_ROLLINGBACK");

    }

    public void preprocFailQD_dd(String host, String port, String user, String passwd,
                                 String useSession, String xactId, String entityStr, String agent,
                                 String iconstr, String logDir, EgTest test) {
        addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_PREPROCESS_FAIL");

 }

    public void transmitFailQD_dd(String host, String port, String user, String passwd,
                                 String useSession, String xactId, String entityStr, String agent,
                                 String iconstr, String logDir, EgTest test) {
        addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_TRANSMIT_FAIL");

 }

    public void synchFailQD_dd(String host, String port, String user, String passwd,
                                 String useSession, String xactId, String entityStr, String agent,
                                 String iconstr, String logDir, EgTest test) {
        addDD(host, port, user, passwd, useSession, xactId, entityStr, agent, iconstr,logDir,test,"DD_SYNCH_FAIL");

 }

}
