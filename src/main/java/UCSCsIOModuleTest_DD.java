/*
 * Builds the detailed-diagnosis line for one IO module and uploads it. ConfigState_dd removes the
 * leading "+" from the descriptor and finds the eight columns that UCSCsIOModuleTest stored under
 * that name. It joins them with EgTest_DD.fieldSep, passes the result to addLine and then calls
 * uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsIOModuleTest_DD extends EgTest_DD
{

	/**
	 * Keeps the result of the last uploadResults call. Both branches that test it return at once.
	 */
	boolean uploadStatus = false;

	public UCSCsIOModuleTest_DD(String testName)
	{
		super(testName);
	}

	public void ConfigState_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
	{

		ArrayList currentChassisIOModuleDDProperties = null;
		try
		{
			// the lookup key is the unique name without its leading "+"
			String instanceName = "";
			// For example, "+y/z" becomes "y/z". Without a leading "+", instanceName stays empty,
			// and the lookup misses because empty keys are never stored.
			if (descriptor.startsWith("+"))
				instanceName = descriptor.substring(1);
			// egTest must be a UCSCsIOModuleTest. Any other type throws ClassCastException, which
			// is caught below, and the upload still runs.
			Hashtable chassisIOModuleDDHashInfo = ((UCSCsIOModuleTest)egTest).chassisIOModuleDDHash;
			if (chassisIOModuleDDHashInfo == null || chassisIOModuleDDHashInfo.size() == 0)
			{
				return;
			}
			// These early returns leave the method, so the upload block below is skipped as well.
			if (!chassisIOModuleDDHashInfo.containsKey(instanceName))
				return;

			currentChassisIOModuleDDProperties = (ArrayList)chassisIOModuleDDHashInfo.get(instanceName);
			// Rows with fewer than eight columns are ignored, so the eight reads by index below
			// stay inside the list.
			if (currentChassisIOModuleDDProperties == null || currentChassisIOModuleDDProperties.size() < 8)
				return;


			int index = 0;
			String id_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String model_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String side_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String chassisId_st = (String)currentChassisIOModuleDDProperties.get(index++);
            String switchId_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String revision_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String serial_st = (String)currentChassisIOModuleDDProperties.get(index++);
			String vendor_st = (String)currentChassisIOModuleDDProperties.get(index++);

			addLine(
                     id_st + EgTest_DD.fieldSep + model_st + EgTest_DD.fieldSep + side_st + EgTest_DD.fieldSep
                    + chassisId_st + EgTest_DD.fieldSep + switchId_st + EgTest_DD.fieldSep + revision_st + EgTest_DD.fieldSep
                    + serial_st + EgTest_DD.fieldSep + vendor_st
					);

		}
		catch (Exception e)
		{
			this.logToErrorFile("ERROR", "UCSCsIOModuleTest_DD", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

		// Reached after addLine or after a caught exception, but not after the early returns
		// above.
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
