/*
 * Stand-in for the LeanCloud storage server, which can't be had here: a small HTTP server on this machine
 * that keeps JSON objects by class and object id. GET /1.1/classes/{class}/{id} answers the stored object,
 * or 404 {"code":101,"error":"Object not found."}; PUT or POST to the same path stores the body, a JSON
 * object, under its objectId.
 * It listens where the app's setting leancloud_server_url points; the tests start it.
 */
package leancloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeanCloudServer {

    private static final byte[] NOT_FOUND = "{\"code\":101,\"error\":\"Object not found.\"}".getBytes(StandardCharsets.UTF_8);

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LeanCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1.1/classes/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Headers go unchecked here, while LeanCloud refuses requests that lack the app's id and key.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if ("GET".equals(exchange.getRequestMethod())) {
            body = objects.get(path);
            if (body == null) {
                status = 404;
                body = NOT_FOUND;
            }
        } else {
            // Any method other than GET stores the whole body here, whether the object exists or
            // not, while LeanCloud's PUT only updates the given fields of an existing object.
            JsonObject object = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            object.addProperty("objectId", path.substring(path.lastIndexOf('/') + 1));
            body = object.toString().getBytes(StandardCharsets.UTF_8);
            objects.put(path, body);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
