import com.eg.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * The measurements of other components that the aggregate tests (EgAggregateTest) read from the
 * manager's database: here an H2 database, [DATABASE] url of eg_aggregate.ini (e.g.
 * jdbc:h2:mem:agg;INIT=RUNSCRIPT FROM '/path/tables.sql'), one table per aggregated test with columns
 * trgt_host, port_no, site_name, info, msmt_time (timestamp) and one column per measure.
 * getAggregateData answers three requests: [test] -&gt; {test: Boolean} (the test's rows carry the port
 * and descriptor key: [UPDATED_AGGREGATION] test=true), ["entity#test"] -&gt; {test: table}
 * ([VALIDITY]), [sql, binds] -&gt; {"measureList": measure columns, "resultSet": String[] rows}.
 */
public class EgAggregateHelper
{
	private EgAggregateInfo info = new EgAggregateInfo();

	/**
	 * A null or empty request gives an empty table. So does a longer request whose first element
	 * does not start with "select".
	 */
	public Hashtable getAggregateData(Vector request)
	{
		Hashtable answer = new Hashtable();
		if (request == null || request.size() == 0)
			return answer;
		String first = (String) request.get(0);
		if (request.size() == 1 && first.indexOf('#') >= 0)
		{
			String test = first.substring(first.indexOf('#') + 1);
			String table = info.getValue("VALIDITY", first);
			if (table != null)
				answer.put(test, table);
		}
		else if (request.size() == 1)
			answer.put(first, Boolean.valueOf("true".equalsIgnoreCase(info.getValue("UPDATED_AGGREGATION", first))));
		else if (first.trim().toLowerCase().startsWith("select"))
			return query(first, (Hashtable) request.get(1));
		return answer;
	}

	/** Runs the query with its $NAME$ binds: times as timestamps, lists as one parameter per item. */
	private Hashtable query(String sql, Hashtable binds)
	{
		// The SQL is copied with each $NAME$ token that has a bind turned into JDBC parameters, in
		// order.
		Hashtable answer = new Hashtable();
		List values = new ArrayList();
		StringBuffer text = new StringBuffer();
		int at = 0;
		for (int start; (start = sql.indexOf('$', at)) >= 0;)
		{
			int end = sql.indexOf('$', start + 1);
			Object value = end < 0 ? null : binds.get(sql.substring(start, end + 1));
			// A '$' with no closing '$' or no bind is copied as it is, and the scan resumes just
			// after it.
			if (value == null)
			{
				text.append(sql, at, start + 1);
				at = start + 1;
				continue;
			}
			text.append(sql, at, start);
			if (value instanceof List)
			{
				List list = (List) value;
				for (int i = 0; i < list.size(); i++)
				{
					text.append(i == 0 ? "?" : ",?");
					values.add(list.get(i));
				}
				// An empty list becomes NULL, so "in ( NULL )" matches no row. For example, [h1,
				// h2] gives "in ( ?,? )".
				if (list.isEmpty())
					text.append("NULL");
			}
			else
			{
				text.append('?');
				// Any bind that is not a list must be a date string, which is bound as a
				// Timestamp.
				values.add(new Timestamp(EgTest.dateInfo.egetUTCDate((String) value)));
			}
			at = end + 1;
		}
		text.append(sql.substring(at));
		// A new connection is opened for each query and closed by try-with-resources.
		try (Connection c = DriverManager.getConnection(info.getValue("DATABASE", "url"), info.getValue("DATABASE", "user"),
				info.getValue("DATABASE", "password")); PreparedStatement ps = c.prepareStatement(text.toString()))
		{
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			ArrayList measures = new ArrayList();
			// Columns 1 to 4 are trgt_host, port_no, site_name and info. Measure names start at
			// column 5 and are upper-cased.
			for (int i = 5; i <= md.getColumnCount(); i++)
				measures.add(md.getColumnName(i).toUpperCase());
			LinkedList rows = new LinkedList();
			while (rs.next())
			{
				String[] row = new String[md.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			answer.put("measureList", measures);
			answer.put("resultSet", rows);
		}
		catch (Exception e)
		{
			// On failure, the error is logged and the table comes back without "measureList" and
			// "resultSet".
			EgTest.configInfo.logToErrorFile("ERROR", "EgAggregateHelper", e.toString());
		}
		return answer;
	}
}
