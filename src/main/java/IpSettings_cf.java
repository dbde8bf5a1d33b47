/*
 * Gathers network settings for each "en" interface of an AIX host and reports them as one measure
 * row per interface. computeMeasures runs "ifconfig -a" and groups its lines by interface, then
 * parses each group's inet and inet6 lines for addresses and a subnet mask. getPhyAddressOnAix
 * supplies the hardware address, and "netstat -rn -f inet" supplies the gateways routed through
 * that interface. A second pass merges those gateways and the resolv.conf nameservers from
 * getDnsServerOnAix into each row before handing it to addNewMeasure. All shell commands go
 * through the shared EgUtilities instance.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IpSettings_cf extends GenericTest {

	/**
	 * Created once in the constructor and shared by computeMeasures and both helpers to run every
	 * shell command.
	 */
	EgUtilities egu = null;

	public IpSettings_cf(String[] args) {
		super(args);

		setMeasureCount(11);
		setConfigInfoTestFlag(true);

		egu = EgUtilities.createInstance();
	}

	public void computeMeasures(Hashtable params) {
		// In agentless mode the method returns before running any command, so no measures are
		// added.
		if (meAgentless)
			return;
		try {
			// "-" is the placeholder for a value that was not found; strInterface is never
			// reassigned, so the first slot of every row is "-".
			String strInterface = "-";
			String strPhyAddress = "-";
			String strSpeed = "-";
			String strStatus = "-";
			String strMtu = "-";
			String strFlags = "";
			String strIpAddress = "";
			String strSubnetMask = "";
			String strBroadCastIp = "-";
			String strDuplexVal = "-";
			String strIpcsLinkStat = "-";
			String strHWAdapterType = "-";
			String strIpcsAdapterName = "-";
			String strNoOfRoute = "-";

			// Three tables keyed by interface name: the raw ifconfig lines, the ten-slot row being
			// built, and the list of gateways.
			Hashtable detailHashtable = new Hashtable();
			Hashtable ifconfHt = new Hashtable();
			Hashtable defGatewayHt = new Hashtable();

			//List of commands to be executed on Aix machine
			String ifconfCommand = new String("ifconfig -a");

			//Execute the Command on Aix and store the output of the command to a ArrayList
			ArrayList ifconfigList = egu.getCommandOutputLines(ifconfCommand, true);
			if (EgTest.debug)
				System.out.println("[IpSettings_cf] ifconfigList==>" + ifconfigList);

			//Add all output line to Hashtable after spliting the information on the basis of interface 
			if (ifconfigList == null || ifconfigList.size() == 0)
				return;

			// This index is shared by several of the loops below, and each loop resets it before
			// use.
			int iLocalVal = 0;
			int listSize = ifconfigList.size();

			//Add the Detailed output of IPconfig for each Mac Interface
			//Example Hastable Key="en0" value = the output lines that follow the en0 line
			for (int index = 0; index < listSize; index++) {
				String curData = (String)ifconfigList.get(index);
				if (curData == null || curData.length() == 0)
					continue;
				
				curData = curData.trim();

				int localIndex = index;
				String localInstance = "";
				// Only a line starting with "en" opens an interface block; for "en0: flags=..."
				// the text before the first ':' gives the key "en0". Lines already copied into a
				// block do not start with "en", so this outer loop passes over them.
				if (curData.startsWith("en")) {
					StringTokenizer strToken = new StringTokenizer(curData, ":");
					if (strToken.countTokens() >= 1) {
						String tmpToken = strToken.nextToken();

						if (tmpToken == null || tmpToken.length() == 0)
							continue;

						if (tmpToken.startsWith("en")) {
							localInstance = tmpToken.trim();
						}
						ArrayList instanceData = new ArrayList();
						// Copies the following lines until the next "en" header, leaving out any
						// line that starts with "lo", so each block holds only the lines that
						// belong to that interface.
						for (iLocalVal = localIndex + 1; iLocalVal < listSize; iLocalVal++) {
							tmpToken = (String)ifconfigList.get(iLocalVal);

							if (tmpToken == null || tmpToken.length() == 0)
								continue;

							tmpToken = tmpToken.trim();
							if (tmpToken.startsWith("lo") == true) {
								continue;
							}

							//End of Interface Found so we need to add the Attribute for this Interface to hastable.
							if (tmpToken.startsWith("en")) {
								break;
							}
							instanceData.add(tmpToken);
						}
						//Add the IpConfig information to hastable.
						detailHashtable.put(localInstance, instanceData);
					}
				}
			}

			if (EgTest.debug)
				System.out.println("[IpSettings_cf] detailHashtable==>" + detailHashtable);

			// Builds one row per interface; the per-interface fields are reset at the top so that
			// values from the previous interface do not carry over.
			Enumeration keys = detailHashtable.keys();
			while (keys.hasMoreElements()) {
				strPhyAddress = "-";
				strSpeed = "-";
				strStatus = "-";
				strMtu = "-";
				strFlags = "-";
				strIpAddress = "";
				strSubnetMask = "";
				strBroadCastIp = "-";

				String tmpKeyValue = (String)keys.nextElement();
				if (tmpKeyValue == null || tmpKeyValue.length() == 0)
					continue;

				tmpKeyValue = tmpKeyValue.trim();
				ArrayList outData = (ArrayList)detailHashtable.get(tmpKeyValue);

				if (EgTest.debug)
					System.out.println("[IpSettings_cf] outData==>" + outData);

				if (outData == null || outData.size() == 0)
					continue;

				// listSize is reused here to hold this interface's line count instead of the
				// ifconfig line count.
				listSize = outData.size();
				ArrayList tmpList = new ArrayList();

				//Add the all IpAddress to vector delimited by comma
				for (iLocalVal = 0; iLocalVal < listSize; iLocalVal++) {
					String curData = (String)outData.get(iLocalVal);

					if (curData == null || curData.length() == 0)
						continue;

					curData = curData.trim();
					String tmpStrMAC = "";
					String tmpStatInfo = "";

					// inet6 must be tested first, because an inet6 line also starts with "inet"
					// and would otherwise fall into the IPv4 branch.
					if (curData.startsWith("inet6"))//IPAddress
					{
						StringTokenizer inetStrToken = new StringTokenizer(curData, " ");
						if (inetStrToken.countTokens() >= 2) {
							//10.1.1.134/24
							String szToken = inetStrToken.nextToken();
							szToken = inetStrToken.nextToken();
							if (szToken == null || szToken.length() == 0)
								continue;

							szToken = szToken.trim();
							if (szToken.equals("0.0.0.0") == false && szToken.equals("127.0.0.1") == false) {
								// Only an address written with a "/prefix" is kept; for
								// "fe80::1/64" the part before '/' is taken, and anything starting
								// with "::" is dropped.
								int indexOfDelimit = szToken.indexOf("/");
								if (indexOfDelimit >= 0) {
									//10.1.1.134
									String strIPAddress = szToken.substring(0, indexOfDelimit);
									if (strIPAddress != null && strIPAddress.length() != 0 && strIPAddress.startsWith("::") == false) {
										if (strIPAddress != null) {
											tmpList.add(strIPAddress);
										}
									}
								}
							}
						}
					} else if (curData.startsWith("inet")) {
						
						StringTokenizer inetStrToken = new StringTokenizer(curData, " ");
						if (inetStrToken.countTokens() >= 4) {
							//inet <address> netmask <mask> broadcast <address>
							String szToken = inetStrToken.nextToken();
							szToken = inetStrToken.nextToken();
							if (szToken == null || szToken.length() == 0)
								continue;

							szToken = szToken.trim();
							if (szToken.equals("0.0.0.0") || szToken.equals("127.0.0.1"))
								continue;

							String strIPAddress = szToken;
							// Skips over the "netmask" keyword so that the next token read is the
							// mask value.
							szToken = inetStrToken.nextToken();
							String strSubMask = inetStrToken.nextToken();
							if (strSubMask != null && strSubMask.length() > 0)
								strSubnetMask = strSubMask.trim();
							tmpList.add(strIPAddress);
						}
						if (EgTest.debug)
							System.out.println("[IpSettings_cf] strSubnetMask==>" + strSubnetMask); //255.0.0.0
					}
				}

				if (tmpList != null && tmpList.size() > 0) {
					String strVectorInfo = "";
					for (iLocalVal = 0, listSize = tmpList.size(); iLocalVal < listSize; iLocalVal++) {
						String tmpStr = (String)tmpList.get(iLocalVal);
						if (iLocalVal == 0) {
							strVectorInfo = tmpStr;
						} else {
							strVectorInfo = strVectorInfo + ", " + tmpStr;
						}
					}
					strIpAddress = strVectorInfo;
				}

				if (EgTest.debug)
					System.out.println("[IpSettings_cf] Final strIpAddress==>" + strIpAddress); // 10.220.54.28   10.220.54.29   10.220.54.30

				String tmpPhyAddress = getPhyAddressOnAix(tmpKeyValue);
				if (tmpPhyAddress != null && tmpPhyAddress.length() > 0)
					strPhyAddress = tmpPhyAddress;
				// Row slots 0 to 9 in this order; the second pass below overwrites slot 6 (filled
				// here with strMtu) and slot 8 (filled here with strBroadCastIp) by position, so
				// the order must not change.
				ArrayList OuterLista = new ArrayList();
				OuterLista.add(strInterface);
				OuterLista.add(strPhyAddress);
				OuterLista.add(strSpeed);
				OuterLista.add(strStatus);
				OuterLista.add(strIpAddress);
				OuterLista.add(strSubnetMask);
				OuterLista.add(strMtu);
				OuterLista.add(strFlags);
				OuterLista.add(strBroadCastIp);
				OuterLista.add(strDuplexVal);

				ifconfHt.put(tmpKeyValue, OuterLista);
				if (EgTest.debug)
					System.out.println("[IpSettings_cf] measures ifconfHt ==>" + ifconfHt);

				try {
					// The routing table is fetched again for every interface, because it is parsed
					// separately for each key.
					String netstatCmd = new String("netstat -rn -f inet");

					ArrayList netstatList = egu.getCommandOutputLines(netstatCmd);
					if (EgTest.debug)
						System.out.println("[IpSettings_cf] DefaultGateway netstatList==>" + netstatList);

					//Add the values to hastable with key as ethernet interfaces.
					//Expected Data
					//Routing tables

					//Routing entries
					//Destination     Gateway           Flags  Wt  Policy    If  Cost  Config_Cost
					//10.0        10.220.54.1       UG       1  -          -     0   0        0
					//10.220.54/23 10.220.54.28      UHSb     1  -            r-en4     0   0
					//10.220.54.28 127.0.0.1         UGHS     3  lo0hmmak    lo0     0   0
					//10.220.54.29 10.220.54.1       UGHS     1  en4hmmak     en4     0   0
					//10.220.54.30 10.220.54.1       UGHS     1  en3hmmak     en3     0   0
					//127/8       127.0.0.1         UGSb     3  lo0hmmak    lo0     0   0

					if (netstatList != null && netstatList.size() > 0) {
						listSize = netstatList.size();
						ArrayList currentList = new ArrayList();
						for (iLocalVal = 0; iLocalVal < listSize; iLocalVal++) {
							String currentData = (String)netstatList.get(iLocalVal);
							if (currentData == null || currentData.length() == 0)
								continue;

							currentData = currentData.trim();
							// Skips the separator line and the "Routing tables", "Routing entries"
							// and "Destination" header lines.
							if (currentData.startsWith("--") || currentData.startsWith("Rout")
									|| currentData.startsWith("Destination")) {
								continue;
							}

							StringTokenizer strToken = new StringTokenizer(currentData, " ");
							if (strToken.countTokens() >= 8) {
								//Destination
								String szTmpToken = strToken.nextToken();
								if (szTmpToken == null || szTmpToken.length() == 0)
									continue;

								//Gateway
								szTmpToken = strToken.nextToken();
								if (szTmpToken == null || szTmpToken.length() == 0)
									continue;

								if (szTmpToken.equalsIgnoreCase("0.0.0.0")
										|| szTmpToken.equalsIgnoreCase("127.0.0.1")) {
									continue;
								}

								String strGateway = szTmpToken;

								//Flag    
								strToken.nextToken();
								//Wt    
								strToken.nextToken();
								//Policy    
								strToken.nextToken();
								//If   
								szTmpToken = strToken.nextToken();
								if (szTmpToken == null || szTmpToken.length() == 0)
									continue;

								//End Parsing
								if (szTmpToken.equalsIgnoreCase(tmpKeyValue) == false)
									continue;

								if (currentList.contains(strGateway))
									continue;

								if (tmpList.contains(strGateway))
									continue;

								currentList.add(strGateway);
							}
						}
						// The list is stored even when it is empty; the second pass then writes
						// "-" for it.
						defGatewayHt.put(tmpKeyValue, currentList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (EgTest.debug)
				System.out.println("[IpSettings_cf] defGatewayHt==>" + defGatewayHt);
			// Second pass: it runs after every row exists, so the gateways and DNS servers can be
			// written into the finished rows.
			Enumeration eNumber = ifconfHt.keys();
			while (eNumber.hasMoreElements()) {
				String dataKey = (String)eNumber.nextElement();
				ArrayList tmpList = (ArrayList)ifconfHt.get(dataKey);
				ArrayList innerList = (ArrayList)defGatewayHt.get(dataKey);
				String tmpValData = "-";
				if (innerList != null && innerList.size() > 0) {
					String strVectorInfo = "";
					for (int index = 0, listSizeVal = innerList.size(); index < listSizeVal; index++) {
						String tmpStr = (String)innerList.get(index);
						if (index == 0) {
							strVectorInfo = tmpStr;
						} else {
							strVectorInfo = strVectorInfo + ", " + tmpStr;
						}
					}
					tmpValData = strVectorInfo;
				}

				int modifyIndex = 6;
				// Slot 6 receives the comma-joined gateway list, or "-" when there is none.
				tmpList.set(modifyIndex, tmpValData);
				// Reads resolv.conf again for every interface, so every row gets the same DNS
				// string.
				String tmpStrDnsServer = getDnsServerOnAix();
				if (EgTest.debug)
					System.out.println("[IpSettings_cf] dnsServer==>" + tmpStrDnsServer);

				//if all dns information is not found then set the default "-"
				if (tmpStrDnsServer == null || tmpStrDnsServer.trim().length() == 0)
					tmpStrDnsServer = "-";
				modifyIndex = 8;
				tmpList.set(modifyIndex, tmpStrDnsServer);

				if (EgTest.debug)
					System.out.println("[IpSettings_cf] infoKey==>" + dataKey + " " + tmpList);
				// Each interface key becomes one measure, and its value is the ten-slot row.
				addNewMeasure(dataKey, tmpList);
			}

			return;
		} catch (Exception e) {
			// configError is set on any unexpected failure; measures that were already added
			// before the failure are kept.
			e.printStackTrace();
			configError = true;
		}
	}

	/*****************************************************************************************
	 * Gets the Default Dns Server
	 *****************************************************************************************/
	private String getDnsServerOnAix()
	{
		// Returns "" when no nameserver is found, and computeMeasures turns that into "-".
		String retVal = "";
		try
		{	   
			String etcCmd = new String("cat /etc/resolv.conf");
			ArrayList etcCmdList = egu.getCommandOutputLines(etcCmd);
			if (EgTest.debug)
				System.out.println("[IpSettings_cf] DnsServer etcCmdList==>"+etcCmdList);

			//Expected Data
			//nameserver 10.220.4.1
			//nameserver 10.220.4.2

			String strLocalDns = "";	   
			if (etcCmdList != null && etcCmdList.size() > 0)
			{	   
				for(int index = 0, listSize = etcCmdList.size();index < listSize;index++)
				{
					String retData = (String)etcCmdList.get(index);

					if (retData == null || retData.length() == 0)
						continue;

					retData = retData.trim();

					if (retData.indexOf("No nameservers found") >= 0)
						continue;

					if (retData.indexOf("nameserver") < 0)
						continue;

					StringTokenizer tempToken = new StringTokenizer(retData);
					if (tempToken.countTokens() >= 2)
					{
						String tmpVal = tempToken.nextToken();			    
						if (strLocalDns.length() == 0)
							strLocalDns = tempToken.nextToken();
						else
							strLocalDns = strLocalDns + ", " + tempToken.nextToken();			        
					}
				}
			}

			if ( strLocalDns.length() != 0 )
				retVal = strLocalDns;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}

	/*****************************************************************************************
	 * Get the Physical Address for an Interface from AIX Machine
	 *****************************************************************************************/
	private String getPhyAddressOnAix(String strInterfaceName)
	{
		// Returns "-" for a name that does not start with "en", for a non-numeric suffix, or when
		// no output comes back.
		String strPhyAddress = "-";
		try
		{
			//example tmp = "en0"
			//Execute Command entstat -d ent0
			String phyAddCmd = "";
			//Extract the number from the String
			int index = -1; 
			//It is en or et 
			if (strInterfaceName.startsWith("en") != true)
				return strPhyAddress;

			// StringTokenizer treats 'e' and 'n' as separate delimiter characters, so "en0" yields
			// "0" and "en12" yields "12"; a suffix such as "en1x" makes parseInt throw, which the
			// catch below handles.
			StringTokenizer strToken = new StringTokenizer(strInterfaceName,"en");
			if (strToken.countTokens() >= 1)
			{
				String tmpToken = strToken.nextToken().trim();
				if (EgTest.debug)
					System.out.println("[IpSettings_cf] slotNo==>"+tmpToken);

				if (tmpToken != null && tmpToken.length() > 0)
					index = Integer.parseInt(tmpToken);
			}

			if(index >= 0)
			{
				//entstat -d ent0|grep "Hardware Address:"
				//Hardware Address: 00:0c:e5:02:64:87
				phyAddCmd = new String("entstat -d ent" + index + " | grep 'Hardware Address:'");

				//Add output to Arraylist
				ArrayList phyAddressList = egu.getCommandOutputLines(phyAddCmd);
				if (EgTest.debug)
					System.out.println("[IpSettings_cf] phyAddressList==>"+phyAddressList);

				if (phyAddressList != null && phyAddressList.size() > 0)
				{
					//phyAddressList will have.
					//Hardware Address: 00:0c:e5:02:64:87
					//Invalid physical address
					String tmpRetVal = (String)phyAddressList.get(0);
					if (tmpRetVal != null && tmpRetVal.length() > 0)
					{
						tmpRetVal = tmpRetVal.trim();
						StringTokenizer phAddStrToken = new StringTokenizer(tmpRetVal);
						// "Hardware Address: xx:xx:..." splits into "Hardware", "Address:" and the
						// address, so the third token is taken; only the first output line is
						// examined.
						if (phAddStrToken.countTokens() >= 3)
						{
							String szToken = phAddStrToken.nextToken();
							szToken = phAddStrToken.nextToken();

							szToken = phAddStrToken.nextToken();
							if (szToken != null && szToken.length() > 0)
								strPhyAddress = szToken.trim();	
						}
					}
				}

				if (EgTest.debug)
					System.out.println("[IpSettings_cf] strPhyAddress==>"+strPhyAddress);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return strPhyAddress;
	}

	public static void main(String args[]) {
		// Runs a single collection with an empty parameter table.
		Hashtable ht = new Hashtable();
		(new IpSettings_cf(args)).computeMeasures(ht);
	}
}
