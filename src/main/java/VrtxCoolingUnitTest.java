/*
 * Reports presence and status for each cooling unit over SNMP, keyed by the unit's location value.
 * computeMeasures runs getMeasure on three OIDs and joins the results by their shared index,
 * starting from the location table. getMeasure keeps each lhs/rhs pair whose key does not start
 * with a dot.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxCoolingUnitTest extends EgSnmpGenericTest
{
	/**
	 * Ensures that only the first empty location table is logged for this instance.
	 */
	boolean isFirst = true;
	public VrtxCoolingUnitTest(String args[])
	{
		super(args);

		setMeasureCount(2);


		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable params)
	{
		try
		{
			Hashtable ht_coolUnitLoctn = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.7");
			Hashtable ht_coolUnitPresence = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.8");
			Hashtable ht_coolUnitStatus = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.10.1.5");

			String index="";
			String coolUnitLoctn="";
			String coolUnitPresence="" ;
			String coolUnitStatus="";


			// The location table drives the loop, so if it is empty nothing is reported, even when
			// the other tables have data.
			if(ht_coolUnitLoctn==null || ht_coolUnitLoctn.size()==0)
			{
				if(isFirst)
					{
					logToErrorFile("Error :","VrtxCoolingUnitTest error occured in getMeasure for targetHost:" ,targetHost);
					isFirst = false;
				}
					return;

			}
		
			
			Enumeration enum1 = ht_coolUnitLoctn.keys();
			while(enum1.hasMoreElements()) 
			{ 
				index=(String)enum1.nextElement();

				coolUnitLoctn = (String)ht_coolUnitLoctn.get(index);
					
				coolUnitPresence = (String)ht_coolUnitPresence.get(index);
				coolUnitStatus = (String)ht_coolUnitStatus.get(index);
			
		
				// Null or blank becomes -5. A value that cannot be parsed throws in new Double,
				// and the catch below abandons the remaining units.
				if(coolUnitPresence==null || coolUnitPresence.trim().length()==0)
					coolUnitPresence="-5";
				if(coolUnitStatus==null || coolUnitStatus.trim().length()==0)
					coolUnitStatus="-5";

				ArrayList measures = new ArrayList();
				// Presence first, then status: two values, as set by setMeasureCount(2).
				measures.add(new Double(coolUnitPresence));
				measures.add(new Double(coolUnitStatus));
			
			
				addNewMeasure(coolUnitLoctn,measures);
			}

		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public Hashtable getMeasure(String m_OID)
	{
		
		int icounter=0;

		boolean bResult = runSnmpCmdForOid(m_OID);	

		Hashtable ht= new Hashtable();
		String slot="";
		String slotOnly="";

		try
		{
			if(bResult)
			{
				for(icounter=0;icounter<lhs.length;icounter++)
				{
					// Keys beginning with a dot are discarded, and each remaining key is paired
					// with the rhs entry at the same position.
					if(!lhs[icounter].startsWith("."))
					ht.put(lhs[icounter],rhs[icounter]);
				}
				
				return ht;

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :","VrtxCoolingUnitTest error occured in getMeasure",exception.toString());
			exception.printStackTrace();		
		} 
		
		return ht;

	}		

}
