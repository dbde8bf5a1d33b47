/*
 * Collects per-real-server statistics by joining several SNMP table columns with real-server lists
 * scraped from CLI output over SSH. computeMeasures drives each cycle: it reads columns through
 * getMeasure and, for each virtual server id, asks getDetails, which runs CLI commands through
 * executeCLICommands and parses the text that readChannelOutput saved to a log file and
 * readDataFromLog read back. Each cycle's raw values are kept in preHash so the next cycle can
 * turn byte and packet counters into change values. ddHash maps each reported descriptor to its
 * group id for RADLBRSStatTest_DD. The SSH session and shell channel are cached in fields and
 * reopened when they are no longer connected.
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

/**
 * Measures are reported in the order weight, current connections, bytes sent, byte change flag,
 * packet change flag, matching the count of five set in the constructor.
 */
class RADLBRSStatTest extends EgSnmpGenericTest {
  String userName="";
  String password="";
  String portNumber="";
  /**
   * Parsed from portNumber in the constructor, so a non-numeric ssh_Port makes Integer.parseInt
   * throw and the object is never built.
   */
  int port;
  Session session;
  ChannelShell channel;
  /**
   * Reassigned to a fresh one-element list for every descriptor stored in ddHash, so entries never
   * share a list.
   */
  ArrayList ddList=new ArrayList();
  /**
   * Maps a descriptor to a list holding its group id; RADLBRSStatTest_DD reads it when building
   * diagnosis lines. Entries are added or overwritten here but never removed.
   */
  public Hashtable ddHash=new Hashtable();
  /**
   * Snapshot of the previous cycle's per-real-server value lists, keyed like tempmeasure; it is
   * empty until one cycle completes, and such a cycle reports only the weight.
   */
  private Hashtable preHash=new Hashtable();
  private static final int RADLBRSSTATTEST_MEASURECOUNT=5;
  /**
   * Shared by all instances; the first constructor that finds it empty fills it from EgTesterInfo,
   * using sync0 as the lock.
   */
  private static String fieldSep=new String("");
  private static String sync0=new String("x");
  private static String outputFilePath="";
  /**
   * Capture file for shell output; its path is set at the start of each computeMeasures cycle and
   * must equal the path readDataFromLog opens.
   */
  File tmpFile;


  public RADLBRSStatTest(String[] args) {
    super(args);
    userName=getValueForParam("ssh_userName");
    password=getValueForParam("ssh_password");
    portNumber=getValueForParam("ssh_Port");
    port=Integer.parseInt(portNumber);
    snmpPortNo=getValueForParam("snmpPort");
    snmpVersion=getValueForParam("snmpVersion");
    community=getValueForParam("snmpCommunity");
    setMeasureCount(RADLBRSSTATTEST_MEASURECOUNT);
    isNewDynamicInfoTest=true;
    // Double-checked: the outer test skips locking once fieldSep is set, and the inner one stops a
    // thread that waited on the lock from repeating the lookup.
    if (fieldSep.length()==0) {
      synchronized (sync0) {
        if (fieldSep.length()==0) {
          fieldSep=(new EgTesterInfo("agent")).getDDSeparator1();
        }
      }
    }
  }
  /**
   * Every exception inside the try is logged and ends the cycle, so measures already passed to
   * addNewMeasure stay but preHash keeps the older snapshot.
   */
  public void computeMeasures(Hashtable params) {
      Hashtable tempmeasure=new Hashtable();
      ArrayList listArray=new ArrayList();
      Hashtable realMeasure=new Hashtable();
      // readDataFromLog rebuilds this same path on its own, so output written by readChannelOutput
      // is read back from here.
      String fileName= com.eg.EgInstallInfo.getInstallDir()+"/"+"agent/logs/"+reportingName+"_"+"RADLBRSStatTest";
      outputFilePath=fileName;
      tmpFile=new File(fileName);
      try {
        if (targetHost==null || targetHost.equals("")) {
          return;
        }
        // Each value of this column is taken as a virtual server id and handed to getDetails,
        // which runs one CLI command plus one more per Action line it finds.
        Hashtable measureTable_realIP=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.1");
        if (measureTable_realIP==null || measureTable_realIP.isEmpty() || measureTable_realIP.size()==0) {
          logToErrorFile("Info:",entity+",No data available for virtual server info",targetHost);
          return;
        }
        Enumeration realKeys=measureTable_realIP.keys();
        while (realKeys !=null && realKeys.hasMoreElements()) {
          String key=null;
          key=(String)realKeys.nextElement();
          String virtualServerId=(String)measureTable_realIP.get(key);
          Hashtable doub_htable=getDetails(virtualServerId);
          // getDetails returns exactly the keys group and real unless it failed before filling
          // them, in which case this id is skipped.
          if (doub_htable !=null && doub_htable.size()==2) {
            Hashtable groupHtable=(Hashtable)doub_htable.get("group");
            Hashtable realHtable=(Hashtable)doub_htable.get("real");
            if (groupHtable !=null && groupHtable.size()>0 && realHtable !=null && realHtable.size()>0) {
              String groupKey="";
              if (groupHtable.containsKey(virtualServerId) && realHtable.containsKey(virtualServerId)) {
                ArrayList groupList=(ArrayList)groupHtable.get(virtualServerId);
                // A group id is used only when exactly one is listed; otherwise groupKey stays
                // empty and the descriptor carries an empty group part.
                if (groupList !=null && groupList.size()==1) groupKey=(String)groupList.get(0);
                ArrayList realSerIP_In=(ArrayList)realHtable.get(virtualServerId);
                if (realSerIP_In !=null && realSerIP_In.size()>0) {
                  for (int k=0;k<realSerIP_In.size();k++) {
                    String realId="";
                    ArrayList groupRealList=new ArrayList();
                    String realSerIP=(String)realSerIP_In.get(k);
                    // Descriptor text such as 5:3*r1 for virtual server 5, group 3 and real server
                    // r1; a real server listed under several virtual servers keeps only the last
                    // one put.
                    groupRealList.add(virtualServerId+":"+groupKey+"*"+realSerIP);
                    realMeasure.put(realSerIP,groupRealList);
                  }
                }
              }
            }
          }
        }
        // Rows of these columns are matched by SNMP key, and this column's value names the real
        // server used as the tempmeasure key and as the fallback descriptor.
        Hashtable measureTable_alteonID=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.1");
        if (measureTable_alteonID==null || measureTable_alteonID.isEmpty() || measureTable_alteonID.size()==0) {
          logToErrorFile("Info:",entity+",No data available for info",targetHost);
          return;
        }
        Hashtable measureTable_group=getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.2");
        Hashtable measureTable_weight=getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.7");
        Hashtable measureTable_serverState=getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.10");
        Hashtable measureTable_currConn=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.2");
        Hashtable measureTable_backBytesSent=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.3");
        Hashtable measureTable_backBytesRecv=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.4");
        Hashtable measureTable_backPacketsRecv=getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.8");
        Enumeration keys=measureTable_alteonID.keys();
        while (keys !=null && keys.hasMoreElements()) {
          String key=null;
          key=(String)keys.nextElement();
          String realServerName=(String)measureTable_alteonID.get(key);
          // Hashtable.get on a missing key gives null, which the checks below turn into -5.
          String groupId=(String)measureTable_group.get(key);
          String weightId=(String)measureTable_weight.get(key);
          String serverStateId=(String)measureTable_serverState.get(key);
          String currConnId=(String)measureTable_currConn.get(key);
          String backBytesSentId=(String)measureTable_backBytesSent.get(key);
          String backBytesRecvId=(String)measureTable_backBytesRecv.get(key);
          String backPacketsRecvId=(String)measureTable_backPacketsRecv.get(key);
          double measureNumerator=-5;
          // Rows without a name, or holding the -5 that getMeasure puts for blank values, are
          // dropped.
          if (realServerName==null || realServerName.trim().length()==0 || realServerName.equalsIgnoreCase("-5")) {
            continue;
          } else {
            if (groupId==null || groupId.trim().length()==0) {
              groupId="-5";
            }
            if (weightId==null || weightId.trim().length()==0) {
              weightId="-5";
            }
            if (serverStateId==null || serverStateId.trim().length()==0) {
              serverStateId="-5";
            }
            if (currConnId==null || currConnId.trim().length()==0) {
              currConnId="-5";
            }
            if (backBytesSentId==null || backBytesSentId.trim().length()==0) {
              backBytesSentId="-5";
            }
            if (backBytesRecvId==null || backBytesRecvId.trim().length()==0) {
              backBytesRecvId="-5";
            }
            // packets received are scaled by 1024*1024 and turned into a per-interval rate
            if (backPacketsRecvId==null || backPacketsRecvId.trim().length()==0) backPacketsRecvId="-5";
            else {
              try {
                // For example 2097152 divided by 1048576 gives 2.0, and with timeSinceLastTest of
                // 60 the stored value is about 0.033; a negative quotient is kept undivided and an
                // unparsable value becomes -5.
                measureNumerator=Double.parseDouble(backPacketsRecvId)/(1024*1024);
                if (measureNumerator>=0) {
                  measureNumerator=measureNumerator/timeSinceLastTest;
                }
              } catch (Exception e) {measureNumerator=-5;}
            }
            ArrayList innerList=new ArrayList();
            innerList.add(groupId);
            // new Double on a non-numeric string throws NumberFormatException, which the outer
            // catch logs, ending the cycle.
            innerList.add(new Double(weightId));
            innerList.add(serverStateId);
            innerList.add(new Double(currConnId));
            innerList.add(new Double(backBytesSentId));
            innerList.add(new Double(backBytesRecvId));
            innerList.add(new Double(measureNumerator));
            // The index order (group, weight, state, connections, bytes sent, bytes received,
            // packet rate) is relied on below and by the preHash lookups at indexes 5 and 6.
            tempmeasure.put(realServerName,innerList);
          }
        }// while
        if (tempmeasure !=null && !tempmeasure.isEmpty() && tempmeasure.size()>0) {
          Enumeration myKeys=tempmeasure.keys();
          while (myKeys.hasMoreElements()) {
            String realIP=(String)myKeys.nextElement();  
            ArrayList innerList=(ArrayList)tempmeasure.get(realIP);
            String alName=(String)innerList.get(0);
            double wt=((Double)innerList.get(1)).doubleValue();
            String state=(String)innerList.get(2);
            double conn=((Double)innerList.get(3)).doubleValue();
            double bs=((Double)innerList.get(4)).doubleValue();
            double br=((Double)innerList.get(5)).doubleValue();
            double pr=((Double)innerList.get(6)).doubleValue();
            String alb="";
            // Group and state fall back to a dash when missing or -5.
            if (alName==null || alName.trim().length()==0 || alName.trim().equalsIgnoreCase("-5")) alName="-";
            if (state==null || state.trim().length()==0 || state.trim().equalsIgnoreCase("-5")) state="-";
            // Weight 3 is reported as 5; only weight 2 keeps the traffic measures below.
            if (wt==3) wt=5;
            alb="";
            if (realMeasure !=null && !realMeasure.isEmpty() && realMeasure.size()>0) {
              if (realMeasure.containsKey(realIP)) {
                ArrayList myList=(ArrayList)realMeasure.get(realIP);
                alb=(String)myList.get(0);
              }
            }
            // The descriptor falls back to the real server key when no CLI-derived text exists for
            // it.
            if (alb==null || alb.trim().length()==0) alb=realIP;

            // A non-empty preHash means an earlier cycle completed; without it no change can be
            // computed.
            if (preHash!=null && !preHash.isEmpty() && preHash.size() > 0) {
              double previousPacketsRecv=-5;
              double previousBytesRecv=-5;
              if (preHash.containsKey(realIP)) {
                ArrayList prevList=new ArrayList();
                prevList=(ArrayList)preHash.get(realIP);
                // Real servers new since the last cycle keep previous values of -5, so getDiff
                // yields -5 for them.
                previousBytesRecv=((Double)prevList.get(5)).doubleValue();
                previousPacketsRecv=((Double)prevList.get(6)).doubleValue();
              }
              double stateFlag=-5;
              double byteFlag=-5;
              double packetFlag=-5;

              // packetFlag stays a difference of rates (e.g. 0.05 - 0.03 = 0.02), while byteFlag
              // is reduced to 1 when bytes grew and to 0 otherwise, including the -5 case.
              packetFlag=getDiff(pr,previousPacketsRecv);
              byteFlag=getDiff(br,previousBytesRecv);
              if (packetFlag < 0) packetFlag=-5;
              if (byteFlag < 0) byteFlag=-5;
               if (byteFlag >0) byteFlag=1;
               else byteFlag=0;

	      String tempS="";

	      tempS=alName;
	      if (tempS !=null) {
	        // A new list each time keeps descriptors from sharing ddList; the group id stored here
	        // is the line RADLBRSStatTest_DD prints.
	        ddList=new ArrayList();
	        ddList.add(tempS);
	        ddHash.put(alb,ddList);
	      }
	      // For any weight other than 2, only the weight keeps a real value and the rest become
	      // -5.
	      if (wt !=2) {
	        conn=-5;
	        bs=-5;
	        byteFlag=-5;
	        packetFlag=-5;
	      }
              ArrayList measureList1=new ArrayList();
              measureList1.add(new Double(wt));
              measureList1.add(new Double(conn));
              measureList1.add(new Double(bs));
              measureList1.add(new Double(byteFlag));
              measureList1.add(new Double(packetFlag));
              System.out.println(entity+",measureList1===>"+measureList1+",key1====>"+alb);
              addNewMeasure(alb,measureList1);
              
              
            } else {
              // First cycle: only the weight is known, and ddHash gets no entry for this
              // descriptor yet.
              ArrayList measureList2=new ArrayList();
              measureList2.add(new Double(wt));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              System.out.println(entity+",measureList2===>"+measureList2+",key2====>"+alb);
              addNewMeasure(alb,measureList2);
              
              
            }

          }//while keys
          // The inner lists are shared with tempmeasure, which the next cycle rebuilds from new
          // lists, so this snapshot does not change afterwards.
          preHash=(Hashtable)tempmeasure.clone();
        } else {
          return;
        }
      } catch (Exception e) {logToErrorFile("Error:",entity+",error occur in computeMeasure",e.toString()); e.printStackTrace();}
  }// computeMeasures

  /**
   * Runs stats/slb/virt for one virtual server and takes the last token of each line starting with
   * Action: as a group id. It then runs stats/slb/group for that id and collects the first token
   * of each row in the real-server table. Returns group mapping the id to [groupId] and real
   * mapping it to the real names; with several Action lines the last one's entries replace earlier
   * ones. An exception before the final puts returns an empty table.
   */
  private Hashtable getDetails(String virtualServerId) {
    Hashtable finalResult=new Hashtable();
    try {
      Hashtable groupHash=new Hashtable();
      Hashtable realHash=new Hashtable();
      String cmdId="stats/slb/virt"+" "+virtualServerId;
      ArrayList cmdList=new ArrayList();
      cmdList.add(cmdId);
      System.out.println("command===>"+cmdId+",list===>"+cmdList);
      // executeCLICommands overwrites the capture file, so its output must be read back before the
      // next command runs.
      executeCLICommands(cmdList);
      ArrayList dataList=new ArrayList();
      dataList=readDataFromLog();
      if (dataList != null && dataList.size()>0) {
      for (int i=0;i<dataList.size();i++) {
        String tempStr=(String)dataList.get(i);
        if (tempStr==null || tempStr.trim().length()<=0) continue;
        if (!tempStr.startsWith("Action:")) continue;
        String groupId=null;
        ArrayList groupVipList= new ArrayList();
        ArrayList realVipList= new ArrayList();
        ArrayList tempList=new ArrayList();
        StringTokenizer seperTemp=new StringTokenizer(tempStr);
        while (seperTemp.hasMoreTokens()) {
          tempList.add(seperTemp.nextToken());
        }
        if (tempList ==null || tempList.size()<=0) continue;
        boolean rowsStart=false;
        // The group id is the last whitespace-separated token, e.g. a line ending in 7 gives group
        // 7.
        groupId=(String)tempList.get(tempList.size()-1);
        String nextCmd="stats/slb/group "+groupId;
        ArrayList myList1=new ArrayList();
        myList1.add(nextCmd);
        executeCLICommands(myList1);
        ArrayList myList2=new ArrayList();
        myList2=readDataFromLog();
        for (int k=0;k<myList2.size();k++) {
          String templine2=(String)myList2.get(k);
          // The real-server table header must start with Real, end with Octets and have exactly
          // seven tokens, and the line after it must contain ---.
          if (templine2 !=null && templine2.trim().length()>0 && templine2.trim().startsWith("Real") && templine2.trim().endsWith("Octets")) {
            StringTokenizer seperTemp2=new StringTokenizer(templine2);
            int firstTokenCount=seperTemp2.countTokens();
            if (firstTokenCount !=7) continue; 
            String templine3=(String)myList2.get(k+1);
            if (templine3 !=null && templine3.trim().length()>0 && templine3.indexOf("---")>-1) {
              // Only the first such header in the output is parsed; later ones are skipped.
              if (!rowsStart) rowsStart=true;
              else continue;
              if (k+2 < myList2.size()) {
                // rows continue while the following line is not a separator
                int increment=0;
                // The bound k+2+increment is re-evaluated on every pass, so the loop grows by one
                // row whenever the next line looks like another data row.
                for (int s=k+2;s<=k+2+increment;s++) {
                  if (!rowsStart) break;
                  String templine4=(String)myList2.get(s);
                  StringTokenizer seperTemp4=new StringTokenizer(templine4);
                  String myString=seperTemp4.nextToken();
                  // The first token of a row is taken as the real server identifier; a separator
                  // line is never added.
                  if (myString !=null && myString.trim().length()>0 && myString.indexOf("----")==-1) realVipList.add(myString);
                  if (s+1 < myList2.size()) {
                    String templine5=(String)myList2.get(s+1);
                    if (templine5 !=null && templine5.trim().length()>0 && templine5.indexOf("---")==-1) {
                        StringTokenizer seperTemp5=new StringTokenizer(templine5);
                        int secondRowTokenCount=seperTemp5.countTokens(); 
                        // A following line extends the loop only if it has more than five tokens,
                        // and a blank or separator line stops it through rowsStart.
                        if (secondRowTokenCount > 5) increment++;
                      } else rowsStart=false;
                  }
                }
              }
            }
          }
          // Runs after each output line, putting the same list again; an empty list is never
          // stored, so a virtual server with no parsed rows has no real entry and computeMeasures
          // skips it.
          if (realVipList !=null & realVipList.size() >0) realHash.put(virtualServerId,realVipList);
        }
        if (groupId !=null && groupId.trim().length()>0) {
          groupVipList.add(groupId);
          groupHash.put(virtualServerId,groupVipList);
        }
      }
      }
      finalResult.put("group",groupHash);
      finalResult.put("real",realHash);
    } catch (Exception e) {e.printStackTrace(); System.out.println(entity+",Error ocurred in getDetails for real and group details:"+e.toString()+",for host-"+targetHost);}
    
    return finalResult;
  }
  /**
   * Returns current minus previous, or -5 when previous is negative or the value went down; e.g.
   * (10, 4) gives 6, (3, 4) gives -5 and (10, -5) gives -5.
   */
  private double getDiff(double currentValue,double previousValue) {
    double t=-5;
    if (previousValue >=0) {
      if (currentValue >=previousValue) {
        t=currentValue-previousValue;
      } else t=-5;
    }
    return t;
  }

  /**
   * Opens or reuses the shell channel, writes the commands followed by exit, then blocks until the
   * remote side closes the channel while its output goes to tmpFile. Errors are only printed, so
   * callers then read whatever the capture file holds.
   */
  private void executeCLICommands(ArrayList commandsList) {
    try {
      ChannelShell tempChannel=getChannel();
      System.out.println("Sending commands...");
      sendCommands(tempChannel,commandsList);
      readChannelOutput(tempChannel);
      System.out.println("Finished sending commands!");
    } catch (Exception e) { e.printStackTrace(); System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);}
  }
  private void readChannelOutput(ChannelShell tempChannel) {
    // Reads chunks of up to 5024 bytes whenever data is available and checks for close only when
    // nothing is pending, so pending output is written before the close is noticed.
    byte[] buffer = new byte[5024];
    try {
      // The previous command's output is discarded so readDataFromLog sees only this run.
      if (tmpFile.exists()) tmpFile.delete();
      BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
      InputStream in=tempChannel.getInputStream();
      String line="";
      while (true) {
        if (in.available() > 0) {
	  int i=in.read(buffer,0,5024);
	  if (i >= 0) {
	    bw.write(new String(buffer,0,i));
	    continue;
	  }
        }
        // Closing follows the exit sent by sendCommands; until it happens this loop keeps polling
        // every 100 ms.
        if (tempChannel.isClosed()) {
          bw.close();
          break;
        }
        try {
          Thread.sleep(100);
        } catch (Exception ee) {
          ee.printStackTrace();
          System.out.println(entity+",Exception occur in readingchanneloutput thread method:"+ee.toString()+",for host-"+targetHost);
        }//catch
      }//inner while
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost);
    }
  }//readOutput

  /**
   * Reads the capture file line by line; a missing file or read error is printed and the lines
   * gathered so far are returned.
   */
  public ArrayList readDataFromLog() {
    ArrayList outList=new ArrayList();
    try {
      BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_"+"RADLBRSStatTest")));
      String strLine=null;
      while ((strLine=br.readLine())!=null) {
        outList.add(strLine);
      }
      br.close();
    } catch (Exception e) {e.printStackTrace(); System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);}
    return outList;
  }
  private void sendCommands(ChannelShell tempChannel,ArrayList cmdList) {
    try {
      PrintStream ps = new PrintStream(tempChannel.getOutputStream());
      for (int i=0;i<cmdList.size();i++) {
        String cmd=(String)cmdList.get(i);
        // println adds its own line end, so each command is followed by an empty line as well.
        ps.println(cmd+"\n");
      }
      // exit makes the remote shell close the channel, which ends readChannelOutput's loop and
      // makes getChannel open a new channel on the next call.
      ps.println("exit");
      ps.flush();
    } catch (Exception e) {e.printStackTrace();System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);}
  }//sendCommands
  private ChannelShell getChannel() {
    try {
      // The cached channel is reused only while connected; after exit closes it, the next call
      // opens a new channel on the cached session.
      if (channel==null || !channel.isConnected()) {
        try {
          channel=(ChannelShell)getSession().openChannel("shell");
          // setPty(false) requests the shell without a pseudo-terminal.
          channel.setPty(false);
          channel.connect();
        } catch (Exception e) {e.printStackTrace(); System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-"+targetHost);}
      }
    } catch (Exception e) {e.printStackTrace(); System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);}
    return channel;
  }//getChannel
  /**
   * Reconnects only when no connected session is cached; on failure the returned session may be
   * null or unconnected, and openChannel in getChannel then throws into its own catch.
   */
  private Session getSession() {
    try {
      if (session==null || !session.isConnected()) {
        session=connect(targetHost,userName,password);
      }
    } catch (Exception e) {e.printStackTrace(); System.out.println(entity+",Exception occur in session creation:"+e.toString()+",for host-"+targetHost);}
    return session;
  }

  /**
   * Stores the new session in the field as well; any failure is printed and the possibly
   * unconnected session is returned.
   */
  private Session connect(String host,String user,String pass) {
    JSch jsch=new JSch();
    try {
      session=jsch.getSession(user,host,port);
      // disabling StrictHostKeyChecking may help to make connection but makes it insecure
      Properties config = new Properties(); 
      config.put("StrictHostKeyChecking", "no");
      session.setConfig(config);
      EgJavaSSH.checkKnownHost(session, host, port);
      session.setPassword(pass);
      System.out.println(entity+",Connecting SSH to "+ host+" - Please wait for few seconds... ");
      session.connect();
      System.out.println(entity+",Connected!");
   } catch (Exception e) { 
      e.printStackTrace();
      System.out.println(entity+",An error occurred while connecting to "+host+":"+e.toString());
    }
    return session;
  }//connect

  /**
   * Runs one SNMP query for the column and turns the inherited lhs and rhs arrays into
   * key-to-value pairs; keys starting with a dot are skipped, blank values become -5, and a failed
   * query gives an empty table.
   */
  public Hashtable getMeasure(String oid) {
    boolean valid=runSnmpCmdForOid(oid);
    Hashtable tempTable=new Hashtable();
    String myStr="";
    String measureValue="";
    if (valid) {
      for (int q=0;q<lhs.length;q++ ) {
        if (lhs[q].startsWith(".")) continue;
        String key=lhs[q];
        if (rhs[q] !=null && rhs[q].trim().length() >0) measureValue=rhs[q].trim();
        else measureValue="-5";
        tempTable.put(key,measureValue);
      }
    }
    return tempTable;
  }//getMeasure

  /**
   * Runs a single cycle with the command-line arguments as test parameters.
   */
  public static void main(String[] args) {
    RADLBRSStatTest rs = new RADLBRSStatTest(args);
    try {
      Hashtable nullHash=new Hashtable();
      rs.computeMeasures(nullHash);
    } catch(Exception e) {e.printStackTrace();}
  }//main

}//eof
