// Stand-in for the ksoap2 library (org.ksoap2), written for CateFind: only what the app calls.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Sends a SOAP 1.1 envelope by HTTP POST and reads the answer into envelope.bodyIn. */
public class HttpTransportSE {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;
    /** Set by the app; this stand-in keeps no request or answer dumps. */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts envelope.bodyOut (a SoapObject) with envelope.headerOut, then sets envelope.bodyIn to
     * the first element of the answer's body. A SOAP Fault or an HTTP status of 400 or more
     * throws IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = writeRequest(envelope);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            SoapObject body;
            try {
                body = readBody(in);
            } catch (XmlPullParserException e) {
                throw new IOException("HTTP " + status + ", not a SOAP answer: " + e.getMessage(), e);
            } finally {
                in.close();
            }
            if ("Fault".equals(body.getName()) && ENV.equals(body.getNamespace())) {
                throw new IOException(faultString(body));
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            envelope.bodyIn = body;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] writeRequest(SoapEnvelope envelope) throws IOException {
        SoapObject method = (SoapObject) envelope.bodyOut;
        String ns = method.getNamespace() == null ? "" : method.getNamespace();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = new KXmlSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        if (envelope.headerOut != null) {
            xml.startTag(ENV, "Header");
            for (Element element : envelope.headerOut) {
                if (element.getNamespace() != null && element.getNamespace().length() > 0) {
                    xml.setPrefix("", element.getNamespace());
                }
                element.write(xml);
            }
            xml.endTag(ENV, "Header");
        }
        xml.startTag(ENV, "Body");
        xml.setPrefix("", ns);
        xml.startTag(ns, method.getName());
        for (int i = 0; i < method.getPropertyCount(); i++) {
            Object value = method.getProperty(i);
            xml.startTag(ns, method.getPropertyName(i));
            if (value != null) {
                xml.text(String.valueOf(value));
            }
            xml.endTag(ns, method.getPropertyName(i));
        }
        xml.endTag(ns, method.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    /** Reads the first element inside soap:Body as a SoapObject. */
    private static SoapObject readBody(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        int event = parser.next();
        while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                && ENV.equals(parser.getNamespace()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no soap:Body");
            }
            event = parser.next();
        }
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("empty soap:Body");
        }
        return (SoapObject) readElement(parser, true);
    }

    /**
     * Reads the element at the parser's start tag through its end tag. An element with child
     * elements (or the body's element, asObject) gives a SoapObject of them, one with text gives
     * a SoapPrimitive, and an empty one gives the empty SoapObject "anyType".
     */
    private static Object readElement(XmlPullParser parser, boolean asObject)
            throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readElement(parser, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of answer");
            }
        }
        if (asObject || object.getPropertyCount() > 0) {
            return object;
        }
        if (text.length() > 0) {
            return new SoapPrimitive(text.toString());
        }
        return new SoapObject(object.getNamespace(), "anyType");
    }

    private static String faultString(SoapObject fault) {
        for (int i = 0; i < fault.getPropertyCount(); i++) {
            if ("faultstring".equals(fault.getPropertyName(i))) {
                return String.valueOf(fault.getProperty(i));
            }
        }
        return fault.toString();
    }
}
