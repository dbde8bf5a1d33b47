/*
 * Reports each session policy row stored under this reportingName in the static
 * CtxNsConfigTestBase.sessPoliciesHash as a three-column measure keyed like the source row. Null
 * or empty columns are shown as "-", rows with fewer than three entries are skipped, and any
 * exception sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWSessPolicies_cf extends CtxNsConfigTestBase {
	public CtxNsGWSessPolicies_cf(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable params) {

		try{
			this.collectMetrics();
		
			Hashtable sessPoliciesHash = null;
			
			// The local variable shadows the inherited static field, so the field is named through
			// the class here.
			if ((CtxNsConfigTestBase.sessPoliciesHash != null) && CtxNsConfigTestBase.sessPoliciesHash.containsKey(reportingName))
				sessPoliciesHash = (Hashtable) CtxNsConfigTestBase.sessPoliciesHash.get(reportingName);
			
			if ((sessPoliciesHash == null) || sessPoliciesHash.size() == 0) {
				System.out.println("[" + entity + "] sessPolicyHash is null or sessPolicyHash Size is zero, So return!");
				return;
			}

			// Keys come in unspecified Hashtable order.
			Enumeration e3 = sessPoliciesHash.keys();
			while ( e3.hasMoreElements() ) {
				String key = (String) e3.nextElement();
				ArrayList value = (ArrayList)sessPoliciesHash.get(key);
				if( (value == null) || 
						(value.size() < 3)) continue;
				String expression = (String)value.get(0);
				String aUrl = (String)value.get(1);
				String key_1 = (String)value.get(2);

				if(expression == null || expression.length() <= 0)
					expression = "-";

				if(aUrl == null || aUrl.length() <= 0)
					aUrl = "-";

				if(key_1 == null || key_1.length() <= 0)
					key_1 = "-";

				// Columns keep input order: index 0, then 1, then 2.
				ArrayList toput = new ArrayList();
				 toput.add(expression);
				 toput.add(aUrl);
				 toput.add(key_1);

				 addNewMeasure(key,toput);
			}
			return;
		} catch(Exception pex){
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + pex );
			configError = true;
		}
	}
	
	public static void main(String args[]) { new CtxNsGWSessPolicies_cf(args).computeMeasures(new Hashtable()); }
}
