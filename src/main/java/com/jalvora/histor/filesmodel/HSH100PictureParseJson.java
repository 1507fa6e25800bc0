/*
 * Incrementally parses a streamed file listing whose frames are separated by "--myboundary"
 * markers. appendString receives the chunks in order, keeps unconsumed text in sb, cuts out each
 * complete frame and passes it to judgeBoundaryEnd. That method checks the frame's shape,
 * re-decodes it and hands it to parseContentData, which turns the "l" entries into HSNewListBean,
 * records the total from "n", tracks the refresh time in preferences and posts load progress on
 * EventBus. judgeIsEnd detects a flat object carrying "count", which ends the stream and sends the
 * success or failure code to the Handler. appendString returns the accumulated list once an end
 * has been seen, and null before that.
 */
package com.jalvora.histor.filesmodel;

import android.os.Handler;

import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.bean.w100.HSNewListBean;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: H100解析http请求文件列表数据, 返回的是长帧数据
 */
public class HSH100PictureParseJson {
    private String sortord;
    private int sucessCode;
    private int failCode;
    /**
     * Sent to the handler when a refresh reports the same latest modification time that is already
     * stored.
     */
    private int restartFailCode;//重新加载刷新
    /**
     * appendString treats the text between two of these markers as one frame, whose JSON starts at
     * the first '{' after the marker.
     */
    private static String boundary = "--myboundary";
    /**
     * Holds received text not yet consumed; it persists between appendString calls so that a frame
     * split over chunks is rejoined.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Collects every parsed entry across all frames; nothing here clears it, and appendString
     * returns this same list.
     */
    private List<HSNewListBean> listBeans = new ArrayList<>();
    /**
     * Value of "count" from the end object: 0 leads to the success code and -1 to the fail code.
     */
    private int count;
    private String listKey;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    /**
     * Stays true until judgeIsEnd sees a count object or the entries reach totalNum; while it is
     * true appendString returns null.
     */
    private boolean flag = true;
    private boolean refreshing;
    /**
     * Read once in the constructor from preferences with default 0; later writes to the preference
     * do not update this field, so every frame of one instance is compared with the constructor's
     * value.
     */
    private long dbLatestMtime;
    public static final String LOAD_PROGRESS = "load_progress";
    private static String EXCLAMATION_POINT = "!";
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private static String LEFT_BRACKET = "[";
    private static String RIGHT_BRACKET = "]";
    private static String RIGHT_QUOTAITION_MARKS = "\"";
    /**
     * Total entry count taken from a frame's "n" value; it stays 0 until one arrives and feeds the
     * progress posts and the end check.
     */
    int totalNum = 0;

    /**
     * @Params sucessCode: 请求成功， failCode: 请求失败
     */
    public HSH100PictureParseJson(HSFileManager.FileTypeFilter fileTypeFilter, String sortord, boolean refreshing, int sucessCode, int failCode, int restartFailCode) {
        this.fileTypeFilter = fileTypeFilter;
        this.sortord = sortord;
        this.sucessCode = sucessCode;
        this.failCode = failCode;
        this.restartFailCode = restartFailCode;
        this.refreshing = refreshing;
        dbLatestMtime = (Long) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "dbLatestMtime", 0l);
        getListKey();
    }

    /**
     * Any filter other than the four listed leaves listKey null.
     */
    private void getListKey() {
        switch (fileTypeFilter) {
            case H_PICTURE:
                listKey = "picture_list";
                break;
            case H_MUSIC:
                listKey = "music_list";
                break;
            case H_VIDEO:
                listKey = "video_list";
                break;
            case H_DOCUMENT:
                listKey = "document_list";
                break;
            default:
                break;
        }
    }


    /**
     * @param value
     * @MethodName:appendString
     * @Description:拼接数据
     */
    public List<HSNewListBean> appendString(Handler handler, String value) {
        // Null or empty input returns null without touching the buffer or any state.
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            return null;
        }
        sb.append(value);
        // The branch depends on how many markers the whole buffer now holds, because a chunk may
        // end in the middle of a frame or carry several frames.
        int boundaryNum = stringNumbers(sb.toString(), boundary);
        switch (boundaryNum) {
            case 0:
                // With no marker the buffer is the end object, a frame body whose marker was
                // consumed earlier, or an unfinished piece; a completed frame clears the buffer,
                // an unfinished one waits for more data, and the end object is left in place.
                boolean isEnd = judgeIsEnd(handler, sb.toString());
                if (isEnd) {

                } else {
                    boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                    if (isDelete) {
                        //删除原始字符串
                        sb.delete(0, sb.length());
                    } else {

                    }
                }
                break;
            case 1:
                // Marker at the start: drop it and any header text up to the first '{'; with no
                // '{' yet, keep the buffer and wait for more data.
                if (sb.toString().startsWith(boundary)) {
                    if (sb.toString().contains(STR_BRACKETL)) {
                        int bracketLStart1 = sb.indexOf(STR_BRACKETL);
                        sb.delete(0, bracketLStart1);
                        boolean isEnd1 = judgeIsEnd(handler, sb.toString());
                        if (isEnd1) {

                        } else {
                            boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                            if (isDelete) {
                                //删除原始字符串
                                sb.delete(0, sb.length());
                            } else {

                            }
                        }
                    } else {

                    }
                } else {
                    // Marker in the middle: the text before it ends the previous frame, so it is
                    // parsed on its own and removed, after which the buffer starts with the
                    // marker.
                    int indexBoundaryStart1 = sb.indexOf(boundary);
                    int bracketLStart1;
                    String str1 = sb.toString().substring(0, indexBoundaryStart1);
                    judgeBoundaryEnd(handler, str1, false);
                    sb.delete(0, indexBoundaryStart1);
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            bracketLStart1 = sb.indexOf(STR_BRACKETL);
                            sb.delete(0, bracketLStart1);
                            boolean isEnd1 = judgeIsEnd(handler, sb.toString());
                            if (isEnd1) {

                            } else {
                                boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                                if (isDelete) {
                                    //删除原始字符串
                                    sb.delete(0, sb.length());
                                } else {

                                }
                            }
                        } else {

                        }
                    }
                }
                break;
            case 2:
                // Buffer starts with the first of two markers: the frame from the first '{' up to
                // the second marker is complete and parsed, then everything before the second
                // marker is dropped and the rest is handled like a single-marker buffer.
                if (sb.toString().startsWith(boundary)) {
                    int lastIndexBoundaryStart = sb.toString().lastIndexOf(boundary);
                    int bracketLStart = sb.toString().indexOf(STR_BRACKETL);
                    String str1 = sb.toString().substring(bracketLStart, lastIndexBoundaryStart);
                    judgeBoundaryEnd(handler, str1, false);
                    sb.delete(0, lastIndexBoundaryStart);
                    if (sb.toString().contains(STR_BRACKETL)) {
                        bracketLStart = sb.indexOf(STR_BRACKETL);
                        sb.delete(0, bracketLStart);
                        boolean isEnd1 = judgeIsEnd(handler, sb.toString());
                        if (isEnd1) {

                        } else {
                            boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                            if (isDelete) {
                                //删除原始字符串
                                sb.delete(0, sb.length());
                            } else {

                            }
                        }
                    } else {

                    }
                } else {
                    // Order here is the tail of an earlier frame, then one complete frame between
                    // the two markers, then the open last frame; the first two are parsed and
                    // removed, and the last is checked for completion.
                    int indexBoundaryStart1 = sb.indexOf(boundary);
                    String str1 = sb.toString().substring(0, indexBoundaryStart1);
                    judgeBoundaryEnd(handler, str1, false);
                    sb.delete(0, indexBoundaryStart1);
                    int bracketLStart1 = sb.indexOf(STR_BRACKETL);
                    int lastIndexBoundaryStart = sb.lastIndexOf(boundary);
                    String str2 = sb.substring(bracketLStart1, lastIndexBoundaryStart);
                    judgeBoundaryEnd(handler, str2, false);
                    sb.delete(0, lastIndexBoundaryStart);
                    if (sb.toString().contains(STR_BRACKETL)) {
                        int bracketLStart = sb.indexOf(STR_BRACKETL);
                        sb.delete(0, bracketLStart);
                        boolean isEnd1 = judgeIsEnd(handler, sb.toString());
                        if (isEnd1) {

                        } else {
                            boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                            if (isDelete) {
                                //删除原始字符串
                                sb.delete(0, sb.length());
                            } else {

                            }
                        }
                    } else {

                    }
                }
                break;
            default:
                if (boundaryNum > 2) {//大于两个以上的boundary的情况
                    // For i from 1 to boundaryNum-1, the text between the i-th and (i+1)-th
                    // markers is one complete frame; findIndex works on an unchanged buffer
                    // because nothing is deleted before the last pass. Example with 3 markers: the
                    // frames between markers 1 and 2 and between 2 and 3 are parsed, then the
                    // buffer is cut to the third marker.
                    for (int i = 1; i <= boundaryNum; i++) {
                        if (i < boundaryNum) {
                            int boundaryStart = findIndex(sb.toString(), boundary, i);
                            int boundaryEnd = findIndex(sb.toString(), boundary, i + 1);
                            String str = sb.toString().substring(boundaryStart, boundaryEnd);
                            // Text before the first marker ends a frame from an earlier chunk and
                            // is parsed once, on the first pass.
                            if (i == 1) {
                                String str1 = sb.toString().substring(0, boundaryStart);
                                judgeBoundaryEnd(handler, str1, true);
                            }
                            // isList true trims the segment to its first '{', which skips the
                            // marker and header text.
                            judgeBoundaryEnd(handler, str, true);
                        } else {
                            int lastIndexBoundaryStart = sb.toString().lastIndexOf(boundary);
                            sb.delete(0, lastIndexBoundaryStart);
                            if (sb.toString().contains(STR_BRACKETL)) {
                                int bracketLStart = sb.indexOf(STR_BRACKETL);
                                sb.delete(0, bracketLStart);
                                boolean isEnd1 = judgeIsEnd(handler, sb.toString());
                                if (isEnd1) {

                                } else {
                                    boolean isDelete = judgeBoundaryEnd(handler, sb.toString(), false);
                                    if (isDelete) {
                                        //删除原始字符串
                                        sb.delete(0, sb.length());
                                    } else {

                                    }
                                }
                            } else {

                            }
                        }
                    }
                } else {

                }
                break;
        }

        // The list is returned only after an end has been detected and at least one entry was
        // parsed; because it is the same cumulative list, every later call returns it again.
        if (!flag) {
            KLog.e("jwfgetlistlongframe", "return1: " + listBeans.size() + "  count: " + count);
            if (listBeans.size() > 0) {
                KLog.e("jwfgetlistlongframe", "return: " + listBeans.size() + "  flag: " + flag);
                return listBeans;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean judgeBoundaryEnd(Handler handler, String str, boolean isList) {
        // Three characters is the minimum length the shape check below can index.
        if (str.length() < 3) {
            return false;
        }
        if (isList) {
            int leftBracketIndex = str.indexOf(STR_BRACKETL);
            if (leftBracketIndex >= 0) {
                str = str.substring(leftBracketIndex, str.length());
            } else {
                KLog.e("jwffailed", str);
            }
        }
        // A frame counts as complete when it starts with '{', ends with '}' and has ']' three
        // characters from the end. Example: "{"l":[1] }" passes, while "{"l":[1]}" does not.
        String str1 = String.valueOf(str.charAt(0));
        String str2 = String.valueOf(str.charAt(str.length() - 3));
        String str3 = String.valueOf(str.charAt(str.length() - 1));
        if ((str1.equals(STR_BRACKETL)) && (str3.equals(STR_BRACKETR)) && (str2.equals(RIGHT_BRACKET))) {
            try {
                // Each char is turned back into one byte with ISO-8859-1 and the bytes are decoded
                // as UTF-8, which restores multi-byte characters in text read one byte per char;
                // true is returned even if the JSON then fails to parse.
                parseContentData(handler, new String(str.toString().getBytes("iso-8859-1"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void parseContentData(Handler handler, String contentData) {
        JSONObject jobj;
        try {
            jobj = new JSONObject(contentData);

            // Only refreshing instances compare the frame's "m" time: a first value is stored, an
            // unchanged value sends restartFailCode, and a new value replaces the stored one;
            // parsing goes on in all three cases.
            if (refreshing && jobj.has("m")) {
                long latestMtime = Long.valueOf(jobj.get("m").toString());
                if (dbLatestMtime == 0) {//首次刷新
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "dbLatestMtime", latestMtime);
                } else {//非首次刷新
                    if (dbLatestMtime == latestMtime) {
                        handler.sendEmptyMessage(restartFailCode);
                    } else {//添加新的时间
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "dbLatestMtime", latestMtime);
                    }
                }
                KLog.e("jwftesttime", "latestMtime:      " + latestMtime);
            }

            if (jobj.has("n")) {
                totalNum = Integer.valueOf(jobj.get("n").toString());
                KLog.e("jwftesttime", "totalNum      " + totalNum);
            }

            if (jobj.has("l")) {
                // Each entry gives path "p", stime "s" and size "q"; the path gets a "/drives/"
                // prefix, ctime and mtime are -1 and each entry is marked as a file. A missing key
                // throws JSONException, which keeps the entries added before it and skips the
                // progress post.
                JSONArray list = (JSONArray) jobj.get("l");
                KLog.e("jwfgetlistlongframe", "listBeans.size(): " + listBeans.size() + "  list.length(): " + list.length());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject temp = (JSONObject) list.get(i);
                    String path = (String) temp.get("p");
                    long stime = Long.valueOf(temp.get("s").toString());
                    long size = Long.valueOf(temp.get("q").toString());
                    HSNewListBean newListBean = new HSNewListBean();
                    newListBean.setPath("/drives/" + path);
                    newListBean.setCtime(-1);
                    newListBean.setMtime(-1);
                    newListBean.setStime(stime);
                    newListBean.setIsdir(0);
                    newListBean.setSize(size);
                    listBeans.add(newListBean);
                }
                // Progress reports the cumulative count against totalNum; for example, two frames
                // of 50 entries with "n" of 120 post 50/120 and then 100/120.
                HSLoadProgressBean loadProgressBean = new HSLoadProgressBean();
                loadProgressBean.setLoadTag(LOAD_PROGRESS);
                loadProgressBean.setLoadedCount(listBeans.size());
                loadProgressBean.setTotalCount(totalNum);
                EventBus.getDefault().post(loadProgressBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the text from the first '{' through the first '}' is parsed, so a frame with nested
     * objects is cut at its first inner '}', fails to parse and falls through to false; a flat
     * object such as {"count":0} parses whole.
     */
    private boolean judgeIsEnd(Handler handler, String value) {
        if (value != null) {
            if (value.contains(STR_BRACKETL) && value.contains(STR_BRACKETR)) {
                String str = value.substring(value.indexOf(STR_BRACKETL), value.indexOf(STR_BRACKETR) + 1);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(str);
                    if (jobj.has("count")) {
                        flag = false;
                        // A count object ends the stream: 0 sends sucessCode, -1 sends failCode,
                        // and any other value ends it with no message.
                        count = (int) jobj.get("count");
                        KLog.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  flag: " + flag);
                        if (count == 0) {
                            handler.sendEmptyMessage(sucessCode);
                        } else if (count == -1) {
                            handler.sendEmptyMessage(failCode);
                        }
                        return true;
                    } else {
                        KLog.e("jwfgetlistlongframe", "judgeIsEnd else1: " + listBeans.size() + "  flag: " + flag);
                        // A flat object without "count" can still end the stream when the
                        // collected entries equal totalNum.
                        if (listBeans.size() == totalNum) {
                            KLog.e("jwfgetlistlongframe", "judgeIsEnd else2: " + listBeans.size() + "  flag: " + flag);
                            flag = false;
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
        return false;
    }

    /**
     * Returns the start of the index-th match, counting from 1, or 0 when there are fewer matches;
     * the marker has no regex metacharacters, so it matches literally. Example: "ab--myboundary"
     * with index 1 gives 2.
     */
    public int findIndex(String content, String regex, int index) {
        Pattern pattern = Pattern.compile(regex);
        int rindex = 0;
        Matcher matcher = pattern.matcher(content);
        int i = 0;
        while (matcher.find()) {
            i++;
            if (index == i) {
                rindex = matcher.start();
                break;
            }
        }
        return rindex;
    }

    private int stringNumbers(String string, String strKey) {
        // Counts non-overlapping occurrences by cutting the string just past each match;
        // "--myboundary{x}--myboundary" gives 2.
        int num = string.length(), count = 0;
        while (true) {
            if (num < 0) {
                break;
            } else {
                int index = string.indexOf(strKey);
                if (index < 0) {
                    break;
                } else {
                    count++;
                    num = string.length() - (string.indexOf(strKey) + strKey.length());
                    string = string.substring(string.indexOf(strKey) + strKey.length());
                }
            }
        }
        return count;
    }

}
