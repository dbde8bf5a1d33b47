/*
 * Samples the first thread pool of the first process on each call. It calls getMetrics(params),
 * then reads the table returned by getThreadPoolInfo(). It parses the idle, total, queued and
 * peak-queued counts under the process.1.threadPool.1 keys and records them against that pool's
 * name. An empty or missing table, or any exception, records four -5 values with no name instead.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSThreadPools extends SWSBaseTest{

    public Hashtable ThreadPoolInfo = null;
	
	public SWSThreadPools(String[] args) {
		  super(args);
		  // Four measures, matching the four values each path of computeMeasures records.
		  setMeasureCount(4);
		isDynamicInfoTest=true;
		}
	
 	
	public void computeMeasures(Hashtable params) {
		
			try {
					getMetrics(params);
					ThreadPoolInfo = getThreadPoolInfo();
					if (ThreadPoolInfo == null || ThreadPoolInfo.size() == 0) {
						ArrayList ar_al = new ArrayList();
						ar_al.add(new Double(-5));	//CountThreadsIdle
						ar_al.add(new Double(-5));	//CountThreads
						ar_al.add(new Double(-5));	//CountQueued
						ar_al.add(new Double(-5));	//PeakQueued
						addNewMeasure(ar_al);
						return;
					  }
					
					// A missing key makes get return null and toString throw, and a non-numeric
					// value makes parseInt throw; either case goes to the catch below.
					int cti = Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countThreadsIdle").toString());
					measures.add(new Double(cti));
					
					int ct = Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countThreads").toString());
					measures.add(new Double(ct));
					
					int cq = Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.countQueued").toString());
					measures.add(new Double(cq));
					
					int pqt = Integer.parseInt(ThreadPoolInfo.get("process.1.threadPool.1.peakQueued").toString());
					measures.add(new Double(pqt));
					
					String name = ThreadPoolInfo.get("process.1.threadPool.1.name").toString();
					System.out.println("SWSThreadPools = " + name +" "+ measures); 
					addNewMeasure(name, measures);
		} catch (Exception e) {
			e.printStackTrace();
			ArrayList al = new ArrayList();
			al.add(new Double(-5));		//CountThreadsIdle
			al.add(new Double(-5));		//CountThreads
			al.add(new Double(-5));		//CountQueued
			al.add(new Double(-5));		//PeakQueued
			System.out.println("SWSThreadPools = " + al);
			addNewMeasure(al);
		}
	}

}
