/*
 * Builds the process detail lines for one zone's CPU or memory measure. Cpu_util_dd and
 * Mem_util_dd follow the same steps. Each reduces the descriptor to a zone name and resolves a
 * Zones object, creating a running "global" zone directly. It then fetches process lines through
 * getTopTenCpuProcesses or getTopTenMemProcesses, which trim the output with getAllProcessByZone.
 * Up to ten matching lines with a positive value are added through addLine before uploadResults is
 * called. Both read zoneMon, znh and prefix from the passed test, so egTest must be a
 * ZoneResourceTest or the cast throws ClassCastException.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ZoneResourceTest_DD extends EgTest_DD{

	/**
	 * Overwritten with the passed test object on every call that passes the descriptor check.
	 */
	private ZoneResourceTest testObj = null;
	/**
	 * Holds the return value of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;

	public ZoneResourceTest_DD(String testName){

		super(testName);
	}

	public void Cpu_util_dd(String agentId,String entity,String host,String targetHost,
			String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest){

		String attributes = descriptor;
		// Null, "++*" and "++" descriptors produce nothing; any other value is treated as a zone
		// descriptor.
		if(attributes != null && !attributes.equals("++*") && !attributes.equals("++")){

			testObj = (ZoneResourceTest)egTest;
			ZoneMonitor zoneMon = testObj.zoneMon;
			ZoneHelper znh = testObj.znh;
			Zones zn = null;
			ArrayList zoneLst = null;
			ArrayList processLst = null;
			String zone = "";
			String currentZoneToPolled = "";
			// E.g. "+web1:x" becomes "+web1" for upload and "web1" as the zone to match.
			int index = attributes.indexOf(":");
			if(index >= 0)
				attributes = attributes.substring(0,index);
			currentZoneToPolled = attributes;
			if(attributes.startsWith("+")){

				currentZoneToPolled = attributes.substring(1);
			}
			zoneLst = zoneMon.getAllZoneList();
			zn = new Zones();
			// "global" is not looked up in the monitor's list; a Zones object with status
			// "running" is built instead.
			if(currentZoneToPolled != null && currentZoneToPolled.trim().equals("global")){

				zn.setZoneName("global");
				zn.setStatus("running");
			}else
				zn = znh.getZoneByName(zoneLst,currentZoneToPolled);
			processLst = getTopTenCpuProcesses(zn,znh,testObj.prefix);
			if(processLst != null && processLst.size() != 0){
				int limit = 0;
				// limit counts only accepted lines, so at most ten are added even when more lines
				// match.
				for(int t=0; t<processLst.size() && limit < 10; t++){
					String line = processLst.get(t).toString().trim();
					StringTokenizer st = new StringTokenizer(line," ");
					zone = st.nextToken();
					// countTokens counts what remains after the zone name, so at least three means
					// a value, a pid and one command word are present.
					int tokenCount = st.countTokens();
					if(tokenCount >= 3 && zone.trim().equals(currentZoneToPolled.trim())){

						String cpu = st.nextToken();
						String pid = st.nextToken();
						String command = st.nextToken();
						// Command words are rejoined with single spaces, so runs of spaces in the
						// command collapse.
						while(st.hasMoreTokens()){

							command += " "+st.nextToken();
						}
						// Reorders to pid, value, command: "web1 2.5 1234 java -jar a" gives
						// "1234", "2.5" and "java -jar a" joined by fieldSep.
						String modifiedData = pid + fieldSep + cpu + fieldSep + command ;
						// A non-numeric value throws NumberFormatException, which is not caught
						// here; lines at zero are skipped and do not count toward limit.
						double cpuDouble = Double.parseDouble(cpu);
						if(cpuDouble > 0){

							addLine(modifiedData);
							limit++;
						}
					}
				}
				try {

					// Uploads the trimmed attributes, which still carry a leading "+", rather than
					// the raw descriptor.
					uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,attributes,measureName,testDateAndTime,site);
					if(!uploadStatus){

					}else{

					}
				} catch (Exception e) {

					// Upload failures are printed and written to the error file, not rethrown.
					e.printStackTrace();
					String Errortype = "Error";
					String msg = "[ZoneResourceTest_DD] Exception while uploading" ;
					this.logToErrorFile(Errortype,msg);
				}
			}else{

				System.out.println("[ZoneResourceTest_DD] Cpu_util_dd  processLst obj is null");
			}
		}
	}

	/**
	 * Same steps as Cpu_util_dd, but lines come from getTopTenMemProcesses and the second column
	 * is a memory value.
	 */
	public void Mem_util_dd(String agentId,String entity,String host,String targetHost,
			String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest){

		ZoneHelper znh = null;
		ArrayList processLst = null;
		ArrayList zoneLst = null;
		String currentZoneToPolled = "";
		String zone = "";
		String attributes = descriptor;
		if(attributes != null && !attributes.equals("++*") && !attributes.equals("++")){

			testObj = (ZoneResourceTest)egTest;
			ZoneMonitor zoneMon = testObj.zoneMon;
			znh = testObj.znh;
			Zones zn = null;
			int index = attributes.indexOf(":");
			if(index >= 0)
				attributes = attributes.substring(0,index);
			currentZoneToPolled = attributes;
			if(attributes.startsWith("+")){

				currentZoneToPolled = attributes.substring(1);
			}
			zoneLst = zoneMon.getAllZoneList();
			zn = new Zones();
			if(currentZoneToPolled != null && currentZoneToPolled.trim().equals("global")){

				zn.setZoneName("global");
				zn.setStatus("running");
			}else
				zn = znh.getZoneByName(zoneLst,currentZoneToPolled);
			processLst = getTopTenMemProcesses(zn,znh,testObj.prefix);
			if(processLst != null && processLst.size() != 0){

				int limit = 0;
				for(int t=0; t<processLst.size() && limit < 10 ; t++){

					String line = processLst.get(t).toString().trim();
					StringTokenizer st = new StringTokenizer(line," ");
					zone = st.nextToken();
					int tokenCount = st.countTokens();
					if(tokenCount >= 3 && zone.trim().equals(currentZoneToPolled.trim())){

						String mem = st.nextToken();
						String pid = st.nextToken();
						String command = st.nextToken();
						while(st.hasMoreTokens()){

							command += " "+st.nextToken();
						}
						String modifiedData = pid + fieldSep + mem + fieldSep + command ;
						double memDouble = Double.parseDouble(mem);
						if(memDouble > 0){

							// Incrementing before addLine has the same effect as the order used in
							// Cpu_util_dd.
							limit++;
							addLine(modifiedData);
						}
					}
				}
				try {

					uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,attributes,measureName,testDateAndTime,site);
					if(!uploadStatus){

					}else{

					}
				} catch (Exception e) {

					e.printStackTrace();
					String Errortype = "Error";
					String msg = "[ZoneResourceTest_DD] Exception while uploading" ;
					this.logToErrorFile(Errortype,msg);
				}
			}else{

				System.out.println("[ZoneResourceTest_DD] Mem_util_dd  processLst obj is null");
			}
		}
	}

	public ArrayList getTopTenCpuProcesses(Zones zone,ZoneHelper znh,String connect_using){

		ArrayList outputLst = null;
		String cmd ="";

		// Differs from getTopTenMemProcesses only in the integer passed here: 5 here, 9 there.
		cmd = ZoneCommands.getZoneTestCommands(zone,5,connect_using);
		outputLst = znh.getCommandOutput(cmd);
		// The result is null when the command output is null or empty.
		outputLst = getAllProcessByZone(outputLst);
		return outputLst;
	}

	public ArrayList getTopTenMemProcesses(Zones zone,ZoneHelper znh,String connect_using){

		ArrayList outputLst = null;
		String cmd ="";

		cmd = ZoneCommands.getZoneTestCommands(zone,9,connect_using);
		outputLst = znh.getCommandOutput(cmd);
		outputLst = getAllProcessByZone(outputLst);
		return outputLst;
	}

	/**
	 * Starts at the last line equal to the first line, then scans at most eleven lines. The final
	 * output line is excluded, and lines containing "PID" or "%MEM" are dropped. E.g. for [H, a,
	 * H, b, c, z], lastIndexOf gives 2, the scan covers H, b and c, and H is dropped if it holds
	 * "PID".
	 */
	public ArrayList getAllProcessByZone(ArrayList cmdOutput){

		ArrayList prList = null;
		Integer lineNo = new Integer(0);
		if(cmdOutput != null && cmdOutput.size() != 0){

			prList = new ArrayList();
			lineNo = cmdOutput.lastIndexOf(cmdOutput.get(0).toString());
			int no = new Integer(lineNo).intValue();
			for(int i=no;i<cmdOutput.size()-1 &&i<=no+10;i++){

				String out = cmdOutput.get(i).toString().trim();
				if((out!= null) && !((out.indexOf("PID") > -1) || (out.indexOf("%MEM") > -1))){

					prList.add(out);
				}
			}
		}else{

			System.out.println("[ZoneResourceTest_DD] getAllProcessByZone  cmdOutput obj is null");
			// Callers treat null the same as an empty list and print a message instead of
			// uploading.
			return null;
		}
		return prList;
	}
}
