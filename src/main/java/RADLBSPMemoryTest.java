/*
 * Polls per-row memory values over SNMP and reports one number for each row, the raw value divided
 * by 1024 and rounded. getMeasures turns one SNMP walk into a name-to-value table. computeMeasures
 * fetches the index table first and fetches the memory table only if the index table has rows. It
 * then joins the two by row name and adds each result under a Switch Processor-<index> descriptor.
 * The constructor must run first to copy the SNMP settings from the parameters and set a count of
 * one measure per row.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is class common for to find memory used by LB
 */
class RADLBSPMemoryTest extends EgSnmpGenericTest
{
    /**
     * Matches the single value added per row in computeMeasures.
     */
    private static final int RADLBSPMEMORYTEST_MEASURECOUNT = 1;

    public RADLBSPMemoryTest(String args[])
    {
        super(args);
        snmpPortNo    = getValueForParam("snmpPort");
        snmpVersion   = getValueForParam("snmpVersion");
        community     = getValueForParam("snmpCommunity");
        setMeasureCount(RADLBSPMEMORYTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
        
    }
    public void computeMeasures(Hashtable params)
    {
        try
        {
            Hashtable spIndex  = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.4.1.1");
            if(spIndex == null || spIndex.isEmpty() || spIndex.size()==0)
            {
                logToErrorFile("Info:",(new StringBuilder()).append(entity).append(",No data available for info").toString(), targetHost);
                return;
            }
            Hashtable spMemory      = getMeasures(".1.3.6.1.4.1.1872.2.5.1.2.4.4.1.2");
            Enumeration rei         = spIndex.keys();
            while(rei!=null && rei.hasMoreElements())
            {
                String key    = (String)rei.nextElement();
                String index  = (String)spIndex.get(key);
                String util = (String)spMemory.get(key);
                // Stays -5 when the memory value is absent or blank, so such a row is still
                // reported.
                double memorySize  = -5D;
                if(index==null || index.trim().length() == 0)
                    continue;
                String measureKey = (new StringBuilder()).append("Switch Processor-").append(index).toString();
                if(util != null && util.trim().length() > 0)
                {
                    double utilDouble=-5;
                    try
                    {
                        // A parse failure is caught here and becomes -5, so one bad value does not
                        // stop the remaining rows.
                        utilDouble = Double.parseDouble(util);
                    }
                    catch(Exception ex)
                    {
                        utilDouble=-5;
                        ex.printStackTrace();
                    }
                    // Negative raw values, including the -5 from a failed parse, are reported as
                    // -5.
                    if(utilDouble<0)
                        memorySize = -5;
                    else
                    {
                        // Math.round returns a long that is widened back to double. For example,
                        // 5120 gives 5120/1024 = 5.0, and 1500 gives 1.46, which rounds to 1.
                        memorySize = Math.round(utilDouble/1024);
                    }
                }
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(memorySize));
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
        // Reached with an empty table when the SNMP command fails, or with the entries stored
        // before an exception.
        return hasht;
    }
    
    public static void main(String args[])
    {
        RADLBSPMemoryTest c = new RADLBSPMemoryTest(args);
        try{
            Hashtable hashtable = new Hashtable();
            // computeMeasures does not read params, so an empty table is enough.
            c.computeMeasures(hashtable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
