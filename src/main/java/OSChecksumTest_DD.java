import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class OSChecksumTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  OSChecksumTest obj = null;

  public OSChecksumTest_DD(String ip) {
    super(ip);
  }

  public void ChecksumMod_dd(String scriptName, String computeClass,
                             String executeAt, String key, String prevModifier,
                             String order, String checksumKey,
                             String other1, String other2, String other3,
                             EgTest obj1) {
    String fs = fieldSep;
    String file = checksumKey;
    try {
      if (file.startsWith("+"))
        file = file.substring(1);
      obj = (OSChecksumTest) obj1;
      Hashtable chechSumDD_Ht = obj.checkSumDD_Ht;
      if (chechSumDD_Ht == null || chechSumDD_Ht.size() == 0)
        return;
      ArrayList fileInfo = (ArrayList) chechSumDD_Ht.get(file);
      if (fileInfo == null || fileInfo.size() < 2) {
        return;
      }
      String owner = (String) fileInfo.get(0);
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
    try {
      uploadStatus = uploadResults(scriptName, computeClass, key,
                                   prevModifier, order, checksumKey, other1,
                                   other2, other3);
    }
    catch (Exception e) {
      logToErrorFile("Error", "Exception while uploading");
    }
    return;
  }

}
