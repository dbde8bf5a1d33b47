/*
 * Builds the drill-down line for the instance running-time measure. It reads timeStarted from the
 * generalInfo of the SWSInstanceTest passed in, formats it as a date string, adds it as one line
 * and uploads the results.
 */
import com.eg.*;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class SWSInstanceTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;

	public SWSInstanceTest_DD(String testName) {
		super(testName);

	}

	public void Instance_Running_Time_dd(String agentId,
			String entity, String host,
			String targetHost, String portNo,
			String reportingName, String descriptor,
			String measureName, String testDateAndTime,
			String site, EgTest egTest) {

		// 获取SWSInstanceTest测试的信息值
		Hashtable p_generalInfo = null;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		String currentTime = "";
		// The cast throws ClassCastException if egTest is any other test type.
		p_generalInfo = ((SWSInstanceTest) egTest).generalInfo;

		// 如果测试失败或者抽屉收集失败，则无法得到系列信息
		if (p_generalInfo == null || p_generalInfo.size() == 0)
			return;

		String content = "";

		// timeStarted 以秒为单位
		long startedAt = Long.parseLong(p_generalInfo.get("timeStarted").toString());
		
		// timeStarted is in seconds, and multiplying by 1000 gives the milliseconds Date expects.
		// The parse above sits outside the try, so a bad value reaches the caller. The formatter
		// uses the default locale and time zone.
		Date d = new Date(startedAt*1000);
		currentTime = df.format(d);
		
		System.out.println("SWSInstanceTest_DD = " + currentTime);
		addLine(currentTime);
		// 上载数据
		try {
			uploadStatus = uploadResults(
			agentId,
			entity,
			targetHost,
			portNo,
			reportingName,
			descriptor,
			measureName,
			testDateAndTime,
			site
			);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
