/*
 * Finds the mounted disks of the current H100 or W100 device, keeps their paths, shows the menu of
 * upload types and settles which folder uploads go to. The disk queries fill the shared paths
 * list. startUploadFile will not open its menu while that list is empty, and the H100 default-disk
 * calls pick an entry from it, so a disk query should finish first. Results go out as EventBus
 * string events and as values written to HSApplication's static upload path fields. The chosen
 * path is cached in the static pathMap, per device serial or under the key W100. Each request
 * method re-reads its gateway and token and calls back asynchronously, through HSH100OKHttp for
 * H100 and HSOkHttp for W100.
 */
package com.jalvora.histor.transferlist.internalcopy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivity;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenuItem;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenuItemListener;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StoreageHelper;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSUploadFileManager {

    /**
     * Overwritten by every H100 request method just before use; the W100 methods send
     * w100AccessToken instead.
     */
    private String mH100AccessToken;
    /**
     * Gateway base URL shared by the H100 and W100 methods. Each method reloads it and sends
     * nothing when it is null or empty, and in that case listeners get no event at all.
     */
    private String mSaveGateway;
    private String w100AccessToken;
    /**
     * Lazily created by getInstance. The constructor is public, so other instances with their own
     * paths list can exist, while initUploadDiskInfo and the path check in getDefaultUploadPath go
     * through this one.
     */
    private static HSUploadFileManager mInstance;

    public static final String SHOW_LOADING = "SHOW_LOADING";
    /**
     * Posted on the first mounted disk found by getH100AvalueDisk. The W100 query posts
     * VALUE_W100_DISK_EXIST instead, and both queries post VALUE_DISK_NOT_EXIST.
     */
    public static final String VALUE_DISK_EXIST = "VALUE_DISK_EXIST";

    public static final String VALUE_W100_DISK_EXIST = "VALUE_W100_DISK_EXIST";
    public static final String VALUE_DISK_NOT_EXIST = "VALUE_DISK_NOT_EXIST";
    /**
     * Posted after setDefaultUploadPath's request succeeds, whatever disk number was sent.
     */
    public static final String CHANGE_DEFALUT_PATH_SUCCESS = "CHANGE_DEFALUT_PATH_SUCCESS";
    /**
     * Posted once the H100 upload path is settled, including when it fell back to the
     * select_upload_path text; the W100 check posts GET_W100_DEFALUT_PATH_SUCCESS instead.
     */
    public static final String GET_DEFALUT_PATH_SUCCESS = "GET_DEFALUT_PATH_SUCCESS";
    public static final String GET_W100_DEFALUT_PATH_SUCCESS = "GET_W100_DEFALUT_PATH_SUCCESS";
    public static final int RESULT_CHOOSE_PATH = 33;
    public static final int RESULT_ENSURE_UPLOAD = 34;
    /**
     * Mounted disk paths from the last successful quota query, H100 or W100, in the order the
     * server listed them. They are cleared on each success and left as they are on failure.
     */
    private List<String> paths;
    public static boolean isFromUpload;
    /**
     * h100是否上传
     */
    public static boolean isH100Upload = true;
    /**
     * Static cache of the chosen upload path, keyed by HSDeviceInfo.CURRENT_SN for H100 and by the
     * literal W100 for the W100 device. It is read back at the start of getDefaultUploadPath and
     * getW100AvalueDisk.
     */
    public static HashMap<String, String> pathMap = new HashMap<>();

    /**
     * Shows the spring pop-up menu of upload types and returns it, so the caller can pass it back
     * next time. It returns null and shows nothing when no disk path is known, a menu is already
     * showing, or the activity is null, destroyed or finishing; only the empty-paths case shows a
     * toast. The paths check needs one of the disk queries to have filled the list beforehand.
     */
    public PopMenu startUploadFile(final Activity activity, PopMenu popMenu, final ArrayList<Integer> mDeiviceList, int currentMainDevice) {
        if (paths.size() <= 0) {
            ToastUtil.showShortToast(R.string.no_available_upload_disk);
            return null;
        }

        if (popMenu != null && popMenu.isShowing()) {//弹出框已显示时不再重复弹出
            return null;
        }
        if (activity == null) {
            return null;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }

        // Items are added in a fixed order (image, video, music, document, then the optional all
        // item), and the positions 0 to 4 in onItemClick depend on that order.
        PopMenu.Builder builder = new PopMenu.Builder().attachToActivity(activity);
        builder.tension(30).friction(6.5)
                .addMenuItem(new PopMenuItem(activity.getString(R.string.img), activity.getResources().getDrawable(R.drawable.bg_upload_pic_seletor)))
                .addMenuItem(new PopMenuItem(activity.getString(R.string.video), activity.getResources().getDrawable(R.drawable.bg_upload_vid_seletor)))
                .addMenuItem(new PopMenuItem(activity.getString(R.string.music), activity.getResources().getDrawable(R.drawable.bg_upload_mus_seletor)))
                .addMenuItem(new PopMenuItem(activity.getString(R.string.doc), activity.getResources().getDrawable(R.drawable.bg_upload_doc_seletor)))
                .setOnItemClickListener(new PopMenuItemListener() {
                    @Override
                    public void onItemClick(PopMenu source, int position) {
                        Intent intent = new Intent(activity, HSLocalFileActivity.class);
                        // The activity can finish between showing the menu and the tap, so it is
                        // checked again before anything starts.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        intent.putExtra("currentItem", R.string.local);
                        intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                        switch (position){
                            // Position 0 replaces the intent with a new one for
                            // UploadAlbumsActivity, so that activity starts without the
                            // currentItem, mDeiviceList and index extras put on the discarded
                            // intent.
                            case 0:
                                intent.putExtra("index",1);
                                intent = new Intent(activity, UploadAlbumsActivity.class);
                                break;
                            case 1:
                                intent.putExtra("index",2);
                                break;
                            case 2:
                                intent.putExtra("index",3);
                                break;
                            case 3:
                                intent.putExtra("index",4);
                                break;
                            // Position 4 exists only when the all item below has been added, which
                            // happens for an H100 or W100 main device.
                            case 4:
                                intent.putExtra("index",0);
                                break;
                        }
                        // Request code 2 is what the calling activity's onActivityResult receives
                        // for every item.
                        activity.startActivityForResult(intent,2);
                    }
                });
        // Adds the all item after the four fixed ones for the H100 main device; the W100 check
        // below does the same.
        if (currentMainDevice == R.string.h100) {
            builder.addMenuItem(new PopMenuItem(activity.getString(R.string.all), activity.getResources().getDrawable(R.drawable.bg_upload_all_seletor)));
        }

        if (currentMainDevice == R.string.w100) {
            builder.addMenuItem(new PopMenuItem(activity.getString(R.string.all), activity.getResources().getDrawable(R.drawable.bg_upload_all_seletor)));
        }
        PopMenu popMenu1 = builder.build();
        popMenu1.show();
        return popMenu1;

    }

    public interface DUPathOnclick {
        void setDUPathOnclick(HSDiskList.DiskListBean disk);
    }

    public HSUploadFileManager() {
        paths = new ArrayList<>();
    }

    /**
     * 获取实例对象，懒汉式
     *
     * @return HSUploadFileManager
     */
    public synchronized static HSUploadFileManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (mInstance == null) {
            mInstance = new HSUploadFileManager();
        }
        return mInstance;
    }

    /**
     * Asks the H100 quota endpoint for its disks and rebuilds paths from the mounted ones, telling
     * listeners through EventBus and the user through toasts. VALUE_DISK_EXIST is posted once,
     * guarded by availabledis; with two mounted disks, paths gets both entries but only one event
     * goes out. A null or empty list, a list with no mounted disk, or a failed request each post
     * VALUE_DISK_NOT_EXIST with a toast. A failure uses the network text and leaves paths
     * untouched.
     */
    public void getH100AvalueDisk(Context context) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", mH100AccessToken);
            queryMap.put("action", "get_space");

            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/quota", queryMap, new GsonResponseHandler<HSH100DiskList>() {

                @Override
                public void onSuccess(int statusCode, HSH100DiskList disLis) {
                    // Cleared first so paths reflects only this response; a disk whose status is
                    // anything other than mounted is dropped.
                    paths.clear();
                    List<HSH100DiskList.DiskListBean> dis = disLis.getDisk_list();
                    if (dis != null && dis.size() > 0) {
                        int availabledis = 0;
                        if (dis.size() > 0) {
                            for (int i = 0; i < dis.size(); i++) {
                                if (dis.get(i).getStatus().equals("mounted")) {
                                    paths.add(dis.get(i).getDisk_path());
                                    if (availabledis < 1)
                                        EventBus.getDefault().post(VALUE_DISK_EXIST);//显示磁盘
                                    availabledis++;
                                }
                            }
                            // Reached when the list had entries but none of them were mounted.
                            if (availabledis == 0) {
                                EventBus.getDefault().post(VALUE_DISK_NOT_EXIST);//没有可用磁盘
                                ToastUtil.showShortToast(R.string.no_available_upload_disk);
                            }
                        }
                    } else {
                        EventBus.getDefault().post(VALUE_DISK_NOT_EXIST);//没有磁盘
                        ToastUtil.showShortToast(R.string.no_available_upload_disk);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    EventBus.getDefault().post(VALUE_DISK_NOT_EXIST);//没有磁盘
                    ToastUtil.showShortToast(R.string.network_anomaly);
                }
            });
        }
    }

    /**
     * Runs the same query as getH100AvalueDisk but silently: it posts no events and shows no
     * toasts, and only refreshes paths. A null or empty disk list leaves paths empty, while a
     * failed request leaves it unchanged.
     */
    public void getH100AvalueDiskNoTip(Context context) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", mH100AccessToken);
            queryMap.put("action", "get_space");

            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/quota", queryMap, new GsonResponseHandler<HSH100DiskList>() {

                @Override
                public void onSuccess(int statusCode, HSH100DiskList disLis) {
                    paths.clear();

                    List<HSH100DiskList.DiskListBean> dis = disLis.getDisk_list();
                    if (dis != null && dis.size() > 0) {
                        if (dis.size() > 0) {
                            for (int i = 0; i < dis.size(); i++) {
                                if (dis.get(i).getStatus().equals("mounted")) {
                                    paths.add(dis.get(i).getDisk_path());

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                }
            });
        }
    }

    /**
     * Settles HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH for the current H100 device. A path cached
     * in pathMap for the current serial is restored first, and the server's default disk number
     * then picks DEFALUT_UPLOAD_PATH from paths, which must already hold the mounted disks. With
     * no chosen path, the default becomes the choice, or the select_upload_path text if there is
     * no default. An existing choice is instead checked on the device by judgeH100UploadPathExist,
     * which posts the event and updates pathMap itself.
     */
    public void getDefaultUploadPath(final Context context) {
        if (pathMap.containsKey(HSDeviceInfo.CURRENT_SN)) {
            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = pathMap.get(HSDeviceInfo.CURRENT_SN);
        }
        mH100AccessToken = ToolUtils.getH100Token();

        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", mH100AccessToken);
            queryMap.put("action", "get_default_disk");

            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/config", queryMap, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    try {
                        int default_disk = json.getInt("default_disk");
                        // Both loops break on the first path containing either disk_a or disk_b,
                        // so the result is the first such entry in paths order. The branch only
                        // decides which marker is tried first on each entry. Any other number, or
                        // an empty paths list, leaves DEFALUT_UPLOAD_PATH as it was.
                        switch (default_disk) {
                            case 1:
                                for (int i = 0; i < paths.size(); i++) {
                                    if (paths.get(i).contains("disk_a")) {
                                        HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                        break;
                                    }
                                    if (paths.get(i).contains("disk_b")) {
                                        HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                        break;
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < paths.size(); i++) {
                                    if (paths.get(i).contains("disk_b")) {
                                        HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                        break;
                                    }
                                    if (paths.get(i).contains("disk_a")) {
                                        HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                        break;
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // A missing or non-integer default_disk is only logged, and the path is
                        // still settled below from the values already held.
                        e.printStackTrace();
                    }
                    // Both static path fields must be non-null here, since equals is called on
                    // them.
                    if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals("")) {
                        if (HSApplication.DEFALUT_UPLOAD_PATH.equals("")) {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                        } else {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = HSApplication.DEFALUT_UPLOAD_PATH;
                        }
                        EventBus.getDefault().post(HSUploadFileManager.GET_DEFALUT_PATH_SUCCESS);
                        pathMap.put(HSDeviceInfo.CURRENT_SN, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    } else {//校验当前上传目录是否还存在
                        HSUploadFileManager.getInstance().judgeH100UploadPathExist(context, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // On a failed request the choice falls back to the select_upload_path text,
                    // even if one was restored from pathMap above, and that text is cached for the
                    // serial.
                    HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                    EventBus.getDefault().post(HSUploadFileManager.GET_DEFALUT_PATH_SUCCESS);
                    pathMap.put(HSDeviceInfo.CURRENT_SN, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                }
            });
        }
    }

    /**
     * Asks the H100 file endpoint whether path still exists. If the reply has no path or an empty
     * one, CHOOSE_DEFALUT_UPLOAD_PATH is replaced by DEFALUT_UPLOAD_PATH, or by the
     * select_upload_path text when that is empty; if the path exists, the current choice is kept.
     * Either way GET_DEFALUT_PATH_SUCCESS is posted and the choice is cached for the current
     * serial. A failed request forces the select_upload_path text.
     */
    public void judgeH100UploadPathExist(final Context context, String path) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            String value = "";
            try {
                // UTF-8 is a charset every Java platform must support, so in practice the catch is
                // not reached and value holds the encoded path.
                value = URLEncoder.encode(path, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", mH100AccessToken);
            queryMap.put("action", "get_info");
            queryMap.put("path", value);

            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", queryMap, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // isNull covers both a missing key and a JSON null, so getString is only
                        // reached when a path field is present.
                        if (response.isNull("path") || response.getString("path").equals("")) {
                            if (HSApplication.DEFALUT_UPLOAD_PATH.equals("")) {
                                HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                            } else {
                                HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = HSApplication.DEFALUT_UPLOAD_PATH;
                            }
                        }
                        EventBus.getDefault().post(HSUploadFileManager.GET_DEFALUT_PATH_SUCCESS);
                        pathMap.put(HSDeviceInfo.CURRENT_SN, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                    pathMap.put(HSDeviceInfo.CURRENT_SN, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    EventBus.getDefault().post(HSUploadFileManager.GET_DEFALUT_PATH_SUCCESS);
                }
            });
        }
    }

    /**
     * Sends the new default disk number to the H100 config endpoint and, once it is accepted,
     * points DEFALUT_UPLOAD_PATH at the matching entry in paths, leaving
     * CHOOSE_DEFALUT_UPLOAD_PATH and pathMap alone. A failed request only shows a toast and posts
     * nothing. A success posts CHANGE_DEFALUT_PATH_SUCCESS even for a number other than 1 or 2,
     * which leaves the default as it was.
     */
    public void setDefaultUploadPath(Context context, int diskSer) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", mH100AccessToken);
            queryMap.put("action", "set_default_disk");
            // diskSer is read again inside the callback, which Java allows because the parameter
            // is never reassigned.
            queryMap.put("default_disk", diskSer + "");


            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/config", queryMap, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    switch (diskSer) {
                        case 1:
                            // Only the disk_a match breaks, so a disk_b entry is taken
                            // provisionally and later replaced by a disk_a entry. With paths
                            // [/d/disk_b, /d/disk_a], the first pass sets /d/disk_b and the second
                            // sets /d/disk_a and stops; without any disk_a entry, the last disk_b
                            // entry wins. Case 2 mirrors this with the markers swapped.
                            for (int i = 0; i < paths.size(); i++) {
                                if (paths.get(i).contains("disk_a")) {
                                    HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                    break;
                                }
                                if (paths.get(i).contains("disk_b")) {
                                    HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < paths.size(); i++) {
                                if (paths.get(i).contains("disk_b")) {
                                    HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                    break;
                                }
                                if (paths.get(i).contains("disk_a")) {
                                    HSApplication.DEFALUT_UPLOAD_PATH = paths.get(i);
                                }
                            }
                            break;
                    }
                    EventBus.getDefault().post(HSUploadFileManager.CHANGE_DEFALUT_PATH_SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    ToastUtil.showShortToast(R.string.change_default_upload_fail);
                }
            });
        }
    }

    /**
     * Checks on the W100 device that the current chosen upload path still exists, with the token
     * and gateway read from SharedPreferences. A missing or empty path in the reply resets the
     * choice to the select_upload_path text, without the fallback to DEFALUT_UPLOAD_PATH used for
     * H100, and a failed request does the same. Every outcome except a JSONException posts
     * GET_W100_DEFALUT_PATH_SUCCESS and caches the choice under the W100 key.
     */
    public void judgeW100UploadPathExist(final Context context) {
        // The path is taken from the shared chosen path, so it must be set, and non-null for
        // URLEncoder, before this method is called.
        String path = HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context,
                "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context,
                "saveGateway", "");
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            String value = "";
            try {
                value = URLEncoder.encode(path, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", w100AccessToken);
            queryMap.put("action", "get_info");
            queryMap.put("path", value);

            HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", queryMap, new JsonResponseHandler() {

                @Override
                public void onFailure(int statusCode, String error) {
                    HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                    EventBus.getDefault().post(HSUploadFileManager.GET_W100_DEFALUT_PATH_SUCCESS);
                    pathMap.put("W100", HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        if (response.isNull("path") || response.getString("path").equals("")) {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = context.getString(R.string.select_upload_path);
                        }
                        EventBus.getDefault().post(HSUploadFileManager.GET_W100_DEFALUT_PATH_SUCCESS);
                        pathMap.put("W100", HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * W100 version of the disk query: it restores the cached W100 choice, rebuilds paths from the
     * mounted disks and posts VALUE_W100_DISK_EXIST once, for the first of them. Unlike the H100
     * version, a non-empty list with no mounted disk posts nothing and shows no toast. A failure
     * posts VALUE_DISK_NOT_EXIST with the network toast and leaves paths and the cache as they
     * were.
     */
    public void getW100AvalueDisk(final Context context) {
        if (pathMap.containsKey("W100")) {
            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = pathMap.get("W100");
        }

        w100AccessToken = (String) SharedPreferencesUtil.getParam(context,
                "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context,
                "saveGateway", "");
        if (mSaveGateway != null && mSaveGateway.length() > 0) {

            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", w100AccessToken);
            queryMap.put("action", "get_space");

            HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/quota", queryMap, new GsonResponseHandler<HSDiskList>() {

                @Override
                public void onSuccess(int statusCode, HSDiskList disLis) {
                    paths.clear();

                    List<HSDiskList.DiskListBean> dis = disLis.getDisk_list();
                    if (dis != null && dis.size() > 0) {
                        if (dis.size() > 0) {
                            int availabledis = 0;
                            for (int i = 0; i < dis.size(); i++) {
                                if (dis.get(i).getStatus().equals("mounted")) {
                                    paths.add(dis.get(i).getDisk_path());
                                    if (availabledis < 1)
                                        EventBus.getDefault().post(VALUE_W100_DISK_EXIST);//显示磁盘
                                    availabledis++;
                                }
                            }
                        }
                    } else {
                        EventBus.getDefault().post(VALUE_DISK_NOT_EXIST);//没有磁盘
                        ToastUtil.showShortToast(R.string.no_available_upload_disk);
                    }
                    // Runs for every successful reply, whichever branch was taken above, and
                    // caches the chosen path as it stands now under W100.
                    pathMap.put("W100", HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    EventBus.getDefault().post(VALUE_DISK_NOT_EXIST);//没有磁盘
                    ToastUtil.showShortToast(R.string.network_anomaly);
                }
            });
        }
    }


    /**
     * Silent W100 counterpart of getH100AvalueDiskNoTip: it only refreshes paths, posting no
     * events and showing no toasts, and it leaves paths unchanged when the request fails.
     */
    public void getW100AvalueDiskNoTip(final Context context) {
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context,
                "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context,
                "saveGateway", "");
        if (mSaveGateway != null && mSaveGateway.length() > 0) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("access_token", w100AccessToken);
            queryMap.put("action", "get_space");

            HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/quota", queryMap, new GsonResponseHandler<HSDiskList>() {

                @Override
                public void onSuccess(int statusCode, HSDiskList disLis) {
                    paths.clear();

                    List<HSDiskList.DiskListBean> dis = disLis.getDisk_list();
                    if (dis != null && dis.size() > 0) {
                        if (dis.size() > 0) {
                            for (int i = 0; i < dis.size(); i++) {
                                if (dis.get(i).getStatus().equals("mounted")) {
                                    paths.add(dis.get(i).getDisk_path());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                }
            });
        }
    }

    /**
     * Calls StoreageHelper.getStorageData and then, depending on
     * HSApplication.CURRENT_MAIN_DEVICE, silently reloads the H100 or W100 disk list; for any
     * other device only the storage call runs. Because the reload goes through getInstance, it
     * fills the singleton's paths, not those of the instance this is called on.
     */
    public void initUploadDiskInfo(Context context) {
        StoreageHelper.getStorageData(context);
        if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
            HSUploadFileManager.getInstance().getH100AvalueDiskNoTip(context);
        } else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
            HSUploadFileManager.getInstance().getW100AvalueDiskNoTip(context);
        }
    }
}
