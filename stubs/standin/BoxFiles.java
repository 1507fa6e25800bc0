/*
 * Answers the file actions of the box's HTTP API using folders on the host's disk; answer maps
 * each action name to a handler and hands the unknown ones to BoxServer.settingAction. A handler
 * either returns a JSON object for the caller to send or, when it returns null, has already
 * written the response itself. The listings write theirs through stream, which sends rows in parts
 * of ten and then a count part, or a count of -1 when there is no list. Every client path goes
 * through file, which accepts only paths under BoxServer.MOUNT or /drives/ that resolve inside
 * disksDir and gives null otherwise. Favourites, video thumbnails and shares are keyed by box
 * path, so rename, move and delete carry or drop those entries with the file. The duplicate scan's
 * state and the contact books with their id counter live in this object between calls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The box stand-in's file actions (/rest/1.x/file): they work on the disk folders of its
 * {@link BoxServer}, whose paths the client names /mnt/disk/... (and /drives/disk/... in category
 * lists). Listings stream as the client's parsers read them.
 */
final class BoxFiles {
    static final String DRIVES = "/drives/";
    static final String TEMP = ".temptd_";
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "rmvb", "ts", "m4v");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape");
    private static final List<String> DOCUMENTS = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "md", "epub");

    private final BoxServer box;
    /** Paths the user marked as favourites (set_pic_collect_mode). */
    final Set<String> collected = ConcurrentHashMap.newKeySet();
    /** Thumbnails the client uploaded for videos, by the video's path. */
    final Map<String, byte[]> videoThumbs = new ConcurrentHashMap<>();
    /** Shares made by set_sharefile, by path: the users each is shared with. */
    final Map<String, JsonObject> shares = new ConcurrentHashMap<>();
    /** Contact books by cl_id: cl_name, cl_phone_name, cl_create_time and their backups. */
    final Map<String, JsonObject> contactBooks = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private int nextContactBook = 1;
    /** The duplicate scan's state: stat, moment_born, moment_die, and its groups once run. */
    private final JsonObject repeatState = new JsonObject();
    private JsonArray repeatGroups = new JsonArray();

    BoxFiles(BoxServer box) {
        this.box = box;
        repeatState.addProperty("stat", 0);
        repeatState.addProperty("section", 0);
        repeatState.addProperty("moment_born", -1);
        repeatState.addProperty("moment_die", -1);
    }

    JsonObject answer(BoxServer.Call call, String action) throws IOException {
        switch (action) {
            case "get_list":
                list(call);
                return null;
            case "mkdir":
                return mkdir(call);
            case "rename":
                return rename(call);
            case "delete":
                return delete(call);
            case "copy":
            case "move":
                return copyOrMove(call, action);
            case "count_dir":
                return countDir(call);
            case "get_info":
                return info(call);
            case "search":
                search(call);
                return null;
            case "get_class_frame":
                return classFrame(call);
            case "get_class_list":
            case "get_music_list":
            case "movie_sift_list":
                classList(call);
                return null;
            case "movie_sift_frame":
                int siftMode = call.getInt("mode", 0);
                return frame(classItems(call), siftMode);
            case "get_thumb_convert_process":
                // thumbnails are made when asked for, so the conversion always stands done
                int images = classItems(0, 0).size();
                call.exchange.sendResponseHeaders(200, 0);
                call.exchange.getResponseBody().write(part("{\"b\":0,\"sc\":" + images + ",\"cc\":" + images + "}"));
                return null;
            case "download":
                download(call);
                return null;
            case "upload":
                return upload(call);
            case "upload_for_share_album":
                return box.albums.answer(call, action);
            case "get_thumbnail":
                thumbnail(call);
                return null;
            case "moviethumb_upload":
            case "upload_thumbnail":
                videoThumbs.put(call.get("path", ""), call.body);
                return BoxServer.code(0);
            case "moviethumb_download":
                byte[] thumb = videoThumbs.get(call.get("path", ""));
                if (thumb == null) {
                    return BoxServer.code(-2009);
                }
                sendBytes(call.exchange, thumb, "image/jpeg");
                return null;
            case "get_user_space":
                JsonObject space = BoxServer.code(0);
                long used = 0;
                for (File disk : box.disks()) {
                    used += BoxServer.size(disk);
                }
                space.addProperty("used_space", String.valueOf(used));
                return space;
            case "get_picture_information":
            case "get_movie_information":
                return information(call);
            case "query_repeated_process":
                return repeatState.deepCopy();
            case "command_repeat":
                return commandRepeat(call);
            case "query_repeated":
                queryRepeated(call);
                return null;
            case "get_sharelist":
                return shareList(call);
            case "check_backup_upload":
            case "backup_upload":
            case "get_backup_time_node":
                return backup(call, action);
            case "cl_create":
            case "cl_delete":
            case "cl_rename":
            case "cl_get_list":
            case "cl_backup_upload":
            case "cl_get_latest_info":
            case "cl_get_backup_list":
            case "cl_delete_info":
                return contacts(call, action);
            case "get_fail_file":
                JsonObject failed = BoxServer.code(0);
                failed.add("list", new JsonArray());
                return failed;
            default:
                return box.settingAction(call, action);
        }
    }

    // ---- paths ----

    /** The file at a box path (/mnt/disk/... or /drives/disk/...), or null outside the disks. */
    File file(String boxPath) {
        if (boxPath == null) {
            return null;
        }
        if (boxPath.startsWith("%2F") || boxPath.startsWith("%2f")) {
            boxPath = BoxServer.decode(boxPath);
        }
        String relative;
        if (boxPath.startsWith(BoxServer.MOUNT)) {
            relative = boxPath.substring(BoxServer.MOUNT.length());
        } else if (boxPath.startsWith(DRIVES)) {
            relative = boxPath.substring(DRIVES.length());
        } else {
            return null;
        }
        try {
            File file = new File(box.disksDir, relative).getCanonicalFile();
            String root = box.disksDir.getCanonicalPath();
            return file.getPath().startsWith(root + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The disk-relative path of a file, "disk/dir/name". */
    String relative(File file) {
        try {
            return file.getCanonicalPath().substring(box.disksDir.getCanonicalPath().length() + 1)
                    .replace(File.separatorChar, '/');
        } catch (IOException e) {
            return file.getName();
        }
    }

    String boxPath(File file) {
        return BoxServer.MOUNT + relative(file);
    }

    static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** 0 image, 1 video, 2 music, 3 document, -1 other. */
    static int category(File file) {
        String extension = extension(file.getName());
        return IMAGES.contains(extension) ? 0 : VIDEOS.contains(extension) ? 1 : MUSIC.contains(extension) ? 2
                : DOCUMENTS.contains(extension) ? 3 : -1;
    }

    /** Every file on the disks, but the uploads still in progress. */
    List<File> allFiles() {
        List<File> files = new ArrayList<>();
        for (File disk : box.disks()) {
            walk(disk, files);
        }
        return files;
    }

    private static void walk(File folder, List<File> into) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (hidden(child)) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, into);
            } else {
                into.add(child);
            }
        }
    }

    /** The box's own files, which it lists to no one: dot names (.protect, .contacts...) and uploads in progress. */
    static boolean hidden(File file) {
        return file.getName().startsWith(".") || file.getName().contains(TEMP);
    }

    /** A name that is free in folder: name, else "name(1).ext", "name(2).ext"... */
    static File free(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, stem + "(" + i + ")" + extension);
        }
        return file;
    }

    /** Where a protected file's copy is kept: .protect on another disk (the same one when alone). */
    File protectedCopy(File file) {
        String relative = relative(file);
        String disk = relative.contains("/") ? relative.substring(0, relative.indexOf('/')) : relative;
        File other = null;
        for (File each : box.disks()) {
            if (!each.getName().equals(disk) && other == null) {
                other = each;
            }
        }
        return new File(new File(other == null ? new File(box.disksDir, disk) : other, ".protect"), relative);
    }

    // ---- listing ----

    /** A row of a folder listing, in the keys HSListBean and the search read. */
    JsonObject row(File file) {
        JsonObject row = new JsonObject();
        row.addProperty("name", file.getName());
        row.addProperty("path", boxPath(file));
        row.addProperty("ctime", file.lastModified() / 1000);
        row.addProperty("mtime", file.lastModified() / 1000);
        row.addProperty("size", file.isDirectory() ? 0 : file.length());
        row.addProperty("isdir", file.isDirectory() ? 1 : 0);
        row.addProperty("double_backup_status", protectedCopy(file).exists() ? 1 : 0);
        row.addProperty("file_attr", 0);
        row.addProperty("writeable", 1);
        return row;
    }

    /**
     * Streams rows as the client's parsers read them: parts after "--myboundary", each
     * {"key":[...]} of a few rows and one HTTP chunk, then {"count":n} last.
     */
    void stream(HttpExchange exchange, String key, List<JsonObject> rows, JsonObject head) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        if (rows == null) {
            out.write(part("{\"count\":-1}"));
            out.flush();
            return;
        }
        for (int start = 0; start < rows.size(); start += 10) {
            StringBuilder part = new StringBuilder("{");
            if (head != null) {
                for (Map.Entry<String, JsonElement> entry : head.entrySet()) {
                    part.append('"').append(entry.getKey()).append("\":").append(entry.getValue()).append(',');
                }
            }
            part.append('"').append(key).append("\":[");
            for (int i = start; i < Math.min(rows.size(), start + 10); i++) {
                part.append(i > start ? "," : "").append(rows.get(i));
            }
            out.write(part("" + part + "\n]\n}"));
            out.flush();
        }
        out.write(part("{\"count\":" + rows.size() + "}"));
        out.flush();
    }

    private static byte[] part(String json) {
        return ("--myboundary\r\nContent-Type: application/json\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8);
    }

    private void list(BoxServer.Call call) throws IOException {
        File folder = file(call.get("path"));
        File[] children = folder == null ? null : folder.listFiles(child -> !hidden(child));
        List<JsonObject> rows = null;
        if (children != null) {
            Arrays.sort(children);
            rows = new ArrayList<>();
            for (File child : children) {
                rows.add(row(child));
            }
        }
        stream(call.exchange, "list", rows, null);
    }

    private void search(BoxServer.Call call) throws IOException {
        String keyword = call.get("keywd", "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (File disk : box.disks()) {
            searchIn(disk, keyword, rows);
        }
        stream(call.exchange, "search_list", rows, null);
    }

    private void searchIn(File folder, String keyword, List<JsonObject> rows) {
        File[] children = folder.listFiles(child -> !hidden(child));
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (!keyword.isEmpty() && child.getName().toLowerCase(Locale.ROOT).contains(keyword)) {
                rows.add(row(child));
            }
            if (child.isDirectory()) {
                searchIn(child, keyword, rows);
            }
        }
    }

    // ---- categories ----

    /** The files of a category (0-3), newest first, as category rows (p, s, d, t, q...). */
    List<JsonObject> classItems(int type, int mode) {
        List<File> files = new ArrayList<>();
        for (File file : allFiles()) {
            if (category(file) == type) {
                files.add(file);
            }
        }
        files.sort(mode == 0 ? Comparator.comparingLong(File::lastModified).reversed()
                : Comparator.comparing(file -> file.getName().toUpperCase(Locale.ROOT)));
        List<JsonObject> rows = new ArrayList<>();
        for (File file : files) {
            rows.add(classRow(file));
        }
        return rows;
    }

    JsonObject classRow(File file) {
        JsonObject row = new JsonObject();
        row.addProperty("p", relative(file));
        row.addProperty("s", file.lastModified() / 1000);
        row.addProperty("d", Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(file.lastModified()))));
        row.addProperty("t", file.getName().substring(0, 1).toUpperCase(Locale.ROOT));
        row.addProperty("q", file.length());
        row.addProperty("th", category(file) == 0 ? 1 : 0);
        row.addProperty("f", category(file) == 1 ? "1" : "0");
        row.addProperty("c", collected.contains(boxPath(file)) ? 1 : 0);
        return row;
    }

    /** The group key of a category row: its date (mode 0) or its first letter. */
    static String groupKey(JsonObject row, int mode) {
        return mode == 0 ? row.get("d").getAsString() : row.get("t").getAsString();
    }

    /** The frame: one entry a date (or letter) with its count, and a stamp that changes with them. */
    JsonObject frame(List<JsonObject> rows, int mode) {
        Map<String, Integer> groups = new LinkedHashMap<>();
        long stamp = rows.size();
        for (JsonObject row : rows) {
            groups.merge(groupKey(row, mode), 1, Integer::sum);
            stamp = stamp * 31 + row.get("s").getAsLong() + row.get("p").getAsString().hashCode();
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> group : groups.entrySet()) {
            JsonObject entry = new JsonObject();
            if (mode == 0) {
                entry.addProperty("date", Integer.valueOf(group.getKey()));
            } else {
                entry.addProperty("name", group.getKey());
            }
            entry.addProperty("count", group.getValue());
            list.add(entry);
        }
        JsonObject frame = BoxServer.code(0);
        frame.addProperty("db_mtime", Math.abs(stamp));
        frame.addProperty("count", rows.size());
        frame.add(mode == 0 ? "list_time" : "list_name", list);
        return frame;
    }

    private JsonObject classFrame(BoxServer.Call call) {
        int mode = call.getInt("mode", 0);
        return frame(classItems(call.getInt("type", 0), mode), mode);
    }

    /**
     * The rows from the group start_local to the group end_local, of which only the first end_num
     * rows (start_num is always 0).
     */
    static List<JsonObject> range(List<JsonObject> rows, BoxServer.Call call, int mode) {
        String start = call.get("start_local");
        String end = call.get("end_local");
        int endNum = call.getInt("end_num", Integer.MAX_VALUE);
        List<JsonObject> picked = new ArrayList<>();
        boolean in = start == null;
        int inEnd = 0;
        for (JsonObject row : rows) {
            String key = groupKey(row, mode);
            if (!in && key.equals(start)) {
                in = true;
            }
            if (!in) {
                continue;
            }
            if (end != null && key.equals(end)) {
                if (inEnd++ >= endNum) {
                    break;
                }
            } else if (end != null && inEnd > 0) {
                break;
            }
            picked.add(row);
        }
        return picked;
    }

    /**
     * A list call's category rows: music for get_music_list; for movie_sift the videos whose date
     * lies between sd and ed (yyyyMMdd, "-1" or absent leaves it open; the stand-in can't read a
     * video's length, so st and et pass all); else those of type.
     */
    private List<JsonObject> classItems(BoxServer.Call call) {
        int mode = call.getInt("mode", 0);
        if ("get_music_list".equals(call.action())) {
            return classItems(2, mode);
        }
        if (!call.action().startsWith("movie_sift")) {
            return classItems(call.getInt("type", 0), mode);
        }
        int start = call.getInt("sd", -1);
        int end = call.getInt("ed", -1);
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject row : classItems(1, mode)) {
            int date = row.get("d").getAsInt();
            if ((start < 0 || date >= start) && (end < 0 || date <= end)) {
                videos.add(row);
            }
        }
        return videos;
    }

    private void classList(BoxServer.Call call) throws IOException {
        int mode = call.getInt("mode", 0);
        List<JsonObject> rows = classItems(call);
        JsonObject head = new JsonObject();
        head.addProperty("n", rows.size());
        stream(call.exchange, "l", call.get("start_local") == null ? rows : range(rows, call, mode), head);
    }

    // ---- operations ----

    private JsonObject mkdir(BoxServer.Call call) {
        File folder = file(call.get("path"));
        if (folder == null) {
            return BoxServer.code(-2005);
        }
        if (folder.exists()) {
            return BoxServer.code(-2029);
        }
        if (!folder.mkdirs()) {
            return BoxServer.code(-1);
        }
        JsonObject answer = BoxServer.code(0);
        answer.addProperty("path", boxPath(folder));
        JsonObject data = new JsonObject();
        data.addProperty("path", boxPath(folder));
        answer.add("data", data);
        return answer;
    }

    /** A rename answers the new path and no code; a clash -2029, a missing file -2009. */
    private JsonObject rename(BoxServer.Call call) {
        File from = file(call.get("old_name"));
        File to = file(call.get("new_name"));
        if (from == null || !from.exists()) {
            return BoxServer.code(-2009);
        }
        if (to == null || to.exists() || !from.renameTo(to)) {
            return BoxServer.code(-2029);
        }
        move(boxPath(from), boxPath(to));
        JsonObject answer = new JsonObject();
        answer.addProperty("path", boxPath(to));
        return answer;
    }

    /** Keeps the state that names a path (favourites, thumbnails, shares) with a moved file. */
    private void move(String from, String to) {
        if (collected.remove(from)) {
            collected.add(to);
        }
        byte[] thumb = videoThumbs.remove(from);
        if (thumb != null) {
            videoThumbs.put(to, thumb);
        }
        JsonObject share = shares.remove(from);
        if (share != null) {
            share.addProperty("p", to);
            shares.put(to, share);
        }
    }

    private JsonObject delete(BoxServer.Call call) {
        File file = file(call.get("path"));
        if (file == null || !file.exists()) {
            return BoxServer.code(-2009);
        }
        deleteAll(file);
        collected.remove(boxPath(file));
        videoThumbs.remove(boxPath(file));
        shares.remove(boxPath(file));
        return file.exists() ? BoxServer.code(-1) : BoxServer.code(0);
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * copy and move run at once and are kept as finished tasks: code 1001, the task's id and
     * status 4 (done); a clash answers code 1002 and a name made free.
     */
    JsonObject copyOrMove(BoxServer.Call call, String action) throws IOException {
        File from = file(call.get("from"));
        File to = file(call.get("to"));
        JsonObject answer = new JsonObject();
        if (from == null || !from.exists() || to == null) {
            answer.addProperty("code", -2009);
            return answer;
        }
        boolean clash = to.exists();
        if (clash) {
            to = free(to.getParentFile(), to.getName());
        }
        to.getParentFile().mkdirs();
        if ("move".equals(action)) {
            Files.move(from.toPath(), to.toPath());
            move(boxPath(from), boxPath(to));
        } else {
            copyAll(from, to);
        }
        JsonObject task = box.addTask(action, call.get("atid", ""), boxPath(from), boxPath(to), BoxServer.size(to));
        answer.addProperty("code", clash ? 1002 : 1001);
        answer.addProperty("task_id", task.get("task_id").getAsInt());
        answer.addProperty("atid", call.get("atid", ""));
        answer.addProperty("task_status", 4);
        answer.addProperty("path", boxPath(to));
        return answer;
    }

    static void copyAll(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyAll(child, new File(to, child.getName()));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A folder's counts and size (no code); a missing one -2009. */
    private JsonObject countDir(BoxServer.Call call) {
        File folder = file(call.get("path"));
        if (folder == null || !folder.exists()) {
            return BoxServer.code(-2009);
        }
        int[] counts = new int[2];
        long size = count(folder, counts);
        JsonObject answer = new JsonObject();
        answer.addProperty("dir_count", counts[0]);
        answer.addProperty("file_count", counts[1]);
        answer.addProperty("total_size", size);
        answer.addProperty("size", size);
        answer.addProperty("name", folder.getName());
        answer.addProperty("time", folder.lastModified() / 1000);
        return answer;
    }

    private static long count(File folder, int[] counts) {
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    counts[0]++;
                    size += count(child, counts);
                } else {
                    counts[1]++;
                    size += child.length();
                }
            }
        }
        return size;
    }

    /** A file's details (no code); a missing one -2009. */
    private JsonObject info(BoxServer.Call call) {
        File file = file(call.get("path"));
        if (file == null || !file.exists()) {
            return BoxServer.code(-2009);
        }
        JsonObject answer = row(file);
        answer.addProperty("size", file.isDirectory() ? BoxServer.size(file) : file.length());
        return answer;
    }

    private JsonObject information(BoxServer.Call call) {
        File file = file(call.get("path"));
        if (file == null || !file.exists()) {
            return BoxServer.code(-2009);
        }
        JsonObject answer = BoxServer.code(0);
        answer.addProperty("path", boxPath(file));
        answer.addProperty("size", file.length());
        answer.addProperty("mtime", file.lastModified() / 1000);
        answer.addProperty("collect", collected.contains(boxPath(file)) ? 1 : 0);
        StringBuilder relation = new StringBuilder();
        for (JsonElement album : box.albums.albumsHolding(boxPath(file))) {
            relation.append(relation.length() > 0 ? "," : "").append(album.getAsJsonObject().get("name").getAsString());
        }
        answer.addProperty("relation", relation.toString());
        answer.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(file.lastModified())));
        return answer;
    }

    // ---- transfers ----

    /**
     * The body goes to "path.temptd_suffix" as it arrives (after what is there with append=yes),
     * which a get_info of that name measures for a resume; once whole it takes the path's name,
     * or a free one when that is taken.
     */
    private JsonObject upload(BoxServer.Call call) throws IOException {
        File target = file(call.get("path"));
        if (target == null) {
            return BoxServer.code(-2005);
        }
        target.getParentFile().mkdirs();
        String suffix = call.get("temp_suffix", String.valueOf(System.nanoTime()));
        File temp = new File(target.getParentFile(), target.getName() + TEMP + suffix);
        boolean append = "yes".equals(call.get("append"));
        try (InputStream in = call.bodyStream(); OutputStream out = new FileOutputStream(temp, append)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (target.exists()) {
            target = free(target.getParentFile(), target.getName());
        }
        Files.move(temp.toPath(), target.toPath());
        String mtime = call.get("mtime");
        if (mtime != null && mtime.matches("\\d+")) {
            long time = Long.parseLong(mtime);
            target.setLastModified(time < 100000000000L ? time * 1000 : time);
        }
        JsonObject answer = BoxServer.code(0);
        answer.addProperty("size", target.length());
        answer.addProperty("path", boxPath(target));
        return answer;
    }

    /** The file from offset (or the Range header's start) to its end. */
    private void download(BoxServer.Call call) throws IOException {
        HttpExchange exchange = call.exchange;
        byte[] picture = call.get("user_name") != null ? box.icons.get(call.get("user_name"))
                : call.get("album_id") != null ? box.albums.icon(call.get("path", "")) : null;
        if (picture != null) {
            sendBytes(exchange, picture, "image/jpeg");
            return;
        }
        File file = file(call.get("path"));
        if (file == null || !file.isFile()) {
            box.send(exchange, BoxServer.code(-2009));
            return;
        }
        long offset = Math.max(0, Long.parseLong(call.get("offset", "0").matches("\\d+") ? call.get("offset", "0") : "0"));
        String range = exchange.getRequestHeaders().getFirst("Range");
        long end = file.length() - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            offset = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1].trim()));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + end + "/" + file.length());
        }
        long length = Math.max(0, end - offset + 1);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[65536];
            long left = length;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, n);
                left -= n;
                if (box.linkRate > 0) {
                    try {
                        Thread.sleep(n * 1000L / box.linkRate);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /** An image scaled to at most 200 px a side, as a JPEG; what ImageIO can't read goes as it is. */
    void thumbnail(BoxServer.Call call) throws IOException {
        File file = file(call.get("path"));
        if (file == null || !file.isFile()) {
            box.send(call.exchange, BoxServer.code(-2009));
            return;
        }
        sendBytes(call.exchange, thumbnail(file), "image/jpeg");
    }

    static byte[] thumbnail(File file) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = null;
        try {
            image = ImageIO.read(file);
        } catch (IOException | RuntimeException e) {
            // not an image ImageIO reads
        }
        if (image == null) {
            return Files.readAllBytes(file.toPath());
        }
        double scale = Math.min(1.0, 200.0 / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_FAST), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    static void sendBytes(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- duplicates ----

    /** stat 1 scans the disks for files of equal content at once; the scan then stands done (0). */
    private JsonObject commandRepeat(BoxServer.Call call) throws IOException {
        if (call.getInt("stat", 0) == 1) {
            long now = box.now();
            repeatState.addProperty("moment_born", now);
            Map<String, List<File>> byHash = new LinkedHashMap<>();
            for (File file : allFiles()) {
                byHash.computeIfAbsent(file.length() + ":" + md5(file), key -> new ArrayList<>()).add(file);
            }
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<File>> entry : byHash.entrySet()) {
                if (entry.getValue().size() < 2) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("group_id", groups.size() + 1);
                group.addProperty("hash", entry.getKey().substring(entry.getKey().indexOf(':') + 1));
                JsonArray repeats = new JsonArray();
                for (File file : entry.getValue()) {
                    JsonObject repeat = new JsonObject();
                    repeat.addProperty("path", boxPath(file));
                    repeat.addProperty("name", file.getName());
                    repeat.addProperty("size", file.length());
                    repeat.addProperty("mtime", file.lastModified() / 1000);
                    repeat.addProperty("choose", repeats.size() == 0 ? 1 : 0);
                    repeats.add(repeat);
                }
                group.add("repeat_list", repeats);
                groups.add(group);
            }
            repeatGroups = groups;
            repeatState.addProperty("stat", 0);
            repeatState.addProperty("moment_die", now);
            repeatState.addProperty("count_all", byHash.size());
        } else {
            repeatState.addProperty("stat", call.getInt("stat", 0));
        }
        return BoxServer.code(0);
    }

    /** The scan's progress part, then its groups in parts of a few, then the count that ends it. */
    private void queryRepeated(BoxServer.Call call) throws IOException {
        HttpExchange exchange = call.exchange;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        JsonObject progress = new JsonObject();
        progress.add("stat", repeatState.get("stat"));
        progress.add("section", repeatState.get("section"));
        int all = repeatState.has("count_all") ? repeatState.get("count_all").getAsInt() : 0;
        progress.addProperty("count_all", Math.max(1, all));
        progress.addProperty("count_done", Math.max(1, all));
        progress.addProperty("count_repeat", repeatGroups.size());
        progress.add("moment_die", repeatState.get("moment_die"));
        out.write(part("{\"progress\":[" + progress + "\n]\n}"));
        out.flush();
        for (int start = 0; start < repeatGroups.size(); start += 5) {
            JsonArray groups = new JsonArray();
            for (int i = start; i < Math.min(repeatGroups.size(), start + 5); i++) {
                groups.add(repeatGroups.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("data_group", groups);
            out.write(part("{\"data\":[" + data + "\n]\n}"));
            out.flush();
        }
        // the count part ends the list, as the client's parser waits for it
        out.write(part("{\"count\":" + repeatGroups.size() + "}"));
        out.flush();
    }

    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---- phone backups ----

    /** The folder a phone's album is backed up into: Backup/phone/album on the first disk. */
    private File backupFolder(BoxServer.Call call) {
        List<File> disks = box.disks();
        if (disks.isEmpty()) {
            return null;
        }
        String phone = BoxServer.decode(call.get("dir_name", call.get("uuid", "phone")));
        String album = BoxServer.decode(call.get("sub_dir", call.get("sub_dir_uuid", "album")));
        return new File(new File(new File(disks.get(0), "Backup"), phone.replace('/', '_')), album.replace('/', '_'));
    }

    /**
     * check_backup_upload answers the listed photos the album's folder lacks; backup_upload puts
     * one there (with its times); get_backup_time_node is the newest taken time backed up.
     */
    private JsonObject backup(BoxServer.Call call, String action) throws IOException {
        File folder = backupFolder(call);
        if (folder == null) {
            return BoxServer.code(-2009);
        }
        JsonObject answer = BoxServer.code(0);
        switch (action) {
            case "check_backup_upload":
                JsonArray missing = new JsonArray();
                JsonArray asked = call.json.has("list") ? call.json.getAsJsonArray("list") : new JsonArray();
                for (JsonElement each : asked) {
                    String name = each.getAsJsonObject().get("file_name").getAsString();
                    if (!new File(folder, BoxServer.decode(name)).isFile()) {
                        missing.add(each);
                    }
                }
                answer.add("list", missing);
                return answer;
            case "backup_upload":
                folder.mkdirs();
                File target = new File(folder, BoxServer.decode(call.get("file_name", "photo")));
                File temp = new File(folder, target.getName() + TEMP + System.nanoTime());
                try (InputStream in = call.bodyStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                long taken = parseTime(call.get("stime"));
                if (taken > 0) {
                    target.setLastModified(taken);
                }
                answer.addProperty("path", boxPath(target));
                answer.addProperty("size", target.length());
                return answer;
            default:
                long node = 0;
                File[] photos = folder.listFiles(File::isFile);
                if (photos != null) {
                    for (File photo : photos) {
                        node = Math.max(node, photo.lastModified());
                    }
                }
                answer.addProperty("time_node", node);
                return answer;
        }
    }

    /** A time in milliseconds, given in seconds or milliseconds; 0 when not a number. */
    private static long parseTime(String time) {
        if (time == null || !time.matches("\\d+")) {
            return 0;
        }
        long value = Long.parseLong(time);
        return value < 100000000000L ? value * 1000 : value;
    }

    // ---- contact backups ----

    /**
     * Contact books (cl_create, cl_rename, cl_delete, cl_get_list) and their backups: each
     * cl_backup_upload keeps the uploaded vCard file in the disk's .contacts folder as a record
     * (cl_get_backup_list, cl_get_latest_info, cl_delete_info) that a restore downloads.
     */
    private JsonObject contacts(BoxServer.Call call, String action) throws IOException {
        String id = call.get("cl_id", "");
        JsonObject book = contactBooks.get(id);
        if (!"cl_create".equals(action) && !"cl_get_list".equals(action) && book == null) {
            return BoxServer.code(-2009);
        }
        JsonObject answer = BoxServer.code(0);
        switch (action) {
            case "cl_create":
                book = new JsonObject();
                synchronized (this) {
                    id = String.valueOf(nextContactBook++);
                }
                book.addProperty("cl_id", id);
                book.addProperty("cl_name", call.get("cl_name", ""));
                book.addProperty("cl_phone_name", call.get("cl_phone_name", ""));
                book.addProperty("cl_create_time", String.valueOf(box.now()));
                book.add("backups", new JsonArray());
                contactBooks.put(id, book);
                for (String key : new String[]{"cl_id", "cl_name", "cl_phone_name", "cl_create_time"}) {
                    answer.add(key, book.get(key));
                }
                answer.addProperty("cl_backup_count", "0");
                return answer;
            case "cl_delete":
                contactBooks.remove(id);
                return answer;
            case "cl_rename":
                book.addProperty("cl_name", call.get("new_name", ""));
                return answer;
            case "cl_get_list":
                List<JsonObject> rows = new ArrayList<>();
                synchronized (contactBooks) {
                    for (JsonObject each : contactBooks.values()) {
                        JsonObject row = new JsonObject();
                        for (String key : new String[]{"cl_id", "cl_name", "cl_phone_name", "cl_create_time"}) {
                            row.add(key, each.get(key));
                        }
                        JsonArray backups = each.getAsJsonArray("backups");
                        row.addProperty("cl_backup_count", backups.size() == 0 ? "0"
                                : backups.get(backups.size() - 1).getAsJsonObject().get("cl_backup_count").getAsString());
                        rows.add(row);
                    }
                }
                stream(call.exchange, "list", rows, null);
                return null;
            case "cl_backup_upload":
                List<File> disks = box.disks();
                if (disks.isEmpty()) {
                    return BoxServer.code(-2009);
                }
                File folder = new File(new File(disks.get(0), ".contacts"), id);
                folder.mkdirs();
                JsonArray backups = book.getAsJsonArray("backups");
                int index = backups.size() == 0 ? 1 : backups.get(backups.size() - 1).getAsJsonObject().get("index").getAsInt() + 1;
                File vcard = new File(folder, index + ".vcf");
                try (InputStream in = call.bodyStream(); OutputStream out = new FileOutputStream(vcard)) {
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                JsonObject record = new JsonObject();
                record.addProperty("index", index);
                record.addProperty("cl_phone_name", call.get("cl_phone_name", book.get("cl_phone_name").getAsString()));
                record.addProperty("cl_path", boxPath(vcard));
                record.addProperty("cl_backup_time", box.now());
                record.addProperty("cl_backup_count", call.getInt("count", 0));
                backups.add(record);
                answer.add("cl_path", record.get("cl_path"));
                return answer;
            case "cl_get_latest_info":
                JsonArray all = book.getAsJsonArray("backups");
                if (all.size() == 0) {
                    // The book has no backup yet: the client then makes its first one.
                    return BoxServer.code(-2049);
                }
                JsonObject latest = all.get(all.size() - 1).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : latest.entrySet()) {
                    answer.add(entry.getKey(), entry.getValue());
                }
                answer.addProperty("index", latest.get("index").getAsString());
                answer.addProperty("cl_backup_time", latest.get("cl_backup_time").getAsString());
                return answer;
            case "cl_get_backup_list":
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement each : book.getAsJsonArray("backups")) {
                    records.add(each.getAsJsonObject());
                }
                stream(call.exchange, "list", records, null);
                return null;
            default:
                JsonArray kept = book.getAsJsonArray("backups");
                for (int i = kept.size() - 1; i >= 0; i--) {
                    JsonObject each = kept.get(i).getAsJsonObject();
                    if (each.get("index").getAsString().equals(call.get("index"))) {
                        File file = file(each.get("cl_path").getAsString());
                        if (file != null) {
                            file.delete();
                        }
                        kept.remove(i);
                    }
                }
                return answer;
        }
    }

    // ---- shares ----

    /** The shared files still on the disks, as ShareListBean reads them (n, list of p, nickname, user_name). */
    private JsonObject shareList(BoxServer.Call call) {
        JsonObject answer = BoxServer.code(0);
        JsonArray list = new JsonArray();
        for (JsonObject share : shares.values()) {
            File file = file(share.get("p").getAsString());
            if (file != null && file.exists()) {
                list.add(share);
            }
        }
        answer.addProperty("n", list.size());
        answer.add("list", list);
        return answer;
    }
}
