/*
 * Polls four SNMP OID columns and reports three numeric measures for each probe, keyed by the
 * probe's name. getMeasure runs runSnmpCmdForOid for one OID and turns the inherited lhs and rhs
 * arrays into a table from index to value. computeMeasures walks the indexes of the name table and
 * looks up the reading, status and nominal value under the same index in the other three tables.
 * The constructor takes the SNMP port, version and community from getValueForParam.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxAmpProbeTest extends EgSnmpGenericTest
{
	/**
	 * Limits the empty-result error to one log line per instance; later empty polls return
	 * silently.
	 */
	boolean isFirst = true;

	public VrtxAmpProbeTest(String args[])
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
			Hashtable ht_proberName = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.8");
			Hashtable ht_probeReading = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.6");

			Hashtable ht_probeStatus = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.5");
			Hashtable ht_probeNominal = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.30.1.16");

			String index="";
			String proberName="";

			String probeReading="" ;
			String probeStatus="";
			String probeNominal="";
			if(ht_proberName==null || ht_proberName.size()==0)
			{
				if(isFirst)
					{
					logToErrorFile("Error :","VrtxAmpProbeTest error occured in getMeasure for targetHost:" ,targetHost);
					isFirst = false;
				}
					return;

			}
		
			
			Enumeration enum1 = ht_proberName.keys();
			while(enum1.hasMoreElements()) 
			{ 
				index=(String)enum1.nextElement();				

				proberName = (String)ht_proberName.get(index);
					
				probeReading = (String)ht_probeReading.get(index);

				probeStatus = (String)ht_probeStatus.get(index);
				probeNominal = (String)ht_probeNominal.get(index);
		
				// A missing or blank value becomes -5 so that new Double gets a number. Any other
				// non-numeric text throws NumberFormatException, and the outer catch then drops
				// the remaining probes of this pass.
				if(probeReading==null || probeReading.trim().length()==0)
					probeReading="-5";
				if(probeStatus==null || probeStatus.trim().length()==0)
					probeStatus="-5";

				if(probeNominal==null || probeNominal.trim().length()==0)
					probeNominal="-5";

				ArrayList measures = new ArrayList();
				measures.add(new Double(probeReading));
				measures.add(new Double(probeStatus));
				// Three values in a fixed order, matching setMeasureCount(3).
				measures.add(new Double(probeNominal));
			
				addNewMeasure(proberName,measures);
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

		// When this returns false, the empty table is returned, and computeMeasures treats that as
		// no data.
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
					// Keys that start with a dot are skipped. lhs and rhs are read in parallel,
					// matched by position.
					if(!lhs[icounter].startsWith("."))
					ht.put(lhs[icounter],rhs[icounter]);
				}
				
				return ht;

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :","VrtxAmpProbeTest error occured in getMeasure",exception.toString());
			exception.printStackTrace();		
		} 
		
		return ht;

	}		

}
