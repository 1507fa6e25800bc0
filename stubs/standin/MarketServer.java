package standin;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Replacement for the marketplace's server (not to be had): a loopback HTTP server that answers
 * the calls of net.Api under /api/ from users, posts, shops, products, orders... kept in memory,
 * and serves the files uploaded to it and those of its reference data (market.json beside it:
 * the types, the register agreements, the banners, the provinces and the latest version) under
 * the same address. Answers are {code, msg, data}: code 1 is success, 0 an error whose msg the
 * screens show, -1 a call that needs a login (the uid and token headers) and has none. The SMS
 * that a phone is sent is printed on the console, and a test reads it with lastSms; register and
 * find_pwd take it as "code". A shop is approved as it is applied for (no operator reviews it).
 * address_add with an id edits that address; address_oper takes an id and operate_type 1 (make it
 * the default) or 2 (delete it).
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
    private final List<News> news = new ArrayList<>();
    private final List<Shop> shops = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Pay> pays = new ArrayList<>();
    private final List<Cash> cashes = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Advice> advices = new ArrayList<>();
    private final Map<String, Payment> payments = new HashMap<>();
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
        transient BigDecimal balance = BigDecimal.ZERO;
    }

    /** A post; img holds the pictures' addresses (a video's thumbnail first). */
    static class News {
        int id;
        String title;
        String content;
        String createtime = now();
        List<String> img = new ArrayList<>();
        String video;
        long video_time;
        long video_size;
        transient String uid;
        transient List<String> categories;
    }

    /** A picture of a shop, a product or an advice; imgurl is its path on this server. */
    static class Img {
        int id;
        String imgurl;
        int orderby;
    }

    /** A shop; checktype 2 is approved. */
    static class Shop {
        int id;
        String name;
        String type_name;
        String address;
        String telphone;
        String imgurl = "";
        int checktype = 2;
        String reason = "";
        List<Img> shop_img = new ArrayList<>();
        transient String uid;
        transient Map<String, String> form;
        transient List<Img> papers = new ArrayList<>();
    }

    /** A product; onShelf 1 is on sale, 0 waits to be put on the shelf. */
    static class Product {
        int id;
        int shop_id;
        String shop_name;
        String name;
        String price;
        String imgurl = "";
        String type_name;
        String content;
        int paycount;
        List<Img> product_img = new ArrayList<>();
        transient int onShelf;
    }

    /** An order; status 1 unpaid, 2 paid, 3 sent, 4 done, 5 cancelled. */
    static class Order {
        int id;
        int status = 1;
        int type;
        String code = "";
        String shop_name;
        String buyer_name;
        String product_name;
        String product_image;
        String product_price;
        String count;
        transient String buyerUid;
        transient String sellerUid;
        transient Map<String, String> form;
    }

    static class Address {
        int id;
        String name;
        String tel;
        String address;
        String content;
        int defaultflag;
        transient String uid;
    }

    /** A line of an account: keytype 1 recharge, 2 purchase, 3 cash out, 4 income. */
    static class Pay {
        String content;
        String amount;
        String regdate = now();
        transient String uid;
        transient String keytype;
    }

    static class Cash {
        String applyfee;
        String bankname;
        String bankcard;
        String regdate = now();
        transient String uid;
        transient Map<String, String> form;
    }

    static class Notice {
        String title;
        String content;
        String createtime = now();
        transient String uid;
    }

    static class Advice {
        int id;
        transient String uid;
        transient String content;
        transient List<Img> imgs = new ArrayList<>();
    }

    /** A recharge waiting for the pay plug-in. */
    static class Payment {
        String merOrderId;
        transient String uid;
        transient BigDecimal amount;
        transient boolean paid;
    }

    private MarketServer(int port) throws IOException {
        try (InputStream in = MarketServer.class.getResourceAsStream("market.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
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

    /** The operator pushes a notice to the user of this phone. */
    public synchronized void push(String phone, String title, String content) {
        notice(findByPhone(phone).uid, title, content);
    }

    /**
     * The operator puts out a version: update/update offers it from now on, and its apk, when
     * given, is served at its url (the apks of earlier versions stay).
     */
    public synchronized void release(int versionCode, String versionName, String description, byte[] apk) {
        String url = "/download/yijiada-" + versionName + ".apk";
        JsonObject version = data.getAsJsonObject("version");
        version.addProperty("version_code", versionCode);
        version.addProperty("new_version", versionName);
        version.addProperty("url", url);
        version.addProperty("updateDescription", description);
        if (apk != null) {
            files.put(url, apk);
        }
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
                return p.containsKey("file") ? ok(map("name", store(p))) : error("请选择文件");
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
            case "user/show_attention":
                return ok(list(types(user, false), false));
            case "dataService/loginVerCode":
                return loginBySms(gson.fromJson(p.getOrDefault("dataMsg", "{}"), JsonObject.class));
            case "dataService/findPwd":
                JsonObject msg = gson.fromJson(p.getOrDefault("dataMsg", "{}"), JsonObject.class);
                for (String key : msg.keySet()) {
                    p.put(key, msg.get(key).getAsString());
                }
                return findPwd(p);
            default:
                break;
        }
        if (user == null) {
            return result(-1, "请先登录", null);
        }
        Object answer = answerNews(call, p, user);
        if (answer == null) {
            answer = answerShop(call, p, user);
        }
        if (answer == null) {
            answer = answerOrder(call, p, user);
        }
        if (answer == null) {
            answer = answerAccount(call, p, user);
        }
        if (answer != null) {
            return answer;
        }
        switch (call) {
            case "common/upload":
                return p.containsKey("file") ? ok(map("name", store(p))) : error("请选择文件");
            case "dataQuery/getUserInfo":
                return ok(Collections.singletonList(userInfo(user)));
            case "user/user_index":
                return ok(userInfo(user));
            case "user/edit_userInfo":
                return editUserInfo(user, p);
            case "user/edit_pwd":
                return editPwd(user, p);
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
            case "v2/file_upload":
                return fileUpload(user, p);
            case "v2/advice_add":
                Advice advice = new Advice();
                advice.id = ++lastId;
                advice.uid = user.uid;
                advice.content = p.get("content");
                advices.add(advice);
                return ok(map("id", advice.id));
            case "push/push_list":
                return page(mine(notices, user, n -> n.uid), p);
            default:
                return error("未知的请求 " + call);
        }
    }

    private Object answerNews(String call, Map<String, String> p, User user) {
        switch (call) {
            case "index/index_news":
            case "user/user_push_news":
                List<News> found = new ArrayList<>();
                String category = p.get("category_id");
                for (News post : news) {
                    if ((call.startsWith("index") || post.uid.equals(user.uid))
                            && (empty(category) || post.categories.contains(category))) {
                        found.add(0, post);
                    }
                }
                return page(found, p);
            case "index/news_detail":
                News post = find(news, p.get("id"), n -> n.id);
                if (post == null) {
                    return error("内容不存在");
                }
                JsonObject detail = gson.toJsonTree(post).getAsJsonObject();
                detail.addProperty("is_ueditor", 0);
                detail.add("member_info", gson.toJsonTree(map("weixin", users.get(post.uid).weixin)));
                return ok(map("news_detail", detail));
            case "publish/add_news":
                return addNews(user, p);
            case "user/del_news":
                News own = find(news, p.get("id"), n -> n.id);
                if (own == null || !own.uid.equals(user.uid)) {
                    return error("内容不存在");
                }
                news.remove(own);
                return ok(map());
            default:
                return null;
        }
    }

    private Object addNews(User user, Map<String, String> p) {
        if (empty(p.get("title"))) {
            return error("请输入标题");
        }
        if (empty(p.get("content"))) {
            return error("请输入发布内容");
        }
        if (empty(p.get("category_id"))) {
            return error("请选择分类");
        }
        News post = new News();
        post.id = ++lastId;
        post.uid = user.uid;
        post.title = p.get("title");
        post.content = p.get("content");
        post.categories = Arrays.asList(p.get("category_id").split(","));
        if (!empty(p.get("video_path"))) {
            post.video = fileUrl(p.get("video_path"));
            post.video_size = Long.parseLong(p.getOrDefault("video_size", "0"));
            post.video_time = Long.parseLong(p.getOrDefault("video_time", "0"));
            post.img.add(fileUrl(p.get("video_img_path")));
        }
        for (String name : p.getOrDefault("img", "").split(",")) {
            if (!name.isEmpty()) {
                post.img.add(fileUrl(name));
            }
        }
        news.add(post);
        return ok(map("id", post.id));
    }

    private Object answerShop(String call, Map<String, String> p, User user) {
        Shop own = find(shops, user.uid, shop -> shop.uid);
        switch (call) {
            case "v2/shop_add":
                return addShop(user, own, p);
            case "v2/shop_get":
                Shop shop = empty(p.get("id")) ? own : find(shops, p.get("id"), s -> s.id);
                return ok(shop != null ? shop : map("id", 0, "checktype", 0, "shop_img", new ArrayList<>()));
            case "v2/shop_list":
                List<Shop> found = new ArrayList<>();
                for (Shop each : shops) {
                    if (each.checktype == 2 && (empty(p.get("type_name")) || p.get("type_name").equals(each.type_name))) {
                        found.add(0, each);
                    }
                }
                return page(found, p);
            case "v2/product_list":
                return productList(own, p);
            case "v2/product_get":
                Product product = find(products, p.get("id"), each -> each.id);
                return product == null ? error("商品不存在") : ok(product);
            case "v2/product_add":
                return addProduct(own, p);
            case "v2/product_operate":
                Product mine = find(products, p.get("id"), each -> each.id);
                if (mine == null || own == null || mine.shop_id != own.id) {
                    return error("商品不存在");
                }
                switch (p.getOrDefault("keytype", "")) {
                    case "0":
                        mine.onShelf = 0;
                        return result(1, "已下架", map());
                    case "1":
                        mine.onShelf = 1;
                        return result(1, "已上架", map());
                    case "2":
                        products.remove(mine);
                        return result(1, "已删除", map());
                    default:
                        return error("操作不正确");
                }
            case "v2/img_delete":
                for (Product each : products) {
                    if (own != null && each.shop_id == own.id && each.product_img.removeIf(img -> String.valueOf(img.id).equals(p.get("id")))) {
                        each.imgurl = each.product_img.isEmpty() ? "" : fileUrl(each.product_img.get(0).imgurl);
                        return ok(map());
                    }
                }
                return error("图片不存在");
            default:
                return null;
        }
    }

    private Object addShop(User user, Shop shop, Map<String, String> p) {
        for (String[] field : new String[][]{{"name", "请输入店铺名称"}, {"type_name", "请选择店铺分类"},
                {"address", "请选择店铺位置"}, {"telphone", "请输入联系方式"}, {"idnum", "请输入身份证号"}}) {
            if (empty(p.get(field[0]))) {
                return error(field[1]);
            }
        }
        if (shop == null) {
            shop = new Shop();
            shop.id = ++lastId;
            shop.uid = user.uid;
            shops.add(shop);
            notice(user.uid, "店铺审核通过", "您的店铺" + p.get("name") + "已通过审核,可以添加商品了。");
        }
        shop.name = p.get("name");
        shop.type_name = p.get("type_name");
        shop.address = p.get("address");
        shop.telphone = p.get("telphone");
        shop.form = p;
        for (Product product : products) {
            if (product.shop_id == shop.id) {
                product.shop_name = shop.name;
                product.type_name = shop.type_name;
            }
        }
        return ok(shop);
    }

    private Object productList(Shop own, Map<String, String> p) {
        String keytype = p.getOrDefault("keytype", "");
        List<Product> found = new ArrayList<>();
        for (Product product : products) {
            boolean listed;
            if (keytype.equals("0") || keytype.equals("1")) {
                listed = own != null && product.shop_id == own.id && String.valueOf(product.onShelf).equals(keytype);
            } else if (keytype.equals("2")) {
                listed = product.onShelf == 1 && String.valueOf(product.type_name).equals(p.get("type_name"));
            } else {
                listed = product.onShelf == 1 && (!keytype.equals("3") || String.valueOf(product.shop_id).equals(p.get("shop_id")));
            }
            if (listed) {
                found.add(0, product);
            }
        }
        return page(found, p);
    }

    private Object addProduct(Shop own, Map<String, String> p) {
        if (own == null || own.checktype != 2) {
            return error("请先开通店铺");
        }
        if (empty(p.get("name"))) {
            return error("请输入商品名称");
        }
        if (money(p.get("price")) == null) {
            return error("请输入商品价格");
        }
        if (empty(p.get("content"))) {
            return error("请添加商品简介");
        }
        Product product = find(products, p.get("id"), each -> each.id);
        if (product == null) {
            product = new Product();
            product.id = ++lastId;
            product.shop_id = own.id;
            products.add(product);
        } else if (product.shop_id != own.id) {
            return error("商品不存在");
        }
        product.shop_name = own.name;
        product.type_name = own.type_name;
        product.name = p.get("name");
        product.price = money(p.get("price")).toPlainString();
        product.content = p.get("content");
        return ok(product);
    }

    /** Keeps an upload as a picture of what keytype and keyid name: 1 shop, 2 and 4 its papers, 3 product, 5 advice. */
    private Object fileUpload(User user, Map<String, String> p) {
        if (!p.containsKey("file")) {
            return error("请选择文件");
        }
        Img img = new Img();
        img.id = ++lastId;
        img.imgurl = store(p);
        img.orderby = Integer.parseInt(p.getOrDefault("orderby", "0"));
        String keyid = p.get("keyid");
        Shop shop = find(shops, user.uid, each -> each.uid);
        Product product = find(products, keyid, each -> each.id);
        Advice advice = find(advices, keyid, each -> each.id);
        List<Img> to = null;
        switch (p.getOrDefault("keytype", "")) {
            case "1":
                to = shop != null && keyid.equals(String.valueOf(shop.id)) ? shop.shop_img : null;
                break;
            case "2":
            case "4":
                to = shop != null && keyid.equals(String.valueOf(shop.id)) ? shop.papers : null;
                break;
            case "3":
                to = product != null && shop != null && product.shop_id == shop.id ? product.product_img : null;
                break;
            case "5":
                to = advice != null && advice.uid.equals(user.uid) ? advice.imgs : null;
                break;
            default:
                break;
        }
        if (to == null) {
            return error("上传的对象不存在");
        }
        to.add(img);
        to.sort((a, b) -> a.orderby - b.orderby);
        if (shop != null && to == shop.shop_img) {
            shop.imgurl = fileUrl(to.get(0).imgurl);
        } else if (product != null && to == product.product_img) {
            product.imgurl = fileUrl(to.get(0).imgurl);
        }
        return ok(map("name", img.imgurl));
    }

    private Object answerOrder(String call, Map<String, String> p, User user) {
        Order order = find(orders, p.get("id"), each -> each.id);
        boolean buyer = order != null && order.buyerUid.equals(user.uid);
        switch (call) {
            case "v2/order_add":
                return addOrder(user, p);
            case "v2/order_list":
                List<Order> found = new ArrayList<>();
                String status = p.getOrDefault("status", "0");
                for (Order each : orders) {
                    String party = "2".equals(p.get("keytype")) ? each.sellerUid : each.buyerUid;
                    if (party.equals(user.uid) && ("0".equals(status) || String.valueOf(each.status).equals(status))) {
                        found.add(0, each);
                    }
                }
                return page(found, p);
            case "v2/order_pay":
                if (!buyer || order.status != 1) {
                    return result(0, "订单状态已变化", "");
                }
                if (!user.pwd.equals(p.get("pwd"))) {
                    return result(0, "密码错误", "");
                }
                BigDecimal total = money(order.product_price).multiply(new BigDecimal(order.count));
                if (user.balance.compareTo(total) < 0) {
                    return result(4, "余额不足,请充值", "");
                }
                user.balance = user.balance.subtract(total);
                pay(user.uid, "2", "购买 " + order.product_name, total);
                order.status = 2;
                Product product = find(products, order.form.get("product_id"), each -> each.id);
                if (product != null) {
                    product.paycount += Integer.parseInt(order.count);
                }
                notice(order.sellerUid, "新订单", order.buyer_name + " 已付款购买 " + order.product_name + ",请发货。");
                return result(1, "支付成功", "");
            case "v2/order_oper":
                return operateOrder(user, order, buyer, p);
            default:
                return null;
        }
    }

    private Object addOrder(User user, Map<String, String> p) {
        Product product = find(products, p.get("product_id"), each -> each.id);
        if (product == null || product.onShelf != 1) {
            return error("商品已下架");
        }
        int count = p.getOrDefault("count", "").matches("[0-9]{1,6}") ? Integer.parseInt(p.get("count")) : 0;
        if (count <= 0) {
            return error("请输入购买数量");
        }
        boolean delivered = "2".equals(p.get("type"));
        if (delivered && empty(p.get("buyer_address"))) {
            return error("请选择收货地址");
        }
        Order order = new Order();
        order.id = ++lastId;
        order.type = delivered ? 2 : 1;
        order.shop_name = product.shop_name;
        order.buyer_name = delivered && !empty(p.get("buyer_name")) ? p.get("buyer_name") : user.nickname;
        order.product_name = product.name;
        order.product_image = product.imgurl;
        order.product_price = product.price;
        order.count = String.valueOf(count);
        order.buyerUid = user.uid;
        order.sellerUid = find(shops, String.valueOf(product.shop_id), each -> each.id).uid;
        order.form = p;
        orders.add(order);
        return ok(order);
    }

    /** operate_type 1: the buyer cancels; 2: the seller sends; 3: the buyer receives, or uses a service with its code and password. */
    private Object operateOrder(User user, Order order, boolean buyer, Map<String, String> p) {
        String type = p.getOrDefault("operate_type", "");
        if (order == null || !(buyer || order.sellerUid.equals(user.uid))) {
            return result(0, "订单不存在", "");
        }
        if (type.equals("1") && buyer && order.status == 1) {
            order.status = 5;
            return result(1, "订单已取消", "");
        }
        if (type.equals("2") && !buyer && order.status == 2) {
            order.status = 3;
            if (order.type == 1) {
                order.code = String.format("%08d", random.nextInt(100000000));
            }
            notice(order.buyerUid, order.type == 1 ? "服务可使用" : "订单已发货", order.product_name
                    + (order.type == 1 ? " 的消费码是 " + order.code : " 已发货"));
            return result(1, "已发货", "");
        }
        if (type.equals("3") && buyer && order.status == 3) {
            if (order.type == 1 && !order.code.equals(p.get("code"))) {
                return result(0, "消费码错误", "");
            }
            if (order.type == 1 && !user.pwd.equals(p.get("pwd"))) {
                return result(0, "密码错误", "");
            }
            order.status = 4;
            BigDecimal total = money(order.product_price).multiply(new BigDecimal(order.count));
            User seller = users.get(order.sellerUid);
            seller.balance = seller.balance.add(total);
            pay(seller.uid, "4", "出售 " + order.product_name, total);
            notice(seller.uid, "订单已完成", order.buyer_name + " 购买的 " + order.product_name + " 已完成,货款已入账。");
            return result(1, "订单已完成", "");
        }
        return result(0, "订单状态已变化", "");
    }

    private Object answerAccount(String call, Map<String, String> p, User user) {
        switch (call) {
            case "user/user_account":
                return ok(map("feeaccount", user.balance.setScale(2).toPlainString()));
            case "user/pay_list":
                List<Pay> found = new ArrayList<>();
                for (Pay each : mine(pays, user, pay -> pay.uid)) {
                    if (each.keytype.equals(p.get("keytype"))) {
                        found.add(each);
                    }
                }
                return page(found, p);
            case "v2/cash_list":
                return page(mine(cashes, user, cash -> cash.uid), p);
            case "v2/cash_add":
                return addCash(user, p);
            case "pay/add":
                BigDecimal amount = money(p.get("keyid"));
                if (amount == null || amount.signum() <= 0) {
                    return error("请输入充值个数");
                }
                Payment payment = new Payment();
                payment.merOrderId = "M" + (++lastId);
                payment.uid = user.uid;
                payment.amount = amount;
                payments.put(payment.merOrderId, payment);
                return ok(map("merOrderId", payment.merOrderId, "appPayRequest", map("merOrderId", payment.merOrderId,
                        "totalAmount", amount.movePointRight(2).intValue(), "subject", "充值")));
            case "pay/query":
                Payment query = payments.get(p.get("merOrderId"));
                if (query == null || !query.uid.equals(user.uid)) {
                    return error("支付订单不存在");
                }
                if (!query.paid && UnifyPayPlugin.paidForTest()) {
                    query.paid = true;
                    user.balance = user.balance.add(query.amount);
                    pay(user.uid, "1", "充值", query.amount);
                }
                return ok(map("status", query.paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY"));
            case "v2/address_add":
                return addAddress(user, p);
            case "v2/address_list":
                List<Address> listed = new ArrayList<>();
                for (Address each : mine(addresses, user, address -> address.uid)) {
                    if (!"1".equals(p.get("defaultflag")) || each.defaultflag == 1) {
                        listed.add(each);
                    }
                }
                return ok(list(listed, false));
            case "v2/address_oper":
                Address address = find(addresses, p.get("id"), each -> each.id);
                if (address == null || !address.uid.equals(user.uid)) {
                    return error("地址不存在");
                }
                if ("2".equals(p.get("operate_type"))) {
                    addresses.remove(address);
                } else {
                    for (Address each : addresses) {
                        each.defaultflag = each == address || !each.uid.equals(user.uid) ? each.defaultflag : 0;
                    }
                    address.defaultflag = 1;
                }
                return ok(map());
            default:
                return null;
        }
    }

    private Object addCash(User user, Map<String, String> p) {
        BigDecimal fee = money(p.get("applyfee"));
        if (fee == null || fee.signum() <= 0) {
            return error("请输入提现金额");
        }
        for (String field : new String[]{"bankname", "bankuser", "bankcard", "bankaddress"}) {
            if (empty(p.get(field))) {
                return error("请填写完整的银行卡信息");
            }
        }
        if (user.balance.compareTo(fee) < 0) {
            return error("余额不足");
        }
        user.balance = user.balance.subtract(fee);
        Cash cash = new Cash();
        cash.uid = user.uid;
        cash.applyfee = fee.toPlainString();
        cash.bankname = p.get("bankname");
        cash.bankcard = p.get("bankcard");
        cash.form = p;
        cashes.add(cash);
        pay(user.uid, "3", "提现到 " + cash.bankname, fee);
        return ok(map());
    }

    /** Adds an address, or edits the one with the id sent; the first address is the default. */
    private Object addAddress(User user, Map<String, String> p) {
        for (String field : new String[]{"name", "tel", "address", "content"}) {
            if (empty(p.get(field))) {
                return error("请填写完整的收货信息");
            }
        }
        Address address = find(addresses, p.get("id"), each -> each.id);
        if (address == null || !address.uid.equals(user.uid)) {
            address = new Address();
            address.id = ++lastId;
            address.uid = user.uid;
            address.defaultflag = mine(addresses, user, each -> each.uid).isEmpty() ? 1 : 0;
            addresses.add(address);
        }
        address.name = p.get("name");
        address.tel = p.get("tel");
        address.address = p.get("address");
        address.content = p.get("content");
        return ok(map());
    }

    private void pay(String uid, String keytype, String content, BigDecimal amount) {
        Pay pay = new Pay();
        pay.uid = uid;
        pay.keytype = keytype;
        pay.content = content;
        pay.amount = amount.setScale(2).toPlainString();
        pays.add(pay);
    }

    /** Pushes a notice to the user (the push it stands for is printed). */
    private void notice(String uid, String title, String content) {
        Notice notice = new Notice();
        notice.uid = uid;
        notice.title = title;
        notice.content = content;
        notices.add(notice);
        System.out.println("Push to " + uid + ": " + title + " " + content);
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
        if (!takeSms(phone, p.get("code"))) {
            return error("验证码错误");
        }
        User user = new User();
        user.uid = String.valueOf(++lastId);
        user.phone = phone;
        user.pwd = p.get("pwd");
        user.nickname = p.get("nickname");
        user.head_portrait = p.get("head_portrait");
        user.type = p.get("category_id");
        users.put(user.uid, user);
        notice(user.uid, "欢迎注册", "欢迎您, " + user.nickname + "!");
        return ok(loginOf(user));
    }

    private Object loginBySms(JsonObject msg) {
        String phone = msg.has("username") ? msg.get("username").getAsString() : null;
        User user = findByPhone(phone);
        if (user == null) {
            return error("手机号未注册");
        }
        if (!takeSms(phone, msg.has("code") ? msg.get("code").getAsString() : null)) {
            return error("验证码错误");
        }
        return ok(Collections.singletonList(loginOf(user)));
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
        Shop shop = find(shops, user.uid, each -> each.uid);
        info.addProperty("shop_id", shop == null ? "0" : String.valueOf(shop.id));
        info.addProperty("checktype", shop == null ? "0" : String.valueOf(shop.checktype));
        info.addProperty("type", jobTitle(user.type));
        return info;
    }

    /** The title of the profession (job) whose id is the text given, or null. */
    private String jobTitle(String id) {
        for (JsonElement job : data.getAsJsonArray("jobs")) {
            if (job.getAsJsonObject().get("id").getAsString().equals(id)) {
                return job.getAsJsonObject().get("title").getAsString();
            }
        }
        return null;
    }

    /** The interest types, each with idTrue 1 when the user chose it; or only the chosen ones. */
    private JsonArray types(User user, boolean chosenOnly) {
        JsonArray types = new JsonArray();
        for (JsonElement type : data.getAsJsonArray("types")) {
            JsonObject copy = type.getAsJsonObject().deepCopy();
            boolean chosen = user != null && user.attention.contains(copy.get("id").getAsInt());
            copy.addProperty("idTrue", chosen ? 1 : 0);
            if (chosen || !chosenOnly) {
                types.add(copy);
            }
        }
        return types;
    }

    /** The item whose key (id or uid) is the text given, or null. */
    private static <T> T find(List<T> items, String key, Function<T, Object> keyOf) {
        for (T item : items) {
            if (String.valueOf(keyOf.apply(item)).equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** The user's own items, newest first. */
    private static <T> List<T> mine(List<T> items, User user, Function<T, String> uidOf) {
        List<T> found = new ArrayList<>();
        for (T item : items) {
            if (user.uid.equals(uidOf.apply(item))) {
                found.add(0, item);
            }
        }
        return found;
    }

    /** The page (from 1) of pagesize items that the request asks for. */
    private static Map<String, Object> page(List<?> items, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
        int from = Math.min(items.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(items.size(), from + size);
        return ok(list(new ArrayList<>(items.subList(from, to)), to < items.size()));
    }

    /** The amount the text gives, with at most two decimals, or null. */
    private static BigDecimal money(String text) {
        return text != null && text.matches("[0-9]{1,9}(\\.[0-9]{1,2})?") ? new BigDecimal(text).setScale(2) : null;
    }

    private User findByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Stores the part "file" and gives the name it is served under, with the file's extension. */
    private String store(Map<String, String> p) {
        String extension = p.getOrDefault("file.name", "").replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "/uploads/" + (++lastId) + extension;
        files.put(name, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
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
        for (String part : text.split(Pattern.quote(boundary))) {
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
