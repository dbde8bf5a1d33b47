/**
 * Nimble Storage fan events (SNMP traps; see EgSnmpTrapTest). Default condition Fan:.1.3.6.1.4.1.37447=*fan*
 * (a variable of the Nimble subtree whose text names a fan; a guess, the first commit names no OID: set -oidValue for the device).
 */
public class NimFanTrapTest extends EgSnmpTrapTest
{
	public NimFanTrapTest(String[] args)
	{
		super(args, "Fan:.1.3.6.1.4.1.37447=*fan*");
	}
}
