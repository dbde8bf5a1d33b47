package com.sap.conn.jco.ext;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class Environment
{
	public static DestinationDataProvider provider;

	public static void registerDestinationDataProvider(DestinationDataProvider p)
	{
		if (provider != null)
			throw new IllegalStateException("DestinationDataProvider already registered");
		provider = p;
	}

	public static boolean isDestinationDataProviderRegistered()
	{
		return provider != null;
	}
}
