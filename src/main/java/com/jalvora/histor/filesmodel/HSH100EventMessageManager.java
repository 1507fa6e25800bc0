/*
 * Fetches device event and user-log data from the gateway and posts it to EventBus subscribers as
 * lists of RecentNewsListBean.RecentNewsBean, through a lazily created shared instance.
 * startH100EventMessageThread runs H100EventMessageThread, which reads the H100 token and HTTP
 * gateway, builds the event URL and starts a streaming load from the main looper. Each received
 * chunk is decoded and cut into brace-delimited JSON objects by parseEventData, which uses
 * stringNumbers to bound its loop. Events with a non-zero code are copied into news beans and
 * posted. getRecentNews separately requests the user log from the config endpoint and posts the
 * returned list.
 */
package com.jalvora.histor.filesmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvora.histor.bean.h100.HSH100EventMessageBean;
import com.jalvora.histor.bean.h100.RecentNewsListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100EventMessageOKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.transferlist.transferPart.HSDirParseJsonManager;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;

public class HSH100EventMessageManager {

    private static HSH100EventMessageManager mInstance;
    /**
     * Kept so that later start calls reuse the same thread object instead of creating another.
     */
    private H100EventMessageThread mH100EventMessageThread;
    /**
     * Written only by getRecentNews; the event thread reads its own local copies instead.
     */
    private String mH100AccessToken;
    private String mSaveGateway;
    private Timer timer;
    private boolean isUpdating = false;
    /**
     * Brace delimiters that parseEventData uses to cut single JSON objects out of streamed text.
     */
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";


    /**
     * The method is already synchronized, so the inner double-checked block adds no further
     * exclusion; the first call creates the instance and every later call returns it.
     */
    public static synchronized HSH100EventMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (HSH100EventMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new HSH100EventMessageManager();
                }
            }
        }
        return mInstance;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };


    // 事件消息线程启动
    public void startH100EventMessageThread(Context context) {
        // A Thread can be started only once, so later calls invoke run() directly: the gateway
        // lookup and the post to the main looper then happen on the caller's thread, not a new
        // one.
        if (mH100EventMessageThread == null) {
            mH100EventMessageThread = new H100EventMessageThread();
            mH100EventMessageThread.start();
        } else {
            mH100EventMessageThread.run();
        }
    }

    /**
     * 获得最新的事件log内容，使用okhttp工具类进行请求
     */
    private void getRecentNews() {
        // Token and gateway are read again on every call; a missing or empty gateway stops before
        // any request, while the token is sent as read.
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_user_log");

        // The request path is the gateway followed by "/rest/1.1/config", with access_token and
        // action=get_user_log as parameters, and the response is mapped to RecentNewsListBean.
        HSH100OKHttps.getInstance().get(mSaveGateway + "/rest/1.1/config", params,
                new GsonResponseHandler<RecentNewsListBean>() {
                    @Override
                    public void onSuccess(int statusCode, RecentNewsListBean response) {
                        List<RecentNewsListBean.RecentNewsBean> recentNewsList
                                = response.getLogList();
                        // Only a non-empty log list is posted, so this path never delivers an
                        // empty or null list to subscribers.
                        if (recentNewsList != null && recentNewsList.size() > 0) {
                            KLog.e("PortectSuccessTask", response.toString());
                            EventBus.getDefault().post(recentNewsList);
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.e("PortectFailuretask", error_msg.toString());
                    }
                });
    }


    /**
     * 获取所有的EventMessageData
     */
    private class H100EventMessageThread extends Thread {
        final HSDirParseJsonManager parseJsonManager = new HSDirParseJsonManager();

        @Override
        public void run() {
            // These locals shadow the outer fields, so this run leaves mH100AccessToken and
            // mSaveGateway untouched; a missing or empty gateway or token ends the run with no
            // request.
            String mH100AccessToken = ToolUtils.getH100Token();
            String mSaveGateway = HSDeviceManager.getInstance()
                    .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (mSaveGateway == null) {
                return;
            }
            if (mSaveGateway.length() <= 0) {
                return;
            }
            if (mH100AccessToken == null) {
                return;
            }
            if (mH100AccessToken.length() <= 0) {
                return;
            }

            // Token and action go into the query string itself rather than a parameter map.
            final String url = mSaveGateway + "/rest/1.0/event" + "?access_token=" +
                    mH100AccessToken + "&action=get_event";

            // The load call runs on the main thread whichever thread executed this run method.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HSH100EventMessageOKHttp.getInstance().load(url, new ResponseHandler() {
                        @Override
                        public void onProgress(Buffer sink) {
                            // Called once per received chunk; readUtf8 consumes the buffer, so
                            // each chunk is parsed once and the text of an object cut between two
                            // chunks is not rejoined here.
                            if (sink != null && sink.size() > 0) {
                                String readUtf8 = sink.readUtf8();
                                KLog.d("RecentNews", "readUtf8: " + readUtf8);
                                List<HSH100EventMessageBean> eventBeanList = parseEventData(readUtf8);
                                // parseEventData returns null only for empty text, which the size
                                // check above rules out.
                                KLog.d("RecentNews", "eventBeanList size: " + eventBeanList.size());
                                List<RecentNewsListBean.RecentNewsBean> newsList = new ArrayList<>();
                                if (eventBeanList.size() > 0) {
                                    for (int i = 0; i < eventBeanList.size(); i++) {
                                        // Events with code 0 are dropped; each kept event is
                                        // copied field by field, with its brief becoming the log
                                        // message.
                                        if (eventBeanList.get(i).getCode() != 0) {
                                            RecentNewsListBean.RecentNewsBean newsBean =
                                                    new RecentNewsListBean.RecentNewsBean();
                                            HSH100EventMessageBean eventMessageBean =
                                                    eventBeanList.get(i);
                                            newsBean.setLogCode(eventMessageBean.getCode());
                                            newsBean.setLogClient(eventMessageBean.getClient());
                                            newsBean.setLogLevel(eventMessageBean.getLevel());
                                            newsBean.setLogMsg(eventMessageBean.getBrief());
                                            newsBean.setLogTime(eventMessageBean.getTime());
                                            newsBean.setLogUser(eventMessageBean.getUser());
                                            newsList.add(newsBean);
                                            // The post sits inside the loop, so a chunk with three
                                            // kept events posts the same list object three times,
                                            // after it reaches 1, 2 and then 3 entries.
                                            EventBus.getDefault().post(newsList);
                                        }
                                    }

                                }

                            }
                        }

                        @Override
                        public void onFailure(String error_msg) {
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            });

        }
    }


    //解析H100事件消息
    private List<HSH100EventMessageBean> parseEventData(String eventData) {
        // Null means there was no text; an empty list means no object passed the checks below.
        if (eventData == null || eventData.length() == 0) {
            return null;
        }
        // The loop runs at most as many times as the smaller brace count, taking one object per
        // pass.
        int numberOfLeftBracket = stringNumbers(eventData, STR_BRACKETL);
        int numberOfRightBracket = stringNumbers(eventData, STR_BRACKETR);
        int numberOfBracket =
                numberOfLeftBracket > numberOfRightBracket ? numberOfRightBracket : numberOfLeftBracket;
        List<HSH100EventMessageBean> eventMessageBeanList = new ArrayList<>();
        Gson gson = new Gson();

        for (int i = 0; i < numberOfBracket; i++) {
            int indexLeftBracket = eventData.indexOf(STR_BRACKETL);
            int indexRightBracket = eventData.indexOf(STR_BRACKETR);

            // A '}' found before the first '{' is left over from earlier text, so it is cut away
            // once and both braces are searched again. Example: "x}{a}{b}" has 2 '{' and 3 '}', so
            // 2 passes; the first cuts to "{a}{b}" and yields "{a}", the second yields "{b}".
            if (indexRightBracket > indexLeftBracket) {
                //do nothing
            } else {
                eventData = eventData.substring(indexRightBracket + STR_BRACKETR.length());
                indexLeftBracket = eventData.indexOf(STR_BRACKETL);
                indexRightBracket = eventData.indexOf(STR_BRACKETR);
            }

            // The loop stops when either brace is missing or the pair is out of order. A '}' that is
            // the last character of the remaining text still yields its object: "{a}" and "{a},"
            // both yield "{a}".
            if (indexLeftBracket < 0 ||
                    indexRightBracket < 0 ||
                    indexLeftBracket >= eventData.length() ||
                    indexRightBracket + STR_BRACKETR.length() > eventData.length() ||
                    indexRightBracket + STR_BRACKETR.length() < indexLeftBracket) {
                break;
            }

            // The first '}' ends the object, so nested braces are not matched: "{a{b}}" yields
            // "{a{b}".
            String dataString = eventData.substring(indexLeftBracket, indexRightBracket + STR_BRACKETR.length());

            // Only fragments that name all three keys are parsed; any other fragment is passed
            // over without a log entry.
            if (dataString.contains("module") &&
                    dataString.contains("level") &&
                    dataString.contains("brief")) {
                // A fragment that passes the key check but is not valid JSON is skipped.
                try {
                    HSH100EventMessageBean eventMessageBean = gson.fromJson(dataString, HSH100EventMessageBean.class);
                    eventMessageBeanList.add(eventMessageBean);
                } catch (JsonSyntaxException e) {
                    KLog.e("RecentNews", "parseEventData: " + e.getMessage());
                }
            }

            // Cutting just past the used '}' makes the next pass start at the following object.
            eventData = eventData.substring(indexRightBracket + STR_BRACKETR.length());
        }

        return eventMessageBeanList;
    }

    //寻找特定字符串在字符串中出现的次数
    private int stringNumbers(String string, String strKey) {
        // Counts non-overlapping matches by cutting the string just past each match and searching
        // again; "{a}{b}" with "{" gives 2.
        int num = string.length(), count = 0;
        while (true) {
            if (num < 0) {
                break;
            } else {
                int index = string.indexOf(strKey);
                if (index < 0) {
                    break;
                }
                count++;
                num = string.length() - (string.indexOf(strKey) + strKey.length());
                string = string.substring(string.indexOf(strKey) + strKey.length());
            }
        }
        return count;
    }
}
