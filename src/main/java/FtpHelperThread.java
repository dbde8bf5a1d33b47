/*
 * Runs one FTP check on its own thread, which the constructor starts: it connects, logs in, then
 * uploads or downloads one file in binary passive mode, timing each stage. The caller reads the
 * public result fields once done turns true. Any stage that does not complete leaves its
 * availability at 0 and its time at -5, and later stages are skipped.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One FTP check for FtpTest: connects (TCP), logs in, then GETs remoteFile into localFile or PUTs
 * localFile as remoteFile in binary passive mode, timing each step. Sets done when finished.
 */
class FtpHelperThread extends Thread
{
	private String host;
	private int port;
	private String user;
	private String pass;
	private String cmd;
	private String remoteFile;
	private String localFile;
	private int timeOut;
	private String localIp;

	public volatile boolean done = false;
	public double availability = 0;
	public double totalResponseT = -5;
	public double tcpAvailability = 0;
	public double tcpConnectionTime = -5;
	public double authenticationStatus = 0;
	public double authTime = -5;

	public FtpHelperThread(String host, int port, String user, String pass, String cmd, String remoteFile, String localFile, int timeOut, String localIp)
	{
		this.host = host;
		// A port of zero or below falls back to the library's default FTP port.
		this.port = port > 0 ? port : FTP.DEFAULT_PORT;
		this.user = user;
		this.pass = pass;
		this.cmd = cmd;
		this.remoteFile = remoteFile;
		this.localFile = localFile;
		this.timeOut = timeOut;
		this.localIp = localIp;
		// The thread starts here, so every field must be assigned before this call.
		start();
	}

	public void run()
	{
		FTPClient ftp = new FTPClient();
		long start = System.currentTimeMillis();
		try
		{
			ftp.setConnectTimeout(timeOut);
			ftp.setDefaultTimeout(timeOut);
			ftp.setDataTimeout(java.time.Duration.ofMillis(timeOut));
			if (localIp != null)
				ftp.connect(host, port, InetAddress.getByName(localIp), 0);
			else
				ftp.connect(host, port);
			// A greeting reply that is not a positive completion ends the check with TCP still
			// counted unavailable; the finally block still disconnects.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
				return;
			tcpAvailability = 100;
			long connected = System.currentTimeMillis();
			// Times are in seconds, e.g. connecting 250 ms after start gives 0.25.
			tcpConnectionTime = (connected - start) / 1000.0;

			if (!ftp.login(user, pass))
				return;
			authenticationStatus = 100;
			authTime = (System.currentTimeMillis() - connected) / 1000.0;

			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			boolean transferred;
			// Any cmd other than PUT, in any case, is treated as a GET that overwrites localFile.
			if (cmd.equalsIgnoreCase("PUT"))
			{
				InputStream in = new FileInputStream(localFile);
				try
				{
					transferred = ftp.storeFile(remoteFile, in);
				}
				finally
				{
					in.close();
				}
			}
			else
			{
				OutputStream out = new FileOutputStream(localFile);
				try
				{
					transferred = ftp.retrieveFile(remoteFile, out);
				}
				finally
				{
					out.close();
				}
			}
			if (transferred)
			{
				availability = 100;
				// Measured from start, so it covers connect, login and transfer.
				totalResponseT = (System.currentTimeMillis() - start) / 1000.0;
			}
			ftp.logout();
		}
		catch (Exception e)
		{
			System.err.println("[FtpTest] " + host + ":" + port + ": " + e);
		}
		finally
		{
			try
			{
				if (ftp.isConnected())
					ftp.disconnect();
			}
			catch (Exception e)
			{
			}
			// Set in finally, after the disconnect, so it is set on every outcome and a reader
			// that sees done true finds all results written.
			done = true;
		}
	}
}
