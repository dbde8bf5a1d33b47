/*
 * Reports seven measures for one server instance. The values come from the table that
 * getGeneralInfo returns after getMetrics(params) has run. The table is also kept in the public
 * generalInfo field, which SWSInstanceTest_DD reads for its drill-down line. Request, error and
 * byte counters are cumulative, so each run reports the change since the previous run, held in the
 * last_* fields, and the first run reports -5 in those four slots.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInstanceTest extends SWSBaseTest {

	// 是否第一次监测
	private boolean isFirstTime = true;

	// 存储每次的监测数据
	public Hashtable generalInfo = null;

	// 上一次监测的连接请求总数
	private long last_count_requests = 0;

	// 上一次监测的错误总数
	private long last_count_errors = 0;

	// 上次监测的 接收字节数
	private long last_count_bytes_received = 0;
	
	// 上次监测的 发送字节数
	private long last_count_bytes_transmitted = 0;

	public SWSInstanceTest(String[] args) {
		super(args);

		// Seven matches the number of entries added on every path of computeMeasures.
		setMeasureCount(7);
	}

	/**
	 * 得到实例相关信息，并上报
	 * metrics :存储所有原始数据
	 */
	public void computeMeasures(Hashtable params) {
		ArrayList measures = new ArrayList();
		try {

			getMetrics(params);

			generalInfo = getGeneralInfo();

			// When nothing is collected, seven -5 values are reported, and the stored totals and
			// isFirstTime stay unchanged.
			if (generalInfo == null || generalInfo.size() == 0) {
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
			long current_secondsRunning = 0;
			long current_countRequests = 0;
			long current_countErrors = 0;
			
			long current_countBytesReceived = 0;
			long current_countBytesTransmitted = 0;

			// 相对的当前值
			double cpu1_current_countRequests = 0;
			double cpu1_current_countErrors = 0;
			
			double cpu1_current_countBytesReceived = 0;
			double cpu1_current_countBytesTransmitted = 0;
			
			current_secondsRunning = Long.parseLong(generalInfo.get("secondsRunning").toString());
			measures.add(new Double(current_secondsRunning));
		
			current_countRequests = Long.parseLong(generalInfo.get("countRequests").toString()); // 连接请求数
			if (isFirstTime) {
				measures.add(new Double(-5));
			} else {
				// The request change is divided by timeSinceLastTest: 600 more requests over 60
				// gives 10.0.
				cpu1_current_countRequests = (current_countRequests - last_count_requests)/ timeSinceLastTest;
				measures.add(new Double(cpu1_current_countRequests));
			}
			last_count_requests = current_countRequests;
			
			current_countErrors = Long.parseLong(generalInfo.get("countErrors").toString());
			if (isFirstTime) {
				measures.add(new Double(-5));
			} else {
				// Errors are the plain change, not divided by the interval.
				cpu1_current_countErrors = (current_countErrors - last_count_errors);
				measures.add(new Double(cpu1_current_countErrors));
				
			}
			last_count_errors = current_countErrors;
			
			
			double current_maxResponseTime = Double.parseDouble(generalInfo.get("maxResponseTime").toString()); // maxResponseTime
			measures.add(new Double(current_maxResponseTime));
		
			
			double responseTime = Double.parseDouble(generalInfo.get("rtLast5MinAvg").toString());
			// rtLast5MinAvg is scaled down by 1000, so 2500 becomes 2.5.
			responseTime = responseTime/1000;
			measures.add(new Double(responseTime));
		
			
			current_countBytesReceived = Long.parseLong(generalInfo.get("countBytesReceived").toString()); // 接收字节数
			if (isFirstTime) {
				measures.add(new Double(-5));
			} else {
				// The byte change is divided by the interval times 1024.0: (2048000 - 1024000) /
				// (10 * 1024.0) = 100.0.
				cpu1_current_countBytesReceived = (current_countBytesReceived- last_count_bytes_received)/(timeSinceLastTest*1024.0);
				measures.add(new Double(cpu1_current_countBytesReceived));
			}
			last_count_bytes_received = current_countBytesReceived;

			current_countBytesTransmitted = Long.parseLong(generalInfo.get("countBytesTransmitted").toString()); // 传输字节数
			if (isFirstTime) {
				measures.add(new Double(-5));
			} else {
				cpu1_current_countBytesTransmitted = (current_countBytesTransmitted- last_count_bytes_transmitted)/(timeSinceLastTest*1024.0);
				measures.add(new Double(cpu1_current_countBytesTransmitted));
			}
			last_count_bytes_transmitted = current_countBytesTransmitted;


			// The flag is cleared only after every key has parsed. A failure on a later key leaves
			// it set, while the earlier last_* fields already hold the new totals.
			isFirstTime = false;

			System.out.println("SWSInstanceTest = " + measures);

			addNewMeasure(measures);

		} catch (Exception eException) {
			eException.printStackTrace();
			// The list is cleared first, so the failure row has exactly seven -5 values whatever
			// was added before the exception.
			measures.clear();
			measures.add(new Double(-5));

			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));


			System.out.println("SWSInstanceTest = " + measures);

			addNewMeasure(measures);
		}
	}
	}
