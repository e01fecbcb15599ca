/*
 * Stand-in for ksoap2 (not served by the registries here): writes a SOAP 1.1 request
 * and reads the result or the fault of its answer.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object response;

	/**
	 * The version is ignored, so every envelope is SOAP 1.1; ksoap2 chooses its envelope
	 * namespaces from it.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public Object getResponse() {
		return response;
	}

	/** The request as a SOAP 1.1 envelope; with dotNet the parameters are in the method's namespace. */
	public byte[] write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soap=\"" + ENV + "\"><soap:Body>");
		xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
		String ns = dotNet ? "" : " xmlns=\"\"";
		for (PropertyInfo p : bodyOut.properties) {
			if (p.value == null) {
				xml.append('<').append(p.name).append(ns).append(" xsi:nil=\"true\"/>");
			} else {
				// No xsi:type attribute is written here, while ksoap2 adds one unless
				// implicitTypes is set.
				xml.append('<').append(p.name).append(ns).append('>').append(escape(p.value.toString()))
						.append("</").append(p.name).append('>');
			}
		}
		xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads an answer: the result element's text becomes the response; a fault throws. */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Not a SOAP answer: " + e.getMessage(), e);
		}
		Element body = firstChild((Element) doc.getElementsByTagNameNS(ENV, "Body").item(0));
		if (body == null) {
			throw new IOException("SOAP answer without a body");
		}
		if ("Fault".equals(body.getLocalName())) {
			throw new IOException("SOAP fault: " + body.getTextContent().trim());
		}
		Element result = firstChild(body);
		response = new SoapPrimitive(result == null ? "" : result.getTextContent());
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
