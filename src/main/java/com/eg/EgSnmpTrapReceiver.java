package com.eg;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP trap receiver of the agent: one UDP socket per trap port, shared by all trap tests of
 * the JVM. Each v1 or v2c trap received (any community) is handed to every queue subscribed to its
 * port as a Trap: sender address and port, time, trap OID (v2c snmpTrapOID.0; v1 enterprise.0.specific,
 * or the generic trap's snmpTraps OID) and the other variables, values as EgSnmpWalk prints them.
 * <p>
 * System property eg.snmp.trapAddress: the address to listen on (0.0.0.0).
 */
public class EgSnmpTrapReceiver implements CommandResponder
{
	private static final OID SYS_UPTIME = SnmpConstants.sysUpTime, TRAP_OID = SnmpConstants.snmpTrapOID;
	/**
	 * Integer port -> receiver. Entries are never removed, so a port stays bound for the life of
	 * the JVM once it has been subscribed.
	 */
	private static Hashtable receivers = new Hashtable();

	private final Snmp snmp;
	private final ArrayList queues = new ArrayList();

	/** A trap as received. */
	public static class Trap
	{
		public String address;
		public int port;
		/**
		 * Time the trap was received on this host, set when the Trap is made.
		 */
		public Date time = new Date();
		public String oid;
		/**
		 * oids.get(i) pairs with values.get(i).
		 */
		public ArrayList oids = new ArrayList(), values = new ArrayList();
	}

	private EgSnmpTrapReceiver(int port) throws IOException
	{
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(
				new UdpAddress(InetAddress.getByName(System.getProperty("eg.snmp.trapAddress", "0.0.0.0")), port)));
		// Added before listen() so the first traps to arrive already find a responder.
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	/** A new queue that gets each trap received from now on at the port (bound on first use). */
	public static synchronized List subscribe(int port) throws IOException
	{
		EgSnmpTrapReceiver receiver = (EgSnmpTrapReceiver) receivers.get(new Integer(port));
		if (receiver == null)
		{
			receiver = new EgSnmpTrapReceiver(port);
			receivers.put(new Integer(port), receiver);
		}
		List queue = new ArrayList();
		// Locked because processPdu walks the queue list on the transport's thread.
		synchronized (receiver.queues)
		{
			receiver.queues.add(queue);
		}
		return queue;
	}

	/**
	 * The port's socket stays bound after the last queue is removed.
	 */
	public static synchronized void unsubscribe(int port, List queue)
	{
		EgSnmpTrapReceiver receiver = (EgSnmpTrapReceiver) receivers.get(new Integer(port));
		if (receiver != null)
			synchronized (receiver.queues)
			{
				receiver.queues.remove(queue);
			}
	}

	/** The traps of a queue received since the last call, oldest first. */
	public static List drain(List queue)
	{
		// Copying and clearing under one lock on the queue (the lock processPdu takes to add)
		// means no trap added in between is lost.
		synchronized (queue)
		{
			ArrayList traps = new ArrayList(queue);
			queue.clear();
			return traps;
		}
	}

	public void processPdu(CommandResponderEvent event)
	{
		PDU pdu = event.getPDU();
		// Only v2c traps and v1 traps are handled; every other PDU type is ignored.
		if (pdu == null || (pdu.getType() != PDU.TRAP && pdu.getType() != PDU.V1TRAP))
			return;
		Trap trap = new Trap();
		if (event.getPeerAddress() instanceof IpAddress)
		{
			trap.address = ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
			if (event.getPeerAddress() instanceof UdpAddress)
				trap.port = ((UdpAddress) event.getPeerAddress()).getPort();
		}
		if (pdu instanceof PDUv1)
		{
			PDUv1 v1 = (PDUv1) pdu;
			// Enterprise-specific: enterprise E with specific 7 gives E.0.7. Generic trap n gives
			// snmpTraps.(n+1), so linkDown (2) gives 1.3.6.1.6.3.1.1.5.3.
			trap.oid = v1.getGenericTrap() == PDUv1.ENTERPRISE_SPECIFIC
					? v1.getEnterprise() + ".0." + v1.getSpecificTrap()
					: SnmpConstants.snmpTraps + "." + (v1.getGenericTrap() + 1);
		}
		for (int i = 0; i < pdu.size(); i++)
		{
			VariableBinding vb = pdu.get(i);
			// snmpTrapOID.0 sets the trap OID and is not kept as a variable. sysUpTime.0 is
			// dropped, since Trap.time holds the time of receipt.
			if (vb.getOid().equals(TRAP_OID))
				trap.oid = EgSnmpWalk.text(vb.getVariable());
			else if (!vb.getOid().equals(SYS_UPTIME))
			{
				trap.oids.add(vb.getOid().toDottedString());
				trap.values.add(EgSnmpWalk.text(vb.getVariable()));
			}
		}
		// A trap without an OID (a v2c trap lacking snmpTrapOID.0) reaches no queue.
		if (trap.oid == null)
			return;
		synchronized (queues)
		{
			for (int i = 0; i < queues.size(); i++)
				synchronized (queues.get(i))
				{
					((List) queues.get(i)).add(trap);
				}
		}
	}
}
