/*
 * Each poll reads the gateway's ICA connections and VPN sessions into detail rows and reports two
 * counts: ICA connections, and distinct usernames across the VPN sessions. A failed poll returns
 * before the public lists are replaced, so they keep the previous poll's rows.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * NetScaler Gateway ICA connections and VPN users: No_of_connections (config vpnicaconnection),
 * No_of_users (distinct users of config aaasession). Its DD lists both.
 */
public class CtxNsVpnICATest extends CtxNsTestBase
{
	public ArrayList icaList = new ArrayList();
	public ArrayList aaaList = new ArrayList();

	public CtxNsVpnICATest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		ArrayList ica = new ArrayList(), aaa = new ArrayList();
		HashSet users = new HashSet();
		try
		{
			login(getValueForParam("user"), getValueForParam("password"));
			Object[] connections = config("vpn.vpnicaconnection");
			for (int i = 0; i < connections.length; i++)
			{
				// ICA rows have six columns: username, domain, srcip, srcport, "-" and null.
				ArrayList a = values(new Object[] {connections[i]}, "username domain srcip srcport");
				a.add("-");
				a.add(null);
				ica.add(a);
			}
			Object[] sessions = config("aaa.aaasession");
			for (int i = 0; i < sessions.length; i++)
			{
				// VPN rows have twelve columns: username, "-", publicip, publicport, "-", null,
				// ipaddress, port, "-", "-", groupname and null.
				ArrayList a = values(new Object[] {sessions[i]}, "username");
				a.add("-");
				a.addAll(values(new Object[] {sessions[i]}, "publicip publicport"));
				a.add("-");
				a.add(null);
				a.addAll(values(new Object[] {sessions[i]}, "ipaddress port"));
				a.add("-");
				a.add("-");
				a.add(get(sessions[i], "groupname"));
				a.add(null);
				aaa.add(a);
				// The HashSet counts each username once, so three sessions by one user count as
				// one. A null username also counts once.
				users.add(a.get(0));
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
		icaList = ica;
		aaaList = aaa;
		ArrayList row = new ArrayList();
		// The row holds two values: the number of ICA connections, then the number of distinct VPN
		// users.
		row.add(Double.valueOf(ica.size()));
		row.add(Double.valueOf(users.size()));
		addNewMeasure(row);
	}
}
