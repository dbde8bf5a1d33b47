/*
 * Runs the virtual machine listing command that matches the array model and reports one state
 * value for each virtual machine. The flow is the same as in the drive group test: pick the
 * command, run it, check the output and error lists, then walk the output lines. A line containing
 * "name" closes the previous VM and opens a new one, and "state" and "esx server" lines set the
 * fields of the current VM. Each VM is stored under an "esxServer/name" key with a single value
 * taken from checkStatus(state), and reported unless dryRun is set; if nothing is collected, one
 * -5 row is reported.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Eg Test to describe EMC VNX VM server
 * 
 * 
 */
public class VNXeVMTest extends VNXeBase {
	/*************************************************************************************************/
	/* Fields */
	/*************************************************************************************************/	
	private final static int VNXE_VM_MEASURE_COUNT = 1;
	/**
	*
	* @param args display information.
	*/
	public VNXeVMTest(final String[] args) {
		super(args);
		// Each row carries one value, the number that checkStatus returns for the VM's state.
		setMeasureCount(VNXE_VM_MEASURE_COUNT);
	}
	
	/**
	 * 
	 * @param measurelist : Measure list 
	 */
	public void computeMeasures(final Hashtable params) {
		// A normal run passes dryRun as false, so rows are reported as measures.
		debugComputeMeasures(params, false);
	}

	/**
	 * This method is used to execute the command and get output of the virtual machines
	 * @param measurelist : Measure list if running the test from local eg collect then will hold the value
	 * @param dryRun : boolean value 
	 */
	public void debugComputeMeasures(Hashtable params,boolean dryRun) {
		// The spaIP value from the base class is passed as the address, and params is passed on
		// unchanged.
		collectMeasures(params, spaIP, dryRun);
	}
	
	/**
	 * This is a common method for execute the command and get output of the virtual machines and add the measure values
	 * @param measurelist : Measure list
	 * @param ip : VNX IP
	 * @param dryRun : boolean value
	 */
	public void collectMeasures(Hashtable params,String spIP,boolean dryRun){
		try {
			String command = null;
			ArrayList arrayListCommands = null;
			Hashtable capacityStr = null;
			// The "VM" command is looked up in the table for the detected model; only "1600" and
			// "3200" are matched.
			if(vnxeVersion.equalsIgnoreCase("1600"))
			{
				command = (String) VNXE_1600_CMDS.get("VM");
			}
			else if(vnxeVersion.equalsIgnoreCase("3200"))
			{
				command = (String) VNXE_3200_CMDS.get("VM");
			}
			String fullCmd = new StringBuffer().append(cmdPath).append(" ").append(
					command).toString();
			if (EgTest.debug)
				printOut(new StringBuffer().append(cmdPathDebug).append(" ").append(
						command).toString());
			// capacityStr maps "esxServer/name" keys to one-element rows. The exec result is read
			// as element 0 for output lines and element 1 for error lines, decoded as UTF-16.
			capacityStr = new Hashtable();
			//calling the common method for execute the commands and get the output and error
			 arrayListCommands = egu.getExecOutputLines(fullCmd, tmp_timeout, fullCmd, "UTF-16");
	    	//calling the common method for execute the commands and get the output and error
			 arrayListCommands = egu.getExecOutputLines(fullCmd, tmp_timeout, fullCmd, "UTF-16");
	    	
			// Check, if problem occurred while running command
			if (!(arrayListCommands != null && !arrayListCommands.isEmpty() && arrayListCommands.size() >= 2)) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			ArrayList outputArrayList = null;
			ArrayList errorArrayList = null;
			outputArrayList = (ArrayList) arrayListCommands.get(0);
			errorArrayList = (ArrayList) arrayListCommands.get(1);

			// Error lines are logged, but any output that came back is still parsed.
			if ((errorArrayList != null &&! errorArrayList.isEmpty() && errorArrayList
					.size() > 0)) {
				printOut(new StringBuffer().append("[Error] OutputArrayList error line ")
						.append(errorArrayList).append(" OutputArrayList lines ")
						.append(outputArrayList).toString(), EgTest.debug);
				putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ")
						.append(errorArrayList).append(" OutputArrayList lines ")
						.append(outputArrayList).toString());
				printOut("Error in execute commands", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");
			} else if (outputArrayList != null && ! outputArrayList.isEmpty() && outputArrayList.size() != 0) {
				// output is present and is parsed below
			} else {
				// Reached only when both lists are empty or null; the method returns without
				// reporting.
				printOut(new StringBuffer().append("[Error] OutputArrayList error line ")
						.append(errorArrayList).append(" OutputArrayList lines ")
						.append(outputArrayList).toString(), EgTest.debug);
				putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ")
						.append(errorArrayList).append(" OutputArrayList lines ")
						.append(outputArrayList).toString());
				printOut("Error in execute commands output null", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}
			
			// if VNX output list is not null, then itirating the output list and
			// fetching the result
			if (!(outputArrayList != null &&! outputArrayList.isEmpty() && outputArrayList.size() > 0)) 
			{
				// Error lines came back with no output, so one unkeyed -5 row is reported.
				printOut(new StringBuffer().append("VNXE VM hashtable before adding measure : ")
						.append(capacityStr).toString(), EgTest.debug);
				arrayListCommands = new ArrayList();
				for (int i = 0; i < VNXE_VM_MEASURE_COUNT; i++) {
					arrayListCommands.add(new Double(-5));
				}
				if(!dryRun)
					addNewMeasure(arrayListCommands);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}
			
			String outputLine = null;
			String tmpLineStr = null;
			String tmpKey = null;
			String key = null;
			String state =null;
			String esxServer =null;
			// value starts at -5. state and esxServer are not reset between VMs, so a VM that
			// lacks those lines keeps the values of the VM before it.
			double value = -5 ; 
			String msg  = null;
			
			int size = outputArrayList.size();

			for (int j = 0; j < size; j++) {
				outputLine = (String) outputArrayList.get(j);
				if (!(outputLine == null || outputLine.trim().length() == 0)) {
					outputLine = outputLine.trim();
					tmpLineStr = outputLine.toLowerCase();
					printOut(new StringBuffer().append("OutputLine-------> :")
							.append(outputLine).toString(), EgTest.debug);
					printOut(new StringBuffer().append("OutputTmpLine-------> :")
							.append(tmpLineStr).toString(), EgTest.debug);
					if (tmpLineStr.startsWith("the system was unable to connect to the storage server")) {
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return;
					} else if (tmpLineStr.startsWith("you do not have access to perform the requested operation")) {
						msg = "Error in Connection either user/pass incorrect";
						printOut(new StringBuffer().append(msg).append(" : ").append(
								outputLine).toString());
						putErrorMessageToLogfile(new StringBuffer().append(msg).append(
								" : ").append(outputLine).toString());
						return;
					} else if (tmpLineStr.startsWith("internal error on server side")) {
						msg = "Error Internal error on server side";
						printOut(new StringBuffer().append(msg).append(" : ").append(
								outputLine).toString());
						putErrorMessageToLogfile(new StringBuffer().append(msg).append(
								" : ").append(outputLine).toString());
						return;
					} else if (tmpLineStr.startsWith("remote server is not available")) {
						msg = "Error Remote server is not available";
						printOut(new StringBuffer().append(msg).append(" : ").append(
								outputLine).toString());
						putErrorMessageToLogfile(new StringBuffer().append(msg).append(
								" : ").append(outputLine).toString());
						return;
					} else if (tmpLineStr.indexOf("name") > -1) {
						tmpKey = getTokens(outputLine, "=");
						// a new name starts the next VM, so store the previous one first
						if(!(key == null || key.trim().length() ==0)){
							arrayListCommands = new ArrayList();
							// The previous VM's state text is mapped to a number by checkStatus,
							// and the result is cast to double.
							value = (double)checkStatus(state);
							arrayListCommands.add(new Double(value));
							if(!(key == null || key.trim().length() <= 0 || key.equalsIgnoreCase("-5")))
								 capacityStr.put(new StringBuffer().append(esxServer).append("/").append(key).toString(),arrayListCommands);
							key=tmpKey;
						}else{
							key=tmpKey;
						}
					}
					if (tmpLineStr.indexOf("state") > -1) {
						state = getTokens(outputLine, "=");
						// A token of "-5" is replaced by "-" before it reaches checkStatus.
						if(state.equalsIgnoreCase("-5")){
							state = "-";
						}
					}
					if (tmpLineStr.indexOf("esx server") > -1) {
						esxServer = getTokens(outputLine, "=");
						// A "-5" server token becomes "-", so such a VM is keyed as "-/vm01".
						if(esxServer.equalsIgnoreCase("-5")){
							esxServer = "-";
						}
					}
				}
			}
			// The last VM has no name line after it, so it is stored here, after the loop.
			value = (double)checkStatus(state);
			arrayListCommands = new ArrayList();
			arrayListCommands.add(new Double(value));
			if(!(key == null || key.trim().length() <= 0 || key.equalsIgnoreCase("-5")))
				capacityStr.put(new StringBuffer().append(esxServer).append("/").append(key).toString(),arrayListCommands);
			printOut(new StringBuffer().append("VNXE VM hashtable before adding measure : ")
					.append(capacityStr).toString(), EgTest.debug);
			// Each VM row is reported under its "server/name" key; Hashtable order is not defined.
			if(!(capacityStr == null || capacityStr.isEmpty() || capacityStr.size() <= 0)){
				ArrayList currentarrayListCommands = null ;
				String currentKey = null;
				Enumeration enumeration = capacityStr.keys();
				while(enumeration.hasMoreElements()){
					currentKey = (String)enumeration.nextElement();
					currentarrayListCommands = (ArrayList) capacityStr.get(currentKey);
					printOut(new StringBuffer().append("info ").append(currentKey)
							.append(" measureArrayList ").append(currentarrayListCommands)
							.toString(), EgTest.debug);
					if(!dryRun)
						addNewMeasure(currentKey, currentarrayListCommands);
				}
			}else{
				// No VM was stored, so one unkeyed -5 row is reported.
				arrayListCommands = new ArrayList();
				for (int i = 0; i < VNXE_VM_MEASURE_COUNT; i++) {
					arrayListCommands.add(new Double(-5));
				}
				if(!dryRun)
					addNewMeasure(arrayListCommands);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			}
		} catch (Exception e) {
			// Any exception raised during the run is logged here, and no further measures are
			// added.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}
	}
	
	/**
	 * Main method for running from the command line.
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		/** Create a test and test it */
		new VNXeVMTest(args).computeMeasures(new Hashtable());
	}

}//class end
