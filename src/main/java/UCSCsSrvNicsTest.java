/*
 * Reports per-interface network adapter measures for the server named by reportingName, built from
 * its host Ethernet interface records and vNIC statistics records. computeMeasures calls
 * collectMetrics, looks up both record lists for reportingName and converts them to hashtables.
 * For each interface it maps the state strings to numeric codes, diffs the eight traffic counters
 * against the values kept from the previous call, and adds thirteen values under the shortened
 * interface name. prevValueHash carries counters from one call to the next, so differences appear
 * only from the second call onward. vNicsDDHash holds nine detail fields per interface for
 * UCSCsSrvNicsTest_DD to read.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*Test implementation to report the network adapter level statistics for a blade server
 */

public class UCSCsSrvNicsTest extends UCSTestBase {
  /*dropdownHash containing the vNIC details of the server.
	Key : interface name, value : id, vendor, vnic DN, pci address, mac, original mac, purpose, name, interface type
	*/
    public Hashtable vNicsDDHash = new Hashtable();
    /**
     * Maps each shortened interface name to a list of eight Doubles: bytes, packets, dropped and
     * errors, each as Rx then Tx. It is replaced as a whole only at the end of a pass that
     * finishes the loop, and emptied when no interface records exist.
     */
    private Hashtable prevValueHash = new Hashtable();
    /**
    Constructor
    @param args The strings to initialize the caption, measuredef, and 
    dependencies of this class.
    **/

    public UCSCsSrvNicsTest(String[] args){
        super(args);
        setMeasureCount(measureCount);// #no. of measures in measuredef
        isNewDynamicInfoTest = true;
    }//end of ctor
    
    /**
     * Clears only the detail data; prevValueHash is kept, so counter baselines survive this call.
     */
    public void freeTest() {
    	vNicsDDHash = new Hashtable();
 	}
    /**
    Helper method to compute one "set" of measures. This can be 
    used to "re"-compute this set, which would be needed in a trend.
    @param measures The table to place the computed set of measures in.
    **/
     public void  computeMeasures(Hashtable params) {
        try {
            collectMetrics();// this has to be called at the beginning of computemeasures
            
            ArrayList ethIfArray = null;
            ArrayList vnicStatsArray = null;
            
            // Each hash is keyed by reportingName, and a missing entry leaves its list null; the
            // two lookups are independent.
            if(equipmentChassisServersAdaptorHostEthIfHash.containsKey(reportingName)){
            	ethIfArray = (ArrayList)equipmentChassisServersAdaptorHostEthIfHash.get(reportingName);
            }
            if(equipmentChassisServersAdaptorVnicStatsHash.containsKey(reportingName)){
            	vnicStatsArray = (ArrayList)equipmentChassisServersAdaptorVnicStatsHash.get(reportingName);
            }
            
            Hashtable ethIfHash = null;
            Hashtable vnicStatsHash = null;
            
            if(ethIfArray != null && ethIfArray.size() > 0){
                // The loop below casts each key to a String record name and each value to a
                // Hashtable of that record's attributes.
                ethIfHash = getValueAsHashtable(ethIfArray);
            }
            
            // Stats are optional: if they are absent, vnicStatsHash stays null and every counter
            // string keeps its empty default.
            if(vnicStatsArray != null && vnicStatsArray.size() > 0){
                vnicStatsHash = getValueAsHashtable(vnicStatsArray);
            }
             
            // With no interface records, the baselines are dropped, so the next pass that has data
            // diffs against nothing and reports -1 instead of using stale counts.
            if(ethIfHash == null || ethIfHash.size() == 0){
            	//reset the previous stats hash
            	prevValueHash = new Hashtable();
            	return;
            }
            
           // Holds this pass's counters and becomes prevValueHash only after the loop, so an
           // exception mid-loop leaves the old baselines in place.
           Hashtable currentVnicHash =new Hashtable();
           
           //reset dropdown
           vNicsDDHash = new Hashtable(); 
           
           String diskName = null;
            
           Enumeration keys = ethIfHash.keys();
                        
            //iterate through the keys to get each interface's information 
            while (keys.hasMoreElements()) {
            	
                diskName =  (String) keys.nextElement();
                // Blank names and empty attribute tables are skipped, so they get no measure,
                // detail row or baseline.
                if(diskName == null || diskName.length() == 0)
                    continue;
                
                //the hashtable containing the specific interface information
                Hashtable currDiskEntryHash = (Hashtable) ethIfHash.get(diskName);
                if(currDiskEntryHash == null || currDiskEntryHash.size() == 0)
                    continue;
                
                String adminState = (String)currDiskEntryHash.get("adminState");
                String operState  = (String)currDiskEntryHash.get("operState");
                String operability = (String)currDiskEntryHash.get("operability");
                String discoverState = (String)currDiskEntryHash.get("discovery");
                String presenceState = (String)currDiskEntryHash.get("presence");
                
                String id = (String)currDiskEntryHash.get("id");
                String vendor = (String)currDiskEntryHash.get("vendor");
                String vnicDN = (String)currDiskEntryHash.get("vnicDn");
                String pciAddr = (String)currDiskEntryHash.get("pciAddr");
                String mac = (String)currDiskEntryHash.get("mac");
                String origMac = (String)currDiskEntryHash.get("originalMac");
                String purpose =(String)currDiskEntryHash.get("purpose");
                String vNicName =(String)currDiskEntryHash.get("name");
                String ifType =(String)currDiskEntryHash.get("ifType");
                
                //get the vnicStatsHash
                String bytesrx="";
                String bytestx="";
                String packetsrx="";
                String packetstx="";
                String droprx="";
                String droptx="";
                String faultrx="";
                String faulttx="";
                
                // A stats record is found under the interface key with "/vnic-stats" appended; for
                // a key "a/b", it looks up "a/b/vnic-stats".
                if(vnicStatsHash != null && vnicStatsHash.containsKey(diskName+"/vnic-stats")){
                	Hashtable vnicStatsRecord = (Hashtable)vnicStatsHash.get(diskName+"/vnic-stats");
                	if(vnicStatsRecord != null && vnicStatsRecord.size() > 0){
                		 bytesrx = (String)vnicStatsRecord.get("bytesRx");
                		 bytestx = (String)vnicStatsRecord.get("bytesTx");
                		 packetsrx = (String)vnicStatsRecord.get("packetsRx");
                		 packetstx = (String)vnicStatsRecord.get("packetsTx");
                		 droprx = (String)vnicStatsRecord.get("droppedRx");
                		 droptx = (String)vnicStatsRecord.get("droppedTx");
                		 faultrx = (String)vnicStatsRecord.get("errorsRx");
                		 faulttx = (String)vnicStatsRecord.get("errorsTx");
                	}
                }
                
                // The base-class helpers turn each state string into a numeric code. operState and
                // operability share the same operability mapping.
                double admin = getAdapterAdminState(adminState);
                double operStatus= getEquipmentOperabilityState(operState);
                double operability2= getEquipmentOperabilityState(operability);
                double discoverStatus= getEtherSatelliteConnDiscoveryState(discoverState);
                double presenceStatus= getEquipmentPresenceState(presenceState);
                
                double currbytesrx= getDoubleValue(bytesrx);
                double currbytestx= getDoubleValue(bytestx);
                double currpacketsrx= getDoubleValue(packetsrx);
                double currpacketstx= getDoubleValue(packetstx);
                double currdroprx= getDoubleValue(droprx);
                double currdroptx= getDoubleValue(droptx);
                double currfaultrx= getDoubleValue(faultrx);
                double currfaulttx= getDoubleValue(faulttx);
   
                //reset the hashKey value if it contains any /
            	if(diskName.indexOf("/") >-1){
            		
            	    //get the name after slash
                    diskName = diskName.substring(diskName.indexOf("/")+1);
                }              	  
                
                // By here diskName has lost everything up to its first slash, so "a/b/c" becomes
                // "b/c". This shortened key names the detail row, the baseline and the measure
                // alike.
                ArrayList vNicDDArray = new ArrayList();
                
                //add the data to the dropdown
                id = (id != null && id.length() > 0) ? id : "-";
                // Missing or empty fields become "-", so the list always holds nine non-null
                // strings, which the detail reporter reads by index 0 to 8 in this order.
                vendor = (vendor != null && vendor.length() > 0) ? vendor : "-";
                vnicDN = (vnicDN != null && vnicDN.length() > 0) ? vnicDN : "-";
                pciAddr = (pciAddr != null && pciAddr.length() > 0) ? pciAddr : "-";
                mac = (mac != null && mac.length() > 0) ? mac : "-";
                origMac = (origMac != null && origMac.length() > 0) ? origMac : "-";
                purpose = (purpose != null && purpose.length() > 0) ? purpose : "-";
                vNicName = (vNicName != null && vNicName.length() > 0) ? vNicName : "-";
                ifType = (ifType != null && ifType.length() > 0) ? ifType : "-";

                
                vNicDDArray.add(id);
                vNicDDArray.add(vendor);
                vNicDDArray.add(vnicDN);
                vNicDDArray.add(pciAddr);
                vNicDDArray.add(mac);
                vNicDDArray.add(origMac);
                vNicDDArray.add(purpose);
                vNicDDArray.add(vNicName);
                vNicDDArray.add(ifType);
              
                // UCSCsSrvNicsTest_DD strips a leading "+" from its descriptor and looks up this
                // same key.
                vNicsDDHash.put(diskName, vNicDDArray);
               
                //get the prev stats
                double prevBytesRx=-1;
                // -1 marks a counter that has no previous value for this interface.
                double prevBytesTx=-1;
                double prevPacketsRx=-1;
                double prevPacketsTx=-1;
                double prevdroppedPktsRx=-1;
                double prevdroppedPktsTx=-1;
                double prevFaultsRx=-1;
                double prevFaultsTx=-1;
                
                if(prevValueHash != null && prevValueHash.containsKey(diskName)){
                	ArrayList pValues = (ArrayList)prevValueHash.get(diskName);
                	// A baseline is used only when the stored list has at least eight entries;
                	// otherwise all eight stay -1.
                	if(pValues!= null && pValues.size() >= 8){
                		prevBytesRx=((Double)pValues.get(0)).doubleValue();
                		prevBytesTx=((Double)pValues.get(1)).doubleValue();
                		prevPacketsRx=((Double)pValues.get(2)).doubleValue();
                		prevPacketsTx=((Double)pValues.get(3)).doubleValue();
                		prevdroppedPktsRx=((Double)pValues.get(4)).doubleValue();
                		prevdroppedPktsTx=((Double)pValues.get(5)).doubleValue();
                		prevFaultsRx=((Double)pValues.get(6)).doubleValue();
                		prevFaultsTx=((Double)pValues.get(7)).doubleValue();
                		
                	}
                }
            	
                // The order must match the indices 0 to 7 read from the baseline above, or the
                // next pass would diff unrelated counters.
                ArrayList Values = new ArrayList();
                Values.add(new Double(currbytesrx));
                Values.add(new Double(currbytestx));
                Values.add(new Double(currpacketsrx));
                Values.add(new Double(currpacketstx));
                Values.add(new Double(currdroprx));
                Values.add(new Double(currdroptx));
                Values.add(new Double(currfaultrx));
                Values.add(new Double(currfaulttx));
                
                currentVnicHash.put(diskName, Values);
                
                //differences since the previous run
                double perSecBytesRx=-1;
                double perSecBytesTx=-1;
                double perSecPacketsRx=-1;
                double perSecPacketsTx=-1;
                double perSecdroppedPktsRx=-1;
                double perSecdroppedPktsTx=-1;
                double perSecFaultsRx=-1;
                double perSecFaultsTx=-1;
                
                //populate the differences
                if(timeSinceLastTest < 0 || prevBytesRx < 0){
                	// A difference is taken only when timeSinceLastTest is not negative and a
                	// baseline exists; otherwise the value is -1. For example, previous 1000 and
                	// current 1600 give 600.
                	perSecBytesRx=-1;
                }
             	else{
             		perSecBytesRx=currbytesrx-prevBytesRx;
             	}
                
                if(timeSinceLastTest < 0 || prevBytesTx < 0){
                	perSecBytesTx=-1;
                }else{
                	perSecBytesTx=currbytestx-prevBytesTx;
                }
                
                if(timeSinceLastTest < 0 || prevPacketsRx < 0){
                	perSecPacketsRx=-1;
                }
                else{
                	perSecPacketsRx=currpacketsrx-prevPacketsRx;
                }
                
                if(timeSinceLastTest < 0 || prevPacketsTx < 0){
                	perSecPacketsTx=-1;
                }
                else{
                	perSecPacketsTx=currpacketstx-prevPacketsTx;
                }
                
                if(timeSinceLastTest < 0 || prevdroppedPktsRx < 0){
                	perSecdroppedPktsRx=-1;
                }else{
                	perSecdroppedPktsRx=currdroprx - prevdroppedPktsRx;
                }
                
                if(timeSinceLastTest < 0 || prevdroppedPktsTx < 0){
                	perSecdroppedPktsTx=-1;
                }else{
                	perSecdroppedPktsTx = currdroptx - prevdroppedPktsTx;
                }
                
                if(timeSinceLastTest < 0 || prevFaultsRx < 0){
                	perSecFaultsRx=-1;
                }else{
                	perSecFaultsRx=currfaultrx - prevFaultsRx;
                }
                
                if(timeSinceLastTest < 0 || prevFaultsTx < 0){
                	perSecFaultsTx=-1;
                }else{
                	perSecFaultsTx=currfaulttx - prevFaultsTx;
                }
                
                //when a previous run exists, report negative differences as -5
                if(timeSinceLastTest > 0){
                	// When timeSinceLastTest is positive, any negative value becomes -5, including
                	// -1 from a missing baseline and a drop such as previous 1000, current 400,
                	// which gives -600. When it is zero or negative, the values stay as computed
                	// above.
                	perSecBytesRx = (perSecBytesRx < 0)?-5:perSecBytesRx;
                	perSecBytesTx = (perSecBytesTx < 0)?-5:perSecBytesTx;
                	perSecPacketsRx = (perSecPacketsRx < 0)?-5:perSecPacketsRx;
                	perSecPacketsTx = (perSecPacketsTx < 0)?-5:perSecPacketsTx;
                	perSecdroppedPktsRx = (perSecdroppedPktsRx < 0)?-5:perSecdroppedPktsRx;
                	perSecdroppedPktsTx = (perSecdroppedPktsTx < 0)?-5:perSecdroppedPktsTx;
                	perSecFaultsRx = (perSecFaultsRx < 0)?-5:perSecFaultsRx;
                	perSecFaultsTx = (perSecFaultsTx < 0)?-5:perSecFaultsTx;
                }
                
                //convert bytes form to MB
                perSecBytesRx = (perSecBytesRx > 0)?perSecBytesRx/(1024*1024):perSecBytesRx;
                // Only positive differences are divided by 1048576, so the -1 and -5 markers pass
                // through unchanged. For example, 5242880 bytes becomes 5.0.
                perSecBytesTx = (perSecBytesTx > 0)?perSecBytesTx/(1024*1024):perSecBytesTx;
                 
                //adding nic related measures
                ArrayList nicValues = new ArrayList();
                // The five state codes come first, followed by the eight differences in the same
                // Rx/Tx order as the counter list.
                nicValues.add(new Double(operStatus)); //operState
                nicValues.add(new Double(operability2)); //operability
                nicValues.add(new Double(admin)); //admin status
                nicValues.add(new Double(discoverStatus)); //discover state
                nicValues .add(new Double(presenceStatus));//presence state
                
                nicValues .add(new Double(perSecBytesRx));//bytesrx
                nicValues .add(new Double(perSecBytesTx));//bytestx
                nicValues .add(new Double(perSecPacketsRx));//packetsrx
                nicValues .add(new Double(perSecPacketsTx));//packetstx
                nicValues .add(new Double(perSecdroppedPktsRx));//droppedrx
                nicValues .add(new Double(perSecdroppedPktsTx));//droppedtx
                nicValues .add(new Double(perSecFaultsRx));//errorsrx
                nicValues .add(new Double(perSecFaultsTx));//errorstx
                
                // Adds one measure row per interface, with the shortened name as its descriptor.
                addNewMeasure(diskName,nicValues);
            
             }//end of while loop to iterate through the interfaces hashtable
            
            //populating the currentVnicHash into prevValueHash
            prevValueHash = currentVnicHash;
            
        }catch(Exception e){
            // An exception skips the remaining interfaces and the baseline replacement, so the
            // next pass diffs against the older counters.
            System.out.println("[UCSCsSrvNicsTest] Exception occured while calling the computeMeasures method " + e);
            String exceptionStr =EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, exceptionStr);
            e.printStackTrace();
        }
      
    }//end of compute method
    
}// end of main class
