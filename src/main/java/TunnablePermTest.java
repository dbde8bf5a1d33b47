/*
 * Runs "vmstat -v", reads each line as a number followed by a label, and reports 21 values picked
 * out by fixed labels in a fixed order, with -5 for any label not found. computeMeasures first
 * checks a cache held in static fields, shared by every instance under the gsync lock. If a stored
 * list is younger than a third of minMeasurePeriod, that list is reported again instead of running
 * the command. Otherwise executeCommandParse runs the command, parses it with parseOutput, looks
 * each label up through measureValue, stores the list when caching is on, and reports it. stopTest
 * empties the cache.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class TunnablePermTest extends GenericTest
{

    /**
     * Created with new String so the lock object is distinct from any interned "gsync" literal; it
     * guards lastResults and lastCacheTime across all instances.
     */
    private static String gsync = new String("gsync");
    /**
     * Millisecond timestamp of the last stored list; 0 means nothing is cached.
     */
    private static long lastCacheTime = 0;
    /**
     * Holds the last reported list under the key "measures".
     */
    private static Hashtable lastResults = new Hashtable();

    public TunnablePermTest(String args[])
    {
        super(args);

        // One measure for each of the 21 Doubles built in executeCommandParse.
        setMeasureCount(21);

        isDynamicInfoTest = true;

    }

    public void stopTest()
    {
        // Clearing the table and resetting lastCacheTime to 0 forces the next computeMeasures to
        // run the command again.
        if(cacheTestResults)
        {
            synchronized(gsync)
            {

                lastResults.clear();
                lastCacheTime = 0;
            }
        }
    }

    public void computeMeasures(Hashtable params)
    {

        if(cacheTestResults)
        {

            synchronized(gsync)
            {

                long milliseconds = lastCacheTime;

                // Age is measured in currentTimeMillis units. With a minMeasurePeriod of 300000, a
                // list stored 90000 ms ago is reused and one stored 120000 ms ago is not.
                if(lastResults != null && lastResults.size() > 0 && System.currentTimeMillis() - milliseconds < minMeasurePeriod / 3L)
                {

                    Object obj = null;

                    // The clone is shallow, so the list taken from it is the same object stored by
                    // executeCommandParse.
                    Hashtable hashtable1 = (Hashtable)lastResults.clone();

                    if(lastCacheTime != 0L && hashtable1 != null && hashtable1.size() > 0)
                    {

                        ArrayList arraylist = (ArrayList)hashtable1.get("measures");

                        if(arraylist != null && arraylist.size() > 0)
                        {

                            addNewMeasure(arraylist);
                        }

                        // Returns even when the stored list is empty, so that cycle reports
                        // nothing.
                        return;
                    }
                }
            }
        }

        executeCommandParse();
    }

    public void executeCommandParse()
    {

        // -5 is the value reported for any measure whose label is missing or whose number could
        // not be parsed.
        double d = -5D;

        double d1 = -5D;

        double d2 = -5D;

        double d3 = -5D;

        double d4 = -5D;

        double d5 = -5D;

        double d6 = -5D;

        double d7 = -5D;

        double d8 = -5D;

        double d9 = -5D;

        double d10 = -5D;

        double d11 = -5D;

        double d12 = -5D;

        double d13 = -5D;

        double d14 = -5D;

        double d15 = -5D;

        double d16 = -5D;

        double d17 = -5D;

        double d18 = -5D;

        double d19 = -5D;

        double d20 = -5D;

        try
        {

            ArrayList arraylist = EgUtilities.createInstance().getCommandOutputLines("vmstat -v");

            // No output clears the shared cache through stopTest and reports nothing for this
            // cycle.
            if(arraylist == null || arraylist.size() == 0)
            {

                System.out.println("The command output is null for TunnablePermTest");

                stopTest();

                return;
            }

            if(arraylist != null && arraylist.size() > 0)
            {

                Hashtable hashtable = parseOutput(arraylist);

                // If parsing failed or found nothing, all 21 values stay -5 but the list is still
                // reported.
                if(hashtable != null && hashtable.size() > 0)
                {

                    d = measureValue(hashtable, "memory pages");

                    d1 = measureValue(hashtable, "lruable pages");

                    d2 = measureValue(hashtable, "free pages");

                    d3 = measureValue(hashtable, "memory pools");

                    d4 = measureValue(hashtable, "pinned pages");

                    d5 = measureValue(hashtable, "maxpin percentage");

                    d6 = measureValue(hashtable, "minperm percentage");

                    d7 = measureValue(hashtable, "maxperm percentage");

                    d8 = measureValue(hashtable, "numperm percentage");

                    d9 = measureValue(hashtable, "file pages");

                    d10 = measureValue(hashtable, "compressed percentage");

                    d11 = measureValue(hashtable, "compressed pages");

                    d12 = measureValue(hashtable, "numclient percentage");

                    d13 = measureValue(hashtable, "maxclient percentage");

                    d14 = measureValue(hashtable, "client pages");

                    d15 = measureValue(hashtable, "remote pageouts scheduled");

                    d16 = measureValue(hashtable, "pending disk I/Os blocked with no pbuf");

                    d17 = measureValue(hashtable, "paging space I/Os blocked with no psbuf");

                    d18 = measureValue(hashtable, "filesystem I/Os blocked with no fsbuf");

                    d19 = measureValue(hashtable, "client filesystem I/Os blocked with no fsbuf");

                    d20 = measureValue(hashtable, "external pager filesystem I/Os blocked with no fsbuf");
                }

                ArrayList arraylist1 = new ArrayList();

                // The add order decides which measure each value is, so it must stay in step with
                // the labels looked up above.
                arraylist1.add(new Double(d));

                arraylist1.add(new Double(d1));

                arraylist1.add(new Double(d2));

                arraylist1.add(new Double(d3));

                arraylist1.add(new Double(d4));

                arraylist1.add(new Double(d5));

                arraylist1.add(new Double(d6));

                arraylist1.add(new Double(d7));

                arraylist1.add(new Double(d8));

                arraylist1.add(new Double(d9));

                arraylist1.add(new Double(d10));

                arraylist1.add(new Double(d11));

                arraylist1.add(new Double(d12));

                arraylist1.add(new Double(d13));

                arraylist1.add(new Double(d14));

                arraylist1.add(new Double(d15));

                arraylist1.add(new Double(d16));

                arraylist1.add(new Double(d17));

                arraylist1.add(new Double(d18));

                arraylist1.add(new Double(d19));

                arraylist1.add(new Double(d20));

                if(cacheTestResults)
                {

                    // Stored before reporting so other instances can reuse this result within the
                    // freshness window.
                    synchronized(gsync)
                    {

                        lastResults.put("measures", arraylist1);

                        lastCacheTime = System.currentTimeMillis();
                    }
                }

                addNewMeasure(arraylist1);
            }
        }
        catch(Exception exception)
        {

            exception.printStackTrace();
        }
    }

    private Hashtable parseOutput(ArrayList arraylist)
    {

        Hashtable hashtable = new Hashtable();

        try
        {

            // Each trimmed line is split at its first space: the text before it is parsed as a
            // number and the trimmed rest becomes the key. So "  262144 memory pages" gives
            // "memory pages" mapped to 262144.0. A later line with the same label overwrites the
            // earlier one.
            int k = arraylist.size();

            for(int j = 0; j < k; j++)
            {

                String s = (String)arraylist.get(j);

                if(s != null)
                {

                    s = s.trim();
                }

                // A line starting with one of these failure messages ends parsing and returns
                // whatever was collected before it.
                if(s.startsWith("Failed") || s.startsWith("The system cannot") || s.startsWith("Couldn't connect"))
                {

                    return hashtable;
                }

                if(s == null || s.length() == 0)
                {

                    continue;
                }

                int i = s.indexOf(" ");

                // Lines with no space carry no label and are skipped.
                if(i <= 0)
                {

                    continue;
                }

                String s1 = s.substring(0, i);

                String s2 = s.substring(i + 1);

                if(s1 != null)
                {

                    s1 = s1.trim();
                }

                if(s2 != null)
                {

                    s2 = s2.trim();
                }

                if(s1 == null || s1.length() == 0 || s2 == null || s2.length() == 0)
                {

                    continue;
                }

                double d = -5D;

                try
                {

                    // A non-numeric first word still stores the label, with -5 as its value.
                    d = Double.parseDouble(s1);
                }
                catch(Exception exception)
                {

                    d = -5D;

                    exception.printStackTrace();
                }

                hashtable.put(s2, new Double(d));
            }
        }
        catch(Exception exception1)
        {

            exception1.printStackTrace();

            // Any other exception discards the partial table and returns null, which
            // executeCommandParse handles like an empty result, leaving every value at -5.
            return null;
        }

        return hashtable;
    }

    private static double measureValue(Hashtable hashtable, String key)
    {
        Object obj = hashtable.get(key);

        // Yields -5 when the key is absent or maps to something other than a Double.
        return obj instanceof Double ? ((Double)obj).doubleValue() : -5D;
    }

    public static void main(String args[])
    {

        // Runs one measurement from the command line.
        TunnablePermTest tunnablepermtest = new TunnablePermTest(args);

        tunnablepermtest.computeMeasures(new Hashtable());
    }
}
