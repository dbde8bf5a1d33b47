/*
 * Builds one detail row for a checksum descriptor and uploads it. The descriptor, with a leading
 * "+" removed, is looked up in the checkSumDD_Ht table of the OSChecksumTest instance passed in.
 * The first two entries of the matching list become the row's two fields.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class OSChecksumTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  OSChecksumTest obj = null;

  public OSChecksumTest_DD(String testName) {
    super(testName);
  }

  public void ChecksumMod_dd(String agentId, String entity,
                             String host, String targetHost, String portNo,
                             String reportingName, String descriptor,
                             String measureName, String testDateAndTime, String site,
                             EgTest egTest) {
    String fs = fieldSep;
    String file = descriptor;
    try {
      // The leading "+" is removed so the name matches the table key.
      if (file.startsWith("+"))
        file = file.substring(1);
      // egTest must be an OSChecksumTest; a failed cast is caught below and the upload is still
      // attempted.
      obj = (OSChecksumTest) egTest;
      Hashtable chechSumDD_Ht = obj.checkSumDD_Ht;
      if (chechSumDD_Ht == null || chechSumDD_Ht.size() == 0)
        return;
      ArrayList fileInfo = (ArrayList) chechSumDD_Ht.get(file);
      // These early returns skip the upload entirely, unlike exceptions, which fall through to it.
      if (fileInfo == null || fileInfo.size() < 2) {
        return;
      }
      String owner = (String) fileInfo.get(0);
      // Null or empty values become "N/A".
      if (owner == null || owner.length() == 0)
        owner = "N/A";
      else
        owner = owner.trim();

      String fileOwner = (String) fileInfo.get(1);
      if (fileOwner == null || fileOwner.length() == 0)
        fileOwner = "N/A";
      else
        fileOwner = fileOwner.trim();
      String aRow = owner + fs + fileOwner;
      System.out.println("[OSChecksumTest_DD] ChecksumMod_dd==>" + aRow);
      addLine(aRow);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Runs even when building the row threw, uploading whatever lines were added.
    try {
      uploadStatus = uploadResults(agentId, entity, targetHost,
                                   portNo, reportingName, descriptor, measureName,
                                   testDateAndTime, site);
    }
    catch (Exception e) {
      logToErrorFile("Error", "Exception while uploading");
    }
    return;
  }

}
