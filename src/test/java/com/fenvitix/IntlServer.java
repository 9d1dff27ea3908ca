package com.fenvitix;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the INTL server on this machine: answers every request with status and body, or drops
 * the connection, and keeps each request's path and query.
 */
public final class IntlServer {
    public static final int PORT = 18731;
    public static final String URL = "http://127.0.0.1:" + PORT;

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile String body = "{\"ret\":0,\"msg\":\"success\",\"validate_code\":\"vc-1\"}";
    public volatile boolean drop;

    public IntlServer() throws IOException {
        // The port is fixed, so while one instance holds it a second constructor call in the same
        // process throws IOException.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            if (drop) {
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, so it matches what is written even for
            // non-ASCII bodies.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }
}
