/*
 * Queries the storage server's command-line tool three times, once each for critical, error and
 * warning events in the time window from timeConvertion. It parses the key=value records each
 * query prints into detail rows and reports one count per severity as a measure. computeMeasures
 * and debugComputeMeasures both lead to collectMeasures, which builds the commands from the
 * command table for vnxeVersion, runs each with egu.getExecOutputLines and walks the output line
 * by line. The three public lists hold the detail rows between runs, and freeTest replaces them
 * with empty lists.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeEvtLogsTest extends VNXeBase {
	
	/**
	 * Critical event rows, one fieldSep-joined string per event. collectMeasures replaces this
	 * list only when the critical query yields at least one row, so an empty result keeps the
	 * previous list until freeTest runs.
	 */
	public ArrayList vnxEEvntLogsCriticalDDList = new ArrayList();
	/**
	 * Error event rows, replaced under the same rule as the critical list.
	 */
	public ArrayList vnxEEvntLogsErrorDDList    = new ArrayList();
	/**
	 * Warning event rows, replaced under the same rule as the critical list.
	 */
	public ArrayList vnxEEvntLogsWarningDDList  = new ArrayList();
	
	private ArrayList vnxESysTimeList          = new ArrayList();
		
	/**
	 * Three measures, reported in the order critical, error, warning; also the number of -5 values
	 * in the fallback list.
	 */
	private static final int VNXE_EVENTSLOGS_MEASURE_COUNT = 3;
	
	public VNXeEvtLogsTest(String args[])
    {
        super(args);
        setMeasureCount(VNXE_EVENTSLOGS_MEASURE_COUNT);
    }

	/**
	 * Assigns fresh lists for the three detail lists only; nothing else is reset.
	 */
	public void freeTest()
    {
		vnxEEvntLogsCriticalDDList = new ArrayList();
		vnxEEvntLogsErrorDDList    = new ArrayList();
		vnxEEvntLogsWarningDDList  = new ArrayList();
    }
	
	public void computeMeasures(Hashtable params)
    {
        // Live path: with dryRun false, the collected measures go to addNewMeasure.
        debugComputeMeasures(params, false);
    }
	
	/**
	 * With dryRun true the measures are still collected and printed, but addNewMeasure is skipped.
	 */
	public void debugComputeMeasures(Hashtable params, boolean dryRun)
    {
        collectMeasures(params, spaIP, dryRun);
    }
	
	/**
	 * Builds and runs the severity queries, turning each one's output into detail rows and a
	 * count. Each query either appends one measure (its row count, or -5 when only error lines
	 * came back) or ends the whole run without reporting. Any exception is logged and swallowed.
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
    {
		try
        {
			String command                  = null;
			String tmp_vnxeVersion          = null;
			ArrayList outLinesList          = new ArrayList();
			ArrayList measureList           = null;
			String fromTime                 = null;
			String toTime                   = null;
			ArrayList timeList              = null;
			
			String messageID                = null;
			String description              = null;
			String severity                 = null;
			String time                     = null;
			String node                     = null;
			String process                  = null;
			String category                 = null;
			String account                  = null;
			String component                = null;
			String product                  = null;
			
			String lastMessageID            = null;
			String outLine                  = null;
			String tmpLine                  = null;
			
			ArrayList evntLogsDDRowList      = null;
			String rowData                  = null;
			
			// timeConvertion must yield exactly two strings, the start and end of the window;
			// otherwise the run stops before any command is built and nothing is reported.
			timeList = timeConvertion();
			if(timeList==null || timeList.isEmpty() ||  timeList.size()!=2)
			{
				printOut("Error in getting time in vnxe "+ outLinesList);
				putErrorMessageToLogfile("Error in getting time in vnxe "+ outLinesList);
				return;
			}
			
			
			fromTime = (String)timeList.get(0);
			toTime   = (String)timeList.get(1);
			timeList = null;
			
						
			ArrayList commandList  = new ArrayList();
			command       = null;
			tmp_vnxeVersion = vnxeVersion;
			printOut("vnxeVersion "+vnxeVersion);
			
			// Only the version strings 1600 and 3200 select a command table. For any other version
			// commandList stays empty, the loop does nothing and the three -5 fallback values are
			// reported.
			if(tmp_vnxeVersion.equalsIgnoreCase("1600"))
			{
				// Order matters: index 0 must be critical, 1 error and 2 warning, because the loop
				// maps i to the matching detail list and the measures are reported in this order.
				command = VNXE_1600_CMDS.get("eventCritical") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity critical -limit 30 -detail";
				commandList.add(command);
				command = VNXE_1600_CMDS.get("eventError") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity error -limit 30 -detail";
				commandList.add(command);
				command = VNXE_1600_CMDS.get("eventWarning") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity warning -limit 30 -detail";
				commandList.add(command);
			}
			else if(tmp_vnxeVersion.equalsIgnoreCase("3200"))
			{
				command = VNXE_3200_CMDS.get("eventCritical") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity critical -limit 30 -detail";
				commandList.add(command);
				command = VNXE_3200_CMDS.get("eventError") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity error -limit 30 -detail";
				commandList.add(command);
				command = VNXE_3200_CMDS.get("eventWarning") + " -fromTime '"+ fromTime +"' -toTime '"+ toTime +"' -severity warning -limit 30 -detail";
				commandList.add(command);
			}
			
			measureList = new ArrayList();
			
			for(int i=0; i<commandList.size(); i++)
			{
				// The executed command is cmdPath followed by the query; debug output prints the
				// cmdPathDebug prefix instead.
				command = cmdPath + " "+ (String)commandList.get(i);
				if(EgTest.debug)
                    printOut(cmdPathDebug + " "+ (String)commandList.get(i));
				
				// Element 0 of the result is read as output lines and element 1 as error lines.
				// Fewer than two elements ends the run with no measures reported.
				ArrayList outarraylst = egu.getExecOutputLines(command, tmp_timeout, command, "UTF-16");
				ArrayList linesList          = null;
				ArrayList errorlinesList     = null;
			
				if((outarraylst==null)||(outarraylst.isEmpty())||(outarraylst.size()<2))
				{
					
					printOut("Error  outarraylist value is null");
					putErrorMessageToLogfile("Error  outarraylist value is null");
				
					return;
				}
				
				// for holding command output
				linesList = (ArrayList)outarraylst.get(0);
				errorlinesList = (ArrayList)outarraylst.get(1);
				
				// Error lines alone do not stop this query, and any output lines are still parsed.
				// Only when output is also empty is -5 recorded for this query before moving to
				// the next.
				if((errorlinesList != null) && 
						(!errorlinesList.isEmpty()) && 
						(errorlinesList.size()>0))
				{
					printOut("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList);
					printOut("Error in execute commands",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");
					if((linesList == null)||(linesList.isEmpty()))
					{
						measureList.add(new Double(-5));
						continue;
					}
				}
				else if((linesList == null)||(linesList.isEmpty())||(linesList.size()==0))
				{
					printOut("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errorlinesList + " OutputArrayList lines "+ linesList);
					printOut("Error in execute commands output null",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
				
				outLine = null;
				if((linesList != null)&&(!linesList.isEmpty())&&(linesList.size()>0))
				{
					// Record state is cleared for each query, so fields from one severity's output
					// cannot appear in another's rows.
					lastMessageID    = null;
					messageID        = null;
					description      = null; 
					severity         = null; 
					time             = null; 
					node             = null;
					process          = null; 
					category         = null; 
					account          = null; 
					component        = null; 
					product          = null; 
					
					rowData          = null;
					
					evntLogsDDRowList = new ArrayList();
					// now process the output
					int tmppSize = linesList.size();
					tmpLine = null;
					for(int j=0; j<tmppSize; j++)
					{
						tmpLine = (String)linesList.get(j);
						if((tmpLine == null) || (tmpLine.trim().length()==0))
							continue;
						
						outLine = tmpLine.trim();
						// Keys are matched on a lower-cased copy while values are read from the
						// trimmed original, so stored fields keep their case.
						tmpLine = outLine.toLowerCase();
						
						printOut("OutputLine-------> :"+outLine,EgTest.debug);
						printOut("OutputTmpLine-------> :"+tmpLine,EgTest.debug);
						
						// This message is only logged and parsing goes on. Each of the three
						// messages below ends the run without reporting measures.
						if(tmpLine.startsWith("the system was unable to connect to the storage server"))
						{
							printOut(outLine);
							putErrorMessageToLogfile(outLine);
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
												
						// A message id line starts a new record, so the fields gathered so far
						// belong to the previous id and are emitted as one row. indexOf still
						// matches when a prefix precedes the key. Example: ids A then B emit A's
						// row when B's line is read and B's row after the loop, giving a count of
						// 2.
						if(tmpLine.indexOf("message id")>-1)
						{
							messageID = getTokens(outLine, "=");
							if((lastMessageID != null) && (lastMessageID.trim().length()!=0))
							{
								// Row layout: id, description, time, node, process, category,
								// account, component, product. Severity is parsed but not part of
								// the row.
								rowData = lastMessageID + fieldSep + description + fieldSep + time + fieldSep +
										  node + fieldSep + process + fieldSep + category + fieldSep + account + fieldSep +  component + fieldSep +product;
								
								 // The previous record is kept only when the new id line carries a
								 // non-empty value.
								 if(messageID != null && messageID.trim().length()>0)
								 { 
									 evntLogsDDRowList.add(new String(rowData));
								 }
							}
							lastMessageID = messageID;
						}
						if(tmpLine.startsWith("description"))
						{
							description = getTokens(outLine, "=");
							// A value of -5 from getTokens is stored as a dash, so the detail row
							// shows "-". Each field below follows the same rule.
							if(description.equalsIgnoreCase("-5"))
								description = "-";
						}
						if(tmpLine.startsWith("severity"))
						{
							severity = getTokens(outLine, "=");
							if(severity.equalsIgnoreCase("-5"))
								severity = "-";
						}
						if(tmpLine.startsWith("time"))
						{
							time = getTokens(outLine, "=");
							if(time.equalsIgnoreCase("-5"))
								time = "-";
						}
						if(tmpLine.startsWith("node"))
						{
							node = getTokens(outLine, "=");
							if(node.equalsIgnoreCase("-5"))
								node = "-";
						}
						if(tmpLine.startsWith("process"))
						{
							process = getTokens(outLine, "=");
							if(process.equalsIgnoreCase("-5"))
								process = "-";
						}
						if(tmpLine.startsWith("category"))
						{
							category = getTokens(outLine, "=");
							if(category.equalsIgnoreCase("-5"))
								category = "-";
						}
						if(tmpLine.startsWith("account"))
						{
							account = getTokens(outLine, "=");
							if(account.equalsIgnoreCase("-5"))
								account = "-";
						}
						if(tmpLine.startsWith("component"))
						{
							component = getTokens(outLine, "=");
							if(component.equalsIgnoreCase("-5"))
								component = "-";
						}
						if(tmpLine.startsWith("product"))
						{
							product = getTokens(outLine, "=");
							if(product.equalsIgnoreCase("-5"))
								product = "-";
						}
					}
										
					// The last record has no following id line to close it, so it is emitted here
					// after the loop, again only when its id is non-empty.
					rowData = messageID + fieldSep + description + fieldSep + time + fieldSep +
							  node + fieldSep + process + fieldSep + category + fieldSep + account + fieldSep +  component + fieldSep +product;
					
					if(messageID != null && messageID.trim().length()>0)
					{ 
						evntLogsDDRowList.add(new String(rowData));
					}
					
					// The row count is this query's measure. When no record is found it is 0, and
					// the detail list for this severity is left unchanged.
					int evntLogsDDRowListSize = evntLogsDDRowList.size();
					if(i == 0 && evntLogsDDRowListSize > 0)
						vnxEEvntLogsCriticalDDList = evntLogsDDRowList;
					if(i == 1 && evntLogsDDRowListSize > 0)
						vnxEEvntLogsErrorDDList   = evntLogsDDRowList;
					if(i == 2 && evntLogsDDRowListSize > 0)
						vnxEEvntLogsWarningDDList = evntLogsDDRowList;
					
					measureList.add(new Double(evntLogsDDRowListSize));
				}
			}
			
			// code to add new measure
        	if((measureList != null) && (!measureList.isEmpty())&&(measureList.size()>0))
			{
	        	printOut("MeasureList " + measureList);
	        	if(!dryRun)
	        		addNewMeasure(measureList);
			}
	        else
	        {
	        	measureList = new ArrayList();
	        	// Fallback: three -5 values, one per severity.
	        	for(int i=0; i<VNXE_EVENTSLOGS_MEASURE_COUNT; i++)
	        		measureList.add(new Double(-5));
	        	
	        	if(!dryRun)
					addNewMeasure(measureList);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
	        	
	        	return ;
	        }
			
			
		}
		catch(Exception e)
        {
            // Any exception is logged and the run ends without reporting measures. This includes
            // the NullPointerException a null vnxeVersion raises at the version check.
            printOut("Error in adding measure" );
            putErrorMessageToLogfile("Error in adding measure" );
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
        VNXeEvtLogsTest task = new VNXeEvtLogsTest(args);
        task.computeMeasures(new Hashtable());
    }
}
