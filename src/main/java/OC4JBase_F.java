/**
 * Base of the OC4J tests whose descriptors (JSPs, servlets) the manager discovers: as OC4JBase, with
 * isAuto set by the tests from -autoDiscovery.
 */
public class OC4JBase_F extends OC4JBase
{
	/**
	 * Stays false unless a subclass sets it.
	 */
	public boolean isAuto = false;

	public OC4JBase_F(String[] args)
	{
		super(args);
	}
}
