import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports, per RNAT IP key, one raw value and five per-interval deltas. The last raw counters for
 * each key are kept between calls.
 */
public class CtxNsRnatIpTest extends CtxNsTestBase {
	/**
	 * Maps each key to the five raw counters, fields 1 to 5, seen in the previous call.
	 */
	private Hashtable prevValueHash=new Hashtable();
	
	public CtxNsRnatIpTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params) {
		Hashtable						rnatIpEntityHash=null;
		Enumeration						firstKeys=null;
		ArrayList						rnatIpEntityList=null;
		String							firstKey=null;
		
		Long							li1,li2,li3,li4,li5,li6;
		Double							prevVal1,prevVal2,prevVal3,prevVal4,prevVal5;
		
		double							double1, double2, double3, double4, double5, double6;
		double							calVal1, calVal2, calVal3, calVal4, calVal5, calVal6;
		
		ArrayList						measureList=null;
		ArrayList						prevRnatIpValueList=null;
		Hashtable						newPrevValueHash=null;
		try {
			collectMetrics();
			
			if(rnatIpHash!=null && rnatIpHash.containsKey(reportingName)) {
				rnatIpEntityHash=(Hashtable)rnatIpHash.get(reportingName);
			}
			// With no data the history is cleared, so the next call reports -1 for every delta.
			if(rnatIpEntityHash==null || rnatIpEntityHash.size()==0) {
				prevValueHash=new Hashtable();
				return;
			}
			
			// The new history is built separately and swapped in only after the loop. Keys absent
			// this time are dropped, and an exception mid-loop keeps the old history.
			newPrevValueHash=new Hashtable();
			firstKeys = rnatIpEntityHash.keys();
			while(firstKeys.hasMoreElements()) {
				firstKey = (String)firstKeys.nextElement();
				measureList = new ArrayList();
				rnatIpEntityList = (ArrayList)rnatIpEntityHash.get(firstKey);
				// Entries with fewer than six fields are skipped and get no history entry.
				if( rnatIpEntityList==null || rnatIpEntityList.size()<6)
					continue;
				
				li1 = (Long)rnatIpEntityList.get(0);
				li2 = (Long)rnatIpEntityList.get(1);
				li3 = (Long)rnatIpEntityList.get(2);
				li4 = (Long)rnatIpEntityList.get(3);
				li5 = (Long)rnatIpEntityList.get(4);
				li6 = (Long)rnatIpEntityList.get(5);

				// -5 marks a missing counter. It is also stored as history, so the next delta for
				// that field is -1.
				double1 = -5;
				double2 = -5;
				double3 = -5;
				double4 = -5;
				double5 = -5;
				double6 = -5;
				if(li1!=null)
					double1 = li1.doubleValue();
				if(li2!=null)
					double2 = li2.doubleValue();
				if(li3!=null)
					double3 = li3.doubleValue();
				if(li4!=null)
					double4 = li4.doubleValue();
				if(li5!=null)
					double5 = li5.doubleValue();
				if(li6!=null)
					double6 = li6.doubleValue();
				
				// History is used only when it holds exactly five values. prevVal1 to prevVal5
				// hold the previous fields 1 to 5, that is double2 to double6.
				prevVal1 = -1.0d;
				prevVal2 = -1.0d;
				prevVal3 = -1.0d;
				prevVal4 = -1.0d;
				prevVal5 = -1.0d;
				//////////// Preparing previous value list//////////
				if(prevValueHash!=null && prevValueHash.containsKey(firstKey)) {
					//obtain rnatIP list from previous hashtable
					prevRnatIpValueList = (ArrayList)prevValueHash.get(firstKey);
					// Previous RnatIP List size should be 5, ie, total 5 previous
					// count for rnatIP.
					if(prevRnatIpValueList!=null && prevRnatIpValueList.size()==5) {
						//Retrieving previous values
						prevVal1 = ((Double)prevRnatIpValueList.get(0)).doubleValue();
						prevVal2 = ((Double)prevRnatIpValueList.get(1)).doubleValue();
						prevVal3 = ((Double)prevRnatIpValueList.get(2)).doubleValue();
						prevVal4 = ((Double)prevRnatIpValueList.get(3)).doubleValue();
						prevVal5 = ((Double)prevRnatIpValueList.get(4)).doubleValue();

					} // end of if
				} // end of if
				//////////// End preparing previous value list//////////
				
				calVal1 = -5;
				calVal2 = -5;
				calVal3 = -5;
				calVal4 = -5;
				calVal5 = -5;
				calVal6 = -5;
				// Field 0 is reported as it is, not as a delta.
				calVal1 = double1;
				// Putting the difference value on the measureList
				if(timeSinceLastTest<0 || prevVal1<0 || double2<0) {
					calVal2 = -1;
				} // end of if
				else {
					calVal2 = double2 - prevVal1;
				} // end of else
				
				// Putting the difference value on the measureList
				if(timeSinceLastTest<0 || prevVal2<0 || double3<0) {
					calVal3 = -1;
				} // end of if
				else {
					calVal3 = double3 - prevVal2;
				} // end of else
				
				// Putting the difference value on the measureList
				if(timeSinceLastTest<0 || prevVal3<0 || double4<0) {
					calVal4 = -1;
				} // end of if
				else {
					calVal4 = double4 - prevVal3;
				} // end of else
				
				// Putting the difference value on the measureList
				if(timeSinceLastTest<0 || prevVal4<0 || double5<0) {
					calVal5 = -1;
				} // end of if
				else {
					calVal5 = double5 - prevVal4;
				} // end of else
				
				// Putting the difference value on the measureList
				if(timeSinceLastTest<0 || prevVal5<0 || double6<0) {
					calVal6 = -1;
				} // end of if
				else {
					calVal6 = double6 - prevVal5;
				} // end of else
				
				//////////// Assign to corresponding previous value//////////
				// Generating previous value arraylist of the corresponding rnatip
				prevRnatIpValueList=new ArrayList();
				prevRnatIpValueList.add(new Double(double2));
				prevRnatIpValueList.add(new Double(double3));
				prevRnatIpValueList.add(new Double(double4));
				prevRnatIpValueList.add(new Double(double5));
				prevRnatIpValueList.add(new Double(double6));
				// Storing all previous value in a new Hashtable
				newPrevValueHash.put(firstKey,prevRnatIpValueList);
				//////////// End Generating previous value for the rnatIP.//////////
				
				if( calVal3>0 )
					calVal3 = calVal3/(1024*1024);
				if( calVal4>0 )
					calVal4 = calVal4/(1024*1024);

				
				measureList.add(new Double(calVal1));
				measureList.add(new Double(calVal2));
				measureList.add(new Double(calVal3));
				measureList.add(new Double(calVal4));
				measureList.add(new Double(calVal5));
				measureList.add(new Double(calVal6));
				
				addNewMeasure(firstKey,measureList);
			} // end of while
			prevValueHash = newPrevValueHash;
			return;
		}
		catch (Exception e) {
			// Errors are printed and logged with their stack trace. configError is not set here.
			System.out.println("[CtxNsRnatIpTest] Exception occured while calling the computeMeasures method "
					+ e);
			logToErrorFile("ERROR", "CtxNsRnatIpTest",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}// End of coputMeasure method
	
} // end of class
