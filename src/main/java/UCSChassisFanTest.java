/*
 * Reports per-fan measures on each poll and keeps a table of descriptive fields per fan for
 * detailed diagnosis. computeMeasures calls collectMetrics, then takes this reporting name's fan
 * list and fan-stats list from the inherited hashes and turns each into a hashtable keyed by fan
 * key. For every fan it converts the state strings and the stats speed to numbers. It passes the
 * eight values to addNewMeasure under the key with its first slash segment removed, and stores
 * seven descriptive fields in chassisFanDDHash under that same key. UCSChassisFanTest_DD reads
 * that public table by position, so both classes depend on its key form and field order.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*************************************************************
# Class Name:: UCSChassisFanTest
# Purpose : For Monitoring metrics related to UCSChassisFanTest
**************************************************************/
public class UCSChassisFanTest extends UCSTestBase{

	    /**
	     * Maps each shortened fan key to a seven-element list: id, model, module, revision,
	     * serial, tray, vendor. It is rebuilt on every poll that finds fans and is read by
	     * UCSChassisFanTest_DD.
	     */
	    public Hashtable chassisFanDDHash = new Hashtable();


	public UCSChassisFanTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}



	/**
	 * Swapping in an empty table means later diagnosis lookups find no entry and return without
	 * adding a line.
	 */
	public void freeTest(){
		chassisFanDDHash = new Hashtable();		
	}

	/** 
		Method that is called by the AGENT at each polling interval and used to obtain the performance stats.
		@param paramsHash Hash table of parameters
		@return void
	 **/


	public void computeMeasures(Hashtable params){
		try{
				// Called before any of the inherited equipment hashes are read below.
				collectMetrics();
				
				
				ArrayList chassisFanList= null;
				ArrayList chassisFanStatsList = null;

				// Both lists are selected by reportingName; a missing entry leaves the list null,
				// and the matching hashtable below then stays null.
				if(equipmentChassisFanHash.containsKey(reportingName))
					chassisFanList = (ArrayList)equipmentChassisFanHash.get(reportingName);

				if(equipmentChassisFanStatsHash.containsKey(reportingName))
					chassisFanStatsList = (ArrayList)equipmentChassisFanStatsHash.get(reportingName);
					
				Hashtable chassisFanHash = null;
				Hashtable chassisFanStatsHash = null;
				if (chassisFanList!=null && chassisFanList.size() > 0)
					chassisFanHash = getValueAsHashtable(chassisFanList);
				if (chassisFanStatsList!=null && chassisFanStatsList.size() > 0)
					chassisFanStatsHash = getValueAsHashtable(chassisFanStatsList);

				// With no fan data nothing is reported, and because the reset below is not
				// reached, chassisFanDDHash keeps what the previous poll built. Missing stats
				// alone do not stop the poll.
				if(chassisFanHash == null || chassisFanHash.size() == 0) {
					return;
				}


				// A fresh table on each poll, so fans absent from this poll no longer answer
				// diagnosis requests.
				chassisFanDDHash =  new Hashtable();

				Hashtable chassisFanStatsValue = null;
				Hashtable chassisFanValue = null;

				Enumeration keys = chassisFanHash.keys(); 

				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();   

		
					// Empty keys and empty value tables are skipped instead of being reported.
					if (key == null || key.length() == 0)
						continue;
	
					chassisFanValue = (Hashtable)chassisFanHash.get(key);
					if (chassisFanValue == null || chassisFanValue.size() ==0)
						continue;
				

				
					String id =  (String)chassisFanValue.get("id");
			
					String model =  (String)chassisFanValue.get("model");
					String module =  (String)chassisFanValue.get("module");

					String operState = (String)chassisFanValue.get("operState");
					String operability = (String)chassisFanValue.get("operability");
					String perf = (String)chassisFanValue.get("perf");
					String power = (String)chassisFanValue.get("power");
					String presence = (String)chassisFanValue.get("presence");
					String revision = (String)chassisFanValue.get("revision");
					String serial = (String)chassisFanValue.get("serial");
					String thermal = (String)chassisFanValue.get("thermal");
					String tray = (String)chassisFanValue.get("tray");
					String voltage = (String)chassisFanValue.get("voltage");
					String vendor = (String)chassisFanValue.get("vendor");



			/* Following value will come from the fan stats */
					String speed = "";
					// Stats are stored under the full fan key plus "/stats", so this lookup must
					// use the key before it is shortened below; with no stats entry, speed keeps
					// its empty default.
					if(chassisFanStatsHash != null && chassisFanStatsHash.containsKey(key+"/stats")){
						Hashtable tempHash = (Hashtable)chassisFanStatsHash.get(key+"/stats");
						if(tempHash != null && tempHash.size() > 0) {
						speed =  (String)tempHash.get("speed");
						
						}
					}

 
					
					// operState and operability share one converter, and perf, thermal and voltage
					// share another, each giving a separate value.
					double equipmentOperabilityState = getEquipmentOperabilityState(operState);
					double equipmentOperabilityState1 = getEquipmentOperabilityState(operability);

					double equipmentSensorThresholdStatus = getEquipmentSensorThresholdStatus(perf);

					double equipmentPowerState = getEquipmentPowerState(power);
					double equipmentPresenceState = getEquipmentPresenceState(presence);

				
					double equipmentSensorThresholdStatus1 = getEquipmentSensorThresholdStatus(thermal);
					double equipmentSensorThresholdStatus2 = getEquipmentSensorThresholdStatus(voltage);

					double speed1 = getDoubleValue(speed);


					


					// Only the text after the first slash is kept, e.g. "a/b/c" becomes "b/c";
					// both the measure and the DD entry use this shortened form.
					if (key.indexOf("/") > -1){
						key = key.substring(key.indexOf("/")+1);
					}



					ArrayList ddDetails = new ArrayList();
					// Absent or empty fields become "-", so the list always holds seven strings;
					// UCSChassisFanTest_DD returns without a line when it gets fewer than seven.
					if (id == null || id.length() <= 0)
						id = "-";
	
					if (model == null || model.length() <= 0)
						model = "-";
	
					if (module == null || module.length() <= 0)
						module = "-";
	
					if (revision == null || revision.length() <= 0)
						revision = "-";
	
					if (serial == null || serial.length() <= 0)
						serial = "-";
	
					if (tray == null || tray.length() <= 0)
						tray = "-";
	
					if (vendor == null || vendor.length() <= 0)
						vendor = "-";
					
					ddDetails.add(id);
					ddDetails.add(model);
					ddDetails.add(module);
					ddDetails.add(revision);
					ddDetails.add(serial);
					ddDetails.add(tray);
					ddDetails.add(vendor);
				
					chassisFanDDHash.put(key,ddDetails);


					// Eight values per fan go in a fixed order and addNewMeasure takes them by
					// position, so reordering changes which value is reported as which measure.
					ArrayList measuresList = new ArrayList();
				
					measuresList.add(new Double(equipmentOperabilityState));
					measuresList.add(new Double(equipmentOperabilityState1));
					measuresList.add(new Double(equipmentSensorThresholdStatus));
					measuresList.add(new Double(equipmentPowerState));
					measuresList.add(new Double(equipmentPresenceState));
					measuresList.add(new Double(equipmentSensorThresholdStatus1));
					measuresList.add(new Double(equipmentSensorThresholdStatus2));
					measuresList.add(new Double(speed1));
					
					
					

					addNewMeasure(key,measuresList);
				}
							
		}
		catch(Exception e){
			// A failure ends the loop for this poll, and fans handled before the error have
			// already gone to addNewMeasure. The stack trace is logged under entity.
			System.out.println("[UCSChassisFanTest] Exception occured while calling the computeMeasures method "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stackTrace);
			e.printStackTrace();
		}
			
		
	}

		public static void main( String args[] ) {

		

		}
 

}
