import com.eg.*;
import com.citrix.insight.nitro.service.nitro_service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the NetScaler Insight Center tests: collectMetrics() logs in to Insight's NITRO API
 * (-host, -port unless NULL, -Insight_username, -Insight_password, -ssl true for https) with the
 * Insight SDK and reads the records of the test, stored under the reportingName in static
 * hashes. CtxNsIsVpnLicTest: config/sslvpn_license {total, used}.
 */
public class CtxNsIsTestBase extends GenericTest
{
	public static Hashtable sslVpnLicenseHash = new Hashtable();

	protected nitro_service service;

	public CtxNsIsTestBase(String[] args)
	{
		super(args);
	}

	protected void collectMetrics()
	{
		try
		{
			// The finally block logs out even when login or reading fails.
			login();
			JsonArray licenses = records("config", "sslvpn_license");
			// With no license record the entry is removed so earlier values are not reported
			// again; only the first record is used.
			if (licenses == null || licenses.size() == 0)
				sslVpnLicenseHash.remove(reportingName);
			else
				sslVpnLicenseHash.put(reportingName, values(licenses.get(0).getAsJsonObject(), "total:I used:I"));
		}
		catch (Exception e)
		{
			failed(e);
		}
		finally
		{
			logout();
		}
	}

	protected void failed(Exception e)
	{
		CtxNsTestBase.forget(getClass(), reportingName);
		errorMsg = "NetScaler Insight " + targetHost + ": " + e.getMessage();
		logToErrorFile("ERROR", entity + ".collectMetrics", EgInstallInfo.getStackTraceAsString(e));
	}

	protected void login() throws Exception
	{
		String ssl = getValueForParam("ssl");
		// A port of "NULL", in any case, means targetHost alone.
		String host = portNo == null || portNo.equalsIgnoreCase("NULL") ? targetHost : targetHost + ":" + portNo;
		service = new nitro_service(host, ssl != null && ssl.equalsIgnoreCase("true") ? "https" : "http");
		// The login timeout passed is four times timeout.
		service.login(getValueForParam("Insight_username"), EgCrypt.decrypt(getValueForParam("Insight_password")), Integer.valueOf(timeout * 4));
	}

	protected void logout()
	{
		try
		{
			if (service != null && service.isLogin())
				service.logout();
		}
		catch (Exception e)
		{
			logToErrorFile("WARN", entity + ".logout", e.toString());
		}
		// Cleared even when logout throws, so the next login builds a new service.
		service = null;
	}

	/** The records of /nitro/v1/&lt;kind&gt;/&lt;type&gt;, null if it has none. */
	protected JsonArray records(String kind, String type) throws Exception
	{
		JsonElement value = new JsonParser().parse(service.get(kind, type)).getAsJsonObject().get(type);
		if (value == null || value.isJsonNull())
			return null;
		if (value.isJsonArray())
			return value.getAsJsonArray();
		// A single object is wrapped so callers always get an array.
		JsonArray one = new JsonArray();
		one.add(value);
		return one;
	}

	/** Fields "name:T" of a record in turn, T = S text, I Integer, D Double, B Boolean; absent ones null. */
	static ArrayList values(JsonObject record, String fields)
	{
		ArrayList list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(fields); t.hasMoreTokens();)
		{
			String[] field = t.nextToken().split(":");
			JsonElement value = record.get(field[0]);
			if (value == null || value.isJsonNull())
				list.add(null);
			else if (field[1].equals("I"))
				list.add(Integer.valueOf(value.getAsString().trim()));
			else if (field[1].equals("D"))
				list.add(Double.valueOf(value.getAsString().trim()));
			else if (field[1].equals("B"))
				list.add(Boolean.valueOf(value.getAsString().trim()));
			else
				list.add(value.getAsString());
		}
		return list;
	}

	/** Record key -&gt; its fields. */
	protected Hashtable byKey(JsonArray records, String key, String fields)
	{
		Hashtable hash = new Hashtable();
		// Null records give an empty table; a later record with the same key replaces the earlier
		// one; a record lacking the key throws NullPointerException.
		for (int i = 0; records != null && i < records.size(); i++)
		{
			JsonObject record = records.get(i).getAsJsonObject();
			hash.put(record.get(key).getAsString(), values(record, fields));
		}
		return hash;
	}
}
