import com.eg.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : OraSqlNetTest.java
 *  Description  : Oracle SQL*Net availability (see OraSqlNetBase) over a plain connection to the SID.
 *                 Its DD lists the top SQL statements. Parameters: -host -port -info -user|-username
 *                 -password [-servicename].
 */
public class OraSqlNetTest extends OraSqlNetBase
{
	/**
	 * These flags are read by OraSqlNetTest_DD. isDDNeed gates Response_time_dd, and userPrivilege
	 * with isSql10 picks the 10g query. The multitenant flags pick the connection URL.
	 */
	public boolean userPrivilege = false, isMultitenantDb = false, isCDB = false, isDDNeed = true, isSql10 = false;
	public ArrayList sqlNetDDList = new ArrayList();

	public OraSqlNetTest(String[] args)
	{
		// The SID comes from -info.
		super(args, "info");
	}

	protected Connection connect()
	{
		return ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
	}

	public static void main(String[] args)
	{
		new OraSqlNetTest(args).computeMeasures(new Hashtable());
	}
}
