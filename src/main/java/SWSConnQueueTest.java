/*
 * Turns the connection-queue snapshot shared by SWSBaseTest into seven numbers per measurement, in
 * this order: current queued, change in total queued, change in overflows, max queued, change in
 * ticks divided by 1000, average wait, and peak queued. Counter changes are taken against the
 * values stored on the previous call, so the first call writes -5.0 in those four slots. Missing
 * data or any exception fills all seven slots with -5.0.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSConnQueueTest extends SWSBaseTest {
    private boolean isFirstTime = true;
   public Hashtable connectionQueueInfo = null;

  /**
   * These are the previous raw counter values that the next call subtracts from.
   */
  private int last_count_Total_Queued = 0;
  private int last_count_Overflows = 0;
  private int last_ticks_Total_Queued = 0;


  public SWSConnQueueTest(String[] args) {

    super(args);

    // Each path below adds exactly seven values to match this count.
    setMeasureCount(7);

  }

  public void computeMeasures(Hashtable params) {


    ArrayList myVec = new ArrayList();

    try {

      getMetrics(params);

      connectionQueueInfo = getConnectionQueueInfo();
       // The table is null or empty when the shared pull failed or has not yet stored data for
       // this period.
       if (connectionQueueInfo == null || connectionQueueInfo.size() == 0) {
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));
           myVec.add(new Double(-5.0));


           addNewMeasure(myVec );
           return;
       }

  //_____________________________________

  int int_countsQueued = 0;
  // A missing key throws NullPointerException at toString, and a non-integer or out-of-range value
  // throws NumberFormatException. Both reach the catch below.
  int_countsQueued  = Integer.parseInt(connectionQueueInfo.get("process.1.connectionQueue.1.countQueued").toString());
  myVec.add(new Double(int_countsQueued));


  //countTotalQueued
  int int_count_Total_Queued = 0;
  int int_count_Total_diff_Queued = 0;
  int_count_Total_Queued = Integer.parseInt(connectionQueueInfo .get("process.1.connectionQueue.1.countTotalQueued").toString());
  // With a previous value of 1200 and a current value of 1250, the change is 50.
  int_count_Total_diff_Queued = int_count_Total_Queued - last_count_Total_Queued;

  if(isFirstTime)
    myVec.add(new Double(-5.0));
  else
    myVec.add(new Double(int_count_Total_diff_Queued));
  // The baseline is stored even on the first call, so the second call has something to subtract
  // from.
  last_count_Total_Queued = int_count_Total_Queued;

  //countOverflows
  int int_count_Overflows = 0 ;
  int int_count_Overflows_diff = 0 ;
  int_count_Overflows = Integer.parseInt(connectionQueueInfo .get("process.1.connectionQueue.1.countOverflows").toString());
  if(isFirstTime)
    myVec.add(new Double(-5.0));
  else{
        int_count_Overflows_diff = int_count_Overflows - last_count_Overflows;
        myVec.add(new Double(int_count_Overflows_diff));
  }
  last_count_Overflows = int_count_Overflows;


  //maxQueued
  int int_max_Queued = 0;
  int_max_Queued = Integer.parseInt(connectionQueueInfo .get("process.1.connectionQueue.1.maxQueued").toString());
  myVec.add(new Double(int_max_Queued));

  //ticksTotalQueued
  int int_ticks_Total_Queued = 0;
  int int_ticks_Total_diff_Queued = 0;
  int_ticks_Total_Queued = Integer.parseInt(connectionQueueInfo .get("process.1.connectionQueue.1.ticksTotalQueued").toString());
  int_ticks_Total_diff_Queued  = int_ticks_Total_Queued - last_ticks_Total_Queued;

  if(isFirstTime)
    myVec.add(new Double(-5.0));
  else{
        double double_ticks_Total_Queued = 0;
        // A tick change of 4500 gives 4.5.
        double_ticks_Total_Queued = (int_ticks_Total_diff_Queued / (double) 1000);
        myVec.add(new Double(double_ticks_Total_Queued));
  }

  last_ticks_Total_Queued = int_ticks_Total_Queued;


  //averagewaitInQueue
  double double_averagewaitInQueue = 0;
  // A zero queued change would divide by zero, so the average is 0 in that case. Otherwise 4500
  // ticks over 50 queued gives 4500 / 50000 = 0.09.
  if(int_count_Total_diff_Queued == 0) {
    double_averagewaitInQueue = 0;
  }else{
    double_averagewaitInQueue = (((double)int_ticks_Total_diff_Queued)/(1000 * int_count_Total_diff_Queued));
  }

  if(isFirstTime)
    myVec.add(new Double(-5.0));
  else
    myVec.add(new Double(double_averagewaitInQueue));


  //peak queued last 5 minutes
  int int_peakQueued = 0;
  int_peakQueued = Integer.parseInt(connectionQueueInfo .get("process.1.connectionQueue.1.peakQueued").toString());
  myVec.add(new Double(int_peakQueued));

  // isFirstTime clears only after every value parses. After an exception the next call again
  // writes -5.0 for the change slots.
  isFirstTime = false;
  System.out.println("SWSConnQueueTest = " + myVec);
  this.addNewMeasure(myVec);


    } catch (Exception ee) {

      ee.printStackTrace();
      // Partial values are dropped so that exactly seven -5.0 values are reported.
      myVec.clear();
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));
      myVec.add(new Double(-5.0));


      System.out.println("SWSConnQueueTest = " + myVec);
      this.addNewMeasure(myVec );


    }


  }

}
