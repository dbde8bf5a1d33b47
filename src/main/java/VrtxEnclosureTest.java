/*
 * Polls three SNMP columns that share a row index and reports two numbers for each row, under the
 * name read from the first column. computeMeasures fetches all three tables through getMeasure
 * before it checks that the name table is non-empty. It then joins the other two tables to the
 * name table by key. A missing or blank value in the second or third column becomes -5, so each
 * row still yields two numbers.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class VrtxEnclosureTest extends EgSnmpGenericTest
{
	/**
	 * Set to false after the first empty poll and never reset, so the empty-result error is logged
	 * at most once per instance.
	 */
	boolean isFirst=true;
	public VrtxEnclosureTest (String args[])
	{
		super(args);
		setMeasureCount(2);
		/* Read SNMP connection parameters */
		snmpPortNo	=	getValueForParam("snmpPort");
		snmpVersion =	getValueForParam("snmpVersion");
		community	=	getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			String oidProvider	=	".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.2";
			String oidFailureCause	=	".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.24";
			String voltageValue	=	".1.3.6.1.4.1.674.10892.5.5.1.20.130.3.1.23";

			Hashtable ht = getMeasure(oidProvider);
			Hashtable htFailureCause	=	getMeasure(oidFailureCause);
			Hashtable htVoltageValue 	=	getMeasure(voltageValue);
			if(ht==null || ht.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","VrtxEnclosureTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}
			Enumeration keyEnum	=	ht.keys();
			while(keyEnum.hasMoreElements())
			{
				String powerUniConfigIndex	= (String)keyEnum.nextElement();
				String provider=(String)ht.get(powerUniConfigIndex);
				String failureCause=(String)htFailureCause.get(powerUniConfigIndex);
				String voltValue	=	(String)htVoltageValue.get(powerUniConfigIndex);
				// A row absent from the second or third table comes back as null and is replaced
				// by -5. Non-numeric text instead makes new Double throw, and because the try
				// wraps the loop, that ends the pass for all remaining rows.
				if(failureCause==null || failureCause.trim().length() == 0)
					failureCause = "-5";
				if(voltValue==null || voltValue.trim().length() == 0)
					voltValue = "-5";
				List measureList	=	new ArrayList();
				measureList.add(new Double (failureCause));
				measureList.add(new Double (voltValue));
				addNewMeasure(provider,measureList);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	public Hashtable getMeasure(String oid)
	{
		boolean status=runSnmpCmdForOid(oid);
		Hashtable ht=new Hashtable();
		String outOid="";
		String outValue="";
		try
		{
			if(status)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					// Entries of lhs that start with a dot are skipped. Each other entry becomes a
					// key mapped to the rhs value at the same index, so a repeated key keeps the
					// last value.
					if(!(lhs[i].startsWith("."))) ht.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","VrtxEnclosureTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return ht;
	}
}
