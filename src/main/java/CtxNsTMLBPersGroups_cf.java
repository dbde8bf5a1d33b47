/*
 * Turns the load-balancer persistency-group rows stored under reportingName in the inherited
 * lbPersistencyGroupsHash into five-column measures, after running collectMetrics(). Each row with
 * at least five values yields ID, Action, Value, Partition and Key strings and is added through
 * addNewMeasure under its key. Empty text and Long values that are null or negative are shown as
 * "-". An exception sets configError and ends the run.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBPersGroups_cf extends CtxNsConfigTestBase
{
	public CtxNsTMLBPersGroups_cf(String args[])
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

			Hashtable lbPersHash = null;
			if (lbPersistencyGroupsHash != null &&  lbPersistencyGroupsHash.containsKey(reportingName))
			{
				lbPersHash = (Hashtable) lbPersistencyGroupsHash.get(reportingName);
			}

			if ((lbPersHash == null) || (lbPersHash.size() == 0))
			{
				System.out.println("["+entity+"] lbPersistencyGroupHash is null or lbPersistencyGroupHash Size is zero, So return!");
				return;
			}

			Enumeration lbPersHashEnumeration = lbPersHash.keys();
			while (lbPersHashEnumeration.hasMoreElements())
			{
				String index = (String) lbPersHashEnumeration.nextElement();
				ArrayList tempAL = (ArrayList) lbPersHash.get(index);
				if (null != tempAL)
				{
					// Positions 2 and 4 must hold Long and the others String. Rows with fewer than
					// five values are skipped, so a four-entry row adds nothing.
					if (tempAL.size() >= 5)
					{
						String temp0 = (String) tempAL.get(0);
						String temp1 = (String) tempAL.get(1);
						String temp2 = getLongAsString((Long) tempAL.get(2));
						String temp3 = (String) tempAL.get(3);
						String temp4 = getLongAsString((Long) tempAL.get(4));

						temp0 = (( temp0 != null) && (temp0.length() > 0)) ? temp0 : "-";  //ID
						temp1 = (( temp1 != null) && (temp1.length() > 0)) ? temp1 : "-";  //Action
						temp3 = (( temp3 != null) && (temp3.length() > 0)) ? temp3 : "-";  //Partition

						ArrayList<String> testResult = new ArrayList<String>();
						testResult.add(temp0);  //ID
						testResult.add(temp1);  //Action
						testResult.add(temp2);  //Value
						testResult.add(temp3);  //Partition
						testResult.add(temp4);  //Key
						// The index is the Hashtable key, so measures are added in the unspecified
						// order of the key enumeration.
						addNewMeasure(index, testResult);
					} //end of if tempAL size.
				} // end if tempAl != null
			}//end of while
		}//end of try
		catch (Exception e)
		{
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	/**
	 * Null becomes the sentinel -5, so null and negative values both give "-"; 0 gives "0" and 15
	 * gives "15".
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

	public static void main(String[] args)
	{
		CtxNsTMLBPersGroups_cf instance = new CtxNsTMLBPersGroups_cf(args);
		Hashtable params = new Hashtable();
		instance.computeMeasures(params);
	}
}
