/*
 * Builds the drill-down line for the process id measure. It takes process.1.timeStarted from the
 * processInfo of the SWSProcessTest passed in and uses the string as it is, without the date
 * formatting applied to the instance test. It adds that string as one line and uploads the
 * results.
 */
import com.eg.*;
import java.util.Hashtable;

public class SWSProcessTest_DD extends EgTest_DD {
	
	private boolean uploadStatus = false;

	public SWSProcessTest_DD(String testName) {
		super(testName);

	}

	public void Process_ID_dd(String agentId,
			String entity,
			String host,
			String targetHost, String portNo,
			String reportingName,
			String descriptor,
			String measureName,
			String testDateAndTime,
			String site, EgTest egTest) {
		// 获取SWSProcessTest测试的信息值
		Hashtable p_app = null;
		// 轮询过程中任一环节测试失败则无法得到drill Down信息
		

		p_app = ((SWSProcessTest) egTest).processInfo;
		// Without a table, no line is added and nothing is uploaded.
		if(p_app == null || p_app.size() == 0) return;
		String content = "";

		
		String startedAt = p_app.get("process.1.timeStarted").toString();
		
		
		// 设置输出结果信息
		
		content = content + startedAt ;
		
		System.out.println("SWSProcessTest_DD = " + content);
		addLine(content);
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
