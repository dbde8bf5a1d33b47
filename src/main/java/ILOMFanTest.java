/*
 * Calls collectMetrics, then reads the list that totalHash holds under reportingName. For each key
 * of the Hashtable at its first index, it adds one measure, with the key's ArrayList as the
 * values. The constructor declares three values per measure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMFanTest extends ILOMHwBaseTest
{
	public ILOMFanTest(String[] args)
	{
		super(args);

		setMeasureCount(3);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{	
			collectMetrics();
			
			ArrayList fanAl = (ArrayList)totalHash.get(reportingName);
            
			if(fanAl == null || fanAl.size() == 0)
			{
				return;
			}

			// Because the list was checked to be non-empty, index 0 always exists here.
			Hashtable parsedDataHt =(Hashtable)fanAl.get(0);
			
			if(parsedDataHt == null || parsedDataHt.size() <= 0 )
			{	
				return;
			}

			Enumeration envum=parsedDataHt.keys();

			while(envum.hasMoreElements())
			{
				String measureName = (String)envum.nextElement();
				addNewMeasure(measureName,(ArrayList) parsedDataHt.get(measureName));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
