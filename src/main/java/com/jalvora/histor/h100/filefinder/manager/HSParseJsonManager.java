/*
 * Reassembles a stream of text chunks divided by the "--myboundary" marker into whole JSON blocks,
 * and turns them into scan progress and duplicate-file groups. appendString buffers each chunk,
 * counts the markers and hands candidate segments to judgeBoundaryEnd, which checks the bracket
 * shape, re-decodes the text and passes it to parseContentData. judgeIsEnd separately looks for a
 * block carrying a "count" key and marks the scan finished. Results go into static fields of
 * HSFileFinderManager and are announced on the default EventBus, either as one of the string
 * constants or as a DuplicateMsg. The buffer persists between calls, so chunks must be appended in
 * arrival order.
 */
package com.jalvora.histor.h100.filefinder.manager;

import com.jalvora.histor.h100.filefinder.bean.DuplicateMsg;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileGroupBean;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps one stream's buffer, so separate streams need separate instances.
 */
public class HSParseJsonManager {
    /**
     * Subscribers tell these posts apart by comparing against these constants.
     */
    public static final String REFRESH_PROGRESS_VIEW = "refresh_progress_view";
    public static final String REFRESH_WHOLE_VIEW = "refresh_whole_view";
    public static final String REFRESH_VIEW = "refresh_view";
    public static final String RECEIVE_DATA_SUCCESS = "receive_data_success";
    /**
     * Counted by stringNumbers and found by indexOf and findIndex; it holds no regex
     * metacharacters, so findIndex's pattern matches it literally.
     */
    private static String boundary = "--myboundary";
    /**
     * Holds the unconsumed part of the stream; each branch of appendString deletes what it has
     * handed on.
     */
    private StringBuilder sb;


    /**
     * Set from the "count" value of the final block in judgeIsEnd.
     */
    private int count;
    /**
     * These one-character strings are compared with single chars through String.valueOf in
     * judgeBoundaryEnd.
     */
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private static String RIGHT_BRACKET = "]";
    /**
     * Turns true once judgeIsEnd sees the "count" block and is never reset here.
     */
    private boolean dataLoaded = false;


    public HSParseJsonManager() {
        sb = new StringBuilder();
    }

    /**
     * The number of markers in the whole buffer picks the branch, and every branch ends by keeping
     * only the newest block's text so the next chunk can complete it.
     */
    public void appendString(String receiveEvent) {
        sb.append(receiveEvent);

        int totalNum = stringNumbers(sb.toString(), boundary);
        switch (totalNum) {
            // With no marker the buffer is either the rest of a block begun earlier or the final
            // "count" block; it is emptied only when a complete block parses, otherwise it waits
            // for more chunks.
            case 0:
                if (!judgeIsEnd(sb.toString())) {
                    if (judgeBoundaryEnd(sb.toString(), false)) {//完整的json串已解析，清空缓存
                        sb.delete(0, sb.length());
                    }
                }
                break;
            case 1:
                if (sb.toString().startsWith(boundary)) {
                    if (sb.toString().contains(STR_BRACKETL)) {
                        // Deleting up to the first "{" drops the marker and any header text, so
                        // the shape check finds "{" at index 0.
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                } else {
                    // Text before the marker is the tail of the previous block; it is tried as a
                    // complete block and then discarded.
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(sb.toString())) {
                                if (judgeBoundaryEnd(sb.toString(), false)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;
            // With two markers, the text between them is one whole block and the text after the
            // second is the start of the next.
            case 2:
                if (sb.toString().startsWith(boundary)) {
                    judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false);
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                } else {
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.toString().indexOf(boundary));
                    // After the leading tail is cut, the first marker sits at index 0, so this
                    // segment runs from its first "{" up to the second marker.
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false);
                    sb.delete(0, sb.lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) {
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;
            default:
                // For n markers, iterations 1 to n-1 each pass the segment from marker i to marker
                // i+1, and iteration n keeps only the text after the last marker.
                if (totalNum > 2) {
                    for (int i = 1; i <= totalNum; i++) {
                        if (i < totalNum) {
                            // Each segment begins with the marker itself, which is why unique is
                            // true below so judgeBoundaryEnd skips to the first "{".
                            int index1 = findIndex(sb.toString(), "--myboundary", i);
                            int index2 = findIndex(sb.toString(), "--myboundary", i + 1);
                            String subsString = sb.toString().substring(index1, index2);

                            if (i == 1) {
                                // Only on the first pass is the text before the first marker
                                // tried, as the tail of an earlier block.
                                judgeBoundaryEnd(sb.toString().substring(0, index1), true);
                            }

                            judgeBoundaryEnd(subsString, true);
                        } else {
                            // The last pass trims the buffer the same way the one- and two-marker
                            // cases do.
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(sb.toString())) {
                                    if (judgeBoundaryEnd(sb.toString(), false)) {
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
     * Returns true whenever the shape check passes, even if decoding or JSON parsing then fails,
     * because callers use the result only to decide whether to empty the buffer.
     */
    private boolean judgeBoundaryEnd(String str, boolean unique) {
        // Shorter strings cannot hold the fifth-from-last position read below.
        if (str.length() < 5) {//数据太短，直接过滤
            return false;
        }
        char a, b, c, d;
        try {
            if (unique) {
                //过滤掉boundary部分
                int leftBracket = str.indexOf(STR_BRACKETL);//寻找data数据开始的地方
                if (leftBracket >= 0) {
                    str = str.substring(leftBracket, str.length());//去除前面的内容,得到后面的{}数据
                } else {
                    // With no "{" anywhere the text is kept as it is, and the check below then
                    // fails because its first char cannot be "{".
                    KLog.e("jwffailed", str);
                }
            }
            // A block passes when it starts with "{" and its last, third-from-last and
            // fifth-from-last chars are "}", "]" and "}"; for example text ending "}\n]\n}"
            // matches, while "}]}" alone does not.
            a = str.charAt(str.length() - 3);//]
            b = str.charAt(str.length() - 5);//}
            c = str.charAt(0);//{
            d = str.charAt(str.length() - 1);//}
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (String.valueOf(c).equals(STR_BRACKETL) && String.valueOf(d).equals(STR_BRACKETR)
                && String.valueOf(a).equals(RIGHT_BRACKET) && String.valueOf(b).equals(STR_BRACKETR)) {
            try {
                // Each char is turned back into one byte and the bytes are decoded as UTF-8, so
                // text whose UTF-8 bytes arrived as one char per byte, such as non-ASCII file
                // names, reads correctly.
                str = new String(str.toString().getBytes("iso-8859-1"), "utf-8");
                parseContentData(str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles two optional arrays in one block: "progress" updates the scan percentage and state,
     * and "data" builds duplicate groups that are merged into the manager's list.
     */
    private void parseContentData(String str) {

        int countAll = 0;
        int percent = 0;//当前进度
        int doneCount = 0, admount = 0, stat = 0, section = 0;
        long saveMomentDie;
        try {
            JSONObject object1 = new JSONObject(str);
            if (object1.has("progress")) {
                JSONArray array1 = (JSONArray) object1.get("progress");
                // Every entry overwrites the same static fields and posts a refresh, so the last
                // entry decides the values left behind.
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject obj = (JSONObject) array1.get(i);
                    stat = Integer.valueOf(obj.get("stat").toString());
                    section = Integer.valueOf(obj.get("section").toString());
                    countAll = Integer.valueOf(obj.get("count_all").toString());
                    doneCount = Integer.valueOf(obj.get("count_done").toString());
                    admount = Integer.valueOf(obj.get("count_repeat").toString());
                    saveMomentDie = Long.valueOf(obj.get("moment_die").toString());
                    // For example count_done 37 of count_all 80 gives 37/80*100 = 46.25, rounded
                    // to 46.
                    percent = Math.round((float) doneCount / countAll * 100);

                    HSFileFinderManager.saveMomentDie = saveMomentDie;
                    HSFileFinderManager.currentSection = section;
                    // The overall percent is the query share scaled by queryProportion plus the
                    // receive share, capped at 100.
                    HSFileFinderManager.queryPercent = (int) (percent * HSFileFinderManager.queryProportion);
                    HSFileFinderManager.percent = HSFileFinderManager.queryPercent + HSFileFinderManager.receivePercent;
                    HSFileFinderManager.percent = (HSFileFinderManager.percent) > 100 ? 100 : (HSFileFinderManager.percent);
                    KLog.e("jwfpercent0", "doneCount: " + doneCount + " allCount: " + countAll + " percent:  "
                            + HSFileFinderManager.percent);

                    EventBus.getDefault().post(REFRESH_PROGRESS_VIEW);

                    // Only stat 2 is written into the finder state; other values leave it
                    // unchanged.
                    if (stat == 2) {//记录状态并刷新界面
                        HSFileFinderManager.mFileFinderState = stat;
                        EventBus.getDefault().post(REFRESH_VIEW);
                    }
                }
            }
            if (object1.has("data")) {
                JSONArray arr = (JSONArray) object1.get("data");
                ArrayList<HSDuplicateFileGroupBean> mhsDuplicateFileGroupBeans = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    if (obj.has("data_group")) {
                        JSONArray arr2 = (JSONArray) obj.get("data_group");
                        for (int j = 0; j < arr2.length(); j++) {
                            JSONObject objArr2 = (JSONObject) arr2.get(j);
                            int group_id = Integer.valueOf(objArr2.get("group_id").toString());
                            String hash = objArr2.get("hash").toString();
                            HSDuplicateFileGroupBean mhsDuplicateFileGroupBean = new HSDuplicateFileGroupBean();
                            mhsDuplicateFileGroupBean.setGroupId(group_id);
                            mhsDuplicateFileGroupBean.setHash(hash);

                            if (objArr2.has("repeat_list")) {
                                JSONArray arr3 = (JSONArray) objArr2.get("repeat_list");
                                ArrayList<HSDuplicateFileBean> duplicateFileBeens = new ArrayList<>();
                                // Starts as a single space, so the first file of a group shows its
                                // folder unless that folder is itself a single space; later files
                                // show it only when their folder differs from the previous file's.
                                String lastfilePath = " ";
                                for (int k = 0; k < arr3.length(); k++) {
                                    JSONObject objArr3 = (JSONObject) arr3.get(k);
                                    String filePath = objArr3.get("path").toString();
                                    // For example "/sdcard/a/b.jpg" gives the parent "/sdcard/a".
                                    String filePathParent = filePath.substring(0, filePath.lastIndexOf("/"));
                                    String fileName = objArr3.get("name").toString();
                                    long fileSize = Long.valueOf(objArr3.get("size").toString());
                                    long fileTime = Long.valueOf(objArr3.get("mtime").toString());
                                    int choose = Integer.valueOf(objArr3.get("choose").toString());
                                    // "b.jpg" gives "jpg"; a name with no dot gives the whole
                                    // name, since lastIndexOf returns -1 and the substring starts
                                    // at 0.
                                    String fileExtraName = fileName.substring(fileName.lastIndexOf(".") + 1);
                                    HSDuplicateFileBean mhsDuplicateFileBean = new HSDuplicateFileBean();
                                    mhsDuplicateFileBean.setGroupId(group_id);
                                    mhsDuplicateFileBean.setFileName(fileName);
                                    mhsDuplicateFileBean.setFilePath(filePath);
                                    mhsDuplicateFileBean.setFileParentPath(filePathParent);
                                    mhsDuplicateFileBean.setFileSize(fileSize);
                                    // The received mtime is scaled by 1000 before it is stored.
                                    mhsDuplicateFileBean.setFileTime(fileTime * 1000);
                                    mhsDuplicateFileBean.setDefaultChoose(choose == 0);
                                    // A choose value of 0 marks the default pick, but it is
                                    // pre-selected only when the filter type is AUTO_FILTER.
                                    mhsDuplicateFileBean.setSelected(choose == 0 && HSFileFinderManager.mFilterType == HSFileFinderManager.AUTO_FILTER);
                                    mhsDuplicateFileBean.setShowingPath(!(lastfilePath.equals(filePathParent)));
                                    mhsDuplicateFileBean.setExtraName(fileExtraName);
                                    lastfilePath = filePathParent;
                                    duplicateFileBeens.add(mhsDuplicateFileBean);
                                }
                                mhsDuplicateFileGroupBean.setmDuplicateFileBeen(duplicateFileBeens);
                            }
                            mhsDuplicateFileGroupBeans.add(mhsDuplicateFileGroupBean);
                        }
                    }
                }
                if (mhsDuplicateFileGroupBeans.size() > 0) {
                    //有新的数据
                    DuplicateMsg mDuplicateMsg = new DuplicateMsg();
                    mDuplicateMsg.setMsg(REFRESH_WHOLE_VIEW);
                    // Taken before updateData adds the new groups; for example 10 existing groups
                    // give a start of 9, and an empty list gives 0.
                    mDuplicateMsg.setStartPos(HSFileFinderManager.getInstance().getDuplicateFileGroupList().size() == 0 ? 0 : HSFileFinderManager.getInstance().getDuplicateFileGroupList().size() - 1);
                    mDuplicateMsg.setCount(mhsDuplicateFileGroupBeans.size());
                    HSFileFinderManager.getInstance().updateData(mhsDuplicateFileGroupBeans);

                    //通知显示出来
                    if(percent==100&&admount!=0) {
                        HSFileFinderManager.receivePercent = (int) (Math.round((float) HSFileFinderManager.mDuplicateFileGroupList.size() / admount * 100) * HSFileFinderManager.dataReceiveProportion);
                        HSFileFinderManager.percent = HSFileFinderManager.queryPercent + HSFileFinderManager.receivePercent;
                        HSFileFinderManager.percent = HSFileFinderManager.percent>100?100:HSFileFinderManager.percent;
                        KLog.e("jwfpercent1", "queryPercent: " + HSFileFinderManager.queryPercent + " receivePercent: " + HSFileFinderManager.receivePercent + " percent:  " + HSFileFinderManager.percent);
                    }
                    // Posted after updateData so subscribers read a list that already holds the
                    // new groups.
                    EventBus.getDefault().post(mDuplicateMsg);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a parseable object with a "count" key; a false result lets
     * appendString go on to the shape check.
     */
    private boolean judgeIsEnd(String data) {
        if (data != null) {
            if (data.contains(STR_BRACKETL) && data.contains(STR_BRACKETR)) {
                // The substring ends at the first "}", so only a flat object survives; a nested
                // block is cut short, fails to parse, and the exception is only printed.
                int leftBracket = data.indexOf(STR_BRACKETL);//可能包含多个STR_BRACKETR，通过index截取第一个数据块
                int rightBracket = data.indexOf(STR_BRACKETR);
                String str = data.substring(leftBracket, rightBracket + 1);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("count")) {
                        dataLoaded = true;
                        count = (int) jsonObject.get("count");
                        KLog.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  dataLoaded: " + dataLoaded);
                        HSFileFinderManager.isFileFinding = false;
                        // A paused scan keeps its PAUSE state and just refreshes; any other state
                        // becomes DONE and success is announced.
                        if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.PAUSE) {
                            EventBus.getDefault().post(REFRESH_VIEW);
                        } else {
                            HSFileFinderManager.mFileFinderState = HSFileFinderManager.DONE;
                            EventBus.getDefault().post(RECEIVE_DATA_SUCCESS);
                        }


                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Counts non-overlapping occurrences by cutting the string just past each match, so
     * "a--myboundaryb--myboundary" gives 2; k tracks the remaining length.
     */
    private int stringNumbers(String data, String key) {
        int num = 0;
        int k = data.length();
        while (k >= 0) {
            if (data.indexOf(key) < 0) {
                break;
            }
            num++;
            k -= data.indexOf(key) + key.length();
            data = data.substring(data.indexOf(key) + key.length());
        }

        return num;
    }


    /**
     * Returns the start of the yushu-th regex match, counting from 1, or 0 when there are fewer
     * matches or yushu is below 1. The pattern is compiled again on every call.
     */
    public int findIndex(String str, String patternStr, int yushu) {
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(str);
        int i = 0;//已匹配的次数
        int firstIndex = 0;//第yushu次匹配的起始索引
        while (m.find()) {
            i++;
            if (yushu == i) {
                firstIndex = m.start();
                break;
            }
        }
        return firstIndex;
    }
}
