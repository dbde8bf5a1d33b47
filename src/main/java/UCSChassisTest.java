/*
 * Reports per-chassis measures on each poll and keeps a table of descriptive fields per chassis
 * for detailed diagnosis. computeMeasures calls collectMetrics, then takes this reporting name's
 * chassis list and chassis-stats list from the inherited hashes and turns each into a hashtable
 * keyed by chassis key. For every chassis it converts the state strings and the stats input and
 * output power to numbers. It passes the ten values to addNewMeasure under the key with its first
 * slash segment removed, and stores five descriptive fields in chassisDDHash under that same key.
 * UCSChassisTest_DD reads the table by position.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*************************************************************
# Class Name:: UCSChassisTest
# Purpose : For Monitoring metrics related to UCSChassisTest
**************************************************************/
public class UCSChassisTest extends UCSTestBase{

	    /**
	     * Maps each shortened chassis key to a five-element list: id, model, revision, serial,
	     * vendor. It is rebuilt on every poll that finds chassis data and is read by
	     * UCSChassisTest_DD.
	     */
	    public Hashtable chassisDDHash = new Hashtable();


	public UCSChassisTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}



	/**
	 * Swapping in an empty table means later diagnosis lookups find no entry and return without
	 * adding a line.
	 */
	public void freeTest(){
		chassisDDHash = new Hashtable();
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


				ArrayList chassisList= null;
				ArrayList chassisStatsList = null;

				// Both lists are selected by reportingName; a missing entry leaves the list null,
				// and the matching hashtable then stays null.
				if(equipmentChassisHash.containsKey(reportingName))
					chassisList = (ArrayList)equipmentChassisHash.get(reportingName);

				if(equipmentChassisStatsHash.containsKey(reportingName))
					chassisStatsList = (ArrayList)equipmentChassisStatsHash.get(reportingName);

				Hashtable chassisHash = null;
				Hashtable chassisStatsHash = null;
				if (chassisList!=null && chassisList.size() > 0)
					chassisHash = getValueAsHashtable(chassisList);
				if (chassisStatsList!=null && chassisStatsList.size() > 0)
					chassisStatsHash = getValueAsHashtable(chassisStatsList);

				// With no chassis data nothing is reported, and chassisDDHash keeps the previous
				// poll's contents because the reset below is not reached. Missing stats alone do
				// not stop the poll.
				if(chassisHash == null || chassisHash.size() == 0) {
					return;
				}


				// A fresh table on each poll, so chassis absent from this poll no longer answer
				// diagnosis requests.
				chassisDDHash =  new Hashtable();

				Hashtable chassisValue = null;
				Hashtable chassisstatsValue = null;

				Enumeration keys = chassisHash.keys();

				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();


					if (key == null || key.length() == 0)
						continue;

					chassisValue = (Hashtable)chassisHash.get(key);
					if (chassisValue == null || chassisValue.size() ==0)
						continue;

					String adminState = (String)chassisValue.get("adminState");
					String configState = (String)chassisValue.get("configState");
					String id = (String)chassisValue.get("id");
					String licState = (String)chassisValue.get("licState");
					String model = (String)chassisValue.get("model");
					String operState =  (String)chassisValue.get("operState");
					String operability = (String)chassisValue.get("operability");
					String power = (String)chassisValue.get("power");
					String presence = (String)chassisValue.get("presence");
					String revision =  (String)chassisValue.get("revision");
					String serial =  (String)chassisValue.get("serial");
					String thermal =  (String)chassisValue.get("thermal");
						String vendor = (String)chassisValue.get("vendor");


				/* Following value will come from the Chassis.stats */
					String inputPower = "";
					String outputPower = "";
					// Stats are stored under the full chassis key plus "/stats", so this lookup
					// must run before the key is shortened; with no stats entry, both power values
					// keep their empty defaults.
					if(chassisStatsHash != null && chassisStatsHash.containsKey(key+"/stats")){
						Hashtable tempHash = (Hashtable)chassisStatsHash.get(key+"/stats");
						if(tempHash != null && tempHash.size() > 0) {
						inputPower = (String)tempHash.get("inputPower");
						outputPower =  (String)tempHash.get("outputPower");
						}
					}

					// Each state string goes through its own converter, except operState and
					// operability, which share one and give two separate values.
					double equipmentChassisAdminState = getEquipmentChassisAdminState(adminState);
					double equipmentChassisConfigState = getEquipmentChassisConfigState(configState);

					double licenseState = getLicenseState(licState);

					double equipmentOperabilityState = getEquipmentOperabilityState(operState);
					double equipmentOperabilityState1 = getEquipmentOperabilityState(operability);

					double equipmentChassisPowerOperState = getEquipmentChassisPowerOperState(power);
					double equipmentPresenceState = getEquipmentPresenceState(presence);

					double equipmentSensorThresholdStatus = getEquipmentSensorThresholdStatus(thermal);

					double inputPower1 = getDoubleValue(inputPower);
					double outputPower1 = getDoubleValue(outputPower);

					// Only the text after the first slash is kept, e.g. "a/b" becomes "b"; both
					// the measure and the DD entry use this shortened form.
					if (key.indexOf("/") > -1){
						key = key.substring(key.indexOf("/")+1);
					}

					ArrayList ddDetails = new ArrayList();

					// Absent or empty fields become "-", so the list always holds five strings;
					// UCSChassisTest_DD returns without a line when it gets fewer than five.
					if (id == null || id.length() <= 0)
						id = "-";

					if (model == null || model.length() <= 0)
						model = "-";

					if (revision == null || revision.length() <= 0)
						revision = "-";

					if (serial == null || serial.length() <= 0)
						serial = "-";

						if (vendor == null || vendor.length() <= 0)
							vendor = "-";


					ddDetails.add(id);
					ddDetails.add(model);
					ddDetails.add(revision);
					ddDetails.add(serial);
					ddDetails.add(vendor);

					chassisDDHash.put(key,ddDetails);

					// Ten values per chassis go in a fixed order and addNewMeasure takes them by
					// position, so reordering changes which value is reported as which measure.
					ArrayList measuresList = new ArrayList();

					measuresList.add(new Double(equipmentChassisAdminState));
					measuresList.add(new Double(equipmentChassisConfigState));
					measuresList.add(new Double(licenseState));
					measuresList.add(new Double(equipmentOperabilityState));
					measuresList.add(new Double(equipmentOperabilityState1));
					measuresList.add(new Double(equipmentChassisPowerOperState));
					measuresList.add(new Double(equipmentPresenceState));
					measuresList.add(new Double(equipmentSensorThresholdStatus));
					measuresList.add(new Double(inputPower1));
					measuresList.add(new Double(outputPower1));


					addNewMeasure(key,measuresList);
				}

		}
		catch(Exception e){
			// A failure ends the loop for this poll, and chassis handled before the error have
			// already gone to addNewMeasure. The stack trace is logged under entity.
			System.out.println("[UCSChassisTest] Exception occured while calling the computerMeasures method : "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stackTrace);
			e.printStackTrace();
		}


	}

		public static void main( String args[] ) {



		}


}
