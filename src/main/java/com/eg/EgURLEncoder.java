package com.eg;

import java.net.URLEncoder;

public class EgURLEncoder
{
	/** The text in application/x-www-form-urlencoded form, or the text itself if the encoding is unknown. */
	public static String encode(String text, String encoding)
	{
		try
		{
			return URLEncoder.encode(text, encoding);
		}
		catch (Exception e)
		{
			// Any exception, a null text included, gives back the text as it was passed.
			return text;
		}
	}
}
