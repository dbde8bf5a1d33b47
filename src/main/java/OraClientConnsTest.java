import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Test is used to monitor client connectivity.
 */
public class OraClientConnsTest extends GenericTest{ 
	EgUtilities egutil = EgUtilities.createInstance();
	private double cpuUtil,memUtil;
	private int countProcesses;
	private String sidName;
	private int defValue=0;
	private String listenerName="";
	
	public static void main(String[] args) {
		OraClientConnsTest oraclientconns = new OraClientConnsTest(args);
		Hashtable HashTable = new Hashtable();
		oraclientconns.computeMeasures(HashTable);
	}

	/*
	 * Constructor which initialises measure count and assigns passed input to variables.
	 */
	public OraClientConnsTest(String[] args){
		super(args);		
		isDynamicInfoTest=true;
		setMeasureCount(3);//initialise measure count.
		sidName = getValueForParam("sid");
		if( sidName == null ||  sidName.length() == 0 )
			sidName = getValueForParam("info");
		listenerName = getValueForParam("listener_name");
		// In passive mode -5 is reported for all three measures when no client process is found.
		// In active mode zeros are reported instead.
		if(isPassive){
			defValue=-5;
		}else{
			defValue=0;
		}
		setSid(sidName);
	}

	/*
	 * Reports the count, total cpu and average memory of the dedicated client processes of this listener.
	 */
	public void computeMeasures(Hashtable params) {
		ArrayList arlMeasureList = new ArrayList();
		countProcesses = 0;
		cpuUtil = memUtil = 0;
		double memPercent=0.0;
		StringBuffer sbListName = new StringBuffer("ps -e -o pcpu,pmem,args");  //Listing all processes with cpu usage %, mem usage % and command.
		ArrayList<ArrayList<String>> arlProcess = egutil.getExecOutputLines(sbListName.toString());
		// Output lines are read from list 0. Fewer than two lists returns without reporting any
		// measure, not even the defaults.
		if( arlProcess == null || arlProcess.size() <2 )
		{
			return;
		}
		//Read the exec output.
		ArrayList<String> arlProcessOutput=arlProcess.get(0);
		if( arlProcessOutput == null || arlProcessOutput.size() ==0)
		{
			return;//No Processes found.
		}
		int size= arlProcessOutput.size(); //If more than one line is in output,each line indicates a process.
		int i;
		for ( i=0; i<size; i++ ){
			String processRow= (String) arlProcessOutput.get(i);			
			//Filter out any processes that are not client connections of this listener.
			if(processRow.indexOf(listenerName)<0 || processRow.indexOf("LOCAL=")<=0)
				continue;
			// A row counts only if it names the listener and holds "LOCAL=" after its first
			// character. Its first two tokens are %CPU and %MEM, from the ps column order.
			StringTokenizer strTokens = new StringTokenizer(processRow);
			int iTokens = strTokens.countTokens();
			if (iTokens < 3)
			{
				continue;
			}
			String cpuValue = new String(strTokens.nextToken());
			memPercent = Double.parseDouble(new String(strTokens.nextToken()));
			countProcesses++;
			cpuUtil+=Double.parseDouble(cpuValue);
			memUtil+=memPercent;
		}//End of for loop		
		if (isPassive) {
			if (countProcesses == 0) {
				arlMeasureList.add(new Double(defValue));
				arlMeasureList.add(new Double(defValue));
				arlMeasureList.add(new Double(defValue));
				addNewMeasure(arlMeasureList);
				return;
			}
		}
		// CPU is summed over processes and capped, e.g. 50 + 40 + 30 = 120 is reported as 100.
		if(cpuUtil>100)
			cpuUtil=100;
		arlMeasureList.add(new Double(countProcesses));//Measure1
		arlMeasureList.add(new Double(cpuUtil));//Measure2 CPU	
		double tempMemUsedPer = memUtil;
		// Memory is averaged, e.g. 2.0 and 3.0 over two processes give 2.5.
		if(countProcesses>0 && tempMemUsedPer>0)
			tempMemUsedPer=tempMemUsedPer/countProcesses;
		arlMeasureList.add(new Double(tempMemUsedPer));
		addNewMeasure(arlMeasureList);
	}	
}
