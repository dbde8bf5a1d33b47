import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for the file count: one line per old file, holding the path and its
 * modification time.
 */
public class DirectoryUpdateTest_DD extends EgTest_DD
{
	private DirectoryUpdateTest disc=null;
	boolean uploadStatus=false;
	public DirectoryUpdateTest_DD(String testName)
	{
		super(testName);
	}

	/*
	@param props 		Contains the test properties. These include parameters
				     	like profile name, test name and test id.
	@param appli_names 	List of application instances on which the test was executed.
	@param measureno 	measureID of THE measure
	@param thresholdno 	THRSHLDID of THE measure
	@param applioid 	POID of THE application instance
	@param measure_poid 	POID of THE measure
	@param measure_name 	Name of THE measure
	@param appliname 	Name of the application instance
	@param testGenericInstance 	 instance of EgTest
	*/	

        public void Num_Of_Files_dd(String agentId,String entity,String host, String targetHost, String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
	{
		try 
		{
                 // egTest must be a DirectoryUpdateTest; otherwise the ClassCastException is
                 // logged and nothing is uploaded.
                 DirectoryUpdateTest disc= (DirectoryUpdateTest)egTest;
                 // Drops the first character of descriptor; the rest must equal the description
                 // key used by DirectoryUpdateTest.
                 String Key= descriptor.substring(1,descriptor.length());

                 Hashtable tempfilepaths=disc.ddFilePath;
                 Hashtable tempaccesstime=disc.ddaccTime;
                 ArrayList Sortedfilespaths=null;
                 ArrayList SortedacTime=null;
                String tab = EgTest_DD.fieldSep;
                String filepath="";
                String acstime="";
                if(tempfilepaths!=null && tempaccesstime!=null)
                {
                         Sortedfilespaths=(ArrayList)tempfilepaths.get(Key);
                         SortedacTime=(ArrayList)tempaccesstime.get(Key);

               if(Sortedfilespaths!=null && SortedacTime!=null)
               {
                      int len=Sortedfilespaths.size();
                      // Both lists are filled together, so they have the same length.
                      for(int i=0;i<len;i++)
                     {
                       filepath=(String)Sortedfilespaths.get(i);
                       acstime=(String)SortedacTime.get(i);
                       addLine(filepath+tab+acstime);		
                     }
               }
               }
			// Upload runs even when no lines were added.
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if (uploadStatus) return;
						
		}
		catch(Exception e)
		{	
			logToErrorFile("DirectoryUpdateTest_DD.Num_Of_Files_dd()",e.toString());
		}		

	}



}
