import com.eg.*;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;

/**
 * Base of the SAN/RAID array tests read over SMI-S (CIM-XML, javax.wbem): the HP 3PAR (TPD) tests.
 * Parameters: -host (the SMI-S provider), -user, -password, -ssl (true: https), -CIM_Server_Port,
 * -isEmbedded (yes: the provider runs in the array, which is then the only storage system),
 * -serialNumber (the array's Name or ElementName), -nameSpace (e.g. root/tpd).
 */
public abstract class SANRAIDBase extends GenericTest
{
	public String protocol, port, namespace, userName, password, storageUniqueName, isEmbedded;

	public SANRAIDBase(String[] args)
	{
		super(args);
		// Only "true" in any case, trimmed, selects https.
		protocol = "true".equalsIgnoreCase(getArg("-ssl", "false").trim()) ? "https" : "http";
		// The default ports are the standard CIM-XML ones: 5989 for https and 5988 for http.
		port = getArg("-CIM_Server_Port", protocol.equals("https") ? "5989" : "5988").trim();
		namespace = getArg("-nameSpace", "root/tpd").trim();
		userName = getArg("-user", "");
		password = EgCrypt.decrypt(getArg("-password", ""));
		// Without -serialNumber this stays null. Unless the provider is embedded,
		// findStorageSystem then lands in its catch and returns null.
		storageUniqueName = getArg("-serialNumber", null);
		isEmbedded = getArg("-isEmbedded", "no").trim();
	}

	public void printOut(String msg)
	{
		if (EgTest.debug || EgTest.printRows)
			System.out.println(reportingName + ":" + entity + " " + msg);
	}

	/** The storage system (TPD_StorageSystem) of the namespace whose Name or ElementName is the serial; with an embedded provider the first one. */
	public CIMInstance findStorageSystem(CIMClient client, String ns, String embedded, String serial)
	{
		try
		{
			CIMObjectPath path = new CIMObjectPath("TPD_StorageSystem");
			path.setNameSpace(ns);
			for (Enumeration e = client.enumerateInstances(path, true, false); e.hasMoreElements();)
			{
				CIMInstance system = (CIMInstance) e.nextElement();
				// An embedded provider ("yes" or "true") accepts the first system enumerated.
				// Otherwise the trimmed serial must equal Name or ElementName, ignoring case.
				if (embedded.equalsIgnoreCase("yes") || embedded.equalsIgnoreCase("true")
						|| serial.trim().equalsIgnoreCase(getPropertyValue(system, "Name")) || serial.trim().equalsIgnoreCase(getPropertyValue(system, "ElementName")))
					return system;
			}
			printOut("No storage system " + serial + " in " + ns);
		}
		catch (Exception e)
		{
			printOut("Cannot read the storage systems: " + e);
			logToErrorFile("Error", reportingName + ":" + entity, "cannot read the storage systems: " + e);
		}
		return null;
	}

	/** The property's value as text without quotes, null if it has none. */
	public String getPropertyValue(CIMInstance instance, String name)
	{
		CIMProperty property = instance.getProperty(name);
		// Every double quote in the value is removed, not only the enclosing ones.
		return property == null || property.getValue() == null ? null : replaceAll(property.getValue().toString(), "\"", "").trim();
	}

	/** The property's value as a number, -5 if it has none. */
	public double getPropertyValue(CIMInstance instance, String name, boolean numeric)
	{
		try
		{
			// A missing property makes parseDouble throw on null, so it also yields -5. The
			// boolean only selects this overload.
			return Double.parseDouble(getPropertyValue(instance, name));
		}
		catch (Exception e)
		{
			return -5;
		}
	}

	/** The values of an array property, empty if it has none. */
	public Vector getVectorValue(CIMInstance instance, String name)
	{
		CIMProperty property = instance.getProperty(name);
		Object value = property == null || property.getValue() == null ? null : property.getValue().getValue();
		// Non-array or missing values give an empty Vector, so callers can iterate without a null
		// check.
		return value instanceof Vector ? (Vector) value : new Vector();
	}

	public String replaceAll(String text, String what, String with)
	{
		return text == null ? null : text.replace(what, with);
	}

	/** CIM HealthState 0 unknown, 5 OK, 10 degraded, 15 minor, 20 major, 25 critical, 30 non-recoverable as 0..6; -5 other. */
	public int getHealthStatusIndex(int value)
	{
		// For example, 20 (major) gives 4, while 12 is not a multiple of 5 and gives -5.
		return value >= 0 && value <= 30 && value % 5 == 0 ? value / 5 : -5;
	}

	/** CIM OperationalStatus 0 unknown, 1 other, 2 OK, 3 degraded ... 19 relocating; -5 other. */
	public int getOperationalStatusIndex(int value)
	{
		// Values within range are returned unchanged, so the index equals the CIM code.
		return value >= 0 && value <= 19 ? value : -5;
	}

	/** The second OperationalStatus value (the detail), on the same scale. */
	public int getDetailedOperationalStatusIndex(int value)
	{
		return getOperationalStatusIndex(value);
	}

	/** CIM BatteryStatus 1 other, 2 unknown, 3 fully charged, 4 low ... 13 overcharged; -5 other. */
	public int getbatteryStatusIndex(int value)
	{
		return value >= 1 && value <= 13 ? value : -5;
	}
}
