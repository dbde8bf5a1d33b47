/*
 * Builds one detailed-diagnosis line for a fan from the table that UCSChassisFanTest filled on its
 * last poll, then uploads the result.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*****************************************************************************
# Class Name:: UCSChassisFanTest_DD
# Purpose : Class for creating Detailed Diagnosis for UCSChassisFanTest
********************************************************************************/

public class UCSChassisFanTest_DD extends EgTest_DD 
{
	
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	/* Constructor to get the object of parent class */     
	public UCSChassisFanTest_DD(String testName)
	{
		super(testName);
	}
		

	public void OperStat_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
	  	String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest){


		ArrayList ddList = null;
		String operationalState = null;
		try{
			String ddKey = "";
			// Only a descriptor starting with "+" yields a key; the "+" is removed so the key can
			// match the shortened fan key stored by the test.
			if(descriptor.startsWith("+")){
				ddKey=descriptor.substring(1);			
			}
			
			// The EgTest passed in must be a UCSChassisFanTest, otherwise the cast throws and the
			// exception is logged below.
			Hashtable chassisFanDDHash =  ((UCSChassisFanTest)egTest).chassisFanDDHash;
			if(chassisFanDDHash == null || chassisFanDDHash.size() == 0) {
				return;
			}

			if(!chassisFanDDHash.containsKey(ddKey))
				return;


			ddList = (ArrayList)chassisFanDDHash.get(ddKey);
			// An entry with fewer than seven fields cannot fill every column, so no line is added.
			if(ddList == null || ddList.size() <7)
				return;

			String id = (String)ddList.get(0);
			String model = (String)ddList.get(1);
			String module = (String)ddList.get(2);
			String revision = (String)ddList.get(3);
			String serial = (String)ddList.get(4);
			String tray = (String)ddList.get(5);
			String vendor = (String)ddList.get(6);


			// Joins the fields in the order the test stored them, with EgTest_DD.fieldSep between
			// them, giving one seven-column line.
			String ddContent =id+EgTest_DD.fieldSep+model+EgTest_DD.fieldSep+module+EgTest_DD.fieldSep+revision+EgTest_DD.fieldSep+serial+EgTest_DD.fieldSep+tray+EgTest_DD.fieldSep+vendor;
			

			this.addLine(ddContent);
		}catch(Exception e){
			logToErrorFile("ERROR", "UCSChassisFanTest_DD",EgInstallInfo.getStackTraceAsString( e ));
			e.printStackTrace();
 		}
			
		try
		{
			// The early returns above skip the upload, but an exception caught above does not, so
			// the upload still runs with whatever lines exist.
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if( uploadStatus )
			{
				return;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
