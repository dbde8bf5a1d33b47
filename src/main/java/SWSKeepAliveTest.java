/*
 * Reports seven keep-alive measures from the table returned by getKeepaliveInfo after
 * getMetrics(params). The table is kept in the public KeepaliveInfo field. Hits, flushes, refusals
 * and timeouts are cumulative, so they are reported as the change since the last run, using the
 * last_* fields, with -5 on the first run. The connection count, maximum connections and timeout
 * seconds go out as read.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSKeepAliveTest extends SWSBaseTest {
	
	
	// 是否第一次监测
	private boolean isFirstTime = true;
	
	// 存储每次的监测数据
	public Hashtable KeepaliveInfo = null; 
	
	// 上一次监测的 刷新次数
	private int last_count_Flushes = 0;
	// 上一次监测的 拒绝次数
	private int last_count_Refusals = 0;
	// 上一次监测的 超时次数
	private int last_count_Timeouts = 0;
	// 上次监测的 命中次数
	private int last_keepalive_count_Hits = 0;

	
	public SWSKeepAliveTest (String [] s) {
		super(s);

		// Seven matches the number of entries added on every path of computeMeasures.
		setMeasureCount(7);

	}
	
	/**
	* 得到 KeepAlive 相关信息，并上报
	* metrics :存储所有原始数据
	*/
	public void computeMeasures(Hashtable params) {
		ArrayList measures = new ArrayList();
		try { 
			getMetrics(params);
			
			KeepaliveInfo  = getKeepaliveInfo();
			
			// When nothing is collected, seven -5 values are reported, and the stored totals and
			// isFirstTime stay unchanged.
			if (KeepaliveInfo == null || KeepaliveInfo.size() == 0) {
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
			
			// 相对的当前值
			int cpu1_current_count_Flushes = 0;

			int cpu1_current_count_Refusals = 0;
			int cpu1_current_count_Timeouts = 0;

			int cpu1_current_keepalive_count_Hits = 0;
			
			// Integer.parseInt throws on a value outside the int range, and the catch then turns
			// the whole row into -5 values.
			int count_Hits = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countHits").toString());
			
			if (!isFirstTime) {
				// Example: 500 hits stored last run and 620 now report 120.0.
				cpu1_current_keepalive_count_Hits = (int) (count_Hits - last_keepalive_count_Hits);
				measures.add(new Double(cpu1_current_keepalive_count_Hits));
			} else {
				measures.add(new Double(-5));
			}
			last_keepalive_count_Hits = count_Hits;

			// Connections and maximum connections go out as read, with no difference taken.
			int count_Connections = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countConnections").toString()); // 连接数
			measures.add(new Double(count_Connections));
			
			int maxConnections = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.maxConnections").toString());
			measures.add(new Double(maxConnections));
			
			int count_Flushes = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countFlushes").toString()); 
			
			if (!isFirstTime) {
				cpu1_current_count_Flushes = (int) (count_Flushes - last_count_Flushes);
				measures.add(new Double(cpu1_current_count_Flushes));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Flushes = count_Flushes;
			
			int count_Refusals = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countRefusals").toString());
			
			if (!isFirstTime) {
				cpu1_current_count_Refusals = (int) (count_Refusals - last_count_Refusals);
				measures.add(new Double(cpu1_current_count_Refusals));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Refusals = count_Refusals;
			
			int count_Timeouts = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countTimeouts").toString());
			
			if (!isFirstTime) {
				cpu1_current_count_Timeouts = (int) (count_Timeouts - last_count_Timeouts);
				measures.add(new Double(cpu1_current_count_Timeouts));
			} else {
				measures.add(new Double(-5));
			}
			last_count_Timeouts = count_Timeouts;
			
			// The flag is cleared before secondsTimeout is read, so an exception on that key still
			// makes the next run compute differences.
			isFirstTime = false;
			
			int secondsTimeout = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.secondsTimeout").toString());
			measures.add(new Double(secondsTimeout));
			
			System.out.println("SWSKeepAliveTest = "+ measures);
			
			addNewMeasure(measures);
		} catch (Exception eException) {
			eException.printStackTrace();
			// The list is cleared so the failure row has exactly seven -5 values.
			measures.clear();
			measures.add(new Double(-5));

			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));

			System.out.println("SWSKeepAliveTest = " + measures);

			addNewMeasure(measures);
		}

	}

}
