/*
 * Fetches the single RSS key type string stored under reportingName and reports it as a one-value
 * row, using "-" when it is null or empty. A missing or empty entry, or a non-string value, sets
 * configError instead.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetRSSKeyType_cf extends CtxNsConfigTestBase
{
	public CtxNsSetRSSKeyType_cf(String[] args)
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

			if((rssKeyTypeSettingsHash != null) && rssKeyTypeSettingsHash.containsKey(reportingName))
				settings = (ArrayList) rssKeyTypeSettingsHash.get(reportingName) ;

			// The entry must hold at least one value; any extra values are ignored.
			if((settings == null) || (settings.size() < 1))
			{
				configError = true ;
				return ;
			}

			String keyType = (String) settings.get(0) ;
			keyType = ((keyType != null) && (keyType.length() > 0)) ? keyType : "-" ;

			ArrayList xattributes = new ArrayList() ;
			xattributes.add(keyType) ;
			addNewMeasure(xattributes) ;
		}
		catch(Exception xce)
		{
			configError  = true ;
		}
	}

	public static void main (String[] args)
	{
		CtxNsSetRSSKeyType_cf obj = new CtxNsSetRSSKeyType_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
