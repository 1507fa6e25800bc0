/*
 * Rebuilds a directory listing that arrives as a stream of text chunks. Within the stream, parts
 * are separated by "--myboundary", and each part carries one JSON object. appendString adds each
 * chunk to the buffer sb, counts the boundaries in it, and cuts out every part that is complete.
 * judgeBoundaryEnd checks the outer shape of a part and passes it to parseContentData, which adds
 * an HSListBean to listBeans for each "list" entry. judgeIsEnd recognises the part that holds
 * "count", clears flag and records the expected total. appendString returns the list only after
 * flag is cleared and the collected size equals count. Because state builds up across calls, each
 * instance serves one listing stream.
 */
package com.jalvora.histor.transferlist.transferPart;

import com.jalvora.histor.bean.w100.HSListBean;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSDirParseJsonManager {

    /**
     * True until the part carrying "count" has been seen.
     */
    private   boolean flag = true;
    /**
     * Expected number of entries, taken from the "count" part.
     */
    private int count;
    private   StringBuilder sb         = new StringBuilder();
    private List<HSListBean> listBeans = new ArrayList<HSListBean>();
    private static String LEFT_BRACKET = "[";
    private static String RIGHT_BRACKET = "]";
    private static String STR_BRACKETL = "{";

    private static String STR_BRACKETR = "}";
    /**
     * Also used as a regex in findIndex; it has no metacharacters, so it matches literally.
     */
    private static String boundary = "--myboundary";

    /**
     * Null or empty input returns null without touching the buffer or the parsed state.
     */
    public List<HSListBean> appendString(String appendStr){

        if (appendStr == null || appendStr.length() == 0){
            return null;
        }
        sb.append(appendStr);
        // The branch taken depends on how many boundaries the whole buffer now holds.
        int number = stringNumbers(sb.toString(), boundary);
        switch (number) {
            // With no boundary, the buffer is the continuation of an open part. If it is not the
            // count part and now forms a complete list part, it is parsed and the buffer emptied;
            // otherwise it waits for more text.
            case 0:
                if (!judgeIsEnd(sb.toString())) {
                    //不含有最后一个json
                    if (judgeBoundaryEnd(sb.toString(),false)) {
                        sb.delete(0, sb.length());
                    }
                }
                break;
            case  1:
                // The header text between the boundary and the first '{' is dropped. If no '{' has
                // arrived yet, the buffer is kept whole.
                if (sb.toString().startsWith(boundary)){
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(),false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }else {
                    //清除第一个boundary
                    judgeBoundaryEnd(sb.toString().substring(0,sb.toString().indexOf(boundary)),false);
                    // The tail of the previous part, before the boundary, is discarded whether or
                    // not it parsed.
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(sb.toString())) {
                                if (judgeBoundaryEnd(sb.toString(),false)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                // The complete part runs from the first '{' to the second boundary; the buffer
                // then keeps only the text from that boundary on.
                if (sb.toString().startsWith(boundary)) {
                    //获取第一个json
                    judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)),false);
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(),false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                } else {
                    //获取第一个json
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)),false);
                    // Handles three pieces in order: the leading tail, the full part between the
                    // two boundaries, then the open part after the last boundary.
                    sb.delete(0, sb.toString().indexOf(boundary));
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)),false);
                    sb.delete(0, sb.lastIndexOf(boundary));

                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(),false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            default:
                // Parts are parsed with isFindIndex true so their headers are skipped. For
                // example, with three boundaries b1, b2 and b3: i=1 parses the text before b1 and
                // [b1,b2), i=2 parses [b2,b3), and i=3 keeps the text from b3 as the open part.
                if (number > 2) {
                    for (int i = 1; i <= number; i++) {
                        if (i < number) {
                            int start = findIndex(sb.toString(), boundary, i);
                            int end = findIndex(sb.toString(),boundary,i+1);
                            String str = sb.toString().substring(start,end);
                            if (i == 1) {
                                judgeBoundaryEnd(sb.toString().substring(0,start),true);
                            }
                            judgeBoundaryEnd(str,true);
                        }else {
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(sb.toString())) {
                                    if (judgeBoundaryEnd(sb.toString(),false)) {
                                        sb.delete(0, sb.length());
                                    }
                                }
                            }
                        }
                    }
                }

                break;
        }
        // For example, if count is 50 and 50 beans have been collected, the list is returned; with
        // 30, the result is null. The same list object keeps growing on later calls.
        if(!flag){
            KLog.e("devgetlistlongnet","return1: "+listBeans.size()+"  count: "+count);
            if (listBeans.size() > 0 && count == listBeans.size()){
                KLog.e("devgetlistlongnet","return: "+listBeans.size()+"  flag: "+flag);
                return listBeans;
            }
        }

        return null;
    }


    /**
     * 判断json是否以符号}结尾 以]的字符串 如果结尾符号是}
     */
    private boolean judgeBoundaryEnd(String str,boolean isFindIndex) {
        // At least three characters are needed for the first, last and third-from-last checks
        // below.
        if (str.length() < 3){
            return false;
        }
        // Skips the boundary header lines before the first '{'. If there is no '{', it only logs
        // and checks the string as it is.
        if (isFindIndex){
            int index = str.indexOf(STR_BRACKETL);
            if (index >= 0){
                str = str.substring(index,str.length());
            }else {
                KLog.e("devfailed",str);
            }
        }
        // Despite the names, lastindex1 is the first character, lastindex3 is the third from last
        // and lastindex2 is the last. A string ending in "]x}", with any single character x,
        // passes; one ending in "]}" fails.
        String lastindex1 = String.valueOf(str.charAt(0));
        String lastindex3 = String.valueOf(str.charAt(str.length() - 3));
        String lastindex2 = String.valueOf(str.charAt(str.length() - 1));
        if (lastindex1 .equals(STR_BRACKETL) && lastindex2 .equals(STR_BRACKETR)&&lastindex3 .equals(RIGHT_BRACKET)){
            try {
                // Turns each char back into a byte and decodes those bytes as UTF-8, which repairs
                // text whose UTF-8 bytes were read one byte per char. The method returns true even
                // if parsing then fails.
                String json = new String(str.toString().getBytes("iso-8859-1") , "utf-8");
                parseContentData(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 判断最后一个json是否已读取 条件是  包含{  并且以 }结尾
     *
     * @param jsonStr 需要判断的json
     * @return true
     */
    private boolean judgeIsEnd(String jsonStr) {
        if (jsonStr == null || !jsonStr.contains(STR_BRACKETL) || !jsonStr.contains(STR_BRACKETR)) {
            return false;
        }
        //获取json字符串
        String json = jsonStr.substring(jsonStr.indexOf(STR_BRACKETL), jsonStr.indexOf(STR_BRACKETR) + 1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("count")) {
                flag = false;
                // The cast needs "count" to be a JSON integer.
                count = (Integer) jsonObject.get("count");
                KLog.e("devgetlistlongnet","judgeIsEnd: "+count+"  flag: "+flag);
                if (count != 0){
                    int total = count;
                }
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts non-overlapping matches by cutting the string after each one. For example,
     * "--myboundary{}--myboundary" gives 2.
     */
    private int stringNumbers(String string, String stringAnother){
        int count = 0;
        int length = string.length();
        while (length >= 0){
            if (string.indexOf(stringAnother) < 0){
                break;
            }else {
                count++;
            }
            length -= string.indexOf(stringAnother) + stringAnother.length();
            string = string.substring(string.indexOf(stringAnother) + stringAnother.length());
        }
        return count;
    }

    /**
     * Returns the start of the nth match, or 0 if there are fewer than n matches; 0 cannot be told
     * apart from a match at the start.
     */
    public int findIndex(String str, String regex, int n) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        int i = 0;
        int value = 0;
        while (m.find()) {
            i++;
            if (n == i) {
                value = m.start();
                break;
            }
        }
        return value;
    }

    /**
     * Each entry needs ctime, mtime, size and isdir. A missing key throws JSONException, which
     * ends this part but keeps the beans already added. name may be absent and then stays null.
     * double_backup_status is set only when present and not null.
     */
    private void parseContentData(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("list")) {
                JSONArray listArray = (JSONArray) jsonObject.get("list");
                KLog.e("devgetlistlongnet","getData: " +count+"  list.length(): "+listArray.length());
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject mat = (JSONObject) listArray.get(i);
                    long cTime = Long.valueOf(mat.get("ctime").toString());
                    long mTime = Long.valueOf(mat.get("mtime").toString());
                    String name = null;
                    if (mat.has("name")){
                        name = (String) mat.get("name");
                    }
                    long size = Long.valueOf(mat.get("size").toString());
                    int isDir = (Integer) mat.get("isdir");
                    HSListBean bean = new HSListBean();
                    bean.setName(name);
                    bean.setCtime(cTime);
                    bean.setMtime(mTime);
                    bean.setIsdir(isDir);
                    bean.setSize(size);
                    if (!mat.isNull("double_backup_status")){
                        bean.setDouble_backup_status((Integer) mat.get("double_backup_status"));
                    }
                    listBeans.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
