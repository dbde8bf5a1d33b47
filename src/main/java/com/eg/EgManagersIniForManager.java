package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class parses and holds the eg_managers.ini file for the eg and all the
 * methods associated with the eg_managers.ini file can be accessed through the
 * implemented methods.
 * 
 */
public class EgManagersIniForManager extends EgManagersIniCommon {
	/**
	 * A new String, not the interned literal, so only this class locks on it; it guards file
	 * writes and reloads.
	 */
	private static String mySync = new String("mySync");

	private static EgManagersIniForManager managerIni = null;

	private boolean haveSecondaryManagers = false;

	private boolean haveOtherManagers = false;

	/**
	 * Static; null after a construction means the file had no subjects.
	 */
	private static String loaded = "";

	private EgManagerIniInfo mgrIniInfo = new EgManagerIniInfo("manager");

	/**
	 * getReportingAgentsFor reads this list, not the REPORTING_AGENTS section of the file.
	 */
	public static Vector reportingAgentsForThisManager = new Vector();

	EgDiscInfo discInfo = new EgDiscInfo("manager");

	/**
	 * Built once here; only assignTheseAgentsToManager refreshes discInfo and this map.
	 */
	Hashtable ipNickMap = discInfo.getIpNickMap();

	private EgManagersIniForManager() {
		super("manager");

		loaded = loadFile();
	}

	/**
	 * Returns an instance of the EgManagersIniForManager.
	 * 
	 * @return EgManagersIniForManager
	 */
	public static synchronized EgManagersIniForManager getInstance() {
		if (managerIni == null) {
			managerIni = new EgManagersIniForManager();
			// Only this first call returns null; managerIni stays set, so later calls return the
			// instance as it is.
			if (loaded == null) {
				return null;
			}
		}

		return managerIni;
	}

	/**
	 * Loads the eg_managers.ini file and fills all the data structures. This
	 * method is primarily used to load the eg_managers.ini file from a clean
	 * state.
	 * 
	 * @return A string indicating that the load was successful, null if the
	 *         file has no subjects
	 */
	private String loadFile() {

		IniFile egSpecsini = new IniFile(EgConfigInfo.egMgrConfigDir
				+ "eg_specs.ini");

		// EG_SERVER decides which entry is the running manager: compared ignoring case for the
		// primary, exactly for secondaries.
		String egServer = egSpecsini.getValue("SETTINGS", "EG_SERVER");

		boolean thisManagerProxy = false;

		boolean authentication = false;

		boolean proxy = false;

		boolean ssl = false;

		boolean encryption = false;

		String proxyHost = null;

		String proxyPort = null;

		String proxyUser = null;

		String proxyPassword = null;

		boolean isRunning = true;

		String natUrl = null;

		IniFile managerIni = new IniFile(egManagersFile);

		String[] subjects = managerIni.getSubjects();

		// An empty or unreadable file loads nothing and leaves the state of an earlier load as it
		// was.
		if ((subjects == null) || (subjects.length == 0)) {
			return null;
		}

		String[] primaryManager = managerIni.getVariables("PRIMARY");

		String pmIp = "none";

		String[] instanceIDs = null;

		if ((primaryManager == null) || (primaryManager.length == 0)) {
			System.err.println("Primary Manager not found!!! - Exiting");
			System.out.println("Primary Manager not found!!! - Exiting");
			// The whole JVM stops when the file names no primary manager.
			System.exit(-1);
		} else {
			// Only the first PRIMARY entry is used.
			pmIp = primaryManager[0];
			authentication = new Boolean(managerIni.getValue(pmIp,
					"authentication")).booleanValue();
			proxy = new Boolean(managerIni.getValue(pmIp, "proxy"))
					.booleanValue();
			ssl = new Boolean(managerIni.getValue(pmIp, "ssl")).booleanValue();
			encryption = new Boolean(managerIni.getValue(pmIp, "encryption"))
					.booleanValue();

			String runningStatusString = managerIni.getValue(pmIp, "isRunning");

			// A missing isRunning means running here, while the agent side reads it as false.
			if ((runningStatusString == null) || (runningStatusString.equals(""))) {
				runningStatusString = "true";
			}

			isRunning = new Boolean(runningStatusString).booleanValue();

			natUrl = managerIni.getValue(pmIp, "natUrl");

			if ((natUrl == null) || (natUrl.equals(""))) {
				natUrl = "none";
			}

			instanceIDs = managerIni.getVariables("ASSIGNED_AGENTS");

			HashSet assignedAgents = new HashSet();

			if (instanceIDs != null) {
				for (int i = 0; i < instanceIDs.length; i++) {

					if ((managerIni.getValue("ASSIGNED_AGENTS", instanceIDs[i]))
							.equals(pmIp)) {
						assignedAgents.add(instanceIDs[i]);
					}
				}
			}

			EgManagerInfo mgrInfo = new EgManagerInfo(true, pmIp,
					assignedAgents, authentication, proxy, ssl, encryption,
					managerIni.getValue(pmIp, "url"), managerIni.getValue(pmIp,
							"proxyHost"), managerIni.getValue(pmIp, "proxyPort"),
					managerIni.getValue(pmIp, "proxyUser"), managerIni.getValue(
							pmIp, "proxyPassword"), isRunning, natUrl);

			if ((isManager) && (egServer.equalsIgnoreCase(pmIp))) {
				thisManager = mgrInfo;

				thisManagerProxy = proxy;
				proxyHost = managerIni.getValue(pmIp, "proxyHost");
				proxyPort = managerIni.getValue(pmIp, "proxyPort");
				proxyUser = managerIni.getValue(pmIp, "proxyUser");
				proxyPassword = managerIni.getValue(pmIp, "proxyPassword");
			} else {

				// A manager known from an earlier load keeps its running state and chosen URL, so
				// a reload does not probe it again.
				if (otherManagers.get(pmIp) != null) {
					EgManagerInfo info = (EgManagerInfo) otherManagers.get(pmIp);
					mgrInfo.resetManagerState(info.isManagerRunning());
					mgrInfo.setValidUrl(info.getURL(), info
							.checkIfBothIpsFailed());
				} else {
					mgrInfo.setValidUrlForManager();
				}

				// otherManagers is not cleared between loads: entries are replaced by IP, and only
				// reloadManagersIni drops managers no longer listed.
				otherManagers.put(pmIp, mgrInfo);
			}
		}

		IniFile secondaryManagersIni = new IniFile(egManagersFile);
		String secondaryManagers[] = secondaryManagersIni
				.getVariables("SECONDARY");

		// secondary managers

		if (secondaryManagers != null) {
			if (secondaryManagers.length > 0) {
				String secondaryManager = "none";

				for (int i = 0; i < secondaryManagers.length; i++) {
					secondaryManager = secondaryManagers[i];
					authentication = new Boolean(secondaryManagersIni.getValue(
							secondaryManager, "authentication")).booleanValue();
					proxy = new Boolean(secondaryManagersIni.getValue(
							secondaryManager, "proxy")).booleanValue();
					ssl = new Boolean(secondaryManagersIni.getValue(
							secondaryManager, "ssl")).booleanValue();
					encryption = new Boolean(secondaryManagersIni.getValue(
							secondaryManager, "encryption")).booleanValue();

					String runningStatusString = secondaryManagersIni.getValue(
							secondaryManager, "isRunning");

					if ((runningStatusString == null)
							|| (runningStatusString.equals(""))) {
						runningStatusString = "true";
					}

					isRunning = new Boolean(runningStatusString).booleanValue();
					natUrl = secondaryManagersIni.getValue(secondaryManager,
							"natUrl");

					if ((natUrl == null) || (natUrl.equals(""))) {
						natUrl = "none";
					}
					HashSet assignedAgents = new HashSet();

					// instanceIDs was read with the primary entry; without one the JVM has already
					// exited.
					if (instanceIDs != null) {
						for (int k = 0; k < instanceIDs.length; k++) {
							if (((secondaryManagersIni.getValue(
									"ASSIGNED_AGENTS", instanceIDs[k]))
									.equals(secondaryManager))) {
								assignedAgents.add(instanceIDs[k]);
							}
						}
					}

					EgManagerInfo mgrInfo = new EgManagerInfo(false,
							secondaryManager, assignedAgents, authentication,
							proxy, ssl, encryption, secondaryManagersIni
									.getValue(secondaryManager, "url"),
							secondaryManagersIni.getValue(secondaryManager,
									"proxyHost"), secondaryManagersIni.getValue(
									secondaryManager, "proxyPort"),
							secondaryManagersIni.getValue(secondaryManager,
									"proxyUser"), secondaryManagersIni.getValue(
									secondaryManager, "proxyPassword"),
							isRunning, natUrl);

					// if the eg is this manager
					if ((isManager) && (egServer.equals(secondaryManager))) {
						// The running manager's own proxy settings are kept to be copied onto the
						// other managers below.
						thisManagerProxy = proxy;
						proxyHost = secondaryManagersIni.getValue(
								secondaryManager, "proxyHost");
						proxyPort = secondaryManagersIni.getValue(
								secondaryManager, "proxyPort");
						proxyUser = secondaryManagersIni.getValue(
								secondaryManager, "proxyUser");
						proxyPassword = secondaryManagersIni.getValue(
								secondaryManager, "proxyPassword");
						thisManager = mgrInfo;
					} else {

						if (otherManagers.get(secondaryManager) != null) {
							EgManagerInfo info = (EgManagerInfo) otherManagers
									.get(secondaryManager);
							mgrInfo.resetManagerState(info.isManagerRunning());
							mgrInfo.setValidUrl(info.getURL(), info
									.checkIfBothIpsFailed());
						} else {

							mgrInfo.setValidUrlForManager();
						}

						otherManagers.put(secondaryManager, mgrInfo);
					}
				}

				// Set only when the file has at least one SECONDARY entry.
				haveSecondaryManagers = true;
			} else {
				haveSecondaryManagers = false;
			}
		} else {
			haveSecondaryManagers = false;
		}

		// to determine if there are managers other than the running
		// manager

		if (otherManagers.size() > 0) {
			haveOtherManagers = true;
		} else {
			haveOtherManagers = false;
		}

		// apply this manager's proxy settings to the other managers
		Enumeration it = otherManagers.elements();

		while (it.hasMoreElements()) {
			EgManagerInfo info = (EgManagerInfo) it.nextElement();

			String managerIp = info.getManagerIP();

			// Every other manager gets this manager's proxy settings in place of its own from the
			// file; if no entry matched EG_SERVER they become false and null.
			if ((managerIp != null) && (!managerIp.equals(egServer))) {
				info.setProxy(thisManagerProxy);
				info.setProxyHost(proxyHost);
				info.setProxyPort(proxyPort);
				info.setProxyUserName(proxyUser);
				info.setProxyPassword(proxyPassword);
			}
		}

		return "";
	}

	/**
	 * Checks whether there are other managers apart from the currently running
	 * manager (reloading the file if it has changed)
	 * 
	 * @return boolean
	 */
	public boolean areThereOtherManagers() {
		return areThereOtherManagers(true);
	}

	/**
	 * Checks whether there are other managers apart from the currently running
	 * manager (with reloading, if reloadIfChanged is true)
	 * 
	 * @param reloadIfChanged
	 * @return boolean
	 */
	public boolean areThereOtherManagers(boolean reloadIfChanged) {
		if (reloadIfChanged) {
			// checkForUpdate records the new time and size, so whichever caller checks first
			// consumes the change and reloads.
			if (mgrIniInfo.checkForUpdate()) {
				reloadManagersIni();
			}
		}

		return haveOtherManagers;
	}

	public void reloadManagersIni() {
		synchronized (mySync) {
			loadFile();

			// drop the managers that are no longer listed in the file
			IniFile iniFile = new IniFile(egManagersFile);
			String[] primaryIps = iniFile.getVariables("PRIMARY");
			String[] secondaryIps = iniFile.getVariables("SECONDARY");
			Vector staleManagers = new Vector();
			Enumeration keys = otherManagers.keys();

			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();

				if (!contains(primaryIps, key) && !contains(secondaryIps, key)) {
					staleManagers.add(key);
				}
			}

			for (int i = 0; i < staleManagers.size(); i++) {
				otherManagers.remove(staleManagers.get(i));
			}

			haveOtherManagers = otherManagers.size() > 0;
		}
	}

	/**
	 * Adds a secondary manager running at the specified IP. It indicates whether
	 * connections to the manager at this IP will be using Authentication,
	 * Proxy, SSL and Encryption. The agents already assigned to this IP (in
	 * memory and in the ASSIGNED_AGENTS field) are carried along. Only the
	 * primary manager can add a secondary manager.
	 * 
	 * @param managerIP
	 * @param authentication
	 * @param proxy
	 * @param ssl
	 * @param encryption
	 * @return false if the running manager is not the primary manager
	 */
	public boolean addASecondaryManager(String managerIP,
			boolean authentication, boolean proxy, boolean ssl,
			boolean encryption, String url, String proxyHost,
			String proxyPort, String proxyUser, String proxyPassword, String natUrl) {
		
		if (this.mgrIniInfo.checkForUpdate()) {
			this.reloadManagersIni();
		}

		boolean isRunning = true;

		// Checked after the reload so a change of primary in the file already counts.
		if (!this.thisManager.isPrimaryManager()) {
			return false;
		}

		synchronized (mySync) {

			// check if the ip is already in managers - if yes, fetch the old
			// assigned agents

			HashSet assignedAgents = new HashSet();

			Enumeration it = otherManagers.elements();

			while (it.hasMoreElements()) {
				EgManagerInfo info = (EgManagerInfo) it.nextElement();

				if (info.getManagerIP().equals(managerIP)) {
					// The known manager's own set is reused and extended, so the old and the new
					// EgManagerInfo share it.
					assignedAgents = info.getAA();
					break;
				}
			}

			IniFile iniUtil = new IniFile(egManagersFile);

			String[] instanceIDs = iniUtil.getVariables("ASSIGNED_AGENTS");

			if (instanceIDs != null) {
				for (int i = 0; i < instanceIDs.length; i++) {
					if ((iniUtil.getValue("ASSIGNED_AGENTS", instanceIDs[i]))
							.equals(managerIP)) {
						assignedAgents.add(instanceIDs[i]);
					}
				}
			}

			EgManagerInfo mgrInfo = new EgManagerInfo(false, managerIP,
					assignedAgents, authentication, proxy, ssl, encryption,
					url, proxyHost, proxyPort, proxyUser, proxyPassword,
					isRunning, natUrl);

			// Probes the URLs while mySync is held, up to PROBE_TIMEOUT each.
			mgrInfo.setValidUrlForManager();

			otherManagers.put(managerIP, mgrInfo);

			haveSecondaryManagers = true;

			haveOtherManagers = true;

			IniFile iniFile = new IniFile(egManagersFile, true);

			iniFile.setValue(managerIP, "url", url);
			iniFile.setValue(managerIP, "natUrl", natUrl);
			iniFile.setValue(managerIP, "ssl", ssl + "");
			iniFile.setValue(managerIP, "proxy", proxy + "");
			iniFile.setValue(managerIP, "encryption", encryption + "");
			iniFile.setValue(managerIP, "proxyHost", proxyHost);
			iniFile.setValue(managerIP, "proxyPort", proxyPort);
			iniFile.setValue(managerIP, "proxyUser", proxyUser);
			iniFile.setValue(managerIP, "proxyPassword", proxyPassword);
			iniFile.setValue(managerIP, "authentication", authentication + "");
			iniFile.setValue(managerIP, "isRunning", isRunning + "");

			Iterator assignedAgentsIterator = assignedAgents.iterator();

			// Every agent in the set is written back against this IP, also those known only in
			// memory.
			while (assignedAgentsIterator.hasNext()) {
				String agent = (String) assignedAgentsIterator.next();
				iniFile.setValue("ASSIGNED_AGENTS", agent, managerIP);
			}

			iniFile.setValue("SECONDARY", managerIP, managerIP);

			// Saving changes the file's time or size, so the next checkForUpdate reloads it.
			iniFile.saveFile();
		}
		
		return true;
	}

	/**
	 * Removes all the entries of the REPORTING_AGENTS section that are listed
	 * against the given manager IP.
	 * 
	 * @param primarManagerIP
	 */
	public void clearReportingAgents(String primarManagerIP) {

		synchronized (mySync) {

			IniFile manIni = new IniFile(egManagersFile, true);

			String[] repAgents = manIni
					.getVariables("REPORTING_AGENTS");

			for (int i = 0; (repAgents != null) && (i < repAgents.length); i++) {

				if ((manIni.getValue("REPORTING_AGENTS",
						repAgents[i])).equals(primarManagerIP)) {

					manIni.deleteValue("REPORTING_AGENTS",
							repAgents[i]);
				}
			}

			manIni.saveFile();
		}
	}

	/**
	 * Takes the assigned agents input as parameters and updates the ini file.
	 * 
	 * @param agents
	 */
	public void assignTheseAgentsToManager(String[] agents) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		EgServicesInfo egServicesInfo = new EgServicesInfo("manager");

		String managerIp = null;

		String parentNick = null;

		boolean autoIpNameCheck = egServicesInfo.autoIpNameCheck();

		Hashtable nickIPMap = discInfo.getNickIpMap();

		synchronized (mySync) {

			IniFile manIni = new IniFile(egManagersFile, true);

			String[] assignedAgents = manIni.getVariables("ASSIGNED_AGENTS");

			// agents is the full new list: an agent not yet assigned goes to the primary, or under
			// auto IP-name check to its parent's manager. Example: assigned {a, b}, agents {b, c}:
			// c is added and a deleted.
			for (int i = 0; i < agents.length; i++) {

				if (!contains(assignedAgents, agents[i])) {
					if (!autoIpNameCheck) {
						manIni.setValue("ASSIGNED_AGENTS",
								agents[i], getPrimaryManagerIP());

						EgManagerInfo oldManInfo = getManagerlInfo(getPrimaryManagerIP());

						if (oldManInfo != null) {
							oldManInfo.addToAgentsAssigned(agents[i]);
						}
					} else {

						String ipAddress = null;

						String name = null;

						ipAddress = (String) nickIPMap.get(agents[i]);

						if (ipAddress != null) {
							name = (String) ipNickMap.get(ipAddress);
						}

						String expectedManager = null;

						if (name != null) {
							// The disc name may list several nicks separated by ':'; the first one
							// with a manager in ASSIGNED_AGENTS decides.
							StringTokenizer st = new StringTokenizer(name, ":");

							while (st.hasMoreTokens()) {
								parentNick = st.nextToken();

								// manIni already holds the entries set earlier in this loop, so an
								// agent assigned just before can serve as parent.
								managerIp = manIni.getValue(
										"ASSIGNED_AGENTS",
										parentNick);

								if ((managerIp != null)
										&& (!managerIp.equals(""))) {
									break;
								}
							}

							// With no nick matched, managerIp holds the last lookup (null or
							// empty, or a value left from an earlier agent) and decides below.
							expectedManager = managerIp;

							if ((expectedManager != null)
									&& (!expectedManager.equals(""))) {
								manIni
										.setValue(
												"ASSIGNED_AGENTS",
												agents[i], expectedManager);

								EgManagerInfo oldManInfo = getManagerlInfo(expectedManager);

								if (oldManInfo != null) {
									oldManInfo.addToAgentsAssigned(agents[i]);
								}
							} else {
								manIni.setValue(
										"ASSIGNED_AGENTS",
										agents[i], getPrimaryManagerIP());

								EgManagerInfo oldManInfo = getManagerlInfo(getPrimaryManagerIP());

								if (oldManInfo != null) {
									oldManInfo.addToAgentsAssigned(agents[i]);
								}
							}
						} else {
							manIni.setValue("ASSIGNED_AGENTS",
									agents[i], getPrimaryManagerIP());

							EgManagerInfo oldManInfo = getManagerlInfo(getPrimaryManagerIP());

							if (oldManInfo != null) {
								oldManInfo.addToAgentsAssigned(agents[i]);
							}
						}
					}
				}
			}

			// assignedAgents was read before this call's changes, so agents added above are never
			// deleted here.
			for (int i = 0; (assignedAgents != null) && (i < assignedAgents.length); i++) {

				if (!contains(agents, assignedAgents[i])) {
					String unassManager = manIni.getValue(
							"ASSIGNED_AGENTS",
							assignedAgents[i]);
					manIni.deleteValue("ASSIGNED_AGENTS",
							assignedAgents[i]);

					if ((unassManager != null) && (!unassManager.equals(""))) {
						EgManagerInfo oldManInfo = getManagerlInfo(unassManager);

						if (oldManInfo != null) {
							oldManInfo.deleteFromAgentsAssigned(assignedAgents[i]);
						}
					}
				}
			}

			manIni.saveFile();

			// Reread after saving so later calls map IPs to the nicks just written.
			discInfo = new EgDiscInfo("manager");
			ipNickMap = discInfo.getIpNickMap();
		}
	}

	/**
	 * Assigns a group of agents to the manager running on the specified IP.
	 * 
	 * @param agents
	 *            String (with IP, Port and Instance Name)
	 * @param managerIP
	 */
	public void manageTheseAgents(String[] agents, String managerIP) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		EgServicesInfo egServicesInfo = new EgServicesInfo("manager");

		boolean autoIpNameCheck = egServicesInfo.autoIpNameCheck();

		EgDiscInfo discInfo = new EgDiscInfo("manager");

		Hashtable ipNickMap = discInfo.getIpNickMap();

		Hashtable nickIPMap = discInfo.getNickIpMap();

		synchronized (mySync) {

			IniFile manIni = new IniFile(egManagersFile, true);

			String[] assignedAgents = manIni.getVariables("ASSIGNED_AGENTS");

			String ipAddress = null;

			String nickName = null;

			for (int i = 0; i < agents.length; i++) {

				// The previous manager is read before being overwritten so its in-memory set can
				// drop the agent.
				String unassignManager = manIni.getValue(
						"ASSIGNED_AGENTS", agents[i]);
				manIni.setValue("ASSIGNED_AGENTS", agents[i],
						managerIP);

				if ((unassignManager != null) && (!unassignManager.equals(""))) {
					EgManagerInfo oldManInfo = getManagerlInfo(unassignManager);

					if (oldManInfo != null) {
						oldManInfo.deleteFromAgentsAssigned(agents[i]);
					}
				}

				// If managerIP is no known manager, only the file changes.
				EgManagerInfo oldManInfo = getManagerlInfo(managerIP);

				if (oldManInfo != null) {
					oldManInfo.addToAgentsAssigned(agents[i]);
				}

				if (autoIpNameCheck) {
					// check for his ip address and assign with his parent if
					// parent is present

					ipAddress = (String) nickIPMap.get(agents[i]);

					nickName = null;

					if (ipAddress != null) {
						nickName = (String) ipNickMap.get(ipAddress);
					}

					if (nickName != null) {
						StringTokenizer st = new StringTokenizer(nickName, ":");

						while (st.hasMoreTokens()) {
							String parentNick = st.nextToken();

							// A parent nick moves along only if it had an ASSIGNED_AGENTS entry
							// when the call began.
							if (contains(assignedAgents, parentNick)) {

								unassignManager = manIni.getValue(
										"ASSIGNED_AGENTS",
										parentNick);
								manIni.setValue(
										"ASSIGNED_AGENTS",
										parentNick, managerIP);

								if ((unassignManager != null)
										&& (!unassignManager.equals(""))) {
									EgManagerInfo nOldManInfo = getManagerlInfo(unassignManager);

									if (nOldManInfo != null) {
										nOldManInfo
												.deleteFromAgentsAssigned(parentNick);
									}
								}

								EgManagerInfo nManInfo = getManagerlInfo(managerIP);

								if (nManInfo != null) {
									nManInfo.addToAgentsAssigned(parentNick);
								}
							}
						}
					}
				}
			}

			manIni.saveFile();
		}
	}

	/**
	 * Removes the agents passed in as parameters from their managers. The agents
	 * are assigned to the primary manager.
	 * 
	 * @param agents
	 */
	public void unmanageTheseAgents(String[] agents) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		synchronized (mySync) {

			IniFile manIni = new IniFile(egManagersFile, true);

			String unassignManager = null;
			EgManagerInfo oldManInfo = null;

			for (int i = 0; i < agents.length; i++) {

				unassignManager = manIni.getValue(
						"ASSIGNED_AGENTS", agents[i]);
				// Unmanaging assigns the agent to the primary; the entry is not deleted.
				manIni.setValue("ASSIGNED_AGENTS", agents[i],
						getPrimaryManagerIP());

				if ((unassignManager != null) && (!unassignManager.equals(""))) {
					oldManInfo = getManagerlInfo(unassignManager);
					if (oldManInfo != null) {
						oldManInfo.deleteFromAgentsAssigned(agents[i]);
					}
					oldManInfo = null;
				}
			}

			manIni.saveFile();
		}
	}

	/**
	 * Returns a Hashtable with manager Ips as keys and agent Ips corresponding
	 * to the manager IPs as values.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getManagerAgentMap() {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		Hashtable mapping = new Hashtable();

		// Values are the live assigned sets of each manager, including the running one.
		mapping.put(thisManager.getManagerIP(), thisManager.getAA());

		Enumeration it = otherManagers.elements();
		EgManagerInfo info = null;

		while (it.hasMoreElements()) {
			info = (EgManagerInfo) it.nextElement();
			mapping.put(info.getManagerIP(), info.getAA());
		}

		return mapping;
	}

	/**
	 * Returns the IP of the running manager.
	 * 
	 * @return managerIP
	 */
	public String getManagerIP() {
		return thisManager.getManagerIP();
	}

	/**
	 * Fetches the IP of the primary manager. This method returns the IP whether
	 * the running manager is a primary or not (if there is a primary manager).
	 * 
	 * @return String - managerIP
	 */
	public String getPrimaryManagerIP() {
		String primIP;

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		if (thisManager.isPrimaryManager()) {
			primIP = thisManager.getManagerIP();
			return primIP;
		}

		Enumeration it = otherManagers.elements();
		EgManagerInfo info = null;

		while (it.hasMoreElements()) {
			info = (EgManagerInfo) it.nextElement();

			if (((EgManagerInfo) info).isPrimaryManager()) {
				primIP = ((EgManagerInfo) info).getManagerIP();
				return primIP;
			}
		}

		return null;
	}

	/**
	 * This method returns EgManagerInfo of the primary manager. This method
	 * returns it whether the running manager is a primary or not (if there
	 * is a primary manager).
	 * 
	 * @return EgManagerInfo
	 */
	public EgManagerInfo getPrimaryManager() {
		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		if (thisManager.isPrimaryManager()) {
			return thisManager;
		}

		Enumeration it = otherManagers.elements();
		EgManagerInfo info = null;

		while (it.hasMoreElements()) {
			info = (EgManagerInfo) it.nextElement();

			if (((EgManagerInfo) info).isPrimaryManager()) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Checks whether the current manager is a primary manager (reloading the
	 * file if it has changed)
	 * 
	 * @return true if it is a primary manager - false otherwise
	 */
	public boolean isPrimaryManager() {
		return isPrimaryManager(true);
	}

	/**
	 * Checks whether the current manager is a primary manager (with reloading if
	 * reloadIfChanged is true)
	 * 
	 * @return true if it is a primary manager - false otherwise
	 */
	public boolean isPrimaryManager(boolean reloadIfChanged) {
		if (reloadIfChanged) {
			if (mgrIniInfo.checkForUpdate()) {
				reloadManagersIni();
			}
		}

		return thisManager.isPrimaryManager();
	}

	/**
	 * Returns an ArrayList containing the IPs of all managers other than the
	 * primary manager.
	 * 
	 * @return managerIP
	 */
	public ArrayList getSecondaryManagers() {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		ArrayList secondaryManagers = new ArrayList();

		// The running manager comes first when it is a secondary, then the others in table order.
		if (!thisManager.isPrimaryManager()) {
			secondaryManagers.add(thisManager.getManagerIP());
		}

		Enumeration it = otherManagers.elements();
		EgManagerInfo info;

		while (it.hasMoreElements()) {
			info = (EgManagerInfo) it.nextElement();

			if (!info.isPrimaryManager()) {
				secondaryManagers.add(info.getManagerIP());
			}
		}

		return secondaryManagers;
	}

	/**
	 * Returns an ArrayList containing the IP(s) of all the manager(s) other than
	 * the manager running on the current machine. The list will include the
	 * primary manager.
	 * 
	 * @return managerIP
	 */
	public ArrayList getOtherManagers() {
		return getOtherManagers(true);
	}

	/**
	 * Returns an ArrayList containing the IP(s) of all the manager(s) other than
	 * the manager running on the current machine. The list will include the
	 * primary manager.
	 * 
	 * @return managerIP
	 */
	public ArrayList getOtherManagers(boolean reloadIfChanged) {

		if (reloadIfChanged) {
			if (mgrIniInfo.checkForUpdate()) {
				reloadManagersIni();
			}
		}

		ArrayList otherMgrs = new ArrayList();
		Enumeration it = otherManagers.elements();

		while (it.hasMoreElements()) {
			otherMgrs.add(((EgManagerInfo) it.nextElement()).getManagerIP());
		}

		return otherMgrs;
	}

	/**
	 * Returns the EgManagerInfo object corresponding to managerIP, or null if
	 * there is no such manager.
	 * 
	 * @param managerIP
	 * @return EgManagerInfo
	 */
	public EgManagerInfo getManagerlInfo(String managerIP) {
		return getManagerlInfo(managerIP, true);
	}

	/**
	 * Returns the EgManagerInfo object corresponding to managerIP, or null if
	 * there is no such manager (with reloading, if reloadIfChanged is true).
	 * 
	 * @param managerIP
	 * @return EgManagerInfo
	 */
	public EgManagerInfo getManagerlInfo(String managerIP,
			boolean reloadIfChanged) {

		if (reloadIfChanged) {
			if (mgrIniInfo.checkForUpdate()) {
				reloadManagersIni();
			}
		}

		// The running manager is checked first; a null managerIP matches nothing and gives null.
		if (thisManager.getManagerIP().equals(managerIP)) {
			return thisManager;
		}

		Enumeration it = otherManagers.keys();
		String managerKey;

		while (it.hasMoreElements()) {
			managerKey = (String) it.nextElement();

			if (managerKey.equals(managerIP)) {
				return (EgManagerInfo) otherManagers.get(managerIP);
			}
		}

		return null;
	}

	/**
	 * Returns the EgManagerInfo object, if the passed url matches the url of any
	 * manager.
	 * 
	 * @param url
	 * @return EgManagerInfo
	 */
	public EgManagerInfo getManagerlInfoOf(String url) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		if (url.indexOf(thisManager.getURL()) > -1) {
			return thisManager;
		}

		EgManagerInfo info = null;

		Enumeration it = otherManagers.keys();
		String managerKey;

		while (it.hasMoreElements()) {
			managerKey = (String) it.nextElement();
			info = (EgManagerInfo) otherManagers.get(managerKey);

			if (url.indexOf(info.getURL()) > -1) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Fetches all the other manager details and facilitates its iteration
	 * through the use of Enumerations.
	 * 
	 * @return Enumeration
	 */
	public Enumeration getOtherManagerDetails() {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		// Enumerates the live table, so a later reload can change what it yields.
		return otherManagers.elements();
	}

	/**
	 * Lists the IPs of all the managers in the system and the primary manager
	 * takes the first place.
	 * 
	 * @return managerIP
	 */
	public String[] getAllManagerIPs() {
		return getAllManagerIPs(true);
	}

	/**
	 * Lists the IPs of all the managers in the system and the primary manager
	 * takes the first place (with reloading, if reloadIfChanged is true).
	 * 
	 * @return managerIP
	 */
	public String[] getAllManagerIPs(boolean reloadIfChanged) {

		if (reloadIfChanged) {
			if (mgrIniInfo.checkForUpdate()) {
				reloadManagersIni();
			}
		}

		// Reloads again if changed, whatever reloadIfChanged says; a secondary gets null.
		if (!isPrimaryManager()) {
			return null;
		}

		// The running manager is the primary here and is never in otherManagers, so the array is
		// filled exactly.
		String[] managers = new String[otherManagers.size() + 1];
		managers[0] = getPrimaryManagerIP();

		int count = 1;

		Enumeration enu = otherManagers.keys();

		while (enu.hasMoreElements()) {
			managers[count] = (String) enu.nextElement();
			count++;
		}

		return managers;
	}

	/**
	 * Adds the agent to the running manager object. The file is updated using
	 * the key as the agentsID and the value as the managerIP. The agent is
	 * removed from the first other AgentsReportingList to which it might
	 * already be attached.
	 * 
	 * @param agentId
	 */
	public void updateAgentsReportingList(String agentId) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		Vector agentIds = tokenizeAgentID(agentId);

		Enumeration it;
		thisManager.addToAgentsReporting(agentId);

		// remove from the other managers to ensure only one copy

		it = otherManagers.elements();

		while (it.hasMoreElements()) {
			EgManagerInfo info = (EgManagerInfo) it.nextElement();

			// The scan stops at the first manager that held the id.
			if (info.removeFromAgentsReportingList(agentId)) {
				break;
			}
		}

		synchronized (mySync) {
			IniFile manIni = new IniFile(egManagersFile, true);

			for (int i = 0; i < agentIds.size(); i++) {
				manIni.setValue("REPORTING_AGENTS",
						(String) agentIds.get(i), thisManager.getManagerIP());
			}

			manIni.saveFile();
		}
	}

	/**
	 * Removes the agent from the reporting list of the running manager (or of
	 * another manager) and adds it to the manager with the given managerIP,
	 * if that is one of the other managers. The file is updated using the key
	 * as the agentsID and the value as the managerIP.
	 * 
	 * @param agentId
	 * @param managerIP
	 */
	public void updateAgentsReportingList(String agentId, String managerIP) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		boolean removed = false;

		// The running manager is tried first; the loop removes from others only if it did not have
		// the id.
		removed = thisManager.removeFromAgentsReportingList(agentId);

		synchronized (mySync) {
			try {
				Vector agentIds = tokenizeAgentID(agentId);

				IniFile manIni = new IniFile(EgManagersIniCommon.egManagersFile,
						true);

				Enumeration it = otherManagers.elements();
				EgManagerInfo info = null;
				boolean added = false;

				while (it.hasMoreElements()) {
					info = (EgManagerInfo) it.nextElement();

					if (!removed) {
						removed = info.removeFromAgentsReportingList(agentId);
					}

					if (!added) {
						// If managerIP is not among the other managers (the running one's IP
						// included), nothing is added and the file is saved unchanged.
						if (info.getManagerIP().equals(managerIP)) {
							info.addToAgentsReporting(agentId);

							for (int i = 0; i < agentIds.size(); i++) {
								manIni
										.setValue(
												"REPORTING_AGENTS",
												(String) agentIds.get(i),
												managerIP);
							}
							added = true;
						}
					}

					if (removed && added) {
						break;
					}
				}

				// A failure skips the save, leaving memory changed as far as the loop got.
				manIni.saveFile();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Enables updating the states of manager objects (the containers present in
	 * the eg application in its running state).
	 * 
	 * @param running :
	 *            boolean state
	 */
	public void resetManagerState(String managerIP, boolean running) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		synchronized (mySync) {
			if (managerIP.equals(thisManager.getManagerIP())) {
				thisManager.resetManagerState(running);
			} else {
				((EgManagerInfo) otherManagers.get(managerIP))
						.resetManagerState(running);
			}

			// Only the running manager's state goes to the file; the others' states live in memory
			// and survive reloads.
			if (managerIP.equals(thisManager.getManagerIP())) {
				IniFile managerIni = new IniFile(egManagersFile, true);
				managerIni.setValue(managerIP, "isRunning", running + "");
				managerIni.saveFile();
			}
		}
	}

	/**
	 * Returns true/false based on whether a given agent identified by an its IP
	 * address is managed by the current manager
	 * 
	 * @param agentID
	 * @return boolean
	 */
	public boolean isThisAgentAssignedToMe(String agentID) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		return thisManager.isThisAgentAssignedToMe(agentID);
	}

	/**
	 * Returns true/false based on whether a given agent identified by an its IP
	 * address is managed by the current manager
	 * 
	 * @param agentID
	 * @param autoIpNameCheck
	 * @param nickIPMap
	 * @return boolean
	 */
	public boolean isThisAgentAssignedToMe(String agentID,
			boolean autoIpNameCheck, Hashtable nickIPMap) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		return thisManager.isThisAgentAssignedToMe(agentID, autoIpNameCheck,
				nickIPMap);
	}

	/**
	 * While using the assigned agents information, this method checks whether
	 * the other manager managing the said agent is running or not.
	 * 
	 * @param agentID
	 * @return boolean
	 */
	public boolean isThisAgentsManagerRunning(String agentID) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		EgManagerInfo info;

		try {
			Enumeration it = otherManagers.elements();
			while (it.hasMoreElements()) {
				info = (EgManagerInfo) it.nextElement();

				// The first manager listing the agent decides; an agent assigned only to the
				// running manager gives false.
				if (info.isThisAgentAssignedToMe(agentID)) {

					if (info.isManagerRunning()) {
						return true;
					} else {
						return false;

					}
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Given an Instance Id (IP:port:InstanceName in IPV6 the IPV6 address IP-Port
	 * InstanceName) this method tokenizes it and returns a Vector
	 * 
	 * @param instanceID
	 * @return Vector
	 */
	public Vector tokenizeAgentID(String instanceID) {
		Vector agentsID = new Vector();

		StringTokenizer st = null;

		// Unlike idParts, the ipV6Identifier prefix is not stripped, so the first token keeps it;
		// a separator at index 0 is ignored.
		if (instanceID.indexOf(EgInstallInfo.ipV6Sep) > 0)
			st = new StringTokenizer(instanceID, EgInstallInfo.ipV6Sep);
		else
			st = new StringTokenizer(instanceID, EgInstallInfo.ipSep);

		while (st.hasMoreTokens()) {
			agentsID.add(st.nextToken());
		}

		return agentsID;

	}

	/**
	 * Fetches the corresponding EgManagerInfo object from a set of managed
	 * agents.
	 * 
	 * @param instanceIDs
	 * @return EgManagerInfo
	 */
	public EgManagerInfo getAssignedManager(String[] instanceIDs) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		try {
			// The running manager wins when it and another both list a field of the ids.
			HashSet assignedAgents = thisManager.getAA();

			for (int i = 0; i < instanceIDs.length; i++) {
				Vector agentsID = tokenizeAgentID(instanceIDs[i]);

				for (int k = 0; k < agentsID.size(); k++) {
					if (assignedAgents.contains((String) agentsID.get(k))) {
						return thisManager;
					}
				}
			}

			Enumeration it = otherManagers.elements();
			EgManagerInfo info;

			while (it.hasMoreElements()) {
				info = (EgManagerInfo) it.nextElement();

				assignedAgents = info.getAA();

				for (int i = 0; i < instanceIDs.length; i++) {
					Vector agentsID = tokenizeAgentID(instanceIDs[i]);

					for (int k = 0; k < agentsID.size(); k++) {
						if (assignedAgents.contains((String) agentsID.get(k))) {
							return info;
						}
					}
				}
			}
			return null;
		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * Finds out all details of an agent specified by the instance information,
	 * using the auto IP name setting of the manager.
	 * 
	 * @param instanceIDs
	 * @return ArrayList
	 */
	public ArrayList getAgentRelatedDetails(String instanceIDs) {

		EgServicesInfo egServicesInfo = new EgServicesInfo("manager");
		boolean autoIpNameCheck = egServicesInfo.autoIpNameCheck();

		// A null map makes the method below read it from EgDiscInfo.
		return getAgentRelatedDetails(instanceIDs, autoIpNameCheck, null);
	}

	/**
	 * Finds out all details of an agent specified by the instance information.
	 * The REPORTING_AGENTS section is skipped and from the ASSIGNED_AGENTS
	 * section only the entries of the given instance IDs (or, with the auto IP
	 * name logic, of their IPs) are returned.
	 * 
	 * @param instanceIds
	 * @return ArrayList
	 */
	public ArrayList getAgentRelatedDetails(String instanceIds,
			boolean autoIpNameCheck, Hashtable nickIPMap) {

		if (mgrIniInfo.checkForUpdate()) {
			reloadManagersIni();
		}

		if (nickIPMap == null) {
			EgDiscInfo discInfo = new EgDiscInfo("manager");
			nickIPMap = discInfo.getNickIpMap();
		}

		Vector instanceIdsVector = tokenizeAgentID(instanceIds);
		ArrayList arList = null;

		arList = new ArrayList();

		// Reads the manager's config directory directly, whatever egManagersFile holds.
		IniFile iniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
		String[] subjects = iniFile.getSubjects();

		if (subjects == null) {
			return arList;
		}

		for (int i = 0; i < subjects.length; i++) {
			String subject = subjects[i];

			if (subject.equals("REPORTING_AGENTS")) {
				continue;
			}

			String[] lines = null;

			arList.add("[" + subject + "]");

			if (!subject.equals("ASSIGNED_AGENTS")) {
				lines = iniFile.getLinesUnderSubject(subject);
				if (lines != null) {
					for (int j = 0; j < lines.length; j++) {
						arList.add(lines[j]);
					}
				}
			} else if (subject.equals("ASSIGNED_AGENTS")) {
				String[] variables = iniFile.getVariables(subject);
				if (variables != null) {
					String instanceId;
					// j indexes both arrays, so values must come in the same order as the
					// variables.
					Vector allVariableValues = iniFile.getAllValues(subject);
					for (int j = 0; j < variables.length; j++) {
						instanceId = variables[j];

						if (autoIpNameCheck) {
							String ip = null;

							if (nickIPMap != null) {
								ip = (String) nickIPMap.get(variables[j]);
							}

							// An entry counts when it is a requested field or its nick maps to a
							// requested IP.
							if ((instanceIdsVector.contains(variables[j]))
									|| ((ip != null) && (instanceIdsVector
											.contains(ip)))) {
								String variableValue = (String) allVariableValues
										.get(j);
								arList
										.add(instanceId + "=" + variableValue);
							}
						} else {

							if ((instanceIdsVector.contains(variables[j]))) {
								String variableValue = (String) allVariableValues
										.get(j);
								arList
										.add(instanceId + "=" + variableValue);
							}
						}
					}
				}
			}
		}

		return arList;
	}

	public void setValue(String managerFile, String subject,
			String var, String value) {

		synchronized (mySync) {

			IniFile managerIni = new IniFile(managerFile, true);

			managerIni.setValue(subject, var, value);

			managerIni.saveFile();
		}

		// Reloaded after the lock is released; reloadManagersIni takes mySync itself.
		reloadManagersIni();
	}

	public void setValue(String managerFile, boolean caseSensitive,
			String subject, String var, String value) {

		synchronized (mySync) {

			IniFile managerIni = new IniFile(managerFile, true, caseSensitive);

			managerIni.setValue(subject, var, value);

			managerIni.saveFile();
		}

		reloadManagersIni();
	}

	public void deleteValue(String managerFile, boolean caseSensitive,
			String subject, String var) {

		synchronized (mySync) {

			IniFile managerIni = new IniFile(managerFile, true, caseSensitive);

			managerIni.deleteValue(subject, var);

			managerIni.saveFile();
		}

		reloadManagersIni();
	}

	public void deleteSubject(String managerFile, boolean caseSensitive, String subject){
		
		
		synchronized (mySync) {

			IniFile managerIni = new IniFile(managerFile, true, caseSensitive);

			managerIni.deleteSubject(subject);

			managerIni.saveFile();
		}

		reloadManagersIni();
	}
	
	
	
	/**
	 * Checks if an Object is present in the specified array.
	 * 
	 * @param slist
	 * @param object
	 * @return boolean
	 */
	public boolean contains(Object[] slist, Object object) {
		int x = -1;

		// A null array or object gives false.
		if ((slist != null) && (object != null)) {
			for (int i = 0; i < slist.length; i++) {
				if ((slist[i]).equals(object)) {
					x = i;
					break;
				}
			}
		}
		return (x == -1 ? false : true);
	}

	/**
	 * returns the reporting agents that are listed against the given manager's
	 * ip address.
	 * 
	 * @param managerIP
	 * @return the agent tokens, or null if managerIP is not the running
	 *         manager
	 */
	public Vector getReportingAgentsFor(String managerIP) {
		// Only the running manager's list is known here; any other IP gives null.
		if (managerIP.equals(thisManager.getManagerIP())) {
			Vector repAgents = reportingAgentsForThisManager;

			Vector agents = new Vector();

			StringTokenizer st;
			String agent = null;

			for (int i = 0; i < repAgents.size(); i++) {
				agent = (String) repAgents.get(i);
				st = null;

				// IPv6 ids drop the identifier and split at ipV6Sep, all others split at ':'.
				if (agent.indexOf(EgInstallInfo.ipV6Identifier) >= 0) {
					agent = agent
							.substring(EgInstallInfo.ipV6Identifier.length());
					st = new StringTokenizer(agent, EgInstallInfo.ipV6Sep);
				} else {
					st = new StringTokenizer(agent, ":");
				}

				while (st.hasMoreTokens()) {
					agents.add(st.nextToken());
				}
			}

			return agents;

		} else {
			return null;
		}
	}

}
