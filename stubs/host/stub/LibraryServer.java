/*
 * Stand-in for the library's web server, which can't be had here. It serves a catalogue folder
 * (stubs/catalogue: Atom feeds, covers, APK files, the app's version and APK) by path on
 * 127.0.0.1 port 80 and, over HTTPS with the build's self-signed certificate (the JVM's
 * javax.net.ssl.keyStore), port 443, where stubs/hosts points the app's own host names, and answers the search
 * /epub/apk.aspx?q=... with the book entries of the feeds it serves whose title or author holds q.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class LibraryServer {

    private static final String ATOM = "application/atom+xml; charset=utf-8";
    private static HttpServer server;
    private static volatile File root;

    /** Serves the given catalogue folder from now on, starting the server on its first call. */
    public static synchronized void serve(File catalogue) throws IOException {
        root = catalogue;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            try {
                secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            for (HttpServer each : new HttpServer[] {server, secure}) {
                each.createContext("/", LibraryServer::handle);
                each.setExecutor(Executors.newCachedThreadPool());
                each.start();
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/octet-stream";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            if (path.equals("/epub/apk.aspx")) {
                body = search(query(exchange.getRequestURI().getRawQuery()));
                type = ATOM;
            } else if (file.isFile() && !path.contains("..")) {
                body = Files.readAllBytes(file.toPath());
                // Only feeds are typed: an image/* answer would reach the app as an image producer.
                if (isFeed(path, body))
                    type = ATOM;
            } else {
                status = 404;
                body = ("no " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(String rawQuery) throws IOException {
        if (rawQuery != null)
            for (String pair : rawQuery.split("&"))
                if (pair.startsWith("q="))
                    return URLDecoder.decode(pair.substring(2), "UTF-8");
        return "";
    }

    private static boolean isFeed(String name, byte[] body) {
        return name.endsWith(".htm") && new String(body, StandardCharsets.UTF_8).startsWith("<?xml");
    }

    /** An Atom feed of the distinct book entries (type BookList) whose title or author holds q. */
    private static byte[] search(String q) throws Exception {
        String needle = q.toLowerCase(Locale.ROOT);
        Transformer out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter feed = new StringWriter();
        feed.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
        Set<String> seen = new HashSet<>();
        List<Path> feeds;
        try (Stream<Path> files = Files.walk(root.toPath())) {
            feeds = files.sorted().collect(Collectors.toList());
        }
        for (Path file : feeds) {
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            if (!isFeed(file.toString(), body))
                continue;
            NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                if ("BookList".equals(text(entry, "type"))
                        && (text(entry, "title").toLowerCase(Locale.ROOT).contains(needle)
                                || text(entry, "author").toLowerCase(Locale.ROOT).contains(needle))
                        && seen.add(text(entry, "title") + "\n" + text(entry, "author"))) {
                    out.transform(new DOMSource(entry), new StreamResult(feed));
                    feed.write("\n");
                }
            }
        }
        feed.write("</feed>\n");
        return feed.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Element entry, String tag) {
        Node node = entry.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent().trim();
    }
}
