// Stand-in for the app's backend server (XML over HTTP POST to /api/device/...): it runs on 127.0.0.1 inside the JVM, answers from the data a run gives it and keeps what the app sends.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * </ul>
 */
public class BackendStandIn {

    private static final String PREFIX = "/api/device";
    private static final Pattern ID_IN_PATH = Pattern.compile("/(\\d+)/");
    private static final Pattern ID_ATTRIBUTE = Pattern.compile("\\sid=\"(\\d+)\"");

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> listElements = new HashMap<>();
    private final Map<String, List<String>> listItems = new HashMap<>();
    private final Map<String, String> views = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private String featureOrder = "";

    public BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), body);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String fullPath, String body) {
        String path = fullPath.startsWith(PREFIX) ? fullPath.substring(PREFIX.length()) : fullPath;
        if (path.equals("/user/login.html") || path.equals("/user/ssoLogin.html")) {
            received.add(new String[] {path, body});
            return login(body);
        }
        int slash = path.indexOf('/', 1);
        String token = slash > 0 ? path.substring(1, slash) : "";
        if (!tokens.contains(token)) {
            return reply("LOGIN", "");
        }
        path = path.substring(slash);
        received.add(new String[] {path, body});

        if (listItems.containsKey(path)) {
            return reply("OK", list(path));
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
            return reply("FAILED", "");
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
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><r><st>" + status + "</st>" + content + "</r>";
    }

    private static String text(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
