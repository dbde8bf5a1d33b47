/*
 * Polls interface octet counters over SNMP and reports input rate, output rate and percent
 * bandwidth used for each interface found up. The constructor parses -host, -snmpPort and
 * -snmpCommunity, then runs discNetworkInterfaces, which picks operable interfaces and loads their
 * speeds and names through getSpeed. Each executeTest turns the in and out counters into deltas
 * against the previous poll. It reports rates only when both deltas are valid; otherwise it stores
 * new baselines and publishes without values. A -1 in any counter table marks a missing baseline
 * or delta, and the reRun countdown triggers rediscovery every twelfth run.
 */
import com.eg.*;
import java.util.Hashtable;
import java.util.Vector;

public class NetworkBandwidthTest extends EgSnmpTest
{
  private String s_operable = "1";
  private String s_upoperable = "up";
  /**
   * Equals 1048576; it scales both the speed and the bit rates.
   */
  private double MbTob = 1024.0 * 1024.0;

  private String nwIfdevOid = ".1.3.6.1.2.1.2.2.1.1";
  private String nwIfdevnameOid = ".1.3.6.1.2.1.2.2.1.2";
  private String nwIfdevOperStatOid = ".1.3.6.1.2.1.2.2.1.8";
  private String nwIfdevSpeedOid = ".1.3.6.1.2.1.2.2.1.5";
  private String nwIfdevInoctOid = ".1.3.6.1.2.1.2.2.1.10";
  private String nwIfdevOutoctOid = ".1.3.6.1.2.1.2.2.1.16";


  /**
   * Column positions in each result row; numOutputFields is set to 3 to match.
   */
  private int inputRateIndex = 0;
  private int outputRateIndex = 1;
  private int pctBandwidthIndex = 2;

  /**
   * Runs left before interface rediscovery; reDiscoveryCount is the value restored after a
   * successful discovery.
   */
  private int reRun = 12;
  private int reDiscoveryCount = 12;

 
  /**
   * Interface indices that were operable at the last discovery; every per-interface table is keyed
   * by these strings.
   */
  private Vector v_idOfInterfaces = new Vector();
  private Hashtable h_name = new Hashtable();
  private Hashtable h_speed = new Hashtable();
  /**
   * Raw counter values from the previous poll, or -1 when there is no usable baseline.
   */
  private Hashtable h_previnOcts = new Hashtable();
  private Hashtable h_prevoutOcts = new Hashtable();

  /**
   * Per-poll counter deltas, or -1 when no delta could be computed this run.
   */
  private Hashtable h_inOcts = new Hashtable();
  private Hashtable h_outOcts = new Hashtable();

  long l_inocts = 0;
  long l_outocts = 0;
  long l_speed = 0;
  double d_pctbwidth = 0;

  Long L_inocts = new Long(0);
  Long L_outocts = new Long(0);
  Long L_speed = new Long(0);  
  
  String s_if_id = "";
  String s_if_name = "";
  String index = "";
  
  
  public NetworkBandwidthTest(String[] args) 
	{
    super(args);
    
    numOutputFields = 3; 

    // Exits the process unless the first argument is -host and a value follows it.
    if(args.length < 2 || (args[0].equalsIgnoreCase("-host") == false)) 
    {
		System.err.println("Usage: NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
		System.exit(-1);
    }
    
    targetHost = new String(args[1]);
    
    if(args.length > 2) 
    {
      for(int idx = 2; idx < args.length; idx++) 
      {
        if(args[idx].equalsIgnoreCase("-snmpPort")) 
        {
	      // Steps past the option name to its value; a missing value returns before discovery,
	      // leaving the interface list empty until a later executeTest rediscovers.
	      idx++;
          if(idx >= args.length) 
	      {
	        System.err.println("Usage:NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
	        return;
	      }
	      snmpPortNo = new String(args[idx]);
        }
        else if(args[idx].equalsIgnoreCase("-snmpCommunity")) 
        {
          idx++;
          if(idx >= args.length) 
	      {
	        System.err.println("Usage:NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
	        return;
	      }
	      community = new String(args[idx]);
        }
      }
    }
    
    discNetworkInterfaces(); 
	}
   
  public static void main(String[] args) 
	{

    NetworkBandwidthTest nwInt = new NetworkBandwidthTest (args); 

   for (int i=0; i<nwInt.lhs.length;i++)
      {  
      }

   // Once interfaces are discovered, the first call only stores baselines, and later calls report
   // rates against the call before.
   nwInt.executeTest();

    nwInt.executeTest();

    nwInt.executeTest();

    nwInt.executeTest();

    nwInt.executeTest();
	}

  private boolean discNetworkInterfaces()
  {
    // A failed or empty status walk returns false and keeps the current interface list.
    if(runSnmpCmdForOid (nwIfdevOperStatOid) == false || lhs.length <= 0)
      return false;

    Vector v_tmpIdOfInterfaces = new Vector();
    
    for(int i = 0; i < lhs.length; i++)
    {
      if(rhs[i].equals(s_operable) || rhs[i].equalsIgnoreCase(s_upoperable))
      {
        v_tmpIdOfInterfaces.addElement(lhs[i]);
      }
    }

    // A changed or empty list replaces the old one, starts a new results table and marks every
    // previous counter -1, so the next poll rebaselines instead of mixing counters from different
    // interface sets.
    if(v_idOfInterfaces.size() == 0 || v_tmpIdOfInterfaces.equals(v_idOfInterfaces) == false)
    {
      v_idOfInterfaces = (Vector)v_tmpIdOfInterfaces.clone();

      results= new Hashtable();   

      initHashtables("Prev");
    }

    // Succeeds only if at least one interface is up and getSpeed loaded matching speeds and names.
    if (v_idOfInterfaces.size () > 0)
    {
      if(getSpeed() == false)
       return false;
      else 
       return true;
    }

    return false;
  }

   public boolean executeTest()
	{
    initTest();

    // After a successful rediscovery reRun is 12, and the decrement below makes it 11, so the next
    // rediscovery falls on the twelfth call after. A failed one sets 2, so two calls pass and the
    // third retries.
    if(reRun <= 0)
    {
      if(discNetworkInterfaces() == false)
      {
        updateAllResultSets();
        
        reRun = 2;
        
        return true;
      }
      else
        reRun = reDiscoveryCount;
    }
    
    reRun--;

    if(v_idOfInterfaces.size() < 1)
    {
      updateAllResultSets();
      
      // Zero forces rediscovery on the next call.
      reRun = 0;
      
      return true;
    }

    h_inOcts.clear();
    h_outOcts.clear();

    // Pre-marks every interface delta as -1, so an interface absent from the poll keeps the
    // sentinel rather than a stale value.
    initHashtables("Curr");

    // On a failed walk all baselines are discarded, so the next successful poll only rebaselines.
    if(runSnmpCmdForOid (nwIfdevInoctOid) == false || lhs.length <= 0)
    {
      initHashtables("Prev");
      
      updateAllResultSets();
      
      return true;
    }
 
    boolean b_resetCurr = false;
    
    boolean b_computeCurr = true;
    
    if(h_previnOcts.size() > 0)
    {
      // Delta example: a previous 1000 and a current 4000 give 3000. A missing or -1 baseline, or
      // a negative delta such as after a counter reset, stops the loop and rebaselines every row.
      for(int i = 0; i < lhs.length; i++)
      {
        if(v_idOfInterfaces.contains(lhs[i]))
        {
          L_inocts = (Long) h_previnOcts.get(lhs[i]);
          if(L_inocts == null)
          {
            b_computeCurr = false;
            
            break;
          }
          l_inocts = L_inocts.longValue ();
          
          if(l_inocts == -1)
          {
            b_computeCurr = false;
            
            break;
          }
          
          l_inocts = (new Long(rhs[i])).longValue () - l_inocts;
          
          if(l_inocts < 0)
          {
            b_computeCurr = false;
            
            break;
          }
          
          h_previnOcts.put(lhs[i], new Long(rhs[i]));
          
          h_inOcts.put(lhs[i], new Long(l_inocts));
        }
      }
    }
    else
      b_computeCurr = false;

    // b_resetCurr carries this failure into the out pass, which then also rebaselines, so in and
    // out deltas always cover the same interval.
    if(b_computeCurr == false)
    {
      for(int i = 0; i < lhs.length; i++)
        h_previnOcts.put(lhs[i], new Long(rhs[i]));

      b_resetCurr = true;

      initHashtables("Curr");
    }

    b_computeCurr = true;
    
    if(runSnmpCmdForOid (nwIfdevOutoctOid) == false || lhs.length <= 0)
    {
      initHashtables("Prev");
      
      updateAllResultSets();
      
      return true;
    }

    if(h_prevoutOcts.size() > 0)
    {
      for(int j = 0; j < lhs.length; j++)
      {
        if(v_idOfInterfaces.contains(lhs[j]))
        {
          L_outocts = (Long) h_prevoutOcts.get(lhs[j]);
          if(L_outocts == null)
          {
            b_computeCurr = false;
            
            break;
          }          
          l_outocts = L_outocts.longValue ();
          
          if(l_outocts == -1)
          {
            b_computeCurr = false;
            
            break;
          }
          
          l_outocts = (new Long(rhs[j])).longValue () - l_outocts;
          
          if(l_outocts < 0)
          {
            b_computeCurr = false;
            
            break;
          }
          
          h_prevoutOcts.put(lhs[j], new Long(rhs[j]));
          
          h_outOcts.put(lhs[j], new Long(l_outocts));
        }
      }
    }
    else
      b_computeCurr = false;

    // Rates are added only when both passes produced deltas; otherwise the run publishes and
    // returns.
    if(b_computeCurr == false || b_resetCurr == true)
    {
      for(int j = 0; j < lhs.length; j++)
        h_prevoutOcts.put(lhs[j], new Long(rhs[j]));

      initHashtables("Curr");
      
      updateAllResultSets();
      
      return true;
    }

    // Row keys are this prefix plus the trimmed interface name, so two interfaces with the same
    // name share one row.
    index = siteName+EgTest.siteAndInfoSeparator+EgTest.infoFieldSeparator; 

    for (int i = 0; i < v_idOfInterfaces.size(); i++)
    {
      s_if_id = (String) v_idOfInterfaces.elementAt(i);
      
      if(s_if_id == null)
        continue;
        
      L_speed = (Long)h_speed.get(s_if_id);
      
      // Interfaces with unknown or zero speed are skipped, which also keeps the division below
      // from using a zero speed.
      if(L_speed == null || L_speed.longValue () == 0)
				continue;

			s_if_name = (String) h_name.get(s_if_id);        

      if(s_if_name == null)
        continue;

      s_if_name = s_if_name.trim();        

      L_inocts = (Long) h_inOcts.get(s_if_id);
      
      L_outocts = (Long) h_outOcts.get(s_if_id);

			// Only the delta lookups can still be null here; such an interface is logged with the
			// contents of all tables and skipped.
			if(s_if_id == null || L_inocts == null || L_outocts == null || L_speed == null)
			{
				System.out.println ("ERROR in NETWORK BANDWIDTH TEST "+s_if_id+" "+L_inocts+" "+L_outocts+" "+L_speed);
				System.out.println ("\tDebugging ...");
					
				for (int j = 0; j < v_idOfInterfaces.size(); j++)
				{
					String key = (String) v_idOfInterfaces.elementAt(j);
					
					System.out.println ("\tIf["+j+"]="+key);

					System.out.println ("\t\t"+(Long) h_inOcts.get(key));

					System.out.println ("\t\t"+(Long) h_outOcts.get(key));

					System.out.println ("\t\t"+(Long) h_speed.get(key));					
				}
								
				continue;
			}

      double d_inoctets = (L_inocts.longValue ());
			
      double d_outoctets = (L_outocts.longValue ());      
      
      // Get Speed in Mbps

      double spd = L_speed.longValue ();
      
      // Speed and rates share this divisor, so it cancels out of the percentage.
      spd = spd/MbTob;
                  
      double bytestoMbytes = 8;

      double d_inRate;

      double d_outRate;
      
      if(spd > 0 && d_inoctets >= 0.0 && d_outoctets >= 0.0 && timeSinceLastTest > 0.0) 
      {
        // Worked rates: speed 10485760 gives spd 10. An in delta of 6553600 octets with
        // timeSinceLastTest 50 gives 6553600*8/50/1048576 = 1.0. With out at 0, bandwidth is
        // 100*1.0/10 = 10 percent, clamped to 0..100.
        d_inRate = (d_inoctets * bytestoMbytes)/timeSinceLastTest;
        
        d_inRate = d_inRate/MbTob;
        
        d_outRate = (d_outoctets * bytestoMbytes)/timeSinceLastTest;
        
        d_outRate = d_outRate/MbTob;
        
        d_pctbwidth = 100.0 * (d_inRate + d_outRate)/spd;
      
        if(d_pctbwidth < 0)
          d_pctbwidth = 0;
        else if(d_pctbwidth > 100)
          d_pctbwidth = 100;
      }
      else
      {
        // A -1 delta or a non-positive interval reports -5 for all three values and clears the
        // baselines, so the next poll starts over.
        initHashtables("Prev");
        
        d_pctbwidth = -5.0;
        d_outRate = -5.0;
        d_inRate = -5.0;
      }
        
      addValueToResultSet (index+s_if_name, outputRateIndex, d_outRate);
          
      addValueToResultSet (index+s_if_name, inputRateIndex, d_inRate);      
      
      addValueToResultSet (index+s_if_name, pctBandwidthIndex, d_pctbwidth);      
    }

    updateAllResultSets();

    return true;
	}

  public boolean getSpeed()
	{
    // Cleared first, so a failed walk leaves no speeds or no names, and executeTest skips every
    // interface until the next rediscovery.
    h_speed.clear();

    if(runSnmpCmdForOid (nwIfdevSpeedOid) == false)
      return false;

    for(int i = 0; i < lhs.length; i++)
    {
      if(v_idOfInterfaces.contains(lhs[i]))
      {
        h_speed.put(lhs[i], new Long(rhs[i]));
      }
    }

    h_name.clear();
 
    if(runSnmpCmdForOid (nwIfdevnameOid) == false)
      return false;

    for(int i = 0; i < lhs.length; i++)
    {
      if(v_idOfInterfaces.contains(lhs[i]))
      {
        h_name.put(lhs[i], rhs[i]);
      }
    }

    // Requires one name per speed entry and at least one speed.
    if(h_speed.size() != h_name.size() || h_speed.size() <= 0)
      return false;
      
    return true;
  }

  /**
   * "Prev" writes -1 into both baseline tables, and any other context writes -1 into both delta
   * tables, for each discovered interface.
   */
  public void initHashtables(String s_context)
  {
    if(s_context.equals("Prev"))
    {
      for(int i = 0; i < v_idOfInterfaces.size(); i++)
      {
        h_previnOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
        h_prevoutOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
      }
    }
    else
    {
      for(int i = 0; i < v_idOfInterfaces.size(); i++)
      {
        h_inOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
        h_outOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
      }
    }
  }
}
