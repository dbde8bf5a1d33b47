/*
 * Uploads the detail rows that BBerryAgtConTest stored in its ddList, one line per non-null entry,
 * for the measure it is called with.
 */
import com.eg.*;
import java.util.ArrayList;

public class BBerryAgtConTest_DD extends EgTest_DD
{ 
  boolean uploadStatus = false;
  private BBerryAgtConTest usersConn = null;

  public BBerryAgtConTest_DD(String testName)
  {
   super(testName);
  }
  
  
public void No_of_users_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,
             String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
{
     try
     {
        // The cast needs egTest to be a BBerryAgtConTest. Any exception here or during upload is
        // caught below and logged, not thrown.
        usersConn = (BBerryAgtConTest)egTest;

        String dispname = descriptor.substring(1,descriptor.length());

        ArrayList ddList = usersConn.ddList;
        
        // A null list ends the call with nothing uploaded.
        if(ddList == null) return ;
        for(int i = 0; i < ddList.size(); i++){
		String strValues = null;
			strValues = (String)ddList.get(i);

               if(strValues != null)
                {
                  this.addLine(strValues);
               }
	}


       uploadStatus = this.uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);


       if(uploadStatus == false)
       {
         return ;
       }

     }
     catch(Exception e)
     {
            this.logToErrorFile("[BBerryAgtConTest_DD].No of connected users ", " Exception while uploading " + e.toString());
     }

    return ;
  }




}
