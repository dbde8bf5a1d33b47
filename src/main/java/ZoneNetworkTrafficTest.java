/*
 * Reports incoming and outgoing packet rates for each network interface of every running zone.
 * computeMeasures gets the zone list from ZoneMonitor, builds each running zone's traffic command
 * through ZoneCommands, then calls collectNetworkTrafficMetrics and parse for that zone in that
 * order. The first call fills the instance arrays of interface names, previous counters and
 * deltas; the second divides the deltas by the time since the last test. Counters are saved per
 * zone in maps keyed by zone name, so deltas span consecutive runs. -5 marks a value that could
 * not be computed, such as on an interface's first sighting.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZoneNetworkTrafficTest extends GenericTest {
	
    /**
     * Keyed by zone name: interface names, plus the last raw input and output packet counts, with
     * array indices aligned across all three maps.
     */
    HashMap interfaceMap = new HashMap();
    HashMap prevZnIpktsMap = new HashMap();
    HashMap prevZnOpktsMap = new HashMap();
    /**
     * Reset for each running zone in computeMeasures before collectNetworkTrafficMetrics reads it.
     */
    private String commandToUse = null;   // command to use for this test

    /**
     * Working arrays for the zone being processed. They are reloaded from the maps at the start of
     * each collect call and read by parse straight after, so the two calls must run back to back
     * for the same zone.
     */
    private long prevZnIpkts[];            // packets in previous test
    private long prevZnOpkts[];            // packets out previous test
    private String[] znInterfaceNames = new String[0];  // device names
    private long diffZnIpkts[];            // delta packets in since last test
    private long diffZnOpkts[];            // delta packets out since last test
    ZoneMonitor zoneMon = null; 
    public String prefix = "sudo";
    
    public ZoneNetworkTrafficTest(String args[]) {
        super(args);
              
        // Two measures: the incoming rate and the outgoing rate.
        setMeasureCount(2);

        // Measures packets in and out, which can change dynamically.
        fixedTestPeriod = true;
        // A non-empty connect_using parameter replaces "sudo" as the prefix passed to ZoneMonitor
        // and ZoneCommands.
        String t = this.getValueForParam("connect_using"); 
           if(t != null && t.length() > 0){
               prefix = t;
           }
        zoneMon = ZoneMonitor.getInstance(prefix);
    }

    // Compute one or more measures.  For every running zone the zone's
    // traffic command is run and its output parsed; the packets in and out
    // of each interface since the last test are reported as rates.
    public void computeMeasures(Hashtable params) {
            Object output = null;
            Object errOutput = null;
            
            ArrayList zoneObjs = zoneMon.getAllZoneList();
            
            if(zoneObjs == null || zoneObjs.size() == 0){
                System.out.println("ZoneNetworkTrafficTest "
                         + " zoneObjs is null " );
                return;
            }
            
            for(int i =0; i < zoneObjs.size(); i++){
                Zones zn = (Zones)zoneObjs.get(i);
                String state = zn.getStatus().trim();
                
                if(state != null && state.equals("running")){
                    String zoneName = zn.getZoneName(); 
                    // Command id 7 selects this test's command for the zone. The untrimmed zone
                    // name is used as the map key and in measure names.
                    commandToUse = ZoneCommands.getZoneTestCommands(zn, 7, prefix);
                    collectNetworkTrafficMetrics(zoneName);
                    parse(zoneName);    
                }
            }
    
    } 
    //method to collect the data from the source
    public void collectNetworkTrafficMetrics(String zone){
    	
    	// The first attempt pipes the command through grep to keep only lines containing a colon.
    	// If that yields fewer than two lines, the unfiltered command is run. If that also yields
    	// fewer than two, the interface list is emptied so parse reports nothing for this zone.
    	ZoneHelper zoneHelper = ZoneHelper.getInstance();
    	ArrayList outputLst = null;
        outputLst = zoneHelper.getCommandOutput(commandToUse + " | grep \":\" ");
    	
        if ((outputLst == null) || (outputLst.size() < 2)){
    		outputLst = null;
    		outputLst = zoneHelper.getCommandOutput(commandToUse);
    		if ((outputLst == null) || (outputLst.size() < 2)){
                    System.out.println("[ZoneNetworkTrafficTest] output is null");
                    znInterfaceNames = new String[0];
                    return;
    		}
    	}
    	
    	// get line tokens
        try{
              if(outputLst == null){
                  System.out.println("[ZoneNetworkTrafficTest] collectNetworkTrafficMetrics  outputLst is null ");
                  return;
              }
              
              int totalOutputLines = outputLst.size();
              // check the number of devices, if more than what is in device names,
              // expand the device names, ipkt and opkt arrays.
              znInterfaceNames = (String[]) interfaceMap.get(zone);
              if(znInterfaceNames == null){
                  znInterfaceNames = new String[0];
              }
              
              prevZnIpkts = (long[]) prevZnIpktsMap.get(zone);
              prevZnOpkts = (long[]) prevZnOpktsMap.get(zone);              
                                      
              if(prevZnIpkts == null){
                  prevZnIpkts = new long[0];
              }
              if(prevZnOpkts == null){
                  prevZnIpkts = new long[0];
              }
              // Deltas start at 0 for every known interface, so an interface absent from this
              // output is reported with a rate of 0.
              diffZnIpkts = new long[znInterfaceNames.length];
              diffZnOpkts = new long[znInterfaceNames.length];
              
              ArrayList processedInterfaceList = new ArrayList();
              
                  for(int i=0; i<totalOutputLines; i++) {
                      String line = (String)outputLst.get(i);
                      if (line.startsWith("Name") || line.indexOf("127.0.0.1") != -1 ) {
                            // ignore first (header) line
                        }else if (line.startsWith("lo0")) {
                            // Need to ignore interface lo
                        }else{
                            line.trim();
                            if(line.equals("")){
                                continue ;
                            }
                            int numZns = znInterfaceNames.length;
                            int keyIndex = -1;
                            StringTokenizer st = new StringTokenizer(line);
                            
                            if(st.countTokens() <= 0){
                                System.out.println("[ZoneNetworkTrafficTest] count is <=0 ==>"+st.countTokens());
                                continue;
                            } 
                            // Whitespace tokens: token[0] is the interface name, token[4] the
                            // input packet count and token[6] the output packet count. A line too
                            // short for these gives -5 through the catch blocks below.
                            String[] token = new String[st.countTokens()];
                            int count = st.countTokens();
                            for (int c=0; c<count; c+=1) {
                                token[c] = st.nextToken();
                            }
                            
                            // If duplicate, don't process, go to next line.
                            if (processedInterfaceList.contains(token[0])) {
                                continue;
                            } else {
                               // Each interface name is handled once per run; later lines with the
                               // same name are skipped.
                               processedInterfaceList.add(token[0]);  
                            }
                                
                            for(int j=0; j<numZns; j++){
                               if(token[0].equals(znInterfaceNames[j]) ){
                                 keyIndex = j;
                                 break;
                               }
                            }
                            // For an interface first seen in this run, every array grows by one
                            // with existing entries copied over. The current raw counts become the
                            // baseline and both deltas are set to -5, so its first report is -5.
                            if(keyIndex < 0){
                               // new device
                               String[] tmpZnIntfName = new String[numZns];
                               long[] tmpZnpktsIn = new long[numZns];
                               long[] tmpZnpktsOut = new long[numZns];
                               long[] tmpDiffZnpktsIn = new long[numZns];
                               long[] tmpDiffZnpktsOut = new long[numZns];
                               // save current counts
                               for(int j=0; j<numZns; j++){
                                   tmpZnIntfName[j] = znInterfaceNames[j];
                                   tmpZnpktsIn[j] = prevZnIpkts[j];
                                   tmpZnpktsOut[j] = prevZnOpkts[j];
                                   tmpDiffZnpktsIn[j] = diffZnIpkts[j];
                                   tmpDiffZnpktsOut[j] = diffZnOpkts[j];
                               }
                               znInterfaceNames = new String[numZns +1];
                               prevZnIpkts = new long[numZns + 1];
                               prevZnOpkts = new long[numZns + 1];
                               diffZnIpkts = new long[numZns + 1];
                               diffZnOpkts = new long[numZns + 1];
                               for(int j=0; j<numZns; j++){
                                 znInterfaceNames[j] = tmpZnIntfName[j];
                                 prevZnIpkts[j] = tmpZnpktsIn[j];
                                 prevZnOpkts[j] = tmpZnpktsOut[j];
                                 diffZnIpkts[j] = tmpDiffZnpktsIn[j];
                                 diffZnOpkts[j] = tmpDiffZnpktsOut[j];
                               }
                               // The new interface goes into the slot just past the old entries.
                               int pos = numZns;
                               for(int j=0; j<numZns; j++){
                                  if( token[0].equals(
                                                znInterfaceNames[j]) ){
                                    numZns++;
                                  }
                               }
                               znInterfaceNames[pos] = token[0];
                               try{
                                 prevZnIpkts[pos] = Long.parseLong(token[4]);
                               }catch (Exception e){
                                 prevZnIpkts[pos] = -5;
                               }
                               try{
                                 prevZnOpkts[pos] = Long.parseLong(token[6]);
                               }catch (Exception e){
                                 prevZnOpkts[pos] = -5;
                               }
                               diffZnIpkts[pos] = -5;
                               diffZnOpkts[pos] = -5;

                            }else{
                               // existing device

                               prevZnIpkts =(long[] ) prevZnIpktsMap.get(zone); 
                               prevZnOpkts = (long[] ) prevZnOpktsMap.get(zone);
                               // For a known interface, delta = current - previous; for example,
                               // previous 1000 and current 1600 give 600. A missing or negative
                               // previous count gives -5, and a count that cannot be parsed also
                               // gives -5.
                               if(prevZnIpkts == null || prevZnIpkts.length < keyIndex
                            		   || prevZnIpkts[keyIndex] < 0){
                                 // no usable previous count
                                 diffZnIpkts[keyIndex] = -5;
                               }else{

                                 try{
                                   diffZnIpkts[keyIndex] =
                                       Long.parseLong(token[4]) -
                                        prevZnIpkts[keyIndex];
                                 }catch(Exception e){
                                    diffZnIpkts[keyIndex] = -5;
                                 }
                               }
                               if(prevZnOpkts == null || prevZnOpkts.length < keyIndex
                            		|| prevZnOpkts[keyIndex] < 0){
                                // no usable previous count
                                diffZnOpkts[keyIndex] = -5;
                              }
                              else{
                                try{
                                  diffZnOpkts[keyIndex] =
                                      Long.parseLong(token[6]) -
                                      prevZnOpkts[keyIndex];
                                }catch(Exception e){
                                  diffZnOpkts[keyIndex] = -5;
                                }
                              }
                              // The current raw counts then become the baseline for the next run,
                              // or -5 if they cannot be parsed.
                              if(prevZnIpkts == null || prevZnIpkts.length < keyIndex){
                                // nothing to update
                              }
                              else{
                                try{
                                  prevZnIpkts[keyIndex] =
                                        Long.parseLong(token[4]);
                                }catch(Exception e){
                                  prevZnIpkts[keyIndex] = -5;
                                }
                              }
                              if (prevZnOpkts == null || prevZnOpkts.length < keyIndex){
                                // nothing to update
                              }
                              else{
                                try{
                                  prevZnOpkts[keyIndex] =
                                        Long.parseLong(token[6]);
                                }catch(Exception e){
                                  prevZnOpkts[keyIndex] = -5;
                                }
                              }
                            
                            }
                            
                            // The arrays are written back after every line because growing them
                            // replaces the array objects the maps held.
                            if (prevZnIpkts != null && prevZnIpkts.length > 0){
                                prevZnIpktsMap.put(zone, prevZnIpkts);
                            }
                            if (prevZnOpkts != null && prevZnOpkts.length > 0){
                                prevZnOpktsMap.put(zone,prevZnOpkts);
                            }	    	 
                            interfaceMap.put(zone,znInterfaceNames);
                        }// else
                    }//for loop 
                  
            }catch (Exception e){
                 e.printStackTrace();
           }
    }
    /**
     * For each interface, rate = delta / timeSinceLastTest; for example, a delta of 600 with
     * timeSinceLastTest 60 gives 10. A negative delta or a negative timeSinceLastTest gives -5.
     */
    public void parse(String zoneName){
       
        // Uses the arrays left by the latest collectNetworkTrafficMetrics call.
        if(zoneName == null || znInterfaceNames == null){
              System.out.println("[ZoneNetworkTrafficTest] output of  Zones object is null");
              return;
        }
        
        int numIFaces = znInterfaceNames.length;
        
        for(int i = 0; i<numIFaces; i++) {
            double incoming, outgoing;
            // compute average per second in/out packets
            if((timeSinceLastTest < 0) || (diffZnIpkts[i] < 0)) {
                incoming = -5;
            } else
                incoming = diffZnIpkts[i] / timeSinceLastTest;
                if((timeSinceLastTest < 0) || (diffZnOpkts[i] < 0)) {
                    outgoing = -5;
                }else{
                    outgoing = diffZnOpkts[i] / timeSinceLastTest;
                }
                ArrayList ral = new ArrayList();
                ral.add(new Double(incoming));
                ral.add(new Double(outgoing));
                // Each interface is reported as zoneName:interface, with the incoming rate first
                // and the outgoing rate second.
                addNewMeasure(zoneName + ":" +znInterfaceNames[i], ral);
        } 
        
    }
    
    /**
     * Runs a measurement every 10 seconds with an empty parameter table. Any exception ends the
     * loop after printing it.
     */
    public static void main(String[] args){
        ZoneNetworkTrafficTest znt = new ZoneNetworkTrafficTest(args);
        try{
           while(true){
                Hashtable params = new Hashtable();
                znt.computeMeasures( params);
                Thread.currentThread().sleep(10000);
          } 
        }catch(Exception e){
              e.printStackTrace();
              System.out.println("Exceptione ==>" +e);
        }
     }
}
