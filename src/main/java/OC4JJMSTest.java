/*
 * Reports eleven measures for each JMS store that getResults returns for the JMSStoreResource
 * pattern. For eight cumulative counters, computeMeasures reports the difference from the count
 * saved in lastMeasure on the previous run, but only when both counts are positive. Message count,
 * pending count and expired count are passed through as read. After addNewMeasure, the current raw
 * counters are stored again under the store name for the next run.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class OC4JJMSTest extends OC4JBase
{

	//object of measure
	String [] list  = {   
		"stats"
	} ;
	/**
	 * Object name pattern passed to getResults, whose result is read as store name mapped to a
	 * Hashtable of attribute values.
	 */
	String objetString    = "oc4j:j2eeType=JMSStoreResource,*";
	
	//save the last measure
	Hashtable lastMeasure = new Hashtable();
	/**
	 * lastMeasure maps each store name to eight previous counts in this order: enqueued, dequeued,
	 * paged in, paged out, committed, rolled back, discarded and recovered.
	 */
	ArrayList prevList = new ArrayList();

	public OC4JJMSTest(String[] args)
	{
		super(args);
		needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		// Matches the eleven values added to the list in computeMeasures.
		setMeasureCount(11);
	}
	
	/**
	* method used when we need to compute the measure
	*/
	public void computeMeasures(Hashtable params)
	{
		try
		{
			Hashtable state = getResults(objetString , Arrays.asList(list));
			// no results
			if((state==null)||(state.size()<=0)) return;
			ArrayList values = null;
			Set keyJMS = state.keySet();
			// for each JMS store
			for(Iterator iterator = keyJMS.iterator(); iterator.hasNext();)
			{
				String jms = (String)iterator.next();
				Hashtable metrics = (Hashtable)state.get(jms);
				
				// verify if exisiting metrics
				if((metrics==null)||(metrics.size()<=0))
				{
					continue;
				}

				// INITIALIZED 
				// Default value
				double messageEnqueued = -5;
				double messageDequeued = -5;
				double messageCount = -5;
				double messagePagedIn = -5;
				double messagePagedOut = -5;
				double messageCommitted = -5;
				double messageRolledBack = -5;
				double pendingMessageCount = -5;
				double messageDiscarded = -5;
				double messageRecovered = -5;
				double messageExpired = -5;
				// The variables ending in Diff hold the previous run's cumulative counts, not
				// differences; -1 means nothing was saved.
				double messageEnqueuedDiff = -1;
				double messageDequeuedDiff = -1;
				double messagePagedInDiff = -1;
				double messagePagedOutDiff = -1;
				double messageCommittedDiff = -1;
				double messageRolledBackDiff = -1;
				double messageDiscardedDiff = -1;
				double messageRecoveredDiff = -1;
				
				// Previous values
				if((lastMeasure!=null)&&(lastMeasure.size()>0))
				{
					prevList = (ArrayList)lastMeasure.get(jms);
					// Only a list of exactly eight entries is used; anything else leaves all
					// previous counts at -1.
					if((prevList!=null)&&(prevList.size()==8))
					{
						messageEnqueuedDiff = convertToDouble(prevList.get(0).toString());
						messageDequeuedDiff = convertToDouble(prevList.get(1).toString());
						messagePagedInDiff = convertToDouble(prevList.get(2).toString());
						messagePagedOutDiff = convertToDouble(prevList.get(3).toString());
						messageCommittedDiff = convertToDouble(prevList.get(4).toString());
						messageRolledBackDiff = convertToDouble(prevList.get(5).toString());
						messageDiscardedDiff = convertToDouble(prevList.get(6).toString());
						messageRecoveredDiff = convertToDouble(prevList.get(7).toString());
					}
				}

				Object obj = metrics.get("messageEnqueued");
				if(obj!=null)
				{
					messageEnqueued = convertToDouble(obj.toString());
				}

				obj = metrics.get("messageDequeued");
				if(obj!=null)
				{
					messageDequeued = convertToDouble(obj.toString());
				}

				obj = metrics.get("messageCount");
				if(obj!=null)
				{
					messageCount = convertToDouble(obj.toString());
				}

				obj = metrics.get("messagePagedIn");
				if(obj!=null)
				{
					messagePagedIn = convertToDouble(obj.toString());
				}

				obj = metrics.get("messagePagedOut");
				if(obj!=null)
				{
					messagePagedOut = convertToDouble(obj.toString());
				}

				obj = metrics.get("messageCommitted");
				if(obj!=null)
				{
					messageCommitted = convertToDouble(obj.toString());
				}

				obj = metrics.get("messageRolledBack");
				if(obj!=null)
				{
					messageRolledBack = convertToDouble(obj.toString());
				}
				
				obj = metrics.get("pendingMessageCount");
				if(obj!=null)
				{
					pendingMessageCount = convertToDouble(obj.toString());
				}
				
				obj = metrics.get("messageDiscarded");
				if(obj!=null)
				{
					messageDiscarded = convertToDouble(obj.toString());
				}
				
				obj = metrics.get("messageRecovered");
				if(obj!=null)
				{
					messageRecovered = convertToDouble(obj.toString());
				}

				obj = metrics.get("messageExpired");
				if(obj!=null)
				{
					messageExpired = convertToDouble(obj.toString());
				}

				//-------------------------------------------

				// calculate value
				// difference from the previous measure
				double enqueuedValue = messageEnqueued;
				// A difference is taken only when both the current and previous counts are above
				// zero; otherwise the raw current count is reported. For example, 120 saved and
				// 150 now give 30, while a saved 0 reports 150.
				if((messageEnqueued > 0) && (messageEnqueuedDiff > 0))
				{
					enqueuedValue = messageEnqueued - messageEnqueuedDiff;
				}

				double dequeuedValue = messageDequeued;
				if(messageDequeued > 0 && messageDequeuedDiff > 0)
				{
					dequeuedValue = messageDequeued - messageDequeuedDiff;
				}

				double pagedOutValue = messagePagedOut;
				if(messagePagedOut > 0 && messagePagedOutDiff > 0)
				{
					pagedOutValue = messagePagedOut - messagePagedOutDiff;
				}

				double pagedInValue = messagePagedIn;
				if(messagePagedIn > 0 && messagePagedInDiff > 0)
				{
					pagedInValue = messagePagedIn - messagePagedInDiff;
				}

				double messageCommittedValue = messageCommitted;
				if(messageCommitted > 0 && messageCommittedDiff > 0)
				{
					messageCommittedValue = messageCommitted - messageCommittedDiff;
				}

				double messageRolledBackValue = messageRolledBack;
				if(messageRolledBack > 0 && messageRolledBackDiff > 0)
				{
					messageRolledBackValue = messageRolledBack - messageRolledBackDiff;
				}

				double messageDiscardedValue = messageDiscarded;
				if(messageDiscarded > 0 && messageDiscardedDiff > 0)
				{
					messageDiscardedValue = messageDiscarded - messageDiscardedDiff;
				}

				double messageRecoveredValue = messageRecovered;
				if(messageRecovered > 0 && messageRecoveredDiff > 0)
				{
					messageRecoveredValue = messageRecovered - messageRecoveredDiff;
				}

				// add values
				values = new ArrayList();
				values.add(new Double(enqueuedValue));								//--> index 0
				values.add(new Double(dequeuedValue));								//--> index 1
				// messageCount is reported as read, without differencing.
				values.add(new Double(messageCount));								//--> index 2
				values.add(new Double(pagedInValue));								//--> index 3
				values.add(new Double(pagedOutValue));								//--> index 4
				values.add(new Double(messageCommittedValue));						//--> index 5
				values.add(new Double(messageRolledBackValue));						//--> index 6
				values.add(new Double(pendingMessageCount));						//--> index 7
				values.add(new Double(messageDiscardedValue));						//--> index 8
				values.add(new Double(messageRecoveredValue));						//--> index 9
				// messageExpired is reported as read rather than differenced, like
				// pendingMessageCount at index 7.
				values.add(new Double(messageExpired));								//--> index 10

				addNewMeasure(jms, values);

				// save key infos
				prevList = new ArrayList();

				// Saves the current raw counts for the next run. A -5 from a missing reading fails
				// the above-zero test next time, so the raw value is reported then.
				double tmpMessageEnqueued = messageEnqueued;
				double tmpMessageDequeued = messageDequeued;
				double tmpMessagePagedIn = messagePagedIn;
				double tmpMessagePagedOut = messagePagedOut;
				double tmpMessageCommitted = messageCommitted;
				double tmpMessageRolledBack = messageRolledBack;
				double tmpMessageDiscarded = messageDiscarded;
				double tmpMessageRecovered = messageRecovered;

				// The order must match the indices read back when the previous counts are loaded.
				prevList.add(new Double(tmpMessageEnqueued));
				prevList.add(new Double(tmpMessageDequeued));
				prevList.add(new Double(tmpMessagePagedIn));
				prevList.add(new Double(tmpMessagePagedOut));
				prevList.add(new Double(tmpMessageCommitted));
				prevList.add(new Double(tmpMessageRolledBack));
				prevList.add(new Double(tmpMessageDiscarded));
				prevList.add(new Double(tmpMessageRecovered));
				lastMeasure.put(jms, prevList);
			}
		}
		catch(Exception ex)
		{
			// An exception stops the processing of the remaining stores for this run.
			System.err.println("Exception occur OC4JJMSTest !!! "+ex.toString());
		}
	}
}
