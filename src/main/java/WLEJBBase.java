import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the WebLogic EJB tests: reads the EJBs of a WebLogic server through the eG JSP
 * &lt;url&gt;/zenrero/WeblogicConfig.jsp?host=&amp;port=&amp;userName=&amp;password=&amp;method=get&lt;Test&gt;,
 * which answers a line "ejbName,v1,...,vK" per EJB (-1.0 for a value it cannot read).
 * Each EJB is a row; the lines stay for the detailed diagnosis (getMeasuresForDD), which is
 * skipped when the EJBs are discovered automatically (-autoDiscovery true).
 * Parameters: -host, -port, -user, -password, -encryptPass (send the password encrypted), -ssl, -url.
 */
public class WLEJBBase extends GenericTest {

    /**
     * Public so the detailed diagnosis classes can skip their work under auto discovery.
     */
    public boolean isAuto = false;

    private String jspPath = "zenrero/WeblogicConfig.jsp";
    private String user;
    private String password;
    private String url;
    private boolean isSsl;
    private int valuesPerEjb;
    /**
     * Holds only the lines that became rows in the last successful run. It is replaced whole,
     * never appended to.
     */
    private Vector ddLines = new Vector();

    public WLEJBBase(String[] args, int valuesPerEjb) {
        super(args);
        this.valuesPerEjb = valuesPerEjb;
        setMeasureCount(valuesPerEjb);
        isAuto = "true".equalsIgnoreCase(getValueForParam("autoDiscovery"));
        user = getValueForParam("user");
        password = getValueForParam("password");
        if ("true".equalsIgnoreCase(getValueForParam("encryptPass")))
            password = EgCrypt.encrypt(password, true); // the JSP decrypts it, as for WLDeploymentConfig_cf
        isSsl = "true".equalsIgnoreCase(getValueForParam("ssl"));
        url = getValueForParam("url");
        // With url empty or "none", it is built from targetHost and portNo. The scheme follows
        // ssl.
        if (url == null || url.trim().length() == 0 || url.equalsIgnoreCase("none"))
            url = (isSsl ? "https://" : "http://") + IPV6Helper.getValidIPAddress(targetHost) + ":" + portNo;
    }

    public void computeMeasures(Hashtable params) {
        String reportAndTestName = reportingName + ":" + entity;
        HitJSP_cf jsp = new HitJSP_cf();
        jsp.setReportAndTestName(reportAndTestName);
        // The JSP method is "get" followed by the entity, and a null password is sent as "".
        ArrayList lines = jsp.hitJSP(url + "/" + jspPath + "?host=" + targetHost + "&port=" + portNo + "&userName=" + user
                + "&password=" + EgURLEncoder.encode(password == null ? "" : password, "UTF-8") + "&method=get" + entity, entity, isSsl, timeout);
        if (lines == null) {
            // On failure ddLines keeps the previous run's lines.
            configError = true;
            return;
        }
        Vector kept = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            String[] fields = line.split(",");
            // A line needs the name plus exactly valuesPerEjb values. For example, with 4 values
            // it needs five comma-separated fields. Other lines are skipped without a log entry.
            if (fields.length != valuesPerEjb + 1)
                continue;
            try {
                ArrayList values = new ArrayList();
                for (int j = 1; j < fields.length; j++)
                    values.add(Double.valueOf(fields[j].trim()));
                addNewMeasure(fields[0].trim(), values);
                kept.add(line);
            } catch (NumberFormatException e) {
                logToErrorFile("Error", reportAndTestName, "bad line " + line);
            }
        }
        ddLines = kept;
    }

    /** The lines "ejbName,v1,...,vK" of the last run. */
    public Vector getMeasuresForDD(String testName) {
        // testName is not used; every descriptor gets the same lines.
        return ddLines;
    }
}
