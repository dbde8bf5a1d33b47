/*
 * Turns the virtual server rows stored under this reportingName in virtualServersHash into one
 * 21-column measure per server name. Each row is an ArrayList read by index. The Integer at index
 * 2 and the Longs at 3, 4, 5, 6 and 15 are rendered as digits, or as "-" when null or negative,
 * and every empty String becomes "-". Columns are passed to addNewMeasure in input order. A
 * missing or empty table returns quietly, short rows are skipped, and any exception sets
 * configError and stops the pass.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// Virtual Server
public class CtxNsGWVServers_cf extends CtxNsConfigTestBase {
    public CtxNsGWVServers_cf(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    /**
     * params is unused; the rows come from virtualServersHash, read after collectMetrics() has
     * run.
     */
    public void computeMeasures(Hashtable params) {

        try {
            this.collectMetrics();

            Hashtable virtualServers = null;

            if ((virtualServersHash != null) && virtualServersHash.containsKey(reportingName))
                virtualServers = (Hashtable) virtualServersHash.get(reportingName);

            // Nothing is logged and configError stays unchanged when no servers are present for
            // this reportingName.
            if ((virtualServers == null) || (virtualServers.size() == 0)) {
                return;
            }

            // Server names are enumerated in unspecified Hashtable order, so measures are added in
            // no fixed order.
            Enumeration virtualServerEnum = virtualServers.keys();
            while (virtualServerEnum.hasMoreElements()) {

                String virtualServerName = (String) virtualServerEnum.nextElement();
                ArrayList virtualServer = (ArrayList) virtualServers.get(virtualServerName);

                // Indexes 0 to 20 are read below, so rows with fewer than 21 entries are skipped
                // without a message.
                if((virtualServer == null) || (virtualServer.size() < 21))
                    continue;

                String dispatchPolicy = (String)virtualServer.get(0);
                String enabledVIP = (String)virtualServer.get(1);
                Integer maxClientConnections = (Integer)virtualServer.get(2);

                String maxClientConnections_s = "-";

                // The Integer is handled inline with the same -5 sentinel that getLongAsString
                // uses: null gives -5 and so "-", 0 gives "0", 500 gives "500".
                int maxClientConnectionsInt = (maxClientConnections != null) ? maxClientConnections.intValue() : -5;
                if(maxClientConnectionsInt >= 0) maxClientConnections_s = maxClientConnectionsInt + "";

                // Each Long column, including the byte counts at indexes 6 and 15, is formatted by
                // getLongAsString, so a negative value shows as "-".
                Long saveRoutesAcrossFlows = (Long) virtualServer.get(3);
                String saveRoutesAcrossFlows_s = getLongAsString(saveRoutesAcrossFlows);
                Long enabled = (Long) virtualServer.get(4);
                String enabled_s = getLongAsString(enabled);
                Long advanceOptimization = (Long) virtualServer.get(5);
                String advanceOptimization_s = getLongAsString(advanceOptimization);

                Long bytesReceived = (Long)virtualServer.get(6);
                String bytesReceived_s = getLongAsString(bytesReceived);

                String compression = (String) virtualServer.get(7);
                String fastACK = (String) virtualServer.get(8);
                String appFlow = (String) virtualServer.get(9);
                String tos = (String) virtualServer.get(10);
                String keepAlive = (String) virtualServer.get(11);
                String connectionFailover = (String) virtualServer.get(12);
                String redirectionMode = (String) virtualServer.get(13);
                String vsr = (String) virtualServer.get(14);
                Long bytesSent = (Long)virtualServer.get(15);
                String bytesSent_s = getLongAsString(bytesSent);
                String extendedMac = (String) virtualServer.get(16);

                String hostRoutes = (String) virtualServer.get(17);

                String netProfile = (String) virtualServer.get(18);

                String tcpProbe = (String) virtualServer.get(19);

                String listenPolicy = (String) virtualServer.get(20);

                // Blank or missing String columns are shown as "-" so every column carries a
                // value.
                if(dispatchPolicy == null || dispatchPolicy.length() <= 0) dispatchPolicy = "-";
                if(enabledVIP == null || enabledVIP.length() <= 0) enabledVIP = "-";
                if(compression == null || compression.length() <= 0) compression = "-";
                if(fastACK == null || fastACK.length() <= 0) fastACK = "-";
                if(appFlow == null || appFlow.length() <= 0) appFlow = "-";
                if(tos == null || tos.length() <= 0) tos = "-";
                if(keepAlive == null || keepAlive.length() <= 0) keepAlive = "-";
                if(connectionFailover == null || connectionFailover.length() <= 0) connectionFailover = "-";
                if(redirectionMode == null || redirectionMode.length() <= 0) redirectionMode = "-";
                if(vsr == null || vsr.length() <= 0) vsr = "-";
                if(extendedMac == null || extendedMac.length() <= 0) extendedMac = "-";
                if(hostRoutes == null || hostRoutes.length() <= 0) hostRoutes = "-";
                if(netProfile == null || netProfile.length() <= 0) netProfile = "-";
                if(tcpProbe == null || tcpProbe.length() <= 0) tcpProbe = "-";
                if(listenPolicy == null || listenPolicy.length() <= 0) listenPolicy = "-";

                // Column order stays aligned with input indexes 0 to 20; bytesSent keeps position
                // 15, between vsr and extendedMac.
                ArrayList virtualServerParam = new ArrayList();
                virtualServerParam.add(dispatchPolicy);
                virtualServerParam.add(enabledVIP);
                virtualServerParam.add(maxClientConnections_s);
                virtualServerParam.add(saveRoutesAcrossFlows_s);
                virtualServerParam.add(enabled_s);
                virtualServerParam.add(advanceOptimization_s);
                virtualServerParam.add(bytesReceived_s);
                virtualServerParam.add(compression);
                virtualServerParam.add(fastACK);
                virtualServerParam.add(appFlow);
                virtualServerParam.add(tos);
                virtualServerParam.add(keepAlive);
                virtualServerParam.add(connectionFailover);
                virtualServerParam.add(redirectionMode);
                virtualServerParam.add(vsr);
                virtualServerParam.add(bytesSent_s);
                virtualServerParam.add(extendedMac);
                virtualServerParam.add(hostRoutes);
                virtualServerParam.add(netProfile);
                virtualServerParam.add(tcpProbe);
                virtualServerParam.add(listenPolicy);

                addNewMeasure(virtualServerName, virtualServerParam);
            }
        }
        catch(Exception pex) {
            // A cast failure on any field lands here. The exception is not printed, and servers
            // not yet reached in the enumeration are not reported.
            configError = true;
        }
    }

    /**
     * Returns digits for a zero or positive counter, and "-" for null (mapped to -5) or any
     * negative value; 1024 becomes "1024".
     */
    private String getLongAsString(Long valObj) {
        String retVal = "-";
        try {
            long valLong = (valObj != null) ? valObj.longValue() : -5;
            if(valLong >= 0)
                retVal = valLong + "";
        } catch(Exception ex) {
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
        }
        return retVal;
    }

    /**
     * Single pass with an empty params table.
     */
    public static void main(String args[]) {
        new CtxNsGWVServers_cf(args).computeMeasures(new Hashtable());
    }
}
