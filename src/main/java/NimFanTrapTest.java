/**
 * Nimble Storage fan events (SNMP traps; see EgSnmpTrapTest). Default condition Fan:.1.3.6.1.4.1.37447=*fan*
 * (a variable of the Nimble subtree whose text names a fan; the OID is a guess: set -oidValue for the device).
 */
public class NimFanTrapTest extends EgSnmpTrapTest
{
	public NimFanTrapTest(String[] args)
	{
		// Only the default condition differs from EgSnmpTrapTest; the arguments are passed on as
		// given.
		super(args, "Fan:.1.3.6.1.4.1.37447=*fan*");
	}
}
