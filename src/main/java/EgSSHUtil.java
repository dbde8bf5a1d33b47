import java.util.ArrayList;

/** Runs one command over SSH with a password (EgJavaSSH): its stdout lines, or null if it cannot. */
public class EgSSHUtil
{
	public static ArrayList getExecResults(String host, int port, String user, String password, String command)
	{
		try
		{
			// Only stdout (element 0) is returned; stderr lines are dropped.
			return (ArrayList) new EgJavaSSH(host, port, user, password, EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command).get(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
