/*
 * Reports CPU use per process over SNMP. computeMeasures reads a process-name table and a CPU
 * table keyed by the same index, converts each CPU string with getDouble and stores one value
 * under the process name. The Show_Process setting, read once in the constructor, decides whether
 * each process is stored or only those with CPU above zero. isFirst keeps the empty-table notice
 * to one log entry per instance.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComProcessTest extends EgSnmpGenericTest {
    boolean isFirst = true;
    String showProc = "";
    boolean showAllProcess = true;

    public TriComProcessTest(String args[])
    {
        super(args);
        setMeasureCount(1);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        showProc = getValueForParam("Show_Process");
        // Compared without regard to case, so "ALL" or "All" also select every process; any other
        // value turns on the CPU filter in computeMeasures.
        if (showProc.equalsIgnoreCase("all"))
            showAllProcess = true;
        else
            showAllProcess = false;
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            Hashtable procNameHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.4.1.1.2");
            Hashtable procCPUHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.4.1.1.3");
            if (procNameHt == null || procNameHt.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "TriComProcessTest No process available for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration enu = procNameHt.keys();
            while (enu.hasMoreElements()) {
                String value = "";
                String oid = (String) enu.nextElement();
                String temp = (String) procCPUHt.get(oid);
                // A process with no CPU entry gets null, and a blank entry was stored as "-5";
                // both parse to -5.0. In filtered mode that value, like 0, drops the process,
                // while in show-all mode it is stored as -5.0. For example, with filtering on,
                // "12" keeps the process and "0" skips it.
                double cpuUsed = getDouble(temp);
                String procName = null;
                if(!showAllProcess){
                    if(cpuUsed > 0){
                        procName = (String) procNameHt.get(oid);
                    }else{
                        continue;
                    }
                }
                else
                {
                    procName = (String) procNameHt.get(oid);

                }
                ArrayList<Double> MeasureList = new ArrayList<Double>();
                MeasureList.add(cpuUsed);
                System.out.println(entity + " MeasureList=====>" + MeasureList);
                // Each stored row is keyed by the process name and holds the single CPU value.
                addNewMeasure(procName, MeasureList);
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "TriComProcessTest Exception occured in computeMeasure for targetHost:", targetHost);
            e.printStackTrace();
        }
    }

    /**
     * Pairs each trimmed lhs entry with its trimmed rhs entry, storing "-5" for null or blank
     * values. The last of a repeated key wins, and a failed SNMP call or an exception midway
     * yields an empty or partial table.
     */
    public Hashtable getMeasures(String oidValue)
    {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        Hashtable tmpHt = new Hashtable();
        String lhsTemp = "";
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    lhsTemp = lhs[i].trim();
                    if ((rhs[i] == null) || (rhs[i].trim().length() <= 0)) {
                        rhsTemp = "-5";
                    } else {
                        rhsTemp = rhs[i].trim();
                    }
                    tmpHt.put(lhsTemp, rhsTemp);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComProcessTest error occured in getMeasures", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    /**
     * Returns rhs values untrimmed and in order, with nulls kept and no "-5" substitution.
     */
    public ArrayList getMeasure(String oidValue)
    {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        ArrayList tmpHt = new ArrayList();
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    tmpHt.add(rhs[i]);
                }

            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComProcessTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    /**
     * Null or empty text gives -5.0; text that Double.parseDouble rejects throws
     * NumberFormatException to the caller.
     */
    public double getDouble(String str)
    {
        double dblTemp;
        if (str != null && str.length() > 0) {
            dblTemp = Double.parseDouble(str);  // Parse string value into double
        }else
            dblTemp = -5.0;
        return dblTemp;
    }

    public static void main(String args[]) {
        (new TriComProcessTest(args)).computeMeasures(new Hashtable());
    }
}
