package com.sap.conn.jco;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import com.sap.conn.jco.ext.Environment;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoDestinationManager
{
	/** From the registered DestinationDataProvider, else the file <name>.jcoDestination of the working folder. */
	public static JCoDestination getDestination(String name) throws JCoException
	{
		Properties p = Environment.provider == null ? null : Environment.provider.getDestinationProperties(name);
		// Unlike JCo, a provider's null falls to the file.
		if (p == null)
		{
			File file = new File(name + ".jcoDestination");
			if (!file.exists())
				throw new JCoException(106, "JCO_ERROR_RESOURCE", "Destination " + name + " does not exist");
			p = new Properties();
			try (FileReader in = new FileReader(file))
			{
				p.load(in);
			}
			catch (java.io.IOException e)
			{
				throw new JCoException(106, "JCO_ERROR_RESOURCE", e.toString());
			}
		}
		return new JCoDestination(name, p);
	}
}
