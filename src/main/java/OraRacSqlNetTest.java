import com.eg.*;
import java.sql.Connection;
import java.util.Hashtable;

/*
 *  Title        : OraRacSqlNetTest.java
 *  Description  : Oracle SQL*Net availability (see OraSqlNetBase) over a cluster connection (by service name
 *                 if one is given). Its DD lists the top SQL statements. Parameters: -host -port -orasid
 *                 -user|-username -password [-servicename].
 */
public class OraRacSqlNetTest extends OraSqlNetBase
{
	public OraRacSqlNetTest(String[] args)
	{
		super(args, "orasid");
	}

	/**
	 * Supplies the connection for the base class's availability check: a cluster connection, by
	 * service name when one is given, else by SID.
	 */
	protected Connection connect()
	{
		return ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, EgTest.debug);
	}

	public static void main(String[] args)
	{
		new OraRacSqlNetTest(args).computeMeasures(new Hashtable());
	}
}
