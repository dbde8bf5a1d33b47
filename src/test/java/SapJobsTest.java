import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The SAP jobs against their stand-ins: ABAP work processes over JCo 2, JCo 3 and sapcontrol,
 * multiple logons over JCo 2 pools (fixtures in src/test/resources/sap).
 */
class SapJobsTest
{
	static final String RES = "src/test/resources/sap/";

	@BeforeAll
	static void fixtures()
	{
		System.setProperty("EG_SAP_FIXTURES", RES + "jco");
	}

	static String[] abap(String password)
	{
		return new String[] {"-host", "127.0.0.1", "-port", "3200", "-sysno", "00", "-clientname", "001", "-sapuser", "EGMON",
				"-password", password, "-instancename", "EGP", "-measureCount", "24", "-Long_running_DIA_step(mins)", "10"};
	}

	static int freePort() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	static ArrayList list(double... values)
	{
		ArrayList l = new ArrayList();
		for (double v : values)
			l.add(new Double(v));
		return l;
	}

	/** Dialog: 3 work processes, 1 on hold, 1 running, 1 with a dump, 3 requests queued (TH_WPINFO, TH_REQUEST_QUEUE, profile). */
	static void assertWorkProcesses(Hashtable measures)
	{
		ArrayList dialog = (ArrayList) measures.get("Dialog");
		assertEquals(list(1, 6.25, 0, 0, 1, 0, 3), new ArrayList(dialog.subList(2, 9)), measures.toString());
		assertEquals(list(3, 0.15, 1, 16, 3), new ArrayList(dialog.subList(11, 16)), measures.toString());
		assertEquals(list(1, 0, 1), new ArrayList(((ArrayList) measures.get("Background")).subList(6, 9)), measures.toString());
	}

	@Test
	void workProcessesOverJco2() throws Exception
	{
		AsAbapWorkJco2Test test = new AsAbapWorkJco2Test(abap("secret"));
		test.computeMeasures(null);
		assertWorkProcesses(test.jco2MeasureHashtable);
		assertEquals(new Double(1), ((ArrayList) test.jco2MeasureHashtable.get("Dialog")).get(9));

		AsAbapWorkJco2Test wrong = new AsAbapWorkJco2Test(abap("wrong"));
		wrong.computeMeasures(null);
		assertEquals(AsAbapWorkJco2Test.NAMeasList, wrong.jco2MeasureHashtable.get("Dialog"));
	}

	@Test
	void workProcessesOverJco3() throws Exception
	{
		AsAbapWorkJco3Test test = new AsAbapWorkJco3Test(abap("secret"));
		test.computeMeasures(null);
		assertWorkProcesses(test.getMeasureHashtable());
	}

	@Test
	void workProcessesOverSapcontrol() throws Exception
	{
		int port = freePort();
		HttpServer sapcontrol = HttpStandIn.start("127.0.0.1", port, new File(RES + "sapcontrol"));
		try
		{
			AsAbapGetWPTableTest test = new AsAbapGetWPTableTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-measureCount", "24"});
			test.computeMeasures(null);
			assertWorkProcesses(test.getMeasureHashtable());
		}
		finally
		{
			sapcontrol.stop(0);
		}
	}

	/** JOE has two sessions in client 001 (one active, 5 min before the system time), ANN one. */
	@Test
	void multipleLogonsOverJco2Pools() throws Exception
	{
		AsAbapMultipleUsrLgnJco2Test test = new AsAbapMultipleUsrLgnJco2Test(new String[] {"-host", "127.0.0.1", "-port", "3200",
				"-clientname", "001", "-sapuser", "EGMON", "-password", "secret", "-instancename", "EGP", "-sysno", "00", "-cutoffMins", "10"});
		test.computeMeasures(new Hashtable());
		assertEquals(list(1, 2, 1), test.getMeasureHashtable());
		assertEquals(1, test.multipleLogonsDDList.size());
	}
}
