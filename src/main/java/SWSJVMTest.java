/*
 * Reports nine JVM measures from the table returned by getjvmInfo after getMetrics(params). The
 * table is kept in the public jvmInfo field for SWSJVMTest_DD. The garbage collection time and
 * count, total classes loaded, classes unloaded and total threads started are cumulative, so they
 * are reported as the change since the last run, using the last_* fields, with -5 on the first
 * run. Heap size is converted to MB, and the loaded class count, thread count and peak threads are
 * reported as read.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSJVMTest extends SWSBaseTest {
	
	// 是否第一次监测
	private boolean isFirstTime = true;
	
	// 存储每次的监测数据
	public Hashtable jvmInfo = null; 
	
	// 上一次监测的垃圾回收次数
	private long last_count_Garbage_Collections = 0;
	// 上一次监测的 类卸载次数
	private long last_count_Classes_Unloaded = 0;
	// 上一次监测的 类加载总量
	private long last_count_Total_Classes_Loaded = 0;
	// 上一次监测的 线程启动次数
	private long last_count_Total_Threads_Started = 0;
	// 上一次监测的 垃圾回收毫秒数
	private long last_milliseconds_Garbage_Collection = 0;
	

	
	public SWSJVMTest (String [] s) {
		super(s);

		// Nine matches the number of entries added on every path of computeMeasures.
		setMeasureCount(9);

	}
	
	/**
	* 得到 JVM 相关信息，并上报
	* metrics :存储所有原始数据
	*/
	public void computeMeasures(Hashtable params) {
		ArrayList measures = new ArrayList();
		try {
			
			getMetrics(params);
			
			jvmInfo  = getjvmInfo();
			
			
			// When nothing is collected, nine -5 values are reported, and the stored totals and
			// isFirstTime stay unchanged.
			if (jvmInfo == null || jvmInfo.size() == 0) {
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
			
			double sHeap = 0.0;
			double mMemery = 0.0;
			long mGarbageCollection = 0;
			long cGarbageCollections = 0;
			long cClassesLoaded = 0;
			long cTotalClassesLoaded = 0;
			long cTClassesUnloaded = 0;
			long cThreads = 0;
			long cTotalThreadsStarted = 0;
			long peakThreads = 0;
			
			// 堆大小，单位 MB
			sHeap = Long.parseLong(jvmInfo.get("process.1.jvm.sizeHeap").toString())*1.0/(1024*1024);
			measures.add(new Double(sHeap));

			
			mGarbageCollection = Long.parseLong(jvmInfo.get("process.1.jvm.millisecondsGarbageCollection").toString());
			if (!isFirstTime) {
				// The collection time change in milliseconds is divided by 1000.0, so 1500 more
				// gives 1.5.
				mMemery = (mGarbageCollection - last_milliseconds_Garbage_Collection)/1000.0;
				measures.add(new Double(mMemery));
			} else {
				measures.add(new Double(-5));
			}
			last_milliseconds_Garbage_Collection = mGarbageCollection;
			
			
			cGarbageCollections = Long.parseLong(jvmInfo.get("process.1.jvm.countGarbageCollections").toString()); 
			if (!isFirstTime) {
				// The collection count is the plain change since the last run, not divided by the
				// interval.
				measures.add(new Double(cGarbageCollections - last_count_Garbage_Collections));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Garbage_Collections = cGarbageCollections;
			
			cClassesLoaded = Long.parseLong(jvmInfo.get("process.1.jvm.countClassesLoaded").toString()); 
			// The loaded class count goes out as read, unlike the total loaded below.
			measures.add(new Double(cClassesLoaded));
			
			
			cTotalClassesLoaded = Long.parseLong(jvmInfo.get("process.1.jvm.countTotalClassesLoaded").toString());
			if (!isFirstTime) {
				measures.add(new Double( cTotalClassesLoaded - last_count_Total_Classes_Loaded));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Total_Classes_Loaded = cTotalClassesLoaded;
			
			
			cTClassesUnloaded = Long.parseLong(jvmInfo.get("process.1.jvm.countClassesUnloaded").toString());
			if (!isFirstTime) {
				measures.add(new Double( cTClassesUnloaded - last_count_Classes_Unloaded));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Classes_Unloaded = cTClassesUnloaded;
			
			
			
			cThreads = Long.parseLong(jvmInfo.get("process.1.jvm.countThreads").toString());
			measures.add(new Double( cThreads));
			
			
			cTotalThreadsStarted = Long.parseLong(jvmInfo.get("process.1.jvm.countTotalThreadsStarted").toString());
			if (!isFirstTime) {
				measures.add(new Double( cTotalThreadsStarted - last_count_Total_Threads_Started));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Total_Threads_Started = cTotalThreadsStarted;
			
			// The flag is cleared before peakThreads is read, so an exception on that key still
			// makes the next run compute differences.
			isFirstTime = false;
			
			peakThreads = Long.parseLong(jvmInfo.get("process.1.jvm.peakThreads").toString());
			measures.add(new Double( peakThreads));
		
			System.out.println("SWSJVMTest = " + measures);
			
			addNewMeasure(measures);
		} catch (Exception eException) {
			eException.printStackTrace();
			// The list is cleared so the failure row has exactly nine -5 values.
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

			System.out.println("SWSJVMTest = " +measures);

			addNewMeasure(measures);
		}

	}

}
