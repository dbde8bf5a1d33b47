/*
 * Polls eleven scalar SNMP values from the UPS output group and reports them as one measure row.
 * Each value is fetched through `getMeasure`, which gives -5.0 when the query or parsing fails.
 * Every reading except the output source is multiplied by 10 when it is positive. The list order
 * fixes which measure each value fills.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsOutputTest extends EgSnmpGenericTest {

	public DeltaUpsOutputTest(String[] args)
 	{   
 		super(args);
 		// The eleven measures must match the eleven values added to `arr` below, in the same
 		// order.
 		setMeasureCount(11);
 		
 		// These parameter values go into inherited SNMP fields that `runSnmpCmdForOid` works with.
 		snmpPortNo = getValueForParam("snmpPort");
 		snmpVersion = getValueForParam("snmpVersion");
 		community = getValueForParam("snmpCommunity");
 		
 		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
 	{
 		try {

 			// Output source is passed on unscaled. Every other reading below is scaled.
 			double output_Source = getMeasure(".1.3.6.1.4.1.2254.2.4.5.3");
 			double output_Freq = getMeasure(".1.3.6.1.4.1.2254.2.4.5.2");
 			double output_Voltage_L1L2 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.4");
 			
 			double output_Voltage_L2L3 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.5");
 			double output_Voltage_L3L1 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.6");
 			double output_Load_L1 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.8");
 			

 			double output_Load_L2 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.9");
 			double output_Load_L3 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.10");
 			double output_Active_Power_L1 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.12");
 			
 			double output_Active_Power_L2 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.13");
 			double output_Active_Power_L3 = getMeasure(".1.3.6.1.4.1.2254.2.4.5.14");
 			
 			// The `> 0.0` guard leaves the -5.0 error value and zero unchanged. A reading of 50
 			// becomes 500, and -5.0 stays -5.0. The same rule repeats for each reading below.
 			if(output_Freq > 0.0){
                      output_Freq = output_Freq * 10;
            }
                        
 			if(output_Voltage_L1L2 > 0.0){
                      output_Voltage_L1L2 = output_Voltage_L1L2 * 10;
 			}
 			
 			if(output_Voltage_L2L3 > 0.0){
                      output_Voltage_L2L3 = output_Voltage_L2L3 * 10;
 			}
 			
 			if(output_Voltage_L3L1 > 0.0){
                      output_Voltage_L3L1 = output_Voltage_L3L1 * 10;
 			}
 			
 			if(output_Load_L1 > 0.0){
                      output_Load_L1 = output_Load_L1 * 10;
 			}
 			
 			if(output_Load_L2 > 0.0){
                      output_Load_L2 = output_Load_L2 * 10;
            }
 			
 			if(output_Load_L3 > 0.0){
                      output_Load_L3 = output_Load_L3 * 10;
 			}
                        
 			if(output_Active_Power_L1 > 0.0){
                      output_Active_Power_L1 = output_Active_Power_L1 * 10;
 			}
 			
 			if(output_Active_Power_L2 > 0.0){
                      output_Active_Power_L2 = output_Active_Power_L2 * 10;
 			}
 			
 			if(output_Active_Power_L3 > 0.0){
                      output_Active_Power_L3 = output_Active_Power_L3 * 10;
 			}
 	
 			// Add order defines the measure order: source, frequency, three line-to-line voltages,
 			// three loads, three active powers.
 			ArrayList arr = new ArrayList();
 			arr.add(new Double(output_Source));
 			arr.add(new Double(output_Freq));
 			arr.add(new Double(output_Voltage_L1L2));
			arr.add(new Double(output_Voltage_L2L3));
			arr.add(new Double(output_Voltage_L3L1));
			arr.add(new Double(output_Load_L1));
			arr.add(new Double(output_Load_L2));
			arr.add(new Double(output_Load_L3));
			arr.add(new Double(output_Active_Power_L1));
			arr.add(new Double(output_Active_Power_L2));
			arr.add(new Double(output_Active_Power_L3));
			
			System.out.println("[DeltaUpsOutputTest]  value===>"+ arr);
 			// A single row is added with no instance name.
 			addNewMeasure(arr);

 		} catch (Exception ex) {
 			// An exception here means no measure row is added for this run.
 			ex.printStackTrace();
 		}

 	}// compute measures


 	/**
 	 * Runs an SNMP query for the OID and parses the returned text into a double. It falls back to
 	 * -5.0 when the query fails, returns no values, or the last value is not numeric.
 	 */
 	public double getMeasure(String oid)
 	{
 		boolean status = runSnmpCmdForOid(oid);
        String RetStr = "";
        double retval = -5.0;
        if (status)
        {
          // Each pass overwrites `retval`, so only the last entry of `rhs` counts. An earlier
          // parse failure is replaced by a later success, and an empty `lhs` leaves -5.0.
          for (int i = 0; i < lhs.length; i++)
          {
            RetStr = rhs[i];
            try {
              retval = Double.parseDouble(RetStr);
            } catch (Exception ne) {
              retval = -5.0;
              ne.printStackTrace();
            }
          }
          return retval;
        }
 		else 
 		{
            return retval;
        }
	}

}
