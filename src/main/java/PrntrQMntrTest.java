/*
 * Runs the print-queue status command, sorts its output rows into per-status lists and reports
 * eleven counts as measures. The constructor reads optional sudo and command-path parameters.
 * computeMeasures either replays a recently cached measure list or calls execute. execute rebuilds
 * every list, parses each line by its token count, counts the lists and hands the counts to
 * addNewMeasure. The status lists are public instance state that PrntrQMntrTest_DD reads
 * afterwards, while the measure cache is static and guarded by gsync, so every instance in the
 * process shares it.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

 public class PrntrQMntrTest extends GenericTest {
   /**
    * Runs the command in execute and returns its output as a list whose first element is itself
    * the list of output lines.
    */
   EgUtilities egutil = EgUtilities.createInstance ();
   /**
    * Lock for the static cache fields below; it is built with new String, so it is a distinct
    * object and not the interned literal.
    */
   private static String gsync = new String("gsync");
   /**
    * Milliseconds when measures were last cached; 0 means nothing is cached, and computeMeasures
    * then runs execute even if the table has entries.
    */
   private static long lastCacheTime = 0L;
   /**
    * Static, so a single cached measure list under the key measures is shared by all instances,
    * whatever their entity.
    */
   private static Hashtable lastResults = new Hashtable ();

   
   /**
    * Put in front of the command with a space between; empty means no prefix.
    */
   private String sudocmd = "";
   /**
    * Joined to the command name with a slash; empty means the bare command name is run.
    */
   private String cmdPath = "";

 /**
  * Each list holds one ~!~-joined string per parsed output line in its status; ready_list is
  * filled only from three-field lines with status READY. execute replaces all lists on every run,
  * and PrntrQMntrTest_DD reads them afterwards, so their contents always come from the last
  * execute call.
  */
 public ArrayList ready_list = new ArrayList();
 
 /**
  * Filled only from eleven-field lines.
  */
 public ArrayList running_list = new ArrayList();
 
 /**
  * Filled only from nine-field lines with status WAITING or DEV_WAIT.
  */
 public ArrayList waiting_list = new ArrayList();
 
 /**
  * Filled only from three-field lines with status OFF or DOWN.
  */
 public ArrayList down_list = new ArrayList();
 
 public ArrayList init_list = new ArrayList();
 
 public ArrayList sending_list = new ArrayList();
 
 public ArrayList getHost_list = new ArrayList();
 
 public ArrayList connect_list = new ArrayList();
 
 public ArrayList busy_list = new ArrayList();
 
 /**
  * Filled only from seven-field continuation lines with status QUEUED.
  */
 public ArrayList queued_list = new ArrayList();
 
 /**
  * Receives every parsed line whose status names no list in the branch for its token count, so the
  * number of fields per entry varies.
  */
 public ArrayList other_list = new ArrayList();

   public PrntrQMntrTest(String[] args) {
     super(args);
     setMeasureCount(measureCount);
     isNewDynamicInfoTest = true;
 // A blank value, or none or null in any case, leaves the prefix empty; otherwise the trimmed
 // value, such as sudo, prefixes every command.
 String sudoCmd_param_value = getValueForParam("sudo_cmd");
 if ((sudoCmd_param_value != null) && (sudoCmd_param_value.length() > 0)) {
   sudoCmd_param_value = sudoCmd_param_value.trim();
   if ((!sudoCmd_param_value.equalsIgnoreCase("none")) && (!sudoCmd_param_value.equalsIgnoreCase("null"))) {
     this.sudocmd = sudoCmd_param_value;
   }
 }
 // Same rules as the sudo parameter; the path is joined to the command name in execute.
 String cmdPath_param_value = getValueForParam("lpstat_path");
 if ((cmdPath_param_value != null) && (cmdPath_param_value.length() > 0)) {
   cmdPath_param_value = cmdPath_param_value.trim();
   if ((!cmdPath_param_value.equalsIgnoreCase("none")) && (!cmdPath_param_value.equalsIgnoreCase("null"))) {
     this.cmdPath = cmdPath_param_value;
   }
 }   } 
   /**
    * Replaces the lists with new empty ones rather than clearing them, so any caller still holding
    * an old list keeps its rows.
    */
   public void freeTest() {
     
 this.ready_list = new ArrayList();
 this.running_list = new ArrayList();
 this.waiting_list = new ArrayList();
 this.down_list = new ArrayList();
 this.init_list = new ArrayList();
 this.sending_list = new ArrayList();
 this.getHost_list = new ArrayList();
 this.connect_list = new ArrayList();
 this.busy_list = new ArrayList();
 this.queued_list = new ArrayList();
 this.other_list = new ArrayList();
   }
 
   /**
    * Clears the shared cache only when caching is enabled; because the cache is static, this also
    * discards results that another instance stored.
    */
   public void stopTest() {
     if (this.cacheTestResults) {
       synchronized (gsync) {
         lastResults.clear();
         lastCacheTime = 0L;
       }
     }
   }
 
   /**
    * Example: with minMeasurePeriod 300000 ms the limit is 100000 ms, so results cached 90000 ms
    * ago are replayed and results cached 100000 ms ago are not. The params table is not read.
    */
   public void computeMeasures(Hashtable params) {
     if (this.cacheTestResults) {
       Object measuresObj = null;
       synchronized (gsync) {
         // reuse cached measures while they are younger than a third of the measure period
         if ((lastResults == null) || (lastResults.size() <= 0) || 
           (System.currentTimeMillis() - lastCacheTime >= this.minMeasurePeriod / 3L)) {
         }
         else
         {
           // Copies the table so the lookup works on a snapshot; the measure list inside is the
           // same object, not a copy.
           Hashtable cacheHashtable = (Hashtable)lastResults.clone();
           
           // A zero timestamp counts as no cache, so control falls through to execute.
           if ((lastCacheTime != 0L) && (cacheHashtable != null) && (cacheHashtable.size() > 0)) {
             measuresObj = cacheHashtable.get("measures");
             ArrayList measures = (ArrayList)measuresObj;
             if ((measures != null) && (measures.size() > 0)) {
               addNewMeasure(measures);
             }
             // Returns on any cache hit, even when the cached list is empty and nothing is added;
             // the status lists keep what this instance's last execute left in them.
             return;
           }
         }
       }
     }
     // Reached when caching is off, or the cache is empty, stale or has a zero timestamp.
     execute();
   }
 
   /**
    * Replacing the lists first means a failed or empty run leaves them empty rather than holding
    * the previous run's rows.
    */
   public void execute() {
     
 this.ready_list = new ArrayList();
 this.running_list = new ArrayList();
 this.waiting_list = new ArrayList();
 this.down_list = new ArrayList();
 this.init_list = new ArrayList();
 this.sending_list = new ArrayList();
 this.getHost_list = new ArrayList();
 this.connect_list = new ArrayList();
 this.busy_list = new ArrayList();
 this.queued_list = new ArrayList();
 this.other_list = new ArrayList();
 
 try {
     String command = "lpstat -W";
     System.out.println("[" + this.entity + "] cmdPath ==>" + this.cmdPath + "  sudocmd =>" + this.sudocmd);
     // Path first, then sudo: with cmdPath /usr/bin and sudocmd sudo, the command becomes sudo
     // /usr/bin/lpstat -W.
     if ((this.cmdPath != null) && (this.cmdPath.trim().length() > 0)) {
       command = this.cmdPath + "/" + command;
     }
     if ((this.sudocmd != null) && (this.sudocmd.trim().length() > 0)) {
       command = this.sudocmd + " " + command;
     }
     
     List outList = this.egutil.getExecOutputLines(command);
     System.out.println("[" + this.entity + "] command  ==>" + command + " and output ==>" + outList);
     
     // At least two elements are required, but only the first, the line list, is parsed.
     if ((outList != null) && (outList.size() >= 2)) {
       ArrayList out = null;
       out = new ArrayList();
       List commandResult = (ArrayList)outList.get(0);
       // No output lines means this run reports no measures.
       if ((commandResult == null) || (commandResult.size() == 0)) {
         return;
       }
 // Declared outside the loop so that the destination and owner carry over to later lines;
 // seven-field continuation lines depend on this and get empty strings if no earlier line in this
 // run set them.
 String Destination = "";
 String Owner = "";
 String Status = "";
 String Pages = "";
 String Bytes = "";
 String Priority = "";
 String Unit = "";
 String Hidden_File = "";
 String Files = "";
 String PID = "";
 String DevLoc = "";
 String printlinewithoutsummary = "";
       
 int Ready = 0;
 int Running = 0;
 int Waiting = 0;
 int Down = 0;
 int Init = 0;
 int POST = 0;
 int Other = 0;
 

       int size = commandResult.size();
       for (int i = 0; i < size; i++) {
         String line = (String)commandResult.get(i);
         if ((line == null) || (line.trim().length() == 0)) {
         }
         else
         {
           line = line.trim();
           // This is a substring test, so a word anywhere in the line qualifies it. Non-blank
           // lines without any of these words are logged as errors below.
           if ((line.indexOf("READY") >= 0) || (line.indexOf("RUNNING") >= 0) || (line.indexOf("WAITING") >= 0) || (line.indexOf("DEV_WAIT") >= 0) || (line.indexOf("OFF") >= 0) || (line.indexOf("DOWN") >= 0) || (line.indexOf("INIT") >= 0) || (line.indexOf("INITIALIZE") >= 0) || (line.indexOf("SENDING") >= 0) || (line.indexOf("GETHOST") >= 0) || (line.indexOf("CONNECT") >= 0) || (line.indexOf("BUSY") >= 0) || (line.indexOf("QUEUED") >= 0)) {
           
 String strline = "";
 // Splits on spaces only, collapsing runs of them. The count picks the layout: 11, 9, 7 or 3
 // fields, and any other count falls to a keyword scan.
 StringTokenizer token = new StringTokenizer(line, " ");
 int count = token.countTokens();
             
             // Full row with status as the third token; WAITING, DEV_WAIT or QUEUED here go to
             // other_list, since this branch names none of them.
             if ((token.hasMoreTokens()) && (count == 11)) {
               Destination = token.nextToken();
               Owner = token.nextToken();
               Status = token.nextToken();
               Pages = token.nextToken();
               Bytes = token.nextToken();
               Priority = token.nextToken();
               Unit = token.nextToken();
               Hidden_File = token.nextToken();
               Files = token.nextToken();
               PID = token.nextToken();
               DevLoc = token.nextToken();
               
               strline = Destination + "~!~" + Owner + "~!~" + Status + "~!~" + Pages + "~!~" + Bytes + "~!~" + Priority + "~!~" + Unit + "~!~" + Hidden_File + "~!~" + Files + "~!~" + PID + "~!~" + DevLoc;
               
               if (Status.equalsIgnoreCase("RUNNING")) {
                 this.running_list.add(strline);
               }
               else if ((Status.equalsIgnoreCase("INIT")) || (Status.equalsIgnoreCase("INITIALIZE"))) {
                 this.init_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("SENDING")) {
                 this.sending_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("GETHOST")) {
                 this.getHost_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("CONNECT")) {
                 this.connect_list.add(strline);
               }
               else if ((Status.equalsIgnoreCase("BUSY")) || (Status.equalsIgnoreCase("DEV_BUSY"))) {
                 this.busy_list.add(strline);
               }
               else {
                 this.other_list.add(strline);
               }
             }
             else if ((token.hasMoreTokens()) && (count == 9)) {
               // Row without the hidden-file and device columns; RUNNING or QUEUED here go to
               // other_list.
               Destination = token.nextToken();
               Owner = token.nextToken();
               Status = token.nextToken();
               Pages = token.nextToken();
               Bytes = token.nextToken();
               Priority = token.nextToken();
               Unit = token.nextToken();
               Files = token.nextToken();
               PID = token.nextToken();
               
               // "-5" fills the two columns missing from the shorter line
               strline = Destination + "~!~" + Owner + "~!~" + Status + "~!~" + Pages + "~!~" + Bytes + "~!~" + Priority + "~!~" + "-5" + "~!~" + "-5" + "~!~" + Unit + "~!~" + Files + "~!~" + PID;
               // The placeholders take fields seven and eight, so Unit, Files and PID land in
               // fields nine to eleven, which in eleven-field rows hold Files, PID and DevLoc.
               if ((Status.equalsIgnoreCase("DEV_WAIT")) || (Status.equalsIgnoreCase("WAITING"))) {
                 this.waiting_list.add(strline);
               }
               else if ((Status.equalsIgnoreCase("INIT")) || (Status.equalsIgnoreCase("INITIALIZE"))) {
                 this.init_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("SENDING")) {
                 this.sending_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("GETHOST")) {
                 this.getHost_list.add(strline);
               }
               else if (Status.equalsIgnoreCase("CONNECT")) {
                 this.connect_list.add(strline);
               }
               else if ((Status.equalsIgnoreCase("BUSY")) || (Status.equalsIgnoreCase("DEV_BUSY"))) {
                 this.busy_list.add(strline);
               }
               else {
                 this.other_list.add(strline);
               }
             }
                 else if ((token.hasMoreTokens()) && (count == 7)) {
 // continuation line: destination and owner come from the previous line
 Status = token.nextToken();
 // Status is the first token here, and the seven fields map onto the same eleven-field layout as a
 // nine-field row.
 Pages = token.nextToken();
 Bytes = token.nextToken();
 Priority = token.nextToken();
 Unit = token.nextToken();
 Files = token.nextToken();
 PID = token.nextToken();
 strline = Destination + "~!~" + Owner + "~!~" + Status + "~!~" + Pages + "~!~" + Bytes + "~!~" + Priority + "~!~" + "-5" + "~!~" + "-5" + "~!~" + Unit + "~!~" + Files + "~!~" + PID;
                 
                 // This branch is the only one that fills queued_list.
                 if (Status.equalsIgnoreCase("QUEUED"))
                 {
                   this.queued_list.add(strline);
                 }
                 else if ((Status.equalsIgnoreCase("INIT")) || (Status.equalsIgnoreCase("INITIALIZE")))
                 {
                   this.init_list.add(strline);
                 }
                 else if (Status.equalsIgnoreCase("SENDING")) {
                   this.sending_list.add(strline);
                 }
                 else if (Status.equalsIgnoreCase("GETHOST"))
                 {
                   this.getHost_list.add(strline);
                 }
                 else if (Status.equalsIgnoreCase("CONNECT"))
                 {
                   this.connect_list.add(strline);
                 }
                 else if ((Status.equalsIgnoreCase("BUSY")) || (Status.equalsIgnoreCase("DEV_BUSY")))
                 {
                   this.busy_list.add(strline);
                 }
                 else
                 {
                   this.other_list.add(strline);
                 }
                 
               }
               else if ((token.hasMoreTokens()) && (count == 3)) {
                 // Summary row; this is the only branch that fills down_list and ready_list, and
                 // it also sets Destination and Owner for any continuation lines that follow.
                 Destination = token.nextToken();
                 Owner = token.nextToken();
                 Status = token.nextToken();
                 
                 printlinewithoutsummary = Destination + "~!~" + Owner + "~!~" + Status;
                 if ((Status.equalsIgnoreCase("OFF")) || (Status.equalsIgnoreCase("DOWN"))) {
                   this.down_list.add(printlinewithoutsummary);
                 }
                 else if (Status.equalsIgnoreCase("READY")) {
                   this.ready_list.add(printlinewithoutsummary);
                 }
                 else if ((Status.equalsIgnoreCase("INIT")) || (Status.equalsIgnoreCase("INITIALIZE"))) {
                   this.init_list.add(printlinewithoutsummary);
                 }
                 else if (Status.equalsIgnoreCase("SENDING")) {
                   this.sending_list.add(printlinewithoutsummary);
                 }
                 else if (Status.equalsIgnoreCase("GETHOST")) {
                   this.getHost_list.add(printlinewithoutsummary);
                 }
                 else if (Status.equalsIgnoreCase("CONNECT")) {
                   this.connect_list.add(printlinewithoutsummary);
                 }
                 else if ((Status.equalsIgnoreCase("BUSY")) || (Status.equalsIgnoreCase("DEV_BUSY"))) {
                   this.busy_list.add(printlinewithoutsummary);
                 }
                 else {
                   this.other_list.add(printlinewithoutsummary);
                 }
               }
               else {
                 // Any other count joins every non-blank token with ~!~. The first flag set, in
                 // the order init, sending, gethost, connect, busy, picks the list, so a line
                 // containing both BUSY and INIT goes to init_list. Running, waiting, down, ready
                 // and queued are never chosen here; such lines go to other_list.
                 boolean isInit = false;
                 boolean isSnd = false;
                 boolean isGetHost = false;
                 boolean isConnect = false;
                 boolean isBusy = false;
                 
                 String othlist = "";
                 while (token.hasMoreTokens()) {
                   String tt = token.nextToken();
                   if ((tt != null) && (tt.trim().length() != 0)) {
                     tt = tt.trim();
                     if ((tt.equalsIgnoreCase("INIT")) || (tt.equalsIgnoreCase("INITIALIZE"))) {
                       isInit = true;
                     }
                     else if (tt.equalsIgnoreCase("SENDING")) {
                       isSnd = true;
                     }
                     else if (tt.equalsIgnoreCase("GETHOST")) {
                       isGetHost = true;
                     }
                     else if (tt.equalsIgnoreCase("CONNECT")) {
                       isConnect = true;
                     } else if ((tt.equalsIgnoreCase("BUSY")) || (tt.equalsIgnoreCase("DEV_BUSY"))) {
                       isBusy = true;
                     }
                     
                     if ((othlist != null) && (othlist.trim().length() == 0)) {
                       othlist = tt;
                     } else if ((othlist != null) && (othlist.trim().length() > 0)) {
                       othlist = othlist + "~!~" + tt;
                     }
                   }
                 }
                 
                 if (isInit == true) {
                   this.init_list.add(othlist);
                 }
                 else if (isSnd == true) {
                   this.sending_list.add(othlist);
                 }
                 else if (isGetHost == true) {
                   this.getHost_list.add(othlist);
                 }
                 else if (isConnect == true) {
                   this.connect_list.add(othlist);
                 }
                 else if (isBusy == true) {
                   this.busy_list.add(othlist);
                 }
                 else {
                   this.other_list.add(othlist);
                 }
               }
             } else {
               // Non-blank lines without a status word are logged and skipped, so they add to no
               // count.
               logToErrorFile("Error", this.entity, "Given line is not in specified state =>" + line);
             }
           }
         }
       // Each parsed line was added to exactly one list, so each line adds one to exactly one of
       // these counts.
       Ready = this.ready_list.size();
       Running = this.running_list.size();
       Waiting = this.waiting_list.size();
       Down = this.down_list.size();
 Init = this.init_list.size();
 POST = this.sending_list.size();
 int GetHost = this.getHost_list.size();
 int Connect = this.connect_list.size();
 int Busy = this.busy_list.size();
 int Queued = this.queued_list.size();
 Other = this.other_list.size();
       

       // A new list on each run, so a list cached earlier is never altered. The eleven values
       // follow the order of the counts above.
       this.measures = new ArrayList();
       
       this.measures.add(new Double(Ready));
       this.measures.add(new Double(Running));
       this.measures.add(new Double(Waiting));
       this.measures.add(new Double(Down));
 this.measures.add(new Double(Init));
 this.measures.add(new Double(POST));
 this.measures.add(new Double(GetHost));
 this.measures.add(new Double(Connect));
 this.measures.add(new Double(Busy));
 this.measures.add(new Double(Queued));
 this.measures.add(new Double(Other));
       

       // Caches the same list object that is reported, and stamps the time that the freshness
       // check in computeMeasures reads.
       if (this.cacheTestResults) {
         synchronized (gsync) {
           lastResults.put("measures", this.measures);
           lastCacheTime = System.currentTimeMillis();
         }
       }
       System.out.println("[" + this.entity + "] measures =>" + this.measures);
       addNewMeasure(this.measures);
     }
     else {
       // Fewer than two output elements: the run is logged, no measures are reported and the lists
       // stay empty.
       logToErrorFile("[Error]", this.entity, "command =>" + command + " out is null");
     }
   }
   catch (Exception e) {
     // An exception from the command or the parsing is only printed, and the lists keep whatever
     // rows were added before it.
     e.printStackTrace();
   }
 }
 
   /**
    * Runs one measurement from the command-line arguments; the empty table is passed only because
    * computeMeasures takes one, and it is never read.
    */
   public static void main(String[] args)
   {
     Hashtable params = new Hashtable();
     PrntrQMntrTest inst = new PrntrQMntrTest(args);
     inst.computeMeasures(params);
   }
 }
