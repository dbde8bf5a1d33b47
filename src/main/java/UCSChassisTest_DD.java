/*
 * Builds one detailed-diagnosis line for a chassis from the table that UCSChassisTest filled on
 * its last poll, then uploads the result.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**************************************************************************************
# Class Name:: UCSChassisTest_DD
# Purpose : Class for creating detailed diagnostics for UCSChassisTest
***************************************************************************************/

public class UCSChassisTest_DD extends EgTest_DD 
{
	
	boolean uploadStatus = false;
	/* Constructor to get the object of parent class */     
	public UCSChassisTest_DD(String testName)
	{
		super(testName);
	}
		

	public void AdminState_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
	  	String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest){


		ArrayList ddList = null;
		String operationalState = null;
		try{
			String ddKey = "";
			// Only a descriptor starting with "+" yields a key; the "+" is removed so the key can
			// match the shortened chassis key stored by the test.
			if(descriptor.startsWith("+")){
				ddKey=descriptor.substring(1);			
			}
			
			// The EgTest passed in must be a UCSChassisTest, otherwise the cast throws and the
			// exception is logged below.
			Hashtable chassisDDHash =  ((UCSChassisTest)egTest).chassisDDHash;
			if(chassisDDHash == null || chassisDDHash.size() == 0) {
				return;
			}

			if(!chassisDDHash.containsKey(ddKey))
				return;


			ddList = (ArrayList)chassisDDHash.get(ddKey);
			// An entry with fewer than five fields cannot fill every column, so no line is added.
			if(ddList == null || ddList.size() <5)
				return;

			String id = (String)ddList.get(0);
			String model = (String)ddList.get(1);
			String revision = (String)ddList.get(2);
			String serial = (String)ddList.get(3);
			String vendor = (String)ddList.get(4);


			// Joins the fields in stored order with EgTest_DD.fieldSep, giving one five-column
			// line.
			String ddContent =id+EgTest_DD.fieldSep+model+EgTest_DD.fieldSep+revision+EgTest_DD.fieldSep+serial+EgTest_DD.fieldSep+vendor;
			

			this.addLine(ddContent);
		}catch(Exception e){
			logToErrorFile("ERROR", "UCSChassisTest_DD",EgInstallInfo.getStackTraceAsString( e ));
			e.printStackTrace();
 		}
			
		try
		{
			// The early returns above skip the upload; a caught exception does not, so the upload
			// still runs.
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
