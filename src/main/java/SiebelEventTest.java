/*
 * Turns cumulative counters from collectValues into per-run differences and averages, and reports
 * seven measures on each successful call. computeMeasures scans measureTable by metric name and
 * parses raw totals into instance fields through getValues. It then subtracts the totals kept from
 * the previous call and stores the current totals as the new previous values. The flag field makes
 * the first successful call a baseline run, and every measure from that run comes out -5. Totals
 * live on the instance, so one object must be reused across runs for the differences to mean
 * anything.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiebelEventTest extends SiebelSWSEBase
{
  /**
   * Must match the number of Doubles computeMeasures adds per run: three anonymous-session
   * differences and four averages.
   */
  private int   numMeasures      = 7;

  /**
   * Raw cumulative totals from the latest run; they start at -5 and keep their last parsed value
   * when a metric is absent from a later run, which then gives a difference of 0.
   */
  private double anonSessReq     = -5;
  private double anonSessRem     = -5;
  private double anonSessRet     = -5;

  /**
   * Per-run differences, -1 on the baseline run; the anonymous ones may be overwritten to -5
   * below.
   */
  private double CurrAnonSessReq = -5;
  private double CurrAnonSessRem = -5;
  private double CurrAnonSessRet = -5;
  private double CurrtSesTime    = -5;
  private double CurrtSesCount   = -5;
  private double CurrtRespTime   = -5;
  private double CurrtRespCount  = -5;
  private double CurrtClSessTime = -5;
  private double CurrtClSessCount = -5;
  private double CurrtReqTime     = -5;
  private double CurrtReqCount    = -5;

  /**
   * Cumulative time and count pairs for each timed metric, plus the average derived from their
   * per-run differences.
   */
  private double tSesTime        = -5;
  private double tSesCount       = -5;
  private double avgOpenSesTime  = -5;
  private double tRespTime       = -5;
  private double tRespCount      = -5;
  private double avgRespTime     = -5;
  private double tClSessTime     = -5;
  private double tClSessCount    = -5;
  private double avgClSessTime   = -5;
  private double tReqTime        = -5;
  private double tReqCount       = -5;
  private double avgReqTime      = -5;

  /**
   * Totals from the previous call; the -1 start values never enter a difference because the
   * baseline run skips the subtraction.
   */
  private double prevAnonSessReq = -1;
  private double prevAnonSessRem = -1;
  private double prevAnonSessRet = -1;
  private double prevTSesTime    = -1;
  private double prevTSesCount   = -1;
  private double prevTRespTime   = -1;
  private double prevTRespCount  = -1;
  private double prevTClSessTime = -1;
  private double prevTClSessCount= -1;
  private double prevTReqTime     = -1;
  private double prevTReqCount    = -1;

  // true until the first run has stored baseline values
  private boolean flag = true;

  public SiebelEventTest(String[] args)
  {
    super(args);
    // Declares seven measures per run to the base class before computeMeasures adds any.
    this.setMeasureCount(numMeasures);
  }

  public void computeMeasures(Hashtable params)
  {
    // On failure nothing changes and flag keeps its value, so the next successful call is still
    // the baseline if none has happened yet.
    boolean success = collectValues();
    if(!success)
      return;

   Enumeration keyEnumeration = measureTable.keys();

   ArrayList measureList = new ArrayList();

   double[] currValues= new double[21];

   String suffixName = "";

   while(keyEnumeration.hasMoreElements())
   {
     String currentMetric = (String)keyEnumeration.nextElement();
     // Skips metrics whose entry lacks a second value or whose second value has fewer than two
     // '+'-separated tokens.
     if(getValues((ArrayList)measureTable.get(currentMetric)) == null)
       continue;
       if(currentMetric.equalsIgnoreCase("Anonymous sessions requested from the pool"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         System.out.println("measureList: "+measureList);
         // Counter-only metrics take index 0, which is the raw list's first entry, not a token of
         // its second entry.
         anonSessReq = Double.parseDouble((String)measureList.get(0));

       }
       else if(currentMetric.equalsIgnoreCase("Open Session Time"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         System.out.println("measureList: "+measureList);
         // Timed metrics take the time from index 0 and the count from index 1, the first '+'
         // token; parseDouble throws NumberFormatException on a non-numeric string, and nothing
         // here catches it.
         tSesTime = Double.parseDouble((String)measureList.get(0));
         tSesCount = Double.parseDouble((String)measureList.get(1));

       }

       else if(currentMetric.equalsIgnoreCase("Anon Session Removed (Timeout etc)"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         System.out.println("measureList: "+measureList);
         anonSessRem = Double.parseDouble((String)measureList.get(0));
       }
       else if(currentMetric.equalsIgnoreCase("Anonymous sessions returns to the pool"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         anonSessRet = Double.parseDouble((String)measureList.get(0));
       }
       else if(currentMetric.equalsIgnoreCase("Response Time (waiting for service event)"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         tRespTime = Double.parseDouble((String)measureList.get(0));
         tRespCount = Double.parseDouble((String)measureList.get(1));
       }

       else if(currentMetric.equalsIgnoreCase("Close Session Time"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         tClSessTime = Double.parseDouble((String)measureList.get(0));
         tClSessCount = Double.parseDouble((String)measureList.get(1));
       }

       else if(currentMetric.equalsIgnoreCase("Request Time (waiting for service method to process)"))
       {
         measureList = getValues((ArrayList)measureTable.get(currentMetric));
         tReqTime = Double.parseDouble((String)measureList.get(0));
         tReqCount = Double.parseDouble((String)measureList.get(1));
       }

   }

   // Differences against the previous run; -1 on the first run
   CurrtSesTime = (flag==true) ? (-1.0) :(tSesTime-prevTSesTime);
   // Each difference is taken before its previous value is overwritten; swapping the two lines
   // would always give 0.
   prevTSesTime = tSesTime;

   CurrtSesCount = (flag==true) ? (-1.0) : (tSesCount-prevTSesCount);
   prevTSesCount = tSesCount;

   CurrtRespTime = (flag==true) ? (-1.0) : (tRespTime-prevTRespTime);
   prevTRespTime = tRespTime;

   CurrtRespCount = (flag==true) ? (-1.0) : (tRespCount-prevTRespCount);
   prevTRespCount = tRespCount;

   CurrtClSessTime = (flag==true) ? (-1.0) : (tClSessTime-prevTClSessTime);
   prevTClSessTime = tClSessTime;

   CurrtClSessCount = (flag==true) ? (-1.0) : (tClSessCount-prevTClSessCount);
   prevTClSessCount = tClSessCount;

   CurrtReqTime = (flag==true) ? (-1.0) : (tReqTime-prevTReqTime);
   prevTReqTime = tReqTime;

   CurrtReqCount = (flag==true) ? (-1.0) : (tReqCount-prevTReqCount);
   prevTReqCount = tReqCount;

   CurrAnonSessReq = (flag == true) ? (-1.0) : (anonSessReq-prevAnonSessReq);
   prevAnonSessReq = anonSessReq;

   CurrAnonSessRem = (flag == true) ? (-1.0) : (anonSessRem-prevAnonSessRem);
   prevAnonSessRem = anonSessRem;

   CurrAnonSessRet = (flag == true) ? (-1.0) : (anonSessRet-prevAnonSessRet);
   prevAnonSessRet = anonSessRet;

   // All three anonymous differences become -5 only when every one is negative, as on the baseline
   // run where each is -1; a single negative difference is reported as it is.
   if((CurrAnonSessReq < 0) && (CurrAnonSessRem < 0) && (CurrAnonSessRet < 0)) {
     CurrAnonSessReq = -5;
     CurrAnonSessRem = -5;
     CurrAnonSessRet = -5;
   }

   // Example: a time total of 1000 then 1200 and a count of 10 then 14 give 200/4 = 50; the
   // baseline's -1 gives -5, and a count difference of 0 gives -5 instead of a division by zero.
   if((CurrtSesTime < 0) || (CurrtSesCount <= 0))
       avgOpenSesTime = -5;
   else
     avgOpenSesTime = CurrtSesTime/CurrtSesCount;

   if((CurrtRespTime < 0) || (CurrtRespCount <= 0))
       avgRespTime = -5;
   else
     avgRespTime = CurrtRespTime/CurrtRespCount;
   if((CurrtClSessTime < 0) || (CurrtClSessCount <= 0))
       avgClSessTime = -5;
   else
     avgClSessTime = CurrtClSessTime/CurrtClSessCount;
   if((CurrtReqTime < 0) || (CurrtReqCount <= 0))
       avgReqTime = -5;
   else
     avgReqTime = CurrtReqTime/CurrtReqCount;



   ArrayList returnValues = new ArrayList();

   // Reported order: three anonymous differences, then the open session, response, close session
   // and request averages.
   returnValues.add(new Double(CurrAnonSessReq));
   returnValues.add(new Double(CurrAnonSessRem));
   returnValues.add(new Double(CurrAnonSessRet));
   returnValues.add(new Double(avgOpenSesTime));
   returnValues.add(new Double(avgRespTime));
   returnValues.add(new Double(avgClSessTime));
   returnValues.add(new Double(avgReqTime));

   this.addNewMeasure(returnValues);

   // Cleared only after a complete run, so later calls compute real differences.
   flag = false;

  }

  // Returns [first value, first token, second token] of the "+"-separated second entry, or null
  private ArrayList getValues(ArrayList arrList) {
    int numberOfValues = 3;
    ArrayList returnList = new ArrayList();
    if((arrList == null) || (arrList.size() < 2))
      return null;
    else {
      returnList.add(((String)arrList.get(0)));

      String measureString = (String)arrList.get(1);
      StringTokenizer stringTokenizer = new StringTokenizer(measureString,"+");
      if(stringTokenizer.countTokens()<2)
         return null;

      returnList.add(stringTokenizer.nextToken());
      returnList.add(stringTokenizer.nextToken());

    }
    return returnList;
  }

  public static void main(String[] args)
  {
    // A single call on a fresh object can only be the baseline run, since flag starts true.
    SiebelEventTest test = new SiebelEventTest(args);
    Hashtable hashtable = new Hashtable();
    test.computeMeasures(hashtable);
  }

}
