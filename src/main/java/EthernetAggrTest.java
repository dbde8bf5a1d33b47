import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Ethernet link aggregations (LAGs) of a device over SNMP: the aggregators are the interfaces of
 * ifType ieee8023adLag and those the ports of the IEEE8023-LAG-MIB dot3adAggPortTable are attached
 * to (dot3adAggPortAttachedAggID). Per aggregator (ifDescr): link (1 when ifOperStatus is up, else
 * 0) and the number of member ports attached. Its DD (ddlink, by descriptor): IP address, name, type,
 * member ports (names, '/' separated) and customer (ifAlias).
 */
public class EthernetAggrTest extends EthernetStatsTest
{
	public Hashtable ddlink = new Hashtable();

	public EthernetAggrTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable params)
	{
		loadInterfaces();
		// Walks dot3adAggPortAttachedAggID. Keys are port ifIndexes and values are the ifIndex of
		// the aggregator each port is attached to.
		LinkedHashMap attached = walkColumn(".1.2.840.10006.300.43.1.2.1.1.13");
		LinkedHashMap members = new LinkedHashMap();
		for (Iterator it = types.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			// Every interface of ifType 161 gets an entry up front, so an aggregator with no
			// attached port still reports, with 0 members.
			if ("161".equals(types.get(index)))
				members.put(index, new ArrayList());
		}
		for (Iterator it = attached.keySet().iterator(); it.hasNext();)
		{
			String port = (String) it.next(), agg = (String) attached.get(port);
			// An aggregator ID of "0" means the port is attached to no aggregator.
			if (agg.equals("0"))
				continue;
			// Aggregators known only from the port table, and not of ifType 161, are added here.
			if (!members.containsKey(agg))
				members.put(agg, new ArrayList());
			((ArrayList) members.get(agg)).add(text(names, port, text(descrs, port, port)));
		}
		Hashtable dd = new Hashtable();
		for (Iterator it = members.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			ArrayList ports = (ArrayList) members.get(index);
			ArrayList link = link(index);
			// "-" stands in for an empty member list so the DD row always has the five fields
			// EthernetAggrTest_DD requires.
			link.add(ports.isEmpty() ? "-" : String.join("/", ports));
			link.add(text(aliases, index, "-"));
			String descr = text(descrs, index, index);
			dd.put(descr, link);
			ArrayList row = new ArrayList();
			row.add(new Double("1".equals(status.get(index)) ? 1 : 0));
			row.add(new Double(ports.size()));
			addNewMeasure(descr, row);
		}
		// The new table replaces ddlink only after every aggregator is in it.
		ddlink = dd;
	}
}
