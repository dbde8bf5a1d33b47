/**
 * Delta UPS fuse failures (SNMP traps; see EgSnmpTrapTest). Default condition Fuse_Failure:.1.3.6.1.4.1.2254.2.4.9.11=any
 * (DeltaUPS-MIB dupsAlarmFuseFailure; the OID is a guess: set -oidValue for the device).
 */
public class DeltaUpsFusFailTest extends EgSnmpTrapTest
{
	/**
	 * Only sets the default trap condition; all trap handling is inherited.
	 */
	public DeltaUpsFusFailTest(String[] args)
	{
		super(args, "Fuse_Failure:.1.3.6.1.4.1.2254.2.4.9.11=any");
	}
}
