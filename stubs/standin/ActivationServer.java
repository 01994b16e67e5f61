// STAND-IN: not the maker's activation server. A small HTTP server on 127.0.0.1 answering the
// activation SDK's DID, install and sign-in requests (paths ending in /did, /install, /signin) from
// the parameters it receives: it decrypts the device ids in "di", assigns one did per device,
// records installs and sign-ins, and answers {"status":1,"data":{...}} (status 0 with "msg" when it
// refuses). Start it from tests with ActivationServer.start(0) or from the command line:
//   java -cp target/classes standin.ActivationServer [port]   (default 8870, the app's default host)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ActivationServer {
    /** The key app.crypto.AesCipher encrypts device ids with. */
    private static final byte[] KEY = "act-sdk-di-key16".getBytes(StandardCharsets.UTF_8);

    /** One received install or sign-in: the did of the device and every parameter as sent. */
    public static final class Record {
        public final String did;
        public final Map<String, String> params;

        Record(String did, Map<String, String> params) {
            this.did = did;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    private static final class Device {
        final String did;
        final long genTime;
        final String abslot;
        long installTime;

        Device(String did, long genTime) {
            this.did = did;
            this.genTime = genTime;
            this.abslot = String.valueOf(Math.floorMod(did.hashCode(), 100));
        }
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<>();
    private final List<Record> installs = new ArrayList<>();
    private final List<Record> signins = new ArrayList<>();

    private ActivationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:{@code port}; 0 picks a free port (see {@link #getPort}). */
    public static ActivationServer start(int port) throws IOException {
        return new ActivationServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Record> installs() {
        return new ArrayList<>(installs);
    }

    public synchronized List<Record> signins() {
        return new ArrayList<>(signins);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String body;
        if (!kind.equals("did") && !kind.equals("install") && !kind.equals("signin")) {
            code = 404;
            body = refuse("no such request: " + path);
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            parseInto(params, exchange.getRequestURI().getRawQuery());
            parseInto(params, readAll(exchange.getRequestBody()));
            body = answer(kind, params);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String kind, Map<String, String> params) {
        String deviceKey = deviceKey(params.get("di"));
        if (deviceKey == null)
            return refuse("no device id");
        Device device = devices.get(deviceKey);
        if (kind.equals("signin")) {
            if (device == null)
                return refuse("unknown device");
            signins.add(new Record(device.did, params));
            return "{\"status\":1,\"data\":{}}";
        }
        if (device == null) {
            device = new Device(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis());
            devices.put(deviceKey, device);
        }
        if (kind.equals("install")) {
            installs.add(new Record(device.did, params));
            if (device.installTime <= 0)
                device.installTime = parseLong(params.get("insttime"));
        }
        return "{\"status\":1,\"data\":{\"did\":\"" + device.did + "\",\"genTime\":" + device.genTime
                + ",\"abslot\":\"" + device.abslot + "\",\"installTime\":" + device.installTime + "}}";
    }

    /** The android id from "di" ("aid=…,gaid=…", each part encrypted, the whole encrypted), else the gaid. */
    private static String deviceKey(String di) {
        if (di == null || di.isEmpty())
            return null;
        String aid = null;
        String gaid = null;
        try {
            for (String part : decrypt(di).split(",")) {
                int eq = part.indexOf('=');
                if (eq <= 0)
                    continue;
                String value = decrypt(part.substring(eq + 1));
                if (part.startsWith("aid="))
                    aid = value;
                else if (part.startsWith("gaid="))
                    gaid = value;
            }
        } catch (Exception e) {
            return null;
        }
        if (aid != null && !aid.isEmpty())
            return "aid:" + aid;
        return gaid != null && !gaid.isEmpty() ? "gaid:" + gaid : null;
    }

    private static String decrypt(String text) throws Exception {
        byte[] all = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static String refuse(String msg) {
        return "{\"status\":0,\"msg\":\"" + msg.replace("\"", "'") + "\"}";
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }

    private static void parseInto(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        ActivationServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8870);
        System.out.println("activation stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
