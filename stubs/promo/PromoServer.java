package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's promo server, which serves the promoted-app lists: a small HTTP server
 * on loopback that answers a GET for the splash list key and the exit list key with an app list
 * JSON, and 404 for any other path. It listens on a free port and points the "promo.server"
 * property (read by the StringDecoder stand-in) at itself.
 */
public class PromoServer {
    public static final String SPLASH_KEY = "65804CA40BF6C314542E8DF5AE829378E7A3772140BC27B1083901877FF879594EE9DBA5687A19B1BBD2A5E3F78FEBAD";
    public static final String EXIT_KEY = "65804CA40BF6C314542E8DF5AE8293784E460DE0EEEBF8235E2982B5585720B6";

    private final HttpServer server;

    private PromoServer(final String splashJson, final String exitJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            if ("GET".equals(exchange.getRequestMethod())) {
                body = path.equals("/" + SPLASH_KEY) ? splashJson : path.equals("/" + EXIT_KEY) ? exitJson : null;
            }
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("promo.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Serves the given lists.
     */
    public static PromoServer start(String splashJson, String exitJson) throws IOException {
        return new PromoServer(splashJson, exitJson);
    }

    /**
     * Serves the lists of the data files stubs/promo/splash.json and stubs/promo/exit.json.
     */
    public static PromoServer start() throws IOException {
        return new PromoServer(new String(Files.readAllBytes(Paths.get("stubs/promo/splash.json")), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(Paths.get("stubs/promo/exit.json")), StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }
}
