/*
 * For each configured directory, counts the files whose size in MB is at least a threshold, and
 * keeps their paths and sizes for the detailed-diagnosis class. The directories parameter is a
 * comma-separated list of dir@sizeMB entries. Each entry is searched, recursively if configured,
 * and reported as its own descriptor. fileCount and ht_largeFile are reset per entry and filled by
 * searchFiles, and a copy of the path table is then stored in ddHash under the directory name.
 */
import com.eg.*;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LargeFileTest extends GenericTest
{
	private static final int measureCount = 1;
	/**
	 * Bytes per MB, used to turn file lengths into MB.
	 */
	private static double divFactor = 1048576.0;//1024*1024;	
	private String directories = null;
	private boolean isRecursive = false;
	private double fileCount = 0.0;
	public Hashtable ddHash = new Hashtable();
	public Hashtable ht_largeFile = null;
	public LargeFileTest(String [] argStr)
	{
		super(argStr);
		setMeasureCount(measureCount);
		directories = getValueForParam("directories");
		String strRecursive = getValueForParam("recursive");
		if(directories!=null)
			directories = directories.trim();
		if(strRecursive!=null)
			strRecursive = strRecursive.trim();
		if(directories == null || directories.equalsIgnoreCase("none"))
		{
			System.out.println("LargeFileTest : directories not configured..");
			return;
		}
		// Recursion is turned on for yes, y, true and also none; any other value, or a missing
		// parameter, leaves it off.
		if(strRecursive != null && (strRecursive.equalsIgnoreCase("yes")||strRecursive.equalsIgnoreCase("none")||strRecursive.equalsIgnoreCase("true")||strRecursive.equalsIgnoreCase("y")))
			isRecursive=true;
	}
	public void computeMeasures(Hashtable params)
	{
			 
		ddHash	= new Hashtable();
		
		try
		{	
			// each entry has the form <directory>@<minimum size in MB>
			StringTokenizer st = new StringTokenizer(directories,",");
			st.countTokens();
			while(st.hasMoreTokens())
			{
				fileCount = 0.0;
				ht_largeFile = new Hashtable();
				String str = st.nextToken().trim();
				StringTokenizer st1 = new StringTokenizer(str,"@");
				// Entries that do not split into exactly two parts on @ are skipped. For example,
				// /tmp@100 searches /tmp for files of 100 MB or more.
				if (st1.countTokens() != 2)
					continue;
				String searchDir = st1.nextToken().trim();
				String searchSize = st1.nextToken().trim();
				double d_searchSize=Double.parseDouble(searchSize);
				File searchDirFile = new File(searchDir);
				searchFiles(searchDirFile,d_searchSize,isRecursive);
				
				ArrayList datalist = new ArrayList();
				datalist.add(new Double(fileCount));
				addNewMeasure(searchDir,datalist);
				
				 // A clone is stored, so that later changes to ht_largeFile do not show in ddHash.
				 ddHash.put(searchDir,ht_largeFile.clone());
			}	
		}
		catch(Exception e)
		{
			// A size that fails to parse ends the whole loop, so later entries report no measure
			// that run.
			System.out.println(" Exception in LargeFileTest");
			e.printStackTrace();
		}
   }
	/**
	 * Lists one directory and adds each regular file at or above searchSize MB to fileCount and
	 * ht_largeFile. It descends into subdirectories only when recursive is set, and a directory
	 * that lists as null or empty adds nothing.
	 */
	private void searchFiles(File searchDirFile,double searchSize,boolean isRecursive)
	{	
		File file = null;
		File[] filesList = null;
		double fileSizeMB = 0;
		filesList = searchDirFile.listFiles(); 
		if (filesList != null && filesList.length != 0)
		{
			for(int i = 0;i < filesList.length;i++)
			{
				file = filesList[i];
				if(file.isFile())
				{
					double fileSize = (file.length());
					System.out.println(file.toString() + " " + fileSize);
					fileSizeMB = (fileSize/divFactor);
					if(fileSizeMB >= searchSize)
					{
						fileCount++;
						String strFilePath = file.getAbsolutePath();
						ht_largeFile.put(strFilePath,String.valueOf(fileSizeMB));
					} 
				}
				else if(file.isDirectory() && isRecursive )
				{
					searchFiles(file,searchSize,isRecursive);
				}					
			}	
		}
	}
	/**
	 * Drops the collected file tables.
	 */
	public void freeTest()
	{
		ht_largeFile = new Hashtable();
		ddHash = new Hashtable();
	}
	public static void main(String[] args)
	{
	}
}
