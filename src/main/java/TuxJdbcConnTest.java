/*
 * Runs a helper script from the install directory, passing the Tuxedo directory, the application
 * directory, the configuration and the command "printjdbcconnpool". It then reads the table that
 * follows a dashed separator line in the output. The first six whitespace-separated tokens of each
 * row give a key of the form server:id and four values. These are the fifth token, the fourth
 * (pool size), the sixth (current in use) and a percentage computed from the fourth and sixth. The
 * constructor builds the command line and, off Windows, the environment once; computeMeasures runs
 * it on each call.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TuxJdbcConnTest extends GenericTest {

    private String tuxDir=""; 
    private String appDir="";
    private String tuxConfig="";
    private String cmd="";
    private String exeCmc="";
    private String debugFlag="";
    private String sys_OS = "";
    /**
     * Filled only off Windows, with PATH and LD_LIBRARY_PATH for the script; on Windows it stays
     * two null entries and is not passed.
     */
    private String[] envp = null;
    private boolean debug = false;
    public TuxJdbcConnTest(String args[]) {
        super(args);
        setMeasureCount(4);
        isDynamicInfoTest=true;
        tuxDir     = getValueForParam("tuxdir");
        appDir     = getValueForParam("appdir");
        tuxConfig  = getValueForParam("tuxconfig");
        debugFlag  = getValueForParam("debug");
        envp       = new String[2];  
        // A missing parameter, or the word NULL or none in any case, becomes an empty string in
        // the command line.
        if(tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none")){
            tuxDir = "";
        }
        if(appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none")){
            appDir = "";
        }
        if(tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none")){
            tuxConfig = "";
        }
        
        // debug is true only for "true" or "yes", ignoring case; anything else turns it off.
        if(debugFlag == null) {
            debug = false;
        } else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        } else {
            debug = false;
        }
        cmd = "printjdbcconnpool";
        // The OS check picks tux.bat with getExecOutputLines or tux.sh with
        // getExecOutputLinesForUnix plus envp, both here and in computeMeasures.
        sys_OS = System.getProperty("os.name").toUpperCase();
        if(sys_OS.trim().startsWith("WIN")){
          tuxDir.replace('/','\\');
          appDir.replace('/','\\');
          tuxConfig.replace('/','\\');
          exeCmc  = EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " +tuxDir + " " + appDir + " " + tuxConfig + " " + cmd;
        }else {
          tuxDir.replace('\\','/');
          appDir.replace('\\','/');
          tuxConfig.replace('\\','/');
          envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
          envp[1] = "LD_LIBRARY_PATH=/usr/lib";
          exeCmc  = EgInstallInfo.getInstallDir() + "/bin/tux.sh " +tuxDir + " " + appDir + " " + tuxConfig + " " + cmd;
        }
    }

    public void computeMeasures(Hashtable params) {
        ArrayList arraylist = new ArrayList();
        EgUtilities egutilities = EgUtilities.createInstance();
        
        if(sys_OS.trim().startsWith("WIN")){
            arraylist = egutilities.getExecOutputLines(exeCmc);
        } 
        else {
            arraylist = egutilities.getExecOutputLinesForUnix(exeCmc, envp);
        }
		
		if (arraylist == null || arraylist.size() ==0) {
            logToErrorFile("Error:", "TuxedoJdbcConnTest.computeMeasures", "Tuxedo Jdbc connection details measures not available");
            System.out.println("[TuxedoJdbcConnTest] Error in executing the command ..." + exeCmc);
            return ;
        }
        
        // The first element of the result is itself the list of output lines.
        ArrayList lines  = (ArrayList)arraylist.get(0);
        if(lines == null || lines.size() ==0) {
            return ;
        }        
        // skip the header up to and including the dashed separator line
        int degBegLine = 0;
        // If no line starts with the dashes, degBegLine ends at lines.size() and no rows are read.
        for(int i=0; i< lines.size(); i++) {
          String line = (String)lines.get(i);
          degBegLine++;
          if(line.startsWith("---------")) {
            break;
          }
        }
        try {

          for(int i=degBegLine; i< lines.size(); i++) {
              String line = (String)lines.get(i);
              // A row with fewer than six tokens throws NoSuchElementException, which the catch
              // below logs, dropping that row and every row after it.
              StringTokenizer lToken = new StringTokenizer(line, " ");
              int tokenCnt = lToken.countTokens();
              ArrayList measureList = new ArrayList();
              String mMeasureId = (String)lToken.nextToken();
              String srvrName = (String)lToken.nextToken();
              String grpName = (String)lToken.nextToken();
              String wfcUsed = (String)lToken.nextToken();
              String wfcFree = (String)lToken.nextToken();
              String wfcCur   = (String)lToken.nextToken();
              // The server name and the first column together make the per-row key.
              String key = srvrName + ":" + mMeasureId;
              double totalFreeConns = Double.valueOf(wfcUsed).doubleValue();
              double free1 = Double.valueOf(wfcCur).doubleValue();
              // Share of the pool not in use: a pool of 10 with 3 in use gives (10 - 3) / 10 * 100
              // = 70. A pool size of 0 gives NaN or an infinity, since this is double division.
              double freeConnPer = ((totalFreeConns - free1)/totalFreeConns) * 100;
              measureList.add(new Double(wfcFree));
              measureList.add(new Double(wfcUsed));//Pool Size
              measureList.add(new Double(wfcCur));//Current In Use
              measureList.add(new Double(freeConnPer));//Free Connection % 
              if(debug) {
                System.out.println("[TuxedoJdbcConnTest] Info ======>"+key+"MeasureList=====>"+measureList);
              }
              addNewMeasure(key,measureList);
          }
        } catch(Exception ex) {
          logToErrorFile("Error:","TuxedoJdbcConnTest.computeMeasures", ex.toString());                        
        }        
    }

   
    public static void main(String args[]) {
        TuxJdbcConnTest tux = new TuxJdbcConnTest(args);
        // Polls once a second until an exception reaches the catch, which prints it and ends the
        // loop.
        for(; ; ) {
            try {
              Hashtable params = new Hashtable();
              tux.computeMeasures(params);
              Thread.sleep(1000);
            } catch(Exception elFileException) {
              elFileException.printStackTrace();
              break;
            }
        }
    }
}
