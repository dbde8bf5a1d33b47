/*
 * Measures network reachability to running zones by running fping or fping6 and turning its
 * one-line summary into average delay, minimum delay, packet loss and availability. The
 * constructor reads command-line options into packet size, count, interval, timeout and an
 * optional list of named targets, then gets a ZoneMonitor for the configured connection prefix.
 * computeMeasures takes the zone list from that monitor and, for each zone whose status is
 * "running", calls executeTest for every configured target, or for the zone's own IP address when
 * there are none. Each result is reported under a key built from the zone name. Hostnames are
 * resolved through static caches shared by all instances, and a name is looked up again only after
 * an hour.
 */
import com.eg.*;
import com.eg.IPV6Helper;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ZoneNetworkTest extends GenericTest  {
    // info regarding targets to be pinged
    String targets[] =  new String[0];
    String names[] = new String[0];
    
    /**
     * Both caches are keyed by the hostname exactly as given: one holds the resolved address, the
     * other the time in milliseconds of the last lookup attempt. They are static, so every
     * instance shares them, and each access goes through syncFlag.
     */
    public static Hashtable ht_targetHostName = new Hashtable();    
    public static Hashtable ht_targetHostsUpdatedTime = new Hashtable();
    /**
     * Used only as the lock object for the two static caches.
     */
    private static Vector syncFlag = new Vector();    
    /**
     * Defaults for the fping options: -b bytes per packet, -c packet count, -p interval between
     * packets, and -t timeout in milliseconds (the -timeout option is given in seconds).
     */
    int size = 1000 ;
    int numPac = 10 ;
    int packetInterval = 100;
    int timeOut = 1000 ;
    
    //Used in result set
    int availability ;
    double minDelay ;
    double avgDelay ;
    double lossPct ;
    
    /**
     * Positions in the list executeTest returns: average delay first, then minimum delay, then
     * loss, with availability last and added only when numOutputFields is greater than 3.
     */
    private static int avgDelayIndex = 0;
    private static int minDelayIndex = 1;
    private static int lossPctIndex = 2;
    private static int availabilityIndex = 3;
    
    /**
     * index is the site prefix for measure keys; realIndex is index plus the current target's name
     * and is set before each executeTest call.
     */
    private String index ;
    private String realIndex;
    
    ZoneHelper znh = ZoneHelper.getInstance();
    ZoneMonitor zoneMon = null; 
    public String prefix = "sudo";
       
    public ZoneNetworkTest(String args[]) {    
        super(args);

        // Four measures match the four values executeTest can return.
        setMeasureCount(4);
        String targetsStr = "";
        // "-host <host>" must come first; otherwise the constructor prints usage and returns
        // before targets are parsed or zoneMon is created.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: ZoneNetworkTest" +
            " -host <host> " +
            "-packetSize <size> " +
            "-packetCount <numPac> " +
            "-timeout <timeout>");
            return;
        }
        // get the target host
        targetHost = new String(args[1]);
        index = new String(siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator);
        // Options start after the host pair. Each recognised option advances i to consume its
        // value, and unknown options are skipped. A missing value prints usage and returns. A
        // value that is not a number makes Integer.parseInt throw NumberFormatException.
        for (int i = 2; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-packetSize")) {
                i = i + 1;
                if (i >= args.length) {
                    System.err.println("Usage: ZoneNetworkTest" +
                             " -host <host> " +
                             "-packetSize <size> " +
                             "-packetCount <numPac>");
                    return;
                }
                size = Integer.parseInt(args[i]);
            } else if (args[i].equalsIgnoreCase("-packetCount")) {
                i = i + 1;
                if (i >= args.length) {
                    System.err.println("Usage: ZoneNetworkTest" +
                             " -host <host> " +
                             "-packetSize <size> " +
                             "-packetCount <numPac>");
                    return;
                }
                numPac = Integer.parseInt(args[i]);
            } else if (args[i].equalsIgnoreCase("-timeout")) {
                i = i + 1;
                if (i >= args.length) {
                    System.err.println("Usage: ZoneNetworkTest" +
                             " -host <host> " + 
                             "-packetSize <size> " +
                             "-packetCount <numPac> " + 
                             "-timeout <timeout>");
                    return;
                }
                // The option is in seconds and fping's -t takes milliseconds, so "-timeout 5"
                // gives 5000.
                timeOut = Integer.parseInt(args[i]) * 1000;
            }  else if (args[i].equalsIgnoreCase("-packetInterval")) {
                 i = i + 1;
                 if (i >= args.length) {
                     System.err.println("Usage: ZoneNetworkTest" +
                              " -host <host> " + 
                              "-packetSize <size> " +
                              "-packetCount <numPac> " + 
                              "-timeout <timeout>");
                     return;
                 }
                 packetInterval = Integer.parseInt(args[i]) ;
             } else if (args[i].equalsIgnoreCase("-targets")) {
                 // info regarding targets to be pinged from this host,
                 // separated by '|', each optionally given as <name>:<target>
                 i = i+1;
                 if (i >= args.length) {
                     System.err.println("Usage: ZoneNetworkTest"
                                        + " -host <host> "
                                        + "-packetSize <size> "
                                        + "-packetCount <numPac> "
                                        + "-timeout <timeout>");
                     return;
                 }
                 targetsStr = args[i];
            }
        }
        // Get peer name info strings
        if ((targetsStr != null) && (targetsStr.length() > 0) &&
                (!targetsStr.equalsIgnoreCase("none"))) {
            StringTokenizer st = new StringTokenizer(targetsStr, "|");
            targets = new String[st.countTokens()];
            names = new String[targets.length];
            for (int i = 0; i < targets.length; i++) {
                String token = st.nextToken().trim();
                // check if token contains name
                int idx = token.indexOf(':');
                if (idx < 0) {
                    targets[i] = token;
                    names[i] = token;
                } else {
                    names[i] = token.substring(0, idx);
                    targets[i] = token.substring(idx+1);
                }
            }
        }
        // A non-empty connect_using parameter replaces the default "sudo" prefix before the shared
        // ZoneMonitor is fetched with it.
        String t = this.getValueForParam("connect_using"); 
           if(t != null && t.length() > 0){
               prefix = t;
           }
        zoneMon = ZoneMonitor.getInstance(prefix);
    }
    
    // compute one or more measures
    public void computeMeasures(Hashtable params) {
        // When the monitor returns no zones, the method returns without adding any measure.
        initTest();
        Object output = null;
        ArrayList measureList = null; 
        ArrayList zoneObjs = zoneMon.getAllZoneList();
          
        if(zoneObjs == null || zoneObjs.size() == 0){
            System.out.println("[ZoneNetworkTest] output of  zoneObjs object is null"  );
            return;
        }
        
        for(int i =0; i < zoneObjs.size(); i++){
            Zones zn = (Zones)zoneObjs.get(i);
            String state = zn.getStatus().trim();
            String zoneName = zn.getZoneName().trim();
            String ipAddr = zn.getIpAddress().trim();
           
                    measureList = null;
            // Only running zones are measured. With targets, the whole list is pinged once for
            // each running zone, and each result is keyed zoneName:name, so zone z1 and target
            // name web give "z1:web".
            if(state != null && state.equals("running")){
                if (targets != null && targets.length > 0) {
                       int keyIndexLocal = 1;
                       for (int ii=0; ii<targets.length; ii++, keyIndexLocal++) {
                           realIndex = index + names[ii];
                           measureList = executeTest(targets[ii]);
                           System.out.println("measureList for "+zoneName+":"+names[ii]+" is " +measureList);
                           addNewMeasure(zoneName + ":" + names[ii], measureList);
                       }
                    }
                else {
                       // With no targets, the zone's own trimmed IP address is pinged and the
                       // result is keyed by the bare zone name.
                       realIndex = index;
                       measureList = executeTest(ipAddr);
             
                   System.out.println("measureList for "+zoneName+" is " +measureList);
             addNewMeasure(zoneName, measureList);
                }
            }
        }
            
    }

    /**
     * Picks fping or fping6 from the kind of address, runs the command, and parses only the first
     * summary line. It returns [avgDelay, minDelay, lossPct] plus availability when four fields
     * are configured. Delays are in seconds, and -1 marks a value that could not be obtained.
     */
    public ArrayList executeTest(String zoneIpAddr){
        // Reset so the catch block below can tell which values this call has parsed; otherwise
        // values from the previous target would carry over.
        avgDelay = minDelay = lossPct = (double)-1;
        ArrayList rst = new ArrayList();
        ArrayList output = null;
        String cmd ="";
        
        boolean isIpV4 = IPV6Helper.validateIPV4(zoneIpAddr);
        boolean isIpV6 = false;
        
        // An IPv4 literal gets fping and an IPv6 literal gets fping6. -q limits output to the
        // per-host summary, and -e shows elapsed times.
        if(isIpV4){
            cmd = new String("/opt/zenrero/bin/fping -q -e -p " +
                    packetInterval + " " + "-b " + size + " -c " + numPac +
                    " -t " + timeOut + " " + zoneIpAddr);
        }else{
            isIpV6 = IPV6Helper.validateIPV6(zoneIpAddr);
            if(isIpV6){
                cmd = new String("/opt/zenrero/bin/fping6 -q -e -p " + packetInterval
                                                           + " " + "-b "
                                                           + size + " -c "
                                                           + numPac + " -t " + timeOut + " "
                                                           + zoneIpAddr);
            }
        }
        
        // Anything that is neither literal is treated as a hostname, and the cache decides whether
        // a DNS lookup is needed.
        if(!isIpV4 && !isIpV6){
            String zipAddr = zoneIpAddr ;
            long timeAttr = -1;
            //check the cache before doing the lookup
            long currentTime = System.currentTimeMillis();
            synchronized(syncFlag){
                Long temp = (Long)ht_targetHostsUpdatedTime.get(zoneIpAddr);
                if(temp != null)timeAttr = temp.longValue();
            }
            // A lookup runs when there is no timestamp yet or the last one is at least msecPerHour
            // old. The timestamp is stored even if the lookup returns nothing, so a failed name is
            // not retried for an hour; during that hour any address cached earlier is used.
            if (timeAttr <= 0 || currentTime - timeAttr >= EgConfigInfo.msecPerHour){
                zipAddr = IPV6Helper.getValidIPForHostName(zoneIpAddr);
                //update the cache
                synchronized(syncFlag){
                    ht_targetHostsUpdatedTime.put(zoneIpAddr, new Long(currentTime));
                    if(zipAddr != null && zipAddr.length()>0){
                        ht_targetHostName.put(zoneIpAddr, zipAddr);
                    }
                }
            }else{
            //get the resolved info without a dns resolution
                zipAddr = (String)ht_targetHostName.get(zoneIpAddr);
            }
            
            // The resolved address only chooses between fping and fping6, and the command is still
            // given the hostname itself. Any other form falls back to fping.
            if(zipAddr != null && zipAddr.length() > 0){
                if(IPV6Helper.validateIPV4(zipAddr)){
                    cmd = new String("/opt/zenrero/bin/fping -q -e -p " + packetInterval
                                                               + " " + "-b "
                                                               + size + " -c "
                                                               + numPac + " -t " + timeOut + " "
                                                               + zoneIpAddr);
                }else if(IPV6Helper.validateIPV6(zipAddr)){
                    cmd = new String("/opt/zenrero/bin/fping6 -q -e -p " + packetInterval
                                                               + " " + "-b "
                                                               + size + " -c "
                                                               + numPac + " -t " + timeOut + " "
                                                               + zoneIpAddr);
                }else{
                 //take a shot in the dark
                    cmd = new String("/opt/zenrero/bin/fping -q -e -p " + packetInterval
                                                               + " " + "-b "
                                                               + size + " -c "
                                                               + numPac + " -t " + timeOut + " "
                                                               + zoneIpAddr);
                }
            }
        }
        // The code treats element 0 of the result as stdout lines and element 1 as stderr lines.
        // Fewer than two elements counts as a failed run, which yields all -1 and sets errorMsg.
        output =  EgUtilities.createInstance().getExecOutputLines(cmd);
        System.out.println("[executeTest] ==> a1    "+output);
        if(output == null || output.size() < 2){
            ArrayList al = new ArrayList();
            errorMsg = new String("Execution of fping failed");
            al.add(new Double(-1));
            al.add(new Double(-1));
            al.add(new Double(-1));
            if(numOutputFields > availabilityIndex){
                al.add(new Double(-1));
            }
            return al;
        }
        
        ArrayList out1 = null; // stdout, or stderr if stdout is empty
        out1 = (ArrayList)output.get(0);
      System.out.println("[executeTest] ==>   out1  "+out1);
        /* ping statistics might be output to stderr on some systems. */
        boolean errorAcc = false;
        // With -q, fping's summary may appear on stderr instead, so stderr is used when stdout is
        // empty. Both empty is a failure.
        if(out1 == null || out1.size() == 0){
            //try stderr
            out1 = (ArrayList)output.get(1);
            if(out1 == null || out1.size() == 0){
                errorAcc = true;
            }
        }
        if(errorAcc){
            ArrayList al = new ArrayList();
            errorMsg = new String("Execution of fping failed");
            al.add(new Double(-1));
            al.add(new Double(-1));
            al.add(new Double(-1));
            if(numOutputFields > availabilityIndex){
                al.add(new Double(-1));
            }
            return al;
        }else{
            try {
              // Every path through the body returns, so only the first output line is parsed.
              for (int i = 0; i < out1.size(); i++) {
                 String line = (String)out1.get(i);
               System.out.println("[executeTest] ==>   line  "+line);
                  /* this line will be of the form
                    <address> : xmt/rcv/%loss = 10/10/0%, min/avg/max = 0.18/0.20/0.23
                   */
                  StringTokenizer st = new StringTokenizer(line, ":=,");
                  // Splitting the sample line on ':', '=' and ',' gives 5 tokens: address,
                  // "xmt/rcv/%loss", "10/10/0%", "min/avg/max" and "0.18/0.20/0.23". Any other
                  // count gives -1 for the delays and loss and 0 for availability, without setting
                  // errorMsg.
                  if(st.countTokens() != 5){
                      ArrayList rl = new ArrayList();
                      rl.add(new Double(-1));
                      rl.add(new Double(-1));
                      rl.add(new Double(-1));
                      if(numOutputFields > availabilityIndex){
                          rl.add(new Double(0));
                      }
                      return rl;
                  }
                  String address = st.nextToken();
                  String xmt = st.nextToken();
                  String pct = st.nextToken();
                  String xmt2 = st.nextToken();
                  String min = st.nextToken();
                  // "10/10/0%" split on '/' and '%' gives 10, 10 and 0; the third token is the
                  // loss percentage.
                  st = new StringTokenizer(pct, "/%");
                  if(st.countTokens() != 3){
                      ArrayList al = new ArrayList();
                      errorMsg = new String
                      ("fping output is not in the expected form");
                      al.add(new Double(-1));
                      al.add(new Double(-1));
                      al.add(new Double(-1));
                      if(numOutputFields > availabilityIndex){
                          al.add(new Double(-1));
                      }
                      return al;
                  }
                  st.nextToken();
                  st.nextToken();
                  lossPct = Double.parseDouble(st.nextToken());
                  st = new StringTokenizer(min, "/");
                  if(st.countTokens() != 3){
                      ArrayList al = new ArrayList();
                      errorMsg = new String
                      ("fping output is not in the expected form");
                      al.add(new Double(-1));
                      al.add(new Double(-1));
                      al.add(new Double(-1));
                      if(numOutputFields > availabilityIndex){
                          al.add(new Double(-1));
                      }
                      return al;
                  }
                  // Availability is 0 only when all packets were lost, and 100 for any loss below
                  // 100.
                  if(lossPct == (double)100){
                      availability = 0;
                  }else{
                      availability = 100;
                  }
                  min = st.nextToken();
                  // fping reports milliseconds, so these are divided by 1000: min 0.18 becomes
                  // 0.00018 s and avg 0.20 becomes 0.0002 s.
                  minDelay = Double.parseDouble(min)/(double)1000;
                  avgDelay = Double.parseDouble(st.nextToken())/(double)1000;
 
                  rst.add(new Double(avgDelay));
                  rst.add(new Double(minDelay));
                  rst.add(new Double(lossPct));
                  if(numOutputFields > availabilityIndex){
                      rst.add(new Double(availability));
                  }
                  return rst;
              }//for loop ends here
              
          }catch(Exception e){
              // A parse error lands here. Each of minDelay, avgDelay and lossPct that is still
              // zero or below adds one -1. A loss at or below zero also sets availability to -1;
              // otherwise availability keeps whatever value it last held.
              ArrayList al = new ArrayList();
              if(minDelay <= 0){
                  al.add(new Double(-1));
              }
              if(avgDelay <= 0){
                  al.add(new Double(-1));
              }
              if(lossPct <= 0){
                  al.add(new Double(-1));
                  availability = -1;
              }
              if(numOutputFields > availabilityIndex){
                  al.add(new Double(availability));
              }
              
              return al ;
          }
          return rst;
        }
    }
}
