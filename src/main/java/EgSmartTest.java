import com.eg.*;

/** Base of the tests that compute their measures from other components' measures (EgAggregateTest). */
public abstract class EgSmartTest extends GenericTest
{
	/**
	 * Abstract so that it is only used through subclasses; the arguments go to GenericTest
	 * unchanged.
	 */
	public EgSmartTest(String[] args)
	{
		super(args);
	}
}
