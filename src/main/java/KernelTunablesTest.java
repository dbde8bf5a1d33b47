/*
 * Runs kcusage on an HP-UX target over SSH and reports three values for each of twelve named
 * tunables found in its output: two numeric columns of the tunable's line and the first as a
 * percentage of the second. Data is collected only in agentless mode with SSH or rexec configured,
 * an hpux target and non-NONE credentials; otherwise computeMeasures returns early. The output
 * lines are scanned once per tunable, so the measure list is grouped by tunable in
 * kernelTunableList order. Any exception in the flow is logged as a single error.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KernelTunablesTest extends GenericTest
{
	String command = "kcusage";
	
	public KernelTunablesTest(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params)
	{
//		 Tunables whose usage is read from the command output.
		ArrayList kernelTunableList = new ArrayList();
		ArrayList processList = null;		
		ArrayList finalValue = null;
		kernelTunableList.add("maxdsiz");
		kernelTunableList.add("maxdsiz_64bit");
		kernelTunableList.add("maxtsiz");
		kernelTunableList.add("maxtsiz_64bit");
		kernelTunableList.add("maxfiles_lim");
		kernelTunableList.add("maxssiz");
		kernelTunableList.add("maxssiz_64bit");
		kernelTunableList.add("maxuprc");
		kernelTunableList.add("max_thread_proc");
		kernelTunableList.add("nflocks");
		kernelTunableList.add("nproc");
		kernelTunableList.add("shmmax");
		try
		{
			// A test not running agentless is switched to new dynamic-info handling and reports
			// nothing here.
			if(!meAgentless)
			{
				isNewDynamicInfoTest = true;
				return;
			}
			else  if(!isSSH && !isRexec)
			{
				return;
			}
			else if(!alos.equalsIgnoreCase("hpux"))
			{
				return;
			}
			else if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
			{
				errorMsg = new StringBuffer().append("EthernetAggerTest is configured in Agentless and os/aluser can't  be NONE for ").append(reportingName).toString();
				logToErrorFile("ERROR",entity,errorMsg);
				return;
			}	
			
			try
			{
				EgJavaSSH ssh = new EgJavaSSH(targetHost,sshPort,aluser,alpassword,EgMainAgent.TIME_OUT_JavaSsh);
				finalValue = (ArrayList)ssh.executeCommand(command);
			}
			catch(Exception e)
			{
				System.out.println("Error in executing the command for HPUX in [KernelTunablesTest]");
			}
			
			String currentLine = null;
			String strCurrentMax = null;
			String strCurrentPeak = null;
			double currentMaxValue = 0;
			double currentPeakValue = 0;
			StringTokenizer st = null;
			if(finalValue!=null)
			{	
				// The result of executeCommand is used only when it has exactly two entries, and
				// the first of them holds the output lines.
				if (finalValue.size() == 2)
				{
					processList = (ArrayList)finalValue.get(0);
				}	
			}			
			ArrayList measureList = new ArrayList();
			for(int i=0;i<kernelTunableList.size();i++)
			{
				String currentTunable = (String)kernelTunableList.get(i);
                for(int j=0;j<processList.size();j++)
				{
					currentLine = (String)processList.get(j);
					// Header and separator lines of the kcusage table are skipped.
					if(currentLine.startsWith("Tunable") || currentLine.startsWith("tunable") || currentLine.startsWith("==========="))
						continue;
					st=null;
					st = new StringTokenizer(currentLine);
					// A line with fewer than two tokens ends the scan for this tunable.
					if(st.countTokens()<2)
						break;
					String currentMetric =st.nextToken();
					
					if(currentMetric==null||currentMetric.length()==0)
						continue;
					if(!currentMetric.equalsIgnoreCase(currentTunable))
					{
						continue;
					}
					else	
					{
						currentMetric = currentTunable;
					}
					
					// Takes the second and fourth whitespace-separated tokens and discards the
					// third.
					strCurrentMax = st.nextToken();
					st.nextToken();
					strCurrentPeak = st.nextToken();
					double value = 0;
					double total = 0;
					// These five tunables are counts and are reported unchanged. The rest are byte
					// sizes converted to MB; for example, 1073741824 becomes 1024.
					if(currentMetric.equalsIgnoreCase("maxfiles_lim") || currentMetric.equalsIgnoreCase("maxuprc") || currentMetric.equalsIgnoreCase("max_thread_proc") || currentMetric.equalsIgnoreCase("nflocks")  || currentMetric.equalsIgnoreCase("nproc"))
					{
						value = Double.parseDouble(strCurrentMax);
						total = Double.parseDouble(strCurrentPeak);
					}
						else	
					{
					
						value = Double.parseDouble(strCurrentMax)/(1024*1024); 
						total = Double.parseDouble(strCurrentPeak)/(1024*1024); 
					}
					// Percentage of value over total: 512 of 1024 gives 50. The formatted string
					// is parsed back into a Double below.
					String percentUtilization = EgDbInfo.formatValue((value/total) * 100);
					
					measureList.add(new Double(value));
					measureList.add(new Double(total));
					measureList.add(new Double(percentUtilization));
				}	
			}	
			addNewMeasure(measureList);
		}
    catch(Exception e)
	{
		logToErrorFile("ERROR",entity,"HP-UX kernel Test command not found");
	}		
}
}
