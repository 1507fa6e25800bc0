/*
 * Rebuilds file-list entries from a streamed response that arrives in arbitrary chunks, with parts
 * separated by "--myboundary". Each call to appendString adds a chunk to one shared buffer. Text
 * between boundaries is cut out and checked for the shape of a complete list object. Complete
 * parts are parsed into HSNewListBean items, which build up in listBeans. An object with a "count"
 * key marks the end: it clears flag and posts the success or failure message to the caller's
 * Handler. From then on appendString returns the collected list. Nothing here resets listBeans,
 * flag or count.
 */
package com.jalvora.histor.filesmodel;

import android.os.Handler;
import android.util.Log;

import com.jalvora.histor.bean.w100.HSNewListBean;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSParseJsonManagerForFrame {

    private static String STR_BRACKETL = "{";//左大括号

    private static String STR_BRACKETR = "}";//右大括号

    private static String RIGHT_QUOTAITION_MARKS = "\"";//双引号

    private static String LEFT_BRACKET = "[";//左中括号

    private static String RIGHT_BRACKET = "]";//右中括号

    private static String EXCLAMATION_POINT = "!";//感叹号

    private HSFileManager.FileTypeFilter fileTypeFilter;

    private String sortord;

    /**
     * Name of the JSON array read from each list object, set by getListKey; the W_ and H_ variant
     * of each type share one key.
     */
    private String listKey;

    /**
     * Received text not yet consumed; a part that fails the shape check stays here so later chunks
     * can complete it.
     */
    private StringBuilder sb = new StringBuilder();

    private int count;

    /**
     * True until judgeIsEnd finds a "count" object; while it is true, appendString returns null.
     */
    private boolean flag = true;

    private int sucessCode;

    private int failCode;

    private int restartFailCode;

    private static String boundary = "--myboundary";

    /**
     * Grows across every call and every part.
     */
    private List<HSNewListBean> listBeans = new ArrayList<>();

    private long dbLatestMtime;

    public HSParseJsonManagerForFrame(HSFileManager.FileTypeFilter fileTypeFilter, String sortord, int sucessCode, int failCode, int restartFailCode){
        this.fileTypeFilter = fileTypeFilter;
        this.sortord = sortord;
        this.sucessCode = sucessCode;
        this.failCode = failCode;
        this.restartFailCode = restartFailCode;
        this.dbLatestMtime = -1;
        getListKey();
    }

    /**
     * Only the eight listed filters assign listKey; any other value leaves it unset.
     */
    private void getListKey() {
        switch (fileTypeFilter) {
            case W_PICTURE:
            case H_PICTURE:
                listKey = "picture_list";
                break;
            case W_MUSIC:
            case H_MUSIC:
                listKey = "music_list";
                break;
            case W_VIDEO:
            case H_VIDEO:
                listKey = "video_list";
                break;
            case W_DOCUMENT:
            case H_DOCUMENT:
                listKey = "document_list";
        }
    }

    /**
     * Appends the chunk, then dispatches on how many boundaries the buffer now holds. Complete
     * parts are parsed and removed, and the last, possibly partial, part is kept for the next
     * call. Returns null for empty input and until the end marker has been seen.
     */
    public List<HSNewListBean> appendString(Handler handler, String str) {
        if(str == null || str.length() == 0)
            return null;
        sb.append(str);

        switch (stringNumbers(sb.toString(), boundary)){
            case 2: //--myboundry   --mybuondry
                if(sb.toString().startsWith(boundary)){//说明从--myboundary开始
                    // The buffer starts with a boundary, so everything from the first brace up to
                    // the last boundary is one finished part. After parsing it, the buffer is cut
                    // back to the last boundary, which opens the part still being received.
                    judgeBoundaryEnd(handler, sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false);
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    if(sb.toString().contains(STR_BRACKETL)){
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        // The tail is tested as the end marker first; otherwise it is parsed only
                        // if it already looks complete, and then cleared so it is not parsed
                        // twice.
                        if(!judgeIsEnd(handler, sb.toString())) {
                            if(judgeBoundaryEnd(handler, sb.toString(), false))
                                sb.delete(0, sb.length());
                        }
                    }
                }else{
                    // Text before the first boundary is the end of a part begun in earlier chunks.
                    judgeBoundaryEnd(handler, sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.toString().indexOf(boundary));//删除第一个boundary前面的部分
                    judgeBoundaryEnd(handler, sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false);
                    sb.delete(0, sb.lastIndexOf(boundary));//删除最后一个boundary前面的部分
                    if(sb.toString().contains(STR_BRACKETL)){
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if(!judgeIsEnd(handler, sb.toString())) {
                            if(judgeBoundaryEnd(handler, sb.toString(), false))
                                sb.delete(0, sb.length());
                        }
                    }
                }
                break;
            case 1:
                // A single leading boundary means the buffer holds only the part now being
                // received.
                if(sb.toString().startsWith(boundary)){//从--myboundary开始
                    if(sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if(!judgeIsEnd(handler, sb.toString())) {
                            if(judgeBoundaryEnd(handler, sb.toString(), false))
                                sb.delete(0, sb.length());
                        }
                    }
                }else{//不是从--myboundary开始
                    // Finishes the leftover part before the boundary, then handles the new part
                    // the same way as the branch above.
                    judgeBoundaryEnd(handler, sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.indexOf(boundary));
                    if(sb.toString().startsWith(boundary)){//从--myboundary
                        if(sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if(!judgeIsEnd(handler, sb.toString())) {
                                if(judgeBoundaryEnd(handler, sb.toString(), false))
                                    sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            case 0:
                // With no boundary, the buffer is either the end marker or a continuation of the
                // current part.
                if(judgeIsEnd(handler, sb.toString()))
                    break;
                else{
                    if(judgeBoundaryEnd(handler, sb.toString(), false))
                        sb.delete(0, sb.length());
                    break;
                }
            default:
                if(stringNumbers(sb.toString(), boundary) > 2){
                    int first;
                    int end;
                    // The bound is recounted on each pass, but sb is not changed until the last
                    // pass, so it stays fixed. With 3 boundaries, pass 1 parses the prefix and
                    // part 1–2, pass 2 parses part 2–3, and pass 3 trims to the last boundary.
                    for(int i = 1; i <= stringNumbers(sb.toString(), boundary); i++){
                        if(i < stringNumbers(sb.toString(), boundary)) {
                            first = findIndex(sb.toString(), boundary, i);
                            end = findIndex(sb.toString(), boundary, i + 1);
                            // Each slice begins at a boundary, so judgeBoundaryEnd is called with
                            // startFromContent true to skip to the brace.
                            String splitString = sb.toString().substring(first, end);
                            if(i == 1)
                                judgeBoundaryEnd(handler, sb.toString().substring(0, first), true);
                            judgeBoundaryEnd(handler, splitString, true);
                        }else{
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if(sb.toString().contains(STR_BRACKETL)){
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if(!judgeIsEnd(handler, sb.toString())) {
                                    if(judgeBoundaryEnd(handler, sb.toString(), false))
                                        sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
        }

        // A list is returned only after the end marker, and only if something was parsed.
        if(!flag) {
            KLog.e("jwfgetlistlongframe", "return1: " + listBeans.size() + "  count: " + count);
            if(listBeans.size() > 0) {
                KLog.e("jwfgetlistlongframe", "return: " + listBeans.size() + "  flag: " + flag);
                return listBeans;
            }else
                return null;
        }else
            return null;
    }

    /**
     * 解析一段json
     * @param startFromContent 是否需要先截取到第一个左大括号
     * @return 符合列表数据格式则解析json并返回true
     */
    private boolean judgeBoundaryEnd(Handler handler, String json, boolean startFromContent) {
        // The shape check below reads index length-3, so shorter text is treated as incomplete.
        if(json.length() < 3)//保证能取到倒数第三个字符
            return false;
        // If no brace exists, the text is logged and checked unchanged; it then fails the
        // first-character test.
        if(startFromContent){
            if(json.indexOf(STR_BRACKETL) >= 0)
                json = json.substring(json.indexOf(STR_BRACKETL), json.length());
            else
                KLog.e("jwffailed",json);
        }
        //取第一个字符
        String first = String.valueOf(json.charAt(0));
        //取倒数第一个字符
        String end = String.valueOf(json.charAt(json.length() - 1));
        //取倒数第三个字符
        String endabsolutely = String.valueOf(json.charAt(json.length() - 3));

        // It must begin with "{", end with "}" and have a double quote three characters from the
        // end. Text cut off mid-object fails and is left for later chunks.
        if(first.equals(STR_BRACKETL) && end.equals(STR_BRACKETR) && endabsolutely.equals(RIGHT_QUOTAITION_MARKS)){//列表数据
            try {
                // The characters are turned back into ISO-8859-1 bytes and decoded again as UTF-8.
                // This recovers multi-byte text that was read one byte per character.
                parseContentData(handler, new String(json.toString().getBytes("iso-8859-1"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returns true once the shape matches, even if parsing then fails; callers use this to
            // clear the buffer.
            return true;
        }

        return false;
    }

    /**
     * Adds one bean per element of the listKey array. A JSONException stops the loop, and beans
     * added before it are kept.
     */
    private void parseContentData(Handler handler, String jsonString){
        try {
            JSONObject jb = new JSONObject(jsonString);
            if(jb.has(listKey)) {
                JSONArray list = (JSONArray) jb.get(listKey);
                KLog.e("jwfgetlistlongframe", "getData: " + count + "  list.length(): " + list.length());
                for (int n = 0; n < list.length(); n++) {
                    JSONObject objectlist = (JSONObject) list.get(n);
                    String path = (String) objectlist.get("path");
                    // Numeric fields go through toString so that both Integer and Long JSON values
                    // are accepted.
                    long ctime = Long.valueOf(objectlist.get("ctime").toString()).longValue();
                    long mtime = Long.valueOf(objectlist.get("mtime").toString()).longValue();
                    long stime = -1;
                    // stime is optional; -1 stands for its absence.
                    if(objectlist.has("stime"))
                        stime = Long.valueOf(objectlist.get("stime").toString()).longValue();
                    long size = Long.valueOf(objectlist.get("size").toString()).longValue();
                    int isdir = ((Integer) objectlist.get("isdir")).intValue();
                    HSNewListBean listBean = new HSNewListBean();
                    listBean.setPath(path);
                    listBean.setCtime(ctime);
                    listBean.setMtime(mtime);
                    listBean.setStime(stime);
                    listBean.setIsdir(isdir);
                    listBean.setSize(size);
                    listBeans.add(listBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean judgeIsEnd(Handler handler, String json){
        if(json != null && json.contains(STR_BRACKETL)) {
            if(json.contains(STR_BRACKETR)) {
                // Only the first brace pair is parsed, e.g. "{"count":0}" out of
                // "{"count":0}--myboundary".
                json = json.substring(json.indexOf(STR_BRACKETL), json.indexOf(STR_BRACKETR) + 1);
                try {
                    JSONObject jb = new JSONObject(json);
                    if(jb.has("count")) {
                        flag = false;
                        count = ((Integer) jb.get("count")).intValue();
                        Log.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  flag: " + flag);
                        // Any count other than 0 or -1 still ends the stream but posts no message.
                        if (count == 0)
                            handler.sendEmptyMessage(sucessCode);
                        else if(count == -1)
                            handler.sendEmptyMessage(failCode);
                        return true;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return false;
    }

    /**
     * 统计字符串中签名（分隔符）出现的次数
     * @param str 要判断的字符串
     * @return 里面签名的数量
     */
    private int stringNumbers(String str , String sign){
        // Counts non-overlapping matches by cutting the string just after each one. For example,
        // "a--myboundary{}--myboundary" gives 2, and the loop stops once indexOf finds no match.
        int leftSize = str.length();
        int i = 0;
        while (leftSize >= 0){
            if(str.indexOf(sign) >= 0){
                i++;
                leftSize = leftSize - str.indexOf(sign) - sign.length();
                str = str.substring(str.indexOf(sign) + sign.length());
            }else
                break;
        }
        return i;
    }

    /**
     * Returns the start index of the nth match, counted from 1. For "x--myboundary{}--myboundary",
     * n=1 gives 1 and n=2 gives 15.
     */
    public int findIndex(String s, String regex, int n) {
        int i = 0;
        // The boundary has no regex metacharacters, so it matches literally.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        while (m.find()) {
            if(n == ++i) {
                return m.start();
            }
        }
        // Also returns 0 when there are fewer than n matches.
        return 0;
    }
}
