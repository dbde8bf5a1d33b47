/*
 * Turns the fan records of one fabric interconnect into seven state numbers per fan, plus a
 * matching list of seven text fields per fan. computeMeasures calls collectMetrics and reads the
 * record list stored under reportingName in equipmentFIFanHash. It converts that list into a table
 * keyed by each fan's dn and walks the table. Each fan's numbers go to addNewMeasure under a
 * trimmed dn. Its text fields go to the public fabricInconnsFanDDHash under the same key, and
 * UCSFIConnsFanTest_DD reads them there. freeTest swaps in an empty table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsFanTest extends UCSTestBase {

	//Report Dictionary
	public Hashtable fabricInconnsFanDDHash = new Hashtable();
	
	//Constructor
	public UCSFIConnsFanTest(String[] args) {
		
		super(args);
		// The count held in the inherited measureCount field is passed back to setMeasureCount.
		// isNewDynamicInfoTest is assigned after super(args), so this value wins over anything the
		// base constructor set.
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		// The table is replaced, not cleared. UCSFIConnsFanTest_DD reads the field again on every
		// call, so it sees the new empty table.
		fabricInconnsFanDDHash = new Hashtable();
		
	}

	public void computeMeasures(Hashtable params) {

		try 
		{
			// collectMetrics runs before any inherited equipment table is read below.
			collectMetrics();

			ArrayList fullData = null;
			Hashtable fanHash = null; 

			if(equipmentFIFanHash.containsKey(reportingName))
			{
				fullData = (ArrayList)equipmentFIFanHash.get(reportingName);
			}

			if(fullData != null && fullData.size()>0) 
			{
				fanHash = getValueAsHashtable(fullData);
			}
			
			// When there is no fan data for this reportingName, the run ends here, before
			// fabricInconnsFanDDHash is replaced. The table left by the previous run or by
			// freeTest then stays in place.
			if(fanHash == null || fanHash.size() == 0) 
			{
				return;
			}

			// A fresh table on each run means fans missing from this run's data have no display
			// row afterwards.
			fabricInconnsFanDDHash = new Hashtable();

			String operState = null;
			String operability = null;
			String perf = null;
			String power = null;
			String presence = null;
			String id = null;
			String model = null;
			String module = null;
			String thermal = null;
			String voltage = null;
			String revision = null;
			String serial = null;
			String vendor = null;
			String tray = null;

			double fan_operState = 0.0;
			double fan_operability = 0.0;
			double fan_perf = 0.0;
			double fan_power = 0.0;
			double fan_presence = 0.0;
			double fan_thermal = 0.0;
			double fan_voltage = 0.0;

			for (Enumeration e = fanHash.keys(); e.hasMoreElements();) 
			{
				String fanDn = (String)e.nextElement();

				// Empty dns and empty records are skipped, so they produce neither a measure nor a
				// display row.
				if(fanDn == null || fanDn.length() == 0) {
					continue;
				}
				Hashtable fanElements = (Hashtable)fanHash.get(fanDn);

				if(fanElements == null || fanElements.size() == 0) {
					continue;
				}

				// Every one of these variables is reassigned on each pass, so no value carries
				// over from the previous fan.
				id = (String)fanElements.get("id");
				model = (String)fanElements.get("model");
				module = (String)fanElements.get("module");
				operState = (String)fanElements.get("operState");
				operability = (String)fanElements.get("operability");
				perf = (String)fanElements.get("perf");
				power = (String)fanElements.get("power");
				presence = (String)fanElements.get("presence");
				revision = (String)fanElements.get("revision");
				serial = (String)fanElements.get("serial");
				thermal = (String)fanElements.get("thermal");
				tray = (String)fanElements.get("tray");
				voltage = (String)fanElements.get("voltage");
				vendor = (String)fanElements.get("vendor");

				// Inherited helpers turn the state strings into numbers. operState and operability
				// share one mapping, and perf, thermal and voltage share another.
				fan_operState = getEquipmentOperabilityState(operState);
				fan_operability = getEquipmentOperabilityState(operability);
				fan_perf = getEquipmentSensorThresholdStatus(perf);
				fan_power = getEquipmentPowerState(power);
				fan_presence = getEquipmentPresenceState(presence);
				fan_thermal = getEquipmentSensorThresholdStatus(thermal);
				fan_voltage = getEquipmentSensorThresholdStatus(voltage);


				// Only the part after the first slash is kept, e.g.
				// sys/switch-A/fan-module-1-1/fan-1 becomes switch-A/fan-module-1-1/fan-1. A dn
				// without a slash is used unchanged. This trimmed form is both the measure
				// descriptor and the display-table key.
				if(fanDn.indexOf("/") > -1) {
					fanDn = fanDn.substring(fanDn.indexOf("/")+1);
				}

				//Create List to store the properties for the DD check
				ArrayList displayInfo = new ArrayList();
				// Missing or empty text fields become "-", so every display list holds seven
				// non-null strings.
				if (id == null || id.length() <= 0) {
					id = "-";
				}

				if (model == null || model.length() <= 0) {
					model = "-";
				}

				if (module == null || module.length() <= 0) {
					module = "-";
				}

				if (revision == null || revision.length() <= 0) {
					revision = "-";
				}

				if (serial == null || serial.length() <= 0) {
					serial = "-";
				}

				if (tray == null || tray.length() <= 0) {
					tray = "-";
				}

				if (vendor == null || vendor.length() <= 0) {
					vendor = "-";
				}

				// UCSFIConnsFanTest_DD reads this list back by position in the order id, model,
				// module, revision, serial, tray, vendor. Both classes must change together.
				displayInfo.add(id);
				displayInfo.add(model);
				displayInfo.add(module);
				displayInfo.add(revision);
				displayInfo.add(serial);
				displayInfo.add(tray);
				displayInfo.add(vendor);
				// Two dns that differ only before the first slash trim to the same key. The later
				// one in enumeration order then replaces the earlier one in this table.
				fabricInconnsFanDDHash.put(fanDn, displayInfo);

				// addNewMeasure receives seven values in this order: operState, operability, perf,
				// power, presence, thermal, voltage.
				ArrayList adminValues = new ArrayList();
				adminValues.add(new Double(fan_operState));
				adminValues.add(new Double(fan_operability));
				adminValues.add(new Double(fan_perf));
				adminValues.add(new Double(fan_power));
				adminValues.add(new Double(fan_presence));
				adminValues.add(new Double(fan_thermal));
				adminValues.add(new Double(fan_voltage));

				addNewMeasure(fanDn, adminValues);

			}
		} 
		catch (Exception e) 
		{
			// Any exception ends the whole loop. Measures already added for earlier fans are not
			// undone here.
			System.out.println("[UCSFIConnsFanTest] Exception occured while calling the computeMeasures method "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
		} 
	}

	public static void main(String[] args){}
}
