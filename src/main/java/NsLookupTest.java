/*
 * Runs nslookup for each host in the comma-separated iphost parameter and reports three values per
 * host. The first is 1.0 when a NAME line appears and lookupSuccess otherwise, the second is 1.0
 * only with a NAME line, and the third is the elapsed seconds or -5.0. computeMeasures stores the
 * first SERVER text in Dnsdd and failure text in Lookupdd, both keyed by host token, where
 * NsLookupTest_DD reads them; freeTest replaces both tables.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NsLookupTest extends GenericTest 
{
    EgUtilities egu;
    
    String iphost = "";
    public Hashtable Dnsdd = new Hashtable();
    public Hashtable Lookupdd = new Hashtable(); 

    public NsLookupTest(String []args)
    {
       super(args);
       setMeasureCount(3);
       String ip = getValueForParam("iphost");
       isDynamicInfoTest=true;
       // NONE or NULL in any letter case leaves iphost empty, which makes computeMeasures return
       // without reporting anything.
       if(!ip.equalsIgnoreCase("NONE") && !ip.equalsIgnoreCase("NULL"))
	 iphost = ip;
	egu = EgUtilities.createInstance();
    }

    public void computeMeasures(Hashtable params)
    {
      if(iphost == null || iphost.length() == 0)
		return;
	 StringTokenizer ip_st = new StringTokenizer(iphost, ",");
	 String hname = "";
	 ArrayList currMsr = null;
	// Measures and table entries are keyed by the untrimmed token hname, while only the trimmed
	// form is checked and passed to nslookup.
	while(ip_st.hasMoreTokens())
	{
		currMsr = new ArrayList();
		hname = ip_st.nextToken();
		String lookupName = hname.trim();
		if(!isHostName(lookupName))
		{
			System.err.println("Invalid host name for nslookup ..." + hname);
			continue;
		}
		double responsiveness = 0.0;
		long prevTime = System.currentTimeMillis();
		String cmd = "nslookup " + lookupName;
		ArrayList mList = egu.getExecOutputLinesForUnix(cmd);

		System.out.println("NsLookupTest_ex output: " + mList);
		if(mList == null || mList.size() == 0)
		{
			System.err.println("Error in executing the command ..." + cmd);
			continue;
		}
		// Seconds spent running the command, so 250 ms gives 0.25; it is reported only when a NAME
		// line is found.
		responsiveness = (System.currentTimeMillis() - prevTime) / 1000.0;

		// The result is read as two lists: output lines first, then error lines.
		ArrayList msgList = (ArrayList)mList.get(0);
		ArrayList errList = (ArrayList)mList.get(1);


		if(msgList == null || msgList.size() == 0)
		{
			System.err.println("Error in executing the command ..." + cmd);
			continue;
		}	  

		int nameFlg = 0;
		int lines = msgList.size();
		String server = "";
		String name = "";
		int found = 0;
		String lName = "";
		String lStatus = "";
		double lookupSuccess = 0.0;

		for(int counter = 0; counter < lines; counter++)
		{
			String line = ((String)msgList.get(counter)).toUpperCase().trim();

			if(line.length() == 0)
				continue;
			if(line.startsWith(";;"))
			{
				int len = line.length();
				lName = line.substring(0, len);
				Lookupdd.put(hname, new String(lName));
				lookupSuccess = 0.0; 
				break;
			} 
			// Checked before the plain SERVER test because a SERVER CAN'T FIND line also contains
			// SERVER.
			if(line.indexOf("SERVER CAN'T FIND") > -1)
			{
				int len = line.length();
				lStatus = line.substring(0, len);
				Lookupdd.put(hname, new String(lStatus));
				lookupSuccess = 1.0;

			}
			else if(line.indexOf("SERVER") > -1)
			{	
				// Only the first SERVER line is kept, as the trimmed text after its first colon.
				if(found == 0)
				{
					lName = line.substring(line.indexOf(":") + 1, line.length()).trim();
					Dnsdd.put(hname, new String(lName));
					lookupSuccess = 1.0;
					found = 1;
				}
			}
			else if(line.indexOf("NAME") > -1)
			{
				nameFlg = 1; 
			}
		}

		// Any error output replaces the Lookupdd entry with its first error line and sets
		// lookupSuccess to 1.0.
		if(errList != null && errList.size() > 0)
		{
			lName = (String)errList.get(0);
			Lookupdd.put(hname, new String(lName));
			lookupSuccess = 1.0;
		}
  
		if(nameFlg == 1)
		{
			currMsr.add(new Double(1.0));
			currMsr.add(new Double(1.0));
			currMsr.add(new Double(responsiveness));	
		}
		else
		{
			currMsr.add(new Double(lookupSuccess));
			currMsr.add(new Double(0.0));
			currMsr.add(new Double(-5.0));	
		}
		
		System.out.println("[NsLookupTest]DnsName=====>" + Dnsdd +"  Lookup=====>" + Lookupdd);        
		System.out.println("NsLookupTest_ex]host====>"+hname+"measure====>" +currMsr);
		addNewMeasure(hname, currMsr);
	}
   }

    private static boolean isHostName(String name)
    {
       if(name == null || name.length() == 0 || name.charAt(0) == '-')
          return false;
       for(int i = 0; i < name.length(); i++)
       {
          char c = name.charAt(i);
          if(!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_' && c != ':')
             return false;
       }
       return true;
    }

    public void freeTest()
    {
       Dnsdd= new Hashtable();
       Lookupdd= new Hashtable();
    }
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		NsLookupTest sensor = new NsLookupTest(args);
		sensor.computeMeasures(params);
	}

}
