/*
 * Polls a CIM server for the TPD_DriveCage instances of one storage system and records five values
 * per cage: health index, operational status index, detailed status index, the raw CageType and
 * the raw EnclosureID. Each row is keyed by the cage's location and element name. The constructor
 * prepares the namespace, principal and credential. Each computeMeasures call opens a new client,
 * finds the storage system on the first successful lookup and then walks every cage instance. main
 * repeats this every ten seconds.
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

public class TPDCagStTest  extends SANRAIDBase{

	/**
	 * One entry per value added below, in the same order as the adds.
	 */
	private static final int TPD_CAGE_MEASURE_COUNT = 5;
	/**
	 * Static and shared by all instances; it is loaded once, under lock, by the first constructor
	 * that sees it empty.
	 */
	private static String fieldSep =  new String("");
	private static String lock = new String("x");
	private CIMInstance arrayInstance = null;
	/**
	 * Remains true until a lookup finds the storage system, so failed lookups are retried on later
	 * calls.
	 */
	private boolean isFirstTime =true;
	
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	
	public TPDCagStTest(String args[])
	{
		super(args);
		setMeasureCount(TPD_CAGE_MEASURE_COUNT);
		
		String cimObj = protocol + "://" + targetHost + ":" + port + "/" +  namespace;
		ns = new CIMNameSpace(cimObj);
		printOut("Host - " + ns.getHost()  +"  || Port - "  +ns.getPort()+ " || Scheme - "+ ns.getScheme()+" || NameSpace - "+ns.getNameSpace());

		principal = new UserPrincipal(userName);
		credential=new PasswordCredential(password);
		
		if(fieldSep.length() == 0)
		{
			// The second emptiness check inside the lock stops a thread that waited from loading
			// the separator again.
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
		final String TPD_Cage = "TPD_DriveCage";
		String name = null; // element name
		String location = null;  //Cage location
		String elementName = null;

		CIMInstance arrInst = null;
		CIMInstance instance =null; 
 		CIMObjectPath objectPath =null;// object path of the storage system
 		
		int operationalStatus=0,detailedStatus =0;
	
		double  healthStatus=0.0;
		double batteStatus = 0.0;
		double enclosureID =0.0;
		
		ArrayList al = null;
		double batteryChargeRemta=0.0, batteryLifeHrs=0.0, batteryHealthPct=0.0;
		
		Vector tempVector=null;

		// A blank storage name ends the call before any client is created.
		if (storageUniqueName == null || storageUniqueName.trim().length() == 0)
		{
			printOut("Storage name does not match,please re-enter ");
			return;
		}
		
		try {
			// A new client per call, closed at the end of the try block; a creation failure is
			// only printed.
			client = new  CIMClient(ns, principal, credential);
		} catch (CIMException e) {
		
			e.printStackTrace();
		}

		if(isFirstTime)
		{
			arrayInstance = findStorageSystem(client, namespace, isEmbedded, storageUniqueName);
			isFirstTime=(arrayInstance == null);
		}
		
	
		try
		{
			// No cage rows are produced until the storage system has been found.
			if (arrayInstance != null)
			{
				printOut("Storage System Unique name  : " +
					  replaceAll((arrayInstance.getProperty("Name").getValue()).toString(),"\"","" ));
				
				objectPath=arrayInstance.getObjectPath();
				if(EgTest.debug)printOut("CIM Objectpath :"+objectPath);
				
				// This enumerates TPD_DriveCage in the client's namespace and does not use
				// objectPath, which only feeds the debug print.
				Enumeration battInstaces = client.enumerateInstances(new CIMObjectPath(TPD_Cage), true, false);// to get all instances of TPD_Cage
				
				while(battInstaces!= null && battInstaces.hasMoreElements())
				{
					al = new ArrayList();
					
					
					instance = (CIMInstance) battInstaces.nextElement();
					
					elementName=getPropertyValue(instance,"ElementName");//To get Element name
					if(EgTest.debug)printOut("Element Name: " + elementName);
					if (elementName == null || elementName.trim().length() == 0) 
						printOut("Element Name  is null ");
					
					location = getPropertyValue(instance,"Location"); //To get Cage Location
					
					if(EgTest.debug)printOut("Cage Location: " + location);
	
					if (location == null || location.trim().length() == 0) 
						printOut("Cage Location  is null ");
					
					// String concatenation turns a null part into the text null. For example,
					// location L1 with elementName C2 gives L1/C2, while a missing location gives
					// null/C2.
					name = location + "/" + elementName;
					
					 //processing operational status starts
					 
					try
					{
						tempVector=getVectorValue(instance,"OperationalStatus");//To get Vector for operational status
						// Reset before parsing, so an unparseable first element leaves both at -5.
						// A single-element vector fills operationalStatus only and leaves
						// detailedStatus at -5.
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
					
					// The three-argument overload returns the property as a double. Only
					// HealthState is mapped to an index below; CageType and EnclosureID are stored
					// as read.
					healthStatus=getPropertyValue(instance,"HealthState",true);//To get health status
					batteStatus = getPropertyValue(instance,"CageType",true); // To get Cage type
					enclosureID = getPropertyValue(instance,"EnclosureID",true); // To get EnclosureID
			
					if(EgTest.debug)printOut("Battery health  Status :" + healthStatus);
					if(EgTest.debug)printOut("Battery Operational Status :" + operationalStatus);
					if(EgTest.debug)printOut("Battery Detailed  Status :" + detailedStatus);
					if(EgTest.debug)printOut("Battery State   :" + batteStatus);
					if(EgTest.debug)printOut("Enclosure ID    :" + enclosureID);
					
					// The raw health code is cast to int before mapping; the mapped index is then
					// held in the double again.
					healthStatus=getHealthStatusIndex((int)healthStatus);//get index position of health status
					operationalStatus=getOperationalStatusIndex(operationalStatus); //get index position of operational status
					detailedStatus = getDetailedOperationalStatusIndex(detailedStatus); //get index position of detailed status
					
					// This order, health, operational, detailed, cage type, enclosure, fills the
					// five slots declared by TPD_CAGE_MEASURE_COUNT.
					al.add(new Double(healthStatus));
					al.add(new Double(operationalStatus));
					al.add(new Double(detailedStatus));
					al.add(new Double(batteStatus));
					al.add(new Double(enclosureID));
					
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
		TPDCagStTest TPDCagStTestObj = new TPDCagStTest(args);
	
		// Exceptions from any cycle or from the sleep are ignored, so the loop never ends.
		while (true)
		{
			 try
			 {
				 Hashtable params =new Hashtable();
				 TPDCagStTestObj.computeMeasures(params);
				 Thread.sleep(10000);
			 }
			 	catch(Exception ex){}
		}
	}

}
