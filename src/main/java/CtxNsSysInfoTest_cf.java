/*
 * Reads the fifteen-element system-info list stored for this reporting name and reports it as a
 * single unkeyed row of twelve display strings. After collectMetrics(), the list is fetched from
 * systemInfoHash. Strings become "-" when null or empty, uptime is folded into the software
 * version, year, month and day are merged into one date string, and the CPU speed gets a unit.
 * Unlike the keyed configuration tests in this group, a missing or short list sets configError
 * instead of returning quietly.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysInfoTest_cf extends CtxNsConfigTestBase {
  public CtxNsSysInfoTest_cf(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(false);
  }

    
  public void computeMeasures(Hashtable params) {
     try {
        collectMetrics();
        ArrayList systemInfo = null;
        if (systemInfoHash != null && systemInfoHash.containsKey(reportingName))
            systemInfo = (ArrayList)systemInfoHash.get(reportingName);
        // With fewer than fifteen elements, some of the fixed positions read below would not
        // exist, so the run is flagged through configError and ends before any measure is added.
        if (systemInfo == null || systemInfo.size() < 15) {
          configError = true;
          return;
        }
       
        //else reportit
       
        String name = (String)systemInfo.get(0);
        String location = (String)systemInfo.get(1);
        String contact = (String)systemInfo.get(2);
        String descr = (String)systemInfo.get(3);
        String bootVersion = (String)systemInfo.get(4);
        String kernelVersion = (String)systemInfo.get(5);
        String softwareVersion = (String)systemInfo.get(6);
        // Positions 7 to 11 must hold Long and Integer objects; any other type throws
        // ClassCastException, which the catch below turns into configError.
        Long uptime = (Long)systemInfo.get(7);
        Integer year = (Integer)systemInfo.get(8);
        Integer month = (Integer)systemInfo.get(9);
        Integer day = (Integer)systemInfo.get(10);
        Integer cpuSpeed = (Integer)systemInfo.get(11);
        String serialNumber = (String)systemInfo.get(12);
        String modelNumber = (String)systemInfo.get(13);
        String assetTag = (String)systemInfo.get(14);
        //apply gui nullity check, because of report, 
        //for all strings
        name = (name != null && name.length() > 0) ? name:"-";
        location = (location != null && location.length() > 0) ? location:"-";
        contact = (contact != null && contact.length() > 0) ? contact:"-";
        descr = (descr != null && descr.length() > 0) ? descr:"-";
        bootVersion = (bootVersion != null && bootVersion.length() > 0) ? bootVersion:"-";
        kernelVersion = (kernelVersion != null && kernelVersion.length() > 0) ? kernelVersion:"-";
        softwareVersion = (softwareVersion != null && softwareVersion.length() > 0) ? softwareVersion:"-";
        // A null uptime becomes -5, and only a positive uptime is appended. For example, software
        // version "v1" with uptime 3600 becomes "v1 3600", while uptime 0 leaves "v1" unchanged.
        long upT = (uptime != null) ? uptime.longValue():-5L;
        if (upT > 0 && !softwareVersion.equals("-"))
          softwareVersion = softwareVersion + " " + upT;
        int year1 = (year != null) ? year.intValue():-5;
        int month1 = (month != null) ? month.intValue():-5;
        int day1 = (day != null) ? day.intValue():-5;
        String dates = "-";
        // The date is built only when all three parts are positive, and it is written month first,
        // then year, then day, joined by slashes; a null or non-positive part leaves "-".
        if (year1 > 0 && month1 > 0 && day1 > 0)
            dates = (month1 + "/" + year1 + "/" + day1); 
        //cpu speed
        String cs = "-";
        int scs  = (cpuSpeed != null) ? cpuSpeed.intValue():-5;
        // Zero passes this test, so a CPU speed of 0 prints as "0 MHz"; only a null value (mapped
        // to -5) or a negative value gives "-".
        if (scs >= 0)
            cs = scs + " MHz";
        serialNumber = (serialNumber != null && serialNumber.length() > 0) ? serialNumber:"-";
        modelNumber = (modelNumber != null && modelNumber.length() > 0) ? modelNumber:"-";
        assetTag = (assetTag != null && assetTag.length() > 0) ? assetTag:"-";
        
        //add to ArrayList to be passed to addNewMeasure()
        ArrayList measureList = new ArrayList();
        // The row has twelve entries in this order; uptime and the three date parts no longer
        // appear as separate entries.
        measureList.add(name);
        measureList.add(location);
        measureList.add(contact);
        measureList.add(descr);
        measureList.add(bootVersion);
        measureList.add(kernelVersion);
        measureList.add(softwareVersion);
        measureList.add(dates);
        measureList.add(cs);
        measureList.add(serialNumber);
        measureList.add(modelNumber);
        measureList.add(assetTag);
        //add measures to test (no key)
        addNewMeasure(measureList);
     } catch(Exception e) {
       configError = true;
     }
  }
  
  public static void main(String[] args) {
	  CtxNsSysInfoTest_cf obj = new CtxNsSysInfoTest_cf(args);
	  obj.computeMeasures(new Hashtable());
  }
}
