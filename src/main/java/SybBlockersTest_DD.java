/*
 * Turns each row saved in SybBlockersTest.blockers into one fieldSep-joined line, with four string
 * fields followed by two numbers rounded to four decimals, and uploads these lines for the
 * Num_blockers measure.
 */
import com.eg.*;
import java.util.ArrayList;

public class SybBlockersTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

   	public SybBlockersTest_DD( String testName ) 
	{
           super( testName );
   	}

   	public void Num_blockers_dd( String agentId,String entity, String host, String targetHost, String portNo,  String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest )
   	{
		try
		{

			SybBlockersTest egobj = (SybBlockersTest)egTest;

			// Nothing is uploaded when the test counted zero blockers.
			if(egobj.numBlockers == 0)
				return;
			ArrayList arr = egobj.blockers;
			if(arr == null)
				return;

			for(int i=0;i<arr.size();i++)
			{

				// A row with fewer than six elements, or with other types, throws into the catch
				// below, and then nothing is uploaded.
				ArrayList al = (ArrayList)arr.get(i);

				String smpline = (String)al.get(0)+fieldSep+
							(String)al.get(1)+fieldSep+
							(String)al.get(2)+fieldSep+
							(String)al.get(3);

				String r4 = round((Double)al.get(4),4);
				String r5 = round((Double)al.get(5),4);

				String embedStr = smpline+fieldSep+
						r4+fieldSep+
						r5;

				addLine(embedStr);
			}
	
			uploadStatus=uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);

			if(!uploadStatus)
				return;

		} catch(Exception e) {e.printStackTrace();}

   }

}
