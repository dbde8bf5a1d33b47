/*
 * Builds drill-down detail for the client-count measure from the rows that the PSAppTuxCltTest
 * instance gathered in its last computeMeasures run. No_of_clients_dd strips '+' markers from the
 * descriptor and looks up that client's stored rows in p_clientData. It converts their '|'
 * separators to EgTest_DD.fieldSep, adds each row with addLine, and uploads under the descriptor
 * with a '+' prefixed again.
 */
import com.eg.*;
import java.util.ArrayList;

public class PSAppTuxCltTest_DD extends EgTest_DD 
{
  boolean uploadStatus = false;
  private PSAppTuxCltTest ps = null;

  
  public PSAppTuxCltTest_DD(String testName)
  {
    super(testName);
  }
  

  
  public void No_of_clients_dd(String agentId,String entity,String host,String targetHost,String portNo,
      String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
    {
      try
      {
        ps = (PSAppTuxCltTest)egTest;

        // "+abc+" becomes "abc". After the leading '+' is removed, a trailing '+' cuts the text at
        // its first remaining '+', so "+a+b+" gives "a".
        if ( descriptor.startsWith("+") )
          descriptor = descriptor.substring(descriptor.indexOf("+")+1);

        if ( descriptor.endsWith("+") )
          descriptor = descriptor.substring(0,descriptor.indexOf("+"));

        // A client with no stored rows is logged and nothing is uploaded.
        ArrayList al = (ArrayList)ps.p_clientData.get(descriptor);
        if ( al == null )
        {
          System.err.println("[PSAppTuxCltTest_DD] ERROR DD data is null");
          return;
        }


        // Just replace the "|" with EgTest_DD.fieldSep
        for ( int i=0; i< al.size();i++)
        {
          String s_data = (String)al.get(i);
          String s_newData = replace(s_data,ps.s_fieldSep,EgTest_DD.fieldSep);
          addLine(s_newData);
        }


        uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,"+"+descriptor,measureName,testDateAndTime,site);
        if ( ! uploadStatus )
          return;

      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        return;
      }
  }
  
  /**
   * 
   * @param str - String in which we need to make the replacement
   * @param oldSubString
   * @param newSubstring
   * @return String in which all occurrences of oldSubString are replaced by newSubstring
   */
  private String replace(String str, String oldSubString, String newSubstring)
  {
    // Copies the text before each match plus the new separator, then continues after the match, so
    // "x|y|z" with "|" to "," gives "x,y,z". Any tail left after the last match is appended.
    if (str == null) {
      return str;
    }
    StringBuffer sb = new StringBuffer();
    while (str.indexOf(oldSubString) > -1) {
      sb.append(str.substring(0, str.indexOf(oldSubString)) + newSubstring);
      str = str.substring(str.indexOf(oldSubString) + oldSubString.length(), str.length());
    }

    if (str.length() > 0) {
      sb.append(str);
    }
    return sb.toString();
  }

}
