/*
 * Reports, for each network element of one fabric interconnect, thirteen numbers: its operability
 * state, system load and memory figures, and eight temperature readings. It also keeps five
 * display fields per element. After collectMetrics, computeMeasures reads three lists stored under
 * reportingName (elements, environment stats and system stats) and turns each into a table keyed
 * by dn. Each element is joined to its stats through its dn plus "/sysstats" and "/envstats". The
 * numbers go to addNewMeasure under the trimmed dn, and the text fields go to
 * chassisFIConnsDDHash, which UCSFIConnsTest_DD reads. freeTest swaps in an empty table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsTest extends UCSTestBase {

	//Report Dictionary
	public Hashtable chassisFIConnsDDHash = new Hashtable();
	
	//Constructor
	public UCSFIConnsTest(String[] args) {
		
		super(args);
		// The inherited measureCount is passed to setMeasureCount. isNewDynamicInfoTest is
		// assigned after super(args), so this value wins.
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		// UCSFIConnsTest_DD reads this field on each call, so it sees the replacement table.
		chassisFIConnsDDHash = new Hashtable();
		
	}

	public void computeMeasures(Hashtable params) {

		try 
		{
			// collectMetrics runs before any of the three inherited tables is read.
			collectMetrics();

			ArrayList fullData = null;
			ArrayList envStats = null;
			ArrayList swStats = null;

			Hashtable networkElemHash = null; 
			Hashtable envStatsHash = null;
			Hashtable swStatsHash = null;

			if(this.equipmentFINetworkElementHash.containsKey(this.reportingName))
			{
				fullData = (ArrayList)this.equipmentFINetworkElementHash.get(this.reportingName);
			}

			if(this.equipmentFIswEnvStatsHash.containsKey(this.reportingName))
			{
				envStats = (ArrayList)this.equipmentFIswEnvStatsHash.get(this.reportingName);
			}

			if(this.equipmentFIswSystemStatsHash.containsKey(this.reportingName))
			{
				swStats = (ArrayList)this.equipmentFIswSystemStatsHash.get(this.reportingName);
			}

			if(fullData != null && fullData.size()>0) 
			{
				networkElemHash = getValueAsHashtable(fullData);
			}

			// Both stats lists are optional. When absent, their tables stay null and each element
			// is still reported.
			if(envStats != null && envStats.size()>0)
			{
				envStatsHash = getValueAsHashtable(envStats);
			}

			if(swStats != null && swStats.size() > 0)
			{
				swStatsHash = getValueAsHashtable(swStats);
			}
			
			// Only the element list decides whether anything runs. Returning here keeps the table
			// from the previous run or from freeTest.
			if(networkElemHash == null || networkElemHash.size() == 0) 
			{
				return;
			}

			chassisFIConnsDDHash = new Hashtable();

			String operability = null;
			String id = null;
			String model = null;
			String vendor = null;
			String revision = null;
			String serial = null;

			double computed_fiOper = 0.0;

			String load = null;
			String memavail = null;
			double computed_load = 0.0;
			double computed_memavail = 0.0;

			String cached = null;
			String totalmem = null;
			double computed_cached = 0.0;
			double computed_totalmem = 0.0;

			String env_fancontrollerinlettemp = null;
			String env_fancontrollerinlettemp1 = null;
			String env_fancontrollerinlettemp2 = null;
			String env_fancontrollerinlettemp3 = null; 

			double computed_env_fancontrollerinlettemp = 0.0;
			double computed_env_fancontrollerinlettemp1 = 0.0;
			double computed_env_fancontrollerinlettemp2 = 0.0;
			double computed_env_fancontrollerinlettemp3 = 0.0;

			String env_ioModuleTemp0 = null;
			String env_ioModuleTemp1 = null;

			double computed_env_ioModuleTemp0 = 0.0;
			double computed_env_ioModuleTemp1 = 0.0;

			String env_mainboardinlettemp = null;
			String env_mainboardinlettemp1 = null;

			double computed_env_mainboardinlettemp = 0.0;
			double computed_env_mainboardinlettemp1 = 0.0;

			for (Enumeration e = networkElemHash.keys(); e.hasMoreElements();) 
			{
				String neDn = (String)e.nextElement();

				// Empty dns and empty records are skipped without a measure or a display row.
				if(neDn == null || neDn.length() == 0) 
				{
					continue;
				}
				Hashtable neElement = (Hashtable)networkElemHash.get(neDn);

				if(neElement == null || neElement.size() == 0)
				{
					continue;
				}

				operability = (String)neElement.get("operability");
				// totalMemory comes from the element record itself, while available and cached
				// memory come from its sysstats entry.
				totalmem = (String)neElement.get("totalMemory");

				//Display properties
				id = (String)neElement.get("id");
				model = (String)neElement.get("model");
				revision = (String)neElement.get("revision");
				serial = (String)neElement.get("serial");
				vendor = (String)neElement.get("vendor");

				//SW Stats
				load = "";
				memavail = "";
				cached = "";

				// This key is built from the untrimmed dn before neDn is cut below, e.g.
				// sys/switch-A looks for sys/switch-A/sysstats.
				String sysStatsdn = neDn+"/sysstats";

				if(swStatsHash != null && swStatsHash.containsKey(sysStatsdn)) 
				{
					Hashtable swStatsTable = (Hashtable)swStatsHash.get(sysStatsdn);
					
					if(swStatsTable != null && swStatsTable.size() > 0) 
					{
						load = (String)swStatsTable.get("load");
						memavail = (String)swStatsTable.get("memAvailable");
						cached = (String)swStatsTable.get("memCached");
					}
				}

				//ENV Stats
				env_fancontrollerinlettemp = "";
				env_fancontrollerinlettemp1 = "";
				env_fancontrollerinlettemp2 = "";
				env_fancontrollerinlettemp3 = "";
				env_ioModuleTemp0 = "";
				env_ioModuleTemp1 = "";
				env_mainboardinlettemp = "";
				env_mainboardinlettemp1 = "";

				// The envstats key also uses the untrimmed dn, e.g. sys/switch-A/envstats.
				String envStatsDn = neDn+"/envstats";

				if(envStatsHash != null && envStatsHash.containsKey(envStatsDn)) 
				{
					Hashtable envStatsTable = (Hashtable)envStatsHash.get(envStatsDn);

					if(envStatsTable != null && envStatsTable.size() > 0) 
					{
						// The variable names do not follow the keys. The two ioModuleTemp
						// variables take mainBoardOutlet1 and mainBoardOutlet2, and the two
						// mainboardinlettemp variables take psuCtrlrInlet1 and psuCtrlrInlet2.
						// Readings must be matched to sensors by these keys.
						env_fancontrollerinlettemp = (String)envStatsTable.get("fanCtrlrInlet1");
						env_fancontrollerinlettemp1 = (String)envStatsTable.get("fanCtrlrInlet2");
						env_fancontrollerinlettemp2 = (String)envStatsTable.get("fanCtrlrInlet3");
						env_fancontrollerinlettemp3 = (String)envStatsTable.get("fanCtrlrInlet4");
						env_ioModuleTemp0 = (String)envStatsTable.get("mainBoardOutlet1");
						env_ioModuleTemp1 = (String)envStatsTable.get("mainBoardOutlet2");
						env_mainboardinlettemp = (String)envStatsTable.get("psuCtrlrInlet1");
						env_mainboardinlettemp1 = (String)envStatsTable.get("psuCtrlrInlet2");
					}
				}

				// Operability uses getFIOperabilityState, not the equipment mappings. Every other
				// value here goes through getDoubleValue.
				computed_fiOper = getFIOperabilityState(operability);
				computed_load = getDoubleValue(load);
				computed_memavail = getDoubleValue(memavail);
				computed_cached = getDoubleValue(cached);
				computed_totalmem = getDoubleValue(totalmem);

				computed_env_fancontrollerinlettemp = getDoubleValue(env_fancontrollerinlettemp);
				computed_env_fancontrollerinlettemp1 = getDoubleValue(env_fancontrollerinlettemp1);
				computed_env_fancontrollerinlettemp2 = getDoubleValue(env_fancontrollerinlettemp2);
				computed_env_fancontrollerinlettemp3 = getDoubleValue(env_fancontrollerinlettemp3);

				computed_env_ioModuleTemp0 = getDoubleValue(env_ioModuleTemp0);
				computed_env_ioModuleTemp1 = getDoubleValue(env_ioModuleTemp1);

				computed_env_mainboardinlettemp = getDoubleValue(env_mainboardinlettemp);
				computed_env_mainboardinlettemp1 = getDoubleValue(env_mainboardinlettemp1);

				// Keeps the text after the first slash, e.g. sys/switch-A becomes switch-A. This
				// is both the descriptor and the display key.
				if(neDn.indexOf("/") > -1)
				{ 
					neDn = neDn.substring(neDn.indexOf("/")+1);
				}

				//Create List to store the properties for the DD check
				ArrayList displayInfo = new ArrayList();
				// Missing or empty text becomes "-", so the five display strings are never null.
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

				// UCSFIConnsTest_DD reads these back by position as id, model, revision, serial,
				// vendor.
				displayInfo.add(id);
				displayInfo.add(model);
				displayInfo.add(revision);
				displayInfo.add(serial);
				displayInfo.add(vendor);
				// Dns that trim to the same key overwrite each other here. The later one in
				// enumeration order is kept.
				chassisFIConnsDDHash.put(neDn, displayInfo);

				// Thirteen positional values: operability, load, memAvailable, memCached,
				// totalMemory, fanCtrlrInlet1 to 4, mainBoardOutlet1 and 2, then psuCtrlrInlet1
				// and 2.
				ArrayList adminValues = new ArrayList();
				adminValues.add(new Double(computed_fiOper));
				adminValues.add(new Double(computed_load));
				adminValues.add(new Double(computed_memavail));
				adminValues.add(new Double(computed_cached));
				adminValues.add(new Double(computed_totalmem));
				adminValues.add(new Double(computed_env_fancontrollerinlettemp));
				adminValues.add(new Double(computed_env_fancontrollerinlettemp1));
				adminValues.add(new Double(computed_env_fancontrollerinlettemp2));
				adminValues.add(new Double(computed_env_fancontrollerinlettemp3));
				adminValues.add(new Double(computed_env_ioModuleTemp0));
				adminValues.add(new Double(computed_env_ioModuleTemp1));
				adminValues.add(new Double(computed_env_mainboardinlettemp));
				adminValues.add(new Double(computed_env_mainboardinlettemp1));

				addNewMeasure(neDn, adminValues);
			}
		} 
		catch (Exception e) 
		{
			// Any exception ends the loop. Elements already added stay added.
			System.out.println("[UCSFIConnsTest] Exception occured while calling the computerMeasures method : "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
		} 
	}
}
