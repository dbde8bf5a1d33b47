/*
 * Reports the time zone name and its offset text stored under reportingName as a two-string row,
 * each "-" when null or empty. A missing or short entry, or a non-string value, sets configError
 * instead.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetTimeZone_cf extends CtxNsConfigTestBase
{
	public CtxNsSetTimeZone_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false) ;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics() ;

			ArrayList settings = null ;

			if((timeZoneSettingsHash != null) && timeZoneSettingsHash.containsKey(reportingName))
				settings = (ArrayList) timeZoneSettingsHash.get(reportingName) ;

			// Positions 0 and 1 are both read, so fewer than two values is treated as a
			// configuration error.
			if((settings == null) || (settings.size() < 2))
			{
				configError = true ;
				return ;
			}

			String timeZone = (String)settings.get(0) ;
			String timeZoneDiff = (String)settings.get(1) ;

			timeZone = ((timeZone != null) && (timeZone.length() > 0)) ? timeZone : "-" ;
			timeZoneDiff = ((timeZoneDiff != null) && (timeZoneDiff.length() > 0)) ? timeZoneDiff : "-" ;

			ArrayList xattributes = new ArrayList() ;
			xattributes.add(timeZone) ;
			xattributes.add(timeZoneDiff) ;
			addNewMeasure(xattributes) ;

		}
		catch(Exception xce)
		{
			configError = true ;
		}

	}

	public static void main (String[] args)
	{
		CtxNsSetTimeZone_cf obj = new CtxNsSetTimeZone_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
