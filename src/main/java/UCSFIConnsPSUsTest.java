/*
 * Reports, for each power supply of one fabric interconnect, ten numbers: seven states plus input
 * current, input power and input voltage. It also keeps a five-field display list per supply.
 * computeMeasures calls collectMetrics and takes the lists stored under reportingName in
 * equipmentFIPSUsHash and equipmentFIPSUsStatsHash, turning both into tables keyed by dn. Each
 * supply is joined to its stats entry through its dn plus "/input-stats". The numbers go to
 * addNewMeasure under the trimmed dn, and the text fields go to fiPSSUsDDHash, which
 * UCSFIConnsPSUsTest_DD reads. freeTest swaps in an empty table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsPSUsTest extends UCSTestBase {

	//Report Dictionary
	public Hashtable fiPSSUsDDHash = new Hashtable();
	
	//Constructor
	public UCSFIConnsPSUsTest(String[] args) {
		
		super(args);
		// The inherited measureCount is passed to setMeasureCount. isNewDynamicInfoTest is
		// assigned after super(args), so this value wins.
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		// UCSFIConnsPSUsTest_DD reads this field on each call, so it sees the replacement table.
		fiPSSUsDDHash = new Hashtable();
		
	}

	public void computeMeasures(Hashtable params) {

		try 
		{
			// collectMetrics runs before either inherited table is read.
			collectMetrics();

			ArrayList fullData = null;
			ArrayList stats = null;
			Hashtable psHash = null; 
			Hashtable psStatsHash = null;

			if(equipmentFIPSUsHash.containsKey(reportingName))
			{
				fullData = (ArrayList)equipmentFIPSUsHash.get(reportingName);
			}

			if(equipmentFIPSUsStatsHash.containsKey(reportingName))
			{
				stats = (ArrayList)equipmentFIPSUsStatsHash.get(reportingName);
			}

			if(fullData != null && fullData.size()>0) 
			{
				psHash = getValueAsHashtable(fullData);
			}

			// Stats are optional. Without a stats list, psStatsHash stays null and the supplies
			// are still reported.
			if(stats != null && stats.size()>0) 
			{
				psStatsHash = getValueAsHashtable(stats);
			}

			// Only the supply list decides whether anything runs. Returning here keeps the table
			// from the previous run or from freeTest.
			if(psHash == null || psHash.size() == 0) 
			{
				return;
			}

			fiPSSUsDDHash = new Hashtable();

			String operState = null;
			String operability = null;
			String perf = null;
			String power = null;
			String presence = null;
			String id = null;
			String model = null;
			String thermal = null;
			String voltage = null;
			String revision = null;
			String serial = null;
			String vendor = null;

			String current = null;
			String acPower = null;
			String acVoltage = null;
			
			double ps_operState = 0.0;
			double ps_operability = 0.0;
			double ps_perf = 0.0;
			double ps_power = 0.0;
			double ps_presence = 0.0;
			double ps_thermal = 0.0;
			double ps_voltage = 0.0;

			double ps_current = 0.0;
			double ps_acPower = 0.0;
			double ps_acVoltage = 0.0;

			for (Enumeration e = psHash.keys(); e.hasMoreElements();) 
			{
				String psDn = (String)e.nextElement();

				// Empty dns and empty records are skipped without a measure or a display row.
				if(psDn == null || psDn.length() == 0) {
					continue;
				}
				Hashtable psElements = (Hashtable)psHash.get(psDn);

				if(psElements == null || psElements.size() == 0) {
					continue;
				}

				operState = (String)psElements.get("operState");
				operability = (String)psElements.get("operability");
				perf = (String)psElements.get("perf");
				power = (String)psElements.get("power");
				presence = (String)psElements.get("presence");
				thermal = (String)psElements.get("thermal");
				voltage = (String)psElements.get("voltage");

				//Display properties
				id = (String)psElements.get("id");
				model = (String)psElements.get("model");
				serial = (String)psElements.get("serial");
				revision = (String)psElements.get("revision");
				vendor = (String)psElements.get("vendor");

				// These are reset on every pass so that a supply without a stats entry does not
				// reuse the readings of the supply before it.
				current = "";
				acPower = "";
				acVoltage = "";

				// This key is built from the untrimmed dn, so it must come before psDn is cut
				// below. For example, sys/switch-A/psu-1 looks for sys/switch-A/psu-1/input-stats.
				String inputDn = psDn + "/input-stats";

				if(psStatsHash != null && psStatsHash.containsKey(inputDn)) 
				{
					Hashtable inputStats = (Hashtable)psStatsHash.get(inputDn);
					
					if(inputStats != null && inputStats.size() > 0) 
					{
						// These "power" and "voltage" keys are read from the stats entry. They are
						// separate from the supply's own state keys of the same names read above.
						current = (String)inputStats.get("current");
						acPower = (String)inputStats.get("power");
						acVoltage = (String)inputStats.get("voltage");
					}
				}

				ps_operState = getEquipmentOperabilityState(operState);
				ps_operability = getEquipmentOperabilityState(operability);
				ps_perf = getEquipmentSensorThresholdStatus(perf);
				ps_power = getEquipmentPowerState(power);
				ps_presence = getEquipmentPresenceState(presence);
				ps_thermal = getEquipmentSensorThresholdStatus(thermal);
				ps_voltage = getEquipmentSensorThresholdStatus(voltage);
				// The three input readings go through getDoubleValue instead of a state mapping.
				ps_current = getDoubleValue(current);
				ps_acPower = getDoubleValue(acPower);
				ps_acVoltage = getDoubleValue(acVoltage);

				// Keeps the text after the first slash, e.g. sys/switch-A/psu-1 becomes
				// switch-A/psu-1. This is both the descriptor and the display key.
				if(psDn.indexOf("/") > -1) 
				{
					psDn = psDn.substring(psDn.indexOf("/")+1);
				}

				//Create List to store the properties for the DD check
				ArrayList displayInfo = new ArrayList();
				// Missing or empty text becomes "-". There is no module or tray field here, so the
				// list holds five strings.
				if (id == null || id.length() <= 0) {
					id = "-";
				}
				if (model == null || model.length() <= 0) {
					model = "-";
				}
				if (revision == null || revision.length() <= 0) {
					revision = "-";
				}
				if (serial == null || serial.length() <= 0) {
					serial = "-";
				}
				if (vendor == null || vendor.length() <= 0) {
					vendor = "-";
				}
				// UCSFIConnsPSUsTest_DD reads these back by position as id, model, revision,
				// serial, vendor.
				displayInfo.add(id);
				displayInfo.add(model);
				displayInfo.add(revision);
				displayInfo.add(serial);
				displayInfo.add(vendor);
				fiPSSUsDDHash.put(psDn, displayInfo);

				// Ten positional values: operState, operability, perf, power, presence, thermal,
				// voltage, then input current, power and voltage.
				ArrayList adminValues = new ArrayList();
				adminValues.add(new Double(ps_operState));
				adminValues.add(new Double(ps_operability));
				adminValues.add(new Double(ps_perf));
				adminValues.add(new Double(ps_power));
				adminValues.add(new Double(ps_presence));
				adminValues.add(new Double(ps_thermal));
				adminValues.add(new Double(ps_voltage));
				adminValues.add(new Double(ps_current));
				adminValues.add(new Double(ps_acPower));
				adminValues.add(new Double(ps_acVoltage));

				addNewMeasure(psDn, adminValues);
			}
		} 
		catch (Exception e) 
		{
			// Any exception ends the loop. Supplies already added stay added.
			System.out.println("[UCSFIConnsPSUsTest] Exception occured while calling the computeMeasures method "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
		} 
	}

	public static void main(String[] args){}
}
