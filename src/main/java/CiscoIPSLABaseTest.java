/*
 * Reads four SNMP columns of the device's IP SLA operations, joins them on the operation index and
 * condenses them into status, type and operation tables stored in the static totalHash under
 * reportingName. collectMetrics() iterates only the indexes found in the type column, so missing
 * tag, RTT or sense values fall back to defaults, while name() and number() never throw.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the Cisco IP SLA tests: collectMetrics() reads the IP SLA operations of the device
 * (CISCO-RTTMON-MIB: rttMonCtrlAdminTable tag and type, rttMonLatestRttOperTable completion time
 * and sense) and puts under totalHash[reportingName] a list of four tables:
 * [0] status (sense name) -> operations in it, [1] operation type -> [operations, average RTT ms],
 * [2] operation (tag, else its index) -> [RTT ms, sense code], [3] as [0], for the detailed diagnosis.
 */
class CiscoIPSLABaseTest extends EgSnmpGenericTest {
    /**
     * Static, so every test instance in the process shares it; each run touches only its own
     * reportingName entry.
     */
    static Hashtable totalHash = new Hashtable();

    /**
     * Each walk's keys are operation indexes; collectMetrics() joins the four columns by looking
     * up the same key in each.
     */
    static final String ADMIN_TAG = ".1.3.6.1.4.1.9.9.42.1.2.1.1.3";
    static final String ADMIN_TYPE = ".1.3.6.1.4.1.9.9.42.1.2.1.1.4";
    static final String OPER_RTT = ".1.3.6.1.4.1.9.9.42.1.2.10.1.1";
    static final String OPER_SENSE = ".1.3.6.1.4.1.9.9.42.1.2.10.1.2";

    /**
     * Indexed by the numeric type code through name(), e.g. code 7 gives http.
     */
    static final String[] TYPES = {"", "echo", "pathEcho", "fileIO", "script", "udpEcho", "tcpConnect", "http", "dns",
        "jitter", "dlsw", "dhcp", "ftp", "voip", "rtp", "lspGroup", "icmpjitter", "lspPing", "lspTrace", "ethernetPing",
        "ethernetJitter", "lspPingPseudowire", "video", "y1731Delay", "y1731Loss", "mcastJitter", "fabricPathEcho"};
    static final String[] SENSES = {"other", "ok", "disconnected", "overThreshold", "timeout", "busy", "notConnected",
        "dropped", "sequenceError", "verifyError", "applicationSpecific", "dnsServerTimeout", "tcpConnectTimeout",
        "httpTransactionTimeout", "dnsQueryError", "httpError", "error", "mplsLspEchoTxError", "mplsLspUnreachable",
        "mplsLspMalformedReq", "mplsLspReachButNotFEC", "enableOk", "enableNoConnect", "enableVersionFail",
        "enableInternalError", "enableAbort", "enableFail", "enableAuthFail", "enableFormatError", "enablePortInUse",
        "statsRetrieveOk", "statsRetrieveNoConnect", "statsRetrieveVersionFail", "statsRetrieveInternalError",
        "statsRetrieveAbort", "statsRetrieveFail", "statsRetrieveAuthFail", "statsRetrieveFormatError",
        "statsRetrievePortInUse"};

    public CiscoIPSLABaseTest(String[] args) {
        super(args);
    }

    /** walkColumn as a Hashtable, filled in OID order. */
    private Hashtable column(String oid) {
        Hashtable values = new Hashtable();
        values.putAll(walkColumn(oid));
        return values;
    }

    /**
     * Maps a code to its name by array position; non-numeric, null or out-of-range codes are
     * caught and returned unchanged, so an unknown code still shows as its digits.
     */
    private static String name(String[] names, String code) {
        try {
            return names[Integer.parseInt(code.trim())];
        } catch (Exception e) {
            return code;
        }
    }

    /**
     * Trimmed text parses normally; null or non-numeric text yields -5, which the averaging below
     * excludes because it is negative.
     */
    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -5;
        }
    }

    public void collectMetrics() {
        Hashtable tags = column(ADMIN_TAG);
        Hashtable types = column(ADMIN_TYPE);
        Hashtable rtts = column(OPER_RTT);
        Hashtable senses = column(OPER_SENSE);
        // With no type rows, the previous result for this reportingName is removed so it is not
        // reported again.
        if (types.isEmpty()) {
            logToErrorFile("Error", entity + ".collectMetrics", "no IP SLA operation on " + targetHost);
            totalHash.remove(reportingName);
            return;
        }
        Hashtable byStatus = new Hashtable(), byType = new Hashtable(), byOperation = new Hashtable(), statusDD = new Hashtable(), typeSums = new Hashtable();
        for (java.util.Enumeration e = types.keys(); e.hasMoreElements();) {
            String index = (String) e.nextElement();
            String tag = (String) tags.get(index);
            // A blank or absent tag falls back to the index; operations sharing a tag share one
            // byOperation entry, the later replacing the earlier.
            String operation = tag == null || tag.trim().length() == 0 ? index : tag.trim();
            String sense = (String) senses.get(index);
            double rtt = rtts.get(index) == null ? -5 : number((String) rtts.get(index));
            ArrayList row = new ArrayList();
            row.add(new Double(rtt));
            row.add(new Double(sense == null ? -5 : number(sense)));
            byOperation.put(operation, row);
            // Without a sense value the operation still gets a byOperation row and a type count
            // but no status entry.
            if (sense != null) {
                String status = name(SENSES, sense);
                if (!byStatus.containsKey(status)) {
                    byStatus.put(status, new ArrayList());
                    statusDD.put(status, new ArrayList());
                }
                ((ArrayList) byStatus.get(status)).add(operation);
                ((ArrayList) statusDD.get(status)).add(operation + "(" + name(TYPES, (String) types.get(index)) + ")");
            }
            String type = name(TYPES, (String) types.get(index));
            double[] sums = (double[]) typeSums.get(type);
            if (sums == null)
                typeSums.put(type, sums = new double[3]);
            // sums is [operations, RTT total, operations with RTT]; e.g. echo RTTs 10, 30 and a
            // missing one give [3, 40, 2] and an average of 20.
            sums[0]++;
            if (rtt >= 0) {
                sums[1] += rtt;
                sums[2]++;
            }
        }
        for (java.util.Enumeration e = typeSums.keys(); e.hasMoreElements();) {
            String type = (String) e.nextElement();
            double[] sums = (double[]) typeSums.get(type);
            ArrayList typeRow = new ArrayList();
            typeRow.add(new Double(sums[0]));
            // -5 replaces the average when no RTT was usable, avoiding a division by zero.
            typeRow.add(new Double(sums[2] == 0 ? -5 : sums[1] / sums[2]));
            byType.put(type, typeRow);
        }
        // The list positions are fixed: status, type, operation, then the status list with type
        // names.
        ArrayList all = new ArrayList();
        all.add(byStatus);
        all.add(byType);
        all.add(byOperation);
        all.add(statusDD);
        totalHash.put(reportingName, all);
    }
}
