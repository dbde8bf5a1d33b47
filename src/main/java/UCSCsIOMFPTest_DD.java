/*
 * Builds the detailed-diagnosis line for one fabric port and uploads it. OperState_dd removes the
 * leading "+" from the descriptor and finds the nine columns that UCSCsIOMFPTest stored under that
 * name. It joins them with EgTest_DD.fieldSep, passes the result to addLine and then calls
 * uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsIOMFPTest_DD extends EgTest_DD
{

	/**
	 * Keeps the result of the last uploadResults call. Both branches that test it return at once.
	 */
	boolean uploadStatus = false;

	public UCSCsIOMFPTest_DD(String testName)
	{
		super(testName);
	}


	public void OperState_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
	{

		ArrayList currentChassisIOModuleDDProperties = null;
		try
		{
			// the lookup key is the unique name without its leading "+"
			String instanceName = "";
			// For example, "+y/z" becomes "y/z". A descriptor without "+" leaves instanceName
			// empty. computeMeasures never stores an empty key, so the lookup below misses.
			if (descriptor.startsWith("+"))
				instanceName = descriptor.substring(1);
			// egTest must be a UCSCsIOMFPTest. Any other type throws ClassCastException, which is
			// caught below, and the upload still runs.
			Hashtable chassisIOModuleFPDDHashInfo = ((UCSCsIOMFPTest)egTest).chassisIOModuleFPDDHash;
			if (chassisIOModuleFPDDHashInfo == null || chassisIOModuleFPDDHashInfo.size() == 0)
			{
				return;
			}
			// These early returns leave the method, so the upload block below is skipped when
			// there is no table, no entry or a short row.
			if (!chassisIOModuleFPDDHashInfo.containsKey(instanceName))
				return;

			currentChassisIOModuleDDProperties = (ArrayList)chassisIOModuleFPDDHashInfo.get(instanceName);
			// Rows with fewer than nine columns are ignored, so the nine reads by index below
			// cannot run past the end of the list.
			if (currentChassisIOModuleDDProperties == null || currentChassisIOModuleDDProperties.size() < 9)
				return;

            int index = 0;
			String portId_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String slotId_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String chassisId_st = (String)currentChassisIOModuleDDProperties.get(index++);
            String switchId_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String ifType_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String ifRole_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String type_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String transportt_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String peerDn_st = (String)currentChassisIOModuleDDProperties.get(index++);

			// Joins the nine columns with EgTest_DD.fieldSep, in the order computeMeasures wrote
			// them.
			addLine(
                     portId_st + EgTest_DD.fieldSep + slotId_st + EgTest_DD.fieldSep + chassisId_st + EgTest_DD.fieldSep
                    + switchId_st + EgTest_DD.fieldSep + ifType_st + EgTest_DD.fieldSep + ifRole_st + EgTest_DD.fieldSep
                    + type_st + EgTest_DD.fieldSep + transportt_st + EgTest_DD.fieldSep + peerDn_st
					);

		}
		catch (Exception e)
		{
			this.logToErrorFile("ERROR", "UCSCsIOMFPTest_DD", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

		// Reached after addLine, or after an exception in the block above, but not after its early
		// returns.
		try
		{
			uploadStatus = this.uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if (uploadStatus)
			{
				return;
			}
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}

}
