/*
 * Singleton that tracks which manager this agent reports to and probes whether managers are
 * reachable. getManagerToUpload(EgMainAgent) must run first: it looks up the configured manager
 * for the agent's IP, stores it, and copies its address, port, URL and SSL setting into that
 * parent, which updateEgMainAgent and reinitConfigUpdateTimes later dereference. switchManager and
 * checkAvailabilityOfThisAgentsManager re-probe and may replace the stored manager, resetting or
 * bumping the retry counter and timestamp. A probe is an HTTP GET to the manager's alert servlet
 * whose reply is awaited under a polling timeout. Shared fields are guarded by the syncString
 * lock.
 */
import com.eg.*;
import com.eg.EgManagerInfo;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import java.util.Base64;

class AgentClusterHelper {

  /**
   * Manager currently reported to; null until a lookup succeeds, and only read or replaced under
   * syncString.
   */
  private EgManagerInfo managerToReport = null;

  /**
   * Ten-minute window used by isThisManagerAvailable to judge upload staleness.
   */
  private long successTimeOut = 10*EgConfigInfo.msecPerMin; //10 min

  /**
   * Stamped on every switch attempt and on every failed check of the configured manager, whether
   * or not the manager changed.
   */
  public long timeWhenManagerChangeOccured = 0L;

  public boolean managerChangeOccured = false;

  /**
   * Failed checks of the configured manager; needToCheckThisAgentsManager allows rechecks while
   * this is below 3.
   */
  public int numberOfTimesTried = 0;

  public boolean foundAManagerToUpload = false;

  private static AgentClusterHelper thisInstance = null;

  private EgMainAgent parent = null; //will be filled from getManagerToUpload

  private long getResponseCodeTimeout = 0L;
  
  /**
   * Shared lock for all mutable state here; new String gives a distinct object rather than the
   * interned literal.
   */
  public static String syncString = new String("sara");

  public static AgentClusterHelper getInstance() {

    synchronized(syncString) { 
      if(thisInstance == null)
        thisInstance = new AgentClusterHelper();
      
      return thisInstance;
    }
  } 

  /**
   * Copies the configured response timeout, which checkForTimeout uses as its total wait budget.
   */
  private AgentClusterHelper() {

    EgConfigInfo configInfo = new EgConfigInfo("agent");

    //init self with constants

    getResponseCodeTimeout = EgConfigInfo.getResponseCodeTimeout;
  
  }

  public EgMainAgent getParent() {
 
    synchronized(syncString) {
      return parent; 
    }

  }

  /**
   * Records the caller as parent, then adopts the configured manager for the agent's IP. On a miss
   * it only clears foundAManagerToUpload and leaves managerToReport unchanged.
   */
  public EgManagerInfo getManagerToUpload(EgMainAgent parent) {

    EgManagerInfo tmpMngInfo = null;

    String ipAddress = null;

    synchronized(syncString) {
      this.parent = parent;
      // The IP is copied under the lock so the lookup outside it works on a stable value.
      ipAddress = new String(EgMainAgent.ipStr);
    }

    EgManagersIniForAgent infiA = EgManagersIniForAgent.getInstance();

    if(infiA == null)
      return null;

    tmpMngInfo = infiA.getManagerToReport(ipAddress);

    if(tmpMngInfo == null) {
      //Assume that primary manager is down!
      synchronized(syncString) {
        foundAManagerToUpload = false; 
      }
      return null;
    }

    synchronized(syncString) {
      foundAManagerToUpload = true;

      managerToReport = tmpMngInfo;

      // Called while holding syncString; the nested lock in updateEgMainAgent is reentrant.
      updateEgMainAgent();
    }

    return tmpMngInfo;
  }

  /**
   * Keeps the current manager if it still answers. Otherwise it tries the other managers for this
   * IP, then falls back to the configured one. It updates parent and timestamps, and zeroes config
   * times only when the manager object changed.
   */
  protected void switchManager() { //switch to other manager

    EgManagerInfo newMgrInfo = null;

    ArrayList mgrList = null;

    EgManagerInfo oldMgrInfo = null;

    String ipAddress = null;

    synchronized(syncString) {
      oldMgrInfo = managerToReport;
      ipAddress = new String(EgMainAgent.ipStr);
    }

    // Nothing to switch from before getManagerToUpload has found a manager.
    if(oldMgrInfo == null) {
      return; 
    }

    //First check if the current manager is still available.
    // If not, get another manager from the same cluster. 
    if(isThisManagerAvailable(oldMgrInfo))
      newMgrInfo = oldMgrInfo;

    if(newMgrInfo == null) {

      //TBD: If sane managers are unavailable
      //     select another manager randomly
      //     make sure we do not get into loops

      mgrList = EgManagersIniForAgent.getInstance().getOtherManagersToReport(ipAddress);

      System.out.println("MANAGERS " + mgrList);

      // selectManager skips the current manager and tries the primary one last.
      newMgrInfo = selectManager(mgrList);

      System.out.println("GOT NEW MANAGER TO CONNECT TO!");
    }

    if(newMgrInfo == null) {
      // With forceChange false this returns the configured manager if reachable, else the current
      // managerToReport, without adopting it.
      newMgrInfo = checkAvailabilityOfThisAgentsManager(false);

      System.out.println("New manager to report is :" +newMgrInfo); //if null, nothing happens!

      if(newMgrInfo == null) {
        return;
      }
    }

    boolean changed = false;

    synchronized(syncString) {

      // Cleared on every switch outcome, including the increment the fallback above may have made.
      numberOfTimesTried = 0; //IMPORTANT!!!

      // Reference comparison: the same object returned by a lookup counts as no change.
      if(oldMgrInfo != newMgrInfo) {
        managerToReport = newMgrInfo;
        managerChangeOccured = true;
      } else 
        managerChangeOccured = false;

      changed = managerChangeOccured; //save this value

      //Regardless of whether managerChange occurred or not,
      //   we must update time!!! IMPORTANT!!!
      timeWhenManagerChangeOccured = System.currentTimeMillis(); //will be used by EgMgrUpload 

      updateEgMainAgent();
    }

    // Done outside syncString because it takes the parent's and other classes' locks.
    if(changed) {
      reinitConfigUpdateTimes();
    }

    System.out.println("Manager ip in main agent after update :"+EgMainAgent.mgrIp + "; ManagerChangeOccurred is " +managerChangeOccured);
  }

  //If this agent's manager is available, it returns a reference to it.
  //Otherwise returns the current manager to report to
  public EgManagerInfo checkAvailabilityOfThisAgentsManager() {

    return checkAvailabilityOfThisAgentsManager(true);
  }

  /**
   * If the configured manager answers, forceChange true adopts it, clears the counters and zeroes
   * config times; false just returns it. If it doesn't answer, the try is counted and the current
   * manager returned.
   */
  public EgManagerInfo checkAvailabilityOfThisAgentsManager(boolean forceChange) {

    String ipAddress = "";

    synchronized(syncString) {
      ipAddress = EgMainAgent.ipStr;
    }

    EgManagerInfo mInfo = EgManagersIniForAgent.getInstance().getManagerToReport(ipAddress);

    if(mInfo != null && isThisManagerAvailable(mInfo)) {

      if(forceChange) {

        synchronized(syncString) {
          managerChangeOccured = false; 

          numberOfTimesTried = 0;
  
          managerToReport = mInfo;
          updateEgMainAgent();
          reinitConfigUpdateTimes();
          timeWhenManagerChangeOccured = System.currentTimeMillis();

          return managerToReport;
        }
      } else {
        return mInfo;
      }
    } else {

      synchronized(syncString) {
        numberOfTimesTried++;
        timeWhenManagerChangeOccured = System.currentTimeMillis();
        return managerToReport; //NOT a new manager!
      } 
    }
  }

  /**
   * Returns the first reachable non-primary manager whose IP differs from the current one, else
   * the primary if reachable, else null; null or empty lists give null.
   */
  protected EgManagerInfo selectManager(ArrayList mgrList) {

    EgManagerInfo mInfo = null; 

    EgManagerInfo primaryManagerInfo = null;

    String currentMgrIp = "";

    synchronized(syncString) {
      if(managerToReport != null)
        currentMgrIp = managerToReport.getManagerIP();
    }

    if(mgrList == null || mgrList.size() == 0)
      return null;

    //Return any available manager other than the current and the primary one;
    //   the primary manager is only checked if none of them is available.
    for(int j = 0; j < mgrList.size(); j++) {
      mInfo = (EgManagerInfo)mgrList.get(j);

      if(mInfo == null)
        continue;

      if(mInfo.isPrimaryManager()) { //mgr
        primaryManagerInfo = mInfo;
        continue;
      }

      try {
        // An exception here (for example a null IP) just skips the entry.
        if(mInfo.getManagerIP().equals(currentMgrIp) || mInfo == null) {//skip the current manager
          continue;
        }
      } catch(Exception ex) {
        continue;
      }

      if(isThisManagerAvailable(mInfo)) {
        return mInfo;
      }
    }

    if(primaryManagerInfo != null) {

      if(isThisManagerAvailable(primaryManagerInfo))
        return primaryManagerInfo;
    }
    
    return null;
  }

  protected boolean isThisManagerAvailable(EgManagerInfo mInfo) {

    try {
      
      if(mInfo == null) return false;

      // Installs the default HTTPS socket factory and verifier before the connection is opened so
      // it picks them up.
      if(mInfo.isSSL()) {
        enableSSL(false);
      }

      URL url = null;

      try {
        // The servlet class name is appended directly to getURL().
        url = new URL(mInfo.getURL()+"com.eg.EgManagerAlertServlet");
      } catch(MalformedURLException ex) {
        return false;
      }

      HttpURLConnection urlc = null;

      if(mInfo.isProxySet()) {

        int pxyport = 0;

        // A missing or unparsable proxy port leaves port 0.
        try {
          if(mInfo.getProxyPort() != null)
            pxyport = Integer.parseInt(mInfo.getProxyPort().trim()); 
        } catch(Exception ex) { }

	InetSocketAddress addr = new InetSocketAddress(mInfo.getProxyHost(), pxyport);
	Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
	urlc = (HttpURLConnection)url.openConnection(proxy);
	// Basic credentials from encode().
	if(mInfo.getProxyUserName() != null)
	  urlc.setRequestProperty("Proxy-Authorization", encode(mInfo.getProxyUserName(), mInfo.getProxyPassword()));
      } else {
	urlc = (HttpURLConnection)url.openConnection();
      }

      urlc.setRequestMethod("GET");
      urlc.setDoOutput(true);
      urlc.setDoInput(true);
      urlc.setRequestProperty("Content-Type","text/html");
      urlc.connect();

      ConnectionThread thread = new ConnectionThread(urlc, false);

      // thread.code and thread.data are read only when the ConnectionThread finishes within
      // getResponseCodeTimeout.
      boolean cFlag = checkForTimeout(thread); 

      System.out.println("Cflag is "+cFlag);

      ArrayList response = null;
      int code = 0;

      if(cFlag) {
        code = thread.code;
        response = thread.data;
      } 
      
      System.out.println("Code is "+code);
      System.out.println("Data is "+response);

      urlc.disconnect();

      String connFailed = null;

      // The first response line is the marker; an empty response leaves it null and the manager
      // counts as unavailable.
      if(response != null && response.size() != 0) {
        connFailed = (String)response.get(0);
      }

      //If no response in timeout, assume manager is not available
      if(cFlag && code == HttpURLConnection.HTTP_OK && (connFailed != null && connFailed.indexOf("CONNECTIONFAILED") < 0)) { 
        // Reached only on HTTP 200 with a first line not containing CONNECTIONFAILED.
        System.out.println("Manager is available!!!");
        
	//If last successful upload time is more than what we are prepared to tolerate, consider it not available.
        long currentTime = System.currentTimeMillis();

        // Reachable managers are still rejected when uploads keep failing. Example: last success
        // 15 min ago and last attempt 2 min ago gives 15>10 and 2<10, so false. If the last
        // attempt was 12 min ago, true.
        if((currentTime - EgMgrUpload.lastSuccessfulUploadTime) > successTimeOut && //there was upload failure
            ((currentTime - EgMgrUpload.lastUploadAttemptTime) < successTimeOut)) {  //at least there was an attempt
          System.out.println("Manager is available but ... last successful upload " + new Date(EgMgrUpload.lastSuccessfulUploadTime) + " last upload attempt " + new Date(EgMgrUpload.lastUploadAttemptTime) + " current time is " + new Date());
          System.out.println("Hence, indicating that manager is not available ..." + url);
          return false;
        } else
          return true;
      }

      System.out.println("Manager is unavailable!!!");

      return false;
    
    } catch (Exception e) {
      // Any exception during the probe means unavailable.
      System.out.println("Manager is unavailable!!! " + e.toString());
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Always calls EgSSL. Unless certsAreNotTrusted is true, it also installs an SSLContext built
   * with MyX509TrustManager and MyHostnameVerifier as the defaults for every later
   * HttpsURLConnection in the JVM. isThisManagerAvailable passes false, so the install runs.
   */
  public void enableSSL(boolean certsAreNotTrusted) {

    System.out.println("Inside enableSSL() Method...");

    com.eg.EgSSL.getInstance();
    com.eg.EgSSL.enableSSL();

    SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

    if(certsAreNotTrusted)
      return;

    try {

      TrustManager not_trust_manager[] = new TrustManager[1];

      MyX509TrustManager manager = new MyX509TrustManager();;

      not_trust_manager[0] = manager;

      KeyManager[] km = null;

      SSLContext sc = SSLContext.getInstance("SSL");

      sc.init(km, not_trust_manager, new SecureRandom());

      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

      HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Example: "a" and "b" give "a:b", Base64 "YTpi", result "Basic YTpi"; bytes use the platform
   * charset.
   */
  public String encode(String user, String pwd) {

    String tmp = user +":"+pwd;

    Base64.Encoder encoder = Base64.getEncoder();

    String b64phrase = encoder.encodeToString(tmp.getBytes());

    String base64encoded = "Basic " +b64phrase;

    return base64encoded; //it will have a string "Basic " appended 
  }

  protected boolean needToCheckThisAgentsManager() {

    // True for 0, 1 or 2 failed checks.
    if(numberOfTimesTried < 3)
      return true;

    return false;
  }

  protected void setTimesTried(int n) {

    synchronized(syncString) {
      numberOfTimesTried = n;
    }
  }

  /**
   * Requires non-null parent and managerToReport. Address, port, URL and encryption flow from
   * manager to parent; proxy and authentication settings flow from parent into the manager.
   */
  private void updateEgMainAgent() {

    synchronized(syncString) {
      parent.managerIp = managerToReport.getCurrentManagerIP();
      parent.mgrIp = managerToReport.getCurrentManagerIP();
      parent.port = managerToReport.getCurrentManagerPort();
      parent.managerPort = managerToReport.getCurrentManagerPort();
      parent.urlString = managerToReport.getURL();
  
      parent.isEncryptionRequired = managerToReport.isEncryptionRequired();
  
      managerToReport.setProxy(parent.isProxySet);
  
      managerToReport.setProxyHost(parent.proxyHost);
      managerToReport.setProxyPort(parent.proxyPort);
  
      managerToReport.setAuthenticationRequired(parent.isAuthenticationRequired);
  
      managerToReport.setProxyUserName(parent.proxyUsername);
      managerToReport.setProxyPassword(parent.proxyPassword);
  
      // The flag is pushed to EgInstallInfo before setUrlPrefix, so the prefix is built from the
      // new SSL setting.
      parent.sslFlag = managerToReport.isSSL() ? "true" : "false";
      System.setProperty("sslValue", parent.sslFlag);
      EgInstallInfo.setSSLFlag(parent.sslFlag);
      EgInstallInfo.setUrlPrefix();

      if(parent.sslFlag.equalsIgnoreCase("true")) {  
        parent.enableSSL();
      }
    } 
  }

  public EgManagerInfo getNewManagerToReport() {
    synchronized(syncString) {
      return managerToReport;
    }
  }

  public EgManagerInfo getManagerToUpload() {
    synchronized(syncString) {
      return managerToReport;
    }
  }

  /**
   * Sleeps in 250 ms steps and checks thread.done after each, returning true once done. When the
   * total reaches getResponseCodeTimeout or the clock runs backwards, it interrupts and stops the
   * thread and returns false. Example with 600 ms: sleeps 250, 250, then 100; total 600 ends it.
   */
  private boolean checkForTimeout(ConnectionThread thread) {

    long totalTime = 0; //msec

    long sleepTime = 250L; //0.25 sec

    do {
      long time = System.currentTimeMillis();

      suspendForPeriod(sleepTime);

      if(thread.done)
        return true;

      long diffTime = System.currentTimeMillis() - time;

      totalTime += diffTime;

      if(totalTime >= getResponseCodeTimeout || diffTime < 0) {
        thread.interrupt();
        Thread.yield();
        thread.stop();
        return false;
      }

      // Shrinks the last step so the total never overshoots the budget.
      if((getResponseCodeTimeout - totalTime) < sleepTime)
        sleepTime = (getResponseCodeTimeout - totalTime);

    } while(sleepTime > 0);

    //we have actually used up the full amount of suspend time.
    thread.interrupt();
    Thread.yield();
    thread.stop();

    return false;
  }

  /**
   * Sleeps until now+msec, raising each sleep to at least EgAgentCommon.minimumSleep; an interrupt
   * ends the wait early.
   */
  private void suspendForPeriod(long msec) {

    long tim = System.currentTimeMillis();
    tim += msec; //tim now contains wake up time.

    while (msec > 0) {
      if(msec < EgAgentCommon.minimumSleep) {
	msec = EgAgentCommon.minimumSleep;
      }
      try {
	Thread.sleep(msec);
      } catch (InterruptedException ex) {
	return;
      }
      msec = tim - System.currentTimeMillis();
    }
  }

  /**
   * Zeroes the parent's per-file config update times, test and config download times, the
   * thresholder's update times and the test thread's last interrupt time. Each is set under the
   * lock its owner uses.
   */
  private void reinitConfigUpdateTimes() {

    synchronized(parent) {

      if(parent.configFile != null) {
        for(int i = 0; i < parent.configFile.length; i++) {
          parent.configUpdateTime[i] = 0; //re-init to 0
        }
      }

      parent.downloadTestFileTime = 0L;
    }

    //Also reinit the EgThresholds config,if it exists.
    if(parent.thresholder != null) {
      synchronized(parent.thresholder) {
        if(parent.thresholder.configFile != null) {
          for(int i = 0; i < parent.thresholder.configFile.length; i++) {
            parent.thresholder.configUpdateTime[i] = 0;
          }
        }
      }
    }

    synchronized(EgMainAgent.synch) {
      parent.downloadMgrConfigFileTime = 0L;
    }

    synchronized(EgMainAgent.downloadSync) {
      if(parent.downloadTest != null)
        parent.downloadTestUpdateTime = 0L;
    }

    if(parent.testInfoThread != null) {

      synchronized(TestInfoThread.syncFlag) {
        parent.testInfoThread.lastInterruptTime = 0L; //reinit to 0
      }
    }
  }

}
