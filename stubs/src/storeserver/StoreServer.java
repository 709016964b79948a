// Stand-in for the Ecwid store's products API (GET /api/v3/<storeId>/products?category&offset&limit, Bearer token):
// an HTTP server on this machine (http://localhost:8081/) answering from the products put in its catalogue.
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreServer implements AutoCloseable {
    private final List<JsonObject> catalogue = new ArrayList<>();
    private final HttpServer server;

    private StoreServer(String token) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        server.createContext("/api/v3/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            int status = 200;
            JsonObject reply = new JsonObject();
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 403;
                reply.addProperty("errorMessage", "Invalid access token");
            } else if (!exchange.getRequestURI().getPath().matches("/api/v3/[^/]+/products")) {
                status = 404;
                reply.addProperty("errorMessage", "Not found");
            } else {
                List<JsonObject> found = new ArrayList<>();
                synchronized (catalogue) {
                    for (JsonObject product : catalogue) {
                        String category = query.get("category");
                        boolean in = category == null || category.isEmpty();
                        for (JsonElement id : product.has("categoryIds") ? product.getAsJsonArray("categoryIds") : new JsonArray()) {
                            in |= id.getAsString().equals(category);
                        }
                        if (in) found.add(product);
                    }
                }
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
                JsonArray items = new JsonArray();
                for (int i = offset; i < found.size() && i < offset + limit; i++) items.add(found.get(i));
                reply.addProperty("total", found.size());
                reply.addProperty("count", items.size());
                reply.addProperty("offset", offset);
                reply.addProperty("limit", limit);
                reply.add("items", items);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** Starts the store on port 8081; requests must carry "Authorization: Bearer token". */
    public static StoreServer start(String token) throws IOException {
        return new StoreServer(token);
    }

    /** Puts a product (Ecwid product JSON: id, name, enabled, categoryIds, attributes, …) in the catalogue. */
    public StoreServer add(String productJson) {
        synchronized (catalogue) {
            catalogue.add(JsonParser.parseString(productJson).getAsJsonObject());
        }
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
