/*
 * Reads one SNMP value per run and reports it as a single status measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RADLBFanTest extends EgSnmpGenericTest { 
    
	private static final int RADLBFANTEST_MEASURECOUNT = 1;

public RADLBFanTest(String[] args) {
                    super(args);                     

		// The SNMP connection settings come from the test parameters snmpPort, snmpVersion and
		// snmpCommunity.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBFANTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable params) {
	        
	        try {

		// Readings of zero or below, including the -5 that getMeasure returns on failure, become
		// -5; a reading of 2 is reported as 4; any other positive reading passes through
		// unchanged.
		double status = getMeasure(".1.3.6.1.4.1.1872.2.5.1.3.1.4");
		if( status <= 0)
		{
			status = -5;
		}
		else if(status == 2)
		{
			status = 4;
		}
		
		ArrayList measList = new ArrayList();
		measList.add(new Double(status));

		System.out.println(entity+",measureList====>"+measList);
		addNewMeasure(measList);

		} catch (Exception e) {
			logToErrorFile("Error:",""+entity+",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}  
	}

	// ************************************************************************

	private double getMeasure(String oidToQuery){

		// When the walk returns several rows, each parse overwrites state, so the value of the
		// last row is returned; a failed command returns -5.
		boolean bss = runSnmpCmdForOid(oidToQuery);
		String temp = "";
		double state = -5;
		if (bss == true){
			for(int i=0;i<lhs.length;i++){
				temp = rhs[i]; 
				try {
				state = Double.parseDouble(temp);
				} catch (Exception e) {
						state = -5;
						System.out.println(entity+",Exception occur in getMeasures "+e.toString()+",for targetHost-"+targetHost);
				}
			}
		}

		return state;
	}

	public static void main(String[] args)
	{
			RADLBFanTest temp = new RADLBFanTest(args);
			try
			{
				temp.computeMeasures(new Hashtable());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

}
