/*
 * Measures TCP port usage on AIX with four values: distinct port numbers seen in netstat, the size
 * of the ephemeral port range, the free ports left in that range and the percentage in use. While
 * counting, getPortinuse_AIX also fills arr_DD with one row per connection. TcpNewPortTest_DD
 * reads those rows as detail data, so its rows reflect the most recent computeMeasures call.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpNewPortTest extends GenericTest {
	/**
	 * Rows of protocol, local address, foreign address and state joined by single spaces; it is
	 * replaced on each getPortinuse_AIX call.
	 */
	ArrayList arr_DD = new ArrayList();

	public static void main(String[] args) throws Exception {

		TcpNewPortTest obj = new TcpNewPortTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}

	EgUtilities egu = null;

	public TcpNewPortTest(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(4);

	}

	private double getTotalport_AIX() {
		double inUseport_size = 0;
		ArrayList alData = null;
		// Runs through a shell pipe; only lines starting with tcp and split into exactly two parts
		// by = are kept.
		String data = "/usr/sbin/no -a | grep ephemeral";
		alData = egu.getCommandOutputLines(data, true);
		if (alData == null || alData.size() == 0)
			return inUseport_size;

		ArrayList arrport = new ArrayList();
		int arraySize = alData.size();
		String str = null;

		for (int count = 0; count < arraySize; count++) {

			str = (String) alData.get(count);
			if (str == null || str.length() == 0)
				continue;

			str = str.trim();

			if (str.startsWith("tcp")) {
				StringTokenizer tokens = new StringTokenizer(str, "=");

				if (tokens.countTokens() == 2) {
					tokens.nextToken();
					String value = tokens.nextToken();
					arrport.add(value);
				}
			}
		}
		// The first kept value is taken as the high end and the second as the low end. For
		// example, 60000 and 40000 give a range of 20000. Fewer than two values make get throw,
		// and computeMeasures catches that.
		double highport = Double.valueOf((String) arrport.get(0))
				.doubleValue();
		double lowport = Double.valueOf((String) arrport.get(1)).doubleValue();

		inUseport_size = highport - lowport;

		return inUseport_size;
	}

	private double getPortinuse_AIX() {
		double inUseport_size = 0;
		System.out.println("Enter into  getPortinuse_AIX() [TcpNewPortTest]");

		ArrayList alData = null;
		ArrayList arrport = null;

		ArrayList arr = egu.getExecOutputLines("netstat -n");

		// getExecOutputLines must return at least two elements; the first is used as the list of
		// output lines.
		if (arr != null && arr.size() >= 2) {
			arrport = (ArrayList) arr.get(0);
		}
		if (arrport == null || arrport.size() == 0)
			return inUseport_size;

		String Port_number = null;
		String Port_number2 = null;

		ArrayList arrLocallisteningport = new ArrayList();
		arr_DD = new ArrayList();

		int arraySize = arrport.size();
		String str = null;
		for (int count = 0; count < arraySize; count++) {

			str = (String) arrport.get(count);
			if (str == null || str.length() == 0)
				continue;

			str = str.trim();
			String Protocol = "";

			if ((str.startsWith("tcp")) || (str.startsWith("tcp4"))
					|| (str.startsWith("tcp6"))) {
				StringTokenizer tokens = new StringTokenizer(str, " ");

				// The fields are read as protocol, receive queue, send queue, local address,
				// foreign address and state.
				if (tokens.countTokens() >= 4) {
					Protocol = tokens.nextToken().trim();
					// Ignore receive Q
					tokens.nextToken();
					// Ignore SendQ
					tokens.nextToken();

					String value = tokens.nextToken().trim();

					// Wildcard local addresses are skipped entirely.
					if (value.startsWith("*.*"))
						continue;
					// The port is the text after the last dot; for example, host.8080 gives 8080.
					Port_number = value.substring(value.lastIndexOf(".") + 1,
							value.length());
					if (!isportExists(arrLocallisteningport, Port_number))
						arrLocallisteningport.add(Port_number);
					String foreignValue = tokens.nextToken().trim();

					// The local port is already counted before this check, so a row with a
					// wildcard foreign address adds its port but not a detail row.
					if (foreignValue.startsWith("*.*"))
						continue;

					Port_number2 = foreignValue.substring(foreignValue.lastIndexOf(".") + 1,
							foreignValue.length());
					// Local and foreign ports share one list, so a number seen on both sides is
					// counted once.
					if (!isportExists(arrLocallisteningport, Port_number2))
						arrLocallisteningport.add(Port_number2);
					String State = tokens.nextToken().trim();

					String table_str = Protocol + " " + value + " "
							+ foreignValue + " " + State;

					if (table_str.length() > 0)
						arr_DD.add(table_str);
				}
			}
		}
		System.out.println("arr_DD:" + arr_DD);
		System.out.println("arr_DD.size():" + arr_DD.size());
		System.out.println("Arrlist:" + arrLocallisteningport);
		// The in-use figure is the count of distinct port strings collected above.
		double countvalue = arrLocallisteningport.size();
		System.out.println("countvalue:" + countvalue);
		return countvalue;
	}

	private boolean isportExists(ArrayList arrLocallisteningport,
			String port_number) {
		boolean isfound = false;
		if (arrLocallisteningport == null || arrLocallisteningport.size() == 0)
			return isfound;
		isfound = arrLocallisteningport.contains(port_number);
		return isfound;
	}

	public void computeMeasures(Hashtable params) {
		double inuseport = 0;
		double totalport = 0;
		double freeport = 0;
		double per_port = 0;
		ArrayList arrMeausres = null;
		System.out.println("Enter into computeMeasures() [TcpNewPortTest]");

		try {
			inuseport = getPortinuse_AIX();
			totalport = getTotalport_AIX();
			freeport = totalport - inuseport;
			// The values are doubles, so a zero total yields Infinity or NaN rather than an
			// exception.
			per_port = (inuseport / totalport) * 100;
			arrMeausres = new ArrayList();
			arrMeausres.add(new Double(inuseport));
			arrMeausres.add(new Double(totalport));
			arrMeausres.add(new Double(freeport));
			arrMeausres.add(new Double(per_port));
		} catch (Exception e) {
			// The catch only resets these locals; the list passed on is whatever was built in the
			// try, and it is null if the exception came first.
			inuseport = -5;
			totalport = -5;
			freeport = -5;
			per_port = -5;
		}

		System.out.println("Measure:" + arrMeausres);
		addNewMeasure(arrMeausres);
	}

}
