/*
 * Measures whether a TFTP server delivers a requested file and how long the transfer takes. The
 * constructor reads the port, command, remote and local file names, and a timeout in seconds from
 * the test parameters, and converts the timeout to milliseconds. computeMeasures then starts a
 * TftpHelperThread, polls it every 250 ms until it reports done or the timeout passes, and records
 * its availability and response time as two measures.
 */
import com.eg.*;
import java.net.SocketAddress;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class TftpTest
extends GenericTest
{

	private int portno = 69;
	private String remoteFile="";
	private String localFile="";
	private String cmd="Get";
	private int timeOut=30;
	private Selector selector;
	private List       datagramChannels;
	private SocketAddress socketAddress;
	
	public TftpTest(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);
		
		String portnoStr="NULL",cmdStr="",remoteFileStr="",localFileStr="",timeoutStr="";
		// TFTP_Port takes precedence; the port parameter is used only when TFTP_Port is unset,
		// NULL or none, and otherwise 69 remains. A non-numeric value makes parseInt throw out of
		// the constructor.
		portnoStr 		= getValueForParam("TFTP_Port");
		String serv_port_no = getValueForParam("port");
		getValueForParam("TFTP_SERVER_port");
		cmdStr 			= getValueForParam("cmd");
		remoteFileStr 	= getValueForParam("remotefile");
		localFileStr 	= getValueForParam("localfile");
		timeoutStr 		= getValueForParam("timeout");
		if (portnoStr==null||portnoStr.equalsIgnoreCase("NULL")||portnoStr.equalsIgnoreCase("none")||portnoStr.length()<=0)
		{		
			if (serv_port_no!=null && serv_port_no.length()>0 && !serv_port_no.equalsIgnoreCase("NULL") && !serv_port_no.equalsIgnoreCase("none")){
				portno      = Integer.parseInt(serv_port_no.trim());
			}
		}
		else
		{
			portno      = Integer.parseInt(portnoStr.trim());
		}
		
		// Only Get or Put, in any letter case, replace the default Get; the helper thread acts
		// only on get.
		if (cmdStr!=null&&!cmdStr.equalsIgnoreCase("NULL")&&!cmdStr.equalsIgnoreCase("none"))
				if(cmdStr.trim().equalsIgnoreCase("Get")||cmdStr.trim().equalsIgnoreCase("Put"))
							cmd=cmdStr.trim();
		
		if (remoteFileStr!=null&&!remoteFileStr.equalsIgnoreCase("NULL")&&!remoteFileStr.equalsIgnoreCase("none") )
			remoteFile=remoteFileStr.trim();
		
		
		if (localFileStr!=null&&!localFileStr.equalsIgnoreCase("NULL")&&!localFileStr.equalsIgnoreCase("none")  )
			localFile=localFileStr.trim();
		
		
		if(cmd.equalsIgnoreCase("Get"))
		{
			if (remoteFile==null || remoteFile.equalsIgnoreCase("NULL") || remoteFile.equalsIgnoreCase("none")|| remoteFile.length()==0)
			{
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] please enter a valid remote file...");
				// Returning here also skips the timeout handling below, so timeOut keeps its
				// unconverted default of 30.
				return ;
			}
			
			if (localFile==null || localFile.equalsIgnoreCase("NULL") || localFile.equalsIgnoreCase("none")||localFile.length()==0)
			{
				localFile=EgInstallInfo.getInstallDir()+"/agent/logs/"+remoteFile;
				System.out.println(new Date()+" : "+reportingName+" : "+"[TftpTest] localFile is null setting it to localFile="+localFile);
			}
		}
		
		if(timeoutStr!=null&&!timeoutStr.equalsIgnoreCase("NULL")&&!timeoutStr.equalsIgnoreCase("none") )
		{try
			{
				timeOut=Integer.parseInt(timeoutStr.trim());
			} catch (NumberFormatException e)
			{
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] time out should be integer");
			}
		}
		
		// Converts seconds to milliseconds, e.g. the default 30 becomes 30000.
		timeOut=timeOut*1000;
	
	}
	

	public void computeMeasures(Hashtable params) 
	{
		int availability =0;
		double totalResponseT=-5;
		
		
		long timeout=0; //elapsed wait time in milliseconds; past timeOut the transfer is declared failed
		long sleepTime = 250;//make entire thread sleep for these many milli seconds
		
		
		
		TftpHelperThread tftpThread = new TftpHelperThread( targetHost, portno,cmd, remoteFile, localFile,timeOut,reportingName);
		
		
		boolean completed =false;
		
		while(true)
		{
			
			try{
			
				Thread.sleep(sleepTime);
				if (tftpThread.done == true)
				{
					completed = true;
					break;
				}
				// Elapsed time grows only after a sleep that did not see done, so with timeOut
				// 30000 the thread is stopped after 121 sleeps, about 30.25 s.
				timeout = timeout+sleepTime;
				
				if(timeout > timeOut)
				{
					 tftpThread.interrupt();
					 tftpThread.stop();
					 completed = false;
					 break;
				}
			}catch(Exception e)
			{
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] connect error");
				// A sleep that throws is logged and retried without adding to the elapsed time.
				continue;
			}
		}
		
		ArrayList measurements = new ArrayList();
		// These fields are read even after the thread was stopped, so they hold whatever it had
		// set by then; totalResponseT is -5 unless run finished with availability 100.
		availability = tftpThread.availability;
		totalResponseT = tftpThread.totalResponseT;
		
		
		measurements.add(new Double((double)availability));
		measurements.add(new Double(totalResponseT));

		addNewMeasure(measurements);
		
		tftpThread = null;
}

	

}
