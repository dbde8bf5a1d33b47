package com.sap.conn.jco.ext;

import java.util.Properties;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public interface DestinationDataProvider
{
	String JCO_ASHOST = "jco.client.ashost", JCO_SYSNR = "jco.client.sysnr", JCO_CLIENT = "jco.client.client",
			JCO_USER = "jco.client.user", JCO_PASSWD = "jco.client.passwd", JCO_LANG = "jco.client.lang",
			JCO_SAPROUTER = "jco.client.saprouter";

	Properties getDestinationProperties(String destinationName);

	boolean supportsEvents();

	void setDestinationDataEventListener(DestinationDataEventListener listener);
}
