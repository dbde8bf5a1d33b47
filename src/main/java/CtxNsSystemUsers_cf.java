/*
 * Reports each system user stored for this reporting name as a keyed row of six text values:
 * description, full name, user id, group id, home directory and shell. computeMeasures() runs
 * collectMetrics(), reads the user table from systemUsersHash and skips entries shorter than six
 * elements. It converts the two Long ids with getLongAsString(), replaces null or empty strings
 * with "-", and calls addNewMeasure() under the user name. A cast failure ends the loop and sets
 * configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSystemUsers_cf extends CtxNsConfigTestBase {
	public CtxNsSystemUsers_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

  public void computeMeasures(Hashtable params) {
     try {
        collectMetrics();
        Hashtable user = null;
        if (systemUsersHash != null && systemUsersHash.containsKey(reportingName))
            user = (Hashtable)systemUsersHash.get(reportingName);
        // No users means a quiet return without configError.
        if (user == null || user.size() == 0)
            return;
         
        //else reportit
        Enumeration users = user.keys();
        while (users.hasMoreElements()) {
            String userName = (String)users.nextElement();
            ArrayList uInfo = (ArrayList)user.get(userName);
            if (uInfo == null || uInfo.size() < 6)
                continue;
            String description = (String)uInfo.get(0);
            String fullName = (String)uInfo.get(1);

            // The cast to Long happens here, before getLongAsString() is entered. A wrongly typed
            // id is therefore caught by computeMeasures(), ending the loop, and never reaches the
            // helper's own catch.
            String newUserId = getLongAsString((Long)uInfo.get(2));
            
            String groupId = getLongAsString((Long)uInfo.get(3));
            
            String homeDirectory = (String)uInfo.get(4);
            String shell = (String)uInfo.get(5);
            //apply gui nullity check because this data will be used in report
            description = (description != null && description.length() > 0)? description:"-";
            fullName = (fullName != null && fullName.length() > 0)? fullName:"-";
            newUserId = (newUserId != null && newUserId.length() > 0)? newUserId:"-";
            groupId = (groupId != null && groupId.length() > 0)? groupId:"-";
            homeDirectory = (homeDirectory != null && homeDirectory.length() > 0)? homeDirectory:"-";
            shell = (shell != null && shell.length() > 0)? shell:"-";

            //add to ArrayList to be passed to addNewMeasure()
            ArrayList measureList = new ArrayList();
            measureList.add(description);
            measureList.add(fullName);
            measureList.add(newUserId);
            measureList.add(groupId);
            measureList.add(homeDirectory);
            measureList.add(shell);
            addNewMeasure(userName, measureList);
        } 
     } catch(Exception e) {
    	 configError = true;
     }
  }
  
  /**
   * Null maps to -5 and so, like any negative value, yields "-". Zero and above become their
   * digits: 0 gives "0" and 501 gives "501".
   */
  private String getLongAsString(Long lS) {
     String toret = "-";
     try {
          long lv = (lS != null)? lS.longValue():-5;
          if (lv >= 0) {
              toret = lv + "";
          }
     }catch(Exception e) {
         System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
     }
     return toret;
  }
  
  
  public static void main(String[] args) {
	  CtxNsSystemUsers_cf obj = new CtxNsSystemUsers_cf(args);
	  obj.computeMeasures(new Hashtable());
  }


}
