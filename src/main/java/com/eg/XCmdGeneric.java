package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Runs the helper programs of the agent (bin/*.exe) for a host. Only this machine is served: the
 * programs are looked for and run in EgInstallInfo.getBinDir(), through the OS shell (cmd /c on
 * Windows, sh -c elsewhere). For any other host nothing is run and the failure is reported.
 */
public class XCmdGeneric
{
	private String host;
	/**
	 * Fixed when the object is made; programs are looked for and run here.
	 */
	private File workDir = new File(EgInstallInfo.getBinDir());

	public XCmdGeneric(String host)
	{
		this.host = host;
	}

	/** Whether the program is in the directory commands run in. */
	public boolean checkForExeOnRemote(String exeName)
	{
		return new File(workDir, exeName).isFile();
	}

	/** Copies a program into the directory commands run in, replacing an older copy if overwrite is set. */
	public void copyExeToRemote(String exePath, boolean overwrite)
	{
		File source = new File(exePath);
		File target = new File(workDir, source.getName());
		try
		{
			// Canonical files are compared, so a source already in this directory is not copied
			// onto itself.
			if (target.getCanonicalFile().equals(source.getCanonicalFile()) || (target.exists() && !overwrite))
				return;
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			System.err.println("XCmdGeneric: cannot copy " + exePath + " to " + workDir + ": " + e);
		}
	}

	/** @return [output lines, error lines] of the command; on failure the error lines say why */
	public ArrayList executeRemoteCommand(String command)
	{
		ArrayList output = new ArrayList();
		ArrayList errors = new ArrayList();
		ArrayList result = new ArrayList();
		result.add(output);
		result.add(errors);
		// For another host nothing is run: output stays empty and errors holds one line.
		if (!isThisMachine())
		{
			errors.add("XCmdGeneric: cannot run commands on remote host " + host);
			return result;
		}
		try
		{
			// The command goes to the shell as one string, so quoting follows that shell.
			String[] shell = EgInstallInfo.isWindows ? new String[] {"cmd", "/c", command} : new String[] {"sh", "-c", command};
			ProcessBuilder builder = new ProcessBuilder(shell);
			// Without the bin directory the process runs in the JVM's working directory.
			builder.directory(workDir.isDirectory() ? workDir : null);
			Process process = builder.start();
			// Closing stdin gives a program that reads input an end-of-file instead of a wait.
			process.getOutputStream().close();
			// stderr is drained on its own thread; reading both pipes from one thread can block
			// once the other pipe fills.
			Thread errorReader = new Thread(new Runnable()
			{
				public void run()
				{
					readLines(process.getErrorStream(), errors);
				}
			});
			errorReader.start();
			readLines(process.getInputStream(), output);
			// Joined before returning, so errors is complete; the exit code is not reported.
			errorReader.join();
			process.waitFor();
		}
		catch (Exception e)
		{
			errors.add("XCmdGeneric: cannot run " + command + ": " + e);
		}
		return result;
	}

	private static void readLines(InputStream in, ArrayList lines)
	{
		try
		{
			// Decoded in the platform's default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
			reader.close();
		}
		catch (Exception e)
		{
			// the stream broke off: keep the lines read so far
		}
	}

	private boolean isThisMachine()
	{
		try
		{
			// A null or empty host means this machine.
			if (host == null || host.length() == 0)
				return true;
			InetAddress address = InetAddress.getByName(host);
			// Local when loopback or bound to one of this machine's interfaces; a host that does
			// not resolve counts as remote.
			return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
