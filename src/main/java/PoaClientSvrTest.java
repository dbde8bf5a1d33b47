/*
 * Finds one POA by the PoaName parameter, or every POA when the parameter is absent or "all", by
 * walking an SNMP name column. For each row index it fetches five columns and reports five client
 * and session measures under the POA name. ht_prev holds the previous connection and session-error
 * counters per name, so the connection rate and error delta are -1 until a second poll of that
 * name. prev_indexName resets that state whenever the set of rows changes.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaClientSvrTest extends EgSnmpGenericTest {
	boolean b_firstTime = false;
	Hashtable ht_prev = new Hashtable();

	boolean isAllPoa = false;

	Hashtable prev_indexName = new Hashtable();

	public PoaClientSvrTest(String args[]){
		super(args);
		setMeasureCount(5);
		b_firstTime =  true;
	}

	/**
	 * Returns true when the two key sets differ: null on one side only, a different size, or a key
	 * of curr missing from prev. Values are ignored.
	 */
	private boolean isDiff(Hashtable curr, Hashtable prev) {
		
		if(curr == null){
			if(prev == null)
				return false;
			else
				return true;
		}else if(prev == null){
			if(curr == null)
				return false;
			else
				return true;
		}else{
			
			if(curr.size() != prev.size()){
				return true;
			}else{
				Enumeration enum1 = curr.keys();
				String s;
				while(enum1.hasMoreElements()){
					
					s = (String)enum1.nextElement();
					if(!prev.containsKey(s))
						return true;
				}
				return false;
			}
			
		}
	}

	public void computeMeasures(Hashtable params) {
		int index = 1;
		String poaName = getValueForParam("PoaName");
		if(poaName == null || poaName.equalsIgnoreCase("all"))
			isAllPoa = true;

		// A failed walk clears the stored counters, so the next poll starts as first-time.
		if(!runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.32")){
			ht_prev =  new Hashtable();
			return;
		}

		int hit = 0;
		String s;
		Hashtable currIndexName = new Hashtable();

		for(int i = 0; i < lhs.length; i++){

			if(!isAllPoa){

				if(rhs[i].trim().equalsIgnoreCase(poaName)){

					try{

						// The index is the text after the first dot of the suffix. A parse failure
						// keeps the previous index while still counting as a match.
						index =  Integer.parseInt(lhs[i].substring(lhs[i].indexOf(".")+1));
					}catch(Exception e){

						e.printStackTrace();
					}

					hit  = 1;
				}

			}else{
				currIndexName.put(lhs[i].substring(lhs[i].indexOf(".")+1), rhs[i].trim());
			}
		}

		if(!isAllPoa && hit == 0){
			System.out.println("PoaClientSvrTest Error:Unable to match PoaName test parameter with the SNMP results");
			return;
		}

		if(isAllPoa){

			// A changed row set means the stored counters no longer line up, so they are
			// discarded.
			if(isDiff(currIndexName,  prev_indexName)){
				prev_indexName =  currIndexName;
				ht_prev  = new Hashtable();
			}

			Enumeration e = currIndexName.keys();
			int fii;

			while(e.hasMoreElements()){
				String iName = (String)e.nextElement();
				String name = (String)currIndexName.get(iName);

				// Null here means first-time; doTheWork does not read lastStat on that path.
				double lastStat[] = (double[])ht_prev.get(name);

				if(lastStat == null) {
					b_firstTime = true;
				} else {
					b_firstTime = false;
				}

				try{
					fii = Integer.parseInt(iName);
				}catch(Exception ex){
					continue;
				}

				lastStat = doTheWork(fii, lastStat, b_firstTime,name);

				if(lastStat == null){
					
					ht_prev.remove(name);
				}else{
					
					ht_prev.put(name,lastStat);
				}

			}
			
			return;

		}else{

			double lastStat[] = (double[])ht_prev.get(poaName);

			if(lastStat == null) {
				b_firstTime = true;
				// Slot 0 holds connections and slot 1 holds session errors; these are the only
				// slots doTheWork reads.
				lastStat = new double[2];
				lastStat[0] = 0;
				lastStat[1] = 0;
			} else {
				b_firstTime = false;
			}

			lastStat = doTheWork(index, lastStat, b_firstTime,poaName);

			if(lastStat == null){
				
				ht_prev.remove(poaName);
			}else{
				
				ht_prev.put(poaName,lastStat);
			}

		}

	}
	

	/**
	 * Measure order is connection rate, last timeout, session-error delta, persistent hits,
	 * persistent misses. It returns the connection and session-error counters in slots 0 and 1 for
	 * the next poll.
	 */
	private double[] doTheWork(int index, double lastStat[], boolean b_firstTime1, String poaName) {
	
	double  client_connections=0,last_timeout=-1,session_errors=0;
	double persistent_connection_hit=-1,persistent_connection_miss=-1;
	
	double thisTime[] = new double[3];
	int keys_count =0;

	ArrayList a  = new ArrayList(5);

	// A parse failure skips the remaining fetches, leaving the counts at 0 and the timeout, hit
	// and miss values at -1.
	try{
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.17."+index))
 			client_connections		=	Double.parseDouble(rhs[0]);

			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.18."+index))
		 	last_timeout= Double.parseDouble(rhs[0]);

		 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.19."+index))
		 	session_errors			=	Double.parseDouble(rhs[0]);

		 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.20."+index))
		 	persistent_connection_hit		=	Double.parseDouble(rhs[0]);

			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.21."+index))
		 	persistent_connection_miss		=	Double.parseDouble(rhs[0]);

		}catch(Exception e){
			e.printStackTrace();
		}

		if(b_firstTime1){
			a.add(new Double(-1));
			// The last timeout needs no history, so it is reported as read even on the first poll.
			a.add(new Double(last_timeout));
			a.add(new Double(-1));
			thisTime[0] = client_connections;
			thisTime[1] = session_errors;
		}else{
			double client_connections_rate = 0;

			if(timeSinceLastTest >0.0d){
				// For example, 250 connections now and 100 before, over 30, gives 5 per unit of
				// timeSinceLastTest. A drop gives -1.
				client_connections_rate  = (client_connections - lastStat[0])/timeSinceLastTest;
			}

			if(client_connections_rate < 0)
				client_connections_rate  = -1;

			// Session errors are a plain delta, not divided by time; for example, 12 after 9 gives
			// 3.
			double conn_rate = session_errors -lastStat[1];

			if(conn_rate<0)
				conn_rate = -1;

			thisTime[0] = client_connections;
			thisTime[1] = session_errors;
			a.add(new Double(client_connections_rate));
			a.add(new Double(last_timeout));
			a.add(new Double(conn_rate));

		}
		a.add(new Double(persistent_connection_hit));
		a.add(new Double(persistent_connection_miss));

		addNewMeasure(poaName,a);

		return thisTime;

	}

	public static void main(String argv[]){
		PoaClientSvrTest tw = new PoaClientSvrTest(argv);
		tw.computeMeasures(new Hashtable());
	}

}
