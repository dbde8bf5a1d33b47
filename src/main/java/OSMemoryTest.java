/*
 * Measures physical memory (total, used and free in MB, and percent used) by running system
 * commands and parsing their output. computeMeasures either replays recent results from a static
 * cache or calls execute. execute detects the OS major version once, then reads page counts from
 * "vmstat -v" for version 5 or above, or bootinfo plus getFreePhyMem otherwise. The version, page
 * size and cache are static, so all instances share them under the gsync lock.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OSMemoryTest   extends GenericTest
{
	EgUtilities egutil=EgUtilities.createInstance();
	/**
	 * A distinct String instance used as the lock for the static cache fields.
	 */
	private static String gsync=new String("gsync");
        //OS major version from uname -v, -1 until detected
    private static int find_version=-1;
	/**
	 * Bytes per page, used until the pagesize command output parses.
	 */
	private static double tot_page_size=4096;
	private static long bytestoMB=(long)1024*1024;
	private static long lastCacheTime=0;
	/**
	 * Holds the last measure list under the key "measures", shared by all instances.
	 */
	private static Hashtable lastResults= new Hashtable();

	public OSMemoryTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest=true;
	}

	public void stopTest()
	{
		// Clearing the cache forces the next computeMeasures to run the commands again.
		if(cacheTestResults)
		{
			synchronized(gsync)
			{
				lastResults.clear();
				lastCacheTime=0;
			}
		}
	}

	public void computeMeasures(Hashtable params)
	{
		//See if we can use the cachedd result
		if(cacheTestResults)
		{
			ArrayList meas=null;
			synchronized(gsync)
			{
				if(lastResults!=null && lastResults.size()>0)
				{
					long difElep=System.currentTimeMillis()-lastCacheTime;
					// Cached results are reused only within a third of minMeasurePeriod, e.g.
					// 100000 ms for a 300000 ms period.
					if(difElep<(minMeasurePeriod/3))
					{
						Hashtable aHash=null;
						aHash=(Hashtable)lastResults.clone();
						if(lastCacheTime!=0 && aHash!=null && aHash.size()>0)
						{
							    meas=(ArrayList)aHash.get("measures");
								if(meas!=null && meas.size()>0) addNewMeasure(meas);
							    // A cache hit returns without running execute, even if the stored
							    // list is empty.
							    return;
						}
					}
				}
			}
			// execute runs outside the lock, so concurrent callers may each run the commands.
			execute();
		}
		else
			execute();
	}

	public void execute()
		{
		double totalMem=-5;
		double freeMem=-5;
		double usedMem=-5;
		double percentUsed=-5;
		double spare1=-5;
		double spare2=-5;
		double tot_ph_pages=0;
		double tot_free_pages=0;
		double tot_pf_pages=0;
		ArrayList cmdLine=null;
		try
		{
			//if version not set then try to set it
			if(find_version<0)
			{
				String cmd="uname -v";
				ArrayList vers_ext=egutil.getCommandOutputLines(cmd);
				if(vers_ext!=null && vers_ext.size()>0)
				{
					String vers_extStr=(String)vers_ext.get(0);
					try
					{
						find_version=Integer.parseInt(vers_extStr);
					}
					catch(Exception e)
					{
						//error version not extracted
						stopTest();
						// An unparsable version clears the cache and ends the cycle with no
						// measures.
						return;
					}
				}
				//getthe page size
				cmd="/usr/bin/pagesize";
				vers_ext=egutil.getExecOutputLines(cmd);
				cmdLine=new ArrayList();
				// The first element of the returned list is taken as the list of output lines.
				if(vers_ext!=null && vers_ext.size()>0) cmdLine=(ArrayList)vers_ext.get(0);
				if(cmdLine!=null && cmdLine.size()>0)
				{
				   String tmp=(String)cmdLine.get(0);
				   try
				  {
					  tot_page_size=Double.parseDouble(tmp);
				  }
				  catch(Exception ex)
				  {
					  tot_page_size=4096;//set as default
				  }
				}
			}
			if(find_version>=5)
			{
				String cmd="vmstat -v";
				ArrayList vmstatRes=egutil.getExecOutputLines(cmd);
				cmdLine=new ArrayList();
				if(vmstatRes!=null && vmstatRes.size()>0) cmdLine=(ArrayList)vmstatRes.get(0);
				if(cmdLine!=null && cmdLine.size()>0)
				{
					for(int i=0;i<cmdLine.size();i++)
					{
						String rawInf=((String)cmdLine.get(i)).trim();
						int indx=-1;
						String tmp=null;
						// The count is the text before the phrase, cut at any "@", e.g. "262144
						// memory pages" gives 262144.
						if( (indx=rawInf.indexOf("memory pages"))>-1)
						{
							tmp=rawInf.substring(0,rawInf.indexOf("memory pages"));
							int indt=tmp.indexOf("@");
							if(indt>-1) tmp=tmp.substring(0,indt);
							tot_ph_pages=Double.parseDouble(tmp.trim());
						}
						else
						if( (indx=rawInf.indexOf("free pages"))>-1)
						{
							tmp=rawInf.substring(0,rawInf.indexOf("free pages"));
							int indt=tmp.indexOf("@");
							if(indt>-1) tmp=tmp.substring(0,indt);
							tot_free_pages=Double.parseDouble(tmp.trim());
						}
						else
						if( (indx=rawInf.indexOf("file pages"))>-1)
						{
							tmp=rawInf.substring(0,rawInf.indexOf("file pages"));
							int indt=tmp.indexOf("@");
							if(indt>-1) tmp=tmp.substring(0,indt);
							tot_pf_pages=Double.parseDouble(tmp.trim());
						}
					}
				}
				// File pages count as free, e.g. (100000 + 50000) × 4096 / 1048576 ≈ 585.9 MB;
				// 262144 pages give 1024 MB total.
				freeMem=((tot_free_pages+tot_pf_pages)*tot_page_size)/bytestoMB;
				totalMem=(tot_ph_pages*tot_page_size)/bytestoMB;
			}
			else
			{
				String findPhysicalMem="/usr/sbin/bootinfo -r";
				//just need to get free with very slight cpu usage so 1 sec
				String runFreeTest="/usr/bin/vmstat 1 2";
				cmdLine=egutil.getCommandOutputLines(findPhysicalMem,false);
				if(cmdLine.size()>0 && cmdLine!=null) //The memory from bootinfo is in kbytes convert it to mbytes
					totalMem=Double.parseDouble((String)cmdLine.get(0))/1024;
				freeMem=getFreePhyMem(runFreeTest);
			}
			//find used memory
			if(totalMem>0 && totalMem>=freeMem)
		   {
				usedMem=totalMem-freeMem;
				percentUsed=(usedMem*100)/totalMem;
				if(percentUsed>100) percentUsed=100;
		   }

			ArrayList meas_meas= new ArrayList(5);
			meas_meas.add(new Double(totalMem));
			meas_meas.add(new Double(usedMem));
			meas_meas.add(new Double(freeMem));
			meas_meas.add(new Double(percentUsed));
			// When more than four measures are configured, four extra slots are filled with -5.
			if(measureCount>4)
			{
				meas_meas.add(new Double(spare1));
				meas_meas.add(new Double(spare2));
				meas_meas.add(new Double(spare1));
				meas_meas.add(new Double(spare2));
			}
			//store new dd results
			if(cacheTestResults)
			{
				// The list is cached before being sent, so cache hits replay the same values.
				synchronized(gsync)
				{
					lastResults.put("measures",meas_meas);
					lastCacheTime=System.currentTimeMillis();
				}
		   }
		   addNewMeasure(meas_meas);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	  /**
	   * Reads the last line of the vmstat output (the second sample) and takes its fourth token,
	   * dividing by 256, e.g. 51200 becomes 200.0; any parse error returns -5.
	   */
	  public double getFreePhyMem(String cmd)
	  {
	  	 double freemem=-5;
	     ArrayList cmdlines=null;
	     try
	     {
	        cmdlines=egutil.getCommandOutputLines(cmd,false);
	        String keyline="";
	        if(cmdlines!=null && cmdlines.size()>0)
	        {
	        keyline=(String)cmdlines.get(cmdlines.size()-1);
	        StringTokenizer st=new StringTokenizer(keyline);
	        st.nextToken();
	        st.nextToken();
	        st.nextToken();
	        String strfree=st.nextToken();
	       freemem=Double.parseDouble(strfree)/256;
	        }
	      }
	      catch(Exception e){
                  System.out.println(e);}
	      return freemem;
	  }


	/**
	 * Runs a single measurement cycle with empty parameters.
	 */
	public static void main(String[] args)
	{
		OSMemoryTest test = new OSMemoryTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}
}
