/*
 * After logging in, the poll picks the resources to read from the exact runtime class name, so the
 * subclasses share one collector. It builds SDK resource classes by name from package prefixes and
 * reads record fields through their get_ getters by reflection. Results go into public static
 * hashes keyed by reportingName, so every instance of a test class sees the last data stored for
 * each component. A failed poll clears that component from all of the class's static hashes, and
 * logout always runs afterwards.
 */
import com.eg.*;
import com.citrix.netscaler.nitro.service.nitro_service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the Citrix NetScaler performance tests: collectMetrics() logs in to the appliance's NITRO
 * API (-host, -port unless NULL, -user, -password, -ssl true for https) with the NITRO SDK, reads
 * the stat resources the test reports and stores them under the reportingName in the static
 * hashes the tests read. Resources the SDK has no class for are read with a plain GET in the
 * SDK's session.
 */
public class CtxNsTestBase extends GenericTest
{
	/**
	 * Each hash maps a reportingName to that component's data: a list of values, or a table of
	 * lists or values keyed by name.
	 */
	public static Hashtable systemHash = new Hashtable(), systemCpuHash = new Hashtable(), systemMemoryHash = new Hashtable(),
			systemFeatureMemoryHash = new Hashtable(), lbHash = new Hashtable(), vpnHash = new Hashtable(),
			vpnVServerHash = new Hashtable(), vpnVServerConfigHash = new Hashtable(), authVServerHash = new Hashtable(),
			authPolicyLabelHash = new Hashtable(), appFlowHash = new Hashtable(), appFwHash = new Hashtable(),
			auditLogHash = new Hashtable(), compressionHash = new Hashtable(), dnsHash = new Hashtable(),
			gslbDomainHash = new Hashtable(), rnatHash = new Hashtable(), rnatIpHash = new Hashtable();

	/**
	 * stats() appends "_stats" to a name under STAT, while config() uses a name under CONFIG as it
	 * is.
	 */
	static final String STAT = "com.citrix.netscaler.nitro.resource.stat.", CONFIG = "com.citrix.netscaler.nitro.resource.config.";

	/** systemHash key = system_stats field; keys not named here are their field in lower case. */
	static final String SYSTEM_KEYS = "cpuUsagePct=cpuusagepcnt mgmtCpuUsagePct=mgmtcpuusagepcnt packetCpuUsagePct=pktcpuusagepcnt numCpus "
			+ "disk0Size disk0Used disk0PerUsage disk0Avail disk1Size disk1Used disk1PerUsage disk1Avail voltagevcc0 voltagevcc1 "
			+ "cpuFan0Speed cpuFan1Speed cpu0Temp cpu1Temp voltagevtt voltagev33main voltagev33stby voltagev5p voltagev5n voltagev5sb "
			+ "voltagev12p voltagev12n voltagevbat internalTemp sysFanSpeed=systemfanspeed fan0Speed fanSpeed";

	/**
	 * Set by login and reset to null by logout. The reflective calls and nitroGet all use this one
	 * session.
	 */
	protected nitro_service service;

	public CtxNsTestBase(String[] args)
	{
		super(args);
	}

	protected void collectMetrics()
	{
		try
		{
			login(getValueForParam("user"), getValueForParam("password"));
			// The name is compared exactly. A class that matches no branch logs in and out and
			// stores nothing.
			String test = getClass().getName();
			// These three tests share the system record, and the CPU test also adds the per-CPU
			// table below.
			if (test.equals("CtxNsCpuTest") || test.equals("CtxNsDiskTest") || test.equals("CtxNsSysStdHTest"))
				collectSystem();
			if (test.equals("CtxNsCpuTest"))
			{
				Hashtable cpus = new Hashtable();
				Object[] stats = stats("system.systemcpu");
				for (int i = 0; i < stats.length; i++)
				{
					ArrayList use = new ArrayList();
					use.add(toDouble(get(stats[i], "percpuuse")));
					// Each CPU id maps to a one-element list holding its use as a Double.
					cpus.put(String.valueOf(get(stats[i], "id")), use);
				}
				systemCpuHash.put(reportingName, cpus);
			}
			else if (test.equals("CtxNsMemoryTest"))
			{
				// values returns null when there is no record. The loop guard then skips the
				// conversion, and putOrRemove drops the entry.
				ArrayList memory = values(stats("system.systemmemory"), "memtotinmb memtotallocmb memtotuseinmb memtotfree memtotavail memusagepcnt memtotallocpcnt shmemtotinmb shmemallocinmb shmemallocpcnt");
				for (int i = 0; memory != null && i < memory.size(); i++)
					memory.set(i, toDouble(memory.get(i)));
				putOrRemove(systemMemoryHash, memory);
			}
			else if (test.equals("CtxNsFeatMemTest"))
				systemFeatureMemoryHash.put(reportingName, byName(stats("ns.nsmemory"), "pool", "memcurinkb allocf memcurallocper", true));
			else if (test.equals("CtxNsLBTest"))
				collectLb();
			else if (test.equals("CtxNsVpnTest"))
				putOrRemove(vpnHash, values(stats("vpn.vpn"), "indexhtmlhit indexhtmlnoserved cfghtmlserved dnsreqhit winsrequesthit csrequesthit "
						+ "csnonhttpprobehit cshttpprobehit totalcsconnsucc totalfsrequest iipdisabledmipused iipfailedmipused iipspillovermipused "
						+ "iipdisabledmipdisabled iipfailedmipdisabled socksmethreqrcvd socksmethreqsent socksmethresprcvd socksmethrespsent "
						+ "socksconnreqrcvd socksconnreqsent socksconnresprcvd socksconnrespsent socksservererror socksclienterror staconnsuccess "
						+ "staconnfailure cpsconnsuccess cpsconnfailure starequestsent staresponserecvd icalicensefailure"));
			else if (test.equals("CtxNsVpnVsTest"))
			{
				// Vserver name maps to the VSERVER fields as raw values.
				vpnVServerHash.put(reportingName, byName(stats("vpn.vpnvserver"), "name", VSERVER, false));
				// Each vserver name maps to [curaaausers, null], and the second slot is always
				// left null here.
				Hashtable portal = new Hashtable();
				Object[] config = config("vpn.vpnvserver");
				for (int i = 0; i < config.length; i++)
				{
					ArrayList list = new ArrayList();
					list.add(get(config[i], "curaaausers"));
					list.add(null);
					portal.put(get(config[i], "name"), list);
				}
				vpnVServerConfigHash.put(reportingName, portal);
			}
			else if (test.equals("CtxNsVsAuthTest"))
				authVServerHash.put(reportingName, byName(stats("authentication.authenticationvserver"), "name", VSERVER, false));
			else if (test.equals("CtxNsAuthPLTest"))
			{
				Hashtable labels = new Hashtable();
				// array returns null if the reply has no array under the type name, and the loop
				// guard then yields an empty table.
				JsonArray all = array(nitroGet("stat", "authenticationpolicylabel"), "authenticationpolicylabel");
				for (int i = 0; all != null && i < all.size(); i++)
				{
					JsonObject label = all.get(i).getAsJsonObject();
					// Label name maps to its hit count as a Long, or null if the field is absent.
					// Non-integer text throws and fails the poll.
					labels.put(label.get("labelname").getAsString(), jsonLong(label, "pipolicyhits"));
				}
				authPolicyLabelHash.put(reportingName, labels);
			}
			else if (test.equals("CtxNsAppFlowTest"))
				putOrRemove(appFlowHash, values(stats("appflow.appflow"), "appflowtotaltxoctets appflowtotalflows appflowtotaltxmessagess "
						+ "appflowtotalignoctets appflowtotalignpacketss appflowtotalnotxoctets appflowtotalnotxflows appflowtotalnotxpackets"));
			else if (test.equals("CtxNsAppFwTest"))
				putOrRemove(appFwHash, values(stats("appfw.appfw"), "appfirewalltotalviol appfirewallrequests appfirewallreqbytes appfirewallresponses "
						+ "appfirewallresbytes appfirewallaborts appfirewallshortavgresptime appfirewalllongavgresptime appfirewallredirects "
						+ "appfirewalltrapsdropped appfirewallviolstarturl appfirewallvioldenyurl appfirewallviolrefererheader appfirewallviolbufferoverflow "
						+ "appfirewallviolcookie appfirewallviolcsrftag appfirewallviolxss appfirewallviolsql appfirewallviolfieldformat "
						+ "appfirewallviolfieldconsistency appfirewallviolcreditcard appfirewallviolsafeobject appfirewallviolsignature "
						+ "appfirewallviolwellformednessviolations appfirewallviolxdosviolations appfirewallviolmsgvalviolations appfirewallviolwsiviolations "
						+ "appfirewallviolxmlsqlviolations appfirewallviolxmlxssviolations appfirewallviolxmlattachmentviolations "
						+ "appfirewallviolxmlsoapfaultviolations appfirewallviolxmlgenviolations appfirewallret4xx appfirewallret5xx"));
			else if (test.equals("CtxNsAuditLogTest"))
				putOrRemove(auditLogHash, values(stats("audit.audit"), "auditsyslogmsgsent auditsyslogmsggen auditnsballocfail "
						+ "auditlog32errsyslogallocnsbfail auditmemallocfail auditportallocfail auditnatpcblkupfail auditcontextnotfound "
						+ "nsbchainallocfail clientconnfail flushcmdcnt"));
			else if (test.equals("CtxNsCmpTest"))
				putOrRemove(compressionHash, values(stats("cmp.cmp"), "comptotalrequests comptotalrxbytes comptotaltxbytes comptotalrxpackets "
						+ "comptotaltxpackets comphttpbandwidthsaving compratio comptotaldatacompressionratio comptcptotalrxbytes comptcptotaltxbytes "
						+ "comptcptotalrxpackets comptcptotaltxpackets comptcpbandwidthsaving comptcpratio comptcptotalquantum comptcptotalpush "
						+ "comptcptotaleoi comptcptotaltimer decomptcprxbytes decomptcptxbytes decomptcprxpackets decomptcptxpackets "
						+ "decomptcpbandwidthsaving decomptcpratio decomptcperrdata decomptcperrlessdata decomptcperrmoredata decomptcperrmemory "
						+ "decomptcperrunknown"));
			else if (test.equals("CtxNsDnsTest"))
				putOrRemove(dnsHash, values(stats("dns.dns"), "dnstotqueries dnstotmultiquery dnstotanswers dnstotserverresponse dnstotrecupdate "
						+ "dnstotauthans dnstotserverquery dnstotcacheflush dnstotcacheentriesflush dnscurnoauthentries dnscurauthentries "
						+ "dnstotauthnonames dnstotunsupportedresponseclass dnstotinvalidqueryformat dnstotstrayanswer dnstotresponsebadlen "
						+ "dnstotreqrefusals dnstotunsupportedresponsetype dnstotunsupportedqueryclass dnstotnonauthnodatas dnstotnodataresps"));
			else if (test.equals("CtxNsGslbDomainTest"))
			{
				Hashtable domains = new Hashtable();
				Object[] stats = stats("gslb.gslbdomain");
				for (int i = 0; i < stats.length; i++)
					domains.put(get(stats[i], "name"), get(stats[i], "dnstotalqueries"));
				gslbDomainHash.put(reportingName, domains);
			}
			else if (test.equals("CtxNsRnatTest"))
				putOrRemove(rnatHash, values(stats("network.rnat"), RNAT));
			else if (test.equals("CtxNsRnatIpTest"))
				rnatIpHash.put(reportingName, byName(stats("network.rnatip"), "Rnatip", "ip" + RNAT.replace(" ", " ip"), false));
		}
		catch (Exception e)
		{
			// Clearing before logging means readers see no data for the component instead of the
			// values from an older run.
			forget(getClass(), reportingName);
			failed(e, "collectMetrics");
		}
		finally
		{
			// Runs after both success and failure, so no login session is left open on the
			// appliance.
			logout();
		}
	}

	/**
	 * The same field list serves both gateway and authentication vservers.
	 */
	static final String VSERVER = "state totalrequestbytes totalresponsebytes totalrequests totalresponses type primaryport primaryipaddress";
	/**
	 * For rnatip records each field is prefixed with "ip": for example "rnatcursessions
	 * rnattotrxpkts" becomes "iprnatcursessions iprnattotrxpkts".
	 */
	static final String RNAT = "rnatcursessions rnattotrxpkts rnattotrxbytes rnattottxbytes rnattottxpkts rnattottxsyn";

	private void collectSystem() throws Exception
	{
		Object[] stats = stats("system.system");
		// An empty reply removes the old entry, so stale system data is not reported.
		if (stats.length == 0)
		{
			systemHash.remove(reportingName);
			return;
		}
		Hashtable system = new Hashtable();
		for (StringTokenizer keys = new StringTokenizer(SYSTEM_KEYS); keys.hasMoreTokens();)
		{
			String key = keys.nextToken();
			// The text after '=' is the getter field, and without '=' the lowercased key is used.
			// For example, "disk0Size" reads the field "disk0size" and is stored as "disk0Size".
			String field = key.indexOf('=') > 0 ? key.substring(key.indexOf('=') + 1) : key.toLowerCase();
			system.put(key.indexOf('=') > 0 ? key.substring(0, key.indexOf('=')) : key, toDouble(get(stats[0], field)));
		}
		// Only supplies 1 to 4 are tried, and only non-null statuses are stored. They are stored
		// as raw values under keys like "powersupply2Failure".
		for (int i = 1; i <= 4; i++)
		{
			Object status = get(stats[0], "powersupply" + i + "status");
			if (status != null)
				system.put("powersupply" + i + "Failure", status);
		}
		systemHash.put(reportingName, system);
	}

	/** Per vserver: state, health, hits, deferred requests, 14 counters, down reason/count/time, bound services, extra. */
	private void collectLb() throws Exception
	{
		Hashtable servers = new Hashtable();
		Object[] stats = stats("lb.lbvserver");
		for (int i = 0; i < stats.length; i++)
		{
			String name = (String) get(stats[i], "name");
			// The list is built from a one-record array, so it is never null. It holds the 18
			// tokens at indices 0 to 17, counting the two byte fields that are listed twice.
			ArrayList list = values(new Object[] {stats[i]}, "state vslbhealth tothits deferredreq establishedconn actsvcs totalrequestbytes "
					+ "totalresponsebytes inactsvcs cursrvrconnections curclntconnections totalrequests totalresponses surgecount totalpktssent "
					+ "totalpktsrecvd totalresponsebytes totalrequestbytes");
			// The three null slots take indices 18 to 20. That puts the services table at index 21
			// and the endpoint text at 22.
			list.add(null);
			list.add(null);
			list.add(null);
			Hashtable services = new Hashtable();
			// This makes one binding request per vserver by calling the SDK's static get(service,
			// name) for the lbvserver service bindings.
			Object[] bindings = (Object[]) Class.forName(CONFIG + "lb.lbvserver_service_binding").getMethod("get", nitro_service.class, String.class).invoke(null, service, name);
			for (int j = 0; bindings != null && j < bindings.length; j++)
			{
				ArrayList bound = new ArrayList();
				bound.add(get(bindings[j], "servicetype"));
				// A curstate of UP in any case gives 1. Anything else, including null, gives 0.
				bound.add(Integer.valueOf("UP".equalsIgnoreCase((String) get(bindings[j], "curstate")) ? 1 : 0));
				// String.valueOf turns a null weight into the text "null".
				bound.add(String.valueOf(get(bindings[j], "weight")));
				bound.add(get(bindings[j], "vserverid"));
				services.put(get(bindings[j], "servicename"), bound);
			}
			list.add(services);
			// The text has the form "<ip>:<port> <type>", or is null when the vserver has no
			// primary IP.
			list.add(get(stats[i], "primaryipaddress") == null ? null : get(stats[i], "primaryipaddress") + ":" + get(stats[i], "primaryport") + " " + get(stats[i], "type"));
			servers.put(name, list);
		}
		lbHash.put(reportingName, servers);
	}

	/** A failed poll: errorMsg tells why, the stack trace goes to the error log as from entity.method. */
	protected void failed(Exception e, String method)
	{
		errorMsg = "NetScaler " + targetHost + ": " + e.getMessage();
		logToErrorFile("ERROR", entity + "." + method, EgInstallInfo.getStackTraceAsString(e));
	}

	/** Logs in to the NITRO API of the target; a refused login throws the SDK's nitro_exception. */
	protected void login(String user, String password) throws Exception
	{
		String ssl = getValueForParam("ssl");
		String host = portNo == null || portNo.equalsIgnoreCase("NULL") ? targetHost : targetHost + ":" + portNo;
		service = new nitro_service(host, ssl != null && ssl.equalsIgnoreCase("true") ? "https" : "http");
		// The timeout passed is four times the test timeout, computed as a long so the
		// multiplication cannot overflow int.
		service.login(user, EgCrypt.decrypt(password), Long.valueOf(timeout * 4L));
	}

	protected void logout()
	{
		try
		{
			// Logs out only a live session. A logout error is logged as a warning, and the session
			// is still dropped so the next poll starts fresh.
			if (service != null && service.isLogin())
				service.logout();
		}
		catch (Exception e)
		{
			logToErrorFile("WARN", entity + ".logout", e.toString());
		}
		service = null;
	}

	/** The SDK's records of a stat resource ("package.type"): an array, or one record. */
	protected Object[] stats(String resource) throws Exception
	{
		// For example, "system.systemcpu" calls the static get(nitro_service) of the stat class
		// system.systemcpu_stats.
		return records(Class.forName(STAT + resource + "_stats").getMethod("get", nitro_service.class).invoke(null, service));
	}

	/** The SDK's records of a config resource ("package.type"): an array, or one record. */
	protected Object[] config(String resource) throws Exception
	{
		return records(Class.forName(CONFIG + resource).getMethod("get", nitro_service.class).invoke(null, service));
	}

	/**
	 * Normalizes what the SDK returns: null gives an empty array, one object gives a one-element
	 * array, and an array of any component type is copied element by element into an Object[].
	 */
	static Object[] records(Object got)
	{
		if (got == null)
			return new Object[0];
		if (!got.getClass().isArray())
			return new Object[] {got};
		Object[] all = new Object[Array.getLength(got)];
		for (int i = 0; i < all.length; i++)
			all[i] = Array.get(got, i);
		return all;
	}

	/** A field of an SDK record, by its getter get_&lt;field&gt;(). */
	static Object get(Object record, String field) throws Exception
	{
		// An unknown field name throws NoSuchMethodException, which fails the poll.
		return record.getClass().getMethod("get_" + field).invoke(record);
	}

	/** The fields (space separated) of the first record, in turn; null if there is none. */
	static ArrayList values(Object[] records, String fields) throws Exception
	{
		// Only the first record is read, and any later ones are ignored.
		if (records.length == 0)
			return null;
		ArrayList list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(fields); t.hasMoreTokens();)
			list.add(get(records[0], t.nextToken()));
		return list;
	}

	/** Record name -&gt; its fields, as Doubles if asked. */
	static Hashtable byName(Object[] records, String nameField, String fields, boolean asDoubles) throws Exception
	{
		Hashtable hash = new Hashtable();
		for (int i = 0; i < records.length; i++)
		{
			ArrayList list = values(new Object[] {records[i]}, fields);
			for (int j = 0; asDoubles && j < list.size(); j++)
				list.set(j, toDouble(list.get(j)));
			// String.valueOf makes the key "null" when the name field is null.
			hash.put(String.valueOf(get(records[i], nameField)), list);
		}
		return hash;
	}

	/** Drops what the last run stored for the component from the static hashes of the test's class. */
	static void forget(Class test, String reportingName)
	{
		// getFields returns public fields, inherited ones included, so a subclass also clears the
		// base class's static hashes, but only for this reportingName.
		java.lang.reflect.Field[] fields = test.getFields();
		for (int i = 0; i < fields.length; i++)
			try
			{
				// Only fields whose declared type is exactly Hashtable are cleared.
				if (java.lang.reflect.Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == Hashtable.class)
					((Hashtable) fields[i].get(null)).remove(reportingName);
			}
			catch (IllegalAccessException e)
			{
			}
	}

	void putOrRemove(Hashtable hash, Object value)
	{
		if (value == null)
			hash.remove(reportingName);
		else
			hash.put(reportingName, value);
	}

	static Double toDouble(Object value)
	{
		// A String that is not numeric throws NumberFormatException. Null and any other type give
		// -5.
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
				: value instanceof String ? Double.valueOf((String) value) : Double.valueOf(-5);
	}

	/** GET /nitro/v1/&lt;kind&gt;/&lt;type&gt; in the SDK's session, for resources the SDK has no class for. */
	protected JsonElement nitroGet(String kind, String type) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(service.get_protocol() + "://" + service.get_ipaddress() + "/nitro/v1/" + kind + "/" + type).openConnection();
		// Sends the SDK's session id as a cookie so the GET runs in the session already logged in.
		con.setRequestProperty("Cookie", "sessionid=" + service.get_sessionid());
		// The timeout is multiplied by 1000 because these setters take milliseconds.
		con.setConnectTimeout(timeout * 1000);
		con.setReadTimeout(timeout * 1000);
		// HttpURLConnection throws an IOException from getInputStream when the reply has an HTTP
		// error status.
		InputStreamReader in = new InputStreamReader(con.getInputStream(), "UTF-8");
		try
		{
			return new JsonParser().parse(in);
		}
		finally
		{
			in.close();
		}
	}

	static JsonArray array(JsonElement reply, String type)
	{
		// Unlike records(), a single object under the type name is not wrapped, so it yields null
		// just as a missing key does.
		JsonElement value = reply.isJsonObject() ? reply.getAsJsonObject().get(type) : null;
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
	}

	static Long jsonLong(JsonObject record, String field)
	{
		JsonElement value = record.get(field);
		// Accepts both a JSON number and numeric text, such as 12 or "12". Decimal text throws.
		return value == null || value.isJsonNull() ? null : Long.valueOf(value.getAsString());
	}
}
