import com.eg.*;

import java.util.Hashtable;

/**
 * The file checksum test, of which only its DD (OSChecksumTest_DD) is here: it reads, per file path
 * whose checksum changed, [owner, file owner] from checkSumDD_Ht.
 */
public class OSChecksumTest extends GenericTest
{
	public Hashtable checkSumDD_Ht = new Hashtable();

	public OSChecksumTest(String[] args)
	{
		super(args);
	}
}
