/*
 * Passes the lines that RADLBRSDetailsTest built in ddList to addLine, one by one, then sends them
 * with uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;

public class RADLBRSDetailsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private RADLBRSDetailsTest obj = null;
    public  RADLBRSDetailsTest_DD(String testName)
	{
		super(testName);
    }
	
	public void totalRSCount_dd(String agentId,String entity, String host,
		String targetHost,String portNo, String reportingName,String descriptor,String measureName, String testDateAndTime,String site,EgTest egTest) 
	{			
		try{
			// egTest must be the RADLBRSDetailsTest that just ran. A failed cast is logged, and
			// the upload below still runs with no lines added.
			obj = (RADLBRSDetailsTest)egTest;
			ArrayList ddList = obj.ddList;
			if(ddList==null || ddList.size() <=0) {}
			else
			{
				for(int k=0;k<ddList.size();k++)
				{
					String lineToWrite = (String)ddList.get(k);
					addLine(lineToWrite);
				}
			}
		}catch(Exception e) { logToErrorFile("Error","RADLBRSDetailsTest_DD"+e.toString());e.printStackTrace();}
		try{
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo, reportingName,descriptor,measureName, testDateAndTime,site);
			if(uploadStatus==true){}
		}catch(Exception e) { e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); }
	}

}
