/*
 * Reports one configuration row per network channel listed for this test's reportingName in
 * CtxNsConfigTestBase.networkChannelsHash. Each row is keyed by the channel's hashtable key and
 * built after collectMetrics has refreshed the shared data. Fourteen values are read by position:
 * strings that are null or empty become "-", and the four Long values go through getLongAsString.
 * The measures list keeps the input order, so its position-to-column mapping must match the test's
 * measure definitions.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNetworkChannel_cf extends CtxNsConfigTestBase {

  public CtxNsNetworkChannel_cf(String args[])
  {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }
  
  public void computeMeasures(Hashtable params) {
    try {
      collectMetrics();
      Hashtable channels = null;
      if(CtxNsConfigTestBase.networkChannelsHash != null && CtxNsConfigTestBase.networkChannelsHash.containsKey(reportingName)) {
        channels = (Hashtable)CtxNsConfigTestBase.networkChannelsHash.get(reportingName);
      }
      // With no channel table for this reportingName the run prints a note and adds no rows;
      // configError is left unset.
      if(channels == null || channels.size() == 0) {
        System.out.println("[" + entity + "] channelsHash is null or channelsHash Size is zero, So return!");
        return;
      }
      else {
        Enumeration ne = channels.keys();
        while(ne.hasMoreElements()) {
          String variableName = (String)ne.nextElement(); 
          ArrayList metricValues = (ArrayList)channels.get(variableName);
          // Entries with fewer than fourteen values are skipped; any extra values are ignored.
          if(metricValues == null || metricValues.size() < 14) {
            continue;
          }
          String name = (String)metricValues.get(0);
          String mode = (String)metricValues.get(1);
          String ipaddress = (String)metricValues.get(2);
          String primarydns = (String)metricValues.get(3);
          String secondarydns = (String)metricValues.get(4);
          String external = (String)metricValues.get(5);
          // Indexes 6, 8, 9 and 10 must hold Long or null. Any other type throws
          // ClassCastException here, before getLongAsString is reached, and is handled by the
          // outer catch.
          String status = getLongAsString((Long) metricValues.get(6));
          String alias = (String)metricValues.get(7);
          String hostid = getLongAsString((Long) metricValues.get(8));
          String linkoverhead = getLongAsString((Long) metricValues.get(9));
          String startuponfailure = getLongAsString((Long) metricValues.get(10));
          String Description = (String)metricValues.get(11);
          String anyAppsAllowed = (String)metricValues.get(12);
          String useProxy = (String)metricValues.get(13);

          if(name == null || name.length() <= 0) {
            name = "-";
          }
          if(mode == null || mode.length() <= 0) {
            mode = "-";
          }
          if(ipaddress == null || ipaddress.length() <= 0) {
            ipaddress = "-";
          }
          if(primarydns == null || primarydns.length() <= 0) {
            primarydns = "-";
          }
          if(secondarydns == null || secondarydns.length() <= 0) {
            secondarydns = "-";
          }
          if(external == null || external.length() <= 0) {
            external = "-";
          }
          if(alias == null || alias.length() <= 0) {
            alias = "-";
          }
          if(Description == null || Description.length() <= 0) {
            Description = "-";
          }
          if(anyAppsAllowed == null || anyAppsAllowed.length() <= 0) {
            anyAppsAllowed = "-";
          }
          if(useProxy == null || useProxy.length() <= 0) {
            useProxy = "-";
          }

          // Always fourteen entries, one per column, in the same order they were read.
          ArrayList measures = new ArrayList();
          measures.add(name);
          measures.add(mode);
          measures.add(ipaddress);
          measures.add(primarydns);
          measures.add(secondarydns);
          measures.add(external);
          measures.add(status);
          measures.add(alias);
          measures.add(hostid);
          measures.add(linkoverhead);
          measures.add(startuponfailure);
          measures.add(Description);
          measures.add(anyAppsAllowed);
          measures.add(useProxy);

          // Rows are keyed by the hashtable key, not by the channel name at index 0, which may
          // differ or be "-".
          addNewMeasure(variableName, measures);
        }
      }
    }
    catch(Exception e)
    {
      // Any failure stops the remaining channels from being reported and sets configError for the
      // run.
      System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
      configError = true;
    }
  }

  /**
   * Converts a nullable Long to column text: null gives "-" through the -5 starting value,
   * negatives give "-", and values of zero or more give their decimal form, e.g. 0 becomes "0" and
   * 1500 becomes "1500".
   */
  private String getLongAsString(Long longval) {
    String retValue = "-"; 
    try {
      long value = -5;
      if(longval != null) {
        value = longval.longValue();
      }
      if(value >= 0) {
        retValue = value + "";
      }
    }
    catch(Exception e)
    {
      //just in case something goes wrong, we are sending back a value, to take care of the measures arraylist size. 
      System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
    }
    return retValue;
  }

  public static void main(String args[])
  {
    CtxNsNetworkChannel_cf networkchannel_cf = new CtxNsNetworkChannel_cf(args);
    networkchannel_cf.computeMeasures(new Hashtable());
  }
}
