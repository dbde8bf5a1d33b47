/*
 * Lists every status line of R3StatusTest that does not end with "Ok", for the system named by the
 * descriptor, and uploads them. R3StatusTest reports 0 for such a system, so these lines show
 * which entries caused that value. The descriptor is matched against the keys of ht_StatusValues
 * after its first character is dropped, ignoring case, and the "Entire System" key is skipped.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;

// ############################################################################

// ############################################################################
// R3StatusTest_DD **********************************************************
// ############################################################################

public class R3StatusTest_DD extends EgTest_DD
{

    // ************************************************************************
    // Variables
    // ************************************************************************

    boolean uploadStatus = false;
    // ************************************************************************
    // Constructor(s)
    // ************************************************************************

    public R3StatusTest_DD(String testName)
    {
        super(testName);
    }

    public void Success_status_dd(String agentId, String entity,
                             String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime,
                             String site, EgTest egTest)
    {


        R3StatusTest r3statusTest = (R3StatusTest) egTest;

        try
        {

            Enumeration heirarchy_enum = r3statusTest.ht_StatusValues.keys();
            while (heirarchy_enum.hasMoreElements())
            {
                
                String systemName = (String) heirarchy_enum.nextElement();

			if(systemName == null)
				continue;

            if( systemName.equalsIgnoreCase("Entire System"))
				continue;
            // Only the key equal to the trimmed descriptor is used; for example, descriptor "xPRD"
            // selects key "PRD".
            if( !systemName.equalsIgnoreCase(descriptor.substring(1)))
				continue;
   
            ArrayList heirarchy_alist = (ArrayList) r3statusTest.ht_StatusValues.get(systemName);	
	    
            // A null list for the matched key, or a null status entry, throws here; the catch
            // block logs the error and the upload is skipped.
            for(int k=0;k<heirarchy_alist.size();k++){
                        String status = (String)heirarchy_alist.get(k);
						

			// Unlike R3StatusMsgsTest_DD, this method does not remove repeated lines, so each
			// occurrence becomes its own detail line.
			if (!status.endsWith("Ok"))
			{	
                System.out.println("DD:" + status);
				
				addLine(systemName + fieldSep + status);
			}			
			
		}
		
		   
		
		}
            uploadStatus = uploadResults(agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
            if (!uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
			System.out.println(e.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }

    }


}
