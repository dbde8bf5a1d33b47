package com.sap.conn.jco;

import java.io.File;
import java.util.Properties;

import com.sap.conn.jco.ext.DestinationDataProvider;

import sapjco.Rfc;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoDestination
{
	private final String name;
	private final Properties props;

	JCoDestination(String name, Properties props)
	{
		this.name = name;
		this.props = props;
	}

	public String getDestinationName()
	{
		return name;
	}

	File system()
	{
		return Rfc.system(props.getProperty(DestinationDataProvider.JCO_ASHOST), props.getProperty(DestinationDataProvider.JCO_SYSNR));
	}

	/**
	 * Logon checks users.properties in a local system folder, where JCo opens a connection to SAP.
	 */
	void logon() throws JCoException
	{
		try
		{
			Rfc.logon(system(), props.getProperty(DestinationDataProvider.JCO_USER), props.getProperty(DestinationDataProvider.JCO_PASSWD));
		}
		catch (Rfc.Failure f)
		{
			throw new JCoException(103, f.key, f.getMessage());
		}
	}

	public JCoRepository getRepository() throws JCoException
	{
		logon();
		return new JCoRepository(this);
	}

	public void ping() throws JCoException
	{
		logon();
	}
}
