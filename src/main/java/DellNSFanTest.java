/*
 * Reports one measure per fan, stored under a name built from its unit and fan numbers. The
 * unit-number column is fetched first and its indexes drive the loop. If that column is empty, the
 * run logs an info line and stops before fetching the other columns. For each index the
 * fan-number, status and speed columns are looked up. Rows lacking a unit or fan number are
 * skipped, and the rest report status and speed as two doubles.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports status and speed of each fan read over SNMP.
 */

class DellNSFanTest  extends EgSnmpGenericTest{
	/**
	 * Matches the status and speed values added for each fan.
	 */
	private final static int DELLNSFANTEST_MEASURECOUNT  =   2;
	public DellNSFanTest(String[] args)
	{
		super(args);		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSFANTEST_MEASURECOUNT);
		isNewDynamicInfoTest  =  true;
		  
	}
	public void computeMeasures(java.util.Hashtable info)
	{
		try
		{
			Hashtable fanUnitNbr = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.6"); //FanUnit Number
			// A failed fetch arrives here as an empty table, which ends the run without adding
			// measures.
			if(fanUnitNbr == null || fanUnitNbr.isEmpty() || fanUnitNbr.size() == 0)
			{
				logToErrorFile("Info:", entity+",No data available for info", this.targetHost);
				return;
			}
			Hashtable fanNbr = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.1"); //Fan Number
			Hashtable fanStat = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.3"); //Fan Status
			Hashtable fanSpd = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.4"); //Fan Speed
			Enumeration  enumVar  =  fanUnitNbr.keys();
			String fanProbeName = "";
			while(enumVar != null && enumVar.hasMoreElements())
			{
				String currentIndex = (String)enumVar.nextElement();
				String fanUnitNbr1 = (String)fanUnitNbr.get(currentIndex);
				String fanNbr1 = (String)fanNbr.get(currentIndex);
				String fanStat1  = (String)fanStat.get(currentIndex);
				String fanSpd1 = (String)fanSpd.get(currentIndex);
				// Both numbers are needed to build the name, so a row with either one blank is
				// dropped without a message.
				if(fanUnitNbr1!=null && fanUnitNbr1.trim().length() != 0 && fanNbr1 != null && fanNbr1.trim().length() != 0)
				{
					// For example, unit 1 and fan 2 give "Unit-1:Fan2".
					fanProbeName = "Unit-"+fanUnitNbr1+":Fan"+fanNbr1;
					if(fanStat1 == null || fanStat1.trim().length()==0)
						fanStat1 = "-5";
					// Status code 3 is reported as 8; a missing status becomes -5, and other codes
					// pass through unchanged.
					if(fanStat1.trim().equals("3"))
						fanStat1 = "8";
					if(fanSpd1 == null || fanSpd1.trim().length()==0)
						fanSpd1 = "-5";
				
				
					// A non-numeric status or speed makes new Double throw, which ends the loop
					// and loses the remaining fans.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(fanStat1));
					measureList.add(new Double(fanSpd1));
					System.out.println(entity+",info===>"+fanProbeName+",measureList===>"+measureList);
					addNewMeasure(fanProbeName, measureList);
				}
			}
			}
		
		catch(Exception e)
		{
			logToErrorFile("Error:", entity+",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Runs the command for one OID and copies the index/value pairs from lhs and rhs into a table
	 * by position. A failed run or an exception gives an empty table, never null.
	 */
	public Hashtable getMeasures(String oidVariable)
	{
		boolean status  =   runSnmpCmdForOid(oidVariable);
		Hashtable measureData = new Hashtable();
		String 	  currentIndex = "";
		String data = "";
		try
		{
			if(status)
			{
				for(int cnt=0; cnt < lhs.length; cnt++)
				{
					if(lhs[cnt].startsWith("."))
					{
						// indexes starting with a dot are skipped
					}else {
						measureData.put(lhs[cnt],rhs[cnt]);
					}
				}
				return  measureData;
			}
		}catch(Exception ex)
		{
			logToErrorFile("Error:", entity+",Error occur in getmeasures", ex.toString());
			ex.printStackTrace();
		}
		return  measureData;		
	}	
	
	public static void main(String args[]){
		DellNSFanTest  ezAgentIemTestObj  =   new DellNSFanTest(args);
		try
		{
			ezAgentIemTestObj.computeMeasures(new Hashtable());
		}catch(Exception e){e.printStackTrace(); }
	}
}
