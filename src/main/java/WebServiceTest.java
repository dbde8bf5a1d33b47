/*
 * Checks the SOAP service described by the WSDL at the wsdlurl parameter, one operation at a time.
 * computeMeasures downloads the WSDL and pulls out the first service name, SOAP address and target
 * namespace, plus every distinct operation name, using regular expressions. It posts an empty SOAP
 * body for each operation and records availability and elapsed time as a measure named
 * service:operation. Failures collect in faultOperations, which each run clears first, so
 * getFaultOperations reflects only the latest poll.
 */
import com.eg.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web service test: reads the WSDL at -wsdlurl (its service name, SOAP address and operations) and calls
 * each operation with an empty SOAP request. Per &lt;service&gt;:&lt;operation&gt; Service_availability (100 if the
 * answer is HTTP 200 without a SOAP Fault, else 0) and Response_time (ms). The operations that failed are
 * kept per service as "operation~HTTP code~fault string" lines for the DD (WebServiceTest_DD).
 */
public class WebServiceTest extends GenericTest
{
	/**
	 * Maps a service name to an ArrayList of "op~code~fault" lines; a service is only added when
	 * an operation failed, so a lookup returns null otherwise.
	 */
	public Hashtable faultOperations = new Hashtable();
	private String wsdlUrl;

	public WebServiceTest(String[] args)
	{
		super(args);
		wsdlUrl = getValueForParam("wsdlurl");
	}

	public ArrayList getFaultOperations(String serviceName)
	{
		return (ArrayList) faultOperations.get(serviceName);
	}

	public void computeMeasures(Hashtable params)
	{
		faultOperations.clear();
		String wsdl;
		try
		{
			URLConnection wsdlConn = new URL(wsdlUrl).openConnection();
			wsdlConn.setConnectTimeout(timeout * 1000);
			wsdlConn.setReadTimeout(timeout * 1000);
			wsdl = read(wsdlConn.getInputStream());
		}
		catch (Exception e)
		{
			setErrorMessage("Could not read the WSDL " + wsdlUrl + ": " + e);
			// No measures are added for this poll when the WSDL cannot be read.
			return;
		}
		// Only the first match counts, so a WSDL with several services is checked against the
		// first name and address; a missing attribute gives "".
		String service = first(wsdl, "<(?:\\w+:)?service\\s+name=\"([^\"]+)\""), location = first(wsdl, "<(?:\\w+:)?address\\s+location=\"([^\"]+)\""),
				namespace = first(wsdl, "targetNamespace=\"([^\"]+)\"");
		LinkedHashSet operations = new LinkedHashSet();
		// A LinkedHashSet drops names repeated between portType and binding but keeps document
		// order.
		for (Matcher m = Pattern.compile("<(?:\\w+:)?operation\\s+name=\"([^\"]+)\"").matcher(wsdl); m.find();)
			operations.add(m.group(1));
		ArrayList faults = new ArrayList();
		for (Object op : operations)
		{
			long start = System.currentTimeMillis();
			// The code stays "-" when the call fails before any HTTP status arrives.
			String code = "-", fault;
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
				conn.setConnectTimeout(timeout * 1000);
				conn.setReadTimeout(timeout * 1000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				// A namespace "urn:x" and operation "Get" give the quoted action "urn:x/Get".
				conn.setRequestProperty("SOAPAction", "\"" + namespace + "/" + op + "\"");
				try (OutputStream out = conn.getOutputStream())
				{
					out.write(("<?xml version=\"1.0\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns:" + op
							+ " xmlns:ns=\"" + namespace + "\"></ns:" + op + "></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
				}
				code = String.valueOf(conn.getResponseCode());
				// getErrorStream may return null, which the next line treats as an empty answer.
				InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
				String answer = in == null ? "" : read(in);
				// Status 200 with no Fault element means available (null); status 500 with a
				// faultstring "Bad" gives "Bad"; otherwise the HTTP status message is used.
				fault = conn.getResponseCode() == 200 && !answer.matches("(?s).*<(\\w+:)?Fault>.*") ? null
						: answer.contains("<faultstring>") ? first(answer, "<faultstring>([^<]*)</faultstring>") : conn.getResponseMessage();
			}
			catch (Exception e)
			{
				fault = e.toString();
			}
			// Failed calls are timed as well, including connect and write.
			long time = System.currentTimeMillis() - start;
			if (fault != null)
				faults.add(op + "~" + code + "~" + fault);
			addNewMeasure(service + ":" + op, Arrays.asList(fault == null ? "100" : "0", String.valueOf(time)));
		}
		if (faults.size() > 0)
			faultOperations.put(service, faults);
	}

	private static String first(String text, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : "";
	}

	private static String read(InputStream in) throws Exception
	{
		// Try-with-resources on the parameter closes the stream after reading, even when reading
		// fails.
		try (in)
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
