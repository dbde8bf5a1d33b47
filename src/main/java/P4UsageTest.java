/*
 * Reports per-interval changes in three P4 provider counters. Each poll calls storeMeasures,
 * fetches the counters for keysList through getMeasures, and passes them to procHash. It then
 * compares each descriptor's values with those saved in prevHash. The first poll, and the first
 * sighting of a descriptor, only store a baseline. Later polls report the difference and make the
 * current values the new baseline. displayMeasures follows the same path but only prints the
 * differences, and main uses it in debug mode.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class P4UsageTest extends SapWasGenericTest 
{
  /**
   * The counter paths keep their embedded double quotes because of the spaces in "P4 Provider".
   */
  private static final String EXPORTED_REMOTE_OBJECTS  = "\"/Services/P4 Provider/ExportedRemoteObjectsCount\"";
  private static final String REQUESTS_COUNT           = "\"/Services/P4 Provider/RequestsCount\"";
  private static final String FAILED_REQUESTS          = "\"/Services/P4 Provider/FailedRequestsCount\"";
  ArrayList keysList;
  
  /**
   * Persists across polls and holds, per descriptor, the raw counter list from the previous poll,
   * which each difference is computed against.
   */
  private Hashtable prevHash = new Hashtable();

public P4UsageTest(String[] args) 
{
    super(args);
    setMeasureCount(3);
    isDynamicInfoTest = true;
    if(keysList == null)
    {
      keysList = new ArrayList();
      keysList.add(EXPORTED_REMOTE_OBJECTS);
      keysList.add(REQUESTS_COUNT);
      keysList.add(FAILED_REQUESTS);
    }
}

public void computeMeasures(Hashtable params) 
{
    try
    {
      Hashtable currHash = new  Hashtable();
      storeMeasures();
      currHash = getMeasures(keysList,2);
      procHash(currHash);
      
      // On the first poll there is nothing to subtract from, so the whole result becomes the
      // baseline and nothing is reported.
      if(prevHash == null || prevHash.size() == 0)
      {
        prevHash = currHash;
        printOut("Set prevHash for first time. Returning.");
        return;
      }
      else
      {
        Object o = null;
        Enumeration keys = currHash.keys();
        ArrayList al_tmp = new ArrayList();
        // This one-element list holding 0 is passed unchanged as returnDiffMeasures' third
        // argument for every descriptor.
        al_tmp.add(new Integer(0));
        
        while(keys.hasMoreElements())
        {
          String key = (String) keys.nextElement();
          ArrayList currMeasures = (ArrayList) currHash.get(key);
          ArrayList prevMeasures = (ArrayList) prevHash.get(key);

          // A descriptor missing from the baseline gets its values stored, and it is reported from
          // the next poll on.
          if(prevMeasures == null)
          {
            prevHash.put(key,currMeasures);
            printOut("Initialized first measure for descriptor "+key+" measures : "+currMeasures);
            continue;
          }
          
          ArrayList diffMeasures = returnDiffMeasures(prevMeasures,currMeasures,al_tmp);
          addNewMeasure(key,diffMeasures);
          printOut("Added new measure for descriptor "+key+" measures : "+diffMeasures);
          
          // Stores the raw values, not the difference, so the next poll's difference covers only
          // the following interval.
          prevHash.put(key,currMeasures);
          
        }
        
        return;
      
      }
      
    } 
    catch (Exception e) 
    {
      logToErrorFile("ERROR",entity,"Error in computeMeasures() : "+e.toString());
      e.printStackTrace();
    }
}

public void displayMeasures() 
{
    try
    {
      Hashtable currHash = new  Hashtable();
      storeMeasures();
      currHash = getMeasures(keysList,2);
      procHash(currHash);
      
      if(prevHash == null || prevHash.size() == 0)
      {
        prevHash = currHash;
        printOut("Set prevHash for first time. Returning.");
        return;
      }
      else
      {
        Object o = null;
        Enumeration keys = currHash.keys();
        ArrayList al_tmp = new ArrayList();
        al_tmp.add(new Integer(0));
        
        while(keys.hasMoreElements())
        {
          String key = (String) keys.nextElement();
          ArrayList currMeasures = (ArrayList) currHash.get(key);
          ArrayList prevMeasures = (ArrayList) prevHash.get(key);

          if(prevMeasures == null)
          {
            prevHash.put(key,currMeasures);
            printOut("Initialized first measure for descriptor "+key+" measures : "+currMeasures);
            continue;
          }
          
          ArrayList diffMeasures = returnDiffMeasures(prevMeasures,currMeasures,al_tmp);
          printOut("Added new measure for descriptor "+key+" measures : "+diffMeasures);
          
          prevHash.put(key,currMeasures);
          
        }
        
        return;
      
      }
      
    } 
    catch (Exception e) 
    {
      logToErrorFile("ERROR",entity,"Error in computeMeasures() : "+e.toString());
      printOut("Error in computeMeasures() : "+e.toString());
      e.printStackTrace();
    }
}

public static void main(String[] args) 
{
    P4UsageTest t = new P4UsageTest(args);
    t.decryptPassword();
    int sleepMs = 0;
    String debugStr = "false";
    // Boolean.valueOf is true only for "true" in any letter case; a missing or other value runs
    // the normal computeMeasures path.
    boolean debug = Boolean.valueOf(t.getValueForParam("debug")).booleanValue();
      
    t.printOut("debug value is "+debug);
    if(debug)
    {
      
      // The first call only sets the baseline; each forceRepoll lets the next call print a fresh
      // difference.
      t.displayMeasures();
      t.forceRepoll();
      t.displayMeasures();
      t.forceRepoll();
      t.displayMeasures();
      t.printOut("Key : "+t.keysList);
    }
    else
    {
      t.computeMeasures(new Hashtable());
    }
}

}
