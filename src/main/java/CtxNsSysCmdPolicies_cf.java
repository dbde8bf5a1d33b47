/*
 * Turns the command-policy table kept for this reporting name into one keyed measure row per
 * policy, each row holding the policy's partition and command. computeMeasures() calls
 * collectMetrics() first and then looks the name up in commandPoliciesHash. Each well-formed entry
 * has null or empty text replaced by "-" and is passed to addNewMeasure() under the policy name.
 * Any exception, such as an element that is not a String or ArrayList, stops the loop and sets
 * configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSysCmdPolicies_cf extends CtxNsConfigTestBase {
  public CtxNsSysCmdPolicies_cf(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }

    
  public void computeMeasures(Hashtable params) {
     try {
        collectMetrics();
        Hashtable cmdPolicy = null;
        if (commandPoliciesHash != null && commandPoliciesHash.containsKey(reportingName))
            cmdPolicy = (Hashtable)commandPoliciesHash.get(reportingName);
        // A missing or empty table returns quietly without setting configError, so no rows are
        // reported.
        if (cmdPolicy == null || cmdPolicy.size() == 0)
            return;
         
        //else reportit
        Enumeration policies = cmdPolicy.keys();
        // Hashtable key order is unspecified, so rows are added in no fixed order.
        while (policies.hasMoreElements()) {
            String policyName = (String)policies.nextElement();
            ArrayList cpInfo = (ArrayList)cmdPolicy.get(policyName);
            // Entries with fewer than two elements are skipped one by one rather than failing the
            // whole run.
            if (cpInfo == null || cpInfo.size() < 2)
                continue;
            String partition = (String)cpInfo.get(0);
            String command = (String)cpInfo.get(1);
            //apply gui nullity check because this data will be used in report
            partition = (partition != null && partition.length() > 0)? partition:"-";
            command = (command != null && command.length() > 0)? command:"-";
            //add to ArrayList to be passed to addNewMeasure()
            ArrayList measureList = new ArrayList();
            measureList.add(partition);
            measureList.add(command);
            addNewMeasure(policyName, measureList);
        } 
     } catch(Exception e) {
    	 configError = true;
     }
  }
  
  public static void main(String[] args) {
	  CtxNsSysCmdPolicies_cf obj = new CtxNsSysCmdPolicies_cf(args);
	  obj.computeMeasures(new Hashtable());
  }
}
