/*
 * Reports each policy in crPoliciesHash for this reporting name as a keyed row of three texts:
 * apptype, default action and description. After collectMetrics(), entries with fewer than three
 * elements are skipped, null or empty strings become "-", and each row goes to addNewMeasure()
 * under the policy name. Both the empty-table exit and any exception print a message tagged with
 * entity; only the exception sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMCRPolicies_cf extends CtxNsConfigTestBase {
	public CtxNsTMCRPolicies_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
    public void computeMeasures(Hashtable params) {
      try {
         collectMetrics();
         Hashtable crPolicy = null;
         if (crPoliciesHash != null && crPoliciesHash.containsKey(reportingName))
              crPolicy = (Hashtable)crPoliciesHash.get(reportingName);
         // Prints a message and returns without setting configError, so an empty table yields no
         // rows and no error flag.
         if (crPolicy == null || crPolicy.size() == 0) {
        	  System.out.println("[" + entity + "] crPolicyHash is null or crPolicyHash Size is zero, " +
        	  			"So return!");
              return;
         }
          
         //else reportit
         Enumeration policies = crPolicy.keys();
         // Keys come in Hashtable's unspecified order, and an exception on one entry abandons all
         // the remaining entries.
         while (policies.hasMoreElements()) {
             String policyName = (String)policies.nextElement();
             ArrayList cpInfo = (ArrayList)crPolicy.get(policyName);
             if (cpInfo == null || cpInfo.size() < 3)
                 continue;
             
             String apptype = (String)cpInfo.get(0);
             String defaultAction = (String)cpInfo.get(1);
             String description = (String)cpInfo.get(2);
             apptype = (apptype != null && apptype.length() > 0)? apptype:"-";
             defaultAction = (defaultAction != null && defaultAction.length() > 0)? 
             				defaultAction:"-";
             description = (description != null && description.length() > 0)? 
             				description:"-";
             
             //add to ArrayList to be passed to addNewMeasure()
             ArrayList measureList = new ArrayList();
             measureList.add(apptype);
             measureList.add(defaultAction);
             measureList.add(description);

             addNewMeasure(policyName, measureList);
         } 
      } catch(Exception e) {
    	  System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " 
       				     + e);
    	  configError = true;
      }
   }
  
  
  /**
   * Builds the test from the command-line arguments and runs one pass with an empty parameter
   * table, which computeMeasures() does not read.
   */
  public static void main(String[] args) {
     CtxNsTMCRPolicies_cf obj = new CtxNsTMCRPolicies_cf(args);
     obj.computeMeasures(new Hashtable());
  }

}
