/*
 * Turns per-session tables held by a CtxNsLoginTest into field-separated detail rows and uploads
 * them, with one public method each for current, new and logged-out sessions. Each method casts
 * the passed test and strips a leading "+" from the descriptor. It then matches the descriptor,
 * ignoring case, against the test's icaInfo or vpnInfo to choose which of the test's hashtables to
 * read. Each entry's column list is unpacked by position, normalised, joined with the inherited
 * fieldSep and handed to addLine, after which uploadResults sends the collected lines. The logout
 * method also removes each reported session id from the test's sessionStartTimeHash, changing
 * state that the test object keeps.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsLoginTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus     = false;
	/**
	 * Reassigned at the start of every method from the passed EgTest, so it always refers to the
	 * test of the latest call.
	 */
	private CtxNsLoginTest obj = null;

	public CtxNsLoginTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Rows come from obj.currentSessionsDDHash for the ICA descriptor or
	 * obj.vpnCurrentSessionsDDHash for the VPN descriptor. A descriptor matching neither adds no
	 * rows, but the upload still runs.
	 */
	public void Current_sessions_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
		try {
			// If egTest is not a CtxNsLoginTest, the ClassCastException is caught below and
			// logged, and the upload step still runs with no rows.
			obj = (CtxNsLoginTest)egTest;
			String tname = descriptor;
			// A descriptor such as "+X" is compared as "X"; the unstripped descriptor is still the
			// one passed to uploadResults.
			if(tname.startsWith("+")) {
				tname = tname.substring(1, tname.length());
			}
			if(tname.equalsIgnoreCase(obj.icaInfo)) {
				Hashtable currentSessionsDDHash = obj.currentSessionsDDHash;
				// This return leaves the whole method, so when the table is null or empty nothing
				// is uploaded for this call.
				if(currentSessionsDDHash == null || currentSessionsDDHash.size() == 0) {
					return;
				}
				// Hashtable key order is unspecified, so rows are added in no fixed order.
				Enumeration e = currentSessionsDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)currentSessionsDDHash.get(sessionId);
					// Entries with fewer than the seven columns read below are skipped silently;
					// extra columns are ignored.
					if(columnsList == null || columnsList.size() < 7) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String newSessionServerIpAddress = (String)columnsList.get(2);
					Integer newSessionServerPort = (Integer)columnsList.get(3);
					String newSessionClientIpAddress = (String)columnsList.get(4);
					Integer newSessionClientPort = (Integer)columnsList.get(5);
					String newSessionState = (String)columnsList.get(6);
					String ID_UserName = "";
					// These fixed -5 and -1 values fill the timing columns of every ICA row.
					String udwStartTime = "-5";
					String cciStartTime = "-5";
					String iosStartTime = "-5";
					String sioStartTime = "-5";
					String loginTime = "-1";
					if(domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						ID_UserName = domain + "\\" + userId;
					}
					else {
						ID_UserName = userId;
					}
					
					// Eleven fields in this order: user, server IP, server port, client IP, client
					// port, state, -5, -1, -5, -5, -5. Integer ports append as decimal text, and a
					// null appends "null".
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(ID_UserName).append(fieldSep);
					sBuffer.append(newSessionServerIpAddress).append(fieldSep);
					sBuffer.append(newSessionServerPort).append(fieldSep);
					sBuffer.append(newSessionClientIpAddress).append(fieldSep);
					sBuffer.append(newSessionClientPort).append(fieldSep);
					sBuffer.append(newSessionState).append(fieldSep);
					sBuffer.append(udwStartTime).append(fieldSep);
					sBuffer.append(loginTime).append(fieldSep);
					sBuffer.append(cciStartTime).append(fieldSep);
					sBuffer.append(iosStartTime).append(fieldSep);
					sBuffer.append(sioStartTime);
					addLine(sBuffer.toString());
				}
			}
			else if(tname.equalsIgnoreCase(obj.vpnInfo)) {
				Hashtable vpnCurrentSessionsDDHash = obj.vpnCurrentSessionsDDHash;
				if(vpnCurrentSessionsDDHash == null || vpnCurrentSessionsDDHash.size() == 0) {
					return;
				}
				Enumeration e = vpnCurrentSessionsDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)vpnCurrentSessionsDDHash.get(sessionId);
					if(columnsList == null || columnsList.size() < 13) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String sicAddress = (String)columnsList.get(2);
					Integer sicPort = (Integer)columnsList.get(3);
					String remoteCCAddress = (String)columnsList.get(4);
					Integer remoteCCPort = (Integer)columnsList.get(5);
					String localUdwAddress = (String)columnsList.get(6);
					Integer localUdwPort = (Integer)columnsList.get(7);
					String icarti = (String)columnsList.get(8);
					String localCci = (String)columnsList.get(9);
					String localIos = (String)columnsList.get(10);
					Integer localSio = (Integer)columnsList.get(11);
					String sessionType = (String)columnsList.get(12);
						
					getValidateIpAddress(sicAddress);
					getValidatePort(sicPort);
					getValidateIpAddress(remoteCCAddress);
					getValidatePort(remoteCCPort);
					localUdwAddress = getValidateIpAddress(localUdwAddress);
					String localUdwPortStr = getValidatePort(localUdwPort);
					icarti = getValidateIpAddress(icarti);
					localCci = getValidateIpAddress(localCci);
					localIos = getValidateIpAddress(localIos);
					String localSioStr = getValidatePort(localSio);
						
					String sicStartTime = "-5";
					String ccStartTime = "-5";
						
					// Layout: user (not domain-qualified here), local UDW IP, its port, local IOS
					// IP, SIO port, session type, -5, -5, icarti, local CCI, and the domain last.
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(userId).append(fieldSep);
					sBuffer.append(localUdwAddress).append(fieldSep);
					sBuffer.append(localUdwPortStr).append(fieldSep);
					sBuffer.append(localIos).append(fieldSep);
					sBuffer.append(localSioStr).append(fieldSep);
					sBuffer.append(sessionType).append(fieldSep);
					sBuffer.append(sicStartTime).append(fieldSep);
					sBuffer.append(ccStartTime).append(fieldSep);
					sBuffer.append(icarti).append(fieldSep);
					sBuffer.append(localCci).append(fieldSep);
					sBuffer.append(domain);
						
					addLine(sBuffer.toString());
				}
			}
		}
		catch(Exception ne)	{
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ne.toString());
			ne.printStackTrace();
		}
		try {
			// Runs after both branches and after a caught exception. It does not run when an empty
			// table caused the earlier return.
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception ep) {
			// Upload failures are only logged; callers get no signal besides uploadStatus keeping
			// its previous value.
			ep.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}		
	}
	
	/**
	 * Identical in structure to Current_sessions_dd, but it reads obj.newSessionsDDHash for ICA
	 * and obj.vpnNewSessionsDDHash for VPN, producing rows in the same layouts.
	 */
	public void New_sessions_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
		try {
			obj = (CtxNsLoginTest)egTest;
			String tname = descriptor;
			if(tname.startsWith("+")) {
				tname = tname.substring(1, tname.length());
			}
			if(tname.equalsIgnoreCase(obj.icaInfo)) {
				Hashtable newSessionsDDHash = obj.newSessionsDDHash;
				// An empty or null table returns before the upload, as in the other methods.
				if(newSessionsDDHash == null || newSessionsDDHash.size() == 0) {
					return;
				}
				Enumeration e = newSessionsDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)newSessionsDDHash.get(sessionId);
					if(columnsList == null || columnsList.size() < 7) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String newSessionServerIpAddress = (String)columnsList.get(2);
					Integer newSessionServerPort = (Integer)columnsList.get(3);
					String newSessionClientIpAddress = (String)columnsList.get(4);
					Integer newSessionClientPort = (Integer)columnsList.get(5);
					String newSessionState = (String)columnsList.get(6);
					String ID_UserName = "";
					String udwStartTime = "-5";
					String cciStartTime = "-5";
					String iosStartTime = "-5";
					String sioStartTime = "-5";
					String loginTime = "-1";
					if(domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						ID_UserName = domain + "\\" + userId;
					}
					else {
						ID_UserName = userId;
					}
					
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(ID_UserName).append(fieldSep);
					sBuffer.append(newSessionServerIpAddress).append(fieldSep);
					sBuffer.append(newSessionServerPort).append(fieldSep);
					sBuffer.append(newSessionClientIpAddress).append(fieldSep);
					sBuffer.append(newSessionClientPort).append(fieldSep);
					sBuffer.append(newSessionState).append(fieldSep);
					sBuffer.append(udwStartTime).append(fieldSep);
					sBuffer.append(loginTime).append(fieldSep);
					sBuffer.append(cciStartTime).append(fieldSep);
					sBuffer.append(iosStartTime).append(fieldSep);
					sBuffer.append(sioStartTime);
					addLine(sBuffer.toString());
				}
			}
			else if(tname.equalsIgnoreCase(obj.vpnInfo)) {
				Hashtable vpnNewSessionsDDHash = obj.vpnNewSessionsDDHash;
				if(vpnNewSessionsDDHash == null || vpnNewSessionsDDHash.size() == 0) {
					return;
				}
				Enumeration e = vpnNewSessionsDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)vpnNewSessionsDDHash.get(sessionId);
					// VPN entries with fewer than thirteen columns are skipped.
					if(columnsList == null || columnsList.size() < 13) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String sicAddress = (String)columnsList.get(2);
					Integer sicPort = (Integer)columnsList.get(3);
					String remoteCCAddress = (String)columnsList.get(4);
					Integer remoteCCPort = (Integer)columnsList.get(5);
					String localUdwAddress = (String)columnsList.get(6);
					Integer localUdwPort = (Integer)columnsList.get(7);
					String icarti = (String)columnsList.get(8);
					String localCci = (String)columnsList.get(9);
					String localIos = (String)columnsList.get(10);
					Integer localSio = (Integer)columnsList.get(11);
					String sessionType = (String)columnsList.get(12);
					
					getValidateIpAddress(sicAddress);
					getValidatePort(sicPort);
					getValidateIpAddress(remoteCCAddress);
					getValidatePort(remoteCCPort);
					localUdwAddress = getValidateIpAddress(localUdwAddress);
					String localUdwPortStr = getValidatePort(localUdwPort);
					icarti = getValidateIpAddress(icarti);
					localCci = getValidateIpAddress(localCci);
					localIos = getValidateIpAddress(localIos);
					String localSioStr = getValidatePort(localSio);
					
					String sicStartTime = "-5";
					String ccStartTime = "-5";
					
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(userId).append(fieldSep);
					sBuffer.append(localUdwAddress).append(fieldSep);
					sBuffer.append(localUdwPortStr).append(fieldSep);
					sBuffer.append(localIos).append(fieldSep);
					sBuffer.append(localSioStr).append(fieldSep);
					sBuffer.append(sessionType).append(fieldSep);
					sBuffer.append(sicStartTime).append(fieldSep);
					sBuffer.append(ccStartTime).append(fieldSep);
					sBuffer.append(icarti).append(fieldSep);
					sBuffer.append(localCci).append(fieldSep);
					sBuffer.append(domain);
					
					addLine(sBuffer.toString());
				}
			}
		}
		catch(Exception ne)	{
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ne.toString());
			ne.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception ep) {
			ep.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}	
	}
  
	/**
	 * Builds rows for ended sessions from obj.sessionsLogoutDDHash (ICA) or
	 * obj.vpnSessionsLogoutDDHash (VPN). Unlike the other two methods, it carries real start and
	 * end times and removes each processed session from obj.sessionStartTimeHash.
	 */
	public void Logout_sessions_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
		try {
			obj = (CtxNsLoginTest)egTest;
			String tname = descriptor;
			if(tname.startsWith("+")) {
				tname = tname.substring(1, tname.length());
			}
			if(tname.equalsIgnoreCase(obj.icaInfo)) {
				Hashtable sessionsLogoutDDHash = obj.sessionsLogoutDDHash;
				if(sessionsLogoutDDHash == null || sessionsLogoutDDHash.size() == 0) {
					return;
				}
				Enumeration e = sessionsLogoutDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)sessionsLogoutDDHash.get(sessionId);
					// ICA logout entries need nine columns, the seventh and eighth being start and
					// end time strings. Skipped entries are not removed from sessionStartTimeHash.
					if(columnsList == null || columnsList.size() < 9) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String sessionsLogoutCSA = (String)columnsList.get(2); 
					Integer sessionsLogoutCSP = (Integer)columnsList.get(3);
					String sessionsLogoutCCA = (String)columnsList.get(4);
					Integer sessionsLogoutCCP = (Integer)columnsList.get(5);
					String sessionsLogoutType = (String)columnsList.get(6);
					String sessionsLogoutStartTime = (String)columnsList.get(7);
					String sessionsLogoutEndTime = (String)columnsList.get(8);
					String ID_UserName = "";
					if(domain.length() > 0 && !domain.equalsIgnoreCase("-")) {
						ID_UserName = domain + "\\" + userId;
					}
					else {
						ID_UserName = userId;
					}
					// Only entries that pass the size check reach this removal. A session id
					// absent from sessionStartTimeHash is simply ignored by Hashtable.remove.
					obj.sessionStartTimeHash.remove(sessionId); //remove the sessionId from start sessions collection.
					
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(ID_UserName).append(fieldSep);
					sBuffer.append(sessionsLogoutCSA).append(fieldSep);
					sBuffer.append(sessionsLogoutCSP).append(fieldSep);
					sBuffer.append(sessionsLogoutCCA).append(fieldSep);
					sBuffer.append(sessionsLogoutCCP).append(fieldSep);
					sBuffer.append(sessionsLogoutType).append(fieldSep);
					sBuffer.append(sessionsLogoutStartTime).append(fieldSep);
					sBuffer.append(sessionsLogoutEndTime).append(fieldSep);
					// The last three of the eleven fields are fixed at -5, keeping the same column
					// count as the current and new session rows.
					sBuffer.append("-5").append(fieldSep);
					sBuffer.append("-5").append(fieldSep);
					sBuffer.append("-5");
					addLine(sBuffer.toString());
				}
			}
			else if(tname.equalsIgnoreCase(obj.vpnInfo)) {
				Hashtable vpnSessionsLogoutDDHash = obj.vpnSessionsLogoutDDHash;
				if(vpnSessionsLogoutDDHash == null || vpnSessionsLogoutDDHash.size() == 0) {
					return;
				}
				Enumeration e = vpnSessionsLogoutDDHash.keys();
				while(e.hasMoreElements()) {
					String sessionId = (String) e.nextElement();
					ArrayList columnsList = (ArrayList)vpnSessionsLogoutDDHash.get(sessionId);
					// VPN logout entries need fifteen columns: the thirteen VPN session columns
					// plus start and end times at indexes 13 and 14.
					if(columnsList == null || columnsList.size() < 15) {
						continue;
					}
					String userId = (String)columnsList.get(0);
					String domain = (String)columnsList.get(1);
					String clientIp = (String)columnsList.get(2);
					Integer clientPort = (Integer)columnsList.get(3);
					String remoteCcIp = (String)columnsList.get(4);
					Integer remoteCcPort = (Integer)columnsList.get(5);
					String localUdwIp = (String)columnsList.get(6);
					Integer localUdwPort = (Integer)columnsList.get(7);
					String remoteIcartIp = (String)columnsList.get(8);
					String localCciIp = (String)columnsList.get(9);
					String localIosIp = (String)columnsList.get(10);
					Integer localSioPort = (Integer)columnsList.get(11);
					String sessionType = (String)columnsList.get(12);
					String startTime = (String)columnsList.get(13);
					String endTime = (String)columnsList.get(14);
					
					getValidateIpAddress(clientIp);
					getValidatePort(clientPort);
					getValidateIpAddress(remoteCcIp);
					getValidatePort(remoteCcPort);
					localUdwIp = getValidateIpAddress(localUdwIp);
					String localUdwPortStr = getValidatePort(localUdwPort);
					remoteIcartIp = getValidateIpAddress(remoteIcartIp);
					localCciIp = getValidateIpAddress(localCciIp);
					localIosIp = getValidateIpAddress(localIosIp);
					String localSioPortStr = getValidatePort(localSioPort);
					
					// The removal happens before the row is built, so a later failure in appending
					// still leaves the session removed.
					obj.sessionStartTimeHash.remove(sessionId); //remove the sessionId from start sessions collection.
					
					StringBuffer sBuffer = new StringBuffer();
					// Same order as the other VPN rows, except that the two -5 time fields are
					// replaced by the entry's start and end times.
					sBuffer.append(userId).append(fieldSep);
					sBuffer.append(localUdwIp).append(fieldSep);
					sBuffer.append(localUdwPortStr).append(fieldSep);
					sBuffer.append(localIosIp).append(fieldSep);
					sBuffer.append(localSioPortStr).append(fieldSep);
					sBuffer.append(sessionType).append(fieldSep);
					sBuffer.append(startTime).append(fieldSep);
					sBuffer.append(endTime).append(fieldSep);
					sBuffer.append(remoteIcartIp).append(fieldSep);
					sBuffer.append(localCciIp).append(fieldSep);
					sBuffer.append(domain);
					addLine(sBuffer.toString());
				}
			}
		}
		catch(Exception ne)	{
			logToErrorFile("Error", " CtxNsLoginTest_DD " + ne.toString());
			ne.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception ep) {
			ep.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}	
	}
		
	private String getValidateIpAddress(String ipAddress) {
		String validAddress = ipAddress;
		if(ipAddress == null || ipAddress.trim().length() == 0 || ipAddress.equalsIgnoreCase("0.0.0.0")) {
			validAddress = "-";
		}
		return validAddress;
	}
		
	/**
	 * Turns a port into its column text: null or 0 gives "-", and any other value gives its
	 * decimal form, so 443 becomes "443" and -1 stays "-1".
	 */
	private String getValidatePort(Integer port) {
		String validPort = "";
		if(port == null) {
			validPort = "-";
		}
		else {
			int portVal = port.intValue();
			if(portVal == 0) {
				validPort = "-";
			}
			else {
				validPort = portVal + "";
			}
		}
		return validPort;
	}
}
