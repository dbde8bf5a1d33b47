/*
 * Calls collectMetrics, then reads the list that totalHash holds under reportingName. For each key
 * of the Hashtable at index 5 of that list, it adds one measure, with the key's ArrayList as the
 * values. The constructor declares five values per measure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// ------------- Class Definition Start --------------- //
class ILOMFanSensorTest extends ILOMHwBaseTest
{
        public ILOMFanSensorTest(String[] args)
	{
		super(args);
		setMeasureCount(5);

		isNewDynamicInfoTest=true;
		
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			
			ArrayList fanAl_fan_sensor = (ArrayList)totalHash.get(reportingName);
						
			if(fanAl_fan_sensor == null || fanAl_fan_sensor.size() == 0)
			{
				return;
			}

			// If the list has fewer than six entries, this throws IndexOutOfBoundsException, and
			// the catch only prints it.
			Hashtable parsedDataHt = (Hashtable)fanAl_fan_sensor.get(5);
			
			if(parsedDataHt == null || parsedDataHt.size() <= 0 )
			{
				return;
			}

			Enumeration ennum=parsedDataHt.keys();

			while(ennum.hasMoreElements())
			{
				String measureName = (String)ennum.nextElement();
				addNewMeasure(measureName,(ArrayList) parsedDataHt.get(measureName));
				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
