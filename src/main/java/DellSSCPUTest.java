/*
 * Collects per-unit CPU utilization from a switch by sending CLI commands over an SSH shell and
 * parsing the text it prints. computeMeasures sets the capture file path, then executeCLICommands
 * opens or reuses the session and shell channel, writes the commands followed by exit, and copies
 * everything the device prints into that file until the channel closes. readDataFromLog reads the
 * file back as lines, and computeMeasures walks them. A unit header names the unit, the CPUID
 * header marks where rows begin, and each row becomes one measure of three percentages keyed by
 * unit and CPU id. The session and channel fields persist between runs and are rebuilt only when
 * they are no longer connected.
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
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

//****************************** 
/**
  * This class extends the GenericTest class, which fetches the CPU statistics of the device
  * using SSH and publishes CPU utilization unitwise and CPUID-wise
  * measurelist looks like <5sec,1min,5min>
  * 
  * processor utilization (CPU)
  *    a. Average of 5sec, 1 min, 5min   
  *  Note : In terminal we have to execute the "terminal length 0" command in the beginning, so that whole log output is seen in the terminal
  *   
  */ 
    public class DellSSCPUTest  extends GenericTest {
        /**
         * SSH credentials and port as read from the test parameters; portNumber is kept only as
         * the text that the constructor parses into port.
         */
        String userName = "";
        String password = "";
        String portNumber = "";
        /**
         * Session and shell channel are kept across computeMeasures calls; getSession and
         * getChannel replace them only when they are null or disconnected.
         */
        Session session;
        ChannelShell cpuChannel;
        int port;   
        /**
         * Static, so every instance shares one path; computeMeasures assigns it on each run before
         * tmpFile is built from it.
         */
        private static String outputFilePath =""; 
        /**
         * Capture file that readChannelOutput overwrites with the raw shell output; it must be set
         * before executeCLICommands runs.
         */
        File tmpFile;
        ArrayList preList = new ArrayList();
        /**
        * This is the constructor of DellSSCPUTest class. 
        * 
        */       
        public DellSSCPUTest(String args[]) {
           super(args);
           this.userName=getValueForParam("ssh_userName");
           this.password=getValueForParam("ssh_password");
           this.portNumber = getValueForParam("ssh_Port");
           // Integer.parseInt throws NumberFormatException for an empty or non-numeric ssh_Port,
           // so construction fails before any connection is tried.
           this.port=Integer.parseInt(portNumber);
           isNewDynamicInfoTest = true;
           // Three measures, matching the 5sec, 1min and 5min percentages added for each CPU row.
           this.setMeasureCount(3);  
        }
        /** 
        * Compute measure logic: It will get the log output from the device
        * Log output will like shown below
        * 
        * 
        switch#terminal length 0
        switch#show processes cpu
        ================================================================================
                                  CPU Statistics Of Unit 1
        ================================================================================
        CPUID       5sec         1min        5min
        -------------------------------------------------------
        CP         3.13%        2.07%       2.29%
        L2SW       0.32%        0.31%       0.32%
        L3SW       1.53%        1.55%       1.62%


        switch#
        *
        *
        **/

                public void computeMeasures(Hashtable params)
        {
            // The file name ends with the reporting name, so each monitored target gets its own
            // capture; readDataFromLog rebuilds the same path, and both must stay identical.
            outputFilePath =EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSCPUTest";
            tmpFile=new File(outputFilePath);
            try{
                String nextLine;
                int flag=0;
                String unitName=null;
                // With no target host nothing is sent or read and no measures are added.
                if(targetHost == null || targetHost.equals(""))
                    return;
                ArrayList commantList =new ArrayList();
                // terminal length 0 comes first so the device prints the whole table without
                // paging prompts that would break the parsed rows.
                commantList.add("terminal length 0");
                commantList.add("show processes cpu");
                executeCLICommands(commantList);
                // executeCLICommands returns only after the channel closes, so the file read here
                // already holds the complete output.
                ArrayList arrList =readDataFromLog();
                if(arrList != null && arrList.size() > 0)
                {
//                   Parsing each data of the log file

                    for(int i = 0; i < arrList.size(); i++)
                    {
    //			Fetching the data from the particular array list index.

                        nextLine = (String)arrList.get(i);
                        if(nextLine == null || nextLine.trim().length() <= 0)
                            continue;
                        // A unit header is only accepted while flag is 0; once a unit is open, a
                        // later header is ignored until its rows end on a blank line or a parsing
                        // error resets flag.
                        if(nextLine.trim().startsWith("CPU Statistics Of Unit") && flag==0)
                        {
                            unitName=null;
                            StringTokenizer unitToken =new StringTokenizer(nextLine);
                            // The header must split into exactly five tokens, e.g. "CPU Statistics
                            // Of Unit 1" gives unitName "Unit-1" and sets flag to 1.
                            if(unitToken.countTokens()==5)
                            {
                                String key_1=unitToken.nextToken();
                                String key_2=unitToken.nextToken();
                                String key_3=unitToken.nextToken();
                                String key_4=unitToken.nextToken();
                                if(key_1.trim().equals("CPU") && key_2.trim().equals("Statistics")&&key_3.trim().equals("Of")&& key_4.trim().equals("Unit") )
                                {
                                String key_Int=unitToken.nextToken();
                                unitName="Unit-"+key_Int;
                                flag=1;
                                }
                            }
                            }
                        else {
                        try{
                         // The CPUID header is acted on only after a unit header; it must contain
                         // 5sec and 1min and end with 5min, and the separator line is taken to sit
                         // right below it.
                         if(flag!=0 && nextLine.trim().startsWith("CPUID") && nextLine.trim().indexOf("5sec")>-1 && nextLine.trim().indexOf("1min")>-1 && nextLine.trim().endsWith("5min") )
                         {
                          // Data rows start two lines below the header; the range grows while rows follow
                          double loopCount=i+2;
                          // loopCount starts equal to the first row index, so the loop runs once
                          // and is extended by one for each following non-blank line; e.g. with
                          // the header at index 5, rows 7, 8 and 9 are read and a blank line at 10
                          // ends the range.
                          for(int dataCount=i+2;dataCount<=loopCount;dataCount++)
                          {
                          
                           String cpuIdValue=null;
                           String cpuAddInfo=null;
                           String minute1Value="-5";  
                           String minute5Value="-5";
                           String millisec5Value="-5";
                            String dataStr=(String)arrList.get(dataCount);
                            // A blank row is skipped without extending loopCount, which ends the
                            // range.
                            if(dataStr == null || dataStr.trim().length() <= 0)
                                continue;
                            StringTokenizer dataToken =new StringTokenizer(dataStr);
                            // Rows with any other token count add nothing and do not extend
                            // loopCount, so they also end the range while flag stays 1.
                            if(dataToken.countTokens()==4 || dataToken.countTokens()==5){
                            if(dataToken.countTokens()==4)
                                {
                                        cpuIdValue = (String)dataToken.nextToken();
                                        millisec5Value=(String)dataToken.nextToken();
                                        minute1Value=(String)dataToken.nextToken();
                                        minute5Value=(String)dataToken.nextToken();

                                }else if(dataToken.countTokens()==5)
                                        {
                                                // A five-token row has a two-word CPU id, joined
                                                // with a space, e.g. "CPU A 1.00% 2.00% 3.00%" gives
                                                // id "CPU A".
                                                cpuIdValue=(String)dataToken.nextToken();
                                                 cpuAddInfo=(String)dataToken.nextToken();
                                                 millisec5Value=(String)dataToken.nextToken();
                                                minute1Value=(String)dataToken.nextToken();
                                                 minute5Value=(String)dataToken.nextToken();
                                                 cpuIdValue=cpuIdValue+" "+cpuAddInfo;
                                            }
                                    ArrayList measureList=new ArrayList();
                                    // The percent sign is stripped before parsing, e.g. "3.13%"
                                    // becomes 3.13; a value that is still not numeric throws and
                                    // is handled by the catch below.
                                    measureList.add(new Double(millisec5Value.replace("%","")));
                                    measureList.add(new Double(minute1Value.replace("%","")));
                                    measureList.add(new Double(minute5Value.replace("%","")));
                                    
            			      if(unitName != null && unitName.trim().length() > 0) {
                                 // The instance key joins unit and CPU id, e.g. "Unit-1_CP" with
                                 // the values 3.13, 2.07 and 2.29 from the sample output.
                                 addNewMeasure(unitName+"_"+cpuIdValue, measureList);
                                }
                            
                                
                                  // When the row is the last line of the output, neither branch
                                  // runs, so the range stops and flag stays 1.
                                  if(dataCount + 1 < arrList.size()){
                                    String str = (String)arrList.get(dataCount + 1);
                                    if( ! ( str == null || str.trim().length() <= 0 ) )
                                          loopCount = loopCount + 1;
                                            else{
                                            // A blank line after the rows closes the unit: flag
                                            // returns to 0 so the next unit header is accepted,
                                            // and setting i to the last row lets the outer loop
                                            // resume just after it.
                                            flag=0;
                                            i=dataCount;
                                            break;
                                            }
                                    }

                            }
                                  }
                            }   
                             }catch(Exception ex1) {
                                // On a parse error or a row index beyond the output, the current
                                // unit is abandoned and the scan continues looking for the next
                                // header.
                                flag=0;
                                ex1.printStackTrace();
                             }     
                        }
                    }// end of for
                }
                else {
                    // Reached when the capture file was empty or could not be read.
                    System.out.print(entity+"ArrayList size is Empty or less than zero "+commantList+"for"+targetHost  );
                    logToErrorFile("Error","ArrayList size is Empty or less than zero "+commantList+""  ,"for"+targetHost );
                }
            }
            catch(Exception e){
                    e.printStackTrace();
                    System.out.println(entity+",Exception occur in computeMeasures:"+e.toString()+",for host-"+targetHost);
            }
     }
        /** this method executes given commands sent from computeMeasures method
            * @param commands All commands that need to be executed
         */   
        private void executeCLICommands(ArrayList commands)
        {
            try{
                // Commands are written first, then the output is drained, which ends only when the
                // device closes the channel after exit.
                ChannelShell sshChannel = getChannel();
                System.out.println("Sending commands...");
                sendCommands(sshChannel, commands);
                readChannelOutput(sshChannel);
            }catch(Exception e){
                    e.printStackTrace();
                    System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
            }
        }
        
                /** this method reads the output from the channel and stores it in the log
            * @param channel 
            */   
        private void readChannelOutput(ChannelShell channel)
        {
            // Buffer size and read length match, so each read copies at most 5024 bytes.
            byte[] buffer = new byte[5024];
            try{
            // The previous capture is removed so the file holds only this run's output.
            if(tmpFile.exists())
                tmpFile.delete();

            BufferedWriter bfw_CandP=new BufferedWriter(new FileWriter(tmpFile));
            InputStream in = channel.getInputStream();
            String line = "";
            while(true){
                    // Available data is written at once and the loop checks again without
                    // sleeping; the loop exits only once no data is waiting and the channel
                    // reports closed.
                    if (in.available() > 0) {
                        int i = in.read(buffer, 0, 5024);
                        if (i >= 0) {
                            // Bytes are decoded with the platform default charset.
                            bfw_CandP.write(new String(buffer,0, i));
                            continue;
                        }
                    }

                    if(channel.isClosed()){
                        break;
                    }
                    try {
                        // Waits 100 ms between polls while the device has nothing to send and the
                        // channel is still open.
                        Thread.sleep(100);
                    }catch(Exception ee){
                        ee.printStackTrace();
                        System.out.println(entity+",Exception occur in readingchanneloutput thread method:"+ee.toString()+",for host-"+targetHost);
                    }
                  }
                  // Closing the writer flushes the buffered text to disk before readDataFromLog
                  // opens the file.
                  bfw_CandP.close();    

            } catch(Exception e){
                e.printStackTrace();
                System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost);
            }
        }
        
        public ArrayList readDataFromLog()
        {
            ArrayList arrList=new ArrayList();
            try{
                // Each line of the capture, including blank and separator lines, becomes one list
                // element; on a read error the lines collected so far are returned.
                BufferedReader in=new BufferedReader(new InputStreamReader( new FileInputStream(EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSCPUTest")));
                String line = null;
                while ((line = in.readLine()) != null) {
                    arrList.add(line);
                }
                in.close();
            }catch(Exception e){
                e.printStackTrace();
                System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);
            }
            return arrList;
        }
        /** This method sends the commands passed to the shell
        * @param sshChannel
        * @param commands
        */
        private void sendCommands(ChannelShell sshChannel,ArrayList commands){
            try{
                PrintStream shellStream = new PrintStream(sshChannel.getOutputStream());
                for(int i =0;i<commands.size();i++){
                    String command = (String)commands.get(i);
                    // println after the added newline sends each command followed by an empty
                    // line.
                    shellStream.println(command+"\n");
                }
                    // exit makes the remote shell end, which closes the channel and lets
                    // readChannelOutput finish.
                    shellStream.println("exit");
                    shellStream.flush();
            }catch(Exception e){
                e.printStackTrace();
                System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
            }
        }

        /** This method opens the channel using the SSH session and returns it
         * @return ChannelShell
         */
        private ChannelShell getChannel(){
            try{
                // A connected channel from a previous run is reused; otherwise a new shell channel
                // is opened on the current session.
                if(cpuChannel == null || !cpuChannel.isConnected()){
                    try{
                cpuChannel =(ChannelShell) getSession().openChannel("shell");
                        cpuChannel.setPty(false);
                        cpuChannel.connect();
                    }catch(Exception e){
                        e.printStackTrace();
                        System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-"+targetHost);
                    }
                }
            }
            catch(Exception e){
                    e.printStackTrace();
                    System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
            }
            // If opening failed, the channel held before is returned unchanged, which is null on
            // the first run.
            return cpuChannel;
        }

/** This method creates the session if it is null or not connected
* @return Session
*/
        private Session getSession(){
            try{
                // Reconnects only when there is no session or the existing one has dropped.
                if(session ==null || !session.isConnected())
                    session = connect(targetHost,userName,password);
            }catch(Exception e){
                e.printStackTrace();
                System.out.println(entity+",Exception occur in session creation:"+e.toString()+",for host-"+targetHost);
            }
            return session;
        }
        private Session connect(String host, String user, String passwrd) {
            JSch jsch=new JSch();
            try {
                // The session field is replaced here directly, so the assignment in getSession
                // stores the same object.
                session = jsch.getSession(user, host, port);

                Properties config = new Properties();

                config.put("StrictHostKeyChecking", "no");
                session.setConfig(config);
                EgJavaSSH.checkKnownHost(session, host, port);
                session.setPassword(passwrd);

                System.out.println(entity+",Connecting SSH to " + host + " - Please wait for few seconds... ");
                // Blocks until the SSH handshake and password login finish or throw; an exception
                // is printed and the session created above is still returned.
                session.connect();
                System.out.println(entity+",Connected!");

                } catch (Exception e) {
                e.printStackTrace();
                System.out.println(entity+",An error occurred while connecting to "+host+":"+e.toString());
            }
            return session;
        }

    public static void main(String args[])
    {
        // Runs a single collection with an empty parameter table, which computeMeasures does not
        // read.
        DellSSCPUTest ssTest =new DellSSCPUTest(args);
        try{
            Hashtable ht=new Hashtable();
            ssTest.computeMeasures(ht);
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("Exception occur in the main method of Dell CPU Test:"+e.toString());
        }
    }

}
