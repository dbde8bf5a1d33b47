/*
 * Uploads drill-down rows for one job descriptor. It strips a leading "+", looks up that job's
 * entries in the ddHash that CacheProcessTest.computeMeasures built (keyed "system:job"), turns
 * each entry into four fields, and uploads them under the descriptor with the "+" restored.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * this is the drill down class structure to collect process data
 */


public class CacheProcessTest_DD extends EgTest_DD
{
	public CacheProcessTest_DD(String testName)
	{
		super(testName);
	}

	boolean uploadStatus = false;

	public void Num_processes_dd(String agentId,String entity,String host,
		     String targetHost,String portNo,String reportingName,
		     String descriptor,String measureName,String testDateAndTime,
			 String site,EgTest egTest)
	{
		if(descriptor.startsWith("+"))
			descriptor = descriptor.substring(1);
		try
		{
			Hashtable ddHash = ((CacheProcessTest)egTest).ddHash;
			if(ddHash != null && ddHash.size() > 0)
			{
				ArrayList ddList = (ArrayList)ddHash.get(descriptor);
				if(ddList == null)	return;
				for(int i =0;i<ddList.size();i++)
				{
					String tmp = (String) ddList.get(i);
					if(tmp == null) continue;
					StringTokenizer stl = new StringTokenizer(tmp," ");
					if(stl.countTokens()<5) continue;
					String tmp0 = stl.nextToken();
					String tmp1 = "";
					// When the first token is "%SYS", it is kept as the first field; otherwise it
					// is dropped and the next token is used. A %SYS entry therefore yields tokens
					// 1 to 4 and any other entry tokens 2 to 5, which the five-token check above
					// keeps in range.
					if(tmp0.equalsIgnoreCase("%SYS"))
						tmp1 = tmp0;
					else
						tmp1 = stl.nextToken();
					String tmp2 = stl.nextToken();
					String tmp3 = stl.nextToken();
					String tmp4 = stl.nextToken();
					addLine(tmp1+fieldSep+tmp2+fieldSep+tmp3+fieldSep+tmp4);
				}
				descriptor = "+"+descriptor;
				System.out.println("info "+descriptor);
				uploadStatus = uploadResults(agentId,entity,targetHost,
						portNo,reportingName,descriptor,measureName,testDateAndTime,
						site);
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
		// Single quotes and the | character are escaped before the line is ended with resultSep
		// and queued in output.
		perfline = findAndReplace(perfline,"|", "&#124;");

		perfline = perfline +  resultSep;

		output.add(perfline);
	}

}
