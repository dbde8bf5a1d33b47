/*
 * Uploads per-host detail text for the lookup measures, read from the NsLookupTest instance that
 * produced them: one method takes the server name from Dnsdd and the other the failure text from
 * Lookupdd.
 */
import com.eg.*;
import java.util.Hashtable;

public class NsLookupTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private NsLookupTest sensor = null;

    public NsLookupTest_DD(String testName)
    {
	super(testName);
    }
	
    public void DNSServeravaliability_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
    {
	try
        {
	    sensor = (NsLookupTest)egTest;
	    
	    // The key drops the first character of descriptor, so descriptor must be one character
	    // followed by the host token used in computeMeasures; an empty descriptor throws here, and
	    // the exception is logged below.
	    String hostKey = descriptor.substring(1, descriptor.length());
	    Hashtable dTable = sensor.Dnsdd;
	    if(dTable == null)
		return;
	    String ldev = (String)dTable.get(hostKey);
	    System.out.println("[NsLookupTest_DD].Ldev_status_dd() addLine value ==> " + ldev);
	    if(ldev != null)
		addLine(ldev);
	    // uploadResults runs even when no text was stored for this host.
	    uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
	    if(uploadStatus)
		return;
	}
        catch(Exception ex)
	{
	    logToErrorFile("[NsLookupTest_DD].OperStatus_dd()", "Exception while uploading " + ex.toString());
        }
    }
	
	public void Lookupsuccessful_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
	{
	    try
	    {
		sensor = (NsLookupTest)egTest;
	    
		String hostKey = descriptor.substring(1, descriptor.length());
		// Same steps as the method above, except that the text comes from Lookupdd.
		Hashtable dTable = sensor.Lookupdd;
		if(dTable == null)
		    return;
		String ldev = (String)dTable.get(hostKey);
		System.out.println("[NsLookupTest_DD].Ldev_status_dd() addLine value ==> " + ldev);
		if(ldev != null)
		    addLine(ldev);
		uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
		if(uploadStatus)
		    return;
	    }
	    catch(Exception ex)
	    {
		logToErrorFile("[NsLookupTest_DD].OperStatus_dd()", "Exception while uploading " + ex.toString());
	    }
	}    
}
