package com.sap.mw.jco;

/** Stand-in for SAP JCo 2's function template (see sapjco.Rfc). */
public interface IFunctionTemplate
{
	JCO.Function getFunction();
}
