package com.garnobex.fitkit;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's REST API on this machine, at the default "domain" setting (http://localhost:8080/):
 * answers each path with the body a test gives it, and keeps the requests it got.
 */
public final class TestServer implements AutoCloseable {
    /** "METHOD /path?query body" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> replies = Collections.synchronizedMap(new LinkedHashMap<>());
    private final HttpServer server;

    private TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String reply = null;
            synchronized (replies) {
                for (Map.Entry<String, String> e : replies.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        reply = e.getValue();
                    }
                }
            }
            byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public static TestServer start() throws IOException {
        return new TestServer();
    }

    /** Answers requests whose path starts with pathPrefix (e.g. "/lite/claim") with body. */
    public TestServer reply(String pathPrefix, String body) {
        replies.put(pathPrefix, body);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
