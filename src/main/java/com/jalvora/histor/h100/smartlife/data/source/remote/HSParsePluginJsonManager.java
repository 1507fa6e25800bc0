/*
 * Turns a chunked multipart status stream into Handler messages. Each chunk is appended to a
 * buffer, and appendString counts the --myboundary separators it now holds, cutting out each
 * complete {...} part. judgeBoundaryEnd re-decodes such a part and parseContentData posts it as a
 * status message. judgeIsEnd watches for the closing object: one with count reports success, one
 * with code reports failure, and both clear HSPluginsRemoteDataSource.mPluginStatusLoading. The
 * buffer carries over between calls, so an instance's state belongs to a single stream.
 */
package com.jalvora.histor.h100.smartlife.data.source.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.h100.smartlife.data.HSPluginStatusBean;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 解析插件状态Json数据。
 * ***/
public class HSParsePluginJsonManager {
    /**
     * Holds stream text not yet consumed, kept between appendString calls so a part split across
     * chunks can be completed.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Separator text. findIndex compiles it as a regex, which matches it literally because it has
     * no special characters.
     */
    private static String boundary = "--myboundary";
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private Handler mResponseHandler;
    /**
     * Message what codes chosen by the creator: ing for each parsed status, and success and
     * failure for the closing object.
     */
    private int mStatusIng;
    private int mStatusFailed;
    private int mStatusSuccess;
    public HSParsePluginJsonManager(Handler handler, int ing, int failed, int success) {
        mResponseHandler = handler;
        mStatusIng = ing;
        mStatusFailed = failed;
        mStatusSuccess = success;
    }
    /**
     * Record that the closing object with count arrived, and its count.
     */
    private boolean dataLoaded = false;
    private int count;

    /**
     * A chunk may end anywhere, so the whole buffer is rescanned after every append, and the
     * branch depends on how many separators it holds.
     */
    public void appendString(String str) {
        sb.append(str);
        int number = stringNumbers(sb.toString(), boundary);
        switch (number) {
            // 为0代表本段数据中无分隔符，所以本段数据不是头区域也不是尾区域，进行一次判断，如果总数据不是文件末尾，那么本段数据就被认为是内容区，之前存在的数据被销毁，等待下一个数据段
            case 0:
                // With no separator, the buffer holds the closing object, a complete part or a
                // fragment. judgeBoundaryEnd clears it only for a part that starts with { and ends
                // with }; otherwise the text waits for more input.
                if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
                    if (judgeBoundaryEnd(sb.toString(), false)) {
                        sb.delete(0, sb.length());
                    }
                }
                break;

            // 为1时本段数据包含一个分隔符，需要进行几种情况判断，首先判断这个分隔符是内容区消息头的开始还是一段内容结束标志，一般情况是本段数据到达收尾
            case 1:
                // 先判断分隔符是否在数据开始，是的话则进一步判断
                if (sb.toString().startsWith(boundary)) {
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                } else {
                    // 不是开头包含，先将分隔符之前的数据提交内容处理区解析，然后将剩下的进行 包含{}起始截取操作
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    sb.delete(0, sb.indexOf(boundary));
                    if (sb.toString().startsWith(boundary)) {
                        if (sb.toString().contains(STR_BRACKETL)) {
                            sb.delete(0, sb.indexOf(STR_BRACKETL));
                            if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
                                if (judgeBoundaryEnd(sb.toString(), false)) {
                                    sb.delete(0, sb.length());
                                }
                            }
                        }
                    }
                }
                break;

            // 本段数据包含两个或以上分隔符，这里只讨论两个分隔符，多个分隔符只是多次循环而已
            // 先对第一个分隔符的位置进行判断，如果是在第一位，则表明和上一个包干的分隔符构成头区域，无需在这里进行判断
            case 2:
                // 为true时，说明第一个分隔符在开头，构成头区域，则将其中的内容区域截取为分隔符截止结处
                // {} 数据提交分析结果。并且移除数据
                if (sb.toString().startsWith(boundary)) {
                    // 段落1
                    judgeBoundaryEnd(sb.toString().substring(sb.toString().indexOf(STR_BRACKETL), sb.toString().lastIndexOf(boundary)), false);
                    // 移除段落1数据部分
                    sb.delete(0, sb.toString().lastIndexOf(boundary));
                    // 获取下一段数据，包含STR_BRACKETL
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }

                } else { // 如果不是在头位置，则需要将它之前是数据处理完成
                    // 前部分数据处理
                    judgeBoundaryEnd(sb.toString().substring(0, sb.toString().indexOf(boundary)), false);
                    // 删除前部分数据
                    sb.delete(0, sb.toString().indexOf(boundary));
                    // 段落1，数据分析。包含STR_BRACKETL和 STR_BRACKETR
                    judgeBoundaryEnd(sb.substring(sb.indexOf(STR_BRACKETL), sb.lastIndexOf(boundary)), false);
                    // 移除段落1数据部分
                    sb.delete(0, sb.lastIndexOf(boundary));

                    // 获取下一段数据，Bracket是花括号，平常说的大括号
                    if (sb.toString().contains(STR_BRACKETL)) {
                        sb.delete(0, sb.indexOf(STR_BRACKETL));
                        if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
                            if (judgeBoundaryEnd(sb.toString(), false)) {
                                sb.delete(0, sb.length());
                            }
                        }
                    }
                }
                break;

            default:
                if (number > 2) {
                    // For three or more separators, each segment between the i-th and (i+1)-th
                    // separator is parsed with isJudgeEndBracket set, which skips its header up to
                    // the first {. The text before the first separator is parsed once, at i == 1.
                    // Nothing is deleted until the final pass, which keeps only the last
                    // separator's part in the buffer, as the other cases do.
                    for (int i = 1; i <= number; i++) {
                        if (i < number) {
                            int begin = findIndex(sb.toString(), boundary, i);
                            int end = findIndex(sb.toString(), boundary, i + 1);
                            String segment = sb.toString().substring(begin, end);
                            if (i == 1) {
                                judgeBoundaryEnd(sb.toString().substring(0, begin), true);
                            }
                            judgeBoundaryEnd(segment, true);
                        } else {
                            int begin = sb.toString().lastIndexOf(boundary);
                            sb.delete(0, begin);
                            if (sb.toString().contains(STR_BRACKETL)) {
                                sb.delete(0, sb.indexOf(STR_BRACKETL));
                                if (!judgeIsEnd(sb.toString())) { // 判断是否到达文件末尾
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
     * Returns true only for a part of at least 5 characters that begins with { and ends with },
     * and callers clear the buffer on true. With isJudgeEndBracket, anything before the first { is
     * dropped first. A part with no { is logged and then checked unchanged.
     */
    private boolean judgeBoundaryEnd(String contentData, boolean isJudgeEndBracket) {
        // 数据长度小于5时不做处理
        if (contentData.length() < 5) {
            return false;
        }
        // 如果字符串中不是从‘｛’开始的，那么我们需要实现对它进行截断
        // 校验规则为，首字母为 ＇｛＇结束字符为'}'
        boolean result = false;
        if (isJudgeEndBracket) {
            int first = contentData.indexOf(STR_BRACKETL);
            if (first >= 0) {
                contentData = contentData.substring(first, contentData.length());
            } else {
                KLog.e("jwffailed", contentData);
            }
        }
        String startChart = String.valueOf(contentData.charAt(0));
        String endChart = String.valueOf(contentData.charAt(contentData.length() - 1));
        if (startChart.equals(STR_BRACKETL) && endChart.equals(STR_BRACKETR)) {
            result = true;
            String content = null;
            try {
                // Chunks were read as ISO-8859-1, one char per byte, so encoding back to
                // ISO-8859-1 recovers the raw bytes, and decoding them as UTF-8 restores
                // multi-byte characters. result is already true here, even if the JSON then fails
                // to parse.
                content = new String(contentData.toString().getBytes("iso-8859-1"), "utf-8");
                parseContentData(content);
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * Each field is read through toString, so both JSON numbers and numeric strings are accepted.
     * Absent fields keep their defaults: 0 for the counters and code, -1 for status and id, and
     * null for opt.
     */
    private void parseContentData(String jString) {
        // 内容截断，需要进行解析
        try {
            JSONObject jsonObject = new JSONObject(jString);

            long nowdl = 0, totaldl = 0;
            int status = -1;
            int id = -1;
            String opt = null;
            long code = 0;

            if (jsonObject.has("nowdl")) {
                nowdl = Long.valueOf(jsonObject.get("nowdl").toString());
            }

            if (jsonObject.has("totaldl")) {
                totaldl = Long.valueOf(jsonObject.get("totaldl").toString());
            }

            if (jsonObject.has("status")) {
                status = Integer.valueOf(jsonObject.get("status").toString());
            }
            if (jsonObject.has("id")) {
                id = Integer.valueOf(jsonObject.get("id").toString());
            }

            if (jsonObject.has("code")) {
                code = Integer.valueOf(jsonObject.get("code").toString());
            }

            if (jsonObject.has("opt")) {
                opt = (jsonObject.get("opt").toString());
            }
            // Only objects with a non-negative status are posted. For example, status 2, nowdl 50,
            // totaldl 200 and id 7 yield one mStatusIng message whose Bundle holds the bean under
            // pluginStatusBean. An object without status sends nothing.
            if (status >= 0) {
                HSPluginStatusBean pluginStatusBean = new HSPluginStatusBean();
                pluginStatusBean.setId(id);
                pluginStatusBean.setOpt(opt);
                pluginStatusBean.setStatus(status);
                pluginStatusBean.setNowdl(nowdl);
                pluginStatusBean.setTotaldl(totaldl);
                pluginStatusBean.setCode((int) code);

                Bundle pluginStatusBundle = new Bundle();
                pluginStatusBundle.putSerializable("pluginStatusBean", pluginStatusBean);
                Message pluginStatusMsg = mResponseHandler.obtainMessage();
                pluginStatusMsg.setData(pluginStatusBundle);
                pluginStatusMsg.what = mStatusIng;
                mResponseHandler.sendMessage(pluginStatusMsg);
            }


        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /***
     * 判断是否是最后一段数据
     * ***/
    private boolean judgeIsEnd(String content) {
        // Only the text from the first { to the first } is examined, so the test sees the first
        // flat object in the content.
        if (content != null && content.contains(STR_BRACKETL) && content.contains(STR_BRACKETR)) {
            String fileJson = content.substring(content.indexOf(STR_BRACKETL), content.indexOf(STR_BRACKETR) + 1);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(fileJson);
                // Example: an object with count 3 sets count to 3, sends success and returns true,
                // so callers keep the buffer instead of parsing it as a part. An object with code
                // sends failure but returns false, so the caller may still parse it as a part.
                if (jsonObject.has("count")) {
                    dataLoaded = true;
                    count = (int) jsonObject.get("count");
                    KLog.e("jwfgetlistlongframe", "judgeIsEnd: " + count + "  dataLoaded: " + dataLoaded);
                    mResponseHandler.sendEmptyMessage(mStatusSuccess);
                    HSPluginsRemoteDataSource.mPluginStatusLoading = false;
                    return true;
                } else if (jsonObject.has("code")) {
                    mResponseHandler.sendEmptyMessage(mStatusFailed);
                    HSPluginsRemoteDataSource.mPluginStatusLoading = false;
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Counts non-overlapping occurrences by cutting the string after each match; for example,
     * x--myboundaryy--myboundary gives 2. The loop ends at the break once no match remains.
     */
    private int stringNumbers(String string, String key) {
        int count = 0;
        int j = string.length();
        while (j >= 0) {
            if (string.indexOf(key) >= 0) {
                count++;
                j -= (string.indexOf(key) + key.length());
                string = string.substring(string.indexOf(key) + key.length());
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * @param strSource 需要匹配的字符串
     * @param matcherStr 匹配规则
     * @param number 出现第 number次
     * @return 查找到指定字符串的 开始的位置
     */
    public int findIndex(String strSource, String matcherStr, int number) {
        // Stays 0 when there are fewer than number matches, the same value a match at the very
        // start returns.
        int index = 0;
        Pattern p = Pattern.compile(matcherStr);
        Matcher m = p.matcher(strSource);
        int i = 0;
        while (m.find()) {
            i++;
            if (number == i) {
                index = m.start();
                break;
            }
        }
        return index;

    }

}
