/*
 * Builds one five-value agent self-report per call after the first: a test count from
 * EgMainAgent.ht_AgentSelfTestInfo, the number and total megabytes of files in the install's
 * agent/data folder, a 0/1 flag for recent upload, and EgMgrUpload.lastUpdateTime divided by 1000.
 * computeMeasures takes the test count from getTestCount, passes it to getSize, and hands the
 * resulting list to addNewMeasure.
 */
import com.eg.*;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports measures about the agent itself: test count, data files, data size,
 * connectivity to the manager and the manager update time.
 */
class EgAgentOverviewTest extends GenericTest {

    String lastUploadDate;
    boolean isFirstTime = true;
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    public EgAgentOverviewTest (String[] args) {
        super(args);
        EgMainAgent.is_eGAgentMonitoringEnabled = true;
        setMeasureCount(measureCount);
    }

    public void freeTest () {
        lastUploadDate = null;
    }

    public void computeMeasures(Hashtable params) {
        // The first call only clears the flag and reports nothing, so measures begin on the second
        // call.
        if (isFirstTime) {
            isFirstTime = false;
            return;
        }
        double testCount = -5.0;
        testCount = getTestCount(EgMainAgent.ht_AgentSelfTestInfo);

        addNewMeasure(getSize(testCount));
    }

    public static void main(String[] args) {
        EgAgentOverviewTest dsgt = new EgAgentOverviewTest(args);
        dsgt.computeMeasures(new Hashtable());
    }

    private int getTestCount (Hashtable ht_TestInfo) {
        int testCount = 0;
        if(ht_TestInfo == null || ht_TestInfo.size() == 0) {
            return testCount;
        }
        if (ht_TestInfo != null) {
            Enumeration enuTest = ht_TestInfo.keys();
            while(enuTest.hasMoreElements()) {
                String key = (String) enuTest.nextElement();
                // Keys equal to EgDummyTest in any case, or ending in "_cf", are not counted; for
                // example keys A, A_cf and egdummytest give a count of 1.
                if ((key.equalsIgnoreCase("EgDummyTest")) || key.endsWith("_cf")) {
                    continue;
                } else {
                    testCount++;
                }
            }
        }
        return testCount;
    }

    public ArrayList getSize (double testCount) {
        File folder = new File(EgInstallInfo.getInstallDir() + "/agent/data");
        //Casting to double is needed for big counters
        double totalFolderSize = 0.0;
        int testFilesCount = 0;
        double totalFolderSizeMB = 0.0;
        // If the data folder is missing, the file count and size both stay 0.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (int i=0; i<files.length; i++) {
                // Only the folder's direct entries are summed, skipping any named EgDummyTest; for
                // example 3,145,728 bytes in total give 3.0 MB.
                if (files[i].getName().equalsIgnoreCase("EgDummyTest")) {
                    continue;
                } else {
                    totalFolderSize += (double) files[i].length();
                    testFilesCount++;
                }
            }
            totalFolderSizeMB = totalFolderSize / (1024.0 * 1024.0);
        }
        long tmpLastUploadTime = EgMgrUpload.lastSuccessfulUploadTime;
        lastUploadDate = dateInfo.egetDate(tmpLastUploadTime);
        long currTimeInMillis = System.currentTimeMillis();
        int agentConnected = 0;
        // The flag is 1 only when the last successful upload is no older than measurePeriod; a
        // 70000 ms gap with a 60000 ms period gives 0.
        if (currTimeInMillis - tmpLastUploadTime > measurePeriod)
            agentConnected = 0;
        else
            agentConnected = 1;
        double managerUpdateTime = EgMgrUpload.lastUpdateTime / 1000.0;
        ArrayList sizeList = new ArrayList();
        // The five values are added in a fixed order, which is the order addNewMeasure receives
        // them.
        sizeList.add(new Double(testCount));
        sizeList.add(new Double(testFilesCount));
        sizeList.add(new Double(totalFolderSizeMB));
        sizeList.add(new Double(agentConnected));
        sizeList.add(new Double(managerUpdateTime));
        return sizeList;

    }
} // end class EgAgentOverviewTest
