import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Makes one request on the connection given, in its own thread so the caller can give up after a
 * time: POSTs body if there is one, else GETs, then reads the whole response. Sets done when
 * finished, whatever the outcome.
 */
class HttpHelper extends Thread
{
	private HttpURLConnection conn;
	private String body;

	public boolean done = false;

	public HttpHelper(HttpURLConnection conn, String body)
	{
		this.conn = conn;
		this.body = body;
		// The thread starts inside the constructor, so both fields are set first; callers poll
		// done to learn when it has finished.
		start();
	}

	public void run()
	{
		try
		{
			if (body != null)
			{
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes());
				out.close();
			}
			System.out.println("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
			// Codes of 400 and up carry their body on the error stream, since getInputStream
			// throws for them.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null)
			{
				in.readAllBytes();
				in.close();
			}
		}
		catch (Exception e)
		{
			System.out.println(conn.getURL() + ": " + e);
		}
		finally
		{
			// Set in finally so a caller waiting on done is released even when the request fails.
			done = true;
		}
	}
}
