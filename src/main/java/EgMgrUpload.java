import com.eg.*;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

/**
 * Uploads to the manager: a POST of text lines to /final/servlet/com.eg.EgMgrUpload, the first line
 * the agent's id (EgMainAgent.ipStr), the second a header ("RESULTS \t test" or "DD \t test \t
 * context"), then the lines, each EgCrypt-encrypted if the manager asks for encryption. If the
 * manager does not take them, AgentClusterHelper switches to another manager of the cluster and
 * the upload is tried once more there.
 */
public class EgMgrUpload implements EgUploader
{
	/** Starts at the agent's start, so that a manager is not held unavailable before a first upload. */
	public static long lastSuccessfulUploadTime = System.currentTimeMillis();
	public static long lastUploadAttemptTime = 0L;
	/** ms the last successful upload took. */
	public static long lastUpdateTime = 0L;
	static EgMainAgent agent;

	public boolean upload(String header, ArrayList lines)
	{
		return upload(EgMainAgent.mgrIp, EgMainAgent.port, header, lines);
	}

	public static boolean upload(String mgrIp, String mgrPort, String header, ArrayList lines)
	{
		// With no manager yet, or before startAgent has set agent, nothing is sent.
		if (mgrIp == null || agent == null)
			return false;
		ArrayList body = new ArrayList();
		body.add(header);
		body.addAll(lines);
		if (post(mgrIp, mgrPort, body))
			return true;
		AgentClusterHelper.getInstance().switchManager();
		// If the switch left the same manager in place, it is not tried a second time.
		if (mgrIp.equals(EgMainAgent.mgrIp) && mgrPort.equals(EgMainAgent.port))
			return false;
		// Only one retry is made, on whichever manager the switch chose.
		return post(EgMainAgent.mgrIp, EgMainAgent.port, body);
	}

	private static boolean post(String mgrIp, String mgrPort, ArrayList body)
	{
		long start = System.currentTimeMillis();
		// The attempt time is set even when the post fails; the success time is set only on HTTP
		// 200.
		lastUploadAttemptTime = start;
		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp + ":" + mgrPort + "/final/servlet/com.eg.EgMgrUpload");
			// ProxyPort must be numeric; otherwise the exception fails this upload.
			HttpURLConnection con = (HttpURLConnection) (agent.isProxySet
					? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(agent.proxyHost, Integer.parseInt(agent.proxyPort))))
					: url.openConnection());
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setReadTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			if (agent.isProxySet && agent.isAuthenticationRequired)
				con.setRequestProperty("Proxy-Authorization", AgentClusterHelper.getInstance().encode(agent.proxyUsername, agent.proxyPassword));
			ConnectionThread thread = new ConnectionThread(con, false, EgMainAgent.ipStr, body, agent.isEncryptionRequired);
			// The wait is at most twice the response timeout: a 30000 ms timeout waits up to 60 s.
			// A thread that is not done by then counts as failed.
			thread.join(2 * EgConfigInfo.getResponseCodeTimeout);
			con.disconnect();
			if (thread.done && thread.code == HttpURLConnection.HTTP_OK)
			{
				lastSuccessfulUploadTime = System.currentTimeMillis();
				// This is the duration of this post: started at 1000 and done at 1250 gives 250
				// ms.
				lastUpdateTime = lastSuccessfulUploadTime - start;
				return true;
			}
		}
		catch (Exception e)
		{
			System.out.println("EgMgrUpload: upload to " + mgrIp + ":" + mgrPort + " failed: " + e);
		}
		return false;
	}
}
