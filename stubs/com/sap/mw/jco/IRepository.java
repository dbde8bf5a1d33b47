package com.sap.mw.jco;

/** Stand-in for SAP JCo 2's function repository interface (see sapjco.Rfc). */
public interface IRepository
{
	String getName();

	IFunctionTemplate getFunctionTemplate(String name);
}
