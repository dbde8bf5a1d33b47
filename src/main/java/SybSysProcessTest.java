/*
 * Counts the processes in master.dbo.sysprocesses in eight groups and reports one measure per
 * group. computeMeasures runs one query and splits each row on delim. It first gathers every
 * blocked-spid value, then files each row into the groups and stores the lists in the public
 * fields before adding the counts.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : SybSysProcessTest.java
 *  Description  : Sybase ASE processes by state (master.dbo.sysprocesses); its DD lists them. Rows in the
 *                 13-field layout the DD reads: spid, kpid, blocking spid, database, command, login,
 *                 seconds blocked, status, transaction, engine, cpu, memory, program.
 *                 Parameters: -host -port -user -password.
 */
public class SybSysProcessTest extends GenericTest
{
	public ArrayList al_blockedProcs = new ArrayList(), al_blockingProcs = new ArrayList(), al_sleepingProcs = new ArrayList(),
			al_runningProcs = new ArrayList(), al_infectedProcs = new ArrayList(), al_backgroundProcs = new ArrayList(),
			al_remoteIOProcs = new ArrayList(), al_stoppedProcs = new ArrayList();
	public String delim = ";";
	public Hashtable fullCmdTable = new Hashtable();
	String user, passwd;

	public SybSysProcessTest(String[] args)
	{
		super(args);
		setMeasureCount(8);
		numOutputFields = 13;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
	}

	public void computeMeasures(Hashtable params)
	{
		SybDbStats sds = new SybDbStats(targetHost, portNo, "master", user, passwd);
		// The rows below are read by position: 0 is spid, 2 is blocked and 7 is status.
		ArrayList rows = sds.executeQuery("select spid, kpid, blocked, db_name(dbid), cmd, suser_name(suid), time_blocked, status, tran_name,"
				+ " enginenum, cpu, memusage, program_name from master.dbo.sysprocesses", delim);
		sds.close();
		if (rows == null)
			return;
		ArrayList[] lists = {new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()};
		String[] states = {null, null, "sleeping", "running", "infected", "background", "remote i/o", "stopped"};
		java.util.HashSet blockers = new java.util.HashSet();
		for (int i = 0; i < rows.size(); i++)
			blockers.add(((String) rows.get(i)).split(delim, -1)[2]);
		for (int i = 0; i < rows.size(); i++)
		{
			String row = (String) rows.get(i);
			String[] f = row.split(delim, -1);
			if (!f[2].equals("0"))
				lists[0].add(row);
			// A row is blocking when its spid is some row's blocked value; e.g. spid 15 with
			// blocked 12 puts spid 12's row here.
			if (blockers.contains(f[0]))
				lists[1].add(row);
			for (int s = 2; s < states.length; s++)
				if (f[7].trim().equalsIgnoreCase(states[s]))
					lists[s].add(row);
		}
		// Reached only when the query returned rows; on null the earlier lists stay and no
		// measures are added.
		al_blockedProcs = lists[0]; al_blockingProcs = lists[1]; al_sleepingProcs = lists[2]; al_runningProcs = lists[3];
		al_infectedProcs = lists[4]; al_backgroundProcs = lists[5]; al_remoteIOProcs = lists[6]; al_stoppedProcs = lists[7];
		ArrayList measures = new ArrayList();
		// Order is blocked, blocking, then the six statuses, eight in all as set in the
		// constructor.
		for (int i = 0; i < lists.length; i++)
			measures.add(new Double(lists[i].size()));
		addNewMeasure(measures);
	}

	public static void main(String[] args)
	{
		new SybSysProcessTest(args).computeMeasures(new Hashtable());
	}
}
