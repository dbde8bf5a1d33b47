package com.citrix.insight.nitro.exception;

/**
 * Stand-in for the NetScaler Insight Center NITRO SDK's nitro_exception (that SDK is not on Maven
 * Central): an error the appliance answered, with its errorcode.
 */
public class nitro_exception extends Exception
{
	private int errorcode;

	public nitro_exception(String message)
	{
		super(message);
	}

	public nitro_exception(String message, int errorcode)
	{
		super(message);
		this.errorcode = errorcode;
	}

	public int getErrorCode()
	{
		return errorcode;
	}
}
