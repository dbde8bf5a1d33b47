/*
 * Builds an inventory record for each memory row, keyed by the locator name from the first column.
 * Six tables are fetched through getMeasure, which substitutes "-" for empty values, and are
 * joined to the locator table by row key. The type code is translated through a fixed switch, and
 * the size becomes a GB string. Speed, manufacturer and serial are copied through as text, with "
 * MHz" appended to the speed. main constructs an instance from command-line arguments and runs one
 * pass.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class VrtxMemory_cf extends EgSnmpGenericTest
{
	/**
	 * Set to false after the first empty poll and never reset, so the empty-result error is logged
	 * once per instance.
	 */
	boolean isFirst=true;

	public VrtxMemory_cf (String args[])
	{
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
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
			String deviceLocatorName_oid=".1.3.6.1.4.1.674.10892.5.4.1100.50.1.8";

			String memoryDeviceType_oid = ".1.3.6.1.4.1.674.10892.5.4.1100.50.1.7";

			String model_oid=".1.3.6.1.4.1.674.10892.5.4.1100.50.1.14";

			String speed_oid=".1.3.6.1.4.1.674.10892.5.4.1100.50.1.15";

			String manufacturerName_oid=".1.3.6.1.4.1.674.10892.5.4.1100.50.1.21";

			String serialNo_oid=".1.3.6.1.4.1.674.10892.5.4.1100.50.1.23";


			Hashtable deviceLocatorName_Ht =	getMeasure(deviceLocatorName_oid); /* Component */
			Hashtable memoryDeviceType_Ht	=	getMeasure(memoryDeviceType_oid);
			Hashtable model_Ht	=	getMeasure(model_oid);
			Hashtable speed_Ht	=	getMeasure(speed_oid);
			Hashtable manufacturerName_Ht	=	getMeasure(manufacturerName_oid);
			Hashtable serialNo_Ht	=	getMeasure(serialNo_oid);
			if(deviceLocatorName_Ht==null || deviceLocatorName_Ht.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","VrtxMemory_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}
			Enumeration deviceLocatorName_Enum=deviceLocatorName_Ht.keys();
			while(deviceLocatorName_Enum.hasMoreElements())
			{
				String keyVal=(String)deviceLocatorName_Enum.nextElement();
				String deviceLocatorName=(String)deviceLocatorName_Ht.get(keyVal);

				String value=(String)memoryDeviceType_Ht.get(keyVal);
				String memoryDeviceType="";

				// A missing row, a blank value or "-" gives "-". Any other text must parse as an
				// int, and a code with no case, such as 21 to 23 or anything above 26, leaves the
				// empty string.
				if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-"))
					memoryDeviceType = "-";
				else
				{
				int memoryDeviceTypeCode = Integer.parseInt(value);
				switch(memoryDeviceTypeCode)
				{
					case 1:memoryDeviceType="Other";break;
					case 2:memoryDeviceType="Unknown";break;
					case 3:memoryDeviceType="DRAM";break;
					case 4:memoryDeviceType="EDRAM";break;
					case 5:memoryDeviceType="VRAM";break;
					case 6:memoryDeviceType="SRAM";break;
					case 7:memoryDeviceType="RAM";break;
					case 8:memoryDeviceType="ROM";break;
					case 9:memoryDeviceType="FLASH";break;
					case 10:memoryDeviceType="EEPROM";break;
					case 11:memoryDeviceType="FEPROM";break;
					case 12:memoryDeviceType="EPROM";break;
					case 13:memoryDeviceType="CDRAM";break;
					case 14:memoryDeviceType="3DRAM";break;
					case 15:memoryDeviceType="SDRAM";break;
					case 16:memoryDeviceType="SGRAM";break;
					case 17:memoryDeviceType="RDRAM";break;
					case 18:memoryDeviceType="DDR";break;
					case 19:memoryDeviceType="DDR2";break;
					case 20:memoryDeviceType="DDR2FBDIMM";break;
					case 24:memoryDeviceType="DDR3";break;
					case 25:memoryDeviceType="FBD2";break;
					case 26:memoryDeviceType="DDR4";break;

				}
				}
				
				String deviceSize=(String)model_Ht.get(keyVal);
				// Null, blank and "-" sizes count as 0, so they fall through to the -5 branch
				// below.
				int deviceSizeInt =(deviceSize == null || deviceSize.trim().length() == 0 || deviceSize.equalsIgnoreCase("-")) ? 0 : Integer.parseInt(deviceSize);
				System.out.println("device Size "+deviceSizeInt);
				double deviceSizeGb;
				 // The division is between ints, so the whole part is taken before widening to
				 // double. Both 16777216 and 17000000 divided by 1048576 give 16.0, which is
				 // reported as "16.0 GB".
				 if(deviceSizeInt > 0)
                     deviceSizeGb = deviceSizeInt /(1024 * 1024);
                else
                     deviceSizeGb = -5;


				String speed=(String)speed_Ht.get(keyVal);


				String manufacturerName=(String)manufacturerName_Ht.get(keyVal);


				String serialNo=(String)serialNo_Ht.get(keyVal);


				// Five entries are added in this order: type, size, speed, manufacturer, serial.
				// The locator name is the key, not a list entry.
				List measureList=new ArrayList();
				measureList.add(memoryDeviceType);

				measureList.add(deviceSizeGb + " GB");

				measureList.add(speed+" MHz");

				measureList.add(manufacturerName);
				measureList.add(serialNo);

				System.out.println("[VrtxMemory_cf] Measurelist==>"+measureList);
				addNewMeasure(deviceLocatorName,measureList);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private Hashtable getMeasure(String oid)
	{
		boolean status=runSnmpCmdForOid(oid);
		String outOid="";
		String outValue="";
		Hashtable ht=new Hashtable();
		if(status)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				if(!(lhs[i].startsWith(".")))
				{
					String outKey=lhs[i];
					String outVal=rhs[i];
					// Empty values are stored as "-", which computeMeasures tests for when reading
					// the type and size.
					if(outVal==null || outVal.length()==0)  outVal="-";
					ht.put(outKey,outVal);
				}
			}
		}
		return ht;
	}
	public static void main(String [] args)
	{
		// Runs a single pass with an empty parameter table, using the connection settings read in
		// the constructor.
		VrtxMemory_cf temp=new VrtxMemory_cf(args);
		Hashtable ht=new Hashtable();
		temp.computeMeasures(ht);
	}
}
