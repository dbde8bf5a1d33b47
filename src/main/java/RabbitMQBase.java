import com.eg.*;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.json.simple.JSONObject;

/**
 * Base of the RabbitMQ tests: reads the management HTTP API of the broker,
 * GET http[s]://host:port/api/&lt;method&gt; with basic authentication.
 * Parameters: -host, -port (the management port), -user, -password, -ssl, -isCluster.
 * The nodes of a cluster, tried when the broker does not answer, are the lines
 * "name@ip#port" of &lt;install&gt;/agent/config/rabbitmq_nodes_&lt;host&gt;_&lt;port&gt;.
 */
public class RabbitMQBase extends GenericTest {

    protected String rabbitMQHost;
    protected String rabbitMQPort;
    protected String logMessage = "";
    protected boolean isCluster = false;
    protected ArrayList rabMQNodeList = new ArrayList();

    private String user;
    private String password;
    private boolean isSsl;
    private String nodesFile;

    public RabbitMQBase(String[] args) {
        super(args);
        rabbitMQHost = targetHost;
        rabbitMQPort = portNo;
        user = getValueForParam("user");
        password = EgCrypt.decrypt(getValueForParam("password"));
        // Only "true" or "yes" in any case turns these flags on. A missing or other value means
        // plain http and a single broker.
        isSsl = "true".equalsIgnoreCase(getValueForParam("ssl")) || "yes".equalsIgnoreCase(getValueForParam("ssl"));
        isCluster = "true".equalsIgnoreCase(getValueForParam("isCluster")) || "yes".equalsIgnoreCase(getValueForParam("isCluster"));
        // The file name carries the host and management port, so each monitored broker keeps its
        // own node list.
        nodesFile = egConfigDir + "rabbitmq_nodes_" + targetHost + "_" + portNo;
    }

    /** The body of GET /api/method of the broker at host:port, null if it cannot be had. */
    public String getJSONDataFromURL(String method, String host, String port) {
        HttpURLConnection connection = null;
        try {
            if (isSsl)
                EgSSL.enableSSL();
            URL url = new URL((isSsl ? "https://" : "http://") + IPV6Helper.getValidIPAddress(host) + ":" + port + "/api/" + method);
            connection = (HttpURLConnection) url.openConnection();
            // timeout is in seconds and bounds both connecting and reading, e.g. 30 gives 30000 ms
            // each.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            // A blank user or "none" in any case sends no Authorization header. A null password is
            // sent as empty, e.g. user guest encodes "guest:".
            if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none"))
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
            int code = connection.getResponseCode();
            // Every status but 200, including 401 and redirects, gives null just as a failure
            // does, so callers only test for null.
            if (code != HttpURLConnection.HTTP_OK) {
                putWarningMessageToLogfile("[getJSONDataFromURL] " + url + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            return body;
        } catch (Exception e) {
            printOutStackTrace("[getJSONDataFromURL] " + method + " from " + host + ":" + port, e);
            return null;
        } finally {
            // This runs on the null returns as well, so every opened connection is released.
            if (connection != null)
                connection.disconnect();
        }
    }

    /** Fills rabMQNodeList with the "name@ip#port" lines of the cluster nodes file. */
    public void readClusterNodesFromFile() {
        // The list is rebuilt on each call so removed nodes do not linger. If the file cannot be
        // read, the list stays empty.
        rabMQNodeList = new ArrayList();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(nodesFile)));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.indexOf('@') > 0 && line.lastIndexOf('#') > line.lastIndexOf('@'))
                    rabMQNodeList.add(line);
            }
        } catch (Exception e) {
            putWarningMessageToLogfile("[readClusterNodesFromFile] cannot read " + nodesFile + ": " + e);
        } finally {
            closeReader(reader);
        }
    }

    /** Trace printed when the test runs from its own main or in debug mode. */
    public void printOut(String msg) {
        printOut(msg, EgTest.printRows || EgTest.debug);
    }

    public void printOut(String msg, boolean print) {
        if (print)
            System.out.println(reportingName + ":" + entity + " " + msg);
    }

    public void putWarningMessageToLogfile(String msg) {
        logToErrorFile("Warning", reportingName + ":" + entity, msg);
    }

    public void printOutStackTrace(String msg, Exception e) {
        logToErrorFile("Error", reportingName + ":" + entity, msg + " " + e);
        if (EgTest.debug)
            e.printStackTrace();
    }

    /** The object under key, null if there is none. */
    public JSONObject getJSONObject(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** The value under key as text, null if the object or the value is missing. */
    public String getValueFromJSONObject(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        // Numbers, booleans and arrays come back as their toString text.
        return value == null ? null : value.toString();
    }

    /** The number, -5 (not available) if there is none. */
    public double stringToDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            // -5 is the not-available value. Null, blank and non-numeric input all map to it.
            return -5.0;
        }
    }

    /** The value rounded to two decimals, without exponent. */
    public double removeExpAndRound(double value) {
        // NaN and infinity must be caught here because new BigDecimal(double) throws
        // NumberFormatException on them.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return -5.0;
        // BigDecimal takes the exact binary value of the double, so 2.675, stored slightly below,
        // rounds to 2.67 rather than 2.68.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
