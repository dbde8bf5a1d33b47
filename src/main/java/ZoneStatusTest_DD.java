/*
 * Turns the zone lists gathered by a ZoneStatusTest into detail lines and uploads them, with one
 * public method per list: registered, running, added, removed, configured and installed zones.
 * Each method casts the EgTest it is given and stores it in testObj. It then passes one of that
 * test's lists to getZoneInfo, which flattens every Zones object into a four-element row of name,
 * status, OS name and IP address. Each row becomes one line of fields joined by EgTest_DD.fieldSep
 * and goes to addLine, then uploadResults is called with the caller's identifying arguments. Every
 * call overwrites the shared testObj and uploadStatus.
 */
import com.eg.*;
import java.util.ArrayList;

public class ZoneStatusTest_DD extends EgTest_DD {

	/**
	 * Set from the egTest argument at the start of every *_dd method, and the zone lists are read
	 * through it; an EgTest that is not a ZoneStatusTest fails with ClassCastException before any
	 * line is added.
	 */
	private ZoneStatusTest testObj = null;

	/**
	 * Holds the result of the most recent uploadResults call from any of the methods; each later
	 * call overwrites it.
	 */
	boolean uploadStatus = false;

	public ZoneStatusTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Reports registered zones as lines of name, IP address and OS name. When getZoneInfo returns
	 * null or an empty list it only prints a message: no line is added and uploadResults is not
	 * called.
	 */
	public void Registered_guests_dd(String agentId,
		     	String entity,
		     	String host,
		     	String targetHost,
		     	String portNo,
		     	String reportingName,
		     	String descriptor,
		     	String measureName,
		     	String testDateAndTime,
		     	String site, EgTest egTest) {
		
		testObj = (ZoneStatusTest) egTest;
			
			/* start of get registered zones */
			ArrayList RegZonInfo = getZoneInfo(testObj.registeredZonesLst);
			if(RegZonInfo == null || RegZonInfo.size() == 0) {
				System.out.println("[ZoneStatusTest_DD] output of " +
						" registeredZonesInfo object is null");
			} else {
				
				for(int i = 0; i < RegZonInfo.size(); i++) {
					ArrayList childLst = (ArrayList)RegZonInfo.get(i);
					String znName = (String) childLst.get(0);
					String status = (String) childLst.get(1);
					String osName = (String) childLst.get(2);
					String ipAdd = (String) childLst.get(3);
					
					String str = znName + EgTest_DD.fieldSep + ipAdd + 
						EgTest_DD.fieldSep + osName;
					
					System.out.println("[ZoneStatusTest_DD] registeredZonesDD " + str);
						addLine(str);
					}
					// The upload runs once, after all lines for this list are added; any exception
					// is printed and logged here rather than passed to the caller.
					try {
						uploadStatus = uploadResults(agentId, entity, 
					     	targetHost, portNo, reportingName, descriptor,
					     	measureName, testDateAndTime, site);
						if(uploadStatus) {
						} else {
						}
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					
					}
				}
			/* end of get registered zones */
		
		
	}
	
	/**
	 * Reports running zones with a fourth field, the DNS host name of the zone's IP. Unlike the
	 * other methods, it uploads even when there are no running zones.
	 */
	public void Running_zones_dd(String agentId,
	     	String entity,
	     	String host,
	     	String targetHost,
	     	String portNo,
	     	String reportingName,
	     	String descriptor,
	     	String measureName,
	     	String testDateAndTime,
	     	String site, EgTest egTest) {

			testObj = (ZoneStatusTest) egTest;
				/* start of get running zones */
				ArrayList RegZonInfo = getZoneInfo(testObj.no_of_running_zones);
				if(RegZonInfo == null || RegZonInfo.size() == 0) {
					// With no running zones, a single placeholder line is added: a lone @ with an
					// empty first and third field around it, so the upload below still sends one
					// line.
					addLine("" + EgTest_DD.fieldSep + 
							"@" + EgTest_DD.fieldSep + "");
				} else {
				
					for(int i = 0; i < RegZonInfo.size(); i++) {
						ArrayList childLst = (ArrayList)RegZonInfo.get(i);
						String znName = (String) childLst.get(0);
						String status = (String) childLst.get(1);
						String osName = (String) childLst.get(2);
						String ipAdd = (String) childLst.get(3);
						
						// A null host name is replaced by a dash, so the fourth field never holds
						// the text null.
						String hostName = getDNSHostName(ipAdd);
						
						if(hostName == null) {
							hostName = "-";
						}
						
						String str = znName + EgTest_DD.fieldSep + ipAdd + 
							EgTest_DD.fieldSep + osName + EgTest_DD.fieldSep + hostName;
						
						System.out.println("[ZoneStatusTest_DD] addNewMeasureForDD " + str);
							addLine(str);
					}	
				}
		
					// Sits outside the if/else, so the upload runs for the placeholder line as
					// well as for real rows.
					try {
						uploadStatus = uploadResults(agentId, entity, 
					     	targetHost, portNo, reportingName, descriptor,
					     	measureName, testDateAndTime, site);
						if(uploadStatus) {
						} else {
						}
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					
					}
				
				/* end of get running zones */

	}

	/**
	 * Same flow as Registered_guests_dd for the added-zones list: name, IP and OS lines, with an
	 * upload only when the list has entries.
	 */
	public void Added_guests_dd(String agentId,
	     	String entity,
	     	String host,
	     	String targetHost,
	     	String portNo,
	     	String reportingName,
	     	String descriptor,
	     	String measureName,
	     	String testDateAndTime,
	     	String site, EgTest egTest) {

		
		testObj = (ZoneStatusTest) egTest;
			
			/* start of get added zones */
			ArrayList RegZonInfo = getZoneInfo(testObj.addedZonesLst);
			if(RegZonInfo == null || RegZonInfo.size() == 0) {
				System.out.println("[ZoneStatusTest_DD] output of  addedZnsInfo object is null");
			} else {
				
				for(int i = 0; i < RegZonInfo.size(); i++) {
					ArrayList childLst = (ArrayList)RegZonInfo.get(i);
					String znName = (String) childLst.get(0);
					String status = (String) childLst.get(1);
					String osName = (String) childLst.get(2);
					String ipAdd = (String) childLst.get(3);
					
					String str = znName + EgTest_DD.fieldSep + ipAdd + 
						EgTest_DD.fieldSep + osName;
					
					System.out.println("[ZoneStatusTest_DD] addNewMeasureForDD " + str);
						addLine(str);
				}		
				
					try {
						uploadStatus = uploadResults(agentId, entity, 
					     	targetHost, portNo, reportingName, descriptor,
					     	measureName, testDateAndTime, site);
						if(uploadStatus) {
						} else {
						}
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					
					}
				
			}

			/* end of get added zones */

}
	
	/**
	 * Same flow for the removed-zones list.
	 */
	public void Removed_guests_dd(String agentId,
	     	String entity,
	     	String host,
	     	String targetHost,
	     	String portNo,
	     	String reportingName,
	     	String descriptor,
	     	String measureName,
	     	String testDateAndTime,
	     	String site, EgTest egTest) {
	
		testObj = (ZoneStatusTest) egTest;
		
		/* start of get removed zones */
		ArrayList RegZonInfo = getZoneInfo(testObj.removedZonesLst);
		if(RegZonInfo == null || RegZonInfo.size() == 0) {
			System.out.println("[ZoneStatusTest_DD] output of  removedZnsInfo object is null");
		} else {
			
			for(int i = 0; i < RegZonInfo.size(); i++) {
				ArrayList childLst = (ArrayList)RegZonInfo.get(i);
				String znName = (String) childLst.get(0);
				String status = (String) childLst.get(1);
				String osName = (String) childLst.get(2);
				String ipAdd = (String) childLst.get(3);
				
				String str = znName + EgTest_DD.fieldSep + ipAdd + 
					EgTest_DD.fieldSep + osName;
				
				System.out.println("[ZoneStatusTest_DD] addNewMeasureForDD " + str);
					addLine(str);
			}	
			
				try {
					uploadStatus = uploadResults(agentId, entity, 
				     	targetHost, portNo, reportingName, descriptor,
				     	measureName, testDateAndTime, site);
					if(uploadStatus) {
					} else {
					}
				} catch(Exception e) {
					e.printStackTrace();
					logToErrorFile("Error", "Exception while uploading");
				
				}
			
		}

		/* end of get removed zones */

}


	/**
	 * Same flow for testObj.no_of_configured_zones, which is read here as a list of Zones objects,
	 * not as a count.
	 */
	public void Configured_zones_dd(String agentId,
		     	String entity,
		     	String host,
		     	String targetHost,
		     	String portNo,
		     	String reportingName,
		     	String descriptor,
		     	String measureName,
		     	String testDateAndTime,
		     	String site, EgTest egTest) {
			
			testObj = (ZoneStatusTest) egTest;
			
			/* start of get configured zones */
			ArrayList RegZonInfo = getZoneInfo(testObj.no_of_configured_zones);
			if(RegZonInfo == null || RegZonInfo.size() == 0) {
				System.out.println("[ZoneStatusTest_DD] output of  configuredZnsInfo object is null");
			} else {
				
				for(int i = 0; i < RegZonInfo.size(); i++) {
					ArrayList childLst = (ArrayList)RegZonInfo.get(i);
					String znName = (String) childLst.get(0);
					String status = (String) childLst.get(1);
					String osName = (String) childLst.get(2);
					String ipAdd = (String) childLst.get(3);
					
					
					String str = znName + EgTest_DD.fieldSep + ipAdd + 
						EgTest_DD.fieldSep + osName;
					
					System.out.println("[ZoneStatusTest_DD] addNewMeasureForDD " + str);
						addLine(str);
				}	
				
					try {
						uploadStatus = uploadResults(agentId, entity, 
					     	targetHost, portNo, reportingName, descriptor,
					     	measureName, testDateAndTime, site);
						if(uploadStatus) {
						} else {
						}
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					
					}
					
			}

			/* end of get configured zones */
		
	}
	
	/**
	 * Same flow for testObj.no_of_installed_zones, also read as a list of Zones objects.
	 */
	public void Installed_zones_dd(String agentId,
		     	String entity,
		     	String host,
		     	String targetHost,
		     	String portNo,
		     	String reportingName,
		     	String descriptor,
		     	String measureName,
		     	String testDateAndTime,
		     	String site, EgTest egTest) {

		
		testObj = (ZoneStatusTest) egTest;
			
			/* start of get installed zones */
			ArrayList RegZonInfo = getZoneInfo(testObj.no_of_installed_zones);
			if(RegZonInfo == null || RegZonInfo.size() == 0) {
				System.out.println("[ZoneStatusTest_DD] output of  installedZnsInfo object is null");
			} else {
				
				for(int i = 0; i < RegZonInfo.size(); i++) {
					ArrayList childLst = (ArrayList)RegZonInfo.get(i);
					String znName = (String) childLst.get(0);
					String status = (String) childLst.get(1);
					String osName = (String) childLst.get(2);
					String ipAdd = (String) childLst.get(3);
					
					
					
					String str = znName + EgTest_DD.fieldSep + ipAdd + 
						EgTest_DD.fieldSep + osName;
					
					System.out.println("[ZoneStatusTest_DD] addNewMeasureForDD " + str);
						addLine(str);
				}	
				
					try {
						uploadStatus = uploadResults(agentId, entity, 
					     	targetHost, portNo, reportingName, descriptor,
					     	measureName, testDateAndTime, site);
						if(uploadStatus) {
						} else {
						}
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					
					}
					
			}

			/* end of get installed zones */


}

	
	/**
	 * Flattens a list of Zones into the rows the *_dd methods index by position. It returns null,
	 * not an empty list, when the input is null or empty, which is why every caller checks for
	 * both. Each element must be a Zones object or the cast throws ClassCastException. Output
	 * order matches input order, and each row holds four entries exactly as the getters return
	 * them.
	 */
	public ArrayList getZoneInfo(ArrayList out) {
		
		ArrayList lst = new ArrayList();
		
		if(out == null || out.size() == 0) {
			System.out.println("[ZoneStatusTest_DD] output of  out object is null");
			return null; 
		} else {
			
			for(int i = 0; i < out.size(); i++) {
				
				ArrayList chkLst = new ArrayList();
				
				Zones zn = (Zones)out.get(i);
				
				String znName = zn.getZoneName();
				String status = zn.getStatus();
				String osName = zn.getOsName();
				String ipAdd = zn.getIpAddress();
				
				// This add order fixes the indexes the callers read: 0 name, 1 status, 2 OS, 3 IP.
				chkLst.add(znName);
				chkLst.add(status);
				chkLst.add(osName);
				chkLst.add(ipAdd);
				
				lst.add(chkLst);
			}
		}

		
		return lst;
	}

}
