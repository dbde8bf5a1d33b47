/*
 * Each poll reads the gateway's current ICA connections and VPN sessions into tables keyed by
 * session, compares them with the tables kept from the previous poll to find new and ended
 * sessions, and then keeps the current tables for the next poll. The comparison only works if the
 * old tables are replaced after the diff has been taken, and a failed poll leaves every table as
 * it was. The public hashes hold the detail rows, and one count row per session kind is added as
 * the measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * NetScaler Gateway logins: for ICA sessions (config vpnicaconnection) and VPN sessions (config
 * aaasession) the Current_sessions, New_sessions (not there at the last run) and Logout_sessions
 * (there at the last run, gone now). Its DD lists the sessions of each.
 */
public class CtxNsLoginTest extends CtxNsTestBase
{
	public String icaInfo = "ICA";
	public String vpnInfo = "VPN";
	/**
	 * Detail tables from the last successful poll, keyed by session id, where each value is the
	 * list of columns for that session.
	 */
	public Hashtable currentSessionsDDHash = new Hashtable(), newSessionsDDHash = new Hashtable(), sessionsLogoutDDHash = new Hashtable();
	public Hashtable vpnCurrentSessionsDDHash = new Hashtable(), vpnNewSessionsDDHash = new Hashtable(), vpnSessionsLogoutDDHash = new Hashtable();
	/** Session id -&gt; when this test first saw it. */
	public Hashtable sessionStartTimeHash = new Hashtable();
	/**
	 * Suppresses the "new" tables on the first successful poll, because every session already
	 * present would otherwise count as new.
	 */
	private boolean firstRun = true;

	public CtxNsLoginTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * A failure in the try block returns before any table is replaced. The previous snapshot then
	 * stays as the baseline, so the next good poll compares against the last good one.
	 */
	public void computeMeasures(Hashtable params)
	{
		Hashtable ica = new Hashtable(), vpn = new Hashtable();
		try
		{
			login(getValueForParam("user"), getValueForParam("password"));
			Object[] connections = config("vpn.vpnicaconnection");
			for (int i = 0; i < connections.length; i++)
			{
				// The list comes from a one-record array, so it is never null. Index 4 is srcip
				// and index 5 is srcport, and together with index 0 they form the key. For
				// example, user u from source s on port 1234 gets the key "u@s:1234".
				ArrayList a = values(new Object[] {connections[i]}, "username domain destip destport srcip srcport");
				a.add("ACTIVE");
				ica.put(a.get(0) + "@" + a.get(4) + ":" + a.get(5), a);
			}
			Object[] sessions = config("aaa.aaasession");
			for (int i = 0; i < sessions.length; i++)
			{
				// The key is built from username, publicip and publicport (indices 0, 2 and 3).
				// Two sessions that share all three collapse into one entry.
				ArrayList a = values(new Object[] {sessions[i]}, "username groupname publicip publicport ipaddress port privateip privateport destip intranetip iip destport");
				a.add("VPN");
				vpn.put(a.get(0) + "@" + a.get(2) + ":" + a.get(3), a);
			}
		}
		catch (Exception e)
		{
			failed(e, "computeMeasures");
			return;
		}
		finally
		{
			logout();
		}
		String now = dateInfo.egetDate(System.currentTimeMillis());
		// New sessions are those in this poll but not the last, with no columns added. Ended
		// sessions are those in the last poll but not this one, with type, start and end appended.
		// These diffs must run before the current tables are overwritten below, because the ended
		// set reads the old tables.
		newSessionsDDHash = changes(ica, currentSessionsDDHash, null, null);
		sessionsLogoutDDHash = changes(currentSessionsDDHash, ica, now, "ICA");
		vpnNewSessionsDDHash = changes(vpn, vpnCurrentSessionsDDHash, null, null);
		vpnSessionsLogoutDDHash = changes(vpnCurrentSessionsDDHash, vpn, now, null);
		// Clearing the new tables after the diff, rather than skipping the diff, still lets the
		// ended tables be computed. On the first run those tables are empty anyway, since the
		// previous tables start empty.
		if (firstRun)
		{
			newSessionsDDHash = new Hashtable();
			vpnNewSessionsDDHash = new Hashtable();
			firstRun = false;
		}
		currentSessionsDDHash = ica;
		vpnCurrentSessionsDDHash = vpn;
		// Start times are recorded after the diffs, so a session seen first in this poll gets
		// "now". An ended session reads the time stored in an earlier poll. For example, if A is
		// seen at T1 and gone at T3, its ended row has start T1 and end T3.
		for (Enumeration e = ica.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			if (!sessionStartTimeHash.containsKey(id))
				sessionStartTimeHash.put(id, now);
		}
		for (Enumeration e = vpn.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			if (!sessionStartTimeHash.containsKey(id))
				sessionStartTimeHash.put(id, now);
		}
		addNewMeasure(icaInfo, row(ica, newSessionsDDHash, sessionsLogoutDDHash));
		addNewMeasure(vpnInfo, row(vpn, vpnNewSessionsDDHash, vpnSessionsLogoutDDHash));
	}

	/** The sessions of from that are not in other; with an end time, each with its type, start and end added. */
	private Hashtable changes(Hashtable from, Hashtable other, String end, String type)
	{
		Hashtable changed = new Hashtable();
		for (Enumeration e = from.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			if (other.containsKey(id))
				continue;
			ArrayList columns = new ArrayList((ArrayList) from.get(id));
			if (end != null)
			{
				if (type != null)
					columns.add(type);
				// A session with no recorded start gets "-".
				Object start = sessionStartTimeHash.get(id);
				columns.add(start == null ? "-" : start);
				columns.add(end);
			}
			changed.put(id, columns);
		}
		return changed;
	}

	/**
	 * The three values are counts of current, new and ended sessions, in that order, each as a
	 * Double.
	 */
	private static ArrayList row(Hashtable current, Hashtable added, Hashtable ended)
	{
		ArrayList row = new ArrayList();
		row.add(Double.valueOf(current.size()));
		row.add(Double.valueOf(added.size()));
		row.add(Double.valueOf(ended.size()));
		return row;
	}
}
