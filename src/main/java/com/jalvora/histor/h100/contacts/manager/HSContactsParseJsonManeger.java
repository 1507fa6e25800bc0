/*
 * Parses a chunked server stream in which JSON objects are separated by the marker --myboundary,
 * turning the list array of each complete object into ContactBean or SyncRecord entries. Callers
 * feed text pieces to one instance in arrival order through appendContactString or
 * appendSyncString; each call appends the piece to the shared buffer sb, counts the boundaries in
 * it and branches on that count. Complete {…} segments go through judgeBoundaryEnd, which
 * re-decodes them and hands them to parseContentData, while judgeIsEnd recognises the final object
 * that carries count. Incomplete text stays in sb for the next call, and results build up in the
 * instance's lists, which each call returns.
 */
package com.jalvora.histor.h100.contacts.manager;

import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.h100.contacts.bean.SyncRecord;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSContactsParseJsonManeger {

    /**
     * Literal separator; findIndex compiles it as a regex, which matches it literally because it
     * contains no regex metacharacters.
     */
    private static String boundary = "--myboundary";
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private static String LEFT_BRACKET = "[";
    private static String RIGHT_BRACKET = "]";
    /**
     * Items build up across calls and the same list object is returned every time, so callers see
     * earlier items again alongside new ones.
     */
    private List<ContactBean> contactsList = new ArrayList<>();
    private List<SyncRecord> syncRecordsList = new ArrayList<>();

    /**
     * Holds unparsed text between calls. Both append methods share it, so one instance should
     * serve a single stream type.
     */
    private StringBuilder sb;
    /**
     * Set to false, with count filled in, once judgeIsEnd finds the object containing count.
     */
    private boolean flag = true;//是否循环开关
    private int count = 0;//总数
    /**
     * Set by whichever append method ran last; parseContentData reads it to choose the bean type.
     */
    private boolean isContact;

    public HSContactsParseJsonManeger() {
        contactsList = new ArrayList<>();
        syncRecordsList = new ArrayList<>();
        sb = new StringBuilder();
    }

    /**
     * Returns null for a null or empty piece; otherwise appends it and returns the whole contact
     * list gathered so far.
     */
    public List<ContactBean> appendContactString(String mString) {
        isContact = true;

        if (mString == null || mString.length() == 0) {
            return null;
        }
        sb.append(mString);

        // Branches on how many boundaries the buffer now holds, counting leftovers from earlier
        // calls together with the new piece.
        int num = stringNumbers(sb.toString(), boundary);
        switch (num) {
            case 0:
                // No boundary: if the buffer is the count object it is left in place; if it starts
                // with '{' and ends with '}' it is parsed and cleared; anything else waits for
                // more text.
                if (judgeIsEnd(sb.toString())) {
                } else if (judgeBoundaryEnd(sb.toString(), false)) {//直接将sb内容解析
                    sb.delete(0, sb.length());
                }
                break;
            case 1: {
                // Buffer starts with the marker: everything before the first '{' is dropped and
                // the rest is tested as in case 0. With no '{' yet, the buffer is kept whole.
                if (sb.toString().startsWith(boundary)) {
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {

                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                } else {//单边界的格式为  文字--myboundary{"index": 0,}
                    // Text before the boundary is the rest of an object buffered earlier, so it is
                    // parsed first and then cut away. Example: sb = {"list":[…]}--myboundary{"ind
                    // parses {"list":[…]} and keeps {"ind for the next piece.
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (judgeIsEnd(sb.toString())) {

                            } else if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                if (sb.toString().startsWith(boundary)) {//只有--myboundary{"index": 共两个--myboundary的情况
                    // Both markers present and the first at the start: the object from the first
                    // '{' up to the last boundary is parsed, then only the last boundary onward is
                    // kept and handled like the single-boundary case.
                    judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false);
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {

                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                } else {//a--myboundary{"index": b-myboundary
                    // Leading text, a middle object and a tail: parse the prefix, cut to the first
                    // boundary, parse from its '{' up to the last boundary, then keep the tail
                    // from the last boundary.
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.toString().indexOf(boundary));
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false);
                    sb.delete(0, sb.lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {

                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                }
                break;

            }
            default:
                if (num > 2) {
                    // Example with num 3: j=1 parses the text before boundary 1 and the segment
                    // from 1 to 2, j=2 the segment from 2 to 3, and j=3 keeps only the tail from
                    // boundary 3. A buffer that starts with a boundary gives an empty prefix,
                    // which is rejected for length.
                    for (int j = 1; j <= num; j++) {
                        if (j < num) {
                            // Positions are recomputed from sb on each pass; sb stays unchanged
                            // until the last pass, so they remain valid.
                            int indexFirst = findIndex(sb.toString(), boundary, j);
                            int indexNext = findIndex(sb.toString(), boundary, j + 1);
                            String sub = sb.toString().substring(indexFirst, indexNext);
                            if (j == 1)
                                judgeBoundaryEnd(sb.toString().substring(0, indexFirst), true);
                            judgeBoundaryEnd(sub, true);
                        } else {
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (judgeIsEnd(sb.toString())) {
                                } else if (judgeBoundaryEnd(sb.toString(), false)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;
        }
        // The accumulated list, not only the items found in this piece.
        return contactsList;
    }

    /**
     * Same buffer handling as appendContactString, but list entries become SyncRecord items and go
     * to syncRecordsList.
     */
    public List<SyncRecord> appendSyncString(String mString) {
        isContact = false;

        if (mString == null || mString.length() == 0) {
            return null;
        }
        sb.append(mString);

        int num = stringNumbers(sb.toString(), boundary);
        switch (num) {
            case 0:
                if (judgeIsEnd(sb.toString())) {
                } else if (judgeBoundaryEnd(sb.toString(), false)) {
                    sb.delete(0, sb.length());
                }
                break;
            case 1: {
                if (sb.toString().startsWith(boundary)) {
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {
                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                } else {//单边界的格式为  文字--myboundary{"index": 0,}
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (judgeIsEnd(sb.toString())) {
                            } else if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                if (sb.toString().startsWith(boundary)) {//只有--myboundary{"index": 共两个--myboundary的情况
                    judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false);
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {
                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                } else {//a--myboundary{"index": b-myboundary
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.toString().indexOf(boundary));
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false);
                    sb.delete(0, sb.lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (judgeIsEnd(sb.toString())) {
                        } else if (judgeBoundaryEnd(sb.toString(), false)) {
                            sb.delete(0, sb.length());
                        }
                    }
                }
                break;

            }
            default:
                if (num > 2) {
                    for (int j = 1; j <= num; j++) {
                        if (j < num) {
                            int indexFirst = findIndex(sb.toString(), boundary, j);
                            int indexNext = findIndex(sb.toString(), boundary, j + 1);
                            String sub = sb.toString().substring(indexFirst, indexNext);
                            if (j == 1)
                                judgeBoundaryEnd(sb.toString().substring(0, indexFirst), true);
                            judgeBoundaryEnd(sub, true);
                        } else {
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (judgeIsEnd(sb.toString())) {
                                } else if (judgeBoundaryEnd(sb.toString(), false)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;
        }
        // The same shared list is returned on every call.
        return syncRecordsList;
    }

    /**
     * Returns true when the segment is a whole object, which tells callers they may clear sb;
     * false means the text is kept for later. Segments shorter than 3 characters are rejected.
     */
    private boolean judgeBoundaryEnd(String substring, boolean hasMore) {

        if (substring.length() < 3) {
            return false;
        }

        // Segments passed with hasMore still begin with the marker text, so everything before the
        // first '{' is dropped; with no '{' the segment is logged and then fails the
        // first-character test.
        if (hasMore) {
            int index = substring.indexOf(STR_BRACKETL);
            if (index >= 0) {
                substring = substring.substring(index, substring.length());
            } else {
                KLog.e("jwffailed", substring);
            }
            if (substring.length() < 3) {
                return false;
            }
        }
        String end = String.valueOf(substring.charAt(0));
        String end2 = String.valueOf(substring.charAt(substring.length() - 3));
        String end3 = String.valueOf(substring.charAt(substring.length() - 1));
        // Only the first and last characters are checked, so a newline or space after the closing
        // '}' makes the segment count as incomplete.
        if (end.equals(STR_BRACKETL) && end3.equals(STR_BRACKETR)) {
            try {
                // Turns each char back into one byte and decodes those bytes as UTF-8, so UTF-8
                // text that was read as ISO-8859-1 comes out with the right characters.
                final String mString = new String(substring.toString().getBytes("iso-8859-1"), "utf-8");
                KLog.e("judgeBoundaryEnd", mString);
                parseContentData(mString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // True even when parsing fails inside parseContentData, because its exceptions are
            // caught there; such a segment yields no items.
            return true;
        }
        return false;
    }

    /**
     * Takes the text from the first '{' to the first '}' inclusive and parses it as JSON. A flat
     * object such as {"count":12} parses and sets count to 12; a list segment is cut at its first
     * inner '}', fails to parse and gives false after the exception is printed.
     */
    private boolean judgeIsEnd(String mString) {
        if (mString != null && mString.contains(STR_BRACKETL) && mString.contains(STR_BRACKETR)) {
            String newString = mString.substring(mString.indexOf(STR_BRACKETL), mString.indexOf(STR_BRACKETR) + 1);
            try {
                JSONObject jsonObject = new JSONObject(newString);
                if (jsonObject.has("count")) {
                    flag = false;
                    count = (int) jsonObject.get("count");
                    KLog.e("jwfgetlistlongnet", "judgeIsEnd: " + count + "  flag: " + flag);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Each list element must carry all five keys read below. A missing key throws, the rest of
     * that list is skipped, and elements added before it stay. An object with no list key adds
     * nothing.
     */
    private void parseContentData(String mString) {
        if (!ToolUtils.isEmpty(mString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mString);
                if (jsonObject.has("list")) {
                    JSONArray list = (JSONArray) jsonObject.get("list");
                    KLog.e("jwfgetlistlongnet", "getData: " + count + "  list.length(): " + list.length());

                    if (isContact) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = (JSONObject) list.get(i);
                            String cl_id = json.get("cl_id").toString();
                            String cl_name = json.get("cl_name").toString();
                            String cl_phone_name = json.get("cl_phone_name").toString();
                            String cl_create_time = json.get("cl_create_time").toString();
                            String cl_backup_count = json.get("cl_backup_count").toString();

                            ContactBean item = new ContactBean();
                            item.setCl_id(cl_id);
                            item.setCl_name(cl_name);
                            item.setCl_phone_name(cl_phone_name);
                            item.setCl_create_time(cl_create_time);
                            item.setCl_backup_count(cl_backup_count);
                            contactsList.add(item);
                        }
                    } else {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = (JSONObject) list.get(i);
                            String index = json.get("index").toString();
                            String cl_phone_name = json.get("cl_phone_name").toString();
                            String cl_path = json.get("cl_path").toString();
                            String cl_backup_time = json.get("cl_backup_time").toString();
                            String cl_backup_count = json.get("cl_backup_count").toString();


                            SyncRecord item = new SyncRecord();
                            item.setIndex(index);
                            item.setCl_phone_name(cl_phone_name);
                            item.setCl_path(cl_path);
                            item.setCl_backup_time(cl_backup_time);
                            item.setCl_backup_count(cl_backup_count);
                            syncRecordsList.add(item);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Counts non-overlapping occurrences by cutting the string just after each match until none is
     * left. Example: "a--myboundary{}--myboundary" gives 2.
     */
    private int stringNumbers(String string, String findStr) {
        int lenght = string.length();
        int num = 0;

        while (lenght >= 0) {


            if (string.indexOf(findStr) < 0) {
                break;
            }
            num++;
            lenght = lenght - string.indexOf(findStr) - findStr.length();
            string = string.substring(string.indexOf(findStr) + findStr.length());


        }
        return num;
    }

    /**
     * Returns the start of the i-th match, counted from 1, or 0 when there are fewer than i
     * matches.
     */
    public int findIndex(String str, String mark, int i) {
        Pattern p = Pattern.compile(mark);
        Matcher m = p.matcher(str);
        int c = 0, index = 0;
        while (m.find()) {
            c++;
            if (i == c) {
                index = m.start();
                break;
            }
        }
        return index;
    }
}
