import com.eg.*;
import com.eg.IniFile;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
This test collects data relating to processes running on the target machine.
It records the number of processes matching specific patterns, the total CPU utilization and the average memory
utilization of the matching processes. Both active and passive tests are supported.
*/
public class ProcessTest extends EgTest
{
	/**
	 * True when -usePS or the AIXusePS agent setting asks for ps; %CPU then comes from ps, never
	 * from tprof.
	 */
	public boolean realUsePs = false;
	public boolean aixUsePs = false;
        public EgUtilities egutil = null;
	private String user = null;
	private ArrayList userList = new ArrayList();
	
	private int listLength = 0;
	private double [] cpuUtil, memUtil;
	private int [] countProcesses;

	ArrayList list = new ArrayList();
	private String[] names, patterns;
  
	// indices of Results Fields
	private static int countProcessesIndex = 0, cpuUtilIndex = 1, memUtilIndex = 2;

	private boolean wide = false;
	private int countProcess = 0;
	/**
	 * Only used for passive tests, so the value reported there is always -5.
	 */
	private int defValue = 0;
	private boolean usePs = false;
	private boolean isLpar = false; // determines whether %cpu should be replaced with lpar specific information

	public boolean isRealLpar = false;

	private static String lparstatcmd = "uname -L";

	private boolean firstTime = true;
	
	private boolean ignorecase = false;
/**
 * This is the main function to run the test by itself, not used when the testmgr
 * is used.
 */
public static void main(String[] args)
	{
		ProcessTest t = new ProcessTest(args);
		if(t.executeTest())
		{
			System.out.println("this is the answer");
		}
	}
/**
 * The contructor for the test.
 */
public ProcessTest(String args[])
{
	super(args);

	isNewDynamicInfoTest = true;
	
	numOutputFields = 3;
	
	egutil = EgUtilities.createInstance();

	// With fewer than six arguments nothing is configured and listLength stays 0, so executeTest
	// publishes no values.
	if (args.length < 6) 
	{
		System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> ");
		return;
	}
  
	for(int i = 0; i < args.length; i++)
	{
		if (args[i].equalsIgnoreCase("-host")) 
		{
			i++;	
			if (i >= args.length)
			{
				System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> ");
			
				return;
	      		}

			targetHost = new String(args[i]);
		}
		else if (args[i].equalsIgnoreCase("-wide"))
		{
			i++;

			if (i >= args.length) 
			{
				continue;
			}  
			if(args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("true"))
			{
				wide = true;
			}
		}
		else if (args[i].equalsIgnoreCase("-usePS"))
		{
			i++;

			if (i >= args.length) 
			{
				continue;
			}  
			// Unlike -wide, "y" is also accepted here.
			if(args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("true") || args[i].equalsIgnoreCase("y"))
			{
				usePs = true;
			}
		}
		else if (args[i].equalsIgnoreCase("-port")) 
		{
			i++;	
			if (i >= args.length) 
			{
				System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> ");
			
				return;
	      		}

			portNo = new String(args[i]);
		} else if (args[i].equalsIgnoreCase("-process"))
		{	
			// process options are seperated by #
		        i++;

			if (i >= args.length) 
			{
				System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> ");
			
				return;
	      		}
		  
			// break up the options and add them to the list

			StringTokenizer st = new StringTokenizer(args[i], "#");

			int len1 = st.countTokens();

			for(int j = 0; j < len1; j++)
			{
				list.add(st.nextToken());
			}
		} 
		else if (args[i].equalsIgnoreCase("-user"))
		{
			// users are seperated by #
		        i++;

			if (i >= args.length) 
			{
				System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> -user <user> ");
			
				return;
	      		}
		  
			user = new String(args[i]);

			if (!user.equalsIgnoreCase("none"))
			{
				// break up the options and add them to the list
	
				StringTokenizer st = new StringTokenizer(user, "#");
  
				int len1 = st.countTokens();
  
				for(int j = 0; j < len1; j++)
				{
					userList.add(st.nextToken());
				}
	    	    	} 
	    	    	else
	    	    	{
	    	    		// No user specified
	    	    	
	    	    		user = null;
	    	    	}
		} 

		else if (args[i].equalsIgnoreCase("-ignorecase"))
		{	
		        i++;

			if (i >= args.length) 
			{
				System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> -user <user> -ignorecase <true/false>");
			
				return;
	      		}
			// Any other value turns case-insensitive matching off.
			if(args[i].equalsIgnoreCase("yes")||args[i].equalsIgnoreCase("true") ||args[i].equalsIgnoreCase("y"))
			{
				ignorecase = true;
			}
			else
				ignorecase = false;
		  
			
		}
	}
			// get value of AIX use PS property from agent configuration

			String installDir = EgInstallInfo.getInstallDir();
			IniFile egTestsFile = new IniFile(installDir + "/agent/config/eg_tests.ini");
			// Read again on every run in executeTest, so edits to eg_tests.ini take effect on the
			// next run.
			String str = egTestsFile.getValue("AGENT_SETTINGS", "AIXusePS");

			if((str != null) && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
			{
				aixUsePs = true;
			}
			else
			{
				aixUsePs = false;
			}

    	listLength = list.size();

	names = new String[listLength];

	patterns = new String[listLength];

	countProcesses = new int[listLength];
	
	cpuUtil = new double[listLength];
	
	memUtil = new double[listLength];
	
	if(isPassive)
	{
		defValue = -5;
	}
	else
	{
		defValue = 0;
	}
	
	//
	//	parse the list of name-pattern pairs and store them in seperate name/pattern arrays
	//

	for(int i = 0; i < listLength; i++)
	{
		StringTokenizer st1 = new StringTokenizer((String) list.get(i), ":");
		int len2 = st1.countTokens();
		
		// The name is everything before the first ':' and the pattern everything after, so
		// "java:a:b" gives pattern "a:b". Entries with fewer than two tokens, such as "java:",
		// leave their slot null.
		if (len2 > 1) 
		{
			str = (String) list.get(i);
			String name = str.substring(0, str.indexOf(":"));
			String pattern = str.substring(str.indexOf(":")+1);

			names[i] = name;
			patterns[i] = pattern;
		}
	}
}
/**
 * Executes the test and returns a result resultSet.
 */
public boolean executeTest()
{
	initTest();

	String out;
	String cmd1, str;

	// get value of AIX use PS property from agent configuration

	String installDir = EgInstallInfo.getInstallDir();
	IniFile egTestsFile = new IniFile(installDir + "/agent/config/eg_tests.ini");
	str = egTestsFile.getValue("AGENT_SETTINGS", "AIXusePS");

	if((str != null) && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
	{
		aixUsePs = true;
	}
	else
	{
		aixUsePs = false;
	}

	if(!usePs && !aixUsePs) // neither property is true so we dont use PS
	{
		realUsePs = false;
	} 
	else // one or both properties are set so we use ps
	{
		realUsePs = true;
	}
	
	if(firstTime)
	{
		// uname -L runs once per instance; only output containing both "-1" and "NULL" marks a
		// non-LPAR. If the command fails, isRealLpar stays false.
		ArrayList sysOutLines = egutil.getExecOutputLines(lparstatcmd);

		if(sysOutLines != null) 
		{
		    if(sysOutLines.size() >= 2)	
		    {
	    		ArrayList aix = (ArrayList) sysOutLines.get(0);	
			if(aix != null)
			{
				if(aix.size() > 0)
				{
					out =(String) aix.get(0);
					
					if(out != null)
					{
						if(out.length() > 0)
						{
							if( (out.indexOf("-1") > -1) && (out.indexOf("NULL") > -1))
							{
								isRealLpar = false;
							}
							else
							{
								isRealLpar = true;
							}
						}
					}
				}
			}	
		     }	    
		}

		firstTime = false;
	}


	// Forcing ps disables tprof even on an LPAR.
	if(realUsePs)
	{
		isLpar = false;
	}
	else
	{
		isLpar = isRealLpar;
	}

	// gather the process information

	for(int i = 0; i < listLength; i++)
	{
		countProcesses[i] = 0;
		cpuUtil[i] = 0.0;
		memUtil[i] = 0.0;
	}

	Hashtable hashCpuTime = new Hashtable(); 
	
	if(isLpar) 
	{ 
		// Per-pid CPU from tprof, keyed by the pid string; it is used instead of ps %CPU.
		GetTprof tproftest = new GetTprof();
		Hashtable retval = tproftest.runTprof();	
		hashCpuTime = (Hashtable) retval.get("tprof");	
	}

	if(!wide)	
	{
		cmd1 = "ps -aef -o pid,pcpu,pmem,args";
		
		if(user != null)
		{	
			// The user column comes right after pid here, and the parsing below relies on that.
			cmd1 = "ps -aef -o pid,user,pcpu,pmem,args";
		}

		ArrayList sysOutLines = egutil.getExecOutputLines(cmd1);
	
   		// Every failure path still publishes the result sets before returning false.
   		if(sysOutLines == null) 
	       	{
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
		}
		else
		{
		    if(sysOutLines.size() < 2)	
		    {
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
		     }
		}
		
		ArrayList aix = (ArrayList) sysOutLines.get(0);	

    		if(aix == null)
    		{
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
    		}
		else
       		{
			if(aix.size() == 0)
    			{
				updateAllResultSets();
				errorMsg = "ProcessTest failed to execute";
				return false;
    			}
    			
    		}

		try
		{
			int size = aix.size();
			for(int j = 0;j < size; j++)
			{		
				out = (String) aix.get(j);
				StringTokenizer st = new StringTokenizer(out);

				// make sure its enough to process command and parameters		
				if(user == null)
				{
					// A line needs pid, pcpu, pmem and at least one command token, plus one more
					// for the user column.
					if(st.countTokens() < 4)
					{
						continue;	
					}
				}
				else
				{
					if(st.countTokens() < 5)
					{
						continue;	
					}
				}

				// grab the process fields in the order of the ps output columns

				String pid = st.nextToken();
				String user1 = null;
				if(user != null)
				{	
					user1 = new String( st.nextToken());
				}

				String cpu = new String( st.nextToken());
				String memory = new String( st.nextToken());
				String cmd = new String(st.nextToken());
				while (st.hasMoreTokens())
				{
					String arg1 = new String(st.nextToken());

					cmd = cmd + " " + arg1; 
				}
				
				// Compare each param
				
					for(int i = 0; i < listLength; i++)
					{
						// if there was a user specified then check for different match options
	
						if((user != null) && (userList != null))
						{
							// One configured user applies to every entry. As many users as entries
							// pairs them by index. Any other count disables the user filter.
							int userLength = userList.size();
							String us = null;

							if(userLength > 0)
							{
								if(userLength == 1)
								{
									us =(String) userList.get(0);
								}
								else if(userLength == listLength)
								{
									us =(String) userList.get(i);
								}		
						
								if((user1 != null) && (us != null))
								{
									if(!user1.equalsIgnoreCase(us))
									{
								   	   	continue;
									}
								}
							}
						}
						
						// A process line counts for every entry whose pattern it matches, so one
						// process can add to several entries.
						boolean result = EgTest.isMatch(cmd, patterns[i],ignorecase);
						if(result == true)
						{
								// increment process count

								countProcesses[i]++;
				  
								// add to the memory utilization

								double x1 = Double.parseDouble(memory);
								memUtil[i] += x1;
								
								// if its LPAR use the tprof cpu value else use %CPU from ps command.
								if(isLpar) 
           							{
									// A pid missing from the tprof table adds no CPU.
									Double cputime1 = (Double) hashCpuTime.get(pid);
									double addCpu = 0.0; 

									if(cputime1 != null)
									{
										addCpu = cputime1.doubleValue();
										cpuUtil[i] += addCpu;
									}
								} 
								else
								{
									double x2 = Double.parseDouble(cpu);
									cpuUtil[i] += x2;
								}
						}
					}
			}
	
			// Add the result fields to the result set

			for(int i = 0; i < listLength; i++)
			{
				String key = new String(siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + names[i]);
		
				// A passive entry with no matching process reports -5 in all three fields; an
				// active one reports zeros through the else branch.
				if(isPassive && countProcesses[i] == 0)
				{
					addValueToResultSet(key, countProcessesIndex, defValue);
					addValueToResultSet(key, cpuUtilIndex, defValue);
					addValueToResultSet(key, memUtilIndex, defValue);
				}
				else
				{
					// add to result set

					addValueToResultSet(key, countProcessesIndex, countProcesses[i]);
					// Summed %CPU is capped, e.g. 70 + 50 reports 100.
					if (cpuUtil[i] > 100) cpuUtil[i] = 100; 
					addValueToResultSet(key, cpuUtilIndex, cpuUtil[i]);
					/* if we want to return the memory consumed by all processes remove the 
					   following lines. The code will then return the average memory per process */
					double avgMem = memUtil[i];
					// Average %MEM per matching process, e.g. 1.0 + 2.0 + 3.0 over 3 gives 2.0.
					// With no match it stays 0.
					if(countProcesses[i] > 0 && avgMem > 0.0)
					{
						avgMem = avgMem/(double)countProcesses[i];
					}
					addValueToResultSet(key, memUtilIndex, avgMem);
				}
			}

			// Update the result queues

			updateAllResultSets();
			
			return true;
		}
		catch( Exception e)
		{
			// A non-numeric %CPU or %MEM in a matched line ends up here; the result sets are still
			// published and the run reports failure.
			errorMsg = new String("Exception while executing  ProcessTest");

			updateAllResultSets();

			return false;
		}
	}
	else
	{
		// Wide mode uses the BSD-style listing, whose first columns are user, pid, %CPU and %MEM,
		// so the user column is always available for filtering.
		cmd1 = "ps gauxww";

		ArrayList sysOutLines = egutil.getExecOutputLines(cmd1);
	
   		if(sysOutLines == null) 
	       	{
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
		}
		else
		{
		    if(sysOutLines.size() < 2)	
		    {
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
		     }
		}
		
		ArrayList aix = (ArrayList) sysOutLines.get(0);	

    		if(aix == null)
    		{
			updateAllResultSets();
			errorMsg = "ProcessTest failed to execute";
			return false;
    		}
		else
       		{
			if(aix.size() == 0)
    			{
				updateAllResultSets();
				errorMsg = "ProcessTest failed to execute";
				return false;
    			}
    			
    		}

		try
		{
			int size = aix.size();
			for(int j = 0;j < size; j++)
			{		
				out = (String) aix.get(j);

				StringTokenizer st = new StringTokenizer(out);
	
				// Lines shorter than the fixed columns plus a command are skipped.
				if (st.countTokens() < 9)
					continue;

				// grab the user, pid, cpu and memory fields

				String user1 = st.nextToken();
				String pid = st.nextToken();
				String cpu = new String( st.nextToken());
				String memory = new String( st.nextToken());
				String cmd = "";

				// cntr counts the tokens read, starting at 4 for user, pid, %CPU and %MEM.
				int cntr = 4;
				boolean cmdTime = false;
				String strng = "";
				// the command starts after the first field past the 7th that contains a ':'
				while (st.hasMoreTokens())
				{
					strng  = st.nextToken();
					cntr++;
				
					if(cmdTime)
					{
						// Each token is added with a leading space, so cmd starts with a space. If
						// no ':' token appears after the 7th, cmd stays empty.
						cmd = cmd + " " + strng; 
					}
	
					if((cmdTime == false) && (cntr > 7))
					{
						if(strng.indexOf(":") >= 0)
						{
							cmdTime =true;	
						}
					}
				}
				
				// Compare each param
				
					for(int i = 0; i < listLength; i++)
					{
						// if there was a user specified then check for different match options
	
						if((user != null) && (userList != null))
						{
							int userLength = userList.size();
							String us = null;

							if(userLength > 0)
							{
								if(userLength == 1)
								{
									us =(String) userList.get(0);
								}
								else if(userLength == listLength)
								{
									us =(String) userList.get(i);
								}		
						
								if((user1 != null) && (us != null))
								{
									if(!user1.equalsIgnoreCase(us))
									{
								   	   	continue;
									}
								}
							}
						}

						boolean result = EgTest.isMatch(cmd, patterns[i],ignorecase);
						if(result == true)
						{
								// increment process count

								countProcesses[i]++;
				  
								// add to the memory utilization

								double x1 = Double.parseDouble(memory);
								memUtil[i] += x1;
								
								// if its LPAR use the tprof cpu value else use %CPU from ps command.
								if(isLpar)
           							{
									// As in the narrow branch, a pid without a tprof entry adds no
									// CPU.
									Double cputime1 = (Double) hashCpuTime.get(pid);
									double addCpu = 0.0; 

									if(cputime1 != null)
									{
										addCpu = cputime1.doubleValue();
										cpuUtil[i] += addCpu;
									}
								} 
								else
								{
									double x2 = Double.parseDouble(cpu);
									cpuUtil[i] += x2;
								}
						}
					}
			}
	
			// Add the result fields to the result set

			for(int i = 0; i < listLength; i++)
			{
				String key = new String(siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + names[i]);
		
				// The same default and averaging rules apply as in the narrow branch.
				if(isPassive && countProcesses[i] == 0)
				{
					addValueToResultSet(key, countProcessesIndex, defValue);
					addValueToResultSet(key, cpuUtilIndex, defValue);
					addValueToResultSet(key, memUtilIndex, defValue);
				}
				else
				{
					// add to result set

					addValueToResultSet(key, countProcessesIndex, countProcesses[i]);
					if (cpuUtil[i] > 100) cpuUtil[i] = 100; 
					addValueToResultSet(key, cpuUtilIndex, cpuUtil[i]);
					/* if we want to return the memory consumed by all processes remove the 
					   following lines. The code will then return the average memory per process */
					double avgMem = memUtil[i];
					if(countProcesses[i] > 0 && avgMem > 0.0)
					{
						avgMem = avgMem/(double)countProcesses[i];
					}
				
					addValueToResultSet(key, memUtilIndex, avgMem);
				}
			}

			// Update the result queues

			updateAllResultSets();
			
			return true;
		}
		catch( Exception e)
		{
			errorMsg = new String("I/O exception while executing  ProcessTest");

			updateAllResultSets();

			return false;
		}
	}
}
}
