/*
 * Stand-in for the app's PHP back end, which can't be had here: a small in-memory HTTP server on a free
 * loopback port (JDK's com.sun.net.httpserver). It starts from data.json beside this file, answers each
 * script the app calls from that store and the request's own parameters, and stores what the app sends.
 * Every JSON value is sent as a string, as the PHP scripts do. It also accepts the app's reachability
 * check (a plain TCP connect) on the same port.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {
    /** One script's answer to one request: a JSON object, HTML for the web pages, or an image's bytes. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request's form fields (urlencoded, query string or multipart) and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String path;

        Req(String path) {
            this.path = path;
        }

        /** A parameter's value, "" where it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static Backend instance;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The whole store: data.json as loaded, then changed by what the app sends. */
    public JSONObject data;
    /** Every request received, newest last, for tests that check what the app sent. */
    public final java.util.List<Req> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Backend() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        reset();
        Start.register(this);
        Signup.register(this);
        Customers.register(this);
        Attendances.register(this);
        Orders.register(this);
        Products.register(this);
        Payments.register(this);
        Leaves.register(this);
        Tasks.register(this);
        Admin.register(this);
        Pages.register(this);
    }

    /**
     * Starts the stand-in once per process and points the app's settings at it (they are read when
     * Api is first loaded, so this must run before that).
     */
    public static synchronized Backend start() throws IOException, JSONException {
        if (instance == null) {
            instance = new Backend();
            String base = "http://127.0.0.1:" + instance.port() + "/";
            System.setProperty("sifon.api", base + "api/");
            System.setProperty("sifon.my", base + "my/");
            System.setProperty("sifon.ifsc", base + "ifsc/");
            System.setProperty("sifon.checkhost", "127.0.0.1");
            System.setProperty("sifon.checkport", String.valueOf(instance.port()));
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Puts the store back to data.json. */
    public synchronized void reset() throws IOException, JSONException {
        String file = System.getProperty("sifon.data", "stubs/backend/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        received.clear();
    }

    /** Answers path (such as "/api/login.php") with the handler. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The array under key in the store, made empty if absent. */
    public JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(data, key, a);
        }
        return a;
    }

    /** The first row of list whose field equals value, or null. */
    public JSONObject find(String list, String field, String value) {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** The user that the request's token belongs to (uid or userid must name the same user), or null. */
    public JSONObject user(Req r) {
        String token = r.p("token");
        if (token.isEmpty()) {
            return null;
        }
        JSONObject u = find("users", "token", token);
        String uid = r.params.containsKey("uid") ? r.p("uid") : r.p("userid");
        if (u == null || (!uid.isEmpty() && !uid.equals(u.optString("id")))) {
            return null;
        }
        return u;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The next id of a list: one more than the largest "id" in it. */
    public String nextId(String list) {
        JSONArray a = list(list);
        int max = 0;
        for (int i = 0; i < a.length(); i++) {
            try {
                max = Math.max(max, Integer.parseInt(a.getJSONObject(i).optString("id", "0")));
            } catch (NumberFormatException | JSONException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** A JSON object from key, value pairs; each value is sent as a string unless it is JSON itself. */
    public static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            put(o, (String) kv[i], v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
        }
        return o;
    }

    public static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req r = new Req(path);
        try {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form(query, r);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            received.add(r);
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/ifsc/")) {
                h = routes.get("/ifsc/");
            }
            if (h == null) {
                send(ex, 404, "text/plain", "no such script: " + path);
                return;
            }
            Object out;
            synchronized (this) {
                out = h.handle(r);
            }
            if (out instanceof Integer) {
                send(ex, (Integer) out, "text/plain", "");
            } else if (out instanceof JSONObject) {
                send(ex, 200, "application/json", out.toString());
            } else if (out instanceof byte[]) {
                send(ex, 200, "image/jpeg", (byte[]) out);
            } else {
                send(ex, 200, "text/html; charset=utf-8", String.valueOf(out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Req r) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into fields and files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (headers.contains("filename=")) {
                r.files.put(name, content);
                r.params.put(name, attr(headers, "filename"));
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return "";
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
