import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Reads the lines of an HTTP response in its own thread, which it starts itself; done is set
 * when the whole response (or an error) came, the lines are in arraylist.
 */
public class WsHelper extends Thread
{
	public volatile boolean done = false;
	public ArrayList arraylist = new ArrayList();
	private final HttpURLConnection connection;
	private final String encoding;

	public WsHelper(HttpURLConnection connection, String encoding)
	{
		this.connection = connection;
		this.encoding = encoding;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			BufferedReader in = new BufferedReader(encoding == null || encoding.length() == 0
					? new InputStreamReader(connection.getInputStream())
					: new InputStreamReader(connection.getInputStream(), encoding));
			ArrayList lines = new ArrayList();
			for (String line; (line = in.readLine()) != null && !isInterrupted();)
				lines.add(line);
			in.close();
			arraylist = lines;
		}
		catch (Exception e)
		{
			arraylist = null;
		}
		done = true;
	}
}
