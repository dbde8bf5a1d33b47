/*
 * Reads fourteen Long timeout values stored under reportingName and reports each as a string in
 * one fourteen-value row, in input order. Every value passes through the local getLongAsString, so
 * null and negative numbers both show as "-" and zero shows as "0". A missing or short entry, or a
 * value that is not a Long, sets configError and adds no row.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetTimeoutValues_cf extends CtxNsConfigTestBase
{
	public CtxNsSetTimeoutValues_cf(String[] args)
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

			if((timeoutValuesSettingHash != null) && timeoutValuesSettingHash.containsKey(reportingName))
				settings = (ArrayList) timeoutValuesSettingHash.get(reportingName) ;

			// Fourteen matches positions 0 to 13; any extra values are ignored.
			if((settings == null) || (settings.size() < 14))
			{
				configError = true ;
				return ;
			}

			// Every position is cast to Long, so an Integer or String stored here throws and ends
			// in the catch.
			Long ato   = (Long)settings.get(0) ;
			Long ctot  = (Long)settings.get(1) ;
			Long ktot  = (Long)settings.get(2) ;
			Long stot  = (Long)settings.get(3) ;
			Long rett1 = (Long)settings.get(4) ;
			Long rett2 = (Long)settings.get(5) ;
			Long neu   = (Long)settings.get(6) ;
			Long pctot = (Long)settings.get(7) ;
			Long refto = (Long)settings.get(8) ;
			Long pretot = (Long)settings.get(9) ;
			Long pretro = (Long)settings.get(10) ;
			Long rap	= (Long)settings.get(11) ;
			Long rapif  = (Long)settings.get(12) ;
			Long rapbf  = (Long)settings.get(13) ;

			String atoS = getLongAsString(ato) ;
			String ctotS = getLongAsString(ctot) ;
			String ktotS = getLongAsString(ktot) ;
			String stotS  = getLongAsString(stot) ;
			String rett1S  = getLongAsString(rett1) ;
			String rett2S = getLongAsString(rett2) ;
			String neuS  = getLongAsString(neu) ;
			String pctotS  = getLongAsString(pctot) ;
			String reftoS   = getLongAsString(refto) ;
			String pretotS   = getLongAsString(pretot) ;
			String pretroS  = getLongAsString(pretro) ;
			String rapS   = getLongAsString(rap) ;
			String rapifS   = getLongAsString(rapif) ;
			String rapbfS  = getLongAsString(rapbf) ;

			ArrayList xattributes = new ArrayList() ;
			xattributes.add(atoS) ;
			xattributes.add(ctotS) ;
			xattributes.add(ktotS) ;
			xattributes.add(stotS) ;
			xattributes.add(rett1S) ;
			xattributes.add(rett2S) ;
			xattributes.add(neuS) ;
			xattributes.add(pctotS) ;
			xattributes.add(reftoS) ;
			xattributes.add(pretotS) ;
			xattributes.add(pretroS) ;
			xattributes.add(rapS) ;
			xattributes.add(rapifS) ;
			xattributes.add(rapbfS) ;
			addNewMeasure(xattributes) ;
		}
		catch(Exception xce)
		{
			configError = true ;
		}
	}

	// Missing or negative values are reported as "-"
	private String getLongAsString(Long xa)
	{
		String ret = "-" ;
		// Null maps to -5 so one comparison covers both cases: 45 gives "45", null gives "-".
		long xt = (xa != null) ? xa.longValue() : -5 ;

		if(xt >= 0)
			ret = xt +"" ;

		return ret ;
	}
	public static void main (String[] args)
	{
		// Runs a single pass with an empty params table that computeMeasures never reads.
		CtxNsSetTimeoutValues_cf obj = new CtxNsSetTimeoutValues_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
