/**
 * Nimble Storage controller events (SNMP traps; see EgSnmpTrapTest). Default condition Controller:.1.3.6.1.4.1.37447=*controller*
 * (a variable of the Nimble subtree NimbleVolumeTest reads whose text names a controller; the OID is a guess: set -oidValue for the device).
 */
public class NimCntrlTrapTest extends EgSnmpTrapTest
{
	public NimCntrlTrapTest(String[] args)
	{
		// Only this condition string separates this class from NimDiskTrapTest.
		super(args, "Controller:.1.3.6.1.4.1.37447=*controller*");
	}
}
