/*
 * Answers the plug, HDMI, update, config, aria2 JSON-RPC and iQiyi calls from state held in
 * memory: cameras, passwords, installed plug-ins, HDMI resources, downloads and iQiyi tasks,
 * shared by every call and guarded by their own maps or by this object. answer routes a call by
 * its module to hdmi, update or the camera actions, fills in a missing plug msg, and hands any
 * action it does not know to the BoxServer's settingAction. Streamed answers (plug-in status,
 * firmware download, hardware info, logs) write straight to the exchange and return null. Each
 * addUri download runs on its own daemon thread, which checks the download's status through goesOn
 * before every read, so a pause or removal made through jsonRpc takes effect at its next buffer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The box stand-in's plug-ins and devices: the cameras its video surveillance plug binds
 * (/rest/1.1/plug), HDMI casting (/rest/1.0/hdmi), its plug-in table (/rest/1.1/update), the
 * offline downloads its aria2 runs (/jsonrpc, config downloadreq), the iQiyi port's task list, and
 * the smaller config calls; state in memory of its {@link BoxServer}.
 */
final class BoxPlugs {
    private static final String[][] MODULES = {{"1", "iqiyi", "V1.0.0", "extension"}, {"2", "ipc", "V1.0.0", "extension"},
            {"3", "bt_download", "V1.0.2", "extension"}, {"4", "baby_album", "V1.0.0", "extension"},
            {"5", "clouds_move", "V1.0.1", "extension"}};

    private final BoxServer box;
    /** Cameras and DVRs by serial number, in the keys IPCInfoListBean reads. */
    final Map<String, JsonObject> cameras = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** The admin passwords that cameras' and DVRs' owners set on them, by serial number. */
    final Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();
    /** Installed plug-ins by id. */
    private final Map<String, String> installed = new java.util.concurrent.ConcurrentHashMap<>();
    /** HDMI play lists by resource id, and what is playing. */
    final Map<Integer, JsonObject> hdmi = new java.util.concurrent.ConcurrentHashMap<>();
    /** get_hdmi's status: 0 a display is plugged in, 1 none. */
    volatile int hdmiStatus = 1;
    private int nextResource = 1;
    /** aria2 downloads by gid. */
    final Map<String, JsonObject> downloads = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private int nextGid = 1;
    /** The iQiyi port's download tasks. */
    final JsonArray iqiyiTasks = new JsonArray();

    BoxPlugs(BoxServer box) {
        this.box = box;
    }

    JsonObject addCamera(String serial, String ip, int channels) {
        JsonObject camera = new JsonObject();
        camera.addProperty("sn", serial);
        camera.addProperty("ip", ip);
        camera.addProperty("mac", BoxServer.md5(serial).substring(0, 12));
        camera.addProperty("actived", 1);
        camera.addProperty("bind", 0);
        camera.addProperty("dev_type", channels > 1 ? 1 : 0);
        camera.addProperty("onvif_uuid", BoxServer.md5("onvif" + serial));
        camera.addProperty("dev_desc", channels > 1 ? "DVR" : "IPC");
        camera.addProperty("onvif_addr", "http://" + ip + "/onvif/device_service");
        camera.addProperty("protocol", 0);
        camera.addProperty("channel", 0);
        camera.addProperty("dev_channel", channels);
        camera.addProperty("type", channels > 1 ? "dvr" : "ipc");
        camera.addProperty("ez_name", serial);
        camera.addProperty("channel_name", serial);
        camera.addProperty("status", 1);
        camera.addProperty("detect_opts", 0);
        cameras.put(serial, camera);
        return camera;
    }

    JsonObject answer(BoxServer.Call call, String action) throws IOException {
        JsonObject answer = plugOrCast(call, action);
        // The client reads each plug answer's msg beside its code.
        if ("plug".equals(call.module) && !answer.has("msg")) {
            answer.addProperty("msg", answer.has("code") && answer.get("code").getAsInt() != 0
                    ? "Operation failed" : "Operation successful!");
        }
        return answer;
    }

    private JsonObject plugOrCast(BoxServer.Call call, String action) throws IOException {
        if ("hdmi".equals(call.module)) {
            return hdmi(call, action);
        }
        if ("update".equals(call.module)) {
            return update(call, action);
        }
        String serial = call.get("serial_number");
        JsonObject camera = serial == null ? null : cameras.get(serial);
        switch (action) {
            case "get_ipc_list":
            case "get_ipc_binlist":
                JsonObject list = BoxServer.code(0);
                JsonArray rows = new JsonArray();
                // the bound list: mode 0 the cameras, 1 the DVRs' bound channels, each a row, 2 all
                int mode = call.getInt("mode", 2);
                synchronized (cameras) {
                    for (JsonObject each : cameras.values()) {
                        if ("get_ipc_list".equals(action)) {
                            rows.add(each);
                        } else if (each.get("dev_type").getAsInt() == 1 && mode != 0) {
                            for (JsonElement channel : boundChannels(each)) {
                                JsonObject row = each.deepCopy();
                                row.addProperty("channel", channel.getAsInt());
                                row.addProperty("dev_channel", channel.getAsInt());
                                row.addProperty("channel_name", String.format("Camera %02d", channel.getAsInt()));
                                rows.add(row);
                            }
                        } else if (each.get("bind").getAsInt() == 1 && mode != 1 && each.get("dev_type").getAsInt() == 0) {
                            JsonObject row = each.deepCopy();
                            // one whose own password the box lacks waits to be verified
                            row.addProperty("status", loggedIn(each) ? each.get("status").getAsInt() : 2);
                            rows.add(row);
                        }
                    }
                }
                list.add("list", rows);
                return list;
            case "add_ip_channel":
                JsonObject body = call.json;
                String ip = body.has("ip") ? body.get("ip").getAsString() : call.get("ip", "");
                JsonObject added = addCamera(BoxServer.md5(ip).substring(0, 9).toUpperCase(), ip, call.getInt("mode", 0) == 1 ? 4 : 1);
                // a DVR's channels are bound as they are picked
                added.addProperty("bind", call.getInt("mode", 0) == 1 ? 0 : 1);
                return call.getInt("mode", 0) == 1 ? dvr(added) : BoxServer.code(0);
            case "relate_ipc":
                if (camera == null) {
                    camera = addCamera(serial == null ? BoxServer.md5(call.get("ip", "")).substring(0, 9) : serial,
                            call.get("ip", ""), 1);
                }
                // mode 0 binds, 1 unbinds
                camera.addProperty("bind", call.getInt("mode", 0) == 1 ? 0 : 1);
                if (call.get("vn") != null) {
                    camera.addProperty("vn", call.get("vn"));
                }
                return BoxServer.code(0);
            case "batch_relate_ipc":
                JsonArray binds = call.json.has("bind_list") ? call.json.getAsJsonArray("bind_list") : new JsonArray();
                for (JsonElement each : binds) {
                    JsonObject bound = each.getAsJsonObject();
                    JsonObject known = cameras.get(bound.get("serial_number").getAsString());
                    if (known != null && known.get("dev_type").getAsInt() == 1 && bound.has("dev_channel")) {
                        JsonArray channels = boundChannels(known);
                        channels.remove(bound.get("dev_channel"));
                        if (call.getInt("mode", 0) != 1) {
                            channels.add(bound.get("dev_channel").getAsInt());
                        }
                        known.addProperty("bind", channels.size() > 0 ? 1 : 0);
                    } else if (known != null) {
                        known.addProperty("bind", call.getInt("mode", 0) == 1 ? 0 : 1);
                    }
                }
                return BoxServer.code(0);
            case "get_dvr_info":
                if (camera == null) {
                    return BoxServer.code(-1);
                }
                // the box logs in to the DVR with the account given (mode 1), else the cameras' default one
                JsonObject tried = call.getInt("mode", 0) == 1 ? call.values() : box.setting("ipc_default_account");
                String password = passwords.get(serial);
                if (password != null && !(tried.has("passwd") && password.equals(tried.get("passwd").getAsString()))) {
                    return BoxServer.code(-2410);
                }
                return dvr(camera);
            case "get_ipc_cap":
                JsonObject cap = BoxServer.code(0);
                int used = 0;
                synchronized (cameras) {
                    for (JsonObject each : cameras.values()) {
                        used += each.get("dev_type").getAsInt() == 1 ? boundChannels(each).size() : each.get("bind").getAsInt();
                    }
                }
                cap.addProperty("size", 16);
                cap.addProperty("used", used);
                return cap;
            case "ipc_set_channel_name":
            case "set_detect_opts":
            case "ipc_set_account":
            case "ipc_add_vn":
                if (camera == null) {
                    return BoxServer.code(-1);
                }
                // the box logs in to a camera with its own password only by that password, or by its label's code
                String own = passwords.get(serial);
                if (own != null && ("ipc_set_account".equals(action) && !own.equals(call.get("passwd", ""))
                        || "ipc_add_vn".equals(action) && !label(serial).equals(call.get("verification_code", "")))) {
                    return BoxServer.code(-2408);
                }
                String channel = call.get("channel", "0");
                JsonObject channels = camera.has("channels") ? camera.getAsJsonObject("channels") : new JsonObject();
                JsonObject one = channels.has(channel) ? channels.getAsJsonObject(channel) : new JsonObject();
                for (Map.Entry<String, JsonElement> value : call.values().entrySet()) {
                    one.add(value.getKey(), value.getValue());
                }
                channels.add(channel, one);
                camera.add("channels", channels);
                if ("ipc_set_channel_name".equals(action)) {
                    camera.addProperty("channel_name", call.get("channel_name", ""));
                } else if ("set_detect_opts".equals(action)) {
                    camera.addProperty("detect_opts", call.getInt("mode", 0));
                }
                return BoxServer.code(0);
            case "ipc_set_default_account":
                JsonObject account = box.setting("ipc_default_account");
                for (Map.Entry<String, JsonElement> value : call.values().entrySet()) {
                    account.add(value.getKey(), value.getValue());
                }
                return BoxServer.code(0);
            case "change_ipc":
                // the surveillance plug's mode; data_clr 1 also drops the cameras
                box.setting("ipc").addProperty("mode", call.get("mode", ""));
                if ("1".equals(call.get("data_clr"))) {
                    cameras.clear();
                }
                return BoxServer.code(0);
            case "ipc_quota":
                JsonObject quota = box.setting("ipc_quota");
                if ("1".equals(call.get("mode"))) {
                    // a query: where the cameras record and how much, or -2401 before any is allotted
                    if (!quota.has("total_quota")) {
                        return BoxServer.code(-2401);
                    }
                    JsonObject allotted = BoxServer.code(0);
                    allotted.add("path", quota.get("path"));
                    allotted.add("total_quota", quota.get("total_quota"));
                    File records = box.files.file(quota.get("path").getAsString());
                    allotted.addProperty("using_quota", records == null ? 0 : BoxServer.size(records) >> 30);
                    return allotted;
                }
                quota.addProperty("path", call.get("path", ""));
                quota.addProperty("total_quota", call.getInt("quota", 0));
                return BoxServer.code(0);
            case "switch_ssh":
                box.setting("ssh").addProperty("mode", call.get("mode", "0"));
                return BoxServer.code(0);
            case "get_default_account":
                // the account as set (username, passwd), answered as the client reads it
                JsonObject set = box.setting("ipc_default_account");
                JsonObject defaults = BoxServer.code(set.size() == 0 ? -1 : 0);
                defaults.add("user_name", set.get("username"));
                defaults.add("password", set.get("passwd"));
                return defaults;
            case "ipc_default_account_is_exist":
                return BoxServer.code(box.setting("ipc_default_account").size() == 0 ? -2407 : 0);
            case "get_bt_dir":
                JsonObject dir = BoxServer.code(0);
                dir.addProperty("path", box.setting("bt_dir").has("bt_dir") ? box.setting("bt_dir").get("bt_dir").getAsString()
                        : box.disks().isEmpty() ? "" : BoxServer.MOUNT + box.disks().get(0).getName());
                return dir;
            case "get_clouds_token":
                JsonObject token = BoxServer.code(0);
                token.addProperty("token", BoxServer.md5("clouds" + box.serial() + box.now() / 3600));
                return token;
            case "close_sadp":
                JsonObject sadp = BoxServer.code(0);
                box.setting("sadp").addProperty("closed", 1);
                sadp.addProperty("versionNo", "V1.8.0_Build_190101");
                return sadp;
            case "get_bt_task_list":
                JsonObject bt = BoxServer.code(0);
                // Each list as aria2's own answer to its tell call: {"result": [...]}.
                for (String[] state : new String[][]{{"Active", "active"}, {"Wait", "waiting"}, {"Stop", "stopped"}}) {
                    JsonObject told = new JsonObject();
                    told.add("result", tell(state[1]));
                    bt.addProperty(state[0], told.toString());
                }
                return bt;
            default:
                return box.settingAction(call, action);
        }
    }

    /** The verification code on a camera's label. */
    static String label(String serial) {
        return BoxServer.md5("label" + serial).substring(0, 6).toUpperCase();
    }

    /** Whether the box logs in to the camera: by the account or code set for it, else the cameras' default account. */
    private boolean loggedIn(JsonObject camera) {
        String own = passwords.get(camera.get("sn").getAsString());
        JsonObject set = camera.has("channels") ? camera.getAsJsonObject("channels").getAsJsonObject("0") : null;
        JsonObject account = set != null && set.has("passwd") ? set : box.setting("ipc_default_account");
        return own == null || set != null && set.has("verification_code")
                || account.has("passwd") && own.equals(account.get("passwd").getAsString());
    }

    /** A DVR's channels bound to the box. */
    private static JsonArray boundChannels(JsonObject camera) {
        if (!camera.has("bound_channels")) {
            camera.add("bound_channels", new JsonArray());
        }
        return camera.getAsJsonArray("bound_channels");
    }

    private JsonObject dvr(JsonObject camera) {
        JsonObject dvr = BoxServer.code(0);
        dvr.add("ip", camera.get("ip"));
        dvr.add("serial_number", camera.get("sn"));
        dvr.add("sn", camera.get("sn"));
        dvr.add("desc", camera.get("dev_desc"));
        int channels = Math.max(1, camera.get("dev_channel").getAsInt());
        dvr.addProperty("size", channels);
        dvr.addProperty("bind_size", boundChannels(camera).size());
        dvr.addProperty("actived", true);
        dvr.add("protocol", camera.get("protocol"));
        JsonArray list = new JsonArray();
        for (int i = 1; i <= channels; i++) {
            JsonObject channel = new JsonObject();
            channel.add("mac", camera.get("mac"));
            channel.add("detect_opts", camera.get("detect_opts"));
            channel.addProperty("channel_no", i);
            channel.add("status", camera.get("status"));
            channel.addProperty("bind", boundChannels(camera).contains(new JsonPrimitive(i)) ? 1 : 0);
            list.add(channel);
        }
        dvr.add("dvr_channel", list);
        return dvr;
    }

    // ---- HDMI ----

    private JsonObject hdmi(BoxServer.Call call, String action) {
        int resid = call.getInt("resid", 0);
        JsonObject resource = hdmi.get(resid);
        switch (action) {
            case "get_hdmi":
                JsonObject status = BoxServer.code(0);
                status.addProperty("status", hdmiStatus);
                return status;
            case "pre_load":
                JsonObject list = call.json.deepCopy();
                synchronized (this) {
                    resid = nextResource++;
                }
                list.addProperty("resid", resid);
                list.addProperty("type", call.getInt("type", 0));
                list.addProperty("volume", 50);
                hdmi.put(resid, list);
                JsonObject loaded = BoxServer.code(0);
                loaded.addProperty("resid", resid);
                return loaded;
            case "pre_unload":
            case "exit":
                hdmi.remove(resid);
                return BoxServer.code(0);
            case "play":
                if (resource == null) {
                    JsonObject single = new JsonObject();
                    synchronized (this) {
                        resid = nextResource++;
                    }
                    single.addProperty("resid", resid);
                    single.addProperty("volume", 50);
                    hdmi.put(resid, single);
                    resource = single;
                }
                File file = box.files.file(call.get("path"));
                if (file == null || !file.isFile()) {
                    return BoxServer.code(-4001);
                }
                resource.addProperty("path", call.get("path"));
                resource.addProperty("total_len", Math.max(1, file.length() / 100000));
                resource.addProperty("progress", call.getInt("progress", 0));
                resource.addProperty("started", System.currentTimeMillis());
                resource.addProperty("playing", true);
                return cast(resource);
            case "pause":
            case "recovery":
                if (resource == null) {
                    return BoxServer.code(-4002);
                }
                resource.addProperty("progress", progress(resource));
                resource.addProperty("started", System.currentTimeMillis());
                resource.addProperty("playing", "recovery".equals(action));
                return cast(resource);
            case "adj_progress":
                if (resource == null) {
                    return BoxServer.code(-4002);
                }
                resource.addProperty("progress", call.getInt("progress", 0));
                resource.addProperty("started", System.currentTimeMillis());
                return cast(resource);
            case "set_volume":
                if (resource == null) {
                    return BoxServer.code(-4002);
                }
                resource.addProperty("volume", call.getInt("volume", 50));
                return cast(resource);
            case "switch":
            case "get_progress":
                return resource == null ? BoxServer.code(-4002) : cast(resource);
            default:
                return box.settingAction(call, action);
        }
    }

    /** Where a cast stands now: its progress runs on with the clock while it plays. */
    private static int progress(JsonObject resource) {
        int progress = resource.has("progress") ? resource.get("progress").getAsInt() : 0;
        if (resource.has("playing") && resource.get("playing").getAsBoolean()) {
            progress += (int) ((System.currentTimeMillis() - resource.get("started").getAsLong()) / 1000);
        }
        int total = resource.has("total_len") ? resource.get("total_len").getAsInt() : 0;
        return total > 0 ? Math.min(progress, total) : progress;
    }

    private static JsonObject cast(JsonObject resource) {
        JsonObject answer = BoxServer.code(0);
        answer.add("resid", resource.get("resid"));
        answer.addProperty("progress", progress(resource));
        answer.addProperty("total_len", resource.has("total_len") ? resource.get("total_len").getAsInt() : 0);
        answer.add("volume", resource.get("volume"));
        return answer;
    }

    // ---- plug-ins and firmware ----

    private JsonObject update(BoxServer.Call call, String action) throws IOException {
        switch (action) {
            case "get_modulize_table":
                JsonObject table = BoxServer.code(0);
                JsonArray available = new JsonArray();
                JsonArray installedList = new JsonArray();
                for (String[] module : MODULES) {
                    JsonObject row = new JsonObject();
                    boolean in = installed.containsKey(module[0]);
                    row.addProperty("module_name", module[1]);
                    row.addProperty("id", Integer.parseInt(module[0]));
                    row.addProperty("latest_ver", module[2]);
                    row.addProperty("curr_ver", in ? module[2] : "0");
                    row.addProperty("status", in ? 4 : 0);
                    row.addProperty("size", 1024);
                    row.addProperty("type", module[3]);
                    row.addProperty("device_need_update", 0);
                    row.addProperty("upgradable", -1);
                    (in ? installedList : available).add(row);
                }
                table.add("available_list", available);
                table.add("installed_list", installedList);
                table.addProperty("msg", "Operation successful!");
                return table;
            case "modulize_set_oper":
                String id = call.get("id", "");
                boolean known = false;
                for (String[] module : MODULES) {
                    known |= module[0].equals(id);
                }
                if (!known) {
                    return BoxServer.code(-2004);
                }
                if (call.get("opt", "").contains("uninstall") || "remove".equals(call.get("opt", ""))) {
                    installed.remove(id);
                } else {
                    installed.put(id, call.get("opt", "install"));
                }
                box.setting("plugin_" + id).addProperty("opt", call.get("opt", ""));
                return BoxServer.code(0);
            case "modulize_get_status":
                HttpExchange exchange = call.exchange;
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                String pluginId = call.get("id", "0");
                String opt = box.setting("plugin_" + pluginId).has("opt") ? box.setting("plugin_" + pluginId).get("opt").getAsString() : "";
                JsonObject status = new JsonObject();
                status.addProperty("id", Integer.parseInt(pluginId.matches("\\d+") ? pluginId : "0"));
                status.addProperty("opt", opt);
                status.addProperty("status", installed.containsKey(pluginId) ? 4 : 0);
                status.addProperty("nowdl", 1024);
                status.addProperty("totaldl", 1024);
                out.write(("--myboundary\r\n\r\n" + status).getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.write("--myboundary\r\n\r\n{\"count\":1}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                return null;
            case "get_update_version_desc":
                return firmware();
            default:
                return box.settingAction(call, action);
        }
    }

    /** The box's installed firmware version. */
    String installedVersion() {
        return box.setting("firmware").has("version") ? box.setting("firmware").get("version").getAsString()
                : "V1.8.0_Build_190101";
    }

    /**
     * The latest firmware: what the vendor's version file (histor.firmware.url) names, when it can
     * be reached on this machine, else the installed one.
     */
    JsonObject firmware() {
        JsonObject answer = BoxServer.code(0);
        String version = installedVersion();
        String latest = fetch(System.getProperty("histor.firmware.url", "https://firmware-bucket.example/") + "versionControl.txt");
        try {
            JsonObject file = latest == null ? new JsonObject() : JsonParser.parseString(latest).getAsJsonObject();
            if (file.has("versionNo")) {
                version = file.get("versionNo").getAsString();
            }
        } catch (RuntimeException e) {
            // not a version file: the installed version stands
        }
        answer.addProperty("msg", "ok");
        answer.addProperty("version", version);
        answer.addProperty("desc_cn", version);
        answer.addProperty("desc_en", version);
        answer.addProperty("desc_hk", version);
        return answer;
    }

    /**
     * dl_new_firmver: the box fetches the update file (histor.update.url) onto its first disk,
     * reporting its progress, then {"code":0}; a restart installs it.
     */
    void downloadFirmware(BoxServer.Call call) throws IOException {
        HttpExchange exchange = call.exchange;
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        String update = fetch(System.getProperty("histor.update.url", "http://update-bucket.example/") + ".new_update.bin");
        if (update == null || box.disks().isEmpty()) {
            out.write("{\"code\":-1,\"msg\":\"no update\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = update.getBytes(StandardCharsets.UTF_8);
        Files.write(new File(box.disks().get(0), ".new_update.bin").toPath(), bytes);
        out.write(("--myboundary\r\n\r\n{\"nowdl\":" + bytes.length + ",\"totaldl\":" + bytes.length + "}").getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.write("--myboundary\r\n\r\n{\"code\":0,\"msg\":\"ok\",\"nowdl\":1,\"totaldl\":1}".getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The text at a loopback http address, or null (the box reaches nothing beyond this machine). */
    static String fetch(String address) {
        if (!isLoopback(address)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return new String(BoxServer.readAll(in), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** get_hw_resource_info: the machine's load and memory, one part every three seconds for a while. */
    void hardware(BoxServer.Call call) throws IOException {
        HttpExchange exchange = call.exchange;
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = 0; i < 20 && !box.servers.isEmpty(); i++) {
                JsonObject info = new JsonObject();
                double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
                Runtime runtime = Runtime.getRuntime();
                info.addProperty("cpu", (int) Math.max(0, Math.min(100, load * 100 / runtime.availableProcessors())));
                info.addProperty("memory", (int) ((runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory()));
                info.addProperty("temperature", 40);
                info.addProperty("fanspeed", 0);
                info.addProperty("upload", 0);
                info.addProperty("download", 0);
                out.write(("--myboundary\r\n\r\n" + info).getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(3000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The config calls the others leave: iQiyi, backups between disks, logs. */
    JsonObject config(BoxServer.Call call, String action) throws IOException {
        switch (action) {
            case "dl_new_firmver":
                downloadFirmware(call);
                return null;
            case "get_iqiyi_authinfo":
                JsonObject auth = BoxServer.code(0);
                auth.addProperty("deviceId", box.serial());
                auth.addProperty("token", BoxServer.md5("iqiyi" + box.serial()));
                auth.addProperty("vendor", "histor");
                return auth;
            case "get_iqiyi_datapath":
                JsonObject path = BoxServer.code(0);
                path.addProperty("datapath", box.disks().isEmpty() ? "" : BoxServer.MOUNT + box.disks().get(0).getName() + "/iqiyi");
                return path;
            case "iqiyi_uninstall":
                installed.remove("1");
                return BoxServer.code(0);
            case "downloadreq":
                return jsonRpc(call);
            case "pair_backup":
            case "backup_mobile_to_local":
                return pairBackup(call);
            case "get_loginfo":
            case "get_yunlog":
                StringBuilder log = new StringBuilder();
                synchronized (box.events) {
                    for (JsonObject event : box.events) {
                        log.append(event).append('\n');
                    }
                }
                BoxFiles.sendBytes(call.exchange, log.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
                return null;
            default:
                return box.settingAction(call, action);
        }
    }

    /**
     * pair_backup protects files: set_protect_file keeps a copy on another disk (the listing then
     * shows double_backup_status 1), remove_protect_file drops it, recover_protect_file and
     * merge_protect_file put the copy back (a recovery beside a file of the same name answers
     * code 1 and the free name it took). backup_mobile_to_local copies a folder (from) into
     * another (to).
     */
    private JsonObject pairBackup(BoxServer.Call call) throws IOException {
        BoxFiles files = box.files;
        JsonObject answer = BoxServer.code(0);
        if ("backup_mobile_to_local".equals(call.action())) {
            File from = files.file(call.get("from"));
            File into = files.file(call.get("to"));
            if (from == null || !from.exists() || into == null) {
                return BoxServer.code(-2009);
            }
            BoxFiles.copyAll(from, into);
            box.addTask("pair_backup", call.get("atid", ""), files.boxPath(from), files.boxPath(into), BoxServer.size(into));
            answer.addProperty("path", files.boxPath(into));
            return answer;
        }
        for (String operation : new String[]{"set_protect_file", "remove_protect_file", "recover_protect_file", "merge_protect_file"}) {
            if (call.get(operation) == null) {
                continue;
            }
            File file = files.file(call.get(operation));
            if (file == null) {
                return BoxServer.code(-2009);
            }
            File copy = files.protectedCopy(file);
            switch (operation) {
                case "set_protect_file":
                    if (!file.exists()) {
                        return BoxServer.code(-2009);
                    }
                    copy.getParentFile().mkdirs();
                    BoxFiles.copyAll(file, copy);
                    box.addTask("pair_backup", "", files.boxPath(file), files.boxPath(copy), BoxServer.size(copy));
                    break;
                case "remove_protect_file":
                    BoxFiles.deleteAll(copy);
                    break;
                default:
                    if (!copy.exists()) {
                        return BoxServer.code(-2009);
                    }
                    File target = file;
                    if ("recover_protect_file".equals(operation) && file.exists()) {
                        target = BoxFiles.free(file.getParentFile(), file.getName());
                        answer.addProperty("code", 1);
                    }
                    target.getParentFile().mkdirs();
                    BoxFiles.copyAll(copy, target);
                    answer.addProperty("path", files.boxPath(target));
                    break;
            }
            return answer;
        }
        return BoxServer.code(-1);
    }

    // ---- offline downloads (aria2's JSON-RPC) ----

    /**
     * aria2's calls: addUri fetches a loopback http URI into the download folder, at the box's link
     * rate (any other address is refused, as this machine reaches none); the tell calls list the
     * downloads by state; pause, unpause and remove change them.
     */
    JsonObject jsonRpc(BoxServer.Call call) throws IOException {
        JsonObject request = call.json;
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonArray params = request.has("params") && request.get("params").isJsonArray() ? request.getAsJsonArray("params") : new JsonArray();
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", request.has("id") ? request.get("id") : null);
        switch (method) {
            case "aria2.addUri":
            case "aria2.addTorrent":
            case "aria2.addMetalink":
                // Every add method answers a single gid string, unlike aria2, whose addMetalink
                // answers an array of gids; addTorrent and addMetalink are only recorded here with
                // status error and are never fetched, where aria2 would start them.
                answer.addProperty("result", add(method, params));
                return answer;
            case "aria2.tellActive":
                // The params are ignored: every active download is listed with all its fields,
                // where aria2's tellActive can take a list of keys to return.
                answer.add("result", tell("active"));
                return answer;
            case "aria2.tellWaiting":
                // The offset, num and keys params are ignored and every waiting or paused download
                // is listed, unlike aria2, whose tellWaiting takes an offset and a count and
                // answers only that page.
                answer.add("result", tell("waiting"));
                return answer;
            case "aria2.tellStopped":
                // As with tellWaiting, offset, num and keys are ignored here and every stopped
                // download is listed, where aria2 answers only the page asked for.
                answer.add("result", tell("stopped"));
                return answer;
            case "aria2.forcePause":
            case "aria2.unpause":
            case "aria2.forceRemove":
            case "aria2.removeDownloadResult":
                // Every gid in params is applied, an unknown gid is skipped, and the answer is
                // always "OK", unlike aria2, which takes one gid per call, answers an error for an
                // unknown one, and answers the gid itself to forcePause, unpause and forceRemove.
                synchronized (downloads) {
                    for (JsonElement each : params) {
                        if (each.isJsonPrimitive()) {
                            change(method, downloads.get(each.getAsString()));
                        }
                    }
                }
                answer.addProperty("result", "OK");
                return answer;
            case "aria2.forcePauseAll":
            case "aria2.unpauseAll":
                synchronized (downloads) {
                    for (JsonObject each : new ArrayList<>(downloads.values())) {
                        change(method.replace("All", ""), each);
                    }
                }
                answer.addProperty("result", "OK");
                return answer;
            case "aria2.getGlobalOption":
                JsonObject options = box.setting("aria2").deepCopy();
                if (!options.has("dir")) {
                    options.addProperty("dir", box.disks().isEmpty() ? "" : BoxServer.MOUNT + box.disks().get(0).getName());
                }
                // aria2's own defaults until they are changed: five downloads at once, no speed limit
                if (!options.has("max-concurrent-downloads")) {
                    options.addProperty("max-concurrent-downloads", "5");
                }
                if (!options.has("max-overall-download-limit")) {
                    options.addProperty("max-overall-download-limit", "0");
                }
                answer.add("result", options);
                return answer;
            case "aria2.changeGlobalOption":
                for (JsonElement each : params) {
                    if (each.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> option : each.getAsJsonObject().entrySet()) {
                            box.setting("aria2").add(option.getKey(), option.getValue());
                        }
                    }
                }
                answer.addProperty("result", "OK");
                return answer;
            default:
                JsonObject error = new JsonObject();
                error.addProperty("code", 1);
                error.addProperty("message", "No such method: " + method);
                answer.add("error", error);
                return answer;
        }
    }

    private String add(String method, JsonArray params) throws IOException {
        String gid;
        synchronized (this) {
            gid = String.format("%016x", nextGid++);
        }
        String uri = "";
        JsonObject options = new JsonObject();
        for (JsonElement each : params) {
            if (each.isJsonArray() && each.getAsJsonArray().size() > 0) {
                uri = each.getAsJsonArray().get(0).getAsString();
            } else if (each.isJsonObject()) {
                options = each.getAsJsonObject();
            } else if (each.isJsonPrimitive() && uri.isEmpty()) {
                uri = "torrent:" + BoxServer.md5(each.getAsString());
            }
        }
        String dirPath = options.has("dir") ? options.get("dir").getAsString()
                : box.setting("bt_dir").has("bt_dir") ? box.setting("bt_dir").get("bt_dir").getAsString()
                : box.disks().isEmpty() ? "" : BoxServer.MOUNT + box.disks().get(0).getName();
        File dir = box.files.file(dirPath);
        JsonObject download = new JsonObject();
        download.addProperty("gid", gid);
        download.addProperty("dir", dirPath);
        download.addProperty("infoHash", BoxServer.md5(uri));
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        if (name.isEmpty()) {
            name = "download-" + gid;
        }
        JsonObject bittorrent = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        bittorrent.add("info", info);
        download.add("bittorrent", bittorrent);
        File target = null;
        boolean fetched = dir != null && "aria2.addUri".equals(method) && isLoopback(uri);
        if (fetched) {
            dir.mkdirs();
            target = BoxFiles.free(dir, name);
            target.createNewFile();
        }
        download.addProperty("status", fetched ? "waiting" : "error");
        download.addProperty("errorCode", fetched ? "0" : "1");
        download.addProperty("totalLength", "0");
        download.addProperty("completedLength", "0");
        download.addProperty("downloadSpeed", "0");
        JsonArray files = new JsonArray();
        JsonObject file = new JsonObject();
        file.addProperty("path", target == null ? dirPath + "/" + name : box.files.boxPath(target));
        JsonArray uris = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("uri", uri);
        uris.add(one);
        file.add("uris", uris);
        files.add(file);
        download.add("files", files);
        downloads.put(gid, download);
        if (fetched) {
            File to = target;
            String from = uri;
            Thread fetch = new Thread(() -> fetch(download, from, to), "aria2 " + gid);
            fetch.setDaemon(true);
            fetch.start();
        }
        return gid;
    }

    /**
     * Fetches a download into its file at the box's link rate (linkRate; 0 as fast as loopback
     * goes), its progress kept in it as it goes: a paused download waits, holding its connection,
     * until it is unpaused or removed.
     */
    private void fetch(JsonObject download, String uri, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(target.toPath())) {
                set(download, "totalLength", Math.max(0, connection.getContentLengthLong()));
                byte[] buffer = new byte[1024];
                long done = 0;
                long last = System.nanoTime();
                for (int n; goesOn(download) && (n = in.read(buffer)) != -1; last = System.nanoTime()) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (box.linkRate > 0) {
                        Thread.sleep(n * 1000L / box.linkRate);
                    }
                    set(download, "completedLength", done);
                    set(download, "downloadSpeed", n * 1000000000L / Math.max(1, System.nanoTime() - last));
                }
                if (goesOn(download)) {
                    set(download, "totalLength", done);
                    set(download, "downloadSpeed", 0);
                    set(download, "status", "complete");
                }
            }
        } catch (IOException | InterruptedException e) {
            target.delete();
            set(download, "errorCode", 1);
            set(download, "status", "error");
        }
    }

    private void set(JsonObject download, String key, Object value) {
        synchronized (downloads) {
            download.addProperty(key, String.valueOf(value));
        }
    }

    /**
     * Whether a download goes on: a waiting one (added or unpaused) becomes active, a paused one
     * waits, a removed one ends.
     */
    private boolean goesOn(JsonObject download) throws InterruptedException {
        while (true) {
            synchronized (downloads) {
                String status = download.get("status").getAsString();
                if ("waiting".equals(status)) {
                    download.addProperty("status", "active");
                }
                if (!"paused".equals(status)) {
                    return "waiting".equals(status) || "active".equals(status);
                }
            }
            Thread.sleep(100);
        }
    }

    private static boolean isLoopback(String uri) {
        try {
            URL url = new URL(uri);
            return url.getProtocol().startsWith("http")
                    && ("127.0.0.1".equals(url.getHost()) || "localhost".equals(url.getHost()));
        } catch (IOException e) {
            return false;
        }
    }

    private void change(String method, JsonObject download) {
        if (download == null) {
            return;
        }
        String status = download.get("status").getAsString();
        // A pause that finds the download in any other state is silently ignored here, where aria2
        // answers an error.
        if (method.endsWith("forcePause") && ("active".equals(status) || "waiting".equals(status))) {
            download.addProperty("status", "paused");
        } else if (method.endsWith("unpause") && "paused".equals(status)) {
            download.addProperty("status", "waiting");
        } else if (method.endsWith("forceRemove")) {
            download.addProperty("status", "removed");
        } else if (method.endsWith("removeDownloadResult")) {
            // Drops the download whatever its status, even one still active or waiting, unlike
            // aria2, which removes only a complete, error or removed result; a fetch thread that
            // still holds the object keeps running, unseen by tell.
            downloads.remove(download.get("gid").getAsString());
        }
    }

    /** The downloads of a state: active, waiting (and paused), stopped (complete, error, removed). */
    JsonArray tell(String state) {
        JsonArray list = new JsonArray();
        synchronized (downloads) {
            for (JsonObject each : downloads.values()) {
                String status = each.get("status").getAsString();
                boolean in = "active".equals(state) ? "active".equals(status)
                        : "waiting".equals(state) ? "waiting".equals(status) || "paused".equals(status)
                        : "complete".equals(status) || "error".equals(status) || "removed".equals(status);
                if (in) {
                    list.add(each.deepCopy());
                }
            }
        }
        return list;
    }

    // ---- the iQiyi port ----

    /** /taskStatus lists the iQiyi tasks; /addTask adds one as the iQiyi page hands it to the box. */
    JsonObject iqiyi(BoxServer.Call call) {
        if (call.module.equals("addTask")) {
            synchronized (iqiyiTasks) {
                iqiyiTasks.add(call.json);
            }
        }
        JsonObject answer = BoxServer.code(0);
        answer.addProperty("response", "ok");
        JsonObject data = new JsonObject();
        synchronized (iqiyiTasks) {
            data.add("all", iqiyiTasks.deepCopy());
        }
        answer.add("data", data);
        return answer;
    }
}
