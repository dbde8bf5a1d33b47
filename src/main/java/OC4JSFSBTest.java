/*
 * Turns the stateful session bean MBeans that match objetString into nine measures per result key.
 * Each computeMeasures call fetches "stats" through getResults and reads the key's previous eight
 * raw counts and times from lastMeasure. It turns counts into their change since that sample, and
 * it divides each time change by the matching count change to get per-operation averages for
 * create, activate, passivate and remove. The nine values go to addNewMeasure. The current raw
 * values then replace the stored sample, so each call's deltas depend on the one before for the
 * same key.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JSFSBTest extends OC4JBase {
	
	String[] list = new String[] { "stats"};
	String   objetString = "oc4j:j2eeType=StatefulSessionBean,*";
	/**
	 * Per-key previous sample of eight raw values stored as count and time pairs: create,
	 * activation, passivation, remove. The read checks for size 8 in the same order.
	 */
	Hashtable lastMeasure = new Hashtable();
	ArrayList prevList = new ArrayList();
	
	public OC4JSFSBTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// Matches the nine values added to each measure list below.
		setMeasureCount(9);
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
						// A value of -5 marks an attribute the MBean did not report.
						double createCount = -5D;
						double ejbCreationTime = -5D;
						double ejbActivationCount = -5D;
						double ejbActivationTime = -5D;
						double methodReadyCount = -5D;
						double passiveCount = -5D;
						double ejbPassivationTime = -5D;
						double removeCount = -5D;
						double ejbRemoveTime = -5D;
												
						// A value of -1 means no previous sample; it stays when the key is new or
						// the stored list is not eight long.
						double prevCreateCount = -1;
						double prevCreationTime = -1;
						double prevEjbActivationCount = -1;
						double prevEjbActivationTime = -1;
						double prevPassiveCount = -1;
						double prevEjbPassivationTime = -1;
						double prevRemoveCount = -1;
						double prevEjbRemoveTime = -1;
						
						
						// previous sample of the cumulative counters and times
						if ((lastMeasure != null)&&(lastMeasure.size()>0)) {
							prevList = (ArrayList)lastMeasure.get(current);
							if ((prevList != null)&&(prevList.size() == 8)) {
								prevCreateCount = OC4JBase.convertToDouble(prevList.get(0).toString());
								prevCreationTime = OC4JBase.convertToDouble(prevList.get(1).toString());
								prevEjbActivationCount = OC4JBase.convertToDouble(prevList.get(2).toString());
								prevEjbActivationTime = OC4JBase.convertToDouble(prevList.get(3).toString());
								prevPassiveCount = OC4JBase.convertToDouble(prevList.get(4).toString());
								prevEjbPassivationTime = OC4JBase.convertToDouble(prevList.get(5).toString());
								prevRemoveCount = OC4JBase.convertToDouble(prevList.get(6).toString());
								prevEjbRemoveTime = OC4JBase.convertToDouble(prevList.get(7).toString());
							}
						}
											
						Object obj = mbean.get("CreateCount");
						if (obj != null)
							createCount = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("EJBCreationTime");
						if (obj != null)
							ejbCreationTime = OC4JBase.convertToDouble(obj.toString());
						
						obj = mbean.get("EJBActivationCount");
						if (obj != null)
							ejbActivationCount = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("EJBActivationTime");
						if (obj != null)
							ejbActivationTime = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("MethodReadyCount");
						if (obj != null)
							methodReadyCount = OC4JBase.convertToDouble(obj.toString());	
							
						obj = mbean.get("PassiveCount");
						if (obj != null)
							passiveCount = OC4JBase.convertToDouble(obj.toString());		
							
						obj = mbean.get("EJBPassivationTime");
						if (obj != null)
							ejbPassivationTime = OC4JBase.convertToDouble(obj.toString());	
							
						obj = mbean.get("RemoveCount");
						if (obj != null)
							removeCount = OC4JBase.convertToDouble(obj.toString());	
							
						obj = mbean.get("EJBRemoveTime");
						if (obj != null)
							ejbRemoveTime = OC4JBase.convertToDouble(obj.toString());
														
						// The difference is taken only when both current and previous are above
						// zero; otherwise the raw value passes through, so the first call for a
						// key reports absolute totals.
						double createCountEvol = createCount;
						if ((createCount > 0)&&(prevCreateCount > 0)) {
							createCountEvol = createCount - prevCreateCount;
						}
							
						double creationTimeEvol = ejbCreationTime;
						if ((ejbCreationTime > 0)&&(prevCreationTime > 0)) {
							creationTimeEvol = ejbCreationTime - prevCreationTime;
						}
							
						// Creates rising from 40 to 50 while creation time rises from 2000 to 4500
						// give 2500/10 = 250, scaled to 0.25. A non-positive average is kept
						// unscaled, and no creates in the interval leaves 0.
						double averageCreationTime = 0D;
						if (createCountEvol > 0) {
							averageCreationTime = (creationTimeEvol/createCountEvol);
							if (averageCreationTime > 0)
								averageCreationTime = averageCreationTime/1000D;
						}
							
						double ejbActivationCountEvol = ejbActivationCount;
						if ((ejbActivationCount > 0)&&(prevEjbActivationCount > 0)) {
							ejbActivationCountEvol = ejbActivationCount - prevEjbActivationCount;
						}
							
						double ejbActivationTimeEvol = ejbActivationTime;
						if ((ejbActivationTime > 0)&&(prevEjbActivationTime > 0)) {
							ejbActivationTimeEvol = ejbActivationTime - prevEjbActivationTime;
						}
							
						// Same per-operation average as creation: time change over count change,
						// divided by 1000 only when positive.
						double averageEjbActivationTime = 0D;
						if (ejbActivationCountEvol > 0) {
							averageEjbActivationTime = ejbActivationTimeEvol/ejbActivationCountEvol;
							if (averageEjbActivationTime > 0)
								averageEjbActivationTime = averageEjbActivationTime/1000D;
						}
							
						double passiveCountEvol = passiveCount;
						if ((passiveCount > 0)&&(prevPassiveCount > 0)) {
							passiveCountEvol = passiveCount - prevPassiveCount;
						}
							
						double ejbPassivationTimeEvol = ejbPassivationTime;
						if ((ejbPassivationTime > 0 )&&(prevEjbPassivationTime > 0)) {
							ejbPassivationTimeEvol = ejbPassivationTime - prevEjbPassivationTime;
						}
							
						// Passivation average, built like the activation one; 0 when no
						// passivations occurred in the interval.
						double averageEjbPassivationTime = 0D;
						if (passiveCountEvol > 0) {
							averageEjbPassivationTime = ejbPassivationTimeEvol/passiveCountEvol;
							if (averageEjbPassivationTime > 0)
								averageEjbPassivationTime = averageEjbPassivationTime/1000D;
						}
							
						double removeCountEvol = removeCount;
						if ((removeCount > 0 )&&(prevRemoveCount > 0)) {
							removeCountEvol = removeCount - prevRemoveCount;
						}
							
						double ejbRemoveTimeEvol = ejbRemoveTime;
						if ((ejbRemoveTime > 0 )&&(prevEjbRemoveTime > 0)) {
							ejbRemoveTimeEvol = ejbRemoveTime - prevEjbRemoveTime;
						}
							
						// Remove average, built like the others; 0 when the remove count did not
						// grow.
						double averageEjbRemoveTime = 0D;
						if (removeCountEvol > 0) {
							averageEjbRemoveTime =  ejbRemoveTimeEvol/removeCountEvol;
							if (averageEjbRemoveTime > 0)
								averageEjbRemoveTime = averageEjbRemoveTime/1000D;
						}	
							
						// The order of these nine values is the measure order handed to
						// addNewMeasure.
						ArrayList list = new ArrayList();	
						list.add(new Double(createCountEvol));
						list.add(new Double(averageCreationTime));
						list.add(new Double(ejbActivationCountEvol));
						list.add(new Double(averageEjbActivationTime));
						// methodReadyCount is reported as read; it has no delta and is not kept in
						// lastMeasure.
						list.add(new Double(methodReadyCount));
						list.add(new Double(passiveCountEvol));
						list.add(new Double(averageEjbPassivationTime));
						list.add(new Double(removeCountEvol));
						list.add(new Double(averageEjbRemoveTime));
							
						addNewMeasure(current, list);
							
						// Raw values are stored, not deltas, and in the exact order the read above
						// expects.
						prevList = new ArrayList();
						prevCreateCount = createCount;
						prevCreationTime = ejbCreationTime;
						prevEjbActivationCount = ejbActivationCount;
						prevEjbActivationTime = ejbActivationTime;
						prevPassiveCount = passiveCount;
						prevEjbPassivationTime = ejbPassivationTime;
						prevRemoveCount = removeCount;
						prevEjbRemoveTime = ejbRemoveTime;
						prevList.add(new Double(prevCreateCount));
						prevList.add(new Double(prevCreationTime));
						prevList.add(new Double(prevEjbActivationCount));
						prevList.add(new Double(prevEjbActivationTime));
						prevList.add(new Double(prevPassiveCount));
						prevList.add(new Double(prevEjbPassivationTime));
						prevList.add(new Double(prevRemoveCount));
						prevList.add(new Double(prevEjbRemoveTime));
						lastMeasure.put(current, prevList);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the loop for this call; keys already handled keep their updated
			// lastMeasure entries.
			String err = "Exception occur in OC4JSFSBTest ..... ";
			System.err.println(err+e.toString());
		}
	}    
}
