/*
 * Reports four text values for each row index found in an SNMP table. getMeasure loads each of
 * four columns into a table keyed by row index and stores blank values as "-". computeMeasures
 * walks the first column's keys, labels each row "StackUnit-<index>", maps the coded style and
 * assignment values to names, and adds one measure list per row. An empty first column logs an
 * info line and stops.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellNSUnitTest_cf extends EgSnmpGenericTest {
	private static final int DELLNSUNITTEST_MEASURECOUNT=5;
	public DellNSUnitTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSUNITTEST_MEASURECOUNT);

	}
	public static void main(String args[]){

		DellNSUnitTest_cf unittest_cf=new DellNSUnitTest_cf(args);
		unittest_cf.computeMeasures(new Hashtable());
	}
	public void computeMeasures(Hashtable params){
		String unitIdx="";
		try{
			Hashtable unitNode=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.15");
			Hashtable unitExpectedCodeVer=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.19");
			Hashtable unitStyle=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.6");
			Hashtable unitAssignment=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.26");
			if(unitNode==null||unitNode.isEmpty()||unitNode.size()==0){
				logToErrorFile("Info:",",No data available for Info",targetHost);
				return;
			}
			Enumeration keyvalues=unitNode.keys();

			while(keyvalues!=null&&keyvalues.hasMoreElements()){
				unitIdx="";
				unitIdx=(String)keyvalues.nextElement();
				// Blank indexes are skipped because the index forms the descriptor.
				if((unitIdx==null)||(unitIdx.trim().length()==0))
					continue;
				String info="StackUnit-"+unitIdx;

				String un=(String)unitNode.get(unitIdx);
				String rev=(String)unitExpectedCodeVer.get(unitIdx);
				String style=(String)unitStyle.get(unitIdx);
				String assen=(String)unitAssignment.get(unitIdx);

				// Style codes 1, 2 and 3 and assignment codes 1, 2 and 3 become names. Any other
				// code, such as "-" stored for a blank value, is reported as read.
				if(style.trim().equals("1")){
					style="ManagementUnit";
				}else if(style.trim().equals("2")){
					style="StackUnit";
				}else if(style.trim().equals("3")){
					style="ManagementUnassigned";
				}
				if(assen.trim().equals("1")){
					assen="Unassigned";
				}else if(assen.trim().equals("2")){
					assen="Standby-opr";
				}else if(assen.trim().equals("3")){
					assen="Standby-cfg";
				}

				// Values are added in column order: first column, second column, style,
				// assignment.
				ArrayList measureList=new ArrayList();
				measureList.add(un);
				measureList.add(rev);
				measureList.add(style);
				measureList.add(assen);
				System.out.println(entity + ",info==>" + info +",measureList===>" + measureList);

				if(info!=null && info.trim().length()>0)
					addNewMeasure(info,measureList);
			}

		}catch(Exception e){
			logToErrorFile("Error:",entity + ",Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps every row whose lhs does not start with ".", keyed by that lhs index; if the SNMP call
	 * fails, it returns an empty table rather than null.
	 */
	private Hashtable getMeasure(String oid){

		Hashtable measurehash=new Hashtable();
		String index=null;
		String value=null;
		boolean flag=runSnmpCmdForOid(oid);
		if(flag){
			for(int i=0;i<lhs.length;i++){

				if(lhs[i].startsWith(".")) continue;
				index=lhs[i];
				if((rhs[i]!=null)&&(rhs[i].trim().length()>0)) value=rhs[i];
				else value="-";
				measurehash.put(index,value);
			}

			return measurehash;
		}// end of if flag
		return measurehash;

	}

}
