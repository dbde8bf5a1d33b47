/*
 * Produces detail rows for the port test. It takes the arr_DD list left by the TcpNewPortTest
 * instance passed in, rewrites each space-joined row with fieldSep between its four fields and
 * uploads the lines.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TcpNewPortTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public static void main(String [] args)throws Exception
	{
		TcpNewPortTest_DD dynamicinfoobj = new TcpNewPortTest_DD("AIX");
	}

	public TcpNewPortTest_DD(String testName)
	{
		super(testName);
	}
	public void PortsinUse_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
										String descriptor, String measureName,String testDateAndTime, String site, EgTest egTest)
	{

		// egTest must be a TcpNewPortTest whose computeMeasures has already run, so arr_DD holds
		// the latest scan.
		ArrayList arr_DD = ((TcpNewPortTest)egTest).arr_DD;
		String s1 = null;
		StringTokenizer stringTokenizer = null;
		int len = arr_DD.size();
		for (int i = 0; i < len; i++)
		{
			s1 = (String) arr_DD.get(i);
			// Each stored row has exactly four space-free tokens, because it was built from tokens
			// split on spaces.
			stringTokenizer = new StringTokenizer(s1, " ");

			String Protocol = stringTokenizer.nextToken().trim();
			String Port_Number_str = stringTokenizer.nextToken().trim();
			String Foreign_ip_str = stringTokenizer.nextToken().trim();
			String status_str = stringTokenizer.nextToken().trim();
			
			addLine(Protocol + fieldSep + Port_Number_str + fieldSep + Foreign_ip_str+ fieldSep + status_str);
		}
		
		try{
		uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
		// If the upload reports failure or throws, the method returns; an exception is also
		// logged.
		if(!uploadStatus)
		{		
		return;
		}
		}catch(Exception e)
		{
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
		return;					 
		}
	}
}
