/*
 * Runs a disk listing command against a storage system, parses its text output into one record per
 * disk and reports three measures for each disk: health, capacity and user capacity.
 * collectMeasures does all the work: it picks the command by model, runs it, stops early on known
 * connection or access error lines and gathers key/value lines until the next disk ID line closes
 * the previous disk. Each disk leaves numbers in one table and name, type and a joined detail
 * string in a second table under the same ID. Those are then turned into measure rows and detail
 * entries in vnxeDiskDDHT. computeMeasures and main are the entry points, and dryRun parses and
 * logs without adding measures.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeDiskConfTest extends VNXeBase
{

    /**
     * Detail strings collected per disk, keyed by "Empty slot/<name>" for empty slots and by disk
     * ID for occupied ones. collectMeasures only adds to it, so freeTest is the shown way to clear
     * it between runs.
     */
    public Hashtable vnxeDiskDDHT = new Hashtable();

    /**
     * Each measure row holds this many doubles, in order: health, capacity, user capacity.
     */
    private static final int VNXE_DISK_MEASURE_COUNT = 3;
 

    public void freeTest() {
        // Swaps in a new table so detail entries from an earlier collection do not show up in the
        // next one.
        vnxeDiskDDHT = new Hashtable();
        
    }

    public VNXeDiskConfTest(String[] args) {
        super(args);       
        // Declares three measures, matching the three values put in every row built by
        // collectMeasures.
        setMeasureCount(VNXE_DISK_MEASURE_COUNT);
    }

      
    public void computeMeasures(Hashtable params) {
        // Normal path: dryRun is false, so measures are really added.
        debugComputeMeasures(params,false);
    }
    
    public void debugComputeMeasures(Hashtable params, 
            boolean dryRun) {
        // Always queries through spaIP; the spIP parameter of collectMeasures receives it, but the
        // parsing below does not read it.
        collectMeasures(params, spaIP, dryRun);
    }

    public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {

        try{

            Hashtable vnxeDiskTmpHT = new Hashtable();
            Hashtable vnxeDiskTableInfo = new Hashtable();
            String key = null;
                                    
            String cmdName = null;
            // Chooses the diskShow command text from the table for the configured model, "1600" or
            // "3200", compared without regard to case.
            if (vnxeVersion.equalsIgnoreCase("1600"))
                cmdName = (String) VNXE_1600_CMDS.get("diskShow");
            else if (vnxeVersion.equalsIgnoreCase("3200"))
                cmdName = (String) VNXE_3200_CMDS.get("diskShow");
            if (EgTest.debug)
                this.printOut(cmdPathDebug + " " + cmdName);
            
            String cmd = cmdPath + " " + cmdName;//diskShow

            // The result is read as a list whose element 0 is the standard output lines and
            // element 1 the error lines, decoded as UTF-16.
            ArrayList OutputArrayList = egu.getExecOutputLines(cmd, tmp_timeout, cmd, "UTF-16");
            String OutputLine = null;
	    String OutputTmpLine = null;

            // Fewer than two elements means there are no separate output and error lists, so the
            // else branch at the end logs and returns.
            if (OutputArrayList!=null 
                    && !OutputArrayList.isEmpty() 
                    && OutputArrayList.size() >=2 ) {         

                ArrayList OutputLineArrayList = (ArrayList)OutputArrayList.get (0);
                ArrayList ErrorOutputArrayList = (ArrayList)OutputArrayList.get (1);

                // Error lines are logged, but this branch does not return, so parsing still goes
                // on with whatever standard output came back.
                if ((ErrorOutputArrayList != null) && !ErrorOutputArrayList.isEmpty()
                        && ErrorOutputArrayList.size() > 0) {
               
                    this.printOut ("[Error] OutputArrayList error line "+
                            ErrorOutputArrayList +" OutputArrayList lines "+
                            OutputLineArrayList, EgTest.debug);
                    this.putErrorMessageToLogfile ("[Error] OutputArrayList error line "+
                            ErrorOutputArrayList +" OutputArrayList lines "+
                            OutputLineArrayList);
                    this.printOut ("Error in execute commands", EgTest.debug);
                    this.putErrorMessageToLogfile("Error in execute commands");
                 
                }else if(OutputLineArrayList == null || OutputLineArrayList.isEmpty() 
                        || OutputLineArrayList.size() == 0) {
            
                    this.printOut ("[Error] OutputArrayList error line "+
                            ErrorOutputArrayList +" OutputArrayList lines "+
                            OutputLineArrayList, EgTest.debug);
                    this.putErrorMessageToLogfile ("[Error] OutputArrayList error line "+
                            ErrorOutputArrayList +" OutputArrayList lines "+
                            OutputLineArrayList);
                    this.printOut ("Error in execute commands output null", EgTest.debug);
                    this.putErrorMessageToLogfile ("Error in execute commands output null");
                    return;
                }

                // Scan state: values for the current disk build up in these locals and are flushed
                // as one record when the next ID line appears. Text fields start as "-" and
                // numbers start at 0.
                if((OutputLineArrayList != null) && !OutputLineArrayList.isEmpty()
                        && OutputLineArrayList.size() > 0) {           
                    String prevDiskID=  null;
                    double sixTy = 0;
                    double GB = 0;
                    double defraggableSpace = 0;                   
		    String HealthDetails = "-";
		    String RotationalSpeed = "-";
		    String CurrentSpeed = "-";
		    String MaximumSpeed = "-";
		    String WWN = "-";
                                  
                    String diskName = "-";
                    String diskType = "-";
                    String phyDevType1 = "-";

                    int iMax = OutputLineArrayList.size ();

                    for (int i = 0; (i < iMax); i++) {
                        OutputLine = (String)OutputLineArrayList.get(i);
                        if(OutputLine == null || OutputLine.trim().length()==0) 
                            continue;
                        OutputLine = OutputLine.trim();
                        // A lowercased copy is used for all prefix matching, while values are
                        // taken from the original line so their case is kept.
                        OutputTmpLine = OutputLine.toLowerCase();
                        printOut("OutputLine-------> :"+OutputLine,  EgTest.debug);
                        printOut("OutputTmpLine-------> :"+OutputTmpLine,  EgTest.debug);

                        // Any of these four known server messages, on any line, ends the run at
                        // once with nothing added, not even default rows.
                        if(OutputTmpLine.startsWith("the system"
                                +" was unable to connect to the storage server")){
                            this.printOut(OutputLine);
                            this.putErrorMessageToLogfile(OutputLine);
                            return;
                        }
                        if(OutputTmpLine.startsWith("you do not have"
                                +" access to perform the requested operation")){
                            this.printOut("Error in Connection either user/pass incorrect : "+OutputLine);
                            this.putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+OutputLine);
                            return;
                        }
                        if(OutputTmpLine.startsWith("internal error on server side")){
                            this.printOut("Error Internal error on server side : "+OutputLine);
                            this.putErrorMessageToLogfile("Error Internal error on server side : "+OutputLine);
                            return;
                        }
                        if(OutputTmpLine.startsWith("remote server is not available")){
                            this.printOut("Error Remote server is not available : "+OutputLine);
                            this.putErrorMessageToLogfile("Error Remote server is not available : "+OutputLine);                           
                            return;
                        }     
                        // Marks the start of a disk record, e.g. "3: id = disk_1" or "id =
                        // disk_1", with an optional numeric prefix. Lines that contain "scsi id"
                        // or "pool id" are left out so they do not start a new record.
                        if (OutputTmpLine.matches("(\\d+:\\s*)?id\\s*=.*")
                                && OutputTmpLine.indexOf("scsi id")==-1 
                                && OutputTmpLine.indexOf("pool id")==-1){
                            String IDString =  getTokens(OutputLine,"=").trim();
                            // On the first ID line there is no earlier disk to flush, so only the
                            // ID is remembered.
                            if (prevDiskID==null 
                                    || prevDiskID.trim().length()==0 ) {
                                prevDiskID = IDString;
                            } else { 
                                // Any later ID line flushes the disk collected so far under
                                // prevDiskID before the new ID takes its place.
                                ArrayList dataSample = new ArrayList();
                                    dataSample.add(new Double(sixTy)); //HealthSystemState
                                    dataSample.add(new Double(GB)); //Capacity
                                    dataSample.add(new Double(defraggableSpace)); //User capacity
                            
                                if(prevDiskID!=null && prevDiskID.trim().length()>0){
                                        this.printOut("prevDiskID "+prevDiskID);                     	
                                    // An ID of "-5" is never stored, so that record adds neither
                                    // numbers nor details.
                                    if(!prevDiskID.equalsIgnoreCase("-5"))
                                        vnxeDiskTmpHT.put(prevDiskID,dataSample);
                                    }                          				 
                                 // The detail string joins the ID and six fields with fieldSep in
                                 // a fixed order, so anything reading it depends on that order.
                                 String ddData = prevDiskID+ fieldSep + HealthDetails + fieldSep + phyDevType1 +fieldSep + RotationalSpeed  + fieldSep + CurrentSpeed +fieldSep + MaximumSpeed + fieldSep + WWN; 
                                 ArrayList finalTableInfo = new ArrayList();
                                 
                                 finalTableInfo.add(diskName);
                                 finalTableInfo.add(diskType);
                                 finalTableInfo.add(ddData);
                             
                                 // Uses the same conditions as the numeric table, so every key in
                                 // vnxeDiskTmpHT also has an entry here for the lookup later on.
                                 if(prevDiskID!=null && prevDiskID.trim().length()>0 && !prevDiskID.equalsIgnoreCase("-5"))
                                     vnxeDiskTableInfo.put(prevDiskID,finalTableInfo);

                               
                                prevDiskID = IDString;    

                            }
                        }
                        if (OutputTmpLine.startsWith("health state")) {
                            // Health is turned into a number by checkState and is later used to
                            // decide whether a detail entry gets stored.
                            sixTy = checkState(getTokens(OutputLine,"=").trim());					
                        }	

                       // A "-5" value becomes "-" so it does not appear in the display name.
                       if (OutputTmpLine.startsWith("name")) {
                            diskName = getTokens(OutputLine,"=").trim();
                             if(diskName.equalsIgnoreCase("-5"))
                                     diskName = "-";
                        }
                        // A "-5" type becomes "Empty", which sends the disk down the empty-slot
                        // path later. The copy in the detail string shows "-" in place of "Empty"
                        // in either case.
                        if (OutputTmpLine.startsWith("type")) {
                              diskType = getTokens(OutputLine,"=").trim();
                              if(diskType.equalsIgnoreCase("-5"))
                                     diskType = "Empty";
                            phyDevType1 = diskType;
                            if(phyDevType1.equalsIgnoreCase("empty"))
                                phyDevType1 = "-";
                        }

                        // startsWith keeps "user capacity" lines out of this branch, and they are
                        // handled below.
                        if (OutputTmpLine.startsWith("capacity")) {
                              String STRING = getTokens(OutputLine,"=");
                              if(!STRING.equalsIgnoreCase("-5")){
                                    // Any text from "(" on is cut off before parsing, e.g.
                                    // "2147483648 (2.0G)" becomes "2147483648", and dividing by
                                    // 1024^3 gives 2.0.
                                    if(STRING.indexOf("(")>-1)
					STRING = STRING.substring(0,STRING.indexOf("(")).trim();                                      
                                    try {
                                       // A value that cannot be parsed gives -5.0 rather than
                                       // stopping the scan.
                                       GB = Double.parseDouble(STRING)/(1024*1024*1024);
                                    } catch(Exception e) {
                                       GB = -5.0;
                                        e.printStackTrace ();
                                    }
                              } else {
                                  GB = -5.0;
                              }
                        }
                        
                        if (OutputTmpLine.startsWith("user capacity")) {
                              String STRING1 = getTokens(OutputLine,"=");
                              if(!STRING1.equalsIgnoreCase("-5")){
                                    if(STRING1.indexOf("(")>-1)
                                           STRING1 = STRING1.substring(0,STRING1.indexOf("(")).trim();

                                    try {
                                           // Converted to the same unit as capacity, e.g.
                                           // 1073741824 gives 1.0, and an unparsable or "-5" value
                                           // becomes -5.0.
                                           defraggableSpace = Double.parseDouble(STRING1)/(1024.0*1024.0*1024.0);
                                    }
                                    catch(Exception e) {
                                            defraggableSpace = -5.0;
                                            e.printStackTrace ();
                                    }
                              } else {
                                  defraggableSpace = -5.0;
                              }
                        }
                        if (OutputTmpLine.startsWith("health details")) {
                                HealthDetails = getTokens(OutputLine,"=").trim();                                     
                                if(HealthDetails.equalsIgnoreCase("-5"))
                                    HealthDetails = "-";
                        }	
                        if (OutputTmpLine.startsWith("rotational speed")) {
                                RotationalSpeed = getTokens(OutputLine,"=").trim();                  
                                if(RotationalSpeed.equalsIgnoreCase("-5"))
                                    RotationalSpeed = "-";
                        }
			if (OutputTmpLine.startsWith("current speed")) {
                                CurrentSpeed = getTokens(OutputLine,"=").trim();                  
                                if(CurrentSpeed.equalsIgnoreCase("-5"))
                                    CurrentSpeed = "-";
                        }
			if (OutputTmpLine.startsWith("maximum speed")) {
                                MaximumSpeed = getTokens(OutputLine,"=").trim();                  
                                if(MaximumSpeed.equalsIgnoreCase("-5"))
                                   MaximumSpeed = "-"; 
                        }
			if (OutputTmpLine.startsWith("wwn")) {
                                WWN = getTokens(OutputLine,"=").trim();                  
                                if(WWN.equalsIgnoreCase("-5"))
                                    WWN = "-";
                        }
		    }
                    // The last disk is followed by no ID line, so it is flushed here with the same
                    // rules as inside the loop.
                    ArrayList dataSample = new ArrayList();
                    dataSample.add(new Double(sixTy)); //HealthSystemState
                    dataSample.add(new Double(GB)); //Capacity
                    dataSample.add(new Double(defraggableSpace)); //User capacity

		    if(prevDiskID!=null && prevDiskID.trim().length()>0){
                            this.printOut("prevDiskID "+prevDiskID);                     	
                        if(!prevDiskID.equalsIgnoreCase("-5"))
                            vnxeDiskTmpHT.put(prevDiskID,dataSample);
                    }

                    String ddData = prevDiskID+ fieldSep + HealthDetails + fieldSep + phyDevType1 +fieldSep + RotationalSpeed  + fieldSep + CurrentSpeed +fieldSep + MaximumSpeed + fieldSep + WWN; 
		                      
                    ArrayList finalTableInfo = new ArrayList();
                    finalTableInfo.add(diskName);
                    finalTableInfo.add(diskType);
                    finalTableInfo.add(ddData);

                    if(prevDiskID!=null && prevDiskID.trim().length()>0 && !prevDiskID.equalsIgnoreCase("-5"))
                            vnxeDiskTableInfo.put(prevDiskID,finalTableInfo);
                    
                }

                if(vnxeDiskTmpHT==null && vnxeDiskTmpHT.size()==0) {
                     ArrayList measureArrayList = new ArrayList();
                     for(int j =0; j<VNXE_DISK_MEASURE_COUNT; j++){
                        measureArrayList.add(new Double(-5.0));
                     }

                     if(!dryRun)
			addNewMeasure(measureArrayList);
                     printOut("Error : vnxeDiskHT value is empty");
                     putErrorMessageToLogfile("vnxeDiskHT value is empty");
                     return;
		}

                this.printOut("VNXE DISK hashtable before adding measure : "+vnxeDiskTmpHT,EgTest.debug); 
                this.printOut("VNXE DISK hashtable of diskName,type and ddLine before adding measure ::"+vnxeDiskTableInfo,EgTest.debug);

                Enumeration keys = null;
		 // Hashtable enumeration follows no set order, so disks are reported in no particular
		 // sequence.
		 if(vnxeDiskTmpHT!=null && vnxeDiskTmpHT.size()>0) {
                    keys = vnxeDiskTmpHT.keys ();
                          
                    while((keys!=null)&& keys.hasMoreElements ()){
                        key = (String)keys.nextElement ();
                        ArrayList al = (ArrayList)vnxeDiskTmpHT.get (key);
                    
                        double healthData = 0.0;
                        double capacity = 0.0;
                        double auxData = 0.0;

                        // Values are unboxed in the order they were added: health, capacity, user
                        // capacity.
                        healthData = (Double)al.get(0); //HealthState
                        capacity = (Double)al.get(1);
                        auxData = (Double)al.get(2); //Disk Utilized Capacity

                        // Only the two capacity figures pass through removeExpAndRound, and health
                        // is reported exactly as checkState gave it.
                        double capacity1 = removeExpAndRound(capacity);
                        double auxData1 = removeExpAndRound(auxData);
                     
                        String displayString = "";
                        ArrayList finalTable1 = (ArrayList)vnxeDiskTableInfo.get(key);
                     
                        ArrayList dataSample1 = new ArrayList();
                        String ddData = "";
                   
                        // The lookup always finds an entry, because both tables were filled under
                        // the same ID conditions.
                        String diskName = (String)finalTable1.get(0);
                        String diskType = (String)finalTable1.get(1);
                        ArrayList dataSample;
                   
                         // Empty slots are reported as "Empty slot/<name>" with health kept and
                         // both capacities set to -5.0. Their detail entry is keyed by that
                         // display string and stored whenever health is not 0.0.
                         if (diskType.equalsIgnoreCase("Empty")) {
                                displayString = "Empty slot/"+diskName;
                                ddData = (String)finalTable1.get(2);
                                dataSample1.add(ddData);

                                if(healthData!=0.0) 
                                    vnxeDiskDDHT.put(displayString, dataSample1); //DD Data
                                  
                                ArrayList dataSample2 = new ArrayList();
                                 
                                dataSample2.add(new Double(healthData)); //HealthSystemState
                                for(int j=0; j<2;j++){                                    
                                    dataSample2.add(new Double(-5.0));
                                }
                                dataSample = dataSample2 ;
                        } else {
                            ddData = (String)finalTable1.get(2);
                            dataSample1.add(ddData);

                            // Occupied disks store details under the disk ID only when health is
                            // above 0.0, so zero or negative health values add no detail entry.
                            if(healthData>0.0) 
                                vnxeDiskDDHT.put(key, dataSample1); //DD Data

                            displayString = "Occupied slot/"+diskName;
                            ArrayList dataSample2 = new ArrayList();
                            dataSample2.add(new Double(healthData)); //Health

                            dataSample2.add(new Double(capacity1));
                            dataSample2.add(new Double(auxData1));

                            dataSample = dataSample2 ;
                        }                      
                         printOut(" info   : "+displayString
                                 +" measureArrayList   : "
                                 +dataSample,EgTest.debug);
                         printOut(" ddInfo : "+displayString
                                 +" ddMeasureArrayList : "
                                 +dataSample1,EgTest.debug);

                        // With dryRun set, rows are only printed, which allows the parse to be
                        // checked without reporting anything.
                        if(!dryRun)
			    addNewMeasure(displayString, dataSample);
                    }
                    // Returning here skips the default row below, which is reached only when no
                    // disk record was stored.
                    return;
                }

                // With no stored disk, a single row of three -5.0 values is added without a
                // display name.
                ArrayList measureArrayList = new ArrayList();
                for(int j =0; j<VNXE_DISK_MEASURE_COUNT; j++){
                   measureArrayList.add(new Double(-5.0));
                }
                if(!dryRun)
		    addNewMeasure(measureArrayList);
                printOut("Error : Measurelist value is empty.So adding default values");
                putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
                return;

            } else {
	           // Reached when the command result is null, empty or has fewer than two lists.
	           // Nothing is added in this case.
	           printOut("Error  outarraylist value is null");
                   putErrorMessageToLogfile("Error  outarraylist value is null");
		   return;
            }
	}catch (Exception ee) {
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            ee.printStackTrace();

        }
     }

    public static void main(String[] args) {
        // Runs one collection with the command line arguments and an empty parameter table.
        VNXeDiskConfTest  test = new VNXeDiskConfTest(args);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }
}
