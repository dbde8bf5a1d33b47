/*
 * Turns a fixed list of 21 numeric values into per-call differences. Each computeMeasures call
 * runs collectMetrics, then looks up the list stored under reportingName in dnsHash. It converts
 * each element to a double and subtracts the value saved at the same index by the previous call in
 * prevValueList. The 21 differences go to addNewMeasure in input order, and the current values
 * become the new baseline. The first call, and any call after missing or short input, has no
 * baseline, so every slot reports -1.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsDnsTest extends CtxNsTestBase
{	
	/**
	 * Baseline from the previous computeMeasures call, holding 21 Doubles in input order. It is
	 * replaced wholesale on every successful call. It is reset to an empty list when input is
	 * absent or short, which makes every rate -1 on the next call.
	 */
	private ArrayList prevValueList = new ArrayList();

	public CtxNsDnsTest(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * The params argument is never read. All input comes from inherited state after
	 * collectMetrics, and nothing is returned, because results leave only through addNewMeasure.
	 */
	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			
			// Retrieve context hash variable from object cache
			ArrayList dnsList = null;
			// Checking containsKey on a non-null hash means a missing hash or a missing key both
			// leave dnsList null and take the first early return below.
			if (dnsHash != null && dnsHash.containsKey(reportingName))
				dnsList = (ArrayList) dnsHash.get(reportingName);
			
			// Both early returns clear the baseline and report nothing. A list with fewer than 21
			// elements is treated like no data, so the next good call has no old values and
			// reports -1 in every slot.
			if (dnsList == null)
			{
				// Nothing to return
				prevValueList = new ArrayList();				
				return;
			}
			else if (dnsList.size() < 21)
			{
				// Number of data elements do not match input
				prevValueList = new ArrayList();
				return;
			}
			
			// Get dns data elements
			Long dr1 = (Long) dnsList.get(0);
			// Elements are read by fixed position 0 to 20. An element that is not a Long throws
			// ClassCastException, which the catch block logs; prevValueList is then left as it
			// was, because it is only replaced further down.
			Long dr2 = (Long) dnsList.get(1);
			Long dr3 = (Long) dnsList.get(2);
			Long dr4 = (Long) dnsList.get(3);
			Long dr5 = (Long) dnsList.get(4);
			Long dr6 = (Long) dnsList.get(5);
			Long dr7 = (Long) dnsList.get(6);
			Long dr8 = (Long) dnsList.get(7);
			Long dr9 = (Long) dnsList.get(8);
			Long dr10 = (Long) dnsList.get(9);
			Long dr11 = (Long) dnsList.get(10);
			Long dr12 = (Long) dnsList.get(11);
			Long dr13 = (Long) dnsList.get(12);
			Long dr14 = (Long) dnsList.get(13);
			Long dr15 = (Long) dnsList.get(14);
			Long dr16 = (Long) dnsList.get(15);
			Long dr17 = (Long) dnsList.get(16);
			Long dr18 = (Long) dnsList.get(17);
			Long dr19 = (Long) dnsList.get(18);
			Long dr20 = (Long) dnsList.get(19);
			Long dr21 = (Long) dnsList.get(20);
			
			// A null element becomes -5. That negative marker forces this slot's rate to -1 now,
			// and because it is stored in the new baseline, it forces -1 on the next call as well.
			double nl1 = (dr1 != null) ? dr1.doubleValue() : -5;
			double nl2 = (dr2 != null) ? dr2.doubleValue() : -5;
			double nl3 = (dr3 != null) ? dr3.doubleValue() : -5;
			double nl4 = (dr4 != null) ? dr4.doubleValue() : -5;
			double nl5 = (dr5 != null) ? dr5.doubleValue() : -5;
			double nl6 = (dr6 != null) ? dr6.doubleValue() : -5;
			double nl7 = (dr7 != null) ? dr7.doubleValue() : -5;
			double nl8 = (dr8 != null) ? dr8.doubleValue() : -5;
			double nl9 = (dr9 != null) ? dr9.doubleValue() : -5;
			double nl10 = (dr10 != null) ? dr10.doubleValue() : -5;
			double nl11 = (dr11 != null) ? dr11.doubleValue() : -5;
			double nl12 = (dr12 != null) ? dr12.doubleValue() : -5;
			double nl13 = (dr13 != null) ? dr13.doubleValue() : -5;
			double nl14= (dr14 != null) ? dr14.doubleValue() : -5;
			double nl15 = (dr15 != null) ? dr15.doubleValue() : -5;
			double nl16 = (dr16 != null) ? dr16.doubleValue() : -5;
			double nl17 = (dr17 != null) ? dr17.doubleValue() : -5;
			double nl18 = (dr18 != null) ? dr18.doubleValue() : -5;
			double nl19 = (dr19 != null) ? dr19.doubleValue() : -5;
			double nl20 = (dr20 != null) ? dr20.doubleValue() : -5;
			double nl21 = (dr21 != null) ? dr21.doubleValue() : -5;
			
			// Get values from old context object
			double ov1 = -1;
			// Old values default to -1 and stay so unless prevValueList holds at least 21 entries.
			// The rate checks below therefore treat a missing baseline as invalid.
			double ov2 = -1;
			double ov3 = -1;
			double ov4 = -1;
			double ov5 = -1;
			double ov6 = -1;
			double ov7 = -1;
			double ov8 = -1;
			double ov9 = -1;
			double ov10 = -1;
			double ov11 = -1;
			double ov12 = -1;
			double ov13 = -1;
			double ov14 = -1;
			double ov15= -1;
			double ov16 = -1;
			double ov17 = -1;
			double ov18 = -1;
			double ov19 = -1;
			double ov20 = -1;
			double ov21 = -1;

			
			
			// The previous entries are read as Double because the baseline is only ever filled
			// with Double objects further down.
			if (prevValueList != null && prevValueList.size() >= 21)
			{
			ov1 = ((Double) prevValueList.get(0)).doubleValue();
			ov2 = ((Double) prevValueList.get(1)).doubleValue();
			ov3 = ((Double) prevValueList.get(2)).doubleValue();
			ov4 = ((Double) prevValueList.get(3)).doubleValue();
			ov5 = ((Double) prevValueList.get(4)).doubleValue();
			ov6 = ((Double) prevValueList.get(5)).doubleValue();
			ov7 = ((Double) prevValueList.get(6)).doubleValue();
			ov8 = ((Double) prevValueList.get(7)).doubleValue();
			ov9 = ((Double) prevValueList.get(8)).doubleValue();
			ov10 = ((Double) prevValueList.get(9)).doubleValue();
			ov11 = ((Double) prevValueList.get(10)).doubleValue();
			ov12 = ((Double) prevValueList.get(11)).doubleValue();
			ov13 = ((Double) prevValueList.get(12)).doubleValue();
			ov14 = ((Double) prevValueList.get(13)).doubleValue();
			ov15 = ((Double) prevValueList.get(14)).doubleValue();
			ov16 = ((Double) prevValueList.get(15)).doubleValue();
			ov17 = ((Double) prevValueList.get(16)).doubleValue();
			ov18 = ((Double) prevValueList.get(17)).doubleValue();
			ov19 = ((Double) prevValueList.get(18)).doubleValue();
			ov20 = ((Double) prevValueList.get(19)).doubleValue();
			ov21 = ((Double) prevValueList.get(20)).doubleValue();
			}
			
			// The -5 starting values are overwritten by one branch or the other of every check
			// below, so -5 is never reported as a rate.
			double rate1 = -5;
			double rate2 = -5;
			double rate3 = -5;
			double rate4 = -5;
			double rate5 = -5;
			double rate6 = -5;
			double rate7 = -5;
			double rate8 = -5;
			double rate9 = -5;
			double rate10 = -5;
			double rate11 = -5;
			double rate12 = -5;
			double rate13 = -5;
			double rate14 = -5;
			double rate15 = -5;
			double rate16 = -5;
			double rate17 = -5;
			double rate18 = -5;
			double rate19 = -5;
			double rate20 = -5;
			double rate21 = -5;
			
			// Calculate rates between measurements
			if ((timeSinceLastTest < 0) || (ov1 <0) || (nl1 < 0))
				rate1 = -1;
			else
				rate1 = nl1 - ov1;
			// Every slot follows the same rule as the one above it. The rate is -1 if
			// timeSinceLastTest is negative or either value is negative; otherwise it is new minus
			// old with no clamping. For example, old 100 and new 130 give 30, while new 90 gives
			// -10.
			if ((timeSinceLastTest < 0) || (ov2 <0) || (nl2 < 0))
				rate2 = -1;
			else
				rate2 = nl2 - ov2;
			if ((timeSinceLastTest < 0) || (ov3 <0) || (nl3 < 0))
				rate3 = -1;
			else
				rate3 = nl3 - ov3;
			if ((timeSinceLastTest < 0) || (ov4 <0) || (nl4 < 0))
				rate4 = -1;
			else
				rate4 = nl4 - ov4;
			if ((timeSinceLastTest < 0) || (ov5 <0) || (nl5 < 0))
				rate5 = -1;
			else
				rate5 = nl5 - ov5;
			if ((timeSinceLastTest < 0) || (ov6 <0) || (nl6 < 0))
				rate6 = -1;
			else
				rate6 = nl6 - ov6;
			if ((timeSinceLastTest < 0) || (ov7 <0) || (nl7 < 0))
				rate7 = -1;
			else
				rate7 = nl7 - ov7;
			if ((timeSinceLastTest < 0) || (ov8 <0) || (nl8 < 0))
				rate8 = -1;
			else
				rate8 = nl8 - ov8;
			if ((timeSinceLastTest < 0) || (ov9 <0) || (nl9 < 0))
				rate9 = -1;
			else
				rate9 = nl9 - ov9;
			if ((timeSinceLastTest < 0) || (ov10 <0) || (nl10 < 0))
				rate10 = -1;
			else
				rate10 = nl10 - ov10;
			if ((timeSinceLastTest < 0) || (ov11 <0) || (nl11 < 0))
				rate11 = -1;
			else
				rate11 = nl11 - ov11;
			if ((timeSinceLastTest < 0) || (ov12 <0) || (nl12 < 0))
				rate12 = -1;
			else
				rate12 = nl12 - ov12;
			if ((timeSinceLastTest < 0) || (ov13 <0) || (nl13 < 0))
				rate13= -1;
			else
				rate13 = nl13 - ov13;
			if ((timeSinceLastTest < 0) || (ov14 <0) || (nl14 < 0))
				rate14 = -1;
			else
				rate14 = nl14 - ov14;
			if ((timeSinceLastTest < 0) || (ov15 <0) || (nl15 < 0))
				rate15= -1;
			else
				rate15 = nl15 - ov15;
			if ((timeSinceLastTest < 0) || (ov16 <0) || (nl16 < 0))
				rate16 = -1;
			else
				rate16 = nl16 - ov16;
			if ((timeSinceLastTest < 0) || (ov17<0) || (nl17 < 0))
				rate17 = -1;
			else
				rate17 = nl17 - ov17;
			if ((timeSinceLastTest < 0) || (ov18 <0) || (nl18 < 0))
				rate18 = -1;
			else
				rate18 = nl18 - ov18;
			if ((timeSinceLastTest < 0) || (ov19 <0) || (nl19 < 0))
				rate19 = -1;
			else
				rate19 = nl19 - ov19;
			if ((timeSinceLastTest < 0) || (ov20 <0) || (nl20 < 0))
				rate20 = -1;
			else
				rate20 = nl20 - ov20;
			if ((timeSinceLastTest < 0) || (ov21 <0) || (nl21 < 0))
				rate21 = -1;
			else
				rate21= nl21 - ov21;
			
			
			
			// replaces old values with current values
			prevValueList = new ArrayList();
			// The new baseline stores the current values as converted, including any -5 markers
			// for null elements.
			prevValueList.add(new Double(nl1));
			prevValueList.add(new Double(nl2));
			prevValueList.add(new Double(nl3));
			prevValueList.add(new Double(nl4));
			prevValueList.add(new Double(nl5));
			prevValueList.add(new Double(nl6));
			prevValueList.add(new Double(nl7));
			prevValueList.add(new Double(nl8));
			prevValueList.add(new Double(nl9));
			prevValueList.add(new Double(nl10));
			prevValueList.add(new Double(nl11));
			prevValueList.add(new Double(nl12));
			prevValueList.add(new Double(nl13));
			prevValueList.add(new Double(nl14));
			prevValueList.add(new Double(nl15));
			prevValueList.add(new Double(nl16));
			prevValueList.add(new Double(nl17));
			prevValueList.add(new Double(nl18));
			prevValueList.add(new Double(nl19));
			prevValueList.add(new Double(nl20));
			prevValueList.add(new Double(nl21));
			
			// Result order matches input order, so index i of the reported list is the difference
			// for input element i.
			ArrayList retval = new ArrayList();
			retval.add(new Double(rate1));
			retval.add(new Double(rate2));
			retval.add(new Double(rate3));
			retval.add(new Double(rate4));
			retval.add(new Double(rate5));
			retval.add(new Double(rate6));
			retval.add(new Double(rate7));
			retval.add(new Double(rate8));
			retval.add(new Double(rate9));
			retval.add(new Double(rate10));
			retval.add(new Double(rate11));
			retval.add(new Double(rate12));
			retval.add(new Double(rate13));
			retval.add(new Double(rate14));
			retval.add(new Double(rate15));
			retval.add(new Double(rate16));
			retval.add(new Double(rate17));
			retval.add(new Double(rate18));
			retval.add(new Double(rate19));
			retval.add(new Double(rate20));
			retval.add(new Double(rate21));
			
			
			// One list of 21 Doubles is reported per call; nothing is reported on the early
			// returns or after an exception.
			addNewMeasure(retval);
		}
		catch(Exception e)
		{
			// Failures are written to standard output and to the error file, and the stack trace
			// is printed. The exception is swallowed, so the caller sees a normal return.
			System.out.println("[CtxNsDnsTest] Exception occured while calling the computeMeasures method "+ e);
			logToErrorFile("ERROR" , "CtxNsDnsTest" , EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
