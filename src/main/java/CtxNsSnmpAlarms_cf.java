/*
 * Produces one row per key of the SNMP alarm table stored under reportingName, each added through
 * addNewMeasure(key, ...) with two port numbers and three strings. Null, empty or negative values
 * become "-". Keys whose value list is null or shorter than five are skipped, and a missing or
 * empty table ends the pass without touching configError. The info-test flag is set true here,
 * unlike the single-entry tests in this set.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSnmpAlarms_cf extends CtxNsConfigTestBase
{
	public CtxNsSnmpAlarms_cf(String[] args)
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

			if((snmpAlarmsHash != null) && snmpAlarmsHash.containsKey(reportingName))
				settings = (Hashtable) snmpAlarmsHash.get(reportingName) ;

			if((settings != null) && (settings.size() != 0))
			{
				// Hashtable key enumeration has no defined order, so rows may be added in any key
				// order.
				Enumeration enm = settings.keys() ;

				while(enm.hasMoreElements())
				{
					String key = (String)enm.nextElement() ;
					ArrayList val = (ArrayList) settings.get(key) ;

					// Skipping here drops only this key, and the loop carries on with the rest.
					if((val != null) && (val.size() >= 5))
					{
						Long specTrapPort = (Long)val.get(0) ;
						Long trapPort = (Long)val.get(1) ;
						String snmpAuthTrap = (String)val.get(2) ;
						String stp = (String)val.get(3) ;
						String  iTraphosts = (String)val.get(4) ;

						String specTrapPortS = "-" ;
						long strp = (specTrapPort != null) ? specTrapPort.longValue() : -5 ;

						if(strp >= 0)
							specTrapPortS = strp+"" ;

						String trapPortS = "-" ;
						long tp = (trapPort != null) ? trapPort.longValue() : -5 ;

						if(tp >= 0)
							trapPortS = tp+"" ;

						snmpAuthTrap = ((snmpAuthTrap != null) && (snmpAuthTrap.length() > 0)) ? snmpAuthTrap : "-" ;
						stp  = ((stp != null) && (stp.length() > 0)) ? stp : "-" ;
						iTraphosts = ((iTraphosts != null) && (iTraphosts.length() > 0)) ? iTraphosts : "-" ;

						ArrayList xattributes = new ArrayList() ;
						xattributes.add(specTrapPortS) ;
						xattributes.add(trapPortS) ;
						xattributes.add(snmpAuthTrap) ;
						xattributes.add(stp) ;
						xattributes.add(iTraphosts) ;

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
		CtxNsSnmpAlarms_cf obj = new CtxNsSnmpAlarms_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
