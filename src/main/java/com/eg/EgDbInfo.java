package com.eg;

/**
 * Number formatting for the values the agent stores, and the flags of the manager's database:
 * doubleByteEnabled when it stores national characters, isSqlAdapter when it is MS SQL Server.
 */
public class EgDbInfo
{
	public static boolean doubleByteEnabled = false;
	public static boolean isSqlAdapter = false;

	public EgDbInfo(String name)
	{
	}

	/** The value with two decimals, as plain text. */
	public static String formatValue(double value)
	{
		return EgTest.roundText(value, 2);
	}

	public static String formatValue(Double value)
	{
		return value == null ? null : formatValue(value.doubleValue());
	}

	/** Makes the string literals of a query national (N'...') for an MS SQL database. */
	public static String translateForDoubleByte(String query)
	{
		StringBuffer out = new StringBuffer();
		boolean inLiteral = false;
		for (int i = 0; i < query.length(); i++)
		{
			char c = query.charAt(i);
			// Adds N before a quote that opens a literal, unless N or another quote precedes it:
			// "a='x'" gives "a=N'x'", and "'it''s'" gives "N'it''s'" since the doubled quote
			// reopens the same literal.
			if (c == '\'' && !inLiteral && (i == 0 || (Character.toUpperCase(query.charAt(i - 1)) != 'N' && query.charAt(i - 1) != '\'')))
				out.append('N');
			if (c == '\'')
				inLiteral = !inLiteral;
			out.append(c);
		}
		return out.toString();
	}
}
