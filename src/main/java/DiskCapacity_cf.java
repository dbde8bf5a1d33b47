/*
 * Reports total allocated disk space in GB as a single "Total" configuration measure by summing
 * the second df -m column over all file systems. Agentless runs skip it. An empty command result
 * or any exception sets configError.
 */
import com.eg.*;
import com.eg.EgUtils;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/* The configuration test for Disk Capacity 
 */

public class DiskCapacity_cf extends GenericTest
{
	private static double mbtogb = 1024.0;
	
	public DiskCapacity_cf(String[] args)
	{
		super(args);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		if(meAgentless)
			return;

		try
		{
			String command = null;
			java.util.ArrayList valueSet		= new java.util.ArrayList();

			double tot_alloc_gb 			= 0.0;
	

			// Drops the header, turns runs of spaces into colons, keeps the second field (size in
			// MB) and drops lines containing a dash.
			command = "df -m | grep -v 'Filesystem' | tr -s ' ' ':' | cut -d ':' -f2 | grep -v '-' ";

			ArrayList resultlines 		= null;

			EgUtilities egutil = EgUtilities.createInstance();

			resultlines = egutil.getCommandOutputLines(command);
			
			if( resultlines == null || resultlines.size() == 0 )
			{
				configError = true;
				return;
			}

			String line = null;
			int s = resultlines.size();

			double alloc = 0;

			for(int k = 0; k < s; k++)
			{
				line  = (String)resultlines.get(k);
				
				// Blank or unparsable lines add 0.
				alloc = 0;
				if( line != null && line.trim().length() > 0 )
				{
					try
					{
						alloc = Double.parseDouble(line.trim());
					}
					catch(Exception e)
					{
						alloc = 0;
					}
				}
				tot_alloc_gb  		+= alloc;
			}

			// 2048 MB plus 1024 MB gives 3072 / 1024 = 3.0.
			tot_alloc_gb  	= EgUtils.round(tot_alloc_gb/mbtogb,2);

			// The total is added as a string.
			valueSet.add(tot_alloc_gb + "");
			addNewMeasure("Total",valueSet);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			configError = true;
			return;
		}
	}
	
	public static void main(String []args) throws Exception
	{
		Hashtable params=new Hashtable();

		DiskCapacity_cf dss = new DiskCapacity_cf(args);

		// Invoke the test here.
		dss.computeMeasures(params);
	}

}
