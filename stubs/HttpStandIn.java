import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HTTP(S) servers and appliances the tests read pages, JSON or XML from: it
 * answers each request with the file a person wrote for it under &lt;dir&gt;, the request path with
 * its query (&lt;dir&gt;/a/b?x=1), else the path alone (&lt;dir&gt;/a/b); 404 if neither exists.
 * A POST is answered with &lt;dir&gt;/a/b.post when there is one (e.g. a login reply). Where a
 * value must change from request to request (counters), write a/b.1, a/b.2 ... instead of a/b:
 * they are served in turn, the last one again and again.
 * A SOAP request (a body with an Envelope) is looked up as the path followed by its operation (the
 * first element in the Body), with the URL-encoded texts of the operation's parameters, joined by
 * &amp;, as the query: POST / ParameterValue(parameter rdisp/wp_no_dia) reads
 * &lt;dir&gt;/ParameterValue?rdisp%2Fwp_no_dia, else &lt;dir&gt;/ParameterValue. Any other XML request is
 * looked up as the path followed by its root element, with the class it asks for (attribute classId)
 * as the query: the UCS Manager's POST /nuova &lt;configResolveClass classId="equipmentFan" .../&gt;
 * reads &lt;dir&gt;/nuova/configResolveClass?equipmentFan, &lt;aaaLogin .../&gt; &lt;dir&gt;/nuova/aaaLogin; a CIM-XML
 * request (CIM server, POST /cimom) asks for the class of its CLASSNAME: &lt;dir&gt;/cimom/CIM?TPD_Battery.
 * Each request is printed.
 * java -cp target/classes HttpStandIn &lt;address&gt; &lt;port&gt; &lt;dir&gt;
 */
public class HttpStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("HTTP stand-in on " + args[0] + ":" + args[1] + ", files in " + args[2]);
	}

	public static HttpServer start(String address, int port, File dir) throws Exception
	{
		Map<File, Integer> served = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			Matcher soap = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?([\\w-]+)([^/>]*/>|.*?</(?:[\\w-]+:)?\\1>)", Pattern.DOTALL).matcher(request);
			Matcher root = Pattern.compile("^(?:<\\?[^>]*>\\s*)?<([\\w-]+)").matcher(request);
			if (request.contains("Envelope") && soap.find())
			{
				path = (path.endsWith("/") ? path : path + "/") + soap.group(1);
				StringBuffer params = new StringBuffer();
				for (Matcher text = Pattern.compile(">([^<>]+)<").matcher(soap.group(2)); text.find();)
					if (text.group(1).trim().length() > 0)
						params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(text.group(1).trim(), "UTF-8"));
				query = params.length() == 0 ? null : params.toString();
			}
			else if (request.startsWith("<") && !new File(dir, path + ".post").isFile() && root.find())
			{
				path = (path.endsWith("/") ? path : path + "/") + root.group(1);
				Matcher asked = Pattern.compile("\\sclassId=\"([^\"]*)\"|<CLASSNAME NAME=\"([^\"]*)\"").matcher(request);
				query = !asked.find() ? null : asked.group(1) != null ? asked.group(1) : asked.group(2);
			}
			File file = new File(dir, path + "?" + query);
			if (query == null || !file.isFile())
				file = new File(dir, path);
			if (exchange.getRequestMethod().equals("POST") && new File(dir, path + ".post").isFile())
				file = new File(dir, path + ".post");
			synchronized (served)
			{
				int turn = served.getOrDefault(file, 0) + 1;
				if (!file.isFile() && new File(file.getPath() + "." + turn).isFile())
					served.put(file, turn);
				if (served.containsKey(file))
					file = new File(file.getPath() + "." + served.get(file));
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (file.isFile() ? file : "404"));
			if (file.isFile())
			{
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			else
				exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		return server;
	}
}
