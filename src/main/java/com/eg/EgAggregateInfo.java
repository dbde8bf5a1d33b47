package com.eg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The configuration of the aggregate tests (EgAggregateTest), which the manager keeps: read from
 * &lt;installDir&gt;/manager/config/eg_aggregate.ini. Sections (lists are comma separated):
 * [SETTINGS] MeasureFactor, TimeLag, TargetViolationByDescriptorsType; [TESTS] entity=aggregated test
 * (its table); [MEASURES] entity=COLUMN:function:factor,...; [SITE_TESTS] entity=true;
 * [MANAGED_COMPONENTS] host:port=name:port[:info],...; [COMPONENTS_INFO] entity#host:port=samples left out;
 * [WRAPPER] host:port=type; [ASSOCIATED] type:host:port=components; [ZERO_MEASURES] entity=test:warn:crit,...;
 * [MEASURE_NAMES] entity.column=test:measure; [COMPARISON] entity:measure=op|threshold|x|matchType|factor;
 * any other section is read by getValue (SPECIAL_FUNCTION: entity:COLUMN=m:f:x,m2:f2:x2).
 */
public class EgAggregateInfo
{
	/**
	 * Read once when the object is made; a changed file is seen only by a new EgAggregateInfo.
	 */
	private IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_aggregate.ini", false, true);

	public String getValue(String section, String key)
	{
		return ini.getValue(section, key);
	}

	private long getLong(String key, long dflt)
	{
		String v = getValue("SETTINGS", key);
		// A missing key gives the default; a value that is not a whole number throws
		// NumberFormatException.
		return v == null ? dflt : Long.parseLong(v.trim());
	}

	private List getList(String section, String key)
	{
		String v = getValue(section, key);
		// Splits at commas with any white space around them, e.g. "A:avg:1 , B:max:2" gives
		// [A:avg:1, B:max:2]; blank gives an empty list. The copy into an ArrayList lets callers
		// add and remove.
		return v == null || v.trim().length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(v.trim().split("\\s*,\\s*")));
	}

	public long getMeasureFactor()
	{
		return getLong("MeasureFactor", 0);
	}

	public long getTimeLag()
	{
		return getLong("TimeLag", 0);
	}

	public String getTargetViolationByDescriptorsType()
	{
		return getValue("SETTINGS", "TargetViolationByDescriptorsType");
	}

	public String getTestName(String entity)
	{
		return getValue("TESTS", entity);
	}

	public String getWrapperType(String reportingHost)
	{
		String v = getValue("WRAPPER", reportingHost);
		return v == null ? "" : v;
	}

	public String getDetailsForComparison(String entity, String measure)
	{
		return getValue("COMPARISON", entity + ":" + measure);
	}

	/** Aggregated test -> Vector [warning, critical] of the entity's zero measures. */
	public Hashtable getZeroMeasures(String entity)
	{
		Hashtable zero = new Hashtable();
		for (Object item : getList("ZERO_MEASURES", entity))
		{
			// Each item is test:warning:critical, e.g. "CpuTest:80:95" gives CpuTest -> [80.0,
			// 95.0]; fewer than three fields throws, and a repeated test keeps its last entry.
			String[] f = ((String) item).split(":");
			Vector thresholds = new Vector();
			thresholds.add(Double.valueOf(f[1]));
			thresholds.add(Double.valueOf(f[2]));
			zero.put(f[0], thresholds);
		}
		return zero;
	}

	public Vector getMeasurementsName(String entity)
	{
		return new Vector(getList("MEASURES", entity));
	}

	public boolean isSiteOrientedTest(String entity)
	{
		return "true".equalsIgnoreCase(getValue("SITE_TESTS", entity));
	}

	public List getManagedComponents(String reportingHost)
	{
		return getList("MANAGED_COMPONENTS", reportingHost);
	}

	public List getComponentsInfo(String entity, String reportingHost)
	{
		return getList("COMPONENTS_INFO", entity + "#" + reportingHost);
	}

	public List getAssociatedComponents(String typeAndHost, boolean all)
	{
		return getList("ASSOCIATED", typeAndHost);
	}

	/** The functions asked for a measure: those the measure list gathered for it (function#function...). */
	public List getFunctionsForMeasurement(String measure, Hashtable gathered)
	{
		List functions = new ArrayList();
		Object f = gathered.get(measure);
		// A value that is not a String gives an empty list; "avg#max" gives [avg, max].
		if (f instanceof String)
			for (StringTokenizer st = new StringTokenizer((String) f, "#"); st.hasMoreTokens();)
				functions.add(st.nextToken());
		return functions;
	}

	/** COLUMN -> test:measure of the entity's measures. */
	public Hashtable getTestMeasureNames(String entity)
	{
		Hashtable names = new Hashtable();
		String[] keys = ini.getVariables("MEASURE_NAMES");
		// The prefix includes the dot, so entity "Web" takes "Web.CPU" as CPU but not
		// "WebApp.CPU".
		for (int i = 0; keys != null && i < keys.length; i++)
			if (keys[i].startsWith(entity + "."))
				names.put(keys[i].substring(entity.length() + 1), getValue("MEASURE_NAMES", keys[i]));
		return names;
	}
}
