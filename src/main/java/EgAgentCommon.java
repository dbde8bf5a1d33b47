import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import java.util.Base64;

/**
  * This class contains methods that are common to EgAgent and its various
  * subparts including the tester, manager and installer.
  */
public class EgAgentCommon extends Thread {

    // Used to timestamp entries in the error log
    public EgDateInfo dateInfo = new EgDateInfo();

    /*
     * Denotes whether this process is run under Free BSD
     */
    public static boolean isFreeBsd = false;

    //The identification name of the process this object represents. Used for logging.
    public String entity = "AgentCommon";

    //boolean variables denoting whether the corresponding processes should start or stop.
    //The testThread starts if this variable is true.
    public boolean startWork = true;

    //Boolean variable indicating whether the tester has been interrupted and signals the testThread
    //accordingly.
    public boolean isInterrupted = false;

    //Object used for synchronization across threads
    public Boolean syncFlag = new Boolean(true);

    /**
     * The minimum sleep period that an agent thread should sleep for when it
     * is suspended.
     */
    public static long minimumSleep = 250;

    /**
     * The maximum sleep period that an agent thread should sleep for when it
     * is suspended. Typically the same as defaultMaxSleep.
     */
    public static long maxSleep = 15 * EgConfigInfo.msecPerMin;

    /**
     * Default value of the maximum sleep period that an agent thread should
     * observe when it is suspended.
     */
    public static long defaultMaxSleep = 15 * EgConfigInfo.msecPerMin;

    /**
     * Prints "OS null" when uname cannot be run or gives too few tokens.
     */
    public static void main (String[] args) {
        EgAgentCommon agentCommon = new EgAgentCommon();
        String osVersion = agentCommon.getOsOfHost();
        System.out.println("OS " + osVersion);
    }

    /**
     * Constructor
     */
    public EgAgentCommon() {
    }

    /**
     * Constructor
     */
    public EgAgentCommon(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
    }

   /**
    * Returns the OS version of the host
    *
    * @return The OS version string
    */
    public String getOsOfHost() {
        // Returns null if uname cannot be run, prints nothing, or gives fewer than three tokens.
        String str = null;
        String cmd = new String("uname -a");

        BufferedReader stdInput = null;
        if ((stdInput = this.executeProgram(cmd)) != null)
            try {
                String output = null;
                if ((output = stdInput.readLine())!= null) {
                    StringTokenizer sToken = new StringTokenizer(output);
                    if (sToken.countTokens() >= 3) {
                        // skip the OS name and the host name
                        sToken.nextToken();
                        sToken.nextToken();
                        str = sToken.nextToken();
                        // The third token of uname -a is the release. "5.8" maps to "8" and "5.7"
                        // to "7"; every other release, on any OS, maps to "6".
                        if (str.equals("5.8"))
                            str = "8";
                        else if (str.equals("5.7"))
                            str = "7";
                        else
                            str = "6";
                    }
                }
            }
            catch (Exception e) {
            }

        if (stdInput != null)
            try {
                stdInput.close();
            }
            catch (Exception e) {
            }

        return str;
    } //end getOsOfHost

   /**
    * Returns the IP addresses of the host
    *
    * @return The array of String containing IP addresses.
    */
    public static String[] getIpAddressesOfHost() {
        String output = null;
        String cmd = new String("ifconfig -a");
        ArrayList ipAddresses = new ArrayList();

        // Only the first element of the exec result is read as the output lines.
        ArrayList al = EgUtilities.createInstance().getExecOutputLines(cmd);
        System.out.println("\tgetIpAddressesOfHost output is " + al);
        // Returns null when ifconfig cannot be run or prints nothing. It returns an empty array
        // when ifconfig runs but lists no address other than loopback.
        if (al != null && al.size() >= 2) {
            ArrayList interim = (ArrayList) al.get(0);
            if (interim != null && interim.size() != 0) {
                for (int lineCounter=0 ; lineCounter<interim.size() ; lineCounter++) {
                    output = (String) interim.get(lineCounter);
                    System.out.println("\tgetIpAddressesOfHost line is " + output);
                    try {
                        // Both IPv4 ("inet ") and IPv6 ("inet6 ") lines are read. The address is
                        // the token after the keyword.
                        if ((output.indexOf("inet ") != -1) || (output.indexOf("inet6 ") != -1)) {
                            StringTokenizer sToken = new StringTokenizer(output);
                            if (sToken.countTokens() >= 2) {
                                // skip the "inet"/"inet6" keyword
                                sToken.nextToken();
                                String ipAddressToReturn = sToken.nextToken();
                                // The IPv4 loopback is dropped here. The IPv6 loopback "::1" is
                                // dropped below, after stripping.
                                if (!ipAddressToReturn.equals("127.0.0.1")) {
                                    ipAddressToReturn = ipAddressToReturn.trim();
                                    if (ipAddressToReturn.indexOf(":") >= 0) {
                                        //IPv6 address. The BSD OS (FreeBSD/OpenBSD/NetBSD and MacOSX) prints
                                        //address in the following format:
                                        //inet6 fe80::1%lo0 prefixlen 64 scopeid 0x2
                                        //inet6 ::1/128
                                        //inet6 1080::8:800:200C:417A/128

                                        //The Solaris OS prints address in the following format:
                                        //ifconfig -a
                                        //lo0: flags=2000849<UP,LOOPBACK,RUNNING,MULTICAST,IPv6> mtu 8252 index 1
                                        //            inet6 ::1/128
                                        //bge0: flags=24004841<UP,RUNNING,MULTICAST,DHCP,IPv6> mtu 1500 index 2
                                        //            inet6 1080::201:FFFF:FE80:1C1A/10
                                        //bge0:1: flags=20804841<UP,RUNNING,MULTICAST,ADDRCONF,IPv6> mtu 1500 index 2
                                        //            inet6 fe90::201:FFFF:FE80:1C1A/10
                                        //Strip the prefix length ("/...") and then the zone id ("%...").
                                        int offset = ipAddressToReturn.indexOf("/");
                                        // Example: "fe80::1%lo0" gives "fe80::1", and
                                        // "1080::8:800:200C:417A/128" gives
                                        // "1080::8:800:200C:417A". Because offset must be above 0,
                                        // a separator in the first position is kept.
                                        if (offset > 0) {
                                            ipAddressToReturn = ipAddressToReturn.substring(0, offset);
                                        }
                                        offset = ipAddressToReturn.indexOf("%");
                                        if (offset > 0) {
                                            ipAddressToReturn = ipAddressToReturn.substring(0, offset);
                                        }
                                    }
                                    if (!ipAddressToReturn.equals("::1"))
                                        ipAddresses.add(ipAddressToReturn);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A line that fails to parse is printed and skipped, and the remaining
                        // lines are still read.
                        ex.printStackTrace();
                    }
                }
            } else {
                System.err.println("Failed to run ifconfig -a (2). Output is " + interim);
                return null;
            }
        } else {
            System.err.println("Failed to run ifconfig -a. Output is " + al);
            return null;
        }
        String[] ipAddressesToReturn = new String[ipAddresses.size()];
        for (int i=0; i< ipAddressesToReturn.length; i++) {
            ipAddressesToReturn[i] = (String) ipAddresses.get(i);
        }
        System.out.println("getIpAddressesOfHost - ipAddresses are " + ipAddressesToReturn);
        return ipAddressesToReturn;
    } //end getIpAddressesOfHost

    /**
    * executes the command specified at cmdLine
    *
    * @param cmdLine The command line that is to be run
    * @return A BufferedReader object that contains the output of cmdLine if executed
    * successfully. Otherwise, it returns null
    */
    public BufferedReader executeProgram(String cmdLine){
        // Returns null when exec throws. Only standard output is wrapped, and the caller reads and
        // closes it.
        Runtime runTime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runTime.exec(cmdLine);
        }
        catch(Exception e) {
            return null;
        }
        if (process == null)
            return null;

        return new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

   /**
    * Logs the log message the agent's error log file.
    *
    * @param log The date and name of thread generating the log message.
    * @param p_entry The line in the code that logs the message.
    * @param str The message.
    */
    synchronized public void logToErrorFile (String log, String p_entry, String str) {
        // A null message writes nothing. The log file is reopened in append mode and the
        // configuration is read again on every call.
        if (str == null)
            return;

        // The lock belongs to this object, so two instances can still write to the same file at
        // the same time.
        String pstr = dateInfo.egetDate();
        EgConfigInfo cobj  = new EgConfigInfo("agent");

        PrintWriter p;
        try {
            p=new PrintWriter(new FileWriter(cobj.egAgentErrorFile,true));
        }
        catch(Exception e) {
            System.err.println("Cannot open log file ");
            return ;
        }
        p.println(new String(pstr+" "+log+" "+p_entry+": "+str));
        p.close();
    }

    /**
     * Generates the MD5 hash for the zenrero user password.
     *
     * @param password The password entered
     * @return The generated md5 checksum
     */
    public String generateMD(String password) {
        // The password is prefixed with a fixed user name and ':' before hashing.
        password = "zenrero" + ":" + password;
        byte[] input = password.getBytes();
        MessageDigest tmp = null;
        try {
            tmp = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            System.out.println(nsae);
            return password;
        }
        tmp.reset();
        tmp.update (input);
        byte[] md = tmp.digest();
        StringBuffer hexStr = new StringBuffer ("");
        // Each digest byte is appended as a signed decimal followed by "**". For example, bytes
        // 0x0F, 0xFF give "15**-1**".
        for (int i= 0; i < md.length; i++) {
            hexStr.append(md[i] + "**");
        }
        return hexStr.toString().trim();
    }

    /**
     * Suspends the tester for the specified number of mseconds sleepPeriod.
     * It wakes up every once in a while and checks if startWork
     * flag has been set to true. If so, it exits.
     */
    public void suspendTesterForPeriod (long sleepPeriod) {
        // Sleeps in slices until the deadline, so another thread can end the wait early by setting
        // startWork. Example: with a 40 minute period and a 15 minute maxSleep, the slices are 15,
        // 15 and about 10 minutes.
        long nextWakeupTime = System.currentTimeMillis() + sleepPeriod;
        long localSleepPeriod = sleepPeriod;
        synchronized(syncFlag) {
            // startWork is cleared first, so only a resume request made after this point ends the
            // wait.
            startWork = false;
            isInterrupted = false;
        }

        while (localSleepPeriod > 0) {
            if (localSleepPeriod < EgAgentCommon.minimumSleep) {
                // A remainder under minimumSleep is rounded up, so the wait can overrun the
                // deadline by up to 250 ms.
                localSleepPeriod = EgAgentCommon.minimumSleep;
            } else if (localSleepPeriod > EgAgentCommon.maxSleep) {
                localSleepPeriod = EgAgentCommon.maxSleep;
            }

            try {
                Thread.currentThread().sleep(localSleepPeriod);
            } catch(InterruptedException woken) {
                synchronized(syncFlag) {
                    isInterrupted = true;
                }
            }
            if (startWork) {
               //Another thread has asked the tester to resume work.
               return;
            }
            //Adjust the next sleep period, in case we wake up in between.
            localSleepPeriod = nextWakeupTime - System.currentTimeMillis();
        }
        // A period of zero or less skips the loop and only sets startWork back to true.
        synchronized(syncFlag) {
            startWork = true;
        }
    }

    /**
     * Suspends the tester for the specified number of mseconds sleepPeriod.
     * If wakeupForSuspension is set, it wakes up every once in a while and
     * checks if startWork flag has been set to true. If so, it exits.
     */
    public void suspendTesterForPeriod (long sleepPeriod, boolean wakeupForSuspension) {
        // When wakeupForSuspension is false, the flags are never touched and the call returns only
        // at the deadline, even if interrupted.
        long nextWakeupTime = System.currentTimeMillis() + sleepPeriod;
        long localSleepPeriod = sleepPeriod;

        if(wakeupForSuspension) {
            synchronized(syncFlag) {
                startWork = false;
                isInterrupted = false;
            }
        }

        while (localSleepPeriod > 0) {
            if (localSleepPeriod < EgAgentCommon.minimumSleep) {
                localSleepPeriod = EgAgentCommon.minimumSleep;
            } else if (localSleepPeriod > EgAgentCommon.maxSleep) {
                localSleepPeriod = EgAgentCommon.maxSleep;
            }

            try {
                Thread.currentThread().sleep(localSleepPeriod);
            } catch(InterruptedException woken) {
                if (wakeupForSuspension) {
                    synchronized(syncFlag) {
                        isInterrupted = true;
                    }
                }
            }
            if (wakeupForSuspension) {
                if (startWork) {
                    //Another thread has asked the tester to resume work.
                    return;
                }
            }
            //Adjust the next sleep period, in case we wake up in between.
            localSleepPeriod = nextWakeupTime - System.currentTimeMillis();
        }

        if (wakeupForSuspension) {
            synchronized(syncFlag) {
                startWork = true;
            }
        }
    }

    /**
     * Returns the host name of the machine on which the agent runs.
     * @return The host name
     */
    public String getHostName () {
        String hostName = EgInstallInfo.getHostName();
        return hostName;
    }

    /**
     * Encoder for Authentication info. The credentials are prepended with Basic
     *
     * @param userName The user name
     * @param password The password
     * @return The encoded string
     */
    public static String encode (String userName, String password) {
        // Example: "a" and "b" give "Basic YTpi". getBytes uses the platform default charset, so
        // the result for non-ASCII credentials depends on it.
        String authenticationString = userName + ":" + password;
        Base64.Encoder enoder = Base64.getEncoder();
        authenticationString = enoder.encodeToString(authenticationString.getBytes());
        authenticationString = "Basic " + authenticationString;
        return authenticationString;
    }
} // end class EgAgentCommon
