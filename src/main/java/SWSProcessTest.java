/*
 * Reports ten process measures from the table returned by getProcessInfo after getMetrics(params).
 * No state is kept between runs: each value is reported as read, except the resident and virtual
 * sizes, which are converted from bytes to MB. The table is kept in the public processInfo field,
 * which SWSProcessTest_DD reads for the process start time.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSProcessTest extends SWSBaseTest {
	

	// 存储每次的监测数据
	public Hashtable processInfo = null; 
	
	public SWSProcessTest (String [] s) {
		super(s);

		// Ten matches the number of entries added on every path of computeMeasures.
		setMeasureCount(10);

	}
	
	/**
	* 得到进程相关信息，并上报
	* metrics :存储所有原始数据
	*/
	public void computeMeasures(Hashtable params) {
		ArrayList measures = new ArrayList();
		try {
			
			getMetrics(params);
			
			processInfo  = getProcessInfo();
			
			if (processInfo == null || processInfo.size() == 0) {
				// When nothing is collected, a notice is printed and ten -5 values are reported.
				System.out.println("processInfo is null or 0 !!!");
				measures.add(new Double(-5));

				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));

				addNewMeasure(measures);
				return;
		      }
			
			int pID = 0;
			double residentSize = 0.0;
			long sizeVirtual = 0;
			double fractionMemoryUsage = 0.0;
			int countThreadPools = 0;
			int countThreads = 0;
			int countIdleThreads = 0;
			int jdbcPoolCount = 0;
			int countConnectionQueues = 0;
			int countConfigurations = 0;
			
			// The process id itself is sent as a numeric measure.
			pID = Integer.parseInt(processInfo.get("process.1.pid").toString()); // 进程号
			measures.add(new Double(pID));
			
			
			// Bytes are converted to MB: 104857600 / (1024*1024.0) = 100.0.
			residentSize = Long.parseLong(processInfo.get("process.1.sizeResident").toString())/(1024*1024.0); // 常驻内存，单位 MB
			measures.add(new Double(residentSize));
			
			
			sizeVirtual = Long.parseLong(processInfo.get("process.1.sizeVirtual").toString()); 
			// The variable keeps bytes; only the reported value is converted to MB with the same
			// divisor as the resident size.
			measures.add(new Double(sizeVirtual/(1024*1024.0)));

			
			// The memory fraction goes out unchanged, with no scaling.
			fractionMemoryUsage = Double.parseDouble(processInfo.get("process.1.fractionSystemMemoryUsage").toString());
			measures.add(new Double(fractionMemoryUsage));
			
			
			countThreadPools = Integer.parseInt(processInfo.get("process.1.countThreadPools").toString());
			measures.add(new Double(countThreadPools));
			
			
			countThreads = Integer.parseInt(processInfo.get("process.1.countThreads").toString());
			measures.add(new Double(countThreads));
			
			
			countIdleThreads = Integer.parseInt(processInfo.get("process.1.countIdleThreads").toString());
			measures.add(new Double(countIdleThreads));
			
			
			jdbcPoolCount = Integer.parseInt(processInfo.get("process.1.jdbcPoolCount").toString());
			measures.add(new Double(jdbcPoolCount));
			
			
			countConnectionQueues = Integer.parseInt(processInfo.get("process.1.countConnectionQueues").toString());
			measures.add(new Double(countConnectionQueues));
			
			
			countConfigurations = Integer.parseInt(processInfo.get("process.1.countConfigurations").toString());
			measures.add(new Double(countConfigurations));

			
			System.out.println("SWSProcessTest = "+ measures);
			
			addNewMeasure(measures);
		} catch (Exception eException) {
			eException.printStackTrace();
			// The list is cleared so the failure row has exactly ten -5 values.
			measures.clear();
			measures.add(new Double(-5));

			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));

			System.out.println("SWSProcessTest = " + measures);

			addNewMeasure(measures);
		}

	}

}
