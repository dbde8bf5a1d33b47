/*
 * Gathers per-process memory and CPU detail rows for a system test and uploads them. The two
 * detail methods share a static cache guarded by the lock sync. A shell script runs at most once
 * per refresh window, and other callers clone the cached lines into the inherited output list.
 * That list is then parsed into separator-joined rows and handed to uploadResults. On LPAR hosts
 * the CPU path instead reads per-process ratios from GetTprof, ranks them with topTenProcesses and
 * feeds them through addLine.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SystemTest_DD extends EgTest_DD {
	
       
	
    /**
     * Holds the result of the last uploadResults call; it keeps its old value when the upload
     * throws.
     */
    boolean uploadStatus = false;
    /**
     * Wall-clock time in ms of the last memlist.sh run; it is static, so every instance shares one
     * refresh window.
     */
    private static long lastMemUpdateTime = 0;
   
    private static long lastCpuUpdateTime = 0;
    
    
    /**
     * Script lines from the last refresh. Within this class these lists are only ever copied in or
     * out by clone, so callers never hold the cached list itself.
     */
    private static ArrayList lastMemDD = new ArrayList();
    private static ArrayList lastCpuDD = new ArrayList();
    
    
    /**
     * Public static lock shared by both detail methods, so within this class a memory refresh and
     * a CPU refresh never run their scripts at the same time.
     */
    public static String sync = new String("lock");

    public SystemTest_DD(String testName) {
        super(testName);
       
    }

  
    public void Free_memory_dd(String agentId, String entity, String host,
                            String targetHost, String portNo, String reportingName,
                            String descriptor, String measureName,
                            String testDateAndTime, String site,
                            EgTest egTest) {
        
    	// The test passed in must be a SystemTest, or this cast throws ClassCastException.
    	SystemTest test = (SystemTest) egTest;
    	if (!test.isEnabledFreeMemDD) {
            return;
        }

        // In optimised mode the first call marks the test done and reports under the single
        // descriptor "+"; later calls on the same test return at once.
        if (EgMainAgent.isDDOptimized) {
            if (test.isDoneMemDD) {
                return;
            }
            test.isDoneMemDD = true;
            descriptor = "+";
        }

        ArrayList data = null;
        String tempStr = null;

        long tmpOldTime = System.currentTimeMillis();
        // Refresh window is a third of the shortest measure period. It is 30 s when caching is off
        // or the period is not positive, and never above 30 s. E.g. a 60000 ms period gives 20000
        // ms, while 300000 ms gives 100000, capped to 30000.
        long tm = (test.minMeasurePeriod/3);
	if (!test.cacheTestResults || tm <= 0) {
            tm = 30 * 1000;
	}
	if (tm > 30 * 1000) {
            tm = 30 * 1000;
	}
	// Double-checked refresh: the unlocked test avoids the lock while the cache is fresh. The
	// re-test under the lock lets only the first waiting thread rerun the script, and later ones
	// clone what it stored.
	if ((tmpOldTime - lastMemUpdateTime) > tm) {
            synchronized (sync) {
                if (System.currentTimeMillis() - lastMemUpdateTime > tm) {
                    loadScript("memlist.sh");
                    // Caches a copy of what loadScript left in output, so later changes to output
                    // do not touch the cache.
                    lastMemDD = (ArrayList) output.clone();
                    lastMemUpdateTime = System.currentTimeMillis();
                } else {
                    output = (ArrayList) lastMemDD.clone();
                }
            }
	} else {
            synchronized (sync) {
                output = (ArrayList) lastMemDD.clone();
            }
	}

        if (output == null || output.size() == 0) {
            return;
        }

        data = new ArrayList();
        int sz = output.size();


        // Each line that is not a header (no MEM or PID) is split on spaces into pid, mem, tp and
        // the rest as val. The rest must contain resultSep, since val is cut at its first one.
        // Rows with mem 0 or 0.0 are dropped, as are lines with fewer than four tokens. E.g. "42
        // 1.5 root /bin/x" plus resultSep becomes 42, 1.5, /bin/x and root, joined by fieldSep and
        // ended by resultSep.
        for (int i = 0; i < sz; i++) {
            tempStr = (String) output.get(i);
            if (tempStr.indexOf("MEM") < 0 && tempStr.indexOf("PID") < 0) {
                tempStr = tempStr.trim();
                int n = tempStr.indexOf(" ");
                if (n >= 0) {
                    String pid = tempStr.substring(0, n);
                    tempStr = tempStr.substring(n);
                    if (tempStr != null) {
                        tempStr = tempStr.trim();
                        n = tempStr.indexOf(" ");
                        if (n >= 0) {
                            String mem = tempStr.substring(0, n);
                            if (mem.equalsIgnoreCase("0") ||
                                mem.equalsIgnoreCase("0.0")) {
                                continue;
                            }

                            tempStr = tempStr.substring(n);
                            if (tempStr != null) {
                                tempStr = tempStr.trim();
                                n = tempStr.indexOf(" ");
                                if (n >= 0) {

                                    String tp = tempStr.substring(0, n).trim();
                                    String val = tempStr.substring(n + 1).trim();
                                    val = val.substring(0,val.indexOf(EgTest_DD.resultSep)).trim();
                                    tp = tp + EgTest_DD.resultSep;
                                    tempStr = pid + EgTest_DD.fieldSep + mem + EgTest_DD.fieldSep + val +
                                              EgTest_DD.fieldSep + tp;
                                    data.add(tempStr);




                                } /* if-n */
                            } /* if-tempStr */
                        } /* if-n */
                    } /* if-tempStr */
                } /* if-n */
            } /* if-indexOf("MEM")=-1 */
        } /* for */

        // above loop stores data which is filtered from output

        output = data;
        // A failed upload is only logged.
        try {
            uploadStatus = uploadResults(agentId, entity, targetHost,
                                         portNo, reportingName, descriptor,
                                         measureName, testDateAndTime, site);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");

        }
    }


    public void Cpu_util_dd(String agentId, String entity, String host,
                            String targetHost, String portNo, String reportingName,
                            String descriptor, String measureName,
                            String testDateAndTime, String site,
                            EgTest egTest) {
        // Unlike the memory method there is no enable-flag check here; the optimised-mode guard
        // works the same way.
        SystemTest test = (SystemTest) egTest;
        if (EgMainAgent.isDDOptimized) {
            if (test.isDoneCpuDD) {
                return;
            }
            test.isDoneCpuDD = true;
            descriptor = "+";

        }

        ArrayList data = null;
        String tempStr = null;

        // The whole method is skipped when the test's overall CPU utilisation is zero or below,
        // before any script or tprof call.
        double cpuUtil = test.cpuUtil;
        long tmpOldTime = System.currentTimeMillis();
        long tm = (test.minMeasurePeriod/3);

	if (!test.cacheTestResults || tm <= 0) {
            tm = 30 * 1000;
	}
	if (tm > 30 * 1000) {
            tm = 30 * 1000;
	}
	if (cpuUtil <= 0) {
            return;
	}
	// Non-LPAR hosts use the cached cpulist.sh output, with the same window and locking as the
	// memory path; LPAR hosts use tprof instead.
	if (!test.isLpar) {
            if ((tmpOldTime - lastCpuUpdateTime) > tm) {
                synchronized (sync) {
                    if (System.currentTimeMillis() - lastCpuUpdateTime > tm) {
                        loadScript("cpulist.sh");
                        lastCpuDD = (ArrayList) output.clone();
                        lastCpuUpdateTime = System.currentTimeMillis();
                    } else {
                        output = (ArrayList) lastCpuDD.clone();
                    }
                }
            } else {
                synchronized (sync) {
                    output = (ArrayList) lastCpuDD.clone();
                }
            }
            if (output == null || output.size() == 0) {
                return;
            }

            data = new ArrayList();
            int sz = output.size();

            // Uses the same tokenising as the memory loop, with pcpu as the second token. A pcpu
            // that does not parse as a double skips the line, and a zero value drops it. Any other
            // value is written as round(dcp, 4).
            for (int i = 0; i < sz; i++) {
                tempStr = (String) output.get(i);
                if (tempStr.indexOf("CPU") < 0 && tempStr.indexOf("PID") < 0) {
                    tempStr = tempStr.trim();
                    int n = tempStr.indexOf(" ");
                    if (n >= 0) {
                        String pid = tempStr.substring(0, n);
                        tempStr = tempStr.substring(n);
                        if (tempStr != null) {
                            tempStr = tempStr.trim();
                            n = tempStr.indexOf(" ");
                            if (n >= 0) {
                                String pcpu = tempStr.substring(0, n);
                                tempStr = tempStr.substring(n);
                                if (tempStr != null) {
                                    tempStr = tempStr.trim();
                                    n = tempStr.indexOf(" ");
                                    if (n >= 0) {

                                        String tp = tempStr.substring(0, n).trim();
                                        String val = tempStr.substring(n + 1).trim();
                                        val = val.substring(0,val.indexOf(EgTest_DD.resultSep)).trim();
                                        tp = tp + EgTest_DD.resultSep;
                                        double dcp = 0;
                                        if (pcpu != null) {
                                            try { dcp = Double.parseDouble(pcpu); }
                                            catch (Exception ex) { continue; }
                                            if (dcp != 0) { 
                                              tempStr = pid + EgTest_DD.fieldSep + round(dcp,4) + EgTest_DD.fieldSep + 
                                                        val + 
                                                        EgTest_DD.fieldSep + tp;
                                              data.add(tempStr);
                                              }
                                        }


                                    } /* if-n */
                                } /* if-tempStr */

                            } /* if-n */
                        } /* if-tempStr */
                    } /* if-n */
                } /* if-indexOf("CPU")=-1 */
            } /* for */

            // above loop stores data which is filtered from output

            output = data;
        } else {
            GetTprof tprof = new GetTprof();
            // runTprof returns a table whose "topcpu" entry is itself a table from "pid#user#proc"
            // keys to Double ratios. A missing or empty entry ends the method without an upload.
            Hashtable ht = tprof.runTprof();
            ht = (Hashtable)ht.get("topcpu");
            if (ht == null || ht.size() == 0) {
                return; 
            }
            Enumeration keys = ht.keys();
            String key = null;
            data = new ArrayList();
            String pid = null;
            String tick = null;
            String user = null;
            String proc = null;
            String tmp = null;
            int i = -1;
            double ratio = 0;
            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                pid = null;
                tick = null;
                user = null;
                proc = null;
                // Keys without a # are ignored. E.g. "1234# root #java" gives pid "1234", user
                // "root" and proc "java". A key with only one #, or a zero ratio, is skipped.
                if (key.indexOf("#") > -1) {
                    pid = key.substring(0, key.indexOf("#"));
                    tmp = key.substring(key.indexOf("#")+1);
                    if (tmp != null) tmp = tmp.trim();
                    i = tmp.indexOf("#"); 
                    if (i < 0) continue;
                    user =  tmp.substring(0, i);
                    user = user.trim();
                    proc =  tmp.substring(i+1);
                    proc =  proc.trim();
                    ratio = ((Double)ht.get(key)).doubleValue();
                    if (ratio == 0) continue;
                    // Row layout expected by topTenProcesses: pid as Long, then user, then proc,
                    // then the ratio as Double.
                    ArrayList lst = new ArrayList();
                    lst.add(new Long(pid));
                    lst.add(user);
                    lst.add(proc);
                    lst.add(new Double(ratio));     
                    data.add(lst); 
                } // == if
            } // == while
            // Each returned line is pid;cpu;user;proc joined by ";", so ";" is swapped for
            // fieldSep when the two differ before the line is added to output. A null result means
            // no row survived and nothing is uploaded.
            data = topTenProcesses(data);
            if (data == null) {
                return;
            }
            int sz = data.size();
            proc = "";
            if (data != null && sz > 0) {
                for (int i1 = 0; i1 < sz; i1++) {
                    proc = (String) data.get(i1);
                    if (!EgTest_DD.fieldSep.equals(";")) {
                        proc = findAndReplace(proc, ";",EgTest_DD.fieldSep);
                    }
                    addLine(proc);
                }
            }
       } // == else
        try {
            uploadStatus = uploadResults(agentId, entity, targetHost,
                                         portNo, reportingName, descriptor,
                                         measureName, testDateAndTime, site);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");

        }
    }
    /**
     * Ranks process rows by CPU ratio and returns at most ten lines of pid;cpu;user;proc for rows
     * with a positive ratio. It returns null when the input is null or empty. The rows are copied
     * into parallel arrays, and each swap moves all four fields together.
     */
    private ArrayList
                    topTenProcesses(ArrayList
                                    nProcesses) {
            if (nProcesses == null || nProcesses.size() == 0) return null;
            double pFloat = 0;
            ArrayList pNamesList = new ArrayList();
            
            int noOfProcesses = nProcesses.size();
            double[] processCPUValues = new double[noOfProcesses];
            String[] processNames = new String[noOfProcesses];
            String[] cmdline = new String[noOfProcesses];
            long[] processIds = new long[noOfProcesses];
            String pId = "";
            
            String processName = "";
            long currentPrcsId = 0;
            ArrayList list = null;
            for(int j = 0; j < noOfProcesses; j++) {
                list = (ArrayList) nProcesses.get(j);
                processIds[j] = ((Long) list.get(0)).longValue();
                processCPUValues[j] = ((Double) list.get(3)).doubleValue();
                processNames[j] = (String) list.get(1);
                cmdline[j] = (String) list.get(2);

            }
            // For each k, compares against every earlier slot and swaps when slot k is larger,
            // which leaves slots 0..k in descending order. E.g. 1,3,2: k=1 gives 3,1,2, then k=2
            // swaps with slot 1 to give 3,2,1.
            for(int k = 0; k < noOfProcesses; k++) {
                for(int l = 0; l < k; l++) {
                    if(processCPUValues[k] > processCPUValues[l]) {
                        pFloat = processCPUValues[k];
                        processCPUValues[k] = processCPUValues[l];
                        processCPUValues[l] = pFloat;
                        processName = processNames[k];
                        processNames[k] = processNames[l];
                        processNames[l] = processName;
                        currentPrcsId = processIds[k];
                        processIds[k] = processIds[l];
                        processIds[l] = currentPrcsId;
                        pId = cmdline[k];
                        cmdline[k] = cmdline[l];
                        cmdline[l] = pId;

                    }
                }
            }
			processName = "";
            // Only the first ten sorted slots are looked at. Each ratio passes through
            // EgMainAgent.reportCpu before rounding, and zero slots are left out, so fewer than
            // ten lines may come back.
            for(int i = 0; i < processCPUValues.length; i++) {
                if(i >= 10)
                    break;
                if(processCPUValues[i] > 0) {
                    processCPUValues[i] = EgMainAgent.reportCpu(processCPUValues[i]);
                    processName = processIds[i] + ";" + round(processCPUValues[i],4)
                                   + ";" + processNames[i] + ";" + cmdline[i];
                    pNamesList.add(processName);
                }
            }
            return pNamesList;
    }
}
