/*
 * Reads power supply names and their operational status from two SNMP columns keyed by the same
 * instance. Each supply is reported as "PowerSupply-<name>" with its status parsed as one numeric
 * measure. Here getMeasure stores values unchanged, so blank or missing status is turned into -5
 * only inside computeMeasures. When the name column is empty, only the first such poll is logged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test Class is used to get details about the switch power supplies
 */
public class DellSwPSSTest extends  EgSnmpGenericTest
{
	/**
	 * Cleared after the first log, so later empty polls are silent.
	 */
	boolean isFirst=true;
		public DellSwPSSTest(String args[]) 
		{		
			super(args);
			setMeasureCount(1);
			snmpPortNo = getValueForParam("snmpPort");
			snmpVersion  = getValueForParam("snmpVersion");
			community =getValueForParam("snmpCommunity");
			isDynamicInfoTest = true;
		}

		
		public  void computeMeasures(Hashtable params)
		{
			try{
				Hashtable powerSupplyName = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.2.1.1");
				Hashtable operationStatus = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.2.1.2");
				if(powerSupplyName!= null && powerSupplyName.size()!=0){
					Enumeration enumKeys = powerSupplyName.keys();
					String psKey = "";
					String pSupplyName = "";
					String pSStatus = "";					
					while(enumKeys != null && enumKeys.hasMoreElements()){
						psKey = (String)enumKeys.nextElement();						
						pSupplyName = (String)powerSupplyName.get(psKey);	
						pSStatus = (String)operationStatus.get(psKey);	
						// Null covers both a status column that lacks this key and a null value
						// stored by getMeasure.
						if(pSStatus == null || pSStatus.trim().length() == 0){
							pSStatus = "-5";
						}
						ArrayList measureList = new ArrayList();								
						String finalPowerName = "PowerSupply-"+pSupplyName;
						// The status text must parse as a number. Otherwise the exception ends
						// this poll through the outer catch.
						measureList.add(new Double(pSStatus));							
						addNewMeasure(finalPowerName,measureList);
					}
				}else{
					if(isFirst){
						logToErrorFile("Info :","SwitchPowrSuplyTest_ex error occured in getMeasure for targetHost:",targetHost);
						isFirst=false;					
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}// end of Compute metrics	

		/**
		 * Pairs lhs[i] with rhs[i] as returned, with no blank substitution. If the command reports
		 * failure, it returns an empty table.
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
							objsHash.put(keyId,rhs[i]);
					}
				}
			}catch(Exception e){
				logToErrorFile("Error:","SwitchPowrSuplyTest_ex error occured in getMeasure",e.toString());
				e.printStackTrace();
			}
			return objsHash;
		}
public static void main(String args[]) {
		DellSwPSSTest obj = new DellSwPSSTest(args);
		obj.computeMeasures(new Hashtable());

	}


}
