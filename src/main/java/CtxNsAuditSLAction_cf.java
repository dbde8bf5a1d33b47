/*
 * Reports one row per audit syslog action for the current reportingName. After collectMetrics()
 * runs, the per-name table in the inherited auditSysLogActionsHash is looked up, and each entry's
 * value list is unpacked by position. Every null or empty field becomes "-", and the ten resulting
 * strings are passed to addNewMeasure under the entry's key. An absent or empty table prints a
 * message and adds no rows; any exception prints the error and sets configError instead of
 * propagating.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuditSLAction_cf extends CtxNsConfigTestBase{

	public CtxNsAuditSLAction_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable actionsHash = null ; 
			// containsKey is checked before get, so a missing name leaves actionsHash null and
			// falls into the early return below.
			if(auditSysLogActionsHash != null && auditSysLogActionsHash.containsKey(reportingName)){	
				actionsHash = (Hashtable) auditSysLogActionsHash.get(reportingName) ; 
			}
			if(actionsHash == null || actionsHash.size() == 0){
				System.out.println("[" + entity + "] actionsHash is null or actionsHash Size is zero, So return!");
				return; 
			}

			Enumeration actionHashEnum =  actionsHash.keys();
			while(actionHashEnum.hasMoreElements()){
				String actIPAddr = (String)actionHashEnum.nextElement();
				ArrayList actVals = (ArrayList)actionsHash.get(actIPAddr);
				// Lists shorter than ten are skipped silently, since reading index 9 would
				// otherwise throw and end every remaining entry through the catch block.
				if(actVals != null && actVals.size() >= 10){
					String name =  (String)actVals.get(0); 
					Integer logLevelInt = (Integer)actVals.get(1);  
					String [] facilityList =  (String [])actVals.get(2);
					String target = (String)actVals.get(3);   
					String port = (String)actVals.get(4);  
					String transport =  (String)actVals.get(5);  
					String facility =   (String)actVals.get(6);  
					String DBLogger =  (String)actVals.get(7);
					String loglevel =   (String)actVals.get(8);
					String UDPLogger =   (String)actVals.get(9);

					if(name == null || name.length() <= 0){
						name = "-"; 
					}
					String logLevel = "-"; 
					// -5 is only a negative marker: a null level stays negative and is shown as
					// "-", while 0 or above is printed as its number, so level 3 becomes "3".
					int logLevelVal = -5; 
					if(logLevelInt != null){
						logLevelVal = logLevelInt.intValue();
					}
					if(logLevelVal >= 0){
						logLevel = "" + logLevelVal;
					}
					String facilityListAsString = "-";
					// Null and empty entries are dropped and the rest joined with commas and no
					// spaces, so {"local0", "", "local1"} gives "local0,local1"; if no entry is
					// non-empty the value stays "-".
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

					if(DBLogger == null || DBLogger.length() <= 0){
						DBLogger = "-"; 
					}

					if(loglevel == null || loglevel.length() <= 0){
						loglevel = "-"; 
					}

					if(UDPLogger == null || UDPLogger.length() <= 0){
						UDPLogger = "-"; 
					}

					ArrayList measures = new ArrayList(); 
					// Measures keep the input positions 0 to 9, with the converted level and
					// facility list in slots 1 and 2, so a change to the input layout must be
					// mirrored here.
					measures.add(name); measures.add(logLevel); measures.add(facilityListAsString); measures.add(target); measures.add(port); 
					measures.add(transport);  measures.add(facility); measures.add(DBLogger); measures.add(loglevel); measures.add(UDPLogger);
					addNewMeasure(actIPAddr, measures);
				}
			}
		}
		catch(Exception e){
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e ); 
			configError = true; 
		}
	}

	public static void main(String[] args){
		(new CtxNsAuditSLAction_cf(args)).computeMeasures(new Hashtable());
	}
}
