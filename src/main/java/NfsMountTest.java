/*
 * Lists NFS mounts with the mount command, drops excluded ones, runs "df -k" on each remaining
 * mount under a time limit, and reports five values per mount. The constructor reads the timeout,
 * the exclusion list and the reporting mode. getNFSNames uses isExcludeNFS and that mode to build
 * a map from descriptor to the path given to df. computeMeasures walks that map and hands each df
 * output to parseOutput. Any mount whose df step fails gets 0.0 followed by four -5.0 values.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class NfsMountTest extends GenericTest
{

	/**
	 * Per mount, parseOutput produces 100.0 (or 0.0 on failure), then total, free and used in MB
	 * from the kilobyte counts, then free space as a percentage of total.
	 */
	private static final int numMeasures = 5;
	/**
	 * Held in milliseconds after the constructor: a parameter of "45" becomes 45000, and a missing
	 * or non-numeric value becomes 30000.
	 */
	private long commandTimeOut = 30;
	/**
	 * Trimmed entries from the comma-separated "exclude_file_systems" parameter; stays empty when
	 * the parameter is absent or "none".
	 */
	private ArrayList aListExcludesNfs = new ArrayList();
	/**
	 * Compared case-insensitively against "LOCAL" and "BOTH"; any other value, including the
	 * "remote" default, uses server names as descriptors.
	 */
	private String strReportByFS = null;



	public NfsMountTest (String args[])
	{
		super (args);
		setMeasureCount (NfsMountTest.numMeasures);
		isNewDynamicInfoTest = true;


		String strTemp= getValueForParam("timeout");
		try
		{
			commandTimeOut = Integer.parseInt(strTemp);
			commandTimeOut = commandTimeOut * 1000;
		}
		catch (Exception e1)
		{
			commandTimeOut = 30*1000;
		}

		String strExcludeNfsList = getValueForParam ("exclude_file_systems");
		if (strExcludeNfsList != null && (strExcludeNfsList.equalsIgnoreCase("none") == false))
		{
			StringTokenizer stz = new StringTokenizer (strExcludeNfsList, ",");
			while (stz.hasMoreTokens())
			{
				String strToken = stz.nextToken();
				if (strToken != null)
				{
					strToken = strToken.trim();
					aListExcludesNfs.add(strToken);
				}				
			}			
		}

		strReportByFS = getValueForParam ("report_By_File_system");
		if ( strReportByFS == null || strReportByFS.equals("") || strReportByFS.equalsIgnoreCase("NONE") || strReportByFS.equalsIgnoreCase("DEFAULT"))
		{
			strReportByFS = "remote";
		}		
	}

	

	public void computeMeasures (Hashtable params)
	{   
		String command1 = "/usr/sbin/mount -t nfs"; 
		String strNFSName = "";
		String strNFSMountPoint="";


		EgUtilities egutil = EgUtilities.createInstance ();
		ArrayList al_OutputList = egutil.getExecOutputLines (command1);

		// Index 0 of the result holds stdout lines; fewer than two lists means the command could
		// not be run.
		if ((al_OutputList == null) || (al_OutputList.size () < 2))//shd be 2 for stdout,stderr
		{
			// A null measure together with errorMsg reports that no data exists for this run, and
			// all three early returns do this.
			addNewMeasure(null);
			errorMsg = new String("NfsMountTest : Unable to execute \"" + command1 + "\" command");
			return;
		}
		ArrayList al_OutLines = (ArrayList)al_OutputList.get (0);
		if ((al_OutLines == null) || (al_OutLines.size() <=0))
		{
			addNewMeasure(null);
			errorMsg = new String("NfsMountTest : Unable to execute \"" + command1 + "\" command");
			return;
		}
		HashMap<String, String> hmNFServers = getNFSNames(al_OutLines);
		// Also reached when every mount line was excluded or skipped, with the same error text.
		if (hmNFServers == null || hmNFServers.size()==0)
		{
			//No NFS mounts available
			addNewMeasure(null);
			errorMsg = new String("NfsMountTest : Unable to execute \"" + command1 + "\" command");
			return;
		}
		Iterator itr = hmNFServers.keySet().iterator();
		while (itr.hasNext())
		{
			strNFSName = (String)itr.next(); 
			strNFSMountPoint = hmNFServers.get(strNFSName);
			// In LOCAL mode the map key is the mount point itself, so the key becomes the df
			// target.
			if (strReportByFS.equalsIgnoreCase("LOCAL"))
			{
				strNFSMountPoint = strNFSName;
			}
			// In BOTH mode the key is "mountpoint(server)" and the value is the mount point. In
			// the default mode the key is the server field and the value is the mount point.
			String command2 = "df -k "+strNFSMountPoint;
			ArrayList toks = new ArrayList();

			// The thread is polled every 250 ms until it reports done; commandTimeOut is handed to
			// it as the limit.
			TimeExecThread E2 = new TimeExecThread(command2, commandTimeOut);
			while (!E2.isDone())
			{
				try
				{
					Thread.currentThread().sleep(250);
				}catch (Exception e) {}
			}

			al_OutputList = E2.getOutput();
			if ((al_OutputList == null) || (al_OutputList.size () < 2))//shd be 2 for stdout,stderr
			{
				toks.add (new Double (0.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				addNewMeasure (strNFSName, toks);
				continue;
			}
			al_OutLines = (ArrayList)al_OutputList.get (0);
			if ((al_OutLines == null) || (al_OutLines.size() <=0))
			{
				toks.add (new Double (0.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				addNewMeasure (strNFSName, toks);
				continue;
			}
			// If several df lines qualify, parseOutput returns five values per line in one list.
			toks = parseOutput(al_OutLines);
			addNewMeasure (strNFSName, toks);
		}
	} 

	public ArrayList parseOutput(ArrayList al_OutLines)
	{
		ArrayList toks = new ArrayList();
		String fileSystem= "";
		String strLine = "";
		String strToken = "";

		if ((al_OutLines == null) || (al_OutLines.size() == 0))
		{
			toks.add (new Double (0.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
			return toks;
		}

		for (int i=0; i< al_OutLines.size();i++)
		{
			fileSystem = "";
			strLine = "";
			strToken = "";

			long capacity = 0;
			long used = 0;
			long avail = 0;
			double perUsed = 0.0;

			strLine = (String)al_OutLines.get(i);
			if (strLine.startsWith("Filesystem"))
			{
				continue;
			}
			StringTokenizer stz = new StringTokenizer(strLine);
			int iCount = stz.countTokens();
			// Only lines with exactly seven whitespace-separated tokens are used: token 2 is total
			// KB and token 3 is used KB, and the last four are read and discarded.
			if(iCount != 7)
			{
				continue;
			}
			strToken=stz.nextToken();
			try
			{
				strToken=stz.nextToken();
				strToken = strToken.trim();
				capacity = Long.parseLong(strToken);
				strToken=stz.nextToken();
				strToken = strToken.trim();
				used = Long.parseLong(strToken);
			}
			catch (Exception e2)
			{
				// A non-numeric size skips just this line; the fallback below covers the case
				// where no line survives.
				continue;
			}
			strToken=stz.nextToken();
			strToken=stz.nextToken();
			strToken=stz.nextToken();
			strToken=stz.nextToken();

			// Example: total 2048000 KB and used 512000 KB give [100.0, 2000.0, 1500.0, 500.0,
			// 75.0], where 75.0 is free space as a percentage of total.
			if (capacity == 0)
			{
				toks.add (new Double (0.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
				toks.add (new Double (-5.0));
			}
			else
			{
				long total = capacity;
				capacity = total - used;
				perUsed = (capacity*100.0)/total;
				toks.add (new Double (100.0));
				toks.add (new Double (total/1024.0));
				toks.add (new Double (capacity/1024.0));
				toks.add (new Double (used/1024.0));
				toks.add (new Double (perUsed));
			}
		}

		// toks is never null here; it is empty only when no df line qualified, and then gets the
		// failure values.
		if((toks == null) || (toks.size() ==0))
		{
			toks.add (new Double (0.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
			toks.add (new Double (-5.0));
		}

		return toks;
		
	}
	
	/**
	 * Returns null for empty input or when any line throws during parsing. A blank line makes
	 * nextToken throw, which discards the whole map.
	 */
	public HashMap getNFSNames(ArrayList al_OutLines)
	{
		HashMap<String, String> hmNFServers = new HashMap<String, String>();
		try
		{
			String strLine = "";
			String strFieldName = "";
			String strNFServerName = "";
			String strNFSMountPoint = "";

			if ((al_OutLines == null) || (al_OutLines.size() == 0))
			{
				return null;
			} 

			for (int i=0; i< al_OutLines.size();i++)
			{
				strFieldName = "";
				strNFServerName = "";
				strNFSMountPoint = "";
				strLine = (String)al_OutLines.get(i);
				strLine.trim();
				// Ignore the first line.
				// node on /mountpoint type mntype (name,acrss,etc)

				if (strLine.startsWith("node") || strLine.startsWith("--------"))
				{
					continue;
				}
				StringTokenizer stiNFS = new StringTokenizer(strLine);
				strFieldName = stiNFS.nextToken();
				if (strFieldName.equalsIgnoreCase("node") || strFieldName.equalsIgnoreCase("--------"))
				{
					continue;
				}
				// The first token is taken as the server spec and the second as the mount point.
				strNFServerName  = strFieldName;
				strFieldName = stiNFS.nextToken();
				strNFServerName = strNFServerName.trim();
				strFieldName = strFieldName.trim();
				if (isExcludeNFS(strNFServerName,strFieldName))
				{
					continue;
				}	
				
				// A later line with the same key overwrites an earlier one, so duplicate names
				// report only the last mount.
				if ( strReportByFS.equalsIgnoreCase("LOCAL"))
				{
					hmNFServers.put(strFieldName,strNFServerName);
				}
				else if ( strReportByFS.equalsIgnoreCase("BOTH"))
				{
					hmNFServers.put(strFieldName + "(" + strNFServerName + ")",strFieldName);
				}
				else
				{
					hmNFServers.put(strNFServerName,strFieldName);					
				}				
			}
			return hmNFServers;	
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An entry with no leading or trailing "*" must equal the server or the mount point exactly.
	 * With a star, the stars are stripped and a substring match is used, so "*export*" matches
	 * "srv:/export/home".
	 */
	public boolean isExcludeNFS(String strNFSName,String strNFSMountPoint)
	{
		String strExcludeFS = "";

		try
		{
			if (aListExcludesNfs == null || aListExcludesNfs.size()==0)
			{
				return false;
			}
			for(int j=0; j<aListExcludesNfs.size();j++)
			{
				strExcludeFS = (String)aListExcludesNfs.get(j);
	
				if( !strExcludeFS.startsWith("*") && !strExcludeFS.endsWith("*"))
				{
					if (strNFSName.equals(strExcludeFS) || strNFSMountPoint.equals(strExcludeFS))
					{
						return true;
					}	
				} 
				else
				{
					if (strExcludeFS.startsWith("*"))
					{
						strExcludeFS = strExcludeFS.substring(1);
					}
					if (strExcludeFS.endsWith("*"))
					{
						strExcludeFS = strExcludeFS.substring(0,strExcludeFS.length()-1);
					}				
					if (strNFSName.indexOf(strExcludeFS) > -1 || strNFSMountPoint.indexOf(strExcludeFS) > -1)
					{
						return true;
					}
				}
			}		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static void main (String args[])
	{
		// Runs a single measurement cycle and exits.
		NfsMountTest dat = new NfsMountTest (args);	
		Hashtable ht = new Hashtable ();
		dat.computeMeasures (ht);
	} 
}
