import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : IBMDb2WorkloadTest.java
 *  Description  : DB2 workload. Only the members its DD reads are here: DD lines of the top statements by
 *                 user CPU, system CPU, elapsed time, direct reads and direct writes.
 */
public class IBMDb2WorkloadTest extends GenericTest
{
	public ArrayList usrCpuTime = new ArrayList(), sysCpuTime = new ArrayList(), elapsedTime = new ArrayList(),
			directReads = new ArrayList(), directWrites = new ArrayList();

	public IBMDb2WorkloadTest(String[] args)
	{
		super(args);
	}
}
