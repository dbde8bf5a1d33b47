/*
 * Reads fan tray names and their operational status from two SNMP columns keyed by the same
 * instance. Each tray is reported as "FanTray-<name>" with its status as one numeric measure.
 * getMeasure stores "-5" for blank values. When the status column lacks a name's key,
 * computeMeasures also uses -5. isFirst limits the empty-name log to the first empty poll.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwFanStTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first log, so later empty polls are silent.
	 */
	boolean isFirst=true;

	public DellSwFanStTest(String args[]) {
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community =getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {		
		try{
			Hashtable trayNames = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.3.1.1");
			Hashtable trayOperStatus = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.3.1.2");
			if(trayNames!= null && trayNames.size()!=0){
				Enumeration enumKeys = trayNames.keys();
				String trayNameKey = "";
				String trayName = "";
				String trayStatus = "";
				while(enumKeys != null && enumKeys.hasMoreElements()){
					trayNameKey = (String)enumKeys.nextElement();
					trayName = (String)trayNames.get(trayNameKey);
					// Hashtable.get returns null when the status column lacks this key, and the
					// next line turns that into -5.
					trayStatus = (String)trayOperStatus.get(trayNameKey);	
					if(trayStatus == null || trayStatus.trim().length() == 0){ trayStatus = "-5";}
					ArrayList measureList = new ArrayList();
					String finalTrayName = "FanTray-"+trayName;								
					// The status text must parse as a number. Otherwise the exception ends this
					// poll through the outer catch.
					measureList.add(new Double(trayStatus));
					System.out.println("[DellSwFanStTest]MeasureList=====>"+measureList);
					addNewMeasure(finalTrayName,measureList);
				}
			}else{
				if(isFirst){
					logToErrorFile("Info :","DellSwFanStTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}// end of Compute metrics	

	/**
	 * Walks one column and pairs lhs[i] with rhs[i], substituting "-5" for null or blank values.
	 * If the command reports failure, it returns an empty table.
	 */
	public Hashtable getMeasure(String oidId){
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
			logToErrorFile("Error:","DellSwFanStTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return objsHash;
	}
	public static void main(String args[]) {
		DellSwFanStTest obj = new DellSwFanStTest(args);
		obj.computeMeasures(new Hashtable());

	}

}
