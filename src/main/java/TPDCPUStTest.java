/*
 * Polls a CIM server for the TPD_NodeCPU instances of one storage system and records two values
 * per CPU node, keyed by its DeviceID: the mapped index of its operational status and the mapped
 * index of its detailed status. The constructor builds the namespace, principal and credential
 * once. Each computeMeasures call opens a new CIMClient with them and looks up the storage system
 * until one lookup succeeds. It then enumerates the CPU instances and passes each row to
 * addNewMeasure. main polls this way every ten seconds.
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

public class TPDCPUStTest extends SANRAIDBase{
	
	private static final int TPD_CPU_MEASURE_COUNT = 2;
	/**
	 * Static and shared by all instances; it is set by the first constructor that finds it empty.
	 */
	private static String fieldSep =  new String("");
	private static String lock = new String("x");
	private CIMInstance arrayInstance = null;
	/**
	 * Stays true while findStorageSystem returns null, so the lookup repeats on each call until it
	 * succeeds and is then skipped for good.
	 */
	private boolean isFirstTime =true;
	
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	
	public TPDCPUStTest(String args[])
	{
		super(args);
		setMeasureCount(TPD_CPU_MEASURE_COUNT);
		
		String cimObj = protocol + "://" + targetHost + ":" + port + "/" +  namespace;
		ns = new CIMNameSpace(cimObj);
		printOut("Host - " + ns.getHost()  +"  || Port - "  +ns.getPort()+ " || Scheme - "+ ns.getScheme()+" || NameSpace - "+ns.getNameSpace());

		principal = new UserPrincipal(userName);
		credential=new PasswordCredential(password);
		
		if(fieldSep.length() == 0)
		{
			// Double-checked under the static lock: the inner test repeats the check because
			// another thread may have set the separator while this one waited.
			synchronized(lock) 
			{
				if (fieldSep.length() == 0)
					fieldSep =(new EgTesterInfo("agent")).getDDSeparator1();
			}
		}
		namespace="/root/tpd";
	}
	
	public void computeMeasures(Hashtable params) 
	{
		final String TPD_CPU = "TPD_NodeCPU";
		String name = null; // element name

		CIMInstance arrInst = null;
		CIMInstance instance =null; 
 		CIMObjectPath objectPath =null;// object path of the storage system
 		
		int operationalStatus=0,detailedStatus =0;
		
		ArrayList al = null;
		Vector tempVector=null;
		
		// Without a storage name nothing can be matched, so no client is opened and no rows are
		// added.
		if (storageUniqueName == null || storageUniqueName.trim().length() == 0)
		{
			printOut("Storage name does not match,please re-enter ");
			return;
		}
		try {
			client = new  CIMClient(ns, principal, credential);
		} catch (CIMException e) {
		
			e.printStackTrace();
		}
		
		if(isFirstTime)
		{
			arrayInstance = findStorageSystem(client, namespace, isEmbedded, storageUniqueName);
			isFirstTime = (arrayInstance == null);
		}
		
		try
		{
			if (arrayInstance != null)
			{
				printOut("Storage System Unique name  : " +
					  replaceAll((arrayInstance.getProperty("Name").getValue()).toString(),"\"","" ));
				
				objectPath=arrayInstance.getObjectPath();
				if(EgTest.debug)printOut("CIM Objectpath :"+objectPath);
				
				// The enumeration is not scoped by objectPath, which is used only for the debug
				// print.
				Enumeration cpuInstaces = client.enumerateInstances(new CIMObjectPath(TPD_CPU), true, false);// to get all instances of TPD_CPU
				
				while(cpuInstaces!= null && cpuInstaces.hasMoreElements())
				{
					al = new ArrayList();
					
					
					instance = (CIMInstance) cpuInstaces.nextElement();
					
					name=getPropertyValue(instance,"DeviceID");//To get device id (element name)
					
					if(EgTest.debug)printOut("Element Name: " + name);
	
					// An empty DeviceID is only reported; the row is still added under that name.
					if (name == null || name.trim().length() == 0) 
						printOut("Element Name  is null ");
					
					 //processing operational status starts
					 
					try
					{
						tempVector=getVectorValue(instance,"OperationalStatus");//To get Vector for operational status
						// The defaults are set before parsing. If the first element fails to
						// parse, both stay -5. With a one-element vector such as [2],
						// operationalStatus becomes 2 and detailedStatus stays -5.
						operationalStatus=-5;
						detailedStatus=-5;
						
						operationalStatus=Integer.parseInt(tempVector.get(0).toString());
						
						if(tempVector.size()>1)
							detailedStatus=Integer.parseInt(tempVector.get(1).toString());
				
					}
					catch(Exception e)
					{
						printOut("Exception while processing  operational status");
						logToErrorFile("[ERROR]", reportingName, entity+ "  Exception while processing  operational status");
					
					}
					
					if(EgTest.debug)printOut("CPU Operational Status :" + operationalStatus);
					if(EgTest.debug)printOut("CPU Detailed  Status :" + detailedStatus);
		 
		 
					operationalStatus=getOperationalStatusIndex(operationalStatus);//get index position of operational status
					detailedStatus = getDetailedOperationalStatusIndex(detailedStatus);//get index position of detailed status
					
					// The add order, operational then detailed, gives the two values counted by
					// TPD_CPU_MEASURE_COUNT.
					al.add(new Double(operationalStatus));
					al.add(new Double(detailedStatus));

					addNewMeasure(name,al);
					
				} // adding Data
			}
		
			client.close();
		}
		catch(Exception e)
		{
			printOut("Exception : " + e);
			logToErrorFile( "[ERROR]", reportingName, entity + "  Exception : " + e);
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> " +
				"-password <SMIS_agent_CIM_Server_password> -ssl <ssl> "+
				"-CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> " +
				"-serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n " +
				"e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port " +
				"5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		TPDCPUStTest TPDCPUStTestObj = new TPDCPUStTest(args);
	
		// Each cycle's exceptions, including an interrupted sleep, are swallowed so polling
		// continues.
		while (true)
		{
			 try
			 {
				 Hashtable params =new Hashtable();
				 TPDCPUStTestObj.computeMeasures(params);
				 Thread.sleep(10000);
			 }
			 	catch(Exception ex){}
		}
	}

}
