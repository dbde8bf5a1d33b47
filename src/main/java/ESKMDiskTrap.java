/**
 * HP ESKM disk failures (SNMP traps; see EgSnmpTrapTest). Default condition Disk:.1.3.6.1.4.1.11.13=*disk*
 * (a variable of the ESKM subtree ESKMCpuTest reads whose text names a disk; the OID is a guess: set -oidValue for the device).
 */
public class ESKMDiskTrap extends EgSnmpTrapTest
{
	public ESKMDiskTrap(String[] args)
	{
		// Passes the default condition named in the class comment to EgSnmpTrapTest.
		super(args, "Disk:.1.3.6.1.4.1.11.13=*disk*");
	}
}
