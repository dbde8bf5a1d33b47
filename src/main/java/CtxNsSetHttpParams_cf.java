/*
 * Looks up the HTTP parameter entry stored under reportingName and checks that it holds at least
 * fifteen values. Each value is turned into a display string, with "-" for anything missing, empty
 * or negative, and the fifteen strings go as one row to addNewMeasure. collectMetrics runs before
 * the table lookup. A missing or short entry, or any exception during the casts, sets configError
 * instead of adding a row.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetHttpParams_cf extends CtxNsConfigTestBase
{
	public CtxNsSetHttpParams_cf(String[] args)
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

			if((httpParamSettingsHash != null) && httpParamSettingsHash.containsKey(reportingName))
				settings = (ArrayList) httpParamSettingsHash.get(reportingName) ;

			// Fifteen is the number of positions read below, so a shorter list is rejected here
			// along with a missing entry.
			if((settings == null) || (settings.size() < 15))
			{
				configError = true ;
				return ;
			}

			// Each cast expects a fixed type at its position. A value of another type throws
			// ClassCastException, which the catch turns into configError.
			Integer[] iArray  = (Integer[])settings.get(0) ;
			Long bufSize      = (Long) settings.get(1) ;
			Long keepAlive    = (Long) settings.get(2) ;
			String ka1        = (String) settings.get(3) ;
			String ka2        = (String) settings.get(4) ;
			String klog       = (String) settings.get(5) ;
			String ilog       = (String) settings.get(6) ;

			String hp1 = (String)settings.get(7) ;
			String hp2 = (String)settings.get(8) ;
			String hp3 = (String)settings.get(9) ;
			String hp4 = (String)settings.get(10) ;

			String hostName = (String)settings.get(11) ;
			Long hostPort = (Long)settings.get(12) ;
			String lio = (String)settings.get(13) ;
			String anySvr = (String)settings.get(14) ;

			// Comma-separated list of the non-null entries
			String sArray = "-" ;
			if(iArray != null)
			{
				if(iArray.length > 0)
				{
					// i stays 1 until the first non-null element, so the list starts without a
					// comma: {3, null, 7} gives "3,7", and an empty or all-null array keeps "-".
					int i = 1 ;

					for(Integer ie : iArray)
					{
						if(ie != null)
						{
							if(i == 1)
							{
								i = 0 ;
								sArray = ie+"";
							}
							else
								sArray += ","+ie ;
						}
					}
				}
			}

			String bufullSize = "-" ;
			// A null becomes -5 so it falls into the same "-" case as a negative value, while 0
			// stays "0" and 4096 gives "4096".
			long bf = (bufSize != null) ? bufSize.longValue() : -5 ;
			if(bf >= 0)
				bufullSize = bf + "" ;

			String kaIntrvl = "-" ;
			long ki = (keepAlive != null) ? keepAlive.longValue() : -5 ;
			if(ki >= 0)
				kaIntrvl = ki + "" ;

			ka1 = ((ka1 != null) && (ka1.length() > 0)) ? ka1 : "-" ;
			ka2 = ((ka2 != null) && (ka2.length() > 0)) ? ka2 : "-" ;
			klog = ((klog != null) && (klog.length() > 0)) ? klog : "-" ;
			ilog = ((ilog != null) && (ilog.length() > 0)) ? ilog : "-" ;

			hp1 = ((hp1 != null) && (hp1.length() > 0)) ? hp1 : "-" ;
			hp2 = ((hp2 != null) && (hp2.length() > 0)) ? hp2 : "-" ;
			hp3 = ((hp3 != null) && (hp3.length() > 0)) ? hp3 : "-" ;
			hp4 = ((hp4 != null) && (hp4.length() > 0)) ? hp4 : "-" ;
			hostName = ((hostName != null) && (hostName.length() > 0)) ? hostName : "-" ;

			String hostPt = "-" ;
			long hp = (hostPort != null) ? hostPort.longValue() : -5 ;
			if(hp >= 0)
				hostPt = hp + "" ;

			lio = ((lio != null) && (lio.length() > 0)) ? lio : "-" ;
			anySvr = ((anySvr != null) && (anySvr.length() > 0)) ? anySvr : "-" ;

			// Row order follows settings positions 0 to 14, so row index n reports settings index
			// n.
			ArrayList xattributes = new ArrayList() ;
			xattributes.add(sArray) ;
			xattributes.add(bufullSize) ;
			xattributes.add(kaIntrvl) ;
			xattributes.add(ka1) ;
			xattributes.add(ka2) ;
			xattributes.add(klog) ;
			xattributes.add(ilog) ;
			xattributes.add(hp1) ;
			xattributes.add(hp2) ;
			xattributes.add(hp3) ;
			xattributes.add(hp4) ;
			xattributes.add(hostName) ;
			xattributes.add(hostPt) ;
			xattributes.add(lio) ;
			xattributes.add(anySvr) ;

			addNewMeasure(xattributes) ;
		}
		catch(Exception xce)
		{
			configError  = true ;
		}
	}

	public static void main (String[] args)
	{
		// Runs one pass with an empty params table, which computeMeasures does not read.
		CtxNsSetHttpParams_cf obj = new CtxNsSetHttpParams_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
