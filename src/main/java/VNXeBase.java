import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the EMC VNXe tests: they run the Unisphere CLI (uemcli) against the array's management
 * address and parse what it prints, "Name = value" records of the show commands and "|" separated
 * rows of the metric history (time | sp | [object |] value, then Summary, Average and Maximum rows).
 * Parameters: -host (management address), -user, -password, -vnxeVersion (1600 or 3200),
 * -uemcliPath (the uemcli program, default uemcli on the PATH), -timeout (seconds).
 */
public abstract class VNXeBase extends GenericTest
{
	/**
	 * Joins the cells of detailed-diagnosis rows; the CIFS test also splits those rows on it
	 * again.
	 */
	public static String fieldSep = new EgTesterInfo("agent").getDDSeparator1();

	/** Command (object path and action) per measure, for the VNXe 1600 and the VNXe 3200. */
	public static Hashtable VNXE_1600_CMDS = new Hashtable();
	public static Hashtable VNXE_3200_CMDS = new Hashtable();

	static
	{
		// Each show key maps to "<path> show -detail", e.g. "battery" gives "/env/bat show
		// -detail".
		String[][] show = {{"battery", "/env/bat"}, {"dpe", "/env/dpe"}, {"diskShow", "/env/disk"},
				{"fan", "/env/fan"}, {"ethernet", "/net/port/eth"}, {"fc", "/net/port/fc"},
				{"host", "/remote/host"}, {"ioModule", "/env/iomodule"}, {"initiator", "/remote/initiator"},
				{"lun", "/stor/prov/luns/lun"}, {"memory", "/env/mm"}, {"powerSupply", "/env/ps"},
				{"SAS", "/net/port/sas"}, {"SP", "/env/sp"}, {"SSD", "/env/ssd"}, {"storageDG", "/stor/config/dg"},
				{"VM", "/virt/vmw/vm"}, {"iscsi", "/net/iscsi/node"}};
		for (int i = 0; i < show.length; i++)
			VNXE_3200_CMDS.put(show[i][0], show[i][1] + " show -detail");
		// Each row holds a key prefix, a path prefix, then metric names; one command is built per
		// metric name.
		String[][] metrics = {{"cifs", "sp.*.cifs.global.basic.", "Reads", "Writes", "TotalCalls", "ReadBytes", "WriteBytes"},
				{"nfs", "sp.*.nfs.basic.", "Reads", "Writes", "TotalCalls", "ReadBytes", "WriteBytes"},
				{"cache", "sp.*.blockCache.global.summary.", "CleanPages", "DirtyBytes", "DirtyPages", "FlushedBlocksRate",
						"FlushesRate", "FreePages", "MaxPages", "ReadHits", "ReadMisses", "WriteHits", "WriteMisses"},
				{"disk", "sp.*.physical.disk.*.", "Reads", "Writes", "TotalCalls", "ReadBytes", "WriteBytes", "ResponseTime", "ServiceTime"},
				{"ethernet", "sp.*.net.device.*.", "ByteIn", "ByteOut", "PacketIn", "PacketOut"},
				{"fcFE", "sp.*.fibreChannel.fePort.*.", "Reads", "Writes", "ReadBytes", "WriteBytes"},
				{"iscsiFE", "sp.*.iscsi.fePort.*.", "Reads", "Writes", "ReadBytes", "WriteBytes"},
				{"lun", "sp.*.storage.lun.*.", "Reads", "Writes", "TotalCalls", "ReadBytes", "WriteBytes", "ResponseTime", "QueueLength"},
				{"cpu", "sp.*.cpu.summary.", "Utilization", "Uptime"},
				{"sp", "sp.*.platform.storageProcessor", "Temperature"}};
		// A path ending in "." takes the metric name with a lowercase first letter: "cifsReads"
		// gives "/metrics/value/hist -path sp.*.cifs.global.basic.reads show". Otherwise the name
		// is appended as is, so "spTemperature" gives "... -path
		// sp.*.platform.storageProcessorTemperature show".
		for (int i = 0; i < metrics.length; i++)
			for (int j = 2; j < metrics[i].length; j++)
				VNXE_3200_CMDS.put(metrics[i][0] + metrics[i][j], "/metrics/value/hist -path " + metrics[i][1]
						+ (metrics[i][1].endsWith(".") ? metrics[i][j].substring(0, 1).toLowerCase() + metrics[i][j].substring(1) : metrics[i][j]) + " show");
		// The three event keys run the same command.
		VNXE_3200_CMDS.put("eventCritical", "/event/log show");
		VNXE_3200_CMDS.put("eventError", "/event/log show");
		VNXE_3200_CMDS.put("eventWarning", "/event/log show");
		// The 1600 table is filled from the 3200 one here, so both versions run the same commands.
		// Entries put into the 3200 table after this line are not copied.
		VNXE_1600_CMDS.putAll(VNXE_3200_CMDS);
	}

	public String vnxeVersion;
	public String cmdPath;
	public String cmdPathDebug;
	public String spaIP;
	public long tmp_timeout;
	public EgUtilities egu = EgUtilities.createInstance();

	public VNXeBase(String[] args)
	{
		super(args);
		spaIP = targetHost;
		// The tests pick a command only for "1600" or "3200", compared ignoring case.
		vnxeVersion = getArg("-vnxeVersion", "3200").trim();
		tmp_timeout = timeout;
		String connection = getArg("-uemcliPath", "uemcli") + " -d " + targetHost + " -u " + getArg("-user", "admin");
		// The decrypted password is part of every command that is run, so print and log only
		// cmdPathDebug, which masks it.
		cmdPath = connection + " -p " + EgCrypt.decrypt(getArg("-password", "")) + " -sslPolicy accept";
		cmdPathDebug = connection + " -p ****** -sslPolicy accept";
	}

	public abstract void collectMeasures(Hashtable params, String spIP, boolean dryRun);

	public void printOut(String msg)
	{
		printOut(msg, EgTest.debug);
	}

	public void printOut(String msg, boolean print)
	{
		if (print)
			System.out.println(reportingName + ":" + entity + " " + msg);
	}

	public void putErrorMessageToLogfile(String msg)
	{
		logToErrorFile("Error", reportingName + ":" + entity, msg);
	}

	public void putInfoMessageToLogfile(String msg)
	{
		logToErrorFile("Info", reportingName + ":" + entity, msg);
	}

	/** The trimmed text after the last sep of the line, "-5" if there is none. */
	public String getTokens(String line, String sep)
	{
		// The text after the last separator wins: "a = b = c" with "=" gives "c". A null line, a
		// missing separator or an empty value all give "-5".
		int index = line == null ? -1 : line.lastIndexOf(sep);
		String value = index < 0 ? "" : line.substring(index + sep.length()).trim();
		return value.length() == 0 ? "-5" : value;
	}

	public double getTokensDouble(String line, String sep)
	{
		try
		{
			return Double.parseDouble(getTokens(line, sep));
		}
		catch (NumberFormatException e)
		{
			return -5;
		}
	}

	/** A health state such as "OK (5)" as its number (0 unknown, 5 OK ... 30 non-recoverable), -5 if none. */
	public double checkState(String state)
	{
		if (state == null)
			return -5;
		int open = state.lastIndexOf('('), close = state.lastIndexOf(')');
		try
		{
			// Reads the number in the last parentheses, so "Degraded (10)" gives 10. With no ")"
			// it reads to the end, and with no "(" it parses the whole text, so "-5" from
			// getTokens stays -5.
			return Double.parseDouble(state.substring(open + 1, close > open ? close : state.length()).trim());
		}
		catch (Exception e)
		{
			// Text without a number counts as 5 only when it starts with "OK".
			return state.trim().toUpperCase().startsWith("OK") ? 5 : -5;
		}
	}

	/** A virtual machine's state: 1 powered on, 0 powered off, 2 suspended, -5 other. */
	public int checkStatus(String state)
	{
		String s = state == null ? "" : state.trim().toLowerCase();
		// "on" is tested before "off" and "suspend"; any state ending in "on" counts as powered
		// on.
		return s.endsWith("on") ? 1 : s.endsWith("off") ? 0 : s.startsWith("suspend") ? 2 : -5;
	}

	/** The value rounded to 2 places, without exponent. */
	public double removeExpAndRound(double value)
	{
		// -5 passes unchanged so the missing-value marker survives rounding.
		return value == -5 ? value : getParseDoubleValue(value, 2);
	}

	/** A metric row "time | spa | value" as ["SPA", value]. */
	public ArrayList getSPLineValues(String line)
	{
		// The value is the text after the last "|", not the cell after the SP: "t | spa | 12.5"
		// gives ["SPA", 12.5]. With no spa/spb cell the list is empty, and callers check for size
		// 2.
		String[] cells = line.split("\\|");
		ArrayList values = new ArrayList();
		for (int i = 0; i < cells.length; i++)
			if (cells[i].trim().equalsIgnoreCase("spa") || cells[i].trim().equalsIgnoreCase("spb"))
			{
				values.add(cells[i].trim().toUpperCase());
				values.add(new Double(getTokensDouble(line, "|")));
				break;
			}
		return values;
	}

	/** A metric row "time | spa | object | value" as ["SPA/object", object, value]. */
	public ArrayList getSPLineKeyValues(String line)
	{
		String[] cells = line.split("\\|");
		ArrayList values = new ArrayList();
		// The SP cell needs two cells after it: "t | spb | eth2 | 40" gives ["SPB/eth2", "eth2",
		// 40.0].
		for (int i = 0; i + 2 < cells.length; i++)
			if (cells[i].trim().equalsIgnoreCase("spa") || cells[i].trim().equalsIgnoreCase("spb"))
			{
				values.add(cells[i].trim().toUpperCase() + "/" + cells[i + 1].trim());
				values.add(cells[i + 1].trim());
				values.add(new Double(getTokensDouble(line, "|")));
				break;
			}
		return values;
	}

	/** The window of the metric and event queries: [from, to], the last measure period up to now. */
	public ArrayList timeConvertion()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		ArrayList times = new ArrayList();
		// measurePeriod is subtracted from epoch milliseconds; both ends are formatted in the
		// default time zone.
		times.add(format.format(new Date(now - measurePeriod)));
		times.add(format.format(new Date(now)));
		return times;
	}

	/** key -> rows [time, sp, value] as key -> rows "time<sep>sp<sep>value" for the detailed diagnosis. */
	public Hashtable getDDHT(Hashtable rowsByKey)
	{
		Hashtable dd = new Hashtable();
		for (Enumeration e = rowsByKey.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			ArrayList rows = new ArrayList();
			for (Object row : (ArrayList) rowsByKey.get(key))
			{
				StringBuffer text = new StringBuffer();
				// The separator is skipped while the text is still empty, so an empty first cell
				// leaves the row with one field fewer.
				for (Object cell : (ArrayList) row)
					text.append(text.length() == 0 ? "" : fieldSep).append(cell);
				rows.add(text.toString());
			}
			dd.put(key, rows);
		}
		return dd;
	}

	/**
     * Appends the given number of default (-5) values to the measure list of each row.
     */
	protected void addDefaultMeasures(Hashtable rowsHT, int count)
	{
		// Every row grows by count, so after a failed command the later values keep their index.
		Enumeration rowEnum = rowsHT.elements();
		while(rowEnum.hasMoreElements())
		{
			ArrayList measureList = (ArrayList)rowEnum.nextElement();
			for(int i = 0; i < count; i++)
			measureList.add(new Double(-5));
		}
	}
}
