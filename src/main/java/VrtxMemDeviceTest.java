/*
 * Reports three numbers for each row of the name column: a status code, a size divided by
 * 1024*1024, and a speed. Four tables are fetched through getMeasure and joined to the name table
 * by row key. Each missing or blank value defaults to -5 before conversion, so every row still
 * produces three measures.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class VrtxMemDeviceTest extends EgSnmpGenericTest
{
 	/**
 	 * Set to false after the first empty poll and never reset, so the empty-result error is logged
 	 * once per instance.
 	 */
 	boolean isFirst=true;

	public VrtxMemDeviceTest (String args[])
	{
		super(args);

		setMeasureCount(3);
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
			String oidProvider	=	".1.3.6.1.4.1.674.10892.5.4.1100.50.1.8";
			String oidFailureCause	=	".1.3.6.1.4.1.674.10892.5.4.1100.50.1.5";
			String memoryDeviceSize = ".1.3.6.1.4.1.674.10892.5.4.1100.50.1.14";
            String memoryDeviceSpeed = ".1.3.6.1.4.1.674.10892.5.4.1100.50.1.15";
			Hashtable ht = getMeasure(oidProvider);
			Hashtable htFailureCause	=	getMeasure(oidFailureCause);
			Hashtable memoryDeviceSizeValue 	=	getMeasure(memoryDeviceSize);
			Hashtable memoryDeviceSpeedValue 	=	getMeasure(memoryDeviceSpeed);
			if(ht==null || ht.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","VrtxMemDeviceTest error occured in getMeasure for targetHost:",targetHost);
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
				String memDeviceSize	=	(String)memoryDeviceSizeValue.get(powerUniConfigIndex);
				String memDeviceSpeed	=	(String)memoryDeviceSpeedValue.get(powerUniConfigIndex);
				if(failureCause==null || failureCause.trim().length() == 0)
					failureCause = "-5";
				if(memDeviceSize==null || memDeviceSize.trim().length() == 0)
					memDeviceSize = "-5";
				if(memDeviceSpeed==null || memDeviceSpeed.trim().length() == 0)
					memDeviceSpeed = "-5";
				double deviceSize=-5;
				double size=Double.parseDouble(memDeviceSize);
				// Only positive sizes are scaled, so the -5 default stays -5. For example,
				// 16777216 becomes 16.0 and 25165824 becomes 24.0.
				if(size > 0)
				{
					size =  size / (1024 * 1024);
				}
				List measureList	=	new ArrayList();
				// Status and speed are parsed with new Double, which throws on non-numeric text.
				// The outer catch then ends the pass for the remaining rows.
				measureList.add(new Double (failureCause));
				measureList.add(new Double (size));
				measureList.add(new Double (memDeviceSpeed));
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
					// lhs entries that start with a dot are skipped. Each other entry is keyed to
					// the rhs value at the same index, and a repeated key keeps the last value.
					if(!(lhs[i].startsWith("."))) ht.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","VrtxMemDeviceTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return ht;
	}
}
