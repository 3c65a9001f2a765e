// HTTP-backend stand-in for the app's API server (ApiUrls, ApiRequests, the upload tasks): JDK
// HttpServer on a free loopback port. One dispatcher by path to the per-domain handlers
// (AccountApi, SocialApi, TrendsApi, WallApi, ForumApi, MiscApi); the data lives in Store.
package com.zallarix.stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer implements Closeable {

    /** A request handler: returns a JsonElement (sent as JSON) or a String (sent as text). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {code, Desc}. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A reply sent as an HTML page. */
    public static final class Page {
        final String html;

        Page(String title, String body) {
            this.html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3>" + body + "</body></html>";
        }
    }

    /** An uploaded file part. */
    public static final class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters (query, form or multipart), files and the user it names. */
    public final class Req {
        public final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int num(String key) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }

        /** The user that uid and token name, or null. */
        public JsonObject user() {
            return store.userByToken(num("uid"), str("token"));
        }

        /** The user that uid and token name; answers 1202 (login expired) when they name none. */
        public JsonObject me() {
            JsonObject u = user();
            if (u == null) throw new Fail(1202, "登录已失效，请重新登录");
            return u;
        }

        public int myUid() {
            return me().get("uid").getAsInt();
        }

        /** The base address of this server, for the urls it hands out. */
        public String base() {
            return baseUrl();
        }
    }

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public ApiServer(Store store) {
        this.store = store;
        new AccountApi(this).register();
        new SocialApi(this).register();
        new TrendsApi(this).register();
        new WallApi(this).register();
        new ForumApi(this).register();
        new MiscApi(this).register();
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    public Store store() {
        return store;
    }

    /** Listens on a free loopback port; returns the base address (http://127.0.0.1:port). */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so that its dispatcher thread is a daemon too
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        if (http != null) http.stop(0);
    }

    // <editor-fold desc="replies">

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("Desc", "");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    /** A success that carries its payload under msg, as the upload tasks read it. */
    static JsonObject okMsg(JsonElement msg) {
        JsonObject o = ok();
        o.add("msg", msg);
        return o;
    }

    // </editor-fold>

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            if (path.startsWith("/s/")) {
                String target;
                synchronized (store) {
                    target = store.shortUrls.get(path.substring(3));
                }
                if (target != null) ex.getResponseHeaders().set("Location", target);
                send(ex, target == null ? 404 : 302, "text/plain", new byte[0]);
                return;
            }
            Req r = new Req(path);
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            parseBody(ex, r);
            Handler h = routes.get(path);
            if (Boolean.getBoolean("kxzd.api.log")) System.out.println("[api] " + path + " " + r.params.keySet());
            if (h == null) {
                send(ex, 404, "text/plain", ("no such api: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            try {
                synchronized (store) {
                    reply = h.handle(r);
                }
            } catch (Fail f) {
                JsonObject o = new JsonObject();
                o.addProperty("code", f.code);
                o.addProperty("Desc", f.getMessage());
                o.addProperty("msg", f.getMessage());
                reply = o;
            }
            if (reply instanceof Page) {
                send(ex, 200, "text/html; charset=utf-8", ((Page) reply).html.getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Integer) {
                send(ex, (Integer) reply, "text/plain", new byte[0]);
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
            // a sized copy ("<name>_240x240.jpg") is the picture as it was stored
            if (bytes == null) bytes = store.files.get(name.replaceFirst("_\\d+x\\d+\\.jpg$", ""));
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Req r) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // past CRLF
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) r.files.put(name, new Part(fileName, content));
                else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
