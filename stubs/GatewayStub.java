/*
 * Stand-in for the gateway API that the SDK calls (the real one cannot be reached here).
 * It serves, per API key, what the files under its data folder hold:
 *   GET  /api/v2/sdk/gateways/{key}/interactions.json   the layout, with an ETag of its content;
 *                                                        304 when If-None-Match matches it
 *   GET  /api/v2/sdk/gateways/{key}/settings.json        the settings
 *   GET  /api/v2/sdk/gateways/{key}/triggers/{triggerId}/{aid}.json
 *                                                        200 when triggers/{triggerId} lists the aid, else 404
 *   POST /api/v2/sdk/gateways/{key}/analytics.json       keeps the body; a GET there returns all kept bodies
 * A key with no folder gets 404. Each request is printed: method, path, status, X-aid header.
 *
 * Run: java stubs/GatewayStub.java PORT [DATA_DIR]   (DATA_DIR defaults to stubs/data)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStub {
    private static final String PREFIX = "/api/v2/sdk/gateways/";

    private final Path dataDir;
    private final Map<String, List<String>> analytics = new ConcurrentHashMap<>();

    GatewayStub(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        GatewayStub stub = new GatewayStub(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, stub::handle);
        server.start();
        System.out.println("GatewayStub listening on http://127.0.0.1:" + port + PREFIX + " serving " + dataDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            status = respond(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            status = send(exchange, 500, null, null);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status
                + " X-aid=" + exchange.getRequestHeaders().getFirst("X-aid"));
    }

    private int respond(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        String key = parts[0];
        Path keyDir = dataDir.resolve(key);
        if (!key.matches("[A-Za-z0-9_-]+") || !Files.isDirectory(keyDir)) return send(exchange, 404, null, null);
        String resource = String.join("/", List.of(parts).subList(1, parts.length));

        if (method.equals("GET") && resource.equals("interactions.json")) {
            byte[] layout = Files.readAllBytes(keyDir.resolve("interactions.json"));
            String eTag = "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(layout)) + "\"";
            exchange.getResponseHeaders().set("ETag", eTag);
            if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) return send(exchange, 304, null, null);
            return send(exchange, 200, layout, "application/json");
        }
        if (method.equals("GET") && resource.equals("settings.json")) {
            return send(exchange, 200, Files.readAllBytes(keyDir.resolve("settings.json")), "application/json");
        }
        if (method.equals("GET") && parts.length == 4 && parts[1].equals("triggers") && parts[3].endsWith(".json")) {
            Path members = keyDir.resolve("triggers").resolve(parts[2]);
            String aid = parts[3].substring(0, parts[3].length() - ".json".length());
            boolean listed = parts[2].matches("aid_[A-Za-z0-9_-]+") && Files.isRegularFile(members)
                    && Files.readAllLines(members).stream().map(String::trim).anyMatch(aid::equals);
            return listed ? send(exchange, 200, "{}".getBytes(), "application/json") : send(exchange, 404, null, null);
        }
        if (resource.equals("analytics.json")) {
            List<String> bodies = analytics.computeIfAbsent(key, k -> new ArrayList<>());
            synchronized (bodies) {
                if (method.equals("POST")) {
                    bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    return send(exchange, 200, "{}".getBytes(), "application/json");
                }
                if (method.equals("GET")) {
                    byte[] all = ("[" + String.join(",", bodies) + "]").getBytes(StandardCharsets.UTF_8);
                    return send(exchange, 200, all, "application/json");
                }
            }
        }
        return send(exchange, 404, null, null);
    }

    private static int send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        return status;
    }
}
