/*
 * Reports a status value and a type for each row of an SNMP table. getMeasures loads four columns
 * into tables keyed by row index. Iteration follows the keys of the first column, and each row
 * with non-blank first and second values becomes a "Unit-<state>:Sensor<status>" descriptor with
 * two numeric measures. An empty first column logs an info line and reports nothing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DellNSTSTest extends EgSnmpGenericTest
{

private static final int DELLNSTSTEST_MEASURECOUNT = 2;

	public DellNSTSTest(String args[])
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSTSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			Hashtable statehash= getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.1");
			if(statehash==null||statehash.isEmpty()||statehash.size()==0)
			{
				logToErrorFile("Info:",entity + ",No data available for info",targetHost);
			 	return ;
			}
			Hashtable Statusstring=getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.2");
			Hashtable Statusvaluehash=getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.4");
			Hashtable Statustypehash=getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.5");
			Enumeration key=statehash.keys();
			while(key!=null&&key.hasMoreElements())
			{
				String keyindex=(String)key.nextElement();
				String statevalue=(String)statehash.get(keyindex);
				String statusvalue=(String)Statusstring.get(keyindex);
				String statusvln=(String) Statusvaluehash.get(keyindex);
				String statustype=(String)Statustypehash.get(keyindex);
				String status="";
				// The descriptor needs both parts, so a row missing either one is skipped rather
				// than reported under a partial name.
				if((statevalue==null)||(statevalue.trim().length()==0)||(statusvalue==null)||(statusvalue.trim().length()==0))
				{
					continue;
				}
					String info="Unit-"+ statevalue+":"+"Sensor"+statusvalue;
					 if((statusvln==null)||(statusvln.trim().length()==0))
									statusvln="-5";

				   // Status value "3" is remapped to 7 and "4" to 8, while other values pass
				   // through. A missing value was already set to -5 above. For example, "4" is
				   // added as 8.0.
				   if(statusvln.trim().equals("3"))
					 {
						 statusvln="7";
					 }
					 if(statusvln.trim().equals("4"))
					 {
						 statusvln="8";
					 }
					 if((statustype==null)||(statustype.trim().length()==0))
						 statustype="-5";

					 // The order matches the two measures set in the constructor: the remapped
					 // status value, then the type, which is -5 when missing.
					 ArrayList measureList = new ArrayList();

					 measureList.add(new Double(statusvln));
					 measureList.add(new Double(statustype));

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
	 * Builds a table from lhs index to rhs value and skips rows whose index starts with "."; if
	 * the SNMP call fails, the table is empty rather than null.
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

		DellNSTSTest dst=new DellNSTSTest(args);
		try{
			dst.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
		}

	}


}
