// STAND-IN for the maker's ad-config server: serves the mediation config kept in
// stubs/adserver/mediation_config.json on 127.0.0.1, the way AdManagerImp asks for it:
//   GET /api/adserver/mediation/get/?brd=<brand>
//   -> {"status": 1, "msg": "ok", "data": <mediation config>}
// A request without brd answers status 0 and no data. Run: java adserver.AdConfigServer [port] [config file]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class AdConfigServer {

    public static final String PATH = "/api/adserver/mediation/get/";
    public static final String DEFAULT_CONFIG = "stubs/adserver/mediation_config.json";

    private final HttpServer server;

    private AdConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving [config] on 127.0.0.1:[port]; port 0 picks a free one. */
    public static AdConfigServer start(int port, Path config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> answer(exchange, config));
        server.start();
        return new AdConfigServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to hand the app as AdInitConfig.url. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, Path config) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        boolean hasBrand = query != null && ("&" + query).contains("&brd=");
        String body;
        if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals(PATH)) {
            send(exchange, 404, "{\"status\":0,\"msg\":\"not found\"}");
            return;
        }
        if (hasBrand) {
            String data = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
            body = "{\"status\":1,\"msg\":\"ok\",\"data\":" + data + "}";
        } else {
            body = "{\"status\":0,\"msg\":\"brd missing\"}";
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path config = Paths.get(args.length > 1 ? args[1] : DEFAULT_CONFIG);
        AdConfigServer server = start(port, config);
        System.out.println("ad-config stand-in serving " + config + " at " + server.url());
    }
}
