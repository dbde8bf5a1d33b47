import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Reads the lines of an HTTP response in its own thread, which it starts itself; done is set
 * when the whole response (or an error) came, the lines are in arraylist. With a marker (the
 * module of EgWebSphere.jsp, "bean") only the lines starting with it are kept: the page's
 * measure lines "bean:&lt;name&gt;:&lt;key&gt;=&lt;value&gt;" among its HTML.
 */
public class WsHelper extends Thread
{
	/**
	 * done is written after arraylist, so a thread that reads done as true also sees the final
	 * list.
	 */
	public volatile boolean done = false;
	public ArrayList arraylist = new ArrayList();
	private final HttpURLConnection connection;
	private final String marker;

	public WsHelper(HttpURLConnection connection, String marker)
	{
		this.connection = connection;
		this.marker = marker;
		// As a daemon, a hung read cannot keep the JVM running.
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			ArrayList lines = new ArrayList();
			// Interruption is noticed only between lines; a blocked read is not cut short.
			for (String line; (line = in.readLine()) != null && !isInterrupted();)
				if (marker == null || line.trim().startsWith(marker))
					lines.add(line.trim());
			in.close();
			arraylist = lines;
		}
		catch (Exception e)
		{
			// null, not an empty list, marks a failed read.
			arraylist = null;
		}
		done = true;
	}
}
