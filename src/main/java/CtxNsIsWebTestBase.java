import com.google.gson.JsonArray;

import java.util.Hashtable;

/**
 * Base of the NetScaler Insight Center web insight tests: reads, as CtxNsIsTestBase does, the
 * records of the test (config/web_application, web_contenttype or web_client) and config/nsversion
 * of the NetScaler whose traffic Insight reports (version 12 or later has the TTFB/TTLB columns).
 */
public class CtxNsIsWebTestBase extends CtxNsIsTestBase
{
	public static Hashtable applicationsHash = new Hashtable(), contentTypeHash = new Hashtable(),
			clientsHash = new Hashtable(), netScalerVersionHash = new Hashtable();

	public CtxNsIsWebTestBase(String[] args)
	{
		super(args);
	}

	protected void collectMetrics()
	{
		try
		{
			login();
			// Dispatch is on the runtime class name, so renaming CtxNsIsWebAppTest,
			// CtxNsIsWebCTypeTest or CtxNsIsWebCtTest stops its records being collected without
			// any error.
			String test = getClass().getName();
			if (test.equals("CtxNsIsWebAppTest"))
				applicationsHash.put(reportingName, byKey(records("config", "web_application"), "name",
						"name:S requestrate:D throughput:D rendertime:D contentlength:D latency:D encryptedcontentlength:D domain:S pattern:S principalsection:S"));
			else if (test.equals("CtxNsIsWebCTypeTest"))
				contentTypeHash.put(reportingName, byKey(records("config", "web_contenttype"), "name",
						"contenttype:S hits:I bytes:D pattern:S principalsection:S"));
			else if (test.equals("CtxNsIsWebCtTest"))
			{
				clientsHash.put(reportingName, byKey(records("config", "web_client"), "name",
						"name:S requestrate:D rendertime:D throughput:D contentlength:D ip:S clienttype:S clientid:S "
						+ "serverttfb:D serverttlb:D clientttfb:D clientttlb:D totalttfb:D totalttlb:D"));
				JsonArray version = records("config", "nsversion");
				// With no nsversion records the text is empty, the pattern finds nothing and the
				// flag is false; an empty array throws and goes to failed.
				String text = version == null ? "" : version.get(0).getAsJsonObject().get("version").getAsString();
				java.util.regex.Matcher major = java.util.regex.Pattern.compile("NS(\\d+)\\.").matcher(text);
				// "NS12.1" gives group 12, so true; "NS11.0" gives false.
				netScalerVersionHash.put(reportingName, Boolean.valueOf(major.find() && Integer.parseInt(major.group(1)) >= 12));
			}
		}
		catch (Exception e)
		{
			failed(e);
		}
		finally
		{
			// Runs even when login or collection threw.
			logout();
		}
	}
}
