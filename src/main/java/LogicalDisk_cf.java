/*
 * Builds one configuration row per mount point from local df -m and lsfs output, and only when not
 * agentless. Lines of df output give the filesystem, size in MB and mount point, keyed by mount
 * point. Lines of lsfs output add one more field to matching entries. Each entry then becomes a
 * row of six text values with "-" placeholders and the size in GB. An empty df result or any
 * exception sets configError.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LogicalDisk_cf extends GenericTest
{   
	public LogicalDisk_cf(String args[]) 
	{ 
		super(args);  
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable params) 
	{
		if (!meAgentless){
			try {
				String logicalVolumeId = null;
				String availableInMB = "-";
				String availableInGB = "-";
				String totalInMB = "-";
				Hashtable dfOutTable = new Hashtable();
				
				EgUtilities egutil = EgUtilities.createInstance();
				// Spaces are squeezed into '#' so that cut can pick fields 1, 2 and 7.
				String command = "df -m | grep -v 'Filesystem' | tr -s ' ' '#' | cut -d '#' -f1,2,7";
				ArrayList rspLines = egutil.getCommandOutputLines(command);
				
				if (rspLines == null || rspLines.size() ==0){				
					configError = true;
					return;
				}
				
				int sz = rspLines.size();
				String line = "";
				for (int i=0 ; i < sz; i++){
					line = (String)rspLines.get(i);
					StringTokenizer tokenizer = new StringTokenizer(line,"#");
					// Lines that do not split into exactly three fields are skipped; a repeated
					// mount point replaces the earlier entry.
					if (tokenizer.countTokens() == 3){
						// Slot 2 stays null unless a matching lsfs line fills it in.
						String volumeEntry[] = new String[3];
						volumeEntry[0]	= tokenizer.nextToken(); 	//file system
						volumeEntry[1] = tokenizer.nextToken();  	//size in MB
						logicalVolumeId = tokenizer.nextToken();
						dfOutTable.put(logicalVolumeId, volumeEntry);
					}
				}
				
				command = "lsfs|tr -s ' ' '#' | cut -d'#' -f3,4 | grep -v 'Mount'";
				rspLines = egutil.getCommandOutputLines(command);
				
				if (rspLines != null && rspLines.size() >0){	
					sz = rspLines.size();
					String[] volumeEntry = null;
					for (int i=0 ; i < sz; i++){
						line = (String)rspLines.get(i);
						StringTokenizer tokenizer = new StringTokenizer(line,"#");//first field is the mount point
						// An empty line, or a matching line with only one field, makes nextToken
						// throw; the outer catch then sets configError and no rows are added.
						volumeEntry = (String[])dfOutTable.get(tokenizer.nextToken());
						if (volumeEntry != null) volumeEntry[2] = tokenizer.nextToken();
					}
				}
				
				Enumeration keys = dfOutTable.keys(); 
				while (keys.hasMoreElements()){
					logicalVolumeId = (String)keys.nextElement();
					String[] volStats = (String[])dfOutTable.get(logicalVolumeId);
					ArrayList row = new ArrayList();
					availableInGB = "-";
					
					if (!volStats[1].equals("-")){
						try{
							double tmp = Double.parseDouble(volStats[1]);//total space in MB
							
							// For example, 51200 MB becomes 50.0, which is rounded to two places
							// and followed by " GB".
							tmp = tmp/(1024.0);//tmp will hold the total space in GB
							availableInGB = EgConfigUtil.round(tmp,2)+" GB";
						}catch(Exception ex){
							availableInGB = "-";
						}
					}
						
					// The fixed order of these entries decides what each column means.
					row.add("-");
					row.add(volStats[2]);//second lsfs field for this mount point
					row.add(availableInGB);
					row.add("-");
					row.add(volStats[0]);//file system
					row.add("-");
					addNewMeasure(logicalVolumeId, row);
				}
			}catch (Exception ex){
				ex.printStackTrace();
				configError = true;
			}
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		// Runs a single collection cycle with empty parameters.
		LogicalDisk_cf logcDisk = new LogicalDisk_cf(args);
	    Hashtable params = new Hashtable();
	    logcDisk.computeMeasures(params);
	}
}
