/*
 * Reports per-lock-name differences in lock time and lock count between runs, plus the average
 * time per lock, as six measures for each name. computeMeasures groups metric keys ending in
 * InitLock and anonSessionLock by the text before their first '/', and keeps [time, count] string
 * pairs in two tables built on each call. A baseline pass fills the four prev* tables keyed by
 * name. Later passes subtract those stored values from the current ones, report through
 * addNewMeasure(name, ...), and replace the stored values with the current ones. Because the prev*
 * tables live on the instance, differences depend on reusing one object across calls.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiebelLocksTest extends SiebelSWSEBase
{
  /**
   * Matches the six Doubles added for each name: two time differences, two count differences and
   * two averages.
   */
  private int   numMeasures      = 6;

  /**
   * Working fields reused for every name within a call; they hold either current values or
   * differences, with -5 marking a value that is missing, negative or not computable.
   */
  private double initLockTime    = 0.0;
  private double anonSessionLockTime = 0.0;
  private double initLockCount   = 0.0;
  private double anonSessionLockCount = 0.0;
  private double CurrInitLockTime          = 0.0;
  private double CurrAnonSessionLockTime   = 0.0;
  private double CurrInitLockCount         = 0.0;
  private double CurrAnonSessionLockCount  = 0.0;
  private double avgInitLockTime           = 0.0;
  private double avgAnonSessionLockTime    = 0.0;

  /**
   * Previous values fetched from the tables below for the name being processed.
   */
  private double preInitLockTime           = 0.0;
  private double preAnonSessionLockTime    = 0.0;
  private double preInitLockCount          = 0.0;
  private double preAnonSessinLockCount    = 0.0;

  /**
   * Per-name values from the last run, keyed by lock name; a stored -5 makes that name's next
   * difference -5.
   */
  private Hashtable prevInitLockTime        = new Hashtable();
  private Hashtable prevSessionLockTime       = new Hashtable();
  private Hashtable prevInitLocks           = new Hashtable();
  private Hashtable prevAnonSessionLocks          = new Hashtable();

  public SiebelLocksTest(String[] args)
  {
    super(args);
    this.setMeasureCount(numMeasures);
  }

  public void computeMeasures(Hashtable params)
  {
    // When collection fails, the call ends with no measures and the stored previous values stay as
    // they were.
    boolean success = collectValues();
    if(!success)
      return;

    String suffixName = "";

    double[] currValues= new double[4];


    Enumeration keyEnumeration = measureTable.keys();

    ArrayList measureList = null;

    Hashtable objNameHt = new Hashtable();
    Hashtable initLockPtrHT = new Hashtable();
    Hashtable anonSessLockPtrHT = new Hashtable();


    String currentInitLock = "";
    double currentValue = 0.0;

    while(keyEnumeration.hasMoreElements())
    {
      String currentMetric = (String)keyEnumeration.nextElement();
      // New lists for each key, so each table value belongs to one metric; a later key with the
      // same name replaces the earlier entry.
      ArrayList initLockTimesCount = new ArrayList();
      ArrayList anonSessionTimesCount = new ArrayList();

      // Example: a key "x/InitLock" whose value list is ["120", "5+3"] stores ["120", "5"] under
      // "x" in initLockPtrHT.
      if(currentMetric.endsWith("InitLock"))
      {

        ArrayList currentValueList = (ArrayList)measureTable.get(currentMetric);
        String time = (String)currentValueList.get(0);

        // A null time entry becomes "-1", which parses to a negative value and later yields -5
        // differences for that name.
        if(time == null)
         time = "-1";

        initLockTimesCount.add(time);

        StringTokenizer stringTokenizer = new StringTokenizer(currentMetric,"/");

        if(stringTokenizer.hasMoreTokens())
        {
           String initLockName = (String)stringTokenizer.nextToken();
           String countString = (String)currentValueList.get(1);

           stringTokenizer = new StringTokenizer(countString,"+");
           // With fewer than two '+' tokens the key is skipped, so this table gets no entry for
           // the name on this call.
           if(stringTokenizer.countTokens()<2)
             continue;
           String count = (String)stringTokenizer.nextToken();

           if(count == null)
            count = "-1";

           initLockTimesCount.add(count);

           initLockPtrHT.put(initLockName,initLockTimesCount);
        }


      }else if(currentMetric.endsWith("anonSessionLock"))
      {
        ArrayList currentValueList = (ArrayList)measureTable.get(currentMetric);
        String time = (String)currentValueList.get(0);
        if(time == null)
         time = "-1";

        anonSessionTimesCount.add(time);
        StringTokenizer stringTokenizer = new StringTokenizer(currentMetric,"/");

        if(stringTokenizer.hasMoreTokens())
        {
           String name = (String)stringTokenizer.nextToken();

           String countString2 = (String)currentValueList.get(1);

           stringTokenizer = new StringTokenizer(countString2,"+");

           if(stringTokenizer.countTokens()<2)
           {
             continue;
           }

           String count2 = (String)stringTokenizer.nextToken();

           if(count2 == null)
            count2 = "-1";

           anonSessionTimesCount.add(count2);

           anonSessLockPtrHT.put(name,anonSessionTimesCount);
        }
      }
    }


    // First run: only store the baseline values, no measures are reported
    if((timeSinceLastTest <= 0.0) || (prevInitLockTime.size() == 0))
    {
      // Baseline pass: the name the enumeration returns first gets its values stored, and the call
      // returns without adding measures. With no InitLock names nothing is stored, so the next
      // call takes the baseline pass again.
      Enumeration initLockNameEnumeration = initLockPtrHT.keys();
      if(initLockNameEnumeration.hasMoreElements())
      {
        String name = "";
        ArrayList initPointers = new ArrayList();
        ArrayList anonSessPointers = new ArrayList();

        name = (String)initLockNameEnumeration.nextElement();
        initPointers = (ArrayList)initLockPtrHT.get(name);
        // The anonymous-session pair is looked up under the same name, so a name that appears only
        // among anonSessionLock keys is neither stored nor reported.
        anonSessPointers = (ArrayList)anonSessLockPtrHT.get(name);

        if((initPointers != null) && (initPointers.size() >= 2)){

           initLockTime = Double.parseDouble((String)initPointers.get(0));
           initLockCount = Double.parseDouble((String)initPointers.get(1));

        }else{
           // Missing or incomplete pairs are stored as -5, so the next difference for that name is
           // -5.
           initLockTime = -5;
           initLockCount = -5;
        }


        if((anonSessPointers != null) && (anonSessPointers.size() >= 2)){

           anonSessionLockTime = Double.parseDouble((String)anonSessPointers.get(0));
           anonSessionLockCount = Double.parseDouble((String)anonSessPointers.get(1));

        }else{
           anonSessionLockTime = -5;
           anonSessionLockCount = -5;
        }


        prevInitLockTime.put(name,new Double(initLockTime));
        prevSessionLockTime.put(name,new Double(anonSessionLockTime));
        prevInitLocks.put(name,new Double(initLockCount));
        prevAnonSessionLocks.put(name,new Double(anonSessionLockCount));
        return;

      }
      else{
       return;
      }
    }

    Enumeration lockPtrNameEnumeration = initLockPtrHT.keys();
    // Each InitLock name yields one six-value measure; names found only as anonSessionLock keys
    // are left out.
    while(lockPtrNameEnumeration.hasMoreElements())
    {
      ArrayList returnValues = new ArrayList();
      String name = (String)lockPtrNameEnumeration.nextElement();

      ArrayList initPointers = (ArrayList)initLockPtrHT.get(name);
      ArrayList anonPointers = (ArrayList)anonSessLockPtrHT.get(name);

      if((initPointers != null) && (initPointers.size() >= 2)){
        CurrInitLockTime = Double.parseDouble((String)initPointers.get(0));
        CurrInitLockCount = Double.parseDouble((String)initPointers.get(1));
      }else{
        CurrInitLockTime = -5;
        CurrInitLockCount = -5;
      }

      if((anonPointers != null) && (anonPointers.size() >= 2)){
        CurrAnonSessionLockTime = Double.parseDouble((String)anonPointers.get(0));
        CurrAnonSessionLockCount = Double.parseDouble((String)anonPointers.get(1));
      }else{
          CurrAnonSessionLockTime = -5;
          CurrAnonSessionLockCount = -5;
      }
      // A name with no stored previous value reports -5. Otherwise a negative current or previous
      // value, or a total that dropped, also reports -5. Example: a previous 500 and a current 800
      // give 300.
      if(prevInitLockTime.containsKey(name)){
        preInitLockTime = ((Double)prevInitLockTime.get(name)).doubleValue();
        if((CurrInitLockTime < 0.0) || (preInitLockTime < 0.0))
        {
          initLockTime = -5;
        }else
        {
          initLockTime = CurrInitLockTime-preInitLockTime;
          if(initLockTime < 0.0)
            initLockTime = -5;
        }
        returnValues.add(new Double(initLockTime));
      }else{
        returnValues.add(new Double(-5.0));
      }

      if(prevSessionLockTime.containsKey(name)){
        preAnonSessionLockTime = ((Double)prevSessionLockTime.get(name)).doubleValue();
        if((CurrAnonSessionLockTime < 0.0) || (preAnonSessionLockTime < 0.0))
        {
           anonSessionLockTime = -5;
        }else
        {
           anonSessionLockTime  = CurrAnonSessionLockTime-preAnonSessionLockTime;
           if(anonSessionLockTime < 0.0)
             anonSessionLockTime = -5;
        }

        returnValues.add(new Double(anonSessionLockTime));
      }else{
        returnValues.add(new Double(-5.0));
      }

      // Counts follow the same rule: a count of 20 then 26 gives 6, and a lower current count
      // gives -5.
      if(prevInitLocks.containsKey(name)){
        preInitLockCount = ((Double)prevInitLocks.get(name)).doubleValue();
        if((CurrInitLockCount< 0.0) || (preInitLockCount < 0.0))
        {
          initLockCount = -5;
        }else
        {
          initLockCount = CurrInitLockCount - preInitLockCount;
          if(initLockCount < 0.0)
            initLockCount = -5;
        }

        returnValues.add(new Double(initLockCount));
      }else{
        returnValues.add(new Double(-5.0));
      }

      if(prevAnonSessionLocks.containsKey(name)){
        preAnonSessinLockCount = ((Double)prevAnonSessionLocks.get(name)).doubleValue();
        if((CurrAnonSessionLockCount < 0.0) || (preAnonSessinLockCount < 0.0))
        {
            anonSessionLockCount = -5;
        }else
        {
            anonSessionLockCount = CurrAnonSessionLockCount - preAnonSessinLockCount;
            if(anonSessionLockCount < 0.0)
              anonSessionLockCount = -5;
        }
        returnValues.add(new Double(anonSessionLockCount));
      }else{
        returnValues.add(new Double(-5.0));
      }

      // The average lock time is the time difference over the count difference, 300/6 = 50 in the
      // example; a count difference of -5 or 0 gives 0 instead of a division.
      if(initLockCount > 0.0)
        avgInitLockTime = initLockTime/initLockCount;
      else
        avgInitLockTime = 0.0;

      if(anonSessionLockCount > 0.0)
        avgAnonSessionLockTime = anonSessionLockTime/anonSessionLockCount;
      else
        avgAnonSessionLockTime = 0.0;

      // A negative average, such as a -5 time difference over a positive count, is reported as -5.
      if(avgInitLockTime < 0.0)
        returnValues.add(new Double(-5));
      else
        returnValues.add(new Double(avgInitLockTime));

      if(avgAnonSessionLockTime < 0.0)
        returnValues.add(new Double(-5));
      else
        returnValues.add(new Double(avgAnonSessionLockTime));


      // The measure is keyed by lock name, in order: init time, anonymous time, init count,
      // anonymous count, init average, anonymous average.
      this.addNewMeasure(name,returnValues);

      //passing previous values as current during previous Run in prevInitLockTime etc..

      prevInitLockTime.put(name,new Double(CurrInitLockTime));
      // Stored even when negative, so a -5 kept here makes that name's differences on the next run
      // -5 as well.
      prevSessionLockTime.put(name,new Double(CurrAnonSessionLockTime));
      prevInitLocks.put(name,new Double(CurrInitLockCount));
      prevAnonSessionLocks.put(name,new Double(CurrAnonSessionLockCount));
    }

  }

  public static void main(String[] args)
  {
    // One call on a fresh object can only take the baseline pass, because prevInitLockTime starts
    // empty.
    SiebelLocksTest test = new SiebelLocksTest(args);
    Hashtable hashtable = new Hashtable();
    test.computeMeasures(hashtable);
  }

}
