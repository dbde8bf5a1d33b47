/*
 * Runs the same helper script with the command "printconn" and scans the output for blocks that
 * begin with a line reading "Originator". From each block it takes the text after the colon on
 * lines one to three and five to eight below that marker. It joins those seven values with a
 * separator read from the agent configuration and keeps the joined strings in orginDDArray. The
 * only reported measure is the number of such blocks. The separator is a static field shared by
 * every instance, filled under syncLock by a constructor that finds it empty.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class TuxedoConnsTest extends GenericTest {

    private String tuxDir="";
    private String appDir="";
    private String tuxConfig="";
    private String cmd="";
    private String exeCmc="";
    private String debugFlag="";
    private String sys_OS = "";
    /**
     * Used only off Windows, where it carries PATH and LD_LIBRARY_PATH for tux.sh.
     */
    private String[] envp = null;
    private boolean debug = false;
    /**
     * Rebuilt on every computeMeasures with one joined record per originator block; freeTest
     * resets it to an empty list.
     */
    public ArrayList orginDDArray = null;
    /**
     * An empty value means the separator has not been loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * A distinct lock object from new String, guarding the load of fieldSep.
     */
    private static String syncLock =new String("x");
    public  TuxedoConnsTest(String args[]) {
        super(args);
        setMeasureCount(1);
        isDynamicInfoTest=true;
        tuxDir     = getValueForParam("tuxdir");
        appDir     = getValueForParam("appdir");
        tuxConfig  = getValueForParam("tuxconfig");
        debugFlag  = getValueForParam("debug");
        envp       = new String[2];
        // A missing parameter, or NULL or none in any case, becomes an empty string in the command
        // line.
        if(tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none")){
            tuxDir = "";
        }
        if(appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none")){
            appDir = "";
        }
        if(tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none")){
            tuxConfig = "";
        }
        
        if(debugFlag == null) {
            debug = false;
        } else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        } else {
            debug = false;
        }    
        cmd = "printconn";
        sys_OS = System.getProperty("os.name").toUpperCase();
        if(sys_OS.trim().startsWith("WIN")){
          tuxDir.replace('/','\\');
          appDir.replace('/','\\');
          tuxConfig.replace('/','\\');
          exeCmc  = EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " +tuxDir + " " + appDir + " "+tuxConfig + " "+cmd;
        }else {
          tuxDir.replace('\\','/');
          appDir.replace('\\','/');
          tuxConfig.replace('\\','/');
          envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
          envp[1] = "LD_LIBRARY_PATH=/usr/lib";
          exeCmc  = EgInstallInfo.getInstallDir() + "/bin/tux.sh " +tuxDir + " " + appDir + " " + tuxConfig + " " + cmd;
        }
        // Checked again inside the lock so that when several instances are built at once only one
        // loads the separator. If the loaded separator is itself empty, later constructors load it
        // again.
        if(fieldSep.length() == 0) {
          synchronized(syncLock) {
            if(fieldSep.length() == 0) {
              fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
            }
          }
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
            logToErrorFile("Error:", "TuxedoConnsTest.computeMeasures", "Tuxedo Connection details measures not available");
            System.out.println(" [TuxedoConnsTest] Error in executing the command ..." + exeCmc);
            return ;
        }
        
        // The first element of the result is itself the list of output lines; an empty list is
        // logged and nothing is reported.
        ArrayList lines  = (ArrayList)arraylist.get(0);
        if(lines == null || lines.size() ==0) {
            logToErrorFile("Error:", "TuxedoConnsTest.computeMeasures", "Tuxedo Connection measures not available");
            return ;
        }
        
        // A fresh list each run, so records from an earlier run never mix with this one.
        orginDDArray = new ArrayList();
        int cnt = 0;
        try {
          for(int i=0; i< lines.size(); i++) {
            String line = ((String)lines.get(i)).trim();
            // The line is trimmed first, so spaces around the marker word do not matter, and the
            // match ignores case.
            if(line != null && line.trim().length() != 0 && line.equalsIgnoreCase("Originator"))
            {
              // Fields sit at fixed offsets below the marker, and the line at offset four is
              // skipped. A block cut short at the end of the output throws
              // IndexOutOfBoundsException, caught below, so no count is reported for that run.
              String host    =(String)lines.get(i+1);
              String port    =(String)lines.get(i+2);
              String user    =(String)lines.get(i+3);
              // Keeps the trimmed text after the first colon; a line with no colon is kept whole,
              // since indexOf gives -1 and the substring starts at 0.
              host = (host.substring(host.indexOf(":")+1)).trim();
              port = (port.substring(port.indexOf(":")+1)).trim();
              user = (user.substring(user.indexOf(":")+1)).trim();
              String qBlcks  =(String)lines.get(i+5);
              String qWrds   =(String)lines.get(i+6);
              String flags   =(String)lines.get(i+7);
              String senderID=(String)lines.get(i+8);
              qBlcks = (qBlcks.substring(qBlcks.indexOf(":")+1)).trim();
              qWrds  = (qWrds.substring(qWrds.indexOf(":")+1)).trim();
              flags  = (flags.substring(flags.indexOf(":")+1)).trim();
              senderID = (senderID.substring(senderID.indexOf(":")+1)).trim();
              // Record order is host, port, user, the two queue values, flags and sender id, with
              // fieldSep between each.
              StringBuffer tmpBuf = new StringBuffer();
              tmpBuf.append(host);
              tmpBuf.append(fieldSep);
              tmpBuf.append(port);
              tmpBuf.append(fieldSep);
              tmpBuf.append(user);
              tmpBuf.append(fieldSep);
              tmpBuf.append(qBlcks);
              tmpBuf.append(fieldSep);
              tmpBuf.append(qWrds);
              tmpBuf.append(fieldSep);
              tmpBuf.append(flags);
              tmpBuf.append(fieldSep);
              tmpBuf.append(senderID);
              String tmpStr = tmpBuf.toString();
              orginDDArray.add(tmpStr);
              cnt++;
            }
          }
          ArrayList measureList = new ArrayList();
          // Zero when the output holds no originator block.
          measureList.add(new Double(cnt));
          addNewMeasure(measureList);
          if(debug) {
            System.out.println("[TuxedoConnsTest]measureList:=====================>"+measureList);
          }
        } catch(Exception ex) {
          logToErrorFile("Error:","TuxedoConnsTest.computeMeasures", ex.toString());                        
        }        
    }

    public void freeTest() {
        // Drops the records kept from the last run.
        orginDDArray = new ArrayList();
    }      
   
    public static void main(String args[]) { 
        TuxedoConnsTest tux = new TuxedoConnsTest(args);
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
