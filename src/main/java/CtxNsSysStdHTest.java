/*
 * Gathers the hardware health readings stored for this reporting name (supply voltages, fan
 * speeds, temperatures and power-supply states) into one unkeyed list of numbers.
 * computeMeasures() calls collectMetrics() and reads the per-name table from systemHash. Each
 * double is normalized through getValidValue() or getValidRailValue(), and each power-supply
 * string through powerSupplyStatusValue(); the list then goes to addNewMeasure(). Unlike the
 * configuration tests, failures here are printed, written with logToErrorFile() and stack-traced
 * rather than flagged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysStdHTest extends CtxNsTestBase {
public CtxNsSysStdHTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
}

 public void computeMeasures(Hashtable params) {
   try {
      //COLLECT DATA
      collectMetrics();
      Hashtable metrics = null;
      if (systemHash != null && systemHash.containsKey(reportingName))
        metrics = (Hashtable)systemHash.get(reportingName);
      // An absent or empty table returns without adding anything or logging anything.
      if (metrics == null || metrics.size() == 0)
          return;
      //GET INCOMING VALUES FROM hash
	  double voltageVcc0 = ((Double)metrics.get("voltagevcc0")).doubleValue();
	  double voltageVcc1 = ((Double)metrics.get("voltagevcc1")).doubleValue();
	  double cpuFan0Speed = ((Double)metrics.get("cpuFan0Speed")).doubleValue();
	  double cpuFan1Speed = ((Double)metrics.get("cpuFan1Speed")).doubleValue();
	  double cpu0Temp = ((Double)metrics.get("cpu0Temp")).doubleValue();
	  double cpu1Temp = ((Double)metrics.get("cpu1Temp")).doubleValue();
	  double voltageVtt = ((Double)metrics.get("voltagevtt")).doubleValue();
	  double voltageV33main = ((Double)metrics.get("voltagev33main")).doubleValue();
	  double voltageV33stby = ((Double)metrics.get("voltagev33stby")).doubleValue();
	  double voltageV5p = ((Double)metrics.get("voltagev5p")).doubleValue();
	  double voltageV5n = ((Double)metrics.get("voltagev5n")).doubleValue();
	  double voltageV5sb = ((Double)metrics.get("voltagev5sb")).doubleValue();
	  double voltageV12p = ((Double)metrics.get("voltagev12p")).doubleValue();
	  double voltageV12n = ((Double)metrics.get("voltagev12n")).doubleValue();
	  double voltageVbat = ((Double)metrics.get("voltagevbat")).doubleValue();
	  double internalTemp = ((Double)metrics.get("internalTemp")).doubleValue();
	  double sysFanSpeed = ((Double)metrics.get("sysFanSpeed")).doubleValue();
	  double fan0Speed = ((Double)metrics.get("fan0Speed")).doubleValue();
	  double fanSpeed = ((Double)metrics.get("fanSpeed")).doubleValue();
	  
	  String powerSupply1Failure = (String)metrics.get("powersupply1Failure");
	  String powerSupply2Failure = (String)metrics.get("powersupply2Failure");
	  String powerSupply3Failure = (String)metrics.get("powersupply3Failure");
	  String powerSupply4Failure = (String)metrics.get("powersupply4Failure");
	  
	  //check validity of power supply status
	  double powersupplyStatus1 = powerSupplyStatusValue(powerSupply1Failure);
	  double powersupplyStatus2 = powerSupplyStatusValue(powerSupply2Failure);
	  double powersupplyStatus3 = powerSupplyStatusValue(powerSupply3Failure);
	  double powersupplyStatus4 = powerSupplyStatusValue(powerSupply4Failure);

	  // Values are added in a fixed order, so moving a line changes which position each reading
	  // occupies in the list.
	  ArrayList list = new ArrayList();
	  
	  //apply validity check only on double type
	  list.add(new Double(getValidValue(voltageVcc0)));
	  list.add(new Double(getValidValue(voltageVcc1)));
	  list.add(new Double(getValidValue(cpuFan0Speed)));
	  list.add(new Double(getValidValue(cpuFan1Speed)));
	  list.add(new Double(getValidValue(cpu0Temp)));
	  list.add(new Double(getValidValue(cpu1Temp)));
	  list.add(new Double(getValidValue(voltageVtt)));
	  list.add(new Double(getValidValue(voltageV33main)));
	  list.add(new Double(getValidValue(voltageV33stby)));
	  list.add(new Double(getValidValue(voltageV5p)));
	  // The negative rails use getValidRailValue() so that legitimately negative readings such as
	  // -11.9 survive; getValidValue() would turn them into -5.
	  list.add(new Double(getValidRailValue(voltageV5n)));
	  list.add(new Double(getValidValue(voltageV5sb)));
	  list.add(new Double(getValidValue(voltageV12p)));
	  list.add(new Double(getValidRailValue(voltageV12n)));
	  list.add(new Double(getValidValue(voltageVbat)));
	  list.add(new Double(getValidValue(internalTemp)));
	  list.add(new Double(getValidValue(sysFanSpeed)));
	  list.add(new Double(getValidValue(fan0Speed)));
	  list.add(new Double(getValidValue(fanSpeed)));
	  list.add(new Double(powersupplyStatus1));
	  list.add(new Double(powersupplyStatus2));
	  // ADD power supply status values for 3, 4 only if supported
	  if (measureCount > 21) {
		  list.add(new Double(powersupplyStatus3));
		  list.add(new Double(powersupplyStatus4));
	  }
	  addNewMeasure(list);
	  }
	  catch (Exception e) {
	    System.out.println("[CtxNsSysStdHTest] Exception occured while calling the computeMeasures method " + e);
	    logToErrorFile("ERROR", "CtxNsSysStdHTest", EgInstallInfo.getStackTraceAsString(e));
	    e.printStackTrace();
	  }
	}
	
	/**
	 * Maps any reading of zero or below to -5 and returns every other value unchanged: 0 or -3.3
	 * become -5, while 3.3 stays 3.3. NaN fails the comparison and is returned as NaN.
	 */
	private double getValidValue(double touse) {
	  double toret = touse;
	  if (toret <= 0) 
	    toret = -5;
	  return toret;
	}
	
	/**
	 * Only an exact 0 becomes -5; negative values pass through unchanged, so -11.9 stays -11.9.
	 */
	private double getValidRailValue(double touse) {
	  double toret = touse;
	  if (toret == 0) 
	    toret = -5;
	  return toret;
	}
	
	/**
	 * Null gives -5. "NORMAL" gives 0 and "NOT SUPPORTED" gives -4, both compared ignoring case.
	 * Any other non-null text gives 1.
	 */
	private double powerSupplyStatusValue(String status) {
	  double toret = -5;
	  if (status != null) {
	    if (status.equalsIgnoreCase("NORMAL"))
	      toret = 0;
	    else if (status.equalsIgnoreCase("NOT SUPPORTED"))
	      toret = -4;
	    else 
	       toret = 1;
	  }
	  return toret;
	}
}
