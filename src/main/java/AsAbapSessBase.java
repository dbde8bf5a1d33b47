import com.eg.*;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Base of the ABAP load tests per task type, transaction and user (AsAbapTaskLdTest,
 * AsAbapTranLdTest, AsAbapUsrLdTest): the statistics records (STAD) of the dialog steps ended since
 * the previous run, read over JCo 2 (logon as AsAbapJco2Base) with SAPWL_STATREC_DIRECT_READ
 * (imports READ_START_DATE/TIME, READ_END_DATE/TIME; table NORMAL_RECORDS: ENDTIME, TASKTYPE, TCODE,
 * ACCOUNT, RESPTI, QUEUETI, DBREQTI (ms), MEMSUM (KB)). Per task type, transaction or user:
 * average response time, wait time and database request time (s), average memory (MB), highest
 * response time of a step (s), dialog steps; the DD lists the 10 steps of each with the highest value.
 */
public class AsAbapSessBase extends AsAbapJco2Base
{
	/** Metric keys in measure order; the DD key of a measure is its key + "_DD". */
	public ArrayList finalMetricsList = new ArrayList(Arrays.asList(new String[] {"RESPTI", "QUEUETI", "DBREQTIME", "MEMORY", "STEP_RESPTI", "NEW_TRANS"}));
	/**
	 * One -5 per metric, in finalMetricsList order.
	 */
	public ArrayList dummyMeasuresList = new ArrayList();
	public ArrayList taskTypesList = new ArrayList(Arrays.asList(new String[] {"DIALOG", "BACKGROUND", "UPDATE", "UPDATE2", "SPOOL", "RFC"}));
	/** Record field holding the value of each metric. */
	static final String[] FIELDS = {"RESPTI", "QUEUETI", "DBREQTI", "MEMSUM", "RESPTI", "RESPTI"};
	/**
	 * Pairs of kind and record field: the field follows its kind, e.g. USERS groups by ACCOUNT.
	 */
	static final String[] KINDS = {"TASKS", "TASKTYPE", "TRANSACTIONS", "TCODE", "USERS", "ACCOUNT"};

	/** Kind -> name -> ArrayList of records (Hashtable field -> value) of the last run. */
	Hashtable records = new Hashtable();
	String lastEnd;

	public AsAbapSessBase(String[] args)
	{
		super(args);
		for (int i = 0; i < finalMetricsList.size(); i++)
			dummyMeasuresList.add(NaDbl);
	}

	/** Name -> (metric key -> Double) of the steps since the previous run, kind TASKS, TRANSACTIONS or USERS; null on failure. */
	public Hashtable getData(String kind)
	{
		ArrayList steps = readRecords();
		if (steps == null)
			return null;
		String field = KINDS[Arrays.asList(KINDS).indexOf(kind) + 1];
		Hashtable byName = new Hashtable();
		for (int i = 0; i < steps.size(); i++)
		{
			Hashtable step = (Hashtable) steps.get(i);
			ArrayList list = (ArrayList) byName.get(step.get(field));
			if (list == null)
				byName.put(step.get(field), list = new ArrayList());
			list.add(step);
		}
		// Kept for getDDLists, which reads the grouping from the last getData call of the same
		// kind.
		records.put(kind, byName);
		Hashtable data = new Hashtable();
		for (java.util.Enumeration e = byName.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			ArrayList list = (ArrayList) byName.get(name);
			double resp = 0, queue = 0, db = 0, mem = 0, max = 0;
			for (int i = 0; i < list.size(); i++)
			{
				Hashtable step = (Hashtable) list.get(i);
				resp += number(step, "RESPTI");
				queue += number(step, "QUEUETI");
				db += number(step, "DBREQTI");
				mem += number(step, "MEMSUM");
				max = Math.max(max, number(step, "RESPTI"));
			}
			int n = list.size();
			Hashtable m = new Hashtable();
			// Every group holds at least one step, so n >= 1. For example, RESPTI of 1200 and 800
			// ms gives 2000 / 2 / 1000 = 1.0 s, and MEMSUM of 2048 KB on average gives 2.0 MB.
			m.put("RESPTI", new Double(getParseDoubleValue(resp / n / 1000, 3)));
			m.put("QUEUETI", new Double(getParseDoubleValue(queue / n / 1000, 3)));
			m.put("DBREQTIME", new Double(getParseDoubleValue(db / n / 1000, 3)));
			m.put("MEMORY", new Double(getParseDoubleValue(mem / n / 1024, 3)));
			m.put("STEP_RESPTI", new Double(getParseDoubleValue(max / 1000, 3)));
			m.put("NEW_TRANS", new Double(n));
			data.put(name, m);
		}
		return data;
	}

	private static double number(Hashtable step, String field)
	{
		try
		{
			return Double.parseDouble((String) step.get(field));
		}
		catch (Exception e)
		{
			// A missing or non-numeric field counts as 0, and the step still counts toward n.
			return 0;
		}
	}

	public ArrayList getTaskTypeDDLists(String descriptor, String ddKey)
	{
		return getDDLists("TASKS", descriptor, ddKey);
	}

	public ArrayList getTransDDLists(String descriptor, String ddKey)
	{
		return getDDLists("TRANSACTIONS", descriptor, ddKey);
	}

	public ArrayList getUserDDLists(String descriptor, String ddKey)
	{
		return getDDLists("USERS", descriptor, ddKey);
	}

	/** Rows [end time, transaction, user, task type, value] of the 10 steps of the name with the highest value of the DD key's measure. */
	ArrayList getDDLists(String kind, String name, String ddKey)
	{
		Hashtable byName = (Hashtable) records.get(kind);
		ArrayList steps = byName == null ? null : (ArrayList) byName.get(name);
		// Strips "_DD", so "RESPTI_DD" gives metric 0.
		int metric = finalMetricsList.indexOf(ddKey.substring(0, ddKey.length() - 3));
		if (steps == null || metric < 0)
			return null;
		ArrayList rows = new ArrayList();
		for (int i = 0; i < steps.size(); i++)
		{
			Hashtable step = (Hashtable) steps.get(i);
			ArrayList row = new ArrayList();
			row.add(step.get("ENDTIME"));
			row.add(step.get("TCODE"));
			row.add(step.get("ACCOUNT"));
			row.add(step.get("TASKTYPE"));
			// Metric 3 (MEMORY) is converted from KB to MB; all other metrics from ms to s.
			row.add(new Double(number(step, FIELDS[metric]) / (metric == 3 ? 1024 : 1000)));
			addToSortedList(rows, 4, row, 10);
		}
		return rows;
	}

	/** The statistics records since the previous run (first run: the last 5 minutes), null on failure. */
	ArrayList readRecords()
	{
		// The window is measured in the SAP system's clock, not the agent's.
		ArrayList sys = getSystemTimestamp();
		JCO.Function f = sys == null ? null : createFunction("SAPWL_STATREC_DIRECT_READ");
		JCO.Client c = f == null ? null : getConnection();
		if (c == null)
			return null;
		try
		{
			SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
			String end = (String) sys.get(0) + sys.get(1);
			// The first run reads the 5 minutes before the end, e.g. end 120300 gives start
			// 115800. Later runs start where the last successful read ended.
			String start = lastEnd != null ? lastEnd : stamp.format(new Date(stamp.parse(end).getTime() - 5 * EgConfigInfo.msecPerMin));
			JCO.ParameterList in = f.getImportParameterList();
			in.setValue(start.substring(0, 8), "READ_START_DATE");
			in.setValue(start.substring(8), "READ_START_TIME");
			in.setValue(end.substring(0, 8), "READ_END_DATE");
			in.setValue(end.substring(8), "READ_END_TIME");
			executeFunction(f, c, false);
			JCO.Table t = f.getTableParameterList().getTable("NORMAL_RECORDS");
			ArrayList steps = new ArrayList();
			String[] fields = {"ENDTIME", "TASKTYPE", "TCODE", "ACCOUNT", "RESPTI", "QUEUETI", "DBREQTI", "MEMSUM"};
			for (int i = 0; i < t.getNumRows(); i++, t.nextRow())
			{
				Hashtable step = new Hashtable();
				for (int j = 0; j < fields.length; j++)
					step.put(fields[j], t.getString(fields[j]).trim());
				steps.add(step);
			}
			// Advanced only after a successful read, so a failed run's interval is read again next
			// time.
			lastEnd = end;
			return steps;
		}
		catch (Exception e)
		{
			error("SAPWL_STATREC_DIRECT_READ : " + e);
			return null;
		}
		finally
		{
			releaseClient(c);
		}
	}
}
