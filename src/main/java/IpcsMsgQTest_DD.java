/*
 * Formats and uploads the detailed diagnosis rows that an IpcsMsgQTest instance has already
 * gathered into three hashtables, one method per measure. Each method casts the supplied EgTest to
 * IpcsMsgQTest, reads its table, turns the rows into fieldSep-separated lines via addLine, and
 * then calls uploadResults. The descriptor identifies the instance, and a leading "+" is stripped
 * from it before any lookup. The first two methods rebuild each line from a 12-field row, while
 * Total_no_bytes_dd passes lines that are already formatted straight through.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IpcsMsgQTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;

	public IpcsMsgQTest_DD(String testName) {
		super(testName);
	}

	public void Data_in_msg_queue_dd(String agentId, String entity, String host,
			String targetHost, String portNo, String reportingName, String descriptor,
			String measureName, String testDateAndTime, String site,
			EgTest egTest)
	{
		ArrayList currentValue = null;
		try {
			// If egTest is not an IpcsMsgQTest, the cast throws; the catch below swallows the
			// exception and the upload is still attempted.
			Hashtable dataMsgQHash   = (Hashtable)((IpcsMsgQTest)egTest).dataMsgQHash;
			if (dataMsgQHash == null || dataMsgQHash.size() == 0)
				return;

			// removing the + sign occurring in the key.
			String tempInstance = descriptor;
			// A descriptor "+q1" is looked up as "q1".
			if (tempInstance.startsWith("+"))
				tempInstance = tempInstance.substring(1,tempInstance.length());

			currentValue = (ArrayList)dataMsgQHash.get(tempInstance);
			if (currentValue == null || currentValue.size() == 0)
				return;

			int currSize = currentValue.size();
			for (int i=0;i<currSize;i++)
			{
				ArrayList currRow = (ArrayList)currentValue.get(i);
				// A row with fewer than 12 fields returns from the whole method, so later rows are
				// not added and uploadResults is not called.
				if (currRow == null || currRow.size() < 12)
					return;

				String instance1 = (String)currRow.get(0);
				String measure1  = (String)currRow.get(1);
				String value1    = (String)currRow.get(2);
				String qid1      = (String)currRow.get(3);
				String qsize1    = (String)currRow.get(4);
				String bytes1    = (String)currRow.get(5);
				String pid1      = (String)currRow.get(6);
				String MTx_pid   = (String)currRow.get(7);
				String Mtx_mutex = (String)currRow.get(8);
				String Delay1    = (String)currRow.get(9);
				String sleepTime = (String)currRow.get(10);
				String totalTime1 = (String)currRow.get(11);

				// Writes ten fields in this order: instance, measure, value, pid, qsize, MTx_pid,
				// Mtx_mutex, Delay, sleepTime, totalTime.
				String tempOut = instance1 + fieldSep + measure1 + fieldSep + 
					value1 + fieldSep + pid1 + fieldSep + qsize1 + fieldSep + MTx_pid +
					fieldSep + Mtx_mutex + fieldSep + Delay1 + fieldSep + sleepTime +
					fieldSep + totalTime1;

				addLine(tempOut);
			}
		}
		catch (Exception e) { currentValue = null; }

		try {
			// Reached whenever the lookup succeeded or an exception was caught, even if no line
			// was added.
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (uploadStatus == false)
				return;
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void No_of_nonzero_dd(String agentId, String entity, String host,
			String targetHost, String portNo, String reportingName, String descriptor,
			String measureName, String testDateAndTime, String site,
			EgTest egTest)
	{
		Hashtable currentValue = null;
		try {
			Hashtable nonZeroHash = (Hashtable)((IpcsMsgQTest)egTest).nonZeroHash;
			if (nonZeroHash == null || nonZeroHash.size() == 0)
				return;

			// removing the + sign occurring in the key.
			String tempInstance = descriptor;
			if (tempInstance.startsWith("+"))
				tempInstance = tempInstance.substring(1,tempInstance.length());


			// Only the "Total" descriptor produces output, and it then emits the rows stored under
			// every key of the table.
			if (tempInstance.equals("Total") == false)
				return;

			Enumeration enum1 = nonZeroHash.keys();
			while (enum1.hasMoreElements())
			{
				String curKey = (String)enum1.nextElement();
				ArrayList tmpList = (ArrayList)nonZeroHash.get(curKey);

				if (tmpList == null || tmpList.size() == 0)
					continue;

				int currSize = tmpList.size();
				for (int innerLoop =0;innerLoop<currSize;innerLoop++)
				{
					ArrayList currRow = (ArrayList)tmpList.get(innerLoop);

					// Unlike Data_in_msg_queue_dd, a short row here is skipped and the remaining
					// rows are still processed.
					if (currRow == null || currRow.size() < 12)
						continue;

					String instance1 = (String)currRow.get(0);
					String measure1  = (String)currRow.get(1);
					String value1    = (String)currRow.get(2);
					String qid1      = (String)currRow.get(3);
					String qsize1    = (String)currRow.get(4);
					String bytes1    = (String)currRow.get(5);
					String pid1      = (String)currRow.get(6);
					String MTx_pid   = (String)currRow.get(7);
					String Mtx_mutex = (String)currRow.get(8);
					String Delay1    = (String)currRow.get(9);
					String sleepTime = (String)currRow.get(10);
					String totalTime1 = (String)currRow.get(11);

					// Writes twelve fields, with bytes and qid inserted after qsize: instance,
					// measure, value, pid, qsize, bytes, qid, MTx_pid, Mtx_mutex, Delay,
					// sleepTime, totalTime.
					String tempOut = instance1 + fieldSep + measure1 + fieldSep + 
						value1 + fieldSep + pid1 + fieldSep + qsize1 + fieldSep + 
						bytes1 + fieldSep + qid1 + fieldSep + MTx_pid +
						fieldSep + Mtx_mutex + fieldSep + Delay1 + fieldSep + sleepTime +
						fieldSep + totalTime1;

					addLine(tempOut);
				}
			}
		}
		catch (Exception e) { currentValue = null; }

		try {
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (uploadStatus == false)
				return;
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Total_no_bytes_dd(String agentId, String entity, String host,
			String targetHost, String portNo, String reportingName, String descriptor,
			String measureName, String testDateAndTime, String site,
			EgTest egTest)
	{
		ArrayList currentValue = null;

		try {
			Hashtable totDataMsqQHash = (Hashtable)((IpcsMsgQTest)egTest).totDataMsqQHash;
			if (totDataMsqQHash == null || totDataMsqQHash.size() == 0)
				return;

			// removing the + sign occurring in the key.
			String tempInstance = descriptor;
			if (tempInstance.startsWith("+"))
				tempInstance = tempInstance.substring(1,tempInstance.length());

			currentValue = (ArrayList)totDataMsqQHash.get(tempInstance);
			if (currentValue == null || currentValue.size() == 0)
				return;

			for (int i = 0, size = currentValue.size();i < size;i++)
			{
				// Entries in this table are lines that are already formatted; they are passed
				// through unchanged, and empty ones are skipped.
				String tmpLine = (String) currentValue.get(i);
				if (tmpLine == null || tmpLine.length() == 0)
					continue;
				addLine(tmpLine);
			}
		}
		catch (Exception e) { currentValue = null; }

		try {
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (uploadStatus == false)
				return;
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
