package com.eg;

import java.math.BigDecimal;

public class EgUtils
{
	/** The value rounded half up to the given number of decimal places. */
	public static double round(double value, int places)
	{
		// new BigDecimal(double) throws on NaN and infinity, so they are returned unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		// BigDecimal keeps the exact binary value, so 2.675 rounds to 2.67, not 2.68.
		return new BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
