/**
 * Nimble Storage disk events (SNMP traps; see EgSnmpTrapTest). Default condition Disk:.1.3.6.1.4.1.37447=*disk*
 * (a variable of the Nimble subtree whose text names a disk; the OID is a guess: set -oidValue for the device).
 */
public class NimDiskTrapTest extends EgSnmpTrapTest
{
	public NimDiskTrapTest(String[] args)
	{
		// Only this condition string separates this class from NimCntrlTrapTest.
		super(args, "Disk:.1.3.6.1.4.1.37447=*disk*");
	}
}
