/*
 * Gathers host details by running shell commands, parsing the first line of each command's output,
 * and reporting them as one measure row. The four get* helpers each call egu.getCommandOutputLines
 * and fall back to "-" when a command yields no lines. computeMeasures then adds eleven values in
 * a fixed order, using "-" for fields no command fills. It reports that list through
 * addNewMeasure. The constructor must create egu before any helper runs.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OsInfoTest_cf extends GenericTest 
{
  EgUtilities egu = null;
  public OsInfoTest_cf(String[] args)
  {
    super(args);
    setMeasureCount(measureCount); 
    
    egu = EgUtilities.createInstance();
  }

  private String getCaption(String cmd)
  {
    String caption = "-";
    ArrayList list = null;
    list = egu.getCommandOutputLines(cmd,true);
    if (list != null && list.size() > 0) 
    {
      caption = ((String)list.get(0)).trim();
    }
    return caption;
  }

  /**
   * Swaps the first two whitespace tokens of the output line and joins them with a dot, so "A B"
   * becomes "B.A". A single token is returned as is, and no output or an empty line gives "-".
   */
  private String getVersion (String cmd)
  {
    String version = "-";
    String line = "-";
    StringTokenizer st = null;
    String patch = null;
    ArrayList list = null;
    list = egu.getCommandOutputLines(cmd,true);
    if (list != null && list.size() > 0) 
    {
      line = ((String)list.get(0)).trim();
    }
    
    st = new StringTokenizer(line);
    if (st.countTokens() >= 2) 
    {
      patch = st.nextToken();
      version = st.nextToken()+"."+patch;
    } 
    else 
    {
      if (st.countTokens() == 1) 
      {
        version = st.nextToken();
      }
    }
    return version;
  }
  
  /**
   * Returns the text after the first ':' of the first output line, trimmed, so "Memory Size: 8192
   * Megabytes" gives "8192 Megabytes". A line without a colon gives "-".
   */
  private String getMemory(String cmd)
  {
    String memory = "-";
    String line = "-";
    StringTokenizer st = null;
    ArrayList list = null;
    list = egu.getCommandOutputLines(cmd);
    if(list != null && list.size() > 0)
    {
      line = ((String)list.get(0)).trim();
    }
    
    st = new StringTokenizer(line,":");
    if(st.countTokens() >= 2)
    {
      st.nextToken();
      memory = st.nextToken().trim();
    }
    else
    {
      memory = "-";
    }
    return memory;
  }
  
  private String getSerialNumber(String cmd)
  {
    String serialnumber = "-";
    ArrayList list = null;
    list = egu.getCommandOutputLines(cmd,true);
    if (list != null && list.size() > 0) 
    {
      serialnumber = ((String)list.get(0)).trim();
    }
    return serialnumber;
  }
  
  public void computeMeasures(Hashtable params) 
  {
    // When meAgentless is set, no commands run and no measure is added.
    if(meAgentless) 
    {
      return;
    }
    
    try
    {
      ArrayList al = new ArrayList();
      Process p = null;
      String caption = "-";
      String csdversion = "-";
      String memoryinbytes = "-";
      String organization = "-";
      String registereduser = "-";
      String windowsdirectory = "-";
      String windowsversion = "-";
      String numberofusers = "-";
      String domainname = "-";
      String serialnumber = "-";
      String virtualmemorysize = "-";
      String physicalmemorysize = "-";
      String usedphysicalmemory = "-";
      String usedphysicalmemorypercent = "-";
      
      caption = getCaption("uname");
      csdversion = getVersion("uname -vr");
      memoryinbytes = getMemory("prtconf | grep '^Memory Size:'");
      serialnumber = getSerialNumber("uname -m");
      
      al.add(caption);
      al.add(registereduser);
      al.add(organization);
      al.add(csdversion);
      al.add(memoryinbytes);
      al.add(windowsversion);
      al.add(windowsdirectory);
      al.add(domainname);
      al.add(numberofusers);
      al.add(virtualmemorysize);
      al.add(serialnumber);
      
      // The list holds 11 entries, 12 when measureCount is 12, or 14 when it is above 12; the
      // extra entries stay "-".
      if (measureCount > 11){
        al.add(usedphysicalmemory); }
        if (measureCount > 12) {
          al.add(physicalmemorysize);
          al.add(usedphysicalmemorypercent);
        }
      addNewMeasure(al);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void main(String[] args) throws Exception {
    OsInfoTest_cf os = new OsInfoTest_cf(args);
    Hashtable h = new Hashtable();
    os.computeMeasures(h);
  }
}
