/*
 * Reads total and free memory for a host over SNMP, derives used memory and used percentage, and
 * hands the four values to addNewMeasure in a fixed order. computeMeasures calls getMeasure once
 * per OID; getMeasure runs the SNMP query and parses the returned value. Each raw value is divided
 * by 1024 before the derived values are computed. The constructor takes the SNMP port, version and
 * community from the test parameters.
 */
import com.eg.*;
import com.eg.EgLangInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

class NexentaMemTest extends  EgSnmpGenericTest {

    /**
     * Must equal the number of values computeMeasures adds to the measure list.
     */
    private static final int NEXENTA_MEM_MEASURE_COUNT = 4;

    public NexentaMemTest( String args[] ) {
        super(args);
	needAgentlessDD = true;
        setMeasureCount(NEXENTA_MEM_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable params) {


    double measure_totalMemory_noofkilobytes = 0;
    double measure_freeMemory_noofkilobytes  = 0;
    double measure_usedMemory_noofkilobytes = 0;
    double measure_usedMemory_percent = 0;

    String oidForTotalMemory = "";
    String oidForFreeMemory = "";

    double totalMemory;
    double freeMemory;

    oidForTotalMemory = ".1.3.6.1.4.1.2021.4.5.0";
    oidForFreeMemory = ".1.3.6.1.4.1.2021.4.6.0";

    totalMemory  = getMeasure(oidForTotalMemory);
    freeMemory   = getMeasure(oidForFreeMemory);


    // Each raw value is divided by 1024, e.g. 2097152 becomes 2048.
    totalMemory = totalMemory/1024;
    freeMemory = freeMemory/1024;

    measure_totalMemory_noofkilobytes = totalMemory;
    measure_freeMemory_noofkilobytes  = freeMemory;
    measure_usedMemory_noofkilobytes  = measure_totalMemory_noofkilobytes - measure_freeMemory_noofkilobytes;

    // With total 2048 and free 512, used is 1536 and the percentage is 75.0.
    measure_usedMemory_percent     = roundDouble((measure_usedMemory_noofkilobytes/measure_totalMemory_noofkilobytes) * 100);


    if (debug) {

	System.out.println(entity+" : "+reportingName+":  totalMemory==========>"+totalMemory);
	System.out.println(entity+" : "+reportingName+":  freeMemory==========>"+freeMemory);

	System.out.println(entity+" : "+reportingName+":  usedMemory==========>"+measure_usedMemory_noofkilobytes);
	System.out.println(entity+" : "+reportingName+":  usedPercent==========>"+measure_usedMemory_percent);

	}



    ArrayList measure = new ArrayList();
    // Positions 0 to 3 fix the order: total, free, used, used percent.
    measure.add(0, new Double(measure_totalMemory_noofkilobytes));
    measure.add(1, new Double(measure_freeMemory_noofkilobytes));
    measure.add(2, new Double(measure_usedMemory_noofkilobytes));
    measure.add(3, new Double(measure_usedMemory_percent));

    if(EgTest.debug) {
	System.out.println(entity+" : "+reportingName+":  measure===>"+measure);
    }
    addNewMeasure(measure);

}

/**
 * Returns 0 when the query fails or the value is not numeric. The loop walks every returned pair
 * and keeps the parsed value of the last entry in rhs.
 */
public double getMeasure(String oid) {

    String measStr = "";
    double measValue = 0;

    boolean measureOk = runSnmpCmdForOid(oid);

    if(EgTest.debug) {
	System.out.println(entity+" : "+reportingName+" :  OID  ===>"+oid);
    }

    if (measureOk) {	
    for (int i=0; i < lhs.length; i++) {

        measStr =  rhs[i];
        measValue = 0;
        try {
            measValue = Double.parseDouble(measStr);
        } catch (Exception e) {
            measValue = 0;
        }
    }
    }
    if(EgTest.debug) {
	System.out.println(entity+" : "+reportingName+" : OID value ===>"+measValue);
    }
    return measValue;
}


/**
 * Formats to at most two decimals and parses the text back, e.g. 75.456 becomes "75.46", then
 * 75.46.
 */
private double roundDouble (double valueToRound) {

 DecimalFormat decForm = new DecimalFormat(".##");
 String roundedStr = decForm.format(valueToRound);
 double roundedValue = EgLangInfo.getDoubleValue(roundedStr);
 return roundedValue;
}
/**
 * Builds a fixed argument array and runs one measurement with an empty parameter table.
 */
public static void main (String args[]){

    String argv[] = new String[10];

    argv[0] = new String("-host");

    argv[1] = new String("192.168.9.132");

    argv[2] = new String("-port");

    argv[3] = new String("NULL");

    argv[4] = new String("-snmpPort");

    argv[5] = new String("161");

    argv[6] = new String("-snmpversion");

    argv[7] = new String("v1");

    argv[8] = new String("-snmpCommunity");

    argv[9] = new String("public");


    NexentaMemTest memTest =new NexentaMemTest(argv);

    memTest.computeMeasures(new Hashtable());

    }

}
