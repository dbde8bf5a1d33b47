import com.eg.*;
import com.zenrero.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Each run reads the lines added to each configured log since the previous run and hands them to
 * filterLogContents, which subclasses override.
 */
public class LogMonBase extends GenericTest {

	private Hashtable oldLastModified = new Hashtable();
	private Hashtable oldFileSize = new Hashtable();

	private static final String SSH="ssh";
	private static final String REXEC="rexec";

	protected String excludeList[] = null;
	protected String infoList[] = null;
	protected ArrayList tokenArr = null;

	public ArrayList/* String */  logFileName = null;
	public ArrayList/* String */  logFilePath = null;
	
	public Hashtable logContents = new Hashtable();  //value in hashmap will be arrayList of output of log file
	public RemoteCmdHelper helper = null; //Will be used for agentless scenario

	public static final String colon = ":";
	public static final String none = "none";
	public static final String comma = ",";
	public static final String at = "@";
	
	public ArrayList cmdsToApply = new ArrayList(); //Remote commands through which the new log lines are piped, one String per command
	
	
	
	//Clears the collected log contents
	public void freeTest() {
		logContents = new Hashtable();
	}
	

	
	public LogMonBase(String args[]) 
	{
		super(args);
		String logFile = getValueForParam("logFile");
		String searchPattern =getValueForParam("searchPattern");  
		String excludePattern = getValueForParam("excludePattern");
		
		tokenArr = new ArrayList();
		logFileName = new ArrayList();
		logFilePath = new ArrayList();
		setParameters(logFile, searchPattern, excludePattern);
	}

	public void computeMeasures(Hashtable params) 
	{
		String currLogFile = null;
		String currLogFileName = null;
		// logFileName and logFilePath are parallel lists filled by setParameters, so entry i of
		// one belongs to entry i of the other.
		for (int i =0; i< logFilePath.size();i++){
			currLogFile = (String)logFilePath.get(i);
			currLogFileName = (String)logFileName.get(i);
			ArrayList newContents = null;
			if(isNewContentsAvailable(currLogFile))
			{
				newContents = getNewContents(currLogFile);
			}
			// Called for every file on every run, with null when nothing new was read.
			filterLogContents(currLogFileName, newContents);
		}
	}
	
	
	
	
	public void filterLogContents(String currLogFileName, ArrayList newContents)
	{
		
	}
	
	
	public void setRemoteCmds(String[] cmds){
		if (cmds != null){
			for (int i=0;i <cmds.length;i++){
				cmdsToApply.add(cmds[i]);
			}
		}
	}
	
	
	private void setParameters(String logFile,String searchPattern,String excludePattern)
	{
		// Each entry is a path or name@path, e.g. "core1@/var/log/a.log", split at the first '@'.
		StringTokenizer sttnzr = new StringTokenizer(logFile,comma);
		while (sttnzr.hasMoreTokens()){
			String curr= sttnzr.nextToken();
			String currFileName = null; String currFilePath =null;
			int idx = curr.indexOf(at);
			
			//if only log file path is specified without the optional file name e.g 
			//SnaFreeReport.log instead of core1@SnaFreeReport.log
			if (idx <0){
				currFileName = curr;
				currFilePath = curr;
				logFileName.add(currFileName);
				logFilePath.add(currFilePath);
				oldLastModified.put(currFileName,new Long(0));
				oldFileSize.put(currFileName,new Long(-1));
			}else{ 
				currFileName = curr.substring(0,idx);
				currFilePath =curr.substring(idx+1);	
				logFileName.add(currFileName);
				logFilePath.add(currFilePath);
				oldLastModified.put(currFileName,new Long(0));
				oldFileSize.put(currFileName,new Long(-1));
			}
		}
				
				 
		// Each entry is pattern or info:pattern, e.g. "err:*ERROR*" gives info "err" and pattern
		// "*ERROR*" at the same index. With any other number of colon parts, info is "none" and
		// the first part becomes the pattern.
		StringTokenizer st = new StringTokenizer(searchPattern, ",");
		
		int size = st.countTokens();
		infoList = new String[size];
		StringTokenizer temp = null;
		
		for(int i = 0; i < size; i++)
		{
			temp = new  StringTokenizer(st.nextToken(), colon);
			
			if(temp.countTokens() == 2)
				infoList[i] = temp.nextToken();
			else
				infoList[i] = none;
			
			tokenArr.add(temp.nextToken())	;
		}
		
		st = new StringTokenizer(excludePattern, comma);
		size = st.countTokens();
		excludeList = new String[size];
		for(int i = 0; i < size; i++)
		{
			excludeList[i] = st.nextToken();
		}
	}

	protected boolean isNewContentsAvailable(String logFilePath) 
	{
		boolean isNew = false;
		// An empty list is stored first, so getNewContents returns an empty list rather than a
		// previous run's lines when nothing new is read.
		logContents.put(logFilePath,new ArrayList());
		if(!meAgentless)
		{
			File file = new File(logFilePath);
			if (file.exists()) {
				long currentModTime = file.lastModified();
				long currentFileSize = file.length();
				
				Long mt = (Long) oldLastModified.get(logFilePath);
				Long fs = (Long) oldFileSize.get(logFilePath);
				
				long oldModTime = 0;
				long oldFileSize = 0;
				
				if (mt != null) oldModTime = mt.longValue();
				if (fs != null) oldFileSize = fs.longValue();
				isNew = readLogFile(currentModTime,currentFileSize,logFilePath,oldModTime,oldFileSize);
			}
			else //If log file doesn't even exist
			{
				// A missing file resets its baseline, so when it appears its size is only recorded
				// and not read.
				oldLastModified.put(logFilePath, new Long(0));
				oldFileSize.put(logFilePath, new Long(-1));
			}
		}
		else if (meAgentless && (isSSH || isRexec)){
			//if the helper object is not created, create it
			if (helper == null) {
				String remoteCmdHelperMode =null;
				if (isSSH)  remoteCmdHelperMode =SSH;
				else if (isRexec)  remoteCmdHelperMode =REXEC;
				helper = new RemoteCmdHelper(remoteCmdHelperMode,targetHost,sshPort,aluser,alpassword);			    	  
			}
			// Agentless mode tracks the line count from wc -l. The path is single-quoted so spaces
			// and shell characters pass through.
			ArrayList lines = helper.execCommand("wc -l "+shellQuote(logFilePath));
			if (lines == null || lines.size() ==0) {
				// A baseline of 0 makes every line count as new once the file can be counted
				// again.
				oldFileSize.put(logFilePath, new Long(0));//in case log doesn't exist or wc -l failed
				return false;
			}
			String wcLine = ((String)lines.get(0)).trim();
			StringTokenizer sttnzr = new StringTokenizer(wcLine);
			if (sttnzr.countTokens() ==0) {
				oldFileSize.put(logFilePath, new Long(0));//in case log doesn't exist or wc -l failed
				return false;
			}
			int currLineCount = -1;
			try{
				currLineCount =Integer.parseInt(sttnzr.nextToken());
			}catch(Exception e){
				oldFileSize.put(logFilePath, new Long(0));//in case log doesn't exist or wc -l failed
				return false;
			}
			Long l = (Long)oldFileSize.get(logFilePath);
			long prevFileSize =0;
			// With no baseline, the first count is only stored and nothing is read.
			if (l == null) {
				/*First iteration: we don't know the old size of the file*/ 
				oldFileSize.put(logFilePath, new Long(currLineCount));
				return false; 
			}
			else prevFileSize = l.longValue();  
			isNew = readLogFile(currLineCount,prevFileSize,logFilePath);			
		}
		return isNew;
	}

	protected ArrayList getNewContents(String currLogFile) 
	{
		return (ArrayList)logContents.get(currLogFile);
	}
	
	/**
	 * Wraps in single quotes and turns each ' into '\'' , e.g. it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Backslashes are escaped first so the backslashes added for ", $ and ` are not doubled.
	 */
	private static String escapeForDoubleQuotes(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}
	
	
	
	/**
	 * Called in case of agentless mode, when remote execution is possible
	 */
	private boolean readLogFile(long currLineCount, long oldFileSize, String filePath){
		
		// A count at or below the baseline is treated as rotation or truncation: the baseline is
		// reset and nothing is read. It returns true only when the count is unchanged, leaving the
		// empty list.
		if (oldFileSize < 0 || currLineCount <= oldFileSize){
			//In case the file got re-created or the file got rotated
			this.oldFileSize.put(filePath, new Long(currLineCount));
			if (currLineCount == oldFileSize) return true;
			else return false;//Log file doesn't exist or the log file got rotated
		}
		
		// e.g. baseline 100 and count 130 gives tail -30.
		long newLines = currLineCount - oldFileSize;
		
		//if the helper object is not created, create it
		if (helper == null) {
			String remoteCmdHelperMode =null;
			if (isSSH)  remoteCmdHelperMode =SSH;
			else if (isRexec)  remoteCmdHelperMode =REXEC;
			helper = new RemoteCmdHelper(remoteCmdHelperMode,targetHost,sshPort,aluser,alpassword);			    	  
		}
		
		int cmdsCount=0;
		if (cmdsToApply.size() !=0){
			ArrayList cmdOutputs = new ArrayList();
			cmdsCount = cmdsToApply.size();
			// With filter commands, tail and the pipe run inside one double-quoted string, so the
			// quoted path is escaped for it. Each command runs separately, and logContents then
			// holds one output list per command, in order.
			String cmd="\"tail -"+newLines+" "+escapeForDoubleQuotes(shellQuote(filePath));
			String cmdToApply =null;
			ArrayList cmdOutput =null;
			for (int i=0;i< cmdsCount;i++){	
				cmdToApply =(String) cmdsToApply.get(i);
				cmdOutput = helper.execCommand(cmd+" | "+cmdToApply+"\"");
				if (cmdOutput == null) cmdOutput =new ArrayList();
				cmdOutputs.add(cmdOutput);
			}
			if (cmdOutputs != null) logContents.put(filePath, cmdOutputs);
		}else{
			ArrayList commandOpns = helper.execCommand("tail -"+newLines+" "+shellQuote(filePath));			
			if (commandOpns != null) logContents.put(filePath, commandOpns);
		}
		// The baseline advances even when the command returned nothing, so those lines are not
		// read again.
		this.oldFileSize.put(filePath, new Long(currLineCount));
		return true;
	}
	
	/**
	 * Called in case of agent mode, when no remote execution is possible
	 */
	private boolean readLogFile(long currLastModified, long currFileSize, String filePath, long oldLastModified, long oldFileSize)  
	{
		LogFileReader logFileReader = null;
		ArrayList newFileContents = null;
		// On first sighting or after a reset, the time and size are only stored and nothing is
		// read.
		if (oldLastModified == 0 || oldFileSize < 0){
			//In case the file did not exist in the last iteration or the file got recreated
			this.oldLastModified.put(filePath, new Long(currLastModified));
			this.oldFileSize.put(filePath, new Long(currFileSize));
			return false;
		}else if (currLastModified < oldLastModified || currFileSize <= oldFileSize){
			//In case the file got overwritten or thetimestamp of the file is modified without making any change to it
			//or the log file got rotated
			this.oldLastModified.put(filePath, new Long(currLastModified));
			this.oldFileSize.put(filePath, new Long(currFileSize));
			if (currFileSize == oldFileSize) return true;
			else return false;
		}
		try
		{
			logFileReader = new LogFileReader(filePath, oldFileSize);
			newFileContents = logFileReader.readAllLines();
			logContents.put(filePath, newFileContents);
		}catch (Exception e){
			e.printStackTrace();
			// On a read failure the baselines still advance, so the unread lines are not retried
			// on the next run.
			this.oldLastModified.put(filePath, new Long(currLastModified));
			this.oldFileSize.put(filePath, new Long(currFileSize));
			logContents.put(filePath, new ArrayList());
			return false;
		}
		this.oldLastModified.put(filePath, new Long(currLastModified));
		this.oldFileSize.put(filePath, new Long(currFileSize));
		return true;
	}
	
}
