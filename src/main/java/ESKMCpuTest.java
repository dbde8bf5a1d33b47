/*
 * Walks three SNMP columns and reports one single-value measure per row of the first. Each measure
 * is named by the matching row of the second column and valued by the third. getMeasure turns each
 * walk into a table keyed by row, and computeMeasures joins the three tables on those keys.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ESKMCpuTest extends EgSnmpGenericTest{
	
	/**
	 * Limits the empty-walk error log to one message per instance.
	 */
	boolean isFirst = true ;
	
	public ESKMCpuTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1); 
	}
	public void computeMeasures(Hashtable params)
	{
			String oid1 = ".1.3.6.1.4.1.11.13.1.3.2.4.1.1";
			String oid2 = ".1.3.6.1.4.1.11.13.1.3.2.4.1.2";
			String oid3 = ".1.3.6.1.4.1.11.13.1.3.2.4.1.3";
			
			Hashtable trngMontlInfo = getMeasure(oid1);	
			Hashtable trngDesc		= getMeasure(oid2);	
			Hashtable measureVal	= getMeasure(oid3);

			if((trngMontlInfo == null) || (trngMontlInfo.size() == 0))
			{
				if(isFirst){
					logToErrorFile("Error :","ESKMCpuTest error occured in Compute Measures for ",targetHost);
				}
				isFirst = false;
				return;
			}

			Enumeration keys = trngMontlInfo.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				
				// Rows missing from the description or value walks fall back to 'CPU - ' plus the
				// key and to -5. A present but non-numeric value makes new Double throw out of
				// computeMeasures.
				String desc = (String)trngDesc.get(key);
				String dValue = (String)measureVal.get(key);

				if((desc == null)||(desc.trim().length() == 0))
					desc = "CPU - "+key;

				if((dValue == null)||(dValue.trim().length() == 0))
					dValue = "-5";
												
				ArrayList valuesList = new ArrayList();
				valuesList.add(new Double(dValue));	
				
				System.out.println("[ESKMCpuTest]info====      >"+desc+"  measure::      "+valuesList);
				
				addNewMeasure(desc,valuesList);
			}

	}
	/**
	 * Returns an empty table, never null, when the walk fails; entries whose lhs starts with a dot
	 * are left out.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean boolNotEmpty =	runSnmpCmdForOid(oid);
		if(boolNotEmpty)
		{
			Hashtable h = new Hashtable();
			String lft, rt;
			lft =rt="";
			for(int i = 0; i<lhs.length;i++)
			{
				if(!(lhs[i].startsWith(".")))
				{
					h.put(lhs[i], rhs[i]);
				}
			}
			return h;
		}
		else
		{
			Hashtable h = new Hashtable();
			return h;
		}
		
	
	}
	
	public static void main(String[] args)
	{		
			String[] h1=new String[]{
                         "-host", "192.168.8.247" , "-port" , "NULL" , "-snmpPort" , "161", "-snmpversion" ,"v1" , "-snmpCommunity" , "public" 
                        };
			
			ESKMCpuTest test = new ESKMCpuTest(h1);
			
			Hashtable params = new Hashtable();
			test.computeMeasures(params);
	}

}
