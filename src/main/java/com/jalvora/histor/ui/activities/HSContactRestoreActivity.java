/*
 * A contact-restore screen: the user picks a source from the device list passed in the intent,
 * browses that source's backup files, and restores a chosen .txt file to the phone. onCreate reads
 * gateways, tokens and paths from preferences, fills the device list, and starts RootMenuInfo,
 * which fetches the cloud root menu id on a background thread. W100, H100 and U-disk listings come
 * from HSFileManager into the shared mData set, and queryMatched refreshes their adapters. Cloud
 * listings come from SearchCloudMenu through the handler into result. A confirmed file goes
 * through downloadFileToTemp into HSContactManager, while onKeyDown and goBack walk back up using
 * the shared currentPath, rootPath, current_menuId and current_map.
 */
package com.jalvora.histor.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSContactManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.activities.w100.HSWDeviceSettingBaseActivity;
import com.jalvora.histor.ui.adapters.ezcloud.HSCloudFileAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileListAdapter;
import com.jalvora.histor.ui.adapters.udisk.HSUDiskFileListAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceFileListAdapter;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSApiUtil;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the device list and its own HSFileManager callback.
 * Listings for the three local-style sources arrive through queryMatched and queryFailed.
 */
public class HSContactRestoreActivity extends HSWDeviceSettingBaseActivity implements
        AdapterView.OnItemClickListener, HSFileManager.OnFileSetUpdated {
    /**
     * mListView shows the sources and mRestoreFileListView shows files. The visibility of these
     * two lists is the navigation state: isRoot treats a visible device list as the top level.
     */
    private ListView mListView;
    private ListView mRestoreFileListView;

    /**
     * One item set serves W100, H100 and U-disk. mFileManager fills it, their adapters display it,
     * and getContactToPhone and downloadFileToTemp index into it by list position.
     */
    private HSFileItemSet mData;
    private HSFileManager mFileManager;
    /**
     * The 'what' code of the only message the handler acts on. It is 0, which is also the default
     * 'what' of a new Message.
     */
    private static final int SEARCH_CLOUD_MENU = 0;
    /**
     * -1 marks cloud browsing as inactive, and isRoot then reports the top level. Otherwise it is
     * the id of the cloud menu being shown.
     */
    private long current_menuId=-1;
    private long cloudMenuId;
    /**
     * Static, so every instance shares it. RootMenuInfo writes it from a background thread, and it
     * stays -1 until a reply with code 200 and a non-empty data object arrives. While it is -1,
     * choosing the cloud only shows a dialog.
     */
    private static long EZCloudBackUpId =-1;
    /**
     * Scratch fields that the handler overwrites for each JSON entry before copying them into that
     * entry's map. Only the last entry's values remain afterwards.
     */
    private int fileType;
    private String name;
    private int menuFileType;
    private String fileUrl;
    private String coverPicUrl;
    private String extendsParams;
    private long createTime;
    private long updateTime;
    private int fileSize;
    private long parentMenuId;
    private HSWDeviceFileListAdapter mWDeviceFileListAdapter;
    private HSUDiskFileListAdapter mHsuDiskFileListAdapter;
    private HSH100FileListAdapter mH100FileListAdapter;
    private HSCloudFileAdapter EZCloudAdapter;
    private Context context;
    private HSTypeResource mTypeResource;
    private AnimationDrawable animaition;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;


    /**
     * Holds string resource ids taken from the intent extra. Each id is both the label shown and
     * the key every device branch compares currentDevice against.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * The W100 start folder comes from these two preference values: contactBackupPath if
     * non-empty, otherwise diskPath.
     */
    private String contactBackupPath;
    private String w100AccessToken;
    private String h100AccessToken;
    private String saveGateway;
    private String h100SaveGateway;
    private String diskPath;
    /**
     * The resource id of the source the user chose. Every later step switches on it.
     */
    private int currentDevice;

    /**
     * The token is read when the activity is constructed and read again before every menu search.
     */
    private String accessToken= EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
    private String url="";
    private String param="";
    private String error_code;
    private String error_msg;
    private JSONArray data=null;
    private JSONObject jsonObject=null;
    int crypt=1;

    /**
     * Rows of the cloud adapter. downloadFileToTemp and FileItemClickListener read the keys name,
     * fileUrl, menuFileType, id and path from them. Each successful search clears and refills the
     * list.
     */
    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    /**
     * Holds the cloud row last opened, or the seeded root entry. goBack writes the new path and id
     * back into it.
     */
    Map<String, Object> current_map = new HashMap<String, Object>();

    private Boolean load=false;
    private String identity;
    /**
     * For W100 and H100 these hold file paths compared as exact strings. For the cloud,
     * currentPath is a '/'-joined chain of menu ids such as "/42/57".
     */
    private String rootPath = "/";
    private String currentPath = "/";


    /**
     * This handler is created while the activity is constructed, so it uses that thread's looper
     * and the view updates below run there. SearchCloudMenu is what feeds it.
     */
    private Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A failed request in SearchCloudMenu sends a message whose 'what' was never set. That
            // default of 0 equals SEARCH_CLOUD_MENU, so failures also land here, with a null obj,
            // and end in CloudOffline.
            if(msg.what == SEARCH_CLOUD_MENU){
                 if(msg.obj!=null) {
                     try {
                         // A missing "code" or "msg" key makes getString throw JSONException. That
                         // falls to the catch, which shows the offline view.
                         jsonObject = new JSONObject(msg.obj.toString());
                         error_code = jsonObject.getString("code");
                         error_msg = jsonObject.getString("msg");

                         // Only code "200" builds a listing. Any other code except the two
                         // re-login codes shows the offline view.
                         if(error_code.equals("200")){
                             result.clear();
                             data = jsonObject.getJSONArray("data");

                             // A successful reply with an empty data array shows the no-data view
                             // and leaves the previous adapter unchanged.
                             if(data.length()>0){
                                 for (int i = 0; i < data.length(); i++) {
                                     // Each getter throws if its field is missing. One incomplete
                                     // entry therefore abandons the whole listing and shows the
                                     // offline view.
                                     cloudMenuId = data.getJSONObject(i).getLong("id");
                                     name = data.getJSONObject(i).getString("name");
                                     parentMenuId = data.getJSONObject(i).getLong("parentMenuId");
                                     menuFileType = data.getJSONObject(i).getInt("menuFileType");
                                     fileType = data.getJSONObject(i).getInt("fileType");
                                     fileUrl = data.getJSONObject(i).getString("fileUrl");
                                     coverPicUrl = data.getJSONObject(i).getString("coverPicUrl");
                                     extendsParams = data.getJSONObject(i).getString("extendsParams");
                                     createTime = data.getJSONObject(i).getLong("createTime");
                                     updateTime = data.getJSONObject(i).getLong("updateTime");
                                     fileSize = data.getJSONObject(i).getInt("fileSize");

                                     Map<String, Object> map = new HashMap<String, Object>();
                                     map.put("id", cloudMenuId);

                                     // An empty name is replaced with a fixed placeholder, so
                                     // later extension parsing and display never work on an empty
                                     // string.
                                     if (TextUtils.isEmpty(name)) {
                                         map.put("name",  "未知");
                                     } else {
                                         map.put("name", name);
                                     }
                                     map.put("parentMenuId", parentMenuId);
                                     map.put("menuFileType", menuFileType);
                                     map.put("fileType", fileType);
                                     map.put("coverPicUrl", coverPicUrl);
                                     map.put("extendsParams", extendsParams);

                                     map.put("createTime", createTime);
                                     map.put("updateTime", updateTime);

                                     map.put("fileUrl", fileUrl);
                                     // menuFileType 1 gets the folder icon and size 0, and
                                     // FileItemClickListener opens such rows as folders. Value 2
                                     // gets an icon chosen by extension. Other values get neither
                                     // an image nor a size key.
                                     if(menuFileType==1) {
                                         map.put("image", R.mipmap.folder);
                                         map.put("size", 0);
                                     }else if(menuFileType==2) {
                                         int sort=fileType;
                                         // The extension is the text after the last dot,
                                         // lowercased: "Backup.TXT" gives "txt". A name without a
                                         // dot yields the whole name, since -1 + 1 = 0. Only a
                                         // name ending in a dot, like "a.", gives an empty
                                         // extension and the unknown icon.
                                         String exName = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                                         if (TextUtils.isEmpty(exName)) {
                                             map.put("image", R.mipmap.unk);
                                         }else {
                                             map.put("image", mTypeResource.getBitMap(exName));
                                         }
                                         map.put("size", Long.valueOf(fileSize));

                                     }
                                     map.put("choice_box", R.drawable.unchoose_file_selector);
                                     map.put("isSelected", false);
                                     map.put("time", updateTime);

                                     // Appending the id to the parent chain builds the cloud path.
                                     // From the root (currentPath "") id 42 gives "/42", and
                                     // opening that folder and then child 57 gives "/42/57".
                                     // goBack reverses this by dropping the last segment.
                                     map.put("path",  currentPath + "/" + cloudMenuId);

                                     result.add(map);

                                 }
                                 // A new adapter is created for each listing over the same result
                                 // list, and the click listener is attached again each time.
                                 LoadFinish();
                                 EZCloudAdapter = new HSCloudFileAdapter(context, result,false);
                                 mRestoreFileListView.setAdapter(EZCloudAdapter);
                                 mRestoreFileListView.setOnItemClickListener(new FileItemClickListener());
                             }else{
                                 LoadNoData();
                             }
                         }else if(error_code.equals("10002")||error_code.equals("110018")){
                             HSEZCloudUtil.doEZReLogin(context);
                         }else{
                             CloudOffline();
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                         CloudOffline();
                     }
                 }else{
                     CloudOffline();
                 }
            }
        }
    };

    /**
     * initView must run before initData, because initData sets an adapter on mListView. The
     * preference reads come first so the click handlers find the gateways and paths already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(HSApplication.mContext.getString(R.string.revert_contacts));
        context=this;
        mTypeResource = HSApplication.getInstance().getTypeResource();

        // Each read passes "" as the default, so the later length() and equals() calls run on the
        // stored value or on an empty string.
        contactBackupPath = (String) JalvoraSharedPreference.getParam(HSContactRestoreActivity.this, "contactBackupPath", "");
        diskPath = (String) JalvoraSharedPreference.getParam(HSContactRestoreActivity.this, "diskPath", "");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSContactRestoreActivity.this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(HSContactRestoreActivity.this, "saveGateway", "");
        identity = (String) SharedPreferencesUtil.getParam(HSContactRestoreActivity.this, "identity", "");
        // H100 uses its own token and HTTP gateway, taken from app utilities rather than
        // preferences.
        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        initView();

        initData();

        RootMenuInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_contact_restore;
    }

    /**
     * The title-bar back button uses the same one-level-up logic as the hardware back key.
     */
    @Override
    protected void setBackBtnClick() {
         goBack();
    }

    /**
     * Views are looked up once here. The loading/empty/offline panel starts hidden until a cloud
     * search shows it.
     */
    private void initView() {
        mListView =(ListView) findViewById(R.id.device_list);
        mRestoreFileListView = (ListView) findViewById(R.id.restore_file_list);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * mFileManager is bound to mData, so its queries fill the same set the W100, H100 and U-disk
     * adapters read.
     */
    private void initData() {
        mDeiviceList = getIntent().getIntegerArrayListExtra("mDeiviceList");
        mListView.setAdapter(new DeviceAdapter());
        mListView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        mData = new HSFileItemSet();
        mFileManager = new HSFileManager(this, mData);
    }

    /**
     * This runs on a new thread with no link to the UI. It posts the current cloud token to the
     * rootmenu/info endpoint and, on code 200 with a non-empty data object, stores its id in
     * EZCloudBackUpId. Every failure is only logged and leaves the id unchanged.
     */
    public static void RootMenuInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url=HSApplication.Cloud+"rootmenu/info?";
                    String param="accessToken="+ EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
                    // An empty response body skips parsing altogether.
                    StringBuffer stringBuffer = new StringBuffer(HSApiUtil.Post(url, param));
                    if(stringBuffer.length()>0) {
                        try {
                            JSONObject jsonObject=new JSONObject(stringBuffer.toString());
                            String error_code=jsonObject.getString("code");
                            String error_msg=jsonObject.getString("msg");
                            if(error_code.equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data.length()>0){
                                    EZCloudBackUpId = data.getLong("id");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Choosing a source hides the device list before any listing loads. The no-permission and
     * missing-folder dialogs are the branches that turn it back on.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListView.setVisibility(View.GONE);
        mRestoreFileListView.setVisibility(View.VISIBLE);
        currentDevice = mDeiviceList.get(position);

        if (currentDevice == R.string.w100) {
            // W100 files are listed only when the stored identity is "0". Any other identity shows
            // a dialog whose confirm button returns to the device list.
            if (identity.equals("0")) {
                // Example: contactBackupPath "/d/Backup/Contacts" gives rootPath "/d/Backup" and
                // currentPath "/d/Backup/Contacts". With only diskPath "/d", rootPath is "/d" and
                // currentPath is "/d/Backup". If both are empty, the previous values remain, "/"
                // at first.
                if (contactBackupPath.length() > 0) {
                    rootPath = contactBackupPath.substring(0, contactBackupPath.lastIndexOf("/"));
                    currentPath = contactBackupPath;
                } else if (diskPath.length() > 0) {
                    rootPath = diskPath;
                    currentPath = rootPath + "/Backup";
                }

                // The query starts before the adapter exists. Its results arrive later through
                // queryMatched, which notifies this adapter once it is set.
                loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_DOCUMENT);
                mWDeviceFileListAdapter = new HSWDeviceFileListAdapter(context, mData, false);
                mRestoreFileListView.setAdapter(mWDeviceFileListAdapter);
                mRestoreFileListView.setOnItemClickListener(new FileItemClickListener());
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.no_permission));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListView.setVisibility(View.VISIBLE);
                        mRestoreFileListView.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }else if(currentDevice==R.string.h100){
            // The H100 root comes from the application. The Backup subfolder is used only when
            // that root is non-empty.
            rootPath=HSApplication.H100_MajorDisk_Path;
            if(!TextUtils.isEmpty(rootPath)){
                currentPath = rootPath + "/Backup";
            }

            loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
            mH100FileListAdapter=new HSH100FileListAdapter(context, mData,false);
            mRestoreFileListView.setAdapter(mH100FileListAdapter);
            mRestoreFileListView.setOnItemClickListener(new FileItemClickListener());
        } else if (currentDevice == R.string.ezcloud) {
            // Setting currentPath to "" makes the first level of child paths read "/id". Setting
            // current_menuId to the root id makes isRoot report false, so back returns through
            // goBack.
            if(EZCloudBackUpId != -1){
                currentPath="";
                current_menuId = EZCloudBackUpId;
                current_map.put("id", EZCloudBackUpId);
                current_map.put("parentMenuId", -1);
                current_map.put("path", currentPath);

                SearchCloudMenu(current_menuId);

            }else{
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.restore_folder_tip));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListView.setVisibility(View.VISIBLE);
                        mRestoreFileListView.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        } else if (currentDevice == R.string.udisk) {
            // The U-disk folder is built from the stored path plus "/Backup/[Contacts]" and the
            // phone name. If the stored path is empty, currentPath keeps its previous value.
            String upath = JalvoraSharedPreference.getInstance().getUpath();
            if (upath.length() > 0) {
                currentPath = upath + "/Backup/[Contacts]" + HSBackupUtil.GetPhonename();
            }
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_DOCUMENT);
            mHsuDiskFileListAdapter = new HSUDiskFileListAdapter(context, mData, false);
            mRestoreFileListView.setAdapter(mHsuDiskFileListAdapter);
            mRestoreFileListView.setOnItemClickListener(new FileItemClickListener());
        }
    }

    /**
     * Handles file-list clicks for W100, H100 and U-disk. A file moves currentPath to its parent
     * folder, and only a "txt" extension opens the restore confirmation. A folder is descended
     * into, but only W100 and H100 load its contents.
     */
    private void getContactToPhone(int position) {
        HSFileItemForOperation e = mData.getFileItems().get(position);
        HSFileItem fileItem = e.getFileItem();
        if (!fileItem.isDirectory()) {
            String extraName = fileItem.getExtraName();
            String fileFullPath = fileItem.getFilePath();
            File temp = new File(fileFullPath);
            currentPath = temp.getParentFile().getAbsolutePath();
            if ("txt".equals(extraName)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.revert_contacts));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFileToTemp(position);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.show();

            } else {
                Toast.makeText(this, getString(R.string.restore_file_select_tip), Toast.LENGTH_LONG).show();
            }
        } else {
            // The trailing '/' does not change goBack's result, because File drops it:
            // "/d/Backup/x/" becomes "/d/Backup/x" with parent "/d/Backup". It does make isRoot's
            // exact string comparison fail, so back leads to goBack.
            String currentPathName = mData.getFileItems().get(position).getFileItem().getFilePath() + "/";
            currentPath = currentPathName;
            if(currentDevice==R.string.w100) {
                loadData(new File(currentPathName), HSFileManager.FileTypeFilter.W_ALL);
            }else if(currentDevice==R.string.h100){
                loadData(new File(currentPathName), HSFileManager.FileTypeFilter.H_ALL);
            }
        }
    }


    /**
     * Fetches the chosen file into CONTACT_TEMP_PATH under its own name, then restores it by that
     * name once the download finishes. Progress and failure callbacks do nothing. U-disk files
     * skip the download and restore straight from their path.
     */
    private void downloadFileToTemp(int position){
        if(currentDevice == R.string.w100) {
            // Without a W100 gateway, nothing happens and no message is shown.
            if (saveGateway == null || saveGateway.length() <= 0) {
                return;
            }
            HSFileItemForOperation e = mData.getFileItems().get(position);
            HSFileItem fileItem = e.getFileItem();
            final String fileName = fileItem.getFileName();
            // Only names that resolve to a direct child of the temp folder are downloaded, because
            // restoring goes by the name alone.
            if (!isInContactTempDir(fileName)) {
                return;
            }
            String fileFullPath = fileItem.getFilePath();
            String encodePath = null;
            try {
                // The full device path is passed as one URL-encoded query value. UTF-8 is a
                // charset every Java platform must support, so the catch is not expected to run.
                encodePath = URLEncoder.encode(fileFullPath, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The request is the gateway's /rest/1.0/file download action, carrying the W100 token
            // and the encoded path.
            String fullPath = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + encodePath;
            HSOkHttp.getInstance().download(fullPath, HSApplication.CONTACT_TEMP_PATH, fileName, new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                    beginRestoreContact(fileName);
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onProgressWithSpeed(long saved, long total, long speed) {

                }

                @Override
                public void onFailure(String error_msg) {

                }
            });
        }else if(currentDevice == R.string.h100){
            // The H100 branch mirrors the W100 one but uses the H100 gateway, token and HTTP
            // client.
            if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
                return;
            }
            HSFileItemForOperation e = mData.getFileItems().get(position);
            HSFileItem fileItem = e.getFileItem();
            final String fileName = fileItem.getFileName();
            if (!isInContactTempDir(fileName)) {
                return;
            }
            String fileFullPath = fileItem.getFilePath();
            String encodePath = null;
            try {
                encodePath = URLEncoder.encode(fileFullPath, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String fullPath = h100SaveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + encodePath;
            HSH100OKHttp.getInstance().download(fullPath, HSApplication.CONTACT_TEMP_PATH, fileName, new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                    beginRestoreContact(fileName);
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onProgressWithSpeed(long saved, long total, long speed) {

                }

                @Override
                public void onFailure(String error_msg) {

                }
            });
        }else if(currentDevice == R.string.ezcloud){
            // For the cloud, the row map comes from the list rather than mData. A folder row only
            // shows a tip. A file row is downloaded from its own fileUrl only when its extension
            // is "txt" and its name passes the temp-folder check.
            Map<String, Object> map = (HashMap<String, Object>) mRestoreFileListView.getItemAtPosition(position);
            final String name = map.get("name").toString();
            String exName = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            String fileUrl = map.get("fileUrl").toString();
            int menuFileType = Integer.valueOf(map.get("menuFileType").toString());
            if(menuFileType==1){
                Toast.makeText(HSContactRestoreActivity.this, getString(R.string.restore_select_folder_tip),Toast.LENGTH_SHORT).show();;
            }else if(menuFileType==2) {
                if (exName.equals("txt") && isInContactTempDir(name)) {
                    HSOkHttp.getInstance().download(fileUrl, HSApplication.CONTACT_TEMP_PATH, name, new DownloadResponseHandler() {
                        @Override
                        public void onFinish(File downloadFile) {
                            beginRestoreContact(name);
                        }

                        @Override
                        public void onProgress(long progress, long total) {

                        }

                        @Override
                        public void onProgressWithSpeed(long saved, long total, long speed) {

                        }

                        @Override
                        public void onFailure(String error_msg) {

                        }
                    });
                }
            }
        }else if(currentDevice == R.string.udisk){
            HSFileItemForOperation e = mData.getFileItems().get(position);
            HSFileItem fileItem = e.getFileItem();
            String path=fileItem.getFilePath();
            beginRestoreContactFromUDisk(path);
        }
    }

    /**
     * The check canonicalises both the temp folder and the folder joined with the name, and
     * accepts only when the result's parent is exactly that folder. "a.txt" passes, "../a.txt"
     * resolves above it and "sub/a.txt" one level below, so both fail. Null, empty names and I/O
     * errors return false.
     */
    private static boolean isInContactTempDir(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File base = new File(String.valueOf(HSApplication.CONTACT_TEMP_PATH)).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Re-registers this activity as the listener on every call, and queries by absolute path with
     * the given filter. A null file starts no query.
     */
    protected void loadData(File file, HSFileManager.FileTypeFilter documentFilter) {
        mFileManager.setmOnFileSetUpdated(this);
        if (file != null) {
            mFileManager.query(file.getAbsolutePath(), documentFilter);
        }
    }

    /**
     * One HSContactManager is created lazily and then shared by the temp-file restore and the
     * U-disk restore.
     */
    private void beginRestoreContact(String name) {
        if (contactManager == null) {
            contactManager = new HSContactManager(this);
        }
        contactManager.restoreContact(name);
    }

    private void beginRestoreContactFromUDisk(String path) {
        if (contactManager == null) {
            contactManager = new HSContactManager(this);
        }
        contactManager.restoreContactFromUDisk(path);
    }


    private HSContactManager contactManager;

    /**
     * Every adapter created so far is notified, not only the current source's, since all three
     * read the same mData.
     */
    @Override
    public void queryMatched() {
        if (mWDeviceFileListAdapter != null) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        }
        if (mH100FileListAdapter != null) {
            mH100FileListAdapter.notifyDataSetChanged();
        }
        if (mHsuDiskFileListAdapter != null) {
            mHsuDiskFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Failed or timed-out queries leave the list as it is.
     */
    @Override
    public void queryFailed(boolean isTimeOut) {

    }

    /**
     * Clearing the image lets the animation-list background show. Any running animation is stopped
     * before start so the frames play again from the beginning.
     */
    public void LoadStart(){
        load=true;
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.animation_list);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        if(animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
        mLoadTv.setText(getString(R.string.loading));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(getResources().getColor(R.color.common_text_sel));
    }

    /**
     * The animation is only ever set by LoadStart. This method runs only after a cloud search,
     * which always calls LoadStart first.
     */
    public void LoadFinish(){
        load=false;
        mRestoreFileListView.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        if(animaition.isRunning()) {
            animaition.stop();
        }
    }

    /**
     * The no-data and offline views both hide the file list and replace the animated background
     * with a fixed image and text.
     */
    public void LoadNoData(){
        load=false;
        mRestoreFileListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(R.mipmap.no_data);
        mLoadImg.setBackgroundResource(0);
        mLoadTv.setText(getString(R.string.no_data));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(getResources().getColor(R.color.common_sub_text));
    }

    public void CloudOffline(){
        load=false;
        mRestoreFileListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(R.mipmap.offline);
        mLoadImg.setBackgroundResource(0);
        mLoadTv.setText(getString(R.string.ezcloud_offline));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(getResources().getColor(R.color.common_sub_text));
    }

    /**
     * Rows are the string resource ids from mDeiviceList. getView inflates a fresh row on every
     * call, labels it with getString on the id, and picks an icon for four known ids. Any other id
     * keeps the layout's default icon.
     */
    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeiviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeiviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.extra_message);
            linearLayout.setVisibility(View.GONE);
            ImageView imageview = (ImageView) view.findViewById(R.id.device_icon);
            TextView textView = (TextView) view.findViewById(R.id.device_name);
            String string = getString(mDeiviceList.get(position));
            textView.setText(string);

            if (mDeiviceList.get(position) == R.string.udisk) {
                imageview.setImageResource(R.mipmap.usb_andro_def);
            } else if (mDeiviceList.get(position) == R.string.w100) {
                imageview.setImageResource(R.mipmap.cp_w100);
            } else if (mDeiviceList.get(position) == R.string.ezcloud) {
                imageview.setImageResource(R.mipmap.cp_cloud);
            } else if (mDeiviceList.get(position) == R.string.h100) {
                imageview.setImageResource(R.mipmap.cp_h100);
            }
            return view;
        }
    }

    /**
     * W100, H100 and U-disk clicks go through getContactToPhone. Cloud clicks are handled here
     * against the clicked row's map.
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
             if(currentDevice==R.string.w100){
                 getContactToPhone(position);
             }else if(currentDevice==R.string.h100){
                 getContactToPhone(position);
             } else if(currentDevice==R.string.ezcloud){
                 // Each cloud click updates current_map, and a folder click also updates
                 // current_menuId. goBack relies on both to find the parent menu.
                 current_map = (HashMap<String, Object>) mRestoreFileListView.getItemAtPosition(position);
                 name = current_map.get("name").toString();
                 // The extension is taken as in the handler: text after the last dot, lowercased,
                 // so "a.TXT" becomes "txt".
                 String exName = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                 if(Integer.valueOf(current_map.get("menuFileType").toString())==1){
                     current_menuId = Long.valueOf(current_map.get("id").toString());
                     currentPath= current_map.get("path").toString();
                     SearchCloudMenu(current_menuId);
                 }else {
                     if (exName.equals("txt")) {
                         CustomDialog.Builder builder = new CustomDialog.Builder(HSContactRestoreActivity.this);
                         builder.setTitle(getString(R.string.revert_contacts));
                         builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 downloadFileToTemp(position);
                                 dialog.dismiss();
                             }
                         });
                         builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
                         });
                         CustomDialog dialog = builder.create();
                         dialog.show();

                     } else {
                         Toast.makeText(HSContactRestoreActivity.this, getString(R.string.restore_file_select_tip), Toast.LENGTH_LONG).show();
                     }
                 }
             }else if(currentDevice==R.string.udisk){
                 getContactToPhone(position);
             }
        }
    }

    /**
     * Call this on the UI thread, since LoadStart touches views first. The token is re-read for
     * each search, and the POST to menu/search runs on a new thread that hands the body to the
     * handler. On an exception the message goes out with a null obj, which the handler shows as
     * offline.
     */
    public void SearchCloudMenu(final long menuId) {
        LoadStart();
        accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    message.obj= HSApiUtil.Post(HSApplication.Cloud+"menu/search?","accessToken="+accessToken+"&menuId="+menuId);
                    message.what=SEARCH_CLOUD_MENU;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Back goes up one level while isRoot is false, and at the root it finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Away from the top level, back moves up a single level and is reported as unhandled. At
        // the top level the activity finishes before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRoot()) {
                goBack();
                return false;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A visible device list always counts as the top level. W100 and H100 compare currentPath with
     * rootPath as exact strings. The cloud is at the top only when current_menuId is -1. U-disk
     * otherwise reports false.
     */
    boolean isRoot() {
        if (mListView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (currentDevice == R.string.w100) {
            if (currentPath.equals(rootPath)) {
                return true;
            } else {
                return false;
            }
        } else if(currentDevice == R.string.h100) {
            if (currentPath.equals(rootPath)) {
                return true;
            } else {
                return false;
            }
        }else if (currentDevice == R.string.ezcloud) {
            if(current_menuId == -1){
                return true;
            }
        }
        return false;
    }

    /**
     * At the top level this finishes the activity. Otherwise it moves up one step in the current
     * source, or back to the device list from that source's first level.
     */
    private void goBack() {
        if (isRoot()) {
            finish();
        } else {
            if (currentDevice == R.string.w100) {
                File temp = new File(currentPath);
                File parentFile = temp.getParentFile();
                // Example: rootPath "/d/Backup" and currentPath "/d/Backup/Contacts" give parent
                // "/d/Backup", which equals rootPath. The device list then returns and currentPath
                // becomes "/d/Backup".
                if (parentFile.getAbsolutePath().equals(rootPath)) {
                    mListView.setVisibility(View.VISIBLE);
                    mRestoreFileListView.setVisibility(View.GONE);
                } else {
                    // The parent query starts before the old items are cleared and the adapter is
                    // notified, so the list empties until queryMatched reports the new contents.
                    loadData(parentFile, HSFileManager.FileTypeFilter.W_ALL);
                    mData.getFileItems().clear();
                    if (mWDeviceFileListAdapter != null) {
                        mWDeviceFileListAdapter.notifyDataSetChanged();
                    }
                }
                String currentPathName = parentFile.getAbsolutePath().equals(
                        rootPath) ? rootPath : (parentFile.getAbsolutePath() + "/");
                currentPath = currentPathName;
            } else if(currentDevice == R.string.h100){
                File temp = new File(currentPath);
                File parentFile = temp.getParentFile();
                if (parentFile.getAbsolutePath().equals(rootPath)) {
                    mListView.setVisibility(View.VISIBLE);
                    mRestoreFileListView.setVisibility(View.GONE);
                } else {
                    loadData(parentFile, HSFileManager.FileTypeFilter.H_ALL);
                    mData.getFileItems().clear();
                    if (mH100FileListAdapter != null) {
                        mH100FileListAdapter.notifyDataSetChanged();
                    }
                }
                String currentPathName = parentFile.getAbsolutePath().equals(
                        rootPath) ? rootPath : (parentFile.getAbsolutePath() + "/");
                currentPath = currentPathName;

            } else if (currentDevice == R.string.ezcloud) {
                // Leaving the root menu resets current_menuId to -1, so isRoot reports true at the
                // device list, and the loading or offline panel is hidden.
                if(current_menuId == EZCloudBackUpId){
                    current_menuId = -1;
                    mListView.setVisibility(View.VISIBLE);
                    mRestoreFileListView.setVisibility(View.GONE);
                    mLoadLayout.setVisibility(View.GONE);
                }else{
                    // cloud paths are chains of menu ids; the last segment is the parent menu
                    currentPath=currentPath.substring(0,currentPath.lastIndexOf("/"));
                    current_map.put("path", currentPath);
                    if(currentPath.length()>1){
                        // Example: "/42/57" becomes "/42", and the id after the last '/' is 42.
                        // "/42" becomes "", whose length is not above 1, so the root menu id is
                        // searched instead.
                        current_menuId = Long.valueOf(currentPath.substring(currentPath.lastIndexOf("/")+1,currentPath.length()));
                    }else{
                        current_menuId = EZCloudBackUpId;
                    }
                    current_map.put("id", current_menuId);
                    SearchCloudMenu(current_menuId);
                }
            } else if (currentDevice == R.string.udisk) {
                // A U-disk listing has no stored parent, so back from it closes the activity.
                finish();
            }
        }
    }


}
