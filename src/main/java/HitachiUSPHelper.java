import java.util.Hashtable;

/** The Hitachi USP figures of the Export Tool's output folder (HitachiExportHelper). */
public class HitachiUSPHelper extends HitachiExportHelper
{
	public HitachiUSPHelper(String[] args)
	{
		super(args);
	}

	public Hashtable getUspLdevData()
	{
		// Each getter differs only in the key passed to getData; the VSP helper uses the same four
		// keys.
		return getData("LDEV");
	}

	public Hashtable getUspLunData()
	{
		return getData("LU");
	}

	public Hashtable getUspParityGrpData()
	{
		return getData("PG");
	}

	public Hashtable getUspPortData()
	{
		return getData("PORT");
	}
}
