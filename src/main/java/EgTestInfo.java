import com.eg.*;

/**
 * Per-test settings of the agent from agent/config/eg_tests.ini. Detailed diagnosis is switched
 * off for a test by a line in the [DD_DISABLED] section: &lt;Test&gt;=true.
 */
public class EgTestInfo
{
	private IniFile testsIni;

	public EgTestInfo(String name)
	{
		testsIni = new IniFile(EgConfigInfo.egAgentConfigDir + "eg_tests.ini");
	}

	public boolean isDDDisabled(String test)
	{
		String value = testsIni.getValue("DD_DISABLED", test);
		// Only "true" or "yes", in any case and with surrounding blanks, disable diagnosis; a
		// missing line leaves it on.
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"));
	}
}
