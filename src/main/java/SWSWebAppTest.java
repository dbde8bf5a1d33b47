/*
 * Turns the web application value lists from getWebAppMetrics into nine measures per application.
 * Each result is keyed "vs-uri" from positions 10 and 9. Five counters, at positions 1 to 5, are
 * reported as the difference from the previous call's value at the same position, which lastData
 * holds. Positions 0, 6, 7 and 8 are reported as read. With no data, or on any exception, nine -5
 * values are recorded without a key.
 */
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * In this class we are collecting the VS Web App level http info for each instance
 */
public class SWSWebAppTest extends SWSVirtualServerTest{
	
	public SWSWebAppTest(String[] args) {
		super(args);
		// Nine measures, matching the length of each list built in computeMeasures.
		setMeasureCount(9);
		lastData = new Hashtable();
		isDynamicInfoTest=true;
	}
	private boolean isFirstTime = true;
	public ArrayList webappInfo = null;

	/**
	 * Maps each "vs-uri" key to five strings holding the raw values of positions 1, 2, 3, 4 and 5
	 * (slots 0 to 4) from the last sample.
	 */
	private Hashtable lastData = null;
	
	public void computeMeasures(Hashtable params) {
		
		try {
			
			ArrayList data = getWebAppMetrics(params);
			if (data == null || data.size() == 0) {
				
				/* requestCountPerSec
				 * bytesTransReqPerSec
				 * errorCountPerSec
				 * rejectcount
				 * busycount
				 * requestCountPeak
				 * requestCountActive
				 * requestCountIdle
				 * requestCountQueued
				 */
				 
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(measures);
				return;
				}
			
			for(int k=0;k < data.size(); k++){
				long requestCount = 0;
				boolean hasBaseline = false;
				int bytesTransmitted = 0;
				int errorCount = 0;
				int rejectedCounts = 0;
				int busyCounts = 0;
				
				ArrayList al = new ArrayList();
				webappInfo =(ArrayList) data.get(k);
				// An empty value list is skipped without recording anything for it.
				if(webappInfo.size()!=0){
				String vs =webappInfo.get(10).toString();

				String bindUri =webappInfo.get(9).toString();
				
				String vsUri = vs +"-"+bindUri;
				
				// Deltas need both a finished earlier call and a saved entry for this key;
				// otherwise all five delta measures are -5.
				if (!isFirstTime && lastData.size() != 0 ) {
					ArrayList al_last = (ArrayList)lastData.get(vsUri);
					System.out.println("al_last: " + al_last);
					if (al_last != null && al_last.size() != 0) {
						hasBaseline = true;
						// Each slot is restored into the variable that later compares the same
						// position: slot 0 holds position 1, slot 1 position 2, slot 2 position 3,
						// slot 3 position 4 and slot 4 position 5.
						requestCount = Long.parseLong(al_last.get(0).toString());
						bytesTransmitted = Integer.parseInt(al_last.get(1).toString());
						errorCount = Integer.parseInt(al_last.get(2).toString());
						rejectedCounts = Integer.parseInt(al_last.get(4).toString());
						busyCounts = Integer.parseInt(al_last.get(3).toString());
					}
				}
				
				// metrics for requests/sec
				int rc = Integer.parseInt(webappInfo.get(2).toString());
				// bytesTransmitted holds the previous position-2 value here, so 100 last time and
				// 130 now records 30; this is a raw per-sample difference, not divided by time.
				if (hasBaseline)
					al.add(new Double(rc - bytesTransmitted));
				else
					al.add(new Double(-5));
				bytesTransmitted = rc;	//update the chache
				
				// metrics for errorCountPerSec
				int ec = Integer.parseInt(webappInfo.get(4).toString());
				if (hasBaseline)
					al.add(new Double(ec - busyCounts));
				else
					al.add(new Double(-5));
				busyCounts = ec;	//update the chache
								
				// metrics for errorCountPerSec
				int rjc = Integer.parseInt(webappInfo.get(5).toString());
				if (hasBaseline)
					al.add(new Double(rjc - rejectedCounts));
				else
					al.add(new Double(-5));
				rejectedCounts = rjc;	//update the chache
				
				
				// metrics for bytesTransReqPerSec
				int btransmitted = Integer.parseInt(webappInfo.get(0).toString());
				// Positions 0 and 6 are recorded as read, with no delta.
				al.add(new Double(btransmitted));
				
				// metrics for error count
				int errorC = Integer.parseInt(webappInfo.get(6).toString());
				al.add(new Double(errorC));
				
				// metrics for request count
				int requestC = Integer.parseInt(webappInfo.get(3).toString());
				if (hasBaseline)
					al.add(new Double(requestC - errorCount));
				else
					al.add(new Double(-5));
				errorCount = requestC;	//update the chache
				
				// metrics for bytes transmitted
				long transmitted = Long.parseLong(webappInfo.get(1).toString());
				// Position 1 alone is parsed as a long and compared with slot 0.
				if (hasBaseline)
					al.add(new Double(transmitted - requestCount));
				else
					al.add(new Double(-5));
				requestCount = transmitted;	//update the chache
				
				// active requestsCount
				int activeR = Integer.parseInt(webappInfo.get(7).toString());
				al.add(new Double(activeR));
				
				// idle requestsCount
				int idleR = Integer.parseInt(webappInfo.get(8).toString());
				al.add(new Double(idleR));
				
				// Saves the current raw values, not the deltas, as the next baseline; this slot
				// order must match the reads above.
				ArrayList al_new = new ArrayList();
				al_new.add(new StringBuffer().append("").append(requestCount).toString());
				al_new.add(new StringBuffer().append("").append(bytesTransmitted).toString());
				al_new.add(new StringBuffer().append("").append(errorCount).toString());
				al_new.add(new StringBuffer().append("").append(busyCounts).toString());
				al_new.add(new StringBuffer().append("").append(rejectedCounts).toString());
				
								
				lastData.put(vsUri, al_new);
							
				System.out.println("SWSWebAppTest = " + vsUri +" "+ al);
				addNewMeasure(vsUri, al);
			  }
			}
			// Reached only if the loop finishes, so an exception on the first call leaves
			// isFirstTime true and the next call records -5 deltas.
			isFirstTime = false;
				
		} catch (Exception e) {
			e.printStackTrace();
			// Applications handled before the exception have already been passed to addNewMeasure;
			// this adds one more, unkeyed entry of nine -5 values.
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			
			System.out.println("SWSWebAppTest = " + measures);
			addNewMeasure(measures);
		}
	}
	

}
