/*
 * Turns the rows held by a CtxNsVpnICATest into field-separated detail lines and uploads them.
 * Each public method casts the passed test to that type and reads one of its lists (icaList or
 * aaaList). It skips rows that are null or too short to index, joins each remaining row's fields
 * with fieldSep, passes the line to addLine, and then calls uploadResults with the caller's
 * identifying arguments. A null or empty list returns before any upload. An exception while
 * building rows is logged, and the upload still runs with whatever lines were already added.
 */
import com.eg.*;
import java.util.ArrayList;

public class CtxNsVpnICATest_DD extends EgTest_DD
{ 
	boolean uploadStatus = false;
	private CtxNsVpnICATest obj = null;
	public CtxNsVpnICATest_DD(String testName)
	{
		super(testName);
	}
   
	public void No_of_connections_dd(String agentId, String entity, String  host,  String targetHost , String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
    {
	 try{
		// A non-matching test type throws ClassCastException here; the catch below logs it, and
		// the upload then runs with no lines added.
		obj= (CtxNsVpnICATest)egTest;
		ArrayList icaConnList = obj.icaList;
		String icaConnectionAddress = "";
		// This return leaves the whole method, so an empty or missing list also skips the upload
		// step.
		if((icaConnList == null) || (icaConnList.size() == 0)) return;
		int noofObjects = icaConnList.size();
		for(int i =0; noofObjects > i ; i++)
		{
			ArrayList a = (ArrayList)icaConnList.get(i);
			if((a == null) || (a.size() < 6)) continue;
			String icaSessionUserName = (String)a.get(0);
			String icaSessionDomainName = (String)a.get(1);
			String icaSessionClientIPv4Address = (String)a.get(2);
			Integer icaSessionClientPort = (Integer)a.get(3);
			String icaSessionClientIPv6Address = (String)a.get(4);
			Integer icaSessionClientIPv6Port = (Integer)a.get(5);
						
			if((icaSessionDomainName.length() > 0) && (!icaSessionDomainName.equalsIgnoreCase("-")))icaSessionUserName = icaSessionDomainName+"\\"+icaSessionUserName;
	
			String trapRecord = icaSessionUserName + fieldSep +  icaSessionClientIPv4Address  + fieldSep +  icaSessionClientPort + fieldSep+ icaSessionClientIPv6Address + fieldSep +icaSessionClientIPv6Port +  fieldSep + "-" + fieldSep +"-";
			
			this.addLine(trapRecord);
		}  
	  }catch(Exception e){ 
		    logToErrorFile("Error"," CtxNsVpnICATest_DD "+e.toString()); 
		    e.printStackTrace();
	  }
	  try{
		// Runs whether or not the build step failed, so rows added before an exception are still
		// uploaded; the boolean result is kept in uploadStatus.
		uploadStatus = this.uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
	 	}catch(Exception e){
		e.printStackTrace(); 
		logToErrorFile("Error","Exception while uploading"); 
	 	} 
	}

	public void No_of_users_dd(String agentId, String entity, String  host,  String targetHost , String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
    {
	 try{
		obj= (CtxNsVpnICATest)egTest;
		ArrayList aaaUserList = obj.aaaList;
		String displayTxt = "";
		if((aaaUserList == null) || (aaaUserList.size() == 0)) return;
		int noofObjects = aaaUserList.size();
		for(int i =0; noofObjects > i ; i++)
		{
			ArrayList a = (ArrayList)aaaUserList.get(i);
			// Indices 0 to 11 are all read, so any row with fewer than twelve entries is skipped
			// without a line.
			if((a == null) || (a.size() < 12)) continue;
			String userName = (String)a.get(0);
			String domainName = (String)a.get(1);
			String IPv4Address = (String)a.get(2);
			Integer port = (Integer)a.get(3);
			String IPv6Address = (String)a.get(4);
			Integer ipv6Port = (Integer)a.get(5);
			String nsipAddress = (String)a.get(6);
			Integer nsipPort = (Integer)a.get(7);
			String startTime = (String)a.get(8);
			String lastActivityTime = (String)a.get(9);
			String groupName = (String)a.get(10);
			Integer totalTime = (Integer)a.get(11);
			
		  	nsipAddress = getValidateIpAddress(nsipAddress);
			String nsipPortTxt = getValidatePort(nsipPort);	
			IPv4Address = getValidateIpAddress(IPv4Address);
			String portTxt = getValidatePort(port);	
			IPv6Address= getValidateIpAddress(IPv6Address);
			String ipv6PortTxt =  getValidatePort(ipv6Port);
			startTime= getValidateIpAddress(startTime);
			 lastActivityTime= getValidateIpAddress(lastActivityTime);
			 groupName= getValidateIpAddress(groupName);
			 String totalTimeTxt =  getValidatePort(totalTime);
			displayTxt = userName + fieldSep +  nsipAddress + fieldSep +  nsipPortTxt + fieldSep + groupName
						 + fieldSep + totalTimeTxt + fieldSep
						 + startTime + fieldSep + lastActivityTime + fieldSep+ domainName;
			this.addLine(displayTxt);
		}  
	  }catch(Exception e){ 
		    logToErrorFile("Error"," CtxNsVpnICATest_DD "+e.toString()); 
		    e.printStackTrace();
	  }
	  try{
		uploadStatus = this.uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
	 	}catch(Exception e){
		e.printStackTrace(); 
		logToErrorFile("Error","Exception while uploading"); 
	 	} 
	}

private String getValidateIpAddress(String ipAddress){
	if((ipAddress == null) || (ipAddress.trim().length() == 0) || (ipAddress.equalsIgnoreCase("0.0.0.0"))) ipAddress= "-";
	return ipAddress;
}

/**
 * Maps null or zero to "-" and any other value to its decimal text, so 1494 gives "1494" and a
 * negative value keeps its sign.
 */
private String getValidatePort(Integer port){
	if(port == null) return "-";
	int nPort = port.intValue();
	if (nPort == 0)  return "-";
	return nPort+"";
}
}
