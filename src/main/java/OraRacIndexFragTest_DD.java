import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacIndexFragTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private OraRacIndexFragTest frag= null;

	public OraRacIndexFragTest_DD(String host) {
		super(host);
		System.out.println("Entered into oraIndextest_ex_DD");
	}

	public void High_fragmentation_dd(String dt, String tm, String host,
			String testNm, String site, String info,
			String mSetKey, String m1, String m2, String m3,
			EgTest test) 
			{
		try {
			frag = (OraRacIndexFragTest)test;
			String key = new String(mSetKey);

			// the detail lines are stored under the part of the key after '+'
			int plus = key.indexOf("+");

			if (plus > -1) {
				key = mSetKey.substring(plus + 1);
			}
			Hashtable h = frag.highFragDDHash;

			if (h == null) {
				return;
			}

			ArrayList al =  (ArrayList) h.get(key) ;
			
			if (al == null) {
				return;
			}

			for(int i=0;i<al.size();i++)
			{
				String addLine = (String) al.get(i);
				System.out.println("[OraRacIndexFragTest_DD].High_frag_dd() addLine value ==> "+addLine);
										
				if (addLine != null) {		
					addLine(addLine);
					} 
			}
			uploadStatus = uploadResults( dt,tm, testNm, site, info, mSetKey, m1,m2,m3);

		} 
		catch (Exception e) {

		  logToErrorFile("[OraRacIndexFragTest_DD].High_frag_dd()",
								"Exception while uploading " + e.toString());
		}
	}

	public void Very_high_fragmentation_dd(String dt, String tm, String host,
			String testNm, String site, String info,
			String mSetKey, String m1, String m2, String m3,
			EgTest test) 
			{
		try {
			frag = (OraRacIndexFragTest)test;
			String key = new String(mSetKey);

			// the detail lines are stored under the part of the key after '+'
			int plus = key.indexOf("+");

			if (plus > -1) {
				key = mSetKey.substring(plus + 1);
			}
			Hashtable h = frag.veryHighFragDDHash;

			if (h == null) {
				return;
			}

			ArrayList al =  (ArrayList) h.get(key) ;
			
			if (al == null) {
				return;
			}

			for(int i=0;i<al.size();i++)
			{
				String addLine = (String) al.get(i);
				System.out.println("[OraRacIndexFragTest_DD].Very_high_frag_dd() addLine value ==> "+addLine);
										
				if (addLine != null) {		
					addLine(addLine);
					} 
			}
			uploadStatus = uploadResults( dt,tm, testNm, site, info, mSetKey, m1,m2,m3);

		}
		catch (Exception e) {

		  logToErrorFile("[OraRacIndexFragTest_DD].Very_high_frag_dd()",
								"Exception while uploading " + e.toString());
		}
	}
}
