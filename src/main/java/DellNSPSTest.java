/*
 * Reports one numeric measure for each row of an SNMP table, reading three columns that share row
 * indexes. getMeasures turns each column walk into an index-to-value table. computeMeasures
 * iterates over the first column's keys, builds a "Unit-<state>:PowerSupply<status>" descriptor,
 * and adds the third column's value as the measure. When the first column returns no rows, an info
 * line is logged and nothing is reported.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DellNSPSTest extends EgSnmpGenericTest
{

	private static final int DELLNSPSTEST_MEASURECOUNT = 1;

	public DellNSPSTest(String args[])
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSPSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			Hashtable statehash= getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.4");
			if(statehash==null||statehash.isEmpty()||statehash.size()==0)
			{
				logToErrorFile("Info:",entity + ",No data available for info",targetHost);
			 	return ;
			}
			Hashtable Statushash=getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.1");
			Hashtable Typehash=getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.3");
			Enumeration key=statehash.keys();
			while(key!=null&&key.hasMoreElements())
			{
				String keyindex=(String)key.nextElement();
				String statevalue=(String)statehash.get(keyindex);
				// Rows that lack a state or status value are skipped, because both form the
				// descriptor; a missing type only falls back to "-5".
				String statusvalue=(String)Statushash.get(keyindex);
				String typevalue=(String) Typehash.get(keyindex);
				if((statevalue==null)||(statevalue.trim().length()==0)||(statusvalue==null)||(statusvalue.trim().length()==0))
				{
					continue;
				}
					String info="Unit-"+ statevalue+":"+"PowerSupply"+statusvalue;
					 if((typevalue==null)||(typevalue.trim().length()==0))
					 {
									typevalue="-5";
												 }

				   // A type of "3" is reported as 8 and other values pass through unchanged. A
				   // non-numeric value makes new Double throw into the outer catch, which ends the
				   // loop for the remaining rows.
				   if(typevalue.trim().equals("3"))
					 {
						 typevalue="8";
					 }
					 ArrayList measureList = new ArrayList();
					 measureList.add(new Double(typevalue));


					 System.out.println(entity + ",info===>" + info + ",measureList===>" + measureList);

					 addNewMeasure(info,measureList);
			}
		}
		catch(Exception e)
		{

			logToErrorFile("Error:",entity + ",error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * Maps each returned lhs index to its rhs value and skips indexes that start with "."; if the
	 * SNMP call fails, it returns an empty table, never null.
	 */
	public Hashtable getMeasures(String oidstring)
	{

		boolean flag= runSnmpCmdForOid(oidstring);
		Hashtable ret=new Hashtable();
		String Id="";
		String Val="";
		try
		{
			if(flag)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(lhs[i].startsWith("."))
						continue;
					Id=lhs[i];
					Val=rhs[i];
					ret.put(Id,Val);
				}
				return ret;
			}

		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity + ",Error occur in getmeasures",e.toString());
			e.printStackTrace();
		}
		return ret;
	}
	public static void main(String args[])
	{

		DellNSPSTest dst=new DellNSPSTest(args);
		try{
			dst.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
