/*
 * Runs an SNMP v1/v2c responder on a loopback UDP address and answers from an OID-sorted map built
 * from snmpwalk-style text files. The map is rebuilt when a stamp made from the files' sizes and
 * modification times changes, which is checked on every request. GET looks up exact OIDs, while
 * GETNEXT and GETBULK step through the sorted map.
 */
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for an SNMP device (v1/v2c agent): serves the objects of walk files a person writes in
 * the form net-snmp's `snmpwalk -On` prints, one object a line ('#' starts a comment):
 * <pre>
 * .1.3.6.1.2.1.1.3.0 = Timeticks: (12345678) 1 day, 10:17:36.78
 * .1.3.6.1.2.1.2.2.1.8.1 = INTEGER: up(1)
 * .1.3.6.1.2.1.1.5.0 = STRING: "box"
 * </pre>
 * Types: INTEGER, STRING (a line that is no object continues it), Hex-STRING, Gauge32, Counter32,
 * Counter64, Timeticks, IpAddress, OID; `= ""` is an empty string. Answers GET, GETNEXT and GETBULK
 * on one loopback address (127.0.0.1, or --address 127.x.y.z for a second device on the same port), ignores requests with another community (the client times out) and reads the
 * files again when one changes.
 * <p>
 * Usage: SnmpWalkAgent --port 1161 [--address 127.0.0.1] [--community public] --walk file [--walk file ...]
 */
public class SnmpWalkAgent implements CommandResponder
{
	private static final Pattern LINE = Pattern.compile("^\\.?(\\d+(?:\\.\\d+)*)\\s*=\\s*(?:([A-Za-z0-9-]+):\\s?)?(.*)$");

	private final String community;
	private final List<File> walks;
	private final Snmp snmp;
	private TreeMap<OID, Variable> objects = new TreeMap<>();
	private long loaded = -1;

	public SnmpWalkAgent(int port, String community, List<File> walks) throws Exception
	{
		this("127.0.0.1", port, community, walks);
	}

	public SnmpWalkAgent(String address, int port, String community, List<File> walks) throws Exception
	{
		if (!InetAddress.getByName(address).isLoopbackAddress())
			throw new IllegalArgumentException("not a loopback address: " + address);
		this.community = community;
		this.walks = walks;
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), port)));
		snmp.addCommandResponder(this);
		reload();
		snmp.listen();
	}

	public void close() throws Exception
	{
		snmp.close();
	}

	private synchronized TreeMap<OID, Variable> reload() throws Exception
	{
		long stamp = 0;
		for (File f : walks)
			stamp = stamp * 31 + f.lastModified() + f.length();
		if (stamp == loaded)
			return objects;
		TreeMap<OID, Variable> map = new TreeMap<>();
		for (File f : walks)
		{
			OID last = null;
			for (String line : Files.readAllLines(f.toPath()))
			{
				if (line.trim().startsWith("#") || line.trim().isEmpty())
					continue;
				Matcher m = LINE.matcher(line.trim());
				if (m.matches())
				{
					last = new OID(m.group(1));
					map.put(last, value(m.group(2), m.group(3).trim()));
				}
				else if (last != null && map.get(last) instanceof OctetString)
				{
					String text = map.get(last).toString() + "\n" + line;
					map.put(last, new OctetString(text.endsWith("\"") ? text.substring(0, text.length() - 1) : text));
				}
			}
		}
		objects = map;
		loaded = stamp;
		return map;
	}

	private static Variable value(String type, String text)
	{
		if (type == null)
			return new OctetString(unquote(text));
		switch (type.toUpperCase())
		{
			case "INTEGER":
				return new Integer32(Integer.parseInt(number(text)));
			case "GAUGE32":
				return new Gauge32(Long.parseLong(number(text)));
			case "COUNTER32":
				return new Counter32(Long.parseLong(number(text)));
			case "COUNTER64":
				return new Counter64(Long.parseUnsignedLong(number(text)));
			case "TIMETICKS":
				return new TimeTicks(Long.parseLong(text.substring(text.indexOf('(') + 1, text.indexOf(')'))));
			case "IPADDRESS":
				return new IpAddress(text);
			case "OID":
				return new OID(text.startsWith(".") ? text.substring(1) : text);
			case "HEX-STRING":
				return OctetString.fromHexString(text.trim().replace(' ', ':'));
			default:
				return new OctetString(unquote(text));
		}
	}

	/** The number of "12", "up(1)" or "42 seconds". */
	private static String number(String text)
	{
		int open = text.lastIndexOf('(');
		if (open >= 0 && text.endsWith(")"))
			return text.substring(open + 1, text.length() - 1);
		return text.split("\\s+")[0];
	}

	private static String unquote(String text)
	{
		if (text.startsWith("\""))
			text = text.endsWith("\"") && text.length() > 1 ? text.substring(1, text.length() - 1) : text.substring(1);
		return text.replace("\\\"", "\"");
	}

	public void processPdu(CommandResponderEvent event)
	{
		PDU request = event.getPDU();
		if (request == null || !community.equals(new String(event.getSecurityName())))
			return;
		event.setProcessed(true);
		boolean v1 = event.getMessageProcessingModel() == org.snmp4j.mp.MessageProcessingModel.MPv1;
		try
		{
			TreeMap<OID, Variable> map = reload();
			PDU response = new PDU();
			response.setType(PDU.RESPONSE);
			response.setRequestID(request.getRequestID());
			// GETBULK here repeats every requested variable and ignores non-repeaters, and the
			// loop below lists each variable's successors together, whereas RFC 3416 orders the
			// repetitions round by round across the variables.
			int repeat = request.getType() == PDU.GETBULK ? Math.max(1, request.getMaxRepetitions()) : 1;
			for (int i = 0; i < request.size(); i++)
			{
				OID oid = request.get(i).getOid();
				if (request.getType() == PDU.GET)
				{
					Variable v = map.get(oid);
					if (v == null && v1)
					{
						error(response, request, i);
						break;
					}
					// A missing v2c object is answered with noSuchObject in every case, where an
					// agent would give noSuchInstance when the object type exists but that
					// instance does not.
					response.add(new VariableBinding(oid, v == null ? Null.noSuchObject : v));
					continue;
				}
				for (int r = 0; r < repeat; r++)
				{
					Map.Entry<OID, Variable> next = map.higherEntry(oid);
					while (v1 && next != null && next.getValue() instanceof Counter64)
						next = map.higherEntry(next.getKey());
					if (next == null)
					{
						if (v1)
						{
							error(response, request, i);
							break;
						}
						response.add(new VariableBinding(oid, Null.endOfMibView));
						break;
					}
					response.add(new VariableBinding(next.getKey(), next.getValue()));
					oid = next.getKey();
				}
				if (response.getErrorStatus() != 0)
					break;
			}
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		}
		catch (Exception e)
		{
			System.err.println("SnmpWalkAgent: " + e);
		}
	}

	/** v1: noSuchName for the request's variables. */
	private static void error(PDU response, PDU request, int index)
	{
		response.clear();
		response.setRequestID(request.getRequestID());
		for (int j = 0; j < request.size(); j++)
			response.add(request.get(j));
		response.setErrorStatus(SnmpConstants.SNMP_ERROR_NO_SUCH_NAME);
		response.setErrorIndex(index + 1);
	}

	public static void main(String[] args) throws Exception
	{
		int port = 1161;
		String address = "127.0.0.1";
		String community = "public";
		List<File> walks = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--address"))
				address = args[i + 1];
			else if (args[i].equals("--community"))
				community = args[i + 1];
			else if (args[i].equals("--walk"))
				walks.add(new File(args[i + 1]));
		}
		if (walks.isEmpty())
		{
			System.err.println("Usage: SnmpWalkAgent --port 1161 [--address 127.0.0.1] [--community public] --walk file [--walk file ...]");
			System.exit(1);
		}
		new SnmpWalkAgent(address, port, community, walks);
		System.out.println("SnmpWalkAgent on " + address + ":" + port + " serving " + walks);
		Thread.currentThread().join();
	}
}
