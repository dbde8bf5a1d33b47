import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This class is responsible for getting Global Statistics and adding that result to
* base class's addNewMeasure method .It extends CacheStatsBase abstract class
*/
public class CacheGlobalStatTest extends CacheStatsBase
{

/** the number of measurements made by this test */
private int numMeasures = 8;

/** a string thats identifies this instance of the CacheGlobalStatTest class */
private String instance = "";

/**A predefined string Global reference */
private static String globalRef	 = "Global references (all)";

/** A predefined string Global update reference */
private static String globalUpdate = "Global update references" ;

/** A predefined string Routine call */
private static String routineCalls  = "Routine calls";

/** A predefined string Routine buffers loads and saves*/
private static String rotutineLoads   = "Routine buffer loads and saves";

/** A predefined string Block i/o reads  */
private static String blockIOReads = "Block i/o reads";

/** A predefined string Block i/o writes  */
private static String blockIOWrites = "Block i/o writes";

/** A predefined string WIJ i/o writes   */
private static String WIJIOWrites = "WIJ i/o writes";

/** A predefined string Logical block requests   */
private static String logicalBkReq = "Logical block requests";

/** Collects the current measures for the Cache Global reference properties
*/
private double tGloRefs = -5;

/** Collects the current measures for the Cache Global update reference properties
*/
private double tGloUpdates = -5;

/** Collects the current measures for the Cache Global Rutine calls properties
*/
private double tRoutCalls  = -5;

/** Collects the current measures for the Cache Global Routine buffers loads and saves
*/
private double tRoutLoads    = -5;

/** Collects the current measures for the Cache Global Block i/o reads
*/
private double tBkIOreads   = -5;

/** Collects the current measures for the Cache Global Block i/o writes
*/
private double tBkIOWrites = -5;

/** Collects the current measures for the Cache Global WIJ i/o writes
*/
private double tWIJIOWrites = -5;

/** Collects the current measures for the Cache Global Logical block requests
*/
private double tLogicalBkReq = -5;

/** Collects the previous measures for the Cache Global reference properties
*/
private Hashtable prevGloRefs = new Hashtable();

/** Collects the previous measures for the Cache Global update reference properties
*/
private Hashtable prevGloUpdates = new Hashtable();

/** Collects the previous measures for the Cache Global Rutine calls properties
*/
private Hashtable prevRoutCalls = new Hashtable();

/** Collects the previous measures for the Cache Global Routine buffers loads and saves
*/
private Hashtable prevRoutLoads = new Hashtable();

/** Collects the previous measures for the Cache Global Block i/o reads
*/
private Hashtable prevBkIOreads = new Hashtable();

/** Collects the previous measures for the Cache Global Block i/o writes
*/
private Hashtable prevBkIOWrites = new Hashtable();

/** Collects the previous measures for the Cache Global WIJ i/o writes
*/
private Hashtable prevWIJIOWrites = new Hashtable();

/** Collects the previous measures for the Cache Global Logical block requests
*/
private Hashtable prevLogicalBkReq = new Hashtable();


/** Creates a new instance of CacheGlobalStatTest */
public CacheGlobalStatTest(String args[])
{
	super(args);
	setMeasureCount(numMeasures);
}

/** Computes the measures for this test: measures the Cache Global reference properties
*
* should update the base class's measures table with newly measured values.
*
*/
public void computeMeasures(Hashtable params)
{
	// collectValues fills htSysTable. When it returns false, no measures are added this run.
	if(!collectValues())
				return;
	int systemCount = htSysTable.size();
	String prevData = null;
	if ( htSysTable == null || systemCount == 0 ) return ;

	/** First time prevStats */
	String str = "";
	// A timeSinceLastTest of zero or less marks the first run. Each system's counters are stored
	// as a baseline, and all eight measures are reported as -5.
	if( timeSinceLastTest <= 0)
	{
		Enumeration e = htSysTable.keys();
		while( e.hasMoreElements() )
		{
			str = (String)e.nextElement();
			prevData =null;
			ArrayList stats = (ArrayList) (ArrayList) htSysTable.get(str);
			ArrayList tempStats = new ArrayList();
			// Each entry of stats is a "label: value" string. Labels are matched by prefix, so the
			// eight may come in any order, but at least numMeasures entries must be present or
			// get(k) throws.
			int numCols = stats.size();

			if(stats == null || numCols == 0) continue;
			for(int k=0; k<numMeasures;k++)
			{
				prevData= (String)stats.get(k);
				// Entries that are a single blank are skipped in this first pass.
				if(prevData != null && !prevData.equals(" "))
				{
					if( prevData.startsWith(globalRef) )
					{
						// Double.parseDouble throws NumberFormatException on text that is not a
						// number, and that ends computeMeasures.
						tGloRefs = Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(globalUpdate) )
					{
						tGloUpdates =Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(routineCalls) )
					{
						tRoutCalls =Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(rotutineLoads) )
					{
						tRoutLoads =Double.parseDouble( getValues(prevData) ) ;
					}
					if( prevData.startsWith(blockIOReads) )
					{
						tBkIOreads =Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(blockIOWrites) )
					{
						tBkIOWrites =Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(WIJIOWrites) )
					{
						tWIJIOWrites =Double.parseDouble( getValues(prevData) );
					}
					if( prevData.startsWith(logicalBkReq) )
					{
						tLogicalBkReq =Double.parseDouble( getValues(prevData) );
					}

				}
			}

		    // These baselines are what the next run subtracts from.
		    prevGloRefs.put(str, new Double(tGloRefs));
		    prevGloUpdates.put(str,new Double(tGloUpdates));
		    prevRoutCalls.put(str,new Double(tRoutCalls));
		    prevRoutLoads.put(str,new Double(tRoutLoads));
		    prevBkIOreads.put(str,new Double(tBkIOreads));
			prevBkIOWrites.put(str, new Double(tBkIOWrites));
			prevWIJIOWrites.put(str, new Double(tWIJIOWrites));
			prevLogicalBkReq.put(str, new Double(tLogicalBkReq));
			// -5 in all eight columns marks that no difference exists yet.
			for(int k=0; k<numMeasures;k++) tempStats.add( new Double(-5) );
			addNewMeasure( str , tempStats);
		}
		return;
	}

	// calculate the values & add it to the base class
	Enumeration e = htSysTable.keys();
	while( e.hasMoreElements() )
	{
		ArrayList tempStats ;
	    str = (String)e.nextElement();
		ArrayList stats = (ArrayList) (ArrayList) htSysTable.get(str);
		if( stats.size() == 0 ) continue;
		// The eight differences below are raw counts since the previous run, not divided by
		// timeSinceLastTest.
		int numCols = numMeasures;
		for(int k=0 ; k<numCols; k++)
		{
			prevData= (String)stats.get(k);
		    if( prevData.startsWith(globalRef) )
			{
				tGloRefs =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(globalUpdate) )
			{
				tGloUpdates =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(routineCalls) )
			{
				tRoutCalls =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(rotutineLoads) )
			{
				tRoutLoads = Double.parseDouble( getValues(prevData) ) ;
			}
			if( prevData.startsWith(blockIOReads) )
			{
				tBkIOreads =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(blockIOWrites) )
			{
				tBkIOWrites =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(WIJIOWrites) )
			{
				tWIJIOWrites =Double.parseDouble( getValues(prevData) );
			}
			if( prevData.startsWith(logicalBkReq) )
			{
				tLogicalBkReq =Double.parseDouble( getValues(prevData) );
			}
		}
		double curv = 0;
		tempStats = new ArrayList();

		// A system first seen after the first run gets its baseline stored and -5 for this column.
		if( prevGloRefs.containsKey(str) )
			{
				double pre = ((Double)prevGloRefs.get(str)).doubleValue();
				curv = tGloRefs - pre;
				// A counter that went backwards, as after a restart, is reported as 0 rather than
				// as a negative difference. Example: 1000 before and 1450 now give 450, while 1000
				// before and 900 now give 0.
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevGloRefs.put(str, new Double(tGloRefs));
				tempStats.add( new Double(-5) );
			}

		if( prevGloUpdates.containsKey(str) )
			{
				double pre = ((Double)prevGloUpdates.get(str)).doubleValue();
				curv = tGloUpdates - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevGloUpdates.put(str,new Double(tGloUpdates));
				tempStats.add( new Double(-5) );
			}


		if( prevRoutCalls.containsKey(str) )
			{
				double pre = ((Double)prevRoutCalls.get(str)).doubleValue();
				curv = tRoutCalls - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevRoutCalls.put(str,new Double(tRoutCalls));
				tempStats.add( new Double(-5) );
			}


		if( prevRoutLoads.containsKey(str) )
			{
				double pre = ((Double)prevRoutLoads.get(str)).doubleValue();
				curv = tRoutLoads - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevRoutLoads.put(str,new Double(tRoutLoads));
				tempStats.add( new Double(-5) );
			}

		if( prevBkIOreads.containsKey(str) )
			{
				double pre = ((Double)prevBkIOreads.get(str)).doubleValue();
				curv = tBkIOreads - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevBkIOreads.put(str,new Double(tBkIOreads));
				tempStats.add( new Double(-5) );
			}

		if( prevBkIOWrites.containsKey(str) )
			{
				double pre = ((Double)prevBkIOWrites.get(str)).doubleValue();
				curv = tBkIOWrites - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevBkIOWrites.put(str, new Double(tBkIOWrites));
				tempStats.add( new Double(-5) );
			}

		if( prevWIJIOWrites.containsKey(str) )
			{
				double pre = ((Double)prevWIJIOWrites.get(str)).doubleValue();
				curv = tWIJIOWrites - pre;
				if( curv < 0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevWIJIOWrites.put(str, new Double(tWIJIOWrites));
				tempStats.add( new Double(-5) );
			}

		if( prevLogicalBkReq.containsKey(str) )
			{
				double pre = ((Double)prevLogicalBkReq.get(str)).doubleValue();
				curv = tLogicalBkReq - pre;
				if( curv < 0.0) curv = 0;
				tempStats.add( new Double(curv) );
			}
			else
			{
				prevLogicalBkReq.put(str, new Double(tLogicalBkReq));
				tempStats.add( new Double(-5) );
			}
		// The order of tempStats follows the eight blocks above and must stay at numMeasures
		// entries. Baselines are moved forward only after the measure is added, so each run
		// reports the change since the one before it.
		addNewMeasure( str, tempStats);
		/* Updating field */

		prevGloRefs.put( str, new Double(tGloRefs) );
		prevGloUpdates.put( str, new Double(tGloUpdates) );
		prevRoutCalls.put( str, new Double(tRoutCalls) );
		prevRoutLoads.put( str, new Double(tRoutLoads) );
		prevBkIOreads.put( str, new Double(tBkIOreads) );
		prevBkIOWrites.put( str, new Double(tBkIOWrites) );
		prevWIJIOWrites.put( str, new Double(tWIJIOWrites) );
		prevLogicalBkReq.put( str, new Double(tLogicalBkReq) );
	}
}
/**
 * Returns the trimmed text after the first colon, or the whole trimmed string when there is no
 * colon, since indexOf then gives -1. Example: "Block i/o reads: 1234" gives "1234".
 */
private String getValues(String stat)
{
	String values = "";
    int idx = 0;
	idx = stat.indexOf(":");
	values = stat.substring(idx+1);
	values = values.trim();
	return values;
}

/**
 * Runs one pass with empty parameters, which computeMeasures does not read.
 */
public static void main(String args[])
{
	CacheGlobalStatTest cgsTest = new CacheGlobalStatTest(args);
	Hashtable params = new Hashtable();
	cgsTest.computeMeasures( params);

}

}
