/*
 * Drill-down handlers for a DB2 workload test. Each one casts the given EgTest to
 * IBMDb2WorkloadTest and reads one of its string lists: usrCpuTime, sysCpuTime, elapsedTime,
 * directReads or directWrites. It adds every string as a line with addLine, then calls
 * uploadResults. A null or empty list ends the call before anything is added or uploaded.
 */
import com.eg.*;
import java.util.ArrayList;

public class IBMDb2WorkloadTest_DD extends EgTest_DD
{
	/**
	 * All five handlers share this field, so it holds the outcome of whichever upload ran last.
	 */
	boolean uploadStatus = false;
    public IBMDb2WorkloadTest_DD(String testName)
    {
    	super(testName);
    	System.out.println("IBMDb2WorkloadTest_DD started");
    }
    
    public void Top_most_usr_cpu_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site, EgTest egTest)
	{
		try
		{
			// If egTest is not an IBMDb2WorkloadTest, the cast throws ClassCastException, and the
			// catch below only prints it, so nothing is uploaded.
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) egTest;
			ArrayList al2 = myTest.usrCpuTime;
			
			// Returning here means uploadResults is never called with no lines added.
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				// Lines are added in list order. A non-String element makes the cast throw, which
				// skips the upload for the whole list.
				addLine((String)al2.get(i));
			}
			// Runs only after every line is added, so each upload carries the full list.
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
    
    public void Top_most_sys_cpu_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site, EgTest egTest)
	{
		try
		{
			// Same flow as Top_most_usr_cpu_dd, but it reads sysCpuTime.
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) egTest;
			ArrayList al2 = myTest.sysCpuTime;
			
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				addLine((String)al2.get(i));
			}
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
    
	public void Top_most_elapsed_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site, EgTest egTest)
	{
		try
		{
			// Same flow as the CPU handlers, but it reads elapsedTime.
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) egTest;
			ArrayList al2 = myTest.elapsedTime;
			
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				addLine((String)al2.get(i));
			}
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
	
    public void Top_most_phy_read_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site, EgTest egTest)
	{
		try
		{
			// Same flow again, using directReads as the source list.
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) egTest;
			ArrayList al2 = myTest.directReads;
			
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				addLine((String)al2.get(i));
			}
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
    
    public void Top_most_phy_write_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site, EgTest egTest)
	{
		try
		{
			// Same flow again, using directWrites as the source list.
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) egTest;
			ArrayList al2 = myTest.directWrites;
			
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				addLine((String)al2.get(i));
			}
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus == false)
			{
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in IBMDb2WorkloadTest_DD.Table_count_dd():"+e.toString());
			e.printStackTrace();
		}
	}
    
}
