/*
 * Turns the fabric-port records gathered for the reporting component into three numeric measures
 * and one row of nine detail columns per port. computeMeasures runs collectMetrics and takes the
 * list stored under reportingName in equipmentChassisIOMFPHash. It turns that list into a
 * Hashtable keyed by instance name and walks each entry. For each port it maps the operState, ack
 * and discovery strings to numbers with base-class helpers and passes them to addNewMeasure. The
 * detail columns go into chassisIOModuleFPDDHash under the same shortened name, where
 * UCSCsIOMFPTest_DD reads them back by position; freeTest swaps that table for an empty one.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsIOMFPTest extends UCSTestBase
{

	/**
	 * Shared with UCSCsIOMFPTest_DD, which reads it through the EgTest it is handed. Keys are
	 * instance names with everything up to the first "/" removed. Each value is an ArrayList of
	 * nine strings in a fixed column order.
	 */
	public Hashtable chassisIOModuleFPDDHash = new Hashtable();

	public UCSCsIOMFPTest(String[] args)
	{
		super(args);
		// Marks this test as a dynamic DD test.
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces the detail table with an empty one, so a later OperState_dd lookup finds nothing
	 * and returns before adding a line.
	 */
	public void freeTest()
	{
		chassisIOModuleFPDDHash = new Hashtable();
	}

	/**
	 * Computes the oper state, acknowledgement and discovery measures for every IO module fabric port
	 * of the reporting component and keeps the detailed diagnosis columns per port.
	 */
	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Runs before equipmentChassisIOMFPHash is read below, so the lookup sees whatever
			// this call left in that table.
			collectMetrics();
			ArrayList equipmentChassisIOMFPHashInfo = null;
			// If reportingName has no entry, the list stays null, the loop below never runs and no
			// measures are added in this run.
			if (this.equipmentChassisIOMFPHash.containsKey(this.reportingName))
			{
				equipmentChassisIOMFPHashInfo = (ArrayList) this.equipmentChassisIOMFPHash.get(this.reportingName);
			}

			Hashtable actualChassisIOModuleFabricPortHashInfo = null;

			if (equipmentChassisIOMFPHashInfo != null && equipmentChassisIOMFPHashInfo.size() > 0)
			{
				//converting the list to hashtable to access it easily
				actualChassisIOModuleFabricPortHashInfo = getValueAsHashtable(equipmentChassisIOMFPHashInfo);
			}



			if (actualChassisIOModuleFabricPortHashInfo != null && actualChassisIOModuleFabricPortHashInfo.size() != 0)
			{
				// The detail table is rebuilt only when there is port data. When there is none,
				// the table from an earlier run stays until freeTest clears it.
				this.chassisIOModuleFPDDHash = new Hashtable();
				Hashtable currentIOModuleFabricPortHashProperties = null;
                ArrayList currentChassisIOModuleFabricPortDDInfo	= null;
				Enumeration iomEnum = actualChassisIOModuleFabricPortHashInfo.keys();
				while (iomEnum.hasMoreElements())
				{
					String uniqueInstanceName = (String) iomEnum.nextElement();
					// Entries with a null or empty key are skipped and get neither a measure nor a
					// detail row.
					if (uniqueInstanceName == null || uniqueInstanceName.length() == 0)
					{
						continue;
					}
					currentIOModuleFabricPortHashProperties = (Hashtable)actualChassisIOModuleFabricPortHashInfo.get(uniqueInstanceName);
					// A port with no properties is skipped, so it reports no measures and has no
					// detail row.
					if( currentIOModuleFabricPortHashProperties == null || currentIOModuleFabricPortHashProperties.size() == 0)
						continue;
					// Properties reported for this fabric port
					String input_operState = (String)currentIOModuleFabricPortHashProperties.get("operState");
					String input_ack = (String)currentIOModuleFabricPortHashProperties.get("ack");
					String input_discovery = (String)currentIOModuleFabricPortHashProperties.get("discovery");
					String input_portId = (String)currentIOModuleFabricPortHashProperties.get("portId");
					String input_slotId = (String)currentIOModuleFabricPortHashProperties.get("slotId");
					String input_chassisId = (String)currentIOModuleFabricPortHashProperties.get("chassisId");
					String input_switchId = (String)currentIOModuleFabricPortHashProperties.get("switchId");
                    String input_ifType = (String)currentIOModuleFabricPortHashProperties.get("ifType");
                    String input_ifRole = (String)currentIOModuleFabricPortHashProperties.get("ifRole");
                    String input_type = (String)currentIOModuleFabricPortHashProperties.get("type");
                    String input_transport = (String)currentIOModuleFabricPortHashProperties.get("transport");
                    String input_peerDn = (String)currentIOModuleFabricPortHashProperties.get("peerDn");

					// Each state string is turned into a number by a base-class helper. ack goes
					// through the chassis config-state mapping, not a mapping of its own.
					double operState = this.getNetworkPortOperState(input_operState);
					double ack = this.getEquipmentChassisConfigState(input_ack);
					double discovery = this.getEtherSatelliteConnDiscoveryState(input_discovery);


					// Drops everything up to and including the first "/", so "x/y/z" becomes
					// "y/z", and a key with no "/" is kept as is. Properties were already read
					// with the full key. If two keys differ only before the first "/", the later
					// one in enumeration order overwrites the earlier detail row.
					if(uniqueInstanceName.indexOf("/")> -1)
						uniqueInstanceName = uniqueInstanceName.substring((uniqueInstanceName.indexOf("/") + 1));

                    // DD columns, in the order read back by the DD class
                    currentChassisIOModuleFabricPortDDInfo = new ArrayList();
					// Missing or empty values become "-", so every column has text and the joined
					// detail line always has nine fields.
					if(input_portId == null || input_portId.length() <= 0)
						input_portId ="-";
					if(input_slotId == null || input_slotId.length() <= 0)
						input_slotId ="-";
					if(input_chassisId == null || input_chassisId.length() <= 0)
						input_chassisId ="-";
					if(input_switchId == null || input_switchId.length() <= 0)
						input_switchId ="-";
					if(input_ifType == null || input_ifType.length() <= 0)
						input_ifType ="-";
                    if(input_ifRole == null || input_ifRole.length() <= 0)
						input_ifRole ="-";
                    if(input_type == null || input_type.length() <= 0)
						input_type ="-";
					if(input_transport == null || input_transport.length() <= 0)
						input_transport ="-";
                    if(input_peerDn == null || input_peerDn.length() <= 0)
						input_peerDn ="-";


					// This order (portId, slotId, chassisId, switchId, ifType, ifRole, type,
					// transport, peerDn) must match the order in which OperState_dd reads the list
					// by index.
					currentChassisIOModuleFabricPortDDInfo.add(input_portId);
                    currentChassisIOModuleFabricPortDDInfo.add(input_slotId);
                    currentChassisIOModuleFabricPortDDInfo.add(input_chassisId);
					currentChassisIOModuleFabricPortDDInfo.add(input_switchId);
                    currentChassisIOModuleFabricPortDDInfo.add(input_ifType);
                    currentChassisIOModuleFabricPortDDInfo.add(input_ifRole);
                    currentChassisIOModuleFabricPortDDInfo.add(input_type);
                    currentChassisIOModuleFabricPortDDInfo.add(input_transport);
                    currentChassisIOModuleFabricPortDDInfo.add(input_peerDn);

					this.chassisIOModuleFPDDHash.put(uniqueInstanceName, currentChassisIOModuleFabricPortDDInfo);
					//adding the measures of this fabric port
					ArrayList currentList = new ArrayList();
					// The three values are passed in the order operState, ack, discovery.
					currentList.add(new Double(operState));
					currentList.add(new Double(ack));
					currentList.add(new Double(discovery));

					this.addNewMeasure(uniqueInstanceName, currentList);
				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop, so ports after the failing one get no measures in this
			// run. Measures and detail rows already added stay in place.
			System.out.println("[UCSCsIOMFPTest] Exception occured while calling the computeMeasures : " + e);
			String errorInfo = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", this.entity, errorInfo);
			e.printStackTrace();

		}
	}


	public static void main(String args[])
	{
	}

}
