import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : MsSqlSysProcsTest.java
 *  Description  : MS SQL Server processes by state (master..sysprocesses): blocked, blocking, sleeping,
 *                 running, rollback, background, dormant, pending, spinloop, suspended; its DD lists them.
 *                 Parameters: MS SQL params.
 */
public class MsSqlSysProcsTest extends GenericTest
{
	static final String[] KINDS = {"blocked", "blocking", "sleeping", "running", "rollback", "background", "dormant", "pending", "spinloop", "suspended"};
	public String delim = ";";
	public MsSqlDbStats sp;
	/** kind -> rows (spid;login;host;program;db;cmd;cpu;physical_io;memusage;status;blocked;batch), spid -> command text. */
	private Hashtable ddData = new Hashtable(), cmdTable = new Hashtable();

	public MsSqlSysProcsTest(String[] args)
	{
		super(args);
		setMeasureCount(KINDS.length);
		numOutputFields = 12;
		sp = new MsSqlDbStats(targetHost, portNo, "master", getValueForParam("user"), getValueForParam("password"), getValueForParam("domain"),
				getValueForParam("instance"), getValueForParam("ssl"), EgTest.debug, "true".equalsIgnoreCase(getValueForParam("isntlmv2")));
	}

	public void computeMeasures(Hashtable ht)
	{
		sp.setConnection();
		ArrayList rows = sp.executeQuery("select p.spid, p.loginame, p.hostname, p.program_name, db_name(p.dbid), p.cmd, p.cpu, p.physical_io,"
				+ " p.memusage, p.status, p.blocked, p.ecid from master..sysprocesses p", delim, -1);
		sp.close();
		if (rows == null)
			return;
		Hashtable data = new Hashtable();
		for (int i = 0; i < KINDS.length; i++)
			data.put(KINDS[i], new ArrayList());
		java.util.HashSet blockers = new java.util.HashSet();
		for (int i = 0; i < rows.size(); i++)
			blockers.add(((String) rows.get(i)).split(delim, -1)[10]);
		for (int i = 0; i < rows.size(); i++)
		{
			String row = (String) rows.get(i);
			String[] f = row.split(delim, -1);
			if (!f[10].equals("0"))
				((ArrayList) data.get("blocked")).add(row);
			if (blockers.contains(f[0]))
				((ArrayList) data.get("blocking")).add(row);
			ArrayList byStatus = (ArrayList) data.get(f[9].trim().toLowerCase());
			if (byStatus != null)
				byStatus.add(row);
		}
		ddData = data;
		ArrayList measures = new ArrayList();
		for (int i = 0; i < KINDS.length; i++)
			measures.add(new Double(((ArrayList) data.get(KINDS[i])).size()));
		addNewMeasure(measures);
	}

	public ArrayList getDDData(String kind)
	{
		return (ArrayList) ddData.get(kind);
	}

	/** The command text of a process (batch), "-" if not known. */
	public String getCmdTable(String spid, String batchNo)
	{
		String cmd = (String) cmdTable.get(spid + ":" + batchNo);
		return cmd == null ? "-" : cmd;
	}

	public static void main(String[] args)
	{
		new MsSqlSysProcsTest(args).computeMeasures(new Hashtable());
	}
}
