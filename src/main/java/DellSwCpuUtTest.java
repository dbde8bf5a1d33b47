/*
 * Reads four SNMP columns keyed by the same instance key: one gives each stack unit's identifier
 * and three give numeric per-unit values. Each unit is reported as "Stack-Unit <id>" with three
 * measures. getMeasures maps each key to its value text and stores "-5" for blank values.
 * computeMeasures also substitutes "-5" when a value column lacks a key. If the identifier column
 * comes back empty, only the first such poll for this object is logged. computeMeasures does not
 * call getMeasure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwCpuUtTest extends EgSnmpGenericTest {
	
	/**
	 * Cleared after the first "no units" log, so later empty polls stay silent.
	 */
	boolean isFirst=true;

	public DellSwCpuUtTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community =getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable params) {		
		try{
			Hashtable idHash = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
			Hashtable cpu_time = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.2");
			Hashtable totalThreadsTime = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.3");
			Hashtable intrvlThreadsTime = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.4");
			if(idHash!= null && idHash.size()!=0){
				Enumeration enumKeys = idHash.keys();
				String idKey = "";
				String idValue = "";
				String processName = "";
				String cpu_5min = "";
				String cpu_1min = "";
				String isrTime = "";
				while(enumKeys != null && enumKeys.hasMoreElements()){
					idKey = (String)enumKeys.nextElement();
					idValue = (String)idHash.get(idKey);
					// A key present in idHash but absent from a value column gets "-5" for that
					// measure instead of failing on null.
					cpu_5min = cpu_time.containsKey(idKey) ? (String)cpu_time.get(idKey) : "-5";
					cpu_1min = totalThreadsTime.containsKey(idKey) ? (String)totalThreadsTime.get(idKey) : "-5";
					isrTime = intrvlThreadsTime.containsKey(idKey) ? (String)intrvlThreadsTime.get(idKey) : "-5";
					
					processName = "Stack-Unit "+idValue;
					ArrayList measureList = new ArrayList();								
					// new Double throws on non-numeric text. The outer catch only prints the
					// trace, which ends this poll and skips the remaining units.
					measureList.add(new Double(cpu_5min));
					measureList.add(new Double(cpu_1min));
					measureList.add(new Double(isrTime));					
					addNewMeasure(processName,measureList);
				}
			}else{
				if(isFirst){
					logToErrorFile("Info :","DellSwCpuUtTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}// end of Compute metrics	

	public Hashtable getMeasures(String oidId) {
		boolean flag=runSnmpCmdForOid(oidId);
		String lhs1 = "";
		String rhs1 = "";
		Hashtable objsHash = new Hashtable();
		try{
			if(flag)
			{							
				for(int i=0;i<lhs.length;i++) {
					String keyId = lhs[i];
					String rhsTxt = "";
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						rhsTxt = rhs[i];
					else 
						rhsTxt = "-5";
					objsHash.put(keyId,rhsTxt);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:","DellSwCpuUtTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return objsHash;
	}

	/**
	 * Returns the last rhs entry of the walk, or "-5" if that entry is null or empty. If the
	 * command reports failure, it returns "".
	 */
	public String getMeasure(String oidId){
		boolean flag=runSnmpCmdForOid(oidId);
		String Val="";
		try{
		if(flag) {				
			for(int i=0;i<lhs.length;i++) {
					Val = rhs[i];
			}
			if(Val == null || Val.length() == 0) {
				Val = "-5";
			}
		}
	}catch(Exception e){
		logToErrorFile("Error:","DellSwCpuUtTest error occured in getMeasure",e.toString());
		e.printStackTrace();
	}
	return Val;
}
	public static void main(String args[]) {
		DellSwCpuUtTest obj = new DellSwCpuUtTest(args);
		obj.computeMeasures(new Hashtable());

	}
}
