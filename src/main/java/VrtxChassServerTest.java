/*
 * Reports one status measure for each chassis slot over SNMP, keyed by slot number.
 * computeMeasures fetches the slot-number and slot-status columns through getMeasure and pairs the
 * two tables by their shared index. getMeasure runs runSnmpCmdForOid and keeps each lhs/rhs pair
 * whose key does not start with a dot.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxChassServerTest extends EgSnmpGenericTest
{
	boolean isFirst = true;

	public VrtxChassServerTest(String args[])
	{
		super(args);

		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable params)
	{
		try
		{
			Hashtable ht_slotNo = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.7");
			Hashtable ht_slotStatus = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.4");


			String index="";
			String slotNumber="";
			String slotStatus="" ;


			if(ht_slotNo==null || ht_slotNo.size()==0)
			{
				// Logs only on the first failed poll of this instance.
				if(isFirst)
					{
					logToErrorFile("Error :","VrtxChassServerTest error occured in getMeasure for targetHost:" ,targetHost);
					isFirst = false;
				}
					return;

			}
		
			
			Enumeration enum1 = ht_slotNo.keys();
			while(enum1.hasMoreElements()) 
			{ 
				
				index=(String)enum1.nextElement();

				slotNumber = (String)ht_slotNo.get(index);
					
				slotStatus = (String)ht_slotStatus.get(index);
		

				// A missing or blank status becomes -5. Non-numeric text makes new Double throw,
				// and the catch below then skips the slots that remain.
				if(slotStatus==null || slotStatus.trim().length()==0)
					slotStatus="-5";

				ArrayList measures = new ArrayList();
		
				// One value per slot, matching setMeasureCount(1).
				measures.add(new Double(slotStatus));
			
				addNewMeasure(slotNumber,measures);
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
				// Entries are paired by position; keys that begin with a dot are left out.
				for(icounter=0;icounter<lhs.length;icounter++)
				{
					if(!lhs[icounter].startsWith("."))
					ht.put(lhs[icounter],rhs[icounter]);
				}
				
				return ht;

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :","VrtxChassServerTest error occured in getMeasure",exception.toString());
			exception.printStackTrace();		
		} 
		
		return ht;

	}		


}
