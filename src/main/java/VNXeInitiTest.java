/*
 * Runs a command-line query for host initiators on the storage system, splits its key = value
 * output into one record per initiator, and reports a health-state measure for each.
 * computeMeasures and debugComputeMeasures both lead to collectMeasures, where dryRun only
 * suppresses addNewMeasure. Records are first gathered in a local table keyed host/id, holding a
 * health number followed by a detail string. Records with a positive health number also have their
 * detail string copied into vnxEInitiDDHT, which keeps its entries across runs until freeTest
 * replaces it.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeInitiTest extends VNXeBase {

    /**
     * Maps host/id keys to a one-element list holding the detail string. collectMeasures only adds
     * to it, so entries from earlier runs stay until freeTest swaps in a new table.
     */
    public Hashtable vnxEInitiDDHT=new Hashtable();
    /**
     * Number of leading entries collectMeasures copies from each record into the reported row.
     * Each record list must therefore hold at least this many numbers ahead of the detail string
     * at index 1.
     */
    private static final int VNXE_INITITATOR_MEASURE_COUNT = 1;

	public VNXeInitiTest (String args[])
	{
		super(args);
		// Passes the per-row measure count to the base class.
		setMeasureCount(VNXE_INITITATOR_MEASURE_COUNT);
	
	}

	/**
	 * Replaces the table rather than clearing it, so a reference taken earlier still sees the old
	 * entries.
	 */
	public void freeTest(){
		vnxEInitiDDHT = new Hashtable();
	}


		   
   /**
    * Live entry point: always runs the collection with dryRun false, so measures are reported.
    */
   public void computeMeasures(Hashtable params) {	
     debugComputeMeasures(params, false);
  }
	
  /**
   * spaIP from the base class is passed on as spIP. A dry run still parses the output and fills
   * the detail table, but adds no measures.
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
			
			String cmdToExecute 	   = null;
			
			// Only the version strings 1600 and 3200 (any case) select a command. Each is looked
			// up under the key initiator and appended to cmdPath.
			if(vnxeVersion.equalsIgnoreCase("1600")){
				cmdToExecute = (String)VNXE_1600_CMDS.get("initiator");
			}else if(vnxeVersion.equalsIgnoreCase("3200")){
				cmdToExecute = (String)VNXE_3200_CMDS.get("initiator");
			}

			String cmdLine2 = cmdPath + " " + cmdToExecute;
			// In debug mode the command is printed with cmdPathDebug in place of cmdPath.
			if(EgTest.debug == true){ printOut( cmdPathDebug + " " + cmdToExecute); }

			ArrayList measureArrayList = null;
			
			Hashtable vnxeTmpInitiator = new Hashtable();
			
			// Index 0 of the result is read as standard output lines and index 1 as error lines,
			// decoded as UTF-16 within tmp_timeout. A result with fewer than two entries ends the
			// run with nothing reported.
			ArrayList outArraylist = egu.getExecOutputLines(cmdLine2, tmp_timeout, cmdLine2, "UTF-16");
			
			if(outArraylist == null || outArraylist.isEmpty() || outArraylist.size()<2){
			    printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
			    return;
			}

			ArrayList OutputLines = (ArrayList)outArraylist.get(0);
            ArrayList OutputErrorLines = (ArrayList)outArraylist.get(1);			
			// Check Error Scenarios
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
				String healthStatestr = null;
				String id = null;
				String uid = null;
				String type = null;
				String portsLoggedIn = null;
				String healthDetails = null;
				String host = null;
				String ddInfo = null;
				
				// The field variables are not reset between records, so a field absent from one
				// record keeps the value from an earlier one.
				for (int i=0; i < OutputLines.size();i++){
					String OutputLine = (String)OutputLines.get(i);
					if(OutputLine == null || OutputLine.trim().length()==0){
						continue;
					}
					OutputLine = OutputLine.trim();
					String OutputTmpLine = OutputLine.toLowerCase();

					printOut("OutputLine-------> :" + OutputLine, EgTest.debug);
					printOut("OutputTmpLine-------> :" + OutputTmpLine,EgTest.debug);
					
					// Any of these four server messages, matched case-insensitively at the start
					// of a line, aborts the whole run with no measures reported, even if records
					// were already parsed.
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
					// A new id line closes the previous initiator record
					if (OutputTmpLine.matches("^(\\d+:\\s*)?id\\s*=.*")) {
						String globalID =  getTokens(OutputLine,"=");
						if(id == null || id.trim().length()==0){
							id = globalID;
						}else{
							// checkState turns the health text into the number stored at index 0
							// of the record, and the detail string goes to index 1.
							healthStatenum = checkState(healthStatestr);
							ddInfo = host + fieldSep + uid + fieldSep + type + fieldSep + portsLoggedIn + fieldSep + healthDetails;
							measureArrayList = new ArrayList();
							measureArrayList.add(new Double(healthStatenum));
							measureArrayList.add(ddInfo);							
							// A record whose id is "-5" is not stored. Other fields with the token
							// "-5" are shown as "-" in the detail string.
							if(id != null && id.trim().length()>0 && !id.equalsIgnoreCase("-5")){
								vnxeTmpInitiator.put(host +"/"+ id, measureArrayList);	
							}
							id = globalID;
						}
					}
					if (OutputTmpLine.startsWith("health state")) {
						healthStatestr = getTokens(OutputLine,"=");
					}
					if (OutputTmpLine.startsWith("health details")) {
						healthDetails = getTokens(OutputLine,"=");
						if(healthDetails.equalsIgnoreCase("-5")){
							healthDetails = "-";
						}
					}
					if (OutputTmpLine.startsWith("uid")) {
						uid = getTokens(OutputLine,"=");
						if(uid.equalsIgnoreCase("-5")){
							uid = "-";
						}
					}
					if (OutputTmpLine.startsWith("host")) {
						host =  getTokens(OutputLine,"=");
						if(host.equalsIgnoreCase("-5")){
							host = "-";
						}
					}
					if (OutputTmpLine.startsWith("initiator type")) {
						type =  getTokens(OutputLine,"=");
						if(type.equalsIgnoreCase("-5")){
							type = "-";
						}
					}
					if (OutputTmpLine.startsWith("ports logged in")) {
						portsLoggedIn =  getTokens(OutputLine,"=");
						if(portsLoggedIn.equalsIgnoreCase("-5")){
							portsLoggedIn = "-";
						}
					}						
				}
				// The last record has no id line after it, so it is stored here once the loop
				// ends. If no id line was ever seen, id stays null and nothing is stored.
				healthStatenum = checkState(healthStatestr);
				ddInfo = host + fieldSep + uid + fieldSep + type + fieldSep + portsLoggedIn + fieldSep + healthDetails;
				measureArrayList = new ArrayList();
				measureArrayList.add(new Double(healthStatenum));
				measureArrayList.add(ddInfo);							
				if(id != null && id.trim().length()>0 && !id.equalsIgnoreCase("-5")){
					vnxeTmpInitiator.put(host +"/"+ id, measureArrayList);	
				}
			}
			printOut(" Inititator hashtable before adding measure :" + vnxeTmpInitiator, EgTest.debug);
			if( vnxeTmpInitiator != null && !vnxeTmpInitiator.isEmpty() && vnxeTmpInitiator.size() > 0 ){
				Enumeration initiatorEnum = vnxeTmpInitiator.keys();
				while( initiatorEnum != null && initiatorEnum.hasMoreElements() ){
					String key =(String) initiatorEnum.nextElement();
					ArrayList measureList = (ArrayList)vnxeTmpInitiator.get(key);
					
					ArrayList measureArrayList1 = new ArrayList();
					ArrayList ddmeasureArrayList1 = new ArrayList();
					// With a count of 1, only the health number is reported. The detail string at
					// index 1 goes to the detail table instead.
					for(int j=0;j<VNXE_INITITATOR_MEASURE_COUNT;j++){
						measureArrayList1.add(measureList.get(j)); 
					}
					ddmeasureArrayList1.add(measureList.get(1)); 
					printOut("Info   " + key + "measureList   " + measureArrayList1,EgTest.debug);
					printOut("ddInfo " + key + "ddmeasureArrayList " + ddmeasureArrayList1,EgTest.debug);
					double difflicence =  ((Double)measureArrayList1.get(0)).doubleValue();
					// A detail entry is kept only when the health number is positive, while every
					// key's measure is reported whatever its value.
					if(difflicence > 0 ){
			  			vnxEInitiDDHT.put(key, ddmeasureArrayList1);
					}
					if(!dryRun){
						addNewMeasure(key,measureArrayList1);
					}
				}			
			}else{	
			    // When no record was parsed, a single unkeyed row of -5 values is reported
			    // instead.
			    ArrayList measureList = new ArrayList();
				for(int i=0;i<VNXE_INITITATOR_MEASURE_COUNT;i++){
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
		  	// Builds the test from command-line arguments and runs one live collection. The empty
		  	// params table is passed along but never read by collectMeasures.
		  	VNXeInitiTest sw = new VNXeInitiTest(args);
		    Hashtable params = new Hashtable();			
			sw.computeMeasures(params);		
		}	
	
	
	
}
