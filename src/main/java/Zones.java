/**
 * Plain holder for one zone's name, IP address, network interface, status, domain name, guest user
 * and password, and OS name, set and read through accessors that do no checks. The zone name
 * starts as null and every other field as an empty string, so concatenating an unset name yields
 * the text null.
 */
public class Zones {
	
	private String zoneName = null;
	private String ipAddress = "";
	private String interfaceName = "";
	private String status = "";
	private String domainName = "";
	private String guestUser = "";
	private String osName = "";
	private String guestUserPassword = "";
	
	
	public void setIpAddress(String address) {
		ipAddress = address;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setZoneName(String name) {
		zoneName = name;
	}
	
	
	public String getZoneName() {
		return zoneName;
	}

	public void setStatus(String st) {
		
		status = st;
	}
	public String getStatus() {
		return status;
	}
	
	public void setDomainName(String dName) {
		
		domainName = dName;
	}
	public String getDomainName() {
		return domainName;
	}
	
	public void setGuestUser(String gUser) {
		
		guestUser = gUser;
	}
	public String getGuestUser() {
		return guestUser;
	}
	
	public void setGuestUserPassword(String pass) {
		
		guestUserPassword = pass;
	}
	public String getGuestUserPassword() {
		return guestUserPassword;
	}

	public void setOsName(String osname) {
		osName = osname;
	}
	
	public String getOsName() {
		return osName;
	}
	
	public void setNtInterface(String ipInterface) {
		interfaceName = ipInterface;
	}
	
	public String getNtInterface() {
		return interfaceName;
	}
}
