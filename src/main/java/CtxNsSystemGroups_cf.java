/*
 * Reports each system group stored for this reporting name as a keyed row of four values:
 * description, numeric group id, primary group and sGroups. After collectMetrics(),
 * computeMeasures() walks the entry for the name in systemGroupsHash and skips entries shorter
 * than four elements. It replaces null or empty text with "-" and turns the Long id into text,
 * then calls addNewMeasure() with the group name. A wrongly typed element throws, which stops the
 * loop and sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSystemGroups_cf extends CtxNsConfigTestBase {
  public CtxNsSystemGroups_cf(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }

    
  public void computeMeasures(Hashtable params) {
     try {
        collectMetrics();
        Hashtable group = null;
        if (systemGroupsHash != null && systemGroupsHash.containsKey(reportingName))
            group = (Hashtable)systemGroupsHash.get(reportingName);
        // An absent or empty table ends the run silently, without configError.
        if (group == null || group.size() == 0)
            return;
         
        //else reportit
        Enumeration groups = group.keys();
        while (groups.hasMoreElements()) {
            String groupName = (String)groups.nextElement();
            ArrayList gInfo = (ArrayList)group.get(groupName);
            if (gInfo == null || gInfo.size() < 4)
                continue;
            String description = (String)gInfo.get(0);
            Long gid = (Long)gInfo.get(1);
            String priGroup = (String)gInfo.get(2);
            String sGroups = (String)gInfo.get(3);
            //apply gui nullity check because this data will be used in report
            //description
            description = (description != null && description.length() > 0)? description:"-";
            //gid
            String gd = "-";
            // A null id maps to -5, so it fails the check below. An id of 0 or more prints as
            // digits (1000 becomes "1000"), while a negative id becomes "-".
            long lgid = (gid != null)? gid.longValue():-5L;
            if (lgid >= 0)
                gd = lgid + "";
            //pri group
            priGroup = (priGroup != null && priGroup.length() > 0)? priGroup:"-";
            //sgroups
            sGroups = (sGroups != null && sGroups.length() > 0)? sGroups:"-";
            //add to ArrayList to be passed to addNewMeasure()
            ArrayList measureList = new ArrayList();
            measureList.add(description);
            measureList.add(gd);
            measureList.add(priGroup);
            measureList.add(sGroups);
            addNewMeasure(groupName, measureList);
        } 
     } catch(Exception e) {
    	 configError = true;
     }
  }
  
  public static void main(String[] args) {
	  CtxNsSystemGroups_cf obj = new CtxNsSystemGroups_cf(args);
	  obj.computeMeasures(new Hashtable());
  }
}
