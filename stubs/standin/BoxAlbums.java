/*
 * answer finds the album named by album_id: custom and share albums in the albums map, and ids
 * starting "dev" in byCamera, which rebuilds the camera albums each time by scanning the disks'
 * files and reading the EXIF camera model of the category-0 ones. Each album's paths array holds
 * entries of path, box time added and owner. rows turns the entries still on disk into BoxFiles
 * rows for frames and streamed lists, and a null answer means the reply is already written. Icons
 * and covers sit in the icons map, which get_thumbnail serves before BoxFiles; unknown actions go
 * to settingAction.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The box stand-in's albums (/rest/1.1/album): custom albums and shared (baby) albums, each a
 * list of paths on the box's disks, with their members, kept in memory by its {@link BoxServer}.
 */
final class BoxAlbums {
    /** The system album of the pictures by the camera that took them, and its second-stage type. */
    private static final String DEVICES = "dev";
    private final BoxServer box;
    private final BoxFiles files;
    /** Albums by id, in creation (or sorted) order: album_id, name, type, paths... */
    final Map<String, JsonObject> albums = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    private int nextId = 1;

    BoxAlbums(BoxServer box, BoxFiles files) {
        this.box = box;
        this.files = files;
    }

    JsonObject answer(BoxServer.Call call, String action) throws IOException {
        String id = call.get("album_id", "");
        JsonObject album = id.startsWith(DEVICES) ? byCamera().get(id) : albums.get(id);
        switch (action) {
            case "create_custom_album":
                album = create("custom", call.get("album_name", call.get("name", "")));
                JsonObject created = BoxServer.code(0);
                created.add("album_id", album.get("album_id"));
                created.add("name", album.get("name"));
                created.add("type", album.get("type"));
                return created;
            case "get_all_album_list":
            case "get_add_album_list":
            case "get_second_stage_album_list":
                JsonObject all = BoxServer.code(0);
                JsonArray list = new JsonArray();
                List<JsonObject> source = snapshot();
                Map<String, JsonObject> cameras = byCamera();
                if ("get_second_stage_album_list".equals(action)) {
                    source.addAll(cameras.values());
                } else if ("get_all_album_list".equals(action) && !cameras.isEmpty()) {
                    source.add(0, cameras.get(DEVICES));
                }
                for (JsonObject each : source) {
                    String type = call.get("type");
                    boolean share = "share".equals(each.get("type").getAsString());
                    if ("get_all_album_list".equals(action) && share
                            || "get_second_stage_album_list".equals(action) && type != null && !type.equals(each.get("type").getAsString())) {
                        continue;
                    }
                    list.add(summary(each));
                }
                all.add("get_second_stage_album_list".equals(action) ? "second_stage_album_list" : "all_album_list", list);
                return all;
            case "rename_custom_album":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                album.addProperty("name", call.get("album_new_name", ""));
                return BoxServer.code(0);
            case "delete_custom_album":
            case "delete_baby_album":
                return albums.remove(id) == null ? BoxServer.code(-3010) : BoxServer.code(0);
            case "sort_custom_album":
                JsonArray order = call.json.has("list") ? call.json.getAsJsonArray("list") : new JsonArray();
                synchronized (albums) {
                    List<JsonObject> sorted = new ArrayList<>();
                    for (JsonElement each : order) {
                        JsonObject sortedAlbum = albums.remove(each.getAsJsonObject().get("album_id").getAsString());
                        if (sortedAlbum != null) {
                            sorted.add(sortedAlbum);
                        }
                    }
                    List<JsonObject> rest = new ArrayList<>(albums.values());
                    albums.clear();
                    for (JsonObject each : sorted) {
                        albums.put(each.get("album_id").getAsString(), each);
                    }
                    for (JsonObject each : rest) {
                        albums.put(each.get("album_id").getAsString(), each);
                    }
                }
                return BoxServer.code(0);
            case "insert_into_album":
            case "insert_into_share_album":
            case "remove_from_album":
            case "remove_from_share_album":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                JsonArray paths = album.getAsJsonArray("paths");
                JsonArray given = call.json.has("path_list") ? call.json.getAsJsonArray("path_list") : new JsonArray();
                for (JsonElement each : given) {
                    String path = normal(each.getAsJsonObject().get("path").getAsString());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("path", path);
                    entry.addProperty("at", box.now());
                    entry.addProperty("o", call.user == null ? BoxServer.ADMIN : call.user);
                    removePath(paths, path);
                    if (action.startsWith("insert")) {
                        paths.add(entry);
                    }
                }
                return BoxServer.code(0);
            case "get_album_photo_frame":
            case "get_share_album_frame":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                int mode = call.getInt("mode", 0);
                JsonObject frame = files.frame(rows(album, mode), mode);
                if (album.has("birth")) {
                    frame.add("birth", album.get("birth"));
                }
                return frame;
            case "get_album_photo_list":
            case "get_share_album_photo_list":
                if (album == null) {
                    box.send(call.exchange, BoxServer.code(-3010));
                    return null;
                }
                int listMode = call.getInt("mode", 0);
                List<JsonObject> rows = rows(album, listMode);
                JsonObject head = new JsonObject();
                head.addProperty("n", rows.size());
                files.stream(call.exchange, "l", BoxFiles.range(rows, call, listMode), head);
                return null;
            case "create_share_album":
                album = create("share", call.get("name", ""));
                for (String key : new String[]{"birth", "sex", "relation", "info"}) {
                    album.addProperty(key, call.get(key, ""));
                }
                album.addProperty("baby_type", call.get("type", ""));
                album.addProperty("creater", call.user == null ? BoxServer.ADMIN : call.user);
                album.add("members", new JsonArray());
                JsonObject share = BoxServer.code(0);
                share.add("album_id", album.get("album_id"));
                return share;
            case "get_share_album_list":
                JsonObject shared = BoxServer.code(0);
                JsonArray shareList = new JsonArray();
                for (JsonObject each : snapshot()) {
                    if ("share".equals(each.get("type").getAsString())) {
                        JsonObject row = summary(each);
                        row.add("birth", each.get("birth"));
                        row.addProperty("count", each.getAsJsonArray("paths").size());
                        row.addProperty("share_num", each.getAsJsonArray("members").size());
                        row.add("creater", each.get("creater"));
                        row.addProperty("pic_url", icons.containsKey(each.get("album_id").getAsString() + ":icon")
                                ? each.get("album_id").getAsString() + ":icon" : "");
                        row.addProperty("pic_url2", icons.containsKey(each.get("album_id").getAsString() + ":cover")
                                ? each.get("album_id").getAsString() + ":cover" : "");
                        shareList.add(row);
                    }
                }
                shared.add("share_album_list", shareList);
                shared.addProperty("time", String.valueOf(box.now()));
                shared.addProperty("db_mtime", box.now());
                return shared;
            case "get_share_album_info":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                JsonObject info = BoxServer.code(0);
                info.add("album_id", album.get("album_id"));
                info.add("name", album.get("name"));
                info.add("birth", album.get("birth"));
                info.addProperty("sex", album.get("sex").getAsString().matches("-?\\d+") ? album.get("sex").getAsInt() : 0);
                info.add("relation", album.get("relation"));
                info.add("type", album.get("baby_type"));
                info.addProperty("creater", BoxServer.ADMIN.equals(album.get("creater").getAsString()) ? 1 : 0);
                return info;
            case "set_share_album_info":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                String key = call.get("type", "name");
                album.addProperty(key.matches("\\d+") ? infoKey(Integer.parseInt(key)) : key, call.get("info", ""));
                return BoxServer.code(0);
            case "add_share_member":
            case "del_share_member":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                JsonArray members = album.getAsJsonArray("members");
                List<String> ids = new ArrayList<>();
                if (call.get("userid") != null) {
                    ids.add(call.get("userid"));
                }
                if (call.json.has("user_list")) {
                    for (JsonElement each : call.json.getAsJsonArray("user_list")) {
                        ids.add(each.getAsJsonObject().get("userid").getAsString());
                    }
                }
                for (String userId : ids) {
                    for (int i = members.size() - 1; i >= 0; i--) {
                        if (userId.equals(members.get(i).getAsString())) {
                            members.remove(i);
                        }
                    }
                    if ("add_share_member".equals(action)) {
                        members.add(userId);
                    }
                }
                return BoxServer.code(0);
            case "get_share_member_list":
            case "get_only_sharer_member_list":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                JsonObject memberList = BoxServer.code(0);
                JsonArray rowsOfMembers = new JsonArray();
                for (JsonObject user : box.users.values()) {
                    String userId = box.userId(user);
                    boolean creator = user.get("user_name").getAsString().equals(album.get("creater").getAsString());
                    boolean member = false;
                    for (JsonElement each : album.getAsJsonArray("members")) {
                        member |= each.getAsString().equals(userId);
                    }
                    if (creator || member || "get_share_member_list".equals(action)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("user_id", userId);
                        row.add("user_name", user.get("user_name"));
                        row.addProperty("icon", user.has("icon") ? user.get("icon").getAsString() : "");
                        row.addProperty("relation", creator ? album.get("relation").getAsString() : "");
                        row.addProperty("creater", creator ? 1 : 0);
                        row.addProperty("member", creator || member ? 1 : 0);
                        rowsOfMembers.add(row);
                    }
                }
                memberList.add("list", rowsOfMembers);
                return memberList;
            case "set_share_album_icon":
            case "set_share_album_cover":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                String name = id + (action.endsWith("icon") ? ":icon" : ":cover");
                try (InputStream in = call.bodyStream()) {
                    icons.put(name, BoxServer.readAll(in));
                }
                JsonObject set = BoxServer.code(0);
                set.addProperty("path", name);
                return set;
            case "get_thumbnail":
                byte[] icon = icons.get(call.get("path", ""));
                if (icon != null) {
                    BoxFiles.sendBytes(call.exchange, icon, "image/jpeg");
                } else {
                    files.thumbnail(call);
                }
                return null;
            case "upload_for_share_album":
                if (album == null) {
                    return BoxServer.code(-3010);
                }
                // the picture is kept in a folder of the album's name on the first disk
                List<File> disks = box.disks();
                call.params.put("path", disks.isEmpty() ? "" : files.boxPath(new File(disks.get(0),
                        call.get("aname", album.get("name").getAsString()) + "/" + new File(call.get("path", "")).getName())));
                // falls through: uploaded there and listed in the album
            case "upload":
                JsonObject uploaded = files.answer(call, "upload");
                if (album != null && uploaded.has("path")) {
                    JsonObject entry = new JsonObject();
                    entry.add("path", uploaded.get("path"));
                    entry.addProperty("at", box.now());
                    entry.addProperty("o", call.user == null ? BoxServer.ADMIN : call.user);
                    album.getAsJsonArray("paths").add(entry);
                }
                return uploaded;
            case "set_sharefile":
            case "cancle_sharefile":
                JsonArray sharing = call.json.has("list") ? call.json.getAsJsonArray("list") : new JsonArray();
                for (JsonElement each : sharing) {
                    String sharedPath = normal(each.getAsJsonObject().get("p").getAsString());
                    if ("set_sharefile".equals(action)) {
                        JsonObject fileShare = new JsonObject();
                        fileShare.addProperty("p", sharedPath);
                        fileShare.addProperty("user_name", call.user == null ? BoxServer.ADMIN : call.user);
                        JsonObject sharer = box.users.get(fileShare.get("user_name").getAsString());
                        fileShare.addProperty("nickname", sharer == null ? "" : sharer.get("nickname").getAsString());
                        files.shares.put(sharedPath, fileShare);
                    } else {
                        files.shares.remove(sharedPath);
                    }
                }
                return BoxServer.code(0);
            case "set_pic_collect_mode":
                String path = normal(call.get("path", ""));
                if ("1".equals(call.get("mode"))) {
                    files.collected.add(path);
                } else {
                    files.collected.remove(path);
                }
                return BoxServer.code(0);
            default:
                return box.settingAction(call, action);
        }
    }

    private static String infoKey(int type) {
        switch (type) {
            case 1:
                return "birth";
            case 2:
                return "sex";
            case 3:
                return "relation";
            default:
                return "name";
        }
    }

    private JsonObject create(String type, String name) {
        JsonObject album = new JsonObject();
        String id;
        synchronized (this) {
            id = String.valueOf(nextId++);
        }
        album.addProperty("album_id", id);
        album.addProperty("name", name);
        album.addProperty("type", type);
        album.add("paths", new JsonArray());
        albums.put(id, album);
        return album;
    }

    /**
     * The system album of the pictures whose EXIF names the camera that took them (DEVICES, type
     * system), and its second-stage albums, one a camera model (type dev, id "dev:" + model).
     */
    private Map<String, JsonObject> byCamera() {
        Map<String, JsonObject> cameras = new java.util.TreeMap<>();
        for (File file : files.allFiles()) {
            String model = BoxFiles.category(file) == 0 ? cameraModel(file) : null;
            for (String key : model == null ? new String[0] : new String[]{DEVICES, "dev:" + model}) {
                JsonObject album = cameras.get(key);
                if (album == null) {
                    album = new JsonObject();
                    album.addProperty("album_id", key);
                    album.addProperty("name", key.equals(DEVICES) ? DEVICES : model);
                    album.addProperty("type", key.equals(DEVICES) ? "system" : DEVICES);
                    album.add("paths", new JsonArray());
                    cameras.put(key, album);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("path", files.boxPath(file));
                entry.addProperty("at", file.lastModified() / 1000);
                entry.addProperty("o", BoxServer.ADMIN);
                album.getAsJsonArray("paths").add(entry);
            }
        }
        return cameras;
    }

    /** The camera model in a JPEG's EXIF (IFD0's tag 0x0110), or null. */
    static String cameraModel(File file) {
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(file)))) {
            if (in.readUnsignedShort() != 0xFFD8) {
                return null;
            }
            for (int marker = in.readUnsignedShort(); marker != 0xFFDA; marker = in.readUnsignedShort()) {
                byte[] segment = new byte[in.readUnsignedShort() - 2];
                in.readFully(segment);
                if (marker != 0xFFE1 || segment.length < 14 || !new String(segment, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
                    continue;
                }
                ByteBuffer tiff = ByteBuffer.wrap(segment, 6, segment.length - 6).slice();
                tiff.order(tiff.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                int ifd = tiff.getInt(4);
                for (int i = 0, count = tiff.getShort(ifd) & 0xFFFF; i < count; i++) {
                    int entry = ifd + 2 + 12 * i;
                    if ((tiff.getShort(entry) & 0xFFFF) == 0x0110) {
                        byte[] text = new byte[tiff.getInt(entry + 4)];
                        tiff.position(text.length <= 4 ? entry + 8 : tiff.getInt(entry + 8));
                        tiff.get(text);
                        return new String(text, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // not a JPEG, or no camera named in it
        }
        return null;
    }

    private List<JsonObject> snapshot() {
        synchronized (albums) {
            return new ArrayList<>(albums.values());
        }
    }

    /** An album as the album lists show it: id, name, type, count and its first pictures. */
    private JsonObject summary(JsonObject album) {
        JsonObject row = new JsonObject();
        row.add("album_id", album.get("album_id"));
        row.add("name", album.get("name"));
        row.add("type", album.get("type"));
        JsonArray paths = album.getAsJsonArray("paths");
        row.addProperty("count", String.valueOf(paths.size()));
        JsonArray pictures = new JsonArray();
        for (int i = paths.size() - 1; i >= 0 && pictures.size() < 4; i--) {
            JsonObject picture = new JsonObject();
            picture.add("pic_url", paths.get(i).getAsJsonObject().get("path"));
            pictures.add(picture);
        }
        row.add("pic_url_list", pictures);
        return row;
    }

    /** An album's pictures that are still on the disks, as category rows. */
    private List<JsonObject> rows(JsonObject album, int mode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : album.getAsJsonArray("paths")) {
            JsonObject entry = each.getAsJsonObject();
            File file = files.file(entry.get("path").getAsString());
            if (file != null && file.isFile()) {
                JsonObject row = files.classRow(file);
                row.add("id", album.get("album_id"));
                row.add("at", entry.get("at"));
                row.add("o", entry.get("o"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> mode == 0 ? Long.compare(b.get("s").getAsLong(), a.get("s").getAsLong())
                : a.get("t").getAsString().compareTo(b.get("t").getAsString()));
        return rows;
    }

    byte[] icon(String name) {
        return icons.get(name);
    }

    /** The albums that hold a path, as a picture's details name them. */
    JsonArray albumsHolding(String path) {
        JsonArray holding = new JsonArray();
        for (JsonObject album : snapshot()) {
            for (JsonElement each : album.getAsJsonArray("paths")) {
                if (path.equals(normal(each.getAsJsonObject().get("path").getAsString()))) {
                    holding.add(summary(album));
                    break;
                }
            }
        }
        return holding;
    }

    /** A path as /mnt/... whether given so or as /drives/... */
    private String normal(String path) {
        File file = files.file(path);
        return file == null ? path : files.boxPath(file);
    }

    private static void removePath(JsonArray paths, String path) {
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (path.equals(paths.get(i).getAsJsonObject().get("path").getAsString())) {
                paths.remove(i);
            }
        }
    }
}
