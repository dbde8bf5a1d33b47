import java.util.Hashtable;

/** The Hitachi VSPGx figures of the Export Tool's output folder (HitachiExportHelper). */
public class HitachiVSPGxHelper extends HitachiExportHelper
{
	public HitachiVSPGxHelper(String[] args)
	{
		super(args);
	}

	/**
	 * Unlike the USP and VSP helpers, this class has no PORT getter.
	 */
	public Hashtable getVSPGxLdevData()
	{
		return getData("LDEV");
	}

	public Hashtable getVSPGxLunData()
	{
		return getData("LU");
	}

	public Hashtable getVSPGxParityGrpData()
	{
		return getData("PG");
	}
}
