/*
 * Collects web-module statistics from OC4J management objects matching a web-module pattern and
 * reports six values per module each cycle. computeMeasures fetches each module's stats, reads
 * nine counters, and for the cumulative time and count counters subtracts the previous cycle's
 * readings kept in lastMeasure to get per-cycle averages. The seven raw readings are saved per key
 * at the end of each iteration for the next call.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JWebContextsTest   extends OC4JBase
{

	String[] list=new String[]{"stats"};
	String objetString="oc4j:j2eeType=WebModule,*";
	/**
	 * Per key, a seven-element list of raw readings in the order saTime, invNB, rsTime, siNB,
	 * paneActive, paTime, srNB.
	 */
	Hashtable lastMeasure=new Hashtable();//to store last measurement per key
	ArrayList prevList=new ArrayList();

	public OC4JWebContextsTest(String[] args)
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
						// -5 is left when a counter is absent.
						double sanewActive=-5;//active session activations
						double saTime=-5;//session activation time in ms
						double invNB=-5;//invoked sessions
						double maxTime=-5;//the maximum time
						double rsTime=-5;//servlet resolve time in ms
						double siNB=-5;//invoked servlet instances
						double paneActive=-5;//active request processing
						double paTime=-5;//request processing time in ms
						double srNB=-5;//invoked servlet requests

						//values of the previous cycle
						double prevsaTime=-1;
						// -1 means no earlier reading for this key.
						double previnvNB=-1;
						double prevrsTime=-1;
						double prevsiNB=-1;
						double prevpaneActive=-1;
						double prevpaTime=-1;
						double prevsrNB=-1;
						if(lastMeasure!=null && lastMeasure.size()>0)
						{
							prevList=(ArrayList)lastMeasure.get(aKey);
							// The size check of seven matches the list saved at the end of the
							// loop; any other size leaves the previous values at -1.
							if(prevList!=null && prevList.size()==7)
							{
								prevsaTime=OC4JBase.convertToDouble(((Object)prevList.get(0)).toString());
								previnvNB=OC4JBase.convertToDouble(((Object)prevList.get(1)).toString());
								prevrsTime=OC4JBase.convertToDouble(((Object)prevList.get(2)).toString());
								prevsiNB=OC4JBase.convertToDouble(((Object)prevList.get(3)).toString());
								prevpaneActive=OC4JBase.convertToDouble(((Object)prevList.get(4)).toString());
								prevpaTime=OC4JBase.convertToDouble(((Object)prevList.get(5)).toString());
								prevsrNB=OC4JBase.convertToDouble(((Object)prevList.get(6)).toString());
							}
						}

						Object sanObj=aStat.get("SessionActivationActive");
						if(sanObj!=null) sanewActive=OC4JBase.convertToDouble(sanObj.toString());
						Object saObj=aStat.get("SessionActivationTime");
						if(saObj!=null) saTime=OC4JBase.convertToDouble(saObj.toString());
						Object invNBObj=aStat.get("InvokedSessions");
						if(invNBObj!=null) invNB=OC4JBase.convertToDouble(invNBObj.toString());
						Object maxObj=aStat.get("MaximumTime");
						if(maxObj!=null) maxTime=OC4JBase.convertToDouble(maxObj.toString());
						Object rsObj=aStat.get("ResolveServletTime");
						if(rsObj!=null) rsTime=OC4JBase.convertToDouble(rsObj.toString());
						Object siObj=aStat.get("InvokedServletInstances");
						if(siObj!=null) siNB=OC4JBase.convertToDouble(siObj.toString());
						Object paneObj=aStat.get("ProcessRequestActive");
						if(paneObj!=null) paneActive=OC4JBase.convertToDouble(paneObj.toString());
						Object paObj=aStat.get("ProcessRequestTime");
						if(paObj!=null) paTime=OC4JBase.convertToDouble(paObj.toString());
						Object srObj=aStat.get("InvokedServletsRequests");
						if(srObj!=null) srNB=OC4JBase.convertToDouble(srObj.toString());

						//activation time (s) per session activation since the last cycle
						double activationTime=saTime;
						// The delta is taken only when the current reading is positive and a
						// previous one exists; otherwise the cumulative total is used, as on the
						// first cycle.
						if(saTime>0 && prevsaTime>=0) activationTime=saTime-prevsaTime;
						activationTime=activationTime/1000;
						double activation=invNB;
						// E.g. saTime 5000 now and 3000 before gives 2.0 s; invNB 50 and 40 gives
						// 10 activations, so activationPerLast is 0.2.
						if(invNB>0 && previnvNB>=0) activation=invNB-previnvNB;
						double activationPerLast=0;
						// Zero or negative activations leave 0 rather than dividing.
						if(activation>0) activationPerLast=activationTime/activation;
						//resolve time (s) per servlet instance since the last cycle
						double rsTimeLast=rsTime;
						if(rsTime>0 && prevrsTime>=0) rsTimeLast=rsTime-prevrsTime;
						rsTimeLast=rsTimeLast/1000;
						double instances=siNB;
						if(siNB>0 && prevsiNB>=0) instances=siNB-prevsiNB;
						double instancesPerLast=0;
						// Same pattern, e.g. 400 ms of resolve time over 4 new instances gives 0.1
						// s each.
						if(instances>0) instancesPerLast=rsTimeLast/instances;
						//processing time (s) per request since the last cycle
						double methodTime=paTime;
						if(paTime>0 && prevpaTime>=0) methodTime=paTime-prevpaTime;
						methodTime=methodTime/1000;
						double methodNB=srNB;
						// E.g. paTime 90000 versus 60000 gives 30.0 s; srNB 1600 versus 1000 gives
						// 600 requests, so methodPerSec is 0.05.
						if(srNB>0 && prevsrNB>=0) methodNB=srNB-prevsrNB;
						double methodPerSec=0;
						if(methodNB>0) methodPerSec=methodTime/methodNB;
						ArrayList current_meas= new ArrayList();
						//measure order to sent: instance active activation Time/Activation Maximum Time Resolve and Instanciat duration Method Active Method second
						current_meas.add(new Double(sanewActive));
						current_meas.add(new Double(activationPerLast));
						// Maximum time and active counts are sent as read, with no delta or unit
						// change.
						current_meas.add(new Double(maxTime));
						current_meas.add(new Double(instancesPerLast));
						current_meas.add(new Double(paneActive));
						current_meas.add(new Double(methodPerSec));
						addNewMeasure(aKey,current_meas);
						//save current measure for next cycles
						prevList=new ArrayList();
						double tmpsaTime=saTime;
						double tmpinvNB=invNB;
						double tmprsTime=rsTime;
						double tmpsiNB=siNB;
						double tmppaneActive=paneActive;
						double tmppaTime=paTime;
						double tmpsrNB=srNB;

						prevList.add(new Double(tmpsaTime));
						prevList.add(new Double(tmpinvNB));
						prevList.add(new Double(tmprsTime));
						prevList.add(new Double(tmpsiNB));
						prevList.add(new Double(tmppaneActive));
						prevList.add(new Double(tmppaTime));
						prevList.add(new Double(tmpsrNB));
						lastMeasure.put(aKey,prevList);
					}
				}
			} //end for the case there valid results
		 }
		 catch(Exception ex)
		 {
			 // An exception skips the remaining modules for this cycle.
			 System.err.println("Exception occur OC4JWebContextsTest !!! "+ex.toString());
		 }
	}
}
