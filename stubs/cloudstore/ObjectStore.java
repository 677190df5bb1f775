/*
 * Stand-in for the camera cloud's object storage server, which keeps the bytes of the cloud files: an HTTP server on
 * 127.0.0.1 (a free port) that keeps in memory what is PUT under a path and gives it back on GET (404 for a path it
 * does not hold). The app reaches it at the camera cloud's server path, so start() points the setting that the camera
 * SDK stand-in reads for that path (velravik.cloud.url) at it.
 */
package cloudstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectStore {
    private static ObjectStore store;
    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private ObjectStore() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The store, started on first use; the camera cloud's server path points at it. */
    public static synchronized ObjectStore start() throws IOException {
        if (store == null) {
            store = new ObjectStore();
        }
        System.setProperty("velravik.cloud.url", store.url());
        return store;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            objects.put(path, body.toByteArray());
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path)) {
            byte[] object = objects.get(path);
            exchange.sendResponseHeaders(200, object.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(object);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
