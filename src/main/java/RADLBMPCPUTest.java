/*
 * Reads three single-value CPU utilization figures over SNMP and reports them as one row with no
 * key. Each figure comes from getMeasure, which yields -5 when the command fails or the text does
 * not parse. computeMeasures also clamps any negative reading to -5, then passes the three Doubles
 * in fixed order to addNewMeasure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBMPCPUTest extends EgSnmpGenericTest
{
	private static final int RADLBMPCPUTEST_MEASURECOUNT = (new Integer(3))
			.intValue();

	public RADLBMPCPUTest(String[] args)
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBMPCPUTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			double SysMpCpuUtilization = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.1");
			double SysMpCpuUtilizationPerMinute = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.2");
			double SysMpCpuUtilizationPerFiveMinutes = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.3");

			if(SysMpCpuUtilization < 0.0)
				SysMpCpuUtilization = -5.0;

			if(SysMpCpuUtilizationPerMinute < 0.0)
				SysMpCpuUtilizationPerMinute = -5.0;

			if(SysMpCpuUtilizationPerFiveMinutes < 0.0)
				SysMpCpuUtilizationPerFiveMinutes = -5.0;

			// The measure order is current utilization, then per-minute, then per-five-minutes.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(SysMpCpuUtilization));
			measureList.add(new Double(SysMpCpuUtilizationPerMinute));
			measureList.add(new Double(SysMpCpuUtilizationPerFiveMinutes));

			System.out.println(entity+","+"measureList====>"+measureList);
			addNewMeasure(measureList);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Parses every returned rhs value in turn, so when several rows come back the last one
	 * decides. Each failed parse resets the result to -5; for example, "12" followed by "x"
	 * returns -5.
	 */
	private double getMeasure(String oid)
	{
		boolean success = runSnmpCmdForOid(oid);;
		double value = -5.0;

		if (success)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				String valueInString = rhs[i];
				try
				{

					value = Double.parseDouble(valueInString);
				}
				catch (Exception e)
				{
					value = -5.0;
					System.out.println(entity + "," + "Exception occur in getMeasures " + e.toString()+ ",for targetHost-" + targetHost);

				}
			}
			return value;
		}
		else
			return value;
	}

	public static void main(String[] args)
	{
		RADLBMPCPUTest radwareLBMPCPUTest = new RADLBMPCPUTest(args);
		Hashtable params = new Hashtable();
		try
		{
			radwareLBMPCPUTest.computeMeasures(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
