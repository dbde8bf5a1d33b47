import com.eg.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the tests that ask an SAP instance's start service (sapstartsrv, web service
 * urn:SAPControl) over SOAP: http://host:port/ (port 5NN13; 5NN14 or -ssl yes: https), with the
 * OS user -user / -password for the protected operations.
 */
public class SapControlBase extends GenericTest
{
	/**
	 * -5 marks a value that could not be had.
	 */
	public static Double NaDbl = new Double(-5), zeroDbl = new Double(0);
	protected static String fieldSep = "";

	public String wsdlUrl, os_user, os_pass, errMsg, info;
	/** Separates the values of one item in the lines of parseXML. */
	public String delimiter = "~";
	public int numberOfProcessors = 0;

	public SapControlBase(String[] args)
	{
		super(args);
		String ssl = getValueForParam("ssl");
		// Without an ssl parameter the port decides: 50014 gives https and 50013 gives http.
		boolean https = ssl != null ? ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("true") : portNo.endsWith("14");
		wsdlUrl = (https ? "https://" : "http://") + targetHost + ":" + portNo + "/?wsdl";
		os_user = getValueForParam("user");
		os_pass = getValueForParam("password");
		// Read once from the agent settings and shared by all instances.
		if (fieldSep.length() == 0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	public void decryptPassword()
	{
		os_pass = EgCrypt.decrypt(os_pass);
	}

	/** The SOAP envelope of an operation without parameters. */
	public String getSoapRequest(String operation)
	{
		return getSoapRequest(operation, "");
	}

	static String getSoapRequest(String operation, String body)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:SAPControl=\"urn:SAPControl\"><SOAP-ENV:Body><SAPControl:" + operation + ">" + body + "</SAPControl:" + operation
				+ "></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/** Posts the request to the service of wsdlUrl; the response (a fault too), null if none came. */
	public static String invokeOperation(String request, String operation, String wsdlUrl, String user, String password)
	{
		try
		{
			// The ?wsdl suffix is cut off so the POST goes to the service root.
			HttpURLConnection c = (HttpURLConnection) new URL(wsdlUrl.replaceFirst("\\?wsdl$", "")).openConnection();
			c.setConnectTimeout(30000);
			c.setReadTimeout(60000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// SOAP 1.1 expects a SOAPAction header, so an empty quoted value is sent.
			c.setRequestProperty("SOAPAction", "\"\"");
			// Basic authentication is sent only when the user is not empty.
			if (user != null && user.length() > 0)
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
			OutputStream out = c.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.close();
			// Statuses of 400 and above are read from the error stream, so a SOAP fault body
			// reaches the caller.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null)
				return null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			in.close();
			return body.toString("UTF-8");
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("ERROR", "SapControlBase.invokeOperation", operation + " at " + wsdlUrl + " : " + e);
			return null;
		}
	}

	/**
	 * One line per <item> of the response: the texts of the named child elements (names ignoring
	 * case), in the order given, separated by delimiter; an empty or missing element gives "-".
	 */
	public ArrayList parseXML(ArrayList elemNames, String response, String delimiter)
	{
		ArrayList out = new ArrayList();
		// Items are matched non-greedily, so nested <item> elements are not supported. DOTALL lets
		// an item span several lines.
		Matcher item = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL).matcher(response);
		while (item.find())
		{
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < elemNames.size(); i++)
			{
				String v = element(item.group(1), (String) elemNames.get(i));
				line.append(i == 0 ? "" : delimiter).append(v == null || v.trim().length() == 0 ? "-" : unescape(v.trim()));
			}
			out.add(line.toString());
		}
		return out;
	}

	private static String element(String xml, String name)
	{
		// The name must be followed by whitespace, ">" or "/>", so "value" does not match
		// <valueType>. A namespace prefix is allowed, and the first match wins.
		Matcher m = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(name) + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:\\w+:)?" + Pattern.quote(name) + ">)",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(xml);
		return m.find() ? (m.group(1) == null ? "" : m.group(1)) : null;
	}

	private static String unescape(String s)
	{
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** 1 if the response holds items with the first of the elements, 0 if it holds only emptyTag (no items), -1 otherwise. */
	public int checkForExactSoapResponse(ArrayList elemNames, String response, String emptyTag)
	{
		if (response == null)
			return -1;
		// elemNames must not be empty. Its first name is searched for in the whole response, not
		// only inside an item.
		if (response.indexOf("<item>") >= 0 && element(response, (String) elemNames.get(0)) != null)
			return 1;
		return response.indexOf(emptyTag) >= 0 ? 0 : -1;
	}

	public String getFaultMessage(String response)
	{
		String fault = element(response, "faultstring");
		return fault == null ? response : unescape(fault.trim());
	}

	/** The value of a profile parameter of the instance (operation ParameterValue), null if it cannot be had. */
	public String getParamValue(String profileParam)
	{
		String response = invokeOperation(getSoapRequest("ParameterValue", "<parameter>" + profileParam + "</parameter>"),
				"ParameterValue", wsdlUrl, os_user, os_pass);
		// Any response that contains the text "faultstring" is treated as a failure.
		if (response == null || response.indexOf("faultstring") >= 0)
		{
			printOut("Error : ParameterValue " + profileParam + " : " + (response == null ? "no response" : getFaultMessage(response)));
			return null;
		}
		String value = element(response, "value");
		return value == null ? null : unescape(value.trim());
	}

	/** Seconds of a time "h:mm:ss" (or "m:ss", "s"), -5 if it is not one. */
	public double convertTimetoSecs(String time)
	{
		try
		{
			double secs = 0;
			// Each field shifts the earlier ones by 60, so "1:02:03" gives 3723. An empty string
			// gives 0, and a non-number or null gives -5.
			for (StringTokenizer st = new StringTokenizer(time.trim(), ":"); st.hasMoreTokens();)
				secs = secs * 60 + Double.parseDouble(st.nextToken().trim());
			return secs;
		}
		catch (Exception e)
		{
			return NaDbl.doubleValue();
		}
	}

	/** Seconds of an elapsed time "[d day(s)] h:mm:ss". */
	public double getSecondsFromElapsedTime(String elapsed)
	{
		elapsed = elapsed.trim();
		double days = 0;
		// "2 days 1:00:00" gives 2*86400 + 3600 = 176400.
		Matcher m = Pattern.compile("^(\\d+)\\s*days?\\s*(.*)$").matcher(elapsed);
		if (m.find())
		{
			days = Double.parseDouble(m.group(1));
			elapsed = m.group(2);
		}
		return days * 86400 + convertTimetoSecs(elapsed);
	}

	/** A DD line as [text, Double, Double, texts...]. */
	public ArrayList ddLineToArrayList(String line, String sep)
	{
		ArrayList out = new ArrayList();
		// sep is a set of single characters, and empty fields are skipped. A line needs at least
		// three fields, with the second and third numeric, or this throws.
		StringTokenizer tok = new StringTokenizer(line, sep);
		out.add(tok.nextToken());
		out.add(new Double(tok.nextToken()));
		out.add(new Double(tok.nextToken()));
		while (tok.hasMoreTokens())
			out.add(tok.nextToken());
		return out;
	}

	public void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows)
	{
		AsAbapJco2Base.addToSortedList(list, sortColumn, row, maxRows);
	}
}
