/*
 * Stand-in for the site's web service http://service.example/webservices/addUser.asmx: a SOAP 1.1 server
 * on 127.0.0.1 whose addAndroid keeps the user and answers the userID it assigns; anything else gets a
 * fault. The JVM's proxy setting, which it sets, brings the app's fixed URL to it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class AddUserService implements AutoCloseable {

	private static final String NAMESPACE = "http://service.example/";

	/** The users it keeps, by device_id: each one's fields and userID. */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	private final HttpServer server;

	public AddUserService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/webservices/addUser.asmx", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element method = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(NAMESPACE, "addAndroid").item(0);
			Map<String, String> fields = new HashMap<>();
			for (String field : new String[] { "device_id", "name", "website_id", "mail" }) {
				fields.put(field, method.getElementsByTagNameNS("*", field).item(0).getTextContent());
			}
			Map<String, String> user = users.computeIfAbsent(fields.get("device_id"), device -> new HashMap<>());
			user.putIfAbsent("userID", String.valueOf(users.size()));
			user.putAll(fields);
			answer = "<addAndroidResponse xmlns=\"" + NAMESPACE + "\"><addAndroidResult><userID>" + user.get("userID")
					+ "</userID></addAndroidResult></addAndroidResponse>";
		} catch (Exception e) {
			status = 500;
			answer = "<s:Fault><faultcode>s:Client</faultcode><faultstring>Not addAndroid(device_id, name, website_id, mail)</faultstring></s:Fault>";
		}
		byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + answer
				+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
