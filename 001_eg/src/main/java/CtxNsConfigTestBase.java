import com.eg.*;

import java.util.ArrayList;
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

	/** Test: its hash, the SDK config resource (package.type), the key field (- for settings), the fields in turn. */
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
	};

	public CtxNsConfigTestBase(String[] args)
	{
		super(args);
	}

	protected void collectMetrics()
	{
		String[] source = null;
		for (int i = 0; i < SOURCES.length; i++)
			if (SOURCES[i].startsWith(getClass().getName() + " "))
				source = SOURCES[i].split(" ", 5);
		if (source == null)
			return;
		try
		{
			Hashtable hash = (Hashtable) CtxNsConfigTestBase.class.getField(source[1]).get(null);
			login(getValueForParam("user"), getValueForParam("password"));
			Object[] records = records(Class.forName(CONFIG + source[2]).getMethod("get", com.citrix.netscaler.nitro.service.nitro_service.class).invoke(null, service));
			if (source[3].equals("-"))
				putOrRemove(hash, values(records, source[4]));
			else
			{
				Hashtable rows = new Hashtable();
				for (int i = 0; i < records.length; i++)
					rows.put(String.valueOf(get(records[i], source[3])), values(new Object[] {records[i]}, source[4]));
				hash.put(reportingName, rows);
			}
		}
		catch (Exception e)
		{
			forget(getClass(), reportingName);
			configError = true;
			errorMsg = "NetScaler " + targetHost + ": " + e.getMessage();
			logToErrorFile("ERROR", entity + ".collectMetrics", EgInstallInfo.getStackTraceAsString(e));
		}
		finally
		{
			logout();
		}
	}
}
