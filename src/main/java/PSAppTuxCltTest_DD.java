import com.eg.*;
import java.util.ArrayList;

public class PSAppTuxCltTest_DD extends EgTest_DD 
{
  boolean uploadStatus = false;
  private PSAppTuxCltTest ps = null;

  
  public PSAppTuxCltTest_DD(String name)
  {
    super(name);
  }
  

  
  public void No_of_clients_dd(String test_status,String e,String st,String d,String alert,
      String threshold_type,String name,String warning,String alert1,String av,EgTest test)
    {
      try
      {
        ps = (PSAppTuxCltTest)test;

        if ( name.startsWith("+") )
          name = name.substring(name.indexOf("+")+1);

        if ( name.endsWith("+") )
          name = name.substring(0,name.indexOf("+"));

        ArrayList al = (ArrayList)ps.p_clientData.get(name);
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


        uploadStatus = uploadResults(test_status,e,d,alert,threshold_type,"+"+name,warning,alert1,av);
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
