/*
 * Reassembles list responses that arrive in pieces, possibly split by "--myboundary" markers, into
 * whole JSON payloads and turns each payload into file items for a listener. Each appendString
 * call adds text to the shared buffer, counts the markers in it, and cuts out the parts that now
 * end inside the buffer. judgeBoundaryEnd checks that a part is a whole payload, re-decodes it and
 * sends it to the plain or search parser. That parser builds the HSFileItem list and passes it on
 * through sortData. judgeIsEnd spots the closing object that carries "count" and reports empty,
 * failure or finish, while text that is not yet complete stays in the buffer for the next call.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程文件数据StringBuilder  解析管理类
 */


public class HSDataParseManager {

    private static final String RIGHT_BRACKET = "]";
    private static final String STR_BRACKETL = "{";
    private static final String STR_BRACKETR = "}";
    /**
     * Marks the start of each part; it has no regex metacharacters, so findIndex matches it
     * literally too.
     */
    private static final String boundary = "--myboundary";
    private int count;
    private int startDayIndex;
    private int endDayIndex;
    private int mode;
    /**
     * Total taken from the "n" field of the most recent plain payload parsed.
     */
    int totalNum = 0;
    private String albumId;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    private int sucessCode;
    private int failCode;
    private int restartFailCode;
    private int type;
    /**
     * Holds text received so far that has not yet formed a whole payload; it lives across
     * appendString calls and is trimmed as parts are consumed.
     */
    private StringBuilder sb;
    /**
     * Reset to false on every append and set true only when judgeIsEnd sees the count object.
     */
    private boolean dataLoaded = false; //数据是否是加载完成的
    /**
     * Receives progress, empty, failure and finish events; every call site checks it for null
     * first.
     */
    private HSDataParseListener dataParseListener;

    public HSDataParseManager(HSDataParseListener dataParseListener) {
        this.dataParseListener = dataParseListener;
        sb = new StringBuilder();
    }


    /**
     * 在阻塞的情况下将其拼接后面的字符串再进行处理
     *
     * @param stringBuilder 数据字符串
     */
    public void appendString(String stringBuilder, boolean isSearch) {
        // Cleared first, so a later count object is needed to set it again; isSearch picks the
        // search parser for every payload found in this call.
        dataLoaded = false;
        sb.append(stringBuilder);
        String temp = sb.toString();
        // The number of markers now in the buffer decides how it is cut; for example
        // "abc--myboundary{x" gives 1 and runs the else branch of case 1, with "abc" as the tail
        // of the previous part.
        int bn = stringNumbers(temp, boundary);
        switch (bn) {
            case 0://没有分隔符
                // With no marker, the buffer is either the final count object, which is left in
                // place, or a payload that is cleared only once judgeBoundaryEnd accepts it as
                // whole; otherwise it waits for more text.
                if (!judgeIsEnd(sb.toString(), isSearch)) {
                    if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                        sb.delete(0, sb.length());
                    }
                }
                break;
            case 1://一个boundary std  std--myboundary  --myboundarystd
                if (sb.toString().startsWith(boundary)) {
                    // A marker with no "{" after it means the part's header is still arriving, so
                    // nothing is cut yet.
                    if (!sb.toString().contains(STR_BRACKETL)) {
                        break;
                    }
                    // Drop the marker and header text so the part starts at its opening brace, as
                    // judgeBoundaryEnd requires.
                    sb.delete(0, sb.indexOf(STR_BRACKETL));
                    if (!judgeIsEnd(sb.toString(), isSearch)) {
                        if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                            sb.delete(0, sb.length());
                            break;
                        }
                    }
                } else {
                    // Text before the marker finishes the previous part; it is handed to the
                    // parser and then dropped whether or not it parsed.
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.indexOf(boundary));
                    // The new part is handled only once its opening brace has arrived; otherwise
                    // the marker stays in the buffer for the next call.
                    if (sb.toString().startsWith(boundary) && sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString(), isSearch)) {
                            if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            case 2://两个boundary  std--myboundary--myboundarystd  std  说明有两个response
                // With a leading marker, the text from the first brace up to the second marker is
                // one whole part, and what follows the second marker is the next, possibly
                // partial, part.
                if (sb.toString().startsWith(boundary)) {
                    try {
                        judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false, isSearch);
                        sb.delete(0, sb.toString().lastIndexOf(boundary));
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(sb.toString(), isSearch)) {
                                if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //std--myboundary--myboundarystd
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.toString().indexOf(boundary));
                    // After the old tail is dropped the buffer starts at the first marker, and the
                    // span from its first brace to the last marker is one whole part; only the
                    // trailing part is then kept.
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.lastIndexOf(boundary));

                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString(), isSearch)) {
                            if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            default:
                // For three or more markers, each span from marker i to marker i+1 is a whole part
                // and the text before the first marker closes the previous one; with 3 markers,
                // spans 1 to 2 and 2 to 3 are parsed, then the buffer is cut at marker 3.
                if (bn > 2) {
                    for (int i = 1; i <= bn; i++) {
                        if (i < bn) {
                            int index1 = findIndex(sb.toString(), boundary, i);
                            int index2 = findIndex(sb.toString(), boundary, i + 1);
                            String s = sb.toString().substring(index1, index2);
                            if (i == 1) {
                                // hasBoundary true lets judgeBoundaryEnd skip a header up to the
                                // first brace; an empty prefix is shorter than five characters and
                                // is rejected.
                                judgeBoundaryEnd(sb.toString().substring(0, index1), true, isSearch);
                            }
                            judgeBoundaryEnd(s, true, isSearch);
                        } else {
                            // Last pass: everything before the final marker has been parsed, so
                            // only the trailing part is kept and handled as in the other cases.
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(sb.toString(), isSearch)) {
                                    if (judgeBoundaryEnd(sb.toString(), false, isSearch)) {
                                        sb.delete(0, sb.length());
                                    }
                                }
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * 判断字符串是否是一个数据的结尾  并解析出这段数据
     */
    private boolean judgeBoundaryEnd(String s, boolean hasBoundary, boolean isSearch) {
        // At least five characters are needed because the checks below read position s.length()-5.
        if (s.length() < 5) {
            return false;
        }
        if (hasBoundary) {//判断有没有带头
            int index = s.indexOf(STR_BRACKETL);
            if (index >= 0) {
                s = s.substring(index, s.length());
            } else {
                // Without any brace the text cannot start with "{", so after logging it fails the
                // shape check below.
                KLog.e("jwffailed", s);
            }
        }
        String end0 = String.valueOf(s.charAt(0));
        String end1 = String.valueOf(s.charAt(s.length() - 3));
        String end2 = String.valueOf(s.charAt(s.length() - 5));
        String end3 = String.valueOf(s.charAt(s.length() - 1));


        // A payload counts as whole only if it starts with "{" and its last five characters have
        // the shape "}?]?}", where ? is any character; for example "{"l":[{}\n]\n}" passes, while
        // a piece cut right after the "]" does not.
        if (end0.equals(STR_BRACKETL) && end3.equals(STR_BRACKETR) && end1.equals(RIGHT_BRACKET) && end2.equals(STR_BRACKETR)) {
            try {
                // Each char is taken back to one ISO-8859-1 byte and the bytes are decoded as
                // UTF-8, so text whose UTF-8 bytes arrived as single characters reads correctly.
                String str = new String(s.toString().getBytes("iso-8859-1"), "utf-8");
                if (isSearch) {
                    parseContentSearchData(str);
                } else {
                    parseContentData(str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returns true for any payload of the right shape even if parsing it fails, so callers
            // that clear on true clear it either way.
            return true;
        }
        return false;
    }


    /**
     * 对内容数据进行处理
     *
     * @param contentData
     */
    private void parseContentData(String contentData) {
        JSONObject all = null;
        try {
            all = new JSONObject(contentData);
            // Top-level "n" is the total and "l" the item array; without "l" no progress event is
            // sent.
            if (all.has("n")) {
                totalNum = Integer.valueOf(((all.get("n")).toString()));
            }
            if (all.has("l")) {
                JSONArray jsonArray = (JSONArray) all.get("l");
                ArrayList<HSFileItem> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    HSFileItem hsFileItem = new HSFileItem();
                    // Keys p, s, d and q are read with get, so an item missing any of them throws
                    // JSONException and the whole payload is dropped without calling the listener.
                    String pathNoPrefix = (String) item.get("p");
                    String path = "/drives/" + pathNoPrefix;
                    long lastModifyTime = Long.valueOf((item.get("s")).toString());
                    String dateStr = (item.get("d")).toString();
                    // Items whose date ToolUtils.isEmpty reports as empty are skipped and not
                    // added to the list.
                    if (!ToolUtils.isEmpty(dateStr)) {
                        int date = Integer.valueOf(dateStr);
                        String nameAz = null;
                        if (item.has("t")) {
                            nameAz = (item.get("t")).toString();
                        }
                        int isCollect = 0;
                        if (item.has("c")) {
                            isCollect = item.getInt("c");
                        }
                        ImageBtoBean belongTo = null;
                        if (item.has("b")) {
                            // When "b" is present, Gson maps the whole item object, not just "b",
                            // to ImageBtoBean.
                            Type type = new TypeToken<ImageBtoBean>() {
                            }.getType();
                            belongTo = new Gson().fromJson(item.toString(), type);
                        }

                        long size = Long.valueOf((item.get("q")).toString());
                        // The name is the path after its last "/" and the extension is after the
                        // last "."; with no "." lastIndexOf gives -1, so "a/b/clip" yields "clip"
                        // for both.
                        String fileName = pathNoPrefix.substring(pathNoPrefix.lastIndexOf("/") + 1);
                        String extraName = fileName.substring(fileName.lastIndexOf(".") + 1);
                        long videoLenghth = -1;
                        // The thumbnail flag defaults to true when "th" is absent; when present,
                        // only the value 1 makes it true.
                        boolean isHaveTh = true;
                        if (item.has("th")) {
                            isHaveTh = item.getInt("th") == 1 ? true : false;
                        }
                        String P_V = "";
                        if (item.has("f")) {
                            P_V = item.getString("f");
                        }
                        int addtime = 0;
                        if (item.has("at")) {
                            addtime = item.getInt("at");
                        }
                        // Local value, separate from the albumId field.
                        String albumId = null;
                        if (item.has("id")) {
                            albumId = item.getString("id");
                        }
                        String uploader = "";
                        if (item.has("o")) {
                            uploader = item.getString("o");
                        }
                        // Video length stays -1 when "len" is absent.
                        if (item.has("len")) {
                            videoLenghth = item.getLong("len");
                        }
                        hsFileItem.setVideoLength(videoLenghth);
                        hsFileItem.setPicUploader(uploader);
                        hsFileItem.setAlbumId(albumId);
                        hsFileItem.setPicOrVid(P_V);
                        hsFileItem.setAddTime(addtime);
                        hsFileItem.setDate(date);
                        hsFileItem.setNameAZ(nameAz);
                        hsFileItem.setFilePath(path);
                        hsFileItem.setModifyDate(lastModifyTime * 1000);//秒转化为毫秒
                        hsFileItem.setFileName(fileName);
                        hsFileItem.setExtraName(extraName);
                        hsFileItem.setSelected(false);
                        hsFileItem.setDirectory(false);
                        hsFileItem.setFileSize(size);
                        hsFileItem.setIsCollect(isCollect);
                        hsFileItem.setBelongTo(belongTo);
                        hsFileItem.setIsHaveTh(isHaveTh);
                        list.add(hsFileItem);
                    }
                }

                KLog.e("jwftesttime1", "拼bean开始  " + list.size());
                // Hands the list together with the decoded payload text to the listener; an empty
                // "l" array still sends an empty list.
                sortData(list, contentData);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * 对搜索内容数据进行处理
     *
     * @param contentData
     */
    private void parseContentSearchData(String contentData) {

        JSONObject all = null;
        try {
            all = new JSONObject(contentData);
            if (all.has("search_list")) {
                JSONArray jsonArray = all.getJSONArray("search_list");
                ArrayList<HSFileItem> list = new ArrayList<>();
                // An empty search_list sends nothing to the listener, unlike an empty "l" array in
                // parseContentData.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        HSFileItem hsFileItem = new HSFileItem();
                        String path = item.getString("path").toString();
                        hsFileItem.setFilePath(path);
                        String fileName = new File(path).getName();
                        // Optional fields are guarded with isNull, while path, size, mtime and
                        // isdir are required, so a missing one drops the whole payload through the
                        // catch below.
                        if (!item.isNull("double_backup_status")) {
                            hsFileItem.setDouble_backup_status(item.getInt("double_backup_status"));
                        }
                        hsFileItem.setFileName(fileName);
                        hsFileItem.setFileType(R.string.h100);
                        String extraName = FileUtil.getExtensionName(fileName);
                        hsFileItem.setExtraName(extraName);
                        hsFileItem.setFileSize(item.getLong("size"));
                        long modifyDate = item.getLong("mtime");
                        hsFileItem.setModifyDate(modifyDate * 1000);//秒转化为毫秒
                        // Any isdir value other than 0 marks a directory.
                        if (item.getInt("isdir") == 0) {
                            hsFileItem.setDirectory(false);
                        } else {
                            hsFileItem.setDirectory(true);
                        }
                        if (!item.isNull("writeable")) {
                            // The cast expects an Integer; any other type throws and the generic
                            // catch drops the payload, and writeable stays unset when the key is
                            // absent or null.
                            if ((int) item.get("writeable") == 1) {
                                hsFileItem.setWriteable(true);
                            } else {
                                hsFileItem.setWriteable(false);
                            }
                        }
                        list.add(hsFileItem);
                    }
                    sortData(list, contentData);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized forwarder that passes one parsed batch to the listener's onProgress; it does no
     * sorting.
     */
    private synchronized void sortData(ArrayList<HSFileItem> list, String contentData) {
        if (dataParseListener != null) {
            dataParseListener.onProgress(list, contentData);
        }
    }


    /**
     * 判断是否所有数据都上报完了
     */
    private boolean judgeIsEnd(String s, boolean isSearch) {
        // Only the text from the first "{" to the first "}" is parsed, so a flat object such as
        // {"count":12} works, while a list payload is cut at its first inner "}", normally fails
        // to parse and gives false.
        if (s != null && s.contains(STR_BRACKETL) && s.contains(STR_BRACKETR)) {
            String substring2End = s.substring(s.indexOf(STR_BRACKETL), s.indexOf(STR_BRACKETR) + 1);
            JSONObject all = null;
            try {
                all = new JSONObject(substring2End);
                if (all.has("count")) {
                    dataLoaded = true;
                    // A count of 0 fires onEmpty, -1 fires onFailed and any other value fires
                    // onFinish; each case returns true.
                    count = (Integer) all.get("count");
                    KLog.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  dataLoaded: " + dataLoaded);
                    if (count == 0) {
                        if (dataParseListener != null) {
                            dataParseListener.onEmpty();
                        }
                    } else if (count == -1) {
                        if (dataParseListener != null) {
                            dataParseListener.onFailed();
                        }
                    } else {
                        if (dataParseListener != null) {
                            dataParseListener.onFinish();
                        }
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Counts non-overlapping occurrences by cutting the string after each match; for example
     * "a--myboundaryb--myboundary" gives 2.
     */
    private int stringNumbers(String s, String find) {
        int length = s.length();
        int n = 0; // 计数从 0 开始
        while (length >= 0) {
            int index = s.indexOf(find);
            if (index < 0) {
                break; // 找不到则结束
            }
            // 找到则计数加一，并截去已找到的部分
            n++;
            length -= (s.indexOf(find) + find.length());
            s = s.substring(s.indexOf(find) + find.length());
        }
        return n;
    }


    /**
     * Returns the start offset of the number-th match, counting from 1; with fewer matches it
     * returns 0, so asking for match 3 when there are two gives 0.
     */
    public int findIndex(String input, String regex, int number) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        int n = 0;
        int index = 0;
        while (matcher.find()) {
            n++;
            if (number == n) {
                index = matcher.start();
                break;
            }
        }
        return index;
    }

}
