/*
 * Turns the cumulative counters collected for one component into per-call differences and reports
 * them as one row of measures each time computeMeasures runs. Each call refreshes the inherited
 * tables through collectMetrics, looks up the 33-value list stored under reportingName in
 * appFwHash, and subtracts the raw values saved by the previous call in prevValueList.
 * prevValueList is the only state carried between calls, so the first call after construction, or
 * after a missing sample, reports -1 for every difference. Two of the 33 inputs are reported as
 * scaled raw readings instead of differences, and they are never kept as history.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAppFwTest extends CtxNsTestBase {
	/**
	 * Raw values from the last successful call, held as 31 Doubles in metrics order with the two
	 * message byte entries (metrics indices 6 and 7) left out. From metrics index 8 onward, the
	 * list index is therefore two lower than the metrics index. Each call replaces the list with a
	 * new one instead of editing it, and an empty list means there is no baseline yet.
	 */
	private ArrayList prevValueList ;


	/**
	 * Passes the arguments to the base class first, then starts with an empty history so that the
	 * first computeMeasures call reports -1 for every difference.
	 */
	public CtxNsAppFwTest(String[] args) {

		super(args);
		prevValueList = new ArrayList();

		//set the count of measures in the test
		setMeasureCount(measureCount);

		//enable new style dynamic info collection
		isNewDynamicInfoTest = true;
	}


	/**
	 * This method does the core of the work for ctx ns test and
	 * 1. Reads  metric  information from the data structure returned by the super class.
	 * 2. Computes the measures.
	 * 3. Adds the computed data to appropriate data queue.
	 */
	public void computeMeasures(Hashtable params) {
		// Any Exception raised below, such as a ClassCastException when a list element is not a
		// Long, is caught at the end, and the call returns normally. If the failure comes before
		// the history is rebuilt, prevValueList keeps the older sample.
		try {



			// Collect the latest metrics
			collectMetrics();


			// The raw values for this component are stored under its reporting name
			ArrayList metrics = null ;
			// A null table and an absent key both leave metrics null, and the next check treats
			// that like a short list.
			if(appFwHash != null && appFwHash.containsKey(reportingName)) {
				metrics  = (ArrayList)appFwHash.get(reportingName) ;
			}

			// With fewer than 33 entries, or none, the call ends without adding a row and drops
			// the history. The next call then has nothing to compare against and reports -1,
			// instead of a difference that spans the gap. Entries after index 32 are ignored.
			if (metrics == null || metrics.size() < 33) {
				// reinitialise for the next iteration
				prevValueList = new ArrayList();
				return ;
			}

			// Positions are fixed: metrics index n becomes dataSet index n in the row built below.
			// Each element must be a Long or null; any other type throws a ClassCastException
			// here.
			Long gvMetric_totalMem_L = (Long)metrics.get(0);
			Long gvMetric_resident_L = (Long)metrics.get(1);
			Long gvMetric_topRes_L = (Long)metrics.get(2);
			Long gvMetric_handleCount_L = (Long)metrics.get(3);
			Long gvMetric_mappingCount_L = (Long)metrics.get(4);
			Long gvMetric_threadCount_L = (Long)metrics.get(5);
			// Indices 6 and 7 are the only inputs not turned into differences. They are reported
			// as raw readings and are never saved in prevValueList.
			Long gvMetric_inMsgBytes_L = (Long)metrics.get(6);
			Long gvMetric_outMsgBytes_L = (Long)metrics.get(7);
			Long gvMetric_libPrivateMem_L = (Long)metrics.get(8);
			Long gvMetric_libHeapMem_L = (Long)metrics.get(9);
			Long gvMetric_libRunningSess_L = (Long)metrics.get(10);
			Long gvMetric_libJDBCexecuteTime_L = (Long)metrics.get(11);
			Long gvMetric_libJDBCOpenConCount_L = (Long)metrics.get(12);
			Long gvMetric_libJDBCCloseConCount_L = (Long)metrics.get(13);
			Long gvMetric_sesExecuteCount_L = (Long)metrics.get(14);
			Long gvMetric_sesQueryCount_L = (Long)metrics.get(15);
			Long gvMetric_ogmgrSessions_L = (Long)metrics.get(16);
			Long gvMetric_ogmgrObjectEdit_L = (Long)metrics.get(17);
			Long gvMetric_ogmgrObjectRead_L = (Long)metrics.get(18);
			Long gvMetric_httpConnRefused_L = (Long)metrics.get(19);
			Long gvMetric_httpConnReset_L = (Long)metrics.get(20);
			Long gvMetric_httpConnect_L = (Long)metrics.get(21);
			Long gvMetric_httpClientError_L = (Long)metrics.get(22);
			Long gvMetric_hnfsTransferTime_L = (Long)metrics.get(23);
			Long gvMetric_totalSocketRead_L = (Long)metrics.get(24);
			Long gvMetric_totalSocketWrite_L = (Long)metrics.get(25);
			Long gvMetric_totalSocketExcept_L = (Long)metrics.get(26);
			Long gvMetric_totalDB_L = (Long)metrics.get(27);
			Long gvMetric_clusterReadTime_L = (Long)metrics.get(28);
			Long gvMetric_TS_Create_L = (Long)metrics.get(29);
			Long gvMetric_TS_Delete_L = (Long)metrics.get(30);
			Long gvMetric_TS_Read_L = (Long)metrics.get(31);
			Long gvMetric_TS_Write_L = (Long)metrics.get(32);

			// derive the double values
			double gvMetric_totalMem = -5.0;
			// A null Long leaves its current value at -5.0. Because that value is negative, the
			// difference for that metric becomes -1 on this call. The -5.0 is also saved as
			// history, so it forces -1 again on the next call.
			double gvMetric_resident = -5.0;
			double gvMetric_topRes = -5.0;
			double gvMetric_handleCount = -5.0;
			double gvMetric_mappingCount = -5.0;
			double gvMetric_threadCount = -5.0;
			double gvMetric_inMsgBytes = -5.0;
			double gvMetric_outMsgBytes = -5.0;
			double gvMetric_libPrivateMem = -5.0;
			double gvMetric_libHeapMem = -5.0;
			double gvMetric_libRunningSess = -5.0;
			double gvMetric_libJDBCexecuteTime = -5.0;
			double gvMetric_libJDBCOpenConCount = -5.0;
			double gvMetric_libJDBCCloseConCount = -5.0;
			double gvMetric_sesExecuteCount = -5.0;
			double gvMetric_sesQueryCount = -5.0;
			double gvMetric_ogmgrSessions = -5.0;
			double gvMetric_ogmgrObjectEdit = -5.0;
			double gvMetric_ogmgrObjectRead = -5.0;
			double gvMetric_httpConnRefused = -5.0;
			double gvMetric_httpConnReset = -5.0;
			double gvMetric_httpConnect = -5.0;
			double gvMetric_httpClientError = -5.0;
			double gvMetric_hnfsTransferTime = -5.0;
			double gvMetric_totalSocketRead = -5.0;
			double gvMetric_totalSocketWrite = -5.0;
			double gvMetric_totalSocketExcept = -5.0;
			double gvMetric_totalDB = -5.0;
			double gvMetric_clusterReadTime = -5.0;
			double gvMetric_TS_Create = -5.0;
			double gvMetric_TS_Delete = -5.0;
			double gvMetric_TS_Read = -5.0;
			double gvMetric_TS_Write = -5.0;



			// Previous values start at -1.0, so without usable history every difference check
			// below sees a negative input and yields -1. There are 31 of them, because the in and
			// out message byte values have no history.
			double prev_gvMetric_totalMem = -1.0;
			double prev_gvMetric_resident = -1.0;
			double prev_gvMetric_topRes = -1.0;
			double prev_gvMetric_handleCount = -1.0;
			double prev_gvMetric_mappingCount = -1.0;
			double prev_gvMetric_threadCount = -1.0;
			double prev_gvMetric_libPrivateMem = -1.0;
			double prev_gvMetric_libHeapMem = -1.0;
			double prev_gvMetric_libRunningSess = -1.0;
			double prev_gvMetric_libJDBCexecuteTime = -1.0;
			double prev_gvMetric_libJDBCOpenConCount = -1.0;
			double prev_gvMetric_libJDBCCloseConCount = -1.0;
			double prev_gvMetric_sesExecuteCount = -1.0;
			double prev_gvMetric_sesQueryCount = -1.0;
			double prev_gvMetric_ogmgrSessions = -1.0;
			double prev_gvMetric_ogmgrObjectEdit = -1.0;
			double prev_gvMetric_ogmgrObjectRead = -1.0;
			double prev_gvMetric_httpConnRefused = -1.0;
			double prev_gvMetric_httpConnReset = -1.0;
			double prev_gvMetric_httpConnect = -1.0;
			double prev_gvMetric_httpClientError = -1.0;
			double prev_gvMetric_hnfsTransferTime = -1.0;
			double prev_gvMetric_totalSocketRead = -1.0;
			double prev_gvMetric_totalSocketWrite = -1.0;
			double prev_gvMetric_totalSocketExcept = -1.0;
			double prev_gvMetric_totalDB = -1.0;
			double prev_gvMetric_clusterReadTime = -1.0;
			double prev_gvMetric_TS_Create = -1.0;
			double prev_gvMetric_TS_Delete = -1.0;
			double prev_gvMetric_TS_Read = -1.0;
			double prev_gvMetric_TS_Write = -1.0;

			// History is used only when it holds all 31 values. A shorter list, such as the empty
			// one left after a missing sample, keeps the -1.0 defaults.
			if (prevValueList == null || prevValueList.size() < 31) {
				// no previous sample yet; the deltas stay at -1
			}
			else {

				// History is read by list position, not by metrics index. For example, list index
				// 6 is libPrivateMem, which comes from metrics index 8.
				prev_gvMetric_totalMem = ((Double)prevValueList.get(0)).doubleValue();
				prev_gvMetric_resident = ((Double)prevValueList.get(1)).doubleValue();
				prev_gvMetric_topRes = ((Double)prevValueList.get(2)).doubleValue();
				prev_gvMetric_handleCount = ((Double)prevValueList.get(3)).doubleValue();
				prev_gvMetric_mappingCount = ((Double)prevValueList.get(4)).doubleValue();
				prev_gvMetric_threadCount = ((Double)prevValueList.get(5)).doubleValue();
				prev_gvMetric_libPrivateMem = ((Double)prevValueList.get(6)).doubleValue();
				prev_gvMetric_libHeapMem = ((Double)prevValueList.get(7)).doubleValue();
				prev_gvMetric_libRunningSess = ((Double)prevValueList.get(8)).doubleValue();
				prev_gvMetric_libJDBCexecuteTime = ((Double)prevValueList.get(9)).doubleValue();
				prev_gvMetric_libJDBCOpenConCount = ((Double)prevValueList.get(10)).doubleValue();
				prev_gvMetric_libJDBCCloseConCount = ((Double)prevValueList.get(11)).doubleValue();
				prev_gvMetric_sesExecuteCount = ((Double)prevValueList.get(12)).doubleValue();
				prev_gvMetric_sesQueryCount = ((Double)prevValueList.get(13)).doubleValue();
				prev_gvMetric_ogmgrSessions = ((Double)prevValueList.get(14)).doubleValue();
				prev_gvMetric_ogmgrObjectEdit = ((Double)prevValueList.get(15)).doubleValue();
				prev_gvMetric_ogmgrObjectRead = ((Double)prevValueList.get(16)).doubleValue();
				prev_gvMetric_httpConnRefused = ((Double)prevValueList.get(17)).doubleValue();
				prev_gvMetric_httpConnReset = ((Double)prevValueList.get(18)).doubleValue();
				prev_gvMetric_httpConnect = ((Double)prevValueList.get(19)).doubleValue();
				prev_gvMetric_httpClientError = ((Double)prevValueList.get(20)).doubleValue();
				prev_gvMetric_hnfsTransferTime = ((Double)prevValueList.get(21)).doubleValue();
				prev_gvMetric_totalSocketRead = ((Double)prevValueList.get(22)).doubleValue();
				prev_gvMetric_totalSocketWrite = ((Double)prevValueList.get(23)).doubleValue();
				prev_gvMetric_totalSocketExcept = ((Double)prevValueList.get(24)).doubleValue();
				prev_gvMetric_totalDB = ((Double)prevValueList.get(25)).doubleValue();
				prev_gvMetric_clusterReadTime = ((Double)prevValueList.get(26)).doubleValue();
				prev_gvMetric_TS_Create = ((Double)prevValueList.get(27)).doubleValue();
				prev_gvMetric_TS_Delete = ((Double)prevValueList.get(28)).doubleValue();
				prev_gvMetric_TS_Read = ((Double)prevValueList.get(29)).doubleValue();
				prev_gvMetric_TS_Write = ((Double)prevValueList.get(30)).doubleValue();

			}


			// Only non-null entries replace the -5.0 defaults. A negative Long passes through
			// unchanged and is then treated like a missing value by the difference checks.
			if (gvMetric_totalMem_L != null) gvMetric_totalMem = gvMetric_totalMem_L.doubleValue();
			if (gvMetric_resident_L != null) gvMetric_resident = gvMetric_resident_L.doubleValue();
			if (gvMetric_topRes_L != null) gvMetric_topRes = gvMetric_topRes_L.doubleValue();
			if (gvMetric_handleCount_L != null) gvMetric_handleCount = gvMetric_handleCount_L.doubleValue();
			if (gvMetric_mappingCount_L != null) gvMetric_mappingCount = gvMetric_mappingCount_L.doubleValue();
			if (gvMetric_threadCount_L != null) gvMetric_threadCount = gvMetric_threadCount_L.doubleValue();
			if (gvMetric_inMsgBytes_L != null) gvMetric_inMsgBytes = gvMetric_inMsgBytes_L.doubleValue();
			if (gvMetric_outMsgBytes_L != null) gvMetric_outMsgBytes = gvMetric_outMsgBytes_L.doubleValue();
			if (gvMetric_libPrivateMem_L != null) gvMetric_libPrivateMem = gvMetric_libPrivateMem_L.doubleValue();
			if (gvMetric_libHeapMem_L != null) gvMetric_libHeapMem = gvMetric_libHeapMem_L.doubleValue();
			if (gvMetric_libRunningSess_L != null) gvMetric_libRunningSess = gvMetric_libRunningSess_L.doubleValue();
			if (gvMetric_libJDBCexecuteTime_L != null) gvMetric_libJDBCexecuteTime = gvMetric_libJDBCexecuteTime_L.doubleValue();
			if (gvMetric_libJDBCOpenConCount_L != null) gvMetric_libJDBCOpenConCount = gvMetric_libJDBCOpenConCount_L.doubleValue();
			if (gvMetric_libJDBCCloseConCount_L != null) gvMetric_libJDBCCloseConCount = gvMetric_libJDBCCloseConCount_L.doubleValue();
			if (gvMetric_sesExecuteCount_L != null) gvMetric_sesExecuteCount = gvMetric_sesExecuteCount_L.doubleValue();
			if (gvMetric_sesQueryCount_L != null) gvMetric_sesQueryCount = gvMetric_sesQueryCount_L.doubleValue();
			if (gvMetric_ogmgrSessions_L != null) gvMetric_ogmgrSessions = gvMetric_ogmgrSessions_L.doubleValue();
			if (gvMetric_ogmgrObjectEdit_L != null) gvMetric_ogmgrObjectEdit = gvMetric_ogmgrObjectEdit_L.doubleValue();
			if (gvMetric_ogmgrObjectRead_L != null) gvMetric_ogmgrObjectRead = gvMetric_ogmgrObjectRead_L.doubleValue();
			if (gvMetric_httpConnRefused_L != null) gvMetric_httpConnRefused = gvMetric_httpConnRefused_L.doubleValue();
			if (gvMetric_httpConnReset_L != null) gvMetric_httpConnReset = gvMetric_httpConnReset_L.doubleValue();
			if (gvMetric_httpConnect_L != null) gvMetric_httpConnect = gvMetric_httpConnect_L.doubleValue();
			if (gvMetric_httpClientError_L != null) gvMetric_httpClientError = gvMetric_httpClientError_L.doubleValue();
			if (gvMetric_hnfsTransferTime_L != null) gvMetric_hnfsTransferTime = gvMetric_hnfsTransferTime_L.doubleValue();
			if (gvMetric_totalSocketRead_L != null) gvMetric_totalSocketRead = gvMetric_totalSocketRead_L.doubleValue();
			if (gvMetric_totalSocketWrite_L != null) gvMetric_totalSocketWrite = gvMetric_totalSocketWrite_L.doubleValue();
			if (gvMetric_totalSocketExcept_L != null) gvMetric_totalSocketExcept = gvMetric_totalSocketExcept_L.doubleValue();
			if (gvMetric_totalDB_L != null) gvMetric_totalDB = gvMetric_totalDB_L.doubleValue();
			if (gvMetric_clusterReadTime_L != null) gvMetric_clusterReadTime = gvMetric_clusterReadTime_L.doubleValue();
			if (gvMetric_TS_Create_L != null) gvMetric_TS_Create = gvMetric_TS_Create_L.doubleValue();
			if (gvMetric_TS_Delete_L != null) gvMetric_TS_Delete = gvMetric_TS_Delete_L.doubleValue();
			if (gvMetric_TS_Read_L != null) gvMetric_TS_Read = gvMetric_TS_Read_L.doubleValue();
			if (gvMetric_TS_Write_L != null) gvMetric_TS_Write = gvMetric_TS_Write_L.doubleValue();

			// If the time from the previous test or the previous value is negative, report -1;
			// in other cases, compute the difference.
			double gvMetric_totalMem_rate = (timeSinceLastTest < 0 || prev_gvMetric_totalMem < 0 || gvMetric_totalMem < 0)?-1:gvMetric_totalMem - prev_gvMetric_totalMem;
			// Each difference is a plain subtraction, not divided by timeSinceLastTest; that value
			// only decides whether to compute it. With a previous value of 1200 and a current
			// value of 1350, the result is 150. A counter that falls, say from 1350 to 1000, gives
			// -350 and is reported that way, because only the inputs are checked for sign, not the
			// result.
			double gvMetric_resident_rate = (timeSinceLastTest < 0 || prev_gvMetric_resident < 0 || gvMetric_resident < 0)?-1:gvMetric_resident - prev_gvMetric_resident;
			double gvMetric_topRes_rate = (timeSinceLastTest < 0 || prev_gvMetric_topRes < 0 || gvMetric_topRes < 0)?-1:gvMetric_topRes - prev_gvMetric_topRes;
			double gvMetric_handleCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_handleCount < 0 || gvMetric_handleCount < 0)?-1:gvMetric_handleCount - prev_gvMetric_handleCount;
			double gvMetric_mappingCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_mappingCount < 0 || gvMetric_mappingCount < 0)?-1:gvMetric_mappingCount - prev_gvMetric_mappingCount;
			double gvMetric_threadCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_threadCount < 0 || gvMetric_threadCount < 0)?-1:gvMetric_threadCount - prev_gvMetric_threadCount;
			double gvMetric_libPrivateMem_rate = (timeSinceLastTest < 0 || prev_gvMetric_libPrivateMem < 0 || gvMetric_libPrivateMem < 0)?-1:gvMetric_libPrivateMem - prev_gvMetric_libPrivateMem;
			double gvMetric_libHeapMem_rate = (timeSinceLastTest < 0 || prev_gvMetric_libHeapMem < 0 || gvMetric_libHeapMem < 0)?-1:gvMetric_libHeapMem - prev_gvMetric_libHeapMem;
			double gvMetric_libRunningSess_rate = (timeSinceLastTest < 0 || prev_gvMetric_libRunningSess < 0 || gvMetric_libRunningSess < 0)?-1:gvMetric_libRunningSess - prev_gvMetric_libRunningSess;
			double gvMetric_libJDBCexecuteTime_rate = (timeSinceLastTest < 0 || prev_gvMetric_libJDBCexecuteTime < 0 || gvMetric_libJDBCexecuteTime < 0)?-1:gvMetric_libJDBCexecuteTime - prev_gvMetric_libJDBCexecuteTime;
			double gvMetric_libJDBCOpenConCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_libJDBCOpenConCount < 0 || gvMetric_libJDBCOpenConCount < 0)?-1:gvMetric_libJDBCOpenConCount - prev_gvMetric_libJDBCOpenConCount;
			double gvMetric_libJDBCCloseConCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_libJDBCCloseConCount < 0 || gvMetric_libJDBCCloseConCount < 0)?-1:gvMetric_libJDBCCloseConCount - prev_gvMetric_libJDBCCloseConCount;
			double gvMetric_sesExecuteCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_sesExecuteCount < 0 || gvMetric_sesExecuteCount < 0)?-1:gvMetric_sesExecuteCount - prev_gvMetric_sesExecuteCount;
			double gvMetric_sesQueryCount_rate = (timeSinceLastTest < 0 || prev_gvMetric_sesQueryCount < 0 || gvMetric_sesQueryCount < 0)?-1:gvMetric_sesQueryCount - prev_gvMetric_sesQueryCount;
			double gvMetric_ogmgrSessions_rate = (timeSinceLastTest < 0 || prev_gvMetric_ogmgrSessions < 0 || gvMetric_ogmgrSessions < 0)?-1:gvMetric_ogmgrSessions - prev_gvMetric_ogmgrSessions;
			double gvMetric_ogmgrObjectEdit_rate = (timeSinceLastTest < 0 || prev_gvMetric_ogmgrObjectEdit < 0 || gvMetric_ogmgrObjectEdit < 0)?-1:gvMetric_ogmgrObjectEdit - prev_gvMetric_ogmgrObjectEdit;
			double gvMetric_ogmgrObjectRead_rate = (timeSinceLastTest < 0 || prev_gvMetric_ogmgrObjectRead < 0 || gvMetric_ogmgrObjectRead < 0)?-1:gvMetric_ogmgrObjectRead - prev_gvMetric_ogmgrObjectRead;
			double gvMetric_httpConnRefused_rate = (timeSinceLastTest < 0 || prev_gvMetric_httpConnRefused < 0 || gvMetric_httpConnRefused < 0)?-1:gvMetric_httpConnRefused - prev_gvMetric_httpConnRefused;
			double gvMetric_httpConnReset_rate = (timeSinceLastTest < 0 || prev_gvMetric_httpConnReset < 0 || gvMetric_httpConnReset < 0)?-1:gvMetric_httpConnReset - prev_gvMetric_httpConnReset;
			double gvMetric_httpConnect_rate = (timeSinceLastTest < 0 || prev_gvMetric_httpConnect < 0 || gvMetric_httpConnect < 0)?-1:gvMetric_httpConnect - prev_gvMetric_httpConnect;
			double gvMetric_httpClientError_rate = (timeSinceLastTest < 0 || prev_gvMetric_httpClientError < 0 || gvMetric_httpClientError < 0)?-1:gvMetric_httpClientError - prev_gvMetric_httpClientError;
			// The same three-way check and subtraction repeat for each of the 31 stored metrics.
			// When adding one, keep the prev_ variable and the current variable paired under the
			// same name.
			double gvMetric_hnfsTransferTime_rate = (timeSinceLastTest < 0 || prev_gvMetric_hnfsTransferTime < 0 || gvMetric_hnfsTransferTime < 0)?-1:gvMetric_hnfsTransferTime - prev_gvMetric_hnfsTransferTime;
			double gvMetric_totalSocketRead_rate = (timeSinceLastTest < 0 || prev_gvMetric_totalSocketRead < 0 || gvMetric_totalSocketRead < 0)?-1:gvMetric_totalSocketRead - prev_gvMetric_totalSocketRead;
			double gvMetric_totalSocketWrite_rate = (timeSinceLastTest < 0 || prev_gvMetric_totalSocketWrite < 0 || gvMetric_totalSocketWrite < 0)?-1:gvMetric_totalSocketWrite - prev_gvMetric_totalSocketWrite;
			double gvMetric_totalSocketExcept_rate = (timeSinceLastTest < 0 || prev_gvMetric_totalSocketExcept < 0 || gvMetric_totalSocketExcept < 0)?-1:gvMetric_totalSocketExcept - prev_gvMetric_totalSocketExcept;
			double gvMetric_totalDB_rate = (timeSinceLastTest < 0 || prev_gvMetric_totalDB < 0 || gvMetric_totalDB < 0)?-1:gvMetric_totalDB - prev_gvMetric_totalDB;
			double gvMetric_clusterReadTime_rate = (timeSinceLastTest < 0 || prev_gvMetric_clusterReadTime < 0 || gvMetric_clusterReadTime < 0)?-1:gvMetric_clusterReadTime - prev_gvMetric_clusterReadTime;
			double gvMetric_TS_Create_rate = (timeSinceLastTest < 0 || prev_gvMetric_TS_Create < 0 || gvMetric_TS_Create < 0)?-1:gvMetric_TS_Create - prev_gvMetric_TS_Create;
			double gvMetric_TS_Delete_rate = (timeSinceLastTest < 0 || prev_gvMetric_TS_Delete < 0 || gvMetric_TS_Delete < 0)?-1:gvMetric_TS_Delete - prev_gvMetric_TS_Delete;
			double gvMetric_TS_Read_rate = (timeSinceLastTest < 0 || prev_gvMetric_TS_Read < 0 || gvMetric_TS_Read < 0)?-1:gvMetric_TS_Read - prev_gvMetric_TS_Read;
			double gvMetric_TS_Write_rate = (timeSinceLastTest < 0 || prev_gvMetric_TS_Write < 0 || gvMetric_TS_Write < 0)?-1:gvMetric_TS_Write - prev_gvMetric_TS_Write;


			// History is rebuilt from the unscaled current values, in exactly the order the
			// read-back above expects. A -5.0 standing for a null input is saved as well.
			prevValueList = new ArrayList();

			// Index 0 here is read back as prev_gvMetric_totalMem on the next call. Inserting or
			// reordering an add shifts every later index out of step with that read-back.
			prevValueList.add(new Double(gvMetric_totalMem));
			prevValueList.add(new Double(gvMetric_resident));
			prevValueList.add(new Double(gvMetric_topRes));
			prevValueList.add(new Double(gvMetric_handleCount));
			prevValueList.add(new Double(gvMetric_mappingCount));
			prevValueList.add(new Double(gvMetric_threadCount));
			prevValueList.add(new Double(gvMetric_libPrivateMem));
			prevValueList.add(new Double(gvMetric_libHeapMem));
			prevValueList.add(new Double(gvMetric_libRunningSess));
			prevValueList.add(new Double(gvMetric_libJDBCexecuteTime));
			prevValueList.add(new Double(gvMetric_libJDBCOpenConCount));
			prevValueList.add(new Double(gvMetric_libJDBCCloseConCount));
			prevValueList.add(new Double(gvMetric_sesExecuteCount));
			prevValueList.add(new Double(gvMetric_sesQueryCount));
			prevValueList.add(new Double(gvMetric_ogmgrSessions));
			prevValueList.add(new Double(gvMetric_ogmgrObjectEdit));
			prevValueList.add(new Double(gvMetric_ogmgrObjectRead));
			prevValueList.add(new Double(gvMetric_httpConnRefused));
			prevValueList.add(new Double(gvMetric_httpConnReset));
			prevValueList.add(new Double(gvMetric_httpConnect));
			prevValueList.add(new Double(gvMetric_httpClientError));
			prevValueList.add(new Double(gvMetric_hnfsTransferTime));
			prevValueList.add(new Double(gvMetric_totalSocketRead));
			prevValueList.add(new Double(gvMetric_totalSocketWrite));
			prevValueList.add(new Double(gvMetric_totalSocketExcept));
			prevValueList.add(new Double(gvMetric_totalDB));
			prevValueList.add(new Double(gvMetric_clusterReadTime));
			prevValueList.add(new Double(gvMetric_TS_Create));
			prevValueList.add(new Double(gvMetric_TS_Delete));
			prevValueList.add(new Double(gvMetric_TS_Read));
			prevValueList.add(new Double(gvMetric_TS_Write));


			// Scale the memory deltas by 1048576 and the raw message byte values by 1000
			if(!(timeSinceLastTest < 0 || prev_gvMetric_totalMem < 0 || gvMetric_totalMem < 0)) gvMetric_totalMem_rate = gvMetric_totalMem_rate/1048576;
			// The division repeats the difference check so that the -1 marker stays -1 instead of
			// becoming a tiny negative fraction. A valid difference of 3145728 becomes 3.0. Only
			// these two differences are scaled; the saved history stays unscaled.
			if(!(timeSinceLastTest < 0 || prev_gvMetric_resident < 0 || gvMetric_resident < 0)) gvMetric_resident_rate = gvMetric_resident_rate/1048576;
			// The message byte values are raw readings, not differences, and are divided only when
			// positive. For example, 25000 becomes 25.0, 0 stays 0, and a missing value stays
			// -5.0.
			if(gvMetric_inMsgBytes > 0)gvMetric_inMsgBytes = gvMetric_inMsgBytes/1000;
			if(gvMetric_outMsgBytes > 0)gvMetric_outMsgBytes = gvMetric_outMsgBytes/1000;





			// Holds 33 entries in metrics index order: 31 differences, plus the two scaled raw
			// message byte values at positions 6 and 7.
			ArrayList dataSet = new ArrayList();

			dataSet.add(new Double(gvMetric_totalMem_rate));
			dataSet.add(new Double(gvMetric_resident_rate));
			dataSet.add(new Double(gvMetric_topRes_rate));
			dataSet.add(new Double(gvMetric_handleCount_rate));
			dataSet.add(new Double(gvMetric_mappingCount_rate));
			dataSet.add(new Double(gvMetric_threadCount_rate));
			dataSet.add(new Double(gvMetric_inMsgBytes));
			dataSet.add(new Double(gvMetric_outMsgBytes));
			dataSet.add(new Double(gvMetric_libPrivateMem_rate));
			dataSet.add(new Double(gvMetric_libHeapMem_rate));
			dataSet.add(new Double(gvMetric_libRunningSess_rate));
			dataSet.add(new Double(gvMetric_libJDBCexecuteTime_rate));
			dataSet.add(new Double(gvMetric_libJDBCOpenConCount_rate));
			dataSet.add(new Double(gvMetric_libJDBCCloseConCount_rate));
			dataSet.add(new Double(gvMetric_sesExecuteCount_rate));
			dataSet.add(new Double(gvMetric_sesQueryCount_rate));
			dataSet.add(new Double(gvMetric_ogmgrSessions_rate));
			dataSet.add(new Double(gvMetric_ogmgrObjectEdit_rate));
			dataSet.add(new Double(gvMetric_ogmgrObjectRead_rate));
			dataSet.add(new Double(gvMetric_httpConnRefused_rate));
			dataSet.add(new Double(gvMetric_httpConnReset_rate));
			dataSet.add(new Double(gvMetric_httpConnect_rate));
			dataSet.add(new Double(gvMetric_httpClientError_rate));
			dataSet.add(new Double(gvMetric_hnfsTransferTime_rate));
			dataSet.add(new Double(gvMetric_totalSocketRead_rate));
			dataSet.add(new Double(gvMetric_totalSocketWrite_rate));
			dataSet.add(new Double(gvMetric_totalSocketExcept_rate));
			dataSet.add(new Double(gvMetric_totalDB_rate));
			dataSet.add(new Double(gvMetric_clusterReadTime_rate));
			dataSet.add(new Double(gvMetric_TS_Create_rate));
			dataSet.add(new Double(gvMetric_TS_Delete_rate));
			dataSet.add(new Double(gvMetric_TS_Read_rate));
			dataSet.add(new Double(gvMetric_TS_Write_rate));

			// Hands the row to the inherited addNewMeasure. This is the only place a row is added,
			// so a call that returns early adds nothing.
			addNewMeasure(dataSet);


		}
		catch (Exception e) {
			// Prints the exception, logs its stack trace through the inherited logToErrorFile, and
			// prints the trace again. The exception is not passed on to the caller.
			System.out.println("[CtxNsAppFwTest] Exception occured while calling the computeMeasures method " + e) ;
			logToErrorFile("ERROR","CtxNsAppFwTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace() ;
		}
	}

}
