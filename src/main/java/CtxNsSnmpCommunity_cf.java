/*
 * Walks the SNMP community table stored under reportingName and adds one single-value row per key:
 * the community string, or "-" when it is null or empty. Keys with a null or empty list are
 * skipped, and a missing or empty table returns quietly. A cast failure sets configError and stops
 * the remaining keys.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSnmpCommunity_cf extends CtxNsConfigTestBase
{
	public CtxNsSnmpCommunity_cf(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true) ;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics() ;
			Hashtable settings = null ;

			if((snmpCommunityHash != null) && snmpCommunityHash.containsKey(reportingName))
				settings = (Hashtable) snmpCommunityHash.get(reportingName) ;

			if((settings != null) && (settings.size() != 0))
			{
				Enumeration enm = settings.keys() ;

				while(enm.hasMoreElements())
				{
					String key = (String)enm.nextElement() ;
					ArrayList val = (ArrayList) settings.get(key) ;

					// One value is enough, and any later values in the list are ignored.
					if((val != null) && (val.size() >= 1))
					{
						String community = (String)val.get(0) ;
						community = ((community != null) && (community.length() > 0)) ? community : "-" ;

						ArrayList xattributes = new ArrayList() ;
						xattributes.add(community) ;
						addNewMeasure(key, xattributes) ;
					}
				}
			}
			else
			{
				return ;
			}
		}
		catch(Exception xce)
		{
			configError  = true ;
		}
	}

	public static void main (String[] args)
	{
		CtxNsSnmpCommunity_cf obj = new CtxNsSnmpCommunity_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
