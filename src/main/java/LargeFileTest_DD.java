/*
 * Builds the detailed diagnosis for the large-file count. It reads the path-to-size table that
 * LargeFileTest stored in ddHash for the descriptor's directory, adds one line per file joined by
 * fieldSep, and uploads the lines.
 */
import com.eg.*;
import java.util.Enumeration;
import java.util.Hashtable;

public class LargeFileTest_DD extends EgTest_DD
{	
	boolean uploadStatus = false;
	public LargeFileTest_DD(String testName)
	{
		super(testName);
	}
      
    public void No_of_largefiles_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest)
    {
		Hashtable DD = ((LargeFileTest) egTest).ddHash;
		String dirKey = descriptor;
		// A leading + is dropped from the descriptor so it matches the directory key used in
		// ddHash. When there is no table for that directory, nothing is added or uploaded.
		if(dirKey.startsWith("+"))
			dirKey = dirKey.substring(1);
		DD =(Hashtable)DD.get(dirKey);
		if(DD==null)
			return;
		Enumeration list = DD.keys();
		while(list.hasMoreElements())
		{
			String fileName =(String)list.nextElement();
			String fileSize = (String) DD.get(fileName);
			addLine(new StringBuffer().append(fileName).append(fieldSep).append(fileSize).toString());
		}
		try
		{			
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
		}
		catch(Exception err)
		{
			logToErrorFile("Error","Exception while uploading - LargeFileTest DD ");		
		}	
     }
}
