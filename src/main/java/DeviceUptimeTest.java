/*
 * Reads a device's SNMP system uptime, converts it to seconds and compares it with the value saved
 * on the previous run. The saved value lives in a per-reportingName log file. A drop in uptime is
 * taken as a reboot. Each run emits three measures: a reboot flag, seconds of uptime gained (or
 * current uptime after a reboot), and total uptime in minutes. On a reboot it also builds
 * `ddLine`, holding the last-sample time, the boot time, the gap in minutes and a maintenance
 * flag. The file's modification time serves as the time of the previous sample.
 */
import com.eg.*;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DeviceUptimeTest extends EgSnmpGenericTest
{
	private static String oid = ".1.3.6.1.2.1.1.3";
	
	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	private File file = null;
	/**
	 * Field initializers run after `super(args)`, so `reportingName` here already holds the value
	 * set by the superclass constructor.
	 */
	private String installdir =
							EgInstallInfo.getInstallDir() + "/agent/logs/deviceuptime_" +
							reportingName + ".log";
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Static and shared by every instance. It is filled once in the constructor under `lock`.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	// To determine if the report manager time should be used
	private String reportMgrTime = new String("");
	private boolean isReportMgrTime = true;
	
	public String ddLine = "";
	
	public DeviceUptimeTest(String[] args)
	{
		super(args);
		setMeasureCount(3);
		file = new File(installdir);
		fixedTestPeriod = true;
		// To determine if the report manager time should be used
		reportMgrTime = getValueForParam("reportmanagertime");
		// Only "no" or "false" (ignoring case) turn this off. A missing value or any other text
		// keeps report-manager time.
		if((reportMgrTime != null) &&
			((reportMgrTime.equalsIgnoreCase("no")) ||
			(reportMgrTime.equalsIgnoreCase("false")))){
			isReportMgrTime = false;		
		}else{
			isReportMgrTime = true;
		}
		
        // The second check inside the lock stops two constructors from both fetching the
        // separator.
        if (fieldSep.length() == 0)
        {
          synchronized (lock)
          {
            if (fieldSep.length() == 0)
              fieldSep = new EgTesterInfo("agent").getDDSeparator1();
          }
        }
	}

	public void computeMeasures(Hashtable params )
	{
		int days = 0, hours = 0, min = 0, sec = 0, cnt = 0;
		StringTokenizer info = null, tempinfo = null;
		ArrayList tokenarray = null;
		String dayinfo, hourinfo, mininfo, secinfo;
		dayinfo = hourinfo = mininfo = secinfo = null;
		int uptimeval = 0;
		double sysuptime = 0.0;
		
		// Captured before polling, this is when the previous sample was written. It is 0 if the
		// file does not exist.
		long fileModTime = file.lastModified();
		try
		{
			boolean status = runSnmpCmdForOid(oid);
			// A failed SNMP query ends the run with no measures at all, unlike the -5.0 row sent
			// for an unparsable uptime.
			if(!status) return;
			if(status)
			{
				String sysuptimestr = rhs[0];
				
				// With exactly one "." the text before it is kept. Otherwise the first
				// "."-separated token is kept. An empty string throws, is caught below, and leaves
				// `sysuptime` at 0.
				tempinfo = new StringTokenizer(sysuptimestr,".");
				int numOfToks = tempinfo.countTokens();
				if(numOfToks == 2)
				{
					sysuptimestr = tempinfo.nextToken();
					String tmp = tempinfo.nextToken();
					if(tmp != null)
					{
						try 
						{
							uptimeval = Integer.parseInt(tmp);
						}
						catch(Exception e)
						{
							uptimeval = 0;
						}
					}
					else 
					{
						uptimeval = 0;
					}
				}
				else 
				{
					sysuptimestr = tempinfo.nextToken();
				}
				if(sysuptimestr != null)
				{
				info = new StringTokenizer(sysuptimestr, ":");
				
				// Four colon fields are read as days:hours:minutes:seconds. Any other shape is
				// read as "<number> <unit>" word pairs.
				if(info.countTokens() != 4)
				{
					tempinfo = new StringTokenizer(sysuptimestr);
					tokenarray = new ArrayList();
					while(tempinfo.hasMoreTokens())
					{
						tokenarray.add(tempinfo.nextToken());
					}
					// tokens come in "<number> <unit>" pairs
					for(int j=0; j<tokenarray.size() - 1; j++)
					{
						String token = (String)tokenarray.get(j+1);
						if(token.startsWith("day"))
						{
							try
							{
								days = Integer.parseInt((String)tokenarray.get(j));
							}
							catch(Exception e)
							{
							}
							// Skipping the unit token means the loop's own increment lands on the
							// next number. Tokens "5 days 3 hours" give days=5 and hours=3.
							j=j+1;
						}
						else if(token.startsWith("hour"))
						{
							try
							{
								hours = Integer.parseInt((String)tokenarray.get(j));
							}
							catch(Exception e)
							{
							}
							j=j+1;
						}
						else if(token.startsWith("min"))
						{
							try
							{
								min = Integer.parseInt((String)tokenarray.get(j));
							}
							catch(Exception e)
							{
							}
							j=j+1;
						}
						else if(token.startsWith("sec"))
						{
							try
							{
								sec = Integer.parseInt((String)tokenarray.get(j));
							}
							catch(Exception e)
							{
							}
							j=j+1;
						}
						
					}
				}
				else
				{
					dayinfo = info.nextToken();
					hourinfo = info.nextToken();
					mininfo = info.nextToken();
					secinfo = info.nextToken();
					
					try
					{
						days = Integer.parseInt(dayinfo);
					}
					catch(Exception e)
					{
						days = 0;
					}	
					try
					{
						hours = Integer.parseInt(hourinfo);
					}
					catch(Exception e)
					{
						hours = 0;
					}	
					try
					{
						min = Integer.parseInt(mininfo);
					}
					catch(Exception e)
					{
						min = 0;
					}	
					try
					{
						sec = Integer.parseInt(secinfo);
					}
					catch(Exception e)
					{
						sec = 0;
					}	
				}
				
				 
				}
				
				// For example, 1 day 2 hours 3 minutes 4 seconds gives 86400+7200+180+4 = 93784
				// seconds.
				sysuptime = (days * 86400) + (hours * 3600) + (min * 60) + sec;
			}
			
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		
		// A zero or negative uptime (no value or unparsable text) reports -5.0 three times and
		// leaves the file untouched.
		if(sysuptime <= 0)
		{
			//no response
			currSysuptime = 0;
				
			measures.add(new Double(-5.0));
			measures.add(new Double(-5.0));
			measures.add(new Double(-5.0));
			
			addNewMeasure(measures);
			return;
		}
		else if (currSysuptime == 0 && (!file.exists()))
		{
			//reset
			
			currSysuptime = sysuptime;
			measures.add(new Double(0.0));
			measures.add(new Double(-5.0));
			double cval = (double)currSysuptime / (double)60;
			measures.add(new Double(cval));
			
			addNewMeasure(measures);
			writeDoubleToFile(currSysuptime);
			
			return;
		}
		else if(!file.exists())
		{
			//interval testing when agent
			//is off
			
			currSysuptime = sysuptime;
			measures.add(new Double(0.0));
			measures.add(new Double(-5.0));
			double cval = (double)currSysuptime / (double)60;
			measures.add(new Double(cval));
			
			addNewMeasure(measures);
			writeDoubleToFile(currSysuptime);
			return;
		}
	
		currSysuptime = sysuptime;
		prevSysuptime = readDoubleFromFile();
		
		// Uptime lower than the saved value means the device restarted after the previous sample.
		if (currSysuptime < prevSysuptime)
		{
			measures.add(new Double(1.0));
			measures.add(new Double(currSysuptime));
			double cval = (double)currSysuptime / (double)60;
			measures.add(new Double(cval));
			String startonstr, startonstr2;
			startonstr = startonstr2 = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			SimpleDateFormat endsdf = null;
			Date tm,endTm;
			tm = endTm = null;
			long startuptime = 0;
			long endtime = 0;
			startonstr = "";
			startonstr2 = "";
			
			long tmpTime = System.currentTimeMillis();
			// In report-manager mode, the start time is the manager's current time minus the agent
			// time elapsed since the file was written. The end time is the manager's current time
			// minus the uptime, which is when the device came back up.
			if(isReportMgrTime){
				long rptTime = dateInfo.egetUTCDate();
				long agntDiffTime = tmpTime - fileModTime;
				startuptime = rptTime - agntDiffTime;
				startonstr = dateInfo.egetDate(startuptime);
				endtime = dateInfo.egetUTCDate() - ((long)sysuptime * 1000);
				startonstr2 = dateInfo.egetDate(endtime);
			}else{	
			startuptime = fileModTime;
			startonstr = sdf.format(new Date(startuptime));
			endtime = tmpTime - ((long)sysuptime * 1000);
			startonstr2 = sdf.format(new Date(endtime));
			}
				// reboot duration in minutes
				double durStr;
				// The gap runs from the last sample to the boot. A boot 120000 ms after the last
				// sample gives 2.0 minutes. A zero or negative gap leaves `ddLine` unchanged.
				long duration = endtime - startuptime;
				if(duration > 0){
				double dur1 = duration;
				dur1 = dur1/1000;
				dur1 = dur1/60;
				durStr = dur1;
					boolean MC = checkMaintenance();
					String maintenance = "No";
					if (MC)
					maintenance = "Yes";
				ddLine = startonstr + fieldSep + startonstr2 + fieldSep + round(durStr,4) + fieldSep + maintenance;
				}
		}
		else
		{
			measures.add(new Double(0.0));
			// With no reboot, the second measure is the uptime gained since the saved value.
			// Moving from 1000 to 1300 gives 300.
			measures.add(new Double(currSysuptime - prevSysuptime));
			double cval = (double)currSysuptime / (double)60;
			measures.add(new Double(cval));
		}
		
		prevSysuptime = currSysuptime;
		// The file is rewritten on every valid sample, so its modification time always marks the
		// latest sample.
		writeDoubleToFile(currSysuptime);
		
		addNewMeasure(measures);
	}

	/**
	 * Replaces the file with a single 8-byte double. A write failure is only printed.
	 */
	private void writeDoubleToFile(double value)
	{
		try
		{
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeDouble(value);
			dos.flush();
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		finally 
		{
		  try 
		  {
		  	if (dos != null)
		  		dos.close(); 
		  }
		 catch (Exception ne){}
		 dos = null;
		}
}
	
	/**
	 * Returns -5.0 when the file is missing. Returns 0.0 when it cannot be read, for example when
	 * it holds fewer than 8 bytes.
	 */
	private double readDoubleFromFile()
	{
			double cuptime = 0.0;
			try
			{
				if(!file.exists()) 
				return -5.0;
				dis = new DataInputStream(new FileInputStream(file));
				cuptime = dis.readDouble();
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
			finally
			{
				 try 
				 {
				  	if (dis != null)
				  		dis.close(); 
				 }
				 catch (Exception ne){}
				dis = null;
			}
			return cuptime;
	}
	
	public void freeTest()
	{
		// Resets the reboot description to empty.
		ddLine = new String();
	}
	public  static void main(String args[])
	{
		// Runs a single measurement with an empty parameter table.
		DeviceUptimeTest dut = new DeviceUptimeTest(args);
		Hashtable ht = new Hashtable();
		dut.computeMeasures(ht);
	}

}
