/*
 * Counts not-OK status messages for each system and tracks which of them are new since earlier
 * runs. computeMeasures gets a map from system name to status lines through getStatus and skips
 * the "Entire System" and "Operating System" keys. For each remaining system it reports two
 * measures: the distinct lines in this sample that do not end with "Ok", and those lines never
 * seen before. ht_prevStats keeps every such line per system across calls. ht_Stats is rebuilt on
 * each call with only the new lines, so that R3StatusMsgsTest_DD can list them.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class R3StatusMsgsTest extends EgSapGenericTest
{

    /**
     * Read directly by R3StatusMsgsTest_DD.Total_messages_dd after computeMeasures has filled it.
     */
    public Hashtable ht_StatusValues = null;
	/**
	 * Never cleared in this class, so a message counted as new once is not counted as new again in
	 * later calls.
	 */
	Hashtable ht_prevStats;
	Hashtable ht_Stats;
	private double defValue =-5;
	/**
	 * Two -5 values, one per measure, added without a descriptor when getStatus yields nothing.
	 */
	static ArrayList dummyMeasList = new ArrayList();
	
	static
	{
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
	}

    public R3StatusMsgsTest (String[] args)
    {
        super (args);
        setMeasureCount(2);
        ht_prevStats = new Hashtable();
    }


    public void computeMeasures (Hashtable params)
    {
        setData();
		// Replaced on every call, so New_messages_dd sees only the messages that were new in the
		// latest run.
		ht_Stats = new Hashtable();
		try
        {
			ht_StatusValues = getStatus(); //ht_StatusValues=hash table keyed by system name
			if(ht_StatusValues!=null && ht_StatusValues.size()>0){			

			
				Enumeration heirarchy_enum=ht_StatusValues.keys();
				while(heirarchy_enum.hasMoreElements())
				{
					int count=0;
					int total_count=0;
					ArrayList measList = new ArrayList();
					
					String systemName=(String)heirarchy_enum.nextElement();
					
					if ( systemName.equalsIgnoreCase("Entire System")|| systemName.equalsIgnoreCase("Operating System"))
					{
						continue; //do not report for these systems		
					}
					
					ArrayList heirarchy_alist=(ArrayList)ht_StatusValues.get(systemName);//get corresponding arraylist for a system
					ArrayList prevList = (ArrayList)ht_prevStats.get(systemName);
					ArrayList tList = new ArrayList();
					ArrayList seenList = new ArrayList();
					
					
					
					
					if(prevList == null)
						prevList = new ArrayList();
										
					if(heirarchy_alist==null){
						continue;
					}			
				
					
								
					for(int k=0;k<heirarchy_alist.size();k++){					
						
						String actual_status="";
						
						actual_status=(String)heirarchy_alist.get(k);
						
						// Example: the list ["A Ok", "B err", "B err", "C err"] with a previous
						// list ["C err"] gives total_count 2 (B and C) and count 1 (B only, since
						// its second copy is already in seenList and prevList), and prevList
						// becomes ["C err", "B err"].
						if (!actual_status.endsWith("Ok"))
						{
							
							if(!seenList.contains(actual_status))
							{	
								seenList.add(actual_status);
								total_count++;
								
							}	
							if(ht_prevStats!=null){
					
								if(!prevList.contains(actual_status))
								{
									
									count++;
									prevList.add(actual_status);
									tList.add(actual_status);
									printOut("in not ok status");
								}
							}
						}
										
								
					}
					
					if(prevList != null)
							ht_prevStats.put(systemName,prevList); //store in ht_prevStats
							
							if(tList != null)
							{
								ht_Stats.put(systemName,tList); //store in ht_Stats
							}						
							
							// The order fixes the measure positions: first the distinct not-Ok
							// count, then the count of new lines.
							measList.add(new Double(total_count));
							measList.add(new Double(count));
							printOut("Adding measures for key :" + systemName + " : " + measList);
                            addNewMeasure (systemName, measList);
								}
			}
			else{
				printOut("Adding dummy measures : " + dummyMeasList);
				addNewMeasure(dummyMeasList);
			}
			
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

    }

}
