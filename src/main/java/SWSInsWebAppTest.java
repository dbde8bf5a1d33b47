/*
 * Turns per-application counters into measure rows. computeMeasures gets a list of element lists
 * from getWebAppMetrics and builds a key "parent-app" from positions 10 and 11 of each list. It
 * reports nine values per key through addNewMeasure(name, values). Counters at positions 1, 2, 3,
 * 6 and 7 are reported as the change since the previous run, using totals kept in lastData under
 * the same key. Positions 4, 5, 8 and 9 are reported as read. Slots with no previous total get -5,
 * and when nothing is collected or parsing fails one unnamed row of nine -5 values is reported.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInsWebAppTest extends SWSInsVirtualServerTest {

	// 是否第一次监测
	private boolean isFirstTime = true;

	// 存储每次的监测数据
	public ArrayList webappInfo = null;

	// 存储上一次监测的数值
	private Hashtable lastData = null;

	public SWSInsWebAppTest(String[] args) {
		super(args);

		// Nine matches the length of every row built in computeMeasures. lastData starts empty, so
		// each application begins with -5 in its five difference slots.
		setMeasureCount(9);

		lastData = new Hashtable();
		isDynamicInfoTest = true;
	}

	/**
	 * 得到各 Web 应用的相关信息，按 "父名-应用名" 分别上报
	 * metrics :存储所有原始数据
	 */
	public void computeMeasures(Hashtable params) {
		try {
			ArrayList webAppInfo_vector = null;

			webAppInfo_vector = getWebAppMetrics(params);

			// When nothing is collected, one unnamed row of nine -5 values is reported, and
			// isFirstTime and lastData stay as they were.
			if (webAppInfo_vector == null || webAppInfo_vector.size() == 0) {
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

			for (int j = 0; j < webAppInfo_vector.size(); j++) {
				// 取到上次的数据
				int current_countResponses_success_last = 0;
				int current_countRequests_last = 0;
				long current_countBytesTransmitted_last = 0;
				int current_countResponses_failure_last = 0;
				long current_countBytesReceived_last = 0;

				int current_countResponses_success = 0;
				int current_countRequests = 0;
				long current_countBytesTransmitted = 0;
				int current_countResponses_failure = 0;
				long current_countBytesReceived = 0;
				// 相对的当前值
				int cpu1_current_countResponses_success = 0;
				int cpu1_current_countRequests = 0;
				int cpu1_current_countBytesTransmitted = 0;
				int cpu1_current_countResponses_failure = 0;
				int cpu1_current_countBytesReceived = 0;
				ArrayList measure_vector = new ArrayList();
				ArrayList data_vector = new ArrayList();
				// The public field is overwritten for each application, so after the loop it holds
				// the last application's list.
				webappInfo = (ArrayList) webAppInfo_vector.get(j);

				// An empty list is skipped: no row is reported for it and lastData is not touched.
				if (webappInfo.size() != 0) {
					String fatherwebappName = webappInfo.get(10)
							.toString();
					String webappName = webappInfo.get(11)
							.toString();
					// Key example: parent "srv" and application "shop" give "srv-shop".
					String SubType_name = fatherwebappName + "" + "-"
							+ webappName;
					// This local flag shadows the field. An application seen for the first time
					// gets -5 in its difference slots even after the first full pass, while
					// already known keys are differenced.
					boolean isFirstTime = this.isFirstTime || !lastData.containsKey(SubType_name);

					if (!isFirstTime && lastData.size() != 0) {
						// Each stored entry holds five strings in the order they are written
						// below: position 7 total, position 1, position 6, position 2, position 3.
						ArrayList lastData_vector = (ArrayList) lastData
								.get(SubType_name);
						if (lastData_vector != null && lastData_vector.size() != 0) {
							
							// 上次的数值
							current_countBytesTransmitted_last = Long
									.parseLong(lastData_vector.get(0).toString());
							current_countResponses_success_last = Integer
									.parseInt(lastData_vector.get(1).toString());
							current_countBytesReceived_last = Long
									.parseLong(lastData_vector.get(2).toString());
							current_countRequests_last = Integer
									.parseInt(lastData_vector.get(3).toString());
							current_countResponses_failure_last = Integer
									.parseInt(lastData_vector.get(4).toString());
						}
					}

					current_countResponses_success = Integer
							.parseInt(webappInfo.get(1).toString());
					if (!isFirstTime) {
						// Example: 100 successes stored last run and 130 now report 30.0.
						cpu1_current_countResponses_success = (int) (current_countResponses_success - current_countResponses_success_last);
						measure_vector.add(new Double(
								cpu1_current_countResponses_success));
					} else {
						measure_vector.add(new Double(-5));
					}
					// Each *_last variable is set to the current reading right after use, so the
					// data_vector written below holds this run's totals.
					current_countResponses_success_last = current_countResponses_success;

					current_countRequests = Integer.parseInt(webappInfo
							.get(2).toString()); // 连接请求数
					if (!isFirstTime) {
						cpu1_current_countRequests = (int) (current_countRequests - current_countRequests_last);
						measure_vector.add(new Double(
								cpu1_current_countRequests));
					} else {
						measure_vector.add(new Double(-5));
					}
					current_countRequests_last = current_countRequests;

					current_countResponses_failure = Integer
							.parseInt(webappInfo.get(3).toString());
					if (!isFirstTime) {
						cpu1_current_countResponses_failure = (int) (current_countResponses_failure - current_countResponses_failure_last);
						measure_vector.add(new Double(
								cpu1_current_countResponses_failure));
					} else {
						measure_vector.add(new Double(-5));
					}
					current_countResponses_failure_last = current_countResponses_failure;

					current_countBytesReceived = Long
							.parseLong(webappInfo.get(4).toString());
					// Positions 4 and 5 go out as read, with no difference taken.
					measure_vector.add(new Double(
							current_countBytesReceived));

					current_countBytesTransmitted = Long
							.parseLong(webappInfo.get(5).toString());
					measure_vector.add(new Double(
							current_countBytesTransmitted));

					current_countBytesReceived = Long
							.parseLong(webappInfo.get(6).toString()); // 接收字节数
					if (!isFirstTime) {
						// The variable names do not follow the positions here: slot six is
						// position 6 minus stored index 2, which is the previous position-6 total.
						cpu1_current_countBytesTransmitted = (int) (current_countBytesReceived - current_countBytesReceived_last);
						measure_vector.add(new Double(
								cpu1_current_countBytesTransmitted));
					} else {
						measure_vector.add(new Double(-5));
					}
					current_countBytesReceived_last = current_countBytesReceived;

					current_countBytesTransmitted = Long
							.parseLong(webappInfo.get(7).toString()); // 传输字节数
					if (!isFirstTime) {
						// Slot seven is position 7 minus stored index 0, the previous position-7
						// total.
						cpu1_current_countBytesReceived = (int) (current_countBytesTransmitted - current_countBytesTransmitted_last);
						measure_vector.add(new Double(
								cpu1_current_countBytesReceived));
					} else {
						measure_vector.add(new Double(-5));
					}
					current_countBytesTransmitted_last = current_countBytesTransmitted;

					// Positions 8 and 9 fill the last two slots as read.
					current_countBytesReceived = Long
							.parseLong(webappInfo.get(8).toString());
					measure_vector.add(new Double(
							current_countBytesReceived));

					current_countBytesReceived = Long
							.parseLong(webappInfo.get(9).toString());
					measure_vector.add(new Double(
							current_countBytesReceived));

					// 保存本次的数值，供下次计算差值
					data_vector.add(current_countBytesTransmitted_last + "");
					data_vector
							.add(current_countResponses_success_last + "");
					data_vector.add(current_countBytesReceived_last + "");
					data_vector
							.add(current_countRequests_last + "");
					data_vector
							.add(current_countResponses_failure_last + "");

					// Replacing the entry each run makes the next differences cover a single
					// interval.
					lastData.put(SubType_name, data_vector);

					System.out.println("SWSInsWebAppTest = " + SubType_name
							+ " " + measure_vector);

					addNewMeasure(SubType_name, measure_vector);
				}
			}

			// This is reached only after every application has been processed. An exception
			// earlier leaves the field true, so the next pass treats all applications as new.
			isFirstTime = false;

		} catch (Exception eException) {
			eException.printStackTrace();
			// Rows already reported for earlier applications stand. Nine -5 values are appended to
			// the inherited measures list and reported without a name.
			measures.add(new Double(-5));

			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));

			System.out.println("SWSInsWebAppTest = " + measures);

			addNewMeasure(measures);
		}
	}
}
