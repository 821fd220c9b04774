/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
 * machine's loopback, serving from the data files in stubs/server/data
 *   GET  /config                      the server config: ad unit IDs, "ct" and the flags
 *   GET  /videos?page=N&category=C    a page of that category's videos (all when C is empty)
 *   POST /register                    a device registration, recorded and printed
 *   GET  /zodiac/SIGN                 the page of one zodiac sign
 * Run from the project folder: java stubs/server/backend/Backend.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    public static final int PORT = 8089;
    public static final int PAGE_SIZE = 4;

    /** Each registration received, in order: {User-agent header, JSON body}. */
    public static final List<String[]> registrations = new CopyOnWriteArrayList<>();

    private final Path data;

    private Backend(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Path.of("stubs/server/data"));
        System.out.println("backend stand-in on http://localhost:" + port);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Backend(data)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (path.equals("/config")) {
                send(exchange, 200, "application/json", Files.readString(data.resolve("config.json")));
            } else if (path.equals("/videos")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                int page = Integer.parseInt(query.getOrDefault("page", "0"));
                send(exchange, 200, "application/json", videos(page, query.getOrDefault("category", "")));
            } else if (path.equals("/register") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String userAgent = exchange.getRequestHeaders().getFirst("User-agent");
                registrations.add(new String[]{userAgent, body});
                System.out.println("backend: registration " + body + " from " + userAgent);
                send(exchange, 200, "application/json", "{\"registered\":" + registrations.size() + "}");
            } else if (path.startsWith("/zodiac/")) {
                String sign = path.substring("/zodiac/".length());
                Properties signs = new Properties();
                try (Reader reader = Files.newBufferedReader(data.resolve("zodiac.properties"))) {
                    signs.load(reader);
                }
                String text = signs.getProperty(sign);
                if (text == null) {
                    send(exchange, 404, "text/plain", "no such sign");
                } else {
                    send(exchange, 200, "text/html; charset=utf-8",
                            "<html><body><h1>" + sign + "</h1><p>" + text + "</p></body></html>");
                }
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** One page of the category's videos as [{url, title, img}]; past the end an empty array. */
    private String videos(int page, String category) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("videos.tsv"))) {
            String[] cells = line.split("\t", -1);
            if (cells.length == 4 && (category.isEmpty() || cells[0].equals(category))) {
                rows.add("{\"url\":" + json(cells[2]) + ",\"title\":" + json(cells[1]) + ",\"img\":" + json(cells[3]) + "}");
            }
        }
        int from = Math.min(page * PAGE_SIZE, rows.size());
        return "[" + String.join(",", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))) + "]";
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
