/*
 * serve records the URI, takes the module from the path, parses the query and a form or JSON body
 * into a Call, and passes it to answer. A null answer means the action wrote its own reply, and an
 * IOException or RuntimeException is answered with code -1. answer sends jsonrpc, taskStatus and
 * addTask calls to BoxPlugs, lets login actions and the open actions through without a valid
 * token, and routes the rest by module. Users, tokens, settings, tasks and events are shared by
 * the handler threads of all four servers; event appends under the events lock and wakes waiting
 * long connections.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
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
import java.util.Set;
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
    /** The W100's access-point address, which HSWDeviceConnectGuideActivity reads. */
    public static final String W100_AP_PROPERTY = "histor.w100.ap";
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
    /** Wi-Fi networks in the box's range, by name, with their passwords. */
    private final Map<String, String> wifiInRange = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** Users by name: user_name, password, user_id, nickname... (admin has no password until set). */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Issued access tokens and the user each belongs to. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private int nextUserId = 100001;
    /** User pictures by user name. */
    final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    /** Copies and moves, by task id - 1. */
    final List<JsonObject> tasks = new ArrayList<>();
    /** The box's events, oldest first. */
    final List<JsonObject> events = new ArrayList<>();
    /**
     * The speed of the box's link, in bytes a second, at which it sends a file downloaded from it
     * and fetches an offline download; 0, the default, as fast as loopback goes. A test plays a
     * slow Wi-Fi by setting it.
     */
    public volatile long linkRate;
    /** The path and query of each request the box got, oldest first; a test reads them. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * The disks (folder names) that are failing, as worn hardware is: formatting one fails, and
     * disk_diagnose reports it. A test plays a failing disk by adding its name.
     */
    public final Set<String> failingDisks = ConcurrentHashMap.newKeySet();
    final BoxFiles files;
    final BoxAlbums albums;
    final BoxPlugs plugs;
    private javax.jmdns.JmDNS mdns;

    private BoxServer(File disksDir) {
        this.disksDir = disksDir;
        JsonObject admin = user(ADMIN, "", ADMIN);
        admin.remove("password");
        users.put(ADMIN, admin);
        files = new BoxFiles(this);
        albums = new BoxAlbums(this, files);
        plugs = new BoxPlugs(this);
    }

    /**
     * Starts the box once per JVM on 127.0.0.1 (later calls return the running one) over the disk
     * folders in disksDir (one, "sda1", is made when it has none), points histor.box.host (and
     * histor.w100.ap) at it and starts StorageServices. When another process holds the box's ports
     * it waits for them.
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
        if (System.getProperty(W100_AP_PROPERTY) == null) {
            System.setProperty(W100_AP_PROPERTY, HOST);
        }
        StorageServices.start();
        box.announce();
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
        synchronized (this) {
            if (mdns != null) {
                try {
                    mdns.close();
                } catch (IOException e) {
                    // already closed
                }
                mdns = null;
            }
        }
        synchronized (BoxServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * Announces the box by mDNS on its address, as the box does on its network: an _http._tcp
     * service whose TXT entry "TXT" holds its identity (with one trailing character, as the
     * client expects). A box made another announces itself anew in place of the one before.
     */
    private void announce() {
        Thread thread = new Thread("box mdns") {
            @Override
            public void run() {
                try {
                    JsonObject identity = new JsonObject();
                    identity.addProperty("DeviceDescription", model());
                    identity.addProperty("DeviceSN", serial());
                    identity.addProperty("Activated", "0");
                    identity.addProperty("SoftwareVersion", plugs.installedVersion());
                    identity.addProperty("Vender", "histor");
                    identity.addProperty("MAC", mac());
                    identity.addProperty("Eth_MAC", mac());
                    Map<String, String> text = new java.util.HashMap<>();
                    text.put("TXT", identity + "\n");
                    javax.jmdns.JmDNS created;
                    synchronized (BoxServer.this) {
                        created = mdns;
                    }
                    if (created != null) {
                        created.unregisterAllServices();
                    } else {
                        created = javax.jmdns.JmDNS.create(InetAddress.getByName(HOST), "box-" + serial());
                    }
                    created.registerService(javax.jmdns.ServiceInfo.create("_http._tcp.local.", model() + "-" + serial(),
                            HTTP_PORT, 0, 0, text));
                    synchronized (BoxServer.this) {
                        if (servers.isEmpty()) {
                            created.close();
                        } else {
                            mdns = created;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** The folder of the disk named name (made if missing), as the box's disk /mnt/name. */
    public File disk(String name) {
        File disk = new File(disksDir, name);
        disk.mkdirs();
        return disk;
    }

    /** Puts a camera (channels 1) or DVR (channels above 1) on the box's network, as plugging one in would. */
    public void addCamera(String serial, String ip, int channels) {
        plugs.addCamera(serial, ip, channels);
    }

    /**
     * Puts a camera or DVR on the box's network whose owner set its admin's password: the
     * verification code on its label.
     */
    public String addCamera(String serial, String ip, int channels, String password) {
        plugs.passwords.put(serial, password);
        addCamera(serial, ip, channels);
        return BoxPlugs.label(serial);
    }

    public File disksDir() {
        return disksDir;
    }

    /** Standalone: BoxServer [disks directory], else histor.box.disks, else ./box-disks. */
    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : System.getProperty(DISKS_PROPERTY, "box-disks");
        BoxServer box = start(new File(dir).getAbsoluteFile());
        System.out.println("box " + box.model() + " " + box.serial() + " on http://" + HOST + ":" + HTTP_PORT
                + " and https://" + HOST + ":" + HTTPS_PORT + ", disks in " + box.disksDir
                + "; feedback, firmware and upload servers on " + StorageServices.start().url());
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

    /** One request: its module (login, config, file...), action, parameters and body. */
    static final class Call {
        final HttpExchange exchange;
        final String module;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        byte[] body = new byte[0];
        /** Whether the body is raw (a file), left in the exchange for the action to read. */
        boolean rawBody;
        String user;

        Call(HttpExchange exchange, String module) {
            this.exchange = exchange;
            this.module = module;
        }

        String action() {
            return get("action", "");
        }

        /** A query or form parameter, else a top-level member of the JSON body. */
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

        /** A member of the JSON body, before the query's parameter of the same name. */
        String body(String name) {
            return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : params.get(name);
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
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

        InputStream bodyStream() {
            return rawBody ? exchange.getRequestBody() : new ByteArrayInputStream(body);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            String module = path.startsWith("/rest/") ? path.substring(path.lastIndexOf('/') + 1)
                    : path.replace("/", "");
            Call call = new Call(exchange, module);
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            call.rawBody = type != null && (type.startsWith("application/octet-stream") || type.startsWith("image/"));
            if (!call.rawBody) {
                call.body = readAll(exchange.getRequestBody());
            }
            if (call.body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(call.body, StandardCharsets.UTF_8), call.params);
            } else if (call.body.length > 0) {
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
        } catch (IOException | RuntimeException e) {
            if (!(e instanceof IOException)) {
                e.printStackTrace();
            }
            try {
                send(exchange, code(-1));
            } catch (IOException | RuntimeException headersSent) {
                // the answer had begun
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Call call) throws IOException {
        String action = call.action();
        if ("jsonrpc".equals(call.module)) {
            return plugs.jsonRpc(call);
        }
        if ("taskStatus".equals(call.module) || "addTask".equals(call.module)) {
            return plugs.iqiyi(call);
        }
        if ("login".equals(call.module) && LOGIN_ACTIONS.contains(action)) {
            return login(call, action);
        }
        if (!authorized(call)) {
            return OPEN_ACTIONS.contains(action) ? config(call, action) : denied();
        }
        switch (call.module) {
            case "login":
                return users(call, action);
            case "file":
                return files.answer(call, action);
            case "album":
                return albums.answer(call, action);
            case "task":
                return tasks(call, action);
            case "event":
                events(call, action);
                return null;
            case "plug":
            case "hdmi":
            case "update":
            case "debug":
                return plugs.answer(call, action);
            default:
                return config(call, action);
        }
    }

    /** Actions that answer before a login: the box's identity, its first set-up and the H90's install. */
    private static final List<String> OPEN_ACTIONS = Arrays.asList("get_sys_info", "get_qrcode_info",
            "get_dev_name", "get_system_status", "deploy_system", "get_deploy_status", "disk_diagnose");
    private static final List<String> LOGIN_ACTIONS = Arrays.asList("login", "set_account", "logout", "create_admin");

    /** What a call without a valid token hears: not installed, not activated, or token expired. */
    private JsonObject denied() {
        if (setting("system").get("system_status").getAsInt() != 0) {
            return code(-2605);
        }
        return users.get(ADMIN).has("password") ? code(-1004) : code(-1100);
    }

    /**
     * A token is the login's token itself (the W100 sends it so) or md5(token + time) + ":" +
     * time, optionally + ":" + user id (the H100 and H90 send it so).
     */
    boolean authorized(Call call) {
        String token = call.get("access_token");
        if (token == null || token.isEmpty()) {
            return false;
        }
        String user = tokens.get(token);
        if (user == null) {
            String[] parts = token.split(":");
            if (parts.length < 2) {
                return false;
            }
            for (Map.Entry<String, String> issued : tokens.entrySet()) {
                if (md5(issued.getKey() + parts[1]).equals(parts[0])) {
                    user = issued.getValue();
                    break;
                }
            }
        }
        call.user = user;
        return user != null;
    }

    // ---- login and users ----

    private JsonObject login(Call call, String action) {
        String name = call.body("user_name");
        if (name == null || name.isEmpty()) {
            name = ADMIN;
        }
        JsonObject admin = users.get(ADMIN);
        if ("set_account".equals(action)) {
            if (admin.has("password")) {
                return code(-1102);
            }
            if (setting("system").get("system_status").getAsInt() != 0) {
                return code(-2605);
            }
            admin.addProperty("password", call.body("password") == null ? "" : call.body("password"));
            if (call.get("wifi_password") != null) {
                setting("wifi").addProperty("password", call.get("wifi_password"));
            }
            setClock(call);
            // the set-up goes on with the client's default token (HSSetPwdV3Activity) as the admin's session
            tokens.put("YOUR_DEFAULT_ACCESS_TOKEN", ADMIN);
            event("admin", "account set", 0);
            return code(0);
        }
        if ("create_admin".equals(action)) {
            // the old W100's pairing: the phone (uuid) becomes its admin with the code it shows
            boolean paired = false;
            for (String existing : users.keySet()) {
                paired |= existing.startsWith(ADMIN + "_");
            }
            if (paired && !authorized(call)) {
                return code(-1102);
            }
            JsonObject phone = user(ADMIN + "_" + call.get("uuid", ""), call.get("rcode", ""), ADMIN);
            users.put(phone.get("user_name").getAsString(), phone);
            return code(0);
        }
        if (call.body("user_name") == null && call.get("rcode") != null) {
            // a code login: the phone's admin (by uuid) or the guest, with the code as password
            name = users.containsKey(ADMIN + "_" + call.get("uuid", "")) ? ADMIN + "_" + call.get("uuid", "") : "guest";
            call.json.addProperty("password", call.get("rcode"));
        }
        if ("logout".equals(action)) {
            if (authorized(call)) {
                tokens.values().removeIf(call.user::equals);
            }
            return admin.has("password") ? code(0) : code(-1100);
        }
        if (setting("system").get("system_status").getAsInt() != 0) {
            return code(-2605);
        }
        if (!admin.has("password") && call.get("rcode") == null) {
            return code(-1100);
        }
        JsonObject user = users.get(name);
        if (user == null) {
            return code(-1111);
        }
        int failures = user.has("failures") ? user.get("failures").getAsInt() : 0;
        if (failures >= MAX_FAILURES) {
            return code(-1104);
        }
        String password = call.body("password");
        if (!user.get("password").getAsString().equals(password == null ? "" : password)) {
            user.addProperty("failures", failures + 1);
            JsonObject wrong = code(-1103);
            wrong.addProperty("remaining_time", MAX_FAILURES - failures - 1);
            wrong.addProperty("msg", "wrong password");
            return wrong;
        }
        user.addProperty("failures", 0);
        setClock(call);
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String token = md5(Arrays.toString(random) + name) + md5(name).substring(0, 11);
        tokens.put(token, name);
        JsonObject answer = code(0);
        answer.addProperty("access_token code", token);
        answer.addProperty("time", now());
        answer.addProperty("time_zone", setting("system_time").get("time_zone").getAsString());
        answer.addProperty("user_id", userId(user));
        answer.add("nickname", user.get("nickname"));
        JsonObject permit = new JsonObject();
        JsonObject permitUser = new JsonObject();
        permitUser.addProperty("create_guest", ADMIN.equals(name) ? 1 : 0);
        permit.add("user", permitUser);
        answer.add("permit", permit);
        return answer;
    }

    private static final int MAX_FAILURES = 6;

    String userId(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /** A login or set-up that carries the phone's time sets the box's clock. */
    private void setClock(Call call) {
        if (call.get("time") != null && call.get("time").matches("\\d+")) {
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

    private JsonObject user(String name, String password, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("user_name", name);
        user.addProperty("password", password);
        user.addProperty("nickname", nickname);
        synchronized (this) {
            user.addProperty("user_id", ADMIN.equals(name) ? "100000" : String.valueOf(nextUserId++));
        }
        user.addProperty("create_time", now());
        user.addProperty("icon", "");
        return user;
    }

    /** The admin's own password, as the calls that change users ask for it. */
    private boolean adminPassword(String password) {
        return password != null && password.equals(users.get(ADMIN).get("password").getAsString());
    }

    private JsonObject users(Call call, String action) throws IOException {
        JsonObject me = users.get(call.user);
        String name = call.body("user_name");
        JsonObject target = name == null ? me : users.get(name);
        switch (action) {
            case "create_user":
                if (!ADMIN.equals(call.user)) {
                    return code(-1109);
                }
                if (name == null || name.isEmpty() || users.containsKey(name)) {
                    return code(-1107);
                }
                users.put(name, user(name, call.body("password") == null ? "" : call.body("password"),
                        call.get("nickname", name)));
                event("user", "user " + name + " created", 0);
                return code(0);
            case "delete_user":
                if (!adminPassword(call.params.get("password"))) {
                    return code(-1103);
                }
                if (target == null || ADMIN.equals(name)) {
                    return code(-1111);
                }
                users.remove(name);
                tokens.values().removeIf(name::equals);
                return code(0);
            case "reset_user_password":
                if (!adminPassword(call.params.get("password"))) {
                    return code(-1103);
                }
                if (target == null) {
                    return code(-1111);
                }
                target.addProperty("password", call.body("password") == null ? "" : call.body("password"));
                target.addProperty("failures", 0);
                return code(0);
            case "change_account":
                if (target == null) {
                    return code(-1111);
                }
                if (!target.get("password").getAsString().equals(call.get("password"))) {
                    JsonObject wrong = code(-1103);
                    wrong.addProperty("remaining_time", MAX_FAILURES);
                    wrong.addProperty("msg", "wrong password");
                    return wrong;
                }
                target.addProperty("password", call.get("new_password", ""));
                tokens.values().removeIf(target.get("user_name").getAsString()::equals);
                return code(0);
            case "change_user_info":
                me.addProperty("nickname", call.get("new_nickname", ""));
                return code(0);
            case "set_user_icon":
                try (InputStream in = call.bodyStream()) {
                    icons.put(call.user, readAll(in));
                }
                me.addProperty("icon", MOUNT + ".icons/" + call.user);
                JsonObject icon = code(0);
                icon.add("path", me.get("icon"));
                icon.add("data", me.get("icon"));
                return icon;
            case "look_single_user":
                return userRow(target == null ? me : target);
            case "look_all_user":
                JsonObject all = code(0);
                JsonArray list = new JsonArray();
                for (JsonObject each : users.values()) {
                    if (!each.has("guest")) {
                        list.add(userRow(each));
                    }
                }
                all.add("user_list", list);
                return all;
            case "get_user_count":
                JsonObject count = new JsonObject();
                count.addProperty("count", String.valueOf(users.size()));
                return count;
            case "create_guest":
                String guestName = "guest";
                JsonObject guest = user(guestName, call.get("rcode", ""), guestName);
                guest.addProperty("guest", true);
                users.put(guestName, guest);
                setting("guest").addProperty("mode", 1);
                JsonObject created = code(0);
                created.addProperty("return", call.get("rcode", ""));
                return created;
            case "delete_admin":
            case "delete_guest":
                users.remove(action.equals("delete_admin") ? "admin_" + call.get("uuid", "") : "guest");
                setting("guest").addProperty("mode", 0);
                return code(0);
            case "get_guest_status":
                JsonObject guestStatus = code(0);
                guestStatus.addProperty("mode", setting("guest").has("mode") ? setting("guest").get("mode").getAsInt() : 0);
                return guestStatus;
            case "delete_account":
                users.get(ADMIN).remove("password");
                tokens.clear();
                return code(0);
            case "get_dev_name":
            case "set_dev_name":
            case "set_guest":
                return config(call, action);
            default:
                return settingAction(call, action);
        }
    }

    private JsonObject userRow(JsonObject user) {
        JsonObject row = code(0);
        for (String key : new String[]{"user_name", "nickname", "icon", "create_time", "user_id"}) {
            row.add(key, user.get(key));
        }
        row.add("nick_name", user.get("nickname"));
        long used = 0;
        for (File disk : disks()) {
            used += size(disk);
        }
        row.addProperty("used_space", String.valueOf(used));
        return row;
    }

    // ---- config ----

    String model() {
        return System.getProperty(MODEL_PROPERTY, "H100");
    }

    String serial() {
        return System.getProperty(SN_PROPERTY, "H10000001");
    }

    JsonObject config(Call call, String action) throws IOException {
        switch (action) {
            case "get_sys_info":
                return sysInfo();
            case "get_qrcode_info":
                return qrCodeInfo();
            case "get_dev_name":
                JsonObject devName = code(0);
                devName.add("name", setting("dev_name").get("name"));
                return devName;
            case "get_system_status":
                JsonObject status = code(0);
                status.add("system_status", setting("system").get("system_status"));
                status.addProperty("network_status", 0);
                return status;
            case "deploy_system":
                if (setting("system").get("system_status").getAsInt() == 3) {
                    return code(-2608);
                }
                if (disks().isEmpty()) {
                    // no hard disk to install the system on
                    return code(-2607);
                }
                for (File disk : disks()) {
                    if (failingDisks.contains(disk.getName())) {
                        // the install formats the disks first, and a failing one can't be formatted
                        return code(-2606);
                    }
                }
                setting("system").addProperty("system_status", 3);
                return code(0);
            case "get_deploy_status":
                if (setting("system").get("system_status").getAsInt() == 3) {
                    setting("system").addProperty("system_status", 0);
                    event("system", "system deployed", 0);
                }
                return code(setting("system").get("system_status").getAsInt() == 0 ? -2604 : -503);
            case "disk_diagnose":
                JsonObject diagnosis = new JsonObject();
                diagnosis.addProperty("errcode", 0);
                JsonArray diagnosed = diskList();
                for (JsonElement disk : diagnosed) {
                    boolean failing = failingDisks.contains(disk.getAsJsonObject().get("disk_name").getAsString());
                    disk.getAsJsonObject().addProperty("health", failing ? "failed" : "good");
                }
                diagnosis.add("disk_list", diagnosed);
                return diagnosis;
            case "get_space":
                JsonObject space = code(0);
                space.add("disk_list", diskList());
                return space;
            case "get_cap_info":
                JsonObject cap = code(0);
                cap.addProperty("tutk_ver", "1.0");
                cap.addProperty("rconn_type", "t");
                cap.addProperty("wifi", 1);
                return cap;
            case "get_conn_intf":
                JsonObject intf = code(0);
                intf.addProperty("interface", setting("wifi").has("ssid") ? 2 : 1);
                return intf;
            case "get_eth_info":
                // with automatic addressing (method 1) the box reports the address it has
                JsonObject eth = setting("eth_info").deepCopy();
                if ("1".equals(eth.get("method").getAsString())) {
                    for (String key : new String[]{"ip", "gw", "dns1"}) {
                        if (eth.get(key).getAsString().isEmpty()) {
                            eth.addProperty(key, HOST);
                        }
                    }
                    if (eth.get("mask").getAsString().isEmpty()) {
                        eth.addProperty("mask", "255.0.0.0");
                    }
                }
                eth.addProperty("code", 0);
                return eth;
            case "get_system_time":
                JsonObject time = setting("system_time").deepCopy();
                time.addProperty("code", 0);
                time.addProperty("time", now());
                return time;
            case "set_system_time":
                setClock(call);
                return code(0);
            case "set_power":
                // restart (or power off): the sessions end, and an update file put on a disk is installed
                tokens.clear();
                for (File each : disks()) {
                    File update = new File(each, ".new_update.bin");
                    if (update.isFile()) {
                        String version = new String(java.nio.file.Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8).trim();
                        if (version.matches("V[\\d.]+_\\w+")) {
                            setting("firmware").addProperty("version", version);
                        }
                        update.delete();
                    }
                }
                event("system", "power " + call.get("power_mode", ""), 0);
                return code(0);
            case "reset_default":
                return resetDefault();
            case "format":
                return format(call);
            case "safe_eject_disk":
                File ejected = new File(disksDir, call.get("disk_uuid", ""));
                if (!ejected.isDirectory()) {
                    return code(-2009);
                }
                setting("disk_" + ejected.getName()).addProperty("status", "umounted");
                event("disk", "disk " + ejected.getName() + " unmounted", 0);
                return code(0);
            case "disk_manage":
                JsonObject manage = code(0);
                JsonArray disks = new JsonArray();
                for (JsonElement each : diskList()) {
                    JsonObject disk = each.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("disk_name", disk.get("disk_name"));
                    row.addProperty("disk_label", disk.get("disk_name").getAsString());
                    row.addProperty("disk_power", "on");
                    row.addProperty("disk_status", disk.get("status").getAsString());
                    row.add("disk_model", disk.get("disk_model"));
                    row.addProperty("disk_temp", "35");
                    row.addProperty("disk_runtime", String.valueOf(now() / 3600 % 10000));
                    row.add("disk_form", disk.get("disk_format"));
                    row.addProperty("smart_status", "good");
                    row.addProperty("badblocks", "0");
                    row.addProperty("total_space", disk.get("total_space").getAsString());
                    row.add("disk_type", disk.get("disk_type"));
                    row.addProperty("used", disk.get("used").getAsString());
                    disks.add(row);
                }
                manage.add("disk_manage", disks);
                return manage;
            case "get_progress_of_format":
                JsonObject progress = code(0);
                JsonArray formats = new JsonArray();
                for (JsonElement each : diskList()) {
                    JsonObject row = new JsonObject();
                    row.add("disk_type", each.getAsJsonObject().get("disk_type"));
                    row.addProperty("progress", 100);
                    // flag 2: the format is done (the client's disk list stops asking)
                    row.addProperty("flag", "2");
                    formats.add(row);
                }
                progress.add("list", formats);
                return progress;
            case "get_smart_info":
                JsonObject smart = code(0);
                JsonArray rows = new JsonArray();
                File disk = new File(disksDir, call.get("disk_name", ""));
                String[][] values = {{"Power_On_Hours", String.valueOf(now() / 3600 % 10000)},
                        {"Total_Space", String.valueOf(disk.getTotalSpace())}, {"Used_Space", String.valueOf(size(disk))}};
                for (String[] value : values) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", value[0]);
                    row.addProperty("raw_value", value[1]);
                    row.addProperty("status", "good");
                    rows.add(row);
                }
                smart.add("smart_info", rows);
                return smart;
            case "get_hw_resource_info":
                plugs.hardware(call);
                return null;
            case "get_wifi_list":
            case "get_wifi_list_v2":
                return wifiList();
            case "connect_wifi":
                String wifiPassword = wifiInRange.get(call.get("ssid", ""));
                if (wifiPassword != null && !wifiPassword.equals(call.get("password", ""))) {
                    return code(-2026);
                }
                JsonObject wifi = setting("wifi");
                for (String key : new String[]{"ssid", "password", "auth_type", "mac", "channel"}) {
                    if (call.get(key) != null) {
                        wifi.addProperty(key, call.get(key));
                    }
                }
                // the W100 tells success by save_flag alone, the others by code 0
                JsonObject connected = model().contains("W100") ? new JsonObject() : code(0);
                connected.addProperty("save_flag", 1);
                return connected;
            case "get_current_wifi":
                JsonObject current = new JsonObject();
                current.addProperty("ssid", setting("wifi").has("ssid") ? setting("wifi").get("ssid").getAsString() : "");
                return current;
            case "save_wifi_password":
                setting("wifi").addProperty("ap_password", call.get("new_password", ""));
                return code(0);
            case "restart_wifi":
                event("wifi", "wifi restarted", 0);
                return code(0);
            case "get_wifi_mode":
                return choice("wifi_mode", "mode", "current_mode", "mode_list", "local", "router");
            case "get_wifi_frequency":
                return choice("wifi_frequency", "frequency", "current_frequency", "frequency_list", "2.4G", "5G");
            case "set_wifi_mode_v2":
                setting("wifi_mode").addProperty("mode", call.get("mode_v2", ""));
                return code(0);
            case "get_battery_data":
                JsonObject battery = new JsonObject();
                battery.addProperty("battery_remain_percent", "100");
                return battery;
            case "get_auto_backup":
                JsonObject auto = setting("auto_backup").deepCopy();
                for (String type : new String[]{"sd", "udisk_a"}) {
                    if (!auto.has(type + "_status")) {
                        auto.addProperty(type + "_status", "0");
                    }
                }
                auto.addProperty("code", 0);
                return auto;
            case "set_auto_backup":
                setting("auto_backup").addProperty(call.get("disk_type", "sd") + "_status", call.get("status", "0"));
                return code(0);
            case "get_user_log":
                JsonObject log = code(0);
                JsonArray logs = new JsonArray();
                synchronized (events) {
                    for (int i = events.size() - 1; i >= 0 && logs.size() < 50; i--) {
                        JsonObject event = events.get(i);
                        JsonObject row = new JsonObject();
                        row.add("log_attr_name", event.get("attr_name"));
                        row.add("log_code", event.get("code"));
                        row.add("log_level", event.get("level"));
                        row.add("log_time", event.get("time"));
                        row.add("log_user", event.get("user"));
                        row.add("log_client", event.get("client"));
                        row.add("log_msg", event.get("brief"));
                        logs.add(row);
                    }
                }
                log.add("log_list", logs);
                return log;
            case "inform_log":
                event(call.get("module", "client"), call.get("msg", call.get("code", "")), 0);
                return code(0);
            case "upload_speed_test":
                long started = System.nanoTime();
                long received;
                try (InputStream in = call.bodyStream()) {
                    received = readAll(in).length;
                }
                // bytes a second over the time the body took to arrive
                setting("speed").addProperty("speed", received * 1000000000L / Math.max(1, System.nanoTime() - started));
                return code(0);
            case "upload_speed_get":
                JsonObject speed = code(0);
                speed.addProperty("speed", setting("speed").has("speed") ? setting("speed").get("speed").getAsLong() : 0);
                return speed;
            case "download_speed_test":
                byte[] bytes = new byte[Math.max(0, Math.min(call.getInt("size", 1 << 20), 16 << 20))];
                BoxFiles.sendBytes(call.exchange, bytes, "application/octet-stream");
                return null;
            case "check_new_firmver":
                return plugs.firmware();
            default:
                return plugs.config(call, action);
        }
    }

    /** A choice setting's answer: its current value under current and the choices under list. */
    private JsonObject choice(String setting, String key, String current, String list, String... choices) {
        JsonObject answer = code(0);
        answer.addProperty(current, setting(setting).has(key) ? setting(setting).get(key).getAsString() : choices[0]);
        JsonArray options = new JsonArray();
        for (String choice : choices) {
            JsonObject option = new JsonObject();
            option.addProperty(key, choice);
            options.add(option);
        }
        answer.add(list, options);
        return answer;
    }

    /** The networks the box sees: those in its range (addWifi) and the one it is on (from connect_wifi), if any. */
    private JsonObject wifiList() {
        JsonObject answer = code(0);
        JsonArray list = new JsonArray();
        JsonObject wifi = setting("wifi");
        java.util.Set<String> names;
        synchronized (wifiInRange) {
            names = new java.util.LinkedHashSet<>(wifiInRange.keySet());
        }
        if (wifi.has("ssid")) {
            names.add(wifi.get("ssid").getAsString());
        }
        for (String ssid : names) {
            boolean on = wifi.has("ssid") && ssid.equals(wifi.get("ssid").getAsString());
            String mac = on ? (wifi.has("mac") ? wifi.get("mac").getAsString() : mac())
                    : md5(ssid).substring(0, 12).replaceAll("(..)(?!$)", "$1:").toUpperCase();
            JsonObject row = new JsonObject();
            row.addProperty("ssid", ssid);
            row.addProperty("channel", on && wifi.has("channel") ? wifi.get("channel").getAsInt() : 6);
            row.addProperty("auth_type", on && wifi.has("auth_type") ? wifi.get("auth_type").getAsString() : "WPA2PSK");
            row.addProperty("mac", mac);
            row.addProperty("save_flag", on ? 1 : 0);
            row.addProperty("signal intensity", 100);
            if (on) {
                row.addProperty("mac connected", mac);
            }
            list.add(row);
        }
        answer.add("list", list);
        return answer;
    }

    /** Puts a Wi-Fi network, joined with this password, in the box's range, as a router nearby would. */
    public void addWifi(String ssid, String password) {
        wifiInRange.put(ssid, password);
    }

    /**
     * The Wi-Fi configuration's broadcast heard by a box waiting for it: the box joins the network
     * in its range when the password is that network's; else it stays off it (false).
     */
    public boolean joinWifi(String ssid, String password) {
        String wifiPassword = wifiInRange.get(ssid);
        if (wifiPassword == null || !wifiPassword.equals(password)) {
            return false;
        }
        setting("wifi").addProperty("ssid", ssid);
        setting("wifi").addProperty("password", password);
        return true;
    }

    /** The network the box is on by Wi-Fi, "" while it is on none. */
    public String joinedWifi() {
        return setting("wifi").has("ssid") ? setting("wifi").get("ssid").getAsString() : "";
    }

    private JsonObject sysInfo() {
        JsonObject info = code(0);
        info.remove("code");
        info.addProperty("serial_number", serial());
        info.addProperty("product_model", model());
        // what SADP tells of the box: 0 once its admin password is set, 1 before
        info.addProperty("activated", users.get(ADMIN).has("password") ? 0 : 1);
        String version = plugs.installedVersion();
        info.addProperty("version", version);
        info.addProperty("versionID", version.substring(version.lastIndexOf('_') + 1));
        info.addProperty("rcode", "0");
        info.addProperty("mac", mac());
        info.addProperty("AP_mac", mac());
        info.add("dev_name", setting("dev_name").get("name"));
        return info;
    }

    String mac() {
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
     * Makes the box a new one of another model and serial number (as swapping the box on the same
     * disks would): its users, sessions and settings are a new box's, an H90 not yet installed.
     */
    public synchronized void newBox(String model, String serial) {
        System.setProperty(MODEL_PROPERTY, model);
        System.setProperty(SN_PROPERTY, serial);
        resetDefault();
        settings.remove("system");
        announce();
    }

    /** reset_default: users, sessions, settings, albums and tasks go back to a new box's; the disks stay. */
    private JsonObject resetDefault() {
        JsonObject system = setting("system");
        settings.clear();
        settings.put("system", system);
        users.clear();
        users.put(ADMIN, user(ADMIN, "", ADMIN));
        users.get(ADMIN).remove("password");
        tokens.clear();
        albums.albums.clear();
        tasks.clear();
        return code(0);
    }

    /** format empties a disk's folder (by disk_uuid), or every disk of a disk_type. */
    private JsonObject format(Call call) {
        boolean any = false;
        for (JsonElement each : diskList()) {
            JsonObject disk = each.getAsJsonObject();
            if (disk.get("disk_uuid").getAsString().equals(call.get("disk_uuid"))
                    || disk.get("disk_type").getAsString().equals(call.get("disk_type"))) {
                File folder = new File(disksDir, disk.get("disk_uuid").getAsString());
                if (failingDisks.contains(folder.getName())) {
                    return code(-2606);
                }
                File[] children = folder.listFiles();
                if (children != null) {
                    for (File child : children) {
                        BoxFiles.deleteAll(child);
                    }
                }
                setting("disk_" + folder.getName()).remove("status");
                event("disk", "disk " + folder.getName() + " formatted", 0);
                any = true;
            }
        }
        return any ? code(0) : code(-2009);
    }

    /**
     * The settings' getters and setters: set_x stores its values under x (a "_mode" value also as
     * "_status", as its getter names it), get_x answers what x holds.
     */
    JsonObject settingAction(Call call, String action) {
        if (action.startsWith("set_")) {
            JsonObject setting = setting(action.substring(4));
            for (Map.Entry<String, JsonElement> value : call.values().entrySet()) {
                setting.add(value.getKey(), value.getValue());
                if (value.getKey().endsWith("_mode")) {
                    String status = value.getKey().substring(0, value.getKey().length() - 5) + "_status";
                    setting.add(status, value.getValue().getAsString().matches("-?\\d+")
                            ? new JsonPrimitive(value.getValue().getAsInt()) : value.getValue());
                }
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
                case "system":
                    setting.addProperty("system_status", model().contains("H90") ? 1 : 0);
                    break;
                case "eth_info":
                    setting.addProperty("method", "1");
                    setting.addProperty("ip", HOST);
                    setting.addProperty("mask", "255.0.0.0");
                    setting.addProperty("gw", HOST);
                    setting.addProperty("dns1", HOST);
                    setting.addProperty("dns2", "");
                    setting.addProperty("wlan0_ip", HOST);
                    break;
                case "access_method":
                    setting.addProperty("pub_reaccess_switch", 0);
                    setting.addProperty("pub_reaccess_addr", "");
                    setting.addProperty("port_map_http", "");
                    setting.addProperty("port_map_https", "");
                    break;
                case "default_disk":
                    // the upload disk of the two bays, 1 disk_a or 2 disk_b, as set_default_disk sets it
                    setting.addProperty("default_disk", 1);
                    break;
                case "light":
                case "samba":
                case "netatalk":
                    setting.addProperty(key + "_status", 1);
                    break;
                default:
                    break;
            }
            return setting;
        });
    }

    // ---- disks ----

    /** The disk folders, sorted, but those ejected. */
    List<File> disks() {
        List<File> disks = new ArrayList<>();
        File[] folders = disksDir.listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (!"umounted".equals(diskStatus(folder))) {
                    disks.add(folder);
                }
            }
        }
        return disks;
    }

    private String diskStatus(File disk) {
        JsonObject setting = setting("disk_" + disk.getName());
        return setting.has("status") ? setting.get("status").getAsString() : "mounted";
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
                    : name.startsWith("disk_") ? name : model().contains("W100") ? "SSD" : "share";
            JsonObject bean = new JsonObject();
            bean.addProperty("status", diskStatus(disk));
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

    // ---- tasks ----

    /** A finished copy or move, kept for the task lists. */
    JsonObject addTask(String action, String atid, String from, String to, long size) {
        JsonObject task = new JsonObject();
        synchronized (tasks) {
            task.addProperty("task_id", tasks.size() + 1);
            task.addProperty("atid", atid);
            task.addProperty("action", action);
            task.addProperty("from", from);
            task.addProperty("to", to);
            task.addProperty("task_status", 4);
            task.addProperty("create_time", now());
            task.addProperty("done_time", now());
            task.addProperty("total_size", size);
            task.addProperty("complete_size", size);
            task.addProperty("user", ADMIN);
            tasks.add(task);
        }
        return task;
    }

    private JsonObject task(String key, String value) {
        synchronized (tasks) {
            for (JsonObject task : tasks) {
                if (value != null && value.equals(task.get(key).getAsString())) {
                    return task;
                }
            }
        }
        return null;
    }

    private JsonObject tasks(Call call, String action) throws IOException {
        switch (action) {
            case "add_multi_task":
                JsonObject added = code(0);
                JsonArray statuses = new JsonArray();
                JsonArray list = call.json.has("task_list") ? call.json.getAsJsonArray("task_list") : new JsonArray();
                for (JsonElement each : list) {
                    JsonObject request = each.getAsJsonObject();
                    Call one = new Call(call.exchange, "file");
                    for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
                        one.params.put(entry.getKey(), entry.getValue().getAsString());
                    }
                    JsonObject done = files.copyOrMove(one, one.action());
                    JsonObject status = new JsonObject();
                    int code = done.get("code").getAsInt();
                    status.addProperty("code", code == 1001 || code == 1002 ? 0 : code);
                    status.addProperty("atid", one.get("atid", ""));
                    status.addProperty("task_id", done.has("task_id") ? done.get("task_id").getAsInt() : -1);
                    status.addProperty("task_status", done.has("task_status") ? done.get("task_status").getAsInt() : 5);
                    statuses.add(status);
                }
                added.add("task_status", statuses);
                return added;
            case "get_multi_task_list":
                JsonObject lists = code(0);
                JsonArray done = new JsonArray();
                synchronized (tasks) {
                    for (int i = tasks.size() - 1; i >= 0 && done.size() < call.getInt("done_count", 20); i--) {
                        if (tasks.get(i).get("task_status").getAsInt() == 4) {
                            done.add(tasks.get(i));
                        }
                    }
                }
                JsonObject run = new JsonObject();
                run.add("list_cm", new JsonArray());
                JsonObject doneList = new JsonObject();
                doneList.add("list_cm", done);
                lists.add("run_list", run);
                lists.add("done_list", doneList);
                return lists;
            case "get_backup_task_list":
            case "get_pair_backup_task_list":
                JsonObject backups = code(0);
                JsonArray running = new JsonArray();
                JsonArray doneBackups = new JsonArray();
                synchronized (tasks) {
                    for (JsonObject each : tasks) {
                        if ("pair_backup".equals(each.get("action").getAsString())) {
                            JsonObject row = each.deepCopy();
                            row.addProperty("use", row.get("done_time").getAsLong() - row.get("create_time").getAsLong());
                            (row.get("task_status").getAsInt() == 4 ? doneBackups : running).add(row);
                        }
                    }
                }
                for (String name : new String[]{"run_list", "wait_list", "done_list"}) {
                    JsonObject holder = new JsonObject();
                    holder.add("list_cm", "run_list".equals(name) ? running : "done_list".equals(name) ? doneBackups : new JsonArray());
                    backups.add(name, holder);
                }
                return backups;
            case "get_task_status":
            case "get_task_process":
                JsonObject task = call.get("atid") != null ? task("atid", call.get("atid")) : task("task_id", call.get("task_id"));
                if (task == null) {
                    return code(-1);
                }
                JsonObject status = task.deepCopy();
                status.addProperty("code", 0);
                return status;
            case "set_task_status":
                JsonObject changed = task("task_id", call.get("task_id"));
                if (changed == null) {
                    return code(-1);
                }
                if ("1".equals(call.get("task_status"))) {
                    tasks.remove(changed);
                } else {
                    changed.addProperty("task_status", call.getInt("task_status", 4));
                }
                return code(0);
            default:
                return plugs.config(call, action);
        }
    }

    // ---- events ----

    /** Adds a box event: to the log (get_user_log) and to the open event connections. */
    void event(String module, String brief, int code) {
        JsonObject event = new JsonObject();
        event.addProperty("module", "userlog");
        event.addProperty("attr_name", module);
        event.addProperty("brief", brief);
        event.addProperty("level", "info");
        event.addProperty("code", code);
        event.addProperty("time", String.valueOf(now()));
        event.addProperty("user", ADMIN);
        event.addProperty("user_id", "0");
        event.addProperty("client", "box");
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    /** The hardware's part: a display is plugged into (or pulled from) the H90's HDMI port. */
    public void plugHdmi(boolean plugged) {
        plugs.hdmiStatus = plugged ? 0 : 1;
    }

    /** What the H90's HDMI display shows: each cast's path, and whether it plays. */
    public Map<String, Boolean> hdmiCasts() {
        Map<String, Boolean> casts = new LinkedHashMap<>();
        for (JsonObject cast : plugs.hdmi.values()) {
            if (cast.has("path")) {
                casts.put(cast.get("path").getAsString(), cast.has("playing") && cast.get("playing").getAsBoolean());
            }
        }
        return casts;
    }

    /** Adds an event that a test (or a device) raises, as the box would report it. */
    public void raiseEvent(String module, String brief) {
        event(module, brief, 0);
    }

    /**
     * The long connections: get_event and long_connect stay open and send each new event as a
     * line, long_connect a heartbeat line every half minute too, until the client closes them
     * (or a minute has passed).
     */
    private void events(Call call, String action) throws IOException {
        HttpExchange exchange = call.exchange;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        int seen;
        synchronized (events) {
            seen = events.size();
        }
        // counted before the answer, so an event raised as soon as the client has it is sent
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        long end = System.currentTimeMillis() + 60000;
        long heartbeat = 0;
        try {
            while (System.currentTimeMillis() < end && !servers.isEmpty()) {
                List<JsonObject> fresh = new ArrayList<>();
                synchronized (events) {
                    if (events.size() == seen) {
                        events.wait(1000);
                    }
                    fresh.addAll(events.subList(seen, events.size()));
                    seen = events.size();
                }
                StringBuilder lines = new StringBuilder();
                for (JsonObject event : fresh) {
                    lines.append(event).append("\r\n");
                }
                if ("long_connect".equals(action) && System.currentTimeMillis() - heartbeat > 30000) {
                    heartbeat = System.currentTimeMillis();
                    // a heartbeat's brief is the battery level, in percent
                    lines.append("{\"code\":0,\"module\":\"heartbeat\",\"brief\":\"100\"}\r\n");
                }
                if (lines.length() > 0) {
                    out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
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
