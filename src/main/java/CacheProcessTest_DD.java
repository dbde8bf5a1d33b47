import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * this is the drill down class structure to collect process data
 */


public class CacheProcessTest_DD extends EgTest_DD
{
	public CacheProcessTest_DD(String type)
	{
		super(type);
	}

	boolean uploadStatus = false;

	public void Num_processes_dd(String web_timestamp,String dbads_timestamp,String ignored,
		     String appServerID,String agentID,String componentID,
		     String module,String req_instance,String entityType,
			 String entityName,EgTest test)
	{
		if(module.startsWith("+"))
			module = module.substring(1);
		try
		{
			Hashtable ddHash = ((CacheProcessTest)test).ddHash;
			if(ddHash != null && ddHash.size() > 0)
			{
				ArrayList ddList = (ArrayList)ddHash.get(module);
				if(ddList == null)	return;
				for(int i =0;i<ddList.size();i++)
				{
					String tmp = (String) ddList.get(i);
					if(tmp == null) continue;
					StringTokenizer stl = new StringTokenizer(tmp," ");
					if(stl.countTokens()<5) continue;
					String tmp0 = stl.nextToken();
					String tmp1 = "";
					if(tmp0.equalsIgnoreCase("%SYS"))
						tmp1 = tmp0;
					else
						tmp1 = stl.nextToken();
					String tmp2 = stl.nextToken();
					String tmp3 = stl.nextToken();
					String tmp4 = stl.nextToken();
					addLine(tmp1+fieldSep+tmp2+fieldSep+tmp3+fieldSep+tmp4);
				}
				module = "+"+module;
				System.out.println("info "+module);
				uploadStatus = uploadResults(web_timestamp,dbads_timestamp,appServerID,
						agentID,componentID,module,req_instance,entityType,
						entityName);
				if (uploadStatus)
					System.out.println("uploadStatus true");
				if (!uploadStatus) return;
			}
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
		perfline = findAndReplace(perfline,"|", "&#124;");

		perfline = perfline +  resultSep;

		output.add(perfline);
	}

}
