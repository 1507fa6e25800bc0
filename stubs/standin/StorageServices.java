package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the storage client's other outside servers, on one loopback port: the feedback
 * server (HSRetrofitUrlManager's "hikstorage", official and test: POST feedback, kept), the
 * firmware version file (versionControl.txt) and the update file it names (.new_update.bin,
 * whose text is the version a box installs from it), and the hosts HSBackupUtil posts uploads to
 * (kept). Starting it points the settings histor.feedback.url, histor.feedback.test.url,
 * histor.firmware.url, histor.update.url, histor.upload.qiniu and histor.upload.oss at it (those
 * unset); without them the code's addresses stand.
 */
public final class StorageServices {
    public static final String[] SETTINGS = {"histor.feedback.url", "histor.feedback.test.url",
            "histor.firmware.url", "histor.update.url", "histor.upload.qiniu", "histor.upload.oss"};
    private static final String[] PATHS = {"/feedback-official/", "/feedback-test/", "/firmware/", "/update/",
            "/qiniu/", "/oss/"};
    private static StorageServices running;

    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();
    private String firmwareVersion = "V1.8.0_Build_190101";

    private StorageServices(HttpServer server) {
        this.server = server;
    }

    /** Starts once per JVM on a free loopback port and points the settings at it. */
    public static synchronized StorageServices start() throws IOException {
        if (running != null) {
            return running;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(BoxServer.HOST), 0), 50);
        StorageServices services = new StorageServices(server);
        server.createContext("/", services::serve);
        server.start();
        for (int i = 0; i < SETTINGS.length; i++) {
            if (System.getProperty(SETTINGS[i]) == null) {
                System.setProperty(SETTINGS[i], services.url() + PATHS[i]);
            }
        }
        running = services;
        return services;
    }

    public String url() {
        return "http://" + BoxServer.HOST + ":" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (StorageServices.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Puts a firmware version out: the version file names it and the update file carries it. */
    public synchronized void publishFirmware(String version) {
        firmwareVersion = version;
    }

    /**
     * What was posted, oldest first: each a map of the form's fields, with "server" (feedback-
     * official, feedback-test, qiniu, oss) and, for a file part, its field with the file's name and
     * the field + "_size" with its size.
     */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/firmware/versionControl.txt")) {
                JsonObject version = new JsonObject();
                synchronized (this) {
                    version.addProperty("versionNo", firmwareVersion);
                }
                send(exchange, 200, version.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/update/")) {
                String version;
                synchronized (this) {
                    version = firmwareVersion;
                }
                send(exchange, 200, version.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.length() > 1) {
                Map<String, String> form = multipart(exchange);
                form.put("server", path.substring(1, path.indexOf('/', 1) < 0 ? path.length() : path.indexOf('/', 1)));
                synchronized (this) {
                    received.add(form);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", path.startsWith("/feedback") ? 200 : 0);
                answer.addProperty("msg", "ok");
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /** A multipart form's text fields, and its file part's name and size. */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = BoxServer.readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            BoxServer.parseQuery(new String(body, StandardCharsets.UTF_8), form);
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                form.put(name.group(1), file.group(1));
                form.put(name.group(1) + "_size", String.valueOf(value.length()));
            } else {
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
    }
}
