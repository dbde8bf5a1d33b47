import com.eg.*;
import java.util.Enumeration;
import java.util.Hashtable;

public class LargeFileTest_DD extends EgTest_DD
{	
	boolean uploadStatus = false;
	public LargeFileTest_DD(String name)
	{
		super(name);
	}
      
    public void No_of_largefiles_dd(String siteId,String ddTableName,String ddColNames,String hostName,String userName,String password,String dbName,String hr,String currdate,String nextdate,EgTest fromTest)
    {
		Hashtable DD = ((LargeFileTest) fromTest).ddHash;
		String dirKey = dbName;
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
			uploadStatus = uploadResults(siteId,ddTableName,hostName,userName,password,dbName,hr,currdate,nextdate);
		}
		catch(Exception err)
		{
			logToErrorFile("Error","Exception while uploading - LargeFileTest DD ");		
		}	
     }
}
