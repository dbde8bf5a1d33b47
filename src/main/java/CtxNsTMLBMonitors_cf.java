/*
 * Turns the load-balancer monitor rows held for this component into measures. computeMeasures
 * calls collectMetrics() and only then reads the inner table stored under reportingName in the
 * inherited lbMonitorsHash. Each entry in that table maps an index to a list of at least 26
 * values. Those values are converted to 26 display strings and passed to addNewMeasure under that
 * index. Most text fields that are empty or null, and any number that is null or negative, become
 * "-". Any exception ends the run and sets the inherited configError flag.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBMonitors_cf extends CtxNsConfigTestBase
{
	/**
	 * Hands the command-line arguments to the base class, then passes the inherited measureCount
	 * to setMeasureCount and turns on the config-info test flag.
	 */
	public CtxNsTMLBMonitors_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Rows are visited in Hashtable key order, which is unspecified, so measures are added in no
	 * fixed order. A row that throws also skips every row not yet visited, while measures already
	 * added stay in place.
	 */
	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Called before lbMonitorsHash is read, so the lookup below sees whatever state this
			// call leaves.
			collectMetrics();

			Hashtable lbMonitorHash = null;
			if (lbMonitorsHash != null && lbMonitorsHash.containsKey(reportingName))
			{
				lbMonitorHash = (Hashtable) lbMonitorsHash.get(reportingName);
			}

			// A missing entry for reportingName and an empty table are treated the same way: a log
			// line is printed, no measure is added and configError is left unchanged.
			if ((lbMonitorHash == null) || (lbMonitorHash.size() == 0))
			{
				System.out.println("["+entity+"] lbMonitorHash is null or lbMonitorHash Size is zero, So return!");
				return;
			}

			Enumeration lbMonitorHashEnumeration = lbMonitorHash.keys();
			while (lbMonitorHashEnumeration.hasMoreElements())
			{
				String index = (String) lbMonitorHashEnumeration.nextElement();
				ArrayList tempAL = (ArrayList) lbMonitorHash.get(index);
				if (null != tempAL)
				{
					// Rows shorter than 26 values are skipped silently, so a 25-entry row adds
					// nothing; values past index 25 are ignored.
					if (tempAL.size() >= 26)
					{
						// Each cast must match the stored type: positions 2, 4-6, 9, 11, 12, 14,
						// 16 and 17 must hold Integer and positions 7, 10, 13 and 20 must hold
						// Long. Otherwise a ClassCastException ends the whole loop through the
						// catch below.
						String temp0 = (String) tempAL.get(0);
						String temp1 = (String) tempAL.get(1);
						String temp2 = getIntegerAsString((Integer) tempAL.get(2));
						String temp3 = (String) tempAL.get(3);
						String temp4 = getIntegerAsString((Integer) tempAL.get(4));
						String temp5 = getIntegerAsString((Integer) tempAL.get(5));
						String temp6 = getIntegerAsString((Integer) tempAL.get(6));
						String temp7 = getLongAsString((Long) tempAL.get(7));
						String temp8 = (String) tempAL.get(8);
						String temp9 = getIntegerAsString((Integer) tempAL.get(9));
						String temp10 = getLongAsString((Long) tempAL.get(10));
						String temp11 = getIntegerAsString((Integer) tempAL.get(11));
						String temp12 = getIntegerAsString((Integer) tempAL.get(12));
						String temp13 = getLongAsString((Long) tempAL.get(13));
						String temp14 = getIntegerAsString((Integer) tempAL.get(14));
						String temp15 = (String) tempAL.get(15);
						String temp16 = getIntegerAsString((Integer) tempAL.get(16));
						String temp17 = getIntegerAsString((Integer) tempAL.get(17));
						String temp18 = (String) tempAL.get(18);
						String temp19 = (String) tempAL.get(19);
						String temp20 = getLongAsString((Long) tempAL.get(20));
						String temp21 = (String) tempAL.get(21);
						String temp22 = (String) tempAL.get(22);
						String temp23 = (String) tempAL.get(23);
						String temp24 = (String) tempAL.get(24);
						String temp25 = (String) tempAL.get(25);

						// Numeric fields were already turned into "-" by the converters, so only
						// text fields get this default; position 18 is not listed and is passed
						// through as read.
						temp0 = (( temp0 != null) && (temp0.length() > 0)) ? temp0 : "-";  //ID
						temp1 = (( temp1 != null) && (temp1.length() > 0)) ? temp1 : "-";  //Product
						temp3 = (( temp3 != null) && (temp3.length() > 0)) ? temp3 : "-";  //AdminState
						temp8 = (( temp8 != null) && (temp8.length() > 0)) ? temp8 : "-";  //ProbeUser
						temp15 = (( temp15 != null) && (temp15.length() > 0)) ? temp15 : "-";  //Status
						temp19 = (( temp19 != null) && (temp19.length() > 0)) ? temp19 : "-";  //Ancestor
						temp21 = (( temp21 != null) && (temp21.length() > 0)) ? temp21 : "-";  //ProbeReceiveString
						temp22 = (( temp22 != null) && (temp22.length() > 0)) ? temp22 : "-";  //ProbeResource
						temp23 = (( temp23 != null) && (temp23.length() > 0)) ? temp23 : "-";  //ProbeSend
						temp24 = (( temp24 != null) && (temp24.length() > 0)) ? temp24 : "-";  //SecondaryAddress
						temp25 = (( temp25 != null) && (temp25.length() > 0)) ? temp25 : "-";  //SecondaryPort

						// Output order matches input order position for position, so the 26
						// columns keep the same positions as in the source row.
						ArrayList<String> testResult = new ArrayList<String>();
						testResult.add(temp0);  //ID
						testResult.add(temp1);  //Product
						testResult.add(temp2);  //Type
						testResult.add(temp3);  //AdminState
						testResult.add(temp4);  //ProbeTimeout
						testResult.add(temp5);  //ProbeDiscardWindow
						testResult.add(temp6);  //ProbeSuccessWindow
						testResult.add(temp7);  //ProbeInterval
						testResult.add(temp8);  //ProbeUser
						testResult.add(temp9);  //ProbesSent
						testResult.add(temp10);  //LastResponseTime
						testResult.add(temp11);  //ProbesFailed
						testResult.add(temp12);  //PercentUptime
						testResult.add(temp13);  //TotalDownTime
						testResult.add(temp14);  //DownNodes
						testResult.add(temp15);  //Status
						testResult.add(temp16);  //TotalNodes
						testResult.add(temp17);  //Enable
						testResult.add(temp18);  //Partition
						testResult.add(temp19);  //Ancestor
						testResult.add(temp20);  //ProbeProtocol
						testResult.add(temp21);  //ProbeReceiveString
						testResult.add(temp22);  //ProbeResource
						testResult.add(temp23);  //ProbeSend
						testResult.add(temp24);  //SecondaryAddress
						testResult.add(temp25);  //SecondaryPort

						// The row's Hashtable key becomes the measure's index.
						addNewMeasure(index, testResult);
					} //end of if tempAL size.
				} // end if tempAl != null
			} //end while has more elements
		} //end of try block

		catch (Exception e)
		{
			// A failure anywhere in the loop lands here; the flag is set, and measures added
			// before the failure are kept.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	/**
	 * Formats a Long for display: null maps to the sentinel -5 and so to "-", any negative value
	 * gives "-", and zero or more gives its decimal text, e.g. 42 gives "42" and -1 gives "-".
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
	 * Applies the same rule to an Integer, widened to long before the sign test: 0 gives "0", 7
	 * gives "7", and -3 or null gives "-".
	 */
	private String getIntegerAsString(Integer temp)
	{
		long myLong = -5;
		String str = "-";
		try
		{
			myLong = (temp != null) ? temp.intValue() : -5;
			str =  (myLong >= 0) ? myLong+"" : "-";
		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occur will running getIntegerAsString() method. \n"+ e);
		}
		return str;
	}

	/**
	 * Standalone entry point that builds the test from the command-line arguments and runs
	 * computeMeasures once with an empty params table.
	 */
	public static void main(String[] args)
	{
		CtxNsTMLBMonitors_cf instance = new CtxNsTMLBMonitors_cf(args);
		Hashtable params = new Hashtable();
		instance.computeMeasures(params);
	}
}
