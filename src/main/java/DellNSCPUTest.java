/*
 * Fetches three single SNMP values, one per OID, and reports them together as one measure with no
 * row key. getMeasure turns each command's output into a double, or -5. computeMeasures then maps
 * any negative reading to -5 and adds the three values in a fixed order.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports CPU utilization values read over SNMP.
 */

class DellNSCPUTest extends EgSnmpGenericTest{
	/**
	 * Must equal the number of values added to measureList.
	 */
	private final static int DELLNSCPUTEST_MEASURECOUNT  =   3;
	public DellNSCPUTest(String[] args)
	{
		super(args);		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DELLNSCPUTEST_MEASURECOUNT);
		isNewDynamicInfoTest  =  true;
		  
	}
	public void computeMeasures(java.util.Hashtable info)
	{
		try
		{
			double avgcpu1 = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.10"); //avg CPU utlization
			double avgcpu2 = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.11"); //CPU1 utlization
			double avgcpu3 = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.12");//CPU2 utlization
			// Any negative reading, including the -5 from a failed fetch, is reported as -5.
			if(avgcpu1 < 0)
				avgcpu1 = -5;
			if(avgcpu2 < 0)
				avgcpu2 = -5;
			if(avgcpu3 < 0)
				avgcpu3 = -5;
			ArrayList measureList=new ArrayList();
			measureList.add(new Double(avgcpu1));
			measureList.add(new Double(avgcpu2));
			measureList.add(new Double(avgcpu3));
			System.out.println(entity+",measureList====>"+measureList);
			addNewMeasure(measureList);
			
		}
		catch(Exception e)
		{
			// After an exception here, no measure is added for this run.
			logToErrorFile("Error:",entity+",Error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}
	/**Method to run Snmp command and get the output*/
	private double getMeasure(String oidVariable)
	{		
		// Stays -5 when the command fails or returns no rows.
		double retValue = -5;
		try{
		boolean status  =   runSnmpCmdForOid(oidVariable);
		String measure = "";
		if(status)
		{
			// If several rows come back, each one overwrites retValue, so the last row wins. A row
			// that does not parse sets -5, but a later row can still replace it.
			for(int cnt=0; cnt < lhs.length; cnt++){
				measure=rhs[cnt];
				try{
				retValue = Double.parseDouble(measure);
				}catch(Exception ex)
				{
					retValue=-5;
					System.out.println(entity+",Exception occur in getMeasures double convertion"+ex.toString()+",for targetHost-"+this.targetHost);
				}
			}
		}
		}catch(Exception ex)
		{
			System.out.println(entity+",Exception occur in getMeasures "+ex.toString()+",for targetHost-"+this.targetHost);
		}
		return retValue;
	}
	
	public static void main(String args[]){
		DellNSCPUTest  ezAgentIemTestObj  =   new DellNSCPUTest(args);
		try
		{
			ezAgentIemTestObj.computeMeasures(new Hashtable());
		}catch(Exception e){e.printStackTrace(); }
	}
}
