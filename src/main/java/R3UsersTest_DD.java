/*
 * Lists each per-client count held in R3UsersTest.ht for the concurrent users measure and uploads
 * them. Keys containing "(all Clients)" and zero counts are left out. Each remaining key
 * contributes the text inside its brackets and its count, written as attr, fieldSep and value.
 */
import com.eg.*;
import java.util.Enumeration;

// ############################################################################


// ############################################################################
// R3UsersTest_DD ***********************************************************
// ############################################################################


public class R3UsersTest_DD extends EgTest_DD
{

    // ************************************************************************
    // Variables
    // ************************************************************************

    boolean uploadStatus = false;

    // ************************************************************************
    // Constructor(s)
    // ************************************************************************

    public R3UsersTest_DD (String testName)
    {
        super (testName);
    }

    // ************************************************************************

    public void Current_users_dd (String agentId, String entity,
															  String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName , String testDateAndTime , String site  , EgTest egTest)
     {

        R3UsersTest r3usersTest = (R3UsersTest) egTest;

		try
	    {
			   		// If ht is null, because getData returned no list, this throws; the catch
			   		// block logs the error and nothing is uploaded.
			   		Enumeration keysEnum = r3usersTest.ht.keys();
				    while (keysEnum.hasMoreElements ())
				    {
							String key = (String)keysEnum.nextElement();
							if( key == null)
								continue;
									
							if( key.indexOf("(all Clients)") >=0 )
								continue;
									
							// Zero counts are dropped, so only clients that have users appear.
							double val = ((Double)r3usersTest.ht.get(key)).doubleValue();
							if( val ==0)
								continue;
									
							// Key "Users (100)" with value 3 gives the line "100", fieldSep,
							// "3.0", since joining a double into a string keeps the ".0".
							String attr = key.substring(key.indexOf("(")+1,key.length()-1);
							String t = val+"";
							System.out.println("DD:" + attr + "\t"+ t);
							addLine (attr + fieldSep + t);
						}
			
			
				uploadStatus = uploadResults (agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName , testDateAndTime , site);
				if (!uploadStatus)
				{
								return;
				}
		}
		catch (Exception e)
		{
				e.printStackTrace ();
				System.out.println(e.getMessage());
				logToErrorFile ("Error", "Exception while uploading");
		}	
     }



}
