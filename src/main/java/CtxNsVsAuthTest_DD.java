import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVsAuthTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsVsAuthTest obj = null;
	
	public CtxNsVsAuthTest_DD(String server_instance_name_) {
		super(server_instance_name_);
	}

	public void Server_state_dd(String ip_address_, 
			String session_id_, String logged_in_time_, String login_name_, String receive_packet_, 
			String send_packet_, String framed_ip_address_, String configured_idle_time_, 
			String reconnect_id_, String MDX_ID_, EgTest clone_) {
		try{
			
			obj = (CtxNsVsAuthTest)clone_;
			Hashtable hash = obj.ddHash;
			if(hash == null || hash.size() == 0)
				return;
			
			String key = framed_ip_address_;
			if(framed_ip_address_.startsWith("+")){
				key = framed_ip_address_.substring(1,framed_ip_address_.length());
			}
			ArrayList values = (ArrayList)hash.get(key);
			if(values != null && values.size() >= 3){
			
				String dd_value =(String) values.get(0);
				Integer dd_value_int = (Integer) values.get(1);
				String dd_ip_address = (String) values.get(2);
				
				String temp_value = "-";
				String temp_value_in_int = "-";
				String temp_ip_address = "-";
				
				if(dd_value != null)
					temp_value = dd_value;
				
				if(dd_value_int != null)
					temp_value_in_int = dd_value_int.intValue()+"";
				
				if(dd_ip_address != null)
					temp_ip_address = dd_ip_address;
				
				addLine(temp_value + fieldSep
						+ temp_value_in_int + fieldSep 
						+ temp_ip_address);
			}
		}catch (Exception e) {
			logToErrorFile("Error"," CtxNsVsAuthTest_DD "+e.toString());
			e.printStackTrace();
		}		
		
		try {
			uploadStatus = uploadResults(ip_address_, 
					session_id_, login_name_, receive_packet_, 
					send_packet_, framed_ip_address_, configured_idle_time_, 
					reconnect_id_, MDX_ID_);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}

}
