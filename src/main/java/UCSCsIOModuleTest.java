/*
 * Turns the IO-module records for the reporting component into ten numeric measures and eight
 * detail columns per module. computeMeasures reads two base-class lists for reportingName, one
 * with states and inventory and one with temperature stats. It turns each list into a Hashtable
 * and joins them by looking up each module key plus "/stats". State strings are mapped to numbers
 * by base-class helpers, temperatures are parsed with getDoubleValue, and the values go to
 * addNewMeasure. Detail rows are kept in chassisIOModuleDDHash under the shortened instance name,
 * where UCSCsIOModuleTest_DD reads them back by position; freeTest empties that table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsIOModuleTest extends UCSTestBase{

	/**
	 * Shared with UCSCsIOModuleTest_DD. Keys are instance names with everything up to the first
	 * "/" removed. Each value is an ArrayList of eight strings.
	 */
	public Hashtable chassisIOModuleDDHash = new Hashtable();

	public UCSCsIOModuleTest(String[] args)
	{
		super(args);
		// Marks this test as a dynamic DD test.
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	/**
	 * Replaces the detail table with an empty one, so a later ConfigState_dd call returns without
	 * adding a line.
	 */
	public void freeTest()
	{
		chassisIOModuleDDHash = new Hashtable();
	}

	/**
	 * Computes the state and temperature measures for every IO module of the reporting component
	 * and keeps the detailed diagnosis columns per IO module.
	 */
	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Runs before the two base-class tables are read below, so the lookups see whatever
			// this call left there.
			collectMetrics();
			ArrayList equipmentChassisIOModuleHashInfo = null;
			ArrayList equipmentChassisIOModuleStatsHashInfo = null;
			if (this.equipmentChassisIOModuleHash.containsKey(this.reportingName))
			{
				equipmentChassisIOModuleHashInfo = (ArrayList) this.equipmentChassisIOModuleHash.get(this.reportingName);
			}
			// The stats list is optional. Without it, modules are still reported, with
			// temperatures taken from empty strings.
			if (this.equipmentChassisIOModuleStatsHash.containsKey(this.reportingName))
			{
				equipmentChassisIOModuleStatsHashInfo = (ArrayList) this.equipmentChassisIOModuleStatsHash.get(this.reportingName);
			}

			Hashtable actualChassisIOModuleHashInfo = null;
            Hashtable actualChassisIOModuleStatsHashInfo = null;

			if (equipmentChassisIOModuleHashInfo != null && equipmentChassisIOModuleHashInfo.size() > 0)
			{
				//converting the list to hashtable to access it easily
				actualChassisIOModuleHashInfo = getValueAsHashtable(equipmentChassisIOModuleHashInfo);
			}
            if (equipmentChassisIOModuleStatsHashInfo != null && equipmentChassisIOModuleStatsHashInfo.size() > 0)
			{
				//converting the list to hashtable to access it easily
				actualChassisIOModuleStatsHashInfo = getValueAsHashtable(equipmentChassisIOModuleStatsHashInfo);
			}



			
			// Only the main module table drives the loop. A stats entry with no matching module
			// key is never read.
			if (actualChassisIOModuleHashInfo != null && actualChassisIOModuleHashInfo.size() != 0)
			{
				// Rebuilt only when there is module data. Otherwise the table from an earlier run
				// stays until freeTest clears it.
				this.chassisIOModuleDDHash = new Hashtable();
				Hashtable currentIOModuleHashProperties = null;
                ArrayList currentChassisIOModuleDDInfo	= null;
				Enumeration iomEnum = actualChassisIOModuleHashInfo.keys();
				while (iomEnum.hasMoreElements())
				{
					String uniqueInstanceName = (String) iomEnum.nextElement();
					// Entries with a null or empty key are skipped.
					if (uniqueInstanceName == null || uniqueInstanceName.length() == 0)
					{
						continue;
					}
					currentIOModuleHashProperties = (Hashtable)actualChassisIOModuleHashInfo.get(uniqueInstanceName);
					// A module with no properties is skipped, so it reports no measures and has no
					// detail row.
					if( currentIOModuleHashProperties == null || currentIOModuleHashProperties.size() == 0)
						continue;
					// Properties reported for this IO module
					String input_configState = (String)currentIOModuleHashProperties.get("configState");
					String input_perf = (String)currentIOModuleHashProperties.get("perf");
					String input_presence = (String)currentIOModuleHashProperties.get("presence");
					String input_thermal = (String)currentIOModuleHashProperties.get("thermal");
                    String input_operState = (String)currentIOModuleHashProperties.get("operState");
                    String input_operability = (String)currentIOModuleHashProperties.get("operability");
					String input_voltage = (String)currentIOModuleHashProperties.get("voltage");
                    String input_power = (String)currentIOModuleHashProperties.get("power");
					String input_id = (String)currentIOModuleHashProperties.get("id");
					String input_side = (String)currentIOModuleHashProperties.get("side");
					String input_chassisId = (String)currentIOModuleHashProperties.get("chassisId");
					String input_switchId = (String)currentIOModuleHashProperties.get("switchId");
					String input_model = (String)currentIOModuleHashProperties.get("model");
                    String input_serial = (String)currentIOModuleHashProperties.get("serial");
                    String input_revision = (String)currentIOModuleHashProperties.get("revision");
                    String input_vendor = (String)currentIOModuleHashProperties.get("vendor");
                    // Both temperatures default to an empty string, so a module without stats
                    // still reports the two temperature measures from getDoubleValue("").
                    String input_temp = "";
                    String input_ambTemp = "";

                    // The stats key is built from the full key before the trim below, so "x/y"
                    // looks for "x/y/stats". Moving the trim above this line would make every
                    // stats lookup use the short name.
                    if(actualChassisIOModuleStatsHashInfo !=null && actualChassisIOModuleStatsHashInfo.containsKey(uniqueInstanceName + "/stats"))
                    {
                       Hashtable currentIOModuleStatsHashProperties = (Hashtable)actualChassisIOModuleStatsHashInfo.get(uniqueInstanceName + "/stats");
                       if(currentIOModuleStatsHashProperties !=null && currentIOModuleStatsHashProperties.size() > 0)
                       {
                           // If a stats entry lacks either field, get returns null and that null
                           // is passed on to getDoubleValue.
                           input_ambTemp = (String)currentIOModuleStatsHashProperties.get("ambientTemp");
                           input_temp = (String)currentIOModuleStatsHashProperties.get("temp");
                       }
                    }


					// operState and operability share the operability mapping, and thermal, perf
					// and voltage share the sensor-threshold mapping.
					double configState = this.getEquipmentChassisConfigState(input_configState);
					double operability = this.getEquipmentOperabilityState(input_operability);
					double operState = this.getEquipmentOperabilityState(input_operState);
					double presence = this.getEquipmentPresenceState(input_presence);
					double thermal = this.getEquipmentSensorThresholdStatus(input_thermal);
                    double power = this.getEquipmentPowerState(input_power);
                    double perf = this.getEquipmentSensorThresholdStatus(input_perf);
                    double voltage = this.getEquipmentSensorThresholdStatus(input_voltage);
                    double ambientTempValue = this.getDoubleValue(input_ambTemp);
                    double tempValue = this.getDoubleValue(input_temp);

				
					// Drops everything up to and including the first "/", so "x/y/z" becomes
					// "y/z", and a key with no "/" is kept as is. Measures and detail rows use
					// this shortened name.
					if(uniqueInstanceName.indexOf("/")> -1)
						uniqueInstanceName = uniqueInstanceName.substring((uniqueInstanceName.indexOf("/") + 1));

                    // DD columns, in the order read back by the DD class
                    currentChassisIOModuleDDInfo = new ArrayList();
					// Missing or empty values become "-", so the joined detail line always has
					// eight fields.
					if(input_id == null || input_id.length() <= 0)
						input_id ="-";
					if(input_model == null || input_model.length() <= 0)
						input_model ="-";
					if(input_side == null || input_side.length() <= 0)
						input_side ="-";
					if(input_chassisId == null || input_chassisId.length() <= 0)
						input_chassisId ="-";
                    if(input_switchId == null || input_switchId.length() <= 0)
						input_switchId ="-";
					if(input_revision == null || input_revision.length() <= 0)
						input_revision ="-";
                    if(input_serial == null || input_serial.length() <= 0)
						input_serial ="-";
					if(input_vendor == null || input_vendor.length() <= 0)
						input_vendor ="-";

					

					// This order (id, model, side, chassisId, switchId, revision, serial, vendor)
					// must match the order in which ConfigState_dd reads the list by index.
					currentChassisIOModuleDDInfo.add(input_id);
                    currentChassisIOModuleDDInfo.add(input_model);
                    currentChassisIOModuleDDInfo.add(input_side);
					currentChassisIOModuleDDInfo.add(input_chassisId);
                    currentChassisIOModuleDDInfo.add(input_switchId);
                    currentChassisIOModuleDDInfo.add(input_revision);
                    currentChassisIOModuleDDInfo.add(input_serial);
                    currentChassisIOModuleDDInfo.add(input_vendor);
                

					this.chassisIOModuleDDHash.put(uniqueInstanceName, currentChassisIOModuleDDInfo);
					//adding the measures of this IO module
					ArrayList currentList = new ArrayList();
					// The values are passed in the order configState, operState, operability,
					// presence, thermal, power, perf, voltage, ambient temperature, temperature.
					// This is not the order in which they were computed above.
					currentList.add(new Double(configState));
					currentList.add(new Double(operState));
					currentList.add(new Double(operability));
					currentList.add(new Double(presence));
					currentList.add(new Double(thermal));
                    currentList.add(new Double(power));
					currentList.add(new Double(perf));
					currentList.add(new Double(voltage));
                    currentList.add(new Double(ambientTempValue));
                    currentList.add(new Double(tempValue));

					this.addNewMeasure(uniqueInstanceName, currentList);
				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop, so modules after the failing one get no measures in
			// this run.
			System.out.println("[UCSCsIOModuleTest] Exception occured while calling the computeMeasures method " + e);
			String errorInfo = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", this.entity, errorInfo);
			e.printStackTrace();

		}
	}
	public static void main(String args[])
	{
	}

}
