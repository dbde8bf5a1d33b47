import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBRSStatTest_DD extends EgTest_DD {
  boolean uploadStatus=false;
  private RADLBRSStatTest obj=null;

  public RADLBRSStatTest_DD(String entity) {
    super(entity);
 }

  public void rsStatus_dd(String ddName,String ddType,String ddSub,String ddTime,String ddStart,String ddEnd,String ddKey,String ddExtra1,String ddExtra2,String ddExtra3,EgTest objj) {

   try {
      obj=(RADLBRSStatTest)objj;
      Hashtable tempHash=obj.ddHash;
      String temp="";
      if (ddKey.startsWith("+")) temp=ddKey.substring(1,ddKey.length());
      if (tempHash !=null && tempHash.size() >0) {
        ArrayList ddList=(ArrayList)tempHash.get(temp);
        if (ddList !=null && ddList.size()>0) {
          for (int i=0;i<ddList.size();i++) {
            addLine((String)ddList.get(i));
          }
        }
      }
    } catch (Exception e) { logToErrorFile("Error:","Exception occur in ANLBRSTest_DD,"+e.toString()); e.printStackTrace();}

    try {
      uploadStatus=uploadResults(ddName,ddType,ddTime,ddStart,ddEnd,ddKey,ddExtra1,ddExtra2,ddExtra3);
      if (!uploadStatus) return;
    } catch (Exception e) {e.printStackTrace(); logToErrorFile("Error:","ANLBRSTest_DD Exception while uploading");}
  }//end of dd
}//eof
