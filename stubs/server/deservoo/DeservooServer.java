// Stand-in for the DESERVOO web service, written for the CateFind app (it is not the real service).
// One in-memory HTTP server on 127.0.0.1 that takes the app's proxied requests: SOAP 1.1 POSTs to
// http://soap.example/ and GET /UserPhotograph/<name> on the photo hosts. start() points the JVM's
// http.proxyHost/http.proxyPort at it, so the app's URLs stay as they are. The work of each call is
// in DeservooData; the data is seeded from seed.json and photos/ in the data folder.
package deservoo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DeservooServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final List<String> PHOTO_HOSTS =
            List.of("photos.example", "img.example", "images.example", "dms.app.example", "media.example");

    private final DeservooData data;
    private final HttpServer http;
    private final ExecutorService pool;

    private DeservooServer(DeservooData data, HttpServer http, ExecutorService pool) {
        this.data = data;
        this.http = http;
        this.pool = pool;
    }

    /**
     * Loads a fresh copy of the seed (folder "stubs/server/deservoo", or the system property
     * deservoo.data), serves it on a free loopback port and sets http.proxyHost/http.proxyPort to it.
     */
    public static DeservooServer start() throws IOException {
        DeservooData data = DeservooData.load(Paths.get(System.getProperty("deservoo.data", "stubs/server/deservoo")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "deservoo");
            t.setDaemon(true);
            return t;
        });
        DeservooServer s = new DeservooServer(data, http, pool);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** Stops serving; clears the proxy settings if they still point here. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code that Update_pwd issued for this mobile, or null. */
    public String issuedCode(String mobile) { return data.issuedCode(mobile); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            host = host.toLowerCase();
            boolean local = host.equals("127.0.0.1") || host.equals("localhost");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && (host.equals("soap.example") || local)) {
                soap(ex);
            } else if ((method.equals("GET") || method.equals("HEAD")) && (PHOTO_HOSTS.contains(host) || local) && path.startsWith("/UserPhotograph/")) {
                String name = path.substring("/UserPhotograph/".length());
                byte[] b = name.contains("/") ? null : data.photo(name);
                String type = b == null ? null : imageType(b);
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type == null ? "application/octet-stream" : type, b);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not served by the DESERVOO stand-in".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String method;
        Map<String, String> params = new HashMap<>();
        String user = null, pass = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element env = doc.getDocumentElement();
            Element header = child(env, "Header"), bodyEl = child(env, "Body");
            Element call = bodyEl == null ? null : firstElement(bodyEl);
            if (call == null) throw new IllegalArgumentException("no call in the SOAP body");
            method = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
            Element auth = header == null ? null : child(header, "MySoapHeader");
            if (auth != null) {
                Element u = child(auth, "UserName"), p = child(auth, "PassWord");
                user = u == null ? null : u.getTextContent();
                pass = p == null ? null : p.getTextContent();
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "Bad SOAP request: " + e.getMessage());
            return;
        }
        String result = data.call(method, params, user, pass);
        if (result == null) {
            fault(ex, "soap:Client", "Unknown method " + method);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"DESERVOO\">"
                + (result.isEmpty() ? "<" + method + "Result />" : "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
                + "</" + method + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client must not reuse one into a server that has stopped
        ex.getResponseHeaders().set("Connection", "close");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : b.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                default: if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') b.append(c);
            }
        }
        return b.toString();
    }

    /** "image/png", "image/jpeg" or "image/gif" by the picture's first bytes, else null. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return null;
    }
}
