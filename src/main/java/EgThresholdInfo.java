import com.eg.*;

/*
 *  Title        : EgThresholdInfo.java
 *  Description  : The threshold settings the manager sent to the agent: <config dir>/eg_thresholds.ini,
 *                 one section a test naming its measurements, one a line (measurement=thresholds).
 */
public class EgThresholdInfo
{
	private IniFile iniFile;

	public EgThresholdInfo(String role)
	{
		// Only the role "manager", in any case, reads the manager's config dir; any other role,
		// null included, reads the agent's.
		iniFile = new IniFile(("manager".equalsIgnoreCase(role) ? EgConfigInfo.egMgrConfigDir : EgConfigInfo.egAgentConfigDir) + "eg_thresholds.ini");
	}

	/** The measurements of the test in the order the manager knows them, null if it names none. */
	public String[] getMeasurementsForTest(String testName)
	{
		String[] measurements = iniFile.getVariables(testName);
		// An empty list is turned into null, so callers need test only for null.
		return measurements == null || measurements.length == 0 ? null : measurements;
	}
}
