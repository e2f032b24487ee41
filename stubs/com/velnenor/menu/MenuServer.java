/*
 * Stand-in for the lunch menu server, which is not available: a small HTTP server on the loopback
 * address that serves the week's menu a run hands it, as GET /lt.json. The app reads it when its
 * "lunch-menu-url" setting points here.
 */
package com.velnenor.menu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class MenuServer {

    private final String weekMenuJson;
    private HttpServer server;

    /**
     * @param weekMenuJson the menu of each weekday, for example
     *                     {"mon":[{"name":"Canteen","menu":["Soup"]}], ...}
     */
    public MenuServer(String weekMenuJson) {
        this.weekMenuJson = weekMenuJson;
    }

    /**
     * Starts serving on a free port and returns the address of the menu.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lt.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = weekMenuJson.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/lt.json";
    }

    public void stop() {
        server.stop(0);
    }
}
