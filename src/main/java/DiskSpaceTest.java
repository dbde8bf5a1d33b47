/*
 * Reports, for each local file system and optionally each NFS mount, its size, used and free space
 * in megabytes, percent used and an availability score. executeTest either replays cached rows or
 * runs df -k, checks each mount point with the file API or ls, and keys every row by site name
 * plus mount point. With -discover_nfs, findNFSDrive lists NFS mounts with getNFSNames, probes
 * each with a timed ls, and gets figures from parseOutput. Drives seen on earlier runs for the
 * same target host but now missing are reported with placeholder values. The cache and its
 * timestamp are static and guarded by dsync, so all instances share them.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
   Collects the disk usage/availability statistics for each disk drive.
<pre>
Usage: java DiskSpaceTest [reporting-hostname target-hostname
[-discover_nfs True|False] [-timeout seconds] [-use_sudo True|False] [-sudo_path path]]
</pre>
*/

public class DiskSpaceTest extends EgTest
{
	// Lock object to make this MT safe.
	private static String dsync = new String("dt");

	/**
	 * Positions of each measure within a result row; the cached lists in lastResults hold their
	 * five values in this same order.
	 */
	public static int diskCapacityIndex = 0;
	public static int diskUsedIndex = 1;
	public static int diskFreeIndex = 2;
	public static int diskPctUsedIndex = 3;
	public static int diskAvailIndex = 4;

	// Cached results (results returned during last test execution period)
	private static long lastCacheTime = 0;
	/**
	 * Maps each result key to an ArrayList of five Doubles, in the order of the index constants,
	 * from the last full run; it is static, so every instance shares it.
	 */
	private static Hashtable lastResults = new Hashtable();

    /**
     * Set only by -discover_nfs; when true, NFS mounts are probed after the local df pass.
     */
    private boolean nfsFlag = false;
	// Note: default sudo flag is false.
	private boolean sudoFlag = false;
	/**
	 * Per-command timeout in milliseconds for the NFS ls and df probes; -timeout supplies it in
	 * seconds.
	 */
	private long commandTimeOut = 30000;
	/**
	 * Maps a target host to every drive name seen for it so far; names are added but never
	 * removed, and missing ones become placeholder rows.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Either empty or a directory ending in "/", which is put in front of "sudo" in every command.
	 */
	private String sudoPath = "";

	public void
	stopTest()
	{
		// Clear the cache.
		if (cacheTestResults == true)
		{
			// Zeroing lastCacheTime together with the clear forces the next executeTest to run df
			// again instead of replaying.
			synchronized(dsync)
			{ lastResults.clear(); lastCacheTime = 0; }
		}
	}

	public static void
	main(String[] args)
	{
		// Runs one measurement pass with the command-line options.
		final DiskSpaceTest dtest = new DiskSpaceTest(args);
		dtest.executeTest();
	}

	public
	DiskSpaceTest(String[] args)
	{
		// The second argument, when present, is taken as the target host; otherwise the
		// measurement host is measured.
		super(args);
		if (args.length >= 2)
			targetHost = new String(args[1]);
		else targetHost = new String(measurementHost);
		String nfsarg = null;
		String sudoarg = null;
        String timeout = null;
        String sudoPathStr = null;
		int ii = 0;
		// Options may appear anywhere; each flag takes the next argument as its value, and a flag
		// given as the last argument is ignored.
		for (ii=0; ii<args.length; ++ii)
		{
            if (args[ii].equalsIgnoreCase("-discover_nfs"))
            {
                ii++;
                if (ii < args.length) nfsarg = new String(args[ii]);
            }
			else if (args[ii].equalsIgnoreCase("-timeout"))
			{
				ii++;
				if (ii < args.length) timeout = new String(args[ii]);
			}
			else
			if (args[ii].equalsIgnoreCase("-use_sudo"))
			{
				ii++;
				if (ii < args.length) sudoarg = new String(args[ii]);
			}
            else
            if (args[ii].equalsIgnoreCase("-sudo_path"))
            {
                ii++;
                if (ii < args.length) sudoPathStr = new String(args[ii]);
            }
		}
        // Only "True" or "Yes", in any case, turn NFS discovery on; any other value turns it off.
        if (nfsarg != null)
            if (nfsarg.equalsIgnoreCase("True") || nfsarg.equalsIgnoreCase("Yes"))
                nfsFlag = true;
                else
                nfsFlag = false;
		if (timeout != null)
		{
			// An empty value keeps the 30000 ms default; for example "45" becomes 45000 ms, and a
			// non-number falls back to 30000.
			if (timeout.length() > 0)
			{
				try {
					commandTimeOut = Long.parseLong(timeout);
					commandTimeOut = (commandTimeOut * 1000);
				}
				catch (Exception e) { commandTimeOut = 30000; }
			}
		}
		if (sudoarg != null)
			if (sudoarg.equalsIgnoreCase("True") || sudoarg.equalsIgnoreCase("Yes"))
				sudoFlag = true;
				else
				sudoFlag = false;
        // "None" or "Null" leaves sudoPath empty, so the bare sudo command is used.
        if (sudoPathStr != null)
            if (!sudoPathStr.equalsIgnoreCase("None") && !sudoPathStr.equalsIgnoreCase("Null"))
            {
                //first - validate 'sudoPathStr'.
                if (sudoPathStr.endsWith("/"))
                {
                        // One trailing slash and then a trailing "/sudo" are stripped; for example
                        // "/usr/local/bin/sudo/" becomes "/usr/local/bin", then sudoPath
                        // "/usr/local/bin/".
                        sudoPathStr = sudoPathStr.substring(0, sudoPathStr.lastIndexOf("/"));
                }
                if (sudoPathStr.endsWith("/sudo"))
                {
                        sudoPathStr = sudoPathStr.substring(0, sudoPathStr.lastIndexOf("/"));
                }
                sudoPath = new StringBuffer().append(sudoPathStr).append("/").toString();
            }
		System.out.println("[DiskSpaceTest] sudoFlag :" + sudoFlag);
        System.out.println("[DiskSpaceTest] sudoPath :" + sudoPath);
	}

	/**
	 * Returns true after reporting either cached or fresh rows, and false when df gives no usable
	 * output. It also updates prevHash for this target host.
	 */
	public boolean executeTest()
	{
		initTest();
		if (cacheTestResults == true)
		{
			synchronized(dsync)
			{
				// If we have a non-zero last cache time and not
				// yet expired, give last results.
				if (lastResults != null && lastResults.size() > 0 &&
					(System.currentTimeMillis()-lastCacheTime) < minMeasurePeriod/3)
				{
					String key;
					int ii;
					ArrayList vals;
					final Enumeration keys = lastResults.keys();
					while (keys.hasMoreElements())
					{
						key = (String)keys.nextElement();
						vals = (ArrayList) lastResults.get(key);
						if (vals == null) continue;
						for (ii=0; ii<vals.size(); ++ii)
							addValueToResultSet(key, ii, ((Double)vals.get(ii)).doubleValue());
					}
					updateAllResultSets();
					return true;
				}
			}
		}
		ArrayList previousDevi = (ArrayList) prevHash.get(targetHost);
		ArrayList currentDevi = new ArrayList();
		String aa = new String("df -k");
		if (sudoFlag == true)
		{
			// With sudo and a path, the command becomes, for example, "/usr/local/bin/sudo df -k".
			aa = "sudo "+aa;
            if (sudoPath != null && sudoPath.trim().length() > 0)
                aa = sudoPath + aa;
		}
		ArrayList splitLines = new ArrayList();
		EgUtilities egu = EgUtilities.createInstance();
		splitLines = egu.getExecOutputLines(aa);
		// Fewer than two lists from the command counts as a failure; stopTest also empties the
		// shared cache, so the next call cannot replay stale rows.
		if (splitLines == null || splitLines.size() < 2)
		{
			updateAllResultSets();
			errorMsg = new String("DiskSpaceTest could not be executed");
            stopTest();
			return false;
		}
		// The first list holds the output lines that are parsed below.
		ArrayList tt = (ArrayList) splitLines.get(0);
		if (tt == null)
		{
			updateAllResultSets();
			errorMsg = new String("DiskSpaceTest could not be executed");
            stopTest();
			return false;
		}
		String line;
		StringTokenizer st;
		long avail, used, size;
		double pctUsed;
		int ii;
        // Take here the hashtable for cache
        Hashtable currentResults = new Hashtable();
        for (ii=0; ii<tt.size(); ++ii)
        {
            line = (String)tt.get(ii);
            if (line.startsWith("Filesystem")) continue;
            st = new StringTokenizer(line);
            // Only seven-token lines are parsed: token two is read as the size and token three as
            // the free amount, both in kilobytes, and token seven as the mount point. A failed
            // parse leaves both at zero, and the size-zero check below then skips the line.
            if (st.countTokens() != 7) continue;
            st.nextToken(); size = 0; avail = 0;
            try {
                size = Long.parseLong(st.nextToken().trim());
                avail = Long.parseLong(st.nextToken().trim());
            }
            catch (Exception e) {}
            st.nextToken();
            st.nextToken();
            st.nextToken();
            String drive = st.nextToken();
            double availPct = 100.0;
            // Names containing "%", cdrom, floppy mounts and zero-size entries produce no row.
            if (!drive.endsWith("%") && drive.indexOf("%") < 0 &&
                drive.indexOf("cdrom") < 0 &&
                drive.indexOf("/dev/fd") < 0 &&
                drive.indexOf("/mnt/floppy") < 0)
            {
                used = size - avail;
                if (size == 0) continue;
                // For example, size 1048576 and free 262144 give used 786432, 75.0 percent, and
                // rows of 1024.0, 768.0 and 256.0 megabytes.
                pctUsed = (100.0*used)/size;
                try {
                   String lscommand = "ls "+drive;
                   if (sudoFlag == true)
                   {
                      lscommand = "sudo "+lscommand;
                        if (sudoPath != null &&  sudoPath.trim().length() > 0)
                            lscommand = sudoPath+lscommand;
                   }
                   File fff = new File(drive);
                   // A mount point the JVM cannot see, or an empty directory, is checked with ls:
                   // no second output list gives 0, an empty second list gives 100, and anything
                   // in it gives 0.
                   if (fff.exists() == false)
                   {
                       ArrayList eolines = new ArrayList();
                       eolines = egu.getExecOutputLines(lscommand);
                       if (eolines == null || eolines.size() < 2)
                           availPct = 0.0;
                       else
                       {
                           ArrayList uo = (ArrayList) eolines.get(1);
                           if (uo == null || uo.size() <= 0)
                               availPct = 100.0;
                           else
                               availPct = 0.0;
                       }
                   }
                   else if (fff.isDirectory())
                   {
                       // A directory that lists at least one entry counts as 100 percent available
                       // without running any command.
                       String[] dirFiles = fff.list();
                       if (dirFiles == null || dirFiles.length <= 0)
                       {
                           ArrayList eolines = new ArrayList();
                           eolines = egu.getExecOutputLines(lscommand);
                           if (eolines == null || eolines.size() < 2)
                               availPct = 0.0;
                           else
                           {
                               ArrayList uo = (ArrayList) eolines.get(1);
                               if (uo == null || uo.size() <= 0)
                                   availPct = 100.0;
                               else
                                   availPct = 0.0;
                           }
                       }
                       else
                           availPct = 100.0;
                   }
                   else
                       availPct = -5.0;
                }
                catch (Exception e) { availPct = 0.0; }
            }
            else continue;
            currentDevi.add(drive);
            // The same key shape is used for NFS rows and missing-drive rows, so a drive keeps one
            // identity across runs.
            String key = new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(drive).toString();
            addValueToResultSet(key, diskCapacityIndex, size/1024.0); //total
            addValueToResultSet(key, diskUsedIndex, used/1024.0); //used
            addValueToResultSet(key, diskFreeIndex, avail/1024.0); //free
            addValueToResultSet(key, diskPctUsedIndex, pctUsed); //% used
            // The availability column is written only when the test is configured for more than
            // four output fields.
            if (numOutputFields > 4)
                addValueToResultSet(key, diskAvailIndex, availPct); //diskAvailIndex
            if (cacheTestResults == true)
            {
                // The cached list always holds all five values, including availability, whatever
                // numOutputFields is.
                ArrayList ttt11 = new ArrayList();
                ttt11.add(new Double(size/1024.0));
                ttt11.add(new Double(used/1024.0));
                ttt11.add(new Double(avail/1024.0));
                ttt11.add(new Double(pctUsed));
                ttt11.add(new Double(availPct));
                currentResults.put(key, ttt11);
            }
        } // End of for (ii=0; ii<tt.size(); ++ii)
        if (cacheTestResults == true)
        {
            synchronized(dsync)
            {
                // lastResults now refers to currentResults itself, so NFS and missing-drive rows
                // added later in this call also go into the cache.
                lastResults = currentResults;
                lastCacheTime = System.currentTimeMillis();
            }
        }
        if (nfsFlag == true)
        {
            System.out.println("[DiskSpaceTest] Discover NFS drives for " + reportingName);
            double dcsize = 0.0;
            double dcused = 0.0;
            double dcavail = 0.0;
            double dcpctUsed = 0.0;
            double dcdiskAvail = 0.0;
            // Values from findNFSDrive are already in megabytes and percent, so they are not
            // divided again.
            Hashtable nfsDrivesTbl = findNFSDrive(); //ArrayList [total][used][free][%used][avail]
            for (Iterator nfsDrivesKsI = nfsDrivesTbl.keySet().iterator(); nfsDrivesKsI.hasNext(); )
            {
                ArrayList ttt11 = new ArrayList();
                String drive = (String) nfsDrivesKsI.next();
                ttt11 = (ArrayList) nfsDrivesTbl.get(drive);
                currentDevi.add(drive);
                String key = new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(drive).toString();
                // A drive with an empty list still counts as present and is cached, but gets no
                // result values.
                if (ttt11 != null && ttt11.size() > 0)
                {
                    dcsize = Double.parseDouble(ttt11.get(0).toString()); //total
                    dcused = Double.parseDouble(ttt11.get(1).toString()); //used
                    dcavail = Double.parseDouble(ttt11.get(2).toString()); //free
                    dcpctUsed = Double.parseDouble(ttt11.get(3).toString()); //% used
                    dcdiskAvail = Double.parseDouble(ttt11.get(4).toString()); //availability
                    addValueToResultSet(key, diskCapacityIndex, dcsize); //total
                    addValueToResultSet(key, diskUsedIndex, dcused); //used
                    addValueToResultSet(key, diskFreeIndex, dcavail); //free
                    addValueToResultSet(key, diskPctUsedIndex, dcpctUsed); //% used
                    if (numOutputFields > 4)
                        addValueToResultSet(key, diskAvailIndex, dcdiskAvail); //availability
                }
                if (cacheTestResults == true)
                    currentResults.put(key, ttt11);
            }
        }
		// Now see if some disks are not available.
		if (numOutputFields > 4)
		{
			// Any drive seen earlier for this host but absent now is reported with -5.0 metrics
			// and 0.0 availability.
			if (previousDevi != null && previousDevi.size() != 0)
			{
				int drcnt = previousDevi.size();
				String drname;
				for (int jj=0; jj<drcnt; ++jj)
				{
					drname = (String) previousDevi.get(jj);
					if (currentDevi.contains(drname) == false)
					{
	                    String key = new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(drname).toString();
	                    addValueToResultSet(key, diskCapacityIndex, -5.0);
	                    addValueToResultSet(key, diskUsedIndex, -5.0);
	                    addValueToResultSet(key, diskFreeIndex, -5.0);
	                    addValueToResultSet(key, diskPctUsedIndex, -5.0);
	                    addValueToResultSet(key, diskAvailIndex, 0.0);
	                    if (cacheTestResults == true)
	                    {
	                        ArrayList ttt11 = new ArrayList();
	                        ttt11.add(new Double(-5.0));
	                        ttt11.add(new Double(-5.0));
	                        ttt11.add(new Double(-5.0));
	                        ttt11.add(new Double(-5.0));
	                        ttt11.add(new Double(0.0));
	                        currentResults.put(key, ttt11);
	                    }
	                 }
				}
	            // Take current drives
	            int ccct = currentDevi.size();
	            String cdriv;
	            // The current drives are merged into the remembered list, so a drive that vanishes
	            // keeps being reported as missing on later runs.
	            for (int jj = 0; jj < ccct; ++jj)
	            {
	                cdriv = (String) currentDevi.get(jj);
	                if (previousDevi.contains(cdriv) == false)
	                    previousDevi.add(cdriv);
	            }
	            prevHash.put(targetHost, previousDevi);
			}
			else
	        {
	            // On the first run a copy is stored, so later changes to currentDevi do not affect
	            // the remembered list.
	            ArrayList clone = (ArrayList) currentDevi.clone();
	            prevHash.put(targetHost, clone);
	        }
		}
        updateAllResultSets(true);
		return true;
	}

    /**
     * Returns a map from each NFS mount's first listed name to five Doubles. It returns an empty
     * map and sets errorMsg when the mount command is missing, fails or lists no names.
     */
    public Hashtable findNFSDrive() //[drive_name][ArrayList [total][used][free][%used][avail]]
    {
        Hashtable tbl = new Hashtable();
        String mountCom = "/usr/sbin/mount";
        final File mFl = new File(mountCom);
        if (mFl.exists() == false)
        {
            mountCom = new String("/usr/sbin/mount");
            final File mFl1 = new File(mountCom);
            if (mFl1.exists() == false)
            {
                mountCom = null;
                isDynamicInfoTest = true;
            }
        }
        if (mountCom == null)
        {
            errorMsg = new String("DiskSpaceTest : /usr/sbin/mount is not exist!");
            return tbl;
        }
        // Only NFS mounts are listed; for example, the command becomes "/usr/sbin/mount -t nfs".
        mountCom = new StringBuffer().append(mountCom).append(" -t nfs").toString();
        EgUtilities egu = EgUtilities.createInstance();
        ArrayList splitLines = new ArrayList();
        splitLines = egu.getExecOutputLines(mountCom);
        if (splitLines == null || splitLines.size() < 2)
        {
            errorMsg = new String("DiskSpaceTest : Unable to execute "+"\""+mountCom+"\""+" command");
            return tbl;
        }
        ArrayList nodeList = (ArrayList) splitLines.get(0); //list of data
        if (nodeList == null || nodeList.size() <= 0)
        {
            errorMsg = new String("DiskSpaceTest : Unable to execute "+"\""+mountCom+"\""+" command");
            return tbl;
        }
        HashMap nameMps = getNFSNames(nodeList);
        if (nameMps == null || nameMps.size() == 0)
        {
            errorMsg = new String("DiskSpaceTest : Unable to execute "+"\"NFS names "+"\""+" not found");
            return tbl;
        }
        Iterator itt = nameMps.keySet().iterator();
        String nwdrive; //local name of the NFS drive as the key in the 'nameMps'
        String nfsmpname; //NFS name of NFS drive as the value in the 'nameMps'
        ArrayList vls = new ArrayList();
        while (itt.hasNext())
        {
            vls = new ArrayList();
            nwdrive = (String) itt.next();
            nfsmpname = (String )  nameMps.get(nwdrive);
            String commandstr = new StringBuffer().append("ls ").append(nfsmpname).toString();
            if (sudoFlag == true)
            {
                commandstr = "sudo "+commandstr;
                if (sudoPath != null &&  sudoPath.trim().length() > 0)
                    commandstr = sudoPath+commandstr;
            }
            // The ls probe runs under commandTimeOut, and this thread polls every 250 ms until the
            // probe reports it is done.
            TimeExecThread exe = new TimeExecThread (commandstr, commandTimeOut);
            do {
                try {
                    if (exe.isDone() == true) break;
                    Thread.currentThread().sleep(250);
                } catch (Exception e) {}
            }
            while (true);
            splitLines = exe.getOutput();
            // df runs only when the ls result has exactly two lists and the second is empty; every
            // other outcome gives -5.0 for the four metrics and 0.0 availability.
            if (splitLines != null && splitLines.size() == 2)
            {
                ArrayList outr = (ArrayList) splitLines.get(1);
                if (outr == null || outr.size() <= 0)
                {
                    commandstr = new StringBuffer().append("df -k ").append(nfsmpname).toString();
                    if (sudoFlag == true)
                    {
                        commandstr = "sudo "+commandstr;
                        if (sudoPath != null &&  sudoPath.trim().length() > 0)
                            commandstr = sudoPath+commandstr;
                    }
                    TimeExecThread execm = new TimeExecThread (commandstr, commandTimeOut);
                    do {
                        try {
                            if (execm.isDone() == true) break;
                            Thread.currentThread().sleep(250);
                        } catch (Exception e) {}
                    }
                    while (true);
                    splitLines = execm.getOutput();
                    if (splitLines == null || splitLines.size() < 2)
                    {
                        vls.add(new Double(-5.0)); //total
                        vls.add(new Double(-5.0)); //used
                        vls.add(new Double(-5.0)); //free
                        vls.add(new Double(-5.0)); //% used
                        vls.add(new Double(0.0)); //"Operational"
                    }
                    else
                    {
                        ArrayList tt = (ArrayList) splitLines.get(0);
                        if (tt == null || tt.size() == 0)
                        {
                            vls.add(new Double(-5.0));
                            vls.add(new Double(-5.0));
                            vls.add(new Double(-5.0));
                            vls.add(new Double(-5.0));
                            vls.add(new Double(0.0));
                        }
                        else
                            vls = parseOutput(tt);
                    }
                }
                else
                {
                    vls.add(new Double(-5.0)); //total
                    vls.add(new Double(-5.0)); //used
                    vls.add(new Double(-5.0)); //free
                    vls.add(new Double(-5.0)); //% used
                    vls.add(new Double(0.0)); //"Operational"
                }
            }
            else
            {
                vls.add(new Double(-5.0)); //total
                vls.add(new Double(-5.0)); //used
                vls.add(new Double(-5.0)); //free
                vls.add(new Double(-5.0)); //% used
                vls.add(new Double(0.0)); //"Operational"
            }
            tbl.put(nwdrive, vls);
        }
        return tbl;
    }

    /**
     * Maps the first token of each line to the second, skipping "node" header lines and dashed
     * separator lines. For empty input, or any line with fewer than two tokens, it returns null,
     * and a repeated first token keeps the last value.
     */
    public HashMap getNFSNames (ArrayList inpl) //localName as the key and NFSname as the value
    {
        HashMap v = new HashMap();
        String nameStr;
        String fullNameSt;
        try {
            if (inpl == null || inpl.size() == 0) return null;
            for (int ik = 0; ik < inpl.size(); ++ik)
            {
                String ppar = (String) inpl.get(ik);
                ppar.trim();
                if (ppar.startsWith("node")) continue;
                if (ppar.startsWith("--------")) continue;
                StringTokenizer strk = new StringTokenizer(ppar);
                String nameStTok = strk.nextToken(); //node
                if (nameStTok.equalsIgnoreCase("node") ||
                    nameStTok.equalsIgnoreCase("--------"))
                    continue;
                nameStr = nameStTok;
                fullNameSt = strk.nextToken(); //Name of NFS drive
                nameStr.trim(); //local name of the NFS drive as the key in the 'nameMps'
                fullNameSt.trim(); //NFS name of NFS drive as the value in the 'nameMps'
                v.put(nameStr, fullNameSt);
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace(); return null;
        }
    }

    /**
     * Turns df -k lines into megabytes used, free and total, percent used, and 100.0 availability,
     * using the same seven-token layout as the local pass. Lines that do not parse are skipped, a
     * zero size gives the placeholder values, and no usable line gives one placeholder set.
     */
    public ArrayList parseOutput(ArrayList tt)
    {
        ArrayList dv = new ArrayList();
        if (tt == null || tt.size() == 0)
        {
            dv.add(new Double(-5.0)); //total
            dv.add(new Double(-5.0)); //used
            dv.add(new Double(-5.0)); //free
            dv.add(new Double(-5.0)); //% used
            dv.add(new Double(0.0)); //"Operational"
            return dv;
        }
        else
        {
            String line;
            StringTokenizer st;
            long avail = 0;
            long used = 0;
            long size = 0;
            double pctUsed;
            for (int ii=0; ii<tt.size(); ++ii)
            {
                avail = 0;
                used = 0;
                size = 0;
                pctUsed = 0.0;
                line = (String)tt.get(ii);
                if (line.startsWith("Filesystem")) continue;
                st = new StringTokenizer(line);
                if (st.countTokens() != 7) continue;
                st.nextToken();
                try {
                    String avv = st.nextToken();
                    size = Long.parseLong(avv.trim()); //total in kB
                    String avv1 = st.nextToken();
                    avail = Long.parseLong(avv1.trim()); //free in kB
                } catch (Exception e) { continue; }
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (size == 0)
                {
                    dv.add(new Double(-5.0));
                    dv.add(new Double(-5.0));
                    dv.add(new Double(-5.0));
                    dv.add(new Double(-5.0));
                    dv.add(new Double(0.0));
                    continue;
                }
                used = size - avail;
                pctUsed = (100.0*used)/size;
                dv.add(new Double(size/1024.0));
                dv.add(new Double(used/1024.0));
                dv.add(new Double(avail/1024.0));
                dv.add(new Double(pctUsed));
                dv.add(new Double(100.0));
            }
            if (dv == null || dv.size() == 0)
            {
                dv.add(new Double(-5.0));
                dv.add(new Double(-5.0));
                dv.add(new Double(-5.0));
                dv.add(new Double(-5.0));
                dv.add(new Double(0.0));
            }
            return dv;
        }
    }

}
