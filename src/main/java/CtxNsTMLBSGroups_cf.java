/*
 * Converts load-balancer service-group rows into fourteen-column measures. After collectMetrics(),
 * computeMeasures takes the table stored under reportingName in the inherited lbServiceGroupsHash.
 * For each key whose list has at least 14 values, it builds a string list covering ID, trips, LB
 * method, mode, persistency, admin state, weight, affinity counters, persistency group and address
 * mask, then calls addNewMeasure with that key. Missing text and numbers that are null or negative
 * become "-". Any exception sets configError and stops the loop.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBSGroups_cf extends CtxNsConfigTestBase
{
	/**
	 * Forwards the arguments to the base class, then sets the measure count from the inherited
	 * measureCount and turns on the config-info test flag.
	 */
	public CtxNsTMLBSGroups_cf(String args[])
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

			Hashtable lbSerHash = null;
			if (lbServiceGroupsHash != null &&  lbServiceGroupsHash.containsKey(reportingName))
			{
				lbSerHash = (Hashtable) lbServiceGroupsHash.get(reportingName);
			}

			// A missing table and an empty one both end the call after logging, and configError
			// stays unchanged.
			if ((lbSerHash == null) || (lbSerHash.size() == 0))
			{
				System.out.println("["+entity+"] lbServiceGroupHash is null or lbServiceGroupHash Size is zero, So return!");
				return;
			}

			Enumeration lbSerHashEnumeration = lbSerHash.keys();
			while (lbSerHashEnumeration.hasMoreElements())
			{
				String index = (String) lbSerHashEnumeration.nextElement();
				ArrayList tempAL = (ArrayList) lbSerHash.get(index);
				if (null != tempAL)
				{
					// Index 13 must hold an Integer, indexes 1 and 7-9 a Long, and the rest a
					// String. A mismatched type throws ClassCastException and ends the whole loop,
					// so later keys produce no measure.
					if (tempAL.size() >= 14)
					{
						String temp0 = (String) tempAL.get(0);
						String temp1 = getLongAsString((Long) tempAL.get(1));
						String temp2 = (String) tempAL.get(2);
						String temp3 = (String) tempAL.get(3);
						String temp4 = (String) tempAL.get(4);
						String temp5 = (String) tempAL.get(5);
						String temp6 = (String) tempAL.get(6);
						String temp7 = getLongAsString((Long) tempAL.get(7));
						String temp8 = getLongAsString((Long) tempAL.get(8));
						String temp9 = getLongAsString((Long) tempAL.get(9));
						String temp10 = (String) tempAL.get(10);
						String temp11 = (String) tempAL.get(11);
						String temp12 = (String) tempAL.get(12);
						Integer temp13Int = (Integer) tempAL.get(13);

						temp0 = (( temp0 != null) && (temp0.length() > 0)) ? temp0 : "-";  //ID
						temp2 = (( temp2 != null) && (temp2.length() > 0)) ? temp2 : "-";  //LBmethod
						temp3 = (( temp3 != null) && (temp3.length() > 0)) ? temp3 : "-";  //Mode
						temp4 = (( temp4 != null) && (temp4.length() > 0)) ? temp4 : "-";  //SessionPersistency
						temp5 = (( temp5 != null) && (temp5.length() > 0)) ? temp5 : "-";  //AdminState
						// Weight arrives here as a String, so it gets the text default rather than
						// the sign check.
						temp6 = (( temp6 != null) && (temp6.length() > 0)) ? temp6 : "-";  //Weight
						temp10 = (( temp10 != null) && (temp10.length() > 0)) ? temp10 : "-";  //AffinityEpoch
						temp11 = (( temp11 != null) && (temp11.length() > 0)) ? temp11 : "-";  //AffinityLookups
						temp12 = (( temp12 != null) && (temp12.length() > 0)) ? temp12 : "-";  //Persistencygroup

						// negative or missing values are reported as "-"
						int myInt = (temp13Int != null) ? temp13Int.intValue() : -5;
						// Converted inline rather than by a helper: 24 gives "24" and null,
						// through the sentinel -5, gives "-".
						String temp13 = (myInt >= 0) ? myInt+"" : "-";  //AffinityAddrMask4

						ArrayList<String> testResult = new ArrayList<String>();
						testResult.add(temp0);  //ID
						testResult.add(temp1);  //Trips
						testResult.add(temp2);  //LBmethod
						testResult.add(temp3);  //Mode
						testResult.add(temp4);  //SessionPersistency
						testResult.add(temp5);  //AdminState
						testResult.add(temp6);  //Weight
						testResult.add(temp7);  //AffinityDeniedWithinEpoch
						testResult.add(temp8);  //Affinities
						testResult.add(temp9);  //AffinitySuccesses
						testResult.add(temp10);  //AffinityEpoch
						testResult.add(temp11);  //AffinityLookups
						testResult.add(temp12);  //Persistencygroup
						testResult.add(temp13);  //AffinityAddrMask4

						// Keyed by the row's Hashtable key; keys are enumerated in unspecified
						// order.
						addNewMeasure(index, testResult);
					} //end of if tempAL size.
				} // end if tempAl != null
			}//end of while
		}//end of try
		catch (Exception e)
		{
			// Measures added before a failure stay in place; only the flag records the error.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	/**
	 * Converts a Long to text: zero or more is printed as is, e.g. 100 gives "100", while null,
	 * through the sentinel -5, and any negative value give "-".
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
		CtxNsTMLBSGroups_cf instance = new CtxNsTMLBSGroups_cf(args);
		Hashtable params = new Hashtable();
		instance.computeMeasures(params);
	}
}
