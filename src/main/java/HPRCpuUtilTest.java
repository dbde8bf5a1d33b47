/*
 * Reads a list of CPU indexes over SNMP, then for each index walks four tables (names and three
 * numeric columns) and reports three numbers per CPU name. getMeasure returns the trimmed raw
 * values of one walk as a list; getMeasures maps each returned key to its trimmed value; getDouble
 * turns those strings into doubles. The lookups for one index share the key set of the name table,
 * so values from different tables are joined by returned key. The constructor fills the SNMP
 * settings before computeMeasures runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRCpuUtilTest extends EgSnmpGenericTest {
	/**
	 * Limits the empty-name info message to the first time it happens for this object.
	 */
	boolean isFirst=true;
	public HPRCpuUtilTest(String args[]) {
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable params) {
		try {
				ArrayList cpuIndexList=getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");

				for(int j=0; j<cpuIndexList.size(); j++)
				{

					Hashtable nameTable=getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7."+cpuIndexList.get(j));
					Hashtable utilTable=getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.6."+cpuIndexList.get(j));
					Hashtable contexTable=getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.20."+cpuIndexList.get(j));
					Hashtable interruptTable=getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.26."+cpuIndexList.get(j));

					// An empty name table ends the whole call, so any later indexes in the list
					// are not tried.
					if(nameTable==null || nameTable. size()==0)
					{
						if(isFirst){
							logToErrorFile("Info :","HPRCpuUtilTest error occured in getMeasure for targetHost:",targetHost);
							isFirst=false;
						}
						return;
					}

					Enumeration enumKey = nameTable.keys();

					// The three value tables are read with the name table's key; a key absent from
					// one of them yields null, which getDouble turns into -5.
					while(enumKey.hasMoreElements()){
							String indexNo = (String)enumKey.nextElement();
							String cpuName=(String) nameTable.get(indexNo); 
							String cpuUtil=(String) utilTable.get(indexNo);
							String cpuContex=(String) contexTable.get(indexNo);
							String cpuInterrupt=(String) interruptTable.get(indexNo);
	
							double cpuUtilValue=getDouble(cpuUtil);
							double cpuContexValue=getDouble(cpuContex);
							double cpuinterruptValue=getDouble(cpuInterrupt);

						
	
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(cpuUtilValue));
							measureList.add(new Double(cpuContexValue));
							measureList.add(new Double(cpuinterruptValue));
							System.out.println("[HPRCpuUtilTest]MeasureList=====>" + measureList);
							// With more than one CPU index each row is labelled by its CPU name;
							// with exactly one, the row is added without a label.
							if(cpuIndexList.size()>1)
									addNewMeasure(cpuName,measureList);
							else
									addNewMeasure(measureList);
	
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	

	
	public Hashtable getMeasures(String oid){
		boolean retStatus = runSnmpCmdForOid(oid);
		Hashtable ht = new Hashtable();
		String key="";
		String value="";
		try{
			if(retStatus){
				for(int i = 0;i<lhs.length;i++){
					key = lhs[i].trim();
					// Empty or whitespace-only values become "-5", which getDouble later parses to
					// -5.0.
					if(rhs[i] != null && rhs[i].trim().length()>0)
						value = rhs[i].trim();
					else
						value = "-5";
					ht.put(key,value);
				}
				return ht;
			}
		}catch(Exception e){
			logToErrorFile("Error:","HPRCpuUtilTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		
		return ht;
			
	}

	
	public ArrayList getMeasure(String oid) {
		boolean retStatus = runSnmpCmdForOid(oid);
		ArrayList measureList = new ArrayList();
		String snmpVal = "";
		
	
		try {
			if (retStatus) {
				for (int i = 0; i < lhs.length; i++) {
					snmpVal = rhs[i];
					// Only non-empty values are trimmed; a null value is still added to the list
					// as null.
					if(snmpVal !=null && snmpVal.length()>0){
						snmpVal=snmpVal.trim();
					}
					measureList.add(snmpVal);
				}
				return measureList;
			}
		} catch (Exception e) {
			logToErrorFile("Error:","HPRCpuUtilTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return measureList;
	}
	
	
	/**
	 * Null or empty input gives -5; a non-numeric string throws NumberFormatException, which
	 * reaches computeMeasures' catch and ends that call.
	 */
	public double getDouble(String val){
		double retVal=-5;
		if(val !=null && val.length()>0){
			retVal=Double.parseDouble(val);
		}
		return retVal;
	}


	public static void main(String args[]) {
		HPRCpuUtilTest fDTest = new HPRCpuUtilTest(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
