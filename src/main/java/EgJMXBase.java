/*
 * Gives subclasses an MBean connection to the target host: the constructor fixes the port and
 * credentials once, connect opens the JMX connector and publishes beanServerConnection, and
 * disconnect closes it. Subclasses should read MBeans only after connect returns true.
 */
import com.eg.*;
import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the tests that read an application server's MBeans over a JMX RMI connector,
 * service:jmx:rmi:///jndi/rmi://&lt;host&gt;:&lt;JMXRemotePort&gt;/jmxrmi.
 * Parameters: -host, -JMXRemotePort (else -port), -user, -password (none: no credentials).
 */
public class EgJMXBase extends GenericTest {

    /**
     * Null until connect succeeds, and again after a failed connect or disconnect.
     */
    protected MBeanServerConnection beanServerConnection;

    private JMXConnector connector;
    private String jmxPort;
    private String user;
    private String password;

    public EgJMXBase(String[] args) {
        super(args);
        jmxPort = getValueForParam("JMXRemotePort");
        // An empty, blank or "none" JMXRemotePort falls back to the test port; for example,
        // JMXRemotePort none with -port 9999 connects to 9999.
        if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none"))
            jmxPort = portNo;
        user = getValueForParam("user");
        password = EgCrypt.decrypt(getValueForParam("password"));
    }

    /** Opens the connection; false (logged) if the server cannot be reached. */
    public boolean connect() {
        try {
            HashMap env = new HashMap();
            // Credentials are sent only for a non-empty user other than "none"; otherwise env
            // stays empty.
            if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none"))
                env.put(JMXConnector.CREDENTIALS, new String[] {user, password});
            connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://"
                    + IPV6Helper.getValidIPAddress(targetHost) + ":" + jmxPort.trim() + "/jmxrmi"), env);
            beanServerConnection = connector.getMBeanServerConnection();
            return true;
        } catch (Exception e) {
            logToErrorFile("Error", reportingName + ":" + entity, "cannot connect to JMX at " + targetHost + ":" + jmxPort + ": " + e);
            // Cleared so that a failed reconnect leaves no stale connection from an earlier
            // connect.
            beanServerConnection = null;
            return false;
        }
    }

    public void disconnect() {
        try {
            // Safe to call twice or before connect; close errors are ignored and both fields are
            // always reset.
            if (connector != null)
                connector.close();
        } catch (Exception e) {
        }
        connector = null;
        beanServerConnection = null;
    }
}
