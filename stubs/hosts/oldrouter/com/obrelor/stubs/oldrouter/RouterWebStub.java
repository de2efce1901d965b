// Stand-in for an older router's web server on 127.0.0.1 (its USB storage, app.old.usbUrl): a login
// that gives a session cookie and stok path, downloads of the stored files and their deletion
// (datamanager op 4), from files it keeps in memory.
package com.obrelor.stubs.oldrouter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RouterWebStub implements AutoCloseable {
    private final HttpServer server;
    private final String password;
    private volatile String token;
    /** The USB storage's files by path ("/Photos/a.jpg"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** A web server whose admin password is password. */
    public RouterWebStub(String password) throws IOException {
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean session = token != null && ("Authorization=" + token).equals(cookie)
                && path.startsWith("/;stok=" + token + "/");
        if (path.equals("/login/Auth")) {
            if (password.equals(params.get("password")) && "admin".equals(params.get("username"))) {
                token = UUID.randomUUID().toString().replace("-", "");
                exchange.getResponseHeaders().add("Set-Cookie", "Authorization=" + token + "; path=/");
                send(exchange, "{\"code\":0,\"stok\":\"/;stok=" + token + "\"}");
            } else {
                send(exchange, "{\"code\":1}");
            }
        } else if (!session) {
            send(exchange, "{\"code\":2}");
        } else if (path.endsWith("/admin/datamanager/download")) {
            byte[] file = files.get(params.get("path"));
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } else if (path.endsWith("/admin/datamanager/request") && "4".equals(params.get("op"))) {
            send(exchange, files.remove(params.get("path")) != null ? "{\"code\":0}" : "{\"code\":3}");
        } else {
            send(exchange, "{\"code\":5}");
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
