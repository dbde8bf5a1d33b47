package com.eg;

/** The SNMP base of LnWebServerTest: the same walk as EgSnmpGenericTest. */
public class EgSnmpGenericTestNew extends EgSnmpGenericTest
{
	/**
	 * Adds nothing: the walk and parameters are those of EgSnmpGenericTest.
	 */
	public EgSnmpGenericTestNew(String[] args)
	{
		super(args);
	}
}
