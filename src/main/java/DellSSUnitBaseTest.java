import com.eg.*;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base of the Dell S-series stack unit tests: collectMetrics() logs in over SSH (-ssh_userName,
 * -ssh_password, -ssh_Port) as DellSSCPUTest does, runs "show system" and puts under
 * totalHash[reportingName] five tables parsed from its output:
 * "system" (label -> value of the "Label: value" lines), "temperature" (unit -> first temperature,
 * Celsius), "fans" (unit -> "OK", or the first other fan status), "powerSupplies" (unit -> "OK",
 * or the first other supply status) and "hwStatus" (unit -> [temperature, fan status]).
 * Units are named "Unit-N". A table section starts at a line ending in "Sensors:", "Fans:" or
 * "Power Supplies:"; its rows are the lines starting with the unit number after the "----" line.
 */
class DellSSUnitBaseTest extends GenericTest {
    /**
     * Shared by every instance and keyed by reportingName. collectMetrics replaces the entry on
     * success and removes it on failure, so readers find either this run's five tables or nothing.
     */
    static Hashtable totalHash = new Hashtable();

    String userName, password;
    int port;

    public DellSSUnitBaseTest(String[] args) {
        super(args);
        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        // A non-numeric ssh_Port makes parseInt throw NumberFormatException, so the test cannot be
        // constructed.
        port = Integer.parseInt(getValueForParam("ssh_Port"));
    }

    /** The output of the CLI commands, sent through one shell session. */
    String runCommands(String[] commands) throws Exception {
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        Session session = new JSch().getSession(userName, targetHost, port);
        session.setConfig(config);
        EgJavaSSH.checkKnownHost(session, targetHost, port);
        session.setPassword(password);
        session.connect();
        try {
            ChannelShell channel = (ChannelShell) session.openChannel("shell");
            channel.setPty(false);
            // The input stream is taken before connect, so output sent as soon as the channel
            // opens is still captured.
            InputStream in = channel.getInputStream();
            channel.connect();
            PrintStream shell = new PrintStream(channel.getOutputStream());
            for (int i = 0; i < commands.length; i++)
                shell.println(commands[i]);
            // "exit" closes the remote shell, which ends the stream. Without it, transferTo below
            // would wait for output that never ends.
            shell.println("exit");
            shell.flush();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            channel.disconnect();
            return out.toString();
        } finally {
            // The session is always disconnected, including when opening or reading the channel
            // throws.
            session.disconnect();
        }
    }

    public void collectMetrics() {
        try {
            // "terminal length 0" is sent first so that "show system" output is not split by
            // paging prompts.
            String output = runCommands(new String[] {"terminal length 0", "show system"});
            Hashtable system = new Hashtable(), temperature = new Hashtable(), fans = new Hashtable(),
                    supplies = new Hashtable(), hwStatus = new Hashtable();
            Hashtable section = null;
            boolean inRows = false;
            // The "\r\n" delimiters drop empty lines. Only lines of spaces reach the blank-line
            // branch, as empty strings after trim.
            StringTokenizer lines = new StringTokenizer(output, "\r\n");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken().trim();
                // Headers are checked first. inRows is reset here, so rows are read only after
                // this section's own "----" line.
                if (line.endsWith("Sensors:") || line.endsWith("Fans:") || line.endsWith("Power Supplies:")) {
                    section = line.endsWith("Sensors:") ? temperature : line.endsWith("Fans:") ? fans : supplies;
                    inRows = false;
                } else if (section != null && line.startsWith("----")) {
                    inRows = true;
                } else if (section != null && inRows && line.length() > 0 && Character.isDigit(line.charAt(0))) {
                    String[] tokens = line.split("\\s+");
                    String unit = "Unit-" + tokens[0];
                    String last = tokens[tokens.length - 1];
                    if (section == temperature) {
                        // Only the first temperature row of a unit is kept. Later sensor rows for
                        // the same unit are ignored.
                        if (!temperature.containsKey(unit))
                            temperature.put(unit, tokens[tokens.length - 2]);
                    } else if (!section.containsKey(unit) || "OK".equalsIgnoreCase((String) section.get(unit))) {
                        section.put(unit, last);
                    }
                } else if (section == null && line.indexOf(':') > 0) {
                    system.put(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
                } else if (line.length() == 0 || !Character.isDigit(line.charAt(0))) {
                    if (inRows)
                        section = null;
                }
            }
            // hwStatus holds only units that have a temperature row. The fan status is "" when the
            // unit has no fan row.
            for (java.util.Enumeration e = temperature.keys(); e.hasMoreElements();) {
                String unit = (String) e.nextElement();
                ArrayList values = new ArrayList();
                values.add(temperature.get(unit));
                values.add(fans.containsKey(unit) ? fans.get(unit) : "");
                hwStatus.put(unit, values);
            }
            Hashtable all = new Hashtable();
            all.put("system", system);
            all.put("temperature", temperature);
            all.put("fans", fans);
            all.put("powerSupplies", supplies);
            all.put("hwStatus", hwStatus);
            totalHash.put(reportingName, all);
        } catch (Exception e) {
            logToErrorFile("Error", entity + ".collectMetrics", "show system on " + targetHost + ": " + e);
            totalHash.remove(reportingName);
        }
    }
}
