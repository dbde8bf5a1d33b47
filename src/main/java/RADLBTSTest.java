/*
 * Reads one SNMP value and reports it as a single measure. getMeasure runs the command and parses
 * the last returned value as a double, giving -5 on failure. computeMeasures then also maps zero
 * and negative readings to -5 before adding the list.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBTSTest extends EgSnmpGenericTest
{
    private static final int RADLBTSTEST_MEASURECOUNT = 1;
    public RADLBTSTest(String args[])
    {
        super(args);
        snmpPortNo          = getValueForParam("snmpPort");
        snmpVersion         = getValueForParam("snmpVersion");
        community           = getValueForParam("snmpCommunity");
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            double connTime = getMeasure(".1.3.6.1.4.1.1872.2.5.1.3.1.3");
            // Zero is treated like a missing value: a reading of 0 is reported as -5, while a
            // reading of 12 stays 12.
            if(connTime<=0)
                connTime = -5;
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(connTime));
            System.out.println((new StringBuilder()).append(entity).append(",measureList====>").append(measureList).toString());
            addNewMeasure(measureList);
        }
        catch(Exception e)
        {
            logToErrorFile("Error:",(new StringBuilder()).append(entity).append(",error occur in computeMeasure").toString(), e.toString());
            e.printStackTrace();
        }
    }
    private double getMeasure(String oid)
    {
        boolean flag  = runSnmpCmdForOid(oid);
        String value  = "";
        // Returned unchanged when the command fails or yields no entries.
        double result = -5D;
        if(flag)
        {
            // Each entry overwrites result, so the value of the last entry is returned.
            for(int i = 0; i < lhs.length; i++)
            {
                value = rhs[i];
                try
                {
                    result = Double.parseDouble(value);
                }
                catch(Exception e)
                {
                    result = -5D;
                    System.out.println((new StringBuilder()).append(entity).append(",Exception occur in getMeasures ").append(e.toString()).append(",for targetHost-").append(targetHost).toString());
                }
            }
            return result;
        } else{
            return result;
        }
    }

    public static void main(String args[])
    {
        RADLBTSTest c = new RADLBTSTest(args);
        try{
        Hashtable hashtable = new Hashtable();
        c.computeMeasures(hashtable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
