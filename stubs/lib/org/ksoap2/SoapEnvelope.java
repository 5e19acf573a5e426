// Stand-in for the ksoap2 library (org.ksoap2), written for CateFind: only what the app calls.
package org.ksoap2;

import org.kxml2.kdom.Element;

/** What goes out in a SOAP 1.1 call and what comes back. */
public class SoapEnvelope {

    public static final int VER11 = 110;

    /** The SoapObject parsed from the answer's body, set by HttpTransportSE.call. */
    public Object bodyIn;
    /** The SoapObject written into the request's body. */
    public Object bodyOut;
    /** Elements written into soap:Header, or null for no header. */
    public Element[] headerOut;
    /** Asks for the .NET style, which is the only style this stand-in writes. */
    public boolean dotNet;

    public SoapEnvelope(int version) {
        // ksoap2 also takes VER10 and VER12; here they throw.
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 is supported: " + version);
        }
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
