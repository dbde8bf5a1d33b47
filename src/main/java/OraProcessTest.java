/*
 * Counts the running processes whose command lines match configured patterns, and totals their CPU
 * and memory percentages. The constructor reads -host, -port, -sid (or -info) and -process. It
 * splits the process list on '#' into name:pattern pairs held in the parallel arrays names and
 * patterns. executeTest resets the per-pattern accumulators and runs ps, adding each matching
 * line's pcpu and pmem to every pattern it matches. It then reports count, total CPU and average
 * memory per pattern under a site/SID/name info string, and flushes all result sets.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraProcessTest extends EgTest {
  /**
   * Number of name:pattern pairs; every per-pattern array is sized to it and shares the same
   * index.
   */
  private int listLength = 0;
  /**
   * Per-pattern accumulators, indexed like names and patterns and reset at the start of each
   * executeTest.
   */
  private int[] countProcesses;
  private double[] cpuUtil;
  private double[] memUtil;
  private String[] patterns;
  ArrayList list = new ArrayList();
  private String[] names;
  private int countProcess = 0;
  private String sidName;
  /**
   * Reported for all three measures of a pattern with no matching process in passive mode: -5 when
   * passive, 0 otherwise.
   */
  private int defValue = 0;
  /**
   * Output column positions for addValueToResultSet; the three of them line up with
   * numOutputFields = 3.
   */
  private static int countProcessesIndex = 0;
  private static int cpuUtilIndex = 1;
  private static int memUtilIndex = 2;

  public OraProcessTest(String args[]){
        super(args);
        this.numOutputFields = 3;
      // Fewer than eight arguments cannot hold the four flag/value pairs, so usage is printed and
      // the constructor returns before parsing anything.
      if (args.length < 8) {
          System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> ");
          return;
      }
      // Each flag takes the next argument as its value; the bounds check after i++ catches a
      // trailing flag that has no value.
      for (int i=0;i<args.length;i++) {
          String arg = args[i];
          if (arg.equalsIgnoreCase("-host")) {
                  i++;
                  if (i >= args.length) {
                          System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> ");
                          return;
                  }
                  targetHost = new String(args[i]);
          }
          else if (arg.equalsIgnoreCase("-port")) {
                  i++;
                  if (i >= args.length) {
                          System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> ");
                          return;
                  }
                  portNo = new String(args[i]);
          }
          else if (arg.equalsIgnoreCase("-sid")|| arg.equalsIgnoreCase("-info")) {
                  i++;
                  if (i >= args.length)  {
                          System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> ");
                          return;
                  }
                  sidName = new String(args[i]);
                  sid = sidName;
          }
          else if (arg.equalsIgnoreCase("-process")) {
                  i++;
                  if (i >= args.length)  {
                          System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> ");
                          return;
                  }

                  // For example "lsnr:tnslsnr#pmon:ora_pmon" adds two entries; a repeated -process
                  // flag appends more entries to the same list.
                  StringTokenizer st = new StringTokenizer(args[i], "#");
                  int tokens = st.countTokens();
                  for (int j=0;j<tokens;j++)
                          list.add(st.nextToken());
          }
      }

      this.listLength = list.size();
      names = new String[this.listLength];
      patterns = new String[this.listLength];
      countProcesses = new int[this.listLength];
      cpuUtil = new double[this.listLength];
      memUtil = new double[this.listLength];
      for (int i=0;i<this.listLength;i++) {
          // Splits on ':' into display name and pattern: "a:b:c" gives name a and pattern b, and
          // an entry with no ':' makes the second nextToken throw NoSuchElementException.
          StringTokenizer st = new StringTokenizer( (String) list.get(i), ":");
          names[i] = new String(st.nextToken());
          patterns[i] = new String(st.nextToken());
      }

      //set default value for process measurement based on isPassive

      if(isPassive){
      	this.defValue = -5;
      }else{
      	this.defValue = 0;
      }
    }

    public static void main(String[] args) {
        new OraProcessTest(args);
    }
    
    /**
     * Returns false only when ps cannot be started or reading its output throws IOException; a
     * pattern with no matching process still returns true.
     */
    public boolean executeTest() {
        int anyFailed = 0;
        initTest();
        // Counts start at 0, and utilisation starts at the -5.0 "no process" marker; the first
        // match resets utilisation to 0.0 before anything is added.
        for (int i=0;i<listLength;i++) {
            countProcesses[i] = 0;
            cpuUtil[i] = -5.0;
            memUtil[i] = -5.0;
        }

        BufferedReader[] rdrs = null;
        // Each output line holds pcpu, pmem, then the full command with its arguments. Only
        // rdrs[1] is read, though rdrs[2] is also closed afterwards.
        rdrs = executeProgram("ps -e -o pcpu,pmem,args");
        // Result sets are still flushed before returning false.
        if (rdrs == null || rdrs[1] == null) {
          updateAllResultSets();
          errorMsg = "OraProcessTest failed to execute rd is NULL or rd[1] is NULL";
          logToErrorFile("ERROR", entity, errorMsg);
          return false;
        }

        try {
          String line = null;
          String rawmesg = ""; // whole ps output, kept for error logging
          boolean FOUND=false; // set once at least one line has been read

          while ( (line = rdrs[1].readLine()) != null ) {
              FOUND=true;
              StringBuffer sb = new StringBuffer(rawmesg);
              sb.append("\n");
              sb.append(line);
              rawmesg = sb.toString();

              StringTokenizer pp = new StringTokenizer(line);
              // Lines with fewer than three tokens, such as a blank line, are skipped; a
              // three-word header line passes through matching like any other line.
              if ( pp.countTokens() < 3 )
                  continue;
              String pcpu = new String(pp.nextToken());
              String pmem = new String(pp.nextToken());

              // get command name and arguments
              String arguments = new String(pp.nextToken());
              // Rejoins the remaining tokens with single spaces, so runs of whitespace inside the
              // command collapse before pattern matching.
              while ( pp.hasMoreTokens() ){
                  arguments = arguments + " " + pp.nextToken();
              }
              System.out.println("[OraProcessTest] pcpu "+pcpu+" pmem "+pmem+" arguments "+arguments);
              // see if this process name matches any info pattern
              for (int i=0;i<listLength;i++) {
                  // One line can match several patterns and is then counted toward each of them.
                  if (isPatternMatch(arguments, patterns[i])) {
                      if (countProcesses[i] == -5)
                        countProcesses[i] = 0;
                      if (cpuUtil[i] == -5.0)
                        cpuUtil[i] = 0.0;
                      if (memUtil[i] == -5.0)
                        memUtil[i] = 0.0;
                      countProcesses[i]++;

                      double tempCpuUtil=0.0;
                      double tempMemUtil=0.0;
                      try {
                        // An unparsable percentage is logged and added as 0.0, but the process is
                        // still counted.
                        tempCpuUtil = Double.parseDouble(pcpu);
                      } catch(Exception exeCPU) {
                        errorMsg = "OraProcessTest parsing CPU  pcpu is "+pcpu+" line "+line;
                        logToErrorFile("ERROR", entity, errorMsg);
                      }
                      try {
                        tempMemUtil = Double.parseDouble(pmem);
                      } catch(Exception exeMEM) {
                        errorMsg = "OraProcessTest parsing MEMORY  pmem is "+pmem+" line "+line;
                        logToErrorFile("ERROR", entity, errorMsg);
                      }
                      // Totals across matches: for example, two processes at 1.5 and 2.0 give
                      // cpuUtil 3.5.
                      cpuUtil[i] = cpuUtil[i]+tempCpuUtil;
                      memUtil[i] = memUtil[i]+tempMemUtil;
                  }

              }
          }
          closeReader(rdrs[1]);
          closeReader(rdrs[2]);
          if ( process != null ){
              destroy(process);
          }
          // Getting no ps lines at all is only logged; every pattern then reports as having no
          // process.
          if(!FOUND){
            errorMsg = "OraProcessTest not entered into while loop ";
              logToErrorFile("ERROR", entity, errorMsg);
          }

                  for(int i=0;i<listLength;i++)
                  {
                    // Only an active test looks for down processes. The first pattern with zero
                    // matches sets the flag, and the whole ps output is logged once.
                    if(!isPassive && countProcesses[i] ==0)
                    {
                      anyFailed = 1;
                      break;
                    }
                  }
                    if(anyFailed==1)
                    {
                      errorMsg = "OraProcessTest  atleast one process is down and ps output is  :"+rawmesg;
                      logToErrorFile("ERROR", entity, errorMsg);
                    }

                    for (int i=0;i<listLength;i++) {
                        // Info key built from site, SID and the pattern's display name.
                        String fullInfo = siteName+siteAndInfoSeparator+sidName+infoFieldSeparator+names[i];
                        //make changes for passive test
                        if(isPassive && countProcesses[i] == 0){
                          addValueToResultSet(fullInfo,countProcessesIndex, defValue);
                          addValueToResultSet(fullInfo,cpuUtilIndex, defValue);
                          addValueToResultSet(fullInfo,memUtilIndex, defValue);
                          continue;
                        }
                        // An active test with no match reports count 0 with -5.0 utilisation.
                        if (countProcesses[i] == 0) {
                          cpuUtil[i] = -5.0;
                          memUtil[i] = -5.0;
                        }
                        addValueToResultSet(fullInfo,countProcessesIndex,countProcesses[i]);
                        addValueToResultSet(fullInfo,cpuUtilIndex,cpuUtil[i]);
                        double mem = memUtil[i];
                        // CPU stays a total, but memory is averaged per matched process: memUtil
                        // 6.0 over 3 processes reports 2.0.
                        if (countProcesses[i] > 0) {
                          if (mem > 0.0)
                            mem = mem / countProcesses[i];
                        }
                        addValueToResultSet(fullInfo,memUtilIndex, mem);
                }
                updateAllResultSets();
        }
        catch ( IOException ioe ) {
            // On a read failure the readers and process are released and results flushed, then
            // false is returned.
            closeReader(rdrs[1]);
            closeReader(rdrs[2]);
            if ( process != null ){
                destroy(process);
            }
            errorMsg = new String("I/O exception while executing  OraProcessTest");
            updateAllResultSets();
            return false;
        }        
        return true;
    }

}
