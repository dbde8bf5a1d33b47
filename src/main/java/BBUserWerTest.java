import com.eg.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * Reports three measures per user row: the wireless email reconciliation flag, and per-poll
 * differences of two request counters. The differences depend on raw counters kept from the
 * previous poll in the two maps below.
 */
public class BBUserWerTest extends EgSnmpGenericTest
{
  private static final String UserServerInstanceOID              = ".1.3.6.1.4.1.3530.5.30.1.1";
  private static final String ServerNameOID                      = ".1.3.6.1.4.1.3530.5.20.1.2";

  private static final String UserIdOID                          = ".1.3.6.1.4.1.3530.5.30.1.2";
  private static final String UserNameOID                        = ".1.3.6.1.4.1.3530.5.30.1.3";

  private static final String UserWirelessEmailRecoEnabledOID    = ".1.3.6.1.4.1.3530.5.30.1.90";
  private static final String UserWERRequestsToHandheldOID       = ".1.3.6.1.4.1.3530.5.30.1.91";
  private static final String UserWERRequestsFromHandheldOID     = ".1.3.6.1.4.1.3530.5.30.1.92";

  private static final int MEASURES_COUNT = 3;

  /**
   * Raw counter values from the last successful walk, keyed by row index. getRateMap reads them
   * and then replaces their whole contents on every call.
   */
  private HashMap userWERRequestsToHandheldMap = new HashMap();
  private HashMap userWERRequestsFromHandheldMap = new HashMap();

  public BBUserWerTest(String[] args)
  {
    super(args);
    this.setMeasureCount(MEASURES_COUNT);
    this.isDynamicInfoTest=true;
  }

  private void clearHashMaps()
  {
    userWERRequestsToHandheldMap.clear();
    userWERRequestsFromHandheldMap.clear();
  }

  public void computeMeasures(Hashtable params)
  {
    // Find the appropriate server instance
    HashMap serverInstancesMap = new HashMap();

    // We walk the work dir for UserServerInstanceOID which
    // contains Bindings of the users with the respective server instances
    if (!runSnmpCmdForOid(UserServerInstanceOID))
    {
      // We return without parsing the outcome if SNMP walk failed
      logToErrorFile("ERROR",this.entity,"Snmpwalk failed for "+UserServerInstanceOID);
      // Dropping the stored counters means the next successful poll reports -5 for both rates,
      // rather than a difference spanning the failed interval.
      clearHashMaps();
      return;
    }

    // Populate the map
    if(!(this.lhs == null))
    {
      for(int i=0;i<this.lhs.length;i++){
        String lhsString = this.lhs[i];
        // Rows with a blank index or a blank value produce no measure.
        if (lhsString == null || lhsString.trim().length() == 0) continue;

        String rhsString = this.rhs[i];
        if (rhsString == null || rhsString.trim().length() == 0) continue;

        serverInstancesMap.put(lhsString,rhsString);
      }
    }
    else
    {
      clearHashMaps();
      return;
    }

    // If there are no Server Instances...
    if(serverInstancesMap.size() == 0)
    {
      clearHashMaps();
      return;
    }

    HashMap userIdsMap =  getResultMap(UserIdOID);
    HashMap serverNamesMap = getStringMap(ServerNameOID);
    HashMap usernamesMap = getStringMap(UserNameOID);
    HashMap userWirelessEmailRecoEnabledMap = getResultMap(UserWirelessEmailRecoEnabledOID);
    // Each getRateMap call overwrites the stored counters, so each OID must be read exactly once
    // per poll. A second call would compare against values just stored.
    HashMap userWERRequestsToHandheldRateMap = getRateMap(UserWERRequestsToHandheldOID,
                                                          this.userWERRequestsToHandheldMap);
    HashMap userWERRequestsFromHandheldRateMap = getRateMap(UserWERRequestsFromHandheldOID,
                                                            this.userWERRequestsFromHandheldMap);


    Set serverInstanceSet = serverInstancesMap.keySet();
    if (serverInstanceSet == null)
    {
       clearHashMaps();
       return;
    }

    // Iterate over this set to compute the measures
    java.util.Iterator iterator = serverInstanceSet.iterator();
    while (iterator.hasNext())
    {
      String userServerInstanceKey = (String)iterator.next();

      // mapping server instance to server
      String serverInstance = (String)serverInstancesMap.get(userServerInstanceKey);
      // The user row's value is an index into the server-name walk. If there is no match, server
      // is null and the measure name starts with "null_".
      String server = (String)serverNamesMap.get(serverInstance);

      // To retrieve the instance id
      Object userInstanceObj = userIdsMap.get(userServerInstanceKey);
      String userInstance = String.valueOf(userInstanceObj);

      String userName = (String)usernamesMap.get(userServerInstanceKey);
      // Measure name is : 'server_user'
      String measureName=server+"_"+userName;

      // Set the measures... having this instance's measures
      ArrayList value = new ArrayList(MEASURES_COUNT);
      // The order must match the measure order: enabled flag, then to-handheld rate, then
      // from-handheld rate.
      Double userWirelessEmailRecoEnabled = getMapValue(userWirelessEmailRecoEnabledMap,userServerInstanceKey);
      value.add(userWirelessEmailRecoEnabled);
      Double userWERRequestsToHandheldRate = getMapValue(userWERRequestsToHandheldRateMap,userServerInstanceKey);
      value.add(userWERRequestsToHandheldRate);
      Double userWERRequestsFromHandheldRate = getMapValue(userWERRequestsFromHandheldRateMap,userServerInstanceKey);
      value.add(userWERRequestsFromHandheldRate);

      // Save per instance
      addNewMeasure(measureName,value);

    } // each server instance
  } // computeMeasures

  /**
   * A missing key yields -5.0, the marker used throughout for no data.
   */
  private Double getMapValue(HashMap map,String key)
  {
    Double mapValueDouble = (Double)map.get(key);
    if (mapValueDouble == null) mapValueDouble = new Double(-5.0);
    return mapValueDouble;
  }

  /**
   * This method extracts the information as a hashmap for instance and its value
   * @return it returns the output as a Hashmap
   */
  private HashMap getStringMap(String OID)
  {
    HashMap resultMap = new HashMap();
    if (!runSnmpCmdForOid(OID))
    {
      logToErrorFile("ERROR",this.entity,"Snmpwalk failed for "+this.targetHost+", OID="+OID);
      return resultMap; //Return Empty Hashmap
    }

    // Populate the map
    for (int i = 0; i < lhs.length; i++)
    {
      // Assumes lhs is non-null once the walk succeeds. Values are trimmed, keys are kept as
      // returned.
      if (this.rhs != null)
      {
        String value=(this.rhs[i]).trim();
        String key=lhs[i];
        resultMap.put(key,value);
      }
    }

    return resultMap;
  }

  /**
   * Parses the value at the given index as a double, -5 if it cannot be parsed
   */

   private double parseRHSValue(int index)
  {
    // A null or non-numeric rhs entry, or an out-of-range index, is caught below and gives -5.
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

  private HashMap getResultMap(String OID)
  {
    HashMap resultMap = new HashMap();
    if (!runSnmpCmdForOid(OID))
    {
      // We return without parsing the outcome if SNMP walk failed
      logToErrorFile("ERROR",this.entity,"Snmpwalk failed for "+this.targetHost+", OID="+OID);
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

  /**
   * Rate is current minus previous counter. Example: previous 120, current 150 gives 30. A missing
   * or negative value on either side gives -5. A drop, such as 150 followed by 40, is treated as a
   * reset and also gives -5. The current value is stored even when it is -5.
   */
  private HashMap getRateMap(String OID,HashMap oldValuesMap)
  {
    HashMap rateMap = new HashMap();
    HashMap currValuesMap = new HashMap();
    if (!runSnmpCmdForOid(OID))
    {
      // We return without parsing the outcome if SNMP walk failed
      logToErrorFile("ERROR",this.entity,"Snmpwalk failed for "+this.targetHost+", OID="+OID);
      // The prev values are still replaced below
    }
    else
    {
      // Populate the map
      for (int i = 0; i < lhs.length; i++)
      {
        double value = parseRHSValue(i);

        Double prevCounterValue = (Double)oldValuesMap.get(lhs[i]);
        double oldValue = -5.0;
        if (prevCounterValue != null) oldValue = prevCounterValue.doubleValue();

        double rateForServer = -5.0;

        // Compute the difference only if both old and new values are >= 0
        // and the counter has not been reset
        if (oldValue >= 0 && value  >= 0)
        {
          rateForServer=value-oldValue;
          if (rateForServer < 0) rateForServer = -5.0;
        }

        rateMap.put(lhs[i],new Double(rateForServer));
        currValuesMap.put(lhs[i],new Double(value));
      }
    } // if snmp walk succeeded for OID

    // Replacement must come after the loop, because the loop reads the previous values.
    replaceHash(oldValuesMap,currValuesMap);

    return rateMap;

  }

  /**
   * Copies entries into the caller's map in place, so the field that holds it keeps the same
   * object. An empty current map leaves old empty.
   */
  public static void  replaceHash(HashMap old,HashMap current){
    old.clear();

    // Iterate over the current hashmap set
    Set hashSet = current.keySet();
    if (hashSet == null) return;

    java.util.Iterator iterator = hashSet.iterator();
    while (iterator.hasNext())
    {
      String userServerInstanceKey = (String)iterator.next();
      Object obj = current.get(userServerInstanceKey);
      old.put(userServerInstanceKey,obj);
    }

    return;
  }
}
