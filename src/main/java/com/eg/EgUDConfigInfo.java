package com.eg;

/** Configuration paths of the nick-name update tool (EgUpdateNick). */
public class EgUDConfigInfo
{
	public static String egAgentConfigDir;

	public EgUDConfigInfo(String role)
	{
		// The field is static, so each new instance changes the directory for every user of the
		// class.
		egAgentConfigDir = EgInstallInfo.getInstallDir() + "/" + role + "/config";
	}
}
