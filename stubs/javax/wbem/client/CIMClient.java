/*
 * Sends a hand-built CIM-XML EnumerateInstances request over HTTP and turns the INSTANCE elements
 * of the reply into CIMInstance objects.
 */
package javax.wbem.client;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for Sun's WBEM Services API (javax.wbem, not on Maven Central): a CIM client speaking
 * CIM-XML over HTTP(S) (DSP0200/0201) to the CIM server of the namespace, POST /cimom with basic
 * authentication. Only EnumerateInstances, the call the tests make.
 */
public class CIMClient
{
	private CIMNameSpace nameSpace;
	private String authorization;
	private int messageId = 0;

	public CIMClient(CIMNameSpace nameSpace, Principal principal, Object credential) throws CIMException
	{
		if (nameSpace == null || nameSpace.getHost() == null)
			throw new CIMException("CIM_ERR_FAILED: no CIM server host");
		this.nameSpace = nameSpace;
		String password = credential instanceof PasswordCredential ? ((PasswordCredential) credential).getUserPassword() : "";
		authorization = "Basic " + Base64.getEncoder().encodeToString(((principal == null ? "" : principal.getName()) + ":" + password).getBytes());
	}

	/** The instances of the class (in the path's namespace, else the client's), with their properties. */
	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws CIMException
	{
		String ns = path.getNameSpace() == null ? nameSpace.getNameSpace() : path.getNameSpace().replaceAll("^/+|/+$", "");
		StringBuffer nsPath = new StringBuffer();
		for (String part : ns.split("/"))
			if (part.length() > 0)
				nsPath.append("<NAMESPACE NAME=\"").append(part).append("\"/>");
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"" + (++messageId)
				+ "\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><IMETHODCALL NAME=\"EnumerateInstances\"><LOCALNAMESPACEPATH>" + nsPath
				+ "</LOCALNAMESPACEPATH><IPARAMVALUE NAME=\"ClassName\"><CLASSNAME NAME=\"" + path.getObjectName() + "\"/></IPARAMVALUE>"
				+ "<IPARAMVALUE NAME=\"DeepInheritance\"><VALUE>" + String.valueOf(deep).toUpperCase() + "</VALUE></IPARAMVALUE>"
				+ "<IPARAMVALUE NAME=\"LocalOnly\"><VALUE>" + String.valueOf(localOnly).toUpperCase() + "</VALUE></IPARAMVALUE>"
				+ "</IMETHODCALL></SIMPLEREQ></MESSAGE></CIM>";
		Element root;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(nameSpace.getScheme(), nameSpace.getHost(), nameSpace.getPort(), "/cimom").openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
			connection.setRequestProperty("CIMOperation", "MethodCall");
			connection.setRequestProperty("CIMMethod", "EnumerateInstances");
			connection.setRequestProperty("CIMObject", URLEncoder.encode(ns, "UTF-8"));
			connection.setRequestProperty("Authorization", authorization);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(request.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != 200)
				throw new CIMException("CIM_ERR_FAILED: HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(connection.getInputStream().readAllBytes())).getDocumentElement();
		}
		catch (CIMException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CIMException("CIM_ERR_FAILED: " + e);
		}
		NodeList errors = root.getElementsByTagName("ERROR");
		if (errors.getLength() > 0)
		{
			Element error = (Element) errors.item(0);
			throw new CIMException("CIM error " + error.getAttribute("CODE") + ": " + error.getAttribute("DESCRIPTION"));
		}
		Vector instances = new Vector();
		NodeList found = root.getElementsByTagName("INSTANCE");
		for (int i = 0; i < found.getLength(); i++)
		{
			Element instance = (Element) found.item(i);
			CIMObjectPath instancePath = new CIMObjectPath(instance.getAttribute("CLASSNAME"));
			instancePath.setNameSpace(ns);
			CIMInstance cimInstance = new CIMInstance(instancePath);
			NodeList properties = instance.getChildNodes();
			for (int p = 0; p < properties.getLength(); p++)
			{
				if (!(properties.item(p) instanceof Element))
					continue;
				Element property = (Element) properties.item(p);
				Object value = null;
				if (property.getTagName().equals("PROPERTY.ARRAY"))
				{
					Vector values = new Vector();
					NodeList items = property.getElementsByTagName("VALUE");
					for (int v = 0; v < items.getLength(); v++)
						values.add(items.item(v).getTextContent());
					value = first(property, "VALUE.ARRAY") == null ? null : values;
				}
				else if (first(property, "VALUE") != null)
					value = first(property, "VALUE").getTextContent();
				// Each value is kept as its text, or as a Vector of texts for arrays, and the
				// property's TYPE is never read, whereas the WBEM library builds typed values; a
				// property with no VALUE gets null.
				cimInstance.setProperty(property.getAttribute("NAME"), value == null ? null : new CIMValue(value));
			}
			instances.add(cimInstance);
		}
		return instances.elements();
	}

	private static Element first(Element parent, String tag)
	{
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/**
	 * This does nothing here, because each call opens its own connection; the library's close ends
	 * the session with the CIM server.
	 */
	public void close()
	{
	}
}
