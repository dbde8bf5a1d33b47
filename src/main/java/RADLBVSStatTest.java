/*
 * Collects per-virtual-server load balancer statistics by combining SNMP table walks with text
 * output from CLI commands run over SSH. computeMeasures walks five SNMP columns that share a row
 * index and builds one measure list per virtual server name. It then calls getDetails, which runs
 * CLI commands over a shell channel and parses the text written to a log file to find each
 * server's group and real services. Those details become per-instance row lists in groupDDHT and
 * realDDHT, while preHash keeps the previous run's values so the byte counter can be turned into a
 * rate. Each CLI command goes through getSession, getChannel, sendCommands and readChannelOutput,
 * then readDataFromLog reads back the file readChannelOutput wrote.
 */
import com.eg.*;
import com.eg.EgInstallInfo;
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
 * These fields are not reset inside computeMeasures, so values from an earlier call on the same
 * instance stay until overwritten.
 */
public class RADLBVSStatTest extends EgSnmpGenericTest{

 String userName ="";
 String password ="";
 String portNumber ="";
 /**
  * Kept across commands and runs; getSession and getChannel open new ones only when the current
  * one is missing or not connected.
  */
 Session session;
 ChannelShell channel;
 int port;
 /**
  * Static, so every instance shares one value; computeMeasures sets it on each call to a file
  * under the agent logs directory named after reportingName.
  */
 private static String outputFilePath = "";
 File tmpFile;
 /**
  * Holds the previous run's measureHT, mapping virtual server name to [group, current connections,
  * created connections, megabytes], so the byte value can be turned into a rate.
  */
 Hashtable preHash = new Hashtable();
 // Real and Group service details at DD level
 Hashtable realDDHT = new Hashtable();
 Hashtable groupDDHT = new Hashtable();
 /**
  * Separator between columns of a detailed-diagnosis row; static, loaded once from the agent's
  * tester info and then shared by all instances.
  */
 private static String fieldSep=new String("");
 private static String lock=new String("x");

 /**
 * Constructor for the class.
 */
 public RADLBVSStatTest(String[] args){
    super(args);
        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        portNumber = getValueForParam("ssh_Port");
        // Throws NumberFormatException if ssh_Port is empty or not numeric, so construction fails
        // before any polling.
        port = Integer.parseInt(portNumber);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        // Five measures per instance, matching the five entries computeMeasures passes to
        // addNewMeasure.
        setMeasureCount(5);
        // get field separator value
        if (fieldSep.length() == 0) {
            synchronized (lock) {
              if (fieldSep.length() == 0) {
                EgTesterInfo obj = new EgTesterInfo("agent");
                fieldSep = obj.getDDSeparator1();
              }
            }
          }
 }

 /**
 * This test method retrieves the virtual server statistics.
 */
 public void computeMeasures(Hashtable params){
    // Rebuilt on each call from reportingName; readDataFromLog builds the same path on its own, so
    // both must stay in step.
    outputFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName + "_RADLBVSStatTest";
    tmpFile = new File(outputFilePath);
    Hashtable measureHT = new Hashtable();
    Hashtable groupHT = new Hashtable();
    Hashtable realHT = new Hashtable();
    try {
        // Without a target host nothing is polled and preHash keeps its old sample.
        if (targetHost == null || targetHost.equals("")) {
          logToErrorFile("Info:",entity + ",Target host is null",targetHost);
          return;
        }
        // Each map goes from an SNMP row key to that column's value; the five columns share keys,
        // so one key ties a server name to its group, connection counts and byte count.
        Hashtable virNameOidValues = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.1");
        Hashtable virGroupOidValues = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.14");
        Hashtable totalConnsOidValues = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.2");
        Hashtable totalCreatedOidValues = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.3");
        Hashtable totalBytesOidValues = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.13");
        ArrayList virList = new ArrayList();
        // Without server names nothing can be keyed, so the run ends with no measures and preHash
        // unchanged.
        if (virNameOidValues == null || virNameOidValues.isEmpty() || virNameOidValues.size() == 0) {
          logToErrorFile("Info:", entity + ",Error occur for get info Value", targetHost);
          return;
        }
        Enumeration eKeys = virNameOidValues.keys();
        String virName,virGroup,totalConnections,totalCreated,toltalBytes;
        double totalBytes;
        String lhs = "";
        // A missing entry in any other column gives null here; numeric nulls become -5.0 below,
        // while a null group is kept as null.
        while (eKeys != null && eKeys.hasMoreElements()) {
          lhs = (String) eKeys.nextElement();
          //Getting Virtual Server details
          virName = (String) virNameOidValues.get(lhs);
          virList.add(virName);
          //Getting Group details
          virGroup = (String) virGroupOidValues.get(lhs);
          //Getting Total Current Connections
          totalConnections = (String) totalConnsOidValues.get(lhs);
          //getting Total Created Connections
          totalCreated = (String) totalCreatedOidValues.get(lhs);
          //getting the Total Bytes details
          toltalBytes = (String) totalBytesOidValues.get(lhs);
          // -5.0 marks a value that could not be read; otherwise the byte counter is divided by
          // 1048576, e.g. 3145728 bytes gives 3.0.
          totalBytes = -5.0;
          if (toltalBytes != null && toltalBytes.trim().length() > 0) {
            try {
              totalBytes = Double.parseDouble(toltalBytes) / 1048576.0;
            } catch (Exception e) {
              totalBytes = -5.0;
            }
          }
          ArrayList measureList = new ArrayList();
          measureList.add(virGroup);
          // new Double(String) throws on a non-numeric value, which ends the whole run through the
          // outer catch without updating preHash.
          measureList.add(totalConnections != null ? new Double(totalConnections) : new Double(-5.0));
          measureList.add(totalCreated != null ? new Double(totalCreated) : new Double(-5.0));
          measureList.add(new Double(totalBytes));
          // Keyed by name, so two rows with the same server name keep only the last one read.
          measureHT.put(virName, measureList);
        }
        // Runs one CLI command per virtual server plus one per group found, each opening and
        // closing a shell channel.
        Hashtable virDetails = getDetails(virList);
        // getDetails returns an empty map when the list is empty or its loop threw, so the two
        // maps are taken only when both entries came back.
        if (virDetails != null && !virDetails.isEmpty() && virDetails.size() == 2) {
          realHT = (Hashtable) virDetails.get("real");
          groupHT = (Hashtable) virDetails.get("group");
        }
        if (measureHT != null  && !measureHT.isEmpty() && measureHT.size() > 0) {
          Enumeration eKeys2 = measureHT.keys();
          String virName2,instanceVal;
          double realCount,groupList,totalConnections2,totalCreated2;
          double totalBytes2;
          while (eKeys2 != null && eKeys2.hasMoreElements()) {
            virName2 = (String) eKeys2.nextElement();
            instanceVal = "";
            realCount = -5.0;
            groupList = -5.0;
            if (virName2 != null && virName2.trim().length() != 0) {
              // Entries are in the order set above: group, current connections, created
              // connections, megabytes.
              ArrayList tmpMeasures = (ArrayList) measureHT.get(virName2);
              virGroup = (String) tmpMeasures.get(0);
              totalConnections2 = ((Double) tmpMeasures.get(1)).doubleValue();
              totalCreated2 = ((Double) tmpMeasures.get(2)).doubleValue();
              totalBytes2 = ((Double) tmpMeasures.get(3)).doubleValue();
              if (virGroup != null && virGroup.trim().length() > 0) {
                // The instance name is name-group, e.g. server vs1 with group 3 gives vs1-3; with
                // no group it stays empty and nothing is stored or reported for that server.
                instanceVal = virName2 + "-" + virGroup;
              }
              // Group and real counts are worked out only when both maps hold data; otherwise both
              // stay -5.0.
              if (groupHT != null && groupHT.size() > 0 && !groupHT.isEmpty()  && realHT != null && realHT.size() > 0  && !realHT.isEmpty()) {
                ArrayList ddList1 = new ArrayList();
                ArrayList ddList1Key = new ArrayList();
                ArrayList ddList2 = new ArrayList();
                ArrayList ddList2Key = new ArrayList();
                if (groupHT.containsKey(virName2)) {
                  ddList1Key = (ArrayList) groupHT.get(virName2);
                }
                if (realHT.containsKey(virName2)) {
                  ddList2Key = (ArrayList) realHT.get(virName2);
                }

                //Creating the Group Services for DD
                if (ddList1Key != null && ddList1Key.size() > 0) {
                  for (int j = 0; j < ddList1Key.size(); j++) {
                      String instanceval = "";
                      String operName = "-";
                      String j_str = ((String) ddList1Key.get(j));
                      if (j_str == null || j_str.trim().length() == 0) {
                        j_str = "-";
                      }
                      // Each group row is the group name and a dash placeholder joined by
                      // fieldSep; an empty name becomes a dash.
                      String fromDdList = j_str + fieldSep + operName;
                      if (fromDdList != null) {
                        ddList1.add(fromDdList);
                      }
                  }
                  if (ddList1 != null && ddList1.size() > 0) {
                    // getDetails stores a one-element list per server holding the group from its
                    // last Action: line, so this count is 1.0 when a group was found.
                    groupList = ddList1.size();
                  }
                  System.out.println("ddList1===>" + ddList1.size() + ",info===>" +instanceVal);
                  if (instanceVal != null && instanceVal.trim().length() > 0) {
                    // Stored under the instance name the diagnosis class looks up; a later run
                    // overwrites it, but entries for servers no longer reported remain.
                    groupDDHT.put(instanceVal, ddList1);
                  }
                }

                //Creating the real services for DD
                if (ddList2Key != null && ddList2Key.size() > 0) {
                  for (int j = 0; j < ddList2Key.size(); j++) {
                      String instanceval = "";
                      String operName = "";
                      String realIp = "";
                      String j_str = ((String) ddList2Key.get(j));
                     if (j_str == null || j_str.trim().length() == 0) {
                        realIp = "-";
                        operName = "-";
                      }
                      // Entries from getDetails have the form ip-group; exactly two dash-separated
                      // tokens give the IP and group, e.g. r1-g2 gives r1 and g2, while any other
                      // count leaves both as dashes.
                      if (j_str.trim().indexOf("-") > -1) {
                        StringTokenizer st = new StringTokenizer(j_str, "-");
                        if (st.countTokens() == 2) {
                          realIp = st.nextToken();
                          operName = st.nextToken();
                        }
                      }
                      if (realIp == null || realIp.trim().length() == 0) {
                        realIp = "-";
                      }
                      if (operName == null || operName.trim().length() == 0) {
                        operName = "-";
                      }
                      // Real rows have three columns: a dash, the real service IP and the group.
                      String fromDdList2 = "-"  + fieldSep + realIp   + fieldSep + operName;
                      if (fromDdList2 != null) {
                        ddList2.add(fromDdList2);
                      }
                  }
                  if (ddList2 != null && ddList2.size() > 0) {
                    realCount = ddList2.size();
                  }
                  System.out.println("ddList2===>" + ddList2.size() + ",info===>" + instanceVal);
                  if (instanceVal != null && instanceVal.trim().length() > 0) {
                    realDDHT.put(instanceVal, ddList2);
                  }
                }
              }

              //Calculate Delta for Incoming Stat
              if (preHash != null && !preHash.isEmpty() && preHash.size() > 0) {
                double prevBytes = -5.0;
                double bytes = -5.0;
                if (preHash.containsKey(virName2)) {
                  prevBytes = ((Double) ((ArrayList) preHash.get(virName2)).get(3)).doubleValue();
                }//end of if (preHash.containsKey(virName2)) {
                // A rate is given only when the old value was valid and the counter did not go
                // down; a reset leaves -5.0. E.g. 12.0 MB now, 6.0 MB before and a
                // timeSinceLastTest of 60 give 0.1.
                if (prevBytes >= 0) {
                  if (totalBytes2 >= prevBytes) {
                    //Calculating the DELTA
                    bytes = (totalBytes2 - prevBytes) / timeSinceLastTest;
                  }
                }
                ArrayList measureList1 = new ArrayList();
                // Added entries in the order of the test's measures

                // GROUPS
                measureList1.add(new Double(groupList));
                // REAL SERVICES
                measureList1.add(new Double(realCount));
                //Total Connections
                measureList1.add(new Double(totalConnections2));
                // Total Creations
                measureList1.add(new Double(totalCreated2));
                // Bytes
                measureList1.add(new Double(bytes));

                if (instanceVal != null && instanceVal.trim().length() > 0) {
                  this.addNewMeasure(instanceVal, measureList1);
                }
                System.out.println(entity + ",key1====>" + instanceVal + ",measureList1=====>" + measureList1);
              } else {
                ArrayList measureList2 = new ArrayList();
                measureList2.add(new Double(-5.0));
                measureList2.add(new Double(-5.0));
                measureList2.add(new Double(-5.0));
                measureList2.add(new Double(-5.0));
                measureList2.add(new Double(-5.0));
                if (instanceVal != null && instanceVal.trim().length() > 0) {
                  this.addNewMeasure(instanceVal, measureList2);
                }
                System.out.println(entity + ",key2====>" + instanceVal + ",measureList2=====>" + measureList2);
              }
            }//end of if
          }//end of while
        }//end of if (measureHT
        //Assigning the current values to the next calculations delta.
        preHash = (Hashtable) measureHT.clone();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(entity + ",Exception occur in computeMeasures:" + e.toString() + ",for host-" + targetHost);
    }
 }
 /**
  * Builds two maps keyed by virtual server name: group holds the group named on the last Action:
  * line of that server's stats/slb/virt output, and real holds ip-group strings parsed from the
  * stats/slb/group output for that group. Each command rewrites the log file, so output is read
  * right after each command.
  */
 private Hashtable getDetails(ArrayList vList) {
     Hashtable tmpHT = new Hashtable();
     Hashtable groupHT =new Hashtable();
     Hashtable realHT =new Hashtable();
     try {
       String virName = "";
       //Executing Real for Virtual servers
       if(vList!=null && vList.size()>0){
           for(int i=0;i<vList.size();i++){
               virName = (String)vList.get(i);
               System.out.println(entity+",virServerName====>"+virName);
               String realComm = "stats/slb/virt "+virName;
               ArrayList commList = new ArrayList();
               commList.add(realComm);
               executeCLICommands(commList);
               ArrayList data = readDataFromLog();
               if(data!=null && data.size()>0){
                   for(int j=0;j<data.size();j++){
                       String from=(String)data.get(j);
                       if(from!=null && from.trim().length()>0){
                         if(from.startsWith("Action:")){
                             String groupName = null;
                             ArrayList groupList = new ArrayList();
                             ArrayList virList = new ArrayList();
                             ArrayList tokenList = new ArrayList();
                             StringTokenizer st = new StringTokenizer(from);
                             while(st.hasMoreTokens()){
                               tokenList.add(st.nextToken());
                             }
                             if(tokenList!=null && tokenList.size()>0){
                                 boolean flag = false;
                                 // The group name is the last whitespace-separated token of the
                                 // Action: line.
                                 groupName = (String) tokenList.get(tokenList.size()-1);
                                 String virGroupComm = "stats/slb/group "+groupName;
                                 ArrayList grpList = new ArrayList();
                                 grpList.add(virGroupComm);
                                 executeCLICommands(grpList);
                                 ArrayList gData = readDataFromLog();
                                 for(int k=0;k<gData.size();k++){
                                     String groupData = (String)gData.get(k);
                                     int pos = 0;
                                     if(groupData!=null && groupData.trim().length()>0){
                                         // A header row that starts with Real, ends with Octets,
                                         // has seven tokens and is followed by a dashed rule marks
                                         // the start of the real-service rows; flag stays set
                                         // while those rows are read.
                                         if(groupData.trim().startsWith("Real") && groupData.trim().endsWith("Octets")){
                                             StringTokenizer st1 = new StringTokenizer(groupData);
                                             if(st1.countTokens()==7){
                                                 String tmpGData = (String)gData.get(k+1);
                                                 if(tmpGData!=null && tmpGData.trim().length()>0 && tmpGData.indexOf("---")>-1){
                                                     if(!flag){
                                                         flag = true;
                                                         if(k+2<gData.size()){
                                                          // the range grows while further real service rows follow
                                                          pos =k+2;
                                                          // pos starts at the first data row and grows by one
                                                          // each time the next line is non-empty, has no
                                                          // dashed rule and has more than five tokens, so the
                                                          // loop walks consecutive rows; a blank or dashed
                                                          // next line clears flag and stops the growth.
                                                          for(int l=k+2;l<=pos;l++){
                                                              if(flag){
                                                                  String line = (String)gData.get(l);
                                                                  StringTokenizer st2 = new StringTokenizer(line);
                                                                  // The first token of a row is taken as the real
                                                                  // service IP and tagged with the group, e.g. r1 in
                                                                  // group g2 becomes r1-g2.
                                                                  String realServiceIP = st2.nextToken();
                                                                  if(realServiceIP!=null && realServiceIP.trim().length()>0){
                                                                      if(realServiceIP.indexOf("----")==-1){
                                                                          realServiceIP = realServiceIP+"-"+groupName;
                                                                          virList.add(realServiceIP);
                                                                      }
                                                                  }
                                                                  if((l+1)<gData.size()){
                                                                      String tmpLine = (String)gData.get(l+1);
                                                                      if(tmpLine!=null && tmpLine.trim().length()>0 && tmpLine.indexOf("---")==-1){
                                                                          StringTokenizer st3 = new StringTokenizer(tmpLine);
                                                                          if(st3.countTokens()>5){
                                                                              pos=pos+1;
                                                                          }
                                                                      }else{
                                                                          flag= false;
                                                                      }
                                                                  }

                                                              }

                                                          }
                                                      }

                                                     }

                                                 }

                                             }

                                         }
                                   }
                                     // Written per Action: line, so a later Action: line with real
                                     // services replaces the earlier list for this server.
                                     if(virList!=null & virList.size()>0){
                                         realHT.put(virName,virList);
                                     }

                                 }

                             }
                             if(groupName!=null && groupName.trim().length()>0){
                                 groupList.add(groupName);
                                 groupHT.put(virName,groupList);
                             }
                         }
                     }

                }
            }
        }
        // Reached only when vList is non-empty and no exception occurred; otherwise the returned
        // map is empty.
        tmpHT.put("group",groupHT);
        tmpHT.put("real",realHT);
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(entity + ",Error occur in getDetails for real and group details:" + e.toString() + ",for host-" + targetHost);
    }
    System.out.println(entity+",measureHT====>"+tmpHT);
    return tmpHT;
  }
        /**
 * method used as a generic method to get snmp measures for oids given.
 */
   public Hashtable getMeasure(String oid) {
     // runSnmpCmdForOid fills the inherited lhs and rhs arrays with the walk results; a failed
     // walk leaves the returned map empty.
     boolean isSnmpSet = runSnmpCmdForOid(oid);
     Hashtable tempHT = new Hashtable();
     String key1 = "";
     String value1 = "";
     try {
       if (isSnmpSet) {
         for (int i = 0; i < lhs.length; i++) {
           //Skipping keys that start with "."
           if (!lhs[i].startsWith(".")) {
             tempHT.put(lhs[i], rhs[i]);
           }
         }
         return tempHT;
       }
     } catch (Exception e1) {
       logToErrorFile("Error:", entity + ",Error occur in getmeasures", e1.toString());
       e1.printStackTrace();
       return tempHT;
     }
     return tempHT;
   }

  /**
   * Each call sends the commands followed by exit and waits until the channel closes, so
   * getChannel opens a new channel for the next call.
   */
  private void executeCLICommands(ArrayList cmdList){
    try {
        ChannelShell channel = getChannel(); // get the channel for sending commands
        System.out.println("Sending commands...");
        sendCommands(channel, cmdList); // Sending commands
        readChannelOutput(channel); //reading the channel output.
        System.out.println("Finished sending commands!");
    }
    catch(Exception e) {
      e.printStackTrace();
      System.out.println(entity + ",Error ocurred during executeCLICommands:" + e.toString() + ",for host-" + targetHost);
    }
  }


  /**
   * Copies all shell output into tmpFile, polling every 100 ms until the channel closes.
   */
  private void readChannelOutput(ChannelShell channel){
    byte[] buffer = new byte[5024];

    try{
      if(tmpFile.exists()){
        tmpFile.delete();
      }
      // The file is deleted and recreated for each command, so readDataFromLog sees only the
      // latest command's output.
      BufferedWriter write = new BufferedWriter(new FileWriter(tmpFile));
      InputStream in = channel.getInputStream();
      String line = "";
      while(true){
        // Buffered data is drained before the closed check, so output sent just before the close
        // still reaches the file.
        if (in.available() > 0) {
          int i = in.read(buffer, 0, 5024);
          if (i >= 0) {
            write.write(new String(buffer,0,i));
            continue;
          }
        }
        if(channel.isClosed()){
          break;
        }
        try{
          Thread.sleep(100);
        }catch(Exception ee){
          ee.printStackTrace();
          System.out.println(entity + ",Exception occur in readingchanneloutput thread method:" + ee.toString() + ",for host-" + targetHost);
        }
      }
      write.close();
    }catch(Exception e){
      e.printStackTrace();
      System.out.println(entity + ",Error while reading channel output:" + e.toString() + ",for host-" +targetHost);
    }
  }
  /**
 * This method is used to read data from file and return the list.
 */
  public ArrayList readDataFromLog(){
    ArrayList dataList = new ArrayList();
    try{
        // Builds the path from reportingName instead of using tmpFile; on a read failure it
        // returns the lines read so far, possibly none.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
          new FileInputStream(EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_RADLBVSStatTest")));
          String inpStr = null;
          while ((inpStr = reader.readLine()) != null) {
            dataList.add(inpStr);
          }
        reader.close();
    }catch(Exception et){
      et.printStackTrace();
      System.out.println(entity + ",Exception occur in readDataFromLog:" + et.toString() + ",for host-" +  targetHost);
    }
    return dataList;
  }

  /**
   * Each command gets an extra blank line from the added newline; readChannelOutput waits for the
   * channel to close, which depends on the remote shell ending after exit.
   */
  private void sendCommands(ChannelShell channel, ArrayList cmdList) {
    try{
        PrintStream out = new PrintStream(channel.getOutputStream());
        for(int i=0;i<cmdList.size();i++){
        String cmd=(String)cmdList.get(i);
        out.println(cmd+"\n"); // sending commands through the shell
        }
        out.println("exit");
        out.flush();
    }
    catch (Exception e) {
        e.printStackTrace();
        System.out.println(entity + ",Error while sending commands: " + e.toString() + ",for host-" +  targetHost);
    }
  }
  /**
 * This method tries to connect to the required node and create channel
 */

  private ChannelShell getChannel(){
    try{
        if(channel==null || !channel.isConnected()){
          try{
           channel = (ChannelShell) getSession().openChannel("shell");
           channel.setPty(false);
           channel.connect();
           }catch(Exception e){
             e.printStackTrace();
             System.out.println(entity + ",Error while opening channel:" + e.toString() + ",for Host-" + targetHost);
           }
        }
    }catch(Exception e){
      e.printStackTrace();
      System.out.println(entity + ",Exception occur in channel creation," + e.toString() + ",for host-" + targetHost);
    }
    return channel;
  }

  /**
   * Connects only when no session exists or the last one dropped; the result may be null or
   * unconnected if connect failed.
   */
  private Session getSession(){
    try{
        if(session == null || !session.isConnected()){
          session=connect(targetHost,userName,password);
        }
    }catch(Exception e){
      e.printStackTrace();
      System.out.println(entity + ",Exception occur in session creation:" + e.toString() + ",for host-" + targetHost);
    }
    return session;
  }

  /**
   * Assigns the session field as well as returning it; StrictHostKeyChecking no lets JSch accept
   * host keys it has no record of, and the session then goes to EgJavaSSH.checkKnownHost before
   * the password login.
   */
  private Session connect(String host,String user,String password){
    JSch jsch = new JSch();
        try {
            session = jsch.getSession(user, host, port);
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);
            EgJavaSSH.checkKnownHost(session, host, port);
            session.setPassword(password);
            System.out.println(entity + ",Connecting SSH to " + host + " - Please wait for few seconds... ");
            session.connect();
            System.out.println(entity + ",Connected!");
        }
        catch(Exception e) {
           e.printStackTrace();
           System.out.println(entity + ",An error occurred while connecting to "+host+":"+ e.toString() );
      }
    return session;
    }
    /**
     * Runs one collection with an empty params map; with preHash still empty, every instance gets
     * -5.0 values.
     */
    public static void main(String [] args)  {
    RADLBVSStatTest main = new RADLBVSStatTest(args);

    try  {
        Hashtable params=new Hashtable();
        main.computeMeasures(params);
    }
    catch (Exception e) {
        e.printStackTrace();
        System.out.println("Exception occur in the main method of Dell CPU Test:"+e.toString());
    }
  }
}
