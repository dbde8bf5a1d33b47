import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  This class provides a wrapper for the command sar.  In order to run properly, the sar
 * command must be present on the machine running this test.
 */


public class SarCpuTest extends GenericTest {
						 
	/**
	 * Instance of egutilities interface.
	 */
	public EgUtilities egutil = null;
	
	/**
	 * Command used to execute sar
	 */
	private String cmd = "sar -u ";
	
	/**
	 * Dir containing sar file, or full path to sar file
	 */
	private String fname;
	
	/**
	 * Last line used from sar output; the same line is not counted twice
	 */
	private String lastLine = "";
	
	/**
	 * Constructor
	 * @param args  Command line arguments.
	 */
	
	public SarCpuTest(String[] args) {
		
		super(args);
		
		//	Get an instance of EgUtilities class
		egutil = EgUtilities.createInstance();
		
		setMeasureCount(5);
		
		// "none" in any case means the same as no outFile: sar runs without -f.
		fname = getValueForParam("outFile");
		
		if (fname!=null && fname.equalsIgnoreCase("none"))
			fname = null;
		
		fixedTestPeriod = true;		
	}

	public static void main(String[] args) {
		(new SarCpuTest(args)).computeMeasures(new Hashtable());
	}
	
	
	/*
	 * getLatestFile - returns the most recently modified entry of a directory
	 */
	private String getLatestFile(File indir) {
		
		// Newest entry by lastModified, files and subdirectories alike. On equal times the first
		// in listFiles order wins, and an unlistable or empty directory gives "".
		long lastModified=-1;
		int i=0;
		File newest=null, entries[];		
		
		entries = indir.listFiles();
 		
		if (entries==null || entries.length==0)
			return "";
			
		while (i<entries.length) {
			if (entries[i].lastModified()>lastModified) {
				lastModified = entries[i].lastModified();
				newest = entries[i];
			}
			i++;
		}
		
		if (lastModified<0)
			return "";
			
		return newest.getAbsolutePath();	
	}
	
			
	/*
	 * computeMeasures - runs sar and adds the latest CPU values found in its output as measures.
	 * If no usable line is found, no measures are added.
	 */
	
	public void computeMeasures(Hashtable params) {
		
		int num=5, i, j, index;
		double nu=-5, ni=-5, ys=-5, id=-5, idle; 
		ArrayList opList = null;
		String tk,date, time, line, str, cmd2 = cmd;
		StringTokenizer st;
		ArrayList result = null;
		                		
		if (fname!=null) {
			File f = new File(fname);
			
			// An fname that is neither an existing directory nor an existing file is split at the
			// last "/" into a directory and a name pattern. For example, "/var/adm/sa/sa*" gives
			// directory "/var/adm/sa" and pattern "sa*"; with no "/" the directory is ".".
			if (!f.exists() || !f.isDirectory()) {
				
				if (!f.exists() || !f.isFile()) {
					//	Remove filename from full path	
					index = fname.lastIndexOf("/");
					str = getLatestFile(index<0 ? "." : fname.substring(0,index),fname.substring(index+1));
					if (str==null || str.length()==0) {
						System.out.println("SarCpuTest - failed to get latest file in directory "+fname);
						return;
					}
					cmd2 += " -f "+str;	
				
				} else
					cmd2 += " -f "+fname;			
			} else {												
				if ((str = getLatestFile(f))==null || str.length()==0) {
					System.out.println("SarCpuTest - failed to get latest file in directory "+fname);
					return;
				}
				cmd2 += " -f "+str;
			}			
		}
			
		System.out.println("Executing "+cmd2+" SarCpuTest");
		
		
		//	Return output from command; the first element holds the output lines
		opList = egutil.getExecOutputLines(cmd2);
		
		//	If there was an error, set error message and return
		if (opList==null || opList.size()<2) {
			System.out.println("Failed to run"+cmd2);
			setErrorMessage("SarCpuTest: Failed to run "+cmd2);
			return;
		} else {
			
			result = (ArrayList) opList.get(0);
		}
		
		//	If no lines were returned, return without adding measures.
		if (result == null || result.size() == 0)
			return;
			
		num = result.size();

		nu = ni = ys = id = -5;
		date = "";
		time = "";
		
		i = 0;
		while (i<num) {
			line = (String) result.get(i);
			
			//	Skip empty line
			if (line.trim().length()==0) {
				i++;
				continue;
					
			}
			
			//	First line of sar output
			if (line.startsWith("SunOS") || line.startsWith("AIX") || line.startsWith("HP-UX") || line.startsWith("Linux")) {
				
				// The date is the last whitespace-separated token of the first header line, kept
				// only if it contains "/".
				st = new StringTokenizer(line);
				while (st.hasMoreTokens()) {
					date = st.nextToken();
				}
				
				if (date.indexOf("/")<0)
					date = "";
				
				System.out.println("Date is "+date);
				break;
			}
			
			i++;
		}
		
		//	Find last line of valid CPUTest data
		j = (i=num)-1;
		while (j>=0) {
			line = (String) result.get(j);
			
			//	Skip empty line
			if (line.trim().length()==0) {
				j--;
				continue;
					
			}
			
			// A header below the chosen data line replaces the date found by the forward scan.
			if (line.startsWith("SunOS") || line.startsWith("AIX") || line.startsWith("HP-UX") || line.startsWith("Linux")) {
				
				st = new StringTokenizer(line);
				while (st.hasMoreTokens()) {
					date = st.nextToken();
				}
				
				if (date.indexOf("/")<0)
					date = "";
				
				System.out.println("Date2 is "+date);
				j--;
				continue;
			}
						
			// Average summaries and column-title lines are never taken as data.
			if (line.startsWith("Average") || line.indexOf("%usr")>=0 || line.indexOf("%sys")>=0) {
				j--;
				continue;				
			}			
			
			System.out.println("CPU TEST EX - considers "+line);	
			
			st = new StringTokenizer(line);
			// Lines with fewer than five tokens are passed over.
			if (st.countTokens()>=5) {
				
				//	Don't count duplicate line
				if (!line.equals(lastLine)) {		
					
					tk = st.nextToken();
					time =tk; 
					
					try {
						// Tokens after the time go to nu, ys, ni and id, in that order. A
						// non-numeric token moves the scan to the line above.
						nu = Double.parseDouble(st.nextToken());
						ys = Double.parseDouble(st.nextToken());
						ni = Double.parseDouble(st.nextToken());
						id = Double.parseDouble(st.nextToken());
					} catch (Exception e) {
						//	Unparseable line, try the previous one
						j--;
						continue;
					}	
				
				}
				
				lastLine = line;
				break;
			}
			
			j--;
		}			
		
		// All four still at -5 means no new usable line was found. No measures are added and no
		// error is set.
		if (nu<0&&ys<0&&ni<0&&id<0)
			return;
			
		if (date!=null && date.length()>0 && time!=null && time.length()>0) {
			// Reads the date as month/day/year and stores it as day/month/year. A two-digit year
			// gets "20" prepended.
			st = new StringTokenizer(date,"/");
			if (st.countTokens()==3) {
				String month = st.nextToken();
				String day = st.nextToken();
				String year = st.nextToken();
				if (year.length()==2)
					year = "20"+year;
				
				testDateAndTime = day+"/"+month+"/"+year+" "+time;
				System.out.println("Setting date and time of SarCpuTest to "+testDateAndTime);
			}
								
		}						
		
		//	Add new measures
		ArrayList list = new ArrayList();
		list.add(new Double(nu));
		list.add(new Double(ys));
		list.add(new Double(ni));
		list.add(new Double(id));
		
		// Example: id 12.5 gives 87.5. The cap applies only when id is negative.
		idle = 100-id;
		if (idle>100)
			idle = 100;
			
		list.add(new Double(idle));
		
		addNewMeasure(list);				
	}
	
	/**
	 * Like getLatestFile(File), but only over names accepted by EgTest.isPatternMatch. Gives ""
	 * when the directory is missing or empty or no name matches.
	 */
	private String getLatestFile(String indir, String pattern) {
		
		long lastModified=-1;
		int i=0;
		File newest=null, entries[];		
		
		File f = new File(indir);
		
		if (!f.exists() || !f.isDirectory())
			return "";
			
		entries = f.listFiles();
 		
		if (entries==null || entries.length==0)
			return "";
			
		while (i<entries.length) {
			if (EgTest.isPatternMatch(entries[i].getName(),pattern) && entries[i].lastModified()>lastModified) {
				lastModified = entries[i].lastModified();
				newest = entries[i];
			}
			i++;
		}
		
		if (lastModified<0)
			return "";
			
		return newest.getAbsolutePath();	
	}
	
}
