/*
 * Reports a single unkeyed row of audit syslog settings for the current reportingName, taken from
 * auditSysLogParamHash after collectMetrics() runs. The ten positional values are converted to
 * strings, with "-" for null or empty fields, and passed to addNewMeasure without a key. Unlike
 * the per-entry classes, a missing or short list sets configError, and exceptions set it without
 * printing anything.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAuditSysLogSet_cf extends CtxNsConfigTestBase{

	public CtxNsAuditSysLogSet_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			/* statical data*/
			ArrayList arrList = null ; 
			if(auditSysLogParamHash != null && auditSysLogParamHash.containsKey(reportingName)){	
				arrList = (ArrayList)auditSysLogParamHash.get(reportingName) ; 
			}
			// Fewer than ten values is treated as a configuration error rather than skipped,
			// because there is only one row to report.
			if(arrList == null || arrList.size() < 10){
				configError = true; 
				return; 
			}

			String name =  (String)arrList.get(0); 
			// This layout differs from the syslog action list: the UDP logger sits at index 2 and
			// the facility array at index 3.
			Integer logLevelInt = (Integer)arrList.get(1);  
			String UDPLogger =  (String)arrList.get(2); 
			String [] facilityList =  (String [])arrList.get(3);
			String DBLogger =  (String)arrList.get(4);
			String target = (String)arrList.get(5);   
			String port = (String)arrList.get(6);  
			String transport =  (String)arrList.get(7);  
			String facility =   (String)arrList.get(8);  
			String loglevel =   (String)arrList.get(9);


			if(name == null || name.length() <= 0){
				name = "-"; 
			}
			String logLevel = "-"; 
			// A null level keeps -5 and is shown as "-"; a level of 7 would be printed as "7".
			int logLevelVal = -5; 
			if(logLevelInt != null){
				logLevelVal = logLevelInt.intValue();
			}
			if(logLevelVal >= 0){
				logLevel = "" + logLevelVal;
			}

			if(UDPLogger == null || UDPLogger.length() <= 0){
				UDPLogger = "-"; 
			}
			String facilityListAsString = "-";
			// Same join as for actions: non-empty names joined by commas, and "-" when there are
			// none.
			if(facilityList != null && facilityList.length > 0){
				int facilitySize = facilityList.length; 
				boolean firstFacility = true; 
				for(int k = 0; k < facilitySize; k++){
					String aFacility = facilityList[k];
					if( aFacility != null && aFacility.length() > 0){
						if(firstFacility){
							facilityListAsString = aFacility;	
							firstFacility = false; 
						}
						else{
							facilityListAsString = facilityListAsString + "," + aFacility ; 
						}
					}
				}
			}
			if(DBLogger == null || DBLogger.length() <= 0){
				DBLogger = "-"; 
			}

			if(target == null || target.length() <= 0){
				target = "-"; 
			}
			if(port == null || port.length() <= 0){
				port = "-"; 
			}
			if(transport == null || transport.length() <= 0){
				transport = "-"; 
			}
			if(facility == null || facility.length() <= 0){
				facility = "-"; 
			}

			if(loglevel == null || loglevel.length() <= 0){
				loglevel = "-"; 
			}

			/* Measures */  
			ArrayList measures = new ArrayList(); 
			// Output order follows the input indexes 0 to 9 unchanged, with the level and facility
			// list in their converted string forms.
			measures.add(name); measures.add(logLevel); measures.add(UDPLogger); measures.add(facilityListAsString); 
			measures.add(DBLogger); measures.add(target); measures.add(port); measures.add(transport);  
			measures.add(facility); measures.add(loglevel); 

			addNewMeasure(measures);
		}
		catch(Exception e){
			configError = true; 
		}
	}

	public static void main(String[] args){
		(new CtxNsAuditSysLogSet_cf(args)).computeMeasures(new Hashtable());
	}
}
