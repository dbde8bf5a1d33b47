/*
 * Reads one snapshot of file cache data and sends sixteen measures per call through addNewMeasure.
 * Six hit and miss counters are reported as the change since the previous call, kept in the last_*
 * fields, while entry counts, limits, cache sizes, maximum age and the enabled flag are reported
 * as read, with sizes rescaled. Each call depends on the state left by the one before, so one
 * instance must be called in sequence. On the first call the six change values are -5, and every
 * slot is -5 when the data is empty or any step throws.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSFileCacheTest extends SWSBaseTest {
    /**
     * Remains true until one call has stored all six counter baselines; while true, the six
     * change-based slots are sent as -5.
     */
    private boolean isFirstTime	=	true;
    public Hashtable fileCacheInfo	= null;

    /**
     * Raw counter values from the last call, all starting at 0; each is overwritten right after
     * its change is computed.
     */
    private int last_count_Content_Misses;	
    private int last_count_Misses;	
    private int last_count_Content_Hits;
    private int last_count_Info_Hits;
    private int last_count_Hits;
    private int last_count_Info_Misses;

    public SWSFileCacheTest(String [] args)
    {
        super(args);

        last_count_Content_Misses = 0;
        last_count_Misses = 0;
        last_count_Content_Hits = 0;
        last_count_Info_Hits = 0;
        last_count_Hits = 0;
        last_count_Info_Misses = 0;

        setMeasureCount(16);
    }

    public void computeMeasures(Hashtable params) {

        ArrayList measures = new ArrayList();

        try {
            getMetrics(params);
            fileCacheInfo = getFileCacheInfo();
            // Empty or absent data yields sixteen -5 values and leaves the baselines and
            // isFirstTime untouched for the next call.
            if (    fileCacheInfo == null ||
                    fileCacheInfo.size() == 0
            ) { 
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add( new Double(-5));
                addNewMeasure(measures);
                return;
            }

            // fileCache.countHits
            int countHits = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countHits").toString());
            // A missing key throws on toString and a non-numeric value throws in parseInt; either
            // sends the catch block's -5 set instead.
            if (!isFirstTime)
                measures.add ( new Double(countHits - last_count_Hits));	
            else 
                measures.add ( new Double(-5));

            // Stored even on the first call, so the second call already reports a real change.
            last_count_Hits = countHits; 

            // fileCache.countMisses
            int countMisses = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countMisses").toString());	
            if (!isFirstTime)
                measures.add ( new Double(countMisses - last_count_Misses));	
            else 
                measures.add ( new Double(-5));

            last_count_Misses = countMisses; 

            // fileCache.countContentHits
            int countContentHits = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countContentHits").toString());
            if (!isFirstTime)
                measures.add ( new Double(countContentHits - last_count_Content_Hits));	
            else 
                measures.add ( new Double(-5));

            last_count_Content_Hits = countContentHits; 

            // fileCache.countContentMisses
            int countContentMisses = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countContentMisses").toString());
            if (!isFirstTime)
                measures.add ( new Double(countContentMisses - last_count_Content_Misses));	
            else 
                measures.add ( new Double(-5));

            last_count_Content_Misses = countContentMisses; 

            // fileCache.countInfoHits
            int countInfoHits = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countInfoHits").toString());
            if (!isFirstTime)	
                measures.add ( new Double(countInfoHits - last_count_Info_Hits));	
            else
                measures.add ( new Double(-5));

            last_count_Info_Hits = countInfoHits;

            // fileCache.countInfoMisses
            int countInfoMisses = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countInfoMisses").toString());
            if (!isFirstTime)
                measures.add ( new Double(countInfoMisses - last_count_Info_Misses));	
            else
                measures.add ( new Double(-5));

            last_count_Info_Misses = countInfoMisses; 

            // Cleared after the six baselines and before the absolute values, so a failure in any
            // later lookup still leaves this call's baselines in place.
            isFirstTime	=	false;

            // fileCache.countEntries
            int countEntries = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countEntries").toString());
            // Absolute readings, not changes, so no baseline or first-call rule applies to them.
            measures.add ( new Double(countEntries));

            // fileCache.maxEntries
            int maxEntries = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.maxEntries").toString());
            measures.add ( new Double(maxEntries));

            // fileCache.countOpenEntries
            int countOpenEntries = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.countOpenEntries").toString());
            measures.add ( new Double(countOpenEntries));

            // fileCache.maxOpenEntries
            int maxOpenEntries = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.maxOpenEntries").toString());
            measures.add ( new Double(maxOpenEntries));

            // fileCache.sizeHeapCache
            int sizeHeapCache = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.sizeHeapCache").toString());
            // Divided by 1048576, so 3145728 becomes 3.0; the maximum below uses the same scale so
            // the two can be compared.
            measures.add ( new Double(sizeHeapCache/(1024*1024.0)));

            // fileCache.maxHeapCacheSize
            int maxHeapCacheSize = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.maxHeapCacheSize").toString());
            measures.add ( new Double(maxHeapCacheSize/(1024*1024.0)));			

            // fileCache.sizeMmapCache
            int sizeMmapCache = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.sizeMmapCache").toString());
            // Divided by 1024 only, unlike the heap sizes: 2048 becomes 2.0.
            measures.add ( new Double(sizeMmapCache/1024.0));

            // fileCache.maxMmapCacheSize
            int maxMmapCacheSize = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.maxMmapCacheSize").toString());
            measures.add ( new Double(maxMmapCacheSize/1024.0));

            // fileCache.secondsMaxAge
            int secondsMaxAge = Integer.parseInt(fileCacheInfo.get("process.1.fileCache.secondsMaxAge").toString());
            measures.add ( new Double(secondsMaxAge));

            //fileCache.flagEnabled
            int flagEnabled = 0;
            // Gives 100 only when the value equals true ignoring case, and 0 otherwise.
            if (fileCacheInfo.get("process.1.fileCache.flagEnabled").toString().compareToIgnoreCase("true") == 0) {
                flagEnabled = 100;				
            }

            measures.add ( new Double(flagEnabled));						

            System.out.println("SWSFileCacheTest = " +measures);			
            addNewMeasure(measures);		
        }
        catch  (Exception e) {
            e.printStackTrace();
            // adding error measures
            measures.clear();
            // The list was just cleared of any partial values, so exactly sixteen -5 values go
            // out, the count given to setMeasureCount.
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            System.out.println("SWSFileCacheTest = " +measures);
            addNewMeasure(measures);		
        }
    }
}
