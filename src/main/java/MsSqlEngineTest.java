/*
 * Collects nine server-wide activity measures from a SQL Server instance through MsSqlDbStats. The
 * constructor normalises the connection parameters and decides between the stored-procedure path
 * and the query path. On the first run, or after a run that threw, computeMeasures reads the CPU
 * count with a throwaway MsSqlDbStats and then builds the one it reuses on later runs. Each run
 * connects, fetches the nine values or fills placeholders when the fetch fails, closes the
 * connection and reports one unkeyed list.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlEngineTest extends GenericTest {

	private String user  ;

   private String passwd ;

   private String useProcedure ;

	 private String instance = null;
     	
   private String domain="none";

   private String ssl = "false";

   private boolean procedurevalue = false;

   /**
    * Nine values, matching the nine placeholders used when a fetch fails.
    */
   private static final int i_measureCount = 9;
   
    private int defValue = -1;
   
   private int count=0;
	
   private boolean isNTLMv2 = false;

   private boolean debugFlag = false;
   
   private int numberOfProcessors;
   
   MsSqlDbStats sp=null;
   
   
   private boolean isFirstTime = true;

 /*
	  * Constructor
*/
	public MsSqlEngineTest(String[] args) {
		super(args);

		setMeasureCount(i_measureCount);

		user = getValueForParam("user");

		passwd = getValueForParam("password");
		
		instance = getValueForParam("instance");
		
		domain = getValueForParam("domain");

		useProcedure = getValueForParam("use_sp_monitor");

		// When use_sp_monitor is absent, the stored-procedure path is used by default.
		if (useProcedure == null || useProcedure.equalsIgnoreCase("true") || useProcedure.equalsIgnoreCase("yes"))
			procedurevalue = true;

		ssl = getValueForParam("ssl");

		if (domain == null)
			domain = "none";

		String ntlmv2 = getValueForParam("isntlmv2");
		if (ntlmv2 != null
				&& (ntlmv2.trim().equalsIgnoreCase("true")
						|| ntlmv2.trim().equalsIgnoreCase("yes") || ntlmv2
						.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		if (ssl != null
				&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
						.equalsIgnoreCase("yes"))) {
			ssl = "true";
		}

		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		
		if(isPassive){
			defValue = -5;
		}
		
		isNewDynamicInfoTest = true;
		
	}

	
@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable params) {
	
	try {
            // The CPU count is read here, and again after any run whose exception reset
            // isFirstTime.
            if (isFirstTime) {
                sp = new MsSqlDbStats(targetHost, portNo, "master",
                        user, passwd, domain, instance, ssl, debugFlag,
                        isNTLMv2);                
                try {
                    sp.setConnection();
                    String cpuCountQry =
                        "select cpu_count from sys.dm_os_sys_info";
                    System.out.println("MsSqlEngineTest cpuCountQry:::"
                            + cpuCountQry);
                    ArrayList numberOfProcessorsDetails = null;
                    numberOfProcessorsDetails =
                        sp.executeQuery(cpuCountQry, ";", -1);
                    // A null result gives 1; an empty list leaves cpuExpr as "", whose parse fails
                    // and also gives 1.
                    if (numberOfProcessorsDetails == null) {
                        numberOfProcessors = 1;
                    } else {
                        String cpuExpr = "";
                        if (numberOfProcessorsDetails != null
                                && numberOfProcessorsDetails.size() > 0) {
                            cpuExpr =
                                (String) numberOfProcessorsDetails.get(0);
                            System.out.println(entity
                                    + "  Total cpu::" + cpuExpr);
                        }
                        try {
                            numberOfProcessors =
                                Integer.parseInt(cpuExpr);
                        } catch (Exception e) {
                            numberOfProcessors = 1;
                        }
                    }
                } catch (Exception e) {
                     sp.close();
                     sp=null;
                     isFirstTime = true;
                } finally {
                     if (sp != null) {
                         sp.close();
                     }
                     sp=null;
                }
                // Rebuilt with the processor count; this instance is kept and reused on later runs
                // while isFirstTime is false.
                sp = new MsSqlDbStats(targetHost, portNo, "master",
                        user, passwd, domain, instance, ssl, debugFlag,
                        isNTLMv2, numberOfProcessors);                
            }
             System.out.println("MsSqlEngineTest numberOfProcessors:::"
                                    + numberOfProcessors);            	

            sp.setConnection();
        
            ArrayList spMonitor=null;
			if (procedurevalue) {
                // On a failed fetch the placeholder is -5 on the first run; on later runs it is
                // defValue, which is -1, or -5 when the test is passive.
                if(!sp.executeSpMonitor()) {
                	spMonitor = new ArrayList(9);
                	if(isFirstTime){
	        			for (int i = 0; i < 9; i++) {
				          spMonitor.add(new Double(-5));
				        }
	                } else {
	                	for (int i = 0; i < 9; i++) {
				          spMonitor.add(new Double(defValue));
				        }
	                }
	                
                } else {
                spMonitor = sp.getSpMonitorStats();
                }
			} else {
			 
			 if(sp.executeQueryMonitor(count,reportingName))
                spMonitor = sp.getSpMonitorStats();
                else {
                
                	spMonitor = new ArrayList(9);
	        		if(isFirstTime){
	        			for (int i = 0; i < 9; i++) {
				          spMonitor.add(new Double(-5));
				        }
	        		} else {
	                	for (int i = 0; i < 9; i++) {
				          spMonitor.add(new Double(defValue));
				        }
	                }
	                // After a query-path failure count is set to 1 and passed to
	                // executeQueryMonitor on every later run.
	                count =1;
                
                }
			}
			sp.close();
			// The single list is added without a key.
			addNewMeasure(spMonitor);
			isFirstTime = false;
	    } catch (Exception e) {
            logToErrorFile("Error :", entity
                    + " computeMeasures targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo
                    + " Instance : " + instance, e.toString());
            if (sp != null) {
                sp.close();
            }
            // Dropping sp and resetting isFirstTime makes the next run rebuild it and read the CPU
            // count again.
            sp=null;
            isFirstTime = true;
	    } finally {
           	if (sp != null) {
           		sp.close();
           	}
        
        }	
 }
			
	

	/*
     * function to call this program from command prompt
     */
    public static void main(String[] args) {
        // Runs one collection cycle from the command line, so any fetch failure is filled with the
        // first-run value -5.
        MsSqlEngineTest tr = new MsSqlEngineTest(args);
        Hashtable empty_hash = new Hashtable();
        tr.computeMeasures(empty_hash);
    }
}
