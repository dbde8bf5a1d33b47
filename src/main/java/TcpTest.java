import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reports TCP connection rates from netstat -s -p tcp plus the established count. Command output
 * may be shared between instances through the static cache.
 */
public class TcpTest extends EgTest {

  /**
   * -1 means there is no earlier sample, which makes the next rate -5.
   */
  private long prevActiveOpens = -1; //prev Value of active (outgoing Connections)
  private long prevPassiveOpens = -1; // prev Value of Passive (incoming Connections)
  private long prevCurrentConns; // prev value of current connections
  private long prevListenDropQ0s = -1; // prev Listen Drop Q0s Value

  /**
   * Indices 0 to 4 match numOutputFields = 5.
   */
  private int incomingConnRateIndex = 0;  //index of 'incoming Connection Rate'
  private int outgoingConnRateIndex = 1;  //index of 'Outgoint COnnection Rate'
  private int currentConnsIndex = 2;  //index of 'Current connections'
  private int completedConnDropsIndex = 3;//Index of 'Completed Connection Drops'
  private int halfOpenConnDropsIndex = 4;//Index of 'Half open Conn Drops'

  private String index; //String used as Index passed to addValue()

  private long activeOpens;
  private long passiveOpens;
  private long currentConns;
  private long listenDropQ0s;

  String dd_Command1 = "";
  public boolean reportNames = false;
  public ArrayList al_DDOutput = new ArrayList();
  public static ArrayList total_DDOutput = new ArrayList();
  static int i=0;
  public int ddDisplayLimit=10;

  EgUtilities egutil = null;

  // Caching result
  public static ArrayList al_lastResults = new ArrayList();
  /**
   * Lock for all static cache fields below; every read and write of them holds it.
   */
  public static String sync = new String("as");

  //cache of SOCKETS
  private static long lastCacheTime = 0;
  private static ArrayList al_lastCurrentConns = new ArrayList();

  public void freeTest() {
    al_DDOutput.clear();
  }
  /** Clears the cached command output. */
  public void stopTest() {
    // Clears only when caching is on, and forces the next run to execute the commands again.
    if (cacheTestResults) {
      synchronized(sync) {
        al_lastResults.clear();
        total_DDOutput.clear();
        al_lastCurrentConns.clear();
        lastCacheTime = 0;
      }
    }
  }

  public static void main(String[] args) {
    TcpTest dm = new TcpTest(args);
    // Three runs 3 s apart, then one after 10 s. The first run reports -5 rates because there is
    // no previous sample.
    while(i < 3) {
      dm.executeTest();
      System.out.println("*************");
      i++;
      try {
        Thread.sleep(3 * 1000);
      } catch(Exception e) {
      }
    }
    try {
      Thread.sleep(10 * 1000);
    } catch(Exception e) {
    }
    dm.executeTest();
  }

  public TcpTest(String[] args) {
    super(args);
    String reportNamesValue = null;
    String showtop = null;

    int len = args.length;
    for(int i = 0; i < len; i++){
      // Each flag takes the following argument as its value.
      if ( args[i].equalsIgnoreCase("-host") ) {
        targetHost = args[i + 1];
      }
      else if ( args[i].equalsIgnoreCase("-reportNames") ) {
        reportNamesValue = args[i + 1];
      }
      else if(args[i].equalsIgnoreCase("-Show_top") ){
        showtop = args[i+1];
      }

    }
    if ( targetHost == null ) {
      targetHost = getHostName();
    }

    if(reportNamesValue != null) {
      if ( reportNamesValue.equalsIgnoreCase("True") ||
          reportNamesValue.equalsIgnoreCase("Yes") ) {
        reportNames = true;
      }
      else {
        reportNames = false;
      }
    }
    else {
      reportNames = false;
    }

    // "none", empty or unparsable values keep the limit at 10.
    if ( (showtop != null) && (!showtop.equalsIgnoreCase("none")) && (showtop.length()>0) ){
      try{
        ddDisplayLimit = Integer.parseInt(showtop);
      }catch(Exception e){
        ddDisplayLimit = 10;
      }
    }
    index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
    // Matches the five result indices declared above.
    numOutputFields = 5;
    egutil = EgUtilities.createInstance();
  }

  /**
  * The netstat commands are executed in getOtherInformation() method.
  * Populates the result set on successful retreival of data.
  * Delegates the display of data collected to updateAllResultSets() method
  */
  public boolean executeTest() {
    initTest();
    if(getOtherInformation() == false) {
      updateAllResultSets();
      return false;
    }
    // Result sets are updated on failure too, so -5 values and errorMsg still go out.
    updateAllResultSets();
    return true;
  }

  /**
  * 1. Extracts the value from a varaible from given String.
  */
  private long getValue(String line,String searchKey) {
    // netstat -s lines start with the count, e.g. "1234 connection requests" gives 1234. The key
    // may be anywhere in the line; a non-numeric first token makes parseLong throw.
    String inparams = line.trim();
    if(inparams.indexOf(searchKey) != -1) {
      StringTokenizer stk = new StringTokenizer(inparams);
      if(stk.countTokens()== 0) {
        return -1;
      }
      String temp = stk.nextToken().trim();
      return Long.parseLong(temp);
    }
    return -1;
  }

   /**
  *   Reports the established connection counts found in the given
  *   command output lines.
  */
  private boolean getCurrentConnections(ArrayList al_DDOutput){

    // Every numeric token is reported under currentConnsIndex; the input is the single count
    // printed by wc -l. Returns false only when there are no lines.
    StringTokenizer stk;
    currentConns = -1;
    long connCount = 0;
    if(al_DDOutput != null && al_DDOutput.size() > 0 ) {
      try  {
        for(int i=0; i < al_DDOutput.size();i++){
          String inparams = ((String)al_DDOutput.get(i)).trim();
          if( inparams.length() > 0 ) {
            stk = new StringTokenizer(inparams);
            while(stk.countTokens() != 0) {
              String temp = stk.nextToken().trim();
              connCount = Long.parseLong(temp);
              addValueToResultSet(index,currentConnsIndex,connCount);
            }
          }
        }
      }
      catch(Exception e){
        System.out.println(" Exception in get Curent connections method ");
        e.printStackTrace();
        currentConns = -5;
      }
      if(process != null) {
        destroy(process);
      }
      return true;
    }
    else {
      if(process != null) {
        destroy(process);
      }
      errorMsg = new String("netstat (current Connections) exception ");
      System.out.println("Failed to execute the command netstat -an command ");
      return false;
    }
  }

  /** 1. Executes the command 'netstat -s -p tcp'
  * 2. Calculates the no of outgoing connections rate
  * 3. Calculates the no of incoming connections rate
  * 4. Sets the completed connection drops to zero
  * 5. Calculates the no half open connection drops rate
  * 6. Invokes getCurrentConnections() method.
  */
  private boolean getOtherInformation() {

    String inparams;

    ArrayList al_result    = null;
    ArrayList al_result2    = null;
    ArrayList al_result3 = null;

    String command1 = new String("netstat -s -p tcp");

    // -1 marks counters not found in this run.
    activeOpens = -1;
    passiveOpens = -1;
    listenDropQ0s = -1;

    // First try to get results from cache

    if (cacheTestResults) {
      // Output younger than a third of minMeasurePeriod is reused, e.g. 300000 gives 100000 ms.
      // Clones keep this test's lists apart from the shared ones.
      synchronized(sync) {
        if (al_lastResults != null && al_lastResults.size() > 0) {
            long tdiff = (System.currentTimeMillis() - lastCacheTime);
            if (tdiff < (minMeasurePeriod / 3) ) {
           // Cache still hasn't expired
              al_result = (ArrayList) al_lastResults.clone();
              if (total_DDOutput != null) {
                al_DDOutput = (ArrayList)total_DDOutput.clone();
              }
              if(al_lastCurrentConns != null) {
                  al_result2 = (ArrayList)al_lastCurrentConns.clone();
              }
           }
        }
      }
    }

    if (al_result == null || al_result.size() == 0) {
      al_result = egutil.getExecOutputLines(command1);
      // The pipes need a shell, so the command runs through /bin/sh -c.
      String[] cmd = new String[]{"/bin/sh","-c","netstat -an | grep tcp | grep EST | wc -l"};
      al_result2 = egutil.getExecOutputLines(cmd);

      // Diagnosis output is collected only when enabled for this entity; -n keeps addresses
      // numeric.
      if(new EgTestInfo("agent").isDDDisabled(entity) == false){
        if(reportNames == true){
          dd_Command1 = "netstat";
          al_result3 = egutil.getExecOutputLines(dd_Command1);
        }
        else {
          dd_Command1 = "netstat -n";
          al_result3 = egutil.getExecOutputLines(dd_Command1);
        }
      }

      // Index 0 of the exec result is the list of output lines. Fewer than two entries means no
      // usable output.
      if (al_result3!= null && al_result3.size() >= 2) {
        al_DDOutput = (ArrayList)al_result3.get(0);
      }

      if (cacheTestResults) {
        synchronized(sync) {
          // Only complete results are cached, and lastCacheTime moves only with the netstat -s
          // output.
          if (al_result != null && al_result.size() >= 2) {
             al_lastResults = (ArrayList) al_result.clone();
             lastCacheTime = System.currentTimeMillis();
          }
          if (al_result2 != null && al_result2.size() >= 2) {
              al_lastCurrentConns = (ArrayList) al_result2.clone();
          }

          if (al_DDOutput != null) {
            total_DDOutput = (ArrayList) al_DDOutput.clone();
          }
        }
      }
    }

    if( al_result!= null && al_result.size() >= 2 ) {

      ArrayList results = (ArrayList)al_result.get(0); // std o/e

      if( results != null && results.size() > 0 ) {
        try {
          for(int i=0; i < results.size();i++){
            inparams = (String)results.get(i);
            // get the outgoing connections
            long tmp = getValue(inparams,"connection requests");
            if (tmp != -1) {
              activeOpens = tmp;
              double outgoingConnRate = 0;
              // Rate = counter change / timeSinceLastTest, e.g. 1200 after 1000 over 60 gives
              // 3.33. A first sample, or a counter that went down, reports -5.
              if(timeSinceLastTest <= 0 || prevActiveOpens < 0){
                outgoingConnRate = -5;
              }
              else{
                outgoingConnRate = (activeOpens - prevActiveOpens) ;
                outgoingConnRate /= timeSinceLastTest;
                if(outgoingConnRate < 0){
                  outgoingConnRate = -5;
                }
              }
              addValueToResultSet(index,outgoingConnRateIndex,
                  (double)outgoingConnRate);
              // Updated even when -5 is reported, so the next run has a base.
              prevActiveOpens = activeOpens;
            }
            //get the Incoming Connections
            tmp = getValue(inparams,"connection accepts");
            // Same rule as the outgoing rate.
            if (tmp != -1) {
              passiveOpens = tmp;
              double incomingConnRate = 0;
              if(timeSinceLastTest <= 0 || prevPassiveOpens < 0){
                incomingConnRate = -5;
              }
              else{
                incomingConnRate = (passiveOpens - prevPassiveOpens) ;
                incomingConnRate /= timeSinceLastTest;
                if(incomingConnRate < 0){
                  incomingConnRate = -5;
                }
              }
              addValueToResultSet(index,incomingConnRateIndex,(double)incomingConnRate);
              prevPassiveOpens = passiveOpens;
            }
            // No information on completed connection drops, so it is reported as zero.
            addValueToResultSet(index,completedConnDropsIndex,0.0);

            //get the half open connection drops
            tmp = getValue(inparams,"embryonic connection");
            // Same rule as the outgoing rate, applied to half-open drops.
            if (tmp != -1) {
              listenDropQ0s = tmp;
              double halfOpenConnDrops = 0;
              if(timeSinceLastTest <= 0 || prevListenDropQ0s < 0){
                halfOpenConnDrops = -5;
              }
              else{
                halfOpenConnDrops = (listenDropQ0s - prevListenDropQ0s);
                halfOpenConnDrops /= timeSinceLastTest;
                if(halfOpenConnDrops < 0){
                  halfOpenConnDrops = -5;
                }
              }
              addValueToResultSet(index,halfOpenConnDropsIndex,(double)halfOpenConnDrops);
              prevListenDropQ0s = listenDropQ0s;
            }
          }
          //get the curent Connections
          if( al_result2 != null  && al_result2.size() >= 2) {
            ArrayList al_tmpDDOutput = (ArrayList)al_result2.get(0);
            getCurrentConnections(al_tmpDDOutput);
          }
          else{
            addValueToResultSet(index,currentConnsIndex,-5.0);
          }

        }
        catch(Exception e) {
          // Resetting the bases makes the next run report -5 rather than a difference from a bad
          // sample.
          prevActiveOpens = -1;
          prevPassiveOpens = -1;
          prevListenDropQ0s = -1;
          addValueToResultSet(index,outgoingConnRateIndex,-5.0);
          addValueToResultSet(index,incomingConnRateIndex,-5.0);
          addValueToResultSet(index,completedConnDropsIndex,-5.0);
          addValueToResultSet(index,halfOpenConnDropsIndex,-5.0);
          addValueToResultSet(index,currentConnsIndex,-5.0);


          /*
          * As exception is caught during parsing of output of netstat command,
          * caching of result is no longer needed. So clear cached result.
          */
          stopTest();
        }
      }
      else {
        if(process != null) {
          destroy(process);
        }
        errorMsg = new String("netstat (Others) exception ");
        // No usable output, so clear cached result.
        stopTest();
        return false;
      }
      if(process != null) {
        destroy(process);
      }
      return true;
    }
    System.err.println("TcpTest Error in executing the command ...");
    // No usable output, so clear cached result.
    stopTest();
    return false;
  }

  /**
  * Common method to create process and will return stdout and stderr.
  * array of string as argument to exec.
  * re turn arrya of bufreader elements, or null on failure
  * b[0] = unused
  * b[1] = stdout
  * b[2] = err
  */
  public BufferedReader[] executeProgram(String[] s) {
    Runtime rt = Runtime.getRuntime();
    BufferedReader[] b = new BufferedReader[3];
    Process process = null;
    try {
      process = rt.exec(s);
      b[2] = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      b[1] = new BufferedReader(new InputStreamReader(process.getInputStream()));
    } catch(Exception e) {
      b = null;
    }
    return b;
  }

}
