/* Stand-in for ksoap2, which no registry here serves: a small SOAP 1.1 client with the members this app calls. */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
