/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine
 * that answers the app's requests from the data file data.json beside it, keeps what users change
 * while it runs, serves placeholder images and small H5 pages, and collects the analytics uploads.
 * Start it with `mvn -q exec:java` (see the README) or in-process with StandInServer.start(port).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    /** The signing key shared with the app: the same setting the app reads. */
    static final String SIGN_KEY = System.getProperty("jiajuol.sign_key", "jiajuol-decorate-cases");
    static final String ANALYZE_KEY = System.getProperty("analyze.key", "galnovel-analyze");

    private final HttpServer http;
    private final Api api;
    /** Every analytics upload received, decoded to its {common, events} JSON text, oldest first. */
    public final List<String> analytics = new CopyOnWriteArrayList<>();
    /** The fields of the newest request for each action. */
    public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();
    /** Actions whose next request is answered with a server error, as a failing server would. */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(int port) throws IOException {
        String host = "http://127.0.0.1:" + port + "/";
        InputStream data = StandInServer.class.getResourceAsStream("data.json");
        api = new Api(new Store(new InputStreamReader(data, StandardCharsets.UTF_8), host));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app/index.php", this::handleApi);
        http.createContext("/img/", exchange -> reply(exchange, 200, "image/png", placeholderPng(exchange.getRequestURI().getPath())));
        http.createContext("/h5/", exchange -> reply(exchange, 200, "text/html; charset=utf-8",
                Pages.page(exchange.getRequestURI().getPath().substring(4), host).getBytes(StandardCharsets.UTF_8)));
        http.createContext("/analyze", this::handleAnalyze);
        http.start();
    }

    private static StandInServer running;

    /** The server on port, started unless this process runs it already. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null || running.http.getAddress().getPort() != port) {
            running = new StandInServer(port);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
    }

    /** The applications for free design sent so far. */
    public List<Map<String, String>> applications() {
        return api.store.applications;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("standin.port", "18080"));
        start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = type.startsWith("multipart/") ? Forms.multipart(body, type) : Forms.urlEncoded(new String(body, StandardCharsets.UTF_8));
            String action = String.valueOf(fields.get("action"));
            lastRequest.put(action, fields);
            if (failNext.remove(action)) {
                reply(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = api.handle(fields);
            reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * GET /analyze?data=... : URL-decoded, Base64-decoded, XOR-ed with the key, kept. GET
     * /analyze/events lists what was kept.
     */
    private void handleAnalyze(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/events")) {
            reply(exchange, 200, "application/json; charset=utf-8", ("[" + String.join(",", analytics) + "]").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !query.startsWith("data=")) {
            reply(exchange, 400, "text/plain", "no data".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(URLDecoder.decode(query.substring(5), "UTF-8"));
        byte[] key = ANALYZE_KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        analytics.add(new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).toString());
        reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Images are streamed without a length (chunked), as image servers often send them.
        exchange.sendResponseHeaders(code, type.startsWith("image/") ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 240x160 PNG of one colour, picked from the image's name. */
    static byte[] placeholderPng(String name) throws IOException {
        int width = 240, height = 160, rgb = name.hashCode() & 0xffffff | 0x404040;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** Form bodies: URL-encoded, and multipart for the avatar upload. */
    static class Forms {
        static Map<String, String> urlEncoded(String body) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return fields;
        }

        /** Text parts as fields; a file part's field, "file:" and its name, holds its size in bytes. */
        static Map<String, String> multipart(byte[] body, String contentType) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(headerEnd + 4, part.length() - 2);
                if (headers.contains("filename=")) {
                    fields.put("file:" + name.group(1), String.valueOf(value.length()));
                } else {
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return fields;
        }
    }

    /** Sorted "name=value" texts of the signed fields: all but sign and the files. */
    static List<String> signedPairs(Map<String, String> fields) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("sign") && !field.getKey().startsWith("file:")) {
                pairs.add(field.getKey() + "=" + field.getValue());
            }
        }
        Collections.sort(pairs);
        return pairs;
    }
}
