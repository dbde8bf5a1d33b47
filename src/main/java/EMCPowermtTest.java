/*
 * Runs a powermt script and turns its device listing into one measure row per path. execCommand
 * returns the script's output lines, and computeMeasures scans them in order while carrying a
 * descriptor prefix. A Pseudo name line starts the prefix, a Logical device ID line appends the
 * device name, and each later nine-token path line is reported under that prefix. readFromFile
 * reads the same kind of listing from a fixed file into lines.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EMCPowermtTest extends GenericTest
{
    EgUtilities egutil;

    public EMCPowermtTest(String[] args)
    {
        super(args);
        isDynamicInfoTest = true;
        egutil = EgUtilities.createInstance();
    }

    public static void main(String[] args)
    {
        String[] cmdLine = new String[]
                           {
                "-host", "192.168.10.3"
                           };

        EMCPowermtTest test = new EMCPowermtTest(cmdLine);
        test.computeMeasures(new Hashtable());
    }

	/**
	 * Expects getExecOutputLines to return output lines at index 0 and error lines at index 1;
	 * with fewer than two entries it logs and returns null. Error lines are only logged, so the
	 * output is still returned.
	 */
	private ArrayList execCommand(String cmd)
	{
		ArrayList result = egutil.getExecOutputLines(cmd);
		
		if((result == null) || (result.size() < 2))
		{
			String errMsg = "Error occured while executing powermt. No output received:";
			super.logToErrorFile("ERROR",getClass().getName(),errMsg);
			
			return null;
		}
		
		ArrayList outputLines = (ArrayList)result.get(0);
		ArrayList errors = (ArrayList)result.get(1);
		
		if(!errors.isEmpty()){
			String errMsg = "Errors found while executing powermt:" + errors;
			super.logToErrorFile("ERROR",getClass().getName(),errMsg);
			System.err.println("Errors found while executing power mt:" + errors);
		}
		
		return outputLines;
	}
	
	
	public void computeMeasures(Hashtable params) 
	{
		ArrayList commandOutput = execCommand("/opt/zenrero/bin/exec_powermt.sh");
		if((commandOutput == null) || (commandOutput.isEmpty()))
		{
			super.logToErrorFile(getClass().getName(),"ERROR","Command output could not be empty.");
			errorMsg = new String("Command output could not be empty.");
			super.logToErrorFile(getClass().getName(),"ERROR",errorMsg);
			return;
		}
		
		try
		{		
			String line;
			String pseudoName = "";
			for(int count=0;count<commandOutput.size();count++)
			{
				line = (String)commandOutput.get(count);
				if((line == null) || (line.trim().length() == 0))
					continue;
				boolean validLine = true;
				line = line.trim();
				// Header, separator and comment lines carry no path data and are dropped before
				// the = lookup.
				if(	(line.startsWith("CLARiiON ID")) || (line.startsWith("state")) || (line.startsWith("Owner")) ||
						line.startsWith("=======") || line.startsWith("-------") || line.startsWith("###") 	|| 
						(line.trim().equals("\n")) || (line.getBytes().length == 0))
				{
					validLine = false;
					System.out.println("ignore powermt line :"+line);
				}
				if(!validLine)
					continue;
				int sepIndex = line.indexOf("=");
				// The text after = is kept untrimmed and replaces any prefix left by an earlier
				// device.
				if(line.startsWith("Pseudo name"))
				{
					if(sepIndex == -1)
					{
						super.logToErrorFile(getClass().getName(),"ERROR","= missing in pseudo name of powermt test");
						System.err.println("= missing in pseudo name of powermt test");
					}
					else
					{
						pseudoName = line.substring(sepIndex + 1);
					}
				}
				else if(line.startsWith("Logical device ID"))
				{
					if(sepIndex == -1)
					{
						super.logToErrorFile(getClass().getName(),"ERROR","= missing in pseudo name of powermt test");
						System.err.println("= missing in pseudo name of powermt test");
					}
					else
					{
						// Example: '6006 [LUN 7]' after = keeps 'LUN 7', and without ' [' the
						// whole text is kept. The name is appended, giving e.g. 'emcpower1a:LUN
						// 7'; a device line seen before any Pseudo name gets 'N/A' as its prefix.
						if(pseudoName.equals(""))
							pseudoName = "N/A";
						String logicalDevName = line.substring(sepIndex+1);
						//take what follows '['
						String startString = " [";
						int startIndex = logicalDevName.indexOf(startString);
						if(startIndex != -1)
						{
							logicalDevName = logicalDevName.substring(startIndex+startString.length());
							//drop off the trailing ']' if it is present
							String endString = "]";
							if(logicalDevName.endsWith(endString))
								logicalDevName = logicalDevName.substring(0,logicalDevName.length()-endString.length());
						}
						pseudoName = pseudoName+":"+logicalDevName;
					}
				}
				else
				{
					//break the string into its tokens
					StringTokenizer st = new StringTokenizer(line," ");
					// Only rows of exactly nine space-separated tokens count as path rows. Tokens
					// 0 to 4 form the descriptor, tokens 5 and 6 become 1 for active or alive and
					// 0 otherwise, and tokens 7 and 8 must be numeric.
					if(st.countTokens() == 9)
					{
						String[] inputTokens = new String[9];
						int tokenCount = 0;
						while(st.hasMoreTokens())
						{
							inputTokens[tokenCount] = st.nextToken();
							tokenCount++;
						}
					
						if(inputTokens[5].equalsIgnoreCase("active"))
							inputTokens[5] = "1";
						else
							inputTokens[5] = "0";
					
						if(inputTokens[6].equalsIgnoreCase("alive"))
							inputTokens[6] = "1";
						else
							inputTokens[6] = "0";

						
						String path = pseudoName +":"+ inputTokens[0] +" "+ inputTokens[1] +":"+ inputTokens[2] +":"+ inputTokens[3] +" "+ inputTokens[4];
						ArrayList measures = new ArrayList();
						measures.add(new Double(inputTokens[5]));
						measures.add(new Double(inputTokens[6]));
						// These parses sit outside the inner try, so a non-numeric token 7 or 8
						// reaches the outer catch and ends processing of all remaining lines.
						measures.add(new Double(inputTokens[7]));
						measures.add(new Double(inputTokens[8]));
						try
						{
						  super.addNewMeasure(path,measures);
						}
						catch(Exception e)
						{
							super.logToErrorFile(getClass().getName(),"ERROR","Error adding measures:"+e);
							e.printStackTrace();
						}
					  
					}
					else
					{
						System.err.println("Incorrect token count received for powermt descriptor "+pseudoName +". Expected:9. Actual:"+st.countTokens());
						System.err.println("Problematic record received for powermt is :"+line);
						super.logToErrorFile(getClass().getName(),"ERROR","Incorrect token count "+st.countTokens());
					}
				}
			}
		}
		catch(Exception e)
		{
			super.logToErrorFile(getClass().getName(),"ERROR","Error adding measures:"+e);
			e.printStackTrace();
		}
		System.out.println(getClass().getName()+" execution finished");
	}

	/**
	 * Returns an empty list when the file is missing. On a read error the exception is printed and
	 * the lines read before it are returned.
	 */
	private ArrayList readFromFile()
	{
		ArrayList output = new ArrayList();

		File file = new File("/tmp/devallclassall.txt");

		if(!file.exists())
		{
			System.err.println("File doesnt exist:"+file.getAbsolutePath());
			return output;
		}

		try{
			BufferedReader bin;

			bin = new BufferedReader(new FileReader(file));

			String line=null;

			while((line = bin.readLine())!=null)
			{
				output.add(line);
			}

			bin.close();

		}catch(FileNotFoundException fnfe){
			fnfe.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}

		return output;
	}
}
