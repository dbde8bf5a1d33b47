/*
 * Turns the cumulative HTTP counters reported for each virtual server into 18 per-interval
 * measures. For each server it subtracts the previous sample stored in lastData, then stores the
 * current values as the baseline for the next call. getHttpMetrics from the parent class supplies
 * one Hashtable of counters per server. On the first call, and for any server not seen before, the
 * delta slots get -5 because there is nothing to subtract yet.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInsHttpTest extends SWSInsVirtualServerTest {

	/**
	 * Stays true until the first call that finishes its server loop or reaches the catch block;
	 * while true, every server is treated as having no previous sample.
	 */
	private boolean isFirstTime = true;
	private Hashtable httpInfo = null;
	/**
	 * Maps server name to the 16 raw counters of its last sample, in the order they are written to
	 * nextArray below; the reads by index from lastArray depend on that exact order.
	 */
	private Hashtable lastData = null;

	public SWSInsHttpTest(String args[]) {
		super(args);
		// Eighteen slots per server: request rate, request delta, error delta, open connections,
		// KB received rate, KB transmitted rate, then twelve status-code deltas from 200 through
		// 5xx.
		setMeasureCount(18);
		lastData = new Hashtable();
		isDynamicInfoTest = true; 
	}

	/**
	 * Raw counters are cumulative, so each call yields per-interval differences; a server's first
	 * sample only seeds lastData.
	 */
	public void computeMeasures(Hashtable params) {
		try {

			ArrayList vsHttpData = getHttpMetrics(params);
			// With no servers reported, one server-less row of 18 values of -5 is recorded, so the
			// measure count still matches.
			if (vsHttpData == null || vsHttpData.size() == 0) {

				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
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
			} else {
				// Counters are reset to zero for each server, so a server with no stored array
				// subtracts nothing.
				for (int k = 0; k < vsHttpData.size(); k++) {
					long lcount200 = 0;
					long lcount2xx = 0;
					long lcount302 = 0;
					long lcount304 = 0;
					long lcount3xx = 0;
					long lcount400 = 0;
					long lcount401 = 0;
					long lcount403 = 0;
					long lcount404 = 0;
					long lcount4xx = 0;
					long lcount503 = 0;
					long lcount5xx = 0;
					long lcountBytesReceived = 0;
					long lcountBytesTransmitted = 0;
					long lcountErrors = 0;
					long lcountRequests = 0;

					ArrayList vsmeasures = new ArrayList();

					httpInfo = (Hashtable) vsHttpData.get(k);
					String VSName = httpInfo.get("vsName").toString();
					// A local flag per server: a server that appears after the first call still
					// gets -5 deltas on its first sample instead of its full cumulative totals.
					boolean isFirstTime = this.isFirstTime || !lastData.containsKey(VSName);

					// When the lastArray guard fails, the zeroed baselines stay in place and the
					// raw totals pass through as the deltas.
					if (!isFirstTime && lastData.size() != 0) {
						ArrayList lastArray = (ArrayList) lastData.get(VSName);
						if (lastArray != null && lastArray.size() != 0) {
							lcount200 = Long.parseLong(lastArray.get(0).toString());
							lcount2xx = Long.parseLong(lastArray.get(1).toString());
							lcount302 = Long.parseLong(lastArray.get(2).toString());
							lcount304 = Long.parseLong(lastArray.get(3).toString());
							lcount3xx = Long.parseLong(lastArray.get(4).toString());
							lcount400 = Long.parseLong(lastArray.get(5).toString());
							lcount401 = Long.parseLong(lastArray.get(6).toString());
							lcount403 = Long.parseLong(lastArray.get(7).toString());
							lcount404 = Long.parseLong(lastArray.get(8).toString());
							lcount4xx = Long.parseLong(lastArray.get(9).toString());
							lcount503 = Long.parseLong(lastArray.get(10).toString());
							lcount5xx = Long.parseLong(lastArray.get(11).toString());
							lcountBytesReceived = Long.parseLong(lastArray.get(12).toString());
							lcountBytesTransmitted = Long.parseLong(lastArray
									.get(13).toString());
							lcountErrors = Long.parseLong(lastArray.get(14).toString());
							lcountRequests = Long.parseLong(lastArray.get(15).toString());
						}
					}

					/* countRequests */
					long iRequests = Long.parseLong(httpInfo.get("countRequests").toString());
					// Example: 1500 requests now and 1200 last time, with timeSinceLastTest 60,
					// give a rate of 300 / 60 = 5.0 and a delta of 300.
					if (!isFirstTime) {
						double dRequestsper = (iRequests - lcountRequests);
						dRequestsper = dRequestsper / this.timeSinceLastTest;
						vsmeasures.add(new Double(dRequestsper));
						vsmeasures.add(new Double((iRequests - lcountRequests)));
					} else {
						vsmeasures.add(new Double(-5));
						vsmeasures.add(new Double(-5));
					}

					/* countErrors */
					long iErrors = Long.parseLong(httpInfo.get("countErrors").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((iErrors - lcountErrors)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* countOpenConnections */
					long iOpenConnections = Long.parseLong(httpInfo.get(
							"countOpenConnections").toString());
					// A gauge, not a counter, so it is reported as read even on a first sample.
					vsmeasures.add(new Double(iOpenConnections));

					/* countBytesReceived */
					long iBytesReceived = Long.parseLong(httpInfo.get(
							"countBytesReceived").toString());
					if (!isFirstTime) {
						// Converted to kilobytes per time unit: a delta of 122880 bytes over 60
						// gives 122880 / (60 * 1024) = 2.0.
						double dCountBytesReceivedper = (iBytesReceived - lcountBytesReceived);
						dCountBytesReceivedper = dCountBytesReceivedper
								/ (this.timeSinceLastTest * 1024.0);
						vsmeasures.add(new Double(dCountBytesReceivedper));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* countBytesTransmitted */
					long iBytesTransmitted = Long.parseLong(httpInfo.get(
							"countBytesTransmitted").toString());
					if (!isFirstTime) {
						double dCountBytesTransmittedper = (iBytesTransmitted - lcountBytesTransmitted);
						dCountBytesTransmittedper = dCountBytesTransmittedper
								/ (this.timeSinceLastTest * 1024.0);
						vsmeasures.add(new Double(dCountBytesTransmittedper));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count200 */
					long for200 = Long.parseLong(
							httpInfo.get("count200").toString());
					// Each status-code slot below is the plain difference since the last sample,
					// not divided by the interval.
					if (!isFirstTime) {
						vsmeasures.add(new Double((for200 - lcount200)));
					} else {
						vsmeasures.add(new Double(-5));
					}
					
					/* count2xx */
					long for2xx = Long.parseLong(
							httpInfo.get("count2xx").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for2xx - lcount2xx)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count302 */
					long for302 = Long.parseLong(
							httpInfo.get("count302").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for302 - lcount302)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count304 */
					long for304 = Long.parseLong(
							httpInfo.get("count304").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for304 - lcount304)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count3xx */
					long for3xx = Long.parseLong(
							httpInfo.get("count3xx").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for3xx - lcount3xx)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count400 */
					long for400 = Long.parseLong(
							httpInfo.get("count400").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for400 - lcount400)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count401 */
					long for401 = Long.parseLong(
							httpInfo.get("count401").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for401 - lcount401)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count403 */
					long for403 = Long.parseLong(
							httpInfo.get("count403").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for403 - lcount403)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count404 */
					long for404 = Long.parseLong(
							httpInfo.get("count404").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for404 - lcount404)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count4xx */
					long for4xx = Long.parseLong(
							httpInfo.get("count4xx").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for4xx - lcount4xx)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count503 */
					long for503 = Long.parseLong(
							httpInfo.get("count503").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for503 - lcount503)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					/* count5xx */
					long for5xx = Long.parseLong(
							httpInfo.get("count5xx").toString());
					if (!isFirstTime) {
						vsmeasures.add(new Double((for5xx - lcount5xx)));
					} else {
						vsmeasures.add(new Double(-5));
					}

					// The order here must stay the same as the lastArray index reads (0 = count200
					// … 15 = countRequests), or later deltas subtract the wrong counters.
					ArrayList nextArray = new ArrayList();
					nextArray.add(new Long(for200));
					nextArray.add(new Long(for2xx));
					nextArray.add(new Long(for302));
					nextArray.add(new Long(for304));
					nextArray.add(new Long(for3xx));
					nextArray.add(new Long(for400));
					nextArray.add(new Long(for401));
					nextArray.add(new Long(for403));
					nextArray.add(new Long(for404));
					nextArray.add(new Long(for4xx));
					nextArray.add(new Long(for503));
					nextArray.add(new Long(for5xx));
					nextArray.add(new Long(iBytesReceived));
					nextArray.add(new Long(iBytesTransmitted));
					nextArray.add(new Long(iErrors));
					nextArray.add(new Long(iRequests));
					// Stored even on a first sample, so the next call for this server computes
					// real deltas.
					lastData.put(VSName, nextArray);

					System.out.println("SWSInsHttpTest = " + VSName + " "
							+ vsmeasures);
					// Each server's row is recorded under its name, so a call with three servers
					// adds three rows.
					addNewMeasure(VSName, vsmeasures);
				}
				// Here the field is meant, not the per-server local, which is out of scope at this
				// point; clearing it lets later calls subtract.
				isFirstTime = false;
			}

		} catch (Exception t) {
			// A missing counter key makes get(...).toString() throw, landing here. Rows already
			// recorded for earlier servers stay, and one more server-less row of 18 values of -5
			// is added.
			t.printStackTrace();
			isFirstTime = false;
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			System.out.println("SWSInsHttpTest = " + measures);
			addNewMeasure(measures);
		}

	}

}
