package com.eg;

/** The SQL text of the manager database queries of the user interface. */
public class EgDbAdapterUI
{
	/** The open alarms, with the columns EgAlarmsUtil reads. */
	public String TTManagergetAllAlarms()
	{
		return "SELECT alarm_id, comp_name, comp_type, layer_name, problem_desc, priority, msmt_time FROM current_alarms";
	}
}
