/*
 * Counts TCP connections by state for each filter named in the comma-separated targetAppPorts
 * parameter. computeMeasures calls runNetstat before filter, and the filters then read parallel
 * per-row lists inherited from RunNetstat: local IP and port, remote IP and port, state, and send
 * and receive queues. Each filter token is split into a label and four patterns. These become a
 * Boolean mask with one entry per row, where true means the row is excluded. Rows left unexcluded
 * are tallied into nine values, reported under the token's label.
 */
import com.eg.*;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpPortTest extends RunNetstat {

    //info:targetIP:targetPort@remoterIP:remotePort

    private Double d1,d2 = null;
    private String str_Ip = null;
    private String str_Port = null;
    private String str_RIp = null;
    private String str_RP = null;
    private String str_info = null;

    private double i_syn_sent = 0;
    private double i_syn_received = 0;
    private double i_established = 0;
    private double i_close_wait = 0;
    private double i_fin_wait_1 = 0;
    private double i_fin_wait_2 = 0;
    private double i_time_wait = 0;
    private double i_sendq =0;
    private double i_reciveq =0;
    private String info =null;
    private String str_cmd=null;
    private double  send=0,rcv=0;
    private String argsSeparator = ",";

    public TcpPortTest(String args[]) {
        super(args);
        // Nine measures, matching the nine values that populateMeasures adds in a fixed order.
        setMeasureCount(9);
        real_sid = getValueForParam("info");
    }

    public void computeMeasures(Hashtable params) {
        runNetstat();
        filter(params);
    }

    public void filter(Hashtable ht){
        ArrayList al = null;
        StringTokenizer stk = null;
        String appValue = (String) ht.get("targetAppPorts");
        if (appValue != null) {
            stk = new StringTokenizer(appValue,argsSeparator);
            String aToken = null;
            int countZeros = 0;
            // Each token is one filter, such as "web:*:80@*:*", and is reported as its own measure
            // row.
            while ( stk.hasMoreTokens() ) {
                aToken = stk.nextToken();
                countZeros = 0;
                parsePorts(aToken);
            }
        }
    }

    /**
     * The mask starts all false, one entry per al_localIps row, so every row counts until a filter
     * excludes it. If al_localIps is null or empty the mask stays empty and all counts come out
     * zero.
     */
    public void parsePorts(String val){
        ArrayList al = new ArrayList();

        if(al_localIps != null && al_localIps.size() > 0 ){
            int initSize = al_localIps.size();
            for(int k=0; k< initSize; k++){
                al.add(new Boolean(false));
            }
        }

        // A field of "*" skips that filter. The remaining filters are applied in turn to the same
        // mask, so a row must match every given pattern to survive.
        if( split(val) ){
            if(!str_Ip.equals("*")  ){
                al = removeUnwanted(al_localIps,al,str_Ip);
            }
            if(!str_Port.equals("*") ){
                al = removeUnwanted(al_localPorts,al,str_Port);
            }
            if(!str_RIp.equals("*") ){
                al = removeUnwanted(al_remoteIps,al,str_RIp);
            }
            if(!str_RP.equals("*") ){
                al = removeUnwanted(al_remotePorts,al,str_RP);
            }
        }

        populateMeasures(al,str_info);
    }

    /**
     * Marks as excluded each unmarked row whose value in al_values does not match str under
     * EgTest.isMatch. Marks are never cleared, so repeated calls combine as a logical AND. Row k
     * of al_values is read for mask slot k, so both lists are assumed to be aligned.
     */
    private ArrayList removeUnwanted(ArrayList al_values,ArrayList al,String str){
        try {
            if(al != null && al.size() > 0 && al_values != null && al_values.size() > 0 ){
                int limit = al.size();
                for(int k=0; k < limit;k++){
                    if(((Boolean) al.get(k)).booleanValue()){
                        //already marked
                    } else {
                        if ( !EgTest.isMatch((String)al_values.get(k),str) ) {
                            al.set(k,new Boolean(true));
                        }
                    }
                }
                return al;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return al;
        }

        /**
         * Splits "label:ip:port@rip:rport" into the five str_ fields. For "web:*:80@*:*", the
         * label is "web" and the rest is "*:80@*:*", giving ip "*", port "80" (between ':' at 1
         * and '@' at 4), remote ip "*" (up to ':' at 5) and remote port "*". A missing separator
         * throws inside the try and yields false.
         */
        public boolean split(String val){

            try {
                int indx = val.indexOf(":");
                str_info = val.substring(0,indx);

                String str1 = val.substring((indx+1)); //targetIP:targetPort@remoterIP:remotePort
                int indx1 = str1.indexOf(":");
                str_Ip = str1.substring(0,indx1);

                int indx2 = str1.indexOf("@");
                str_Port = str1.substring((indx1+1),indx2);

                // Searching from the '@' index keeps the local part's colon from being picked up
                // as the remote separator.
                int indx3 = str1.indexOf(":",indx2);
                str_RIp = str1.substring((indx2+1), indx3);

                str_RP = str1.substring(indx3+1);
                return true;
            } catch (Exception e){
                System.out.println("Caught in split : " + e);
                e.printStackTrace();
            }
            return false;
        }


        public void populateMeasures(ArrayList al,String str_info){
            // The counters are fields shared by all tokens, so they are reset here to keep one
            // filter's totals out of the next.
            i_syn_sent = 0;
            i_syn_received = 0;
            i_established = 0;
            i_close_wait = 0;
            i_fin_wait_1 = 0;
            i_fin_wait_2 = 0;
            i_time_wait =0;
            i_sendq =0;
            i_reciveq =0;
            send =0;
            rcv = 0;

            // State names come from EgLangInfo rather than literals, so the comparison follows
            // whatever text netstat uses on this agent.
            String tmp_syn_sent = EgLangInfo.getAgentCommandSearch("netstat","syn_sent");
            String tmp_syn_received = EgLangInfo.getAgentCommandSearch("netstat","syn_received");
            String tmp_established = EgLangInfo.getAgentCommandSearch("netstat","established");
            String tmp_close_wait = EgLangInfo.getAgentCommandSearch("netstat","close_wait");
            String tmp_fin_wait_1 = EgLangInfo.getAgentCommandSearch("netstat","fin_wait_1");
            // Both the underscored and plain spellings of FIN_WAIT states are accepted and counted
            // together.
            String tmp_fin_wait1 = EgLangInfo.getAgentCommandSearch("netstat","fin_wait1");
            String tmp_fin_wait_2 = EgLangInfo.getAgentCommandSearch("netstat","fin_wait_2");
            String tmp_fin_wait2 = EgLangInfo.getAgentCommandSearch("netstat","fin_wait2");
            String tmp_time_wait = EgLangInfo.getAgentCommandSearch("netstat","time_wait");

            if(al != null && al.size() > 0 ){
                int limit = al.size();
                for(int k=0; k < limit;k++){
                    if(((Boolean) al.get(k)).booleanValue()){  //already marked
                        continue;
                    } else {
                        String st = (String)al_state_local.get(k);
                        if(st.equalsIgnoreCase(tmp_syn_sent)){
                            i_syn_sent ++;
                        } else if(st.equalsIgnoreCase(tmp_syn_received)){
                            i_syn_received ++;
                        } else if(st.equalsIgnoreCase(tmp_established)){
                            i_established ++;
                        } else if(st.equalsIgnoreCase(tmp_close_wait)){
                            i_close_wait ++;
                        } else if(st.equalsIgnoreCase(tmp_fin_wait_1) || st.equalsIgnoreCase(tmp_fin_wait1)){
                            i_fin_wait_1 ++;
                        } else if(st.equalsIgnoreCase(tmp_fin_wait_2) || st.equalsIgnoreCase(tmp_fin_wait2)){
                            i_fin_wait_2 ++;
                        } else if(st.equalsIgnoreCase(tmp_time_wait)){
                            i_time_wait++;
                        }
                            // Queue sizes are summed for every surviving row, including rows whose
                            // state matched none of the seven names.
                            double sq = Double.parseDouble((String) al_sendQ.get(k));
                            double rq = Double.parseDouble((String) al_receiveQ.get(k));
                            send+= sq;
                            rcv+= rq;
                    }
                }
            }

            ArrayList myResults = new ArrayList();
                myResults.add(new Double(i_syn_sent));
                myResults.add(new Double(i_syn_received));
                myResults.add(new Double(i_established));
                myResults.add(new Double(i_close_wait));
                myResults.add(new Double(i_fin_wait_1));
                myResults.add(new Double(i_fin_wait_2));
                myResults.add(new Double(i_time_wait));
            // On Windows the two queue measures are sent as 0, which keeps the result list at nine
            // entries.
            if (!isWindows) {
                myResults.add(new Double(send));
                myResults.add(new Double(rcv));
            } else {
                myResults.add(new Double(0));
                myResults.add(new Double(0));
            }
            addNewMeasure(str_info,myResults);
    }

}
