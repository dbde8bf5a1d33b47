/**
 * Delta UPS low battery (SNMP traps; see EgSnmpTrapTest). Default condition Low_Battery:.1.3.6.1.4.1.2254.2.4.9.3=any
 * (DeltaUPS-MIB dupsAlarmBatteryLow; the OID is a guess: set -oidValue for the device).
 */
public class DeltaUpsLowBattTest extends EgSnmpTrapTest
{
	/**
	 * Only sets the default trap condition; all trap handling is inherited.
	 */
	public DeltaUpsLowBattTest(String[] args)
	{
		super(args, "Low_Battery:.1.3.6.1.4.1.2254.2.4.9.3=any");
	}
}
