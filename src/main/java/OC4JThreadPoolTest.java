/*
 * Reads thread-pool attributes from OC4J management objects matching a thread-pool pattern and
 * reports six values per object. computeMeasures requests the attribute names in list, then for
 * each returned key reads each attribute into a double and passes them to addNewMeasure in a fixed
 * order. No state is kept between calls.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JThreadPoolTest   extends OC4JBase
{

	/**
	 * These names are both the attributes requested and the keys looked up in each object's stats
	 * table.
	 */
	String[] list=new String[]{"poolSize","maxPoolSize","minPoolSize","keepAliveTime","queueCapacity","queueSize"};
	String objetString="oc4j:j2eeType=ThreadPool,*";

	public OC4JThreadPoolTest(String[] args)
	{
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest=true;
		// Six matches the six values added per key.
		setMeasureCount(6);
	}

	public void computeMeasures(Hashtable params)
	{
		 try
		{
			 Hashtable objStat=getResults(objetString,Arrays.asList(list));
			 if(objStat!=null && objStat.size()>0)
			{
				Iterator itr=objStat.keySet().iterator();
				while(itr.hasNext())
				{
					String aKey=(String)itr.next();
					Hashtable aStat=(Hashtable)objStat.get(aKey);
					if(aStat!=null && aStat.size()>0)
					{
						// -5 is left when an attribute is absent and is sent unchanged.
						double poolSize=-5;
						double maxPoolSize=-5;
						double minPoolSize=-5;
						double keepAliveTime=-5;//in seconds
						double queueCapacity=-5;
						double queueSize=-5;

						Object poolObj=aStat.get("poolSize");
						if(poolObj!=null)
							poolSize=OC4JBase.convertToDouble(poolObj.toString());
						Object maxPoolObj=aStat.get("maxPoolSize");
						if(maxPoolObj!=null) maxPoolSize=OC4JBase.convertToDouble(maxPoolObj.toString());
						Object minPoolObj=aStat.get("minPoolSize");
						if(minPoolObj!=null)
							minPoolSize=OC4JBase.convertToDouble(minPoolObj.toString());
						Object aliveObj=aStat.get("keepAliveTime");
						if(aliveObj!=null)
							keepAliveTime=(OC4JBase.convertToDouble(aliveObj.toString()))/1000;
						Object qcapObj=aStat.get("queueCapacity");
						if(qcapObj!=null)
							queueCapacity=OC4JBase.convertToDouble(qcapObj.toString());
						Object qsizeObj=aStat.get("queueSize");
						if(qsizeObj!=null)
							queueSize=OC4JBase.convertToDouble(qsizeObj.toString());

						ArrayList current_meas= new ArrayList();
						//measure order to sent: pool size, min pool size, max pool size, keep alive time, queue capacity, queue size
						current_meas.add(new Double(poolSize));
						current_meas.add(new Double(minPoolSize));
						current_meas.add(new Double(maxPoolSize));
						current_meas.add(new Double(keepAliveTime));
						current_meas.add(new Double(queueCapacity));
						current_meas.add(new Double(queueSize));
						addNewMeasure(aKey,current_meas);
					}
				}
			} //end for the case there valid results
		 }
		 catch(Exception ex)
		 {
			 // An exception skips the remaining keys for this cycle.
			 System.err.println("Exception occur OC4JThreadPoolTest !!! "+ex.toString());
		 }
	}
}
