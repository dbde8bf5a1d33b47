/*
 * Reports five numeric statistics per blade by polling nine OID columns into maps keyed by
 * instance index and joining them row by row. Each blade is named "chassis:instance", where the
 * chassis comes from the config map using the index text before its first dot. Blades named in the
 * comma-separated excludeServer parameter are skipped, compared case-insensitively. A detail
 * string of slot and blade name, joined by a field separator, is stored per blade in ddHash, which
 * freeTest resets. That separator is static and loaded once, under a lock, by the first
 * constructor call that finds it empty.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class CpsServerStatusTest extends EgSnmpGenericTest
{

	/**
	 * Maps each reported info name to its slot and blade name joined by fieldSep.
	 */
	public Hashtable ddHash = new Hashtable();
	private String totoperations = new String("");
	/**
	 * Shared lock object that serializes the one-time loading of fieldSep across all instances.
	 */
	private static String sync0 = new String("x");
	private static String fieldSep = new String("");
	
	
	
	/**
	 * Holds trimmed, upper-cased names; left empty, nothing is excluded.
	 */
	ArrayList excludeInfo = new ArrayList();

	
	public CpsServerStatusTest(String args[])
	{
		super(args);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		
		
		String excInfo = getValueForParam("excludeServer");
		// An empty value or "none" leaves the list empty. Example: " web1 , db2" yields ["WEB1",
		// "DB2"].
		if(excInfo != null && excInfo.length()>0 && !excInfo.equalsIgnoreCase("none")){
			try{
				StringTokenizer stk = new StringTokenizer(excInfo, ",");		
				excludeInfo = new ArrayList();
				while(stk.countTokens()>0){
					String str = stk.nextToken();
					str =str.trim();
					str = str.toUpperCase();
					
					excludeInfo.add(str);
				}
			}catch(Exception ex){
				logToErrorFile("Error :","CpsServerStatusTest StringTokenizer error " , ex.toString());			
       			ex.printStackTrace();
			}
		}
		
		
		String Debug = getValueForParam("debug");
		
		// EgTest.debug is static, so any value other than null, "true" or "yes" leaves whatever an
		// earlier test set.
		if (Debug == null)
		{
			EgTest.debug =  false;
		}
		
		if ((Debug != null) && (Debug.equalsIgnoreCase("true") || (Debug.equalsIgnoreCase("yes"))))
		{
	    	EgTest.debug =  true;
		}
		
		// Five measures, matching the five values added per blade.
		setMeasureCount(5);

		if (fieldSep.length() == 0)
		{
	    	synchronized(sync0)
	    	{
	    		// Rechecked inside the lock so that only the first thread to enter loads the
	    		// separator.
	    		if (fieldSep.length() == 0)
	    		{
	    			EgTesterInfo infoObj = new EgTesterInfo("agent");
	     			fieldSep = infoObj.getDDSeparator1();
	    		}
	    	}
		}
	}
	
	
	/*
	 * Info name: chassis name ":" blade instance
	 *
	 * Measures, in order:
	 *	Total Packets Handled
	 *	Total Bandwidth Handled
	 *	Active Sessions
	 *	Installed Guaranteed Sessions
	 *	Installed Best Effort Sessions
	 */
	
	public void computeMeasures(Hashtable params)
	{
		Hashtable configHash = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.3.2.1.2");
		
		Hashtable InstanceHash = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.2");
		Hashtable CFSlot = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.11");
		Hashtable bladeName = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.12");
		Hashtable totPkt = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.2");
		Hashtable totBand = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.3");
		Hashtable actSes = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.4");
		Hashtable gauSes = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.5");
		Hashtable bestEff = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.6");
		
		
		String finalinfo ="";
		String finalmeasure = "";
		String l1="";
		String l2="";
		String l3="";
		String l4="";
		String l5="";
		String l6="";
		String l7="";
		String l8="";
		String l9="";
		String l10="";
		String l11="";
		String l12="";
		
		
		
		
		Enumeration instanceKeys = InstanceHash.keys();
		
		while(instanceKeys.hasMoreElements()){
			ArrayList measureList = new ArrayList();
			String index = (String)instanceKeys.nextElement();
			String info = (String)InstanceHash.get(index);
			
			// Upper-casing matches the upper-cased exclusion names.
			if(excludeInfo.contains(info.toUpperCase())){
				continue;
			}
			// Example: index "2.5" looks up chassis key "2".
			String chassis =  (String)configHash.get(index.substring(0,index.indexOf(".")));
			
			l7=(String)CFSlot.get(index);
			l8=(String)bladeName.get(index);
			l3=(String)totPkt.get(index);
			l4=(String)totBand.get(index);
			
			l5=(String)actSes.get(index);
			l6=(String)gauSes.get(index);
			l9=(String)bestEff.get(index);
			// A row missing any of the five measure columns is skipped. Slot and blade name are
			// not checked here.
			if(l3==null || l4==null || l5==null || l6==null || l9==null){
				continue;
			}
			
			finalinfo = chassis+":"+info;
			finalmeasure =l7+fieldSep+l8;
			measureList.add(new Double(l3));
			measureList.add(new Double(l4));
			measureList.add(new Double(l5));
			measureList.add(new Double(l6));
			measureList.add(new Double(l9));
			
			
			
			System.out.println("info======>"+finalinfo+" measure======>"+measureList);
			addNewMeasure(finalinfo, measureList);
			// The detail entry is stored only for blades that also got a measure.
			this.ddHash.put(finalinfo, finalmeasure);
			
			
		}
		
		
		
		
	}

	public void freeTest()
	{
    	 // Replacing the map drops details from earlier polls.
    	 ddHash = new Hashtable();
	}

	
	/**
	 * Unlike the filtering in the other getMeasure, every lhs entry is kept here, paired with the
	 * rhs entry at the same position.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean snmpCmppassed = runSnmpCmdForOid(oid);
		Hashtable returnHash = new Hashtable();
		String snmpoptions = "";
		String staticOid = "";
		if (snmpCmppassed)
		{
		 	for (int i=0;i<lhs.length;i++ )
		 	{
		  		String fullIntanceOid = lhs[i];
		  		String value = rhs[i];
		  		
		  		returnHash.put(fullIntanceOid, value);
		 	
		 	}
		}
		return returnHash;
	}
	
	public static void main(String args[])
    {
    	// Runs a single poll with fixed arguments and an empty parameter table.
    	String mArgs[] = {"-host", "192.168.8.50", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		CpsServerStatusTest k = new CpsServerStatusTest(mArgs);
		k.computeMeasures(new Hashtable());
    	
    }

}
