/*
 * Reads per-volume space columns over SNMP on each run and reports seven values per volume plus a
 * Summary row. computeMeasures fetches five OID columns through getMeasure and joins them on the
 * name table's row key. It scales quota and space by 1048576, derives remaining space and the used
 * and remaining percentages, and sends each volume's list to addNewMeasure under its name.
 * Non-negative per-volume values are summed into totals that feed the Summary row. Apart from
 * isFirst, nothing is kept between runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class NimbleVolumeTest extends EgSnmpGenericTest {
	
	boolean isFirst=true;
	public NimbleVolumeTest(String[] args) {
		super(args);
		// Seven matches the list length built for each volume and for the Summary.
		setMeasureCount(7);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community =getValueForParam("snmpCommunity");		
		isNewDynamicInfoTest=true;		
	}
		
	public void computeMeasures(Hashtable params) {
		try{
			Hashtable hashOfNameTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.3");
			Hashtable hashOfQuotaTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.4");
			Hashtable hashOfSpaceTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.6");
			Hashtable hashOfQuotaPercentTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.10");
			Hashtable hashOfVolProvisionedTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.11");
			
			// An empty name table ends the run before any volume or the Summary is reported; it is
			// logged only on the first occurrence.
			if(hashOfNameTable==null || hashOfNameTable.size()==0){
				if(isFirst)
				{
					logToErrorFile("Error :","NimbleVolumeTest error occured in getMeasure for targetHost:",targetHost);
					isFirst =false;
				}
				return;
			}
			
			String volumeName = null;
			String volQuota = null;
			String volQuotaPercent = null;
			String volSpaceUsed = null;
			String volProvisioned = null;
			
			double totalVolQuota=0;
			double totalVolSpaceUsed=0;
			double totalVolQuotaRemain=0;
			double totalVolQuotaUsedPercent=0;
			double totalVolQuotaRemainPercent=0;
			double totalVolProvisioned=0;
			
			double Quota=-5;
			double SpaceUsed=-5;
			double QuotaRemain=-5;
			double QuotaUsedPercent=-5;
			double QuotaRemainPercent=-5;
			double Provisioned=-5;
			
			for(Enumeration e = hashOfNameTable.keys();e.hasMoreElements();){
				String key = (String)e.nextElement();
								
				 volumeName = (String)hashOfNameTable.get(key); 
				 volQuota = (String)hashOfQuotaTable.get(key);
				 volQuotaPercent = (String)hashOfQuotaPercentTable.get(key);
				 volSpaceUsed = (String)hashOfSpaceTable.get(key);
				 volProvisioned = (String)hashOfVolProvisionedTable.get(key);
				
				// Blank or absent cells become the string -5, so both getDoubleValue and the
				// Double(String) constructor below receive a number.
				if(volQuota==null ||volQuota.trim().length()==0){
					volQuota="-5";
				}
				
				if(volSpaceUsed == null ||volSpaceUsed.trim().length()==0){
					volSpaceUsed ="-5";
				}
				
				if(volQuotaPercent == null ||volQuotaPercent.trim().length()==0){
					volQuotaPercent = "-5";
				}
				
				if(volProvisioned == null ||volProvisioned.trim().length()==0){
					volProvisioned ="-5";
				}
				
				// Reset for each volume, since these are set only under the conditions below and
				// would otherwise carry the previous volume's values.
				QuotaUsedPercent=-5;
				QuotaRemainPercent=-5;
				QuotaRemain=-5;
				
				Provisioned = getDoubleValue(volProvisioned);
				
				Quota = getDoubleValue(volQuota);
				SpaceUsed = getDoubleValue(volSpaceUsed);
				
				// Scaling applies only to positive values so the -5 marker survives; e.g.
				// 10737418240 becomes 10240.
				if(Quota>0){
					Quota = Quota/1048576.0;
				}
				
				if(SpaceUsed>0){
					SpaceUsed = SpaceUsed/1048576.0;
				}
				
									
				// Example: quota 10240 and used 2560 give remaining 7680, used percent 25 and
				// remaining percent 75.
				if(Quota>0 && SpaceUsed>=0){
					QuotaRemain = Quota-SpaceUsed;
				}
				
				
				if(Quota>0){
					QuotaUsedPercent = SpaceUsed/Quota*100;
				}
				// A used percent of exactly 0 leaves remaining percent at -5.
				if(QuotaUsedPercent>0)
					QuotaRemainPercent = 100-QuotaUsedPercent;
				
				// Totals skip -5 markers; provisioned is summed without scaling.
				if(Quota>=0){
					totalVolQuota=totalVolQuota+Quota;
				}
				
				if(SpaceUsed>=0){
					totalVolSpaceUsed=totalVolSpaceUsed+SpaceUsed;
				}
				if(QuotaRemain>=0){
					totalVolQuotaRemain=totalVolQuotaRemain+QuotaRemain;
				}
				
				if(Provisioned>=0){
					totalVolProvisioned = totalVolProvisioned+Provisioned;						
				}
				
				ArrayList valueList = new ArrayList();
				// Slots 0 and 6 parse the raw strings again through Double(String). A non-numeric
				// cell throws here, ending the pass in the outer catch, so later volumes and the
				// Summary are not sent.
				valueList.add(new Double(volQuotaPercent));//0
				valueList.add(new Double(Quota));//1
				valueList.add(new Double(SpaceUsed));//2 
				valueList.add(new Double(QuotaRemain));//3 
				valueList.add(new Double(QuotaUsedPercent));//4 
				valueList.add(new Double(QuotaRemainPercent)); //5 
				valueList.add(new Double(volProvisioned));//6
				
				addNewMeasure(volumeName,valueList);								
			}
			
			ArrayList summaryList = new ArrayList();
		
			// With no positive total quota, both Summary percentages stay at their initial 0
			// rather than -5.
			if(totalVolQuota>0)
				totalVolQuotaUsedPercent = totalVolSpaceUsed/totalVolQuota*100;
			
			if(totalVolQuotaUsedPercent>0)
				totalVolQuotaRemainPercent = 100-totalVolQuotaUsedPercent;
			
			// Slot 0 of the Summary is always -5.
			summaryList.add(new Double(-5));
			summaryList.add(new Double((double)totalVolQuota));
			summaryList.add(new Double(totalVolSpaceUsed));
			summaryList.add(new Double(totalVolQuotaRemain));
			summaryList.add(new Double(totalVolQuotaUsedPercent));
			summaryList.add(new Double(totalVolQuotaRemainPercent));		
			summaryList.add(new Double(totalVolProvisioned));
			
			addNewMeasure("Summary",summaryList);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ;	
	}
		
	/**
	 * Nothing is trimmed or checked first: null or a non-numeric string prints a stack trace and
	 * returns -5.
	 */
	private double getDoubleValue(String value){
		double returnValue=-5;
		try{
			returnValue = Double.parseDouble(value);
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnValue;		
	}
	
	
	/**
	 * Pairs lhs[i] with rhs[i] by index after a true SNMP result, skipping keys that start with
	 * ".". It returns an empty table, never null, on failure.
	 */
	public Hashtable getMeasure(String oid){
		boolean result = runSnmpCmdForOid(oid);
		Hashtable returnHash = new Hashtable();
		
		String value = "";
		String key="";
		
		try {			
			if (result== true) {
				for (int i = 0 ; i < lhs.length ; i++) {
					key = lhs[i];
					
					if(!key.startsWith(".")){						
						returnHash.put(lhs[i],rhs[i]);
					}				 
				}
				
				return returnHash;
			}
		} catch (Exception e) {
			logToErrorFile("Error :","NimbleVolumeTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return returnHash;
		
	}
	
	private Double getValue(Hashtable valueHash,String key){
		Double value = new Double(-5);
		try{
			if(valueHash!=null){
				value = (Double)valueHash.get(key);
				if(value==null){
					value = new Double(-5);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

	
	
	
}
