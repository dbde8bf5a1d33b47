/*
 * Runs a command-line query for power supply details on a storage array, parses its key = value
 * output into one record per supply, and reports one health measure per supply name. A record
 * starts at each "name" line. The record before it is then stored as a measure, and as a detail
 * string if its state is positive. The public entry points chain computeMeasures, then
 * debugComputeMeasures, then collectMeasures. The detail table vnxePowerDDHT persists across a run
 * until freeTest replaces it.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * EG test to collect power supply details of the VNXe 1600 and 3200 Storage Arrays.
 * 
 */

public class VNXePowerTest extends VNXeBase
{
    /**
     * Detail table keyed by supply name, each value a one-element list holding the fieldSep-joined
     * id, SP, slot, health details, manufacturer, model and serial number; filled only for
     * supplies whose health value is above zero.
     */
    public Hashtable vnxePowerDDHT = new Hashtable();
    /**
     * Number of numeric measures per supply, passed to the base class and also used to size the
     * default list sent when nothing is parsed.
     */
    private static final int VNXE_POWER_MEASURE_COUNT = 1;
    

    /**
     * Base-class setup runs first; the measure count is then registered so each reported list is
     * expected to hold one value.
     */
    public VNXePowerTest( String[] args )
    {
        super( args );
        setMeasureCount(VNXE_POWER_MEASURE_COUNT);
    }

    // Cleanup after each test completes
    public void freeTest()
    {
        // Replaces the detail table so entries from one run do not carry into the next.
        vnxePowerDDHT = new Hashtable();    

    }   
  /**
   * Normal run: collects and reports measures, since dryRun is false.
   */
  public void computeMeasures(Hashtable params)
    {
        debugComputeMeasures( params, false );
    }

    /**
     * Targets the inherited spaIP address; with dryRun true the output is parsed and logged but no
     * measure is added.
     */
    public void debugComputeMeasures( Hashtable params, boolean dryRun )
    {
        collectMeasures( params, spaIP, dryRun );
    }

    /**
     * Gets its result by building the command, running it, walking the output lines to rebuild
     * per-supply records, then handing each name and its measure list to addNewMeasure.
     */
    public void collectMeasures( Hashtable params, String spIP, boolean dryRun )
    {
    // Define local variables for use when polling in data
    String VNXECommand = null;
    String command = null;
    ArrayList outputArrayList = null;
    try
    {
        // The command text comes from the base class table for the configured version, under the
        // "powerSupply" key; any other version leaves it unset.
        if(vnxeVersion.equalsIgnoreCase("1600")){
            VNXECommand = (String)VNXeBase.VNXE_1600_CMDS.get("powerSupply");
        }else if(vnxeVersion.equalsIgnoreCase("3200")){
            VNXECommand = (String)VNXeBase.VNXE_3200_CMDS.get("powerSupply");
        }
        command = cmdPath + " "+VNXECommand;
        // The debug print uses cmdPathDebug rather than cmdPath, so the logged command can differ
        // from the one actually run.
        if( EgTest.debug ){
            String commandPrint = cmdPathDebug+" "+VNXECommand;
            printOut(commandPrint);
        }
        Hashtable alertList = new Hashtable();
        ArrayList measureArrayList = null;
        // The returned list holds output lines at index 0 and error lines at index 1, decoded as
        // UTF-16.
        outputArrayList = egu.getExecOutputLines( command, tmp_timeout,command, "UTF-16" );
        // Fewer than two entries means neither list can be read, so the run ends with no measure
        // reported, not even defaults.
        if(outputArrayList == null || outputArrayList.isEmpty() || !(outputArrayList.size() >= 2)){
            printOut("Error  outarraylist value is null");
            putErrorMessageToLogfile("Error  outarraylist value is null");
            return;
        }
        ArrayList OutputArrayList = (ArrayList)outputArrayList.get(0);        
        ArrayList errorArrayList = (ArrayList)outputArrayList.get(1);     
        // Error lines are logged, but the run does not stop here; it still goes on to parse
        // whatever output lines came back.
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
        String lineName = null;
        String lineId = null;
        String lineSp = null;
        String lineSlot = null;
        String lineHealthDetails = null;
        String lineHealthState = null;
        String lineManufacturer = null;
        String lineModel = null;
        String lineSerialNumber = null;
        double doubleHealthState = -5;
        int nOL = OutputArrayList.size();
        for(int i=0; i<nOL;i++){
            OutputLine=(String)OutputArrayList.get(i);            
            // Blank lines are skipped, so a gap between records does not end a record.
            if(OutputLine==null || OutputLine.trim().length()==0){continue;}
            OutputLine=OutputLine.trim();
            // A lowercased copy is used for every prefix test, while values are taken from the
            // trimmed original, keeping their case.
            OutputTmpLine = OutputLine.toLowerCase();    
            printOut("OutputLine-------> :" +OutputLine,EgTest.debug);
            printOut("OutputTmpLine-------> :" +OutputTmpLine,EgTest.debug);
            // Any of these four messages means the query failed as a whole. The method returns at
            // once, and records parsed before it are dropped without being reported.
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
            // A "name" line closes the record before it. For lines Name = A, Health state = x,
            // Name = B, reaching Name = B stores A's measure, built from x, then makes B current.
            if(OutputTmpLine.startsWith("name")){
                String tmp_name = getTokens(OutputLine, "=");
                if((lineName != null) && (lineName.trim().length() != 0)){
                    measureArrayList = new ArrayList();
                    // The health text is turned into the single numeric measure by checkState;
                    // only values above zero lead to a detail entry below.
                    doubleHealthState = checkState(lineHealthState);
                    measureArrayList.add(new Double(doubleHealthState));
                    if(lineName != null && (lineName.trim().length() > 0) ){
                        alertList.put(lineName, measureArrayList);
                    }
                    if( doubleHealthState > 0){
                        String ddSeg = "";
                        ArrayList ddInfo = new ArrayList();
                        ddSeg = lineId + fieldSep + lineSp + fieldSep + lineSlot + fieldSep +
    									lineHealthDetails + fieldSep + lineManufacturer + fieldSep +
    									lineModel + fieldSep + lineSerialNumber;
                         ddInfo.add(ddSeg);
                        // DD info isupdate to ddht
                        if(lineName != null && (lineName.trim().length() > 0 ) ){
                            // A name token of "-5" is kept out of the detail table, though its
                            // measure was still stored above.
                            if( !lineName.equalsIgnoreCase("-5") ){
                                vnxePowerDDHT.put(lineName, ddInfo);
                            }
                        }
                    }
                    lineName = tmp_name;
                }else{
                    lineName = tmp_name;
                }
            }
            
            // Matched anywhere in the line, unlike the other keys, which must start the line.
            if( OutputTmpLine.indexOf("health state") > -1){
                lineHealthState = getTokens(OutputLine, "=");
                if(lineHealthState.equalsIgnoreCase("-5")){
                    lineHealthState = "-";
                }
            }            
            
            // Accepts an optional numeric prefix, so both "1: id = x" and "id=x" set the id.
            if(OutputTmpLine.matches("(\\d+:\\s*)?id\\s*=.*")){
                lineId = getTokens(OutputLine, "=");
                if(lineId.equalsIgnoreCase("-5")){
                    lineId = "-";
                }
            }
            
            // Any line starting with "sp" sets the SP field; a "-5" token is shown as "-".
            if(OutputTmpLine.startsWith("sp")){
                lineSp = getTokens(OutputLine, "=");
                if(lineSp.equalsIgnoreCase("-5")){
                    lineSp = "-";
                }
            }
            if(OutputTmpLine.startsWith("slot")){
                lineSlot = getTokens(OutputLine, "=");
                if(lineSlot.equalsIgnoreCase("-5")){
                    lineSlot = "-";
                }
            }
            if(OutputTmpLine.startsWith("health details")){
                lineHealthDetails = getTokens(OutputLine, "=");
                if(lineHealthDetails.equalsIgnoreCase("-5")){
                    lineHealthDetails = "-";
                }
            }
            
            if(OutputTmpLine.startsWith("manufacturer")){
                lineManufacturer = getTokens(OutputLine, "=");
                if(lineManufacturer.equalsIgnoreCase("-5")){
                    lineManufacturer = "-";
                }
            }
            if(OutputTmpLine.startsWith("model")){
                lineModel = getTokens(OutputLine, "=");
                if(lineModel.equalsIgnoreCase("-5")){
                    lineModel = "-";
                }
            }
            if(OutputTmpLine.startsWith("serial number")){
                lineSerialNumber = getTokens(OutputLine, "=");
                if(lineSerialNumber.equalsIgnoreCase("-5")){
                    lineSerialNumber = "-";
                }
            }
        }
        // Puting last lines state and details into htable.
        
        measureArrayList = new ArrayList();
        // The last record has no following "name" line to close it, so it is stored here with the
        // same rules as inside the loop.
        doubleHealthState = checkState(lineHealthState);
        measureArrayList.add(new Double(doubleHealthState));
        if(lineName != null && (lineName.trim().length() > 0 ) ){
            if( !lineName.equalsIgnoreCase("-5") ){
                alertList.put(lineName, measureArrayList);
            }
        }
        if( doubleHealthState >0){
            String ddSeg = "";
            ArrayList ddInfo = new ArrayList();
            ddSeg = lineId + fieldSep + lineSp + fieldSep + lineSlot + fieldSep +
                lineHealthDetails + fieldSep + lineManufacturer + fieldSep +
                lineModel + fieldSep + lineSerialNumber;
            
            ddInfo.add(ddSeg);
            // DD info isupdate to ddht
            if(lineName != null && (lineName.trim().length() > 0 ) ){
                vnxePowerDDHT.put(lineName, ddInfo);
            }    
        }
        }        
        // VNXE power hashtable information 
        printOut("VNXE power Hashtable before adding measure "+alertList,EgTest.debug);            
        // Now that we have our hashtable, add measures to the measures table.
        if( alertList != null && !alertList.isEmpty() && alertList.size() > 0 ) {
            
            
            // Each supply name becomes its own measure row holding its one health value.
            for (Enumeration e = alertList.keys() ; e != null && e.hasMoreElements() ;) {
                String alertName = (String)e.nextElement();
                measureArrayList = (ArrayList)alertList.get(alertName);
                printOut("info "+alertName+" measureArrayList "+measureArrayList,EgTest.debug);
                
				// In a dry run the measures are only logged; the detail table above is still
				// filled.
				if(!dryRun) {
					addNewMeasure(alertName, measureArrayList);
				}
            }
        }else{
            // When no supply was parsed, one unnamed list of -5 values, one per measure, is
            // reported in place of per-supply rows.
            ArrayList tmpAL = new ArrayList();
            for(int aa=0;aa<VNXE_POWER_MEASURE_COUNT;aa++){
                tmpAL.add(new Double(-5));
            }
            if(!dryRun) {
                addNewMeasure(tmpAL);
            }
            printOut("Error : Measurelist value is empty.So adding default values");
            putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
        }
    }catch(Exception e){
        // Any exception during the run is logged and its stack trace printed; no default measure
        // is added.
        printOut("Error in adding measure");
        putErrorMessageToLogfile("Error in adding measure");
        e.printStackTrace();
    }
       
}

    public static void main( String[] args )
    {
        // Runs a single collection with an empty parameter table.
        VNXePowerTest vnxeTempTest = new VNXePowerTest( args );
        Hashtable tmp_ht = new Hashtable();
		vnxeTempTest.computeMeasures(tmp_ht);
    }    
}
