import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the devices that answer one text command over a TCP connection (the Sun Ray server's
 * status port): for each connection it reads the first line, writes the file &lt;dir&gt;/&lt;line&gt; a
 * person wrote (nothing if there is none) and closes the connection. Each request is printed.
 * java -cp target/classes TcpStandIn &lt;address&gt; &lt;port&gt; &lt;dir&gt;
 */
public class TcpStandIn extends Thread
{
	private ServerSocket server;
	private File dir;

	public static void main(String[] args) throws Exception
	{
		new TcpStandIn(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("TCP stand-in on " + args[0] + ":" + args[1] + ", files in " + args[2]);
	}

	public TcpStandIn(String address, int port, File dir) throws Exception
	{
		this.server = new ServerSocket(port, 50, InetAddress.getByName(address));
		this.dir = dir;
		start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void close() throws Exception
	{
		server.close();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			try (Socket s = server.accept())
			{
				String command = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				File file = new File(dir, command == null ? "" : command.trim());
				System.out.println("TCP " + command + " -> " + (file.isFile() ? file : "nothing"));
				OutputStream out = s.getOutputStream();
				if (command != null && file.isFile())
					out.write(Files.readAllBytes(file.toPath()));
				out.flush();
			}
			catch (Exception e)
			{
			}
		}
	}
}
