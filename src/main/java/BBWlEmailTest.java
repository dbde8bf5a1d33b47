import com.eg.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * One measure per server: the wireless email reconciliation flag. The measure is named by the
 * server name returned from the walk.
 */
public class BBWlEmailTest extends EgSnmpGenericTest
{
  private static final String ServerNameOID                       = ".1.3.6.1.4.1.3530.5.20.1.2";
  private static final String WirelessEmailRecoEnabledOID         = ".1.3.6.1.4.1.3530.5.20.1.80";

  private static final int MEASURES_COUNT = 1;

  public BBWlEmailTest(String[] args)
  {
    super(args);
    this.setMeasureCount(MEASURES_COUNT);
    this.isDynamicInfoTest=true;
  }

  public void computeMeasures(Hashtable params)
  {
    // Keyed by walk index, with server names as values. Rows with a blank index or blank name are
    // skipped.
    HashMap serverNamesMap = new HashMap();

    // A failed walk ends the poll with no measures and nothing logged.
    if (!runSnmpCmdForOid(ServerNameOID))
    {
      // We return without parsing the outcome if SNMP walk failed
      return;
    }

    // Populate the map
    if(!(this.lhs == null))
    {
      for(int i=0;i<this.lhs.length;i++){
        String lhsString = this.lhs[i];
        if (lhsString == null || lhsString.trim().length() == 0) continue;

        String rhsString = this.rhs[i];
        if (rhsString == null || rhsString.trim().length() == 0) continue;

        serverNamesMap.put(lhsString,rhsString);
      }
    }
    else
    {
      return;
    }

    // If there are no Server Instances...
    if(serverNamesMap.size() == 0)
    {
      return;
    }

    // Looked up by the same index as the server-name walk. A failed walk, missing entry or
    // unparsable value gives -5.
    HashMap serverWELMap =  getResultMap(WirelessEmailRecoEnabledOID);

    Set serverSet = serverNamesMap.keySet();
    if (serverSet == null)
    {
       return;
    }

    // Iterate over this set to compute the measures
    java.util.Iterator iterator = serverSet.iterator();
    while (iterator.hasNext())
    {
      String serverKey = (String)iterator.next();

      String serverName = (String)serverNamesMap.get(serverKey);

      // Set the measures... having this instance's measures
      ArrayList value = new ArrayList(MEASURES_COUNT);
      Double weReco = getMapValue(serverWELMap,serverKey);
      value.add(weReco);

      // Save per instance
      addNewMeasure(serverName,value);

    } // each server measure
  } // computeMeasures

  /**
   *   This method parse the line and the return the double
   */

   private double parseRHSValue(int index)
  {
    // A null or non-numeric entry is caught below and gives -5.
    if(lhs==null || lhs.length==0)
    {
      return -5.0;
    }

    double value = -5.0;

    try
    {
       value = Double.parseDouble(rhs[index]);
    }
    catch(Exception e)
    {
       //Do nothing. default value stays -5
    }

    return value;
 }

  /**
   * This method extracts the information as a hashmap for instance and its value
   * @return it returns the output as a Hashmap
   */


  private HashMap getResultMap(String OID)
  {
    HashMap resultMap = new HashMap();
    if (!runSnmpCmdForOid(OID))
    {
      // We return without parsing the outcome if SNMP walk failed
      return resultMap; //Return Empty Hashmap
    }

    // Populate the map
    for (int i = 0; i < lhs.length; i++)
    {
      double value=parseRHSValue(i);
      String key = lhs[i];
      resultMap.put(key,new Double(value));
    }

    return resultMap;
  }

  private Double getMapValue(HashMap map,String key)
  {
    Double mapValueDouble = (Double)map.get(key);
    if (mapValueDouble == null) mapValueDouble = new Double(-5.0);
    return mapValueDouble;
  }
}
