/*
 * Collects JMX MBean attributes from an application server through the connection that EgJMXBase_F
 * supplies via connect, disconnect and beanServerConnection. Construction immediately calls
 * getServerVersion with the J2EEServer pattern held in ObjectString and keeps the answer in
 * serverVersionFlag, so building an instance already contacts the server once. getResults queries
 * any name pattern and returns, per matching MBean, a table of the requested plain attributes and
 * composite items, keyed by the MBean's name property. Each query method connects on its own and
 * disconnects in finally, and convertToDouble parses text with -5.0 standing for failure.
 */
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public abstract class GlassFishBase_F extends EgJMXBase_F {

    /**
     * Construction-time pattern matching amx MBeans whose j2eeType is J2EEServer, whatever their
     * other keys.
     */
    protected String ObjectString = "amx:j2eeType=J2EEServer,*";

    /**
     * Result of getServerVersion taken in the constructor; false when no serverVersion attribute
     * was seen or an exception occurred.
     */
    protected boolean serverVersionFlag = false;

    public GlassFishBase_F(String[] args) {
        super(args);
        // Called only after super(args) has set up the connection parameters that connect() relies
        // on.
        serverVersionFlag = getServerVersion(ObjectString);

    }

    /**
     * Maps the "name" key property of each MBean matching objectNameStr to a table of its selected
     * attributes; the result is empty when connect fails or objectNameStr is null or empty. A
     * listed attribute name keeps the whole value, and for a composite value each item is kept
     * when attributeList has "attribute:item", e.g. "HeapMemoryUsage:max" keeps just that item
     * under that key.
     */
    protected Hashtable getResults(String objectNameStr, List attributeList) {
        Hashtable resultsHash = new Hashtable();
        try {
            if (connect()) {
                if ((objectNameStr != null) && (objectNameStr.length() > 0)) {
                    ObjectName objectName = new ObjectName(objectNameStr);
                    Set objset = beanServerConnection.queryNames(objectName, null);
                    Iterator it = objset.iterator();
                    while (it.hasNext()) {
                        ObjectName obj = (ObjectName) it.next();
                        String res = obj.getKeyProperty("name");
                        Hashtable resHashtable = new Hashtable();

                        MBeanInfo mbInfo = beanServerConnection.getMBeanInfo(obj);
                        MBeanAttributeInfo[] mbaiInfo = mbInfo.getAttributes();

                        // The per-attribute try means a failed read, or a null value refused by
                        // Hashtable.put, loses only that attribute.
                        for (int k = 0; k < mbaiInfo.length; k++) {
                            try {
                                String attName = mbaiInfo[k].getName();
                                Object val = beanServerConnection.getAttribute(obj, attName);
                                // When the attribute itself is listed it is stored whole and its
                                // composite items are not examined.
                                if (attributeList.contains(attName)) {
                                    resHashtable.put(attName, val);
                                } else if (val instanceof CompositeData) {
                                    Set compC = ((CompositeData) val).getCompositeType().keySet();
                                    Iterator itc = compC.iterator();
                                    while (itc.hasNext()) {
                                        String compKey = (String) itc.next();
                                        String ckey = attName + ":" + compKey;
                                        if (attributeList.contains(ckey)) {
                                            Object valComp = ((CompositeData) val).get(compKey);
                                            resHashtable.put((attName + ":" + compKey), valComp);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }

                        // A null name property is a null Hashtable key, which throws and ends the
                        // query through the outer catch.
                        resultsHash.put(res, resHashtable);
                    }

                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in getResults  with  objectNameStr " + objectNameStr);
            e.printStackTrace();

        } finally {
            // Always reached, whether connect failed, the query finished or an exception was
            // caught.
            disconnect();
        }
        return resultsHash;

    }


    /**
     * Returns the parsed value, e.g. "7" gives 7.0; null or text such as "n/a" is logged and gives
     * -5.0.
     */
    public double convertToDouble(String txt) {
        Double dval = -5.0;
        double dblVal = -5.0;
        try {
            dval = Double.parseDouble(txt);
            dblVal = dval.doubleValue();
        } catch (Exception ex) {
            System.out.println("Exception occur in parseDouble" + txt);
            ex.printStackTrace();
        }

        return dblVal;
    }

    /**
     * Looks through the MBeans matching the pattern for a serverVersion attribute and answers from
     * the first one found; false when none exists, connect fails or a call throws.
     */
    public boolean getServerVersion(String objectNameStr) {
        String res = "";
        boolean isVersion2 = false;
        try {

            if (connect()) {

                ObjectName objectName = new ObjectName(objectNameStr);
                Set objset = beanServerConnection.queryNames(objectName, null);
                Iterator it = objset.iterator();
                while (it.hasNext()) {
                    ObjectName obj = (ObjectName) it.next();
                    MBeanInfo mbInfo = beanServerConnection.getMBeanInfo(obj);
                    MBeanAttributeInfo[] mbaiInfo = mbInfo.getAttributes();

                    for (int k = 0; k < mbaiInfo.length; k++) {
                        String attName = mbaiInfo[k].getName();
                        if (attName.equals("serverVersion")) {
                            // A non-String serverVersion value makes this cast throw, which the
                            // catch turns into a false result.
                            String val = (String) beanServerConnection.getAttribute(obj, attName);
                            // converting to lowercase to avoid problem due to case.
                            if (val.toLowerCase().indexOf("v2") > 0) {
                                isVersion2 = true;
                            }
                            // The finally block still runs on this return, so disconnect happens
                            // before the caller gets the answer.
                            return isVersion2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            disconnect();
        }
        return isVersion2;
    }

}
