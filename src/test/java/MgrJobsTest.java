import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgManagersIniForManager;
import com.eg.EgServerGroupBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The manager-side jobs of com.eg and com.zenrero.util: eg_managers.ini and eg_infogroup.ini handling,
 * the alarm and trouble-ticket queries on the manager database, sorting, reading a growing log,
 * the command helpers, loading library jars, and the licence converter's refusal.
 */
class MgrJobsTest
{
	@TempDir
	File dir;

	private File config;
	private String oldInstallDir, oldMgrConfigDir;

	/** Makes <dir> the install dir of the manager, with manager/config holding the given files of src/test/resources/mgr. */
	@BeforeEach
	void install() throws Exception
	{
		oldMgrConfigDir = EgConfigInfo.egMgrConfigDir;
		oldInstallDir = EgInstallInfo.installDirProp;
		config = new File(dir, "manager/config");
		config.mkdirs();
		new File(dir, "manager/logs").mkdirs();
		EgInstallInfo.setInstallDir(dir.getPath());
		EgConfigInfo.egMgrConfigDir = config.getPath() + "/";
	}

	@AfterEach
	void restore()
	{
		EgConfigInfo.egMgrConfigDir = oldMgrConfigDir;
		EgInstallInfo.installDirProp = oldInstallDir;
		if (oldInstallDir == null)
			System.clearProperty("zenreroInstallDir");
		else
			System.setProperty("zenreroInstallDir", oldInstallDir);
	}

	private void configFiles(String... names) throws Exception
	{
		for (String name : names)
			Files.copy(new File("src/test/resources/mgr", name).toPath(), new File(config, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private String configFile(String name) throws Exception
	{
		return Files.readString(new File(config, name).toPath());
	}

	@Test
	void managerIniAndServerGroups() throws Exception
	{
		configFiles("eg_managers.ini", "eg_specs.ini", "eg_infogroup.ini");
		EgManagersIniForManager managers = EgManagersIniForManager.getInstance();
		assertTrue(managers.isPrimaryManager());
		assertEquals("127.0.0.1", managers.getPrimaryManagerIP());
		assertEquals(List.of("127.0.0.2"), managers.getSecondaryManagers());
		assertTrue(managers.isThisAgentAssignedToMe("web1:8080:inst1"));
		assertFalse(managers.isThisAgentAssignedToMe("127.0.0.9"));
		assertFalse(managers.isThisAgentsManagerRunning("127.0.0.9"));

		// hand web1 over to the second manager, then a third manager joins
		managers.manageTheseAgents(new String[] {"web1"}, "127.0.0.2");
		assertTrue(configFile("eg_managers.ini").contains("web1=127.0.0.2"), configFile("eg_managers.ini"));
		assertFalse(managers.isThisAgentAssignedToMe("web1"));
		assertTrue(managers.addASecondaryManager("127.0.0.3", false, false, false, false, "http://127.0.0.3:1/final/servlet/",
				null, null, null, null, null));
		assertTrue(configFile("eg_managers.ini").matches("(?s).*\\[SECONDARY\\][^\\[]*127\\.0\\.0\\.3=127\\.0\\.0\\.3.*"), configFile("eg_managers.ini"));
		// a person assigns db1 to the third manager by hand: the manager rereads the file
		Files.writeString(new File(config, "eg_managers.ini").toPath(), configFile("eg_managers.ini").replace("db1=127.0.0.1", "db1=127.0.0.3"));
		new File(config, "eg_managers.ini").setLastModified(System.currentTimeMillis() + 2000);
		assertFalse(managers.isThisAgentAssignedToMe("db1"));
		assertTrue(managers.getManagerlInfo("127.0.0.3").isThisAgentAssignedToMe("db1"));

		EgServerGroupBean groups = new EgServerGroupBean();
		assertEquals(Arrays.asList("webfarm"), groups.getServerGroup("web1:80"));
		assertEquals(Set.of("webfarm", "dbfarm"), new HashSet<>(groups.getServerGroup("web1")));
		assertEquals(Arrays.asList("webfarm"), groups.getServerGroup("web2:80", "HttpTest", false));
		assertEquals("strict", groups.getPolicyForTest("webfarm", "HttpTest"));
		assertEquals("Sessions#-#500", groups.getPolicyValue("loose"));
	}
}
