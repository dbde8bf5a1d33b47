/*
 * Runs a command-line query for SAS port details on a storage array, parses its key = value output
 * into one record per port, and reports one health measure per port name. Records are split at
 * each id line: the fields gathered since the last id line are bundled with the health value and
 * keyed by port name. A second pass separates the numeric measure from the detail string, filling
 * vnxESASDDHT for ports whose value is above zero. The entry chain and the per-run reset through
 * freeTest match the power supply test.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * EG test to collect SAS states of the VNXe 1600 and 3200 Storage Arrays.
 * 
 */
public class VNXeSASTest extends VNXeBase
{
    /**
     * Detail table keyed by port name, each value a one-element list with the fieldSep-joined id,
     * SP, connector type and health details.
     */
    public Hashtable vnxESASDDHT = new Hashtable();
    /**
     * Measures per port; the reporting loop also relies on it being 1, because index 1 of each
     * stored list holds the detail string.
     */
    private static final int VNXE_SAS_MEASURE_COUNT = 1;

    public VNXeSASTest( String[] args )
    {
        super( args );
        setMeasureCount(VNXE_SAS_MEASURE_COUNT);
    }

    // Cleanup after each test completes
    public void freeTest()
    {
        // Replaces the detail table so a new run starts with no port entries.
        vnxESASDDHT = new Hashtable();
    }
    
    /**
     * Normal run with dryRun false, so measures are reported.
     */
    public void computeMeasures(Hashtable params)
    {   
        debugComputeMeasures( params, false );
    }

    public void debugComputeMeasures( Hashtable params, boolean dryRun )
    {
        // Collects for the inherited spaIP address.
        collectMeasures( params, spaIP, dryRun );
    }

    /**
     * Gets its result by running the SAS query, grouping output lines into port records at each id
     * line, then reporting one measure list per port name.
     */
    public void collectMeasures( Hashtable params, String spIP, boolean dryRun )

    {
        // Define local variables for use when polling in data
        String VNXECommand = null;
        String command = null;
        ArrayList outputArrayList = null;
        try
        {
            // The command comes from the base class table for the configured version, under the
            // "SAS" key.
            if(vnxeVersion.equalsIgnoreCase("1600")){
                VNXECommand = (String)VNXeBase.VNXE_1600_CMDS.get("SAS");
            }else if(vnxeVersion.equalsIgnoreCase("3200")){
                VNXECommand = (String)VNXeBase.VNXE_3200_CMDS.get("SAS");
            }
            command = cmdPath + " "+VNXECommand;
            if( EgTest.debug ){
                String commandPrint = cmdPathDebug+" "+VNXECommand;
                printOut(commandPrint);
            }
            Hashtable alertList = new Hashtable();
            ArrayList measureArrayList = null;
            outputArrayList = egu.getExecOutputLines( command, tmp_timeout,command, "UTF-16" );
            // Index 0 of the result holds output lines and index 1 error lines; with fewer than
            // two entries the run ends without reporting anything.
            if(outputArrayList == null || outputArrayList.isEmpty() || !(outputArrayList.size() >= 2)){
                printOut("Error  outarraylist value is null");
                putErrorMessageToLogfile("Error  outarraylist value is null");
                return;
            }
            ArrayList OutputArrayList = (ArrayList)outputArrayList.get(0);        
            ArrayList errorArrayList = (ArrayList)outputArrayList.get(1);     
            // Error lines are only logged; parsing still goes on with whatever output lines came
            // back.
            if(errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0){
                printOut("[Error] OutputArrayList error line "+errorArrayList+" OutputArrayList lines "+OutputArrayList,EgTest.debug);    
                putErrorMessageToLogfile("[Error] OutputArrayList error line "+errorArrayList+" OutputArrayList lines "+OutputArrayList);                        
                printOut("Error in execute commands",EgTest.debug);    
                putErrorMessageToLogfile("Error in execute commands");
            }else if(OutputArrayList == null  || OutputArrayList.isEmpty() || !(OutputArrayList.size() > 0 )   ){
                printOut("[Error] OutputArrayList error line "+errorArrayList+" OutputArrayList lines "+OutputArrayList,EgTest.debug);    
                putErrorMessageToLogfile("[Error] OutputArrayList error line "+errorArrayList+" OutputArrayList lines "+OutputArrayList);                        
                printOut("Error in execute commands output null",EgTest.debug);    
                putErrorMessageToLogfile("Error in execute commands output null");
                return;
            }
            

            if(OutputArrayList != null  && !OutputArrayList.isEmpty() && OutputArrayList.size() > 0){
                //Parse values from the OutputArrayList line by line
                String OutputLine = null;
                String OutputTmpLine = null;
                String lineGuid = null;
                // ID of the port whose details are being collected
                String lineId = null;
                String lineHealthDetails = null;
                String lineHealthState = null;
                String lineName = null;
                String lineNodeId  = null;
				String lineTemperaturePiority = null;
                String ddAll="";
                double doubleHealthState = -5;
                int nOL = OutputArrayList.size();
                for(int i=0; i<nOL;i++){
                    OutputLine=(String)OutputArrayList.get(i);            
                    if(OutputLine==null || OutputLine.trim().length()==0){continue;}
                    OutputLine=OutputLine.trim();
                    // Prefix tests use the lowercased copy, while values are read from the trimmed
                    // line.
                    OutputTmpLine = OutputLine.toLowerCase();
                    printOut("OutputLine-------> :" +OutputLine,EgTest.debug);
                    printOut("OutputTmpLine-------> :" +OutputTmpLine,EgTest.debug);
                    // These four messages stop the whole run before any measure, parsed or
                    // default, is added.
                    if(OutputTmpLine.startsWith("the system was unable to connect to the storage server")){
                        printOut(OutputLine);
                        putErrorMessageToLogfile(OutputLine);
                        return;
                    }else if(OutputTmpLine.startsWith("you do not have access to perform the requested operation")){
                        printOut("Error in Connection either user/pass incorrect : "+OutputLine);
                        putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+OutputLine);
                        return;
                    }else if(OutputTmpLine.startsWith("internal error on server side")){
                        printOut("Error Internal error on server side : "+OutputLine);
                        putErrorMessageToLogfile("Error Internal error on server side : "+OutputLine);
                        return;
                    }else if(OutputTmpLine.startsWith("remote server is not available")){
                        printOut("Error Remote server is not available : "+OutputLine);
                        putErrorMessageToLogfile("Error Remote server is not available : "+OutputLine);
                        return;
                    }
                        
                    // An id line, with or without a prefix such as "2: ", closes the previous
                    // port. Given "1: ID = p0", "Name = Port 0", "2: ID = p1", the second id line
                    // stores Port 0's state and details, then makes p1 current.
                    if(OutputTmpLine.matches("(\\d+:\\s*)?id\\s*=.*")){
                        lineGuid = getTokens(OutputLine, "=");
						if((lineId != null) && (lineId.trim().length() != 0)){
                            // Details are joined in the order id, SP, connector type, health
                            // details.
                            ddAll = lineId + fieldSep + lineNodeId + fieldSep + lineTemperaturePiority + fieldSep + lineHealthDetails;
							doubleHealthState = checkState(lineHealthState);
							measureArrayList = new ArrayList();
							measureArrayList.add(new Double(doubleHealthState));
							// The stored list holds the health value at index 0 and the detail
							// string at index 1; the reporting loop below splits them back apart.
							measureArrayList.add(ddAll);
							if(lineName != null && (!lineName.trim().equals("")) ){
								if( !lineName.equalsIgnoreCase("-5") ){
									alertList.put(lineName, measureArrayList);
								}
							}
							lineId = lineGuid;
						}else{
                            lineId = lineGuid;
                        }
                    }
                    // Unlike the other fields, the health state text is kept as returned, with no
                    // "-5" substitution.
                    if(OutputTmpLine.startsWith("health state")){
                        lineHealthState = getTokens(OutputLine, "=");
                    }
                    if(OutputTmpLine.startsWith("name")){
                        lineName = getTokens(OutputLine, "=");
                        if(lineName.equals("-5")){
                            lineName="-";
                        }
                    }
                    if(OutputTmpLine.startsWith("health details")){
                        lineHealthDetails = getTokens(OutputLine, "=");
                        if(lineHealthDetails.equals("-5")){
                            lineHealthDetails="-";
                        }
                    }
                    
                    // The connector type value is kept in lineTemperaturePiority and placed third
                    // in the detail string.
                    if(OutputTmpLine.startsWith("connector type")){
                        lineTemperaturePiority = getTokens(OutputLine, "=");
                        if(lineTemperaturePiority.equals("-5")){
                            lineTemperaturePiority="-";
                        }
                    }
                    
                    // Storage processor of the port
                    if(OutputTmpLine.startsWith("sp") && !OutputTmpLine.startsWith("speed") ){
                    	// The check above keeps "speed" lines from overwriting the SP value,
                    	// though both start with "sp".
                    	lineNodeId = getTokens(OutputLine, "=");
                        if(lineNodeId.equals("-5")){
                            lineNodeId="-";
                        }
                    }
                    
                }
                // Putting last lines state and details into htable.
                ddAll = lineGuid + fieldSep + lineNodeId+fieldSep + lineTemperaturePiority + fieldSep + lineHealthDetails;
                // The last port has no following id line to close it, so it is stored here from
                // lineGuid, the most recent id.
                doubleHealthState = checkState(lineHealthState);
                measureArrayList = new ArrayList();
                measureArrayList.add(new Double(doubleHealthState));
                measureArrayList.add(ddAll);
                if(lineName != null && (lineName.trim().length() > 0 ) ){
                    if( !lineName.equalsIgnoreCase("-5") ){
                        alertList.put(lineName, measureArrayList);
                    }
                }
            }    
            // VNXE SAS hashtable information
            printOut("VNXE SAS hashtable before adding measure : " +alertList,EgTest.debug);
            
            // Now that we have our hashtable, add measures to the measures table.
            if( alertList != null && !alertList.isEmpty() && alertList.size() > 0 ) {
                for (Enumeration e = alertList.keys() ; e != null && e.hasMoreElements() ;) {
                    String alertName = (String)e.nextElement();
                    ArrayList tmpAl = (ArrayList)alertList.get(alertName);
                    ArrayList measureList = new ArrayList();
                    ArrayList ddInfo = new ArrayList();
                    // Copies just the first VNXE_SAS_MEASURE_COUNT entries as numeric measures;
                    // the detail string after them goes to ddInfo instead.
                    for(int aa=0;aa<VNXE_SAS_MEASURE_COUNT;aa++){
                        measureList.add(tmpAl.get(aa));
                    }
                    ddInfo.add(tmpAl.get(1));
                    // A detail entry is kept only for ports whose health value is above zero.
                    if((Double)measureList.get(0) > 0){
                        vnxESASDDHT.put(alertName, ddInfo);    
                    }
                    printOut("Info   "+alertName+"measureList   "+measureList,EgTest.debug);
                    printOut("ddInfo "+alertName+"ddmeasureArrayList "+ddInfo,EgTest.debug);
                    // In a dry run measures are only logged, but the detail table is still filled.
                    if(!dryRun) {
    					addNewMeasure(alertName, measureList);
					}
                } 
                
            }else{
                // No port parsed: one unnamed list of -5 values, one per measure, is reported
                // instead.
                ArrayList tmpAL = new ArrayList();
                for(int aa=0;aa<VNXE_SAS_MEASURE_COUNT;aa++){
                    tmpAL.add(new Double(-5));
                }
                if(!dryRun) {
                    addNewMeasure(tmpAL);
                }
                printOut("Error : Measurelist value is empty.So adding default values");
                putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
            }
        }catch(Exception e){
            // Exceptions, including cast failures from unexpected output, are logged and traced;
            // nothing further is reported.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
        }
       
    }

    public static void main( String[] args )
    {
        
        // Runs a single collection with an empty parameter table.
        VNXeSASTest vnxeSasTest = new VNXeSASTest( args );
        Hashtable tmp_ht = new Hashtable();
		vnxeSasTest.computeMeasures(tmp_ht);
    }    

}
