import com.eg.*;

import java.util.Hashtable;

/**
 * The IPC message queue test, of which only its DD (IpcsMsgQTest_DD) is here. Per descriptor it
 * reads rows (ArrayLists of instance, measure, value, qid, qsize, bytes, pid, mtxPid, mtxMutex, delay,
 * sleepTime, totalTime) from dataMsgQHash and nonZeroHash, and lines from totDataMsqQHash.
 */
public class IpcsMsgQTest extends GenericTest
{
	public Hashtable dataMsgQHash = new Hashtable();
	public Hashtable nonZeroHash = new Hashtable();
	public Hashtable totDataMsqQHash = new Hashtable();

	public IpcsMsgQTest(String[] args)
	{
		super(args);
	}
}
