/*
 * Reads battery status from a storage array over WBEM and reports four measures per battery, keyed
 * by its DeviceID. The constructor builds the namespace and credentials once. Each computeMeasures
 * call opens a new CIMClient and locates the storage system on first success. It then enumerates
 * TPD_Battery instances, maps raw status codes to index values, adds them and closes the client.
 * main repeats this every ten seconds.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/*Measures : 
	health status, operational status, detailed operational status, battery status
*/




public class TPDBattTest extends  SANRAIDBase{
   
       /**
        * Number of values in each battery's list: health, operational, detailed operational and
        * battery status.
        */
       private static final int TPD_BATTERY_MEASURE_COUNT =4;
 
       
       
    /********************************************************************************/
    /* static variables */
       /********************************************************************************/
	private static String fieldSep 	= new String("");
       /**
        * Lock for the one-time, double-checked load of the DD separator shared by all instances.
        */
       private static String sync0 = new String("x");

    /********************************************************************************/
    /* class variable */
    /********************************************************************************/
	private CIMInstance arrayInstance = null;
    private boolean isFirstTime = true;
    private CIMClient client = null;
	private UserPrincipal  principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	
	
	
	/*************************************************************************************************************/
	/* Constructor
	/*************************************************************************************************************/

	public TPDBattTest(String args[])
	{
	    super(args);
	    setMeasureCount(TPD_BATTERY_MEASURE_COUNT);
	    // The namespace URL is built here, before namespace is set to /root/tpd below. ns
	    // therefore uses the namespace given at start-up, while later lookups pass the new value.
	    String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
	    ns = new CIMNameSpace(url);
	    printOut("Host - "+ns.getHost() +"  || Port - "+ ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
	    principal = new UserPrincipal(userName);
	    credential = new PasswordCredential(password);
	    // Only the first instance reads the separator from EgTesterInfo; the recheck under sync0
	    // keeps two threads from loading it twice.
	    if(fieldSep.length()== 0)
		{
		    synchronized ( sync0 )
			{
			    if(fieldSep.length()== 0)
				{
				    EgTesterInfo einfo = new EgTesterInfo("agent");
				    fieldSep = einfo .getDDSeparator1();
				}
			}
		}
	    namespace="/root/tpd";
	}
	
	

    /*************************************************************************************************************/
	/* Override method
	/*************************************************************************************************************/
	
	public void computeMeasures(Hashtable params)
	{
		String className = null ;
		/***************** measures*************/
		double healthStatus =  0;
		int  operationalStatus= 0;
		int  detailedOperationalStatus= 0;
		double  batteryStatus =0;

		
		String hash= null;
		/**************************************/
	className = "TPD_Battery";
		
		// A missing or blank storage name ends the call before any connection is made.
		if((storageUniqueName==null || storageUniqueName.trim().length() == 0))
		{
		    printOut("Storage name does not match,please re-enter ");
		    return;
		}
		    try {
			client=	new CIMClient(ns, principal, credential);
		    }catch(CIMException e)
			{
			    e.printStackTrace();
			}
		    // The storage system is searched for until it is found. isFirstTime stays true while
		    // the lookup returns null, so a failed search is retried on the next call.
		    if(isFirstTime)
			{
			    // findStorage System 
			    arrayInstance = findStorageSystem(client,namespace,isEmbedded,storageUniqueName);
			    isFirstTime=(arrayInstance==null);	
			}
		    
		    try
			{
			    
			    if(arrayInstance!=null)
				{
				    printOut("Storage System Unique name  : "+replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"",""));
				    
				    // get objectpath
				    CIMObjectPath objectPath = arrayInstance.getObjectPath();
				    if(debug) printOut("CIM Objectpath :"+objectPath);
				    // enumerate battery instances
				    Enumeration instances = client.enumerateInstances(new CIMObjectPath(className),true,false);
				    while(instances!=null && instances.hasMoreElements()){

					ArrayList list =  new ArrayList();
					    
					CIMInstance instance = (CIMInstance)instances.nextElement();
					hash = getPropertyValue(instance,"DeviceID");

					if (debug) printOut("Element Name: "+hash);

					if (hash == null || hash.trim().length()==0)
					{
						printOut("Element Name  is null ");
					}			
					
					// Both status fields start at -5, so a missing or unparsable OperationalStatus
					// leaves -5 for the index mapping. The first vector element is the operational
					// status, and the second, when present, is the detailed one.
					try{
					    Vector values  = getVectorValue(instance,"OperationalStatus");
					    operationalStatus =-5;
					    detailedOperationalStatus = -5;
					    operationalStatus = Integer.parseInt(values.get(0).toString());
					    if(values.size()>1)
						detailedOperationalStatus=Integer.parseInt(values.get(1).toString());
					    
					}catch(Exception ee)
					    {
						printOut("Exception while processing  operational status");
						 logToErrorFile("[ERROR]",reportingName, entity+ "  Exception while processing  operational status");
					    }
					   
					healthStatus = getPropertyValue(instance,"HealthState",true);
					batteryStatus = getPropertyValue(instance,"BatteryStatus",true);

					if (debug)
					    {
						printOut("Battery health  Status :" + healthStatus);
						printOut("Battery Operational Status :" +operationalStatus);
						printOut("Battery Detailed  Status :" + detailedOperationalStatus);
						printOut("Battery State   :" + batteryStatus);
					    }
					// Raw CIM codes are turned into index values; the list order below must match
					// the four measures.
					healthStatus = getHealthStatusIndex((int)healthStatus);
					operationalStatus = getOperationalStatusIndex(operationalStatus);
					detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);
					batteryStatus = getbatteryStatusIndex((int)batteryStatus);
					
					list.add(new Double(healthStatus));
					list.add(new Double(operationalStatus));
					list.add(new Double(detailedOperationalStatus));
					list.add(new Double(batteryStatus));
						
					addNewMeasure(hash, list);
				    }
				}
			    
			    client.close();
			
		    }catch(Exception ex)
			{
			    printOut("Exception : "+ex);
			     logToErrorFile("[ERROR]",reportingName, entity+ "  Exception : "+ex);
			    ex.printStackTrace();
			}
		   
	
	}



	
	
	public static void main(String[] args) 
	{
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

		TPDBattTest tpdbatttest = new TPDBattTest(args); 
       
		// Runs forever with ten seconds between runs; exceptions are swallowed, so one failed poll
		// does not stop the loop.
		while(true)
		    {
			try{
			    // Execute Test
			    tpdbatttest.computeMeasures(new Hashtable());

			    Thread.sleep(10000);
			    
			}
			catch (Exception e)
			{
			}
		    }


	}
}
