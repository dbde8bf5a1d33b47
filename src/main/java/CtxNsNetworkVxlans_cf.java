/*
 * Reports six measures for each VXLAN key of this reportingName: VLAN number, destination UDP
 * port, network identifier, multicast group, ECMP hash and transmitted byte count. The per-entity
 * table is read after collectMetrics(); a missing or empty table prints a note and returns. Null
 * or empty strings become "-". Each of the two numbers becomes digits only when non-negative, the
 * byte count through getLongAsString and the VLAN inline.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkVxlans_cf extends CtxNsConfigTestBase {

	public CtxNsNetworkVxlans_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params) {
		String									key;
		Enumeration								eKey;
		Hashtable								vxlansHash = null;
		Integer									vlan ;
		String									dstudpPort;
		String									netIdentifier;
		String									multicastGroup;
		String									ecmpHash;
		Long									txByteCount ;
		int										intValue;
		ArrayList								vxlanList;
		ArrayList								measureList;
		String									vlanValue;
		String									dstudpPortValue;
		String									netIdentifierValue;
		String									multicastGroupValue;
		String									ecmpHashValue;
		String									txByteCountValue;
		
		try {
			collectMetrics();
			
			//If the vxlansHash is null or vxlansHash Size is zero, return
			//Add 6 Measures with arraylist for each instance
			if( networkVxlansHash!=null && networkVxlansHash.containsKey(reportingName)) {
				vxlansHash=(Hashtable)networkVxlansHash.get(reportingName);
			}
			if( vxlansHash==null || vxlansHash.size()==0 ) {
				System.out.println("["+entity+"] vxlansHash is null or vxlansHash Size is zero, So return!");
				return;
			}
			eKey = vxlansHash.keys();
			while(eKey.hasMoreElements()) {
				key = (String)eKey.nextElement();
				vxlanList = (ArrayList)vxlansHash.get(key);
				// With fewer than six elements get(5) would throw, so the key is skipped.
				if(vxlanList==null || vxlanList.size()<6)
					continue;
				// vlan must be Integer and txByteCount Long; other types throw, and the catch ends
				// the pass with configError.
				vlan = (Integer)vxlanList.get(0);
				dstudpPort = (String)vxlanList.get(1);
				netIdentifier = (String)vxlanList.get(2);
				multicastGroup = (String)vxlanList.get(3);
				ecmpHash = (String)vxlanList.get(4);
				txByteCount = (Long)vxlanList.get(5);
				
				//Default value
				vlanValue = "-"; 								//DecimalSI Metric
				dstudpPortValue = "-"; 							//String Metric
				netIdentifierValue =  "-"; 						//String Metric
				multicastGroupValue =  "-"; 					//String Metric
				ecmpHashValue =  "-"; 							//String Metric
				
				// Null or negative byte counts come back as "-"; 2048 gives "2048".
				txByteCountValue = getLongAsString(txByteCount);
				
				//DecimalSI metric default value is -5
				intValue = -5;
				if(vlan!=null)
					intValue = vlan.intValue();
				if( intValue>=0 )
					vlanValue = intValue+"";
								
				if( dstudpPort!=null && dstudpPort.length()>0) {
					dstudpPortValue = dstudpPort;
				}
				
				if( netIdentifier!=null && netIdentifier.length()>0) {
					netIdentifierValue = netIdentifier;
				}
				
				if( multicastGroup!=null && multicastGroup.length()>0) {
					multicastGroupValue = multicastGroup;
				}
				
				if( ecmpHash!=null && ecmpHash.length()>0) {
					ecmpHashValue = ecmpHash;
				}
					
				//Add 6 Measures with arraylist for each instance
				measureList=new ArrayList(); // Set measure Value
				// List order sets the measure slots: VLAN, UDP port, identifier, multicast group,
				// ECMP hash, byte count.
				measureList.add(vlanValue);
				measureList.add(dstudpPortValue);
				measureList.add(netIdentifierValue);
				measureList.add(multicastGroupValue);
				measureList.add(ecmpHashValue);
				measureList.add(txByteCountValue);

				addNewMeasure(key,measureList);//addNewMeasure parameters is Measure Name, Measure Value
			}
			return;
		}
		catch(Exception e) {
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError=true;
		}
	}
	//Get long value
	private String getLongAsString(Long data) {

		// Starts at "-" and replaces it only with a non-negative value's digits: null maps to -5
		// and stays "-", and 0 gives "0".
		String ret = "-";	
		try {
		long longValue = -5;
		if(data!=null)	
			longValue = data.longValue();
		//Attach only non-negative value	
		if( longValue>=0 )
			ret = longValue+"";
		}  // end of try
		catch(Exception e) {
			System.out.println("["+entity+"] Exception occur will running getLongAsString() method. \n" +e);
		}
		return ret;						
	}
	
	/**
	 * Runs one pass with empty params, which computeMeasures never reads.
	 */
	public static void main(String[] args) {
		CtxNsNetworkVxlans_cf	testObj;
		Hashtable<String, Object>				params = new Hashtable<String, Object>();

		testObj = new CtxNsNetworkVxlans_cf(args);
		testObj.computeMeasures(params);
	}

}//end of class
