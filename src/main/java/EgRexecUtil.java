import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Runs one command with the rexec protocol (RFC-less BSD rexecd: "\0user\0password\0command\0",
 * a status byte, then the output): its stdout lines, or null if it cannot.
 */
public class EgRexecUtil
{
	public static ArrayList getExecResults(String host, int port, String user, String password, String command)
	{
		Socket socket = new Socket();
		try
		{
			// One timeout bounds both the connect and each read.
			socket.connect(new InetSocketAddress(host, port), (int) EgMainAgent.TIME_OUT_JavaSsh);
			socket.setSoTimeout((int) EgMainAgent.TIME_OUT_JavaSsh);
			OutputStream out = socket.getOutputStream();
			// getBytes uses the platform's default charset.
			out.write(("\0" + user + "\0" + password + "\0" + command + "\0").getBytes());
			out.flush();
			// A status byte other than 0, including -1 at end of stream, gives null, and the error
			// text that follows is not read.
			if (socket.getInputStream().read() != 0)
				return null;
			ArrayList lines = new ArrayList();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Lines are read until the server closes the connection.
			for (String line; (line = in.readLine()) != null;)
				lines.add(line);
			return lines;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
