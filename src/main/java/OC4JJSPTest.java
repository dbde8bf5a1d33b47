/*
 * Turns the JSP MBeans that match objetString into five measures per result key. Each
 * computeMeasures call fetches "stats" through getResults and looks up that key's previous raw
 * sample in lastMeasure. It derives deltas and rates, passes the five values to addNewMeasure,
 * then saves the current raw values for the next call.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JJSPTest extends OC4JBase_F {
	
	String[] list = new String[] {"stats"};
	String   objetString = "oc4j:j2eeType=JSP,*";
	/**
	 * Per-key previous sample, a three-entry list in a fixed order: processed count, timestamp in
	 * ms, service time. The read below checks for size 3 and uses the same order.
	 */
	Hashtable lastMeasure = new Hashtable();
	ArrayList prevList = new ArrayList();
	
	public OC4JJSPTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// Only "true", in any letter case, turns isAuto on; a missing parameter leaves it
		// unchanged.
		String aDisStr = getValueForParam("autoDiscovery");
		if ((aDisStr!= null)&&(aDisStr.equalsIgnoreCase("true")))
			isAuto = true;
		// Matches the five values added to each measure list below.
		setMeasureCount(5);
	}
	
	public  void  computeMeasures (Hashtable params) { 
		try {
			Hashtable result = getResults(objetString, Arrays.asList(list));
			if (result != null && result.size()>0) {
				Iterator it = result.keySet().iterator();
				
				while (it.hasNext()) {
					String current = (String) it.next();
					Hashtable mbean = (Hashtable) result.get(current);
					   
					if ((mbean !=null)&&(mbean.size()>0)) {
							
						// A value of -5 marks an attribute the MBean did not report, and -1 marks
						// a value with no previous sample, so a key's first call keeps evolNbr and
						// processingTime at -1.
						double activeNbr = -5D;
						double requestProcessedNbr = -5D;
						double maxiTime = -5D;
						double miniTime = -5D;
						double aveTime = -5D;
						double processingTime = -1D;
						double throughput = -5D;
						double serviceTime = -5D;
							
						long currentTime = System.currentTimeMillis();
						long prevTime = 0;
						
						double prevNbr = -1;
						double prevServTime = -1;
						
						// previous sample: processed requests, timestamp, service time
						if ((lastMeasure != null)&&(lastMeasure.size()>0)) {
							prevList = (ArrayList)lastMeasure.get(current);
							
							if ((prevList != null)&&(prevList.size() == 3)) {
								prevNbr = OC4JBase_F.convertToDouble(prevList.get(0).toString());
								prevTime =  Long.parseLong(prevList.get(1).toString());	
								prevServTime  = OC4JBase_F.convertToDouble(prevList.get(2).toString());								
							}
						}
						
						Object obj = mbean.get("ActiveRequest");
						if (obj != null)
							activeNbr = OC4JBase_F.convertToDouble(obj.toString());
							
						obj = mbean.get("ServiceTime");
						if (obj != null) {
							serviceTime = OC4JBase_F.convertToDouble(obj.toString());
							if (prevServTime >= 0)
								processingTime = (serviceTime -prevServTime)/1000D;
						}
						
						obj = mbean.get("MinimumTime");
						if (obj != null)
							miniTime = OC4JBase_F.convertToDouble(obj.toString());
						
						obj = mbean.get("MaximumTime");
						if (obj != null)
							maxiTime = OC4JBase_F.convertToDouble(obj.toString());
							
						obj = mbean.get("RequestProcessed");
						if (obj != null)
							requestProcessedNbr = OC4JBase_F.convertToDouble(obj.toString());
							
						// Max 800 and min 200 give (1000/2)/1000 = 0.5.
						if ((maxiTime >= 0) && (miniTime >= 0))
							aveTime = (((maxiTime + miniTime )/2D))/1000D;
							
						double evolNbr  = -1;
						// Long division gives whole seconds, so 60000 ms gives 60 and under 1000
						// ms gives 0, which leaves throughput at -5.
						long deltaTime = (currentTime - prevTime)/1000;
						// With 1250 requests processed now, 1000 before and 60 s between samples,
						// evolNbr is 250 and throughput is 250/60, about 4.17.
						if ((requestProcessedNbr > 0)&&(prevNbr >= 0)) {
							evolNbr = requestProcessedNbr - prevNbr;
							if (deltaTime > 0)
								throughput = evolNbr/deltaTime;
						}
							
						ArrayList list = new ArrayList();	
						list.add(new Double(evolNbr));
						list.add(new Double(activeNbr));
						list.add(new Double(processingTime));
						list.add(new Double(aveTime));
						list.add(new Double(throughput));
							
						addNewMeasure(current, list);
							
						// Raw values are stored, not derived ones; a missing count is stored as
						// -5, which fails the prevNbr >= 0 test on the next call.
						prevList = new ArrayList();
						prevNbr = requestProcessedNbr; 
						prevTime =  currentTime;
						prevServTime = serviceTime;
						prevList.add(new Double(prevNbr));
						prevList.add(new Long(prevTime));
						prevList.add(new Double(prevServTime));
						lastMeasure.put(current, prevList);
					}
				}
			}
		} catch (Exception e) {
			String err = "Exception occur OC4JJSPTest !!! ";
			System.err.println(err+e.toString());
		}
	}    
}
