/*
 * Stand-in for the AAS ad server (an ad service, not rebuilt): a small HTTP server on 127.0.0.1
 * and a free port. /load answers the ad file ads/<k>.json for its k parameter, with {server}
 * replaced by this server's address, and an empty answer for a space it has no ad for; /files/
 * serves the files those ads name; /track counts tracking hits per ad parameter.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServerStandIn {

    private final Path folder;
    private final HttpServer server;
    private final Map<String, Integer> trackingHits = new ConcurrentHashMap<>();

    /**
     * Starts serving the ads and files of the folder (stubs/adserver).
     */
    public AdServerStandIn(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/load", this::load);
        server.createContext("/files/", this::file);
        server.createContext("/track", this::track);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The address to give the SDK as the system property prinerel.aas.loadUrl.
     */
    public String loadUrl() {
        return url() + "/load";
    }

    public int trackingHits(String ad) {
        return trackingHits.getOrDefault(ad, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void load(HttpExchange exchange) throws IOException {
        String space = parameter(exchange, "k");
        Path ad = space == null ? null : named("ads", space + ".json");
        byte[] body = ad == null ? new byte[0]
                : Files.readString(ad).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        respond(exchange, ad == null ? 204 : 200, body);
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = named("files", exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file == null) {
            respond(exchange, 404, new byte[0]);
        } else {
            respond(exchange, 200, Files.readAllBytes(file));
        }
    }

    private void track(HttpExchange exchange) throws IOException {
        trackingHits.merge(String.valueOf(parameter(exchange, "ad")), 1, Integer::sum);
        respond(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    /** The file of that name in the subfolder, or null; names that leave it are refused. */
    private Path named(String subfolder, String name) {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) {
            return null;
        }
        Path path = folder.resolve(subfolder).resolve(name);
        return Files.isRegularFile(path) ? path : null;
    }

    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
