import com.zenrero.util.EgUtilities;

/** Matches names against patterns with * wildcards (any run of characters). */
public class PatternHelper
{
	/** True if name matches pattern; the third argument: ignore case. A missing name or pattern does not match. */
	public static boolean doesPatternMatch(String name, String pattern, boolean ignoreCase)
	{
		// The null checks come first, so EgUtilities.isMatch never receives null.
		return name != null && pattern != null && EgUtilities.isMatch(name, pattern, ignoreCase);
	}
}
