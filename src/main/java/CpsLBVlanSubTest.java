/*
 * Polls two SNMP OID subtrees into maps keyed by each row's lhs text, then walks the keys of the
 * first map and reports one numeric measure per key. Each info name is built from the first
 * dot-separated token of the key and the first map's value. The measure is the second map's value
 * for the same key, with text "Start" counted as 1. Keys whose value is missing or not numeric
 * produce no measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

class CpsLBVlanSubTest extends EgSnmpGenericTest
{

	public CpsLBVlanSubTest(String args[])
    {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
			// One measure per info, matching the single value added to each list below.
			setMeasureCount(1);
		isNewDynamicInfoTest = true;
		
    }
	
	
	public void computeMeasures(Hashtable params)
	{
    	try
    	{
    		
    		Hashtable allInfo = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.80.10.20");
    		Hashtable allMeasure = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.80.10.50");
    		
    		for (String key : (Set<String>) allInfo.keySet()) {
				String info = (String)allInfo.get(key);
				
				String instance=key;
				// A key with no dot-separated tokens makes nextToken throw, which the outer catch
				// handles, ending the loop for all remaining keys.
				StringTokenizer st = new StringTokenizer(key, ".");
				
				String ip_one = st.nextToken();
				String ip_two = st.nextToken();
				
				// Example: key "3.7" with info "vlanA" gives "VlanSubnet_3_vlanA".
				String infoName = "VlanSubnet"+"_"+ ip_one+ "_"+info;				
				
				String measure = (String) allMeasure.get(key);
				// The match is case-insensitive, so "START" also becomes "1".
				if( measure != null && measure.equalsIgnoreCase("Start")){
					measure = "1";
				}
				
				ArrayList measureList = new ArrayList();		
				try {
					// A null measure (key absent from the second map) or non-numeric text throws
					// here, and the key is skipped.
					measureList.add(new Double(measure));
				} catch (RuntimeException e) {
					continue;
				}
				
				System.out.println("[CpsLBVlanSubTest]infoName :"+infoName+" " +"measureList:"+ measureList);
	    		
	    		addNewMeasure(infoName, measureList);
				
			}
    		
    		
			
		 } 
		 catch (Exception error) 
		 { 
			 error.printStackTrace(); 
		 }
	}
	

	public Hashtable getMeasure(String oid)
	{
		 boolean snmpCmppassed = runSnmpCmdForOid(oid);
		 Hashtable returnHash = new Hashtable();
		 String snmpoptions = "";
		 String staticOid = "";
		 try
		 {
			if (snmpCmppassed)
			{
				for (int i=0;i<lhs.length;i++ )
			 	{
			  		String fullIntanceOid = lhs[i];
			  		
			  		// Only lhs entries that do not begin with "." are kept, each paired with the
			  		// rhs entry at the same position.
			  		if(!fullIntanceOid.startsWith(".")){
			  			String value = rhs[i];		
				 	
				 		returnHash.put(fullIntanceOid, value);
			  		}
			 	
			 	}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","CpsLBVlanSubTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return returnHash;
	}
		 
	
    public static void main(String args[])
    {
    	String mArgs[] = {"-host", "192.168.8.57", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		CpsLBVlanSubTest k = new CpsLBVlanSubTest(mArgs);
		k.computeMeasures(new Hashtable());
    	
    }

}
