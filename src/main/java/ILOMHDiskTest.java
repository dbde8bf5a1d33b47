/*
 * Calls collectMetrics, then reads the list that totalHash holds under reportingName. For each key
 * of the Hashtable at index 4 of that list, it adds one measure, with the key's ArrayList as the
 * values. The constructor declares three values per measure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMHDiskTest extends ILOMHwBaseTest
{

	public ILOMHDiskTest(String[] args)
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
				
			ArrayList hdiskAl = (ArrayList)totalHash.get(reportingName);
			
			if(hdiskAl == null || hdiskAl.size() == 0)
			{
				return;
			}

			// If the list has fewer than five entries, this throws IndexOutOfBoundsException,
			// which the catch only prints.
			Hashtable parsedDataHt = (Hashtable)hdiskAl.get(4);
			
			if(parsedDataHt == null || parsedDataHt.size() <= 0 )
			{	
				return;
			}

			Enumeration hdenumerat=parsedDataHt.keys();

			while(hdenumerat.hasMoreElements())
			{
				String measureName = (String)hdenumerat.nextElement();
				
				addNewMeasure(measureName,(ArrayList) parsedDataHt.get(measureName));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
