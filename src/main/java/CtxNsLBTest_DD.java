/*
 * Builds detailed-diagnosis text lines for one server descriptor from the ddHash filled by the
 * last CtxNsLBTest.computeMeasures run, then uploads them. Each method casts the passed EgTest to
 * CtxNsLBTest, strips one leading "+" from the descriptor to get the server name, and appends
 * fieldSep-joined lines with addLine. It then calls uploadResults and keeps the outcome in
 * uploadStatus. Both return without uploading when ddHash is empty.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsLBTest_DD extends EgTest_DD
{
    /**
     * Result of the most recent uploadResults call from either method.
     */
    boolean uploadStatus = false;
    private CtxNsLBTest obj = null;

    public CtxNsLBTest_DD(String testName)
    {
        super(testName);
    }

    public void Server_state_dd(String agentId, String entity, String host,
            String targetHost, String portNo, String reportingName, String descriptor,
            String measureName, String testDateAndTime, String site, EgTest egTest)
    {       
        try
        {
            // A ClassCastException for any other test type is caught below, after which the upload
            // still runs.
            this.obj = (CtxNsLBTest)egTest;
            
            Hashtable ddHash = this.obj.ddHash;
            
            // This return leaves the whole method, so nothing is uploaded when there is no
            // diagnosis data.
            if(ddHash == null || ddHash.size() == 0)
                return;
            
            String vSerName = descriptor;
            
            // A descriptor of "+vs1" is looked up as "vs1", the form of the keys computeMeasures
            // stored.
            if(descriptor.startsWith("+"))
                vSerName = descriptor.substring(1, descriptor.length());
            
            ArrayList infoList = (ArrayList)ddHash.get(vSerName);
            
            // Uses fields 0 to 2 of the entry; a missing server or a short list adds no line, but
            // the upload below still runs.
            if(infoList != null && infoList.size() >= 3)
            {
                String downReason = (String)infoList.get(0);
                Integer iDownCount = null;
                
                if(infoList.get(1) != null)
                    iDownCount = (Integer)infoList.get(1);
                
                String lastDownTime = (String)infoList.get(2);
                
                if(downReason == null)
                    downReason = "-";
                
                String strDownCount = "-";
                
                if(iDownCount != null)
                    strDownCount = iDownCount.intValue() + "";

                if(lastDownTime == null)
                    lastDownTime = "-";
                
                // One three-field line with "-" for each null; a null reason, a count of 3 and a
                // null time give "-", "3" and "-".
                addLine(downReason + fieldSep + strDownCount + fieldSep + lastDownTime);           
            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error", " CtxNsLBTest_DD " + e.toString());
            e.printStackTrace();
        }
        
        try
        {
            // Runs whether or not a line was added, and also after an exception in the block
            // above.
            this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,
                    site);

            if(!this.uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    public void Vserver_health_dd(String agentId, String entity, String host,
            String targetHost, String portNo, String reportingName, String descriptor,
            String measureName, String testDateAndTime, String site, EgTest egTest)
    {       
        try
        {
            this.obj = (CtxNsLBTest)egTest;
            
            Hashtable ddHash = this.obj.ddHash;
            
            if(ddHash == null || ddHash.size() == 0)
                return;
            
            String vSerName = descriptor;
            
            if(descriptor.startsWith("+"))
                vSerName = descriptor.substring(1, descriptor.length());
            
            ArrayList infoList = (ArrayList)ddHash.get(vSerName);
            
            // Index 3 maps names to [type, active Integer, priority, primary id], and index 4 is
            // extra text appended to every line.
            if(infoList != null && infoList.size() >= 5)
            {
                Hashtable hash = (Hashtable)infoList.get(3);
                String exVsInfo = (String) infoList.get(4);
                
                // With no table entries but some extra text, a single placeholder line of five
                // dashes carries that text.
                if((hash == null || hash.size() == 0) && (exVsInfo != null && exVsInfo.length() != 0))
                {
                    addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"  + fieldSep + "-"  + fieldSep +  exVsInfo);
                }
                
                if(hash != null)
                {
                    for(Enumeration e = hash.keys(); e.hasMoreElements();)
                    {
                        String sKey = (String)e.nextElement();
                        
                        ArrayList infArr = (ArrayList)hash.get(sKey);
                        
                        // Entries with fewer than four fields are skipped; each other entry gives
                        // one six-field line, in Hashtable key order, with "-" for null fields.
                        if(infArr == null || (infArr != null && infArr.size() < 4))
                            continue;
                        
                        String type = (String)infArr.get(0);
                        Integer iActive = null;
                        
                        if(infArr.get(1) != null)
                            iActive = (Integer)infArr.get(1);
                        
                        String priority = (String)infArr.get(2);
                        String primId = (String)infArr.get(3);
                        
                        if(type == null)
                            type = "-";
                        
                        String strActive = "-";
                        
                        if(iActive != null)
                            strActive = iActive.intValue() + "";

                        if(priority == null)
                            priority = "-";
                        
                        if(primId == null)
                            primId = "-";
                        
                        addLine(sKey + fieldSep + type + fieldSep + strActive + fieldSep + priority + fieldSep + primId + fieldSep + exVsInfo);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error", " CtxNsLBTest_DD " + e.toString());
            e.printStackTrace();
        }
        
        try
        {
            this.uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime,
                    site);

            if(!this.uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
