/*
 * Reports status, type and speed for each cooling device over SNMP, keyed by device name.
 * getMeasure turns one OID query into a table from index to value. computeMeasures fetches four
 * such tables, walks the indexes of the name table and reads the other three tables under the same
 * index. Any index missing from a value table yields null there, which is then replaced with -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxCoolDeviceTest extends EgSnmpGenericTest
{
	/**
	 * Set to false after the first empty name table, so the error is logged once per instance.
	 */
	boolean isFirst = true;
	public VrtxCoolDeviceTest(String args[])
	{
		super(args);

		setMeasureCount(3);


		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable params)
	{
		try
		{
			Hashtable ht_coolDeviceName = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.8");
			Hashtable ht_coolDeviceStatus = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.5");
			Hashtable ht_coolDeviceType = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.6");
			Hashtable ht_coolDeviceSpeed = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.12.1.18");

			String index="";
			String coolDeviceName="";
			String coolDeviceStatus="" ;
			String coolDeviceType="";
			String coolDeviceSpeed="";


			if(ht_coolDeviceName==null || ht_coolDeviceName.size()==0)
			{
				if(isFirst)
					{
					logToErrorFile("Error :","VrtxCoolDeviceTest error occured in getMeasure for targetHost:" ,targetHost);
					isFirst = false;
				}
					return;

			}
		
			
			Enumeration enum1 = ht_coolDeviceName.keys();
			while(enum1.hasMoreElements()) 
			{ 
				index=(String)enum1.nextElement();

				coolDeviceName = (String)ht_coolDeviceName.get(index);
					
				coolDeviceStatus = (String)ht_coolDeviceStatus.get(index);
				coolDeviceType = (String)ht_coolDeviceType.get(index);
				coolDeviceSpeed = (String)ht_coolDeviceSpeed.get(index);
		
				// Blank or null values become -5 before parsing. Text that is not numeric throws,
				// and the outer catch then ends this pass without adding the remaining devices.
				if(coolDeviceStatus==null || coolDeviceStatus.trim().length()==0)
					coolDeviceStatus="-5";
				if(coolDeviceType==null || coolDeviceType.trim().length()==0)
					coolDeviceType="-5";

				if(coolDeviceSpeed==null || coolDeviceSpeed.trim().length()==0)
					coolDeviceSpeed="-5";

				ArrayList measures = new ArrayList();
				// The order here is status, type, speed, three values in line with
				// setMeasureCount(3).
				measures.add(new Double(coolDeviceStatus));
				measures.add(new Double(coolDeviceType));
				measures.add(new Double(coolDeviceSpeed));
			
				addNewMeasure(coolDeviceName,measures);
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

		// A false result leaves the table empty.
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
					// Only keys that do not begin with a dot are kept, each paired with the rhs
					// entry at the same position.
					if(!lhs[icounter].startsWith("."))
					ht.put(lhs[icounter],rhs[icounter]);
				}
				
				return ht;

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :","VrtxCoolDeviceTest error occured in getMeasure",exception.toString());
			exception.printStackTrace();		
		} 
		
		return ht;

	}		

}
