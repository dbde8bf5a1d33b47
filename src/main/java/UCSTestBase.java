/*
 * Reads inventory and statistics objects from a UCS Manager XML API and caches them per reporting
 * name in static tables shared by the tests of one manager. collectMetrics logs in, queries each
 * class listed in CLASSES and turns each returned element's attributes into a map. It keeps the
 * maps whose dn contains the class's filter, then logs out. lastRead makes a second call within 90
 * % of the measure period return at once. post sends one request and parses the reply, and the
 * other helpers turn objects and attribute text into dn tables and numbers, with -5 for absent or
 * unknown values.
 */
import com.eg.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Base of the Cisco UCS tests: reads the UCS Manager XML API (POST http(s)://host:port/nuova):
 * aaaLogin, one configResolveClass per class, aaaLogout. The objects of each class (their attributes,
 * "dn" among them) are kept per reporting name in the shared tables below, read again once per
 * measure period, whichever UCS test of that manager runs first.
 * Parameters: -host, -port, -user, -password, -ssl (true: https).
 */
public abstract class UCSTestBase extends GenericTest
{
	/**
	 * Each table maps a reporting name to the ArrayList of attribute tables of one class; being
	 * static, every instance in the JVM sees the same data.
	 */
	public static Hashtable equipmentChassisHash = new Hashtable(), equipmentChassisStatsHash = new Hashtable(),
			equipmentChassisFanHash = new Hashtable(), equipmentChassisFanStatsHash = new Hashtable(),
			equipmentChassisIOModuleHash = new Hashtable(), equipmentChassisIOModuleStatsHash = new Hashtable(),
			equipmentChassisIOMFPHash = new Hashtable(), equipmentChassisServersMemArrayHash = new Hashtable(),
			serversMemArrayErrorsStatsHash = new Hashtable(), equipmentChassisServersAdaptorHostEthIfHash = new Hashtable(),
			equipmentChassisServersAdaptorVnicStatsHash = new Hashtable(), equipmentFINetworkElementHash = new Hashtable(),
			equipmentFIswEnvStatsHash = new Hashtable(), equipmentFIswSystemStatsHash = new Hashtable(),
			equipmentFIPSUsHash = new Hashtable(), equipmentFIPSUsStatsHash = new Hashtable(), equipmentFIFanHash = new Hashtable();

	/** Table, UCS class, and the part the dn must contain ("" any): equipmentFan and equipmentPsu serve chassis and interconnects. */
	private static final Object[][] CLASSES = {{equipmentChassisHash, "equipmentChassis", ""},
			{equipmentChassisStatsHash, "equipmentChassisStats", ""}, {equipmentChassisFanHash, "equipmentFan", "/chassis-"},
			{equipmentChassisFanStatsHash, "equipmentFanStats", "/chassis-"}, {equipmentChassisIOModuleHash, "equipmentIOCard", ""},
			{equipmentChassisIOModuleStatsHash, "equipmentIOCardStats", ""}, {equipmentChassisIOMFPHash, "etherSwitchIntFIo", ""},
			{equipmentChassisServersMemArrayHash, "memoryArrayEnvStats", ""}, {serversMemArrayErrorsStatsHash, "memoryErrorStats", ""},
			{equipmentChassisServersAdaptorHostEthIfHash, "adaptorHostEthIf", ""},
			{equipmentChassisServersAdaptorVnicStatsHash, "adaptorVnicStats", ""}, {equipmentFINetworkElementHash, "networkElement", ""},
			{equipmentFIswEnvStatsHash, "swEnvStats", ""}, {equipmentFIswSystemStatsHash, "swSystemStats", ""},
			{equipmentFIPSUsHash, "equipmentPsu", "/switch-"}, {equipmentFIPSUsStatsHash, "equipmentPsuInputStats", "/switch-"},
			{equipmentFIFanHash, "equipmentFan", "/switch-"}};

	/**
	 * Reporting name to the time in ms of the last complete read; also the lock that serialises
	 * reads across instances.
	 */
	private static Hashtable lastRead = new Hashtable();

	String url, user, password;

	public UCSTestBase(String[] args)
	{
		super(args);
		boolean ssl = "true".equalsIgnoreCase(getArg("-ssl", "false").trim());
		if (ssl)
			EgSSL.enableSSL();
		url = (ssl ? "https" : "http") + "://" + targetHost + ("NULL".equals(portNo) ? "" : ":" + portNo) + "/nuova";
		user = getArg("-user", "admin");
		password = EgCrypt.decrypt(getArg("-password", ""));
	}

	/** Reads all classes of this manager, unless another test did within 90 % of the measure period. */
	public void collectMetrics()
	{
		synchronized (lastRead)
		{
			Long last = (Long) lastRead.get(reportingName);
			// The difference is in ms, so with a measurePeriod of 300000 any call within 270000 ms
			// of the last read does nothing.
			if (last != null && System.currentTimeMillis() - last.longValue() < measurePeriod * 0.9)
				return;
			String cookie = null;
			try
			{
				cookie = post("<aaaLogin inName=\"" + xml(user) + "\" inPassword=\"" + xml(password) + "\"/>").getAttribute("outCookie");
				// An empty outCookie counts as a failed login: no class is queried and the finally
				// block skips logout.
				if (cookie.length() == 0)
					throw new Exception("login refused");
				for (int i = 0; i < CLASSES.length; i++)
				{
					// Each class is its own request under the same cookie; any failure skips the
					// remaining classes through the catch.
					Element reply = post("<configResolveClass cookie=\"" + xml(cookie) + "\" classId=\"" + CLASSES[i][1] + "\" inHierarchical=\"false\"/>");
					ArrayList objects = new ArrayList();
					NodeList nodes = reply.getElementsByTagName((String) CLASSES[i][1]);
					for (int n = 0; n < nodes.getLength(); n++)
					{
						NamedNodeMap attributes = nodes.item(n).getAttributes();
						Hashtable object = new Hashtable();
						for (int a = 0; a < attributes.getLength(); a++)
							object.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
						// String.valueOf turns a missing dn into "null", which contains "" but not
						// "/chassis-" or "/switch-". Classes without a filter therefore keep
						// objects without a dn, and filtered classes drop them.
						if (String.valueOf(object.get("dn")).contains((String) CLASSES[i][2]))
							objects.add(object);
					}
					((Hashtable) CLASSES[i][0]).put(reportingName, objects);
				}
				// Set only after every class succeeded, so a failed read is tried again at the
				// next call.
				lastRead.put(reportingName, new Long(System.currentTimeMillis()));
			}
			catch (Exception e)
			{
				errorMsg = "UCS Manager " + url + ": " + e.getMessage();
				logToErrorFile("Error", reportingName + ":" + entity, errorMsg);
				// On failure every table loses this manager's entry, so tests find no data rather
				// than a mix of new and old lists.
				for (int i = 0; i < CLASSES.length; i++)
					((Hashtable) CLASSES[i][0]).remove(reportingName);
			}
			finally
			{
				// Logout runs after success or failure whenever login gave a cookie; its own
				// errors are ignored so they cannot replace the earlier one.
				if (cookie != null && cookie.length() > 0)
					try
					{
						post("<aaaLogout inCookie=\"" + xml(cookie) + "\"/>");
					}
					catch (Exception e)
					{
					}
			}
		}
	}

	/** Posts a request and returns the root of the reply; a reply with errorCode is an error. */
	private Element post(String request) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// timeout is in seconds, so it is turned into ms for both the connect and the read limit.
		connection.setConnectTimeout(timeout * 1000);
		connection.setReadTimeout(timeout * 1000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/xml");
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(request.getBytes("UTF-8"));
		}
		byte[] body = connection.getInputStream().readAllBytes();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and DTD loading are switched off, so parsing uses only the reply
		// bytes.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		// getAttribute gives "" for a missing attribute, so only replies that carry errorCode
		// raise an exception.
		if (root.getAttribute("errorCode").length() > 0)
			throw new Exception(root.getAttribute("errorCode") + " " + root.getAttribute("errorDescr"));
		return root;
	}

	private static String xml(String text)
	{
		// Escapes the characters that would end or break a double-quoted attribute; & goes first
		// so the entities added afterwards are not escaped again. E.g. a"b becomes a&quot;b.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** The objects of a class as dn -> their attributes. */
	public Hashtable getValueAsHashtable(ArrayList objects)
	{
		Hashtable byDn = new Hashtable();
		for (int i = 0; i < objects.size(); i++)
		{
			Hashtable object = (Hashtable) objects.get(i);
			// Objects without a dn are left out; a repeated dn keeps the last object.
			if (object.get("dn") != null)
				byDn.put(object.get("dn"), object);
		}
		return byDn;
	}

	/** The number, -5 (not available) if there is none. */
	public double getDoubleValue(String value)
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (Exception e)
		{
			// Covers null (trim fails) and non-numeric text alike; e.g. " 42.5 " gives 42.5 and
			// "n/a" gives -5.
			return -5;
		}
	}

	/** The position of the value in the UCS enumeration of its attribute, -5 if it is not one of them. */
	private static double state(String value, String... states)
	{
		// Matching ignores case and surrounding spaces; e.g. "Operable" gives 1 with OPERABILITY,
		// and null gives -5.
		for (int i = 0; value != null && i < states.length; i++)
			if (states[i].equalsIgnoreCase(value.trim()))
				return i;
		return -5;
	}

	/**
	 * A value's measure is its index here, so inserting an entry shifts every later code.
	 */
	private static final String[] OPERABILITY = {"unknown", "operable", "inoperable", "degraded", "powered-off", "power-problem",
			"removed", "voltage-problem", "thermal-problem", "performance-problem", "accessibility-problem",
			"identity-unestablishable", "bios-post-timeout", "disabled", "fabric-conn-problem", "fabric-unsupported-conn", "config",
			"equipment-problem", "decomissioning", "chassis-limit-exceeded", "not-supported", "discovery", "discovery-failed",
			"identify", "post-failure", "upgrade-problem", "peer-comm-problem", "auto-upgrade"};

	public double getEquipmentOperabilityState(String value)
	{
		return state(value, OPERABILITY);
	}

	/**
	 * Uses the same table as getEquipmentOperabilityState, so both give the same numbers.
	 */
	public double getFIOperabilityState(String value)
	{
		return state(value, OPERABILITY);
	}

	public double getEquipmentPresenceState(String value)
	{
		return state(value, "unknown", "empty", "equipped", "missing", "mismatch", "equipped-not-primary",
				"equipped-identity-unestablishable", "mismatch-identity-unestablishable", "inaccessible", "unauthorized", "not-supported");
	}

	public double getEquipmentPowerState(String value)
	{
		return state(value, "unknown", "on", "test", "off", "online", "offline", "offduty", "degraded", "power-save", "error", "not-supported");
	}

	public double getEquipmentSensorThresholdStatus(String value)
	{
		return state(value, "unknown", "ok", "upper-non-recoverable", "upper-critical", "upper-non-critical", "lower-non-critical",
				"lower-critical", "lower-non-recoverable", "not-supported");
	}

	public double getEquipmentChassisAdminState(String value)
	{
		// Here code 0 is "acknowledged", not "unknown" as in most other lists.
		return state(value, "acknowledged", "re-acknowledge", "decommission", "remove");
	}

	public double getEquipmentChassisConfigState(String value)
	{
		return state(value, "un-initialized", "un-acknowledged", "unsupported-connectivity", "ok", "removing", "ack-in-progress",
				"evaluation", "auto-ack");
	}

	public double getEquipmentChassisPowerOperState(String value)
	{
		return state(value, "unknown", "ok", "failed", "input-failed", "input-degraded", "output-failed", "output-degraded",
				"redundancy-failed", "redundancy-degraded");
	}

	public double getLicenseState(String value)
	{
		return state(value, "unknown", "license-ok", "license-insufficient", "license-expired", "license-graceperiod", "not-applicable");
	}

	public double getEtherSatelliteConnDiscoveryState(String value)
	{
		return state(value, "absent", "present", "mis-connect", "mis-cabled", "unexpected-connection", "auto-upgrading");
	}

	public double getNetworkPortOperState(String value)
	{
		return state(value, "indeterminate", "up", "admin-down", "link-down", "failed", "no-license", "link-up", "hardware-failure",
				"software-failure", "error-disabled", "sfp-not-present");
	}

	public double getAdapterAdminState(String value)
	{
		return state(value, "enabled", "disabled", "reset-connectivity", "reset-connectivity-active", "reset-connectivity-passive");
	}
}
