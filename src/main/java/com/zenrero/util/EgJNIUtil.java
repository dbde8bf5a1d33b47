/*
 * Wraps a native performance-counter library and uses it to build localized perfmon counter paths,
 * open query and counter handles, and read counter values for the local host or a remote one. Each
 * instance holds one query handle and one set of counter handles tied to the counter paths it was
 * last asked for. The getCounterValue overloads reuse those handles while the paths stay the same,
 * and release them through stop() when the paths change or a read fails. English object, counter
 * and instance names are turned into the OS language through a static per-host cache guarded by
 * syncString, filled from a mapping executable or from EgLangInfo. Static discovery methods run
 * helper executables locally, or remotely through XCmdGeneric, and parse their output into object
 * or instance lists.
 */
package com.zenrero.util;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import com.eg.XCmdGeneric;

/**
 * The instance methods read and write the handle fields below without synchronization, so one
 * instance should serve one caller at a time; the static locale cache is the part shared across
 * instances.
 */
public class EgJNIUtil {

  public static native String[] discoverCounters(String object);

  public native static double getTotalPhysicalMemory();

  static public native String[] discoverInstancesJNI(String object);

  /**
   * init() treats -1 and -2 from this call as failure and stores any other value as the open query
   * handle.
   */
  static public native long getQueryHandle();

  static public native int doesPerfmonExist(String perfmonPath);

  /**
   * Returns one handle per path, in path order; getCounters and getCountersR keep only values
   * greater than 1 as usable handles.
   */
  static public native long[] getCounterHandle(long q, String[] perfmonPath);

  /**
   * Returns one value per handle passed, in the same order; callers treat an element equal to -6
   * as a read error, which makes them call stop() after building their result.
   */
  static public native double[] getCounterValue(long q, long[] c);

  /**
   * The Delay variants are used only for rate reads when is2000OrNt is false; otherwise callers
   * take two plain reads with a sleep between them.
   */
  static public native double[] getCounterValueDelay(long q, long[] c);

  /**
   * The R variants are used for paths built against a remote host, through getCountersR and the
   * host-taking getCounterValue overloads.
   */
  static public native double[] getCounterValueR(long q, long[] c);

  static public native double[] getCounterValueRDelay(long q, long[] c);

  /**
   * Called only from stop(), which passes just the handles that are not -1.
   */
  static public native void closeCounterHandle(long[] c);

  static public native long getPidValue();

  static public native String[] getPerfValue(String[] counters);

  static public native void closeQueryHandle(long q);

  static public native void setOutputFile(String file);

  static public native int getProcessors();

  static public native boolean isHostAvailableJNI (String hostName);

  static public native int[] isServiceRunning(String[] host, String userName);

  /**
   * Used for remote flat reads; the host argument arrives already prefixed with two backslashes.
   */
  static public native String[] makeCounterPath(String hostName, String object,
      String[] counters);

  static public native String[] makeCounterPathWithInstance(String hostName,
      String object, String[] counters, String[] instances);

  /**
   * getAllCounterValues reads the returned flat array instance-major, one value per instance and
   * counter pair, so it must hold at least instanceNames.length × counterNames.length elements.
   */
  static native public double[] getCounterValueInBulk(String hostName, String object,
      String[] counterNames, String[] instanceNames, long errorCounter);

  /**
   * Returns true without contacting the host.
   */
  private static boolean connect(String hostName) {
    return true;
  }

  /**
   * Returns true for any host name without contacting it.
   */
  public static boolean isHostAvailable(String hostName) {
    return true;
  }

  /**
   * Current query handle; -1 means no query is open, and stop() and init() both restore -1 on
   * failure or release.
   */
  long l_qh = -1;
  boolean isQueryValid = false;
  /**
   * Localized object name from the last read; while it is null the path comparison is skipped, so
   * the first call never releases anything.
   */
  String myObject = null;
  /**
   * Counter paths from the last read, compared with the new paths by diffInstances to decide
   * whether the open handles still fit.
   */
  String[] monCounters = null;
  /**
   * One entry per requested path with -1 where no handle exists, except after getCountersR
   * succeeds for every path, when it holds exactly the valid handles in path order.
   */
  long[] counterHandles = null;
  /**
   * True only after getCounters or getCountersR finished building counterHandles; stop() clears
   * it.
   */
  boolean isCounterValid = false;

  // true when running on Windows 2000 or Windows NT
  public boolean is2000OrNt = false;

  private static long lastDiscTime = 0;
  private static long discCacheTime = 1000 * 8;
  static public String discString = new String("alex");
  /**
   * Monitor for setUserLanguage and every access to localePerfmon; new String gives a distinct
   * object that no other code shares through the interned literal.
   */
  static public String syncString = new String("sam");
  /**
   * Read once at class load; the constructor lowercases it to set is2000OrNt.
   */
  public static String egos = System.getProperty("os.name");
  /**
   * True only when file.encoding is set and equals cp850 ignoring case; together with a Spanish
   * user language code it selects ISO-8859-1 when decoding helper output.
   */
  private static boolean isCp850=System.getProperty("file.encoding")==null?false:System
      .getProperty("file.encoding").equalsIgnoreCase("cp850");

  /**
   * Together with discIntCmd this caches the local discovery executable path;
   * discoverInstancesLocally resolves it once under discIntSync and reads discIntCmd only after
   * this flag is true.
   */
  private static boolean discIntCheckDone = false;
  private static String discIntCmd = "\\bin\\discintReal.exe";
  private static String discIntSync = new String("disc");
  /**
   * Lazily filled from getLocale() on the first local discovery and kept for later calls.
   */
  private static String locale = null;

  public static Hashtable hosts = new Hashtable();
  public static Hashtable hostAvailability = new Hashtable();

  static {
    // Runs at class initialization; if the library cannot be loaded, class initialization fails
    // and none of the native methods, nor the class itself, can be used.
    System.loadLibrary("EgJNIUtil");
  }

  /**
   * Maps a host name to a Hashtable of English name to localized name; the local host is stored
   * under "localhost" and all access goes through syncString.
   */
  private static Hashtable localePerfmon = new Hashtable();

  /**
   * Opens the query handle first, then sets the rate-sampling mode; for example "Windows 2000"
   * lowercases to "windows 2000", which contains " 2000", so is2000OrNt becomes true.
   */
  public EgJNIUtil() {
    init();
    String osName = egos.toLowerCase();
    if (osName.indexOf(" 2000") >= 0 || osName.indexOf("windows nt") >= 0)
      is2000OrNt = true;
    else
      is2000OrNt = false;
    // Fills the static language fields if no earlier instance or discovery call did, so later
    // locale lookups in this instance can read userLanguage.
    setUserLanguage();
  }

  /**
   * Filled once by setUserLanguage; getLocalePerfmon, discoverInstancesLocally and discoverObjects
   * call equalsIgnoreCase on it without a null check, so it must be set before they run.
   */
  private static String userLanguage = null;
  private static String osLanguage = null;
  
  /**
   * Double-checked under syncString so the language files and executable are read only once per
   * JVM; userLanguage is assigned before getOSLanguage runs because getOSLanguage reads it to pick
   * an output encoding.
   */
  public static void setUserLanguage() {
    if(userLanguage==null){
      synchronized(syncString){
        if(userLanguage==null){
          userLanguage = getUserLanguage();
          osLanguage = getOSLanguage();
          // A null or empty OS language, for example when no source yields one, falls back to
          // "ENU".
          if(osLanguage==null || osLanguage.length()==0) osLanguage = "ENU";
        }
      }
    }
  }
  
  /**
   * Prefers the "UI Language code" key of section OS_INFO in the lib language-info ini file, and
   * falls back to the user.language system property when the file is missing, the key is empty or
   * reading throws.
   */
  public static String getUserLanguage(){
    String lang = System.getProperty("user.language");
    String agentConfigFile = EgInstallInfo.getInstallDir() + "/lib/eg_lang_info.ini";
    try{
      File file = new File(agentConfigFile);
      if(file.exists()){
        IniFile2 langInfoINI = new IniFile2(agentConfigFile);
        String language = langInfoINI.getValue("OS_INFO", "UI Language code");
        if(language != null && language.length()>0){          
          lang = language;
        }else{
          lang = System.getProperty("user.language");
        }
      }else{
        lang = System.getProperty("user.language");
      }
    }catch(Exception exc){
      lang = System.getProperty("user.language");
    }
    return lang;
  }
  
  /**
   * Returns the saved "Language" value from section OSINFO of the agent config ini when present,
   * without running anything. Otherwise it runs the OS-info executable, from lib or else bin,
   * takes the value after the first '=' of the last line starting with "Primary Language Code",
   * writes it back to the ini and returns it. It returns an empty string when nothing is found.
   */
  public static String getOSLanguage(){
    String osLanguage = "";    
    String agentConfigFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_osinfo.ini";    
    try{      
      File iniFile = new File(agentConfigFile);      
      if(iniFile.exists()){
        IniFile2 iniFileUtil = new IniFile2(agentConfigFile);
        String language = iniFileUtil.getValue("OSINFO", "Language");
        if(language!=null&&language.length()>0){
          return language;
        }
      }      
    } catch (Exception e){}
    // The lib copy of the executable is tried first and the bin copy only when the lib one does
    // not exist; if neither exists the method returns "".
    String executeString = EgInstallInfo.getInstallDir() + "/lib/eg_osinfo.exe";
    File langin=new File(executeString);
    if(!langin.exists()){
      executeString = EgInstallInfo.getInstallDir() + "/bin/eg_osinfo.exe";
      langin=new File(executeString);
    }
    if(langin.exists()){
      EgUtilities egu=EgUtilities.createInstance();
      java.util.ArrayList osLangs;
      // The decoding of the executable's output depends on userLanguage, which setUserLanguage
      // assigns just before calling this method.
      if(isCp850 && ( userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP") ) ){
        osLangs = egu.getExecOutputLines(executeString, "ISO-8859-1");
      }else if(userLanguage.equalsIgnoreCase("DEU")){
        osLangs = egu.getExecOutputLines(executeString, "ISO-8859-15");
      }else{
        osLangs = egu.getExecOutputLines(executeString);
      }      
      ArrayList allOsLangs = null;
      // The first element of the output list is used as the list of text lines.
      allOsLangs = (ArrayList) osLangs.get( 0) ;      
      if (allOsLangs != null && allOsLangs.size() > 0){          
        for (int index=0; index < allOsLangs.size(); index++){          
          String oneOsLang = (String)allOsLangs.get( index);          
          // For example "Primary Language Code=ENU" yields "ENU"; a later matching line overwrites
          // an earlier one.
          if (oneOsLang.startsWith( "Primary Language Code")){
            osLanguage = oneOsLang.substring( oneOsLang.indexOf( "=")+1, oneOsLang.length());
          }
        }
      }if( osLanguage!=null && osLanguage.length()>0)
      try{          
        String osConfigDir = EgInstallInfo.getInstallDir() + "/agent/config";        
        File osConfigFileDir = new File(osConfigDir);        
        // The value is saved only when the agent config directory exists; write failures are
        // ignored and the found language is still returned.
        if(osConfigFileDir.exists()){          
          IniFile2 iniFile = new IniFile2(agentConfigFile, true);
          iniFile.setValue("OSINFO", "Language", osLanguage);
          iniFile.saveFile();          
        }       
      }catch(Exception exc){}      
    }
    return osLanguage;
  }
  
  /**
   * Obtains a fresh query handle; -2 is normalised to -1 so stop() and the l_qh >= 0 test treat it
   * like any other missing handle.
   */
  private void init() {
    l_qh = getQueryHandle();
    if (l_qh == -1 || l_qh == -2) {
      isQueryValid = false;
      l_qh = -1; // if it is -2 means not query handle as JVM is shut down
    } else {
      isQueryValid = true;
    }
  }

  /**
   * Reads counters of one object on the local host. It localizes names, builds "\Object\Counter"
   * paths, reopens the query and counter handles if they are missing or were built for other
   * paths, reads the valid handles, and returns an array aligned with counters. Slots without a
   * handle or value hold -5; an element read as -6 becomes -5 and makes the method call stop() so
   * the next call reopens everything. It returns null on empty input or any handle failure.
   */
  public double[] getCounterValue(String object, String[] counters) {

    String obj = object;

    if ((counters == null) || (counters.length == 0)) {
      return null;
    }

    // Copied so that writing localized names into cns leaves the caller's array untouched.
    String[] cns = new String[counters.length];
    for (int i = 0; i < cns.length; i++)
      cns[i] = counters[i];

    String[] monCntrs = new String[counters.length];

    for (int i = 0; i < monCntrs.length; i++) {
      // For English users getLocalePerfmon returns the name unchanged; null means the mapping
      // executable found nothing, so EgLangInfo supplies the name and it is cached under
      // "localhost".
      String cntrStr = getLocalePerfmon(cns[i]);
       if(cntrStr==null){
        cntrStr = EgLangInfo.getPerfmonCounter(obj, cns[i]);
        mapLocalePerfmon("localhost", cns[i], cntrStr);
      }
      cns[i] = cntrStr;
    }

    String objStr = getLocalePerfmon(obj);
    if(objStr==null){
      objStr = EgLangInfo.getPerfmonObject(obj);
      mapLocalePerfmon("localhost", obj, objStr);
    }
    obj = objStr;

    // Each "\\" in the literal is one backslash; object "Memory" and counter "Available Bytes"
    // give \Memory\Available Bytes.
    for (int i = 0; i < monCntrs.length; i++) {
      // created counter
      monCntrs[i] = "\\" + obj + "\\" + cns[i];
    }

    // diffInstances compares the two path arrays as sets, so the same paths in a different order
    // keep the open handles.
    if ((myObject != null) && (diffInstances(monCntrs, monCounters) == true)) {
      stop();
    }

    myObject = obj;
    monCounters = monCntrs;

    // After stop() the query is closed, so the next read opens a new one here.
    if (isQueryValid == false) {
      // add the stuff here for the queries
      init();
      if (isQueryValid == false) {
        // query handle is not valid for some reason return from here
        return null;
      }
    }

    // getCounters fills counterHandles with one entry per path in monCntrs, -1 for paths it could
    // not add.
    if (isCounterValid == false) {
      // counter handles are invalid, have to get the counter handles
      getCounters(monCntrs);
      if (isCounterValid == false) {
        return null;
      }
    }

    // here filter out the counter handles which were valid
    Vector xLong = new Vector();
    // Only valid handles are passed to the native read, which returns one value per handle passed.
    for (int i = 0; i < counterHandles.length; i++) {
      if (counterHandles[i] != -1) {
        xLong.add(new Long(counterHandles[i]));
      }
    }

    if (xLong.size() == 0) {
      // here we don't have any valid handles
      this.stop();
      return null;
    }

    long[] hh = new long[xLong.size()];
    for (int i = 0; i < xLong.size(); i++) {
      hh[i] = ((Long) xLong.get(i)).longValue();
    }

    // got the counter handles , get the values
    double[] do1 = getCounterValue(l_qh, hh);
    // null as elements
    if ((do1 == null) || (do1.length == 0)) {
      this.stop();
      return null;
    }

    if (counterHandles == null) {
      this.stop();
      return null;
    }

    boolean runerr = false;

    double[] doubleArray = new double[counterHandles.length];
    // index advances only over valid slots; handles [h1, -1, h3] with values [10, 20] give [10,
    // -5, 20].
    for (int i = 0, index = 0; i < doubleArray.length; i++) {
      if (this.counterHandles[i] == -1) {
        doubleArray[i] = -5;
        continue;
      }
      // When the native array is shorter than the number of valid handles, the remaining slots get
      // -5.
      if (index < do1.length) {
        if (do1[index] == -6) {
          do1[index] = -5;
          runerr = true;
          doubleArray[i] = do1[index++];
        } else {
          doubleArray[i] = do1[index++];
        }
      } else {
        doubleArray[i] = -5;
        index++;
      }
    }

    // The values read are still returned; stop() only forces a full reopen on the next call.
    if (runerr == true) {
      this.stop();
    }
    return doubleArray;
  }

  /**
   * Closes the valid counter handles when isCounterValid is set, then the query handle when one is
   * open, and resets all handle fields to the empty state. myObject and monCounters are kept, so
   * the next read still compares against the last paths. Calling it when nothing is open only
   * resets the fields.
   */
  public void stop() {
    if ((counterHandles != null) && (counterHandles.length > 0)
        && (isCounterValid == true)) {
      int len = 0;
      for (int i = 0; i < counterHandles.length; i++) {
        if (counterHandles[i] != -1) {
          len++;
        }
      }
      // Counted first so the array holds exactly the handles that are not -1.
      long[] cH = new long[len];
      int index = 0;
      for (int i = 0; i < counterHandles.length; i++) {
        if (counterHandles[i] != -1) {
          cH[index++] = counterHandles[i];
        }
      }
      if ((cH != null) && (cH.length > 0)) {
        // got the counter handles , release those
        this.closeCounterHandle(cH);
      }
    }
    counterHandles = null;
    isCounterValid = false;

    if ((l_qh >= 0) && (isQueryValid == true)) {
      // there is a query handle created
      closeQueryHandle(l_qh);
    }
    l_qh = -1;
    isQueryValid = false;
  }

  /**
   * Keeps only paths for which doesPerfmonExist returns 0, opens handles for them, keeps handles
   * above 1, takes one read to check they work, and maps the handles back onto the original path
   * order. For example paths [A, B, C] where B does not exist give [hA, -1, hC]. Any failure
   * leaves isCounterValid false, which makes the caller return null.
   */
  private void getCounters(String[] counters) {
    int cnt = 0;
    ArrayList arL = new ArrayList();
    ArrayList arLi = new ArrayList();

    for (int i = 0; i < counters.length; i++) {
      cnt = doesPerfmonExist(counters[i]);
      if (cnt != 0) {
        System.err.println("*************can't add the following counter "
            + counters[i]);
      } else {
        arLi.add(counters[i]);
      }
    }

    if (arLi.size() == 0) {
      // we don't have any counters
      isCounterValid = false;
      stop();
      return;
    }
    String[] monCntrs1 = new String[arLi.size()];
    for (int i = 0; i < arLi.size(); i++) {
      monCntrs1[i] = (String) arLi.get(i);
    }

    Vector xLong = new Vector();
    // A null result returns with isCounterValid still false; the query handle stays open for the
    // next attempt.
    long[] l1 = getCounterHandle(l_qh, monCntrs1);
    if (l1 == null) {
      return;
    }
    for (int i = 0; i < l1.length; i++) {
      // Handles of 0 or 1 are treated as not created and their paths are dropped.
      if (l1[i] > 1) {
        // checking of some handles are created
        xLong.add(new Long(l1[i]));
        arL.add(monCntrs1[i]);
      }
    }

    if (xLong.size() == 0) {
      // null handles are returned
      isCounterValid = false;
      stop();
      return;
    }

    long[] lArray = new long[xLong.size()];
    for (int i = 0; i < lArray.length; i++) {
      lArray[i] = ((Long) xLong.get(i)).longValue();
    }
    // The values from this first read are discarded; only a null result matters, and it releases
    // everything.
    double[] dd1 = getCounterValue(l_qh, lArray);
    if (dd1 == null) {
      isCounterValid = false;
      stop();
      return;
    }
    // get the right handles
    // array list which contains the count handles
    // create an array
    counterHandles = new long[counters.length];

    for (int i = 0; i < counters.length; i++) {
      counterHandles[i] = -1;
      // An exact match is tried first, then a case-insensitive scan, in case the path strings
      // differ only in case.
      int in = arL.indexOf(counters[i]);
      if (in < 0) {
        int xx = 0;
        for (xx = 0; xx < arL.size(); xx++) {
          // looking case insensitively
          if (((String) arL.get(xx)).equalsIgnoreCase(counters[i])) {
            counterHandles[i] = (lArray[xx]);
            break;
          }
        }
      } else {
        counterHandles[i] = (lArray[in]);
      }
    }

    isCounterValid = true;

    // adding the sleep over here

    try {
      Thread tt = Thread.currentThread();
      // Pauses 20 ms (1000 / 50) on the current thread before the caller takes its first real
      // read.
      tt.sleep(1000 / 50);
    } catch (Exception ex) {
    }

    return;
  }

  /**
   * Remote counterpart of getCounters: it skips the existence check, opens handles for all paths
   * and takes one read with getCounterValueR, whose result is not used. When every handle is above
   * 1, counterHandles is the compact handle array itself; otherwise it is rebuilt in path order
   * with -1 for failed paths. It gives up only when no handle at all was created.
   */
  private void getCountersR(String[] counters) {
    ArrayList arL = new ArrayList();

    String[] monCntrs1 = counters;
    Vector xLong = new Vector();
    long[] l1 = getCounterHandle(l_qh, counters);
    boolean isValid = true;
    for (int i = 0; i < l1.length; i++) {
      if (l1[i] > 1) {
        // checking of some handles are created
        xLong.add(new Long(l1[i]));
        arL.add(counters[i]);
      } else {
        // counter is null ; problem in getting one of the counters
        isValid = false;
      }
    }

    // isValid is false whenever any handle failed, so this branch is taken only when every handle
    // failed.
    if ((isValid == false) && (xLong.size() == 0)) {
      // null handles are returned
      isCounterValid = false;
      stop();
      return;
    }

    long[] lArray = new long[xLong.size()];
    for (int i = 0; i < lArray.length; i++) {
      lArray[i] = ((Long) xLong.get(i)).longValue();
    }
    double[] dd1 = getCounterValueR(l_qh, lArray);

    if (isValid == true) {
      counterHandles = lArray;
      // assigned the handles directly
    } else {
      // get the right handles
      // array list which contains the count handles
      // create an array
      counterHandles = new long[monCntrs1.length];

      for (int i = 0; i < monCntrs1.length; i++) {
        counterHandles[i] = -1;
        int in = arL.indexOf(monCntrs1[i]);
        if (in < 0) {
          int xx = 0;
          for (xx = 0; xx < arL.size(); xx++) {
            // looking case insensitively
            if (((String) arL.get(xx)).equalsIgnoreCase(monCntrs1[i])) {
              counterHandles[i] = (lArray[xx]);
              break;
            }
          }
        } else {
          counterHandles[i] = (lArray[in]);
        }
      }
    }

    isCounterValid = true;

    return;
  }

  /**
   * Same read without rate sampling.
   */
  public double[][] getCounterValue(String object, String[] instances,
      String[] counters) {
    return getCounterValue(object, instances, counters, false);
  }

  /**
   * Reads several instances of one local object and returns a grid of instances.length rows by
   * counters.length columns. Paths come from makeCounterPathWithInstance and must be ordered
   * instance by instance with counters inner, which is how the grid is filled. With israte,
   * systems other than 2000/NT use the native delayed read, and 2000/NT take a read, sleep 3 s and
   * keep a second read. Missing values are -5 and a -6 triggers stop() as in the flat read.
   */
  public double[][] getCounterValue(String object, String[] instances,
      String[] counters, boolean israte) {
    String obj = object;

    if ((counters == null) || (counters.length == 0)) {
      return null;
    }

    if ((instances == null) || (instances.length == 0)) {
      return null;
    }

    String[] cns = new String[counters.length];
    for (int i = 0; i < cns.length; i++)
      cns[i] = counters[i];

    String[] monCntrs = null;
    int instStarts = 0;

    String objStr = getLocalePerfmon(obj);
    if(objStr==null){
      objStr = EgLangInfo.getPerfmonObject(obj);
      mapLocalePerfmon("localhost", obj, objStr);
    }
    obj = objStr;
    String[] inst = new String[instances.length];
    // here we need to make the instances as per the locales
    for (int j = 0; j < instances.length; j++) {
      // Instance names are localized through EgLangInfo on every call and are not cached.
      inst[j] = EgLangInfo.getPerfmonInstance(instances[j]);
    }

    String[] localCounters = new String[cns.length];

    for (int i = 0; i < localCounters.length; i++) {
      String cntrStr = getLocalePerfmon(cns[i]);
      if(cntrStr==null){
        // The English object name is passed here, since obj already holds the localized one.
        cntrStr = EgLangInfo.getPerfmonCounter(object, cns[i]);
        mapLocalePerfmon("localhost", cns[i], cntrStr);
      }
      localCounters[i] = cntrStr;
    }

    monCntrs = this.makeCounterPathWithInstance("localhost", obj, localCounters,
        inst);
    if (monCntrs == null) {
      return null;
    }

    if ((myObject != null) && (diffInstances(monCntrs, monCounters) == true)) {
      stop();
    }

    myObject = obj;
    monCounters = monCntrs;

    if (isQueryValid == false) {
      // add the stuff here for the queries
      init();
      if (isQueryValid == false) {
        // query handle is not valid for some reason return from here
        return null;
      }
    }

    if (isCounterValid == false) {
      // counter handles are invalid, have to get the counter handles
      getCounters(monCntrs);
      if (isCounterValid == false) {
        return null;
      }
    }

    // here filter out the counter handles which were valid
    Vector xLong = new Vector();
    for (int i = 0; i < counterHandles.length; i++) {
      if (counterHandles[i] != -1) {
        xLong.add(new Long(counterHandles[i]));
      }
    }

    if (xLong.size() == 0) {
      // here we don't have any valid handles
      this.stop();
      return null;
    }

    long[] hh = new long[xLong.size()];
    for (int i = 0; i < xLong.size(); i++) {
      hh[i] = ((Long) xLong.get(i)).longValue();
    }

    // got the counter handles , get the values
    double[] do1 = null;
    if (israte) {
      if (is2000OrNt == false) do1 = getCounterValueDelay(l_qh, hh);
      else {
        do1 = getCounterValue(l_qh, hh);
        if (do1 != null) {
          try {
            Thread tt = Thread.currentThread();
            tt.sleep(1000 * 3);
          } catch (Exception ex) {
          }
          do1 = getCounterValue(l_qh, hh);
        }
      }
    } else do1 = getCounterValue(l_qh, hh);

    // null as elements
    if ((do1 == null) || (do1.length == 0)) {
      this.stop();
      return null;
    }

    if (counterHandles == null) {
      this.stop();
      return null;
    }

    boolean runerr = false;
    double[][] doubleArray = new double[instances.length][counters.length];
    // index walks every handle slot while inDex walks only the values read; two instances by two
    // counters with handles [h, -1, h, h] and values [1, 2, 3] give [[1, -5], [2, 3]].
    for (int i = 0, index = instStarts, inDex = 0; i < instances.length; i++) {
      for (int j = 0; j < counters.length; j++) {
        if (this.counterHandles[index++] == -1) {
          doubleArray[i][j] = -5;
          continue;
        }
        if (inDex < do1.length) {
          if (do1[inDex] == -6) {
            do1[inDex] = -5;
            doubleArray[i][j] = do1[inDex++];
            runerr = true;
          } else {
            doubleArray[i][j] = do1[inDex++];
          }
        } else {
          doubleArray[i][j] = -5;
          inDex++;
        }
      }
    }
    if (runerr == true) {
      this.stop();
    }
    return doubleArray;
  }

  /**
   * Reads counters of one object on a remote host, only when source equals "perfmon" ignoring
   * case; any other source returns null. Names are localized through the cache entry for that
   * host, paths come from makeCounterPath, and handles come from getCountersR. When the read
   * yields nothing the method releases everything, reopens the query and handles once and reads
   * again before giving up.
   */
  public double[] getCounterValue(String obj, String[] counters, String host,
      String source) {
    if (source != null && source.equalsIgnoreCase("perfmon")) {
      if ((counters == null) || (counters.length == 0)) {
        return null;
      }

      String[] cns = new String[counters.length];
      for (int i = 0; i < cns.length; i++)
        cns[i] = counters[i];

      String[] monCntrs = null;

      String[] localCounters = new String[cns.length];

      for (int i = 0; i < localCounters.length; i++) {
        String cntrStr = getLocalePerfmon(host, cns[i]);
        if (cntrStr == null) {
          cntrStr = EgLangInfo.getPerfmonCounter(obj, cns[i]);
          mapLocalePerfmon(host, cns[i], cntrStr);
        }
        localCounters[i] = cntrStr;
      }

      String objStr = getLocalePerfmon(host, obj);
      if (objStr == null) {
        objStr = EgLangInfo.getPerfmonObject(obj);
        mapLocalePerfmon(host, obj, objStr);
      }
      // The prefix is two backslashes, so host "srv1" becomes \\srv1.
      String remoteHost = "\\\\" + host;

      monCntrs = this.makeCounterPath(remoteHost, objStr, localCounters);
      if (monCntrs == null) {
        return null;
      }

      if ((myObject != null) && (diffInstances(monCntrs, monCounters) == true)) {
        stop();
      }

      myObject = objStr;
      monCounters = monCntrs;

      if (isQueryValid == false) {
        // add the stuff here for the queries
        init();
        if (isQueryValid == false) {
          // query handle is not valid for some reason return from here
          return null;
        }
      }

      if (isCounterValid == false) {
        // counter handles are invalid, have to get the counter handles
        getCountersR(monCntrs);
        if (isCounterValid == false) {
          return null;
        }
      }

      // here filter out the counter handles which were valid
      Vector xLong = new Vector();
      for (int i = 0; i < this.counterHandles.length; i++) {
        if (this.counterHandles[i] != -1) {
          xLong.add(new Long(counterHandles[i]));
        }
      }

      if (xLong.size() == 0) {
        // here we don't have any valid handles
        this.stop();
        return null;
      }

      long[] hh = new long[xLong.size()];
      for (int i = 0; i < xLong.size(); i++) {
        hh[i] = ((Long) xLong.get(i)).longValue();
      }

      // got the counter handles , get the values

      double[] do1 = getCounterValueR(l_qh, hh);

      // A failed read gets exactly one full reset and retry; a second null read stops and returns
      // null.
      if ((do1 == null) || (do1.length == 0) || (counterHandles == null)) {
        // null as elements , reinit
        this.stop();
        init();
        if (isQueryValid == false) {
          // query handle is not valid for some reason return from here
          return null;
        }
        getCountersR(monCntrs);
        if (isCounterValid == false) {
          return null;
        }
        xLong = new Vector();
        for (int i = 0; i < this.counterHandles.length; i++) {
          if (this.counterHandles[i] != -1) {
            xLong.add(new Long(counterHandles[i]));
          }
        }
        if (xLong.size() == 0) {
          // here we don't have any valid handles
          this.stop();
          return null;
        }
        hh = null;
        hh = new long[xLong.size()];
        for (int i = 0; i < xLong.size(); i++) {
          hh[i] = ((Long) xLong.get(i)).longValue();
        }
        // got the counter handles , get the values
        do1 = null;
        do1 = getCounterValueR(l_qh, hh);
        if (do1 == null) {
          this.stop();
          return null;
        }
      }

      boolean runerr = false;
      // When getCountersR found every handle valid, counterHandles holds exactly one handle per
      // path, so the result has one slot per path.
      double[] doubleArray = new double[counterHandles.length];

      for (int i = 0, index = 0; i < doubleArray.length; i++) {
        if (this.counterHandles[i] == -1) {
          doubleArray[i] = -5;
          continue;
        }
        if (index < do1.length) {
          if (do1[index] == -6) {
            do1[index] = -5;
            doubleArray[i] = do1[index++];
            runerr = true;
          } else {
            doubleArray[i] = do1[index++];
          }
        } else {
          doubleArray[i] = -5;
          index++;
        }
      }
      if (runerr == true) {
        this.stop();
      }
      return doubleArray;
    }
    return null;
  }

  /**
   * Same remote read without rate sampling.
   */
  public double[][] getCounterValue(String object, String[] instances,
      String[] counters, String host, String source) {
    return getCounterValue(object, instances, counters, host, source, false);
  }

  /**
   * Remote version of the instance grid read, only for source "perfmon" ignoring case. Empty input
   * or a failed path build also clears monCounters and releases all handles. It requires exactly
   * instances × counters handles, one per grid cell, and returns null otherwise. Rate reads use
   * the native delayed read, or on 2000/NT two reads 1 s apart. A null read triggers one full
   * reopen and retry.
   */
  public double[][] getCounterValue(String obj, String[] instances,
      String[] counters, String host, String source, boolean israte) {
    if (source != null && source.equalsIgnoreCase("perfmon")) {
      if ((counters == null) || (counters.length == 0)) {
        monCounters = null;
        this.stop();
        return null;
      }

      if ((instances == null) || (instances.length == 0)) {
        monCounters = null;
        this.stop();
        return null;
      }

      String[] cns = new String[counters.length];
      for (int i = 0; i < cns.length; i++)
        cns[i] = counters[i];

      String[] monCntrs = null;
      int instStarts = 0;

      // here we need to make the instances as per the locales

      String objStr = getLocalePerfmon(host, obj);
      if(objStr==null){
        objStr = EgLangInfo.getPerfmonObject(obj);
        mapLocalePerfmon(host, obj, objStr);
      }
      String[] inst = new String[instances.length];
      for (int j = 0; j < instances.length; j++) {
        inst[j] = EgLangInfo.getPerfmonInstance(instances[j]);
      }

      String[] localCounters = new String[cns.length];

      for (int i = 0; i < localCounters.length; i++) {
        String cntrStr = getLocalePerfmon(host, cns[i]);
        if(cntrStr==null){
          cntrStr = EgLangInfo.getPerfmonCounter(obj, cns[i]);
          mapLocalePerfmon(host, cns[i], cntrStr);
        }
        localCounters[i] = cntrStr;
      }
      String remoteHost = "\\\\" + host;

      monCntrs = this.makeCounterPathWithInstance(remoteHost, objStr, localCounters,
          inst);
      if (monCntrs == null) {
        this.stop();
        return null;
      }

      // Open handles whose count does not equal instances × counters are released before reuse,
      // whatever the path comparison would say.
      if ((counterHandles != null) && (instances != null) && (counters != null)
          && (counterHandles.length != (instances.length * counters.length))) {
        this.stop();
        monCounters = monCntrs;
      } else {
        if ((myObject != null)
            && (diffInstances(monCntrs, monCounters) == true)) {
          stop();
        }
        monCounters = monCntrs;
      }
      myObject = objStr;

      if (isQueryValid == false) {
        // add the stuff here for the queries
        init();
        if (isQueryValid == false) {
          // query handle is not valid for some reason return from here
          return null;
        }
      }

      if (isCounterValid == false) {
        // counter handles are invalid, have to get the counter handles
        getCountersR(monCntrs);
        if (isCounterValid == false) {
          return null;
        }
      }
      // getCountersR gives one entry per path, so this guards the one-handle-per-cell layout that
      // the grid loop indexes into.
      if (counterHandles.length != (instances.length * counters.length)) {
        this.stop();
        return null;
      }
      // here filter out the counter handles which were valid
      Vector xLong = new Vector();
      for (int i = 0; i < this.counterHandles.length; i++) {
        if (this.counterHandles[i] != -1) {
          xLong.add(new Long(counterHandles[i]));
        }
      }

      if (xLong.size() == 0) {
        // here we don't have any valid handles
        this.stop();
        return null;
      }

      long[] hh = new long[xLong.size()];
      for (int i = 0; i < xLong.size(); i++) {
        hh[i] = ((Long) xLong.get(i)).longValue();
      }

      // got the counter handles , get the values

      double[] do1 = null;

      // get the counter values
      if (israte) {
        // Rate values need two samples: the native delayed read handles that, while on 2000/NT the
        // second of two reads 1 s apart is kept.
        if (is2000OrNt == false) do1 = getCounterValueRDelay(l_qh, hh);
        else {
          do1 = getCounterValueR(l_qh, hh);
          if (do1 != null) {
            try {
              Thread tt = Thread.currentThread();
              tt.sleep(1000 * 1);
            } catch (Exception ex) {
            }

            do1 = getCounterValueR(l_qh, hh);
          }
        }
      } else do1 = getCounterValueR(l_qh, hh);

      // get the values again
      if (do1 == null) {
        this.stop();
        init();
        if (isQueryValid == false) {
          // query handle is not valid for some reason return from here
          return null;
        }
        getCountersR(monCntrs);
        if (isCounterValid == false) {
          this.stop();
          return null;
        }
        xLong = new Vector();
        for (int i = 0; i < this.counterHandles.length; i++) {
          if (this.counterHandles[i] != -1) {
            xLong.add(new Long(counterHandles[i]));
          }
        }
        if (xLong.size() == 0) {
          // here we don't have any valid handles
          this.stop();
          return null;
        }
        hh = new long[xLong.size()];
        for (int i = 0; i < xLong.size(); i++) {
          hh[i] = ((Long) xLong.get(i)).longValue();
        }

        do1 = null;
        // get the counter values
        if (israte) {
          if (is2000OrNt == false) do1 = getCounterValueRDelay(l_qh, hh);
          else {
            do1 = getCounterValueR(l_qh, hh);
            if (do1 != null) {
              try {
                Thread tt = Thread.currentThread();
                tt.sleep(1000);
              } catch (Exception ex) {
              }
              do1 = getCounterValueR(l_qh, hh);
            }
          }
        } else do1 = getCounterValueR(l_qh, hh);

        if (do1 == null) {
          this.stop();
          return null;
        }
      }

      boolean runerr = false;
      double[][] doubleArray = new double[instances.length][counters.length];
      for (int i = 0, index = instStarts, inDex = 0; i < instances.length; i++) {
        for (int j = 0; j < counters.length; j++) {
          // counterHandles is not changed inside the loop, so this check repeats the one above; on
          // mismatch it prints a banner naming the host, releases the handles and returns null.
          if (this.counterHandles.length != (instances.length * counters.length)) {
            System.out
                .println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            System.out.println("Invalid number of counterHandles found for " + host);
            System.out
                .println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            doubleArray = null;
            this.stop();
            return null;

          }
          if (this.counterHandles[index++] == -1) {
            doubleArray[i][j] = -5;
            continue;
          }
          if (inDex < do1.length) {
            if (do1[inDex] == -6) {
              runerr = true;
              do1[inDex] = -5;
              doubleArray[i][j] = do1[inDex++];
            } else {
              doubleArray[i][j] = do1[inDex++];
            }
          } else {
            doubleArray[i][j] = -5;
            inDex++;
          }
        }
      }
      if (runerr == true) {
        this.stop();
      }
      return doubleArray;
    }
    // Clearing monCounters makes diffInstances report a difference on the next perfmon call, so
    // handles left open then are released when myObject is set.
    monCounters = null;
    return null;
  }

  // discovery using the generic method
  public static String[] discoverPdhInstances(String object, String hostip) {
    EgUtilities egu=EgUtilities.createInstance();

    setUserLanguage();
    String objStr = getLocalePerfmon(hostip, object);
    if(objStr==null){
      objStr = EgLangInfo.getPerfmonObject(object);
      mapLocalePerfmon(hostip, object, objStr);
    }

    object = objStr;

    XCmdGeneric prm = new XCmdGeneric(hostip);
    String libPath = EgInstallInfo.getInstallDir() + "/bin/discintL.exe";
    if (prm.checkForExeOnRemote("discintL.exe") == false)
      prm.copyExeToRemote(libPath, true);
    ArrayList arL = prm.executeRemoteCommand("discintL.exe \\\"" + object + "\\\"");

    ArrayList allInstances = null;

    allInstances = null;

    Vector vriInstances = new Vector();

    if (arL != null) {
      if (arL.size() > 0) {
        allInstances = (ArrayList) arL.get(0);
        if (allInstances != null) {
          int size = allInstances.size();
          // An empty first output list returns null right away, before any line is looked at.
          if (size <= 0) {
            return null;
          }
          for (int i = 0; i < size; i++) {
            String temp = (String) allInstances.get(i);
            temp = temp.trim();
            if (temp.length() == 0) {
              continue;
            }
            if (temp.indexOf("eG_Error") > 0) {
              continue;
            }
            if ((temp.equalsIgnoreCase("ok")) == true) {
              continue;
            }
            if ((temp.startsWith("eG_Done")) || (temp.startsWith("EgDone"))) {
              // just a done . ignore this and move on
              break;
            }

            // localizing the instances
            if (temp.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
              continue;
            }

            if (true == true) {
              int num = 0;
              // Counts earlier entries equal to the name or starting with name plus "#"; three
              // lines "svc" give "svc", "svc#1", "svc#2".
              String compStr = temp + "#";
              for (int j = 0; j < vriInstances.size(); j++) {
                String tempo = (String) vriInstances.get(j);
                if ((tempo.equalsIgnoreCase(temp) == true)
                    || (tempo.startsWith(compStr) == true)) {
                  num++;
                }
              }
              if (num > 0) {
                temp = temp + "#" + num;
              }
            }
            vriInstances.addElement(temp);

          }
        }
      }
    }

    int len = vriInstances.size();
    if (len <= 0) {
      return null;
    }

    String[] instancesList = new String[len];
    for (int j = 0; j < len; j++) {
      instancesList[j] = (String) vriInstances.get(j);
    }

    return instancesList;
  }

  // discovery using the generic method
  public static String[] discoverPdhInstancesWithTotal(String object,
      String hostip) {
    EgUtilities egu=EgUtilities.createInstance();

    setUserLanguage();
    String objStr = getLocalePerfmon(hostip, object);
    if(objStr==null){
      objStr = EgLangInfo.getPerfmonObject(object);
      mapLocalePerfmon(hostip, object, objStr);
    }
    object = objStr;

    XCmdGeneric prm = new XCmdGeneric(hostip);
    String libPath = EgInstallInfo.getInstallDir() + "/bin/discintL.exe";
    if (prm.checkForExeOnRemote("discintL.exe") == false)
      prm.copyExeToRemote(libPath, true);
    ArrayList arL = prm.executeRemoteCommand("discintL.exe \\\"" + object + "\\\"");

    ArrayList allInstances = null;

    allInstances = null;

    Vector vriInstances = new Vector();

    if (arL != null) {
      if (arL.size() > 0) {
        allInstances = (ArrayList) arL.get(0);
        if (allInstances != null) {
          int size = allInstances.size();
          if (size <= 0) {
            return null;
          }
          for (int i = 0; i < size; i++) {
            String temp = (String) allInstances.get(i);
            temp = temp.trim();
            if (temp.length() == 0) {
              continue;
            }
            if (temp.indexOf("eG_Error") > 0) {
              continue;
            }
            if ((temp.equalsIgnoreCase("ok")) == true) {
              continue;
            }
            if ((temp.startsWith("eG_Done")) || (temp.startsWith("EgDone"))) {
              // just a done . ignore this and move on
              break;
            }

            if (true == true) {
              int num = 0;
              String compStr = temp + "#";
              for (int j = 0; j < vriInstances.size(); j++) {
                String tempo = (String) vriInstances.get(j);
                if ((tempo.equalsIgnoreCase(temp) == true)
                    || (tempo.startsWith(compStr) == true)) {
                  num++;
                }
              }
              if (num > 0) {
                temp = temp + "#" + num;
              }
            }
            vriInstances.addElement(temp);
          }
        }
      }
    }

    int len = vriInstances.size();
    if (len <= 0) {
      return null;
    }

    String[] instancesList = new String[len];
    for (int j = 0; j < len; j++) {
      instancesList[j] = (String) vriInstances.get(j);
    }

    return instancesList;
  }

  // used internally to compare two instances of counters
  private boolean diffInstances(String[] now, String[] old) {

    if ((now == null) && (old == null)) {
      return false;
    }

    if ((now == null) && (old != null)) {
      return true;
    }

    if ((old == null) && (now != null)) {
      return true;
    }

    if (now.length != old.length) {
      return true;
    }

    for (int i = 0; i < now.length; i++) {
      boolean defined = false;
      for (int j = 0; j < old.length; j++) {
        if (old[j].equals(now[i]) == true) {
          defined = true;
          break;
        }
      }
      if (defined == false) {
        return true;
      }
    }

    for (int i = 0; i < old.length; i++) {
      boolean defined = false;
      for (int j = 0; j < now.length; j++) {
        if (now[j].equals(old[i])) {
          defined = true;
          break;
        }
      }
      if (defined == false) {
        return true;
      }
    }

    return false;
  }

  /**
   * Reads "User locale" from section OS_INFO of the lib language-info ini;
   * discoverInstancesLocally stores the result in the static locale field.
   */
  public static String getLocale() {
    String confFile = EgInstallInfo.getInstallDir() + "/lib/eg_lang_info.ini";
    IniFile locIni = new IniFile(confFile,false);
    String locale = locIni.getValue("OS_INFO", "User locale");

    return locale;
  }

  /**
   * Finds the local discovery executable once, preferring discintReal.exe over discintL.exe, runs
   * it with the object name in double quotes, and decodes its output in an encoding chosen from
   * userLanguage and locale. It filters lines like the remote discovery, but skips the error
   * marker at any position, keeps "_Total", and drops the localized names of both discovery
   * executables. Repeated names get a # suffix.
   */
  public static String[] discoverInstancesLocally(String object) {

    String libPath = null;
    // Double-checked under discIntSync so the file-existence test runs only once per JVM; later
    // calls read discIntCmd without locking.
    if (discIntCheckDone == true) {
      libPath = discIntCmd;
    } else
      synchronized (discIntSync) {
        if (discIntCheckDone == true) {
          libPath = discIntCmd;
        } else {

          libPath = EgInstallInfo.getInstallDir() + "\\bin\\discintReal.exe";
          File fll = new File(libPath);
          if (!fll.exists()) {
            libPath = EgInstallInfo.getInstallDir() + "\\bin\\discintL.exe";
          }
          discIntCmd = libPath;
          discIntCheckDone = true;
        }
      }

    libPath = libPath + " \"" + object + "\"";
    EgUtilities egu=EgUtilities.createInstance();
    ArrayList tempArr = new ArrayList();
    if( locale==null ) locale = getLocale();
    if(isCp850 && ( userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP") ) ){
      tempArr = egu.getExecOutputLines(libPath, "ISO-8859-1");
    }else if(( userLanguage.equalsIgnoreCase("el") || userLanguage.equalsIgnoreCase("ENU") ) && locale.equalsIgnoreCase("ELL")){
      tempArr = egu.getExecOutputLines(libPath, "ISO-8859-7");
    }else if(userLanguage.equalsIgnoreCase("ITA")){
      tempArr = egu.getExecOutputLines(libPath, "ISO8859_3");
    }else if(userLanguage.equalsIgnoreCase("RUS")){
      tempArr = egu.getExecOutputLines(libPath, "Cp1251");
    }else if(userLanguage.equalsIgnoreCase("DEU")){
      tempArr = egu.getExecOutputLines(libPath, "ISO-8859-15");
    }else{
      tempArr = egu.getExecOutputLines(libPath);
    }
    
    ArrayList allInstances = null;
    allInstances = null;
    Vector vriInstances = new Vector();
    if (tempArr != null) {
      if (tempArr.size() > 0) {
        allInstances = (ArrayList) tempArr.get(0);
        if (allInstances != null) {
          int size = allInstances.size();
          if (size <= 0) {
            return null;
          }
          for (int i = 0; i < size; i++) {
            String temp = (String) allInstances.get(i);
            temp = temp.trim();
            if (temp.length() == 0) {
              continue;
            }
            // The empty branch lets the line through; any line containing the error marker, at any
            // position, is skipped.
            if (temp.indexOf("eG_Error") < 0) {
            } else {
              continue;
            }
            if ((temp.equalsIgnoreCase("ok")) == true) {
              continue;
            }
            if ((temp.startsWith("eG_Done")) || (temp.startsWith("EgDone"))) {
              // just a done . ignore this and move on
              break;
            }

            if (temp.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("discintReal"))
                || temp.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("discintL"))) {
              continue;
            }

            if (true == true) {
              int num = 0;
              String compStr = temp + "#";
              for (int j = 0; j < vriInstances.size(); j++) {
                String tempo = (String) vriInstances.get(j);
                if ((tempo.equalsIgnoreCase(temp) == true)
                    || (tempo.startsWith(compStr) == true)) {
                  num++;
                }
              }
              if (num > 0) {
                temp = temp + "#" + num;
              }
            }
            vriInstances.addElement(temp);
          }
        }
      }
    }

    int len = vriInstances.size();
    if (len <= 0) {
      return null;
    }

    String[] instancesList = new String[len];
    for (int j = 0; j < len; j++) {
      instancesList[j] = (String) vriInstances.get(j);
    }

    return instancesList;
  }

  /**
   * Discovery through the two-argument overload with cached set to true.
   */
  public static String[] discoverInstances(String object) {
    return discoverInstances(object, true);
  }

  // discovery using the generic method
  public static String[] discoverInstances(String object, boolean cached) {
    setUserLanguage();
    String objStr = getLocalePerfmon(object);
    if(objStr==null){
      objStr = EgLangInfo.getPerfmonObject(object);
      mapLocalePerfmon("localhost", object, objStr);
    }
    object = objStr;
    return discoverInstancesLocally(object);
  }

  // used in the getting performance data
  public static String replacePerfmonStrings(String data) {
    if ((data != null) && (data.length() >= 0)) {
      char tilt = '~';
      char curLoc = ' ';
      data = data.replace(curLoc, tilt);
    }
    return data;
  }

  /**
   * Replaces spaces with '~' in each element in place and returns the same array it was given.
   */
  public static String[] replacePerfmonStrings(String[] data) {
    if (data == null) {
      return data;
    }
    int size = data.length;
    char tilt = '~';
    char curLoc = ' ';
    for (int i = 0; i < size; i++) {
      data[i] = data[i].replace(curLoc, tilt);
    }
    return data;
  }

  /**
   * Looks the name up for the local host; the nested lock on syncString is reentrant, so taking it
   * twice is allowed.
   */
  public static String getLocalePerfmon(String val) {
    synchronized (syncString) {
      return getLocalePerfmon("localhost", val);
    }
  }

  /**
   * English user languages ("en", "ENU") get the name back unchanged without using the cache.
   * Otherwise it uses the cached mapping, or runs the mapping executable with the quoted name and
   * the host and takes the first line of its first output list. A result of "-1" or no output
   * gives null, which is not cached, so the lookup runs again next time. The whole lookup,
   * including the process run, holds syncString, so concurrent lookups run one after another.
   */
  public static String getLocalePerfmon(String remoteHostIP, String val) {
    synchronized (syncString) {
      if (userLanguage.equalsIgnoreCase("en")
          || userLanguage.equalsIgnoreCase("ENU"))
        return val;
      String locVal = getLocaleStringCache(remoteHostIP, val);
      if (locVal == null) {
        // means we need to get the locale object/instance/counter for this
        // object
        EgUtilities egu=EgUtilities.createInstance();
        String command = EgInstallInfo.getInstallDir() + "/bin/eGPerfMap.exe "
            + "\"" + val + "\" " + remoteHostIP;

        ArrayList exeOut = new ArrayList();
        if(isCp850 && ( userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP") ) ){
          exeOut = egu.getExecOutputLines(command, "ISO-8859-1");
        }else if( userLanguage.equalsIgnoreCase("ITA") || userLanguage.equalsIgnoreCase("NLD") ){
          /* default encoding (ISO8859_3) for Italian and Dutch Language*/
          exeOut = egu.getExecOutputLines(command, "ISO8859_3");
        }else if(userLanguage.equalsIgnoreCase("RUS")){
          exeOut = egu.getExecOutputLines(command, "Cp1251");
        }else if(userLanguage.equalsIgnoreCase("DEU")){
          exeOut = egu.getExecOutputLines(command, "ISO-8859-15");
        }else{
          exeOut = egu.getExecOutputLines(command);
        }
        
        ArrayList tempo = null;
        if (exeOut != null && exeOut.size() > 0) {
          tempo = (ArrayList) exeOut.get(0);
          if (tempo != null && tempo.size() > 0) {
            locVal = (String) tempo.get(0);
          }
        } else {
          // no output.. go ahead
          locVal = null;
        }

        if (locVal != null && locVal.equalsIgnoreCase("-1")) {
          locVal = null;
        }

        if (locVal != null) {
          mapLocalePerfmon(remoteHostIP, val, locVal);
        }
      }
      return locVal;
    }
  }

  /**
   * Returns null when nothing is cached for the host or the name.
   */
  private static String getLocaleStringCache(String host, String value) {
    synchronized (syncString) {
      if (localePerfmon == null || localePerfmon.size() == 0)
        return null;

      Hashtable tempHash = (Hashtable) localePerfmon.get(host);
      if (tempHash == null) {
        return null;
      } else {
        return (String) tempHash.get(value);
      }
    }
  }

  /**
   * Creates the inner table for a host on first use; a later mapping for the same English name
   * replaces the earlier one.
   */
  public static void mapLocalePerfmon(String host, String english, String locale) {
    synchronized (syncString) {
      Hashtable tempHash = (Hashtable) localePerfmon.get(host);
      if (tempHash == null) {
        tempHash = new Hashtable();
      }
      tempHash.put(english, locale);
      localePerfmon.put(host, tempHash);
    }
  }

  /**
   * Returns the stored inner table itself, not a copy, or null when nothing was cached for the
   * host.
   */
  public static Hashtable getLocalePerfmonHash(String host) {
    synchronized (syncString) {
      Hashtable tempHash = (Hashtable) localePerfmon.get(host);

      return tempHash;
    }
  }

  /**
   * Wraps the single string in a one-element array and returns the first converted element.
   */
  public static String getNativeStrings(String input) {
    String inputs[] = new String[1];
    inputs[0] = input;
    input = getNativeStrings(inputs)[0];

    return input;
  }

  /**
   * Prints the first input element to standard output, so the array must hold at least one
   * element, then converts the strings natively.
   */
  public static String[] getNativeStrings(String[] input) {
    System.out.println(input[0]);
    return getPerfValue(input);
  }

  // for calling the get value in bulk
  public double[][] getAllCounterValues(String hostName, String object,
      String[] counterNames, String[] instanceNames, long errval) {

    // given the instances and counters , this call is specifically
    // to poll the data from the host for various counters and instances
    // in the same object
    String obj = object;
    // Looked up before the null checks; for English users this is just the given name.
    String objStr = getLocalePerfmon(object);

    if ((counterNames == null) || (counterNames.length == 0)) {
      return null;
    }

    if ((instanceNames == null) || (instanceNames.length == 0)) {
      return null;
    }

    String[] cns = new String[counterNames.length];

    if (objStr == null) {
      objStr = EgLangInfo.getPerfmonObject(object);
      mapLocalePerfmon("localhost", object, objStr);
    }

    for (int i = 0; i < cns.length; i++) {
      cns[i] = getLocalePerfmon(counterNames[i]);
      if(cns[i]==null){
        cns[i] = EgLangInfo.getPerfmonCounter(obj, counterNames[i]);
        mapLocalePerfmon("localhost", counterNames[i], cns[i]);
      }
    }

    double[] tempArray = this.getCounterValueInBulk(hostName, objStr, cns,
        instanceNames, errval);
    double[][] ret = null;
    ret = new double[instanceNames.length][counterNames.length];
    for (int i = 0, in = 0; i < instanceNames.length; i++) {
      for (int j = 0; j < counterNames.length; j++) {
        ret[i][j] = tempArray[in++];
      }
    }
    return ret;
  }

  // for getting Perfmon objects through the executable
  public static String[] discoverObjects() {

    EgUtilities egu=EgUtilities.createInstance();
    String executeString = EgInstallInfo.getInstallDir()
        + "/bin/DiscoverObjects.exe";
    ArrayList tempo = new ArrayList();
    // setUserLanguage is called here because the encoding choice below dereferences userLanguage.
    if ( userLanguage == null)
      setUserLanguage();
    if(isCp850 && ( userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP") ) ){
      tempo = egu.getExecOutputLines(executeString, "ISO-8859-1");
    }else if(userLanguage.equalsIgnoreCase("ITA")){
      tempo = egu.getExecOutputLines(executeString, "ISO8859_3");
    }else if(userLanguage.equalsIgnoreCase("RUS")){
      tempo = egu.getExecOutputLines(executeString, "Cp1251");
    }else if(userLanguage.equalsIgnoreCase("DEU")){
      tempo = egu.getExecOutputLines(executeString, "ISO-8859-15");
    }else{
      tempo = egu.getExecOutputLines(executeString);
    }

    // Only a two-element result is unwrapped to its first element as the line list; any other
    // result is used as the list of names itself.
    if (tempo != null && tempo.size() == 2)
      tempo = (ArrayList) tempo.get(0);
    if (tempo == null)
      return null;

    int size = tempo.size();
    if (size == 0)
      return null;

    String[] objects = new String[size];

    tempo.toArray(objects);

    return objects;
  }

  // for getting Perfmon objects of a remote host through the executable
  public static String[] discoverRemoteObjects(String hostName) {

    // copy the exe to the remote host if it is missing, then execute it there
    XCmdGeneric prm = new XCmdGeneric(hostName);
    String libPath = EgInstallInfo.getInstallDir() + "/bin/DiscoverObjects.exe";

    if (prm.checkForExeOnRemote("DiscoverObjects.exe") == false)
      prm.copyExeToRemote(libPath, true);
    ArrayList tempo = prm.executeRemoteCommand("DiscoverObjects.exe");
    if (tempo != null && tempo.size() == 2)
      tempo = (ArrayList) tempo.get(0);
    if (tempo == null)
      return null;

    int size = tempo.size();
    if (size == 0)
      return null;

    String[] objects = new String[size];

    tempo.toArray(objects);
    return objects;
  }
}
