/**
 * Delta UPS over temperature (SNMP traps; see EgSnmpTrapTest). Default condition Over_Temperature:.1.3.6.1.4.1.2254.2.4.9.18=any
 * (DeltaUPS-MIB dupsAlarmOverTemperature; the OID is a guess: set -oidValue for the device).
 */
public class DeltaUpsTmpFailTest extends EgSnmpTrapTest
{
	/**
	 * Only sets the default trap condition; all trap handling is inherited.
	 */
	public DeltaUpsTmpFailTest(String[] args)
	{
		super(args, "Over_Temperature:.1.3.6.1.4.1.2254.2.4.9.18=any");
	}
}
