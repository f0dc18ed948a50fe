package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers (login check, exception collector, account server, union login,
 * sid, real name, notices, customer service, pay), for the tests and the example. One
 * HTTP server on a free port of this machine; each group of endpoints registers its paths and
 * keeps its data in memory. Every request it serves is printed.
 */
public class StubServer {

    /** Answers one request; the returned object is written as JSON (a String as it is). */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** One request: method, path, query and form parameters, headers and body. */
    public static class Call {
        public String method;
        public String path;
        public String host;
        public String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public int status = 200;

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new AccountApi(this);
        new UnionLoginApi(this);
        new AppApi(this);
        new RealnameApi(this);
        new ActivationApi(this);
        new UpdateApi(this);
        new PayApi(this);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        new LoginCheckApi(this);
        new ExceptionCollectorApi(this);
        new NoticeListApi(this);
    }

    /**
     * Starts the server once per JVM and points the SDK at it through the yyplaysdk.server
     * property.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            running.server.start();
        }
        System.setProperty("yyplaysdk.server", running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers an endpoint for a path, for example "/check.do". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.host = exchange.getRequestHeaders().getFirst("Host");
        call.body = read(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(call.body, call.params);
        }
        System.out.println("[stub-server] " + call.method + " " + call.path + " " + call.params);
        Endpoint endpoint = endpoints.get(call.path);
        String answer;
        byte[] image = null;
        if (endpoint == null) {
            call.status = 404;
            answer = "{\"status\":404,\"message\":\"no such path\"}";
        } else {
            try {
                Object result = endpoint.handle(call);
                image = result instanceof byte[] ? (byte[]) result : null;
                answer = result instanceof String ? (String) result : GSON.toJson(result);
            } catch (Exception e) {
                call.status = 500;
                answer = GSON.toJson(AccountApi.error(500, String.valueOf(e)));
            }
        }
        byte[] bytes = image != null ? image : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(call.status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
