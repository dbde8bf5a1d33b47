/*
 * Calls collectMetrics, then takes the list that totalHash holds under reportingName. For each key
 * of the Hashtable at index 2 of that list, it adds one measure, using the key's ArrayList as the
 * values.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMBatteryTest extends ILOMHwBaseTest
{

	public ILOMBatteryTest(String[] args)
	{
		super(args);
		setMeasureCount(1);

		isNewDynamicInfoTest=true;
	}

public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			ArrayList batAl = (ArrayList)totalHash.get(reportingName);
			
			if(batAl == null || batAl.size() == 0)
			{
				return;
			}

			// If the list has fewer than three entries, this throws IndexOutOfBoundsException,
			// which the catch only prints.
			Hashtable parsedDataHt = (Hashtable)batAl.get(2);

			if(parsedDataHt == null || parsedDataHt.size() <= 0 )
			{	
				return;
			}

			Enumeration penum=parsedDataHt.keys();

			while(penum.hasMoreElements())
			{
				String measureName = (String)penum.nextElement();
				addNewMeasure(measureName,(ArrayList) parsedDataHt.get(measureName));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
