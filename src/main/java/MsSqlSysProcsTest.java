/*
 * Counts SQL Server processes in ten kinds from one query of master..sysprocesses joined to
 * sys.dm_exec_sessions, and adds the ten counts as one measure row in KINDS order. computeMeasures
 * also keeps each kind's rows and a spid:batch to command map, which getDDData and getCmdTable
 * read, so both return the data of the last run that got rows. A row can count in several kinds at
 * once: blocked, blocking and its status kind.
 */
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
	/**
	 * This order fixes the order of the measures, and a row counts under a name here only when its
	 * lower-cased, trimmed status equals that name.
	 */
	static final String[] KINDS = {"blocked", "blocking", "sleeping", "running", "rollback", "background", "dormant", "pending", "spinloop", "suspended"};
	public String delim = ";";
	public MsSqlDbStats sp;
	/** kind -> rows as MsSqlSysProcsTest_DD reads them (spid;kpid;blocked;waittype;waittime;lastwaittype;status;net_library;host;login;cpu;logical reads;physical_io;reads;batch (ecid);cmd), spid:batch -> command text. */
	private Hashtable ddData = new Hashtable(), cmdTable = new Hashtable();

	public MsSqlSysProcsTest(String[] args)
	{
		super(args);
		setMeasureCount(KINDS.length);
		numOutputFields = 12;
		sp = new MsSqlDbStats(targetHost, portNo, "master", getValueForParam("user"), getValueForParam("password"), getValueForParam("domain"),
				getValueForParam("instance"), getValueForParam("ssl"), EgTest.debug, "true".equalsIgnoreCase(getValueForParam("isntlmv2")));
	}

	public void computeMeasures(Hashtable params)
	{
		sp.setConnection();
		ArrayList rows = sp.executeQuery("select p.spid, p.kpid, p.blocked, p.waittype, p.waittime, p.lastwaittype, p.status, p.net_library,"
				+ " p.hostname, p.loginame, p.cpu, s.logical_reads, p.physical_io, s.reads, p.ecid, p.cmd"
				+ " from master..sysprocesses p left join sys.dm_exec_sessions s on s.session_id = p.spid", delim, -1);
		sp.close();
		// A failed query adds no measure and keeps the DD data of the previous run.
		if (rows == null)
			return;
		Hashtable data = new Hashtable();
		for (int i = 0; i < KINDS.length; i++)
			data.put(KINDS[i], new ArrayList());
		// A spid is blocking when any row names it in its blocked column; for example, rows (51
		// blocked by 0) and (52 blocked by 51) give the set {0, 51}, so 51 counts as blocking.
		java.util.HashSet blockers = new java.util.HashSet();
		Hashtable commands = new Hashtable();
		for (int i = 0; i < rows.size(); i++)
			blockers.add(((String) rows.get(i)).split(delim, -1)[2]);
		for (int i = 0; i < rows.size(); i++)
		{
			String row = (String) rows.get(i);
			String[] f = row.split(delim, -1);
			// The key is spid:ecid, as getCmdTable is asked; a later row with the same key
			// replaces the earlier command.
			commands.put(f[0] + ":" + f[14], f[15]);
			if (!f[2].equals("0"))
				((ArrayList) data.get("blocked")).add(row);
			if (blockers.contains(f[0]))
				((ArrayList) data.get("blocking")).add(row);
			// A status with no kind in KINDS gives null here and the row is counted under no
			// status.
			ArrayList byStatus = (ArrayList) data.get(f[6].trim().toLowerCase());
			if (byStatus != null)
				byStatus.add(row);
		}
		// Both fields are replaced only after every row is sorted, so readers never see a
		// half-filled run.
		ddData = data;
		cmdTable = commands;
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
