/*
 * Reports one row per LDAP authentication server for the current reportingName, from the table in
 * authLdapServersHash read after collectMetrics() runs. Each server's list is unpacked by position
 * into 21 fields, and null or empty string fields become "-". The three numeric fields (port,
 * timeout, retry count) become decimal strings, or "-" when missing or negative. The 21 strings
 * are added under the server name in input order, and a failure anywhere sets configError and
 * abandons the remaining servers.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLdapServers_cf extends CtxNsConfigTestBase{

	public CtxNsAuthLdapServers_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable authLdapServers = null ; 
			if(authLdapServersHash != null && authLdapServersHash.containsKey(reportingName)){	
				authLdapServers = (Hashtable) authLdapServersHash.get(reportingName) ; 
			}
			if(authLdapServers == null || authLdapServers.size() == 0){
				return; 
			}

			Enumeration authLdapServersEnum =  authLdapServers.keys();
			while(authLdapServersEnum.hasMoreElements()){
				String ldapServerName = (String)authLdapServersEnum.nextElement();
				ArrayList arrList = (ArrayList) authLdapServers.get(ldapServerName);
				// Exactly 21 positions are read, so shorter lists are skipped; extra trailing
				// values are ignored.
				if(arrList != null && arrList.size() >= 21){
					/* static */
					String ldapIP = (String)arrList.get(0); 
					String serverIP = (String)arrList.get(1);
					String ldapBaseEntry =  (String)arrList.get(2);
					// Index 3 is cast to Integer but indexes 5 and 17 to Long; a value of any
					// other type raises ClassCastException, which ends the whole loop through the
					// catch block.
					Integer ldapPort = (Integer)arrList.get(3); 
					String ldapLoginName = (String)arrList.get(4); 
					Long ldapTimeout = (Long)arrList.get(5);
					String ldapType = (String)arrList.get(6);
					String groupAttribute = (String)arrList.get(7); 
					String maxLdapServerConnections = (String)arrList.get(8); 
					String searchFilter = (String)arrList.get(9); 
					String ldapSecurityType = (String)arrList.get(10); 
					String sslServerName = (String)arrList.get(11); 
					String serverCertFile = (String)arrList.get(12); 
					String sslCertKeyFile = (String)arrList.get(13); 
					String sslDnsEntry = (String)arrList.get(14); 
					String ldapPassword = (String)arrList.get(15); 
					String ldapExtraParam1 = (String)arrList.get(16); 
					Long retryCount = (Long)arrList.get(17); 
					String singleSignonAttribute = (String)arrList.get(18);  
					String ldapTransport = (String)arrList.get(19);
					String ldapExtraParam2 = (String)arrList.get(20);

					if(ldapIP == null || ldapIP.length() <= 0){
						ldapIP = "-"; 
					}
					if(serverIP == null || serverIP.length() <= 0){
						serverIP = "-"; 
					}
					if(ldapBaseEntry == null || ldapBaseEntry.length() <= 0){
						ldapBaseEntry = "-"; 
					}

					String ldapPortStr = "-"; 
					// A null port keeps -5 and prints "-"; a port of 389 prints "389".
					int ldapPortVal = -5; 
					if(ldapPort != null){
						ldapPortVal = ldapPort.intValue();
					}
					if(ldapPortVal >= 0){
						ldapPortStr = "" + ldapPortVal;
					}

					if(ldapLoginName == null || ldapLoginName.length() <= 0){
						ldapLoginName = "-"; 
					}
					String ldapTimeOutStr = "-"; 
					int ldapTimeOutVal = -5; 
					if(ldapTimeout != null){
						// The Long is narrowed to int before the sign test; a timeout of 30 gives
						// "30" and null gives "-".
						ldapTimeOutVal = (int)ldapTimeout.longValue();
					}
					if(ldapTimeOutVal >= 0){
						ldapTimeOutStr = "" + ldapTimeOutVal;
					}

					if(ldapType == null || ldapType.length() <= 0){
						ldapType = "-"; 
					}
					if(groupAttribute == null || groupAttribute.length() <= 0){
						groupAttribute = "-"; 
					}
					if(maxLdapServerConnections == null || maxLdapServerConnections.length() <= 0){
						maxLdapServerConnections = "-"; 
					}
					if(searchFilter == null || searchFilter.length() <= 0){
						searchFilter = "-"; 
					}
					if(ldapSecurityType == null || ldapSecurityType.length() <= 0){
						ldapSecurityType = "-"; 
					}
					if(sslServerName == null || sslServerName.length() <= 0){
						sslServerName = "-"; 
					}
					if(serverCertFile == null || serverCertFile.length() <= 0){
						serverCertFile = "-"; 
					}
					if(sslCertKeyFile == null || sslCertKeyFile.length() <= 0){
						sslCertKeyFile = "-"; 
					}
					if(sslDnsEntry == null || sslDnsEntry.length() <= 0){
						sslDnsEntry = "-"; 
					}
					if(ldapPassword == null || ldapPassword.length() <= 0){
						ldapPassword = "-"; 
					}
					if(ldapExtraParam1 == null || ldapExtraParam1.length() <= 0){
						ldapExtraParam1 = "-"; 
					}

					String retryCountStr = "-"; 
					// Same conversion as the timeout: a Long narrowed to int, shown only when zero
					// or above, so a retry count of 0 still prints "0".
					int retryCountVal = -5; 
					if(retryCount != null){
						retryCountVal = (int)retryCount.longValue();
					}
					if(retryCountVal >= 0){
						retryCountStr = "" + retryCountVal;
					}

					if(singleSignonAttribute == null || singleSignonAttribute.length() <= 0){
						singleSignonAttribute = "-"; 
					}
					if(ldapTransport == null || ldapTransport.length() <= 0){
						ldapTransport = "-"; 
					}
					if(ldapExtraParam2 == null || ldapExtraParam2.length() <= 0){
						ldapExtraParam2 = "-"; 
					}

					ArrayList measures = new ArrayList(); 
					// Order matches input indexes 0 to 20, with the port, timeout and retry count
					// replaced by their string forms at positions 3, 5 and 17.
					measures.add( ldapIP);measures.add( serverIP);measures.add( ldapBaseEntry);measures.add( ldapPortStr);measures.add( ldapLoginName); 
					measures.add( ldapTimeOutStr);measures.add( ldapType);measures.add( groupAttribute);measures.add(maxLdapServerConnections); measures.add( searchFilter); 
					measures.add( ldapSecurityType);measures.add( sslServerName);measures.add( serverCertFile);measures.add( sslCertKeyFile);measures.add( sslDnsEntry); 
					measures.add( ldapPassword);measures.add( ldapExtraParam1);measures.add( retryCountStr);measures.add( singleSignonAttribute);measures.add( ldapTransport); 
					measures.add( ldapExtraParam2);

					addNewMeasure(ldapServerName, measures);

				}
			}
		}
		catch(Exception e){
			configError = true; 
		}
	}

	public static void main(String[] args){
		(new CtxNsAuthLdapServers_cf(args)).computeMeasures(new Hashtable());
	}
}
