import com.eg.*;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a WebLogic server over t3/t3s without the eG JSP: runs WebLogic's command line client
 * (weblogic.Admin of the server's weblogic.jar) in a JVM of its own and returns its output lines.
 */
public class WLCommandExecute {

    /** text with every occurrence of find replaced by replace. */
    public static String findAndReplaceString(String text, String find, String replace) {
        // An empty find is returned unchanged because indexOf("", from) returns from, so the loop
        // would never advance.
        if (text == null || find == null || find.length() == 0)
            return text;
        StringBuffer sb = new StringBuffer();
        int from = 0, at;
        while ((at = text.indexOf(find, from)) >= 0) {
            // For example, ("a\\b\\c", "\\", "/") gives "a/b/c".
            sb.append(text, from, at).append(replace);
            from = at + find.length();
        }
        return sb.append(text.substring(from)).toString();
    }

    /**
     * Runs "java -cp jar weblogic.Admin -url protocol://host:port -username user -password pass method".
     * The output lines, or null if the client cannot be run or fails.
     */
    public ArrayList executeProgramWL(String jar, String host, String port, String user, String pass, String protocol, String method) {
        Process process = null;
        try {
            // A missing jar is reported without starting a JVM.
            if (!new File(jar).isFile()) {
                EgTest.configInfo.logToErrorFile("Error", "WLCommandExecute", "no WebLogic client jar " + jar);
                return null;
            }
            // Uses the java binary of the running JVM, so the client runs on the agent's own Java.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", jar, "weblogic.Admin", "-url", protocol + "://" + IPV6Helper.getValidIPAddress(host) + ":" + port,
                    "-username", user, "-password", pass, method);
            // Merging stderr into stdout lets one reader drain all output. This way the child
            // cannot block on an unread pipe.
            pb.redirectErrorStream(true);
            process = pb.start();
            ArrayList lines = new ArrayList();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // All output is read before waitFor, so the child never waits on a full pipe.
            while ((line = reader.readLine()) != null)
                lines.add(line);
            reader.close();
            // A non-zero exit gives null, and the collected output is logged.
            if (process.waitFor() != 0) {
                EgTest.configInfo.logToErrorFile("Error", "WLCommandExecute", method + " failed: " + lines);
                return null;
            }
            return lines;
        } catch (Exception e) {
            EgTest.configInfo.logToErrorFile("Error", "WLCommandExecute", method + ": " + e);
            return null;
        } finally {
            // The client is destroyed even when reading or waiting throws.
            if (process != null)
                process.destroy();
        }
    }
}
