import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per system, reports 100 when every status message ends with "Ok" and 0 otherwise. An empty list
 * counts as 100. Null status data reports nothing.
 */
public class R3StatusTest extends EgSapGenericTest
{

    public Hashtable ht_StatusValues = null;
	
	public R3StatusTest (String[] args)
    {
        super (args);
		setMeasureCount(1);
    }
	
	
	public void computeMeasures (Hashtable params)
    {
			setData();
			
		try
        {
			ht_StatusValues= getStatus(); //fetch hashtable having hash keys as system names
			if(ht_StatusValues!=null && ht_StatusValues.size()>0){
				Enumeration heirarchy_enum=ht_StatusValues.keys();
					
					while(heirarchy_enum.hasMoreElements())
					{
						boolean no_not_ok=true;
						ArrayList measList = new ArrayList();						
						String systemName=(String)heirarchy_enum.nextElement();
						
						
						// Unlike R3StatusMsgsTest, "Operating System" is still reported here.
						if ( systemName.equalsIgnoreCase("Entire System"))
						{
							continue; //do not report for the entire system			
						}
						
						
						ArrayList heirarchy_alist=(ArrayList)ht_StatusValues.get(systemName);//get corresponding arraylist for a system
						
						
						if(heirarchy_alist==null){ //if this list is null go for next systems
							continue;
						}
						
						
						for(int k=0;k<heirarchy_alist.size();k++){					
										
							
							String actual_status="";
							
							actual_status=(String)heirarchy_alist.get(k);
							System.out.println("status:"+actual_status);  
							if(actual_status.endsWith("Ok"))
							{
								
							}
							else
							{	System.out.println("in not ok status");
								measList.add(new Double(0)); //report 0 for a hierarchy if any element is not ok
								no_not_ok = false;
								// Stops at the first non-"Ok" message so that exactly one value is
								// added.
								break;
							}						
							
						}
						
						if(no_not_ok){					
							measList.add(new Double(100));
						}			
										
						addNewMeasure (systemName, measList);
						
					}
			}
			
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

    }


   
}
