/*
 * Collects details of load-balancer virtual servers by combining SNMP walks with the output of CLI
 * commands run over SSH, then reports four counts and one detail row per virtual server.
 * computeMeasures walks one table of virtual server addresses and, for each address, calls
 * getDetails. getDetails runs "stats/slb/virt" and "stats/slb/group" through executeCLICommands
 * and parses the lines that readDataFromLog returns. executeCLICommands, readChannelOutput and
 * readDataFromLog share one scratch file, so each command's output must be fully captured before
 * it is read back, and commands run one after another. The session and channel fields are cached
 * and reopened when null or disconnected.
 */
import com.eg.*;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

//class extending the EgSnmpGenericTest class
class RADLBRSDetailsTest extends EgSnmpGenericTest
{
	/**
	 * SSH credentials read from test parameters in the constructor; portNumber must parse as an
	 * int or construction fails.
	 */
	String userName = "";
	String password = "";
	String portNumber = "";
	int port;
	/**
	 * Cached SSH session and shell channel, reused by getSession and getChannel while they stay
	 * connected.
	 */
	Session session;
	ChannelShell channel;
	/**
	 * Detail rows, each joining address, real host, group and state with fieldSep; reset at the
	 * start of every computeMeasures.
	 */
	ArrayList ddList = new ArrayList();
	private static final int RADLBRSDETAILSTEST_MEASURECOUNT=4;
	/**
	 * Shared by all instances and loaded once from EgTesterInfo; an empty value means it has not
	 * been loaded yet.
	 */
	private static String fieldSep = new String("");
	//Dummy object of java to enable synchronization
	private static String sync0 = new String("x");
	
	/**
	 * Scratch file for captured shell output, rebuilt from the reporting name on each
	 * computeMeasures.
	 */
	private static String outputFilePath = "";
	
	File tmpFile;
	// constructor for initialised variables
	public RADLBRSDetailsTest(String []args)
	{
		super(args);
		this.userName =getValueForParam("ssh_userName");
		this.password =getValueForParam("ssh_password");
		this.portNumber = getValueForParam("ssh_Port");
		// Throws NumberFormatException if ssh_Port is missing or not numeric.
		this.port = Integer.parseInt(portNumber);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBRSDETAILSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
		// The outer check skips locking once the separator is loaded; the inner check keeps two
		// constructors racing on the lock from both fetching it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti = new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
	}
	
	//Overriding the computeMeasures for computing the measures
	public void computeMeasures(Hashtable params)
	{
		//Declare variables for use
		Hashtable infoWithServerPort = new Hashtable();
		// Maps a port entry from the group stats to a one-element list holding
		// "address:group*entry"; a later server with the same entry overwrites the earlier one.
		ArrayList infoWithServerPortList = new ArrayList();
		Hashtable dataMapWithPortAndServer = new Hashtable();
		ArrayList runningList = new ArrayList();
		ArrayList downList = new ArrayList();
		ArrayList diabledList = new ArrayList();
		ddList = new ArrayList();
		// readDataFromLog rebuilds this same path, so the two must stay identical.
		outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName + "_" + "RADLBRSDetailsTest";
		tmpFile = new File(outputFilePath);
		try
		{
			// Without a target host neither SNMP nor SSH can run, so the cycle ends with no
			// measures.
			if(targetHost==null || targetHost.equals(""))
			{
				logToErrorFile("Info:", entity+",TargetHost is null or empty", targetHost);
				return;
			}
			// OID to get the all virtual server IP
			String virtServerInfoWithIndexOid = ".1.3.6.1.4.1.1872.2.5.4.2.32.1.1";
			// Keys are walk indexes and values are virtual server addresses, each passed to
			// getDetails.
			Hashtable virtServerInfoWithIndex = getMeasure(virtServerInfoWithIndexOid);
			if(virtServerInfoWithIndex==null || virtServerInfoWithIndex.isEmpty() || virtServerInfoWithIndex.size()==0)
			{
				logToErrorFile("Info:", entity+",No data available for virtual server info", targetHost);
				return;
			}
			Enumeration e = virtServerInfoWithIndex.keys();
			//Fetching the details of the virtual server
			while(e!=null && e.hasMoreElements())
			{
				String virtServerIndex = (String)e.nextElement();
				String tmpvirtServerInfo = (String)virtServerInfoWithIndex.get(virtServerIndex);
				// A result of size two holds both "group" and "real" tables; an exception inside
				// getDetails yields fewer, and the server is skipped.
				Hashtable virtServerInfo = getDetails(tmpvirtServerInfo);
				if(virtServerInfo!=null && virtServerInfo.size()==2)
				{
					Hashtable groupInfo = (Hashtable)virtServerInfo.get("group");
					Hashtable portInfo = (Hashtable)virtServerInfo.get("real");
					String groupStr="";
					if(groupInfo==null || groupInfo.size()<=0) {}
					else if(portInfo==null || portInfo.size()<=0) {}
					else
					{
						// Both tables are keyed by the address given to getDetails, so they are
						// looked up with the same string.
						if(groupInfo.containsKey(tmpvirtServerInfo) && portInfo.containsKey(tmpvirtServerInfo))
						{
							ArrayList grouplsit = (ArrayList)groupInfo.get(tmpvirtServerInfo);
							// A group name is used only when exactly one was recorded; otherwise
							// it stays empty.
							if(grouplsit!=null && grouplsit.size()==1)
							{
								groupStr = (String)grouplsit.get(0);
							}
							ArrayList portList = (ArrayList)portInfo.get(tmpvirtServerInfo);
							if(portList!=null && portList.size()>0)
							{
								for(int g=0;g < portList.size();g++)
								{
									String tmpInfo = "";
									ArrayList tmpList = new ArrayList();
									tmpInfo = (String)portList.get(g);
									// Example: address A, group G and entry P give "A:G*P", which
									// the second loop splits on "*" and ":" to recover the host
									// and group.
									tmpList.add(tmpvirtServerInfo+":"+groupStr+"*"+tmpInfo);
									dataMapWithPortAndServer.put(tmpInfo,tmpList);
								}
							}
						}
					}
				}
			}
			//OID to get the all Virtual server IPWithPort
			String virtServersWithOutProxyOid = ".1.3.6.1.4.1.1872.2.5.4.2.30.1.1";
			// The values of this table are matched against dataMapWithPortAndServer, and its size
			// becomes the first measure.
			virtServerInfoWithIndex = getMeasure(virtServersWithOutProxyOid);
			if(virtServerInfoWithIndex==null || virtServerInfoWithIndex.isEmpty() || virtServerInfoWithIndex.size()==0)
			{
				logToErrorFile("Info:", entity+",No data available for info", targetHost);
				return;
			}
			
			//OID to get the SLB real server group state of the virtual server
			String virtServersStateOID = ".1.3.6.1.4.1.1872.2.5.4.3.13.1.7";
			// Indexed like the table above, so each state is fetched with the same index; a failed
			// walk gives an empty table and every state falls back to "-5".
			Hashtable statusWithOpcode = getMeasure(virtServersStateOID);
			
			e = virtServerInfoWithIndex.keys();
			
			while(e!=null && e.hasMoreElements())
			{
				String tmpIndex = (String)e.nextElement();
				String virtServerIP = (String)virtServerInfoWithIndex.get(tmpIndex);
				String stateInfo = (String)statusWithOpcode.get(tmpIndex);
				// Blank addresses and "-5", the filler getMeasure uses for blank values, are not
				// reported.
				if(virtServerIP==null || virtServerIP.trim().length()==0) 
				{
					continue;
				}
				else if(virtServerIP.equalsIgnoreCase("-5"))
				{
				  continue;
				}
				if(stateInfo==null || stateInfo.trim().length()==0)
				{
					stateInfo = "-5";
				}
				ArrayList tmpList = new ArrayList();
				// A non-numeric state throws here, and the outer catch then ends the cycle without
				// measures.
				tmpList.add(new Double(stateInfo));
				// Duplicate addresses keep only the last state seen.
				infoWithServerPort.put(virtServerIP,tmpList);
			}
			//Check weather the value are empty or not
			if(infoWithServerPort==null || infoWithServerPort.isEmpty() || infoWithServerPort.size()<=0) return;
			Enumeration keys2 = infoWithServerPort.keys();
			while(keys2.hasMoreElements())
			{
				String tmpKey = (String)keys2.nextElement();
				ArrayList tmpList = (ArrayList)infoWithServerPort.get(tmpKey);
				double status = ((Double)tmpList.get(0)).doubleValue();
				
				String realServerStr = "";
				if(dataMapWithPortAndServer==null || dataMapWithPortAndServer.isEmpty() || dataMapWithPortAndServer.size()<=0) {}
				else if(dataMapWithPortAndServer.containsKey(tmpKey))
				{
					tmpList = (ArrayList)dataMapWithPortAndServer.get(tmpKey);
					realServerStr = (String)tmpList.get(0);
				}
				// Without a CLI mapping the key itself is used; it has no "*", so host and group
				// end up as "-".
				if(realServerStr==null || realServerStr.trim().length()==0) realServerStr=tmpKey;
				
				String realHost = "";
				String groupName = "";
				// For "A:G*P" the "*" split gives "A:G" and "P"; P must equal this key, and then
				// "A" becomes the host and "G" the group. StringTokenizer drops empty tokens, so
				// an empty group leaves a single token and both stay "-".
				if(realServerStr.indexOf(":")>-1 && realServerStr.indexOf("*")>-1)
				{
					StringTokenizer st = new StringTokenizer(realServerStr,"*");
					if(st.countTokens()==2)
					{
						realServerStr = st.nextToken();
						String tmpIP = st.nextToken();
						if(tmpIP.equals(tmpKey))
						{
							StringTokenizer st1 = new StringTokenizer(realServerStr,":");
							if(st1.countTokens()==2)
							{
								realHost = st1.nextToken();
								groupName = st1.nextToken();
							}
						}
					}
				}
				if(realHost==null || realHost.trim().length()==0) realHost="-";
				if(groupName==null || groupName.trim().length()==0) groupName="-";
				String state = "";
				// Status 2, 3 and 4 each set a state name and feed one counter; any other value
				// gives state "-".
				if(status==2)
				{
					state = "Running";
					runningList.add(tmpKey);
				}
				else if(status==3)
				{
					state = "Down";
					downList.add(tmpKey);
				}
				else if(status==4)
				{
					state = "Diabled";
					diabledList.add(tmpKey);
				}
				if(state==null || state.trim().length()==0) state="-";
				String accFee = "";
				// Row order is key, real host, group, state.
				String lineToWrite = tmpKey+fieldSep+realHost+fieldSep+groupName+fieldSep+state;
				if(lineToWrite!=null)
				{
				  ddList.add(lineToWrite);
				  System.out.println("ddList===>"+ddList);
				}
			}
			
			// -5 marks a measure as unavailable.
			double count = -5.0;
			double count1 = -5.0;
			double count2 = -5.0;
			double indexSum = -5.0;
			double tmpSum = virtServerInfoWithIndex.size();
			if(tmpSum>0)
			{
				indexSum = tmpSum;
				count = runningList.size();
				count1 = downList.size();
				count2 = diabledList.size();
			}
			else
			{
				indexSum = -5.0;
			}
			//Data is collected and stored to the list
			ArrayList measureList = new ArrayList();
			// Measure order: entries in the second table (including skipped blank or "-5" ones),
			// then running, down and disabled counts; four values to match
			// RADLBRSDETAILSTEST_MEASURECOUNT.
			measureList.add(new Double(indexSum));
			measureList.add(new Double(count));
			measureList.add(new Double(count1));
			measureList.add(new Double(count2));
			System.out.println(entity+",measureList====>"+measureList);
			addNewMeasure(measureList);
		}
		catch(Exception ex)
		{
			// Any exception abandons the cycle after logging; no measures are added.
			logToErrorFile("Error:",entity+",error occur in computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}
	/**
	 * Runs the virt stats command for one address, takes the last token of each line starting
	 * "Action:" as a group name, runs the group stats command, and collects the first column of
	 * the rows under the first matching header. Returns "group" and "real" tables keyed by the
	 * address.
	 */
	private Hashtable getDetails(String vip)
	{
		Hashtable returnHT = new Hashtable();
		try
		{
			Hashtable virtGroupHT = new Hashtable();
			Hashtable virtPortHT = new Hashtable();
			String command = "stats/slb/virt "+vip;
			ArrayList listVirt = new ArrayList();
			listVirt.add(command);
			System.out.println("command===>"+command + ",list===>"+listVirt);
			executeCLICommands(listVirt);
			ArrayList res = readDataFromLog();
			if(res==null || res.size()<=0) {}
			else
			{
				for(int i=0;i<res.size();i++)
				{
					String line = (String)res.get(i);
					if(line==null || line.trim().length()<=0) continue;
					else if(!line.startsWith("Action:")) continue;
					String realServGroup = null;
					ArrayList groupList = new ArrayList();
					ArrayList portList = new ArrayList();
					String line1 = "";
					ArrayList tempList = new ArrayList();
					StringTokenizer st = new StringTokenizer(line);
					while(st.hasMoreTokens())
					{
						tempList.add(st.nextToken());
					}
					if(tempList==null || tempList.size()<=0) {}
					else
					{
						int testVal = 0;
						realServGroup = (String)tempList.get(tempList.size()-1);
						String command1 = "stats/slb/group "+realServGroup;
						ArrayList listgroup = new ArrayList();
						listgroup.add(command1);
						executeCLICommands(listgroup);
						ArrayList res1 = readDataFromLog();
						// A header must start with "Real", end with "Octets", have seven tokens
						// and be followed by a line containing "---"; testVal lets only the first
						// such header be parsed.
						for(int j = 0;j<res1.size();j++)
						{
							line1 = (String)res1.get(j);
							if(line1==null || line1.trim().length()<=0) continue;
							else if(!line1.trim().startsWith("Real")) continue;
							else if(!line1.trim().endsWith("Octets")) continue;
							StringTokenizer st1 = new StringTokenizer(line1);
							if(st1.countTokens()==7)
							{
								line1 = (String)res1.get(j+1);
								if(line1==null || line1.trim().length()<=0) continue;
								else if(line1.indexOf("---")<=-1) continue;
								if(testVal==0)
								{
									testVal = 1;
								}
								else continue;
								// Rows are read from two lines below the header; the bound index
								// grows by one whenever the next line has more than five tokens
								// and no "---", and a blank or dashed line sets testVal to 0 and
								// stops reading.
								if(j+2<res1.size())
								{
									int index = j+2;
									for(int a=j+2;a<=index;a++)
									{
										if(testVal==0) break;
										else
										{
											line1 = (String)res1.get(a);
											StringTokenizer st2 = new StringTokenizer(line1);
											String port1 = (String)st2.nextToken();
											if(port1==null || port1.trim().length()<=0){}
											else
											{
												if(port1.indexOf("----")==-1)
												portList.add(port1);
											}
											if(a+1<res1.size())
											{
												line1 = (String)res1.get(a+1);
												if(line1==null || line1.trim().length()<=0)
												{
													testVal=0;
												}
												else if(line1.indexOf("---")==-1)
												{
													StringTokenizer st3 = new StringTokenizer(line1);
													if(st3.countTokens()>5)
													index++;
												}
												else testVal=0;
											}
										}
									}
								}
							}
							// Stores the same list again on each pass, so the table always holds
							// the latest entries.
							if(portList==null || portList.size()<=0) {}
							else virtPortHT.put(vip,portList);
						}
					}
					// The group is recorded even when no port entries were found.
					if(realServGroup==null || realServGroup.trim().length()<=0){}
					else
					{
						groupList.add(realServGroup);
						virtGroupHT.put(vip,groupList);
					}
				}
			}
			returnHT.put("group",virtGroupHT);
			returnHT.put("real", virtPortHT);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred in getDetails for real and group details:"+e.toString()+",for host-"+targetHost);
		}
		System.out.println(entity+",measureHT===>"+returnHT);
		return returnHT;
	}
	
	/**
	 * Errors are only logged, so the caller then reads whatever the scratch file holds at that
	 * point.
	 */
	private void executeCLICommands(ArrayList command)
	{
		try
		{
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel,command);
			readChannelOutput(channel);
			System.out.println("Finished sending commands!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
		}
	}
	
	private void readChannelOutput(ChannelShell channel) 
	{
		byte[] buffer = new byte[1024*5];
		try
		{
			// Deleting first makes each command's output replace the previous capture.
			if(tmpFile.exists()) tmpFile.delete();
			BufferedWriter br = new BufferedWriter(new FileWriter(tmpFile));
			InputStream in = channel.getInputStream();
			String line = "";
			while (true)
			{
				// Polls without blocking; the loop ends only once the channel closes, which
				// follows the "exit" sent by sendCommands.
				if (in.available() > 0)
				{
					int i = in.read(buffer, 0, 1024*5);
					// read returns -1 at end of stream; that case falls through to the closed
					// check.
					if(i>=0)
					{
						// Bytes are decoded with the platform default charset.
						br.write(new String(buffer, 0, i));
						continue;
					}
				}

				if (channel.isClosed())
				{
					br.close();
					break;
				}
				try
				{
					// Pauses 100 ms between polls while no data is available.
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(entity+",Exception occur in readingchanneloutput thread method:"+e.toString()+",for host-"+targetHost);
				}
			} // end of while loop
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost);
		}
	}
	
	/**
	 * Returns every line of the scratch file in order, or an empty list if it cannot be read.
	 */
	public ArrayList readDataFromLog()
	{
		ArrayList tmpList = new ArrayList();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_"+"RADLBRSDetailsTest")));
			String tmpStr = null;
			while((tmpStr=br.readLine())!=null)
			{
				tmpList.add(tmpStr);
			}
			br.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);
		}
		return tmpList;
	}
	
	private void sendCommands(ChannelShell channel,ArrayList command)
	{
		try
		{
			PrintStream out = new PrintStream(channel.getOutputStream());
			for(int i=0;i<command.size();i++)
			{
				String tmpStr = (String)command.get(i);
				// println after "\n" also sends a blank line after each command.
				out.println(tmpStr+"\n");
			}
			// "exit" ends the shell so the channel closes and readChannelOutput can return.
			out.println("exit");

			out.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
		}
	}
	
	private ChannelShell getChannel() 
	{
		try{
			// After "exit" closes a channel, the next call opens a fresh one on the cached
			// session.
			if(channel==null || !channel.isConnected())
			{
				try
				{
					ChannelShell obj = (ChannelShell) getSession().openChannel("shell");
					channel = obj;
					// No pseudo-terminal is requested for the shell.
					obj.setPty(false);
					obj.connect();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-" + targetHost);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
		}
		return channel;
	}
	
	private Session getSession() 
	{
		try{
			if(session==null || !session.isConnected())
			{
				// A new connection is made only when the session is null or has dropped.
				session = connect(targetHost, userName, password);
			}
		}catch(Exception e) { 
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation:"+e.toString()+",for host-"+targetHost);
		}
		return session;
	}
	
	private Session connect(String hostName, String username, String password) {
		JSch jSch = new JSch();
		try {
				// The field is assigned before connecting, so after a failure it holds an
				// unconnected session and the next getSession retries.
				session = jSch.getSession(username, hostName, port);
				Properties configuration = new Properties();
				configuration.put("StrictHostKeyChecking", "no");
				session.setConfig(configuration);
				EgJavaSSH.checkKnownHost(session, hostName, port);
				session.setPassword(password);
				System.out.println(entity+",Connecting SSH to " + hostName + " - Please wait for few seconds... ");
				session.connect();
				System.out.println(entity+",Connected!");
				} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+hostName+":"+e.toString());
		}
	return session;
	}
	
	public Hashtable getMeasure(String oidString)
	{
		// runSnmpCmdForOid fills the inherited parallel arrays lhs and rhs, read here by the same
		// index.
		boolean snmpWalkOK = runSnmpCmdForOid(oidString);
		Hashtable returnHashtable = new Hashtable();
		String OidPart = "";
		if(snmpWalkOK)
		{
			for (int cnt = 0; cnt<lhs.length; cnt++)
			{
				OidPart = lhs[cnt];
				// Only left-hand entries not starting with "." become keys.
				if(OidPart.startsWith(".")) continue;
				String tmpString = "";
				// Blank right-hand values become "-5", which callers treat as no value.
				if(rhs[cnt]!=null && rhs[cnt].trim().length()>0)	tmpString = rhs[cnt].trim();
				else tmpString = "-5";
				returnHashtable.put(OidPart, tmpString);
			}
			return returnHashtable;
		}
		// A failed walk returns an empty table, which callers treat as no data.
		return returnHashtable;
	}
	
	/**
	 * Runs one collection cycle; computeMeasures does not read the empty params table.
	 */
	public static void main(String []args) {
		RADLBRSDetailsTest obj = new RADLBRSDetailsTest(args);
		try{
			obj.computeMeasures(new Hashtable());
		}
		catch(Exception e){ 
			e.printStackTrace();
		}
	}
}
