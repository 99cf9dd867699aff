/* Stand-in for ksoap2: writes the request's SOAP 1.1 envelope and reads the answer's. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Writes properties in the method's namespace, as .NET reads them. */
	public boolean dotNet;
	private SoapObject bodyOut;
	private SoapObject bodyIn;

	/** SOAP 1.1 (VER11) only. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The first child of the answer's response element, or null. */
	public Object getResponse() {
		return bodyIn.properties.isEmpty() ? null : bodyIn.properties.values().iterator().next();
	}

	public void write(OutputStream out) throws IOException {
		String method = (dotNet ? "" : "n0:") + bodyOut.name;
		StringBuilder xml = new StringBuilder("<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><" + method
				+ (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + bodyOut.namespace + "\">");
		for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
			xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
					.append("</").append(property.getKey()).append('>');
		}
		out.write(xml.append("</").append(method).append("></s:Body></s:Envelope>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Reads the answer; a SOAP fault throws. */
	public void parse(InputStream in) throws IOException {
		Node answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			answer = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
			while (!(answer instanceof Element)) {
				answer = answer.getNextSibling();
			}
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer", e);
		}
		SoapObject response = read((Element) answer);
		if (ENV.equals(response.namespace) && "Fault".equals(response.name)) {
			// A fault throws here, while ksoap2 keeps it as a SoapFault that getResponse throws.
			throw new IOException("SOAP fault: " + response.properties.get("faultstring"));
		}
		bodyIn = response;
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				SoapObject child = read((Element) node);
				// A leaf child becomes a String here, where ksoap2 gives a SoapPrimitive.
				object.addProperty(child.name, child.properties.isEmpty() ? node.getTextContent() : child);
			}
		}
		return object;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
