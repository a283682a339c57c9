/*
 * Stand-in for the ads service that AdsManager calls (the real one can't be had). Run it with
 *   java stubs/ads-service/AdsService.java PORT DATAFILE
 * It listens on 127.0.0.1:PORT and answers POST /display_ads with DATAFILE's places JSON (with
 * {base} filled in as its own address), POST /download_app with a short acknowledgement, GET of
 * files beside DATAFILE (the icons) and GET /requests with its request log. Every request is
 * logged to stdout as: METHOD PATH FORM-BODY.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdsService {
    static final StringBuffer log = new StringBuffer();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]).toAbsolutePath();
        String base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String line = exchange.getRequestMethod() + " " + path + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(line);
            log.append(line).append('\n');
            if (path.equals("/display_ads")) {
                send(exchange, 200, Files.readString(data).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download_app")) {
                send(exchange, 200, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/requests")) {
                send(exchange, 200, log.toString().getBytes(StandardCharsets.UTF_8));
            } else if (Files.isRegularFile(data.resolveSibling(path.substring(1)))) {
                send(exchange, 200, Files.readAllBytes(data.resolveSibling(path.substring(1))));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Ads service stand-in on " + base + " serving " + data);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
