/*
 * Detail-diagnosis handlers for logout and logged-in users, fed by an AsAbapUsrLgnTest instance.
 * Each handler builds fieldSep-joined lines from that instance's data, adds them with addLine, and
 * uploads once. Both handlers act only for the descriptor "ALL", with an optional leading '+', and
 * return silently for any other. Both also do nothing when their source is null or empty.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapUsrLgnTest_DD extends EgTest_DD	
{
	/**
	 * Holds the result of the most recent upload by either handler.
	 */
	boolean uploadStatus = false;

	public AsAbapUsrLgnTest_DD(String testName) 
	{
	super(testName);
	}

	public void logouts_dd(String agentId, String entity, 
		String host, String targetHost, String portNo, 
		String reportingName, String descriptor, 
		String measureName, String testDateAndTime, String site, EgTest egTest){

		// egTest must be an AsAbapUsrLgnTest, or the cast throws ClassCastException.
		AsAbapUsrLgnTest ddtestObj = (AsAbapUsrLgnTest) egTest;
		Hashtable logoutHash = ddtestObj.getLogoutDDTable();

		 if(logoutHash != null && !logoutHash.isEmpty() && logoutHash.size() != 0) {

		boolean hasData = false;
		
		if(logoutHash != null && logoutHash.size() > 0){

			String str_descriptor=new String(descriptor);

			if(descriptor.startsWith("+")){
				str_descriptor=descriptor.substring(1,descriptor.length());
			}
			// Any descriptor other than "ALL", compared case-insensitively, returns before any
			// line is added.
			if(!str_descriptor.equalsIgnoreCase("ALL"))
				return;

			ArrayList currentRow = null;
			Long longValue = null;
			String strData = null,data=null;
			long count = -5;
			String dummyLogLong = "-";
			String dummyLogString = "-";
			Enumeration logoutEnum = logoutHash.keys();

			while(logoutEnum.hasMoreElements()){
				strData = (String)logoutEnum.nextElement();
				currentRow = (ArrayList)logoutHash.get(strData);
				// Each value is a list whose index 0, 2 and 3 must be Strings and index 1 a Long;
				// a null Long leaves dummyLogLong unchanged.
				longValue = (Long)currentRow.get(1); 
				if(longValue != null)
					dummyLogLong = longValue.toString();
				
				// Nine fields: the table key, three "-" placeholders, row[0], the Long or "-",
				// row[2], row[3] and a final "-".
				StringBuffer buff = new StringBuffer();
				buff.append(strData).append(fieldSep);
				buff.append(dummyLogString).append(fieldSep);
				buff.append(dummyLogString).append(fieldSep);
				buff.append(dummyLogString).append(fieldSep);
				buff.append((String)currentRow.get(0)).append(fieldSep);
				buff.append(dummyLogLong).append(fieldSep);
				buff.append((String)currentRow.get(2)).append(fieldSep);
				buff.append((String)currentRow.get(3)).append(fieldSep);
				buff.append(dummyLogString);	
				
				System.out.println("DD : " + "Adding dd line str for user logon test, logout measure : " + data);
				addLine(buff.toString());
				hasData = true;
			}
			
			if(hasData == true){
			
				// One upload after every key in the table has been written.
				uploadStatus = uploadResults(agentId, entity, targetHost, 
				portNo, reportingName, descriptor, measureName, testDateAndTime, site);
	
				if(uploadStatus){
					System.out.println(str_descriptor +" : " + "logouts_dd: DD upload success");
				} 
				else {
					System.out.println(str_descriptor +" : " + "logouts_dd: DD upload failed");
				}
			}
			else{
				System.out.println(str_descriptor +" : " + "logouts_dd : No data to upload");
			}
		}
		else {
			System.out.println("logouts_dd: No DD");
		}
		} 
	}

	public void loggedIn_dd(String agentId, String entity, 
	String host, String targetHost, String portNo, 
	String reportingName, String descriptor, String measureName, 
	String testDateAndTime, String site, EgTest egTest) {

		AsAbapUsrLgnTest ddtestObj = (AsAbapUsrLgnTest) egTest;
		// Each element is a list of at least 11 String cells, written in order as one line.
		ArrayList loggedInArrayList = ddtestObj.getLoggedInUsersDD();

		// A null or empty list returns without logging or uploading.
		if(loggedInArrayList != null && !loggedInArrayList.isEmpty() && loggedInArrayList.size() != 0) {
		int i = 0;
		boolean hasData = false;
		String str_descriptor=new String(descriptor);

		if(descriptor.startsWith("+")){
			str_descriptor=descriptor.substring(1,descriptor.length());
		}
		// Only the "ALL" descriptor produces lines.
		if(!str_descriptor.equalsIgnoreCase("ALL"))
			return;

		ArrayList currentRow = null;
		String strData = null,logoutValue="",dummyLogLong = "-";
		String transexe=null,screenexe=null,timeperindex=null,avghr=null,val=null,starttime=null,endtime=null;
		String begintime_avg=null,endtime_avg=null;
	
		if(loggedInArrayList != null && loggedInArrayList.size() > 0) {
			for(i = 0; i < loggedInArrayList.size(); i++) {
				currentRow = (ArrayList)loggedInArrayList.get(i);
				
				transexe=(String)currentRow.get(0);
				screenexe=(String)currentRow.get(1);
				timeperindex=(String)currentRow.get(2);
				avghr=(String)currentRow.get(3);
				val=(String)currentRow.get(4);
				strData = (String)currentRow.get(5);
				logoutValue=(String)currentRow.get(6);
				begintime_avg=(String)currentRow.get(7);
				endtime_avg=(String)currentRow.get(8);
				starttime=(String)currentRow.get(9);
				endtime=(String)currentRow.get(10);

			    dummyLogLong="-";

				// Joins the 11 cells with fieldSep and no trailing separator; a missing cell
				// throws IndexOutOfBoundsException.
				addLine(transexe+fieldSep+screenexe+fieldSep+timeperindex+fieldSep+avghr+fieldSep+val+fieldSep+strData+fieldSep+logoutValue+fieldSep+begintime_avg+fieldSep+endtime_avg+fieldSep+starttime+fieldSep+endtime);
				hasData=true;
			
			}
	
			if(hasData==true)
				System.out.println("loggedIn_dd: Added DD lines for descriptor " + str_descriptor);
		}
		else{
			System.out.println("loggedIn : no dd data for " + str_descriptor);
		}
		
		// upload results
		if(hasData==true){

			// Stores the result in the shared uploadStatus field as well as logging it.
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if(uploadStatus){
				System.out.println(str_descriptor +" : " + "loggedIn_dd : DD upload success");
			} 
			else {
				System.out.println(str_descriptor +" : " + "loggedIn_dd : DD upload failed");
			}
		}
		else{
			System.out.println(str_descriptor +" : " + "no dd to upload");
		}
	}
	}
}
