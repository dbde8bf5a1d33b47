package com.eg;

/** The SQL text of the manager database queries of the user interface (tables: db/eg_manager.sql, PostgreSQL). */
public class EgDbAdapterUI
{
	/** The open alarms, with the columns EgAlarmsUtil reads; msmt_time as JDBC prints a timestamp (with fractional seconds). */
	public String TTManagergetAllAlarms()
	{
		// msmt_time comes back as text with milliseconds, not as a timestamp column; ORDER BY
		// keeps the list stable.
		return "SELECT alarm_id, comp_name, comp_type, layer_name, problem_desc, priority,"
				+ " to_char(msmt_time, 'YYYY-MM-DD HH24:MI:SS.MS') AS msmt_time FROM current_alarms ORDER BY alarm_id";
	}
}
