/*
 * Parses an option string in a fixed order and then probes a host over SNMP, querying one OID with
 * each community string in turn. The host counts as discovered at the first community whose query
 * succeeds and leaves the inherited lhs array non-empty. The result has two elements: a header
 * describing the line format, and either null or one discovery line in that format.
 * runSnmpCmdForOid and lhs come from EgSnmpDiscovery. main runs two sample probes.
 */
package com.eg;

import java.util.StringTokenizer;

public class CoyoteLBDiscovery extends EgSnmpDiscovery {
    String serverType, commName, hostName, hostIp;
    /**
     * The single OID queried for each community string.
     */
    String CoyoteLBDiscoveryOid = ".1.3.6.1.4.1.24427.20.20.20.10.10.10.20";
    String whoami = "manager";
    private String snmpCommunityStrings;
    /**
     * Rebuilt on every startTest call from the -snmpCommunity value.
     */
    private String[] communityStrings;
    private int timeOut;

    /**
     * Probes two sample hosts with the same colon-separated community list and prints every line
     * of each result.
     */
    public static void main(String[] args) {
        CoyoteLBDiscovery scm = new CoyoteLBDiscovery();
        String[] arg = new String[1];
        String[] results = scm.startTest("-timeout 250 -server Juniper_srx_node -hostIp 203.0.113.10 -hostName 203.0.113.10 -port NULL -snmpCommunity public:private:snmpcommunity");
        if(results != null) {
            for(int j = 0; j < results.length; j++) {
                System.out.println(results[j]);
            }
        }
        results = scm.startTest("-timeout 250 -server Juniper_srx_node -hostIp 203.0.113.20 -hostName 203.0.113.20 -port NULL -snmpCommunity public:private:snmpcommunity");
        if(results != null) {
            for(int j = 0; j < results.length; j++) {
                System.out.println(results[j]);
            }
        }
    }

    public String[] startTest(String input) {
        StringTokenizer st = new StringTokenizer(input, " ");
        // Twelve tokens are needed, six option names and six values; with fewer, null is returned
        // before any parsing.
        if(st.countTokens() < 12) {
            return null;
        }
        // initialize the parameters
        String token = st.nextToken();
        if(token.equals("-timeout")) {
            // A value that is not an integer throws NumberFormatException, which is not caught
            // here.
            timeOut = Integer.parseInt(st.nextToken());
        }
        else {
            System.out.println("Usage:CoyoteLBDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
        }
        token = st.nextToken();
        if(token.equals("-server")) {
            serverType = st.nextToken();
        }
        else {
            System.out.println("Usage:CoyoteLBDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
            return null;
        }
        token = st.nextToken();
        if(token.equals("-hostIp")) {
            hostIp = st.nextToken();
        }
        else {
            System.out.println("Usage:CoyoteLBDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
            return null;
        }
        token = st.nextToken();
        if(token.equals("-hostName")) {
            hostName = st.nextToken();
        }
        else {
            System.out.println("Usage:CoyoteLBDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
            return null;
        }
        // the -port option and its value are skipped
        token = st.nextToken();
        // The -port name is not checked and its value is thrown away, so any two tokens in this
        // position are accepted.
        st.nextToken();
        token = st.nextToken();
        if(token.equals("-snmpCommunity")) {
            snmpCommunityStrings = st.nextToken();
        }
        else {
            System.out.println("Usage:CoyoteLBDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
            return null;
        }
        String[] discoveryInfo = new String[2];
        discoveryInfo[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
        discoveryInfo[1] = null;

        // An empty value or "none" returns the header with a null second entry and runs no SNMP
        // query.
        if(snmpCommunityStrings == null || snmpCommunityStrings.equals("") || snmpCommunityStrings.equals("none")) {
            return discoveryInfo;
        }

        // For example, "public:private:snmpcommunity" gives three trimmed entries; StringTokenizer
        // drops empty pieces, so "a::b" gives two.
        if(snmpCommunityStrings.indexOf(":") >= 0) {
            StringTokenizer tokenizer = new StringTokenizer(snmpCommunityStrings, ":");
            communityStrings = new String[tokenizer.countTokens()];
            for(int i = 0; i < communityStrings.length; i++) {
                communityStrings[i] = ((String)tokenizer.nextToken()).trim();
            }
        }
        else {
            communityStrings = new String[1];
            communityStrings[0] = snmpCommunityStrings.trim();
        }

        for(int i = 0; i < communityStrings.length; i++) {
            // The loop stops at the first community that works; a query that succeeds but leaves
            // lhs empty does not count.
            if((runSnmpCmdForOid(CoyoteLBDiscoveryOid, hostIp, timeOut, communityStrings[i])) && (lhs != null) && (lhs.length > 0)) {
                // With serverType S, hostName h and hostIp i this builds "S:h:NULL=S,i,h,NULL,no",
                // matching the header: the port is NULL and isPassive is no.
                String tmp2 = serverType + ":" + hostName + ":" + "NULL=" + serverType + "," + hostIp + "," + hostName + "," + "NULL,no";
                discoveryInfo[1] = tmp2;
                break;
            }
        }
        return discoveryInfo;
    }
}
