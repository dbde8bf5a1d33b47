/*
 * Reads three scalar settings over SNMP and reports them as text measures for the entity. Each
 * read goes through getMeasure, which yields "-" when nothing usable comes back. computeMeasures
 * turns "1" into "Enable" and "2" into "Disable" and leaves any other value, including "-", as it
 * was read.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DellNSTrapStTest_cf extends EgSnmpGenericTest {
	private static final int DELLNSTRAPTEST_MEASURECOUNT=3;
	public DellNSTrapStTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSTRAPTEST_MEASURECOUNT);
	}
	public static void main(String args[]){
		DellNSTrapStTest_cf dnstst=new DellNSTrapStTest_cf(args);
		dnstst.computeMeasures(new Hashtable());

	}

	public void computeMeasures(Hashtable params){

		try{
			String EnableTrap=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.3");
			String EnableLink=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.4");
			String EnableHighTempWarn=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.5");

				if((EnableTrap.trim()).equals("1"))
				{
					EnableTrap="Enable";
				}
				else if(EnableTrap.trim().equals("2"))
				{
					EnableTrap="Disable";
				}
				if((EnableLink.trim()).equals("1"))
				{
					EnableLink="Enable";
	      }
				else if(EnableLink.trim().equals("2"))
				{
					EnableLink="Disable";
				}
				if((EnableHighTempWarn.trim()).equals("1"))
				{
					EnableHighTempWarn="Enable";
				}
				else if(EnableHighTempWarn.trim().equals("2"))
				{
					EnableHighTempWarn="Disable";
				}

			// The order must match the three measures set in the constructor.
			ArrayList measureList=new ArrayList();
			measureList.add(EnableTrap);
			measureList.add(EnableLink);
			measureList.add(EnableHighTempWarn);
			System.out.println(entity + "measureList===>," + measureList);
			addNewMeasure(measureList);
		}catch(Exception e){
			logToErrorFile("Error:",entity + ",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the rhs of the last row whose lhs does not start with "." and turns a blank rhs into
	 * "-". A failed call, or a call with no such row, also yields "-", so the result is never null
	 * or blank.
	 */
	private String getMeasure(String oid){

		String value=null;
		boolean flag=runSnmpCmdForOid(oid);

		if(flag){

			for(int i=0;i<lhs.length;i++){

				if(lhs[i].startsWith(".")) continue;
				if((rhs[i]!=null)&&(rhs[i].trim().length()>0)) value=rhs[i];
				else value="-";
			}// end of for
		}// end of if flag
		if((value==null)||(value.trim().length()==0)) value="-";
		return value;

	}

}
