package com.sap.conn.jco.ext;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public interface DestinationDataEventListener
{
	void deleted(String destinationName);

	void updated(String destinationName);
}
