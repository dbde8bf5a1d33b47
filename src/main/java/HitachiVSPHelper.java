import java.util.Hashtable;

/** The Hitachi VSP figures of the Export Tool's output folder (HitachiExportHelper). */
public class HitachiVSPHelper extends HitachiExportHelper
{
	public HitachiVSPHelper(String[] args)
	{
		super(args);
	}

	/**
	 * Same keys as HitachiUSPHelper (LDEV, LU, PG, PORT); only the getter names differ.
	 */
	public Hashtable getVSPLdevData()
	{
		return getData("LDEV");
	}

	public Hashtable getVSPLunData()
	{
		return getData("LU");
	}

	public Hashtable getVSPParityGrpData()
	{
		return getData("PG");
	}

	public Hashtable getVSPPortData()
	{
		return getData("PORT");
	}
}
