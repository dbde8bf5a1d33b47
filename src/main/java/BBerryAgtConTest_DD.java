import com.eg.*;
import java.util.ArrayList;

public class BBerryAgtConTest_DD extends EgTest_DD
{ 
  boolean uploadStatus = false;
  private BBerryAgtConTest usersConn = null;

  public BBerryAgtConTest_DD(String url)
  {
   super(url);
  }
  
  
public void No_of_users_dd(String hostname,String instance,String instance_name,String failconn,String avgconnresptime,String newinstname,
             String maxmsgsinput,String msgsreplaced,String msgslost,String extraparam,EgTest test)
{
     try
     {
        usersConn = (BBerryAgtConTest)test;

        String dispname = maxmsgsinput.substring(1,maxmsgsinput.length());

        ArrayList ddList = usersConn.ddList;
        
        if(ddList == null) return ;
        for(int i = 0; i < ddList.size(); i++){
		String strValues = null;
			strValues = (String)ddList.get(i);

               if(strValues != null)
                {
                  this.addLine(strValues);
               }
	}


       uploadStatus = this.uploadResults(hostname,instance,failconn,avgconnresptime,newinstname,maxmsgsinput,msgsreplaced,msgslost,extraparam);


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
