// STAND-IN: not the maker's download server. A small HTTP server on 127.0.0.1 serving one file, the
// new version's APK the update page downloads, at /update.apk (with its Content-Length). The app's
// default update url (string update_url) points here; remote config app_update points elsewhere.
// Start it from tests with UpdateServer.start(0, file) or from the command line:
//   java -cp target/classes standin.UpdateServer [port] [file]   (default 8871, any file)
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {
    private final HttpServer server;

    private UpdateServer(HttpServer server) {
        this.server = server;
    }

    /** Serves [file] at /update.apk on 127.0.0.1:[port] (0: any free port). */
    public static UpdateServer start(int port, File file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update.apk", exchange -> {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new UpdateServer(server);
    }

    /** The address the file is served at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8871;
        File file = args.length > 1 ? new File(args[1]) : new File("target/classes/standin/UpdateServer.class");
        System.out.println("serving " + file + " at " + start(port, file).url());
    }
}
