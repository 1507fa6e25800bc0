package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The storage box's stand-in (the H100/H100i/H90 and W100 boxes are devices, not rebuilt): a
 * loopback HTTP and HTTPS server on the box's ports that answers the calls the storage client
 * makes. Its disks are the folders under one directory (the setting histor.box.disks, or the
 * directory handed to start); file actions work on them, and the rest (users, tokens, settings,
 * albums, tasks, shares, events) is kept in memory. The box's model and serial number come from
 * histor.box.model and histor.box.sn. Start it in-process with {@link #start(File)}, or standalone
 * with main.
 */
public final class BoxServer {
    public static final String DISKS_PROPERTY = "histor.box.disks";
    public static final String MODEL_PROPERTY = "histor.box.model";
    public static final String SN_PROPERTY = "histor.box.sn";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 20443;
    public static final int IQIYI_PORT = 46736;
    public static final int BT_PORT = 6800;
    static final String HOST = "127.0.0.1";
    static final String MOUNT = "/mnt/";
    static final String ADMIN = "admin";
    private static final long BIND_WAIT_MS = 120000;
    private static BoxServer running;

    final Gson gson = new Gson();
    final File disksDir;
    final List<HttpServer> servers = new ArrayList<>();
    /** The box's settings by name, each what its setter last stored (or its default). */
    final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
    /** Users by name: user_name, password, user_id, nickname... (admin has no password until set). */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Issued access tokens and the user each belongs to. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private int nextUserId = 100001;

    private BoxServer(File disksDir) {
        this.disksDir = disksDir;
        JsonObject admin = new JsonObject();
        admin.addProperty("user_name", ADMIN);
        admin.addProperty("user_id", "");
        admin.addProperty("nickname", ADMIN);
        users.put(ADMIN, admin);
    }

    /**
     * Starts the box once per JVM on 127.0.0.1 (later calls return the running one) over the disk
     * folders in disksDir (one, "sda1", is made when it has none), and points histor.box.host at
     * it. When another process holds the box's ports it waits for them.
     */
    public static synchronized BoxServer start(File disksDir) throws IOException {
        if (running != null) {
            return running;
        }
        if (!disksDir.isDirectory() && !disksDir.mkdirs()) {
            throw new IOException("cannot make " + disksDir);
        }
        File[] disks = disksDir.listFiles(File::isDirectory);
        if (disks == null || disks.length == 0) {
            new File(disksDir, "sda1").mkdirs();
        }
        BoxServer box = new BoxServer(disksDir);
        try {
            box.listen(false, HTTP_PORT);
            box.listen(true, HTTPS_PORT);
            box.listen(false, IQIYI_PORT);
            box.listen(false, BT_PORT);
        } catch (IOException | RuntimeException e) {
            box.stop();
            throw e;
        }
        if (StandInBox.host() == null) {
            System.setProperty(StandInBox.HOST_PROPERTY, HOST);
        }
        running = box;
        return box;
    }

    /** The running box, or null. */
    public static synchronized BoxServer running() {
        return running;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        synchronized (BoxServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The folder of the disk named name (made if missing), as the box's disk /mnt/name. */
    public File disk(String name) {
        File disk = new File(disksDir, name);
        disk.mkdirs();
        return disk;
    }

    public File disksDir() {
        return disksDir;
    }

    /** Standalone: BoxServer [disks directory], else histor.box.disks, else ./box-disks. */
    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : System.getProperty(DISKS_PROPERTY, "box-disks");
        BoxServer box = start(new File(dir).getAbsoluteFile());
        System.out.println("box " + box.model() + " " + box.serial() + " on http://" + HOST + ":" + HTTP_PORT
                + " and https://" + HOST + ":" + HTTPS_PORT + ", disks in " + box.disksDir);
    }

    private void listen(boolean https, int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(HOST), port);
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        HttpServer server;
        while (true) {
            try {
                server = https ? HttpsServer.create(address, 50) : HttpServer.create(address, 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        if (https) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "box " + port);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        servers.add(server);
    }

    /** A key made for this start by the JDK's keytool; the client trusts any. */
    private static SSLContext sslContext() throws IOException {
        try {
            File store = File.createTempFile("box", ".p12");
            store.delete();
            char[] password = "boxstandin".toCharArray();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "box", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password))
                    .redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            store.delete();
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, new SecureRandom());
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- requests ----

    /** One request: its module (login, config, file...), action, parameters and raw body. */
    static final class Call {
        final HttpExchange exchange;
        final String module;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        byte[] body = new byte[0];
        String user;

        Call(HttpExchange exchange, String module) {
            this.exchange = exchange;
            this.module = module;
        }

        String action() {
            return get("action");
        }

        String get(String name) {
            String value = params.get(name);
            if (value == null && json.has(name) && json.get(name).isJsonPrimitive()) {
                value = json.get(name).getAsString();
            }
            return value;
        }

        String get(String name, String fallback) {
            String value = get(name);
            return value == null ? fallback : value;
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** All parameters and top-level JSON members, but the action and the token. */
        JsonObject values() {
            JsonObject values = json.deepCopy();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                values.addProperty(entry.getKey(), entry.getValue());
            }
            values.remove("action");
            values.remove("access_token");
            return values;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String module = path.startsWith("/rest/") ? path.substring(path.lastIndexOf('/') + 1)
                    : path.replace("/", "");
            Call call = new Call(exchange, module);
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            call.body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (call.body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(call.body, StandardCharsets.UTF_8), call.params);
            } else if (call.body.length > 0 && (type == null || type.contains("json") || type.startsWith("text"))) {
                try {
                    JsonElement element = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
                    if (element.isJsonObject()) {
                        call.json = element.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    // not JSON: the body stays raw
                }
            }
            JsonObject answer = answer(call);
            if (answer != null) {
                send(exchange, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, code(-1));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Call call) throws IOException {
        String action = call.action();
        if ("login".equals(call.module)) {
            return login(call);
        }
        if (!authorized(call)) {
            return code(-1004);
        }
        switch (call.module) {
            case "config":
                return config(call, action);
            case "quota":
                return quota(call, action);
            case "file":
                return file(call, action);
            default:
                return settingAction(call, action);
        }
    }

    /** Actions that answer before a login: the box's identity and its first set-up. */
    private static final List<String> OPEN_ACTIONS = Arrays.asList("get_sys_info", "get_qrcode_info", "get_dev_name");

    private boolean authorized(Call call) {
        String token = call.get("access_token");
        if (token == null || token.isEmpty()) {
            return OPEN_ACTIONS.contains(call.action());
        }
        String[] parts = token.split(":");
        if (parts.length < 2) {
            return false;
        }
        for (Map.Entry<String, String> issued : tokens.entrySet()) {
            if (md5(issued.getKey() + parts[1]).equals(parts[0])) {
                call.user = issued.getValue();
                return true;
            }
        }
        return false;
    }

    // ---- login ----

    private JsonObject login(Call call) {
        String action = call.action();
        String name = call.get("user_name", ADMIN);
        JsonObject user = users.get(name);
        if ("set_account".equals(action)) {
            JsonObject admin = users.get(ADMIN);
            if (admin.has("password")) {
                return code(-1102);
            }
            admin.addProperty("password", call.get("password", ""));
            setClock(call);
            return code(0);
        }
        if ("logout".equals(action)) {
            authorized(call);
            tokens.values().remove(call.user);
            return code(0);
        }
        if (!"login".equals(action)) {
            return authorized(call) ? settingAction(call, action) : code(-1004);
        }
        if (!users.get(ADMIN).has("password")) {
            return code(-1100);
        }
        if (user == null) {
            return code(-1111);
        }
        if (!call.get("password", "").equals(user.get("password").getAsString())) {
            JsonObject wrong = code(-1103);
            wrong.addProperty("remaining_time", 5);
            return wrong;
        }
        setClock(call);
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String token = md5(Arrays.toString(random)) + md5(name).substring(0, 11);
        tokens.put(token, name);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token code", token);
        answer.addProperty("time", now());
        answer.addProperty("time_zone", setting("system_time").get("time_zone").getAsString());
        String userId = user.get("user_id").getAsString();
        if (!userId.isEmpty()) {
            answer.addProperty("user_id", userId);
        }
        answer.addProperty("nickname", user.get("nickname").getAsString());
        JsonObject permit = new JsonObject();
        JsonObject permitUser = new JsonObject();
        permitUser.addProperty("create_guest", ADMIN.equals(name) ? 1 : 0);
        permit.add("user", permitUser);
        answer.add("permit", permit);
        return answer;
    }

    /** A login or set-up that carries the phone's time sets the box's clock. */
    private void setClock(Call call) {
        if (call.get("time") != null) {
            JsonObject time = setting("system_time");
            time.addProperty("time_offset", Long.parseLong(call.get("time")) - System.currentTimeMillis() / 1000);
            if (call.get("time_zone") != null) {
                time.addProperty("time_zone", call.get("time_zone"));
            }
            if (call.get("time_city") != null) {
                time.addProperty("time_city", call.get("time_city"));
            }
        }
    }

    long now() {
        return System.currentTimeMillis() / 1000 + setting("system_time").get("time_offset").getAsLong();
    }

    // ---- config ----

    String model() {
        return System.getProperty(MODEL_PROPERTY, "H100");
    }

    String serial() {
        return System.getProperty(SN_PROPERTY, "H10000001");
    }

    private JsonObject config(Call call, String action) {
        switch (action) {
            case "get_sys_info":
                return sysInfo();
            case "get_qrcode_info":
                return qrCodeInfo();
            default:
                return settingAction(call, action);
        }
    }

    private JsonObject sysInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("serial_number", serial());
        info.addProperty("product_model", model());
        info.addProperty("version", "V1.8.0_Build_190101");
        info.addProperty("versionID", "190101");
        info.addProperty("rcode", "0");
        info.addProperty("mac", mac());
        info.addProperty("AP_mac", mac());
        info.addProperty("dev_name", setting("dev_name").get("name").getAsString());
        return info;
    }

    private String mac() {
        String hex = md5(serial());
        return (hex.substring(0, 2) + ":" + hex.substring(2, 4) + ":" + hex.substring(4, 6) + ":"
                + hex.substring(6, 8) + ":" + hex.substring(8, 10) + ":" + hex.substring(10, 12)).toUpperCase();
    }

    private JsonObject qrCodeInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("v", "1");
        info.addProperty("sn", serial());
        info.addProperty("vn", md5("vn" + serial()).substring(0, 6).toUpperCase());
        info.addProperty("mac", mac());
        info.addProperty("model", model());
        info.addProperty("info", "A" + md5("uid" + serial()).substring(0, 20).toUpperCase());
        return info;
    }

    /**
     * The settings' getters and setters: set_x stores its values under x, get_x answers what x
     * holds (its defaults until then).
     */
    JsonObject settingAction(Call call, String action) {
        if (action == null) {
            return code(-1);
        }
        if (action.startsWith("set_")) {
            JsonObject setting = setting(action.substring(4));
            for (Map.Entry<String, JsonElement> value : call.values().entrySet()) {
                setting.add(value.getKey(), value.getValue());
            }
            return code(0);
        }
        if (action.startsWith("get_")) {
            JsonObject answer = setting(action.substring(4)).deepCopy();
            answer.addProperty("code", 0);
            return answer;
        }
        return code(-1);
    }

    /** The setting named name, made with its defaults on first use. */
    JsonObject setting(String name) {
        return settings.computeIfAbsent(name, key -> {
            JsonObject setting = new JsonObject();
            switch (key) {
                case "dev_name":
                    setting.addProperty("name", model() + "_" + serial().substring(serial().length() - 4));
                    break;
                case "system_time":
                    setting.addProperty("time_offset", 0L);
                    setting.addProperty("time_zone", "UTC+8");
                    setting.addProperty("time_city", "Asia/Shanghai");
                    break;
                default:
                    break;
            }
            return setting;
        });
    }

    // ---- disks ----

    private JsonObject quota(Call call, String action) {
        if ("get_space".equals(action)) {
            JsonObject answer = code(0);
            answer.add("disk_list", diskList());
            return answer;
        }
        return settingAction(call, action);
    }

    JsonArray diskList() {
        JsonArray list = new JsonArray();
        File[] disks = disksDir.listFiles(File::isDirectory);
        if (disks == null) {
            return list;
        }
        Arrays.sort(disks);
        for (File disk : disks) {
            String name = disk.getName();
            boolean external = name.startsWith("usb") || name.startsWith("sd") && !name.startsWith("sda");
            String type = external ? (name.startsWith("usb") ? "usb" : "sd")
                    : name.startsWith("disk_") ? name : "share";
            JsonObject bean = new JsonObject();
            bean.addProperty("status", setting("disk_" + name).has("status")
                    ? setting("disk_" + name).get("status").getAsString() : "mounted");
            bean.addProperty("external_disk", external ? 1 : 0);
            bean.addProperty("major_disk", list.size() == 0 ? 1 : 0);
            bean.addProperty("disk_type", type);
            bean.addProperty("disk_format", "ext4");
            bean.addProperty("disk_name", name);
            bean.addProperty("disk_uuid", name);
            bean.addProperty("disk_path", MOUNT + name);
            bean.addProperty("disk_model", "stand-in disk");
            bean.addProperty("total_space", disk.getTotalSpace());
            bean.addProperty("used", size(disk));
            list.add(bean);
        }
        return list;
    }

    static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** The file at the box's path /mnt/disk/..., or null when it lies outside the disks. */
    File file(String boxPath) {
        if (boxPath == null || !boxPath.startsWith(MOUNT)) {
            return null;
        }
        try {
            File file = new File(disksDir, boxPath.substring(MOUNT.length())).getCanonicalFile();
            String root = disksDir.getCanonicalPath();
            return file.getPath().startsWith(root + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The box's path of a file on a disk. */
    String boxPath(File file) {
        try {
            return MOUNT + file.getCanonicalPath().substring(disksDir.getCanonicalPath().length() + 1)
                    .replace(File.separatorChar, '/');
        } catch (IOException e) {
            return MOUNT + file.getName();
        }
    }

    // ---- files ----

    private JsonObject file(Call call, String action) throws IOException {
        switch (action) {
            case "get_list":
                list(call);
                return null;
            default:
                return settingAction(call, action);
        }
    }

    /** A row of a listing, in the keys HSListBean reads. */
    JsonObject row(File file) {
        JsonObject row = new JsonObject();
        row.addProperty("name", file.getName());
        row.addProperty("ctime", file.lastModified() / 1000);
        row.addProperty("mtime", file.lastModified() / 1000);
        row.addProperty("size", file.isDirectory() ? 0 : file.length());
        row.addProperty("isdir", file.isDirectory() ? 1 : 0);
        row.addProperty("double_backup_status", 0);
        row.addProperty("file_attr", 0);
        row.addProperty("writeable", 1);
        return row;
    }

    /**
     * get_list streams the folder as the client's parser reads it: parts after "--myboundary", the
     * first {"count":n}, then {"list":[...]} parts of a few rows each, one HTTP chunk a part.
     */
    private void list(Call call) throws IOException {
        File folder = file(call.get("path"));
        File[] children = folder == null ? null : folder.listFiles();
        HttpExchange exchange = call.exchange;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        if (children == null) {
            out.write(part("{\"count\":-1}"));
            out.flush();
            return;
        }
        Arrays.sort(children);
        out.write(part("{\"count\":" + children.length + "}"));
        out.flush();
        for (int start = 0; start < children.length; start += 10) {
            JsonArray rows = new JsonArray();
            for (int i = start; i < Math.min(children.length, start + 10); i++) {
                rows.add(row(children[i]));
            }
            out.write(part("{\"list\":" + rows + "\n}"));
            out.flush();
        }
    }

    private static byte[] part(String json) {
        return ("--myboundary\r\nContent-Type: application/json\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8);
    }

    // ---- plumbing ----

    static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(name, value);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
