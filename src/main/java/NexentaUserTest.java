/*
 * Reads one SNMP value, the user count, for a host and reports it as the single measure through
 * addNewMeasure. The constructor takes the port, version and community from the test parameters.
 */
import com.eg.*;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

class NexentaUserTest extends  EgSnmpGenericTest {

    /**
     * Must match the single value added in computeMeasures.
     */
    private final static int NEXENTA_USER_MEASURE_COUNT = 1;

    public NexentaUserTest( String args[] ) {
        super(args);
        needAgentlessDD = true;

        snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        setMeasureCount(NEXENTA_USER_MEASURE_COUNT);
    }

    public void computeMeasures(Hashtable params) {

    String  oidForNoOfUsers = "";
    double noOfUsers = 0;

    oidForNoOfUsers = ".1.3.6.1.2.1.25.1.5.0";

    noOfUsers = getMeasure(oidForNoOfUsers);

    if (EgTest.debug) {

	System.out.println(entity+" : "+reportingName+" :  noOfUsers==========>"+noOfUsers);
    }

    ArrayList measure = new ArrayList();

    measure.add(0, new Double(noOfUsers));

    if(EgTest.debug) {
	System.out.println(entity+" : "+reportingName+" :  measure===>"+measure);
    }
    addNewMeasure(measure);
}

/**
 * Returns 0 when the query fails or the value cannot be parsed. It parses with
 * EgLangInfo.getDoubleValue and keeps the value of the last entry in rhs.
 */
public double getMeasure(String OID) {

    boolean measureOk = runSnmpCmdForOid(OID);

    if(EgTest.debug) {
	System.out.println(entity+" : "+reportingName+" :  OID  ===>"+OID);
    }

    String errMsg = "";
    double measValue = 0;
    if (measureOk) {

	for (int i=0; i < lhs.length; i++) {

	    String measStr = rhs[i];
	    try {
		measValue = EgLangInfo.getDoubleValue(measStr);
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


    NexentaUserTest userTest =new NexentaUserTest(argv);

    userTest.computeMeasures(new Hashtable());

}
 }
