/*
 * Builds detailed-diagnosis lines for one descriptor from records held by an ESKMDiskTrap, then
 * uploads them. It finds the slot whose callName equals the descriptor without its first
 * character. It writes one line per stored record, walking from the last index to the first, and
 * finally calls uploadResults for all added lines.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;

public class ESKMDiskTrap_DD extends EgTest_DD
{
     boolean uploadStatus = false;

    public ESKMDiskTrap_DD(String testName)
    {
		super(testName);
		
    }

	public void Disk_failure_dd(String agentId, String entity, String host, 
								   String targetHost, String portNo, String reportingName, 
								   String descriptor, String measureName, 
								   String testDateAndTime, String site, EgTest egTest)
    {

       
		ESKMDiskTrap test = (ESKMDiskTrap) egTest;

		String logValue1 = "", logValue4 = "",logValue6 = "",logValue7 = "",logValue8 = "";

		ArrayList storeList = null;
		Date logValue5 = null;
		try
		{

			if (!(test.al_StoreOutput==null))
			{


				for(int gg=0;gg<test.al_StoreOutput.length;gg++)
				{
					if((test.callName[gg].equalsIgnoreCase(descriptor.substring(1)))&&(test.al_StoreOutput[gg]!=null)&&(test.al_StoreOutput[gg].size()>0))
					{
						for(int rr=test.al_StoreOutput[gg].size()-1;rr>=0;rr--)
						{
							logValue4 = "";

							storeList = (ArrayList)test.al_StoreOutput[gg].get(rr);

							if (!(storeList==null) && !(storeList.size()<=0))
							{
							
								logValue1 = (String)storeList.get(0);
								
								logValue5 = (Date)storeList.get(1);
								
								logValue6 = (String)storeList.get(2);
								logValue7 = logValue6 + "=any";
								
								// Items from index 3 on are joined with no separator, skipping any
								// item equal, ignoring case, to item 2 plus '=any'. The last item
								// first loses two characters and must be at least two long;
								// otherwise substring throws and the catch skips the upload.
								// Example: 'fan' with 'fan=any', 'rpm=low;;' gives 'rpm=low'.
								for (int yy=3;yy<storeList.size();yy++)
								{
									logValue8 = (String)storeList.get(yy);

									if(yy+1==storeList.size())
										logValue8 = logValue8.substring(0, logValue8.length()-2);

									if(!logValue8.equalsIgnoreCase(logValue7))
									{
										logValue4 += logValue8;
									}

								}
								
								if((logValue4==null)||(logValue4.length()==0))
								{
									logValue4= "-";
								}


								addLine(logValue1 + fieldSep + logValue5 + fieldSep + logValue6  +  fieldSep + logValue4);
							}

						}
											
					}
				}

			}




			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
		
			if (uploadStatus == true)
			{
				return;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}
    }

}
