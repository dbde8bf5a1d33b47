import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SwapTest extends GenericTest 
{
	public EgUtilities egutil=null;
	private static String cmd1="/usr/sbin/lsps -a";
	private static String cmd2="/usr/sbin/lsps -s";

	/**
	 * The cache of lsps -a output is static, so all SwapTest instances share it.
	 */
	public static ArrayList al_lastResults=new ArrayList();
	/**
	 * Built with new String so the lock is not the interned literal that unrelated code could also
	 * lock.
	 */
	public static String sync=new String("as");
	private static long lastCacheTime=0L;

	/**
	 * Clearing the cache makes the next run execute lsps -a again.
	 */
	public void stopTest()
	{
		if(cacheTestResults)
		{
			synchronized (sync)
			{
				al_lastResults.clear();
				lastCacheTime=0L;
			}
		}
	}

	public SwapTest(String []args)
	{
		super (args);
		egutil=EgUtilities.createInstance();
		setMeasureCount (6);
	}

	public static void main (String []args)
	{
		SwapTest obj=new SwapTest(args);
		obj.computeMeasures (new Hashtable ());
	}

   	/**
   	 * Drops the last character as a unit and divides by 1024, e.g. "2048M" gives 2.0. Gives -5.0
   	 * if the rest is not a number.
   	 */
   	private double parse(String str) 
	{
		double d=-5.0,n;
      		String s=str.substring(0, str.length()-1);
		try
		{
			n=Double.parseDouble(s);
			d=n/1024.0;
		}
		catch(Exception ex)
		{
			d=-5.0;
		}
		return d;
	}


	public void computeMeasures (Hashtable params)
	{
		ArrayList out=null;
		ArrayList arr;

		ArrayList outputlines=null;

		//check global swap levels first
		outputlines=egutil.getExecOutputLines (cmd2);

		String scomp1="",scomp2="";
		String s1="-5";

		// If the parameter is absent, only the total is reported. Per-device rows need a value
		// other than true or yes.
		String showonlytotal=getValueForParam("reportOnlyTotal");
		boolean showTotal=false;

		if( showonlytotal != null )
		{
			if( showonlytotal.equalsIgnoreCase ("true") || showonlytotal.equalsIgnoreCase ("yes") )
			{
				showTotal=true;
			}
		}
		else
		{
			showTotal=true;
		}

		double d_usedGB=0.0;
		double d_tot=-5.0;

		if (outputlines != null) 
		{
			if (outputlines.size() > 0) 
			{
				arr=(ArrayList)outputlines.get (0);
				if (arr != null && arr.size() > 1)
				{
					s1=(String)arr.get (1);
					StringTokenizer stk=new StringTokenizer(s1);
			
					if (stk.countTokens() >= 2) 
					{
						scomp1=stk.nextToken();
						scomp2=stk.nextToken();
					}
				}
			}
		}

		if( scomp1 != null && scomp1.length() > 0 )
		{
			//size carries a two-letter unit suffix [space left= SZ-(SZ*%USED)]
			double d_pu=-5.0;

			try
			{
			// For example, "4096MB" becomes 4096, which is 4.0 GB. With "38%": used 1.52 GB, free
			// 2.48 GB, used 38.
			scomp1=scomp1.substring( 0, scomp1.length() - 2 );
			d_tot=Double.parseDouble( scomp1 )/1024.0;
			}
			catch( Exception ex )
			{
			}
			try
			{
				if( scomp2.endsWith("%") )
				{
					scomp2=scomp2.substring( 0,scomp2.length() - 1 );
				}
				d_pu=Double.parseDouble( scomp2 );
			}
			catch( Exception ex )
			{
			}

			// A negative value means that field did not parse, so no Total row is added.
			if( (d_pu >= 0 ) && (d_tot >= 0) )
			{
				double d_pu_frction=d_pu/100.0;
				ArrayList al_newrow=new ArrayList();
				d_usedGB=d_tot*d_pu_frction;
				al_newrow.add (new Double (d_usedGB) ); //USED GB
				al_newrow.add (new Double (d_tot) ); //TOTAL GB
				// Rates are not measured from lsps, so they carry -5.0.
				al_newrow.add (new Double (-5.0) ); //Swap in/s
				al_newrow.add (new Double (d_tot*(1.0-d_pu_frction))); //free space GB
				al_newrow.add (new Double(d_pu_frction*100.0)); //%used space
				al_newrow.add (new Double(-5.0)); //Swap out/s

				addNewMeasure("Total",al_newrow);
			}


		}

		//per-device figures are reported only when reportOnlyTotal is turned off
		if( showTotal )
			return;

		ArrayList lsResultsToParse=null;
		//reuse cached lsps -a results while they are recent enough
		if(cacheTestResults)
		{
			synchronized (sync)
			{
				if(al_lastResults!=null && al_lastResults.size()>0)
				{
					long crtm=System.currentTimeMillis();
					long thresholdtm=minMeasurePeriod;
					// Cached output counts as fresh only for a third of minMeasurePeriod. The
					// clone keeps this run's list apart from the shared one.
					if((crtm-lastCacheTime)<(thresholdtm/3))
					{
						lsResultsToParse=(ArrayList) al_lastResults.clone();
					}
				}
			}
		}

		if( lsResultsToParse == null || lsResultsToParse.size()==0 )
		{
			//either cachetestresults is not set or no result was there in al_last results
			out=egutil.getExecOutputLines(cmd1);
			// Only output with at least two elements is cached. ArrayList.clone is shallow, so the
			// inner line lists stay shared.
			if(cacheTestResults && out!=null && out.size()>=2)
			{
				synchronized( sync )
				{
					//saving results does not assume previous save succeeded or failed
					al_lastResults=(ArrayList)out.clone();
					lastCacheTime=System.currentTimeMillis();
				}
			}
		}
		else
		{
			//we are not saving back again here as it will always be same as cached once. also we dont
			//want to extend timeout by saving
			out=lsResultsToParse;
		}

		String status="";
		String swapdevice="";

		if (out != null && out.size()>=2) 
		{
			arr=(ArrayList)out.get (0);
			if(  arr != null && arr.size() != 0 ) 
			{
				String s=null;

				int jsize=arr.size();
				for (int j=1;j < jsize ;j++) 
				{
					s=(String)arr.get (j);
					StringTokenizer st=new StringTokenizer(s);
	
					// Lines with fewer than eight columns are not page space rows.
					if(st.countTokens() < 8 )
					{
						s=null;
						continue;
					}

					//columns: page space, physical volume, volume group, size, %used, active, ...
					swapdevice=st.nextToken();
					st.nextToken();
					st.nextToken();
					scomp1=st.nextToken();
					scomp2=st.nextToken();
					status=st.nextToken();
					d_tot=-5.0;

					// Only active page spaces are reported.
					if( status.equalsIgnoreCase ("yes") || status.equalsIgnoreCase ("y") ) 
					{
						//size carries a two-letter unit suffix [space left= SZ-(SZ*%USED)]

						double d_pu=-5.0;

						try
						{
							scomp1=scomp1.substring( 0, scomp1.length() - 2 );
							d_tot=Double.parseDouble( scomp1 )/1024.0;
						}
						catch( Exception ex )
						{
						}
				
						try
						{
							// Unlike the total line, no '%' is stripped here. A value that does
							// not parse leaves d_pu negative and skips the device.
							d_pu=Double.parseDouble( scomp2 );
						}
						catch( Exception ex )
						{

						}

						if( (d_pu < 0) || (d_tot < 0) )
							continue;

						double d_pu_frction=d_pu/100.0;
						ArrayList gbarr=new ArrayList();
						d_usedGB=d_tot*d_pu_frction;

						gbarr.add (new Double (d_usedGB) ); //USED GB
						gbarr.add (new Double (d_tot) ); //TOTAL GB
						gbarr.add (new Double (-5.0) ); //rate in/s
						gbarr.add (new Double (d_tot*(1.0-d_pu_frction))); //free space GB
						gbarr.add (new Double(d_pu_frction*100.0)); //%used space
						gbarr.add (new Double(-5.0)); //rate out/s

						addNewMeasure (swapdevice, gbarr);
					}
				}
			}
			else
				stopTest( );
		} 
		else 
		{
			System.out.println ("Failed to run"+cmd1);
			// Failure to run also clears the cache.
			setErrorMessage ("SwapTest: Failed to run "+cmd1);
			stopTest( );
		}
	}
}
