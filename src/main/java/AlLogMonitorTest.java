import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts, per host, the log lines matching each infoList token and keeps the matched lines in
 * ddResults under "host:token", which AlLogMonitorTest_DD reads back by descriptor.
 */
public class AlLogMonitorTest extends LogMonBase {

  public Hashtable ddResults = new Hashtable(); //I know that this will be used by a given LogMonitorTest_DD
                                                //In this class, no need of synchronization

  public AlLogMonitorTest(String[] args) {

    super(args);

    setMeasureCount(1); //only one measure, i.e., Num Messages

    needAgentlessDD = true; 
  }

  /**
   * Free the sample from the last execution to recover memory.
   */
  public void freeTest() {

    logContents = new Hashtable();

    ddResults = new Hashtable();  
  }

  public void filterLogContents(String host, ArrayList lines) {

    Hashtable ddResultsTmp = new Hashtable();


    // With no lines, every infoList entry, "none" included, reports 0 and no detail lines are
    // kept.
    if(lines == null || lines.size() == 0) {

      //No Data to filter. 
      //Add 0 to the BUCKET array.

      for(int i = 0; i < infoList.length; i++) {
        ArrayList al = new ArrayList();
        al.add(new Double(0));
        addNewMeasure(host+":"+infoList[i], al);
      }

      logContents.put(host, new ArrayList());

      return;
    }

    //Init Table
    for (int i = 0; i < infoList.length; i++) {
      ArrayList al = new ArrayList();
      ddResultsTmp.put(infoList[i], al);
    }

    int totalNumberOfLogLines = lines.size();

    String log = null;

    //Count the number of occurences of log entries for each token type
    // and store the log lines.
    for (int i = 0; i < totalNumberOfLogLines; i++) { //for each line in file

      boolean exclude = false;

      log = (String)lines.get(i);

      //first check if any of the excludeList terms matches with the log
      for(int j = 0; j < excludeList.length; j++) {

        // "none" is a placeholder entry and never excludes a line.
        if(excludeList[j].equalsIgnoreCase("none"))
          continue;

        if(isMatch(log, excludeList[j])) { //if there is a match, then we need to exclude this line.
          exclude = true;
          break;
        }	
      }

      if(exclude) //ignore this line
        continue;

      // tokenArr is read at the same index as infoList, so the two must stay in step. There is no
      // break, so one line can count under several types.
      for (int j = 0; j < infoList.length; j++) {

        if(infoList[j].equalsIgnoreCase("none")) continue;

        //look for occurences of a specific type of log
        if (isMatch(log, (String)tokenArr.get(j))) {
          //increment the count

          String key = infoList[j];

          ArrayList al = (ArrayList)ddResultsTmp.get(key);

          if(al == null)
            al = new ArrayList();

          al.add(log);

          ddResultsTmp.put(key, al);
        }
      }
    }

    //finally add result to the Hashtable
    Enumeration e = ddResultsTmp.keys();

    while (e.hasMoreElements()) {

      String key = (String)e.nextElement();

      ArrayList al = (ArrayList)ddResultsTmp.get(key);

      if(al == null)
        al = new ArrayList();

      ArrayList len = new ArrayList();
      len.add(new Double(al.size()));


      ddResults.put(host+":"+key, al); //this is consistent with AlLogMonitorTest_DD.java

      addNewMeasure(host+":"+key, len);
    }

    //ddResults will be used by AlLogMonitorTest_DD 

    logContents.put(host, new ArrayList()); //empty Content; obviously
  }
}
