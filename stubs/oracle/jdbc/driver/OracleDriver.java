package oracle.jdbc.driver;

/*
 * Stands in for Oracle's JDBC driver class, which code loads by name (Class.forName): loading it
 * registers the JDBC stand-in JdbcStandIn (stubs/JdbcStandIn.java), which answers jdbc:oracle: URLs.
 */
public class OracleDriver
{
	static
	{
		try
		{
			Class.forName("JdbcStandIn");
		}
		catch (ClassNotFoundException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}
}
