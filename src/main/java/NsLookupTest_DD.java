import com.eg.*;
import java.util.Hashtable;

public class NsLookupTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private NsLookupTest sensor = null;

    public NsLookupTest_DD(String rfssId)
    {
	super(rfssId);
    }
	
    public void DNSServeravaliability_dd(String groupName, String monInstance, String dAttr, String status, String statusStr, String evIdStr, String dispStr, String sevStr, String lastCollTimeStr, String units, EgTest test)
    {
	try
        {
	    sensor = (NsLookupTest)test;
	    
	    String hostKey = dispStr.substring(1, dispStr.length());
	    Hashtable dTable = sensor.Dnsdd;
	    if(dTable == null)
		return;
	    String ldev = (String)dTable.get(hostKey);
	    System.out.println("[NsLookupTest_DD].Ldev_status_dd() addLine value ==> " + ldev);
	    if(ldev != null)
		addLine(ldev);
	    uploadStatus = uploadResults(groupName, monInstance, status, statusStr, evIdStr, dispStr, sevStr, lastCollTimeStr, units);
	    if(uploadStatus)
		return;
	}
        catch(Exception ex)
	{
	    logToErrorFile("[NsLookupTest_DD].OperStatus_dd()", "Exception while uploading " + ex.toString());
        }
    }
	
	public void Lookupsuccessful_dd(String groupName, String monInstance, String dAttr, String status, String statusStr, String evIdStr, String dispStr, String sevStr, String lastCollTimeStr, String units, EgTest test)
	{
	    try
	    {
		sensor = (NsLookupTest)test;
	    
		String hostKey = dispStr.substring(1, dispStr.length());
		Hashtable dTable = sensor.Lookupdd;
		if(dTable == null)
		    return;
		String ldev = (String)dTable.get(hostKey);
		System.out.println("[NsLookupTest_DD].Ldev_status_dd() addLine value ==> " + ldev);
		if(ldev != null)
		    addLine(ldev);
		uploadStatus = uploadResults(groupName, monInstance, status, statusStr, evIdStr, dispStr, sevStr, lastCollTimeStr, units);
		if(uploadStatus)
		    return;
	    }
	    catch(Exception ex)
	    {
		logToErrorFile("[NsLookupTest_DD].OperStatus_dd()", "Exception while uploading " + ex.toString());
	    }
	}    
}
