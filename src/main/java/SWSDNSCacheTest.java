/*
 * Turns one snapshot of DNS cache counters into eight measures per call and passes them to
 * addNewMeasure. Hits, misses and asynchronous name and address lookups are reported as the change
 * since the previous call, using the last_* fields as baselines, so calls must run in sequence on
 * one instance. A hit ratio is derived from the hit and miss changes, and two flags are mapped to
 * 0 or 100. On the first call the change values and the ratio are -5, and -5 also fills every slot
 * when the data is empty or any step throws.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSDNSCacheTest extends SWSBaseTest {
    /**
     * Stays true until a call gets past all four counter baselines; while it is true, the
     * change-based measures and the hit ratio are sent as -5.
     */
    private boolean isFirstTime	=	true;
    public Hashtable DNSCacheInfo	= null;

    /**
     * Raw counter values from the previous call, starting at 0; each change is the new raw value
     * minus the matching field.
     */
    private int last_count_cache_hits;
    private int last_count_Async_Name_Lookup;
    private int last_count_Async_Addr_Lookup;
    private int last_count_cache_misses;

    public SWSDNSCacheTest(String [] arg)
    {
        super(arg);

        last_count_cache_hits = 0;
        last_count_Async_Name_Lookup = 0;
        last_count_Async_Addr_Lookup = 0;
        last_count_cache_misses = 0;

        setMeasureCount(8);
    }

    public void computeMeasures(Hashtable  params) {
        double hitsss;
        double misssss;
        double cumulativeHit;
        ArrayList measures = new ArrayList();

        try {
            // Any missing key makes get return null and toString throw, and a non-numeric value
            // makes parseInt throw; both paths end in the catch block.
            getMetrics(params);
            DNSCacheInfo = getDNSCacheInfo();
            // With no cache data all eight slots get -5 and neither the baselines nor isFirstTime
            // move, so the next call still compares against the last good snapshot.
            if (    DNSCacheInfo == null ||
                    DNSCacheInfo.size() == 0
            ) { 
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add ( new Double(-5));
                addNewMeasure(measures);
                return;
            }

            // DNSCache.countCacheHits
            int countCacheHits = Integer.parseInt(DNSCacheInfo.get("process.1.DNSCache.countCacheHits").toString());
            if (!isFirstTime) {
               measures.add ( new Double(countCacheHits - last_count_cache_hits));
            }
            else {
                measures.add ( new Double(-5));
            }
            // The change is kept even on the first call, where it equals the whole counter because
            // the baseline is 0; it feeds the ratio below.
            hitsss = countCacheHits - last_count_cache_hits;			
            last_count_cache_hits = countCacheHits;

            // DNSCache.countCacheMisses
            int countCacheMisses = Integer.parseInt(DNSCacheInfo.get("process.1.DNSCache.countCacheMisses").toString());
            if (!isFirstTime) {
               measures.add ( new Double(countCacheMisses - last_count_cache_misses));
            }
            else {
                measures.add ( new Double(-5));
            }
            misssss = countCacheMisses - last_count_cache_misses;
            last_count_cache_misses = countCacheMisses;

            // hit ratio in percent, truncated to two decimals
            cumulativeHit = hitsss + misssss;
            // A zero sum means no lookups at all since the last call, so -5 is sent instead of
            // dividing by zero.
            if (cumulativeHit == 0)
                measures.add(new Double(-5));
            else {
                // The ratio is scaled to hundredths of a percent and truncated by the int cast: 2
                // hits and 1 miss give 6666.66, cut to 6666, then 66.66; 7 and 3 give 70.0.
                cumulativeHit = hitsss * 1.0/(hitsss + misssss) * 10000;
                cumulativeHit = ((int)cumulativeHit )/100.0;
                if (!isFirstTime)
                    measures.add ( new Double(cumulativeHit));
                else
                    measures.add ( new Double(-5));
            }

            //DNSCache.flagAsyncEnabled
            int flagAsyncEnabled = 0;
            // Gives 100 only for a value equal to true ignoring case, and 0 for anything else.
            if (DNSCacheInfo.get("process.1.DNSCache.flagAsyncEnabled").toString().compareToIgnoreCase("true") == 0) {
                flagAsyncEnabled = 100;				
            }
            measures.add ( new Double(flagAsyncEnabled));

            // DNSCache.countAsyncLookupsInProgress
            int countAsyncLookupsInProgress = Integer.parseInt(DNSCacheInfo.get("process.1.DNSCache.countAsyncLookupsInProgress").toString());
            measures.add ( new Double(countAsyncLookupsInProgress));

            // DNSCache.countAsyncNameLookup
            int countAsyncNameLookup = Integer.parseInt(DNSCacheInfo.get("process.1.DNSCache.countAsyncNameLookup").toString());
            if (!isFirstTime)  {
                measures.add ( new Double(countAsyncNameLookup - last_count_Async_Name_Lookup));	
            }
            else {
                measures.add ( new Double(-5));
            }
            last_count_Async_Name_Lookup		= countAsyncNameLookup;

            // DNSCache.countAsyncAddrLookups
            int countAsyncAddrLookups = Integer.parseInt(DNSCacheInfo.get("process.1.DNSCache.countAsyncAddrLookups").toString());
            if (!isFirstTime)  {
                measures.add ( new Double(countAsyncAddrLookups - last_count_Async_Addr_Lookup));	
            }
            else
                measures.add ( new Double(-5));

            last_count_Async_Addr_Lookup		= countAsyncAddrLookups;

            // Cleared before the flagCacheEnabled lookup, so a failure there still leaves the
            // baselines and this flag advanced for the next call.
            isFirstTime	=	false;

            //DNSCache.flagCacheEnabled
            int flagCacheEnabled = 0;
            if (DNSCacheInfo.get("process.1.DNSCache.flagCacheEnabled").toString().compareToIgnoreCase("true") == 0) {
                flagCacheEnabled = 100;				
            }
            measures.add ( new Double(flagCacheEnabled));
            System.out.println("SWSDNSCacheTest = " +measures);					
            addNewMeasure(measures);		
        }
        catch  (Exception e) {
            e.printStackTrace();
            // Drops whatever was added before the failure, so exactly eight -5 values are sent,
            // the same count given to setMeasureCount.
            measures.clear();
            // adding error measures
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            measures.add ( new Double(-5));
            System.out.println("SWSDNSCacheTest = " +measures);
            addNewMeasure(measures);		
        }
    }
}
