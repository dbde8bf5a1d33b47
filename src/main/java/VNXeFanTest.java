/*
 * Runs one fan listing command on the storage server and parses the key=value blocks it prints
 * into one health measure per fan name. It also keeps a detail row for each fan whose checkState
 * value is above zero. collectMeasures picks the command from the table for vnxeVersion and reads
 * output and error lines from egu.getExecOutputLines. It closes each fan's block when the next
 * name line arrives, and the last block after the loop. Measures gather in a local table and are
 * reported per fan name, while vnxeFanDDHT keeps the detail rows until freeTest empties it.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeFanTest extends VNXeBase {
	
	/**
	 * Maps a fan name to a one-element list holding its detail row: id, slot, health details,
	 * model and serial number joined by fieldSep. Entries are only added or overwritten during a
	 * run, never removed, so only freeTest clears fans that have disappeared.
	 */
	public Hashtable vnxeFanDDHT = new Hashtable();
		
	/**
	 * One measure per fan, the value from checkState; also the size of the -5 fallback list.
	 */
	private static final int VNXE_FAN_MEASURE_COUNT = 1;
	
	public VNXeFanTest(String args[])
    {
        super(args);
        setMeasureCount(VNXE_FAN_MEASURE_COUNT);
    }

	/**
	 * Drops all stored fan detail rows by assigning a fresh table.
	 */
	public void freeTest()
    {
		vnxeFanDDHT = new Hashtable();
    }
	
	public void computeMeasures(Hashtable params)
    {
        // Live path: with dryRun false, each fan's measure goes to addNewMeasure.
        debugComputeMeasures(params, false);
    }
	
	/**
	 * With dryRun true, measures are printed but addNewMeasure is skipped.
	 */
	public void debugComputeMeasures(Hashtable params, boolean dryRun)
    {
        collectMeasures(params, spaIP, dryRun);
    }
	
	/**
	 * Fields of the current fan build up as lines are read, and each name line closes the previous
	 * fan's block. Error lines with output still allow parsing, while any of the four server
	 * messages ends the run with no measures. Exceptions are logged and swallowed.
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
    {
		try
        {
			String command                  = null;
			String tmp_vnxeVersion          = null;
			ArrayList measureList           = null;
			
			
			String name                     = null;
			String healthState              = null;
			String id                       = null;
			String slot                     = null;
			String healthDetails            = null;
			String model                    = null;
			String serialNumber             = null;
			
			
			String outLine                  = null;
			String tmpLine                  = null;
			ArrayList fanDDRowList          = null;
			String rowData                  = null;
			String lastName                 = null;
			// Starts at -5 and is overwritten by checkState for each fan before use.
			double stateReturn              = -5;
			
			tmp_vnxeVersion = vnxeVersion;
			if(tmp_vnxeVersion.equalsIgnoreCase("1600"))
			{
				command = (String)VNXE_1600_CMDS.get("fan");	
			}
			else if(tmp_vnxeVersion.equalsIgnoreCase("3200"))
			{
				command = (String)VNXE_3200_CMDS.get("fan");
			}
			

			String execCommand = cmdPath + " "+ command;
			
			if(EgTest.debug)
                printOut(cmdPathDebug + " "+ command);
			
			// health state measures per fan, keyed by fan name
			Hashtable fanMeasuresHT = new Hashtable();
			// Element 0 of the result is read as output lines and element 1 as error lines. Fewer
			// than two elements ends the run without any measure.
			ArrayList outarraylst = egu.getExecOutputLines(execCommand, tmp_timeout, execCommand, "UTF-16");
			ArrayList linesList		 = null;
			ArrayList errorlinesList = null;
		
			if((outarraylst==null)||(outarraylst.isEmpty())||(outarraylst.size()<2))
			{
				
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
			
				return;
			}
			
			// for holding command output
			linesList = (ArrayList)outarraylst.get(0);
			errorlinesList = (ArrayList)outarraylst.get(1);
			
			// Error lines are logged but parsing continues when output exists. If output is also
			// empty, no fan is found and the -5 fallback below is reported.
			if((errorlinesList != null) && 
					(!errorlinesList.isEmpty()) && 
					(errorlinesList.size()>0))
			{
				printOut("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList,EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList);
				printOut("Error in execute commands",EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");
			}
			else if((linesList == null)||(linesList.isEmpty())||(linesList.size()==0))
			{
				printOut("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList,EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList);
				printOut("Error in execute commands output null",EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}
			
			measureList = new ArrayList();
			outLine = null;
			if((linesList != null) && 
					(!linesList.isEmpty()) && 
					(linesList.size()>0))
			{
				name              = null;
				healthState       = null;
				id                = null;
				slot              = null;
				healthDetails     = null;
				model             = null;
				serialNumber      = null;
				rowData           = null;
				
				// now process the output
				int tmppSize = linesList.size();
				tmpLine = null;
				for(int i=0; i<tmppSize; i++)
				{
					tmpLine = (String)linesList.get(i);
					if((tmpLine == null) || (tmpLine.trim().length()==0))
						continue;
					
					outLine = tmpLine.trim();
					tmpLine = outLine.toLowerCase();
					
					printOut("OutputLine-------> :"+outLine,EgTest.debug);
					printOut("OutputTmpLine-------> :"+tmpLine,EgTest.debug);
					
					if(tmpLine.startsWith("the system was unable to connect to the storage server"))
					{
						printOut(outLine);
						putErrorMessageToLogfile(outLine);
						return;
					}
					if(tmpLine.startsWith("you do not have access to perform the requested operation"))
					{
						printOut("Error in Connection either user/pass incorrect : "+ outLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+ outLine);
						return;
					}
					if(tmpLine.startsWith("internal error on server side"))
					{
						printOut("Error Internal error on server side : " + outLine);
						putErrorMessageToLogfile("Error Internal error on server side : " + outLine);
						return;
					}
					if(tmpLine.startsWith("remote server is not available"))
					{
						printOut("Error Remote server is not available : "+ outLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+ outLine);
						return;
					}
					
					
					// A name line starts a fan block, so the fields read so far belong to
					// lastName. Example: blocks for fan A then fan B give A's measure when B's
					// name line is read and B's measure after the loop.
					if(tmpLine.startsWith("name"))
					{
						name = getTokens(outLine, "=");
						
						if((lastName != null) && (lastName.trim().length()!=0))
						{
							// The health measure is stored under the previous name, and a repeated
							// name overwrites the earlier entry.
							stateReturn  = checkState(healthState);
							measureList = new ArrayList();
							measureList.add(new Double(stateReturn));
							
							if(lastName != null && lastName.trim().length()>0)
							   fanMeasuresHT.put(lastName, measureList);
							  
							
							// A detail row is kept only when the state value is above zero, and
							// never for a fan whose name was read as -5.
							if(stateReturn > 0)
							{
								fanDDRowList = new ArrayList();
								rowData = id+fieldSep+slot+fieldSep+healthDetails+fieldSep+model+fieldSep+serialNumber;
							    fanDDRowList.add(rowData);
								if(lastName != null && lastName.trim().length() > 0 && !lastName.equalsIgnoreCase("-5"))
								   vnxeFanDDHT.put(lastName, fanDDRowList);
							}
						}
						lastName = name; 
					}
				
					// indexOf still matches a prefixed key. "health details" does not contain this
					// text, so the two keys stay apart.
					if(tmpLine.indexOf("health state")>-1)
					{
						healthState = getTokens(outLine, "=");
					}
					if(tmpLine.startsWith("slot"))
					{
						slot = getTokens(outLine, "=");
					}
					if(tmpLine.startsWith("health details"))
					{
						healthDetails = getTokens(outLine, "=");
					}
					if(tmpLine.startsWith("model"))
					{
						model = getTokens(outLine, "=");
					}
					if(tmpLine.startsWith("serial number"))
					{
						serialNumber = getTokens(outLine, "=");
					}
					// Matches an id key at the start of the line with an optional numeric prefix,
					// such as "1:   id = x", but not keys that merely end in id.
					if(tmpLine.matches("(\\d+:\\s*)?id\\s*=.*"))
					{
						id = getTokens(outLine, "=");
					}
					
					
				}
				
				
				// Closes the last fan's block, which no name line follows. With no name line at
				// all, lastName is null, nothing is stored and the fallback runs.
				stateReturn  = checkState(healthState);
				measureList = new ArrayList();
				measureList.add(new Double(stateReturn));
				
				if(lastName != null && lastName.trim().length()>0)
				   fanMeasuresHT.put(lastName, measureList);
				  
			
				if(stateReturn > 0)
				{
					fanDDRowList = new ArrayList();
					rowData = id+fieldSep+slot+fieldSep+healthDetails+fieldSep+model+fieldSep+serialNumber;
				    fanDDRowList.add(rowData);
					if(lastName != null && lastName.trim().length() > 0 && !lastName.equalsIgnoreCase("-5"))
					   vnxeFanDDHT.put(lastName, fanDDRowList);
				}
			}
			
			
			// code to add new measure
        	if((fanMeasuresHT != null) && (fanMeasuresHT.size()>0))
			{
	        	// Hashtable enumeration has no fixed order, so fans are reported in no particular
	        	// sequence, each under its own name.
	        	Enumeration vnxeFanHTKeys = fanMeasuresHT.keys();
	        	while((vnxeFanHTKeys != null)&&(vnxeFanHTKeys.hasMoreElements()))
	        	{
	        		lastName = (String) vnxeFanHTKeys.nextElement();
	        		measureList = (ArrayList)fanMeasuresHT.get(lastName);
	        		printOut("Info "+lastName+"measureArrayList " + measureList);
	        		if(!dryRun)
	        		   addNewMeasure(lastName, measureList);
	        	}
			}
	        else
	        {
	        	// Fallback: a single -5 value reported without a fan name.
	        	measureList = new ArrayList();
	        	for(int i=0; i<VNXE_FAN_MEASURE_COUNT; i++)
	        		measureList.add(new Double(-5));
	        	
	        	if(!dryRun)
					addNewMeasure(measureList);
				printOut("Error : measureArrayList value is empty.So adding default values");
				putErrorMessageToLogfile("Error : measureArrayList value is empty.So adding default values");
	        	
	        	return ;
	        }
			
			
		}
		catch(Exception e)
        {
            // Any exception is logged and the run ends without measures. This includes the one a
            // null vnxeVersion raises at the version check.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
            return;
        }

	}
	
	/**
	 * Runs one live collection with an empty parameter table, passing the command-line arguments
	 * to the base constructor.
	 */
	public static void main(String args[])
    {
        VNXeFanTest task = new VNXeFanTest(args);
        task.computeMeasures(new Hashtable());
    }
}
