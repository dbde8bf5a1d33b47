/*
 * Runs a command-line query for memory modules on the storage system, splits its key = value
 * output into one record per module, and reports a health-state measure for each. computeMeasures
 * and debugComputeMeasures both lead to collectMeasures, where dryRun only suppresses
 * addNewMeasure. Unlike the initiator check, the local table here holds only the health number for
 * each key. Records with a positive health number write their detail string straight into
 * vnxeMemoryDDHT while the output is parsed, and that table keeps its entries until freeTest
 * replaces it.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeMemoryTest extends VNXeBase {
	
    private static final int VNXE_MEMORY_MEASURE_COUNT = 1;
    /**
     * Maps a record key to a one-element list holding the detail string. Entries build up across
     * runs until freeTest replaces the table.
     */
    public Hashtable vnxeMemoryDDHT = new Hashtable();

	public VNXeMemoryTest (String args[])
	{
		super(args);
		setMeasureCount(VNXE_MEMORY_MEASURE_COUNT);
	}

	
	/**
	 * Replaces the table rather than clearing it, so earlier references keep the old entries.
	 */
	public void freeTest(){
		vnxeMemoryDDHT = new Hashtable();
	}

	
   public void computeMeasures(Hashtable params) {			   
     debugComputeMeasures(params, false);
   } 
	
   /**
    * spaIP from the base class becomes spIP. A dry run still fills the detail table but adds no
    * measures.
    */
   public void debugComputeMeasures(Hashtable params, boolean dryRun) {    	
		collectMeasures(params,spaIP,dryRun);
   }
   public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {   		
			
  	try {
		Object vnxConn = null;
		Object vnxExecCmd = null;
		int totMeasurementCount = 0;
		Object vnxeExecCmd = null;
		Object outArrayList = null;
		
		ArrayList measureArrayList = null;
		
		String cmdToExecute 	   = null;
		
		// Only 1600 and 3200 (any case) choose a command, looked up under the key memory.
		if(vnxeVersion.equalsIgnoreCase("1600")){
			cmdToExecute = (String)VNXE_1600_CMDS.get("memory");
		}else if(vnxeVersion.equalsIgnoreCase("3200")){
			cmdToExecute = (String)VNXE_3200_CMDS.get("memory");
		}

		String cmdLine2 = cmdPath + " " + cmdToExecute;
		if(EgTest.debug == true){ printOut( cmdPathDebug + " " + cmdToExecute); }
		Hashtable vnxeTmpMemory = new Hashtable();

		// Index 0 should hold standard output and index 1 error lines. Anything shorter ends the
		// run with nothing reported.
		ArrayList outArraylist = egu.getExecOutputLines(cmdLine2, tmp_timeout, cmdLine2, "UTF-16");
		
         if(outArraylist == null|| outArraylist.isEmpty() || outArraylist.size()<2){
		    printOut("Error  outarraylist value is null");
			putErrorMessageToLogfile("Error  outarraylist value is null");
		    return;
		}

		ArrayList OutputLines = (ArrayList)outArraylist.get(0);
		ArrayList OutputErrorLines = (ArrayList)outArraylist.get(1);
		// Error lines are logged but do not stop parsing. Only empty standard output returns here.
		if( OutputErrorLines != null && !OutputErrorLines.isEmpty() && OutputErrorLines.size() > 0 ){
			printOut("[Error] OutputArrayList error line " + OutputErrorLines + " OutputArrayList lines " + OutputLines, EgTest.debug);
		    putErrorMessageToLogfile("[Error] OutputArrayList error line " + OutputErrorLines + " OutputArrayList lines " + OutputLines);
		    printOut("Error in execute commands", EgTest.debug);
			putErrorMessageToLogfile("Error in execute commands");
		}else if(OutputLines == null || OutputLines.isEmpty() || OutputLines.size()==0){
		    printOut("[Error] OutputArrayList error line " + OutputErrorLines + " OutputArrayList lines " + OutputLines, EgTest.debug);
			putErrorMessageToLogfile("[Error] OutputArrayList error line " + OutputErrorLines + " OutputArrayList lines " + OutputLines);
			printOut("Error in execute commands output null", EgTest.debug);
			putErrorMessageToLogfile("Error in execute commands output null");		
			return;
		}
		
		if( OutputLines != null && !OutputLines.isEmpty() && OutputLines.size() > 0 ){

			double healthStatenum = -5;
			// Starts as an empty string rather than null, so checkState always gets a string, even
			// when no health line was seen.
			String healthStatestr = "";
			String id = null;
			String spID = null;
			String slot = null;
			String healthDetails  = null;
			String model  = null;
			String serialNumber  = null;
			String name = null;
			
			for (int i=0; i < OutputLines.size();i++){
				String OutputLine = (String)OutputLines.get(i);
				if(OutputLine == null || OutputLine.trim().length()==0){
					continue;
				}
				OutputLine = OutputLine.trim();
				String OutputTmpLine = OutputLine.toLowerCase();

				printOut("OutputLine-------> :" + OutputLine,EgTest.debug);
				printOut("OutputTmpLine-------> :" + OutputTmpLine,EgTest.debug);
				
				// Any of these four server messages aborts the run at once and discards the
				// records parsed so far.
				if (OutputTmpLine.startsWith("the system was unable to connect to the storage server"))	{
					printOut(OutputLine);
					putErrorMessageToLogfile(OutputLine);
					return;
				}else if (OutputTmpLine.startsWith("you do not have access to perform the requested operation"))	{
					printOut("Error in Connection either user/pass incorrect : " + OutputLine);
					putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + OutputLine);
					return;
				}else if (OutputTmpLine.startsWith("internal error on server side"))	{
					printOut("Error Internal error on server side : " + OutputLine);
					putErrorMessageToLogfile("Error Internal error on server side : " + OutputLine);
					return;
				}else if (OutputTmpLine.startsWith("remote server is not available"))	{
					printOut("Error Remote server is not available : " + OutputLine);
					putErrorMessageToLogfile("Error Remote server is not available : " + OutputLine);
					return;
				}
				// A new name line closes the previous memory record
	            if(OutputTmpLine.startsWith("name")){
					String globalID = getTokens(OutputLine,"=");
					if(id == null || id.trim().length()==0){
						id = globalID;
					}else{
						healthStatenum = checkState(healthStatestr);
						measureArrayList = new ArrayList();
						measureArrayList.add(new Double(healthStatenum));
						// A measure is stored for any non-empty id. A detail entry below also
						// needs a positive health number and an id other than "-5".
						if(id != null && id.trim().length()>0){
							vnxeTmpMemory.put(id, measureArrayList);	
						}
						if(healthStatenum > 0){
							String ddInfo = name + fieldSep + spID + fieldSep + slot + fieldSep + healthDetails + fieldSep + model + fieldSep + serialNumber;
							ArrayList ddmeasureArrayList = new ArrayList();
							ddmeasureArrayList.add(ddInfo);	
							if(id != null && id.trim().length()>0 && !id.equalsIgnoreCase("-5")){
								vnxeMemoryDDHT.put(id, ddmeasureArrayList);
							}						
						}
						id = globalID;
					}
				 }
				
				// Matched anywhere in the line, unlike the other fields, which must start the
				// line.
				if (OutputTmpLine.indexOf("health state") > -1) {
					healthStatestr = getTokens(OutputLine,"=");
				}
			    // Matches "id = x" or "2: id = x" after lowercasing. The value goes into name, not
			    // id.
			    if (OutputTmpLine.matches("(\\d+:\\s*)?id\\s*=.*")) {
				    name = getTokens(OutputLine,"=");
			    } 
				// Prefix match: every line starting with sp sets spID.
				if (OutputTmpLine.startsWith("sp")) {
					spID =  getTokens(OutputLine,"=");
				}
				if (OutputTmpLine.startsWith("slot")) {
					slot =  getTokens(OutputLine,"=");
				}	
				if (OutputTmpLine.startsWith("health details")) {
					healthDetails = getTokens(OutputLine,"=");
				}
				if (OutputTmpLine.startsWith("model")) {
					model =  getTokens(OutputLine,"=");
				}
				if (OutputTmpLine.startsWith("serial number")) {
					serialNumber =  getTokens(OutputLine,"=");
				}	
			}	
			
			// The final record is closed after the loop. If no name line was seen, id stays null,
			// nothing is stored, and the default row below is reported.
			healthStatenum = checkState(healthStatestr);
			measureArrayList = new ArrayList();
			measureArrayList.add(new Double(healthStatenum));
			if(id != null && id.trim().length()>0){
				vnxeTmpMemory.put(id, measureArrayList);	
			}
			if(healthStatenum > 0){
				String ddInfo = name + fieldSep + spID + fieldSep + slot + fieldSep + healthDetails + fieldSep + model + fieldSep + serialNumber;
				ArrayList ddmeasureArrayList = new ArrayList();
				ddmeasureArrayList.add(ddInfo);	
				if(id != null && id.trim().length()>0 && !id.equalsIgnoreCase("-5")){
					vnxeMemoryDDHT.put(id, ddmeasureArrayList);
				}				
			}	
		}
		printOut("VNXE Memory hashtable before adding measure :" + vnxeTmpMemory,EgTest.debug);
		// Each key's list already holds only the health number, so it is reported unchanged.
		if( vnxeTmpMemory != null && !vnxeTmpMemory.isEmpty() && vnxeTmpMemory.size() > 0 ){
			Enumeration healthStateLogVolEnum = vnxeTmpMemory.keys();
			while( healthStateLogVolEnum != null && healthStateLogVolEnum.hasMoreElements() ){
				String infokey =(String) healthStateLogVolEnum.nextElement();
				measureArrayList = (ArrayList)vnxeTmpMemory.get(infokey);
				printOut("info " + infokey + " measureArrayList " + measureArrayList,EgTest.debug);
				if(!dryRun){
					addNewMeasure(infokey,measureArrayList);
				}
			}			
		}else{
		    // When no record was parsed, a single unkeyed row of -5 values is reported.
		    ArrayList measureList = new ArrayList();
			for(int i=0;i<VNXE_MEMORY_MEASURE_COUNT;i++){
				measureList.add(new Double(-5)); 				
			}
			if(!dryRun){
				addNewMeasure(measureList);
			}
			printOut("Error : Measurelist value is empty.So adding default values");
			putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			return ;				
		}
	} catch (Exception e) {		
		printOut("Error in adding measure");
		putErrorMessageToLogfile("Error in adding measure");
		e.printStackTrace();
	} 
 }

 public static void main(String[] args) {
	 // Runs one live collection from command-line arguments. The params table is passed along but
	 // never read.
	 VNXeMemoryTest sw = new VNXeMemoryTest(args);
	 Hashtable params = new Hashtable();			
	 sw.computeMeasures(params);		
	}	
	
	
	
}
