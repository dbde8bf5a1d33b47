/*
 * Turns the row lists built by PrntrQMntrTest into detail lines and uploads them, with one method
 * each for the running, waiting, down, queued and other lists. Every method casts the given test
 * to PrntrQMntrTest and reads its list as the last execute call left it. Each non-blank row is
 * trimmed and passed to addLine, and then uploadResults is called. An empty list returns before
 * uploading, and an exception while reading the rows is logged and also skips the upload. The
 * ready, init, sending, gethost, connect and busy lists have no method here.
 */
import com.eg.*;
import java.util.List;

 public class PrntrQMntrTest_DD extends EgTest_DD {
   /**
    * Holds the result of the most recent uploadResults call made by any method; a skipped upload
    * leaves the previous value in place.
    */
   boolean uploadStatus = false;
 
   public PrntrQMntrTest_DD(String testName) {
     super(testName);
     System.out.println("PrntrQMntrTest_DD constructor called == ");
   }
   
   /**
    * The rows are ~!~-joined strings from execute. The host argument is unused; targetHost is what
    * goes to the upload.
    */
   public void No_of_running_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
   {
     try {
       // A test that is not a PrntrQMntrTest throws ClassCastException, which the catch below logs
       // before returning without an upload.
       PrntrQMntrTest test = (PrntrQMntrTest)egTest;
       List newList = test.running_list;
       System.out.println("PrntrQMntrTest_DD RUNNING: newList == " + newList);
       // No rows: return without uploading anything.
       if ((newList == null) || (newList.size() == 0)) {
         return;
       }
       int size = newList.size();
       for (int i = 0; i < size; i++) {
         String line = (String)newList.get(i);
         if ((line != null) && (line.trim().length() != 0)) {
           line = line.trim();
           addLine(line);
         }
       }
     } catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
       return;
     }
     try {
       // Reached only after every row has been added; an upload failure is logged and the method
       // still returns normally.
       this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
       if (this.uploadStatus) {
         return;
       }
 
     }
     catch (Exception e)
     {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
     }
   }
   
   /**
    * Same steps as the running method, but reading waiting_list, whose rows always come from
    * nine-field output lines.
    */
   public void No_of_waiting_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
   {
     try
     {
       PrntrQMntrTest test = (PrntrQMntrTest)egTest;
       List newList = test.waiting_list;
       System.out.println("PrntrQMntrTest_DD WAITING: newList == " + newList);
       if ((newList == null) || (newList.size() == 0)) {
         return;
       }
       int size = newList.size();
       for (int i = 0; i < size; i++) {
         String line = (String)newList.get(i);
         if ((line != null) && (line.trim().length() != 0)) {
           line = line.trim();
           addLine(line);
         }
       }
     } catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
       return;
     }
     try {
       this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
       if (this.uploadStatus) {
         return;
       }
     }
     catch (Exception e)
     {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
     }
   }
   
   /**
    * Same steps, but reading down_list, whose rows have exactly three fields: destination, owner
    * and status.
    */
   public void No_of_down_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
   {
     try
     {
       PrntrQMntrTest test = (PrntrQMntrTest)egTest;
       List newList = test.down_list;
       System.out.println("PrntrQMntrTest_DD Down: newList == " + newList);
       if ((newList == null) || (newList.size() == 0)) {
         return;
       }
       int size = newList.size();
       for (int i = 0; i < size; i++) {
         String line = (String)newList.get(i);
         if ((line != null) && (line.trim().length() != 0)) {
           line = line.trim();
           addLine(line);
         }
       }
     } catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
       return;
     }
     try {
       this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
       if (this.uploadStatus) {
         return;
       }
     }
     catch (Exception e)
     {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
     }
   }
   /**
    * Same steps, but reading queued_list, whose rows take their destination and owner from an
    * earlier output line.
    */
   public void No_of_queued_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
     try {
       PrntrQMntrTest test = (PrntrQMntrTest)egTest;
       List newList = test.queued_list;
       System.out.println("PrntrQMntrTest_DD QUEUED: newList == " + newList);
       if ((newList == null) || (newList.size() == 0)) {
         return;
       }
       int size = newList.size();
       for (int i = 0; i < size; i++) {
         String line = (String)newList.get(i);
         if ((line != null) && (line.trim().length() != 0)) {
           line = line.trim();
           addLine(line);
         }
       }
     } catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
       return;
     }
     try {
       this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
       if (this.uploadStatus) {
         return;
       }
     }
     catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
     }
   }
   /**
    * Same steps, but reading other_list, which mixes rows from every layout, so the number of ~!~
    * fields per line varies.
    */
   public void No_of_others_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
     try {
       PrntrQMntrTest test = (PrntrQMntrTest)egTest;
       List newList = test.other_list;
       System.out.println("PrntrQMntrTest_DD other: newList == " + newList);
       if ((newList == null) || (newList.size() == 0)) {
         return;
       }
       int size = newList.size();
       for (int i = 0; i < size; i++) {
         String line = (String)newList.get(i);
         if ((line != null) && (line.trim().length() != 0)) {
           line = line.trim();
           addLine(line);
         }
       }
     } catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
       return;
     }
     try {
       this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
       if (this.uploadStatus) {
         return;
       }
     }
     catch (Exception e) {
       String errorString = EgInstallInfo.getStackTraceAsString(e);
       egTest.logToErrorFile("ERROR", egTest.entity, errorString);
     }
   }
 }
