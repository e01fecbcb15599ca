/*
 * Stand-in for the complaint web service (an ASP.NET asmx service that can't be had here).
 * Listens on 127.0.0.1, takes SOAP 1.1 SaveRecord and SaveCollection calls, keeps every
 * record it gets and answers as an asmx service does; a call that repeats a parameter gets a fault. Run: WebServiceStandIn PORT
 */
package webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServiceStandIn {
	public static final String PATH = "/ejindws/webserviceforComplaint.asmx";
	static final String[] FIELDS = { "Name", "MobileNo", "DetailOfComplaint", "ComplaintAgainst", "IMEI", "SIM",
			"AutoMobileNo", "Other1", "Other2", "ImageToSave" };

	public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	public WebServiceStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?wsdl";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = "";
		int status = 200;
		String answer;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			Element call = children(body).get(0);
			method = call.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element e : children(call)) {
				if (params.put(e.getLocalName(), e.getTextContent()) != null) {
					throw new IllegalArgumentException("Parameter " + e.getLocalName() + " given twice");
				}
			}
			// Calls are told apart by the body's first element and the SOAPAction header is never
			// read, whereas an asmx service routes by that header by default.
			answer = "SaveRecord".equals(method) ? saveRecord(params) : saveCollection(method, params);
		} catch (Exception e) {
			status = 500;
			answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		if (status == 200) {
			answer = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(answer)
					+ "</" + method + "Result></" + method + "Response>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String saveRecord(Map<String, String> params) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (String field : FIELDS) {
			record.put(field, params.get(field));
		}
		records.add(record);
		return "Complaint No. " + records.size() + " registered for " + record.get("Name");
	}

	private String saveCollection(String method, Map<String, String> params) throws Exception {
		if (!"SaveCollection".equals(method) || params.get("a") == null) {
			throw new IllegalArgumentException("Server did not recognize the call " + method);
		}
		JSONArray array = new JSONArray(params.get("a"));
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (String field : FIELDS) {
				record.put(field, json.isNull(field) ? null : json.getString(field));
			}
			records.add(record);
		}
		return array.length() + " complaints registered";
	}

	private static List<Element> children(Node parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		WebServiceStandIn standIn = new WebServiceStandIn(Integer.parseInt(args[0]));
		System.out.println("Web service stand-in listening at " + standIn.url());
	}
}
