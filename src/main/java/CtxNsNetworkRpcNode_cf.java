/*
 * Turns the RPC-node entries stored for this reportingName into two string measures per node key,
 * reading the table only after collectMetrics() has run. Each key's list supplies a state and a
 * last error, null or empty values become "-", and the pair goes to addNewMeasure under that key.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkRpcNode_cf extends CtxNsConfigTestBase {

	public CtxNsNetworkRpcNode_cf(String[] args) {
		super(args);
		// Sets the measure count from the inherited measureCount field and turns on the
		// config-info flag, after the base class has taken the command-line args.
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable params) {
		String									key;
		Enumeration								eKey;	
		Hashtable								rpcNodesHash=null;
		ArrayList								rpcNodeList;
		String									state;
		String									lastError;
		
		ArrayList								measureList;
		
		try {
			collectMetrics();
			
			if(networkRpcNodeHash!=null && networkRpcNodeHash.containsKey(reportingName)) {
				rpcNodesHash=(Hashtable)networkRpcNodeHash.get(reportingName);
			} 
			if( rpcNodesHash==null || rpcNodesHash.size()==0 ) {
				System.out.println("["+entity+"] rpcNodesHash is null or rpcNodesHash Size is zero, So return!");
				return;
			}
			eKey = rpcNodesHash.keys();
			while(eKey.hasMoreElements()) {
				key = (String)eKey.nextElement();
				rpcNodeList = (ArrayList)rpcNodesHash.get(key);
				// Lists with fewer than two entries are skipped, so get(1) below cannot throw and
				// end the whole loop through the catch.
				if(rpcNodeList==null || rpcNodeList.size()<2)
					continue;
				state = (String)rpcNodeList.get(0);
				lastError = (String)rpcNodeList.get(1);
				
				if(state==null || state.length()<=0)
					state="-";
				if(lastError==null || lastError.length()<=0)
					lastError="-";
					
				//Add 2 Measures with arraylist for each instance
				measureList=new ArrayList(); // Set measure Value
				measureList.add(state);
				measureList.add(lastError);
				
				addNewMeasure(key,measureList);//addNewMeasure parameters is Measure Name, Measure Value
			}
			return;
		}
		catch(Exception e) {
			// Any failure, such as a ClassCastException from an element that is not a String,
			// stops the remaining keys and sets configError.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError=true;
		}
	}
	
	/**
	 * Runs one pass on its own; computeMeasures never reads params, so an empty table is enough.
	 */
	public static void main(String[] args) {
		CtxNsNetworkRpcNode_cf	testObj;
		Hashtable<String, Object>				params = new Hashtable<String, Object>();

		testObj = new CtxNsNetworkRpcNode_cf(args);
		testObj.computeMeasures(params);
	}

}//end of class
