/*
 * Reads a total and a free value over SNMP and reports four derived measures for the entity. Each
 * value comes from getMeasure, and a -5 result is retried on the same OID without its trailing
 * dot. All four measures stay -5 unless the total is positive and the free value is not negative.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class DellNSMemoryTest extends EgSnmpGenericTest
{
	private static final int DELLNSMEMORYTEST_MEASURECOUNT = 4;

	public DellNSMemoryTest(String args[])
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSMEMORYTEST_MEASURECOUNT);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try{
			double totalMem=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.2.");
			double freeMem=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.1.");
			if(totalMem==-5) totalMem=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.2");
			if(freeMem==-5) freeMem=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.1");
			double usedMem=-5;
			double usedMemPer=-5;
			double freeMemInMB=-5;
			double totalMemInMB=-5;
			// Example: total 2048 and free 512 give used 1536 and percent round(75.0)=75, then
			// dividing by 1024 and rounding gives used 2, free 1 and total 2.
			if(totalMem>0 && freeMem>=0)
			{
				usedMem=totalMem-freeMem;
				// When free exceeds total, used and percent stay -5 while free and total are still
				// scaled.
				if(usedMem<0)
				{
					usedMem=-5;
					usedMemPer=-5;
				}
				else
				{
					usedMemPer=Math.round((usedMem/totalMem)*100);
					usedMem= Math.round(usedMem/1024);
				}
				freeMemInMB=Math.round(freeMem/1024);
				totalMemInMB=Math.round(totalMem/1024);
			}
			// The order must match the four measures set in the constructor: total, used, free,
			// percent.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalMemInMB));
			measureList.add(new Double(usedMem));
			measureList.add(new Double(freeMemInMB));
			measureList.add(new Double(usedMemPer));
			System.out.println(entity + ",measureList====>" + measureList);
			addNewMeasure(measureList);

		}catch(Exception e){
			logToErrorFile("Error:",entity + ",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Returns the parsed rhs of the last row that comes back; -5 if the SNMP call fails, returns
	 * no rows, or that value is not numeric.
	 */
	private double getMeasure(String oid)
	{
		double val=-5;
		String value="";
		boolean flag=runSnmpCmdForOid(oid);
		if(flag)
		{
			for(int i=0;i<lhs.length;i++)
			{
				value=rhs[i];
				try
				{
					val =Double.parseDouble(value);
				}
				catch(Exception e)
				{
					val=-5;
					System.out.println( entity + ",Exception occur in getMeasures "+e.toString() + ",for targetHost-" + targetHost );
				}
			}
			return val;
		}
		return val;

	}

	public static void main(String args[])
	{

		DellNSMemoryTest cpustate=new DellNSMemoryTest(args);
		try{
			cpustate.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
