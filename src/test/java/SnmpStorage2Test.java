/*
 * Runs storage SNMP job classes against walk-file agents and checks the tab-separated rows they
 * print, captured by printed, with exact substrings or multiline regexes. One agent serving
 * storage2.walk is started once for the whole class, so every test reads the same data unless it
 * rewrites the walk with change or starts its own agent. Jobs are built from args(), whose second
 * entry is the host and sixth the port, then run with executeTest. The Hitachi test also redirects
 * the install directory to a temporary folder holding eg_tests.ini and restores it afterwards.
 */
import com.eg.EgInstallInfo;
import com.eg.EgTest_DD;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Storage SNMP jobs (Hitachi VSP/USP power supplies and fans, Hitachi DF LUN switch, Hitachi
 * Compute Blade, Nimble volumes, Dell VRTX, ILOM and Nexenta) against storage2.walk;
 * the Hitachi VSP's second controller is a second agent on 127.0.0.2 serving hitachi-vsp.walk.
 */
class SnmpStorage2Test extends SnmpJobs
{
	/**
	 * JUnit injects a fresh temporary directory for each test, so the walk copy and config written
	 * here never leak into another test.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void start() throws Exception
	{
		// Static because @BeforeAll runs once before all tests; the agent and its port are shared
		// by every job built with args().
		startAgent("storage2.walk");
	}

	static boolean found(String rows, String regex)
	{
		// MULTILINE lets ^ and $ match at each printed row's line ends, so a pattern pins one
		// whole row among all captured output, and find accepts a match anywhere.
		return Pattern.compile(regex, Pattern.MULTILINE).matcher(rows).find();
	}

	/** The primary controller has no hardware table, so the VSP tests read the secondary (none without its address, not this machine's); USP reads its own SVP; DD status and message from eg_tests.ini */
	@Test
	void hitachiPowerSuppliesAndFans() throws Exception
	{
		// The config path mirrors the install layout, agent/config under the install directory,
		// which is where the detailed-diagnosis lookups below read eg_tests.ini from once the
		// install directory is switched.
		File walk2 = new File(dir, "vsp.walk"), config = new File(dir, "agent/config");
		Files.copy(SnmpJobs.class.getResourceAsStream("/snmp/hitachi-vsp.walk"), walk2.toPath());
		config.mkdirs();
		// Each key is a job's section name, a colon and a status value, mapped to the message
		// expected in the diagnosis rows, for example HiVSPPSSnmp:3 to the power supply text.
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[TestName_Measure_DD]\nHitachiVSPSnmp:1=Normal\nHitachiVSPSnmp:3=Serious failure: replace the power supply\n"
				+ "HitachiVSPGxSnmp:4=Moderate failure: a fan is degraded\nHitachiUspSnmp:3=Serious failure\n");
		SnmpWalkAgent second = new SnmpWalkAgent("127.0.0.2", port, "public", List.of(walk2));
		// The previous value is saved before setInstallDir so finally can put it back even if an
		// assertion fails.
		String oldDir = EgInstallInfo.installDirProp;
		EgInstallInfo.setInstallDir(dir.getPath());
		try
		{
			HiVSPPSStTest ps = new HiVSPPSStTest(args("-secondaryControllerIP", "127.0.0.2"));
			HiVSPGxFanStTest fan = new HiVSPGxFanStTest(args("-secondaryControllerIP", "127.0.0.2"));
			String[] svp = args();
			// Overwriting the host entry points the USP job straight at the second agent instead
			// of passing a secondary option.
			svp[1] = "127.0.0.2";
			UspPSStatusTest usp = new UspPSStatusTest(svp);
			String rows = printed(() -> { ps.executeTest(); fan.executeTest(); usp.executeTest(); });
			// The VSP rows come from the secondary agent: power supply DC1 reads 1 and DC2 reads
			// 0, while the fan values are the reverse.
			assertTrue(rows.contains("HiVSPPSStTest\t+VSP_G600_DC1\t1\n") && rows.contains("HiVSPPSStTest\t+VSP_G600_DC2\t0\n")
					&& rows.contains("HiVSPGxFanStTest\t+VSP_G600_DC1\t0\n") && rows.contains("HiVSPGxFanStTest\t+VSP_G600_DC2\t1\n")
					&& rows.contains("UspPSStatusTest\t+VSP_G600_DC2\t0\n"), rows);
			String dd = printed(() -> {
				// Each diagnosis call receives the job instance that just ran, so it depends on
				// executeTest having been called above.
				new HiVSPPSStTest_DD("HiVSPPSStTest").Power_stupply_status_dd("127.0.0.9", "HiVSPPSStTest", "", "127.0.0.1", "NULL", "dev", "+VSP_G600_DC2", "Power_supply_status", "date", "", ps);
				new HiVSPGxFanStTest_DD("HiVSPGxFanStTest").Fan_status_dd("127.0.0.9", "HiVSPGxFanStTest", "", "127.0.0.1", "NULL", "dev", "+VSP_G600_DC1", "Fan_status", "date", "", fan);
				new UspPSStatusTest_DD("UspPSStatusTest").Power_stupply_status_dd("127.0.0.9", "UspPSStatusTest", "", "127.0.0.2", "NULL", "dev", "+VSP_G600_DC2", "Power_supply_status", "date", "", usp);
			});
			String sep = EgTest_DD.fieldSep;
			// A diagnosis row is expected as two spaces, the status code, the field separator and
			// the ini message; the USP message ends at a bar, which the check includes.
			assertTrue(dd.contains("  3" + sep + "Serious failure: replace the power supply") && dd.contains("  4" + sep + "Moderate failure: a fan is degraded")
					&& dd.contains("  3" + sep + "Serious failure|"), dd);
			// no secondary address (absent, empty): a primary without the table (127.0.0.2, silent at a free port) gives no rows, not those of this machine at that port
			java.net.DatagramSocket free = new java.net.DatagramSocket(0);
			String[] alone = args("-secondaryControllerIP", "");
			alone[1] = "127.0.0.2";
			alone[5] = String.valueOf(free.getLocalPort());
			free.close();
			SnmpWalkAgent loopback = new SnmpWalkAgent(Integer.parseInt(alone[5]), "public", List.of(walk2));
			// The copy cut to 12 entries covers the absent address and the full array the empty
			// -secondaryControllerIP; both runs must print nothing.
			String none = printed(() -> { new HiVSPPSStTest(java.util.Arrays.copyOf(alone, 12)).executeTest(); new HiVSPPSStTest(alone).executeTest(); });
			loopback.close();
			assertTrue(none.isEmpty(), none);
		}
		finally
		{
			// When no install directory was set before the test, the system property is cleared as
			// well, so later tests do not inherit the temporary path.
			if (oldDir == null)
				System.clearProperty("zenreroInstallDir");
			EgInstallInfo.installDirProp = oldDir;
			second.close();
		}
	}

	/** Hitachi DF LUN switch per serial:port; Compute Blade chassis, its LEDs, fan modules, their LEDs and blades */
	@Test
	void hitachiLunSwitchAndComputeBlade()
	{
		// All six jobs read the shared storage2.walk, and each prints its own rows keyed by the
		// job name.
		String rows = printed(() -> { new DfLUNSSwitchTest(args()).executeTest(); new HBladeChassisTest(args()).executeTest(); new HBladeChasLEDTest(args()).executeTest();
			new HBladeFModFanTest(args()).executeTest(); new HBladeFanModLEDTest(args()).executeTest(); new HBladeServerStTest(args()).executeTest(); });
		// LUN switch rows are named serial:port, as in 85011234:0A, and the chassis row has an
		// empty name after the plus sign.
		assertTrue(rows.contains("DfLUNSSwitchTest\t+85011234:0A\t1\t1\n") && rows.contains("DfLUNSSwitchTest\t+85011234:1B\t0\t2\n")
				&& rows.contains("HBladeChassisTest\t+\t1\t1\t1\t2\t2\n")
				&& rows.contains("HBladeChasLEDTest\t+Power LED\t1\t1\n") && rows.contains("HBladeChasLEDTest\t+Error LED\t3\t0\n")
				&& rows.contains("HBladeFModFanTest\t+Fan Module-1_fan-2\t1\n") && rows.contains("HBladeFModFanTest\t+Fan Module-2_fan-2\t3\n")
				&& rows.contains("HBladeFanModLEDTest\t+Fan Module -1_Error LED\t1\t0\n") && rows.contains("HBladeFanModLEDTest\t+Fan Module -2_Error LED\t2\t3\n")
				&& rows.contains("HBladeServerStTest\t+Blade Server-1\t1\t1\t2\t2\t1\t1\n") && rows.contains("HBladeServerStTest\t+Blade Server-2\t0.5\t2\t2\t1\t1\t2\n"), rows);
	}

	/** Nimble volume space with a summary; IOPS and throughput -5 on the first read, rates of the grown counters on the second (a volume created between the reads starts at -5) */
	@Test
	void nimbleVolumes()
	{
		String rows = printed(() -> {
			NimbleVolIOPSTest iops = new NimbleVolIOPSTest(args());
			NimbleVolPerfTest perf = new NimbleVolPerfTest(args());
			// These first reads have no earlier sample, so the rate jobs print -5 for every
			// volume.
			new NimbleVolumeTest(args()).executeTest(); iops.executeTest(); perf.executeTest();
			// Waiting just over a second keeps the elapsed time between the two reads well above
			// zero before the rates are worked out.
			Thread.sleep(1100);
			// The counters for volume 1 grow by 3000, 1000, 10485760 and 20971520, so sql-data
			// gets nonzero rates on the second read; vmware-ds01 stays unchanged and gets 0.
			change("1.2.1.13.1 = Counter32: 8120000", "1.2.1.13.1 = Counter32: 8123000");
			change("1.2.1.16.1 = Counter32: 2040000", "1.2.1.16.1 = Counter32: 2041000");
			change("1.2.1.17.1 = Counter32: 536870912", "1.2.1.17.1 = Counter32: 547356672");
			change("1.2.1.38.1 = Counter64: 107374182400", "1.2.1.38.1 = Counter64: 107395153920");
			String added = "";
			// These lines build a third volume row, exchange-logs, with one column value per OID
			// suffix, each ending in index .3.
			for (String col : new String[] {"3.3 = STRING: \"exchange-logs\"", "13.3 = Counter32: 1200", "15.3 = Counter32: 4096", "16.3 = Counter32: 800", "17.3 = Counter32: 2048",
					"34.3 = Counter64: 300", "36.3 = Counter64: 8192", "37.3 = Counter64: 200", "38.3 = Counter64: 4096"})
				added += "\n.1.3.6.1.4.1.37447.1.2.1." + col;
			// The new lines are appended right after vmware-ds01's name line, so the second read
			// finds a volume with no earlier sample and prints -5 for it.
			change("1.2.1.3.2 = STRING: \"vmware-ds01\"", "1.2.1.3.2 = STRING: \"vmware-ds01\"" + added);
			iops.executeTest(); perf.executeTest();
		});
		// Summary values add up the volumes: 0.5 + 0.25 = 0.75 and 0.5 + 1.75 = 2.25, giving 0.75
		// / 3 = 25 % and 75 %, and 4 + 2 = 6, while its first field is -5.
		assertTrue(rows.contains("NimbleVolumeTest\t+sql-data\t1\t1\t0.5\t0.5\t50\t50\t4\n") && rows.contains("NimbleVolumeTest\t+vmware-ds01\t1\t2\t0.25\t1.75\t12.5\t87.5\t2\n")
				&& rows.contains("NimbleVolumeTest\t+Summary\t-5\t3\t0.75\t2.25\t25\t75\t6\n")
				&& rows.contains("NimbleVolIOPSTest\t+sql-data\t-5\t-5\t-5\t-5\t-5\t-5\n") && rows.contains("NimbleVolPerfTest\t+vmware-ds01\t-5\t-5\t-5\t-5\n")
				&& found(rows, "^NimbleVolIOPSTest\t\\+sql-data\t[1-9][0-9.]*\t0\t[1-9][0-9.]*\t0\t[1-9][0-9.]*\t0$")
				&& rows.contains("NimbleVolIOPSTest\t+vmware-ds01\t0\t0\t0\t0\t0\t0\n")
				&& found(rows, "^NimbleVolPerfTest\t\\+sql-data\t[1-9][0-9.]*\t[1-9][0-9.]*\t-5\t-5$")
				&& rows.contains("NimbleVolPerfTest\t+vmware-ds01\t0\t0\t0\t0\n")
				&& rows.contains("NimbleVolIOPSTest\t+exchange-logs\t-5\t-5\t-5\t-5\t-5\t-5\n") && rows.contains("NimbleVolPerfTest\t+exchange-logs\t-5\t-5\t-5\t-5\n"), rows);
		// the first IOPS value is the total: the write rate (third) and the read rate (fifth) added
		java.util.regex.Matcher sql = Pattern.compile("NimbleVolIOPSTest\t\\+sql-data\t([0-9.]+)\t0\t([0-9.]+)\t0\t([0-9.]+)\t0\n").matcher(rows);
		// The tolerance allows for rounding in the printed decimals; for example, rates of 2.5 and
		// 1.0 must show a total of 3.5.
		assertTrue(sql.find() && Math.abs(Double.parseDouble(sql.group(1)) - Double.parseDouble(sql.group(2)) - Double.parseDouble(sql.group(3))) < 0.001, rows);
	}

	/** Dell VRTX tables (a name column and numeric columns; state codes, MB, KB and tenths of a degree converted) and the global state */
	@Test
	void dellVrtx()
	{
		String rows = printed(() -> {
			new VrtxAmpProbeTest(args()).executeTest(); new VrtxChassServerTest(args()).executeTest(); new VrtxCoolDeviceTest(args()).executeTest();
			new VrtxCoolingUnitTest(args()).executeTest(); new VrtxEnclosureTest(args()).executeTest(); new VrtxMemDeviceTest(args()).executeTest();
			new VrtxPciDeviceTest(args()).executeTest(); new VrtxPhyDiskTest(args()).executeTest(); new VrtxPowerSupplyTest(args()).executeTest();
			new VrtxPowerUnitTest(args()).executeTest(); new VrtxProcDeviceTest(args()).executeTest(); new VrtxStrCntrlTest(args()).executeTest();
			new VrtxSysBatteryTest(args()).executeTest(); new VrtxSysGlobalTest(args()).executeTest(); new VrtxSystemSlotTest(args()).executeTest();
			new VrtxTempProbeTest(args()).executeTest(); new VrtxVDiskTest(args()).executeTest(); new VrtxVoltProbeTest(args()).executeTest();
		});
		// Sizes are consistent within each disk row: 279 used and 279 free make 558, which is 50 %
		// used, and disk 0:1:1 has 0 used and 558 free.
		assertTrue(rows.contains("VrtxAmpProbeTest\t+System Board Pwr Consumption\t168\t3\t14\n") && rows.contains("VrtxAmpProbeTest\t+PS1 Current 1\t7\t3\t14\n")
				&& rows.contains("VrtxChassServerTest\t+Main System Chassis\t3\n") && rows.contains("VrtxChassServerTest\t+PowerEdge VRTX Chassis\t4\n")
				&& rows.contains("VrtxCoolDeviceTest\t+System Board Fan2\t3\t4560\t3\n") && rows.contains("VrtxCoolingUnitTest\t+Blade Fan Redundancy\t5\t5\n")
				&& rows.contains("VrtxEnclosureTest\t+Shared Storage Enclosure\t3\t25\n") && rows.contains("VrtxMemDeviceTest\t+DIMM.Socket.B1\t3\t8\t2133\n")
				&& rows.contains("VrtxPciDeviceTest\t+RAID.Integrated.1-1\t3\n")
				&& rows.contains("VrtxPhyDiskTest\t+Physical Disk 0:1:0\t3\t3\t1\t558\t279\t279\t50\n") && rows.contains("VrtxPhyDiskTest\t+Physical Disk 0:1:1\t5\t0\t1\t558\t0\t558\t0\n")
				&& rows.contains("VrtxPowerSupplyTest\t+PS2 Status\t5\t0\t230\n") && rows.contains("VrtxPowerUnitTest\t+PSU Redundancy 2\t5\t5\n")
				&& rows.contains("VrtxProcDeviceTest\t+Intel(R) Xeon(R) CPU E5-2630 v3 @ 2.40GHz_1.2\t3\t2400\t1800\t8\t6\t12\n")
				&& rows.contains("VrtxStrCntrlTest\t+Shared PERC8 (Embedded 1)\t4\t3\t1024\n") && rows.contains("VrtxSysBatteryTest\t+PERC1 ROMB Battery\t3\n")
				&& rows.contains("VrtxSysGlobalTest\t+\t3\t3\t3\t3\t3\t3\t3\t4\t3\t3\t3\t3\n") && rows.contains("VrtxSystemSlotTest\t+PCIe Slot 1\t3\t4\n")
				&& rows.contains("VrtxTempProbeTest\t+CPU1 Temp\t4\t61\t15\n") && rows.contains("VrtxTempProbeTest\t+System Board Inlet Temp\t3\t23\t15\n")
				&& rows.contains("VrtxVDiskTest\t+Data-R5\t5\t0\t1116\t7\t2\t3\n") && rows.contains("VrtxVDiskTest\t+OS-Mirror\t3\t2\t558\t7\t2\t3\n")
				&& rows.contains("VrtxVoltProbeTest\t+System Board 3.3V PG\t3\t1\t1\n"), rows);
	}

	/** Dell VRTX configuration tests with text values: fan type and redundancy, memory type/size/maker, NIC MAC addresses from the octets */
	@Test
	void dellVrtxConfiguration()
	{
		// MAC addresses are expected as colon-separated lowercase hex pairs, and the two NICs
		// differ only in the last octet.
		String rows = printed(() -> { new VrtxFan_cf(args()).executeTest(); new VrtxMemory_cf(args()).executeTest(); new VrtxNetworkDevice_cf(args()).executeTest(); });
		assertTrue(rows.contains("VrtxFan_cf\t+System Board Fan1\tFan\tFull\n") && rows.contains("VrtxFan_cf\t+System Board Fan2\tBlower\tLost\n")
				&& rows.contains("VrtxMemory_cf\t+DIMM.Socket.A1\tDDR4\t16.0 GB\t2133 MHz\tHynix Semiconductor\t3A5B21C4\n")
				&& rows.contains("VrtxMemory_cf\t+DIMM.Socket.B1\tDDR4\t8.0 GB\t2133 MHz\tSamsung\t1C2F9D07\n")
				&& rows.contains("VrtxNetworkDevice_cf\t+NIC.Integrated.1-1-1\tf8:bc:12:4a:2e:10\tf8:bc:12:4a:2e:10\tBroadcom Gigabit Ethernet BCM5720\n")
				&& rows.contains("VrtxNetworkDevice_cf\t+NIC.Integrated.1-2-1\tf8:bc:12:4a:2e:11\tf8:bc:12:4a:2e:11\tBroadcom Gigabit Ethernet BCM5720\n"), rows);
	}

	/** ILOM fans, power supplies, batteries, SP, disk slots and sensors by type (milli-units scaled) from one walk per reporting name; server power */
	@Test
	void ilom()
	{
		String rows = printed(() -> {
			new ILOMFanTest(args()).executeTest(); new ILOMPowerSupplyTest(args()).executeTest(); new ILOMBatteryTest(args()).executeTest();
			new ILOMProcessorTest(args()).executeTest(); new ILOMHDiskTest(args()).executeTest(); new ILOMFanSensorTest(args()).executeTest();
			new ILOMTempSensorTest(args()).executeTest(); new ILOMVoltSensorTest(args()).executeTest(); new ILOMPowerSensorTest(args()).executeTest();
			new ILOMServerPowerTest(args()).executeTest();
		});
		// Sensor readings appear as scaled decimals such as 12.08 and 3.31, and the server power
		// row has an empty name after the plus sign.
		assertTrue(rows.contains("ILOMFanTest\t+/SYS/FANBD/FM0\t2\t6\t2\n") && rows.contains("ILOMFanTest\t+/SYS/FANBD/FM1\t2\t6\t2\n")
				&& rows.contains("ILOMPowerSupplyTest\t+/SYS/PS0\t2\t6\t2\n") && rows.contains("ILOMPowerSupplyTest\t+/SYS/PS1\t1\t1\t2\n")
				&& rows.contains("ILOMBatteryTest\t+/SYS/MB/BAT\t1\n") && rows.contains("ILOMBatteryTest\t+/SYS/SP/BAT\t0\n")
				&& rows.contains("ILOMProcessorTest\t+/SYS/SP\t2\t6\t2\n")
				&& rows.contains("ILOMHDiskTest\t+/SYS/HDD0\t2\t6\t2\n") && rows.contains("ILOMHDiskTest\t+/SYS/HDD1\t1\t1\t2\n")
				&& rows.contains("ILOMFanSensorTest\t+/SYS/FANBD/FM0/F0/TACH\t2\t6\t2\t7200\t0\n") && rows.contains("ILOMFanSensorTest\t+/SYS/FANBD/FM1/F0/TACH\t2\t6\t2\t6900\t0\n")
				&& rows.contains("ILOMTempSensorTest\t+/SYS/MB/T_AMB\t2\t6\t2\t24\t0\n") && rows.contains("ILOMTempSensorTest\t+/SYS/MB/T_CPU0\t2\t6\t2\t51\t0\n")
				&& rows.contains("ILOMVoltSensorTest\t+/SYS/MB/V_+12V\t2\t6\t2\t12.08\t0\n") && rows.contains("ILOMVoltSensorTest\t+/SYS/MB/V_+3V3\t2\t6\t2\t3.31\t0\n")
				&& rows.contains("ILOMPowerSensorTest\t+/SYS/PS0/I_IN\t2\t6\t2\t2\t0\n") && rows.contains("ILOMPowerSensorTest\t+/SYS/PS1/I_IN\t2\t6\t2\t3\t0\n")
				&& rows.contains("ILOMServerPowerTest\t+\t312\t168\n"), rows);
	}

	/** Nexenta memory (MB) and logged-in users */
	@Test
	void nexenta()
	{
		String rows = printed(() -> { new NexentaMemTest(args()).executeTest(); new NexentaUserTest(args()).executeTest(); });
		// The memory figures agree: 4096 + 12288 = 16384, and 12288 / 16384 gives the 75 in the
		// last field.
		assertTrue(rows.contains("NexentaMemTest\t+\t16384\t4096\t12288\t75\n") && rows.contains("NexentaUserTest\t+\t3\n"), rows);
	}
}
