import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
This class is responsible for getting cache info values .It extends IPlanetBaseTest class
*/

 public class CacheInfoTest extends IPlanetBaseTest
 {

	int enabled, cacheEntry, totalentry, maximumAge;
	float hitRatio = -5;

	/** Number of Measures for this Test */
	private int measureCount = 5;

	boolean firstTime = true;
	int prevCacheEntry = -5;


	/** Constructor for the class
	*/
	public CacheInfoTest(String args[])
	{
		super(args);
		isDynamicInfoTest = true;
		enabled = -5;
		cacheEntry = -5;
		totalentry = -5;
		maximumAge = -5;
		hitRatio = -5;
		setMeasureCount(measureCount);
	}

	/** Method that collects and adds the measure collected.
	 *	@param htSnmpGMibCount is a temporary hashtable , for use if requried
	 */
	public void computeMeasures(Hashtable params)
	{
	 	ArrayList arLTemp = new ArrayList();

		computeValues();	//base class gathers the values into perfline

		Vector vResults = null;	//vector holding the cache info values

		int diff = -5;

		if (!perfline.isEmpty() )
		{
			// The vector is read by position: enabled, entries, total, hit ratio (a Float),
			// maximum age.
			vResults = (Vector)perfline.get("CacheInfo");
			enabled = ((Integer) vResults.get(0)).intValue();
			cacheEntry = ((Integer) vResults.get(1)).intValue();

			// The first sample only sets the baseline, so diff stays -5 for it and is still
			// reported.
			if( firstTime )
			{
				firstTime = false;
				prevCacheEntry = cacheEntry;
			}
			else
			{
				// Entries added since the last sample, e.g. 100 then 130 gives 30.
				diff = cacheEntry - prevCacheEntry;
				// A drop in the entry count reports the negative diff and clears the baseline, so
				// the next sample starts over and reports -5.
				if(diff < 0)
				{
					firstTime = true;
					prevCacheEntry = -5;
				}
				else
					prevCacheEntry = cacheEntry;
			}

			totalentry = ((Integer) vResults.get(2)).intValue();
			hitRatio	= ((Float) vResults.get(3)).floatValue();
			maximumAge = ((Integer) vResults.get(4)).intValue();

			arLTemp.add( new Double(enabled) );
			arLTemp.add( new Double(diff) );
			arLTemp.add( new Double((double)totalentry) );
			arLTemp.add( new Double((double)hitRatio) );
			arLTemp.add( new Double(maximumAge) );

			addNewMeasure(arLTemp);
		}

	}
}
