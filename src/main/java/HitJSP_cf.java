import com.eg.*;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the lines of an eG JSP deployed in the monitored application server (WebLogic's
 * zenrero/WeblogicConfig.jsp) for the configuration (_cf) tests.
 */
public class HitJSP_cf {

    private String reportAndTestName = "";

    public void setReportAndTestName(String reportAndTestName) {
        this.reportAndTestName = reportAndTestName;
    }

    /**
     * The lines of the page at url, read within timeout seconds; null if the page cannot be had.
     * With ssl the server's certificate is trusted (EgSSL).
     */
    public ArrayList hitJSP(String url, String testName, boolean ssl, int timeout) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // SSL is enabled before the connection opens, so an https url is opened with it.
            if (ssl)
                EgSSL.enableSSL();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeout is given in seconds, so 30 becomes 30000 ms. 0 means no limit.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            int code = connection.getResponseCode();
            // Any status other than 200 is logged and gives null. The body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                EgTest.configInfo.logToErrorFile("Error", reportAndTestName + " " + testName, "the JSP answered " + code);
                return null;
            }
            ArrayList lines = new ArrayList();
            // Read with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
                lines.add(line);
            return lines;
        } catch (Exception e) {
            EgTest.configInfo.logToErrorFile("Error", reportAndTestName + " " + testName, "cannot read the JSP: " + e);
            return null;
        } finally {
            // A failure on close is ignored so the connection is still disconnected.
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }
}
