// Stand-in for the ad services that the code names under *.example hosts (ad preload, channel
// cards, reward and report endpoints, the own SDK's ad requests and its downloads): one small
// HTTP server on port 8080 of the address that the names resolve to: stubs/hosts points them at
// 127.0.0.1 (-Djdk.net.hosts.file).
//   /ad/{endpoint}  GET or POST: the inventory's section {endpoint} (see Inventory.answer), the
//                   request's query and form parameters picking the matching entries; 204 when
//                   nothing matches (no fill), 404 for an unknown endpoint.
//   /files/{name}   a file from standin/adservice/files (images, video, APK).
package standin.adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdService {

    private static HttpServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AdService() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        requests.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("ads-server.example"), 8080), 0);
        server.createContext("/ad/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests answered since start, each as "METHOD path?query" plus " body" when posted. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(Inventory.read(exchange.getRequestBody()), "UTF-8");
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        parse(body, params);
        String endpoint = path.substring("/ad/".length());
        try {
            if (!Inventory.load().has(endpoint)) {
                send(exchange, 404, null, null);
                return;
            }
            Object answer = Inventory.answer(endpoint, params);
            send(exchange, answer == null ? 204 : 200, answer == null ? null : answer.toString().getBytes("UTF-8"),
                    "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty() || form.startsWith("{")) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        requests.add(exchange.getRequestMethod() + " /files/" + name);
        InputStream in = name.contains("..") ? null : AdService.class.getResourceAsStream("files/" + name);
        if (in == null) {
            send(exchange, 404, null, null);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, Inventory.read(in), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        if (data != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, data == null ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (data != null) {
                out.write(data);
            }
        }
    }
}
