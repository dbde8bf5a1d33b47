/*
 * Measures a RADIUS login with one authentication request and the time it takes. The constructor
 * reads the shared secret, ports, credentials, auth type and timeout from parameters;
 * computeMeasures resets the results, calls isAuthticate, and reports login status (100 on accept,
 * otherwise 0) and response time in seconds.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

import net.sourceforge.jradiusclient.RadiusClient;
import net.sourceforge.jradiusclient.RadiusPacket;
import net.sourceforge.jradiusclient.packets.ChapAccessRequest;
import net.sourceforge.jradiusclient.packets.PapAccessRequest;
import net.sourceforge.jradiusclient.util.ChapUtil;

public class RadiusServiceTest extends GenericTest {

    private String authType = null;
    private String userName = null;
    private String passWord = null;
    private String timeOut = null;
	private String sharedSecret ;
	private int port;
	private int acctPort;
	private double responseTime = 0;
	private int loginStatus = 0;
	/**
	 * Timeout in milliseconds; 15 seconds unless the timeOut parameter parses.
	 */
	private int i_timeOut = 15*1000;
	
	public  RadiusServiceTest(String args[])
	{
		super(args);
		setMeasureCount(2);
        sharedSecret = getValueForParam("SharedSecret");
		acctPort =Integer.parseInt(getValueForParam("AcctPort"));
		userName = getValueForParam("UserName");
        passWord = getValueForParam("PassWord");
		authType = getValueForParam("AuthType");
        timeOut = getValueForParam("timeOut");
		
		// timeOut is given in seconds, so 30 becomes 30000 ms; unparsable text falls back to
		// 15000.
		if(timeOut != null && timeOut.trim().length() > 0)
		{
			try
			{
				i_timeOut = Integer.parseInt(timeOut);
				i_timeOut = i_timeOut*1000;
			}
			catch(Exception e)
			{
				i_timeOut = 15*1000;
			}
		}
		
		// portNo comes from the base class; a non-numeric value makes parseInt throw out of the
		// constructor.
		port = Integer.parseInt(portNo);
		
	}
	
	private void isAuthticate()  
	{
		RadiusClient client = null;
		
		System.out.println("To getRadiusClient ..."+targetHost+" "+port+" "+acctPort);
		try
		{
			client = new RadiusClient(targetHost,port, acctPort,sharedSecret,i_timeOut);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e.getMessage());
			
			// Returning here leaves loginStatus and responseTime at the zeros set by
			// computeMeasures.
			return;
		}
		System.out.println("After getRadiusClient ...");
		new ChapUtil();
		System.out.println("After getChapUtil ...");
		try
		{
      	 	RadiusPacket accessRequest=null;
			RadiusPacket accessResponse =null;
			
			System.out.println("auth type is "+authType);
			
			// Any auth type other than chap, ignoring case, uses PAP.
			if(authType.equalsIgnoreCase("chap")){
            	accessRequest = new ChapAccessRequest(userName, passWord);
       	 	}else {
				accessRequest = new PapAccessRequest(userName, passWord);
       		}
			
			System.out.println("after access request "+accessRequest);
			
			// Only the authenticate call is timed.
			long starttime = System.currentTimeMillis();
			accessResponse =(RadiusPacket) client.authenticate(accessRequest);
			long endtime = System.currentTimeMillis();
			
			System.out.println("Radius Packet type is :"+accessResponse.getPacketType());
			
			switch (accessResponse.getPacketType())
			{
				case 2: // Access-Accept
					loginStatus = 100;
					break;
				case 3: // Access-Reject
					loginStatus = 0;
					break;
				case 11: // Access-Challenge
					loginStatus = 0;
					break;
				default:
					loginStatus = 0;
			}
				
			responseTime = (endtime - starttime);
			
				
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			loginStatus = 0;
			// Any failure reports -5 ms, which computeMeasures turns into -0.005 seconds.
			responseTime = -5;
		}
	}
	
	public void computeMeasures(Hashtable params)
	{
		loginStatus = 0;
		responseTime = 0;
		
		isAuthticate();
		
		ArrayList measureValues = new ArrayList();
		
		measureValues.add(new Double(loginStatus));
		
		// Converts milliseconds to seconds, so 250 ms reports 0.25.
		double respTimeInSeconds = responseTime/1000;
		
		measureValues.add(new Double(respTimeInSeconds));
		
		addNewMeasure(measureValues);
	}
	
	public static void main(String args[])
	{
		RadiusServiceTest ri = new RadiusServiceTest(args);
		Hashtable params = new Hashtable();
		
		ri.computeMeasures(params);
	}
}
