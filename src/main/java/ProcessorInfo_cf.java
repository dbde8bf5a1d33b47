/*
 * Collects processor configuration for one host by running prtconf and uname through shell
 * commands and reporting it as one configuration measure. computeMeasures drives the work: it
 * first requires a processor identifier, then calls the four field parsers, each of which reads
 * only the first output line of its command and falls back to "-" when there is no output. The
 * identifier becomes the measure key and the other values fill a fixed-order detail list.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProcessorInfo_cf extends GenericTest 
{
	EgUtilities egu = null;

	public ProcessorInfo_cf(String args[]) 
	{
		super(args);
		setMeasureCount(9);

		setConfigInfoTestFlag(true);
		egu = EgUtilities.createInstance();
	}

	/**
	 * Returns the second whitespace-separated token of the first output line, so a line "x y z"
	 * yields "y". An empty string, not "-", signals missing output, and computeMeasures treats
	 * that as a configuration error.
	 */
	private String getProcessorId(String cmd)
	{
		String processorId = "";
		ArrayList outLines = egu.getCommandOutputLines(cmd);
		
  		if(outLines == null)
		{
			return processorId;
		}
    		if(outLines.size() == 0)
    		{
    			return processorId;
    		}

		String line = (String) outLines.get(0);
		StringTokenizer st = new StringTokenizer(line);
		if(st.countTokens() >= 2)
		{
			// Processor Id Field..
			st.nextToken();
			processorId = st.nextToken().trim();
		}

		return processorId;
	}
	
	private String getArchitecture(String cmd)
	{
		String architecture = "-";
		ArrayList outLines = egu.getCommandOutputLines(cmd, true);
		
  		if(outLines == null)
		{
			return architecture;
		}
    		if(outLines.size() == 0)
    		{
    			return architecture;
    		}
    		String line = (String) outLines.get(0);
		architecture = line.trim();

		return architecture;
	}

	private String getMaxClocksSpeed(String cmd)
	{
		String maxClocksSpeed = "-";
		ArrayList outLines = egu.getCommandOutputLines(cmd);
		
  		if(outLines == null)
		{
			return maxClocksSpeed;
		}
    		if(outLines.size() == 0)
    		{
    			return maxClocksSpeed;
    		}
    		String line = ((String) outLines.get(0)).trim();
		// Clock Info Field.
		StringTokenizer st = new StringTokenizer(line, ":");
		if(st.countTokens() >= 2)
		{
			st.nextToken();
			maxClocksSpeed = st.nextToken().trim();
		}

		return maxClocksSpeed;
	}
	
	private String getVersion(String cmd)
	{
		String version = "-";
		ArrayList outLines = egu.getCommandOutputLines(cmd);
		
  		if(outLines == null)
		{
			return version;
		}
    		if(outLines.size() == 0)
    		{
    			return version;
    		}
    		String line = ((String) outLines.get(0)).trim();
		// System Model Field.
		StringTokenizer st = new StringTokenizer(line, ":");
		if(st.countTokens() >= 2)
		{
			st.nextToken();
			version = st.nextToken().trim();
		}

		return version;
	}
	
	private String getProcessorType(String cmd)
	{
		String retval = "-";
		ArrayList outLines = egu.getCommandOutputLines(cmd);
		
  		if(outLines == null)
		{
			return retval;
		}
    		if(outLines.size() == 0)
    		{
    			return retval;
    		}
    		String line = ((String) outLines.get(0)).trim();
		// Processor Type Field.
		StringTokenizer st = new StringTokenizer(line, ":");
		if(st.countTokens() >= 2)
		{
			st.nextToken();
			retval = st.nextToken().trim();
		}

		return retval;
	}
	
	public void computeMeasures(Hashtable params)
	{
		String processorId = "";
		String architecture = "";
		String version = "";
		String processorType = "";
		String maxClocksSpeed = "-";
		
		// Agentless monitoring skips this test entirely: no measure is added and no error flag is
		// set.
		if(meAgentless)
		{
			return;
		}
		
		try
		{
            		processorId = getProcessorId("prtconf | grep -E 'proc'");
			// Without an identifier there is no key for the measure, so the run is flagged as a
			// configuration error and nothing is added.
			if(processorId == null || processorId.length() == 0)
			{
				configError = true;
				return;
			}

            		architecture = getArchitecture("uname -p");
            		maxClocksSpeed = getMaxClocksSpeed("prtconf | grep -E 'Processor Clock Speed'");
            		version = getVersion("prtconf | grep -E 'System Model'");
            		processorType = getProcessorType("prtconf | grep -E 'Processor Type'");

			// The detail list is positional: architecture first, then four "-" placeholders, then
			// clock speed, processor type and system model. Reordering it shifts every reported
			// column.
			ArrayList meDetails = new ArrayList();
			meDetails.add(architecture);
			meDetails.add("-");
			meDetails.add("-");
			meDetails.add("-");
			meDetails.add("-");
			meDetails.add(maxClocksSpeed);
			meDetails.add(processorType);
			meDetails.add(version);
            		addNewMeasure(processorId, meDetails);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Configuration problem.
			configError = true;
			return;
		}
	}
	
	public static void main(String[] args) throws Exception 
	{
		ProcessorInfo_cf gt123 = new ProcessorInfo_cf(args); 
		
		gt123.computeMeasures(new Hashtable());

	}
}
