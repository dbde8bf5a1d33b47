/*
 * Collects web server statistics by running the wadm command-line tool as a child process and
 * parsing its text output into category tables that subclasses read. A subclass calls getMetrics
 * for each measurement. When at least 90% of measurePeriod has passed for the host, that call
 * clears instanceData and runs pullMetrics; calls in between reuse the tables already stored.
 * pullMetrics first reads the connection settings and builds the wadm arguments, then uses
 * verifyServerName to check through list-instances that the node reports started, and only then
 * runs get-config-stats. Every field that holds settings, cache or parsed data is static, so all
 * instances share them.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SWSBaseTest extends GenericTest {

    /**
     * Built in pullMetrics with a leading space and the password file path under bin; the commands
     * run here take their arguments from optionArgs instead.
     */
    protected static String options = new String();
    protected static String options1 = new String();
    /** OS specific command prefix, i.e. for windows.
     */
    protected static String os_specific_option = "";
    /**
     * Stays null until verifyExistanceOfWadm finds the tool under rootDirName. Once set it is
     * never cleared, so the file lookup repeats only until it first succeeds.
     */
    protected static String wadmPath = null;
    protected static String rootDirName = null;
    protected static BufferedWriter bw = null;
    /**
     * Maps each instance name seen in list-instances output to a Boolean that is true when its
     * state read "started". It answers verifyServerName while less than serverStateCheckPeriod has
     * passed since lastServerStateTime.
     */
    private static Hashtable serverState = new Hashtable();
    /**
     * Ten times EgConfigInfo.msecPerMin, compared against differences of
     * System.currentTimeMillis().
     */
    private static long serverStateCheckPeriod = EgConfigInfo.msecPerMin * 10;
    /**
     * Starting at zero makes the first age check far exceed the period, so the first
     * verifyServerName call always runs list-instances.
     */
    private static long lastServerStateTime = 0;

  /**
   * These connection settings are filled from the settings table keys User, PasswdFile,
   * AdminServer, AdminPort, Config, Node and SSL. They feed the wadm arguments and the node check.
   */
  private static String userName = null;
  private static String passwordFile = null;
  private static String adminServer = null;
  private static String adminPort = null;
  private static String config = null;
  private static String node = null;
  private static String ssl = null;

  /**
   * pullMetrics rereads settings and rechecks the node while either flag is set. The flag is set
   * again after a failed check, an empty result or an exception, so the next pull starts from the
   * settings again.
   */
  private    static boolean isThisFirstTime = true;
  private    static boolean needToPopulateAgain = false;
  /**
   * Maps a category name such as "GeneralInfo" to a Hashtable of metric name to raw string value,
   * as filled by pullMetrics.
   */
  public     static Hashtable instanceData = null;

    /**
     * Both fields hold the same interned literal, so the nested lock taken in getMetrics re-enters
     * the monitor that is already held. Because the field is static, every instance in the JVM
     * takes this one lock.
     */
    private     static String syncString = "JVM";
    private     static String syncString2 = "JVM";
    /**
     * Maps targetHost to a Long holding the time of its last refresh in milliseconds.
     */
    private     static Hashtable ht_lastTime = null;
    /**
     * Stays empty until pullMetrics reads the settings. wadmCommand places these arguments right
     * after the subcommand.
     */
    private     static String[] optionArgs = new String[0];


  /**
   * Each construction replaces the static instanceData and ht_lastTime. A new instance therefore
   * drops the tables and refresh times of all existing instances, and the next getMetrics call for
   * any host pulls again.
   */
  public SWSBaseTest(String[] args) {
    super(args);

    // Any OS name containing "win" gets the "cmd /c " prefix, which wadmCommand later splits into
    // separate tokens.
    String osName = System.getProperty("os.name").toLowerCase();
    if (osName.indexOf("win") >= 0) {
      os_specific_option = "cmd /c ";
    }

   instanceData = new Hashtable();
   ht_lastTime = new Hashtable();

  }


    /**
     * Reports whether server_name reads "started" in list-instances output for configName. The
     * answer comes from the cache while it is fresh, and otherwise from running wadm and recording
     * the state of every listed instance.
     */
    protected synchronized static boolean verifyServerName(String server_name, String configName) {

        // Looks for wadm only while wadmPath is null. On failure the timestamp is still stamped,
        // so the next calls inside the period look in the cache first and run the lookup again on
        // a miss.
        if (wadmPath == null && !verifyExistanceOfWadm()) {
            lastServerStateTime = System.currentTimeMillis();
            return false;
        }
        else {
            // Uses the cache only when it is fresh and holds this name. A missing name falls
            // through and runs the command even inside the period.
            if (System.currentTimeMillis() - lastServerStateTime < serverStateCheckPeriod) {
                Boolean B = (Boolean) serverState.get(server_name);
                if (B != null) {
                    return B.booleanValue();
                }
            }
        }


        Runtime run = Runtime.getRuntime();
        Process p = null;
        BufferedReader br = null;
        StringBuffer sb1 = null;

        // For example, configName "c1" with ssl "true" adds "--config=c1", "--all" and
        // "--ssl=true" after the credential arguments.
        String[] command = wadmCommand("list-instances", new String[] {
                "--config=" + configName, "--all", "--ssl=" + ssl });
        // add SSL string
        boolean server_status = false;


        try {
            String s = null;

            p = run.exec(command);

            InputStream is1 = p.getInputStream();
            br = new BufferedReader(new InputStreamReader(is1));

            // read the  output from the command
            s = br.readLine();
            while (s != null) {

                // Splits the line on whitespace. A line with fewer than two tokens, such as a
                // blank line or a one-word header, is skipped before nextToken could throw.
                StringTokenizer st = new StringTokenizer(s);
                if (st.countTokens() < 2) {
                    s = br.readLine();
                    continue;
                }
                String tempServerName = st.nextToken();
                String state = st.nextToken();

                // The test is a prefix match on the raw line, not an equality test on
                // tempServerName. A line whose name merely begins with server_name also sets the
                // result.
                if (s.startsWith(server_name)) {
                    if (state.compareToIgnoreCase("started") == 0) {
                        server_status = true;
                    }
                }

                // Every listed instance is cached, not just the one asked for. A later call for
                // another name inside the period can then be answered without running wadm.
                if (state.compareToIgnoreCase("started") == 0) {
                    // cache the instance as running
                    serverState.put(tempServerName, new Boolean(true));
                }
                else {
                    // cache the instance as not running
                    serverState.put(tempServerName, new Boolean(false));
                }


                s = br.readLine();
            }

            // The process is destroyed only after its output has been read to the end.
            p.destroy();

        }
        catch (IOException ioe) {
            // An IOException yields false. Entries cached from lines read before the failure stay
            // in the cache, but lastServerStateTime is not refreshed.
            ioe.printStackTrace();
            if (p != null) {
                p.destroy();
            }
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {}
            return false;
        }

        try {
            if (br != null)
                br.close();
        } catch (IOException e) {}

        // The timestamp is set after a full listing, which opens a new cache window for all
        // entries at once.
        lastServerStateTime = System.currentTimeMillis();
        return server_status;
    }

    /**
     * Builds the argument array passed to Runtime.exec in this order: the OS prefix tokens,
     * wadmPath, the subcommand, optionArgs, then args. On Windows, list-instances becomes "cmd",
     * "/c", "<root>\bin\wadm.bat", "list-instances", "--user=...", "--password-file=...",
     * "--host=...", "--port=...", then the caller's arguments.
     */
    private static String[] wadmCommand(String subcommand, String[] args) {
        ArrayList cmd = new ArrayList();
        StringTokenizer st = new StringTokenizer(os_specific_option);
        while (st.hasMoreTokens()) {
            cmd.add(st.nextToken());
        }
        cmd.add(wadmPath);
        cmd.add(subcommand);
        for (int i = 0; i < optionArgs.length; i++) {
            cmd.add(optionArgs[i]);
        }
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        return (String[]) cmd.toArray(new String[cmd.size()]);
    }

    /**
     * Verifies the existence of wadm. OS_specific checks.
     */
    private synchronized static boolean verifyExistanceOfWadm() {

    // new File throws NullPointerException if rootDirName is still null. pullMetrics sets it from
    // Webserverdir before its first verifyServerName call.
    File rootDir = new File(rootDirName);
        if ( rootDir.exists() && rootDir.isDirectory() ) {

       // first form the path of wadm
        String wadm = "wadm";

      //add .bat for windows machines
        String osName = System.getProperty("os.name").toLowerCase();
        // On Windows the tool looked for is wadm.bat.
        if (osName.indexOf("win") > -1) {
            wadm = wadm + ".bat";
        }

        // The path is the absolute root, the separator, "bin", the separator, then the tool name.
        // A root of /opt/ws gives /opt/ws/bin/wadm.
        File file = new File(rootDir.getAbsolutePath()
                    + System.getProperty("file.separator")
                    + "bin"
                    + System.getProperty("file.separator")
                    + wadm);

        if (file != null && file.exists()) {
            // wadmPath is recorded only when the file exists. Otherwise it stays null and the
            // lookup is tried again on the next check.
            wadmPath = file.getAbsolutePath();
            return true;
        }

        }

        return false;
    }



  private ArrayList getMetricsFor(String k) {
    return (ArrayList) instanceData.get(k);
  }


  /**
   * This and the other category accessors return null before the first successful pull and after
   * getMetrics clears instanceData. Callers must handle null or an empty table.
   */
  protected Hashtable getGeneralInfo() {
    return (Hashtable)instanceData.get("GeneralInfo");
  }

  protected Hashtable getProcessInfo() {
    return (Hashtable)instanceData.get("ProcessInfo");
  }

  protected Hashtable getDNSCacheInfo() {
      return (Hashtable)instanceData.get("DNSCacheInfo");

  }

  protected Hashtable getConnectionQueueInfo() {
      return (Hashtable)instanceData.get("ConnectionQueueInfo");
  }

  protected Hashtable getFileCacheInfo() {
      return (Hashtable)instanceData.get("FileCacheInfo");
  }

  protected Hashtable getjvmInfo() {
      return (Hashtable)instanceData.get("jvmInfo");
  }

  protected Hashtable getKeepaliveInfo() {
      return (Hashtable)instanceData.get("KeepaliveInfo");
  }

  protected Hashtable getThreadPoolInfo() {
      return (Hashtable)instanceData.get("ThreadPoolInfo");
  }


  protected final void getMetrics(Hashtable settings) {
    // Holding the shared lock means only one caller at a time can decide whether a refresh is due
    // and perform it. Other callers wait, then find the fresh timestamp and reuse the tables.
    synchronized (syncString) {
      boolean periodElapsed = false;
      long now = System.currentTimeMillis();
      Long lastTime = null;

      try {
        // Hashtable rejects a null key with NullPointerException. If targetHost is null the
        // exception is swallowed, lastTime stays null, prevTime becomes 0, and every call for it
        // refreshes.
        lastTime = (Long) ht_lastTime.get(targetHost);
      } catch (Exception e) {}

      ;
      long prevTime = 0;
      if (lastTime != null) {
        prevTime = lastTime.longValue();
      }

      // With measurePeriod at 300000 the threshold is 270000. A call 280000 ms after the last
      // refresh pulls again, while one 200000 ms after reuses the stored data.
      if ( (now - prevTime) >= ( (double) 0.90 * measurePeriod)) {
        periodElapsed = true;
        final long _now = now;
        synchronized (syncString2) {
          try {
            // The refresh time is stamped before pulling, so a failed pull is not retried for this
            // host until the next period.
            ht_lastTime.put(targetHost, new Long(_now));
          } catch (Exception e) {}
        }
      }

      if (periodElapsed) {
        // measurement period is elapsed, clear old stuff, get new data
        if (instanceData != null) {
          // Clearing before the pull means a failed or empty pull leaves the accessors returning
          // null until the next successful refresh.
          instanceData.clear();
        }

              System.out.println("the test which will connect to admin server  is " + entity );
        pullMetrics(settings);

          } else {
              // Inside the period no command runs; the caller reads whatever pullMetrics stored
              // last time.
              System.out.println("the class which is waiting for the data is " + entity );
          }
    } // synchronized
  }


  /**
   * Runs get-config-stats for the configured config and node and sorts each "name=value" line into
   * one of eight category tables. It first rereads settings and checks the node when a previous
   * attempt left needToPopulateAgain set.
   */
  private void pullMetrics(Hashtable settings) {

     String line = null;

    BufferedReader br = null;

        if (isThisFirstTime || needToPopulateAgain) // do this only once
        {
      userName = (String) settings.get("User");
      passwordFile = (String) settings.get("PasswdFile");
      adminServer = (String) settings.get("AdminServer");
      adminPort = (String) settings.get("AdminPort");
      config = (String) settings.get("Config");
      node = (String) settings.get("Node");
      ssl = (String) settings.get("SSL");

      // rootDirName must be set before verifyServerName, because verifyExistanceOfWadm builds the
      // tool path from it. ssl must also be set first, because list-instances includes it.
      rootDirName = (String) settings.get("Webserverdir");
        options = " --user=" + userName + " --password-file=" + rootDirName
                        + System.getProperty("file.separator")
                        + "bin" + System.getProperty("file.separator")
                        + passwordFile + " --host=" + adminServer + " --port=" + adminPort;

           options1 = " --user=" + userName + " --password-file="
                      + rootDirName + System.getProperty("file.separator") + "bin"
                      + System.getProperty("file.separator") + passwordFile;

           // The four credential and admin-host arguments are shared by every wadm subcommand
           // through wadmCommand. The password file is expected under the bin directory of
           // Webserverdir.
           optionArgs = new String[] {
                   "--user=" + userName,
                   "--password-file=" + rootDirName
                       + System.getProperty("file.separator")
                       + "bin" + System.getProperty("file.separator")
                       + passwordFile,
                   "--host=" + adminServer,
                   "--port=" + adminPort };

      isThisFirstTime = false;

          //Monitor Node status [ This has an effect on Node metrics"Not Defective" ]
        if (!verifyServerName(node, config)) {
        needToPopulateAgain = true;
      return;
    }
        else
            needToPopulateAgain = false;
        }

      new StringBuffer();

      try {

        Runtime run = Runtime.getRuntime();


        ArrayList tempInstanceData = new ArrayList();
        // Runs wadm get-config-stats with the config, node and ssl values, after the shared
        // credential arguments.
        String[] command = wadmCommand("get-config-stats", new String[] {
                "--config=" + config, "--node=" + node, "--ssl=" + ssl });
        // add SSL string

        process = run.exec(command);

        // get the output from the command
        InputStream is1 = process.getInputStream();
        br = new BufferedReader(new InputStreamReader(is1));

        // read the  output from the command
        line = br.readLine();
        // The tables are built locally and put into instanceData only after the whole output
        // parses with some general metric present. Readers never see a half-filled set.
        Hashtable general_info = new Hashtable();

        Hashtable process_info = new Hashtable();
        Hashtable DNSCache_info = new Hashtable();
        Hashtable ConnectionQueue_info = new Hashtable();
        Hashtable FileCache_info = new Hashtable();
        Hashtable jvm_info = new Hashtable();
        Hashtable Keepalive_info = new Hashtable();
        Hashtable ThreadPool_info = new Hashtable();

                int log_info = 1;

        while (line != null) {

          // Splits on "=" with consecutive delimiters collapsed, and only the first two tokens are
          // used, so "a=b=c" gives value "b". Lines with no value are skipped.
          StringTokenizer process_info_tokeniztr = new StringTokenizer(line,
              "=");
          if (process_info_tokeniztr.countTokens() < 2) {
            line = br.readLine();
            continue;
          }
          String metrics_name = process_info_tokeniztr.nextToken();
          String metrics_value = process_info_tokeniztr.nextToken();

     // Names are matched case-insensitively but stored under the casing wadm printed. A reader
     // using an exact key finds it only when the output casing matches. Names outside these lists
     // are ignored.
     if (metrics_name.compareToIgnoreCase("timeStarted") == 0) {
        general_info.put(metrics_name, metrics_value);
              } else if (metrics_name.compareToIgnoreCase("secondsRunning") ==
                 0) {
        general_info.put(metrics_name, metrics_value);
        }
              else if (metrics_name.compareToIgnoreCase("countRequests") ==
                 0) {
        general_info.put(metrics_name, metrics_value);
              }
              else if (metrics_name.compareToIgnoreCase("countErrors") ==
                 0) {
        general_info.put(metrics_name, metrics_value);
              }
              else if (metrics_name.compareToIgnoreCase("maxResponseTime") ==
                 0) {
        general_info.put(metrics_name, metrics_value);
              }
           else if (metrics_name.compareToIgnoreCase("rtLast5MinAvg") ==
                 0) {
                  general_info.put(metrics_name, metrics_value);

           }
           else if (metrics_name.compareToIgnoreCase("countBytesReceived") ==
                 0) {
                  general_info.put(metrics_name, metrics_value);
           }
           else if (metrics_name.compareToIgnoreCase("countBytesTransmitted") ==
                 0) {
                  general_info.put(metrics_name, metrics_value);
           }
                 else if (metrics_name.compareToIgnoreCase("process.1.countThreadPools") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);

                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.jdbcPoolCount") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);

                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.countThreads") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fractionSystemMemoryUsage") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.countConnectionQueues") == 0)
                  {
                    process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.sizeResident") == 0)
                  {
                    process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.countIdleThreads") == 0)
                  {
                    process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.sizeVirtual") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.countConfigurations") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.pid") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.timeStarted") == 0)
                  {
                      process_info.put(metrics_name, metrics_value);
                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.countCacheHits") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.countAsyncNameLookup") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.countAsyncLookupsInProgress") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.flagAsyncEnabled") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.countAsyncAddrLookups") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.flagCacheEnabled") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.DNSCache.countCacheMisses") == 0)
                  {
                    DNSCache_info.put(metrics_name, metrics_value);
                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.countQueued") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.countTotalQueued") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.countOverflows") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.maxQueued") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.ticksTotalQueued") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.connectionQueue.1.peakQueued") == 0)
                  {
                    ConnectionQueue_info.put(metrics_name, metrics_value);
                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countContentMisses") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.maxMmapCacheSize") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.sizeHeapCache") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countMisses") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countContentHits") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.maxEntries") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.secondsMaxAge") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.sizeMmapCache") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countInfoHits") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.maxHeapCacheSize") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countOpenEntries") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countHits") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.maxOpenEntries") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countEntries") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.countInfoMisses") == 0)
                  {
                    FileCache_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.fileCache.flagEnabled") == 0)
                  {
                      FileCache_info.put(metrics_name, metrics_value);
                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countGarbageCollections") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.sizeHeap") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countThreads") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countClassesUnloaded") == 0)
                  {
                        jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.vMVendor") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countTotalClassesLoaded") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.vMName") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countTotalThreadsStarted") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.countClassesLoaded") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.peakThreads") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.millisecondsGarbageCollection") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.jvm.vMVersion") == 0)
                  {
                      jvm_info.put(metrics_name, metrics_value);
                  }

                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.countConnections") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.maxConnections") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.countFlushes") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.countRefusals") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.countTimeouts") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.countHits") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.keepalive.secondsTimeout") == 0)
                  {
                    Keepalive_info.put(metrics_name, metrics_value);
                  }

            else{
                // The loop runs exactly once, and j is not used in the comparisons, so only thread
                // pool 1 is recorded.
                for (int j = 1; j <= 1; j++)
                {


                  if (metrics_name.compareToIgnoreCase("process.1.threadPool.1.countQueued") == 0)
                  {
                      ThreadPool_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.threadPool.1.countThreadsIdle") == 0)
                  {
                      ThreadPool_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.threadPool.1.countThreads") == 0)
                  {
                      ThreadPool_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.threadPool.1.peakQueued") == 0)
                  {
                      ThreadPool_info.put(metrics_name, metrics_value);
                  }
                  else if (metrics_name.compareToIgnoreCase("process.1.threadPool.1.name") == 0)
                  {
                      ThreadPool_info.put(metrics_name, metrics_value);
                  }

                }

            }


            line = br.readLine();
        }


        // With no general metric the snapshot is dropped and needToPopulateAgain is set, so the
        // next refresh rereads settings and rechecks the node.
        if(general_info.size() < 1)
        {
          // no general metrics were found,
          // sit back and make the class populate agian
          needToPopulateAgain = true;
          return;

        }

          // The eight category names here are the keys the accessor methods read.
          instanceData.put("GeneralInfo", general_info);
          instanceData.put("ProcessInfo", process_info);
          instanceData.put("DNSCacheInfo", DNSCache_info);
          instanceData.put("ConnectionQueueInfo", ConnectionQueue_info);
          instanceData.put("FileCacheInfo", FileCache_info);
          instanceData.put("jvmInfo", jvm_info);
          instanceData.put("KeepaliveInfo", Keepalive_info);
          instanceData.put("ThreadPoolInfo", ThreadPool_info);


       } catch (IOException ioe) {
         // just forget about the measurement
         needToPopulateAgain = true;
         ioe.printStackTrace();
         process.destroy();

         if (br != null)

           closeReader(br);

         return;

       }
       catch (Exception e) {
         // just forget about the measurement
         // Exception reading metrics
         needToPopulateAgain = true;
         e.printStackTrace();

       }


       // This is reached after a full parse or after a non-IO exception.
       process.destroy();



       if (br != null)

         closeReader(br);

     }  // method
}
