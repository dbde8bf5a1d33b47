import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP(S) servers and appliances the tests read pages, JSON or XML from: it
 * answers each request with the file a person wrote for it under &lt;dir&gt;, the request path with
 * its query (&lt;dir&gt;/a/b?x=1), else the path alone (&lt;dir&gt;/a/b); 404 if neither exists.
 * A POST is answered with &lt;dir&gt;/a/b.post when there is one (e.g. a login reply). Where a
 * value must change from request to request (counters), write a/b.1, a/b.2 ... instead of a/b:
 * they are served in turn, the last one again and again.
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
			exchange.getRequestBody().readAllBytes();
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
