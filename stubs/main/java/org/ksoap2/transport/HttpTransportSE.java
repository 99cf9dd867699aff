/* Stand-in for ksoap2: posts a SOAP 1.1 request over HTTP and reads the answer into the envelope. */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends the envelope's request; a SOAP fault or an HTTP error throws. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// Any other SoapEnvelope fails this cast, though ksoap2's call accepts any.
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = connection.getOutputStream()) {
			soap.write(out);
		}
		int status = connection.getResponseCode();
		try (InputStream answer = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			if (answer != null) {
				soap.parse(answer);
			}
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
	}
}
