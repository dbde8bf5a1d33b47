import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the eG manager (a server of its own), answering what the agent asks of it:
 * <ul>
 * <li>GET .../com.eg.EgManagerAlertServlet: "OK" (the manager is up, AgentClusterHelper);</li>
 * <li>GET /EgCertInfoServlet?usage=user: the rows of the file &lt;dir&gt;/EgCertInfoServlet, one a line,
 * descriptor and numbers separated by tabs, as a serialized ArrayList of ArrayLists of Strings
 * (EgUserCertUsageTest);</li>
 * <li>POST /final/servlet/com.eg.EgMgrUpload: the agent's uploads (EgMgrUpload), appended to
 * &lt;dir&gt;/uploads.txt and printed, each after a line "== upload".</li>
 * </ul>
 * java -cp target/classes ManagerStandIn &lt;address&gt; &lt;port&gt; &lt;dir&gt;
 */
public class ManagerStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("manager stand-in on " + args[0] + ":" + args[1] + ", files in " + args[2]);
	}

	public static HttpServer start(String address, int port, File dir) throws Exception
	{
		dir.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", exchange -> {
			try
			{
				answer(exchange, dir);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dir) throws Exception
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith("com.eg.EgManagerAlertServlet"))
			body = "OK\n".getBytes(StandardCharsets.UTF_8);
		else if (path.equals("/EgCertInfoServlet"))
		{
			ArrayList rows = new ArrayList();
			for (String line : Files.readAllLines(new File(dir, "EgCertInfoServlet").toPath()))
				if (line.trim().length() > 0)
					rows.add(new ArrayList(Arrays.asList(line.trim().split("\t"))));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(rows);
			out.close();
			body = bytes.toByteArray();
		}
		else if (path.equals("/final/servlet/com.eg.EgMgrUpload"))
		{
			byte[] upload = ("== upload\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			synchronized (ManagerStandIn.class)
			{
				OutputStream log = new FileOutputStream(new File(dir, "uploads.txt"), true);
				log.write(upload);
				log.close();
				System.out.print(new String(upload, StandardCharsets.UTF_8));
			}
			body = "OK\n".getBytes(StandardCharsets.UTF_8);
		}
		else
		{
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
