/*
 * Reports six request measures per POA name from an SNMP table, for the POA named by PoaName or
 * for every row when the parameter is absent or "all". computeMeasures maps row indices to names
 * through the name column, then doTheWork fetches the counters for each index. Only the total
 * domain request count is carried between polls, stored in ht_prev as a Double per name and turned
 * into a rate. The other five values are reported as read.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaTest extends EgSnmpGenericTest {
	/**
	 * Last total domain request count per POA name, boxed as a Double.
	 */
	Hashtable ht_prev = new Hashtable();
	Hashtable prev_indexName = new Hashtable();
	boolean b_firstTime = false;
	boolean isAllPoa = false;

	public PoaTest(String args[]){
		super(args);
		
		setMeasureCount(6);
		b_firstTime =  true;
	}

	/**
	 * Compares key sets only: true if one side alone is null, the sizes differ, or curr holds a
	 * key that prev lacks.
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

		// A failed name walk drops all stored totals.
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
						// The index is the text after the first dot. A failed parse keeps the
						// prior index, and the last matching row wins.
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
			System.out.println("PoaTest Error:Unable to match PoaName test parameter with the SNMP results");
			return;
		}

		if(isAllPoa){

			// A changed row set discards the stored totals, so every name reports a -1 rate this
			// poll.
			if(isDiff(currIndexName,  prev_indexName)){
				prev_indexName =  currIndexName;
				ht_prev  = new Hashtable();
			}

			Enumeration e = currIndexName.keys();
			int fii;

			while(e.hasMoreElements()){
				String iName = (String)e.nextElement();
				String name = (String)currIndexName.get(iName);

				Double db = (Double)ht_prev.get(name);
				// -1 is a placeholder only; doTheWork ignores lastStat when b_firstTime is true.
				double lastStat = -1;

				if(db == null) {
					b_firstTime = true;
				} else {
					b_firstTime = false;
					lastStat = db.doubleValue();
				}

				try{
					fii = Integer.parseInt(iName);
				}catch(Exception ex){
					continue;
				}

				lastStat = doTheWork(fii, lastStat, b_firstTime,name);

				// The returned total is stored every time, including 0 when the fetch failed, and
				// it becomes the base for the next rate.
				ht_prev.put(name,new Double(lastStat));

			}
			return;

		}else{

			Double db = (Double)ht_prev.get(poaName);
			double lastStat = -1;

			if(db == null) {
				b_firstTime = true;
			} else {
				b_firstTime = false;
				lastStat = db.doubleValue();
			}

			lastStat = doTheWork(index, lastStat, b_firstTime,poaName);

			ht_prev.put(poaName,new Double(lastStat));

		}

	}

	/**
	 * Emits measures in this order: domain request rate, active domain requests, total and current
	 * uninitiated app requests, and app requests with and without affinity. It returns the raw
	 * total as the base for the next poll.
	 */
	private double doTheWork(int index, double lastStat, boolean b_firstTime1, String poaName) {
	
	double total_domain_requests=0,active_domain_requests=-1,total_uninitiated_app_requests=-1;
	double current_uninitiated_app_requests=-1;
	double total_app_requests_with_affinity=-1,total_app_requests_without_affinity=-1;
	int keys_count =0;
	
	double domain_request_rate=0;
	double returnVal = 0;
	ArrayList a  = new ArrayList(6);

	// This try is separate, so a failure here does not stop the other five fetches.
	try{
		if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.3."+index))
			total_domain_requests	=	Double.parseDouble(rhs[0]);
	}catch(Exception e){
		e.printStackTrace();
	}

	if(b_firstTime1){
		a.add(new Double(-1));
		returnVal = total_domain_requests;
	}else{
		if(timeSinceLastTest >0.0d){
			// For example, 1300 now and 1000 before, over 60, gives 5. Zero elapsed time leaves
			// the rate at 0, and a drop gives -1.
			domain_request_rate  = (double)(total_domain_requests -lastStat)/timeSinceLastTest;
		}
		returnVal = total_domain_requests;
		if(domain_request_rate < 0)
			domain_request_rate = -1;
		a.add(new Double(domain_request_rate));
	}

	// A failure part way through leaves the remaining values at -1.
	try{
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.4."+index))
 			active_domain_requests		=	Double.parseDouble(rhs[0]);

			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.9."+index))
		 	total_uninitiated_app_requests=Double.parseDouble(rhs[0]);

		 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.10."+index))
		 	current_uninitiated_app_requests=Double.parseDouble(rhs[0]);

		 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.33."+index))
		 	total_app_requests_with_affinity	=	Double.parseDouble(rhs[0]);

		 	if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.36."+index))
		 	total_app_requests_without_affinity	=	Double.parseDouble(rhs[0]);

		}catch(Exception e){
			e.printStackTrace();
		}
		a.add(new Double(active_domain_requests));
		a.add(new Double(total_uninitiated_app_requests));
		a.add(new Double(current_uninitiated_app_requests));
		a.add(new Double(total_app_requests_with_affinity));
		a.add(new Double(total_app_requests_without_affinity));

		addNewMeasure(poaName,a);

		return returnVal;
	}

}
