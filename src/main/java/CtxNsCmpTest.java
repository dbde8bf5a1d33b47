/*
 * Turns one snapshot of cumulative compression and decompression counters per run into
 * per-interval figures and reports them as a single 29-value measure. Each computeMeasures call
 * refreshes data with collectMetrics, takes the list stored under reportingName in
 * compressionHash, and subtracts the values kept from the previous call in the prev fields. Byte
 * deltas are divided by 1024*1024. Rate and ratio values are reported as read, but capped at 100.
 * The results go to addNewMeasure in the same order as the input list. The prev fields are the
 * only state kept between calls, so one instance must serve successive runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsCmpTest extends CtxNsTestBase{
	/**
	 * Previous raw reading of each counter, kept across calls. The starting value of -1 fails the
	 * prev >= 0 checks, so the first run after construction reports -1 for every delta rather than
	 * a full cumulative total.
	 */
	private double prevCompTotalRequests = -1;
	private double prevCompTotalRxbytes = -1;
	private double prevCompTotalTxbytes = -1;
	private double prevCompTotalRxpackets = -1;
	private double prevCompTotalTxpackets = -1;
	private double prevCompTcpTotalRxbytes = -1;
	private double prevCompTcpTotalTxbytes = -1;
	private double prevCompTcpTotalRxpacket = -1;
	private double prevCompTcpTotalTxpackets = -1;
	private double prevCompTcpTotalQuantum = -1;
	private double prevCompTcpTotalPush = -1;
	private double prevCompTcpTotalEoi = -1;
	private double prevCompTcpTotalTimer = -1;
	private double prevDeCompTcpRxbytes = -1;
	private double prevDeCompTcpTxbytes = -1;
	private double prevDeCompTcpRxpackets = -1;
	private double prevDeCompTcpTxpackets = -1;
	private double prevDeCompTcpErrdata = -1;
	private double prevDeCompTcpErrLessdata = -1;
	private double prevDeCompTcpErrMoredata = -1;
	private double prevDeCompTcpErrMemory = -1;
	private double prevDeCompTcpErrUnknown = -1;

	/**
	 * Hands the arguments to the base class, then sets the measure count from the inherited
	 * measureCount field and sets the inherited isNewDynamicInfoTest flag.
	 */
	public CtxNsCmpTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * The params table is not read; all input comes from what collectMetrics fills in.
	 */
	public void computeMeasures(Hashtable params){
		try{
			// collectMetrics must run first, since the compressionHash lookup below reads what it
			// filled in.
			collectMetrics();

			ArrayList testMeasure = null;

			// Each value in compressionHash must be an ArrayList, or the cast throws and the catch
			// below handles it.
			if(compressionHash != null && compressionHash.containsKey(reportingName))
				testMeasure = (ArrayList)compressionHash.get(reportingName);

			// A missing entry, or one with fewer than 29 values, ends the run without reporting
			// and without touching the prev fields. The next successful run's deltas then span
			// every interval since the last stored reading.
			if(testMeasure == null || testMeasure.size() < 29)
				return;

			// Positions are fixed: 5, 6, 7, 12, 13, 22 and 23 must hold Double, and all others
			// Long. A value of another type throws ClassCastException, which the catch below logs,
			// and nothing is reported.
			Long lCompTotalRequests = (Long)testMeasure.get(0); 
			Long lCompTotalRxbytes = (Long)testMeasure.get(1);
			Long lCompTotalTxbytes = (Long)testMeasure.get(2);
			Long lCompTotalRxpackets = (Long)testMeasure.get(3);
			Long lCompTotalTxpackets = (Long)testMeasure.get(4);
			Double dCompGlobalRxrate = (Double)testMeasure.get(5);
			Double dCompGlobalTxrate = (Double)testMeasure.get(6);
			Double dCompGlobalRatio0 = (Double)testMeasure.get(7);
			Long lCompTcpTotalRxbytes = (Long)testMeasure.get(8);
			Long lCompTcpTotalTxbytes = (Long)testMeasure.get(9);
			Long lCompTcpTotalRxpacket = (Long)testMeasure.get(10);
			Long lCompTcpTotalTxpackets = (Long)testMeasure.get(11);
			Double dCompTcpRxrate = (Double)testMeasure.get(12);
			Double dCompTcpTxrate = (Double)testMeasure.get(13);
			Long lCompTcpTotalQuantum = (Long)testMeasure.get(14);
			Long lCompTcpTotalPush = (Long)testMeasure.get(15);
			Long lCompTcpTotalEoi = (Long)testMeasure.get(16);
			Long lCompTcpTotalTimer = (Long)testMeasure.get(17);
			Long lDeCompTcpRxbytes = (Long)testMeasure.get(18);
			Long lDeCompTcpTxbytes = (Long)testMeasure.get(19);
			Long lDeCompTcpRxpackets = (Long)testMeasure.get(20);
			Long lDeCompTcpTxpackets = (Long)testMeasure.get(21);
			Double dDeCompTcpRxrate = (Double)testMeasure.get(22);
			Double dDeCompTcpTxrate = (Double)testMeasure.get(23);
			Long lDeCompTcpErrdata = (Long)testMeasure.get(24);
			Long lDeCompTcpErrLessdata = (Long)testMeasure.get(25);
			Long lDeCompTcpErrMoredata = (Long)testMeasure.get(26);
			Long lDeCompTcpErrMemory = (Long)testMeasure.get(27);
			Long lDeCompTcpErrUnknown = (Long)testMeasure.get(28);

			// A null entry becomes -5. Being negative, it fails the current >= 0 test below, so
			// that counter's delta stays -1 this run. Because -5 is also stored as prev, the next
			// run's delta for that counter is skipped too.
			double compTotalRequests = (lCompTotalRequests != null) ? lCompTotalRequests.longValue() : -5;
			double compTotalRxbytes = (lCompTotalRxbytes != null) ? lCompTotalRxbytes.longValue() : -5; 
			double compTotalTxbytes = (lCompTotalTxbytes != null) ? lCompTotalTxbytes.longValue() : -5;
			double compTotalRxpackets = (lCompTotalRxpackets != null) ? lCompTotalRxpackets.longValue() : -5;
			double compTotalTxpackets = (lCompTotalTxpackets != null) ? lCompTotalTxpackets.longValue() : -5;
			// Rate and ratio entries use the same -5 for null, but they are never differenced.
			// They go through getParseDoubleValue and the cap below as current readings.
			double compGlobalRxrate = (dCompGlobalRxrate != null) ? dCompGlobalRxrate.doubleValue() : -5;
			double compGlobalTxrate = (dCompGlobalTxrate != null) ? dCompGlobalTxrate.doubleValue() : -5;
			double compGlobalRatio0 = ( dCompGlobalRatio0 != null) ? dCompGlobalRatio0.doubleValue() : -5;
			double compTcpTotalRxbytes = (lCompTcpTotalRxbytes != null) ? lCompTcpTotalRxbytes.longValue() : -5;	
			double compTcpTotalTxbytes = (lCompTcpTotalTxbytes != null) ? lCompTcpTotalTxbytes.longValue() : -5;
			double compTcpTotalRxpacket = (lCompTcpTotalRxpacket != null) ? lCompTcpTotalRxpacket.longValue() : -5;
			double compTcpTotalTxpackets = (lCompTcpTotalTxpackets != null) ? lCompTcpTotalTxpackets.longValue() : -5;
			double compTcpRxrate = (dCompTcpRxrate != null) ? dCompTcpRxrate.doubleValue() : -5;
			double compTcpTxrate = (dCompTcpTxrate != null) ? dCompTcpTxrate.doubleValue() : -5;
			double compTcpTotalQuantum = (lCompTcpTotalQuantum != null) ? lCompTcpTotalQuantum.longValue() : -5;
			double compTcpTotalPush = (lCompTcpTotalPush != null) ? lCompTcpTotalPush.longValue() : -5;
			double compTcpTotalEoi = (lCompTcpTotalEoi != null) ? lCompTcpTotalEoi.longValue() : -5;
			double compTcpTotalTimer = (lCompTcpTotalTimer != null) ? lCompTcpTotalTimer.longValue() : -5;
			double deCompTcpRxbytes = (lDeCompTcpRxbytes != null) ? lDeCompTcpRxbytes.longValue() : -5;
			double deCompTcpTxbytes = (lDeCompTcpTxbytes != null) ? lDeCompTcpTxbytes.longValue() : -5;
			double deCompTcpRxpackets = (lDeCompTcpRxpackets != null) ? lDeCompTcpRxpackets.longValue() : -5;
			double deCompTcpTxpackets = (lDeCompTcpTxpackets != null) ? lDeCompTcpTxpackets.longValue() : -5;
			double deCompTcpRxrate = (dDeCompTcpRxrate != null) ? dDeCompTcpRxrate.doubleValue() : -5;
			double deCompTcpTxrate = (dDeCompTcpTxrate != null) ? dDeCompTcpTxrate.doubleValue() : -5;
			double deCompTcpErrdata = (lDeCompTcpErrdata != null) ? lDeCompTcpErrdata.longValue() : -5;
			double deCompTcpErrLessdata = (lDeCompTcpErrLessdata != null) ? lDeCompTcpErrLessdata.longValue() : -5;
			double deCompTcpErrMoredata = (lDeCompTcpErrMoredata != null) ? lDeCompTcpErrMoredata.longValue() : -5;
			double deCompTcpErrMemory = (lDeCompTcpErrMemory != null) ? lDeCompTcpErrMemory.longValue() : -5;
			double deCompTcpErrUnknown = (lDeCompTcpErrUnknown != null) ? lDeCompTcpErrUnknown.longValue() : -5;

			// Every delta defaults to -1, which is what gets reported whenever its guard fails.
			double delCompTotalRequests = -1;
			double delCompTotalRxbytes = -1;
			double delCompTotalTxbytes = -1;
			double delCompTotalRxpackets = -1;
			double delCompTotalTxpackets = -1;
			double delCompTcpTotalRxbytes = -1;
			double delCompTcpTotalTxbytes = -1;
			double delCompTcpTotalRxpacket = -1;
			double delCompTcpTotalTxpackets = -1;
			double delCompTcpTotalQuantum = -1;
			double delCompTcpTotalPush = -1;
			double delCompTcpTotalEoi = -1;
			double delCompTcpTotalTimer = -1;
			double delDeCompTcpRxbytes = -1;
			double delDeCompTcpTxbytes = -1;
			double delDeCompTcpRxpackets = -1;
			double delDeCompTcpTxpackets = -1;
			double delDeCompTcpErrdata = -1;
			double delDeCompTcpErrLessdata = -1;
			double delDeCompTcpErrMoredata = -1;
			double delDeCompTcpErrMemory = -1;
			double delDeCompTcpErrUnknown = -1;

			// A delta is computed only when timeSinceLastTest, the stored reading and the new
			// reading are all non-negative. Example: prev 1,200 requests and now 1,350 gives 150.
			// If the new reading is below the stored one, the delta comes out negative and is
			// passed on as is.
			if((timeSinceLastTest >= 0) && (prevCompTotalRequests >= 0) && (compTotalRequests >= 0))
				delCompTotalRequests = compTotalRequests - prevCompTotalRequests;

			if( (timeSinceLastTest >= 0) && ( prevCompTotalRxbytes >= 0) && (compTotalRxbytes >= 0))
				delCompTotalRxbytes = compTotalRxbytes - prevCompTotalRxbytes;

			if( (timeSinceLastTest >= 0) && ( prevCompTotalTxbytes >= 0) && (compTotalTxbytes >= 0))
				delCompTotalTxbytes = compTotalTxbytes - prevCompTotalTxbytes;

			if( (timeSinceLastTest >= 0) && (prevCompTotalRxpackets >= 0) && (compTotalRxpackets >= 0))
				delCompTotalRxpackets = compTotalRxpackets - prevCompTotalRxpackets;

			if( (timeSinceLastTest >= 0) && (prevCompTotalTxpackets >= 0) && (compTotalTxpackets >= 0))
				delCompTotalTxpackets = compTotalTxpackets - prevCompTotalTxpackets;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalRxbytes >= 0) && (compTcpTotalRxbytes >= 0))
				delCompTcpTotalRxbytes = compTcpTotalRxbytes - prevCompTcpTotalRxbytes;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalTxbytes >= 0) && (compTcpTotalTxbytes >= 0))
				delCompTcpTotalTxbytes = compTcpTotalTxbytes - prevCompTcpTotalTxbytes;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalRxpacket >= 0) && (compTcpTotalRxpacket >= 0))
				delCompTcpTotalRxpacket = compTcpTotalRxpacket - prevCompTcpTotalRxpacket;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalTxpackets >= 0) && (compTcpTotalTxpackets >= 0))
				delCompTcpTotalTxpackets = compTcpTotalTxpackets - prevCompTcpTotalTxpackets;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalQuantum >= 0) && (compTcpTotalQuantum >= 0))
				delCompTcpTotalQuantum = compTcpTotalQuantum - prevCompTcpTotalQuantum;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalPush >= 0) && (compTcpTotalPush >= 0))
				delCompTcpTotalPush = compTcpTotalPush - prevCompTcpTotalPush;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalEoi >= 0) && (compTcpTotalEoi >= 0))
				delCompTcpTotalEoi = compTcpTotalEoi - prevCompTcpTotalEoi;

			if( (timeSinceLastTest >= 0) && (prevCompTcpTotalTimer >= 0) && (compTcpTotalTimer >= 0))
				delCompTcpTotalTimer = compTcpTotalTimer - prevCompTcpTotalTimer;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpRxbytes >= 0) && (deCompTcpRxbytes >= 0))
				delDeCompTcpRxbytes = deCompTcpRxbytes - prevDeCompTcpRxbytes;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpTxbytes >= 0) && (deCompTcpTxbytes >= 0))
				delDeCompTcpTxbytes = deCompTcpTxbytes - prevDeCompTcpTxbytes;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpRxpackets >= 0) && (deCompTcpRxpackets >= 0))
				delDeCompTcpRxpackets = deCompTcpRxpackets - prevDeCompTcpRxpackets;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpTxpackets >= 0) && (deCompTcpTxpackets >= 0))
				delDeCompTcpTxpackets = deCompTcpTxpackets - prevDeCompTcpTxpackets;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpErrdata >= 0) && (deCompTcpErrdata >= 0))
				delDeCompTcpErrdata = deCompTcpErrdata - prevDeCompTcpErrdata;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpErrLessdata >= 0) && (deCompTcpErrLessdata >= 0))
				delDeCompTcpErrLessdata = deCompTcpErrLessdata - prevDeCompTcpErrLessdata;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpErrMoredata >= 0) && (deCompTcpErrMoredata >= 0))
				delDeCompTcpErrMoredata = deCompTcpErrMoredata - prevDeCompTcpErrMoredata;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpErrMemory >= 0) && (deCompTcpErrMemory >= 0))
				delDeCompTcpErrMemory = deCompTcpErrMemory - prevDeCompTcpErrMemory;

			if( (timeSinceLastTest >= 0) && (prevDeCompTcpErrUnknown >= 0) && (deCompTcpErrUnknown >= 0))
				delDeCompTcpErrUnknown = deCompTcpErrUnknown - prevDeCompTcpErrUnknown;

			// Stored after every delta is computed and before any rescaling, so prev always holds
			// raw counts, including -5 for a null entry. Moving this block above the deltas would
			// make every computed delta zero.
			prevCompTotalRequests = compTotalRequests;
			prevCompTotalRxbytes = compTotalRxbytes ;
			prevCompTotalTxbytes = compTotalTxbytes;
			prevCompTotalRxpackets = compTotalRxpackets;
			prevCompTotalTxpackets = compTotalTxpackets;
			prevCompTcpTotalRxbytes = compTcpTotalRxbytes;
			prevCompTcpTotalTxbytes = compTcpTotalTxbytes;
			prevCompTcpTotalRxpacket = compTcpTotalRxpacket;
			prevCompTcpTotalTxpackets = compTcpTotalTxpackets;
			prevCompTcpTotalQuantum = compTcpTotalQuantum;
			prevCompTcpTotalPush = compTcpTotalPush;
			prevCompTcpTotalEoi = compTcpTotalEoi;
			prevCompTcpTotalTimer = compTcpTotalTimer;
			prevDeCompTcpRxbytes = deCompTcpRxbytes;
			prevDeCompTcpTxbytes = deCompTcpTxbytes;
			prevDeCompTcpRxpackets = deCompTcpRxpackets;
			prevDeCompTcpTxpackets = deCompTcpTxpackets;
			prevDeCompTcpErrdata = deCompTcpErrdata;
			prevDeCompTcpErrLessdata = deCompTcpErrLessdata;
			prevDeCompTcpErrMoredata = deCompTcpErrMoredata ;
			prevDeCompTcpErrMemory = deCompTcpErrMemory;
			prevDeCompTcpErrUnknown = deCompTcpErrUnknown;	

			// Only positive deltas are divided by 1,048,576, so -1 and 0 pass through unchanged
			// and negative deltas stay unscaled. Example: prev 10,485,760 and now 15,728,640 gives
			// 5,242,880, reported as 5.0. Packet and event counts are never rescaled.
			if(delCompTotalRxbytes > 0)
				delCompTotalRxbytes /= (1024 * 1024);

			if(delCompTotalTxbytes > 0)
				delCompTotalTxbytes /= (1024 * 1024);

			if(delCompTcpTotalRxbytes > 0)
				delCompTcpTotalRxbytes /= (1024 * 1024);

			if(delCompTcpTotalTxbytes > 0)
				delCompTcpTotalTxbytes /= (1024 * 1024);

			if(delDeCompTcpRxbytes > 0)
				delDeCompTcpRxbytes /= (1024 * 1024);

			if(delDeCompTcpTxbytes > 0)
				delDeCompTcpTxbytes /= (1024 * 1024);

			// Ratios and rates are current readings, not deltas. Each goes through
			// getParseDoubleValue with 2, and any result of 100 or above, such as 137.4, is
			// reported as 100. Results below 100, including one from a -5 null substitute, are not
			// clamped.
			double dCompGlobalRatio0Val = getParseDoubleValue(compGlobalRatio0,2);
			if(dCompGlobalRatio0Val >= 100)
				dCompGlobalRatio0Val = 100;
			
			double dCompTcpRxrateVal = getParseDoubleValue(compTcpRxrate,2);
			if(dCompTcpRxrateVal >= 100)
				dCompTcpRxrateVal = 100;
			
			double dCompTcpTxrateVal = getParseDoubleValue(compTcpTxrate,2);
			if(dCompTcpTxrateVal >= 100)
				dCompTcpTxrateVal = 100;
			
			double dDeCompTcpRxrateVal = getParseDoubleValue(deCompTcpRxrate,2);
			if(dDeCompTcpRxrateVal >= 100)
				dDeCompTcpRxrateVal = 100;
			
			double dDeCompTcpTxrateVal = getParseDoubleValue(deCompTcpTxrate,2);
			if(dDeCompTcpTxrateVal >= 100)
				dDeCompTcpTxrateVal = 100;
			
			double dCompGlobalRxrateVal = getParseDoubleValue(compGlobalRxrate,2);
			if(dCompGlobalRxrateVal >= 100)
				dCompGlobalRxrateVal = 100;

			double dCompGlobalTxrateVal = getParseDoubleValue(compGlobalTxrate,2);
			if(dCompGlobalTxrateVal >= 100)
				dCompGlobalTxrateVal = 100;

			// The 29 values are added in the same order as the input list, so output position n
			// reports input index n as either a delta or a capped rate. Adding, removing or
			// reordering entries changes what each reported position means.
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(delCompTotalRequests));
			tempList.add(new Double(delCompTotalRxbytes));
			tempList.add(new Double(delCompTotalTxbytes));
			tempList.add(new Double(delCompTotalRxpackets));
			tempList.add(new Double(delCompTotalTxpackets));
			tempList.add(new Double(dCompGlobalRxrateVal));
			tempList.add(new Double(dCompGlobalTxrateVal));
			tempList.add(new Double(dCompGlobalRatio0Val));
			tempList.add(new Double(delCompTcpTotalRxbytes));
			tempList.add(new Double(delCompTcpTotalTxbytes));
			tempList.add(new Double(delCompTcpTotalRxpacket));
			tempList.add(new Double(delCompTcpTotalTxpackets));
			tempList.add(new Double(dCompTcpRxrateVal));
			tempList.add(new Double(dCompTcpTxrateVal));
			tempList.add(new Double(delCompTcpTotalQuantum));
			tempList.add(new Double(delCompTcpTotalPush));
			tempList.add(new Double(delCompTcpTotalEoi));
			tempList.add(new Double(delCompTcpTotalTimer));
			tempList.add(new Double(delDeCompTcpRxbytes));
			tempList.add(new Double(delDeCompTcpTxbytes));
			tempList.add(new Double(delDeCompTcpRxpackets));
			tempList.add(new Double(delDeCompTcpTxpackets));
			tempList.add(new Double(dDeCompTcpRxrateVal));
			tempList.add(new Double(dDeCompTcpTxrateVal));
			tempList.add(new Double(delDeCompTcpErrdata));
			tempList.add(new Double(delDeCompTcpErrLessdata));
			tempList.add(new Double(delDeCompTcpErrMoredata));
			tempList.add(new Double(delDeCompTcpErrMemory));
			tempList.add(new Double(delDeCompTcpErrUnknown));
			// Unlike the other tests here, this uses the single-argument addNewMeasure, so no name
			// is passed with the list.
			addNewMeasure(tempList);
		}
		catch (Exception e) {
			// Any exception, including a ClassCastException from the casts above, is printed,
			// written through logToErrorFile with its stack trace, and swallowed. If it comes
			// after the prev block, the stored readings have already advanced even though nothing
			// was reported.
			System.out.println("[CtxNsCmpTest] " +
			"Exception occured while calling the computeMeasures method "  + e);
			logToErrorFile("ERROR", "CtxNsCmpTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
