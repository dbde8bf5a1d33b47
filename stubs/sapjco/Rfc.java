package sapjco;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for an SAP ABAP system reached over RFC (shared by the JCo 2 and JCo 3 stand-ins in
 * com.sap.mw.jco and com.sap.conn.jco). A system is a folder a person writes:
 * <root>/<ashost>_<sysnr>/, else <root>/default/, root = system property or environment variable
 * EG_SAP_FIXTURES (default stubs/sapjco/fixtures). In it:
 * <ul>
 * <li>users.properties (optional): user=password; a logon with another password fails.</li>
 * <li><FUNCTION>.rfc, or <FUNCTION>@<IMPORT>=<value>.rfc used when that import has that value:
 * lines "export NAME=value", "table NAME", a header of field names separated by |, rows, "end",
 * and "raise KEY" (execute throws KEY). A function without a file does not exist.</li>
 * <li>tables/<TABLE>.tbl for the built-in RFC_READ_TABLE: header of field names, then rows, | separated.</li>
 * </ul>
 */
public class Rfc
{
	/** A table parameter: rows of field values and a cursor. */
	public static class Table
	{
		public final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		public int row = 0;

		public void appendRow()
		{
			rows.add(new LinkedHashMap<String, String>());
			row = rows.size() - 1;
		}

		public void setValue(String field, String value)
		{
			rows.get(row).put(field, value);
		}

		public int getNumRows()
		{
			return rows.size();
		}

		public void setRow(int i)
		{
			row = i;
		}

		public void nextRow()
		{
			row++;
		}

		public String getString(String field)
		{
			if (row < 0 || row >= rows.size())
				throw new IllegalStateException("no current row in table");
			String v = rows.get(row).get(field);
			return v == null ? "" : v;
		}
	}

	/** Raised ABAP exception or a failed call; key is the ABAP exception or error key. */
	public static class Failure extends RuntimeException
	{
		public final String key;

		public Failure(String key, String message)
		{
			super(message);
			this.key = key;
		}
	}

	public final String name;
	public final Map<String, String> imports = new LinkedHashMap<String, String>();
	public final Map<String, String> exports = new LinkedHashMap<String, String>();
	public final Map<String, Table> tables = new LinkedHashMap<String, Table>();

	private Rfc(String name)
	{
		this.name = name;
	}

	public Table table(String tableName)
	{
		Table t = tables.get(tableName);
		if (t == null)
			throw new Failure("FIELD_NOT_FOUND", "Field " + tableName + " not a member of TABLES of " + name);
		return t;
	}

	/** The folder of the system at ashost/sysnr. */
	public static File system(String ashost, String sysnr)
	{
		String root = System.getProperty("EG_SAP_FIXTURES", System.getenv("EG_SAP_FIXTURES"));
		File dir = new File(root == null ? "stubs/sapjco/fixtures" : root);
		File sys = new File(dir, ashost + "_" + sysnr);
		return sys.isDirectory() ? sys : new File(dir, "default");
	}

	/** Checks a logon against users.properties of the system. */
	public static void logon(File system, String user, String password)
	{
		if (!system.isDirectory())
			throw new Failure("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed: no system " + system);
		File users = new File(system, "users.properties");
		if (!users.exists())
			return;
		try
		{
			Properties p = new Properties();
			p.load(Files.newBufferedReader(users.toPath()));
			if (user == null || !String.valueOf(p.getProperty(user.toUpperCase(), p.getProperty(user))).equals(password))
				throw new Failure("RFC_ERROR_LOGON_FAILURE", "Name or password is incorrect (repeat logon)");
		}
		catch (java.io.IOException e)
		{
			throw new Failure("JCO_ERROR_SYSTEM_FAILURE", e.toString());
		}
	}

	/** A function of the system with its tables declared, or null if the system has no such function. */
	public static Rfc function(File system, String name)
	{
		Rfc f = new Rfc(name);
		if (name.equals("RFC_READ_TABLE"))
		{
			for (String t : new String[] {"OPTIONS", "FIELDS", "DATA"})
				f.tables.put(t, new Table());
			return f;
		}
		File[] files = system.listFiles((d, n) -> n.equals(name + ".rfc") || n.startsWith(name + "@") && n.endsWith(".rfc"));
		if (files == null || files.length == 0)
			return null;
		for (File file : files)
			for (String line : read(file))
				if (line.startsWith("table "))
					f.tables.put(line.substring(6).trim(), new Table());
		return f;
	}

	/** Runs the function on the system: fills exports and tables from its file; cursors on row 0. */
	public void execute(File system)
	{
		if (name.equals("RFC_READ_TABLE"))
			readTable(system);
		else
		{
			File file = new File(system, name + ".rfc");
			for (Map.Entry<String, String> e : imports.entrySet())
			{
				File chosen = new File(system, name + "@" + e.getKey() + "=" + e.getValue() + ".rfc");
				if (chosen.exists())
					file = chosen;
			}
			Table t = null;
			List<String> header = null;
			for (String line : read(file))
			{
				if (t != null)
				{
					if (line.equals("end"))
						t = null;
					else if (header == null)
						header = split(line);
					else
					{
						t.appendRow();
						List<String> v = split(line);
						for (int i = 0; i < header.size(); i++)
							t.setValue(header.get(i), i < v.size() ? v.get(i) : "");
					}
				}
				else if (line.startsWith("export "))
				{
					int eq = line.indexOf('=');
					exports.put(line.substring(7, eq).trim(), line.substring(eq + 1));
				}
				else if (line.startsWith("table "))
				{
					t = table(line.substring(6).trim());
					t.rows.clear();
					header = null;
				}
				else if (line.startsWith("raise "))
				{
					String key = line.substring(6).trim();
					throw new Failure(key, key);
				}
			}
		}
		for (Table tb : tables.values())
			tb.row = 0;
	}

	private void readTable(File system)
	{
		String tableName = imports.get("QUERY_TABLE");
		File file = new File(system, "tables/" + tableName + ".tbl");
		if (!file.exists())
			throw new Failure("TABLE_NOT_AVAILABLE", "TABLE_NOT_AVAILABLE");
		List<String> lines = read(file);
		List<String> header = split(lines.get(0));
		List<List<String>> rows = new ArrayList<List<String>>();
		for (String line : lines.subList(1, lines.size()))
			rows.add(split(line));
		// OPTIONS: FIELD = 'X' [AND ...]
		StringBuffer where = new StringBuffer();
		Table options = table("OPTIONS");
		for (Map<String, String> r : options.rows)
			where.append(' ').append(r.get("TEXT"));
		for (String cond : where.toString().trim().split("(?i)\\s+AND\\s+"))
		{
			if (cond.trim().length() == 0)
				continue;
			String[] fv = cond.split("=", 2);
			int col = header.indexOf(fv[0].trim());
			String val = fv[1].trim().replaceAll("^'|'$", "");
			for (Iterator<List<String>> it = rows.iterator(); it.hasNext();)
			{
				List<String> r = it.next();
				if (col < 0 || !(col < r.size() ? r.get(col) : "").equals(val))
					it.remove();
			}
		}
		if (rows.isEmpty())
			throw new Failure("TABLE_EMPTY", "TABLE_EMPTY");
		Table fields = table("FIELDS");
		if (fields.rows.isEmpty())
			for (String h : header)
			{
				fields.appendRow();
				fields.setValue("FIELDNAME", h);
			}
		int offset = 0;
		List<int[]> cols = new ArrayList<int[]>();
		for (Map<String, String> fr : fields.rows)
		{
			int col = header.indexOf(fr.get("FIELDNAME"));
			if (col < 0)
				throw new Failure("FIELD_NOT_VALID", "FIELD_NOT_VALID");
			int width = 1;
			for (List<String> r : rows)
				width = Math.max(width, col < r.size() ? r.get(col).length() : 0);
			fr.put("OFFSET", String.format("%06d", offset));
			fr.put("LENGTH", String.format("%06d", width));
			cols.add(new int[] {col, width});
			offset += width + 1;
		}
		int skip = Integer.parseInt(imports.getOrDefault("ROWSKIPS", "0"));
		int count = Integer.parseInt(imports.getOrDefault("ROWCOUNT", "0"));
		Table data = table("DATA");
		for (int i = skip; i < rows.size() && (count == 0 || i < skip + count); i++)
		{
			StringBuffer wa = new StringBuffer();
			for (int[] c : cols)
			{
				String v = c[0] < rows.get(i).size() ? rows.get(i).get(c[0]) : "";
				wa.append(String.format("%-" + c[1] + "s", v)).append(' ');
			}
			data.appendRow();
			data.setValue("WA", wa.toString());
		}
	}

	private static List<String> split(String line)
	{
		List<String> out = new ArrayList<String>();
		for (String s : line.split("\\|", -1))
			out.add(s.trim());
		return out;
	}

	private static List<String> read(File file)
	{
		try
		{
			List<String> out = new ArrayList<String>();
			for (String line : Files.readAllLines(file.toPath()))
			{
				int hash = line.indexOf(" #");
				line = (hash >= 0 ? line.substring(0, hash) : line).trim();
				if (line.length() > 0 && !line.startsWith("#"))
					out.add(line);
			}
			return out;
		}
		catch (java.io.IOException e)
		{
			throw new Failure("JCO_ERROR_SYSTEM_FAILURE", e.toString());
		}
	}
}
