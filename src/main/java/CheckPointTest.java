/*
 * Samples accepted, rejected and dropped packet counters plus a filter name over SNMP on each
 * executeTest call. It turns the change since the previous call into a processing rate and three
 * percentages. Previous readings live in instance fields, so the first call only stores a
 * baseline. The same happens after a failed read or after a counter goes backwards. Values go into
 * one row keyed by site and filter name, and updateAllResultSets then publishes it.
 */
import com.eg.*;
public class CheckPointTest extends EgSnmpTest {

	private static String filterNameOid = ".1.3.6.1.4.1.2620.1.1.2";
	private static String acceptedPacketsOid = ".1.3.6.1.4.1.2620.1.1.4";
	private static String rejectedPacketsOid = ".1.3.6.1.4.1.2620.1.1.5";
	private static String droppedPacketsOid = ".1.3.6.1.4.1.2620.1.1.6";

	private static int pktProcessingRateIndex = 0;
	private static int pctAcceptedPktsIndex = 1;
	private static int pctRejectedPktsIndex = 2;
	private static int pctDroppedPktsIndex = 3;
	
	private long currentTotalPackets=0;
	
	private double pktProcessingRate = -1;
	private double pctAcceptedPkts = -1;
	private double pctRejectedPkts = -1;
	private double pctDroppedPkts = -1;
	
	/**
	 * Counter readings from the last successful call; -1 means no baseline, which makes the next
	 * call's deltas -1.
	 */
	private long prevAcceptedPackets = -1;
	private long prevRejectedPackets = -1;
	private long prevDroppedPackets = -1;
	
	private long prevTotalPackets = -1;
	
	public CheckPointTest( String[] args) {
		super(args);
		numOutputFields = 4;
	}

	/**
	 * Takes six samples ten seconds apart; the first only seeds the baseline, so values appear
	 * from the second call on.
	 */
	public static void main(String[] args) {
		CheckPointTest cpt = new CheckPointTest(args);
		cpt.executeTest();
		try{Thread.sleep(10000);}catch(Exception e){}
		cpt.executeTest();
		try{Thread.sleep(10000);}catch(Exception e){}
		cpt.executeTest();
		try{Thread.sleep(10000);}catch(Exception e){}
		cpt.executeTest();
		try{Thread.sleep(10000);}catch(Exception e){}
		cpt.executeTest();
		try{Thread.sleep(10000);}catch(Exception e){}
		cpt.executeTest();
	}
	
	public boolean executeTest() {
		initTest();
		long currAcceptedPackets = getAcceptedPackets(acceptedPacketsOid);
		long currRejectedPackets = getRejectedPackets(rejectedPacketsOid);
		long currDroppedPackets = getDroppedPackets(droppedPacketsOid);
		
		// A failed read clears the baseline too, so the next good read starts over rather than
		// diffing across the gap.
		if((currAcceptedPackets < 0) || (currRejectedPackets < 0) || (currDroppedPackets < 0)){
			resetCntrs();
			updateAllResultSets();
			return true;
		}
		
		long deltaAcceptedPackets = -1;
		long deltaRejectedPackets = -1;
		long deltaDroppedPackets = -1;
		
		// A negative difference, as when a device counter restarts, becomes -1 just like a missing
		// baseline.
		if(prevAcceptedPackets >= 0){
			long tempDelta = currAcceptedPackets-prevAcceptedPackets;
			deltaAcceptedPackets = (tempDelta >= 0) ? tempDelta: -1;
		}
		
		if(prevRejectedPackets >= 0){
			long tempDelta = currRejectedPackets-prevRejectedPackets;
			deltaRejectedPackets = (tempDelta >= 0) ? tempDelta: -1;
		}
		
		if(prevDroppedPackets >= 0){
			long tempDelta = currDroppedPackets-prevDroppedPackets;
			deltaDroppedPackets = (tempDelta >= 0) ? tempDelta: -1;
		}
		
		// Without three valid deltas, the current readings become the new baseline and the row is
		// published with no values added.
		if((deltaAcceptedPackets < 0)||(deltaRejectedPackets < 0)||(deltaDroppedPackets < 0)){
			prevAcceptedPackets = currAcceptedPackets;
			prevRejectedPackets = currRejectedPackets;
			prevDroppedPackets = currDroppedPackets;
			updateAllResultSets();
			return true;
		}

		// calculate total packets count to monitor packet processing rate
		currentTotalPackets = currAcceptedPackets+currRejectedPackets+currDroppedPackets;
		prevTotalPackets = prevAcceptedPackets+prevRejectedPackets+prevDroppedPackets;
		
		// Example: previous totals 100+10+5=115 and current 160+20+15=195; with timeSinceLastTest
		// of 10 the rate is (195-115)/10 = 8.
		if((prevTotalPackets<0)||(timeSinceLastTest <=0)){
			pktProcessingRate = -1;
		}else{
			pktProcessingRate = (currentTotalPackets - prevTotalPackets)/timeSinceLastTest;
			pktProcessingRate = (pktProcessingRate < 0) ? -1 : pktProcessingRate;	
		}

		// calculate other percentage data of accepted/rejected/dropped packets
		currentTotalPackets = deltaAcceptedPackets + deltaRejectedPackets + deltaDroppedPackets;
		pctAcceptedPkts = (double)deltaAcceptedPackets/currentTotalPackets;
		pctAcceptedPkts = pctAcceptedPkts * 100; 
		pctAcceptedPkts = !(pctAcceptedPkts >= 0) ? -1 : pctAcceptedPkts; 
		
		pctRejectedPkts = (double)deltaRejectedPackets/currentTotalPackets;
		pctRejectedPkts = pctRejectedPkts * 100; 
		pctRejectedPkts = !(pctRejectedPkts >= 0) ? -1 : pctRejectedPkts;

		pctDroppedPkts = (double)deltaDroppedPackets/currentTotalPackets;
		pctDroppedPkts = pctDroppedPkts * 100;
		pctDroppedPkts = !(pctDroppedPkts >= 0) ? -1 : pctDroppedPkts;

		// Filter Name is our seperate result-set
		String filterName = getFilterName(filterNameOid);
		String filterInfo = (new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(filterName)).toString();
		addValueToResultSet(filterInfo, pktProcessingRateIndex, pktProcessingRate);
		addValueToResultSet(filterInfo, pctAcceptedPktsIndex, pctAcceptedPkts);
		addValueToResultSet(filterInfo, pctRejectedPktsIndex, pctRejectedPkts);
		addValueToResultSet(filterInfo, pctDroppedPktsIndex, pctDroppedPkts);
		
		// The baseline moves forward only after values are added, so each delta spans exactly one
		// call.
		prevAcceptedPackets = currAcceptedPackets;
		prevRejectedPackets = currRejectedPackets;
		prevDroppedPackets = currDroppedPackets;

		updateAllResultSets();
		return true;
	}
	
	private void resetCntrs() {
		prevAcceptedPackets = -1;
		prevRejectedPackets = -1;
		prevDroppedPackets = -1;
	}

	/**
	 * When several rows come back, the last rhs value wins; no rows or a failed command gives -1.
	 * A non-numeric value makes Long.parseLong throw NumberFormatException, which is not caught
	 * here.
	 */
	private long getAcceptedPackets(String oid) {
		String strToParse = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				strToParse = rhs[i];
			}
		}
		if (strToParse != null)
			return Long.parseLong(strToParse);
		else
			return -1;
	}

	/**
	 * Same last-row rule as the counter readers, with a fixed label instead of -1 as the fallback.
	 */
	private String getFilterName(String oid) {
		String strToParse = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				strToParse = rhs[i];
			}
		}
		if (strToParse != null)
			return strToParse;
		else
			return "No filter available";
	}

	private long getDroppedPackets(String oid) {
		String strToParse = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				strToParse = rhs[i];
			}
		}
		if (strToParse != null)
			return Long.parseLong(strToParse);
		else
			return -1;
	}

	private long getRejectedPackets(String oid) {
		String strToParse = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				strToParse = rhs[i];
			}
		}
		if (strToParse != null)
			return Long.parseLong(strToParse);
		else
			return -1;
	}
}
