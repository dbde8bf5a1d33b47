/**
 * Delta UPS faults (SNMP traps; see EgSnmpTrapTest). Default condition UPS_Fault:.1.3.6.1.4.1.2254.2.4.9.7=any
 * (DeltaUPS-MIB dupsAlarmUPSFault; the OID is a guess: set -oidValue for the device).
 */
public class DeltaUpsFaultTest extends EgSnmpTrapTest
{
	/**
	 * Only sets the default trap condition; all trap handling is inherited.
	 */
	public DeltaUpsFaultTest(String[] args)
	{
		super(args, "UPS_Fault:.1.3.6.1.4.1.2254.2.4.9.7=any");
	}
}
