// Stand-in for the app's backend server (XML over HTTP POST to /api/device/..., and the files the screens fetch by address): it runs on 127.0.0.1 inside the JVM, answers from the data a run gives it and keeps what the app sends.
package standin.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Paths are given without the "/api/device" prefix and without the token, as the handlers name
 * them after the prefix, e.g. "/workOrder/search.html" or "/workOrder/{id}/view.html".
 * <ul>
 * <li>sign-in (/user/login.html, /user/ssoLogin.html) checks the e-mail and password that the run
 * registered: a match gets a new token, &lt;access role="5"&gt; and the feature order; anything
 * else gets FAILED. A request that carries a token this server did not give gets LOGIN.</li>
 * <li>a list path answers &lt;child&gt; with every item the run put there, in order;</li>
 * <li>a view path answers the item of its list whose id attribute is the id in the path;</li>
 * <li>every other request gets st OK; all requests are kept, so a run can read what was sent and
 * add what an add or edit request sent to a list.</li>
 * <li>a run can give the next reply of a path its own status and content (answerOnce), e.g.
 * RELOGIN, DISABLED or REDIRECT.</li>
 * <li>a path the run gave a file (putFile: a PDF, an image) answers that file's bytes with its
 * content type; a path outside /api/device, such as a document's own path, is given whole.</li>
 * </ul>
 * One port serves plain HTTP and TLS (the app sends sign-in over https to the same host and port):
 * the first byte of a connection tells them apart. The certificate is standin.p12 beside this file
 * (self-signed for 127.0.0.1); a run trusts it through {@link #clientSslContext()}.
 */
public class BackendStandIn {

    private static final String PREFIX = "/api/device";
    private static final Pattern ID_IN_PATH = Pattern.compile("/(\\d+)/");
    private static final Pattern ID_ATTRIBUTE = Pattern.compile("\\sid=\"(\\d+)\"");

    public static final String WRONG_SIGN_IN = "Wrong e-mail or password";
    private static final String KEY_STORE = "stubs/standin/backend/standin.p12";
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    private final ServerSocket server;
    /** Takes the TLS connections that the public port hands on. */
    private final ServerSocket tlsServer;
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> listElements = new HashMap<>();
    private final Map<String, List<String>> listItems = new HashMap<>();
    private final Map<String, String> views = new HashMap<>();
    private final Map<String, String[]> once = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private final Map<String, String> addTargets = new HashMap<>();
    private final Map<String, Function<String, String>> addItems = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String featureOrder = "";

    public BackendStandIn() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), KEY_STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            tlsServer = ssl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> accept(server, false), "backend-stand-in");
        daemon(() -> accept(tlsServer, true), "backend-stand-in-tls");
    }

    private static void daemon(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** A TLS context that trusts this stand-in's certificate, for the run's HTTPS connections. */
    public static SSLContext clientSslContext() throws IOException {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        return store;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
            tlsServer.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept(ServerSocket listener, boolean tls) {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                daemon(() -> serve(socket, tls), "backend-stand-in-connection");
            } catch (IOException e) {
                return;
            }
        }
    }

    public synchronized void registerUser(String email, String password) {
        passwords.put(email, password);
    }

    public synchronized void setFeatureOrder(String featureOrder) {
        this.featureOrder = featureOrder;
    }

    /** Items of a list or search path: each a whole XML element, e.g. &lt;wo id="1" .../&gt;. */
    public synchronized void putItems(String path, String childElement, String... items) {
        listElements.put(path, childElement);
        List<String> list = listItems.computeIfAbsent(path, p -> new ArrayList<>());
        for (String item : items) {
            list.add(item);
        }
    }

    /** A view path such as "/workOrder/{id}/view.html" answers from the items of listPath. */
    public synchronized void putView(String viewPath, String listPath) {
        views.put(viewPath, listPath);
    }

    /** The next request to path gets this status (no st element when null) and content instead. */
    public synchronized void answerOnce(String path, String status, String content) {
        once.put(path, new String[] {status, content});
    }

    /**
     * An add or edit request to addPath is kept as the server keeps it: the item that itemOf makes
     * from the request body goes on listPath (given before with putItems; it replaces the item with
     * the same id), and the reply carries it.
     */
    public synchronized void keepAdds(String addPath, String listPath, Function<String, String> itemOf) {
        addTargets.put(addPath, listPath);
        addItems.put(addPath, itemOf);
    }

    /** Every request to path answers with these bytes and this content type, e.g. "application/pdf". */
    public synchronized void putFile(String path, String contentType, byte[] content) {
        fileTypes.put(path, contentType);
        files.put(path, content);
    }

    /** The bodies the app sent to a path, oldest first. */
    public synchronized List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(path)) {
                bodies.add(request[1]);
            }
        }
        return bodies;
    }

    private void serve(Socket socket, boolean tls) {
        try (Socket connection = socket) {
            InputStream in = connection.getInputStream();
            OutputStream out = connection.getOutputStream();
            if (tls) {
                exchange(in, out, -1);
                return;
            }
            int first = in.read();
            if (first == 0x16) {
                // a TLS handshake record: hand the connection on to the TLS port
                try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getLocalPort())) {
                    inner.getOutputStream().write(first);
                    daemon(() -> pump(in, inner), "backend-stand-in-pump");
                    pump(inner.getInputStream(), connection);
                }
            } else if (first >= 0) {
                exchange(in, out, first);
            }
        } catch (IOException e) {
            // the app gave up on the connection
        }
    }

    private static void pump(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    /** One HTTP/1.1 request and its reply; the connection is closed after it. */
    private void exchange(InputStream in, OutputStream out, int first) throws IOException {
        String requestLine = line(in, first);
        int contentLength = 0;
        for (String header = line(in, -1); !header.isEmpty(); header = line(in, -1)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring("content-length:".length()).trim());
            }
        }
        byte[] body = new byte[contentLength];
        for (int read = 0; read < contentLength; ) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String type = "text/xml; charset=UTF-8";
        byte[] bytes;
        synchronized (this) {
            String file = file(path, new String(body, StandardCharsets.UTF_8));
            if (file != null) {
                type = fileTypes.get(file);
                bytes = files.get(file);
            } else {
                bytes = answer(path, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
        }
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in, int first) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = first >= 0 ? first : in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }

    /** The file path that this request asks for (kept as received), or null when it asks for none. */
    private String file(String fullPath, String body) {
        String path = fullPath.startsWith(PREFIX + "/") ? afterToken(fullPath.substring(PREFIX.length())) : fullPath;
        if (path == null || !files.containsKey(path)) {
            return null;
        }
        received.add(new String[] {path, body});
        return path;
    }

    /** The path after its leading /<token>, or null when the token is not one the stand-in gave out. */
    private String afterToken(String path) {
        int slash = path.indexOf('/', 1);
        String token = slash > 0 ? path.substring(1, slash) : "";
        return tokens.contains(token) ? path.substring(slash) : null;
    }

    private String answer(String fullPath, String body) {
        String path = fullPath.startsWith(PREFIX) ? fullPath.substring(PREFIX.length()) : fullPath;
        if (path.equals("/user/login.html") || path.equals("/user/ssoLogin.html")) {
            received.add(new String[] {path, body});
            return login(body);
        }
        path = afterToken(path);
        if (path == null) {
            return reply("LOGIN", "");
        }
        received.add(new String[] {path, body});

        String[] given = once.remove(path);
        if (given != null) {
            return reply(given[0], given[1]);
        }
        if (listItems.containsKey(path)) {
            return reply("OK", list(path));
        }
        if (addItems.containsKey(path)) {
            String item = addItems.get(path).apply(body);
            List<String> list = listItems.get(addTargets.get(path));
            Matcher newId = ID_ATTRIBUTE.matcher(item);
            if (newId.find()) {
                list.removeIf(old -> {
                    Matcher oldId = ID_ATTRIBUTE.matcher(old);
                    return oldId.find() && oldId.group(1).equals(newId.group(1));
                });
            }
            list.add(item);
            return reply("OK", item);
        }
        Matcher id = ID_IN_PATH.matcher(path);
        if (id.find()) {
            String listPath = views.get(path.substring(0, id.start()) + "/{id}/" + path.substring(id.end()));
            if (listPath != null) {
                for (String item : listItems.get(listPath)) {
                    Matcher itemId = ID_ATTRIBUTE.matcher(item);
                    if (itemId.find() && itemId.group(1).equals(id.group(1))) {
                        return reply("OK", item);
                    }
                }
                return reply("FAILED", "");
            }
        }
        return reply("OK", "");
    }

    private String login(String body) {
        String email = text(body, "email");
        if (email == null) {
            email = text(body, "username");
        }
        String password = text(body, "password");
        String known = email == null ? null : passwords.get(email);
        if (known == null || !known.equals(password)) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><r><st errorDetails=\"" + WRONG_SIGN_IN + "\">FAILED</st></r>";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return reply("OK", "<tkn featureOrder=\"" + featureOrder + "\">" + token + "</tkn><access role=\"5\"></access>");
    }

    private String list(String path) {
        StringBuilder sb = new StringBuilder("<").append(listElements.get(path)).append(">");
        for (String item : listItems.get(path)) {
            sb.append(item);
        }
        return sb.append("</").append(listElements.get(path)).append(">").toString();
    }

    private static String reply(String status, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><r>" + (status != null ? "<st>" + status + "</st>" : "") + content + "</r>";
    }

    private static String text(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
