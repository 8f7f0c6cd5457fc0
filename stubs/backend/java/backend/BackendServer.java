// Stand-in replacement of the app's backend, for local runs and tests: answers the app's API
// (POST api/index.php?p=<endpoint>), GET /ip, GET /reports and the media files, from memory and a data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Path tempDir;   // deleted on stop; null when a data folder was given
    private volatile boolean verbose;

    private BackendServer(HttpServer server, ExecutorService pool, Store store, Path tempDir) {
        this.server = server;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
        this.tempDir = tempDir;
    }

    /** args[0] = port (default 8080), args[1] = data folder for uploads (default: a temp folder). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        BackendServer s = start(port, data);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("backend listening on " + s.getBaseUrl() + " (data in " + s.store.dataDir + ")");
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. Uploads go to a temp folder removed by stop(). */
    public static BackendServer start(int port) {
        return start(port, null);
    }

    public static BackendServer start(int port, Path dataDir) {
        try {
            Path seed = findSeed();
            Path temp = null;
            if (dataDir == null) {
                temp = Files.createTempDirectory("crazybaba-backend-");
                dataDir = temp;
            }
            Files.createDirectories(dataDir);
            Store store = new Store(seed, dataDir.toAbsolutePath());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            BackendServer s = new BackendServer(http, pool, store, temp);
            store.baseUrl = s.getBaseUrl();
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (tempDir != null) {
            try (Stream<Path> walk = Files.walk(tempDir)) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
            }
        }
    }

    /** The seed folder: -Dcrazybaba.backend.seed, else stubs/backend/seed below the working folder or above the classes. */
    private static Path findSeed() {
        String prop = System.getProperty("crazybaba.backend.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop).toAbsolutePath();
        Path rel = Paths.get("stubs", "backend", "seed");
        if (Files.isDirectory(rel)) return rel.toAbsolutePath();
        try {
            Path p = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve(rel))) return p.resolve(rel).toAbsolutePath();
            }
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        throw new IllegalStateException("seed folder stubs/backend/seed not found (set -Dcrazybaba.backend.seed)");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/api/index.php") || path.equals("/api/index.php/")) {
                handleApi(ex);
            } else if (path.equals("/ip")) {
                send(ex, 200, "text/plain; charset=utf-8",
                        ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/reports")) {
                // The reports kept for moderation (videoReport); nothing in the app reads them back.
                byte[] reports;
                synchronized (store) {
                    reports = GSON.toJson(store.reports).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json; charset=utf-8", reports);
            } else if (path.startsWith("/media/") || path.startsWith("/api/media/")) {
                handleMedia(ex, path.substring(path.indexOf("/media/") + 7));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, envelope(500, new JsonPrimitive("server error: " + e)));
            } catch (IOException | RuntimeException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String endpoint = query(ex.getRequestURI().getRawQuery(), "p");
        JsonObject body = new JsonObject();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 200, envelope(201, new JsonPrimitive("Request body is not JSON")));
                return;
            }
        }
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        try {
            JsonArray msg = endpoint == null ? null : api.call(endpoint, body, ip);
            if (msg == null) {
                sendJson(ex, 404, envelope(201, new JsonPrimitive("Unknown endpoint: " + endpoint)));
            } else {
                sendJson(ex, 200, envelope(200, msg));
            }
        } catch (Api.Fail f) {
            sendJson(ex, 200, envelope(201, new JsonPrimitive(f.getMessage())));
        }
    }

    private void handleMedia(HttpExchange ex, String rest) throws IOException {
        String method = ex.getRequestMethod();
        if (!method.equalsIgnoreCase("GET") && !method.equalsIgnoreCase("HEAD")) {
            send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path root = rest.startsWith("seed/") ? store.seedDir.resolve("media").normalize()
                : rest.startsWith("up/") ? store.dataDir.normalize() : null;
        Path file = root == null ? null : store.file(rest);
        if (file != null) file = file.normalize();
        if (file == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Media.serve(ex, file);
    }

    private static String query(String rawQuery, String key) {
        if (rawQuery == null) return null;
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key)) return eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static JsonObject envelope(int code, JsonElement msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("msg", msg);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
