/*
 * Collects per-row configuration values from seven SNMP walks and reports six text values for each
 * row, keyed by the row's index value. getMeasure turns one walk into a name-to-value table and
 * replaces blank values with a dash. computeMeasures fetches all seven tables before it checks the
 * index table. It then joins them by row name and maps some numeric codes to labels such as IPv4
 * or Enabled. The constructor marks the object as a configuration-info test and copies the SNMP
 * port, version and community from the parameters.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class correlates oids 1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.x (x 1,2,4,7,11,18,25)
 * This(RADLBVSCfgTest_cf) class inherits properties from EgSnmpGenericTest class
 */
public class RADLBVSCfgTest_cf extends EgSnmpGenericTest
{
    /**
     * number of measures reported for each vsIndex
     */
    private static final int RADLBVSCFGTEST_MEASURECOUNT = 7;

    public RADLBVSCfgTest_cf(String args[])
    {
        super(args);
        setConfigInfoTestFlag(true);
        snmpPortNo    = getValueForParam("snmpPort");
        snmpVersion   = getValueForParam("snmpVersion");
        community     = getValueForParam("snmpCommunity");
        setMeasureCount(RADLBVSCFGTEST_MEASURECOUNT);
    }

    public static void main(String args[])
    {
        RADLBVSCfgTest_cf lbvscfgtest = new RADLBVSCfgTest_cf(args);
        // computeMeasures does not read params, so an empty table is enough.
        lbvscfgtest.computeMeasures(new Hashtable());
    }

    /**
    * This method computes and adds the measure to the measure vector
    * Formats the available data
    */
    public void computeMeasures(Hashtable params)
    {
        try
        {
            Hashtable vsIndex_1    = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.1");
            Hashtable vsNameOctet_2 = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.2");
            Hashtable vsIPVersion_11 = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.11");
            Hashtable vsStatus_4  = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.4");
            Hashtable vsL7Tindex_7   = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.7");
            Hashtable vsCreationWay_25 = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.25");
            Hashtable vfrgLineCard_18 = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.18");
            // All seven walks have already run at this point, even when the index table turns out
            // to be empty.
            if(vsIndex_1 == null || vsIndex_1.isEmpty() || vsIndex_1.size()==0)
            {
                logToErrorFile("Info:",(new StringBuilder()).append(entity).append(",No data available for Info").toString(), targetHost);
                return;
            }
            Enumeration rei = vsIndex_1.keys();
            while(rei != null && rei.hasMoreElements())
            {
                String key   = (String)rei.nextElement();
                // Guards against a blank row name before it is used for the lookups below.
                if(key==null || key.trim().length() == 0)
                    continue;
                String vsIndex_       = (String)vsIndex_1.get(key);
                // A row missing from any other table gets a dash, so every reported row carries a
                // full list of six entries.
                String vsNameOctet_   = vsNameOctet_2.get(key) != null ? (String)vsNameOctet_2.get(key) : "-";
                String vsIPversion_   = vsIPVersion_11.get(key) != null ? (String)vsIPVersion_11.get(key) : "-";
                String vsStatus_      = vsStatus_4.get(key) != null ? (String)vsStatus_4.get(key) : "-";
                String vsL7Tindex_    = vsL7Tindex_7.get(key) != null ? (String)vsL7Tindex_7.get(key) : "-";
                String vsCreationWay_ = vsCreationWay_25.get(key) != null ? (String)vsCreationWay_25.get(key) : "-";
                String vfrgLineCard_  = vfrgLineCard_18.get(key) != null ? (String)vfrgLineCard_18.get(key) : "-";
                
                // A blank index value is skipped because it could not serve as the descriptor.
                if(vsIndex_ == null || vsIndex_.trim().length() == 0)
                    continue;
                // Codes are compared after trimming, and any code not listed passes through
                // unchanged. For example, 3 stays 3 and a dash stays a dash.
                if(vsIPversion_.trim().equals("1")){
                	vsIPversion_="IPv4";
                }
                else if(vsIPversion_.trim().equals("2")){
                	vsIPversion_="IPv6";
                }
                // Status uses the codes 2 and 3 for its labels, while the line-card value below
                // uses 1 and 2.
                if(vsStatus_.trim().equals("2")){
                	vsStatus_ = "Enabled";
                }
                else if(vsStatus_.trim().equals("3")){
                	vsStatus_ = "Disabled";
                }
                // Here 0 gives General and 1 gives Wizard; other values are kept as text.
                if(vsCreationWay_.trim().equals("0")){
                	vsCreationWay_ = "General";
                }
                else if(vsCreationWay_.trim().equals("1")){
                	vsCreationWay_ = "Wizard";
                }
                if(vfrgLineCard_.trim().equals("1")){
                    vfrgLineCard_ = "Enabled";
                }
                else if(vfrgLineCard_.trim().equals("2")){
                    vfrgLineCard_ = "Disabled";
                }
                // The index value is not part of this list; it is passed separately as the
                // descriptor to addNewMeasure.
                ArrayList measureList = new ArrayList();
                measureList.add(vsNameOctet_);
                measureList.add(vsIPversion_);
                measureList.add(vsStatus_);
                measureList.add(vsL7Tindex_);
                measureList.add(vsCreationWay_);
                measureList.add(vfrgLineCard_);
                System.out.println((new StringBuilder()).append(entity).append(",vsIndex==>").append(vsIndex_).append(",measureList===>").append(measureList).toString());
                addNewMeasure(vsIndex_, measureList);
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error:",(new StringBuilder()).append(entity).append(",Error occur in the computeMeasure").toString(), e.toString());
            e.printStackTrace();
        }
    }
    /**
     * This method computes various measures for one oid
     * @param oid The oid for which the measure has to be calculated
     * @return measures in the Hashtable form
    */
    private Hashtable getMeasure(String oid)
    {
        Hashtable hashtable = new Hashtable();
        String key         = null;
        String value       = null;
        if(runSnmpCmdForOid(oid))
        {
            for(int i = 0; i < lhs.length; i++)
            {
                // Entries whose name starts with a dot are dropped before any value is stored.
                if(lhs[i].startsWith("."))
                    continue;
                key   = lhs[i];
                // Null or blank values become a dash, so tables from this method never hold empty
                // strings.
                value = (rhs[i]!=null && rhs[i].trim().length() > 0)?rhs[i]:"-";
                hashtable.put(key, value);
            }

            // A failed SNMP command returns an empty table. For the index table that ends
            // computeMeasures early; for the other tables every row falls back to dashes.
            return hashtable;
        } else
        {
            return hashtable;
        }
    }
}
