import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Link status of the Ethernet interfaces of a device (IF-MIB over SNMP): per interface (ifDescr,
 * ifType ethernetCsmacd, iso88023, fastEther, gigabitEthernet) link_status 1 when ifOperStatus is
 * up, else 0. Its DD (ddlink_status, by descriptor): the interface's IP address (ipAddrTable),
 * name (ifName) and type.
 */
public class EthernetStatsTest extends EgSnmpGenericTest
{
	public Hashtable ddlink_status = new Hashtable();
	/**
	 * Each column is keyed by ifIndex. loadInterfaces refills all of them before computeMeasures
	 * reads them.
	 */
	protected LinkedHashMap types, descrs, names, status, aliases;
	protected Hashtable ips;

	public EthernetStatsTest(String[] args)
	{
		super(args);
	}

	/** The interfaces of the device: ifTable, ifName and ifAlias, and the IP address of each ifIndex. */
	protected void loadInterfaces()
	{
		types = walkColumn(".1.3.6.1.2.1.2.2.1.3");
		descrs = walkColumn(".1.3.6.1.2.1.2.2.1.2");
		status = walkColumn(".1.3.6.1.2.1.2.2.1.8");
		names = walkColumn(".1.3.6.1.2.1.31.1.1.1.1");
		aliases = walkColumn(".1.3.6.1.2.1.31.1.1.1.18");
		ips = new Hashtable();
		// ipAdEntIfIndex is keyed by IP address, with the ifIndex as the value. Below it is
		// inverted into ips, ifIndex to address.
		LinkedHashMap addresses = walkColumn(".1.3.6.1.2.1.4.20.1.2");
		for (Iterator it = addresses.keySet().iterator(); it.hasNext();)
		{
			String ip = (String) it.next();
			// Only the first address walked is kept per ifIndex, so an interface with several
			// addresses shows one.
			if (!ips.containsKey(addresses.get(ip)))
				ips.put(addresses.get(ip), ip);
		}
	}

	/**
	 * A missing or empty value yields otherwise.
	 */
	protected String text(LinkedHashMap column, String index, String otherwise)
	{
		String value = (String) column.get(index);
		return value == null || value.length() == 0 ? otherwise : value;
	}

	/** The DD fields of an interface: IP address, name, type. */
	protected ArrayList link(String index)
	{
		ArrayList link = new ArrayList();
		link.add(ips.containsKey(index) ? ips.get(index) : "-");
		// The name falls back to ifDescr, then to the bare ifIndex.
		link.add(text(names, index, text(descrs, index, index)));
		link.add(text(types, index, "-"));
		return link;
	}

	public void computeMeasures(Hashtable params)
	{
		loadInterfaces();
		Hashtable dd = new Hashtable();
		for (Iterator it = types.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			// Commas around both the list and the value match whole type codes only, so "16" or
			// "162" do not match "6". A missing type becomes ",null," and matches nothing.
			if (!",6,7,62,117,".contains("," + types.get(index) + ","))
				continue;
			String descr = text(descrs, index, index);
			// DD rows are keyed by ifDescr, so interfaces sharing a description leave only the
			// last one in dd.
			dd.put(descr, link(index));
			ArrayList row = new ArrayList();
			row.add(new Double("1".equals(status.get(index)) ? 1 : 0));
			addNewMeasure(descr, row);
		}
		// The table is swapped in after the loop, so the DD side never sees a half-built one.
		ddlink_status = dd;
	}
}
