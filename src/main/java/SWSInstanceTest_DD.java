import com.eg.*;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class SWSInstanceTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;

	public SWSInstanceTest_DD(String test_id) {
		super(test_id);

	}

	public void Instance_Running_Time_dd(String setting_tool_update_gather,
			String setting_display_limit, String dynamic_interval_name,
			String static_interval_name, String report_interval_name,
			String report_display_limit, String system_display_limit,
			String failure_alert_limit, String severity_alert_limit,
			String healthy_alert_limit, EgTest test_object) {

		// 获取SWSInstanceTest测试的信息值
		Hashtable p_generalInfo = null;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		String currentTime = "";
		p_generalInfo = ((SWSInstanceTest) test_object).generalInfo;

		// 如果测试失败或者抽屉收集失败，则无法得到系列信息
		if (p_generalInfo == null || p_generalInfo.size() == 0)
			return;

		String content = "";

		// timeStarted 以秒为单位
		long startedAt = Long.parseLong(p_generalInfo.get("timeStarted").toString());
		
		Date d = new Date(startedAt*1000);
		currentTime = df.format(d);
		
		System.out.println("SWSInstanceTest_DD = " + currentTime);
		addLine(currentTime);
		// 上载数据
		try {
			uploadStatus = uploadResults(
			setting_tool_update_gather,
			setting_display_limit,
			static_interval_name,
			report_interval_name,
			report_display_limit,
			system_display_limit,
			failure_alert_limit,
			severity_alert_limit,
			healthy_alert_limit
			);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
