/*
 * Reports one configuration row per NTP server listed for this test's reportingName in
 * CtxNsConfigTestBase.ntpServersHash. Each row is keyed by server name and built after
 * collectMetrics has refreshed the shared data. Numeric fields and empty strings are turned into
 * text with "-" for missing values, and any exception marks the run with configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsNTPServers_cf extends CtxNsConfigTestBase {

  public CtxNsNTPServers_cf(String args[])
  {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }
  
  public void computeMeasures(Hashtable params) {
    try {
      collectMetrics();
      Hashtable ntpServers = null;
      if(CtxNsConfigTestBase.ntpServersHash != null && CtxNsConfigTestBase.ntpServersHash.containsKey(reportingName)) {
        ntpServers = (Hashtable)CtxNsConfigTestBase.ntpServersHash.get(reportingName);
      }
      if(ntpServers == null || ntpServers.size() == 0) {
        return;
      }
      else {
        Enumeration e = ntpServers.keys();
        while(e.hasMoreElements())
        {
          String servername = (String)e.nextElement();
          ArrayList serverValues = (ArrayList)ntpServers.get(servername);
          // Servers with fewer than five values are skipped; values are read by position as port,
          // reachability, IP, state and stratum.
          if(serverValues == null || serverValues.size() < 5) {
            continue;
          }
          
          Long port = (Long)serverValues.get(0);
          Long reachable = (Long)serverValues.get(1);
          String ipaddress = (String)serverValues.get(2);
          String state = (String)serverValues.get(3);
          Long stratum = (Long)serverValues.get(4);

          String portStr = "-";
          // The -5 start makes a null Long fall through to "-", as does any negative value; 123
          // becomes "123" and 0 becomes "0".
          long portValue = -5;
          if(port != null) {
            portValue = port.longValue();
          }
          if(portValue >= 0) {
            portStr = portValue + "";
          }

          String reachableStr = "-";
          long reachableValue = -5;
          if(reachable != null) {
            reachableValue = reachable.longValue();
          }
          if(reachableValue >= 0) { 
            reachableStr = reachableValue + "";            
          }
          
          if(ipaddress == null || ipaddress.length() <= 0) {
            ipaddress = "-";
          }

          if(state == null || state.length() <= 0) {
            state = "-";
          }
          
          String stratumStr = "-";
          long stratumValue = -5;
          if(stratum != null) {
            stratumValue = stratum.longValue();
          }
          if(stratumValue >= 0) {
            stratumStr = stratumValue + "";
          }

          ArrayList measures = new ArrayList();
          measures.add(portStr);
          measures.add(reachableStr);
          measures.add(ipaddress);
          measures.add(state);
          measures.add(stratumStr);

          addNewMeasure(servername, measures);
        }
      }
    }
    catch(Exception e)
    {
      // A failure on any server ends the loop, so servers after it are not reported, and
      // configError flags the run.
      configError = true;
    }
  }
  
  public static void main(String args[])
  {
    CtxNsNTPServers_cf ntpServers_cf = new CtxNsNTPServers_cf(args);
    ntpServers_cf.computeMeasures(new Hashtable());
  }
}
