package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server (not the real one), on this machine with the JDK's HttpServer.
 * POST /authenticate is the licence check: it always refuses. GET /app?email=... answers the App
 * stored for that email in stubs/apps.tsv (read on every request), 404 for an unknown or missing
 * email.
 */
public final class ApiStubServer {
    private ApiStubServer() {}

    public static HttpServer start(int port, Path apps) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/authenticate", exchange ->
                send(exchange, 401, "text/plain", "Licence key refused: this key is not a valid licence."));
        server.createContext("/app", exchange -> {
            Map<String, String> app = find(apps, query(exchange).get("email"));
            if (app == null) send(exchange, 404, "text/plain", "No app for this email.");
            else send(exchange, 200, "application/json", json(app));
        });
        server.start();
        return server;
    }

    private static Map<String, String> find(Path apps, String email) throws IOException {
        if (email == null) return null;
        for (String line : Files.readAllLines(apps, StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (!line.startsWith("#") && cols.length == 3 && cols[0].equalsIgnoreCase(email.trim())) {
                Map<String, String> app = new LinkedHashMap<>();
                app.put("email", cols[0]);
                app.put("name", cols[1]);
                app.put("owner", cols[2]);
                return app;
            }
        }
        return null;
    }

    private static String json(Map<String, String> app) {
        StringBuilder out = new StringBuilder("{");
        app.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append('"').append(key).append("\":\"")
                .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"'));
        return out.append('}').toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on port 8080 until stopped: `java stubs/src/stubs/ApiStubServer.java`. */
    public static void main(String[] args) throws IOException {
        start(8080, Paths.get(args.length > 0 ? args[0] : "stubs/apps.tsv"));
        System.out.println("API stub server on http://localhost:8080/");
    }
}
