/**
 * Nimble Storage power supply events (SNMP traps; see EgSnmpTrapTest). Default condition Power_Supply:.1.3.6.1.4.1.37447=*power supply*
 * (a variable of the Nimble subtree whose text names a power supply; the OID is a guess: set -oidValue for the device).
 */
public class NimPSupplyTrapTest extends EgSnmpTrapTest
{
	public NimPSupplyTrapTest(String[] args)
	{
		// Only the default condition differs from EgSnmpTrapTest; the arguments are passed on as
		// given.
		super(args, "Power_Supply:.1.3.6.1.4.1.37447=*power supply*");
	}
}
