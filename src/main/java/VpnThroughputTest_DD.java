/*
 * Builds one detail line for a named user and uploads it. Data_sent_dd casts the given test to
 * VpnThroughputTest and takes the user name from the descriptor. It then finds the first valid
 * index whose stored user matches and joins that index's group, IP, protocol, encryption and start
 * time with fieldSep. Finally it calls uploadResults and stores the outcome in uploadStatus.
 */
import com.eg.*;
import java.util.Hashtable;

public class VpnThroughputTest_DD extends EgTest_DD
{       
	boolean uploadStatus = false;

	public VpnThroughputTest_DD(String testName)
	{
		super(testName);
	}

	public void Data_sent_dd(String agentId,String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName,String testDateAndTime,String site,EgTest egTest)
	{
		VpnThroughputTest test = (VpnThroughputTest)egTest; 

		if (test.numIds == 0)
			return;

		Hashtable lastUsers = test.validUser;

		if (lastUsers == null || lastUsers.size() == 0)
			return; 

		// The user name follows the info field separator
		int pos = descriptor.indexOf(EgConfigInfo.infoFieldSeparator);

		if (pos < 0)
			return;
	
		// Skips exactly one character after the separator's start, so with a one-character
		// separator, host1<sep>user1 gives user1.
		String userName = descriptor.substring(pos+1);

		for (int i=0; i<test.validIndexes.size(); i++)
		{
			String index  = (String)test.validIndexes.get(i);
			String user   = (String)test.validUser.get(index);

			System.out.println("Compare " + user + " " + userName);

			// Exact, case-sensitive comparison.
			if (!user.equals(userName))
				continue;

			String ip	= (String)test.ipHash.get(index);
			String proto	= (String)test.protoHash.get(index);
			String group	= (String)test.groupHash.get(index);
			String encrypt	= (String)test.encryptHash.get(index);
			String start	= (String)test.startTimeHash.get(index);

			addLine(group+fieldSep+ip+fieldSep+proto+fieldSep+encrypt+fieldSep+start);
			// Only the first matching index adds a line; when no index matches, the upload still
			// runs with no line added.
			break;
		}

		try
		{
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
