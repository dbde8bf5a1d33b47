/*
 * Reports three string measures for each traffic domain key of this reportingName: state, neighbor
 * interfaces and the traffic domain key. The per-entity table is read after collectMetrics(); if
 * it is missing or empty, a note is printed and no measures are added. Null or empty strings are
 * replaced with "-" before the list goes to addNewMeasure under the key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkTDomain_cf extends CtxNsConfigTestBase {

	public CtxNsNetworkTDomain_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params) {
		String									key;
		Enumeration								eKey;
		Hashtable								tdHash = null;
		String									state;
		String									neighborInterfaces;
		String									trafficDomainKey;
		ArrayList								tdList;
		ArrayList								measureList;
		String									stateValue;
		String									neighborInterfacesValue;
		String									trafficDomainKeyValue;
		
		try {
			collectMetrics();
			
			//If the tdHash is null or tdHash Size is zero, return
			//Add 3 Measures with arraylist for each instance
			if( networkTrafficDomainHash!=null && networkTrafficDomainHash.containsKey(reportingName)) {
				tdHash=(Hashtable)networkTrafficDomainHash.get(reportingName);
			}
			if( tdHash==null || tdHash.size()==0 ) {
				System.out.println("["+entity+"] tdHash is null or tdHash Size is zero, So return!");
				return;
			}
			eKey = tdHash.keys();
			while(eKey.hasMoreElements()) {
				key = (String)eKey.nextElement();
				tdList = (ArrayList)tdHash.get(key);
				// Entries with fewer than three elements are skipped, so get(2) never throws.
				if(tdList==null || tdList.size()<3)
					continue;
				state = (String)tdList.get(0);
				neighborInterfaces = (String)tdList.get(1);
				trafficDomainKey = (String)tdList.get(2);
				
				//Default value
				stateValue = "-"; 								//String Metric
				neighborInterfacesValue = "-"; 					//String Metric
				trafficDomainKeyValue =  "-";  					//String Metric
				
				//String Metric
				if( state!=null && state.length()>0) {
					stateValue = state;
				}
								
				if( neighborInterfaces!=null && neighborInterfaces.length()>0) {
					neighborInterfacesValue = neighborInterfaces;
				}
				
				if( trafficDomainKey!=null && trafficDomainKey.length()>0) {
					trafficDomainKeyValue = trafficDomainKey;
				}
					
				//Add 3 Measures with arraylist for each instance
				measureList=new ArrayList(); // Set measure Value
				// List order is the measure order: state, neighbor interfaces, traffic domain key.
				measureList.add(stateValue);
				measureList.add(neighborInterfacesValue);
				measureList.add(trafficDomainKeyValue);

				addNewMeasure(key,measureList);//addNewMeasure parameters is Measure Name, Measure Value
			}
			return;
		}
		catch(Exception e) {
			// Any exception, such as an element that is not a String, abandons the remaining keys
			// and sets configError.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError=true;
		}
	}

	public static void main(String[] args) {
		CtxNsNetworkTDomain_cf	testObj;
		Hashtable<String, Object>				params = new Hashtable<String, Object>();

		testObj = new CtxNsNetworkTDomain_cf(args);
		testObj.computeMeasures(params);
	}

}//end of class
