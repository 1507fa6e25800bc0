/*
 * Reassembles a list reply that arrives in pieces, with JSON blocks separated by a '--myboundary'
 * marker, and turns each complete block into HSFileItem objects sent to a Handler. appendString is
 * given each received chunk in order. It keeps unparsed text in sb, cuts that text at the markers,
 * and passes candidate blocks to two checks: judgeIsEnd, which spots the closing {"count":...}
 * object, and judgeBoundaryEnd, which accepts a block by its last characters and routes it to
 * parseContentData or parseContentSearchData. Both parsers report through sortData, and non-search
 * blocks and end markers are also stored through HSLocalDataSource. setDayIndex and setParams
 * should be called before data arrives, because their values are copied into every message and
 * stored entry.
 */
package com.jalvora.histor.filesmodel.h100i;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.local.category.HSListBean;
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

public class HSH100IParseJsonManager {
    private static String RIGHT_BRACKET = "]";/**右中括号*/
    private static String STR_BRACKETR = "}";/**右大括号*/
    private static String STR_BRACKETL = "{";/**左大括号*/
    /**
     * Marker that separates JSON blocks in the stream; appendString counts and cuts at it, and
     * findIndex uses it as a regex, which matches literally because it contains no regex
     * metacharacters.
     */
    private static String boundary = "--myboundary";/**约定线*/
    /**
     * Reset at the start of each appendString call and set only when judgeIsEnd finds the end
     * marker, so messages and stored entries carry true only for the final count object.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the count value of the end marker; -1 makes judgeIsEnd send the fail code, and any
     * other value ends the load with a null success list.
     */
    private int count;/**总共任务数量*/
    /**
     * Carries text across appendString calls until a whole block can be cut from it. It holds
     * ISO-8859-1 characters, one per byte, so a UTF-8 character split across two chunks stays
     * intact until judgeBoundaryEnd re-decodes the finished block.
     */
    private StringBuilder sb;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    private int sucessCode; //返回的正确code
    private int failCode;//返回失败code
    private int restartFailCode;
    private int type;
    private int mode;
    /**
     * Frame list indexes of the queried range, echoed in arg1 and arg2 of every message and in
     * each stored entry.
     */
    private int startDayIndex;
    private int endDayIndex;
    private String albumId;
    private boolean refreshing;
    private long dbLatestMtime;



    public HSH100IParseJsonManager(HSFileManager.FileTypeFilter fileTypeFilter, int sucessCode, int failCode, int restartFailCode) {
        sb = new StringBuilder();

        this.fileTypeFilter = fileTypeFilter;
        this.sucessCode = sucessCode;
        this.failCode = failCode;
        this.restartFailCode = restartFailCode;
    }

    public void setDayIndex(int start, int end) {
        this.startDayIndex = start;
        this.endDayIndex = end;
    }

    public void setParams(int type, int mode, String albumId) {
        this.type = type;
        this.mode = mode;
        this.albumId = albumId;
    }


    /**
     * Appends a chunk, then handles the buffer according to how many markers it now holds. Text
     * before the first marker is parsed as the tail of a block begun earlier, and each whole block
     * between two markers is parsed. The buffer is then trimmed to the '{' after the last marker
     * and kept unless it proves to be the end marker or a complete block. Example: the buffer
     * 'A--myboundary{B}--myboundary{C' takes case 2, which parses A and {B} and leaves '{C' to
     * wait for more chunks.
     */
    public void appendString(Handler responseHandler, String str, boolean isSearch){
        // Cleared so that only an end marker found during this call marks the data as loaded.
        dataLoaded = false;
        sb.append(str);
        int num = stringNumbers(sb.toString(), boundary);
        switch (num){
            // With no marker, the buffer is either a block still arriving or the end of one; it is
            // cleared only once it parses as a complete block, otherwise it keeps growing.
            case 0:
                /**没有标志符*/
                if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                    boolean isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                    if (isAllJson){
                        sb.delete(0, sb.length());
                    }
                }
                break;
            case 1:
                /**需要判断标志符在字符串开头还是在中间*/
                if (sb.toString().startsWith(boundary)){
                    /**如果字符串开头是标志符*/
                    if (sb.toString().contains(STR_BRACKETL)){
                        // Drops the marker and anything before the block's opening brace, so the
                        // checks below see text that starts at '{'; if no '{' has arrived yet, the
                        // marker stays in the buffer for the next chunk.
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                            boolean isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                            if (isAllJson){
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }else {
                    // Marker in the middle: the text before it completes a block started in an
                    // earlier chunk, so it is parsed on its own before the buffer is cut to begin
                    // at the marker.
                    boolean isAllJson = judgeBoundaryEnd(responseHandler, sb.toString().substring(0, sb.toString().indexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)){
                        /**如果字符串开头是标志符*/
                        if (sb.toString().contains(STR_BRACKETL)){
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                                isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                                if (isAllJson){
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                /**两个边界*/
                if (sb.toString().startsWith(boundary)){
                        /**如果字符串开头是标志符*/
                        try {
                            // The first block runs from its '{' to the second marker; if no '{'
                            // comes before that marker, substring throws, the catch below absorbs
                            // it, and the buffer is left untouched.
                            judgeBoundaryEnd(responseHandler, sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false, isSearch);
                            // Keeps the text from the second marker onward, which is the start of
                            // the next block.
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            boolean isAllJson;
                            if (sb.toString().contains(STR_BRACKETL)){
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                                    isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                                    if (isAllJson){
                                        sb.delete(0, sb.length());
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
               }else {
                    // Marker not at the start: the text before the first marker closes an earlier
                    // block and is parsed first.
                    boolean isAllJson = judgeBoundaryEnd(responseHandler, sb.toString().substring(0, sb.toString().indexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.toString().indexOf(boundary));
                    // After the cut the buffer begins at the first marker, so this range is the
                    // whole block between the two markers.
                    isAllJson = judgeBoundaryEnd(responseHandler, sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false, isSearch);
                    sb.delete(0, sb.lastIndexOf(boundary));
                    if (sb.toString().contains(STR_BRACKETL)){
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                            isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                            if (isAllJson){
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }

                break;
            default:
                // Three or more markers: findIndex locates the i-th and (i+1)-th markers for each
                // whole block, and the final pass keeps only the text after the last marker. With
                // four markers, the blocks between markers 1-2, 2-3 and 3-4 are parsed, and the
                // block after marker 4 is kept.
                if (num > 2){
                    for (int i = 1; i <= num; i++) {
                        boolean isAllJson;
                        if (i < num) {
                            // findIndex runs on the unchanged buffer on every pass, and the buffer
                            // is trimmed only on the last pass, so these positions stay valid.
                            int startindex = findIndex(sb.toString(), boundary, i);
                            int lastindex = findIndex(sb.toString(), boundary, i + 1);
                            String jsonstr = sb.toString().substring(startindex, lastindex);
                            if (i == 1) {
                                // Text before the first marker ends a block from an earlier chunk;
                                // isBracket true makes judgeBoundaryEnd skip ahead to a '{' first.
                                isAllJson = judgeBoundaryEnd(responseHandler, sb.toString().substring(0, startindex), true, isSearch);
                            }
                            // Each slice begins with the marker itself, which is why isBracket is
                            // true here.
                            isAllJson = judgeBoundaryEnd(responseHandler, jsonstr, true, isSearch);

                        }else {
                            // Last pass: cut to the final marker so that only the unfinished block
                            // remains.
                            sb.delete(0, sb.toString().lastIndexOf(boundary));
                            if (sb.toString().contains(STR_BRACKETL)){
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(responseHandler, sb.toString(), isSearch)) {
                                    isAllJson = judgeBoundaryEnd(responseHandler, sb.toString(), false, isSearch);
                                    if (isAllJson){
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
     * 判断字符串是否为完整的json块，是则解析
     */
    private boolean judgeBoundaryEnd(Handler responseHandler, String s, boolean isBracket, boolean isSearch){

        // The checks below read back as far as the fifth character from the end, so shorter text
        // is rejected before charAt could go out of range.
        if (s.length() < 5){
            return false;
        }

        // Slices cut by findIndex begin with the marker, so they are trimmed to the first '{';
        // without one, the text is logged and then fails the first-character check because it
        // starts with '-'.
        if (isBracket){
            int index_first = s.indexOf(STR_BRACKETL);
            if (index_first >= 0){
                s = s.substring(index_first, s.length());
            }else {
                KLog.e("jwffailed", s);
            }
        }
        String jsonHeadStart1 = String.valueOf(s.charAt(0));/**第一个字符*/
        String jsonHeadStart2 = String.valueOf(s.charAt(s.length() - 3));/**倒数第3个字符*/
        String jsonHeadStart3 = String.valueOf(s.charAt(s.length() - 5));/**倒数第5个字符*/
        String jsonEndEnd = String.valueOf(s.charAt(s.length() - 1));/**最后一个字符*/

        // A block counts as complete only when it starts with '{' and ends with '}', any
        // character, ']', any character, '}' (for example an object close, newline, array close,
        // newline, outer close). This tells a block whose entry array has closed apart from a
        // partial one without parsing it.
        if (jsonHeadStart1.equals(STR_BRACKETL) && jsonEndEnd.equals(STR_BRACKETR) && jsonHeadStart2.equals(RIGHT_BRACKET) && jsonHeadStart3.equals(STR_BRACKETR)){
            try {
                // onProgress decoded the bytes as ISO-8859-1, one character per byte, so encoding
                // back to ISO-8859-1 recovers the original bytes, and reading those as UTF-8
                // restores non-ASCII names.
                String s_udt = new String(s.toString().getBytes("iso-8859-1"),"utf-8");
                if (isSearch){
                    parseContentSearchData(responseHandler, s_udt);
                }else {
                    parseContentData(responseHandler, s_udt);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returns true once the block has been handed to a parser, even if that parser caught
            // a JSON error, so the caller still clears the buffer.
            return true;
        }
        return false;
    }

    /**
     * Set from the 'n' field of each parsed block; only the latest block's value is kept.
     */
    int totalNum = 0;
    /**
     * 解析相册内容数据
     */
    private void parseContentData(Handler responseHandler, String logContent) {
        // Reads the 'l' entries of one block into HSFileItem objects, sends them to the Handler,
        // then stores the block's raw text with the query parameters through HSLocalDataSource; a
        // block without 'l' sends nothing and stores nothing.
        try {
            JSONObject contentObject = new JSONObject(logContent);
            if (contentObject.has("n")){
                totalNum = Integer.valueOf(contentObject.get("n").toString());
            }

            if (contentObject.has("l")){
                JSONArray arrayFile = (JSONArray) contentObject.get("l");
                ArrayList<HSFileItem> fileItems = new ArrayList<>();
                for (int j = 0; j < arrayFile.length(); j++) {
                    JSONObject jsonObject = (JSONObject) arrayFile.get(j);
                    HSFileItem hsFileItem = new HSFileItem();
                    String fileRawPath = (String) jsonObject.get("p");
                    // Entry paths are relative and get the '/drives/' prefix here, whereas search
                    // results keep their path as given.
                    String filePath = "/drives/" +  fileRawPath;
                    String modifyDateStr = jsonObject.get("s").toString();
                    // 's' is in seconds; it is multiplied by 1000 below to give milliseconds, so
                    // 12 becomes 12000.
                    long modifyDate = Long.valueOf(modifyDateStr);
                    String dateStr = jsonObject.get("d").toString();
                    // Entries whose 'd' text ToolUtils.isEmpty treats as empty are left out of the
                    // list entirely.
                    if (!ToolUtils.isEmpty(dateStr)) {
                        int date = Integer.valueOf(dateStr);/**拍摄日期*/
                        String nameAz = jsonObject.has("t")? jsonObject.get("t").toString() : null;/**文件名字母*/
                        int isCollect = jsonObject.has("c") ? jsonObject.getInt("c") : 0;/**是否收藏*/
                        ImageBtoBean imageBtoBean = null;
                        if (jsonObject.has("b")){
                            // Gson maps the whole entry object, not only its 'b' value, onto
                            // ImageBtoBean, so the bean is filled from whichever entry keys its
                            // fields name.
                            Type paramType = new TypeToken<ImageBtoBean>(){}.getType();/**把条目json转成bean*/
                            Gson gson = new Gson();
                            imageBtoBean = gson.fromJson(jsonObject.toString(), paramType);
                        }
                        /**文件大小*/
                        long fileSize = Long.valueOf(jsonObject.get("q").toString());
                        // lastIndexOf returns -1 when there is no '/' or '.', and the +1 then
                        // takes the whole string: 'a/b.jpg' gives 'b.jpg' and 'jpg', while
                        // 'readme' gives 'readme' as both name and extension.
                        String fileName = fileRawPath.substring(fileRawPath.lastIndexOf("/")+1); /**文件名字*/
                        String extraName = fileName.substring(fileName.lastIndexOf(".")+ 1);/**文件类型*/
                        // The thumbnail flag defaults to true when 'th' is absent; when it is
                        // present, only the value 1 means true.
                        boolean isHaveTh = true;
                        if (jsonObject.has("th")){
                            isHaveTh = jsonObject.getInt("th") ==  1;
                        }
                        String picOrVid = "";/**图片还是视频*/
                        String uploader = ""; /**上传者*/
                        // Stays -1 when 'len' is absent.
                        long vidLength = -1;/**视频长度*/
                        if (jsonObject.has("f")){
                            picOrVid = jsonObject.getString("f");
                        }
                        int addTime = 0;/**新增时间*/
                        if (jsonObject.has("at")){
                            addTime = jsonObject.getInt("at");
                        }
                        String albumIdLocal = null;/**相册id*/
                        if (jsonObject.has("id")){
                            albumIdLocal = jsonObject.getString("id");
                        }
                        if (jsonObject.has("o")){
                            uploader = jsonObject.getString("o");
                        }
                        if (jsonObject.has("len")){
                            vidLength = jsonObject.getLong("len");
                        }
                        hsFileItem.setVideoLength(vidLength);
                        hsFileItem.setPicUploader(uploader);
                        hsFileItem.setAlbumId(albumIdLocal);
                        hsFileItem.setPicOrVid(picOrVid);
                        hsFileItem.setAddTime(addTime);
                        hsFileItem.setDate(date);
                        hsFileItem.setNameAZ(nameAz);
                        hsFileItem.setFilePath(filePath);
                        hsFileItem.setModifyDate(modifyDate * 1000);
                        hsFileItem.setFileName(fileName);
                        hsFileItem.setExtraName(extraName);
                        hsFileItem.setSelected(false);
                        hsFileItem.setDirectory(false);
                        hsFileItem.setFileSize(fileSize);
                        hsFileItem.setIsCollect(isCollect);
                        hsFileItem.setBelongTo(imageBtoBean);
                        hsFileItem.setIsHaveTh(isHaveTh);
                        fileItems.add(hsFileItem);
                    }

                }
                KLog.e("jwftesttime1", "拼bean开始" + "  " + fileItems.size());

                // The list is sent before the block is stored; the stored content is the whole
                // re-decoded block text together with the type, mode, album and day range set by
                // setParams and setDayIndex.
                sortData(responseHandler, fileItems);
                HSListBean hsListBean = new HSListBean();
                hsListBean.setType(type);
                hsListBean.setMode(mode);
                hsListBean.setAlbumId(albumId);
                hsListBean.setDataLoaded(dataLoaded ? 1 : 0);
                hsListBean.setStartDayIndex(startDayIndex);
                hsListBean.setEndDayIndex(endDayIndex);
                hsListBean.setContent(logContent);
                HSLocalDataSource.getInstance(null).saveList(hsListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 解析搜索内容数据
     */
    private void parseContentSearchData(Handler responseHandler, String logContent) {
        // Builds items from the 'search_list' entries and sends them only when the list has
        // entries, so a missing or empty list sends no message. Every exception is caught, which
        // means one bad entry drops the whole block without any message.
        try {
            JSONObject contentObject = new JSONObject(logContent);
            if (contentObject.has("search_list")){
                JSONArray arrayFile = contentObject.getJSONArray("search_list");
                ArrayList<HSFileItem> fileItems = new ArrayList<>();
                if (arrayFile.length() > 0) {
                    for (int j = 0; j < arrayFile.length(); j++) {
                        JSONObject jsonObject = arrayFile.getJSONObject(j);

                        HSFileItem hsFileItem = new HSFileItem();
                        String fileRawPath = jsonObject.getString("path").toString();
                        hsFileItem.setFilePath(fileRawPath);
                        File dictoryFile = new File(fileRawPath);
                        String fileName = dictoryFile.getName(); /**文件名字*/
                        if (!jsonObject.isNull("double_backup_status")){
                            hsFileItem.setDouble_backup_status(jsonObject.getInt("double_backup_status"));
                        }
                        hsFileItem.setFileName(fileName);
                        hsFileItem.setFileType(R.string.h100);
                        String extraName = FileUtil.getExtensionName(fileName);/**文件类型*/
                        hsFileItem.setExtraName(extraName);
                        hsFileItem.setFileSize(jsonObject.getLong("size"));
                        // mtime is in seconds and is scaled to milliseconds.
                        hsFileItem.setModifyDate(jsonObject.getLong("mtime") * 1000);
                        // Any nonzero isdir marks a directory.
                        int isDirectory = jsonObject.getInt("isdir");/**是否是文件夹*/
                        if (isDirectory == 0){
                            hsFileItem.setDirectory(false);
                        }else {
                            hsFileItem.setDirectory(true);
                        }
                        // writeable is optional: when it is absent or null the item keeps its
                        // default, 1 means writable, and any other value means not writable.
                        if (!jsonObject.isNull("writeable")){
                            int writeable = (Integer) jsonObject.get("writeable");
                            if (writeable == 1){
                                 hsFileItem.setWriteable(true);
                            }else {
                                hsFileItem.setWriteable(false);
                            }
                        }

                        fileItems.add(hsFileItem);
                    }
                    sortData(responseHandler, fileItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 把解析结果发送给界面
     */
    private synchronized void sortData(Handler responseHandler, ArrayList<HSFileItem> fileItemLists) {
        // The success message carries the list in obj (null when sent for an end marker), the day
        // range in arg1 and arg2, and dataLoaded and albumId in the bundle; being synchronized,
        // concurrent calls on one instance build their messages one at a time.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putBoolean("dataLoaded", dataLoaded);
        bundle.putString("albumId", albumId);
        msg.what = sucessCode;
        msg.obj = fileItemLists;
        msg.arg1 = startDayIndex;
        msg.arg2 = endDayIndex;
        msg.setData(bundle);
        responseHandler.sendMessage(msg);
    }

    /**
     * Looks for the end marker, a flat object with a 'count' field, by taking the text from the
     * first '{' to the first '}'. Only an object with no nested braces can parse this way; a data
     * block such as '{"l":[{"p":"a"}' is cut at the first inner '}', fails to parse, and the
     * method returns false. On a match it marks the load done, stores the marker text for
     * non-search queries, sends a message, and returns true.
     */
    private boolean judgeIsEnd(Handler responseHandler, String str, boolean isSearch){
/**拿到结尾字段，看 count 值获取是否已经到达了结尾,是的话执行 页面改变逻辑*/
        if (str != null){
            if (str.contains(STR_BRACKETL) && str.contains(STR_BRACKETR) ){
                String endTxt = str.substring(str.indexOf(STR_BRACKETL), str.indexOf(STR_BRACKETR) + 1);
                try {
                    JSONObject jsonObjectEnd = new JSONObject(endTxt);
                    if (jsonObjectEnd.has("count")){
                        dataLoaded = true;
                        count = (int) jsonObjectEnd.get("count");
                        KLog.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  " + "dataLoaded: " + dataLoaded);
                        if (!isSearch){
                            HSListBean hsListBean = new HSListBean();
                            hsListBean.setType(type);
                            hsListBean.setMode(mode);
                            hsListBean.setAlbumId(albumId);
                            hsListBean.setDataLoaded(dataLoaded ? 1: 0);
                            hsListBean.setStartDayIndex(startDayIndex);
                            hsListBean.setEndDayIndex(endDayIndex);
                            hsListBean.setContent(str);
                            HSLocalDataSource.getInstance(null).saveList(hsListBean);
                        }

                        // A count of 0 and any count other than -1 are handled the same way: a
                        // success message with a null list and dataLoaded true.
                        if (count == 0){
                            sortData(responseHandler, null);
                        }else if (count == -1){
                            /**加载数据失败，需要更新界面*/
                            Message message = Message.obtain();
                            message.what = failCode;
                            message.arg1 = startDayIndex;
                            message.arg2 = endDayIndex;
                            responseHandler.sendMessage(message);
                        }else {
                            sortData(responseHandler, null);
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

    //统计 flag 在 s 中出现的次数
    private int stringNumbers(String s, String flag){
        // Counts non-overlapping matches by cutting the string just past each match, so
        // 'x--myboundaryy--myboundary' gives 2; the loop ends at the break once indexOf finds no
        // further match.
        int strCounts = 0;
        int lengthStr = s.length();
        while (lengthStr >= 0)  
        {  
            if (s.indexOf(flag) < 0){
                break;
            }
            strCounts++;  
            lengthStr = lengthStr- (s.indexOf(flag)+flag.length());
            s = s.substring(s.indexOf(flag)+flag.length());
        }  
        return strCounts;
    }



    /**
     * 函数功能：返回 regex 在 content 第 matchNum 次出现的开始下标，下标从0开始，如果到达结尾仍找不到，则返回0。
     * */
    public int findIndex(String content, String regex, int matchNum)
    {
        // Because a missing match returns 0, the same as a match at the very start, a caller
        // should ask only for matches it knows exist; appendString asks for no more than the count
        // stringNumbers returned.
        int startPos = 0;
        int lookFor = 0;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find())
        {
            lookFor ++;
            if (matchNum == lookFor)
            {
                startPos = m.start();
                break;
            }
        }
        return startPos;
    }
}
