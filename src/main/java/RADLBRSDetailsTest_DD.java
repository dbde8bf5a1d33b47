import com.eg.*;
import java.util.ArrayList;

public class RADLBRSDetailsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private RADLBRSDetailsTest obj = null;
    public  RADLBRSDetailsTest_DD(String message)
	{
		super(message);
    }
	
	public void totalRSCount_dd(String RunningServer,String DownServer, String DisabledServer,
		String TACPUUtil,String TACPUUtil_Service, String SPMEMUtil,String SPMEMUtil_Service,String ResponseTime, String Availability,String lastValue,EgTest test) 
	{			
		try{
			obj = (RADLBRSDetailsTest)test;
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
			uploadStatus = uploadResults(RunningServer,DownServer,TACPUUtil,TACPUUtil_Service, SPMEMUtil,SPMEMUtil_Service,ResponseTime, Availability,lastValue);
			if(uploadStatus==true){}
		}catch(Exception e) { e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); }
	}

}
