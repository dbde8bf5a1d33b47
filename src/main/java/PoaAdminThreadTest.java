/*
 * Walks an SNMP name column to find one POA, or every POA when the PoaName parameter is absent or
 * "all", and reports six admin-thread measures per POA name. computeMeasures maps row indices to
 * names from that walk, then calls doTheWork once per index. doTheWork fetches the per-row
 * columns, turns counters into rates or deltas against the last poll and hands the list to
 * addNewMeasure. The counter snapshot it returns is kept in ht_prev by name, so rates and deltas
 * stay -1 until a second poll of the same name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaAdminThreadTest extends EgSnmpGenericTest {
	boolean b_firstTime = false;
	/**
	 * Counter snapshot from the last poll, keyed by POA name; each value is the three-element
	 * array doTheWork returns: outbound, inbound, total pings.
	 */
	Hashtable ht_prev = new Hashtable();

	boolean isAllPoa = false;

	/**
	 * Index-to-name map from the last all-POA poll; its key set is compared with the new walk to
	 * decide whether ht_prev still lines up with the rows.
	 */
	Hashtable prev_indexName = new Hashtable();

	public PoaAdminThreadTest(String args[]){
		super(args);
		setMeasureCount(6);
		b_firstTime =  true;
	}

	/**
	 * Compares only key sets: true when exactly one side is null, the sizes differ, or a key of
	 * curr is missing from prev. Values are not compared, so a row renamed under the same index
	 * counts as unchanged.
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

	public void computeMeasures(Hashtable params){
		int index = 1;
		String poaName = getValueForParam("PoaName");
		if(poaName == null || poaName.equalsIgnoreCase("all"))
			isAllPoa = true;

		// If the name walk fails, the stored counters are dropped, so the next successful poll
		// treats every POA as first-time instead of taking a delta across the gap.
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

						// The row index is the text after the first dot of the returned suffix, so
						// an entry of "x.7" gives 7. A failed parse keeps the earlier index and
						// still sets hit, and when several rows match, the last one wins.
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
			System.out.println("PoaAdminThreadTest Error:Unable to match PoaName test parameter with the SNMP results");
			return;
		}

		if(isAllPoa){

			// When rows have appeared or vanished, all stored counters are discarded, so every POA
			// reports -1 for its rates this poll.
			if(isDiff(currIndexName,  prev_indexName)){
				prev_indexName =  currIndexName;
				ht_prev  = new Hashtable();
			}

			Enumeration e = currIndexName.keys();
			int fii;

			while(e.hasMoreElements()){
				String iName = (String)e.nextElement();
				String name = (String)currIndexName.get(iName);

				// A null here marks first-time. doTheWork reads lastStat only on the non-first
				// path, so the null is never dereferenced.
				double lastStat[] = (double[])ht_prev.get(name);

				if(lastStat == null) {
					b_firstTime = true;
				} else {
					b_firstTime = false;
				}

				try{
					// Index keys that are not integers are skipped, and nothing is reported for
					// that row.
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
				// On a first poll in single mode, a zeroed array is passed, though doTheWork does
				// not read it until the next poll.
				lastStat = new double[3];
				lastStat[0] = 0;
				lastStat[1] = 0;
				lastStat[2] = 0;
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
	 * Fetches six columns for one row and emits six measures in fixed order: state, outbound rate,
	 * inbound rate, dynamic limit, monitor state and ping delta. It returns the raw outbound,
	 * inbound and ping counters to serve as the base for the next call.
	 */
	private double[] doTheWork(int index, double lastStat[], boolean b_firstTime1, String poaName) {
		double[] thisTime = new double[3];
		ArrayList a  = new ArrayList(6);
		double outbound = 0, inbound = 0;
		double outbound_rate = 0  ,inbound_rate = 0;
		String current_state 	= "";
		String monitor_state 	= "";
		double dynamic_limit=-1;
		double total_pings=0;
		int keys_count =0;

		// A single try covers all six fetches, so a parse failure leaves that value and every
		// later one at its default: an empty string, 0, or -1 for the dynamic limit.
		try{
				if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.25."+index))
	 			current_state		=	rhs[0];

	 			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.26."+index))
			 	outbound= Double.parseDouble(rhs[0]);

			 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.27."+index))
			 	inbound	=	Double.parseDouble(rhs[0]);

			 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.28."+index))
			 	dynamic_limit		=	Double.parseDouble(rhs[0]);

			 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.29."+index))
			 	monitor_state	=	rhs[0];

		 		if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.31."+index))
			 	total_pings		=	Double.parseDouble(rhs[0]);

			}catch(Exception e){
				e.printStackTrace();
			}

			// State code: Running gives 1, Suspended gives 0, and anything else gives -1.
			if(current_state.trim().equalsIgnoreCase("Running")){
				a.add(new Double((double)1));
			}else if(current_state.trim().equalsIgnoreCase("Suspended")){
				a.add(new Double((double)0));
			}else if(current_state.trim().equalsIgnoreCase("Unknown")){
				a.add(new Double((double)-1));
			}else{
				a.add(new Double((double)-1));
			}

			// With no previous snapshot, both rate measures report -1.
			if(b_firstTime1){
				a.add(new Double(-1));
				a.add(new Double(-1));
				ArrayList values1 = new ArrayList(3);
				thisTime[0] = outbound;
				thisTime[1] = inbound;
				thisTime[2] = total_pings;
			}else{
				// Each rate is the counter change divided by timeSinceLastTest. For example,
				// outbound 800 now and 500 before, over 60, gives 5. With no elapsed time the rate
				// stays 0, and a counter that went down gives -1.
				if(timeSinceLastTest >0.0d){
					outbound_rate 	= (double)(outbound - lastStat[0])/timeSinceLastTest;
					inbound_rate	= (double)(inbound - lastStat[1])/timeSinceLastTest;
				}
				if(outbound_rate < 0)
					outbound_rate = -1;
				if(inbound_rate < 0)
					inbound_rate  = -1;

				thisTime[0] = outbound;
				thisTime[1] = inbound;
				a.add(new Double(outbound_rate));
				a.add(new Double(inbound_rate));
			}

			a.add(new Double(dynamic_limit));

			// Monitor code: Normal gives 1, DB Error gives 0, and anything else gives -1.
			if(monitor_state.trim().equalsIgnoreCase("Normal")){
				a.add(new Double(1));
			}else if(monitor_state.trim().equalsIgnoreCase("DB Error")){
				a.add(new Double(0));
			}else if(monitor_state.trim().equalsIgnoreCase("Unknown")){
				a.add(new Double(-1));
			}else{
				a.add(new Double(-1));
			}

			if(b_firstTime1){
				a.add(new Double(-1));
			}else{
				// The ping measure is the plain change since the last poll, not divided by time;
				// for example, 120 after 100 gives 20.
				double ping_success_rate = total_pings - lastStat[2];
				thisTime[2] = total_pings;
				if(ping_success_rate < 0)
					ping_success_rate = -1;
				a.add(new Double(ping_success_rate));
			}
			// Measures are keyed by POA name, not by row index.
			addNewMeasure(poaName,a);

			return thisTime;

	}

	public static void main(String argv[]){
		PoaAdminThreadTest tw = new PoaAdminThreadTest(argv);
		tw.computeMeasures(new Hashtable());
	}

}
