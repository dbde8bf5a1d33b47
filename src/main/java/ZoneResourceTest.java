/*
 * Gathers per-zone resource caps and reports them as measures. computeMeasures takes the zone list
 * from the shared ZoneMonitor and passes it to parse, which continues only when that list is
 * non-empty. parse then takes the lines returned for the resource command and reads only the data
 * rows that follow the second "ZONEID" header. Each row yields five Double values, registered
 * under the row's last token. main polls every ten seconds and also calls
 * ZoneResourceTest_DD.Cpu_util_dd after each poll.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZoneResourceTest extends GenericTest{

	/**
	 * Shared helper instance; ZoneResourceTest_DD reads this field directly from the test object.
	 */
	ZoneHelper znh = ZoneHelper.getInstance();
	ZoneMonitor zoneMon = null;
	/**
	 * Defaults to "sudo" and is replaced by a non-empty connect_using parameter;
	 * ZoneResourceTest_DD also reads it to build its process commands.
	 */
	public String prefix = "sudo";
	public ZoneResourceTest(String args[]){

		super(args);
		// Five measures, matching the five Doubles added for each row in parse.
		setMeasureCount(5);
		String connection = this.getValueForParam("connect_using");
		if(connection != null && connection.length() > 0){

			prefix = connection;
		}
		// Must run after prefix is settled, because the monitor instance is requested for that
		// prefix.
		zoneMon = ZoneMonitor.getInstance(prefix);
	}

	public void computeMeasures(Hashtable params){

		ArrayList outputLst = null;
		outputLst = zoneMon.getAllZoneList();
		parse(outputLst);
	}

	public void parse(ArrayList out){

		// Counts the header lines seen so far, not a zone identifier.
		int ZoneID = 0;
		if(out != null && out.size() > 0){

			String cmd = ZoneCommands.getResourceTestCmd();
			ArrayList outputLst = znh.getCommandOutput(cmd);
			if(outputLst != null && outputLst.size() > 0){
                
				int count = outputLst.size();
				// Stops before the final output line, so that line is never measured.
				for(int i=0;i<count-1;i++){

					String cmdOutput = (String)outputLst.get(i);
					int index = cmdOutput.indexOf("ZONEID");
					if(index > -1)
						ZoneID++;

					// only the data rows following the second ZONEID header are measured
					if(ZoneID == 2){

						index = cmdOutput.indexOf("ZONEID");
						if(index > -1){

						}else{

							// Splits on whitespace into zone id, cpu cap, pset, share, memory cap,
							// virtual memory cap, physical memory cap and name; a row with fewer
							// than eight tokens makes nextToken throw NoSuchElementException.
							StringTokenizer st = new StringTokenizer(cmdOutput);
							String currentZoneID = st.nextToken();
							String cpucapStr = st.nextToken();
							String psetStr = st.nextToken();
							String shareStr = st.nextToken();
							String memcapStr = st.nextToken();
							String virmemcapStr = st.nextToken();
							String physicmemcapStr = st.nextToken();
							String name = st.nextToken();
							ArrayList measureLst = new ArrayList();
							// Drops the last character before parsing, e.g. "512M" becomes "512";
							// an empty token would make substring throw.
							physicmemcapStr = (physicmemcapStr!=null) ? physicmemcapStr.substring(0,physicmemcapStr.length()-1) : physicmemcapStr;
							measureLst.add(new Double(physicmemcapStr));
							memcapStr = (memcapStr!=null) ? memcapStr.substring(0,memcapStr.length()-1) : memcapStr;
							measureLst.add(new Double(memcapStr));
							// The cpu cap is parsed whole, so measures are ordered physical memory
							// cap, memory cap, cpu cap, pset, share.
							measureLst.add(new Double(cpucapStr));
							psetStr = (psetStr!=null) ? psetStr.substring(0,psetStr.length()-1) : psetStr;
							measureLst.add(new Double(psetStr));
							shareStr = (shareStr!=null) ? shareStr.substring(0,shareStr.length()-1) : shareStr;
							measureLst.add(new Double(shareStr));
							System.out.println("measureLst "+name+" ==>"+measureLst);
							this.addNewMeasure(name,measureLst);
						}
					}
				}
			}else{

				System.out.println("[ZoneResourceTest] output of  outputLst object is null");
			}
		}else{

			System.out.println("[ZoneResourceTest] output of  out object is null");
		}
	}

	public static void main(String args[]){

		ZoneResourceTest znrtst = new ZoneResourceTest(args);
		ZoneResourceTest_DD znrtst_dd = new ZoneResourceTest_DD(null);
		try {

			Thread t1;

			// repeat infinitely
			while(true){

				Hashtable h = new Hashtable();
				znrtst.computeMeasures(h);
				t1 = Thread.currentThread();
				t1.sleep(10000);
				// Passing a null descriptor makes Cpu_util_dd return at its first check, so this
				// call adds no detail lines.
				znrtst_dd.Cpu_util_dd(null,null,null,null,null,null,null,null,null,null, znrtst);
			}
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println("Exception ==>"+e);
		}
	}
}
