import java.math.BigDecimal;

/** Helpers of the configuration (_cf) tests. */
public class EgConfigUtil
{
	/** The value rounded half up to the given places, as plain text. */
	public static String round(double value, int places)
	{
		// Rounds the exact binary value of the double, so 2.675 gives "2.67", not "2.68".
		return new BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
