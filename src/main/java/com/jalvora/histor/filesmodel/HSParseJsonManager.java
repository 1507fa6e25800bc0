/*
 * Incrementally parses a text stream made of JSON segments separated by the string "--myboundary",
 * and collects the listed entries as HSListBean objects. appendString adds each chunk to a buffer
 * and branches on how many separators the buffer holds. Complete segments are cut out and passed
 * to judgeIsEnd, which looks for a header with the expected "count", or to judgeBoundaryEnd, which
 * checks the segment's shape and then parses its "list" through parseContentData. The buffer, the
 * collected list, the count and the flag all persist across calls, so one instance serves exactly
 * one stream. appendString returns the collected list once the number of parsed entries equals the
 * announced count.
 */
package com.jalvora.histor.filesmodel;

import android.os.Handler;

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

public class HSParseJsonManager {
    /**
     * Construction of String
     */
    private StringBuilder sb;

    /**
     * Found with stringNumbers and findIndex; findIndex compiles it as a regular expression, which
     * matches literally because it has no special characters.
     */
    private static String boundary = "--myboundary";
    private static String LEFT_BRACKET = "[";

    private static String RIGHT_BRACKET = "]";

    private static String STR_BRACKETL = "{";

    private static String STR_BRACKETR = "}";

    /**
     * Holds every entry parsed from every segment of the stream; it is never cleared.
     */
    private List<HSListBean> listBeans;

    /**
     * The total announced by the header segment; it stays 0 until a header is seen.
     */
    private int count;

    /**
     * True until a header with "count" is found; appendString can return a list only after it
     * turns false.
     */
    private boolean flag;

    /**
     * Message codes sent to the handler when the header's count is 0 (success) or -1 (failure).
     */
    private int sucessCode;

    private int failCode;

    /**
     * The two codes are only used by judgeIsEnd; the buffer and list start empty.
     */
    public HSParseJsonManager(int sucessCode, int failCode) {
        flag = true;
        sb = new StringBuilder();
        listBeans = new ArrayList<HSListBean>();
        this.sucessCode = sucessCode;
        this.failCode = failCode;
    }

    /**
     * 追加数据并按分隔符解析，全部数据接收完毕后返回列表，否则返回null
     */
    public List<HSListBean> appendString(Handler responseHandler, String value) {
        // Null or empty input changes no state and returns null.
        if (value != null && value.length() != 0) {
            sb.append(value);
            // The separators are counted over the whole buffer, including text kept from earlier
            // calls.
            int boundaryNumbers = stringNumbers(sb.toString(), boundary);

            switch (boundaryNumbers) {
                // No separator yet: the buffer is either a header, a complete segment, or still
                // incomplete. It is cleared only when a segment parses as complete, otherwise it
                // is kept for the next chunk.
                case 0:
                    if (!judgeIsEnd(responseHandler, sb.toString())) {
                        if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {  //格式合法，清空缓存
                            sb.delete(0, sb.length());
                        }
                    }
                    break;
                case 1:
                    // The buffer begins with a separator: the text before the first '{' is
                    // dropped. Without any '{' yet, the buffer is left unchanged to wait for more
                    // data.
                    if (sb.toString().startsWith(boundary)) {  //包头开始一个
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(responseHandler, sb.toString())) {
                                if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {
                                    //格式合法，清空缓存
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    } else {  //结尾结束一个
                        // The text before the separator ends a segment that began in earlier
                        // chunks. It is checked and parsed before being dropped.
                        String beginBoundary = sb.toString().substring(0, sb.toString().indexOf(boundary));
                        judgeBoundaryEnd(responseHandler, beginBoundary, false);
                        // Keeps the buffer from the separator onward, then handles it like a
                        // buffer that starts with a separator.
                        sb.delete(0, sb.indexOf(boundary));
                        if (sb.toString().startsWith(boundary)) {  //包头开始一个
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(responseHandler, sb.toString())) {
                                    if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {
                                        //格式合法，清空缓存
                                        sb.delete(0, sb.length());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Two separators and a leading one: the first segment is complete and the
                    // second may still be growing.
                    if (sb.toString().startsWith(boundary)) {  //包头开始一个

                        // Takes the first complete segment, from its first '{' up to the second
                        // separator.
                        String beginBoundary = sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary));
                        judgeBoundaryEnd(responseHandler, beginBoundary, false);

                        // Keeps only the last separator and what follows it, ready for the same
                        // tail handling as case 1.
                        sb.delete(0, sb.toString().lastIndexOf(boundary));
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(responseHandler, sb.toString())) {
                                if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {
                                    //格式合法，清空缓存
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    } else {  //结尾结束一个
                        // With no leading separator, the buffer holds the tail of an earlier
                        // segment, one full segment, and a new segment still in progress.
                        String beginBoundary = sb.toString().substring(0, sb.toString().indexOf(boundary));
                        judgeBoundaryEnd(responseHandler, beginBoundary, false);

                        sb.delete(0, sb.toString().indexOf(boundary));
                        // The full middle segment runs from the first '{' after the first
                        // separator up to the last separator.
                        String endBoundary = sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary));
                        judgeBoundaryEnd(responseHandler, endBoundary, false);
                        sb.delete(0, sb.lastIndexOf(boundary));
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(responseHandler, sb.toString())) {
                                if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {
                                    //格式合法，清空缓存
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }

                    break;
                default:
                    // More than two separators: every segment up to the last separator is
                    // complete.
                    if (boundaryNumbers > 2) {
                        // For i below boundaryNumbers, segment i runs from separator i to
                        // separator i+1. Passing true trims each segment to its first '{'. These
                        // segments are only parsed for their list and are not checked for a count
                        // header.
                        for (int i = 1; i <= boundaryNumbers; i++) {
                            if (i < boundaryNumbers) {
                                int headIndex = findIndex(sb.toString(), boundary, i);
                                int endIndex = findIndex(sb.toString(), boundary, i + 1);

                                // For example, with three separators, i=1 and i=2 cut two
                                // segments, and i=3 keeps only the tail from the third separator.
                                String temp = sb.toString().substring(headIndex, endIndex);
                                if (i == 1) {
                                    // Text before the first separator finishes an earlier segment;
                                    // if the buffer starts with a separator, it is empty and
                                    // rejected by the length check.
                                    String beginBoundary = sb.toString().substring(0, headIndex);
                                    judgeBoundaryEnd(responseHandler, beginBoundary, true);
                                }
                                judgeBoundaryEnd(responseHandler, temp, true);
                            } else {
                                // On the last pass, the tail after the last separator is handled
                                // like case 1.
                                sb.delete(0, sb.toString().lastIndexOf(boundary));

                                if (sb.toString().contains(STR_BRACKETL)) {
                                    sb.delete(0, sb.indexOf(STR_BRACKETL));
                                    if (!judgeIsEnd(responseHandler, sb.toString())) {
                                        if (judgeBoundaryEnd(responseHandler, sb.toString(), false)) {
                                            //格式合法，清空缓存
                                            sb.delete(0, sb.length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            // For example, a header with count 5 followed by a segment with 3 entries returns
            // null; after another segment with 2 entries, 5 equals 5 and the list is returned.
            if (!flag) {
                KLog.e("jwfgetlistlongnet", "return1: " + listBeans.size() + "  count: " + count);
                if (listBeans.size() > 0 && count == listBeans.size()) {  //获取结束
                    KLog.e("jwfgetlistlongnet", "return: " + listBeans.size() + "  flag: " + flag);
                    return listBeans;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否结尾
     */
    private boolean judgeBoundaryEnd(Handler responseHandler, String value, boolean notResultEmpty) {
        // Under 3 characters, the end checks below cannot be made.
        if (value.length() < 3) {
            return false;
        }
        // Drops any separator or other text before the first '{'. Without a '{', the text is
        // logged and then fails the first-character check.
        if (notResultEmpty) {
            int startIndex = value.indexOf(STR_BRACKETL);
            if (startIndex >= 0) {
                value = value.substring(startIndex, value.length());
            } else {
                KLog.e("jwffailed", value);
            }
        }

        // A segment is taken as complete when it starts with '{', ends with '}', and has ']' two
        // characters before that final '}'.
        String starLeft = String.valueOf(value.charAt(0));
        String endLeft = String.valueOf(value.charAt(value.length() - 3));
        String endRight = String.valueOf(value.charAt(value.length() - 1));

        if (starLeft.equals(STR_BRACKETL)) {
            if (endRight.equals(STR_BRACKETR) && endLeft.equals(RIGHT_BRACKET)) {
                try {
                    // Re-reads each char as one ISO-8859-1 byte and decodes the bytes as UTF-8,
                    // which restores multibyte text that arrived as one char per byte.
                    String content = new String(value.toString().getBytes("iso-8859-1"), "utf-8");
                    parseContentData(content);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Returns true whenever the shape matches, even if parsing the JSON inside fails,
                // so the caller still clears the buffer.
                return true;
            }
        }

        return false;
    }

    /**
     * Parses only the text from the first '{' to the first '}', so it sees a flat header object.
     * It returns true only when that object has "count".
     */
    private boolean judgeIsEnd(Handler responseHandler, String value) {
        if (value != null && value.contains(STR_BRACKETL) && value.contains(STR_BRACKETR)) {
            String countBracket = value.substring(value.indexOf(STR_BRACKETL), value.indexOf(STR_BRACKETR) + 1);
            try {
                JSONObject jsResultSend = new JSONObject(countBracket);
                if (jsResultSend.has("count")) {
                    flag = false;
                    count = (int) jsResultSend.get("count");

                    KLog.e("jwfgetlistlongnet", "judgeIsEnd: " + count + "  flag: " + flag);

                    // Count 0 means an empty listing and -1 a failure, each signalled at once. Any
                    // other value is waited for in appendString.
                    if (count == 0) {
                        responseHandler.sendEmptyMessage(sucessCode);
                    } else if (count == -1) {
                        responseHandler.sendEmptyMessage(failCode);
                    }
                    // A header is not parsed as a list; callers skip judgeBoundaryEnd when this
                    // returns true.
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Entries without "list" add nothing. A JSONException, such as one from a missing ctime,
     * mtime, size or isdir, stops the loop, while entries added before it stay in listBeans.
     */
    private void parseContentData(String value) {
        try {
            JSONObject jsResultSend = new JSONObject(value);
            if (jsResultSend.has("list")) {
                JSONArray jsDataList = (JSONArray) jsResultSend.get("list");
                KLog.e("jwfgetlistlongnet", "getData: " + count + "  list.length(): " + jsDataList.length());

                for (int i = 0; i < jsDataList.length(); i++) {
                    JSONObject object = (JSONObject) jsDataList.get(i);

                    // The numeric fields are read through toString, so both numbers and numeric
                    // strings are accepted.
                    long ctime = Long.valueOf(object.get("ctime").toString());

                    long mtime = Long.valueOf(object.get("mtime").toString());

                    // Name is optional and stays null when absent.
                    String name = null;
                    if (object.has("name")) {
                        name = (String) object.get("name");
                    }

                    long size = Long.valueOf(object.get("size").toString());

                    int isdir = (int) object.get("isdir");


                    HSListBean listBean = new HSListBean();
                    listBean.setName(name);
                    listBean.setCtime(ctime);
                    listBean.setMtime(mtime);
                    listBean.setIsdir(isdir);
                    listBean.setSize(size);

                    // Optional fields are set only when the key is present and not JSON null, so
                    // the bean keeps its defaults otherwise.
                    if (!object.isNull("double_backup_status")) {
                        listBean.setDouble_backup_status((int) object.get("double_backup_status"));
                    }

                    if (!object.isNull("file_attr")) {
                        listBean.setFile_attr((int) object.get("file_attr"));
                    }

                    if (!object.isNull("writeable")) {
                        // Only the value 1 means writable; any other number sets false.
                        if ((int) object.get("writeable") == 1) {
                            listBean.setWriteable(true);
                        } else {
                            listBean.setWriteable(false);
                        }
                    }

                    listBeans.add(listBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算字符串出现次数
     */
    private int stringNumbers(String value, String number) {
        // Counts non-overlapping occurrences by cutting the text after each match; for example,
        // the separator, some text, then the separator again counts 2.
        int count = 0;

        int valueLength = value.length();
        while (true) {
            if (value.indexOf(number) >= 0) {
                // Tracks how much text is left after each match.
                valueLength = valueLength - (value.indexOf(number) + number.length());

                value = value.substring(value.indexOf(number) + number.length());
                ++count;
            } else {
                break;
            }
            if (valueLength < 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Returns the start of the index-th match, counting from 1; for example, index 2 gives the
     * position of the second separator.
     */
    public int findIndex(String str, String number, int index) {
        Pattern p = Pattern.compile(number);
        Matcher m = p.matcher(str);
        int startIndex = 0;
        int count = 0;
        while (m.find()) {
            ++count;
            if (index == count) {
                startIndex = m.start();
                break;
            }
        }
        // Stays 0 when fewer than index matches exist, which is the same result as a match at the
        // very start.
        return startIndex;
    }
}
