/*
 * Builds eight measures for each VLAN of this reportingName, keyed by the VLAN's Long id turned
 * into a string. After collectMetrics(), each list's eight elements are cast to their expected
 * types: a String[] of ports, a Boolean, Longs and Strings. Ports are joined with commas, the
 * Boolean becomes its text or "none", and non-negative numbers become digits. Any other missing
 * value becomes "-". Unlike the sibling tests, the empty-table and exception paths print nothing.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkVlans_cf extends CtxNsConfigTestBase {

	public CtxNsNetworkVlans_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params) {
		Long									key;
		Enumeration								eKey;
		Hashtable								vlansHash = null;
		String[]								ports;
		Boolean									isFlooding ;
		Long									mtus ;
		String									dhcpServer;
		String									type;
		String									ifName;
		String									hwAddr;
		Long									txByteCount ;
		int										i;
		int										n;
		long									longValue;
		ArrayList								vlanList;
		ArrayList								measureList;
		String									portsValue;
		String									isFloodingValue;
		String									mtusValue;
		String									dhcpServerValue;
		String									typeValue;
		String									ifNameValue;
		String									hwAddrValue;
		String									txByteCountValue;
		
		try {
			collectMetrics();
			
			//If the vlansHash is null or vlansHash Size is zero, return
			//Add 8 Measures with arraylist for each instance
			if( networkVlansHash!=null && networkVlansHash.containsKey(reportingName)) {
				vlansHash=(Hashtable)networkVlansHash.get(reportingName);
			}
			if( vlansHash==null || vlansHash.size()==0 ) {
				return;
			}
			eKey = vlansHash.keys();
			while(eKey.hasMoreElements()) {
				// Keys must be Long here; a String key would throw ClassCastException and end the
				// pass through the catch.
				key = (Long)eKey.nextElement();
				if(key==null)
					continue;
				vlanList = (ArrayList)vlansHash.get(key);
				// With fewer than eight elements index 7 is missing, so the VLAN is skipped.
				if(vlanList==null || vlanList.size()<8)
					continue;
				ports = (String[])vlanList.get(0);
				isFlooding = (Boolean)vlanList.get(1);
				mtus = (Long)vlanList.get(2);
				dhcpServer = (String)vlanList.get(3);
				type = (String)vlanList.get(4);
				ifName = (String)vlanList.get(5);
				hwAddr = (String)vlanList.get(6);
				txByteCount = (Long)vlanList.get(7);
				
				
				//Default value
				portsValue = "-"; 								//String Metric
				// The flooding flag defaults to "none" rather than "-", so a null Boolean reports
				// "none".
				isFloodingValue = "none"; 		//Boolean Metric
				mtusValue =  "-";  						//DecimalSI Metric
				dhcpServerValue = "-"; 							//String Metric
				typeValue =  "-"; 				//String Metric
				ifNameValue =  "-"; 							//String Metric
				hwAddrValue =  "-"; 							//String Metric
				txByteCountValue =  "-"; 						//DecimalSI Metric
				
				
				//String Metric				
				if( ports!=null && ports.length>=0) {
					n=ports.length;
					// Joins the ports with commas: {"1/1","1/2"} gives "1/1,1/2", while an empty
					// array never enters the loop and leaves "-".
					for(i=0; i<n; i++) {
						if(i==0) {
							portsValue = ports[i];
						}
						else {
							portsValue = portsValue+","+ports[i];
						}
					}
				}
								
				//Boolean Metric
				if( isFlooding!=null ) {
					isFloodingValue = isFlooding.toString();
				}
								
				//DecimalSI metric default value is -5
				longValue = -5;
				if(mtus!=null)
					longValue = mtus.longValue();
				if( longValue>=0 )
					mtusValue  = longValue+"";
				
				if( dhcpServer!=null && dhcpServer.length()>0) {
					dhcpServerValue = dhcpServer;
				}
				
				if( type!=null && type.length()>0) {
					typeValue = type;
				}
				
				if( ifName!=null && ifName.length()>0) {
					ifNameValue = ifName;
				}
				
				if( hwAddr!=null && hwAddr.length()>0) {
					hwAddrValue = hwAddr;
				}
				
				// Reset to -5 so the mtus result cannot carry over into the byte count when
				// txByteCount is null.
				longValue = -5;
				if(txByteCount!=null)
					longValue = txByteCount.longValue();
				if( longValue>=0 )
					txByteCountValue  = longValue+"";
					
				//Add 8 Measures with arraylist for each instance
				measureList=new ArrayList(); // Set measure Value
				measureList.add(portsValue);
				measureList.add(isFloodingValue);
				measureList.add(mtusValue);
				measureList.add(dhcpServerValue);
				measureList.add(typeValue);
				measureList.add(ifNameValue);
				measureList.add(hwAddrValue);
				measureList.add(txByteCountValue);

				// The Long key becomes the measure name through toString(), so 10 becomes "10".
				addNewMeasure(key.toString(),measureList);//addNewMeasure parameters is Measure Name, Measure Value
			}
			
			return;
		}
		catch(Exception e) {
			// A failure only sets configError; no message is printed.
			configError=true;
		}
	}

	
	public static void main(String[] args) {
		CtxNsNetworkVlans_cf	testObj;
		Hashtable<String, Object>				params = new Hashtable<String, Object>();

		testObj = new CtxNsNetworkVlans_cf(args);
		testObj.computeMeasures(params);
		
	}

}//end of class
