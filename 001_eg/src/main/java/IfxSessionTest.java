import com.eg.*;
import java.util.Hashtable;

/*
 *  Title        : IfxSessionTest.java
 *  Description  : Informix sessions. Only the members its DD reads are here: the server instance
 *                 (INFORMIXSERVER), user, password and the number of DD rows.
 *                 Parameters: -instance -user -password -ddrowcount.
 */
public class IfxSessionTest extends GenericTest
{
	public String instance, user, pwd;
	public int ifxSesDDRowCount = 10;

	public IfxSessionTest(String[] args)
	{
		super(args);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		try
		{
			ifxSesDDRowCount = Integer.parseInt(getValueForParam("ddrowcount").trim());
		}
		catch (Exception e)
		{
		}
	}
}
