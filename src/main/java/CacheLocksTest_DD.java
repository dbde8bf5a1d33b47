/*
 * Builds drill-down rows for a system's exclusive lock entries and uploads them. Lock_entries_dd
 * reads the entry list that CacheLocksTest.computeMeasures stored in ddHash, so computeMeasures
 * must run first on the same test instance. Each entry's second, third and fifth space-separated
 * tokens become one row through addLine, and uploadResults then sends the collected output.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * this is the drill down class structure to collect Lockstable data
 */


public class CacheLocksTest_DD extends EgTest_DD
{
	public CacheLocksTest_DD(String testName)
	{
		super(testName);
	}

	boolean uploadStatus = false;

	public void Lock_entries_dd(String agentId,String entity,String host,
		     String targetHost,String portNo,String reportingName,
		     String descriptor,String measureName,String testDateAndTime,
			 String site,EgTest egTest)
	{
		try
		{
			// A leading "+" on the descriptor is dropped so that it matches the system name used
			// as the ddHash key.
			ArrayList dlist = (ArrayList)((CacheLocksTest)egTest).ddHash.get(descriptor.startsWith("+") ? descriptor.substring(1) : descriptor);
			for(int i =0; i<dlist.size();i++)
			{
				String temp = (String) dlist.get(i);
				if(temp == null || temp.equals(" ")) continue;
				StringTokenizer stl = new StringTokenizer(temp," ");
				// Five tokens are read below, so shorter entries are skipped.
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

			uploadStatus = uploadResults(agentId,entity,targetHost,
			portNo,reportingName,descriptor,measureName,testDateAndTime,site);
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
		// Single quotes become an HTML entity, and each row ends with resultSep so rows stay
		// separated in output.
		perfline = findAndReplace(perfline,"\'", "&acute;");
		perfline = perfline +  resultSep;

		output.add(perfline);
	}

}
