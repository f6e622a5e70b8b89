package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own HTTP server (R.string.host), which can't be had: one small HTTP server on this
 * machine that answers every endpoint the app calls, in the envelope its beans read, computing each answer
 * from the request and the state it keeps in memory. Each part of the app registers its endpoints in
 * {@link #start(int)}.
 */
public final class Server {

    /** Answers one endpoint: returns a {@link Reply}, or data that goes into the success envelope. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static Server sInstance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final java.util.Set<String> quietPaths = ConcurrentHashMap.newKeySet();
    private final List<Request> log = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.nanoTime();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server");
            t.setDaemon(true);
            t.setContextClassLoader(Server.class.getClassLoader()); // not the app's: the server outlives its runs
            return t;
        }));
    }

    /** Starts the server on the port once; later calls hand back the running one. */
    public static synchronized Server start(int port) throws IOException {
        if (sInstance != null) {
            return sInstance;
        }
        Server server = new Server(port);
        // each part of the app registers its endpoints here
        ImageApi.register(server);
        WeChatApi.register(server);
        WeiboApi.register(server);
        PushApi.register(server);
        CommonApi.register(server);
        OssApi.register(server);
        AdApi.register(server);
        ShopApi.register(server);
        HomeApi.register(server);
        HenneryApi.register(server);
        PersonApi.register(server);
        TaskApi.register(server);
        LoginApi.register(server);
        Thread thread = Thread.currentThread();
        ClassLoader caller = thread.getContextClassLoader();
        thread.setContextClassLoader(Server.class.getClassLoader());
        try {
            server.http.start();
        } finally {
            thread.setContextClassLoader(caller);
        }
        sInstance = server;
        System.out.println("[server] listening on " + server.baseUrl());
        return server;
    }

    public static synchronized Server get() {
        return sInstance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Registers the handler of a path, written without the leading slash ("app/version/check"); a path ending in "/*"
     * takes every path under it ("img/*").
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves the path without printing each request (for endpoints that clients poll). */
    public void quiet(String path) {
        quietPaths.add(path);
    }

    private Handler handlerOf(String path) {
        Handler handler = routes.get(path);
        for (int slash = path.lastIndexOf('/'); handler == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = routes.get(path.substring(0, slash) + "/*");
        }
        return handler;
    }

    /** Every request served so far, oldest first. */
    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The newest request of a path, or null. */
    public Request lastRequest(String path) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).path.equals(path)) {
                    return log.get(i);
                }
            }
        }
        return null;
    }

    /** True when no request is being served and none came for the given time. */
    public boolean isQuiet(long millis) {
        return inFlight.get() == 0 && System.nanoTime() - lastActivity > millis * 1_000_000L;
    }

    // ---- envelope -------------------------------------------------------------------------------------

    /** The success envelope the app's BaseResult reads. */
    public static Map<String, Object> ok(Object data) {
        return envelope(0, "", data, 1, 1);
    }

    /** The success envelope of one page of a paged list. */
    public static Map<String, Object> page(Object data, int curPage, int totalPage) {
        return envelope(0, "", data, totalPage, curPage);
    }

    /** A failure envelope: the app turns its code and message into an error. */
    public static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null, 0, 0);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data, int totalPage, int curPage) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("msg", msg == null ? "" : msg);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("data", data);
        result.put("total_page", totalPage);
        result.put("cur_page", curPage);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", result);
        return root;
    }

    // ---- serving --------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.nanoTime();
        try {
            Request request = Request.read(exchange);
            CommonApi.checkSignature(request);
            log.add(request);
            Handler handler = handlerOf(request.path);
            Reply reply;
            if (handler == null) {
                System.out.println("[server] " + request.method + " /" + request.path + " -> 404");
                reply = new Reply(404, "text/plain; charset=utf-8", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer;
                try {
                    answer = handler.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                reply = answer instanceof Reply ? (Reply) answer : Reply.json(answer instanceof Map && ((Map<?, ?>) answer).containsKey("result") ? answer : ok(answer));
                if (!quietPaths.contains(request.path)) {
                    System.out.println("[server] " + request.method + " /" + request.path + " " + request.params + " -> " + reply.status);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            lastActivity = System.nanoTime();
            inFlight.decrementAndGet();
            exchange.close();
        }
    }

    /** One request: its path without the leading slash, and its query and form fields together. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;
        /** The app_token its fields sign to (CommonApi.sign), and whether the request carried it. */
        public volatile String expectedToken;
        public volatile boolean signed;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            return new Request(exchange.getRequestMethod(), path, params, headers, body);
        }

        /** Fields in order; a name given twice keeps its first value. */
        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                into.putIfAbsent(key, value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A reply other than the JSON envelope: raw JSON, text, an image or a file. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }
}
