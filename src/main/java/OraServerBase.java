import com.eg.*;

/*
 *  Title        : OraServerBase.java
 *  Description  : Base of the Oracle server configuration tests.
 */
public class OraServerBase extends GenericTest
{
	public OraServerBase(String[] args)
	{
		super(args);
	}

	/** The value, else the default, else "-" for a missing value. */
	public String checkNull(String value, String defaultValue)
	{
		// Blank values and "null" in any letter case count as missing. For example, " 7 " returns
		// "7", and "NULL" with a null default returns "-".
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null"))
			return defaultValue == null ? "-" : defaultValue;
		return value.trim();
	}
}
