import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * this is the drill down class structure to collect Lockstable data
 */


public class CacheLocksTest_DD extends EgTest_DD
{
	public CacheLocksTest_DD(String type)
	{
		super(type);
	}

	boolean uploadStatus = false;

	public void Lock_entries_dd(String web_timestamp,String dbads_timestamp,String ignored,
		     String appServerID,String agentID,String componentID,
		     String req_application,String req_instance,String entityType,
			 String entityName,EgTest test)
	{
		try
		{
			ArrayList dlist = ((CacheLocksTest)test).ddList;
			for(int i =0; i<dlist.size();i++)
			{
				String temp = (String) dlist.get(i);
				if(temp == null || temp.equals(" ")) continue;
				StringTokenizer stl = new StringTokenizer(temp," ");
				if(stl.countTokens()<5) continue;
				stl.nextToken();
				String tmp0 = stl.nextToken();
				String tmp1 = stl.nextToken();
				if(tmp1.equals("X:1"))
					tmp1 = "Exclusive";
				stl.nextToken();
				String tmp3 = stl.nextToken();
				addLine(tmp0+fieldSep+tmp1+fieldSep+tmp3);
			}

			uploadStatus = uploadResults(web_timestamp,dbads_timestamp,appServerID,
			agentID,componentID,req_application,req_instance,entityType,entityName);
			if (uploadStatus)
				System.out.println("uploadStatus true");
			if (!uploadStatus) return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For CacheProcessTest");
		}

    }

	public void addLine(String perfline)
	{
		perfline = findAndReplace(perfline,"\'", "&acute;");
		perfline = perfline +  resultSep;

		output.add(perfline);
	}

}
