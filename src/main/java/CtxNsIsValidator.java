/*
 * Checks whether a host accepts a login through the nitro service and records the outcome as pairs
 * of messages, each written as label$#$status. The constructor reads tag:value arguments into
 * fields and then calls validate, so the message list is complete once construction returns.
 * validate calls getConnection, which calls installSSL first when ssl is true. getConnection
 * leaves its reason in the shared message field, and validate copies that field into the failure
 * text.
 */
import com.eg.*;
import com.citrix.insight.nitro.exception.nitro_exception;
import com.citrix.insight.nitro.service.nitro_service;
import com.eg.EgSSL;

import java.net.ConnectException;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CtxNsIsValidator extends EgServerValidator {

    private String host = "";
    private String insight_username = "";
    private String insight_password = "";
    private String ssl = "";
    private String message = "";
    /**
     * Filled by validate with exactly two entries per run: a connectivity line, then a host line.
     */
    private ArrayList validationMsgs = new ArrayList();

    public CtxNsIsValidator(String args[],
            Boolean isInstall) {
        super(args);
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                // Each argument must contain a colon, or substring(0, -1) throws. Only the tag is
                // trimmed, and the value keeps everything after the first colon, so
                // "-Insight_password:a:b" gives "a:b".
                String tagName = arg.substring(0, arg.indexOf(":"));
                String value = arg.substring(arg.indexOf(":") + 1);
                tagName = tagName.trim();
                if (tagName != null && tagName.equalsIgnoreCase("-host")) {
                    host = value;
                } else if (tagName != null && tagName.equalsIgnoreCase("-Insight_username")) {
                    insight_username = value;
                } else if (tagName != null && tagName.equalsIgnoreCase("-Insight_password")) {
                    insight_password = value;
                } else if (tagName != null && tagName.equalsIgnoreCase("-ssl")) {
                    ssl = value;
                }
            }
        }
        validationMsgs = new ArrayList();
        // Runs during construction, so callers only need getValidationMsgs afterwards.
        validate();
    }

    public void validate() {
        try {
            if (!getConnection(host, insight_username, insight_password)) {
                // Consulted only after a failed login, to tell an unreachable host apart from a
                // reachable host that refused the login.
                if (!isIPReachable()) {
                    validationMsgs.add("Citrix NetScaler Insight Connectivity$#$Failed");
                    validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
                } else {
                    validationMsgs.add("Citrix NetScaler Insight Connectivity$#$Failed - " + message);
                    validationMsgs.add("Host IP/Name$#$OK");
                }
                return;
            } else {
                validationMsgs.add("Citrix NetScaler Insight Connectivity$#$OK");
                validationMsgs.add("Host IP/Name$#$OK");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getConnection(String host, String loginName, String password) {
        nitro_service service = null;
        boolean status = false;
        String protocol = "http";
        // "TRUE" also switches to https. The socket defaults have to be installed before the
        // nitro_service is created.
        if (ssl != null && ssl.equalsIgnoreCase("true")) {
            protocol = "https";
            installSSL();
        }
        try {
            service = new nitro_service(host, protocol);
            if (service != null) {
                service.login(loginName, password, new Integer(120));
                // The result comes from isLogin, not from the fact that login returned.
                status = service.isLogin();
                // Set even when isLogin is false, so the message field alone does not show
                // success.
                message = "Connected";
                service.logout();
            }
        } catch (ConnectException ex) {
            message = "Invalid ip address or hostname";
        } catch (SocketException ex) {
            message = "Invalid protocol(HTTP/HTTPS)";
        } catch (SSLHandshakeException ex) {
            message = "SSL handshake exception";
        } catch (nitro_exception ex) {
            message = "Invalid username or password";
        } catch (Exception ex) {
            // Any other failure puts its whole stack trace into the message shown after "Failed -
            // ".
            message = getStackTraceAsString(ex);
        }
        return status;
    }

    public void installSSL() {
        try {
            EgSSL.getInstance();
            EgSSL.enableSSL();

            SSLSocketFactory defaultSSLSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

            MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
            KeyManager[] keyManagers = null;
            TrustManager[] trustManagers = new TrustManager[]{myX509TrustManager};


            // No key managers are given, so no client certificate is offered. Trust decisions go
            // only to MyX509TrustManager.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(keyManagers, trustManagers, new SecureRandom());

            // Both setters change process-wide defaults, so every later HttpsURLConnection in this
            // JVM uses this factory and MyHostnameVerifier.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public ArrayList getValidationMsgs() {
        return validationMsgs;
    }

    public static void main(String arg[]) {
        // The constructor does all the checking. The list is fetched here but not printed.
        CtxNsIsValidator validator1 = new CtxNsIsValidator(arg, new Boolean(true));
        ArrayList aobj = validator1.getValidationMsgs();
    }
}
