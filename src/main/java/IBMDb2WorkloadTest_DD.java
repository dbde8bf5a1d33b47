import com.eg.*;
import java.util.ArrayList;

public class IBMDb2WorkloadTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
    public IBMDb2WorkloadTest_DD(String id)
    {
    	super(id);
    	System.out.println("IBMDb2WorkloadTest_DD started");
    }
    
    public void Top_most_usr_cpu_dd(String agent_pfx,String rec_date,String rec_time,String rep_type,String depth_time_increment,String depth_model,String depth_type,String egsupport_href,String mid1,String mid2, EgTest inst)
	{
		try
		{
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) inst;
			ArrayList al2 = myTest.usrCpuTime;
			
			if(al2 == null || al2.size()<1)
			{
				return;
			}
			
			int size = al2.size();
			
			for(int i = 0; i < size; i++)
			{
				addLine((String)al2.get(i));
			}
			uploadStatus = uploadResults(agent_pfx,rec_date,rep_type,depth_time_increment,depth_model,depth_type,egsupport_href,mid1,mid2);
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
    
    public void Top_most_sys_cpu_dd(String agent_pfx,String rec_date,String rec_time,String rep_type,String depth_time_increment,String depth_model,String depth_type,String egsupport_href,String mid1,String mid2, EgTest inst)
	{
		try
		{
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) inst;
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
			uploadStatus = uploadResults(agent_pfx,rec_date,rep_type,depth_time_increment,depth_model,depth_type,egsupport_href,mid1,mid2);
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
    
	public void Top_most_elapsed_dd(String agent_pfx,String rec_date,String rec_time,String rep_type,String depth_time_increment,String depth_model,String depth_type,String egsupport_href,String mid1,String mid2, EgTest inst)
	{
		try
		{
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) inst;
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
			uploadStatus = uploadResults(agent_pfx,rec_date,rep_type,depth_time_increment,depth_model,depth_type,egsupport_href,mid1,mid2);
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
	
    public void Top_most_phy_read_dd(String agent_pfx,String rec_date,String rec_time,String rep_type,String depth_time_increment,String depth_model,String depth_type,String egsupport_href,String mid1,String mid2, EgTest inst)
	{
		try
		{
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) inst;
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
			uploadStatus = uploadResults(agent_pfx,rec_date,rep_type,depth_time_increment,depth_model,depth_type,egsupport_href,mid1,mid2);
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
    
    public void Top_most_phy_write_dd(String agent_pfx,String rec_date,String rec_time,String rep_type,String depth_time_increment,String depth_model,String depth_type,String egsupport_href,String mid1,String mid2, EgTest inst)
	{
		try
		{
			IBMDb2WorkloadTest myTest = (IBMDb2WorkloadTest) inst;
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
			uploadStatus = uploadResults(agent_pfx,rec_date,rep_type,depth_time_increment,depth_model,depth_type,egsupport_href,mid1,mid2);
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
