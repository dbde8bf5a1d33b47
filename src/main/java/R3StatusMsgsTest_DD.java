/*
 * Builds detail lines for the two message measures of R3StatusMsgsTest for one system and uploads
 * them. Both methods walk a map in that test keyed by system name, skip the "Entire System" key,
 * and keep only the key that matches the descriptor with its first character removed, ignoring
 * case. Total_messages_dd lists the distinct lines in ht_StatusValues that do not end with "Ok".
 * New_messages_dd lists the distinct lines of ht_Stats, which holds only the lines first seen in
 * the latest computeMeasures call. Each line is written as system name, fieldSep and message, and
 * then uploadResults sends them.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;

// ############################################################################

// ############################################################################
// R3StatusMsgsTest_DD ******************************************************
// ############################################################################

public class R3StatusMsgsTest_DD extends EgTest_DD
{

    // ************************************************************************
    // Variables
    // ************************************************************************

    boolean uploadStatus = false;
    // ************************************************************************
    // Constructor(s)
    // ************************************************************************

    public R3StatusMsgsTest_DD(String testName)
    {
        super(testName);
    }

    public void Total_messages_dd(String agentId, String entity,
                             String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime,
                             String site, EgTest egTest)
    {
        ArrayList msgList = null;


        R3StatusMsgsTest r3statusTest = (R3StatusMsgsTest) egTest;

        try
        {
            msgList = new ArrayList();

            
            // If ht_StatusValues is null, for example before computeMeasures has filled it, this
            // throws; the catch block logs the error and no upload happens.
            Enumeration heirarchy_enum = r3statusTest.ht_StatusValues.keys();
            while (heirarchy_enum.hasMoreElements())
            {
                
			String systemName = (String) heirarchy_enum.nextElement();
			
			if(systemName == null)
				continue;
				
			if (systemName.equalsIgnoreCase("Entire System"))
			{
				continue;
				}
            // With descriptor "xPRD", substring(1) gives "PRD", which matches a key "prd" or
            // "PRD"; an empty descriptor makes substring throw, ending in the catch block.
            if( !systemName.equalsIgnoreCase(descriptor.substring(1)))
				continue;
			
	
			ArrayList heirarchy_alist = (ArrayList) r3statusTest.ht_StatusValues.get(systemName);		
					
			for(int k=0;k<heirarchy_alist.size();k++){					
                        String status = (String)heirarchy_alist.get(k);
			if( status == null)
							continue;
												
			
                        if (!status.endsWith("Ok"))
			{
				// msgList lives for the whole call, so a message repeated in the list is written
				// only once.
				if(!msgList.contains(status))
				{	
					msgList.add(status);
					
					addLine( systemName + fieldSep + status);
				}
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

    public void New_messages_dd(String agentId, String entity,
                             String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime,
                             String site, EgTest egTest)
    {
        ArrayList msgList = null;

        R3StatusMsgsTest r3statusTest = (R3StatusMsgsTest) egTest;

        try
        {
            msgList = new ArrayList();

            
            // ht_Stats is created fresh on each computeMeasures call, so only messages that were
            // new in the latest run are listed.
            Enumeration heirarchy_enum = r3statusTest.ht_Stats.keys();
            while (heirarchy_enum.hasMoreElements())
            {
                
			String systemName = (String) heirarchy_enum.nextElement();
			
			if(systemName == null)
				continue;
				
			if (systemName.equalsIgnoreCase("Entire System"))
			{
				continue;
				}
            if( !systemName.equalsIgnoreCase(descriptor.substring(1)))
				continue;
			
	
			ArrayList heirarchy_alist = (ArrayList) r3statusTest.ht_Stats.get(systemName);	
            System.out.println("altemp size:"+heirarchy_alist.size());
					
			for(int k=0;k<heirarchy_alist.size();k++){					
                        String status = (String)heirarchy_alist.get(k);
			if( status == null)
							continue;
												
			
                        
				// No "Ok" filter is needed here, because the lists in ht_Stats are built only from
				// lines that did not end with "Ok".
				if(!msgList.contains(status))
				{	
                    System.out.println("DD:" + status);
					msgList.add(status);
					
					addLine( systemName + fieldSep + status);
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
