/*
 * Reads three SNMP values and reports them as one measure list after normalising each. getMeasure
 * returns the raw text of the last returned entry, or an empty string when the command fails.
 * computeMeasures scales the first value to a number. It strips a trailing unit word from the
 * other two through splitUnit, then parses them as doubles.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class RADLBThroughputTest extends EgSnmpGenericTest
{
    private static final int RADLBTHROUGHPUTTEST_MEASURECOUNT = 3;

    public RADLBThroughputTest(String args[])
    {
        super(args);
        snmpPortNo    = getValueForParam("snmpPort");
        snmpVersion   = getValueForParam("snmpVersion");
        community     = getValueForParam("snmpCommunity");
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            String ingressBytesThr = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.12.2");
            String ingressConnec    = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.12.4");
            String ingressPkt = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.12.6");
            double ingressBytes = -5D;
            // Blank text leaves ingressBytes at -5; ingressBytesThr itself is not used after this
            // check.
            if(ingressBytesThr ==null || ingressBytesThr.trim().length()==0)
                ingressBytesThr = "-5";
            else
            {
                try
                {
                    // Positive values are divided by 8192; for example, 16384 gives 2.0. Zero,
                    // negative or non-numeric text gives -5.
                    double bytesTemp = Double.parseDouble(ingressBytesThr);
                    if(bytesTemp>0)
                        ingressBytes = bytesTemp/8192D;
                    else
                        ingressBytes = -5;
                }
                catch (Exception e){
                    ingressBytes = -5;
                }
            }
            if (ingressConnec ==null || ingressConnec.trim().length()==0)
                ingressConnec = "-5";
            if (ingressPkt ==null || ingressPkt.trim().length()==0)
                ingressPkt = "-5";
            // Only text ending in CPS is split, so 120 CPS becomes 120; text with any other suffix
            // is passed on as it is.
            if(ingressConnec.trim().endsWith("CPS"))
                ingressConnec = splitUnit(ingressConnec);
            if(ingressPkt.trim().endsWith("Mbps"))
                ingressPkt = splitUnit(ingressPkt);
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(ingressBytes));
            // new Double throws NumberFormatException when the text is still not numeric; the
            // outer catch logs it, and no measure is added for this run.
            measureList.add(new Double(ingressConnec));
            measureList.add(new Double(ingressPkt));
            System.out.println((new StringBuilder()).append(entity).append(",measureList====>").append(measureList).toString());
            addNewMeasure(measureList);
        }
        catch(Exception e)
        {
            logToErrorFile("Error:",(new StringBuilder()).append(entity).append(",error occur in computeMeasure").toString(), e.toString());
            e.printStackTrace();
        }
    }
    private String splitUnit(String inputString)
    {
        // Splits on whitespace; only input of exactly two tokens keeps its first token. Anything
        // else returns -5: 3.5 Mbps gives 3.5, while 3.5 Mbps avg gives -5.
        StringTokenizer st = new StringTokenizer(inputString);
        String value = "";
        String unit = "";
        if(st.countTokens() == 2)
        {
            value  = st.nextToken();
            unit   = st.nextToken();
        }
        if(value == null || value.trim().length() == 0)
            value = "-5";
        return value;
    }
    private String getMeasure(String oid)
    {
        boolean isPresent  = runSnmpCmdForOid(oid);
        String returnValue = "";
        if(isPresent)  {
            // Each entry overwrites returnValue, so only the last one is kept.
            for(int i = 0; i < lhs.length; i++){
                returnValue = rhs[i];
            }
        }
        return returnValue;
    }
    public static void main(String args[])
    {
        RADLBThroughputTest c = new RADLBThroughputTest(args);
        try{
            Hashtable hashtable = new Hashtable();
            c.computeMeasures(hashtable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
