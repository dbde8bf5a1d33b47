/*
 * Reads three scalar values over SNMP and reports them together as one measure list, with no
 * per-row descriptor. getMeasure runs one SNMP command and parses the returned value as a double.
 * It gives -5 when the command fails or the text is not numeric, so each of the three reads in
 * computeMeasures yields a number.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBSessionStTest extends EgSnmpGenericTest
{
    private static final int RADLBMPCPUTEST_MEASURECOUNT = 3;

    public RADLBSessionStTest(String args[])
    {
        super(args);
        snmpPortNo    = getValueForParam("snmpPort");
        snmpVersion   = getValueForParam("snmpVersion");
        community     = getValueForParam("snmpCommunity");
        // Three matches the three values added to measureList in computeMeasures.
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            double activeSession  = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.5.2.0");
            double attemptdSession  = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.5.3.0");
            double sucessSession  = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.5.4.0");
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(activeSession));
            measureList.add(new Double(attemptdSession));
            measureList.add(new Double(sucessSession));
            System.out.println((new StringBuilder()).append(entity).append(",measureList====>").append(measureList).toString());
            // A single list is added without a descriptor because each value comes from a single
            // scalar read.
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
        // Stays -5 when the command fails or returns no entries.
        double result = -5D;
        if(flag)
        {
            // Each pass overwrites result, so the last entry decides the value. A later entry that
            // parses replaces an earlier failure, and a later failure replaces an earlier success.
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
        } else
        {
            return result;
        }
    }
    public static void main(String args[])
    {
        RADLBSessionStTest c = new RADLBSessionStTest(args);
        try{
            Hashtable hashtable = new Hashtable();
            c.computeMeasures(hashtable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
