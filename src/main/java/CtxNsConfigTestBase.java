/*
 * Drives each configuration test from one text table: collectMetrics() finds the SOURCES entry
 * that starts with the running class's name, resolves the named public static hash by reflection,
 * logs in and reads records through config(). config() handles three resource forms, a plain GET
 * returning Gson JsonObjects, parent-child bindings and the inherited SDK read, and field() reads
 * JSON and SDK records alike. Results go into the hash under reportingName, either a table of
 * record key to field list or, for settings, one field list gathered across several resources. Any
 * failure leads to forget() and configError, and logout() runs in every case.
 */
import com.eg.*;

import com.citrix.netscaler.nitro.service.nitro_service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the Citrix NetScaler configuration tests (CtxNs*_cf): collectMetrics() logs in to the
 * appliance's NITRO API as CtxNsTestBase does and reads the config resource of the test with the
 * NITRO SDK: one row per record (record key -&gt; its fields) or, for settings, the fields of the
 * one record, stored under the reportingName in the static hash the test reads.
 */
public class CtxNsConfigTestBase extends CtxNsTestBase
{
	/**
	 * Public and static because collectMetrics() finds each one through getField by the second
	 * token of its SOURCES entry, so a field renamed without its entry makes that test fail at run
	 * time. Keyed tests store reportingName -> (record key -> field list); settings tests hand
	 * their field list to putOrRemove.
	 */
	public static Hashtable responderActionsHash = new Hashtable(),
			responderPoliciesHash = new Hashtable(),
			appFlowActionsHash = new Hashtable(),
			appFlowCollectorsHash = new Hashtable(),
			appFlowPoliciesHash = new Hashtable(),
			appFlowPolicyLabelsHash = new Hashtable(),
			auditSysLogActionsHash = new Hashtable(),
			auditSysLogPoliciesHash = new Hashtable(),
			auditSysLogParamHash = new Hashtable(),
			authLdapPoliciesHash = new Hashtable(),
			authLocalPoliciesHash = new Hashtable(),
			authRadiusPoliciesHash = new Hashtable(),
			authLdapServersHash = new Hashtable(),
			databaseProfilesHash = new Hashtable(),
			dnsProfilesHash = new Hashtable(),
			dtlsProfilesHash = new Hashtable(),
			bookMarksHash = new Hashtable(),
			intranetAppsHash = new Hashtable(),
			staServerBindingHash = new Hashtable(),
			sessActionsHash = new Hashtable(),
			sessPoliciesHash = new Hashtable(),
			vpnParameterHash = new Hashtable(),
			virtualServersHash = new Hashtable(),
			licensesHash = new Hashtable(),
			ntpServersHash = new Hashtable(),
			networkChannelsHash = new Hashtable(),
			networkRpcNodeHash = new Hashtable(),
			networkSimpleAclHash = new Hashtable(),
			networkTrafficDomainHash = new Hashtable(),
			networkVlansHash = new Hashtable(),
			networkVxlansHash = new Hashtable(),
			httpParamSettingsHash = new Hashtable(),
			modesHash = new Hashtable(),
			rssKeyTypeSettingsHash = new Hashtable(),
			tcpParamSettingsHash = new Hashtable(),
			timeZoneSettingsHash = new Hashtable(),
			timeoutValuesSettingHash = new Hashtable(),
			snmpAlarmsHash = new Hashtable(),
			snmpCommunityHash = new Hashtable(),
			commandPoliciesHash = new Hashtable(),
			systemInfoHash = new Hashtable(),
			adminPartitionsHash = new Hashtable(),
			systemGroupsHash = new Hashtable(),
			systemUsersHash = new Hashtable(),
			crPoliciesHash = new Hashtable(),
			crVServersHash = new Hashtable(),
			csActionsHash = new Hashtable(),
			csPoliciesHash = new Hashtable(),
			csPolicyLabelsHash = new Hashtable(),
			csVirtualServersHash = new Hashtable(),
			dnsAddrRecordsHash = new Hashtable(),
			dnsCanonicalRecordsHash = new Hashtable(),
			dnsNSRecordsHash = new Hashtable(),
			dnsAAAARecordsHash = new Hashtable(),
			dnsMXRecordsHash = new Hashtable(),
			lbServersHash = new Hashtable(),
			lbPersistencyGroupsHash = new Hashtable(),
			lbServicesHash = new Hashtable(),
			lbServiceGroupsHash = new Hashtable(),
			lbMonitorsHash = new Hashtable();

	/** The session settings of vpnsessionaction / vpnparameter after the name. */
	static final String SESSION = "sesstimeout clientidletimeout clientlessvpnmode sso ssocredential splittunnel locallanaccess rfc1918 spoofiip "
			+ "killconnections transparentinterception windowsclienttype clientsecurity clientdebug icaproxy wihome homepage securebrowse proxy "
			+ "defaultauthorizationaction forcedtimeout forcedtimeoutwarning authorizationgroup:A allowedlogingroups clientsecuritygroup";

	/**
	 * Test: its hash, the config resource, the key field (- for settings: one record), the fields in turn (see field()). The
	 * resource is an SDK class (package.type), the SDK's bindings of each record of a parent (package.type/package.parent), a
	 * plain GET for what the SDK lacks (@type), or for settings several of these joined by +.
	 */
	static final String[] SOURCES = {
		"CtxNsAERespActions_cf responderActionsHash responder.responderaction name type target htmlpage bypasssafetycheck",
		"CtxNsAppFlowCollector_cf appFlowCollectorsHash appflow.appflowcollector name name port ipaddress",
		"CtxNsAppFlowPolicies_cf appFlowPoliciesHash appflow.appflowpolicy name rule action comment",
		"CtxNsAuditSLPolicy_cf auditSysLogPoliciesHash audit.auditsyslogpolicy name rule action",
		"CtxNsAuthLdapPolicies_cf authLdapPoliciesHash authentication.authenticationldappolicy name rule reqaction",
		"CtxNsAuthLocPolicies_cf authLocalPoliciesHash authentication.authenticationlocalpolicy name rule reqaction",
		"CtxNsAuthRadiusPolicy_cf authRadiusPoliciesHash authentication.authenticationradiuspolicy name rule reqaction",
		"CtxNsNTPServers_cf ntpServersHash ntp.ntpserver serverip minpoll maxpoll servername preferredntpserver key",
		"CtxNsNetworkRpcNode_cf networkRpcNodeHash ns.nsrpcnode ipaddress srcip secure",
		"CtxNsSetRSSKeyType_cf rssKeyTypeSettingsHash network.rsskeytype - rsstype",
		"CtxNsSnmpCommunity_cf snmpCommunityHash snmp.snmpcommunity communityname permissions",
		"CtxNsSysCmdPolicies_cf commandPoliciesHash system.systemcmdpolicy policyname action cmdspec",
		"CtxNsTMCRPolicies_cf crPoliciesHash cr.crpolicy policyname rule domain cspolicytype",
		"CtxNsTMCSActions_cf csActionsHash cs.csaction name targetlbvserver comment",
		"CtxNsTMCSPLabels_cf csPolicyLabelsHash cs.cspolicylabel labelname cspolicylabeltype",
		"CtxNsTMDNSAddRecord_cf dnsAddrRecordsHash dns.dnsaddrec hostname ipaddress ttl type",
		"CtxNsTMDNSCRecord_cf dnsCanonicalRecordsHash dns.dnscnamerec aliasname canonicalname ttl type",
		"CtxNsTMDNSNSRecord_cf dnsNSRecordsHash dns.dnsnsrec domain nameserver ttl type",
		"CtxNsTMLBServers_cf lbServersHash basic.server name ipaddress state td",
		"CtxNsAERespPolicies_cf responderPoliciesHash responder.responderpolicy name name action undefaction rule logaction appflowaction comment",
		"CtxNsAppFlowActions_cf appFlowActionsHash appflow.appflowaction name collectors hits comment description",
		"CtxNsAppFlowPLabels_cf appFlowPolicyLabelsHash appflow.appflowpolicylabel labelname labelname policylabeltype numpol labeltype invoke_labelname",
		"CtxNsAuditSLAction_cf auditSysLogActionsHash audit.auditsyslogaction name name serverport loglevel serverip dateformat tcp logfacility acl timezone userdefinedauditlog",
		"CtxNsAuditSysLogSet_cf auditSysLogParamHash audit.auditsyslogparams - serverip serverport dateformat loglevel logfacility tcp acl timezone userdefinedauditlog appflowexport",
		"CtxNsAuthLdapServers_cf authLdapServersHash authentication.authenticationldapaction name name serverip ldapbase serverport ldaploginname authtimeout svrtype "
				+ "groupattrname maxnestinglevel:S searchfilter sectype ldaphostname validateservercert subattributename followreferrals ldapbinddn requireuser "
				+ "maxldapreferrals ssonameattribute authentication passwdchange",
		"CtxNsDatabaseProfiles_cf databaseProfilesHash db.dbdbprofile name name interpretquery stickiness kcdaccount conmultiplex",
		"CtxNsDnsProfiles_cf dnsProfilesHash @dnsprofile dnsprofilename dnsprofilename dnsquerylogging dnsanswerseclogging dnsextendedlogging dnserrorlogging cacherecords",
		"CtxNsDtlsProfiles_cf dtlsProfilesHash ssl.ssldtlsprofile name maxrecordsize maxretrytime maxpacketsize pmtudiscovery helloverifyrequest terminatesession",
		"CtxNsGWBookMark_cf bookMarksHash vpn.vpnurl urlname urlname clientlessaccess linkname actualurl _ _ comment _ actualurl",
		"CtxNsGWIntranetApps_cf intranetAppsHash vpn.vpnintranetapplication intranetapplication intranetapplication protocol destip netmask iprange "
				+ "clientapplication hostname destport spoofiip interception srcport",
		"CtxNsGWSTAServers_cf staServerBindingHash vpn.vpnvserver_staserver_binding/vpn.vpnvserver staserver name staauthid",
		"CtxNsGWSessActions_cf sessActionsHash vpn.vpnsessionaction name name " + SESSION,
		"CtxNsGWVPNParams_cf vpnParameterHash vpn.vpnparameter - name " + SESSION,
		"CtxNsGWSessPolicies_cf sessPoliciesHash vpn.vpnsessionpolicy name rule action name",
		"CtxNsGWVServers_cf virtualServersHash vpn.vpnvserver name servicetype ipv46 port range maxaaausers maxloginattempts failedlogintimeout state "
				+ "authentication doublehop icaonly downstateflush appflowlog icmpvsrresponse tcpprofilename listenpriority httpprofilename netprofile comment "
				+ "cginfrahomepageredirect listenpolicy",
		"CtxNsLicTest_cf licensesHash ns.nslicense - modelid:S _ wl:S sp:S lb:S cs:S cr:S sc:S cmp:S delta:S f_sslvpn_users f_ica_users pq:S ssl:S gslb:S "
				+ "gslbp:S hdosp:S routing:S cf:S ic:S sslvpn:S aaa:S ospf:S rip:S bgp:S rewrite:S ipv6pt:S appfw:S responder:S agee:S nsxn:S htmlinjection:S "
				+ "push:S wionns:S appflow:S cloudbridge:S cloudbridgeappliance:S cloudextenderappliance:S isis:S cluster:S ch:S appqoe:S appflowica:S "
				+ "isstandardlic:S isenterpriselic:S isplatinumlic:S",
		"CtxNsNetworkChannel_cf networkChannelsHash network.channel id id mode lamac speed flowctl hamonitor mtu ifalias throughput bandwidthhigh "
				+ "bandwidthnormal description tagall trunk",
		"CtxNsNetworkSimAcl_cf networkSimpleAclHash ns.nssimpleacl aclname aclname aclaction srcip destport hits",
		"CtxNsNetworkTDomain_cf networkTrafficDomainHash ns.nstrafficdomain td state aliasname td:S",
		"CtxNsNetworkVlans_cf networkVlansHash network.vlan id:L ifaces:A tagged portbitmap ipv6dynamicrouting sdxvlan aliasname linklocalipv6addr tagbitmap",
		"CtxNsNetworkVxlans_cf networkVxlansHash @vxlan id vlan:I port id ipv6dynamicrouting innervlantagging td:L",
		"CtxNsSetHttpParams_cf httpParamSettingsHash ns.nsparam+ns.nshttpparam - httpport maxconn maxreq dropinvalreqs markhttp09inval markconnreqinval "
				+ "insnssrvrhdr logerrresp conmultiplex cookieversion securecookie nssrvrhdr maxreusepool cip cipheader",
		"CtxNsSetModes_cf modesHash ns.nsmode - mode:S fr:S l2:S usip:S cka:S tcpb:S mbf:S edge:S usnip:S l3:S pmtud:S sradv:S dradv:S iradv:S sradv6:S "
				+ "dradv6:S bridgebpdus:S _ _",
		"CtxNsSetTcpParams_cf tcpParamSettingsHash ns.nstcpparam - wsval maxburst ws initialcwnd maxpktpermss recvbuffsize delayedack oooqsize "
				+ "maxdynserverprobes synholdfastgiveup maxsynholdperprobe maxsynhold nagle msslearninterval msslearndelay maxtimewaitconn maxsynackretx "
				+ "connflushthres tcpmaxretries pktperretx minrto slowstartincr mptcpsftimeout sack learnvsvrmss downstaterst limitedpersist ackonpush "
				+ "kaprobeupdatelastactivity synattackdetection mptcpsfreplacetimeout mptcpmaxsf mptcpmaxpendingsf mptcppendingjointhreshold "
				+ "mptcprtostoswitchsf _ connflushifnomem mptcpconcloseonpassivesf mptcpchecksum mptcpusebackupondss",
		"CtxNsSetTimeZone_cf timeZoneSettingsHash ns.nsconfig - timezone currentsytemtime",
		"CtxNsSetTimeoutValues_cf timeoutValuesSettingHash ns.nstimeout - zombie client server httpclient httpserver tcpclient tcpserver anyclient "
				+ "anyserver halfclose nontcpzombie reducedfintimeout newconnidletimeout _",
		"CtxNsSnmpAlarms_cf snmpAlarmsHash snmp.snmpalarm trapname thresholdvalue normalvalue state severity logging",
		"CtxNsSysInfoTest_cf systemInfoHash snmp.snmpmib+ns.nsversion+ns.nshardware - name location contact sysdesc hwdescription _ version sysuptime "
				+ "manufactureyear manufacturemonth manufactureday cpufrequncy serialno sysid:S host",
		"CtxNsSysPartitions_cf adminPartitionsHash @nspartition partitionname partitionid maxbandwidth minbandwidth maxconn",
		"CtxNsSystemGroups_cf systemGroupsHash system.systemgroup groupname promptstring timeout _ _",
		"CtxNsSystemUsers_cf systemUsersHash system.systemuser username promptstring username _ timeout externalauth promptinheritedfrom",
		"CtxNsTMCRVServers_cf crVServersHash cr.crvserver name servicetype ipv46 cachetype port redirect clttimeout range sothreshold state precedence "
				+ "appflowlog comment",
		"CtxNsTMCSPolicies_cf csPoliciesHash cs.cspolicy policyname policyname rule action labelname labeltype",
		"CtxNsTMCSVServers_cf csVirtualServersHash cs.csvserver name servicetype precedence clttimeout:S ipv46 sobackupaction port listenpolicy netprofile "
				+ "range listenpriority sothreshold casesensitive appflowlog",
		"CtxNsTMDNSAAAARecord_cf dnsAAAARecordsHash dns.dnsaaaarec hostname ipv6address ttl type authtype",
		"CtxNsTMDNSMXRecord_cf dnsMXRecordsHash dns.dnsmxrec domain mx ttl type pref",
		"CtxNsTMLBMonitors_cf lbMonitorsHash lb.lbmonitor monitorname type state interval units3 resptimeout retries downtime resptimeoutthresh units4 "
				+ "successretries deviation failureretries alertretries maxforwards destport destip dispatcherport lrtmconf reverse transparent tosid lrtm "
				+ "secure send recv action",
		"CtxNsTMLBPersGroups_cf lbPersistencyGroupsHash lb.lbgroup name persistencetype persistencebackup timeout cookiename backuppersistencetimeout",
		"CtxNsTMLBSGroups_cf lbServiceGroupsHash basic.servicegroup servicegroupname servicetype maxclient state cachetype usip cka cmp clttimeout "
				+ "svrtimeout maxbandwidth healthmonitor sc appflowlog numofconnections",
		"CtxNsTMLBServices_cf lbServicesHash basic.service name ip servicetype svrstate port maxclient maxreq clttimeout usip cka tcpb cmp healthmonitor "
				+ "publicport servername svrtimeout maxbandwidth",
	};

	public CtxNsConfigTestBase(String[] args)
	{
		super(args);
	}

	protected void collectMetrics()
	{
		String[] source = null;
		// A match needs the class name followed by a space, so a test name that is a prefix of
		// another cannot pick the wrong entry, and the loop does not stop, so a later matching
		// entry would win. With limit 5, source[4] keeps all remaining field tokens as one string,
		// e.g. the CtxNsTMCSActions_cf entry splits into the test, csActionsHash, cs.csaction, the
		// key name and "targetlbvserver comment".
		for (int i = 0; i < SOURCES.length; i++)
			if (SOURCES[i].startsWith(getClass().getName() + " "))
				source = SOURCES[i].split(" ", 5);
		// A class without an entry returns before logging in, leaving its hash untouched.
		if (source == null)
			return;
		try
		{
			// get(null) works because the field is static; a name missing from the class throws
			// NoSuchFieldException into the catch below.
			Hashtable hash = (Hashtable) CtxNsConfigTestBase.class.getField(source[1]).get(null);
			// Logging in comes before any config() read; the finally block calls logout() even
			// when login itself threw.
			login(getValueForParam("user"), getValueForParam("password"));
			// The split takes a regex, so + is escaped; only settings entries join resources, and
			// the keyed branch reads resources[0] alone.
			String[] resources = source[2].split("\\+");
			// A - key marks settings: the first record of each resource is kept and fields() takes
			// each field from the earliest of these that has it, so for
			// snmp.snmpmib+ns.nsversion+ns.nshardware a field present in two resources comes from
			// the one listed first. A resource with no records contributes nothing, and null is
			// passed when none had any.
			if (source[3].equals("-"))
			{
				ArrayList firsts = new ArrayList();
				for (int i = 0; i < resources.length; i++)
				{
					Object[] records = config(resources[i]);
					if (records.length > 0)
						firsts.add(records[0]);
				}
				putOrRemove(hash, firsts.isEmpty() ? null : fields(firsts.toArray(), source[4]));
			}
			else
			{
				Hashtable rows = new Hashtable();
				Object[] records = config(resources[0]);
				for (int i = 0; i < records.length; i++)
				{
					// Wrapped in a one-element array because field() and fields() take an array,
					// the form the settings branch needs for several records.
					Object[] record = {records[i]};
					Object key = field(record, source[3]);
					// A key token with a type suffix, such as id:L for VLANs, keeps its converted
					// value as the key; otherwise String.valueOf is used, which turns a missing
					// key into the text null. A later record with the same key replaces the
					// earlier one, and the key field often repeats as the first field, as in name
					// name port ipaddress.
					rows.put(source[3].indexOf(':') > 0 ? key : String.valueOf(key), fields(record, source[4]));
				}
				// Unlike the settings branch, an empty result is stored as an empty table rather
				// than passed as null.
				hash.put(reportingName, rows);
			}
		}
		catch (Exception e)
		{
			// Reached by any failure above, from reflection, login, an SDK call or a number
			// conversion in field().
			forget(getClass(), reportingName);
			configError = true;
			failed(e, "collectMetrics");
		}
		finally
		{
			logout();
		}
	}

	/** The records of a SOURCES resource (not joined). */
	protected Object[] config(String resource) throws Exception
	{
		// @type bypasses the SDK: the JSON array read from a plain config GET under the same name
		// becomes the records, each a JsonObject; a null array gives no records.
		if (resource.startsWith("@"))
		{
			JsonArray all = array(nitroGet("config", resource.substring(1)), resource.substring(1));
			Object[] records = new Object[all == null ? 0 : all.size()];
			for (int i = 0; i < records.length; i++)
				records[i] = all.get(i);
			return records;
		}
		// child/parent form: the parent resource, itself of any form, is read recursively, and the
		// child's static get(nitro_service, String) is called once per parent with that parent's
		// name, e.g. the STA server bindings of each VPN virtual server.
		int slash = resource.indexOf('/');
		// Without @ or /, the resource is an SDK class read by the inherited config().
		if (slash < 0)
			return super.config(resource);
		ArrayList all = new ArrayList();
		Object[] parents = config(resource.substring(slash + 1));
		// Resolved once before the loop; a class or method that does not exist throws here and
		// aborts the whole collection.
		Method get = Class.forName(CONFIG + resource.substring(0, slash)).getMethod("get", nitro_service.class, String.class);
		// Each call's result goes through records() and is appended, so the bindings of all
		// parents end up in one array in parent order.
		for (int i = 0; i < parents.length; i++)
			all.addAll(Arrays.asList(records(get.invoke(null, service, get(parents[i], "name")))));
		return all.toArray();
	}

	/** The fields (SOURCES tokens, space separated) in turn. */
	static ArrayList fields(Object[] records, String fields) throws Exception
	{
		// StringTokenizer splits on whitespace and the list keeps token order, one element per
		// token, so readers can index fields by position; a _ token still takes a slot, holding
		// null.
		ArrayList list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(fields); t.hasMoreTokens();)
			list.add(field(records, t.nextToken()));
		return list;
	}

	/**
	 * A SOURCES field token, from the first record that has it: field as the SDK gives it, field:S as text, field:L Long,
	 * field:I Integer, field:A a list (String[]); _ (no such field) is none.
	 */
	static Object field(Object[] records, String token) throws Exception
	{
		// f[0] is the field name and f[1], when present, the conversion letter.
		String[] f = token.split(":");
		Object value = null;
		// The search ends at the first non-null value; an SDK record counts only if it has a
		// public no-argument get_<name> method, so a field it lacks, such as _, is passed over
		// rather than throwing.
		for (int i = 0; i < records.length && value == null; i++)
			if (records[i] instanceof JsonObject)
			{
				JsonElement e = ((JsonObject) records[i]).get(f[0]);
				// JSON null counts as absent; a JSON array is flattened to its text with brackets
				// and quotes removed, e.g. ["1/1","1/2"] becomes 1/1,1/2.
				value = e == null || e.isJsonNull() ? null : e.isJsonArray() ? e.toString().replaceAll("[\\[\\]\"]", "") : e.getAsString();
			}
			else if (Arrays.stream(records[i].getClass().getMethods()).anyMatch(m -> m.getName().equals("get_" + f[0]) && m.getParameterCount() == 0))
				value = get(records[i], f[0]);
		// Without a suffix the value is returned as the SDK or JSON gave it; a missing field is
		// null whatever the suffix.
		if (value == null || f.length == 1)
			return value;
		// Arrays, primitive or not, are joined with commas through java.lang.reflect.Array, e.g.
		// {"1/1", "1/2"} gives 1/1,1/2; other values become trimmed text.
		String text = value.getClass().isArray() ? "" : String.valueOf(value).trim();
		for (int i = 0; value.getClass().isArray() && i < Array.getLength(value); i++)
			text += (i > 0 ? "," : "") + Array.get(value, i);
		if (f[1].equals("L"))
			return Long.valueOf(text);
		if (f[1].equals("I"))
			return Integer.valueOf(text);
		// A splits on commas or runs of whitespace, so 1/1, 1/2 gives two elements, and empty text
		// gives an empty array instead of one empty element.
		if (f[1].equals("A"))
			return text.length() == 0 ? new String[0] : text.split("[,\\s]+");
		// S, and any unrecognised letter, returns the trimmed or joined text.
		return text;
	}
}
