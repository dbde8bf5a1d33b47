/*
 * Publishes five measures for each simple ACL rule of this reportingName: the rule name, two time
 * strings, lines in block and hit count. The ACL table is looked up only after collectMetrics(),
 * and a missing or empty table ends the call with a console note. Null or empty strings become
 * "-", and null or negative numbers also become "-". Each key's list of five strings then goes to
 * addNewMeasure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkSimAcl_cf extends CtxNsConfigTestBase {

	public CtxNsNetworkSimAcl_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params) {
		String									key;
		Enumeration								eKey;
		Hashtable								aclHash = null;
		String									ruleName;
		String									previousRegModifyTime;
		String									lastConfDownloadTime;
		Integer									linesInBlock ;
		Long									numHits ;
		int										intValue;
		long									longValue;
		ArrayList								aclList;
		ArrayList								measureList;
		String									ruleNameValue;
		String									previousRegModifyTimeValue;
		String									lastConfDownloadTimeValue;
		String									linesInBlockValue;
		String									numHitsValue;
		
		try {
			collectMetrics();
			
			//If the aclHash is null or aclHash Size is zero, return
			//Add 5 Measures with arraylist for each instance
			if(	networkSimpleAclHash!=null && networkSimpleAclHash.containsKey(reportingName)) {
				aclHash=(Hashtable)networkSimpleAclHash.get(reportingName);
			}
			if( aclHash==null || aclHash.size()==0 ) {
				System.out.println("["+entity+"] aclHash is null or aclHash Size is zero, So return!");
				return;
			}
			eKey = aclHash.keys();
			while(eKey.hasMoreElements()) {
				key = (String)eKey.nextElement();
				aclList = (ArrayList)aclHash.get(key);
				// With fewer than five elements index 4 cannot be read, so the entry is skipped
				// and the loop goes on.
				if(aclList==null || aclList.size()<5)
					continue;
				ruleName = (String)aclList.get(0);
				previousRegModifyTime = (String)aclList.get(1);				
				lastConfDownloadTime = (String)aclList.get(2);
				// Elements 3 and 4 must be Integer and Long; any other type throws
				// ClassCastException, which the catch turns into configError for the rest of the
				// pass.
				linesInBlock = (Integer)aclList.get(3);
				numHits = (Long)aclList.get(4);
				
				//Default value
				ruleNameValue = "-"; 								//String Metric
				previousRegModifyTimeValue = "-"; 					//String Metric
				lastConfDownloadTimeValue =  "-";  					//String Metric
				linesInBlockValue =  "-"; 							//DecimalSI Metric
				numHitsValue =  "-"; 								//DecimalSI Metric
				
				//String Metric
				if( ruleName!=null && ruleName.length()>0) {
					ruleNameValue = ruleName;
				}
								
				if( previousRegModifyTime!=null && previousRegModifyTime.length()>0) {
					previousRegModifyTimeValue = previousRegModifyTime;
				}
				
				if( lastConfDownloadTime!=null && lastConfDownloadTime.length()>0) {
					lastConfDownloadTimeValue = lastConfDownloadTime;
				}
				
				//DecimalSI metric default value is -5
				intValue = -5;
				longValue = -5;
				if(linesInBlock!=null)
					intValue = linesInBlock.intValue();
				if( intValue>=0)
					linesInBlockValue  = intValue+"";

				if(numHits!=null)
					longValue = numHits.longValue();
				if( longValue>=0 )
					numHitsValue  = longValue+"";
				
				//Add 5 Measures with arraylist for each instance
				measureList=new ArrayList(); // Set measure Value
				// Each value's position in this list is its measure slot: rule name, modify time,
				// download time, lines, hits.
				measureList.add(ruleNameValue);
				measureList.add(previousRegModifyTimeValue);
				measureList.add(lastConfDownloadTimeValue);
				measureList.add(linesInBlockValue);
				measureList.add(numHitsValue);

				addNewMeasure(key,measureList);//addNewMeasure parameters is Measure Name, Measure Value
			}
			return;
		}
		catch(Exception e) {
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError=true;
		}
	}

	public static void main(String[] args) {
		CtxNsNetworkSimAcl_cf	testObj;
		Hashtable<String, Object>				params = new Hashtable<String, Object>();

		testObj = new CtxNsNetworkSimAcl_cf(args);
		testObj.computeMeasures(params);
	}

}//end of class
