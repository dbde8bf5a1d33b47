/*
 * Runs iostat with two five-second samples, finds the disk header row to learn which columns hold
 * Kbps and percent busy, and reads those two values for each disk from the second sample. Each
 * disk's Kbps is checked against the Target_DiskIO_Rate parameter, which is a comparison prefix
 * followed by a number after an underscore. Three measures are then added under the disk name:
 * Kbps, busy percent and a match flag. The constructor must run first so that the parameter and
 * the utility object are set. computeMeasures then does the whole pass in one call, and main joins
 * the two.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskIOBusyTest extends GenericTest 
{
	/**
	 * Utility object that runs the iostat command and returns its output lines; it is set once in
	 * the constructor.
	 */
	EgUtilities egutil = null;
	
	/**
	 * Rule text such as "GE_500": the first two letters pick the comparison and the part after the
	 * first underscore is parsed as the Kbps threshold.
	 */
	String userDiskIO = "";

    public DiskIOBusyTest(String[] args) 
    {
        super(args);
        // Three measures per disk, matching the three values added to each disk's list in
        // computeMeasures.
        setMeasureCount(3);
        egutil = EgUtilities.createInstance();
        isDynamicInfoTest = true; 
        userDiskIO = getValueForParam("Target_DiskIO_Rate");
    }

    
    public void computeMeasures(Hashtable params) 
    {
    	ArrayList mList = new ArrayList();
        Object resultHash = null;
        Object headerList = null;
        double cpuUser = -5;
        double cpuSys = -5;
        double cpuIdle = -5;
        Object cpuIdleList = null;
        boolean headerRead = false;
        // Header token as it reads after replace has joined "% tm_act", so it can be found as a
        // single token in mList.
        String diskBusy = "%_tm_act";
        String diskIo = "Kbps";
        int cpuIdleindex = -1;
        int cpuBusyindex = -1;
        int diskIoindex = -1;
        int index1 = 0;
        int index2 = 0;
        
        
        try 
        {
			String command = "iostat  -d 5 2";
			String escape_char = "";

        	ArrayList listOfOutputlines = egutil.getExecOutputLines(command);
		
			if (listOfOutputlines == null || listOfOutputlines.size() == 0) {	
				System.err.println("Error in executing the command ...");
				return ;
			}
		/*
			Command output will be having 2 entries of data for each disk. and we need to take only second entry.
		
			Ex: Output -
		
			disks       Kbps   tps    % tm_act  ...
			cd1          0.0   0.0       0.0 
			cd0          0.0   0.0       0.0
			hdisk1      0.6   1.1       0.0
			hdisk0      0.5   1.0       0.0
			disks       Kbps   tps    % tm_act or   Disks   Kbps   tps    % tm_act
			cd1          0.0   0.0       0.0 
			cd0          0.0   0.0       0.0
			hdisk1      0.6   1.1       0.0
			hdisk0      0.5   1.0       0.0
			Wms/s    avgtime/s  avgwait/s   avgque/s maxtm_act
			0.0         0.0         0.0         0.0        0.0
		
			The column layout may differ, e.g.:
				
			tty:      tin         tout    avg-cpu: % user % sys % idle % iowait
				   0.5       416.7                   1.2   0.9   0.9    97.0
				 
			Disks:        % tm_act    Kbps      tps    Kb_read	Kb_wrtn
				   hdisk1       0.0       0.0      0.0          0          0
				
						
			Solution---> Find SECOND entry of data for each disk.
		*/
			ArrayList singleLine = (ArrayList) listOfOutputlines.get(0);
			int tempCount = singleLine.size();
			// Start index for the second sample. With 10 lines, len = 10 - (10-2)/2 = 6, so rows 0
			// to 5 are skipped as first-sample data and only later rows are read.
			int len = tempCount-((tempCount-2)/2);
		
			for(int index=0; index<tempCount; index++) 
			{
		    	String line = (String)singleLine.get(index);
	
		        StringTokenizer stTokenizer2 = new StringTokenizer(line);
		        
	      		// A line holding only a disk name is joined with the next line and the index is
	      		// moved past it, so the joined line yields the name and its values in one row.
	      		if(stTokenizer2.countTokens()==1)
	      		{
	      		   	line = line + " " + ((String)singleLine.get(index+1)).trim();
	      		   	index++;
	      		}
			
				if(line.indexOf(diskIo)>=0) 
				{
					// Column positions come from the first header only; later headers just set the
					// flag and pass through. The header's first token lines up with the disk name
					// column, so header indexes address data tokens directly.
					if(headerRead==false) 
					{
						String replaceStr = "% tm_act";
						line = replace(line,replaceStr,"%_tm_act");
							
						StringTokenizer stTokenizer = new StringTokenizer(line);
						
						while(stTokenizer.hasMoreTokens()) 
						{
							headerList = stTokenizer.nextToken();
							mList.add(headerList);
						}
						
						
						int temp1 = -1;
						// Example: "Disks: %_tm_act Kbps tps" gives busy index 1 and Kbps index 2.
						// A missing column gives -1, which getValue turns into -5.
						cpuBusyindex = mList.indexOf(diskBusy);
						diskIoindex = mList.indexOf(diskIo);
					}
						
					headerRead = true;
					continue;
				}
		    
				if((headerRead==false) || (index<len) || (line.length()==0) || (line.startsWith("cd")) || (line.indexOf("Disk history flag turned off.")>-1)) 
				{
					continue;
				}
		        
				StringTokenizer stTokenizer = new StringTokenizer(line);
		     	ArrayList lineList = new ArrayList();
		        
	
		    
				while(stTokenizer.hasMoreTokens()) 
				{	  	
					lineList.add(stTokenizer.nextToken());
				}
		        
				if(lineList.size()!=0) 
				{
			    	String diskName = (String)(lineList.get(0));
					// Rows whose first token has a colon, such as the tty row, are labels rather
					// than disks.
					if( diskName.indexOf(":")>=0 ) {
						continue;
					}
					
					double diskIoValue = getValue(lineList,diskIoindex);
			    	double diskBusyValue = getValue(lineList,cpuBusyindex);
			
					// Busy is a percentage, so readings above 100 are capped at 100.
					if(diskBusyValue > 100){
						diskBusyValue = 100;
					}
					double diskIoTargetBusy = -5;
					// Parsed again for every disk. A value with no number after the underscore
					// throws, and the outer catch then ends processing of all remaining disks.
					double threshold = Double.parseDouble(userDiskIO.substring(userDiskIO.indexOf("_")+1,userDiskIO.length()));
		    	
					// On a match the flag is 1. On a miss the flag is 0 and busy is replaced with
					// -5. If no known prefix is present, the flag stays -5 and busy is kept.
					if(userDiskIO.startsWith("LE")){	    	
						if(diskIoValue<=threshold){
							diskIoTargetBusy = 1;
						}
						else {
							diskBusyValue = -5;
							diskIoTargetBusy = 0;
						}
					} else if(userDiskIO.startsWith("GE")){	 
						if(diskIoValue>=threshold){
							diskIoTargetBusy = 1;
						}
						else {
							diskBusyValue = -5;
							diskIoTargetBusy = 0;
						}
					} else if(userDiskIO.startsWith("EQ")){
						if(diskIoValue==threshold){
							diskIoTargetBusy = 1;
						}
						else{
							diskBusyValue = -5;
							diskIoTargetBusy = 0;
						}
					} else if(userDiskIO.startsWith("LT")){
						if(diskIoValue<threshold){
							diskIoTargetBusy = 1;
						}
						else{
							diskBusyValue = -5;
							diskIoTargetBusy = 0;
						}
					} else if(userDiskIO.startsWith("GT")){
						if(diskIoValue>threshold){
							diskIoTargetBusy = 1;
						}
						else{
							diskBusyValue = -5;
							diskIoTargetBusy = 0;
						}
					}
						
					System.out.println("diskIO:"+diskIoValue+ "  diskBusy:"+diskBusyValue+"  diskIoTargetBusy:"+diskIoTargetBusy);
								
					ArrayList mInfo = new ArrayList();
					mInfo.add(new Double(diskIoValue));
					mInfo.add(new Double(diskBusyValue));
					mInfo.add(new Double(diskIoTargetBusy));

					// The disk name becomes the measure key, so each disk reports its own set of
					// three values.
					String oid = diskName;
					
			    	System.out.println("DiskIOBusyTest Before Add new Measure info====>"+diskName+ "measure====>" +mInfo);
	                addNewMeasure(oid,mInfo);
			   	 
				}
			}
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}

 
 /**
  * Returns the parsed column value. It returns -5 when the column is absent, out of range, null or
  * NaN, and -1 when the list is null or the token is not a number.
  */
 private double getValue(ArrayList command_output_list , int index)
  {
	 if (index < 0 ) {
		 return -5;
	 }

	 if (command_output_list == null ) {
		 return -1;
	 }
	
	 if (index >= command_output_list.size()) {
		 return -5;
	 }
	 
	 double value = -1;
	 String value_temp = (String)command_output_list.get(index);
	 
	 try
	 {
		if (value_temp == null) {
			return -5;
		}
		
		value_temp= value_temp.trim();
		
		if (value_temp.equalsIgnoreCase("NANQ") || value_temp.equalsIgnoreCase("NAN")) {
			System.out.println("[VmgDiskActivityTestHelper] Command output having NANQ");
			return -5;
		}
		
		value = Double.parseDouble(value_temp);
	 }
	 catch(Exception e)
	 {
		return -1;
	 }

	 return value;
  }

    // Replaces the first occurrence repeatedly, searching from the start each time, until none is left
    private String replace(String str, String pattern, String replace) 
    {
        int end;

	do 
	{
	    end = str.indexOf(pattern);
	    if (end != -1) 
	    {
	        String prefix = str.substring(0, end);
	        String replaced = new StringBuffer().append(prefix).append(replace).toString();
	        str = new StringBuffer().append(replaced).append(str.substring(end + pattern.length())).toString();
	    }
	} while (end != -1);
        
        return str;
    }
    
    public static void main(String args[]) 
    {
    	// Runs one measurement pass with an empty parameter table; computeMeasures does not read
    	// params.
    	DiskIOBusyTest dio = new DiskIOBusyTest(args);
    	Hashtable params = new Hashtable();
        dio.computeMeasures(params);
    }
}
