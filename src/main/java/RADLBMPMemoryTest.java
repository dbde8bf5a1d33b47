/*
 * Reads RAM size and available RAM over SNMP and reports four values as one row with no key:
 * total, available, used, and used percentage. Both readings come from getMeasure, which yields -5
 * on failure or unparsable text. Every output starts at -5, so a full row of four values is
 * reported even when the input is invalid.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBMPMemoryTest extends EgSnmpGenericTest
{
	private static final int RADLBMPMEMORYTEST_MEASURECOUNT = (new Integer(4))
			.intValue();
	/**
	 * 1024 * 1024 = 1,048,576, computed as an int and then widened to double.
	 */
	protected final static double BYTES_TO_MB = 1024 * 1024;

	public RADLBMPMemoryTest(String[] args)
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBMPMEMORYTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			double SysMpRamSize = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.8.1");
			double SysMpRamAvailable = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.8.3");

			double totalRAMMemoryInMB = -5.0;
			double allocatedRAMMemoryInMB = -5.0;
			double freeRAMMemoryInMB = -5.0;
			double allocatedPercentOfRAM = -5.0;

			// A size of zero or less, including the -5 from a failed read, leaves all four outputs
			// at -5 and avoids dividing by zero.
			if(SysMpRamSize > 0.0 && SysMpRamAvailable >= 0.0)
			{
				// Holds size minus available, which is the used amount behind the allocated MB and
				// percentage. For example, a size of 8,589,934,592 with 2,147,483,648 available
				// gives 6,442,450,944. That is reported as 6144 MB and 75%, with 8192 MB total and
				// 2048 MB available.
				double freeMemory = (SysMpRamSize - SysMpRamAvailable);

				// The difference is negative when available exceeds size. In that case only the
				// two used figures stay -5, while total and available are still converted.
				if (freeMemory < 0.0)
				{
					allocatedPercentOfRAM = -5.0;
					allocatedRAMMemoryInMB = -5.0;
				}
				else
				{
					// Math.round returns a long here, which is widened back to double on
					// assignment.
					allocatedPercentOfRAM = Math.round(((freeMemory / SysMpRamSize) * 100.0));
					allocatedRAMMemoryInMB = Math.round((freeMemory / BYTES_TO_MB));
				}

				totalRAMMemoryInMB = Math.round((SysMpRamSize / BYTES_TO_MB));
				freeRAMMemoryInMB = Math.round((SysMpRamAvailable / BYTES_TO_MB));
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalRAMMemoryInMB));
			measureList.add(new Double(freeRAMMemoryInMB));
			measureList.add(new Double(allocatedRAMMemoryInMB));
			measureList.add(new Double(allocatedPercentOfRAM));

			System.out.println(entity+","+"measureList====>"+measureList);
			addNewMeasure(measureList);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	private double getMeasure(String oid)
	{
		boolean success = runSnmpCmdForOid(oid);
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
		RADLBMPMemoryTest radwareLBMPMemoryTest = new RADLBMPMemoryTest(args);
		Hashtable params = new Hashtable();
		try
		{
			radwareLBMPMemoryTest.computeMeasures(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
