package com.eg;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates as the agent writes them: dd/MM/yyyy HH:mm:ss. */
public class EgDateInfo
{
	public static final String FORMAT = "dd/MM/yyyy HH:mm:ss";

	public String egetDate()
	{
		return egetDate(System.currentTimeMillis());
	}

	public String egetDate(long millis)
	{
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the default time
		// zone applies.
		return new SimpleDateFormat(FORMAT).format(new Date(millis));
	}

	public long egetUTCDate()
	{
		return System.currentTimeMillis();
	}

	/** The time of a date written by egetDate(), or -1 if it cannot be read. */
	public long egetUTCDate(String date)
	{
		try
		{
			return new SimpleDateFormat(FORMAT).parse(date.trim()).getTime();
		}
		catch (Exception e)
		{
			return -1;
		}
	}
}
