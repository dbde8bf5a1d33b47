/*
 * Splits each stack unit's memory figure into two parts using a percentage, both read over SNMP.
 * Units are enumerated from the unit-number column. The memory and percent columns are looked up
 * by the same key, and missing entries become -5. Each unit is reported as "Stack-Unit <n>" with
 * four measures: the memory value, the percentage share, the remainder and the percentage itself.
 * isFirst limits the empty-unit log to the first empty poll.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwMemUTest extends EgSnmpGenericTest {

	boolean isFirst=true;

	public DellSwMemUTest(String args[]) {
		super(args);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community =getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}
	@Override
	public void computeMeasures(Hashtable params) {		
		try{
			Hashtable memoryVal = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.6.1.4");
			Hashtable unitNo = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
			Hashtable percentMem = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.8.1.5");
			// Declared outside the loop, but each unit assigns both values before use, so nothing
			// carries over between units.
			double applMem =0;
			double systMem = 0;
			if(unitNo!= null && unitNo.size()!=0){
				Enumeration enumKeys = unitNo.keys();
				String unitNum = "";
				String uintKey = "";
				String unitVal = "";
				String percentMemory = "";
				double memVal = 0;
				double percentVal = 0;
				while(enumKeys != null && enumKeys.hasMoreElements()){
					uintKey = (String)enumKeys.nextElement();
					unitNum = (String)unitNo.get(uintKey);
					unitVal = (String)memoryVal.get(uintKey);
					percentMemory = (String)percentMem.get(uintKey);
					if(unitVal == null)
						unitVal = "-5";
					if(percentMemory == null)
						percentMemory = "-5";
					// parseDouble throws on non-numeric text. The outer catch then only prints the
					// trace and ends this poll.
					percentVal = Double.parseDouble(percentMemory);
					memVal = Double.parseDouble(unitVal);
					// For example, memVal 2048 and percentVal 25 give applMem 512 and systMem
					// 1536. If either input is negative, as with the -5 default, both derived
					// values are -5, while the raw inputs are still reported unchanged.
					if(memVal >= 0 && percentVal >= 0){
						applMem = memVal * percentVal / 100;
						systMem = memVal - applMem;
					}else{
						applMem = -5;
						systMem = -5;
					}
					String unitName = "Stack-Unit "+unitNum;
					ArrayList measureList = new ArrayList();								
					measureList.add(new Double(memVal));
					measureList.add(new Double(applMem));
					measureList.add(new Double(systMem));
					measureList.add(new Double(percentVal));	
					addNewMeasure(unitName,measureList);					
					System.out.println("[DellSwMemUTest]MeasureList====>"+measureList);
				}
			}else{
				if(isFirst){
					logToErrorFile("Info :","DellSwMemUTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}// end of Compute metrics	

	/**
	 * Pairs lhs[i] with rhs[i] from the walk and stores "-5" for null or blank values. If the
	 * command reports failure, it returns an empty table.
	 */
	public Hashtable getMeasure(String oidId) {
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
			logToErrorFile("Error:","DellSwMemUTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return objsHash;
	}

	public static void main(String args[]) {
		DellSwMemUTest obj = new DellSwMemUTest(args);
		obj.computeMeasures(new Hashtable());

	}

}
