/**
 * Blue Coat SG sensor failures (SNMP traps; see EgSnmpTrapTest). Default condition Sensor:.1.3.6.1.4.1.3417.2.1=any
 * (BLUECOAT-SG-SENSOR-MIB, the sensor table BSGTempSensorTest reads and its notifications; the OID is a guess: set -oidValue for the device).
 */
public class BSGSensorTrap extends EgSnmpTrapTest
{
	public BSGSensorTrap(String[] args)
	{
		// Hands the default condition quoted in the class comment to EgSnmpTrapTest.
		super(args, "Sensor:.1.3.6.1.4.1.3417.2.1=any");
	}
}
