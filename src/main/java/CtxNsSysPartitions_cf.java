/*
 * Reports each administrative partition stored for this reporting name as a keyed row of four text
 * values: partVlan, fiin, fiout and speed. After collectMetrics(), computeMeasures() reads
 * adminPartitionsHash and walks its keys in Hashtable's unspecified order. It skips entries with
 * fewer than four elements, maps null or empty strings to "-", and passes each row to
 * addNewMeasure() under the partition name. A wrongly typed element throws, which ends the loop
 * and sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSysPartitions_cf extends CtxNsConfigTestBase {
  public CtxNsSysPartitions_cf(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }

    
  public void computeMeasures(Hashtable params) {
     try {
        collectMetrics();
        Hashtable partition = null;
        if (adminPartitionsHash != null && adminPartitionsHash.containsKey(reportingName))
            partition = (Hashtable)adminPartitionsHash.get(reportingName);
        // No partitions means an early return without setting configError.
        if (partition == null || partition.size() == 0)
            return;
         
        //else reportit
        Enumeration partitions = partition.keys();
        while (partitions.hasMoreElements()) {
            String partitionName = (String)partitions.nextElement();
            ArrayList pInfo = (ArrayList)partition.get(partitionName);
            // Short entries are skipped individually, so one malformed partition does not stop the
            // others from being reported.
            if (pInfo == null || pInfo.size() < 4)
                continue;
            String partVlan = (String)pInfo.get(0);
            String fiin = (String)pInfo.get(1);
            String fiout = (String)pInfo.get(2);
            String speed = (String)pInfo.get(3);
            //apply gui nullity check because this data will be used in report
            partVlan = (partVlan != null && partVlan.length() > 0)? partVlan:"-";
            fiin = (fiin != null && fiin.length() > 0)? fiin:"-";
            fiout = (fiout != null && fiout.length() > 0)? fiout:"-";
            speed = (speed != null && speed.length() > 0)? speed:"-";
            //add to ArrayList to be passed to addNewMeasure()
            ArrayList measureList = new ArrayList();
            measureList.add(partVlan);
            measureList.add(fiin);
            measureList.add(fiout);
            measureList.add(speed);
            addNewMeasure(partitionName, measureList);
        } 
     } catch(Exception e) {
    	 configError = true;
     }
  }
  
  public static void main(String[] args) {
	  CtxNsSysPartitions_cf obj = new CtxNsSysPartitions_cf(args);
	  obj.computeMeasures(new Hashtable());
  }
}
