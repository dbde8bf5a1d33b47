/**
 * Delta UPS input power failures (SNMP traps; see EgSnmpTrapTest). Default condition Power_Failure:.1.3.6.1.4.1.2254.2.4.9.2=any
 * (DeltaUPS-MIB dupsAlarmPowerFail; the OID is a guess: set -oidValue for the device).
 */
public class DeltaUpsPwrFailTest extends EgSnmpTrapTest
{
	/**
	 * Only sets the default trap condition; all trap handling is inherited.
	 */
	public DeltaUpsPwrFailTest(String[] args)
	{
		super(args, "Power_Failure:.1.3.6.1.4.1.2254.2.4.9.2=any");
	}
}
