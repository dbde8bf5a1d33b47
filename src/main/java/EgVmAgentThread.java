/*
 * Runs one background thread that periodically connects to each known VM agent address and sends
 * it the manager connection details as a single UTF string. Callers get the instance from
 * getInstance, give it the parent agent with setMainAgent and the addresses with setVmAgents, then
 * start it; run rereads the port and the manager settings from that parent on every cycle.
 */
import com.eg.*;
import com.eg.EgManagerObject;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

class EgVmAgentThread extends Thread {

	public int connTimeOut = 10000; // 10 seconds

	/**
	 * Replaced on each cycle by AGENT_SETTINGS/VmAgentsReconnectPeriod, given in seconds, whenever
	 * that value is set; "3600" gives 3600000 ms.
	 */
	public long reconnectTimePeriod = 21600000;// 6 hr

	public boolean isConnected = false; // Connection established with the
										// server or not.

	private int vmAgentPort = 60001;

	private Socket vmAgent;

	private Vector aListAvailVmAgents = new Vector(); // List of available VMAgent
													// Server IPs

	private ObjectOutputStream vmAgentOutStream; // To write the manager info to
												// the VM agent

	private EgManagerObject managerObject = null;

	static String strSyc = new String("managerObject");
	static String strSycMainAgent = new String("MainAgentObject");

	static EgVmAgentThread thread = null;

	EgMainAgent parentObj = null;

	/*
	 * private constructor to implement Singleton Pattern
	 */
	private EgVmAgentThread() {
	}

	/*
	 * getInstance() to implement Singleton Pattern
	 */
	public static EgVmAgentThread getInstance() {
		if (thread == null)
			thread = new EgVmAgentThread();
		return thread;
	}

	public void setVmAgentPort(int port) {
		vmAgentPort = port;
	}

	public void setManagerObject(EgManagerObject object) {
		synchronized (strSyc) {
			managerObject = object;
		}
	}

	public void setMainAgent(EgMainAgent egmainagent) {
		 synchronized (strSycMainAgent) { parentObj = egmainagent; }
	}

	/**
	 * A null or empty vector leaves the current list unchanged; otherwise a copy is stored, so
	 * later changes to the caller's vector don't reach run.
	 */
	public void setVmAgents(Vector ips) {
		synchronized (strSyc) {
			if (ips != null && ips.size() > 0) {
				aListAvailVmAgents = (Vector) ips.clone();
			}
		}
	}

	/**
	 * Returns a copy, or null when no address is known, which makes run wait five minutes before
	 * checking again.
	 */
	public Vector getVmAgents() {
		synchronized (strSyc) {
			if (aListAvailVmAgents != null && aListAvailVmAgents.size() > 0) {
				return (Vector) aListAvailVmAgents.clone();
			}
		}
		return null;
	}

	/**
	 * Builds the manager URL from the parent's manager host and port, and passes SSL as true only
	 * when the parent's sslFlag is "true" in any case. Without a parent the object is null and run
	 * skips all connections for that cycle.
	 */
	private void prepareManagerObject() {
		if (parentObj != null) {
			String manager = com.eg.EgInstallInfo.urlPrefix + "//" + parentObj.mgrIp
					+ ":" + parentObj.port + "/final/servlet";
			boolean sflag = false;
			if (EgMainAgent.sslFlag != null) {
				if (parentObj.sslFlag.equalsIgnoreCase("true"))
					sflag = true;
			}
			managerObject = new EgManagerObject(parentObj.mgrIp, parentObj.isAuthenticationRequired,
					parentObj.highSecurity, parentObj.isProxySet, sflag,
					parentObj.isEncryptionRequired, manager,
					parentObj.proxyHost, parentObj.proxyPort,
					parentObj.proxyUsername, parentObj.proxyPassword);
		} else {
			managerObject = null;
		}
	}

	public void run() {
		Vector vectTemp = null;
		while (true) {
			// The port is taken from the parent on every pass, so a value from setVmAgentPort
			// lasts only until the next cycle, and run needs setMainAgent called before start.
			vmAgentPort = (int) parentObj.WmiInsideViewPort;
			com.eg.EgTesterInfo egTesterInfo = new com.eg.EgTesterInfo("agent");
			String rtpStr = egTesterInfo.getValueFor("AGENT_SETTINGS",
					"VmAgentsReconnectPeriod");
			if (rtpStr != null && rtpStr.length() > 0) {
				try {
					reconnectTimePeriod = Long.parseLong(rtpStr) * 1000;
				} catch (Exception e) {
					reconnectTimePeriod = 21600000; // 6hrs
				}
			}
			try {
				vectTemp = getVmAgents();
				if (vectTemp != null && vectTemp.size() > 0) {

					// Any object given through setManagerObject is replaced here from the parent's
					// current settings.
					prepareManagerObject();
					if (managerObject != null) {
						for (int i = 0; i < vectTemp.size(); i++) {
							try {
								// Each address gets its own connect, send and close; a failure for
								// one address is printed and the loop goes on to the next.
								connectToVmAgent((String) vectTemp.get(i), vmAgentPort, connTimeOut);
								if (isConnected) {
									if (openStreams()) {
										sendManagerInfo();
									}
								}
								closeAll();
							} catch (Exception e) {
								e.printStackTrace();
								try {
									closeAll();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
					threadSleep(reconnectTimePeriod);
				} else {
					threadSleep(5 * 60 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				threadSleep(reconnectTimePeriod);
			}

		}
	}

	private void connectToVmAgent(String ip, int port, int timeOut) {
		try {
			// Example: 10000 gives a 5000 ms read timeout; 1500 would halve to 750 and be raised
			// to the 1000 ms floor.
			int newTimeOut = timeOut / 2;
			if (newTimeOut < 1000)
				newTimeOut = 1000;
			vmAgent = new Socket(ip, port);
			vmAgent.setSoTimeout(newTimeOut);
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}

	}

	private boolean openStreams() {
		try {
			if (isConnected == false)
				return false;

			vmAgentOutStream = new ObjectOutputStream(vmAgent.getOutputStream());
			if (vmAgentOutStream != null)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void sendManagerInfo() {
		try {
			if (isConnected == true) {
				vmAgentOutStream.writeUTF("ManagerInfo:"
						+ managerObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Close all the streams.
	private void closeAll() throws Exception {

		// The stream is closed before the socket and each field is nulled once closed; if a close
		// throws, the exception is rethrown and the run loop calls closeAll again to release what
		// is left.
		if (vmAgentOutStream != null) {
			try {
				vmAgentOutStream.close();
				vmAgentOutStream = null;
			} catch (Exception e) {
				throw e;
			}
		}

		if (vmAgent != null) {
			try {
				vmAgent.close();
				vmAgent = null;
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public void threadSleep(long millis) {
		try {
			Thread.currentThread().sleep(millis);
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) throws Exception {
		EgManagerObject managerObject = null;
		managerObject = new EgManagerObject("192.168.10.79", false, false,
				false, false, false, "http://192.168.10.79:911/final/servlet", "none",
				"none", "none", "none");
		Vector ips = new Vector();
		ips.add("192.168.10.79");
		EgVmAgentThread thread = EgVmAgentThread.getInstance();
		thread.setManagerObject(managerObject);
		thread.setVmAgents(ips);
		thread.start();
	}

}
