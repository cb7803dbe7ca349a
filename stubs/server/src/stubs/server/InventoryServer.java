// A replacement of the company's inventory web service for runs and tests here, written from the
// app's side of the protocol (ServerConnection.MyApiEndpointInterface, the Gson models and the
// handlers that read the answers). This class is the HTTP side: it binds 127.0.0.1 only, answers
// GET / and the service root with 200, and hands every call under /WebOnyxInvV2/Service1.svc/ to
// InventoryService with its query parameters and JSON body.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InventoryServer {
    /** The path RetrofitClient puts after the address the user enters. */
    public static final String BASE = "/WebOnyxInvV2/Service1.svc/";
    /** Classpath resource and, failing that, file (relative to the project root) read at start. */
    public static final String RESOURCE = "/inventory-data.json";
    public static final String DATA_FILE = "stubs/server/data/inventory-data.json";
    /** System property naming another data file. */
    public static final String DATA_PROPERTY = "inventory.data";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final InventoryService service;
    private volatile boolean verbose;

    private InventoryServer(HttpServer http, ExecutorService pool, InventoryService service) {
        this.http = http;
        this.pool = pool;
        this.service = service;
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the port (0 picks a free one) with the data of -Dinventory.data, the resource or the file. */
    public static InventoryServer start(int port) throws IOException {
        return start(port, System.getProperty(DATA_PROPERTY));
    }

    /** Starts on the port with the given data file; null falls back to the resource, then DATA_FILE. */
    public static InventoryServer start(int port, String dataFile) throws IOException {
        InventoryService service = new InventoryService(loadData(dataFile));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "inventory-server");
            t.setDaemon(true);
            return t;
        });
        return new InventoryServer(http, pool, service);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A copy of the documents posted so far (SaveInvVer6), each with its LINES. */
    public JsonArray documents() {
        return service.documents();
    }

    /** Usage: InventoryServer [port [dataFile]]; port defaults to 8080. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        InventoryServer server = start(port, args.length > 1 ? args[1] : System.getProperty(DATA_PROPERTY));
        server.verbose = true;
        System.out.println("Inventory service on http://127.0.0.1:" + server.getPort() + BASE);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    static JsonObject loadData(String dataFile) throws IOException {
        InputStream resource = dataFile == null || dataFile.isEmpty() ? InventoryServer.class.getResourceAsStream(RESOURCE) : null;
        try (Reader r = resource != null ? new InputStreamReader(resource, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(dataFile == null || dataFile.isEmpty() ? DATA_FILE : dataFile), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (verbose) System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
            if (path.equals("/") || path.equals(BASE) || path.equals(BASE.substring(0, BASE.length() - 1))) {
                send(exchange, 200, "text/plain; charset=utf-8", "Inventory service is running");
                return;
            }
            JsonObject answer = path.startsWith(BASE) ? service.call(path.substring(BASE.length()), query(exchange.getRequestURI().getRawQuery()), body) : null;
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Endpoint not found: " + path);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
