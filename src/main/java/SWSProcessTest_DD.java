import com.eg.*;
import java.util.Hashtable;

public class SWSProcessTest_DD extends EgTest_DD {
	
	private boolean uploadStatus = false;

	public SWSProcessTest_DD(String sVersion) {
		super(sVersion);

	}

	public void Process_ID_dd(String command_button_gather_periodically,
			String command_button_only_stand_minute,
			String textfield_gather_periodically_name,
			String textfield_gather_statically_name, String textfield_30,
			String textfield_table_row_limit,
			String textfield_runtime_interface_set,
			String textfield_default_text,
			String textfield_urgent_message_prefix,
			String textfield_section_name, EgTest test_object) {
		// 获取SWSProcessTest测试的信息值
		Hashtable p_app = null;
		// 轮询过程中任一环节测试失败则无法得到drill Down信息
		

		p_app = ((SWSProcessTest) test_object).processInfo;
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
					command_button_gather_periodically,
					command_button_only_stand_minute,
					textfield_gather_statically_name,
					textfield_30,
					textfield_table_row_limit,
					textfield_runtime_interface_set,
					textfield_default_text,
					textfield_urgent_message_prefix,
					textfield_section_name
					);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	
}
