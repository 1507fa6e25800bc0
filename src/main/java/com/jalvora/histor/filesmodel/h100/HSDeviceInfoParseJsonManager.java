/*
 * Rebuilds device-info JSON from a stream that arrives in arbitrary chunks separated by
 * "--myboundary" markers. appendString adds each chunk to the shared buffer sb, counts the markers
 * the buffer now holds, and cuts out each piece that starts with "{" and ends with "}". Each such
 * piece is re-decoded and parsed into a new HSDeviceInfo stored in deviceInfo. Text after the last
 * marker stays in sb until a later chunk completes it, and each call returns the latest parsed
 * object, which may come from an earlier chunk.
 */
package com.jalvora.histor.filesmodel.h100;

import android.util.Log;

import com.jalvora.histor.bean.h100.HSDeviceInfo;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理H100发送的devinfo信息的处理这里采取边接收边处理的机制 进行处理.
 */
public class HSDeviceInfoParseJsonManager {

    /**
     * Replaced on every parse attempt and returned by appendString. It stays null until the first
     * attempt and keeps its value across calls.
     */
    private HSDeviceInfo deviceInfo;

    //默认存放 {}  以{}作为判断json的判断依据
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private static String LEFT_BRACKET = "[";
    private static String RIGHT_BRACKET = "]";
    /**
     * Also compiled as a regex in findIndex; it contains no regex metacharacters, so it matches
     * literally.
     */
    private static String boundary = "--myboundary";

    //判断数据是否接收完成
    private int count = 0;

    //判断{}是否 匹配完全
    private boolean flag = true;
    //这个是接收数据的集合
    private StringBuilder sb = new StringBuilder();

    /**
     * Returns null only for null or empty input; otherwise it returns deviceInfo whether or not
     * this chunk completed an object. The switch branches on the number of markers in the buffer
     * after appending.
     */
    public HSDeviceInfo appendString(String result) {

        if (result == null || result.length() == 0) {
            return null;
        }
        sb.append(result);
        int number = stringNumbers(sb.toString(), boundary);

        switch (number){

            // With no marker, a buffer that is not a count record is tried as one whole object and
            // is cleared once it matches.
            case 0 :
                if(!judgeIsEnd(sb.toString())){
                    if(judgeBoundaryEnd(sb.toString(),false)){
                        sb.delete(0,sb.length());
                    }
                }
                break;
            case 1:
                // When the buffer begins with its only marker, everything before the first "{" is
                // dropped and the rest is handled as in case 0. If no "{" has arrived yet, the
                // marker stays for the next call.
                if(sb.toString().startsWith(boundary)){
                    //开头有单个myboundary
                    if(sb.toString().contains(STR_BRACKETL)){

                        sb.delete(0,sb.indexOf(STR_BRACKETL));
                        if(!judgeIsEnd(sb.toString())){
                            if(judgeBoundaryEnd(sb.toString(),false)){
                                sb.delete(0,sb.length());
                            }
                        }
                    }
                }else{
                    // Text before the marker is tried as the end of the previous object, whatever
                    // the result, and is then dropped so the buffer starts at the marker.
                    int start1 = sb.toString().indexOf(boundary);
                    judgeBoundaryEnd(sb.toString().substring(0,start1),false);
                    sb.delete(0,sb.indexOf(boundary));
                    //这里原本sb开头应该为myboundary
                    if(sb.toString().startsWith(boundary)){

                        if(sb.toString().contains(STR_BRACKETL)){
                            sb.delete(0,sb.indexOf(STR_BRACKETL));
                            if(!judgeIsEnd(sb.toString())){
                                if(judgeBoundaryEnd(sb.toString(),false)){
                                    sb.delete(0,sb.length());
                                }
                            }
                        }
                    }
                }
                break;

            // With two markers, the object between them is parsed, the buffer is cut back to the
            // second marker, and the tail is handled as in case 1.
            case 2:
                //一次发了2个myboundary
                if(sb.toString().startsWith(boundary)){
                    //发送内容开头是myboundary
                    String content = sb.toString().substring(sb.toString().indexOf("{"),sb.toString().lastIndexOf(boundary));
                    judgeBoundaryEnd(content,false);
                    sb.delete(0,sb.toString().lastIndexOf(boundary));
                    if(sb.toString().contains(STR_BRACKETL)){
                        sb.delete(0,sb.indexOf(STR_BRACKETL));
                        if(!judgeIsEnd(sb.toString())){
                            if(judgeBoundaryEnd(sb.toString(),false)){
                                sb.delete(0,sb.length());
                            }
                        }
                    }
                }else{
                    //开头不是myboundary的情况

                    int start1 = sb.toString().indexOf(boundary);
                    // The fragment before the first marker is tried first, then the object between
                    // the markers, then the tail after the last marker.
                    judgeBoundaryEnd(sb.toString().substring(0,start1),false);
                    sb.delete(0,sb.toString().indexOf(boundary));
                    String result2 = sb.substring(sb.indexOf("{"),sb.lastIndexOf(boundary));
                    judgeBoundaryEnd(result2,false);
                    sb.delete(0,sb.lastIndexOf(boundary));
                    if(sb.toString().contains(STR_BRACKETL)){
                        sb.delete(0,sb.indexOf(STR_BRACKETL));
                        if(!judgeIsEnd(sb.toString())){
                            if(judgeBoundaryEnd(sb.toString(),false)){
                                sb.delete(0,sb.length());
                            }
                        }
                    }

                }
                break;
            default:
                if(number > 2){
                     /*
                            进行分类  判断myboundary的个数
                            进行拆分sb
                         */
                    for(int i=1 ;i<=number;i++){
                        //进行字符串的拆分
                        if(i < number){
                            int start1 = findIndex(sb.toString(),boundary,i);
                            int start2 = findIndex(sb.toString(),boundary,i+1);
                            String result2 = sb.toString().substring(start1,start2);
                            if(i==1){
                                judgeBoundaryEnd(sb.toString().substring(0,start1),true);
                            }
                            judgeBoundaryEnd(result2,true);

                        }else{

                            sb.delete(0,sb.toString().lastIndexOf(boundary));
                            if(sb.toString().contains(STR_BRACKETL)){
                                sb.delete(0,sb.indexOf(STR_BRACKETL));
                                if(!judgeIsEnd(sb.toString())){
                                    if(judgeBoundaryEnd(sb.toString(),false)){
                                        sb.delete(0,sb.length());
                                    }
                                }
                            }
                        }

                    }

                }
                break;
        }
        return deviceInfo;
    }


    //deleteBoundray : boundary开头是不是需要删除
    //通过识别最大的boundary为{   开头{   结尾}
    private boolean judgeBoundaryEnd(String result2,boolean deleteBoundray){

        // Returns true only when the piece, after optional trimming to its first "{", starts with
        // "{" and ends with "}". Trailing "\r\n" after the brace gives false. A true result does
        // not mean the JSON parsed, because parseContentData catches its own errors.
        if (result2.length() < 3)
            return false;
        if(deleteBoundray){
            int start3 = result2.indexOf(STR_BRACKETL);
            if (start3 >= 0) {
                result2 = result2.substring(start3, result2.length());
            }else{
                KLog.e("jwffailed",result2);
            }
        }
        String start = String.valueOf(result2.charAt(0));
        String last1 = String.valueOf(result2.charAt(result2.length() - 3));
        String last = String.valueOf(result2.charAt(result2.length() - 1));

        if (start.equals(STR_BRACKETL) && last.equals("}")) {
            try {
                // Each char is turned back into one byte with ISO-8859-1, and the bytes are
                // decoded as UTF-8. Multi-byte text is therefore rebuilt only when the incoming
                // text held one UTF-8 byte per char.
                String result = new String(result2.toString().getBytes("iso-8859-1"), "utf-8");
                KLog.e("judgeBoundaryEnd",result);
                parseContentData(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    //返回true判每个json接受完整，返回false为接收到部分,但是就不一定是一个完整的json了
    private boolean judgeIsEnd(String str) {

        if (str == null)
            return false;
        // Only the text from the first "{" to the first "}" is checked, so an object with nested
        // braces is cut short, fails to parse and gives false. When that text has "count", count
        // is stored, flag is cleared and true is returned; callers then leave that buffer unparsed
        // and in place.
        if (str.contains(STR_BRACKETL) && str.contains(STR_BRACKETR)) {
            int start = str.indexOf(STR_BRACKETL);
            int last = str.indexOf(STR_BRACKETR);
            String jsonStr = str.substring(start, last + 1);
            try {
                JSONObject object = new JSONObject(jsonStr);
                if (object.has("count")) {
                    flag = false;
                    count = (int) object.get("count");
                    KLog.e("jwfgetlistlongnet","judgeIsEnd: " + count+"  flag: "+flag);
                    if (count != 0) {

                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void parseContentData(String result) {

        if (!ToolUtils.isEmpty(result)) {
            // The new object is assigned before parsing, so a JSON error leaves deviceInfo as a
            // fresh instance rather than the previous result.
            deviceInfo = new HSDeviceInfo();
            try {
                JSONObject object = new JSONObject(result);
                Log.e("HSH100DeviceStat", "parseContentData: "+object.toString());
                deviceInfo.parseJson(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts non-overlapping occurrences by cutting the string after each match. For
     * "--myboundary{a}--myboundary" (27 chars), it counts 1 and cuts to "{a}--myboundary", then
     * counts 2 and cuts to "", returning 2.
     */
    private int stringNumbers(String sb1, String boundary) {

        int count = 0;
        int length = sb1.length();
        while (length >= 0) {
            if (sb1.indexOf(boundary) < 0) {
                return count;
            } else {
                count++;
                length = length - (sb1.indexOf(boundary) + boundary.length());
                sb1 = sb1.substring(sb1.indexOf(boundary) + boundary.length());
            }
        }
        return count;
    }


    /**
     * Returns the start of the k-th match, counting from 1, or 0 when there are fewer than k
     * matches, which looks the same as a match at position 0.
     */
    public int findIndex(String data, String regex, int k) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        int index = 0;
        int i = 0;
        while (matcher.find()) {
            i++;
            if (k == i) {
                index = matcher.start();
                break;
            }
        }
        return index;
    }

}
