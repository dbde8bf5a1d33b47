package com.eg;

import java.util.Hashtable;

/**
 * What the agent's and the manager's view of eg_managers.ini share: where the file is (agent/config
 * or manager/config, by role "agent" or "manager"), the running manager (manager side only) and the
 * other managers of the cluster, keyed by IP.
 */
public class EgManagersIniCommon
{
	/**
	 * Static, so every construction overwrites it; the role of the last instance constructed
	 * decides the file all instances read.
	 */
	public static String egManagersFile;

	protected boolean isManager;
	protected EgManagerInfo thisManager = null;
	protected Hashtable otherManagers = new Hashtable();	// manager IP -> EgManagerInfo

	public EgManagersIniCommon(String role)
	{
		isManager = "manager".equalsIgnoreCase(role);
		egManagersFile = (isManager ? EgConfigInfo.egMgrConfigDir : EgConfigInfo.egAgentConfigDir) + "eg_managers.ini";
	}

	/** Waits while eg_managers.ini is being written (IniFile.synchronizeWrites), so that it is not read half written. */
	public void waitIfFileIsBeingReloaded()
	{
		// Waits for a writer first, then marks the file as not being written.
		IniFile.synchronizeWrites(egManagersFile);
		IniFile.markFileUnwrite(egManagersFile);
	}
}
