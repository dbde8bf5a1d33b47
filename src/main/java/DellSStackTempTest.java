/*
 * Turns the per-unit hardware status gathered by collectMetrics into two numeric measures per
 * unit: temperature and fan status. computeMeasures reads the table stored under reportingName in
 * totalHash. It proceeds only when that table has exactly five entries, one of which is
 * "hwStatus". Each hwStatus entry maps a unit key to a list holding temperature text first and fan
 * status text second. Blank values become -5. Any exception is logged once and ends the pass, so
 * units after the failing one get no measures.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSStackTempTest extends DellSSUnitBaseTest {
	public DellSStackTempTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
	}
	@Override
	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			
			Hashtable totalUnitInfo = (Hashtable)totalHash.get(reportingName);
			// A table of any other size is skipped silently, and no measures are added for this
			// pass.
			if(totalUnitInfo != null && totalUnitInfo.size() == 5 && totalUnitInfo.containsKey("hwStatus")){
				Hashtable hwStatusHash = (Hashtable)totalUnitInfo.get("hwStatus");
				//checking hwStatusHash hash values
				if(hwStatusHash != null && hwStatusHash.size() > 0){
					String key_1 = "";
					String value_temperature = "";
					String value_fanStatus = "";
					Enumeration enumKey = hwStatusHash.keys();
					while(enumKey.hasMoreElements()){
						key_1 = (String)enumKey.nextElement();
						ArrayList _list_2 = (ArrayList)hwStatusHash.get(key_1);
						if(_list_2 != null && _list_2.size() > 0)
						{//measureName===hwStatus
							value_temperature = (String)_list_2.get(0);
							value_fanStatus = (String)_list_2.get(1);
							// The fan text is mapped before the blank check, so a blank fan status
							// still comes out as -5.
							value_fanStatus = changeMyValue(value_fanStatus,1);
							if(value_temperature == null || value_temperature.trim().length() == 0)
							{
								value_temperature = "-5";
							}
							if(value_fanStatus == null || value_fanStatus.trim().length() == 0){
								value_fanStatus = "-5";
							}
							ArrayList _list3 = new ArrayList();
							_list3.add(new Double(value_temperature));
							_list3.add(new Double(value_fanStatus));
							addNewMeasure(key_1,_list3);
						}
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:",entity+",Error occured in getMeasure for targethost",targetHost);
			e.printStackTrace();
		}
	}
	/**
	 * Only type 1 is handled. For example, " OK " gives "1" and "failed" gives "2". Null or blank
	 * text comes back unchanged, so the caller's -5 default applies.
	 */
	private String changeMyValue(String origStatusFan, int type){
		if(origStatusFan != null && (origStatusFan.trim().length()> 0) && type == 1){ //fan status
			if(origStatusFan.trim().equalsIgnoreCase("ok"))
				origStatusFan = "1"; //up
			else origStatusFan = "2";
		}
		return origStatusFan;
	}
	public static void main(String[] args){
		DellSStackTempTest obj = new DellSStackTempTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
