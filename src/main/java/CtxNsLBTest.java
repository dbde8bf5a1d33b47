/*
 * Turns per-server load-balancing statistics into one row of 18 numeric measures per server name.
 * collectMetrics fills lbHash, and the rows come from its table under the current reportingName.
 * The constructor reads two parameters: whether only servers in the UP state are reported, and a
 * comma-separated list of name patterns to exclude. On each computeMeasures call the cumulative
 * counters are differenced against the snapshot kept in prevValueHash from the previous call, and
 * the snapshot is then replaced. Text details for each server are kept in ddHash for
 * CtxNsLBTest_DD, which returns without output when ddHash is empty, so computeMeasures must run
 * first.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxNsLBTest extends CtxNsTestBase
{
    /**
     * Server name to a five-element list: down reason, down count (Integer), last down date, a
     * Hashtable of virtual-server details and an extra text field. Public because CtxNsLBTest_DD
     * reads it; rebuilt from scratch on every computeMeasures call and by freeTest.
     */
    public Hashtable ddHash = new Hashtable();   
    /**
     * Server name to the 14 Double counter values seen on the last completed computeMeasures pass,
     * in the order written into prevArr; used as the baseline for the differences.
     */
    private Hashtable prevValueHash = new Hashtable(); 
    /**
     * Set from Show_up_server_only; when true, servers whose state maps to a positive code are
     * left out of the measures.
     */
    private boolean isShowOnlyUpServer = false;
    /**
     * Lower-cased, trimmed patterns from Exclude_servers, matched against lower-cased server names
     * with EgTest.isPatternMatch.
     */
    private ArrayList excludeServersList = new ArrayList();
    
    
    public CtxNsLBTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        // Only a trimmed value of True or Yes, in any case, turns the filter on; an absent
        // parameter leaves it off.
        String firstRowInfo = getValueForParam("Show_up_server_only");
        
        if(firstRowInfo != null)
        {
            if(firstRowInfo.trim().equalsIgnoreCase("True") || firstRowInfo.trim().equalsIgnoreCase("Yes"))
                isShowOnlyUpServer = true;
            else
                isShowOnlyUpServer = false;
        }
        
        String servers = getValueForParam("Exclude_servers");
        
        // A missing, empty or none value leaves the exclusion list empty, so no server is
        // excluded.
        if(servers == null || servers.length() <= 0 || servers.equalsIgnoreCase("none"))
            return;
        
        excludeServersList = new ArrayList();
        // StringTokenizer drops empty pieces between commas, so a value of only commas yields no
        // tokens and returns below; for example "WebA, db1" gives the patterns weba and db1.
        StringTokenizer tok = new StringTokenizer(servers, ",");
        
        if(tok.countTokens() <= 0)
            return;
        
        while(tok.hasMoreTokens())
        {
            String sName = tok.nextToken();
            
            if(sName == null || sName.equalsIgnoreCase("none"))
                continue;
            
            sName = sName.toLowerCase().trim();
            
            excludeServersList.add(sName);
        }
    }
    
    /**
     * Clears only the diagnosis data; prevValueHash is kept, so differences can still be computed
     * on the next run.
     */
    public void freeTest()
    {
        ddHash = new Hashtable();
    }
      
    /**
     * Each call collects metrics, takes this reporting name's server table and emits a measure row
     * for every server with a full 23-field record. Any exception is logged and leaves
     * prevValueHash as it was, though ddHash may already hold part of this run's entries.
     */
    public void computeMeasures(Hashtable params)
    {
        try
        {
            collectMetrics();

            Hashtable lbHashCurr = null;
            
            if(lbHash != null && lbHash.containsKey(reportingName))
                lbHashCurr = (Hashtable)lbHash.get(reportingName);
            
            // No data for this target: both the baseline and the diagnosis data are dropped, so
            // the next run with data starts with no baseline and reports -1 or -5 differences.
            if(lbHashCurr == null || lbHashCurr.size() == 0)
            {
                prevValueHash = new Hashtable();
                ddHash = new Hashtable();
                
                return;
            }           
            
            ddHash = new Hashtable();
            // New baseline built during the loop and swapped in at the end; servers skipped this
            // run (short record, excluded, or filtered out as not UP) get no entry, so their
            // differences restart at -1 when they return.
            Hashtable tmpPrevVal = new Hashtable();
            Enumeration myEnum = lbHashCurr.keys();
    
            while (myEnum.hasMoreElements())
            {
                String lbName = (String)myEnum.nextElement();
                
                ArrayList elementValue = (ArrayList)lbHashCurr.get(lbName);
                
                // Records are read by index up to 22, so shorter lists are skipped rather than
                // failing on get.
                if(elementValue == null || (elementValue != null && elementValue.size() < 23))
                    continue;
                
                boolean isExcluded = false;
                
                // The first matching pattern excludes the server; excluded servers get neither
                // measures nor diagnosis data.
                if(excludeServersList!= null && excludeServersList.size() > 0)
                {
                    String strLbName = lbName.toLowerCase();
                    
                    for(int i = 0, size = excludeServersList.size(); i < size; i++)
                    {
                        String strCompareStr = (String)excludeServersList.get(i);
                        
                        if(strCompareStr != null)
                        {
                            if (EgTest.isPatternMatch(strLbName, strCompareStr))
                            {
                                isExcluded = true;
                                break;
                            }                            
                        }
                    }
                }
            
                if(isExcluded)
                {               
                    System.out.println("[CtxNsLBTest] This server is excluded " + lbName);
                    
                    continue;
                }
                
                // Record layout: 0 is the state text, 1 to 17 are Long counters, and 18 to 22 are
                // the diagnosis fields copied into ddHash below. A wrong type at any index throws
                // ClassCastException, which ends the whole pass in the catch below.
                String sState = (String) elementValue.get(0);
                
                Long lFgESTA = (Long)elementValue.get(1);
                Long lTotalHits = (Long)elementValue.get(2);
                Long lDeferredReq = (Long)elementValue.get(3); 
                Long lTotalBEConn = (Long)elementValue.get(4);
                Long lActiveBEConn = (Long)elementValue.get(5);
                Long lFreeConn = (Long)elementValue.get(6);
                Long lBindedBEConn = (Long)elementValue.get(7);
                Long lInactiveBEConn = (Long)elementValue.get(8);
                Long lPrimaryBEConn = (Long)elementValue.get(9);
                Long lActiveTrans = (Long)elementValue.get(10);
                Long lTotalReq = (Long)elementValue.get(11);
                Long lTotalResp = (Long)elementValue.get(12);
                Long lSurgueCount = (Long)elementValue.get(13);
                Long lTotalPacketTx = (Long)elementValue.get(14);
                Long lTotalPacketRx = (Long)elementValue.get(15);
                Long lTotalTx = (Long)elementValue.get(16);
                Long lTotalRx = (Long)elementValue.get(17);
                
                String sDownReason = (String)elementValue.get(18);
                Integer iDownCount = (Integer)elementValue.get(19);
                String sLastDownDate = (String)elementValue.get(20);
                Hashtable vsHash = (Hashtable)elementValue.get(21);
                String exVsInfo = (String) elementValue.get(22);
                
                // Stored before the UP-only check, so a server filtered out below still has
                // diagnosis data in ddHash.
                ArrayList modList = new ArrayList();
                modList.add(sDownReason);
                modList.add(iDownCount);
                modList.add(sLastDownDate);
                modList.add(vsHash);
                modList.add(exVsInfo);
                
                ddHash.put(lbName, modList);

                // State code: UP 0, DOWN 1, OFS 2, TROFS 3, TROFS_DOWN 4 and UNKNOWN -1, matching
                // the short or long spelling in any case; a null or unrecognised state stays -5.0.
                double dState = -5.0;
                
                if(sState != null)
                {
                    if(sState.equalsIgnoreCase("UP"))
                        dState = 0;
                    else if(sState.equalsIgnoreCase("DOWN"))
                        dState = 1;
                    else if(sState.equalsIgnoreCase("OFS") || sState.equalsIgnoreCase("Out of Service"))
                        dState = 2;
                    else if(sState.equalsIgnoreCase("TROFS") || sState.equalsIgnoreCase("Transition Out of Service"))
                        dState = 3;
                    else if(sState.equalsIgnoreCase("TROFS_DOWN") || sState.equalsIgnoreCase("Down When going Out of Service"))
                        dState = 4;
                    else if(sState.equalsIgnoreCase("UNKNOWN"))
                        dState = -1;                    
                    
                    // Only codes 1 to 4 are filtered; UP, UNKNOWN (-1) and unrecognised (-5)
                    // states are still reported, and so is a server with a null state, since this
                    // check sits inside the null test.
                    if(isShowOnlyUpServer && dState > 0)
                    {
                        System.out.println("[CtxNsLBTest] This server is not UP state " + lbName);
                        
                        continue;
                    }
                }                
                
    
                // Every missing counter defaults to -5.0; being below zero, it makes the matching
                // difference below report no data.
                double dFgEST = -5.0;
                
                if(lFgESTA != null)
                    dFgEST = lFgESTA.doubleValue();
                
                double dHits = -5.0;
                
                if(lTotalHits != null)
                    dHits = lTotalHits.doubleValue();
    
                double dDefRq = -5.0;
                
                if(lDeferredReq != null)
                    dDefRq = lDeferredReq.doubleValue();
    
                double dTotBECon = -5.0;
                
                if(lTotalBEConn != null)
                    dTotBECon = lTotalBEConn.doubleValue();
    
                double dActBECon = -5.0;
                
                if(lActiveBEConn != null)
                    dActBECon = lActiveBEConn.doubleValue();
    
                double dFreeConn = -5.0;
                
                if(lFreeConn != null)
                    dFreeConn = lFreeConn.doubleValue();
    
                double dBindedBEConn = -5.0;
                
                if(lBindedBEConn != null)
                    dBindedBEConn = lBindedBEConn.doubleValue();
    
                double dInactBECon = -5.0;
                
                if(lInactiveBEConn != null)
                    dInactBECon = lInactiveBEConn.doubleValue();
    
                double dPrimBECon = -5.0;
                
                if(lPrimaryBEConn != null)
                    dPrimBECon = lPrimaryBEConn.doubleValue();
    
                double dActTrans = -5.0;
                
                if(lActiveTrans != null)
                    dActTrans = lActiveTrans.doubleValue();
    
                double dTotReq = -5.0;
                
                if(lTotalReq != null)
                    dTotReq = lTotalReq.doubleValue();
    
                double dTotResp = -5.0;
                
                if(lTotalResp != null)
                    dTotResp = lTotalResp.doubleValue();
    
                double dSurge = -5.0;
                
                if(lSurgueCount != null)
                    dSurge = lSurgueCount.doubleValue();
    
                double dTotPTX = -5.0;
                
                if(lTotalPacketTx != null)
                    dTotPTX = lTotalPacketTx.doubleValue();
    
                double dTotPRX = -5.0;
                
                if(lTotalPacketRx != null)
                    dTotPRX = lTotalPacketRx.doubleValue();
    
                double dTotTX = -5.0;
                
                if(lTotalTx != null)
                    dTotTX = lTotalTx.doubleValue();
    
                double dTotRX = -5.0;
                
                if(lTotalRx != null)
                    dTotRX = lTotalRx.doubleValue();

                // Previous-pass values default to -1, meaning no baseline, as on the first pass
                // for a server.
                double tTotBECon = -1;
                double tActBECon = -1;
                double tFreeConn = -1;
                double tBindedConn = -1;
                double tInactBECon = -1;
                double tPrimBECon = -1;
                double tActTrans = -1;
                double tTotReq = -1;
                double tTotResp = -1;
                double tTotSur = -1;
                double tTotTxPkt = -1;
                double tTotRxPkt = -1;
                double tTotTxByte = -1;
                double tTotRxByte = -1;
                
                if(prevValueHash != null && prevValueHash.containsKey(lbName))
                {
                    ArrayList prevValue = (ArrayList)prevValueHash.get(lbName);
                    
                    // Indices follow the order of prevArr below; a list with fewer than 14 entries
                    // leaves every baseline at -1.
                    if(prevValue != null && prevValue.size() >= 14)
                    {
                        tTotBECon = ((Double)prevValue.get(0)).doubleValue();
                        tActBECon = ((Double)prevValue.get(1)).doubleValue();
                        tFreeConn = ((Double)prevValue.get(2)).doubleValue();
                        tBindedConn = ((Double)prevValue.get(3)).doubleValue();
                        tInactBECon = ((Double)prevValue.get(4)).doubleValue();
                        tPrimBECon = ((Double)prevValue.get(5)).doubleValue();
                        tActTrans = ((Double)prevValue.get(6)).doubleValue();
                        tTotReq = ((Double)prevValue.get(7)).doubleValue();
                        tTotResp = ((Double)prevValue.get(8)).doubleValue();
                        tTotSur = ((Double)prevValue.get(9)).doubleValue();
                        tTotTxPkt = ((Double)prevValue.get(10)).doubleValue();
                        tTotRxPkt = ((Double)prevValue.get(11)).doubleValue();
                        tTotTxByte = ((Double)prevValue.get(12)).doubleValue();
                        tTotRxByte = ((Double)prevValue.get(13)).doubleValue();
                    }
                }
    
                // Each difference is the current value minus the previous one; for example, a
                // previous total of 1000 and a current 1250 give 250. It becomes -1 when there is
                // no baseline, the current value is missing, or timeSinceLastTest is negative. A
                // counter that went down keeps its negative difference, except for active
                // connections below.
                double dTotBEConDiff;
                
                if(timeSinceLastTest < 0 || tTotBECon < 0 || dTotBECon < 0)
                    dTotBEConDiff = -1;
                else
                    dTotBEConDiff = dTotBECon - tTotBECon;
    
                double dActBEConDiff;
                
                // Unlike the other differences, the no-data value here is -5.
                if(timeSinceLastTest < 0 || tActBECon < 0 || dActBECon < 0)
                    dActBEConDiff = -5;
                else
                    dActBEConDiff = dActBECon - tActBECon;
                
                double dFreeConnDiff;
                
                if(timeSinceLastTest < 0 || tFreeConn < 0 || dFreeConn < 0)
                    dFreeConnDiff = -1;
                else
                    dFreeConnDiff = dFreeConn - tFreeConn;
                
                double dBindedConnDiff;
                
                if(timeSinceLastTest < 0 || tBindedConn < 0 || dBindedBEConn < 0)
                    dBindedConnDiff = -1;
                else
                    dBindedConnDiff = dBindedBEConn - tBindedConn;
                
                double dInactBEConDiff;
                
                if(timeSinceLastTest < 0 || tInactBECon < 0 || dInactBECon < 0)
                    dInactBEConDiff = -1;
                else
                    dInactBEConDiff = dInactBECon - tInactBECon;
                
                double dPrimBEConDiff;
                
                if(timeSinceLastTest < 0 || tPrimBECon < 0 || dPrimBECon < 0)
                    dPrimBEConDiff = -1;
                else
                    dPrimBEConDiff = dPrimBECon - tPrimBECon;
                
                double dActTransDiff;
                
                if(timeSinceLastTest < 0 || tActTrans < 0 || dActTrans < 0)
                    dActTransDiff = -1;
                else
                    dActTransDiff = dActTrans - tActTrans;
    
                double dTotReqDiff;
                
                if(timeSinceLastTest < 0 || tTotReq < 0 || dTotReq < 0)
                    dTotReqDiff = -1;
                else
                    dTotReqDiff = dTotReq - tTotReq;
                
                double dTotRespDiff;
                
                if(timeSinceLastTest < 0 || tTotResp < 0 || dTotResp < 0)
                    dTotRespDiff = -1;
                else
                    dTotRespDiff = dTotResp - tTotResp;
    
                double dSurgeDiff;
                
                if(timeSinceLastTest < 0 || tTotSur < 0 || dSurge < 0)
                    dSurgeDiff = -1;
                else
                    dSurgeDiff = dSurge - tTotSur;
    
                double dTotPTXDiff;
                
                if(timeSinceLastTest < 0 || tTotTxPkt < 0 || dTotPTX < 0)
                    dTotPTXDiff = -1;
                else
                    dTotPTXDiff = dTotPTX - tTotTxPkt;
    
                double dTotPRXDiff;
                
                if(timeSinceLastTest < 0 || tTotRxPkt < 0 || dTotPRX < 0)
                    dTotPRXDiff = -1;
                else
                    dTotPRXDiff = dTotPRX - tTotRxPkt;
    
                double dTotTXDiff;
                
                if(timeSinceLastTest < 0 || tTotTxByte < 0 || dTotTX < 0)
                    dTotTXDiff = -1;
                else
                    dTotTXDiff = dTotTX - tTotTxByte;
    
                double dTotRXDiff;
                
                if(timeSinceLastTest < 0 || tTotRxByte < 0 || dTotRX < 0)
                    dTotRXDiff = -1;
                else
                    dTotRXDiff = dTotRX - tTotRxByte;
    
                // Any negative active-connection difference, including a real drop such as 40 to
                // 35, is reported as -5.
                if(dActBEConDiff < 0)
                    dActBEConDiff = -5;
                
                // Convert to MB
                if(dFreeConnDiff > 0)
                    dFreeConnDiff = dFreeConnDiff/(1024.0 * 1024.0);
                
                // As with free connections above, only a positive difference is divided by
                // 1048576, so 2097152 becomes 2.0; zero and -1 pass through unchanged.
                if(dBindedConnDiff > 0)
                    dBindedConnDiff = dBindedConnDiff/(1024.0 * 1024.0);
                
                // Only positive values go through getParseDoubleValue with 2 and are then capped
                // at 100, so 104.3 becomes 100; zero and the -5.0 default are reported unchanged.
                if(dFgEST > 0)
                {
                    dFgEST = getParseDoubleValue(dFgEST, 2);
    
                    if(dFgEST >= 100)
                        dFgEST = 100;
                }
                
                // Raw current values, not differences, become the next baseline; missing ones are
                // stored as -5.0, which keeps the next difference at -1.
                ArrayList prevArr = new ArrayList();
                prevArr.add(new Double(dTotBECon));
                prevArr.add(new Double(dActBECon));
                prevArr.add(new Double(dFreeConn));
                prevArr.add(new Double(dBindedBEConn));
                prevArr.add(new Double(dInactBECon));
                prevArr.add(new Double(dPrimBECon));
                prevArr.add(new Double(dActTrans));
                prevArr.add(new Double(dTotReq));
                prevArr.add(new Double(dTotResp));
                prevArr.add(new Double(dSurge));
                prevArr.add(new Double(dTotPTX));
                prevArr.add(new Double(dTotPRX));
                prevArr.add(new Double(dTotTX));
                prevArr.add(new Double(dTotRX));
                tmpPrevVal.put(lbName, prevArr);
    
                // Measure order: state, the capped index-1 value, hits, deferred requests, then
                // the 14 differences in prevArr order. Hits and deferred requests are reported
                // raw, not differenced.
                ArrayList aMeasure1 = new ArrayList();
                aMeasure1.add(Double.valueOf(dState));
                aMeasure1.add(Double.valueOf(dFgEST));
                aMeasure1.add(Double.valueOf(dHits));
                aMeasure1.add(Double.valueOf(dDefRq));
                aMeasure1.add(Double.valueOf(dTotBEConDiff));
                aMeasure1.add(Double.valueOf(dActBEConDiff));
                aMeasure1.add(Double.valueOf(dFreeConnDiff));
                aMeasure1.add(Double.valueOf(dBindedConnDiff));
                aMeasure1.add(Double.valueOf(dInactBEConDiff));
                aMeasure1.add(Double.valueOf(dPrimBEConDiff));
                aMeasure1.add(Double.valueOf(dActTransDiff));
                aMeasure1.add(Double.valueOf(dTotReqDiff));
                aMeasure1.add(Double.valueOf(dTotRespDiff));
                aMeasure1.add(Double.valueOf(dSurgeDiff));
                aMeasure1.add(Double.valueOf(dTotPTXDiff));
                aMeasure1.add(Double.valueOf(dTotPRXDiff));
                aMeasure1.add(Double.valueOf(dTotTXDiff));
                aMeasure1.add(Double.valueOf(dTotRXDiff));
                
                addNewMeasure(lbName, aMeasure1);
            }
            
            // Reached only when the loop finishes, so the baseline never mixes values from two
            // passes.
            prevValueHash = tmpPrevVal;
            
            return;
        }
        catch (Exception e)
        {
            System.out
                    .println("[CtxNsLBTest] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR", "CtxNsLBTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
}
