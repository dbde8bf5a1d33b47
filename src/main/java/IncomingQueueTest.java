/*
 * Runs qshape on the incoming mail queue and turns its age histogram into measures and detailed
 * diagnosis rows. computeMeasures runs the command through /bin/sh and takes the TOTAL line as
 * twelve numeric measures. Every later line with enough columns is kept as a row of strings in
 * queue_dd, which is emptied at the start of each run and by freeTest. Any exec or parse error is
 * printed and ends the run, keeping whatever was already gathered.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
bash-2.03# qshape incoming | head
              T  5m 10m 20m 40m 80m 160m 320m 640m 1.3  2.7  5.1 10.2+
 TOTAL        1 1073 195 384 178  28   29  122   18   32   10    0    3
 Active       1  357   5  24  97   2    0    0    0    3    1    0    0
 Deferred     0  716 190 360  81  26   29     2    3   22   29    0    3
 Failed       0   10   0   0   0   0    0   25   12    1    0    0   0
 Hold         0   12   0   0   0   0    0   95    3    6    0    0   0

                        T     5 10 20 40 80 160 320 640 1K  2K  5K 10K+
MAIL_QUEUE             29   228  9 31  2  1   2   0   0  0   0   0   0
IP                    ESMTP                  1    .   .  .   .   .   .
MAIL_QUEUE             23     0  7  9  2  1   1   1   1  1   0   0   0
IP                    ESMTP                  .    0   1  0   0   1   .
MAIL_QUEUE           30173 14  15 40 20 10 148  45 101  7 361 236 201
0721                  main                   .    1  19 25  18 71 302
MAIL_QUEUE            1130  0   0  0  0  0  21   1   0  0   0   7   5
0721                  reminders              .    .   .  .   .  19  97
MAIL_QUEUE                  0   0  0  2   1   0   0
0721                  reminders2                             .   .   .

                        T     5 10 20 40 80 160 320 640 1K  2K  5K 10K+
MAIL_QUEUE             29   228  9 31  2  1   2   0   0  0   0   0   0
IP                    postfixesmtp           1    .   .  .   .   .   .
MAIL_QUEUE
*/ 

public class IncomingQueueTest extends GenericTest {
  /**
   * One ArrayList of twelve strings per queue row: the row's first token, then its first eleven
   * age-bucket counts.
   */
  public ArrayList queue_dd   = new ArrayList();
  private boolean isUseSUDO   = false;

  private String cmdToExec    = "";
  EgUtilities egutil = null;
  public IncomingQueueTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;

    // Only "true" or "yes", in any case, turn on sudo; a missing or other value runs qshape
    // directly.
    String lvUseSudoFlag =getValueForParam("useSUDO");
    if ((lvUseSudoFlag!= null) && (lvUseSudoFlag.equalsIgnoreCase("true")||lvUseSudoFlag.equalsIgnoreCase("yes")))
        isUseSUDO = true;
       // head keeps only the first ten output lines: the column header plus up to nine rows.
       if(isUseSUDO)
          cmdToExec = "sudo qshape  incoming | head";
        else
          cmdToExec = "qshape  incoming | head";
       egutil = EgUtilities.createInstance();
     }

  public void freeTest() {
    queue_dd = new ArrayList();
  }
  public void computeMeasures(Hashtable params) {
    ArrayList aList = new ArrayList();
    queue_dd = new ArrayList();
    try {
      // The result holds stdout lines at index 0 and stderr at index 1, so fewer than two entries
      // is logged and the run ends.
      aList = egutil.getExecOutputLines(new String[] {"/bin/sh", "-c", cmdToExec});
      String tot="";
      if ((aList == null) || aList.size() < 2) {
        System.err.println("[" + entity + "] cmdToExec-->" + cmdToExec + " aList " + aList);
        return;
      }

      ArrayList aOut = (ArrayList)aList.get(0);

      // if aOut is null or empty, something went wrong
      if ((aOut == null) || aOut.size() == 0) {
        System.err.println("[" + entity + "] cmdToExec-->" + cmdToExec + " aOut " + aOut + " aErr" + aList.get(1));
        return;
      }

      String line = "";
      int lineCount = aOut.size();
     // Index 0 is the column header, so parsing starts at 1, and the line at index 1 is read as
     // the TOTAL line.
     for (int i = 1; i < lineCount; i++) {
       line = (String)aOut.get(i);
        if ((line != null) && (line.length() != 0)) {
          StringTokenizer st = null;
          line = line.trim();
          // Both delimiter characters are spaces, so runs of spaces collapse and each column is
          // one token; lines with fewer than 12 tokens are skipped.
          st = new StringTokenizer(line, "  ");
          if (st.countTokens() >= 12) {
            String flag = st.nextToken().trim();
           // For "TOTAL 1 1073 195 384 178 28 29 122 18 32 10 0 3", tot becomes "1" and the
           // measures are 1, 1073, 195, 384, 178, 28, 29, 122, 18, 32, 10, 0; the last column, 3,
           // is not read. A non-numeric token throws NumberFormatException and ends the whole
           // parse.
           if((i==1)){ //Handling for the TOTAL Of the FIRST line
             tot=st.nextToken().trim();
             String s5m   = st.nextToken().trim();
             String s10m   = st.nextToken().trim();
             String s20m  = st.nextToken().trim();
             String s40m   = st.nextToken().trim();
             String s80m   = st.nextToken().trim();
             String s160m  = st.nextToken().trim();
             String s320m   = st.nextToken().trim();
             String s640m   = st.nextToken().trim();
             String s12m   = st.nextToken().trim();
             String s27m  = st.nextToken().trim();
             String s51m   = st.nextToken().trim();
             Double total_totle;
             Double total_s5m;
             Double total_s10m;
             Double total_s20m;
             Double total_s40m;
             Double total_s80m;
             Double total_s160m;
             Double total_s320m;
             Double total_s640m;
             Double total_s12m;
             Double total_s27m;
             Double total_s51m;
             total_totle=Double.valueOf(tot);
             total_s5m=Double.valueOf(s5m);
             total_s10m=Double.valueOf(s10m);
             total_s20m=Double.valueOf(s20m);
             total_s40m=Double.valueOf(s40m);
             total_s80m=Double.valueOf(s80m);
             total_s160m=Double.valueOf(s160m);
             total_s320m=Double.valueOf(s320m);
             total_s640m=Double.valueOf(s640m);
             total_s12m=Double.valueOf(s12m);
             total_s27m=Double.valueOf(s27m);
             total_s51m=Double.valueOf(s51m);
             ArrayList rtdData = new ArrayList();
             rtdData.add(total_totle);
             rtdData.add(total_s5m);
             rtdData.add(total_s10m);
             rtdData.add(total_s20m);
             rtdData.add(total_s40m);
             rtdData.add(total_s80m);
             rtdData.add(total_s160m);
             rtdData.add(total_s320m);
             rtdData.add(total_s640m);
             rtdData.add(total_s12m);
             rtdData.add(total_s27m);
             rtdData.add(total_s51m);
             addNewMeasure(rtdData);

        }else if((tot==null) || tot.equals("0")){
          //Skipping the lines when the total is null or zero.
        }else{
            // For "Active 1 357 5 24 97 2 0 0 0 3 1 0 0" the stored row is Active, 357, 5, 24, 97,
            // 2, 0, 0, 0, 3, 1, 0.
            st.nextToken(); // skip the T (total) column
            String s5m   = st.nextToken().trim();
            String s10m   = st.nextToken().trim();
            String s20m  = st.nextToken().trim();
            String s40m   = st.nextToken().trim();
            String s80m   = st.nextToken().trim();
            String s160m  = st.nextToken().trim();
            String s320m   = st.nextToken().trim();
            String s640m   = st.nextToken().trim();
            String s12m   = st.nextToken().trim();
            String s27m  = st.nextToken().trim();
            String s51m   = st.nextToken().trim();
            ArrayList data = new ArrayList();

            // Unlike the TOTAL measures, which are parsed to Double, row values stay as strings.
            data.add(flag);
            data.add(s5m);
            data.add(s10m);
            data.add(s20m);
            data.add(s40m);
            data.add(s80m);
            data.add(s160m);
            data.add(s320m);
            data.add(s640m);
            data.add(s12m);
            data.add(s27m);
            data.add(s51m);

            queue_dd.add(data);
           }
         }
       }
     }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
