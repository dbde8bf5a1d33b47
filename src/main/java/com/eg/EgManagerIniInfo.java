package com.eg;

import java.io.File;

/** Tells whether eg_managers.ini of a role ("agent" or "manager") has changed since the last look. */
public class EgManagerIniInfo
{
	private File managersFile;
	private long lastModified;
	private long lastSize;

	public EgManagerIniInfo(String role)
	{
		// Any role other than "manager" (case ignored) watches the agent's file.
		managersFile = new File(("manager".equalsIgnoreCase(role) ? EgConfigInfo.egMgrConfigDir : EgConfigInfo.egAgentConfigDir) + "eg_managers.ini");
		lastModified = managersFile.lastModified();
		lastSize = managersFile.length();
	}

	/** True if the file's time or size differs from the last call (or from construction). */
	public synchronized boolean checkForUpdate()
	{
		long modified = managersFile.lastModified();
		long size = managersFile.length();
		// A missing file gives 0 for both time and size, so deleting it counts as one change.
		if (modified == lastModified && size == lastSize)
			return false;
		lastModified = modified;
		lastSize = size;
		return true;
	}
}
