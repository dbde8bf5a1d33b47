/*
 * Turns the JTA resource MBeans that match objetString into eight measures per result key. Each
 * computeMeasures call fetches the two timing attributes plus "stats" through getResults and reads
 * the key's previous six raw counters from lastMeasure. Where both samples are positive, it
 * replaces counters with their change since the last call, and it averages rollback completion per
 * rollback. The eight values go to addNewMeasure, and the raw counters are stored back in
 * lastMeasure, so calls for a key depend on the one before.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class OC4JJTATest extends OC4JBase {
	
	String[] list = new String[] { "recoveryRetryInterval", "transactionTimeout", "stats"};
	String   objetString = "oc4j:j2eeType=JTAResource,*";
	/**
	 * Per-key previous sample of six raw values, in this order: active, rolled back, rollback
	 * exceptions, rollback completion, suspended, committed.
	 */
	Hashtable lastMeasure = new Hashtable();
	ArrayList prevList = new ArrayList();
	
	public OC4JJTATest(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// Matches the eight values added to each measure list below.
		setMeasureCount(8);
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
							
						// A value of -5 marks an attribute the MBean did not report; -1 means no
						// previous sample.
						double active = -5D;
						double rolledBack = -5D;
						double rollBackException = -5D;
						double averageRollBackCompletion = -5D;
						double recoveryRetryInterval = -5D;
						double suspended = -5D;
						double committed = -5D;
						double transactionTimeOut = -5D;
							
						double prevActive = -1;
						double prevRolledBack = -1;
						double prevRollbackCompletion = -1;
						double prevRollBackException = -1;	
						double prevSuspended = -1;	
						double prevCommitted = -1;	
						
						// previous sample of the cumulative counters
						if ((lastMeasure != null)&&(lastMeasure.size()>0)) {
							// A missing entry for a new key, or a list of another size, leaves
							// every prev value at -1.
							prevList = (ArrayList)lastMeasure.get(current);
							if ((prevList != null)&&(prevList.size() == 6)) {
								prevActive = OC4JBase.convertToDouble(prevList.get(0).toString());
								prevRolledBack = OC4JBase.convertToDouble(prevList.get(1).toString());
								prevRollBackException = OC4JBase.convertToDouble(prevList.get(2).toString());
								prevRollbackCompletion = OC4JBase.convertToDouble(prevList.get(3).toString());
								prevSuspended = OC4JBase.convertToDouble(prevList.get(4).toString());
								prevCommitted = OC4JBase.convertToDouble(prevList.get(5).toString());
							}
						}
						
						Object obj = mbean.get("ActiveCount");
						if (obj != null)
							active = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("RolledbackCount");
						if (obj != null)
							rolledBack = OC4JBase.convertToDouble(obj.toString());
						
						obj = mbean.get("RollbackExceptionCount");
						if (obj != null)
							rollBackException = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("RollbackCompletion");
						if (obj != null)
							averageRollBackCompletion = OC4JBase.convertToDouble(obj.toString());
							
						obj = mbean.get("recoveryRetryInterval");
						if (obj != null)
							recoveryRetryInterval = OC4JBase.convertToDouble(obj.toString());	
							
						obj = mbean.get("TransactionSuspended");
						if (obj != null)
							suspended = OC4JBase.convertToDouble(obj.toString());		
							
						obj = mbean.get("CommittedCount");
						if (obj != null)
							committed = OC4JBase.convertToDouble(obj.toString());	
							
						obj = mbean.get("transactionTimeout");
						if (obj != null)
							transactionTimeOut = OC4JBase.convertToDouble(obj.toString());
														
						// Each Evol value is the difference from the previous sample only when
						// both values are above zero; otherwise the raw value passes through, so a
						// key's first call reports absolute counters. For example, 12 rolled back
						// now and 10 before gives 2.
						double activeEvol = active;
						if ((active > 0)&&(prevActive > 0)) {
							activeEvol = active - prevActive;
						}
							
						double rolledBackEvol = rolledBack;
						if ((rolledBack > 0)&&(prevRolledBack > 0)) {
							rolledBackEvol = rolledBack - prevRolledBack;
						}
							
						double rollbackCompletionEvol = averageRollBackCompletion;
						if ((averageRollBackCompletion > 0)&&(prevRollbackCompletion > 0)) {
							rollbackCompletionEvol = averageRollBackCompletion - prevRollbackCompletion;
						}	
							
						// Completion rising from 3000 to 5000 while rollbacks rise from 10 to 12
						// gives 2000/2/1000 = 1.0; no rollbacks in the interval leaves 0.
						double aveRollBackCompletion = 0D;
						if (rolledBackEvol > 0)
							aveRollBackCompletion = ((rollbackCompletionEvol/rolledBackEvol))/1000D;
							
						double rollBackExeception = rollBackException;
						if ((rollBackException > 0)&&(prevRollBackException > 0)) {
							rollBackExeception = rollBackException - prevRollBackException;
						}
						
						double suspendedEvol = suspended;
						if ((suspended > 0)&&(prevSuspended > 0)) {
							suspendedEvol = suspended - prevSuspended ;
						}	
							
						double committedEvol = committed;
						if ((committed > 0)&&(prevCommitted > 0)) {
							committedEvol = committed - prevCommitted;
						}			
							
						ArrayList list = new ArrayList();	
						list.add(new Double(activeEvol));
						list.add(new Double(rolledBackEvol));
						list.add(new Double(rollBackExeception));
						list.add(new Double(aveRollBackCompletion));
						// The retry interval and transaction timeout are reported as read, with no
						// delta, and are not stored in lastMeasure.
						list.add(new Double(recoveryRetryInterval));
						list.add(new Double(suspendedEvol));
						list.add(new Double(committedEvol));
						list.add(new Double(transactionTimeOut));
							
						addNewMeasure(current, list);
							
						// Must keep the same index order as the read above, or the next call
						// subtracts the wrong counters.
						prevList = new ArrayList();
						prevActive = active;
						prevRolledBack = rolledBack;
						prevRollBackException = rollBackException;
						prevRollbackCompletion = averageRollBackCompletion;
						prevSuspended = suspended;
						prevCommitted = committed;
						prevList.add(new Double(prevActive));
						prevList.add(new Double(prevRolledBack));
						prevList.add(new Double(prevRollBackException));
						prevList.add(new Double(prevRollbackCompletion));
						prevList.add(new Double(prevSuspended));
						prevList.add(new Double(prevCommitted));
						lastMeasure.put(current, prevList);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the loop for this call; keys already handled keep their new
			// lastMeasure entries.
			String err = "Exception occur OC4JJTATest !!! ";
			System.err.println(err+e.toString());
		}
	}    
}
