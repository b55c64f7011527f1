package com.bridano.adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Stand-in for the SDK's ad server, which is not rebuilt: a local HTTP server that prints each
 * analytics event it receives and answers 200. Run: AdServer PORT
 */
public class AdServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out::println);
    }

    /** Listens on the port (0: any free one) and hands each event, decoded, to events. */
    public static HttpServer start(int port, Consumer<String> events) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                events.accept("event " + URLDecoder.decode(new String(body.readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
