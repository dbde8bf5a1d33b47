/*
 * Reads a single power-supply status code over SNMP and reports it as one measure with no key.
 * getMeasure returns -5 on failure or unparsable text, and computeMeasures remaps a few codes
 * before passing the value to addNewMeasure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBPSTest extends EgSnmpGenericTest
{
	private static final int RADLBPSTEST_MEASURECOUNT = (new Integer(1)).intValue();

	public RADLBPSTest(String[] args)
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBPSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			double powerSupplySignalInfo = getMeasure(".1.3.6.1.4.1.1872.2.5.1.3.1.29.2.0");

			// Zero or negative becomes -5. After that, 1 becomes 8 and 4 becomes 9, and other
			// positive codes pass through, so 2 stays 2.0. The checks run one after another, but
			// -5 matches neither later test.
			if(powerSupplySignalInfo <= 0.0)
				powerSupplySignalInfo = -5;

			if(powerSupplySignalInfo == 1)
				powerSupplySignalInfo = 8;

			if(powerSupplySignalInfo == 4)
				powerSupplySignalInfo = 9;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(powerSupplySignalInfo));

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
	 * Parses each returned rhs value, so the last row decides the result, and any parse failure
	 * resets it to -5. A failed SNMP command also returns -5.
	 */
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
		RADLBPSTest radwareLBPSTest = new RADLBPSTest(args);
		Hashtable params = new Hashtable();
		try
		{
			radwareLBPSTest.computeMeasures(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
