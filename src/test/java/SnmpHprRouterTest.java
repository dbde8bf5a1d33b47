/*
 * Runs the Comware router jobs together against an agent serving a copy of hpr.walk, then checks
 * one row per entity or table entry. CPU, memory, power and voltage rows are labelled with entity
 * names such as "CPU 0". The flash, system and voice VLAN rows are labelled by numbers taken from
 * the walk.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP jobs against hpr.walk: the entity index list, then exact instances per index. */
class SnmpHprRouterTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		// Serves a fresh copy of hpr.walk for this class. SnmpJobs closes the agent after all
		// tests have run.
		startAgent("hpr.walk");
	}

	/** HP/H3C Comware router: CPU, memory, power, voltage per entity (exact-instance GETs joined by the key ""), flash and system configuration */
	@Test
	void hpComwareRouter()
	{
		// All nine jobs share one printed() call, so their rows land in a single string. Each
		// assertion below searches that string, regardless of the order the jobs ran in.
		String rows = printed(() -> { new HPRCpuUtilTest(args()).executeTest(); new HPRMemUtilTest(args()).executeTest(); new HPRPwrSupplyTest(args()).executeTest(); new HPRVoltageTest(args()).executeTest(); new HPRFlashChip_cf(args()).executeTest(); new HPRFlashDevice_cf(args()).executeTest(); new HPRFlashPartion_cf(args()).executeTest(); new HPRSystemInfo_cf(args()).executeTest(); new HPRVoiceVlanOui_cf(args()).executeTest(); });
		// Rows are matched whole, up to the newline, so an extra or missing column fails. The
		// empty fields between tabs are part of the expected text.
		assertTrue(rows.contains("HPRCpuUtilTest\t+CPU 0\t221\t261\t271\n")
				&& rows.contains("HPRCpuUtilTest\t+CPU 1\t222\t262\t272\n")
				&& rows.contains("HPRMemUtilTest\t+CPU 0\t0.00022983551025390625\t-0.0003010845184326172\t0.0005309200286865235\t231\n")
				&& rows.contains("HPRMemUtilTest\t+CPU 1\t0.0002307891845703125\t-0.00030464172363281255\t0.000535430908203125\t232\n")
				&& rows.contains("HPRPwrSupplyTest\t+CPU 0\t301\t311\n")
				&& rows.contains("HPRPwrSupplyTest\t+CPU 1\t302\t312\n")
				&& rows.contains("HPRVoltageTest\t+CPU 0\t251\n")
				&& rows.contains("HPRVoltageTest\t+CPU 1\t252\n")
				&& rows.contains("HPRFlashChip_cf\t+122\t112\t132\t152\t142\t162\n")
				&& rows.contains("HPRFlashChip_cf\t+121\t111\t131\t151\t141\t161\n")
				&& rows.contains("HPRFlashDevice_cf\t+72\t5.91278076171875E-5\t82\t92\tno\n")
				&& rows.contains("HPRFlashDevice_cf\t+71\t5.817413330078125E-5\t81\t91\tno\n")
				&& rows.contains("HPRFlashPartion_cf\t+212\t1.64031982421875E-4\t1.735687255859375E-4\t192\t\n")
				&& rows.contains("HPRFlashPartion_cf\t+211\t1.6307830810546875E-4\t1.7261505126953125E-4\t191\t\n")
				&& rows.contains("HPRSystemInfo_cf\t+12\t32\t282\t42\t292\n")
				&& rows.contains("HPRSystemInfo_cf\t+11\t31\t281\t41\t291\n")
				&& rows.contains("HPRVoiceVlanOui_cf\t+332\t\t322\n")
				&& rows.contains("HPRVoiceVlanOui_cf\t+331\t\t321\n"), rows);
	}

}
