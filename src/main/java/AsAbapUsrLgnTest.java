/*
 * Counts dialog-user logons on an SAP application server over JCo 2, once per run. readUsers reads
 * the system time and TH_USER_LIST, keeps TYPE 4 rows of the configured client, and folds them per
 * user into first seen, sessions, latest activity and transaction codes. computeMeasures compares
 * this with prevUsers from the previous run: users still present keep their first-seen time, users
 * gone fill logoutDDTable. Both DD collections are rebuilt on each run and prevUsers is replaced
 * at the end, so results depend on repeated calls on one instance.
 */
import com.eg.*;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ABAP user logons of the application server over JCo 2 (logon as AsAbapJco2Base): the dialog
 * users (TYPE 4) of TH_USER_LIST in the client -clientname, per run. Descriptor ALL; measures:
 * logged in users, users logged out since the previous run. AsAbapUsrLgnTest_DD lists the users
 * logged in (getLoggedInUsersDD) and those logged out (getLogoutDDTable).
 */
public class AsAbapUsrLgnTest extends AsAbapJco2Base
{
	/** User -> [first seen (system time ms), sessions, last activity HH:MM:SS, transaction codes] of the previous run. */
	Hashtable prevUsers = new Hashtable();
	/**
	 * User -> [first seen HH:MM:SS, minutes logged in, transaction codes, logout time HH:MM:SS].
	 */
	Hashtable logoutDDTable = new Hashtable();
	ArrayList loggedInUsersDD = new ArrayList();
	String client;

	public AsAbapUsrLgnTest(String[] args)
	{
		super(args);
		client = String.valueOf(getValueForParam("clientname")).trim();
		// Logged-in users and users logged out since the previous run.
		setMeasureCount(2);
	}

	public Hashtable getLogoutDDTable()
	{
		return logoutDDTable;
	}

	public ArrayList getLoggedInUsersDD()
	{
		return loggedInUsersDD;
	}

	public void computeMeasures(Hashtable params)
	{
		logoutDDTable = new Hashtable();
		loggedInUsersDD = new ArrayList();
		Hashtable users = readUsers();
		ArrayList measures = new ArrayList();
		// Both measures become -5, and prevUsers is left as it was, so the next run compares
		// against the last list read.
		if (users == null)
		{
			measures.add(NaDbl);
			measures.add(NaDbl);
			addNewMeasure("ALL", measures);
			return;
		}
		for (Enumeration e = users.keys(); e.hasMoreElements();)
		{
			String user = (String) e.nextElement();
			Object[] now = (Object[]) users.get(user);
			Object[] prev = (Object[]) prevUsers.get(user);
			// A user still logged in keeps the first-seen time of an earlier run; a new user has
			// this run's system time.
			if (prev != null)
				now[0] = prev[0];
			String start = time(((Long) now[0]).longValue());
			ArrayList row = new ArrayList();
			row.add(String.valueOf(((ArrayList) now[3]).size()));
			row.add("-");
			row.add("-");
			row.add("-");
			row.add(String.valueOf(now[1]));
			row.add(user);
			row.add("-");
			row.add("-");
			row.add("-");
			row.add(start);
			row.add(now[2]);
			loggedInUsersDD.add(row);
		}
		for (Enumeration e = prevUsers.keys(); e.hasMoreElements();)
		{
			String user = (String) e.nextElement();
			if (users.containsKey(user))
				continue;
			Object[] prev = (Object[]) prevUsers.get(user);
			ArrayList row = new ArrayList();
			row.add(time(((Long) prev[0]).longValue()));
			// Whole minutes from first seen to this run's system time, e.g. 10:00:00 to 10:45:30
			// gives 45.
			row.add(new Long((sysTime - ((Long) prev[0]).longValue()) / EgConfigInfo.msecPerMin));
			row.add(prev[3].toString());
			// The logout time is this run's system time, when the user was found missing.
			row.add(time(sysTime));
			logoutDDTable.put(user, row);
		}
		prevUsers = users;
		measures.add(new Double(users.size()));
		measures.add(new Double(logoutDDTable.size()));
		printOut("Adding measures for ALL : " + measures);
		addNewMeasure("ALL", measures);
	}

	long sysTime;

	private static String time(long ms)
	{
		// Formats in the JVM's default zone, the same zone sysTime is parsed in, so the SAP clock
		// time is shown as read.
		return new SimpleDateFormat("HH:mm:ss").format(new java.util.Date(ms));
	}

	/** The dialog users of the client now, null if TH_USER_LIST or the system time cannot be had. */
	private Hashtable readUsers()
	{
		ArrayList sys = getSystemTimestamp();
		JCO.Function f = sys == null ? null : createFunction("TH_USER_LIST");
		JCO.Client c = f == null ? null : getConnection();
		if (c == null)
			return null;
		try
		{
			sysTime = new SimpleDateFormat("yyyyMMddHHmmss").parse((String) sys.get(0) + sys.get(1)).getTime();
			executeFunction(f, c, false);
			JCO.Table t = f.getTableParameterList().getTable("USRLIST");
			Hashtable users = new Hashtable();
			for (int i = 0; i < t.getNumRows(); i++, t.nextRow())
			{
				// Only dialog users (TYPE 4) of this test's client count.
				if (!t.getString("TYPE").trim().equals("4") || !t.getString("MANDT").trim().equals(client))
					continue;
				String user = t.getString("BNAME").trim(), zeit = t.getString("ZEIT").trim();
				Object[] u = (Object[]) users.get(user);
				if (u == null)
					users.put(user, u = new Object[] {new Long(sysTime), new Integer(0), "", new ArrayList()});
				u[1] = new Integer(((Integer) u[1]).intValue() + 1);
				// HHMMSS strings compare in time order; the stored value has colons, so they are
				// removed first, and any 6-digit time beats the initial "".
				if (zeit.length() == 6 && zeit.compareTo(((String) u[2]).replace(":", "")) > 0)
					u[2] = zeit.substring(0, 2) + ":" + zeit.substring(2, 4) + ":" + zeit.substring(4);
				String tcode = t.getString("TCODE").trim();
				// Each transaction code is kept once; blank codes are skipped.
				if (!tcode.equals("") && !((ArrayList) u[3]).contains(tcode))
					((ArrayList) u[3]).add(tcode);
			}
			return users;
		}
		catch (Exception e)
		{
			error("TH_USER_LIST : " + e);
			return null;
		}
		finally
		{
			releaseClient(c);
		}
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++)
			if (args[i].equalsIgnoreCase("-password"))
			{
				// The value after -password is decrypted before the constructor reads it.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		new AsAbapUsrLgnTest(args).computeMeasures(new Hashtable());
	}
}
