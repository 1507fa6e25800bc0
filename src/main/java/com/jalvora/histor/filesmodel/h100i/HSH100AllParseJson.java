/*
 * Parses a directory listing that arrives as text chunks made of JSON objects separated by the
 * "--myboundary" marker, and reports the results to an Android Handler. appendString keeps each
 * chunk in sb, counts the markers now in the buffer, and cuts out the text before, between and
 * after them. Each piece goes to judgeIsEnd, which spots the header object carrying "count" or an
 * error "code", and, unless it was the header, to judgeBoundaryEnd, which accepts only a piece
 * shaped like a complete list block. Accepted blocks pass through parseContentData, sortData and
 * setFileItem, which turn the "list" entries into HSFileItemForOperation objects and post them as
 * message 3003; the header posts 3004 and other error codes post 444. Chunks must be fed in
 * arrival order, because an unfinished tail stays in sb for the next call.
 */
package com.jalvora.histor.filesmodel.h100i;

import android.os.Handler;
import android.os.Message;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.StringUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sb, flag and listBeans carry state between calls, and flag is only ever set to false, so one
 * instance suits one listing.
 */
public class HSH100AllParseJson {
    String TAG = getClass().getSimpleName();
    //判断数据是否解析完毕
    private boolean flag = true;
    //列表中项目的条目数量
    private int count;
    /**
     * 截取截得json数据的标识{
     */
    private static String STR_BRACKETL = "{";
    /**
     * 截取截得json数据的标识}
     */
    private static String STR_BRACKETR = "}";
    private static String LEFT_BRACKET = "[";
    private static String RIGHT_BRACKET = "]";
    private static String RIGHT_QUOTAITION_MARKS = "\"";
    private static String EXCLAMATION_POINT = "!";

    //设置Boundary
    private static String boundary = "--myboundary";
    //文件路径
    private String path;

    /**
     * path is the directory being listed; sortData prefixes it to every entry name to build the
     * file path.
     */
    public HSH100AllParseJson(String path, HSFileManager.FileTypeFilter fileTypeFilter) {
        this.path = path;
        sb = new StringBuilder();
        this.fileTypeFilter = fileTypeFilter;
    }

    /**
     * Holds received text not yet consumed; it is trimmed from the front as pieces are handled.
     */
    private StringBuilder sb;
    //list数据集合
    private List<HSListBean> listBeans;
    private HSFileManager.FileTypeFilter fileTypeFilter;

    /**
     * 拼装字符串，处理数据
     *
     * @param str     字符串
     */
    public void appendString(Handler handler, String str) {
        // Appending before counting means a marker split across two chunks is only counted once
        // both halves are in the buffer, e.g. "...--mybou" then "ndary{..." gives 0 and then 1.
        sb.append(str);
        //boundary在字符串中出现的次数
        int stringNumbers = stringNumbers(sb.toString(), boundary);
        //判断boundary的情况数据
        switch (stringNumbers) {
            // With no marker the buffer is the header or a block still arriving; a complete
            // non-header block is parsed and dropped, otherwise the text waits for more chunks,
            // and a header stays until a later marker cuts it off as leading text.
            case 0:
                //空字符串或者只有头“{”尾“}”标识的字符串
                if (!judgeIsEnd(handler, sb.toString())) {
                    if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                        sb.delete(0, sb.length());//删除当前保存的拼接数据
                    }
                }
                break;
            case 1:
                //boundary只有一个 但是"--myboundary" 的位置并不确定 xxx--myboundaryxxx(带有boudary的头xxxboudaryxxx和尾xxxboudary) xxx(不带boudary的头xxx和尾xxx)
                //xxx--myboundary(带有boudary的头xxx和尾 ) xxx
                //--myboundaryxxx(带有boudary的头和尾xxx) xxx
                //xxx（不带boudary的头和尾） xxx--myboundary
                //在这里有三种情况
                if (sb.toString().startsWith(boundary)) {//情况 "--myboundaryxxx"
                    // Text between the marker and the first "{" is dropped so the buffer starts at
                    // the block; with no "{" yet, the buffer is left untouched for the next chunk.
                    if (sb.toString().contains(STR_BRACKETL)) { //有完整“{”
                        //在继续操作之前，先删掉之前的部分字符串数据（截取“{”之前拼装的字符串）
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(handler, sb.toString())) {
                            if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                                // Clearing after a full block means the next chunk starts a fresh
                                // buffer.
                                sb.delete(0, sb.length());//删除当前保存的拼接数据
                            }
                        }
                    }
                } else {// 情况xxx--myboundary 已经确定boundary拼装次数不再变动 那么可以处理，出去了之前的数据
                    // Text before the boundary is either the count header or the rest of a block
                    // begun in earlier chunks and closed by this boundary. Its result is ignored
                    // because it is deleted next either way.
                    String head = sb.toString().substring(0, sb.toString().indexOf(boundary));
                    // Once the header has been seen flag is false, and the short-circuit skips
                    // judgeIsEnd, so every later piece goes straight to judgeBoundaryEnd.
                    if (!flag || !judgeIsEnd(handler, head)) {
                        judgeBoundaryEnd(handler, head, false);//处理boundary之间的数据
                    }
                    // Afterwards the buffer starts with the marker, so what follows it gets the
                    // same handling as the branch above.
                    sb.delete(0, sb.indexOf(boundary)); //删除已经处理过的数据
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(handler, sb.toString())) {
                                if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                                    sb.delete(0, sb.length());//删除当前保存的拼接数据
                                }
                            }
                        }
                    }
                }
                //剩余的情况有两种 xxx--myboundary（带有boudary的头xxx ） --myboundaryxxx（带有boudary的尾xxx） xxx（没有boudary的）
                //xxx--myboundary xxx  --myboundaryxxx xxx以及--myboundary xxx（理论上来说是不会出现的）
                break;
            // Two markers: at most one complete block lies between them, and the text after the
            // last marker is the start of the next block.
            case 2:
                //boundary有2个 但是"--myboundary" 的位置并不确定 xxx--myboundaryxxx（带有boudary的头xxxboudaryxxx和尾） xxx（不带boudary的头xxx和尾xxx）
                //xxx--myboundary（带有boudary的头xxx和尾 ）xxx--myboundary --myboundaryxxx xxx--myboundary --myboundary（不带boudary的头和尾） --myboundaryxxx --myboundaryxxx xxx--myboundary--myboundary
                //按照完整情况来分析，我们可以找到两组完整的和标识"{xxxx}
                //--myboundary",之后便是删掉之前的数据，拼装还没有收到的数据
                //经过处理第一组可以之后可以达到--myboundaryxxx
                if (sb.toString().startsWith(boundary)) { //开头位置就出现bundary
                    // The first marker sits at index 0, so this is the text from the first "{" up
                    // to the second marker.
                    String block = sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary));
                    if (!flag || !judgeIsEnd(handler, block)) {
                        judgeBoundaryEnd(handler, block, false);
                    }
                    // Only the last marker and what follows it are kept.
                    sb.delete(0, sb.toString().lastIndexOf(boundary)); //删除之前的数据
                    //--myboundaryxxx
                    if (sb.toString().contains(STR_BRACKETL)) { //有完整“{”
                        //在继续操作之前，先删掉之前的部分字符串数据（截取“{”之前拼装的字符串）
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(handler, sb.toString())) {
                            if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                                sb.delete(0, sb.length());//删除当前保存的拼接数据
                            }
                        }
                    }
                } else {// 情况xxx--myboundary 已经确定boundary拼装次数不再变动 那么可以处理，出去了之前的数据
                    String head = sb.toString().substring(0, sb.toString().indexOf(boundary));
                    if (!flag || !judgeIsEnd(handler, head)) {
                        judgeBoundaryEnd(handler, head, false);//处理boundary之间的数据
                    }
                    sb.delete(0, sb.toString().indexOf(boundary)); //删除已经处理过的数据

                    //遗留的数据为  boundaryxxxboudaryxx
                    String middle = sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary));
                    // After the head was deleted the buffer begins at the first marker, so this
                    // slice runs from its first "{" to the second marker.
                    if (!flag || !judgeIsEnd(handler, middle)) {
                        judgeBoundaryEnd(handler, middle, false);//处理boundary之间的数据
                    }
                    sb.delete(0, sb.lastIndexOf(boundary)); //删除已经处理过的数据

                    //遗留的数据为  boundaryxxx
                    if (sb.toString().contains(STR_BRACKETL)) { //有完整“{”
                        //在继续操作之前，先删掉之前的部分字符串数据（截取“{”之前拼装的字符串）
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(handler, sb.toString())) {
                            if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                                sb.delete(0, sb.length());//删除当前保存的拼接数据
                            }
                        }
                    }
                }
                break;
            // Three or more markers: the text before the first marker and each gap between
            // consecutive markers are tried as blocks, with needJudgeBraceBracket true so
            // judgeBoundaryEnd trims each gap to its first "{". sb is not changed during the loop,
            // so the indexes from findIndex stay valid; only on the last pass is everything before
            // the last marker deleted and the tail handled. With 3 markers, i=1 handles the head
            // and gap 1–2, i=2 gap 2–3, i=3 the tail.
            default:
                if (stringNumbers > 2) {
                    for (int i = 1; i <= stringNumbers; i++) {
                        if (i < stringNumbers) {
                            int startIndex = findIndex(sb.toString(), boundary, i);
                            int endIndex = findIndex(sb.toString(), boundary, i + 1);
                            String substring = sb.toString().substring(startIndex, endIndex);
                            // The text before the first marker is handled only once, on the first
                            // pass.
                            if (i == 1 && (!flag || !judgeIsEnd(handler, sb.toString().substring(0, startIndex)))) {
                                judgeBoundaryEnd(handler, sb.toString().substring(0, startIndex), true);
                            }
                            if (!flag || !judgeIsEnd(handler, substring)) {
                                judgeBoundaryEnd(handler, substring, true);
                            }
                        } else {
                            //处理最后的数据
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            //遗留的数据为  boundaryxxx
                            if (sb.toString().contains(STR_BRACKETL)) { //有完整“{”
                                //在继续操作之前，先删掉之前的部分字符串数据（截取“{”之前拼装的字符串）
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(handler, sb.toString())) {
                                    if (judgeBoundaryEnd(handler, sb.toString(), false)) {
                                        sb.delete(0, sb.length());//删除当前保存的拼接数据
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
     * 判断后的拼接字符串是不是完整的Json串
     *
     * @param str                   字符串
     * @param needJudgeBraceBracket true 需要判断{}是否包含在字符串 boundary之间的字符串都需要判断，之前有处理过了
     */
    private boolean judgeBoundaryEnd(Handler handler, String str, boolean needJudgeBraceBracket) {
        // The check below reads the third-last char, so anything shorter than 3 chars is rejected
        // first.
        if (str.length() < 3) {
            return false;
        }
        if (needJudgeBraceBracket) {
            // Gaps between markers start with the marker itself, so they are cut to the first "{";
            // a gap without one is only logged and then fails the "{" test.
            int indexOf = str.indexOf(STR_BRACKETL);
            if (indexOf >= 0) {
                str = str.substring(indexOf, str.length());
            } else {
                KLog.e("jwffailed", str);
            }
        }
        // A piece counts as complete only if it starts with "{", ends with "}" and has "]" as its
        // third-last char, so the array closes with exactly one char before the final brace.
        String beginString = String.valueOf(str.charAt(0));
        String endString = String.valueOf(str.charAt(str.length() - 3));
        String endStringF = String.valueOf(str.charAt(str.length() - 1));

        //判断头尾的情况
        if (beginString.equals(STR_BRACKETL) && endStringF.equals(STR_BRACKETR) && endString.equals(RIGHT_BRACKET)) {
            try {
                //转译中文
                String str1 = new String(str.toString().getBytes("iso-8859-1"), "utf-8");
                KLog.e(TAG, "judgeBoundaryEnd");
                parseContentData(handler, str1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // True lets the caller clear the buffer; it is returned even when the encoding call
            // fails or parsing hits a JSONException, so such a block is dropped.
            return true;
        }
        return false;
    }

    /**
     * 解析拼装完整的Json字符串
     *
     * @param str 完整的Json字符串
     */
    private void parseContentData(Handler handler, String str) {
        // A new list per block, so each 3003 message carries only the entries of that block.
        listBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // A block without "list" produces no message.
            if (jsonObject.has("list")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry must carry ctime, mtime, size and isdir: a missing key throws
                    // JSONException and abandons the rest of the block. ctime, mtime and size go
                    // through toString, so numbers and numeric strings both work, while isdir must
                    // parse as an integer.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    //文件创建时间
                    long ctime = Long.valueOf(object.get("ctime").toString());
                    //文件修改时间
                    long mtime = Long.valueOf(object.get("mtime").toString());
                    // name is optional; when absent it stays null and sortData builds a path
                    // ending in "/null" with an empty extension.
                    String name = null;
                    if (object.has("name")) {
                        name = (String) object.get("name");
                    }
                    //文件大小
                    long size = Long.valueOf(object.get("size").toString());
                    //是否是目录
                    int isdir = (int) object.get("isdir");
                    HSListBean listBean = new HSListBean();
                    listBean.setName(name);
                    listBean.setCtime(ctime);
                    listBean.setMtime(mtime);
                    listBean.setIsdir(isdir);
                    listBean.setSize(size);
                    //双机热备状态
                    if (!object.isNull("double_backup_status")) {
                        // isNull is also true for a missing key, so these optional setters run
                        // only when the value is present and not null.
                        listBean.setDouble_backup_status((int) object.get("double_backup_status"));
                    }
                    if (!object.isNull("file_attr")) {
                        listBean.setFile_attr((int) object.get("file_attr"));
                    }
                    if (!object.isNull("writeable")) {
                        // writeable 1 means true; any other integer means false.
                        if ((int) object.get("writeable") == 1) {
                            listBean.setWriteable(true);
                        } else {
                            listBean.setWriteable(false);
                        }
                    }
                    listBeans.add(listBean);
                }
                KLog.e(TAG, "parseContentData");
                // An empty list sends nothing to the handler.
                if (listBeans.size() > 0) {
                    sortData(handler, listBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sortData(Handler handler, List<HSListBean> hsFileItems) {
        ArrayList<HSFileItemForOperation> files = new ArrayList<HSFileItemForOperation>();
        for (int i = 0; i < hsFileItems.size(); i++) {
            String name = hsFileItems.get(i).getName();
            // e.g. path "/data" and name "a.txt" give "/data/a.txt".
            String filePath = path + "/" + name;
            long ctime = hsFileItems.get(i).getCtime();
            long mtime = hsFileItems.get(i).getMtime();
            int isdir = hsFileItems.get(i).getIsdir();
            long size = hsFileItems.get(i).getSize();
            int double_backup_status = hsFileItems.get(i).getDouble_backup_status();
            int file_attr = hsFileItems.get(i).getFile_attr();
            boolean isWriteable = hsFileItems.get(i).isWriteable();
            String extension;
            // isdir 1 marks a directory; any other value is a file.
            boolean isDirectory = isdir == 1;
            if (isDirectory) {
                extension = null;
            } else {
                // The extension is the text after the last dot: "a.tar.gz" gives "gz", "README" or
                // a null name gives "", and directories get null.
                if (name != null && name.contains(".")) {
                    int index = name.lastIndexOf(".");
                    extension = name.substring(index + 1);
                } else {
                    extension = "";
                }
            }
            setFileItem(files, filePath, name, isDirectory, extension, mtime, isWriteable, double_backup_status, file_attr, size);
        }
        // The whole block goes out as a single message 3003 whose obj is the list of built items.
        Message message = Message.obtain();
        message.what = 3003;
        message.obj = files;
        KLog.e(TAG + "    sortData  " + files.size());
        handler.sendMessage(message);
    }

    private void setFileItem(ArrayList<HSFileItemForOperation> files, String filePath, String displayName, boolean isDirectory, String extension, long mtime, boolean isWriteable, int double_backup_status, int file_attr, long size) {
        HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
        HSFileItem fileItem = new HSFileItem();
        fileItem.setFilePath(filePath);
        // mtime arrives in seconds and is stored in milliseconds: 1500000000 becomes
        // 1500000000000.
        fileItem.setModifyDate(mtime * 1000L);
        fileItem.setFileName(displayName);
        if (!isDirectory) {
            fileItem.setExtraName(extension);
        } else {
            // Directories get menu file type 1 and no extension.
            fileItem.setMenuFileType(1);
        }
        fileItem.setSelected(false);
        fileItem.setDirectory(isDirectory);
        fileItem.setFileSize(size);
        fileItem.setWriteable(isWriteable);
        fileItem.setDouble_backup_status(double_backup_status);
        fileItem.setFile_attr(file_attr);
        // Called last, after every other field is set on fileItem, and its result replaces the
        // display name set above.
        fileItem.setFileName(StringUtil.covertSystemFileName(HSApplication.mContext, fileItem));
        itemForOperation.setFileItem(fileItem);
        files.add(itemForOperation);
    }


    /**
     * 判断后的字符串是不是完整的Json串
     *
     * @param str 字符串
     * @return true表示最后的字符串
     */
    private boolean judgeIsEnd(Handler handler, final String str) {
        if (str == null) {
            return false;
        }
        // Only the text from the first "{" to the first "}" is parsed, so this succeeds for a flat
        // object like the header; a list block cut at its first inner "}" is invalid JSON and ends
        // in the catch, returning false.
        if ((str.contains(STR_BRACKETL) && str.contains(STR_BRACKETR)) && (str.indexOf(STR_BRACKETL) < str.indexOf(STR_BRACKETR))) {// json的正确格式
            if ((str.indexOf(STR_BRACKETR) + 1) > str.length()) return false;
            String substring = str.substring(str.indexOf(STR_BRACKETL), str.indexOf(STR_BRACKETR) + 1);
            try {
                JSONObject jsonObject = new JSONObject(substring);
                if (jsonObject.has("count")) {
                    // Clearing flag lets callers skip this check for every later piece.
                    flag = false;
                    count = (int) jsonObject.get("count");
                    KLog.e(TAG + " judgeIsEnd  ", count);
                    Message message = Message.obtain();
                    message.what = 3004;
                    // The header's count is passed to the handler in arg1 of message 3004.
                    message.arg1 = count;
                    handler.sendMessage(message);
                    return true;
                } else {
                    KLog.e(TAG, "judgeIsEnd接口失败");
                    if (jsonObject.has("code")) {
                        // Code -1110 is reported as a listing of 0 entries, any other code posts
                        // 444, and an object with neither count nor code posts nothing; all of
                        // these return false, so the caller still tries the piece as a list block.
                        if (jsonObject.optInt("code") == -1110) {
                            Message message = Message.obtain();
                            message.what = 3004;
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(444);
                        }
                    }
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 判断某个字符串包含几个与boudary相同的字符串
     *
     * @param sb   传进去的字符串
     * @param temp 判断的字符串
     */
    private int stringNumbers(String sb, String temp) {
        // Counts non-overlapping occurrences by finding a hit, counting it and cutting the string
        // just past it until none is left; e.g. "a--myboundaryb--myboundary" gives 2. The local
        // flag tracks the remaining length and hides the field of the same name.
        int sum = 0;
        int flag = sb.length();
        while (flag >= 0) {
            if (sb.indexOf(temp) < 0) {
                break;
            } else {
                sum++;
                flag = flag - (sb.indexOf(temp) + temp.length());
                sb = sb.substring((sb.indexOf(temp) + temp.length()));
            }
        }
        return sum;
    }

    /**
     * @param str   整个字符串
     * @param regex 需要查找的字符串
     * @param num   字符串出现的第几次
     */
    public int findIndex(String str, String regex, int num) {
        int indexTo = 0;
        // regex is compiled as a pattern; "--myboundary" has no special characters, so it matches
        // literally.
        Matcher slashMatcher = Pattern.compile(regex).matcher(str);
        int mIdx = 0;
        while (slashMatcher.find()) {
            mIdx++;
            if (num == mIdx) {
                indexTo = slashMatcher.start();
                break;
            }
        }
        // Returns the start of the num-th match counting from 1, or 0 when there are fewer
        // matches, which looks the same as a match at index 0.
        return indexTo;
    }

    /**
     * Drops the beans of the last parsed block; the items already sent to the handler are separate
     * objects built in sortData.
     */
    public void recycleData() {
        if (listBeans != null) {
            listBeans.clear();
            listBeans = null;
        }

    }
}
