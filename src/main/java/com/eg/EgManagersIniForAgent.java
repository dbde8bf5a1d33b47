/*
 * Loads the agent's manager list from the managers ini file into the shared otherManagers table,
 * and picks which manager the agent reports to and which others remain. A single instance is built
 * lazily and loads the file when constructed; one lock object guards both creation and each
 * reload. Each PRIMARY and SECONDARY entry becomes a record keyed by manager name. Its assigned
 * agents are the ASSIGNED_AGENTS keys whose value equals that name. getManagerToReport reloads the
 * file before choosing, so callers see the file as it is at call time.
 */
package com.eg;

import com.eg.EgManagerInfo;
import com.eg.EgManagersIniCommon;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class EgManagersIniForAgent extends EgManagersIniCommon {

	private EgManagersIniForAgent() {
		super("agent");
		loadFile();
	}

	// singleton pattern
  	private static EgManagersIniForAgent managerIni = null;
	/**
	 * Lock shared by getInstance and reloadManagersIni; new String makes a distinct object rather
	 * than the interned literal.
	 */
	private static String somethingToSyncOn = new String("me");

	public static EgManagersIniForAgent getInstance() {
		synchronized(somethingToSyncOn) {
	  		if (managerIni == null) {
	    			managerIni = new EgManagersIniForAgent();
	  		}
		}
	  	return managerIni;
	}
	

	/**
	 * Builds the table in the local newManagers and assigns it to otherManagers only at the end,
	 * so the previous table stays in place while the file is read.
	 */
	public void loadFile() {

		int i, j, k;
		String gettingAAs = "";
		Hashtable newManagers = new Hashtable();
		EgManagerInfo managerInfo = null;
		//load the file
		IniFile f = new IniFile (EgManagersIniCommon.egManagersFile);
		//load all AAs
		String [] allAAs = f.getVariables("ASSIGNED_AGENTS");
		//load the primary manager
		String [] primaryManagers = f.getVariables("PRIMARY");
		// The primary section is used only when it holds exactly one entry; with zero or several
		// entries only secondaries are loaded.
		if (primaryManagers.length == 1) {
			// Boolean(String) yields true only for "true" in any case; a missing key (null) or any
			// other text gives false.
			boolean authentication = new Boolean (f.getValue (primaryManagers [0], "authentication")).booleanValue();
			boolean proxy = new Boolean (f.getValue (primaryManagers [0], "proxy")).booleanValue();
			boolean ssl = new Boolean (f.getValue (primaryManagers [0], "ssl")).booleanValue();
			boolean encryption = new Boolean (f.getValue (primaryManagers [0], "encryption")).booleanValue();

			boolean mgrIsRunning = new Boolean (f.getValue (primaryManagers [0], "isRunning")).booleanValue();
			String mgrNatUrl = f.getValue (primaryManagers [0], "natUrl");
			// An absent or empty natUrl is stored as "none".
			if(mgrNatUrl == null || mgrNatUrl.equals("")) mgrNatUrl = "none";

			String proxyHost = null;
			String proxyPort = null;

			HashSet aaSet = new HashSet();
			for (j = 0; allAAs != null && j < allAAs.length; j++){
				gettingAAs = f.getValue ("ASSIGNED_AGENTS", allAAs [j]);
				if (gettingAAs.equals (primaryManagers [0])) {
					aaSet.add (allAAs [j]);
				}
			}

			try {

				EgManagerInfo tempM1 = new EgManagerInfo(true, primaryManagers [0],
						aaSet, authentication, proxy, ssl, encryption, f.getValue (primaryManagers [0], "url"),
			    		f.getValue (primaryManagers [0], "proxyHost"), f.getValue (primaryManagers [0], "proxyPort"),
						f.getValue (primaryManagers [0], "proxyUser"), f.getValue (primaryManagers [0], "proxyPassword"),
						mgrIsRunning, mgrNatUrl);

				EgManagerInfo oldM = (EgManagerInfo)newManagers.get(primaryManagers [0]);
				if(oldM == null) tempM1.setValidUrlForAgent();
				else tempM1.setValidUrl(oldM.getURL(), oldM.checkIfBothIpsFailed());

				newManagers.put(primaryManagers[0], tempM1);
			} catch (Exception e) {
				// A manager whose record cannot be built is printed and left out, and loading goes
				// on with the rest.
				e.printStackTrace();
			}
		} //if

		//other mgrs than primary
		String [] secondaryManagers = f.getVariables("SECONDARY");
		if (secondaryManagers != null && secondaryManagers.length > 0) {
			for (j = 0; j < secondaryManagers.length; j++) {

				String securedServer = "none";
				boolean authentication = new Boolean (f.getValue (secondaryManagers [j], "authentication")).booleanValue();
				boolean proxy = new Boolean (f.getValue (secondaryManagers [j], "proxy")).booleanValue();
				boolean ssl = new Boolean (f.getValue (secondaryManagers [j], "ssl")).booleanValue();
				boolean encryption = new Boolean (f.getValue (secondaryManagers [j], "encryption")).booleanValue();

				boolean sMgrIsRunning = new Boolean (f.getValue (secondaryManagers [j], "isRunning")).booleanValue();
				String sMgrNatUrl = f.getValue (secondaryManagers [j], "natUrl");
				if(sMgrNatUrl == null || sMgrNatUrl.equals("")) sMgrNatUrl = "none";
				//create a HashSet of all AAs
				//assigned to this manager
				HashSet aaSet = new HashSet();

				for (k = 0; allAAs != null && k < allAAs.length; k++){
					gettingAAs = f.getValue ("ASSIGNED_AGENTS", allAAs [k]);
					if (gettingAAs.equals (secondaryManagers [j])) 
						aaSet.add (allAAs [k]);
				}

				try {
					EgManagerInfo tempM2 = new EgManagerInfo (false, secondaryManagers [j],
						aaSet, authentication, proxy, ssl, encryption,
						f.getValue (secondaryManagers [j], "url"),
				    	f.getValue (secondaryManagers [j], "proxyHost"), f.getValue (secondaryManagers [j], "proxyPort"),
				       f.getValue (secondaryManagers [j], "proxyUser"), f.getValue (secondaryManagers [j], "proxyPassword"),
				       sMgrIsRunning, sMgrNatUrl);

					// A name seen earlier, as the primary or an earlier secondary, takes its URL
					// and failure state from that record, which the put below then replaces.
					EgManagerInfo oldM = (EgManagerInfo)newManagers.get(secondaryManagers [j]);
					if(oldM == null) tempM2.setValidUrlForAgent();
					else tempM2.setValidUrl(oldM.getURL(), oldM.checkIfBothIpsFailed());

					newManagers.put(secondaryManagers[j], tempM2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} //for
		}

		// Replaces the whole table even when no manager was loaded, leaving it empty.
		otherManagers = newManagers;
		if (otherManagers.size() == 0) {
		}

	} //load file method


	//before returning, update the file
	//so that the required data is
	//returned

	public void reloadManagersIni () {
		synchronized (somethingToSyncOn) {    
			loadFile();
		}
	}

	/**
	 * Returns null for a null address; otherwise the first manager in Hashtable enumeration order
	 * (not file order) that has assigned agents, else any first manager, else null when the table
	 * is empty.
	 */
	public EgManagerInfo getManagerToReport (String managerIpAddr) {
	    // if managerIpAddr is null return null.
	    if (managerIpAddr == null) {
	        return null;
	    }
	    
		waitIfFileIsBeingReloaded();
		// Reloads under the shared lock so the choice uses the current file contents.
		reloadManagersIni();

			Vector vec1 = new Vector();
			// The managerAddr may be in IpV6 format. if so the prefix must be removed.	
		
			String ipV6Sep = ":";
			String ipv6PrefixForJava = EgInstallInfo.ipV6Identifier;
			// With the IPv6 identifier present, it is stripped and the IPv6 separator replaces ":"
			// for splitting.
			if (managerIpAddr.indexOf (ipv6PrefixForJava) >= 0){
				ipV6Sep = EgInstallInfo.ipV6Sep;
				managerIpAddr = managerIpAddr.substring(ipv6PrefixForJava.length());	
			}
			
			// Splits on the separator; for "a:b:c" with no IPv6 prefix, vec1 ends as [a, b, c].
			int i = managerIpAddr.indexOf (ipV6Sep);
			while (i > -1) {
			  vec1.add (managerIpAddr.substring (0, i));
			  managerIpAddr = managerIpAddr.substring (i+1);
			  i = managerIpAddr.indexOf (ipV6Sep);
			} 
			vec1.add (managerIpAddr);
			boolean exitFlag = false;
			
			// the first manager with assigned AAs is the one to report to
			Enumeration e = otherManagers.elements();
			while (e.hasMoreElements() && !exitFlag) {
			  EgManagerInfo manager = (EgManagerInfo) e.nextElement(); 
			  HashSet aaSet = manager.getAA();
			  if (aaSet != null && aaSet.size() != 0) {
			    	exitFlag = true; 
			    	return manager;
			  } 
			} //while
	
			if (otherManagers != null && otherManagers.size() != 0) {
		  		return (EgManagerInfo) otherManagers.elements().nextElement();
			} else {
		  		return null;
			}
	} //getManagerToReport

	/**
	 * Lists every manager except those whose IP equals the chosen manager's; if none is chosen,
	 * all are returned. The enumeration runs over the table just reloaded by getManagerToReport.
	 */
	public ArrayList getOtherManagersToReport (String managerIpAddr) {
		waitIfFileIsBeingReloaded();
		ArrayList al1 = new ArrayList();
		EgManagerInfo reportMan = getManagerToReport (managerIpAddr);
		String reportManIp = null;
        EgManagerInfo mgr;
		if (reportMan != null) {
			reportManIp = reportMan.getManagerIP();
		}
        Enumeration e = otherManagers.elements();
        while(e.hasMoreElements()) {
            mgr = (EgManagerInfo)e.nextElement();
            if (reportMan != null && mgr.getManagerIP().equals (reportManIp)) {
				continue;
			}
        	al1.add (mgr); 
		}
		return al1;
	} //getOtherManagersToReport

} //class EgManagersIniForAgent
