/*
 * Reports each load-balancer server held under reportingName in the inherited lbServersHash as a
 * three-column measure of ID, address and weight. computeMeasures runs collectMetrics() first and
 * skips rows with fewer than three values. It replaces empty or null text and null or negative
 * weights with "-", then passes each list to addNewMeasure keyed by the row's Hashtable key. An
 * exception sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBServers_cf extends CtxNsConfigTestBase
{
	public CtxNsTMLBServers_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			Hashtable lbServerHash = null;
			if (lbServersHash != null && lbServersHash.containsKey(reportingName))
			{
				lbServerHash = (Hashtable) lbServersHash.get(reportingName);
			}

			if ((lbServerHash == null) || (lbServerHash.size() == 0))
			{
				System.out.println("["+entity+"] lbServerHash is null or lbServerHash Size is zero, So return!");
				return;
			}

			Enumeration lbServerHashEnumeration = lbServerHash.keys();
			while (lbServerHashEnumeration.hasMoreElements())
			{
				String index = (String) lbServerHashEnumeration.nextElement();
				ArrayList tempAL = (ArrayList) lbServerHash.get(index);
				if (null != tempAL)
				{
					// Positions 0 and 1 must hold String and position 2 a Long. Three entries is
					// the minimum, and values beyond index 2 are ignored.
					if (tempAL.size() >= 3)
					{
						String temp0 = (String) tempAL.get(0);
						String temp1 = (String) tempAL.get(1);
						String temp2 = getLongAsString((Long) tempAL.get(2));

						temp0 = (( temp0 != null) && (temp0.length() > 0)) ? temp0 : "-";  //ID
						temp1 = (( temp1 != null) && (temp1.length() > 0)) ? temp1 : "-";  //ADDRESS

						ArrayList<String> testResult = new ArrayList<String>();
						testResult.add(temp0);  //ID
						testResult.add(temp1);  //ADDRESS
						testResult.add(temp2);  //Weight
						addNewMeasure(index, testResult);
					} //end of if tempAL size.
				} // end if tempAl != null
			}//end of while
		}
		catch (Exception e)
		{
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	/**
	 * A weight of 10 gives "10"; null, mapped to -5, and any negative value give "-".
	 */
	private String getLongAsString(Long temp)
	{
		long myLong = -5;
		String str = "-";
		try
		{
			myLong = (temp != null) ? temp.longValue() : -5;

			str =  (myLong >= 0) ? myLong+"" : "-";

		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occur will running getLongAsString() method. \n"+ e);
		}
		return str;
	}
	/**
	 * Runs one pass from the command line with an empty params table.
	 */
	public static void main(String[] args)
	{
		CtxNsTMLBServers_cf instance = new CtxNsTMLBServers_cf(args);
		Hashtable params = new Hashtable();
		instance.computeMeasures(params);
	}
}
