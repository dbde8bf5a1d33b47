import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Single-instance form of the RNAT IP calculation: one raw value and five deltas, with history
 * kept in one list instead of per key.
 */
public class CtxNsRnatTest extends CtxNsTestBase {
	/**
	 * Holds the five raw counters, fields 1 to 5, from the previous call.
	 */
	private ArrayList prevValueList=new ArrayList();
	
	public CtxNsRnatTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params) {
		ArrayList						rnatEntityList=null;
		Long							li1,li2,li3,li4,li5,li6;
		Double							prevVal1,prevVal2,prevVal3,prevVal4,prevVal5;
		
		double							double1, double2, double3, double4, double5, double6;
		double							calVal1, calVal2, calVal3, calVal4, calVal5, calVal6;
		
		ArrayList						measureList=null;
		try {
			collectMetrics();
			
			rnatEntityList=null;
			if(rnatHash!=null && rnatHash.containsKey(reportingName)) {
				rnatEntityList=(ArrayList)rnatHash.get(reportingName);
			}
			// Missing or short data clears the history, so every delta in the next call is -1.
			if( rnatEntityList==null || rnatEntityList.size()<6) {
				prevValueList = new ArrayList();
				return;
			}
			measureList = new ArrayList();
			li1 = (Long)rnatEntityList.get(0);
			li2 = (Long)rnatEntityList.get(1);
			li3 = (Long)rnatEntityList.get(2);
			li4 = (Long)rnatEntityList.get(3);
			li5 = (Long)rnatEntityList.get(4);
			li6 = (Long)rnatEntityList.get(5);

			// -5 marks a missing counter, and that -5 is later stored as history too.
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
				
			prevVal1 = -1.0d;
			prevVal2 = -1.0d;
			prevVal3 = -1.0d;
			prevVal4 = -1.0d;
			prevVal5 = -1.0d;
			//////////// Preparing previous value list//////////
			if(prevValueList!=null && prevValueList.size()==5) {		
					//Retrieving previous values
				prevVal1 = ((Double)prevValueList.get(0)).doubleValue();
				prevVal2 = ((Double)prevValueList.get(1)).doubleValue();
				prevVal3 = ((Double)prevValueList.get(2)).doubleValue();
				prevVal4 = ((Double)prevValueList.get(3)).doubleValue();
				prevVal5 = ((Double)prevValueList.get(4)).doubleValue();
			} // end of if
			
			calVal1 = -5;
			calVal2 = -5;
			calVal3 = -5;
			calVal4 = -5;
			calVal5 = -5;
			calVal6 = -5;
			// Field 0 passes through unchanged.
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
			// Generating previous value arraylist
			prevValueList=new ArrayList();
			prevValueList.add(new Double(double2));
			prevValueList.add(new Double(double3));
			prevValueList.add(new Double(double4));
			prevValueList.add(new Double(double5));
			prevValueList.add(new Double(double6));
			//////////// End Generating previous value//////////
				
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
			
			addNewMeasure(measureList);
		} // end of try
		catch (Exception e) {
			// An exception before the history is rebuilt leaves the previous history in place.
			System.out.println("[CtxNsRnatTest] Exception occured while calling the computeMeasures method "
					+ e);
			logToErrorFile("ERROR", "CtxNsRnatTest",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}// End of coputMeasure method
	
} // end of class
