package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the marketplace's server (not to be had): a loopback HTTP server that answers
 * the calls of net.Api under /api/ from users, posts, shops, products, orders... kept in memory,
 * and serves the files uploaded to it and those of its reference data (market.json beside it:
 * the types, the register agreements, the banners, the provinces and the latest version) under
 * the same address. Answers are {code, msg, data}: code 1 is success, 0 an error whose msg the
 * screens show, -1 a call that needs a login (the uid and token headers) and has none. The SMS
 * that a phone is sent is printed on the console, and a test reads it with lastSms.
 */
public class MarketServer {
    private static MarketServer shared;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 1000;

    /** A user; the transient fields are never sent. */
    static class User {
        String uid;
        transient String phone;
        transient String pwd;
        String nickname;
        String head_portrait;
        String weixin;
        String type;
        int sex = 1;
        transient List<Integer> attention = new ArrayList<>();
    }

    private MarketServer(int port) throws IOException {
        try (InputStream in = MarketServer.class.getResourceAsStream("market.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, 0 for a free one, on 127.0.0.1 only. */
    public static MarketServer start(int port) {
        try {
            return new MarketServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("The marketplace server could not start on port " + port, e);
        }
    }

    /**
     * The one server of this JVM, started on a free port at the first call, with the system
     * property root_url pointed at it (read by BaseConfig when it loads).
     */
    public static synchronized MarketServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("root_url", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code of the last SMS sent to the phone, or null. */
    public synchronized String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) {
        MarketServer market = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("The marketplace server answers at " + market.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/api/")) {
                byte[] file = files.get(path);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType, body, params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            User user = null;
            String uid = exchange.getRequestHeaders().getFirst("uid");
            String token = exchange.getRequestHeaders().getFirst("token");
            if (uid != null && uid.equals(tokens.get(token))) {
                user = users.get(uid);
            }
            Object answer = answer(path.substring("/api/".length()), params, user);
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private Object answer(String call, Map<String, String> p, User user) {
        switch (call) {
            case "register/get_mobile_code":
                return sendSms(p.get("username"));
            case "register/is_user":
                return ok(map("is_exist", findByPhone(p.get("username")) == null ? 0 : 1));
            case "register/register":
                return register(p);
            case "login/login":
                return login(p);
            case "login/find_pwd":
                return findPwd(p);
            case "register/upload":
            case "common/upload":
                return ok(map("name", store(p)));
            case "register/show_register":
                return ok(list(data.get("agreements"), false));
            case "register/type_list":
            case "common/type":
                return ok(list(data.get("jobs"), false));
            case "index/index_banner":
                JsonArray banners = new JsonArray();
                for (JsonElement banner : data.getAsJsonArray("banners")) {
                    JsonObject full = banner.getAsJsonObject().deepCopy();
                    full.addProperty("pic", url() + full.get("pic").getAsString());
                    banners.add(full);
                }
                return ok(list(banners, false));
            case "v2/district_all_list":
                return ok(list(data.get("provinces"), false));
            case "update/update":
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("url", url() + version.get("url").getAsString());
                return ok(version);
            default:
                break;
        }
        if (user == null) {
            return result(-1, "请先登录", null);
        }
        switch (call) {
            case "user/user_index":
                return ok(userInfo(user));
            case "user/edit_userInfo":
                return editUserInfo(user, p);
            case "user/edit_pwd":
                return editPwd(user, p);
            case "user/show_attention":
                return ok(list(types(user, false), false));
            case "index/index_attention_type":
                return ok(list(types(user, true), false));
            case "user/add_attention":
                user.attention.clear();
                for (String id : p.getOrDefault("attention_type", "").split(",")) {
                    if (!id.isEmpty()) {
                        user.attention.add(Integer.valueOf(id));
                    }
                }
                return ok(map());
            default:
                return error("未知的请求 " + call);
        }
    }

    private Object sendSms(String phone) {
        if (empty(phone)) {
            return error("请填写手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return ok(map());
    }

    /** Takes the phone's SMS code once; false when it is not the one last sent. */
    private boolean takeSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("username");
        if (empty(phone) || empty(p.get("pwd")) || empty(p.get("nickname"))) {
            return error("请填写手机号、昵称和密码");
        }
        if (findByPhone(phone) != null) {
            return error("手机号已注册");
        }
        User user = new User();
        user.uid = String.valueOf(++lastId);
        user.phone = phone;
        user.pwd = p.get("pwd");
        user.nickname = p.get("nickname");
        user.head_portrait = p.get("head_portrait");
        user.type = p.get("category_id");
        users.put(user.uid, user);
        return ok(loginOf(user));
    }

    private Object login(Map<String, String> p) {
        User user = findByPhone(p.get("username"));
        if (user == null) {
            return error("手机号未注册");
        }
        if (!user.pwd.equals(p.get("pwd"))) {
            return error("密码错误");
        }
        return ok(loginOf(user));
    }

    private Object findPwd(Map<String, String> p) {
        User user = findByPhone(p.get("username"));
        if (user == null) {
            return error("手机号未注册");
        }
        if (empty(p.get("new_pwd"))) {
            return error("请输入新密码");
        }
        if (!takeSms(user.phone, p.get("code"))) {
            return error("验证码错误");
        }
        user.pwd = p.get("new_pwd");
        return ok(map());
    }

    private Object editPwd(User user, Map<String, String> p) {
        if (!user.pwd.equals(p.get("old_pwd"))) {
            return error("原密码错误");
        }
        if (empty(p.get("new_pwd"))) {
            return error("请输入新密码");
        }
        user.pwd = p.get("new_pwd");
        return ok(map());
    }

    private Object editUserInfo(User user, Map<String, String> p) {
        if (p.containsKey("nickname") && empty(p.get("nickname"))) {
            return error("请填写昵称");
        }
        user.nickname = p.getOrDefault("nickname", user.nickname);
        user.head_portrait = p.getOrDefault("head_portrait", user.head_portrait);
        user.weixin = p.getOrDefault("weixin", user.weixin);
        user.type = p.getOrDefault("category_id", user.type);
        if (p.containsKey("sex")) {
            user.sex = Integer.parseInt(p.get("sex"));
        }
        return ok(map());
    }

    /** A new token for the user, with hasattend 1 once interests are chosen. */
    private Map<String, Object> loginOf(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.uid);
        return map("uid", user.uid, "token", token, "hasattend", user.attention.isEmpty() ? 0 : 1);
    }

    private JsonObject userInfo(User user) {
        JsonObject info = gson.toJsonTree(user).getAsJsonObject();
        info.addProperty("head_portrait", fileUrl(user.head_portrait));
        info.addProperty("shop_id", "0");
        info.addProperty("checktype", "0");
        return info;
    }

    /** The interest types, each with idTrue 1 when the user chose it; or only the chosen ones. */
    private JsonArray types(User user, boolean chosenOnly) {
        JsonArray types = new JsonArray();
        for (JsonElement type : data.getAsJsonArray("types")) {
            JsonObject copy = type.getAsJsonObject().deepCopy();
            boolean chosen = user.attention.contains(copy.get("id").getAsInt());
            copy.addProperty("idTrue", chosen ? 1 : 0);
            if (chosen || !chosenOnly) {
                types.add(copy);
            }
        }
        return types;
    }

    private User findByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Stores the part "file" and gives the name it is served under. */
    private String store(Map<String, String> p) {
        String name = "/uploads/" + (++lastId) + "-" + p.getOrDefault("file.name", "file");
        files.put(name, p.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    /** The address a stored name is served at; an address stays as it is. */
    private String fileUrl(String name) {
        return empty(name) || name.startsWith("http") ? name : url() + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A list answer, with the page info that tells whether more follows. */
    private static Map<String, Object> list(Object items, boolean hasMore) {
        return map("list", items, "page", map("hasMore", hasMore));
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return result(1, "成功", data);
    }

    private static Map<String, Object> error(String msg) {
        return result(0, msg, null);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Puts each part of a multipart body under its name, the bytes as ISO-8859-1 text, and a
     * file part's file name under "name.name".
     */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = attribute(head, "name");
            String value = part.substring(headEnd + 4, part.length() - 2);
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                params.put(name + ".name", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                params.put(name, value);
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int start = head.indexOf(" " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().startsWith("/api/")
                ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
