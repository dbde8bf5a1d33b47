/*
 * Polls servlet statistics from OC4J management objects matching a servlet pattern and turns each
 * object's raw counters into five measures per cycle. computeMeasures fetches a table of key to
 * stats table, reads each counter, and derives rates from the difference against the previous
 * cycle's readings for the same key. Those readings are kept in lastMeasure between calls, so the
 * first cycle for a key reports -1 for the delta-based values.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JServletTest  extends OC4JBase_F
{
	String[] list=new String[]{"stats"};
	String objetString="oc4j:j2eeType=Servlet,*";
	/**
	 * Per key, a three-element list written at the end of each cycle: requests processed,
	 * wall-clock time in ms, cumulative service time.
	 */
	Hashtable lastMeasure=new Hashtable();//last measurement per key (requests processed, time, service time)
	ArrayList prevList=new ArrayList();

	public OC4JServletTest(String[] args)
	{
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest=true;
			String val=getValueForParam("autoDiscovery");
			if(val!=null && val.equalsIgnoreCase("true")) isAuto=true;
			// Five matches the five values added per key in computeMeasures.
			setMeasureCount(5);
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
						// -5 stays in place when a counter is absent and is sent unchanged.
						double activeRequest=-5;//number of active requests
						double serviceTime=-5;//time in ms
						double serviceRate=-1;//service time in seconds since the last measurement
						double minTime=-5;//the minimum time for calls
						double maxTime=-5;//the maximum time for calls
						double reqProcessed=-5;//number of processed requests
						double responseTime=-5;//avg response time
						double throughput=-5;//requests per second
						long current=System.currentTimeMillis();
						long prev=0;
						// -1 means no earlier reading for this key, which blocks the delta
						// calculations below.
						double prevreqProcessed=-1;
						double prevserviceTime=-1;
						if(lastMeasure!=null && lastMeasure.size()>0)
						{
							prevList=(ArrayList)lastMeasure.get(aKey);
							// The size check of three matches the layout saved at the end of the
							// loop.
							if(prevList!=null && prevList.size()==3)
							{
								prevreqProcessed=OC4JBase_F.convertToDouble(((Object)prevList.get(0)).toString());
								prev=Long.parseLong(((Object)prevList.get(1)).toString());
								prevserviceTime=OC4JBase_F.convertToDouble(((Object)prevList.get(2)).toString());
							}
						}
						Object reqObj=aStat.get("ActiveRequest");
						if(reqObj!=null)
							activeRequest=OC4JBase_F.convertToDouble(reqObj.toString());
						Object serObj=aStat.get("ServiceTime");
						if(serObj!=null)
						{
							serviceTime=OC4JBase_F.convertToDouble(serObj.toString());
							// Service time delta in seconds, e.g. 12000 ms before and 15000 ms now
							// gives 3.0.
							if(prevserviceTime>=0)serviceRate=(serviceTime-prevserviceTime)/1000;
						}
						Object minObj=aStat.get("MinimumTime");
						if(minObj!=null)
							minTime=OC4JBase_F.convertToDouble(minObj.toString());
						Object maxObj=aStat.get("MaximumTime");
						if(maxObj!=null) maxTime=OC4JBase_F.convertToDouble(maxObj.toString());

						Object procObj=aStat.get("RequestProcessed");
						if(procObj!=null)
							reqProcessed=OC4JBase_F.convertToDouble(procObj.toString());

						// Midpoint of min and max in seconds, e.g. min 20 and max 180 give 0.1.
						if(maxTime>=0 && minTime>=0) responseTime=((double)(maxTime+minTime)/2)/1000;

						double requests=-1;//requests processed since the last measurement
						long differ;
						// Whole seconds since the last reading; integer division truncates, so
						// gaps under one second give 0.
						differ=(current-prev)/1000;
						// E.g. 1500 processed now, 1200 before, 60 s apart: requests 300,
						// throughput 5.0; if differ is 0, throughput stays -5.
						if(reqProcessed>0 && prevreqProcessed>=0)
						{
							requests=reqProcessed-prevreqProcessed;
							if(differ>0) throughput=requests/differ;
						}

						ArrayList current_meas= new ArrayList();
						//measure order to sent: requests, active requests, service time rate, response time, throughput
						current_meas.add(new Double(requests));
						current_meas.add(new Double(activeRequest));
						current_meas.add(new Double(serviceRate));
						current_meas.add(new Double(responseTime));
						current_meas.add(new Double(throughput));
						addNewMeasure(aKey,current_meas);
						//save current measure
						prevList=new ArrayList();
						double tmpres1=reqProcessed;
						long tmpfail=current;
						double tmpres2=serviceTime;
						prevList.add(new Double(tmpres1));
						prevList.add(new Long(tmpfail));
						prevList.add(new Double(tmpres2));
						lastMeasure.put(aKey,prevList);

					}
				}
			}
		 }
		 catch(Exception ex)
		 {
			 // Any exception stops the remaining keys for this cycle; measures already added for
			 // earlier keys remain.
			 System.err.println("Exception occur OC4JServletTest !!! "+ex.toString());
		 }
	}
}
