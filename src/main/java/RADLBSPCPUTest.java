/*
 * Polls per-row values over SNMP and reports three numbers for each row under a descriptor built
 * from that row's index value. getMeasures runs one SNMP walk and turns the lhs and rhs arrays it
 * reads afterwards into a name-to-value table. computeMeasures calls it four times and joins the
 * tables by row name, so a row must have the same name in each walk to get its values. The
 * constructor must run first, since it copies port, version and community from the parameters and
 * sets the count of values per row.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBSPCPUTest extends EgSnmpGenericTest
{
    /**
     * Must equal the number of values added per row in computeMeasures: util, peak and lifetime.
     */
    private static final int RADLBMPCPUTEST_MEASURECOUNT = 3;

    public RADLBSPCPUTest(String args[])
    {
        super(args);
        snmpPortNo    = getValueForParam("snmpPort");
        snmpVersion   = getValueForParam("snmpVersion");
        community     = getValueForParam("snmpCommunity");
        setMeasureCount(RADLBMPCPUTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable params)
    {
        try
        {
            // The index table drives the loop; the other three tables are only looked up with its
            // keys, so a row absent from it is never reported.
            Hashtable spIndex  = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.1");
            // With no index rows the method returns before the other three walks run, and nothing
            // is added.
            if(spIndex == null || spIndex.isEmpty() || spIndex.size()==0)
            {
                logToErrorFile("Info:",(new StringBuilder()).append(entity).append(",No data available for info").toString(), targetHost);
                return;
            }
            Hashtable spCPUUtil      = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.2");
            Hashtable spCPUPeak      = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.3");
            Hashtable spCPULifeTime  = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.1.1.4");
            Enumeration rei         = spIndex.keys();
            while(rei!=null && rei.hasMoreElements())
            {
                String key    = (String)rei.nextElement();
                String index  = (String)spIndex.get(key);
                // A row name missing from a table gives null here, which the -5 defaults below
                // cover.
                String util = (String)spCPUUtil.get(key);
                String peak = (String)spCPUPeak.get(key);
                String lifetime = (String)spCPULifeTime.get(key);
                if(index==null || index.trim().length() == 0)
                    continue;
                // For example, an index value of 2 gives the descriptor Switch Processor-2.
                String measureKey = (new StringBuilder()).append("Switch Processor-").append(index).toString();
                if(util == null || util.trim().length() == 0)
                    util = "-5";
                if(peak == null || peak.trim().length() == 0)
                    peak = "-5";
                if(lifetime == null || lifetime.trim().length() == 0)
                    lifetime = "-5";

                ArrayList measureList = new ArrayList();
                // new Double throws NumberFormatException on non-numeric text; the outer catch
                // then logs it, and the rows not yet visited are not reported.
                measureList.add(new Double(util));
                measureList.add(new Double(peak));
                measureList.add(new Double(lifetime));

                System.out.println((new StringBuilder()).append("spIndex===>").append(measureKey).append(",measureList===>").append(measureList).toString());
                addNewMeasure(measureKey, measureList);
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error:",(new StringBuilder()).append(entity).append(",error occur in computeMeasure").toString(), e.toString());
            e.printStackTrace();
        }
    }

    public Hashtable getMeasures(String oid)
    {
        boolean flag  = runSnmpCmdForOid(oid);
        Hashtable hasht        = new Hashtable();
        String name       = "";
        String value      = "";
        try
        {
            if(flag)
            {
                for(int i = 0; i < lhs.length; i++)
                {
                    name  = lhs[i];
                    // Entries whose name starts with a dot are dropped; a repeated name keeps its
                    // last value.
                    if(name.startsWith("."))
                        continue;
                    value = rhs[i];
                    hasht.put(name, value);
                }
                return hasht;
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error:",(new StringBuilder()).append(entity).append(",Error occur in getmeasures").toString(), e.toString());
            e.printStackTrace();
        }
        // An empty table comes back when the SNMP command fails. computeMeasures treats an empty
        // index table as no data and turns an empty value table into -5 for every row.
        return hasht;
    }
    public static void main(String args[])
    {
        RADLBSPCPUTest c = new RADLBSPCPUTest(args);
        try{
            Hashtable hashtable = new Hashtable();
            // computeMeasures does not read params, so an empty table is enough.
            c.computeMeasures(hashtable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
