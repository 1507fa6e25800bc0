/*
 * Searches file names across the sources that doSearch starts: a U disk walk, the w100 and h100
 * storage gateways, and a cloud drive. Each source's hits go into one list under a header item,
 * and the user can open a file or browse into a folder from that list. doSearch counts each source
 * it starts in searchDeviceNum, and each source's completion raises receiveDeviceNum and calls
 * isReceiveData, which keeps the loading view until the counts match or results exist. Walker and
 * cloud threads post results to mHandler, which fills allFiles, the list the adapter shows. Folder
 * taps push onto a per-source path stack, and onBackPressed and onActivityResult use isParent and
 * isFirst to pop that stack or rerun the search.
 */
package com.jalvora.histor.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSH100IParseJsonManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSApiUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HSFileManager.OnFileSetUpdated so that w100 and h100 folder listings started by
 * loadData come back through queryMatched and queryFailed.
 */
public class HSSearchActivity extends Activity implements HSFileManager.OnFileSetUpdated{
    private static final String TAG = "HSSearchActivity";
    private TextView cancel;
    private EditText editText;
    private ImageView imgClear;
    private InputMethodManager inputManager;
    private String rootpath; //手机根目录
    private String rootUpath;  //U盘根目录
    /**
     * The w100 and h100 root values are pushed as the bottom element of their path stacks each
     * time doSearch runs.
     */
    private String rootWpath ="";  //w100根目录
    private String rootHpath ="";  //h100根目录

    /**
     * Set to the path of the first local folder opened from the result list and pushed as the
     * bottom of nowPathStack. When the rebuilt stack path equals it again, isFirst is set so that
     * the next back press returns to the search results.
     */
    private String localParentPath; //手机当前目录的上一级目录
    private String udiskParentPath; //U盘当前目录的上一级目录
    /**
     * Holds the R.string id of the source of the last tapped item, and is set to -1 by doSearch.
     * getFiles stamps this value onto every listed entry, so a tap inside a browsed folder routes
     * to the same source.
     */
    private int mDevice =0;
    private ImageView imgLoading;
    /**
     * Always lowercased when it is set from the editor action. search() then matches file names
     * against this lowercase text.
     */
    private String queryKeyword; //根据关键字查询文件名称
    /**
     * Each path stack holds path pieces from bottom to top, and the getXPathString methods join
     * them in that order. For example, ["/sdcard/DCIM", "/Camera"] becomes "/sdcard/DCIM/Camera".
     */
    private Stack<String> nowPathStack;
    private Stack<String> nowWPathStack;
    private Stack<String> nowHPathStack;
    private Stack<String> nowUPathStack;
    private RecyclerView recyclerView;
    private HSSearchAdapter searchAdapter;
    /**
     * Per-source result lists. Each one gets its own header item before being appended to
     * allFiles.
     */
    private List<HSFileItem> localFiles = new ArrayList<>();
    private List<HSFileItem> wFiles = new ArrayList<>();
    private List<HSFileItem> cloudFiles = new ArrayList<>();
    private List<HSFileItem> udiskFiles = new ArrayList<>();
    private List<HSFileItem> hFiles = new ArrayList<>();
    /**
     * Passed to HSSearchAdapter in initView as its data, so changes here plus notifyDataSetChanged
     * are what redraw the list. It is only mutated on the main thread, from mHandler and the click
     * paths.
     */
    private List<HSFileItem> allFiles = new ArrayList<>();
    /**
     * These are the what codes posted to mHandler.
     */
    private static final int QUERY_LOCAL_SUBDIRECTORY_FINSH = 10003; //手机查询子目录完成
    private static final int QUERY_UDISK_SUBDIRECTORY_FINSH = 1004;  //U盘查询子目录完成
    private static final int SEARCHING_LOCAL_DATA = 100005;    //正在搜索手机数据
    private static final int SEARCHING_UDISK_DATA = 100006;    //正在搜索U盘数据
    private static final int Local_SEARCH_TO_COMPLETE =100007;   //本地数据搜索完成
    private static final int UDISK_SEARCH_TO_COMPLETE =100008;   //U盘数据搜索完成
    private static final int SEARCH_CLOUD_MENU = 0x00;  //查询云盘全局
    private static final int SEARCH_CLOUD_SUBFILE = 0x04; //云盘文件夹及其子文件
    /**
     * Writes folder contents into mData, which queryMatched reads back once a query finishes.
     */
    private HSFileManager mFileManager;
    private HSFileItemSet mData;
    /**
     * Set to the full path of the first w100 or h100 folder opened from the results. The stack at
     * that moment rebuilds the same string: for a tapped "/mnt/a/b", the parent "/mnt/a" plus "/b"
     * gives "/mnt/a/b". That equality is how isFirst gets restored while going back.
     */
    private String wLastBackPath;
    private String hLastBackPath;
    /**
     * Read from preferences in onCreate. It gates whether doSearch queries w100, and whether back
     * navigation inside a w100 folder does anything.
     */
    private Boolean isLongConnectionBuild;
    /**
     * Read from the h100 preferences in onCreate. It gates whether doSearch starts doHSearch.
     */
    private boolean isH100Online;
    private View rlLoading;
    /**
     * The cloud requests send this token. When it is empty, doSearch skips the cloud source
     * entirely.
     */
    private String accessToken;  //访问云盘凭证
    /**
     * Assigned by the cloud request threads just before each POST.
     */
    private String url;
    private String param;
    private String saveGateway;
    private String saveGatewayHttp;
    private String hSaveGateway;
    private String w100AccessToken, h100AccessToken;
    /**
     * A new instance is made on every doHSearch, so partial data from an earlier stream is not
     * carried into a new search.
     */
    private HSH100IParseJsonManager parseJsonManager;
    /**
     * isParent is true while the merged search results are shown, and becomes false once a folder
     * from them is opened. isFirst is true while the first opened folder is the current one, which
     * makes back or an OK image result rerun the search.
     */
    private boolean isParent = true;
    private boolean isFirst =false;
    /**
     * Copied from the launching intent and forwarded unchanged to the image detail screen.
     */
    private static ArrayList<Integer> mDeiviceList ;
    /**
     * searchDeviceNum counts the sources doSearch started, and receiveDeviceNum counts those that
     * have reported. Both are reset to 0 at the start of every search.
     */
    private int searchDeviceNum =0 ,receiveDeviceNum =0;
    /**
     * Set true by any item tap and false by doSearch. The w100, cloud, local and U disk result
     * handlers only append to allFiles while it is false.
     */
    private boolean isClick =false;
    private  View llNoData;
    /**
     * Holds the U disk walker thread whose results are current. It is volatile and compared under
     * the udiskFiles lock, so a walker that doSearch has replaced stops adding items, and its
     * completion message is ignored.
     */
    private volatile Thread uSearchThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the tokens and flags are read. None of the views it wires start a
        // search by themselves, because searching waits for an editor action.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        View llTitle = findViewById(R.id.llTitle);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        llTitle.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
        initView();
        w100AccessToken =  (String) SharedPreferencesUtil.getParam(HSSearchActivity.this, "w100AccessToken","");
        saveGateway = (String)SharedPreferencesUtil.getParam(HSSearchActivity.this, "saveGateway","");  //w100存储网关地址
        h100AccessToken = ToolUtils.getH100Token();
        hSaveGateway =  HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(HSSearchActivity.this, "saveGatewayHttp","");
        isLongConnectionBuild = (Boolean)SharedPreferencesUtil.getParam(HSSearchActivity.this, "isLongConnectionBuild",false);
        // This token is taken from EZOpenSDK. If it is empty, the cloud source is never counted or
        // queried.
        accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        mDeiviceList = getIntent().getIntegerArrayListExtra("mDeiviceList");
        isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSSearchActivity.this, "isOnline", false);
    }
    /**
     * Builds the path stacks, views, HSFileManager and adapter, and attaches the click, clear,
     * text and editor listeners. The adapter shares the allFiles list instance, so that list must
     * never be replaced, only cleared and refilled.
     */
    private void initView() {
        rootpath = HSApplication.SD;  //手机根目录
        rootUpath = JalvoraSharedPreference.getInstance().getUpath();  //U盘根目录
        nowPathStack = new Stack<>();
        nowWPathStack = new Stack<>();
        nowUPathStack = new Stack<>();
        nowHPathStack = new Stack<String>() ;
        // Asks the window to show the soft keyboard as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText = (EditText) findViewById(R.id.et_search);
        inputManager =
                (InputMethodManager) editText.getContext().getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
        cancel = (TextView) findViewById(R.id.cancel);
        imgClear = (ImageView) findViewById(R.id.imgClear);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        llNoData = findViewById(R.id.llNoData);
        rlLoading = findViewById(R.id.rl_loading);
        imgLoading = (ImageView) findViewById(R.id.load_img);
        cancel.setOnClickListener(listener);
        imgClear.setOnClickListener(listener);
        editText.addTextChangedListener(mTextWatcher);
        mData = new HSFileItemSet();
        mFileManager = new HSFileManager(this, mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new HSSearchAdapter(this,allFiles);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition returns a negative value (RecyclerView.NO_POSITION) when
                // the view is not bound to an adapter item, so such taps are dropped.
                int position = recyclerView.getChildAdapterPosition(view);
                if(position < 0)
                    return;
                if(allFiles.size()>0) {
                    HSFileItem item = allFiles.get(position);
                    if (null == item)
                        return;
                    // The item's fileType carries the R.string id of its source. Only the five
                    // known sources go on to setOnclickItem; any other value is ignored.
                    int mDevice = item.getFileType();
                    if (mDevice == R.string.local || mDevice == R.string.udisk || mDevice == R.string.w100 || mDevice == R.string.h100 || mDevice == R.string.ezcloud) {
                        setOnclickItem(item,mDevice);
                    }
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // actionId 0 is EditorInfo.IME_ACTION_UNSPECIFIED, for example from a hardware
                // Enter, and is handled the same as Done. The keyword is captured and the keyboard
                // hidden before doSearch reads queryKeyword.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE ) {
                    queryKeyword =  editText.getText().toString().toLowerCase();
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    doSearch();
                }
                // Returning false leaves the editor's default action handling in place after the
                // search has started.
                return false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page start to MobclickAgent analytics; onPause reports the matching end.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    protected void loadData(File filesDir,HSFileManager.FileTypeFilter filter) {
        // The listener must be registered before query runs, or queryMatched would not receive
        // this folder's results.
        mFileManager.setmOnFileSetUpdated(this);
        mFileManager.query(filesDir.getAbsolutePath(),filter);
    }
    /**
     * Shows the final state once every started source has reported: the loading view is hidden,
     * and the empty view appears if nothing was found. Any non-empty result list is shown whether
     * or not sources are still pending.
     */
    private void  isLoadLoadOver(){
        KLog.e(TAG,"isReceiveData  searchDeviceNum: "+searchDeviceNum +" receiveDeviceNum: "+receiveDeviceNum );
        if(searchDeviceNum == receiveDeviceNum){
            stopAnimaition();
            if(allFiles.size() ==0){
                recyclerView.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        }
        if(allFiles.size() !=0) {
            recyclerView.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Called after each source reports or adds data. While counts differ, the list is shown only
     * when something is already in allFiles; otherwise the loading view stays. For example, with
     * three sources, if w100 returns nothing the spinner stays, and if cloud then adds five rows
     * the list appears while h100 is still pending. Once the counts match, the spinner stops and
     * the list or the empty view is shown.
     */
    private void isReceiveData(){
        if(searchDeviceNum != receiveDeviceNum){
            if(allFiles.size() !=0) {
                stopAnimaition();
                recyclerView.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                searchAdapter.notifyDataSetChanged();
            }
        }else {
            stopAnimaition();
            if(allFiles.size() ==0){
                recyclerView.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                searchAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 文件子目录改变，刷新子目录数据
     */
    private void refreshSubdir(){
        if(allFiles.size() !=0){
            recyclerView.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }else {
            recyclerView.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses a cloud reply of the form {code, msg, data[]} into items marked as ezcloud. The
     * reply's filepath comes from fileUrl, and fileUrl is set to empty. Every call counts exactly
     * one reported source: either the code 200 branch or the other branch increments. The catch
     * increments only if neither did, which countBefore detects.
     */
    private List<HSFileItem> getJSONObjectData(Object object) {
        KLog.e(TAG,"getJSONObjectData  "+object.toString());
        List<HSFileItem> cloudList = new ArrayList<>();
        // Taken before parsing. If an exception occurs after receiveDeviceNum++ has already run,
        // the catch does not count the source a second time.
        int countBefore = receiveDeviceNum;
        try {
            JSONObject jsonObject  = new JSONObject(object.toString());
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("200")) {
                receiveDeviceNum++;
                KLog.e(TAG,"doCloudSearch-->receiveDeviceNum: "+" "+receiveDeviceNum);
                JSONArray dataJsonArray =jsonObject.getJSONArray("data");
                if(dataJsonArray.length()>0){
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        HSFileItem item = new HSFileItem();
                        item.setId(dataJsonArray.getJSONObject(i).getLong("id"));
                        String fileName=dataJsonArray.getJSONObject(i).getString("name");
                        item.setFileName(fileName);
                        String fileNameExtra=FileUtil.getExtensionName(fileName);
                        item.setExtraName(fileNameExtra);
                        // These fields arrive as strings and are converted with Integer.valueOf
                        // and Long.valueOf. A value that is not a number throws into the catch,
                        // which returns the items already added to cloudList and drops the rest.
                        item.setMenuFileType(Integer.valueOf(dataJsonArray.getJSONObject(i).getString("menuFileType")));
                        item.setParentMenuId(Long.valueOf(dataJsonArray.getJSONObject(i).getString("parentMenuId")));
                        item.setModifyDate(Long.valueOf(dataJsonArray.getJSONObject(i).getString("updateTime")));
                        item.setFilePath(dataJsonArray.getJSONObject(i).getString("fileUrl"));
                        item.setFileUrl("");
                        item.setFileType(R.string.ezcloud);
                        item.setFileSize(dataJsonArray.getJSONObject(i).getInt("fileSize"));
                        item.setType(Integer.valueOf(dataJsonArray.getJSONObject(i).getInt("fileType")).toString());
                        cloudList.add(item);
                    }
                }
            }else {
                // A code other than 200 still counts the cloud source as reported. The server's
                // msg is shown as a toast.
                receiveDeviceNum++;
                HSApplication.getInstance().showToast(msg);
            }
        } catch (Exception e) {
            if (receiveDeviceNum == countBefore) {
                receiveDeviceNum++;
            }
            e.printStackTrace();
        }
        return cloudList;
    }
    /**
     * @param menuId 文件夹Id
     *  查询云盘指定文件夹
     */
    public void SearchCloudMenu(final long  menuId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    url = HSApplication.Cloud + "menu/search?";
                    param = "accessToken=" + accessToken + "&menuId="+menuId;
                    Object object = HSApiUtil.Post(url, param);
                    msg.obj = object;
                    msg.what = SEARCH_CLOUD_SUBFILE;
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * Lists a w100 or h100 folder through HSFileManager, using the W_ALL or H_ALL filter. The
     * listing arrives asynchronously in queryMatched, which stops the animation this method
     * starts.
     */
    private void queryWsubFile( String curpath,HSFileManager.FileTypeFilter filter){
        if(allFiles.size() !=0){
            allFiles.clear();
            recyclerView.removeAllViews();
        }
        startAnimaition();
        File f = new File(curpath);
        loadData(f,filter);
    }
    private final int page = 1;
    final int pageSize = 10;
    /**
     * 开始搜索的时候，loading动画
     */
    private void startAnimaition(){
        rlLoading.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif() //判断图片格式 避免gif 动画失效
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源文件
                .into(imgLoading);
    }
    /**
     * setImageResource(0) clears the ImageView's drawable, so the GIF stops drawing while its
     * container is hidden.
     */
    private void stopAnimaition(){
        rlLoading.setVisibility(View.GONE);
        imgLoading.setImageResource(0);
    }
    /**
     * Handles a tap on any row. A directory resets all lists and opens that folder for its source;
     * a file is routed by extension to the image viewer, audio player, video player, document
     * opener or a toast. The tapped item's source is stored in mDevice, and isClick is set so that
     * search results still arriving are not merged into the folder view.
     */
    private void setOnclickItem(HSFileItem item,int mDevice) {
        // cancel is called on the HSLongConnectOKHttp instance that doHSearch loads through,
        // before any of the state below changes.
        HSLongConnectOKHttp.getInstance().cancel();
        // isFirst starts as a copy of isParent. Each directory branch below then overrides it for
        // its own source.
        if (isParent){
            isFirst =true;
        }else {
            isFirst =false;
        }
        this.mDevice =mDevice;
        isClick =true;
        KLog.e(TAG, "setOnclickItem  " + getString(this.mDevice));
        List<HSFileItem> items = new ArrayList<>();
        if (item.isDirectory()) {
            startAnimaition();
            localFiles.clear();
            wFiles.clear();
            hFiles.clear();
            udiskFiles.clear();
            cloudFiles.clear();
            allFiles.clear();
            recyclerView.removeAllViews();
            // The first folder opened from the results pushes its full path and leaves results
            // mode. Deeper folders push "/name" pieces. For example, tapping "/sdcard/DCIM" then
            // "Camera" gives the stack ["/sdcard/DCIM", "/Camera"], which is listed as
            // "/sdcard/DCIM/Camera" on a background thread.
            if(this.mDevice == R.string.local){
                if(isParent){
                    localParentPath =item.getFilePath();
                    isParent = false;
                    isFirst =true;
                    nowPathStack.push(localParentPath);
                }else {
                    isFirst =false;
                    nowPathStack.push("/" + item.getFileName());
                }
                KLog.e(TAG, "hFiles:" + hFiles.size() + "allFiles: " + allFiles.size());
                queryData(getPathString(),QUERY_LOCAL_SUBDIRECTORY_FINSH);
            }else if(this.mDevice == R.string.w100){
                // On the first drill-in the parent directory is pushed, so that adding "/name"
                // rebuilds the tapped item's full path. wLastBackPath keeps that full path for the
                // later back check.
                File file = new File(item.getFilePath());
                String parentPath = file.getParentFile().getAbsolutePath();
                if(isParent){
                    isParent = false;
                    isFirst =true;
                    wLastBackPath =item.getFilePath();
                    nowWPathStack.push(parentPath);
                }else {
                    isFirst =false;
                }
                nowWPathStack.push("/" + item.getFileName());
                queryWsubFile(getWPathString(),HSFileManager.FileTypeFilter.W_ALL);
            }else if(this.mDevice == R.string.h100){
                File file = new File(item.getFilePath());
                String parentPath = file.getParentFile().getAbsolutePath();
                if(isParent){
                    isParent = false;
                    isFirst =true;
                    hLastBackPath =item.getFilePath();
                    nowHPathStack.push(parentPath);
                }else {
                    isFirst =false;
                }
                nowHPathStack.push("/" + item.getFileName());
                queryWsubFile(getHPathString(),HSFileManager.FileTypeFilter.H_ALL);
            }else if(this.mDevice == R.string.ezcloud){
                SearchCloudMenu(item.getId());
            }else if(this.mDevice == R.string.udisk){
                if(isParent){
                    isParent = false;
                    isFirst =true;
                    udiskParentPath = item.getFilePath();
                    nowUPathStack.push(udiskParentPath);
                }else {
                    isFirst =false;
                    nowUPathStack.push("/" + item.getFileName());
                }
                queryData(getUPathString(),QUERY_UDISK_SUBDIRECTORY_FINSH);
            }
        }else {
            String extraName = item.getExtraName();
            // Opens the image detail screen for a single image at position 0. It is started for a
            // result so that onActivityResult can reload the view afterwards. Local, U disk, w100
            // and h100 pass a one-path list and also store it with setPathLists. The cloud passes
            // a list of HSFileItemForOperation instead and does not call setPathLists.
            if (HSTypeResource.get().isImageFile(extraName)) {
                List<HSFileItemForOperation> backList = new ArrayList<HSFileItemForOperation>();
                HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
                Intent intent = new Intent(this, HSImageDetailActivity.class);
                int position = 0;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSearch",true);
                List<String> filePathList = new ArrayList<>();
                if(this.mDevice == R.string.local){
                    if(isParent){
                        isFirst =true;
                    }else {
                        isFirst =false;
                    }
                    filePathList.add(item.getFilePath());
                    bundle.putStringArrayList("data", (ArrayList<String>) filePathList);
                    bundle.putInt("device", R.string.local);
                    HSApplication.getInstance().setPathLists(filePathList);
                }else  if(this.mDevice == R.string.w100){
                    if(isParent){
                        isFirst =true;
                    }else {
                        isFirst =false;
                    }
                    itemForOperation.setFileItem(item);
                    filePathList.add(item.getFilePath());
                    bundle.putSerializable("data", (ArrayList<String>) filePathList);
                    bundle.putInt("device", R.string.w100);
                    bundle.putBoolean("flag",true);
                    bundle.putBoolean("cloud",true);
                    HSApplication.getInstance().setPathLists(filePathList);
                }else  if(this.mDevice == R.string.h100){
                    if(isParent){
                        isFirst =true;
                    }else {
                        isFirst =false;
                    }
                    itemForOperation.setFileItem(item);
                    filePathList.add(item.getFilePath());
                    bundle.putSerializable("data", (ArrayList<String>) filePathList);
                    bundle.putInt("device", R.string.h100);
                    bundle.putBoolean("flag",true);
                    bundle.putBoolean("cloud",true);
                    HSApplication.getInstance().setPathLists(filePathList);
                }else if(this.mDevice == R.string.ezcloud){
                    itemForOperation.setFileItem(item);
                    backList.add(itemForOperation);
                    bundle.putSerializable("data", (Serializable) backList);
                    bundle.putInt("device", R.string.ezcloud);
                    bundle.putBoolean("flag",true);
                    bundle.putBoolean("cloud",true);
                }else  if(this.mDevice == R.string.udisk){
                    if(isParent){
                        isFirst =true;
                    }else {
                        isFirst =false;
                    }
                    filePathList.add(item.getFilePath());
                    itemForOperation.setFileItem(item);
                    backList.add(itemForOperation);
                    bundle.putStringArrayList("data", (ArrayList<String>) filePathList);
                    bundle.putInt("device", R.string.udisk);
                    HSApplication.getInstance().setPathLists(filePathList);
                }
                bundle.putInt("position", position);
                // "flag" ends up true for every source, including those that did not set it above.
                bundle.putBoolean("flag", true);
                bundle.putIntegerArrayList("mDeiviceList",mDeiviceList);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 1212);
            } else if (HSTypeResource.get().isAudioFile(extraName)) {
                int position = 0;
                if (items.size() != 0) {
                    items.clear();
                }
                if(this.mDevice == R.string.w100){
                    try {
                        // The w100 media URL is built on saveGatewayHttp, whereas w100 documents
                        // further down use saveGateway.
                        String fileUrl = saveGatewayHttp + "/rest/1.0/file?access_token=" +  w100AccessToken +
                                "&" + "action=download&path=" +  URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem bean1 = new HSFileItem();
                        bean1.setFilePath(fileUrl);
                        bean1.setFileName(item.getFileName());
                        items.add(bean1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else  if(this.mDevice == R.string.h100){
                    try {
                        String fileUrl = hSaveGateway + "/rest/1.0/file?access_token=" +  h100AccessToken +
                                "&" + "action=download&path=" +  URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem bean1 = new HSFileItem();
                        bean1.setFilePath(fileUrl);
                        bean1.setFileName(item.getFileName());
                        items.add(bean1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    items.add(item);
                }
                // The same list is stored on the application and also sent as the "data" extra.
                HSApplication.getInstance().setFileItemList(items);
                Intent intent = new Intent(this, HSIJKAudioPlayerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("count", items.size());
                intent.putExtra("device", this.mDevice);
                intent.putExtra("data", (Serializable) items);
                this.startActivity(intent);
            } else if (HSTypeResource.get().isVideoFile(extraName)) {
                if (items.size() != 0) {
                    items.clear();
                }
                if(this.mDevice == R.string.w100){
                    try {
                        String fileUrl = saveGatewayHttp + "/rest/1.0/file?access_token="+ w100AccessToken +
                                "&action=download&path=" + URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem bean1 = new HSFileItem();
                        bean1.setFilePath(fileUrl);
                        bean1.setFileName(item.getFileName());
                        bean1.setFileSize(item.getFileSize());
                        bean1.setModifyDate(item.getModifyDate());
                        items.add(bean1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else  if(this.mDevice == R.string.h100){
                    try {
                        String fileUrl = hSaveGateway + "/rest/1.0/file?access_token="+ h100AccessToken +
                                "&action=download&path=" + URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem bean1 = new HSFileItem();
                        bean1.setFilePath(fileUrl);
                        bean1.setFileName(item.getFileName());
                        bean1.setFileSize(item.getFileSize());
                        bean1.setModifyDate(item.getModifyDate());
                        items.add(bean1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    items.add(item);
                }
                HSApplication.getInstance().setFileItemList(items);
                Intent intent = new Intent(this, HSIJKVideoPlayerActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("data", (Serializable) items);
                intent.putExtra("device", this.mDevice);
                this.startActivity(intent);
            } else if (HSTypeResource.get().isDocFile(extraName)) {
                // Text files larger than 50 * 1024 * 1024 = 52,428,800 bytes are refused for every
                // source before any download starts.
                if (extraName.equals("txt")) {
                    if (item.getFileSize() > 50 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (this.mDevice == R.string.ezcloud) {
                    // From the cloud, only txt files under 50 * 1024 = 51,200 bytes are
                    // downloaded; every other cloud document only gets the toast.
                    if (extraName.equals("txt") && item.getFileSize() < 50 * 1024) {
                        DownloadWebDoc(item.getFilePath(), item.getFileName());
                    } else {
                        Toast.makeText(this, getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else if (this.mDevice == R.string.w100) {
                    // Uri.encode with "/" allowed keeps the path separators, so "/docs/a b.txt"
                    // becomes "/docs/a%20b.txt". The file is downloaded to the cache and then
                    // opened.
                    DownloadWebDoc(saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken +
                            "&action=download&path=" + Uri.encode(item.getFilePath(), "/"), item.getFileName());
                }else  if(this.mDevice == R.string.h100){
                    DownloadWebDoc(hSaveGateway + "/rest/1.0/file?access_token="+ h100AccessToken +
                            "&action=download&path=" + Uri.encode(item.getFilePath(), "/"), item.getFileName());
                } else {
                    // Local and U disk documents open in place. startActivity throws if no
                    // installed app handles the intent, and that case shows a toast instead.
                    Intent intent = HSFileUtil.openFile(HSSearchActivity.this, item.getFilePath(), true);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("qsv".equals(extraName)) {
                //打开爱奇艺
                IQiYiUtil.showInvokeIQiYiDialog(HSSearchActivity.this, item.getFilePath(),
                        null, this.mDevice);
            } else {
                Toast.makeText(this, getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Downloads a document into HSApplication.CACHE under its own name, then opens the downloaded
     * file with an external app. A failure is only logged, and nothing is shown to the user. The
     * cancel button deletes this cache directory when it closes the screen.
     */
    public void DownloadWebDoc(String webUrl,String fileNmae){
        String targetDirectory = HSApplication.CACHE;
        String targetFileName =fileNmae;
        HSOkHttp.getInstance().download(webUrl,targetDirectory ,targetFileName , new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                Intent intent = HSFileUtil.openFile(HSSearchActivity.this, downloadFile.getPath(), true);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HSSearchActivity.this, getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("download", "onFailure: "+ error_msg.toString());
            }

            @Override
            public void onProgressWithSpeed(long progress, long total, long speed) {

            }
        });
    }
    /**
     * Cancel closes the screen and deletes the cache directory that DownloadWebDoc fills. Clear
     * empties the field, and mTextWatcher then hides the clear icon.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cancel) {
                finish();
                FileUtil.deleteDirectory(HSApplication.CACHE);
            } else if (id == R.id.imgClear) {
                editText.setText("");
            }
        }
    };
    /**
     * Starts a fresh search. It resets the navigation flags, counters and every result list, then
     * starts each enabled source in turn: w100, h100, the cloud, then the U disk. Each source is
     * counted before it starts, so a fast reply can never make receiveDeviceNum catch up with a
     * count that is still rising.
     */
    private void doSearch() {
        isClick =false;
        mDevice =-1;
        // An empty keyword stops here with a toast and no search. isClick and mDevice have already
        // been reset by this point.
        if (ToolUtils.isEmpty(queryKeyword)) {
            HSApplication.getInstance().showToast(getString(R.string.search_input));
            return;
        }
        isParent = true;
        isFirst = false;
        startAnimaition();
        receiveDeviceNum =0;
        searchDeviceNum =0;
        // Taken under the same lock that search() uses for its identity check. Once this block
        // ends, the previous U disk walker can no longer add to udiskFiles.
        synchronized (udiskFiles) {
            uSearchThread = null;
            udiskFiles.clear();
        }
        localFiles.clear();
        wFiles.clear();
        hFiles.clear();
        cloudFiles.clear();
        allFiles.clear();
        recyclerView.removeAllViews();
        if(isLongConnectionBuild){
            if(nowWPathStack != null){
                nowWPathStack.clear();
            }
            nowWPathStack.push(rootWpath);
            searchDeviceNum++;
            KLog.e(TAG,"doWSearch-->searchDeviceNum:  "+searchDeviceNum);
            doWSearch();
        }
        if(isH100Online){
            if(nowHPathStack != null){
                nowHPathStack.clear();
            }
            // Each search starts the h100 stack from its root again and resets the counters
            // mHandler uses to merge streamed batches.
            nowHPathStack.push(rootHpath);
            searchDeviceNum++;
            KLog.e(TAG,"doHSearch-->searchDeviceNum:  "+searchDeviceNum);
            h100size =0;
            isReceiveH100Data = false;
            doHSearch();
        }
        // The cloud is searched only when the configuration's locale country is "CN" and a token
        // is present.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            if (!ToolUtils.isEmpty(accessToken)) {
                searchDeviceNum++;
                KLog.e(TAG, "doCloudSearch-->searchDeviceNum:  " + searchDeviceNum);
                doCloudSearch();
            }
        }
        doUSearch();
    }
    /**
     * Recursively walks filePath. A non-hidden entry matches when its name, or
     * ToolUtils.getPingYin of its name, contains queryKeyword; for example, "my_music.mp3"
     * contains "mus" at index 3. Matching folders are also descended into, and hidden folders are
     * skipped. Each match becomes a fully filled HSFileItem tagged with its source.
     */
    private void search(String filePath, int type) {
        File f = new File(filePath);
        if (f == null) {
            return;
        }
        if (f != null && f.exists()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File temp = files[i];
                    if (temp != null && (!temp.isHidden() && ToolUtils.getPingYin(temp.getName()).indexOf(queryKeyword) > -1 ||
                            !temp.isHidden() && temp.getName().indexOf(queryKeyword) > -1)) {
                        HSFileItem item = new HSFileItem();
                        item.setFilePath(temp.getAbsolutePath());
                        item.setModifyDate(temp.lastModified());
                        String extraName = FileUtil.getExtensionName(temp.getName());
                        String fileType = FileUtil.getMIMEType(temp.getName());
                        item.setType(fileType);
                        item.setFileName(temp.getName());
                        item.setExtraName(extraName);
                        item.setDirectory(temp.isDirectory());
                        item.setFileSize(temp.length());
                        item.setModifyDate(temp.lastModified());
                        item.setCanRead(temp.canRead());
                        item.setCanWrite(temp.canWrite());
                        if (type == SEARCHING_LOCAL_DATA) {
                            item.setFileType(R.string.local);
                            localFiles.add(item);
                        } else if (type == SEARCHING_UDISK_DATA) {
                            item.setFileType(R.string.udisk);
                            synchronized (udiskFiles) {
                                // A walker that doSearch has replaced returns here. That ends only
                                // this directory level, but every later match up the recursion
                                // hits the same check, so a stale walker adds nothing more.
                                if (Thread.currentThread() != uSearchThread) {
                                    return;
                                }
                                udiskFiles.add(item);
                            }
                        }
                    }
                    if (temp.isDirectory() && !temp.isHidden()) {
                        search(filePath + "/" + temp.getName(), type);
                    }
                }
            }
        }
    }
    /**
     * Runs search on a new thread and posts its completion code when the walk ends. The U disk
     * code carries the walker thread as obj, so mHandler can tell a stale completion from the
     * current one.
     */
    private void searchFile(final String path, final int type, final int type1) {
        Thread walker = new Thread(new Runnable() {
            @Override
            public void run() {
                search(path, type);
                if(type1 == Local_SEARCH_TO_COMPLETE){
                    mHandler.sendEmptyMessage(Local_SEARCH_TO_COMPLETE);
                }else if(type1 == UDISK_SEARCH_TO_COMPLETE){
                    mHandler.sendMessage(mHandler.obtainMessage(UDISK_SEARCH_TO_COMPLETE, Thread.currentThread()));
                }
            }
        });
        if(type == SEARCHING_UDISK_DATA){
            // uSearchThread is assigned before start(), so the walker's very first match already
            // passes the identity check in search().
            uSearchThread = walker;
        }
        walker.start();
    }
    /**
     * Counts the local source and starts a local walker that reports Local_SEARCH_TO_COMPLETE.
     */
    private void doLocalSearch() {
        if(nowPathStack != null){
            nowPathStack.clear();
        }
        searchDeviceNum++;
        KLog.e(TAG,"doLocalSearch-->searchDeviceNum:  "+searchDeviceNum);
        searchFile("", SEARCHING_LOCAL_DATA,Local_SEARCH_TO_COMPLETE);
    }
    /**
     * Runs only when a U disk root is known. The source is counted before the walker starts, so
     * the count can never lag behind the completion message.
     */
    private void doUSearch() {
        if(!ToolUtils.isEmpty(rootUpath)){
            if(nowUPathStack != null){
                nowUPathStack.clear();
            }
            searchDeviceNum++;
            KLog.e(TAG,"doUSearch-->searchDeviceNum:  "+searchDeviceNum);
            searchFile(rootUpath, SEARCHING_UDISK_DATA,UDISK_SEARCH_TO_COMPLETE);
        }
    }
    /**
     * Lists one folder on a background thread and posts the list with the given code. The
     * QUERY_*_SUBDIRECTORY_FINSH handlers replace allFiles with it.
     */
    private  void queryData(final String path,final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = type;
                Object object = getFiles(path);
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Lists one folder, without recursion, and skips hidden entries. A path that is missing or not
     * a directory gives an empty list, which refreshSubdir shows as the empty view. Each entry
     * gets the current mDevice as its fileType.
     */
    private List<HSFileItem> getFiles(String rootPath) {
        List<HSFileItem> fileItems = new ArrayList<HSFileItem>();
        File fileRoot = new File(rootPath);
        if (fileRoot.exists() && fileRoot.isDirectory()) {
            File files[] = new File(rootPath).listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                HSFileItem item = new HSFileItem();
                item.setFileName(file.getName());
                item.setFilePath(file.getPath());
                item.setFileSize(file.length());
                item.setDirectory(file.isDirectory());
                item.setExtraName(FileUtil.getExtensionName(file.getName()));
                item.setModifyDate(file.lastModified());
                item.setFileType(mDevice);
                if(!file.isHidden()){
                    fileItems.add(item);
                }
            }
        }
        return fileItems;
    }
    /**
     * Asks the w100 gateway for a name search and runs in HSOkHttp's callback. Success and failure
     * each count the source once. Each search_list entry becomes an item built from its path,
     * size, mtime and isdir.
     */
    private void doWSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", w100AccessToken);
        map.put("action", "search");
        try {
            map.put("keywd", URLEncoder.encode(queryKeyword,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HSOkHttp.getInstance().get(saveGateway +"/rest/1.0/file", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, "doWSearch " + response.toString());
                try{
                    // Counted before parsing, so a reply without search_list still marks w100 as
                    // reported.
                    receiveDeviceNum++;
                    KLog.e(TAG,"doWSearch-->receiveDeviceNum:  "+receiveDeviceNum);
                    if(response.has("search_list")) {
                        JSONArray jsonArray = response.getJSONArray("search_list");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                HSFileItem item = new HSFileItem();
                                String path = obj.getString("path").toString();//文件路径
                                item.setFilePath(path);
                                File file = new File(path);
                                String fileName = file.getName();//文件名称
                                item.setFileName(fileName);
                                String fileNameExtra =FileUtil.getExtensionName(fileName);
                                item.setExtraName(fileNameExtra);//文件名后缀
                                item.setFileSize(obj.getLong("size"));//文件大小
                                // mtime is multiplied by 1000 to turn seconds into milliseconds,
                                // so 1500 becomes 1,500,000. An isdir of 0 means a file, and any
                                // other value means a folder.
                                item.setModifyDate(obj.getLong("mtime")*1000);//文件最后修改日期
                                if(obj.getInt("isdir")==0){
                                    item.setDirectory(false);
                                }else {
                                    item.setDirectory(true);
                                }
                                item.setFileType(R.string.w100);
                                wFiles.add(item);
                            }
                            // The header with headerId 1 is put at index 0, and the w100 block is
                            // added to allFiles only if the user has not tapped an item since the
                            // search began.
                            if(!isClick) {
                                HSFileItem header = new HSFileItem();
                                header.setHeaderId(1);
                                header.setFileType(R.string.w100);
                                header.setType(getString(R.string.w100));
                                wFiles.add(0, header);
                                allFiles.addAll(wFiles);
                            }
                        }
                    }
                    isReceiveData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                receiveDeviceNum++;
                isReceiveData();
                Log.e(TAG, "doWSearch-->onFailure: " +"状态码："+statusCode+"错误信息："+ error_msg);
            }
        });
    }

    /**
     * h100size is the size of hFiles just before each streamed batch is added; mHandler uses it to
     * append only new rows. isReceiveH100Data is set once the first batch arrives.
     */
    private int h100size = 0;
    private boolean isReceiveH100Data = false;
    /**
     * Streams the h100 search over a long connection. Each received chunk is appended to
     * parseJsonManager, which posts batches to mHandler. mHandler handles code 1968 as a batch and
     * 1984 as a failure. If no gateway address is known, the source is counted as reported at
     * once.
     */
    private void doHSearch() {
        parseJsonManager = new HSH100IParseJsonManager(null,1968,1984,2302);
        if(ToolUtils.isEmpty(hSaveGateway)){
            receiveDeviceNum++;
            isReceiveData();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token",  h100AccessToken);
        map.put("action", "search");
        String result = null;
        try {
            result = URLEncoder.encode(queryKeyword,"UTF-8");
            map.put("keywd", result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request URL carries the token and the encoded keyword directly; load is given this
        // URL rather than the map built above.
        String url = hSaveGateway + "/rest/1.1/file?access_token=" +  h100AccessToken +"&action=search&keywd="+result;
        //长连接方式
        HSLongConnectOKHttp.getInstance().load(this, url, new ResponseHandler() {
            @Override
            public void onFinish() {
                KLog.e("qrsqueryData");
            }
            @Override
            public void onProgress(Buffer buffer) {
                if(buffer != null&&buffer.size()>0) {
                    // ISO-8859-1 maps each byte to exactly one char, so a chunk boundary never
                    // splits or drops bytes before the text reaches the parser.
                    Charset charset = Charset.forName("iso-8859-1");
                    String str = buffer.readString(charset);
                    KLog.d("qrs",str);
                    parseJsonManager.appendString(mHandler,str,true);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // A failed stream posts 1984, which counts h100 as reported on the main thread.
                Message message = Message.obtain();
                message.what = 1984;
                mHandler.sendMessage(message);
            }
        });
        // Runs right after the stream starts, while h100 is still pending, so it only refreshes
        // the list if other sources have already added rows.
        isReceiveData();
    }

    /**
     * Searches the cloud on a background thread for the first page of matches and posts the reply
     * as SEARCH_CLOUD_MENU. Every outcome counts the source exactly once: an empty reply or an
     * exception counts it here and posts a null obj, which the handler does not parse, while a
     * non-empty reply is counted inside getJSONObjectData.
     */
    private void doCloudSearch() {
        if(allFiles.size() !=0){
            cloudFiles.clear();
            allFiles.clear();
            recyclerView.removeAllViews();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // Only the first page of 10 cloud results is requested.
                    url = HSApplication.Cloud + "file/search?";
                    param = "accessToken=" + accessToken  + "&fileName=" + queryKeyword +  "&menuId=-1" + "&page=" + page +
                            "&pageSize=" + pageSize;
                    msg.what= SEARCH_CLOUD_MENU;
                    String object = HSApiUtil.Post(url, param);
                    if(!TextUtils.isEmpty(object)) {
                        msg.obj =object;
                    }else {
                        receiveDeviceNum++;
                    }
                    KLog.e(TAG,"doCloudSearch-->receiveDeviceNum  "+receiveDeviceNum);
                } catch (Exception e) {
                    receiveDeviceNum++;
                    KLog.e(TAG,"doCloudSearch--> receiveDeviceNum  "+receiveDeviceNum +" Exception:  "+e.toString());
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Only toggles the clear icon to match whether the field has text. Searching is triggered by
     * the editor action, not by typing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!"".equals(editText.getText().toString())) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Created on the main thread with the no-argument Handler constructor, so handleMessage runs
     * on the main looper. Every result that arrives from a walker, a cloud thread or the h100
     * parser is merged into allFiles here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null or empty obj means the cloud was already counted by doCloudSearch, so
                // only isReceiveData runs. Otherwise the parsed hits get an ezcloud header, unless
                // an item was tapped meanwhile.
                case SEARCH_CLOUD_MENU:
                    if (cloudFiles.size() != 0) {
                        cloudFiles.clear();
                    }
                    if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
                        cloudFiles = getJSONObjectData(msg.obj);
                        if(!isClick){
                            if(cloudFiles.size()>0){
                                HSFileItem header = new HSFileItem();
                                header.setHeaderId(1);
                                header.setFileType(R.string.ezcloud);
                                header.setType(getString(R.string.ezcloud));
                                cloudFiles.add(0,header);
                                allFiles.addAll(cloudFiles);
                            }
                        }
                    }
                    isReceiveData();
                break;
                // Shows the contents of a cloud folder opened from the list. The parsed items are
                // appended to allFiles, which setOnclickItem already cleared.
                case SEARCH_CLOUD_SUBFILE:
                    if(cloudFiles.size()!=0){
                        cloudFiles.clear();
                    }
                    cloudFiles =  getJSONObjectData(msg.obj);
                    for (int i = 0; i <cloudFiles.size() ; i++) {
                        cloudFiles.get(i).setFileType(R.string.ezcloud);
                    }
                    allFiles.addAll(cloudFiles);
                    KLog.e(TAG,"mHandler 萤石云子目录文件数量： "+allFiles.size());
                    stopAnimaition();
                    refreshSubdir();
                    break;
                // The local walker has finished, so localFiles is complete and can be merged under
                // its header.
                case Local_SEARCH_TO_COMPLETE:
                    receiveDeviceNum++;
                    if(!isClick) {
                        if (localFiles.size() > 0) {
                            HSFileItem header = new HSFileItem();
                            header.setHeaderId(1);
                            header.setFileType(R.string.local);
                            header.setType(getString(R.string.local));
                            localFiles.add(0, header);
                            allFiles.addAll(localFiles);
                        }
                    }
                    isReceiveData();
                    break;
                case UDISK_SEARCH_TO_COMPLETE:
                    // Compared by reference with the current walker. A completion from a walker
                    // that a newer search replaced is dropped without being counted, because
                    // doSearch has already reset the counters.
                    if (msg.obj != uSearchThread) {
                        break;
                    }
                    receiveDeviceNum++;
                    if(!isClick) {
                        if (udiskFiles.size() > 0) {
                            HSFileItem header = new HSFileItem();
                            header.setHeaderId(1);
                            header.setFileType(R.string.udisk);
                            header.setType(getString(R.string.udisk));
                            udiskFiles.add(0, header);
                            allFiles.addAll(udiskFiles);
                        }
                    }
                    isReceiveData();
                    break;
                // A folder listing replaces the whole list, rather than adding to it the way
                // search results do.
                case QUERY_LOCAL_SUBDIRECTORY_FINSH:
                    stopAnimaition();
                    allFiles.clear();
                    recyclerView.removeAllViews();
                    allFiles.addAll((List<HSFileItem>)msg.obj);
                    KLog.e(TAG,"mHandler 本地子目录文件数量： "+allFiles.size());
                    refreshSubdir();
                    break;
                case QUERY_UDISK_SUBDIRECTORY_FINSH:
                    stopAnimaition();
                    allFiles.clear();
                    recyclerView.removeAllViews();
                    allFiles.addAll((List<HSFileItem>)msg.obj);
                    KLog.e(TAG,"mHandler U盘子目录文件数量： "+allFiles.size());
                    refreshSubdir();
                    break;
                // One streamed h100 batch. The header is added once, when hFiles is still empty,
                // and the source counts as reported when the bundle's dataLoaded flag is true.
                // Only rows new to allFiles are copied: with a first batch of 3, h100size is 1, so
                // indexes 0 to 3 (the header plus 3 rows) are added. With a second batch of 2,
                // h100size is 4, so only indexes 4 and 5 are added.
                case 1968:
                    ArrayList<HSFileItem> items =(ArrayList<HSFileItem>)msg.obj;
                    if(hFiles.size() == 0 && items !=null){
                        HSFileItem header = new HSFileItem();
                        header.setHeaderId(1);
                        header.setFileType(R.string.h100);
                        header.setType(StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                        hFiles.add(0, header);
                    }
                    h100size = hFiles.size();
                    if(items != null){
                        hFiles.addAll(items);
                    }
                    Bundle bundle = msg.getData();
                    boolean isDataLoad = bundle.getBoolean("dataLoaded");
                    if(!isReceiveH100Data){
                        isReceiveH100Data = true;
                    }
                    if(isDataLoad){
                        receiveDeviceNum++;
                    }
                    // 仅有表头时从表头开始添加，否则只添加新收到的条目
                    int start = 0;
                    if(h100size != 1){
                        start = h100size;
                    }
                    for (int i = start; i < hFiles.size(); i++) {
                        allFiles.add(hFiles.get(i));
                    }
                    isReceiveData();
                    break;
                // The h100 stream failed, so it counts as reported and the screen is updated.
                case 1984:
                    receiveDeviceNum++;
                    isReceiveData();
                    break;
            }
        }
    };
    /**
     * Runs when the image detail screen (request 1212) returns. On RESULT_OK, the search is rerun
     * if the image was opened from the results or from the first folder; otherwise the current
     * folder of that source is listed again. Cloud images always rerun the search. Other results
     * only adjust isFirst: it flips from true to false, or becomes true when the current stack
     * path equals the first opened folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e(TAG,"onActivityResult  "+resultCode+"  isFirst:"+isFirst);
        if (resultCode == Activity.RESULT_OK) {
            if(mDevice == R.string.local){
                if (isFirst){
                    isFirst =false;
                    doSearch();
                }else {
                    if(getPathString().equals(localParentPath)){
                        isFirst =true;
                    }
                    queryData(getPathString(),QUERY_LOCAL_SUBDIRECTORY_FINSH);
                }
            }else if(mDevice == R.string.w100){
                if (isFirst){
                    isFirst =false;
                    doSearch();
                }else {
                    if(getWPathString().equals(wLastBackPath)){
                        isFirst =true;
                    }
                    queryWsubFile(getWPathString(),HSFileManager.FileTypeFilter.W_ALL);
                }
            }else if(mDevice == R.string.h100){
                if (isFirst){
                    isFirst =false;
                    doSearch();
                }else {
                    if(getHPathString().equals(hLastBackPath)){
                        isFirst =true;
                    }
                    queryWsubFile(getHPathString(),HSFileManager.FileTypeFilter.H_ALL);
                }
            }else if(mDevice == R.string.udisk){
                if (isFirst){
                    isFirst =false;
                    doSearch();
                }else {
                    if(getUPathString().equals(udiskParentPath)){
                        isFirst =true;
                    }
                    queryData(getUPathString(),QUERY_UDISK_SUBDIRECTORY_FINSH);
                }
            }else if(mDevice == R.string.ezcloud){
                doSearch();
            }
        }else {
            if(mDevice == R.string.local){
                if (isFirst){
                    isFirst =false;
                }else {
                    if(getPathString().equals(localParentPath)){
                        isFirst =true;
                    }
                }
            }else if(mDevice == R.string.w100){
                if (isFirst){
                    isFirst =false;
                }else {
                    if(getWPathString().equals(wLastBackPath)){
                        isFirst =true;
                    }
                }
            }else if(mDevice == R.string.h100){
                if (isFirst){
                    isFirst =false;
                }else {
                    if(hLastBackPath != null){
                        if(getHPathString().equals(hLastBackPath)){
                            isFirst =true;
                        }
                    }
                }
            }else if(mDevice == R.string.udisk){
                if (isFirst){
                    isFirst =false;
                }else {
                    if(getUPathString().equals(udiskParentPath)){
                        isFirst =true;
                    }
                }
            }
        }
    }
    /**
     * Copies the stack so nowPathStack is left untouched. Popping from the top and prepending each
     * piece joins the pieces from bottom to top, so ["/sdcard/DCIM", "/Camera"] gives
     * "/sdcard/DCIM/Camera".
     */
    private String getPathString() {
        Stack<String> mStack = new Stack<String>();
        String path = "";
        mStack.addAll(nowPathStack);
        while (mStack.size() != 0) {
            String mpath = mStack.pop();
            path = mpath + path;
        }
        return path;
    }

    /**
     * Same joining as getPathString, over nowUPathStack.
     */
    private String getUPathString() {
        Stack<String> mStack = new Stack<String>();
        String path = "";
        mStack.addAll(nowUPathStack);
        while (mStack.size() != 0) {
            String mpath = mStack.pop();
            path = mpath + path;
        }
        return path;
    }

    /**
     * Same joining as getPathString, over nowWPathStack.
     */
    private String getWPathString() {
        Stack<String> mStack = new Stack<String>();
        String path = "";
        mStack.addAll(nowWPathStack);
        while (mStack.size() != 0) {
            String mpath = mStack.pop();
            path = mpath + path;
        }
        return path;
    }

    /**
     * Same joining as getPathString, over nowHPathStack.
     */
    private String getHPathString() {
        Stack<String> mStack = new Stack<String>();
        String path = "";
        mStack.addAll(nowHPathStack);
        while (mStack.size() != 0) {
            String mpath = mStack.pop();
            path = mpath + path;
        }
        return path;
    }
    /**
     * In the result list, back closes the screen, and in the first opened folder it reruns the
     * search. Deeper down, it pops one path piece and lists the parent folder, setting isFirst
     * once the path is back at the first folder. For example, ["/sdcard/DCIM", "/Camera"] pops to
     * "/sdcard/DCIM", which equals localParentPath, so the next back reruns the search.
     */
    @Override
    public void onBackPressed() {
        HSLongConnectOKHttp.getInstance().cancel();
        if(isParent){
            super.onBackPressed();
        }else if (isFirst){
            doSearch();
        }else if(mDevice == R.string.local){
            if (nowPathStack.empty()) {
                nowPathStack.clear();
                super.onBackPressed();
            } else {
                nowPathStack.pop();
                if(getPathString().equals(localParentPath)){
                    isFirst =true;
                }
                queryData(getPathString(),QUERY_LOCAL_SUBDIRECTORY_FINSH);
            }
        }else if(mDevice == R.string.udisk){
            if (nowUPathStack.empty()) {
                nowUPathStack.clear();
                super.onBackPressed();
            } else {
                nowUPathStack.pop();
                if(getUPathString().equals(udiskParentPath)){
                    isFirst =true;
                }
                queryData(getUPathString(),QUERY_UDISK_SUBDIRECTORY_FINSH);
            }
        }else if(mDevice == R.string.w100) {
            // When isLongConnectionBuild is false, a back press inside a w100 folder takes none of
            // these branches.
            if (isLongConnectionBuild) {
                if (nowWPathStack.empty()) {
                    nowWPathStack.clear();
                    super.onBackPressed();
                } else {
                    nowWPathStack.pop();
                    if (getWPathString().equals(wLastBackPath)) {
                        isFirst = true;
                    }
                    queryWsubFile(getWPathString(), HSFileManager.FileTypeFilter.W_ALL);
                }
            }
        }else if(mDevice == R.string.h100) {
                if (nowHPathStack.empty()) {
                    nowHPathStack.clear();
                    super.onBackPressed();
                } else {
                    nowHPathStack.pop();
                    KLog.e(TAG, "onBackPressed  " + getHPathString());
                    if (getHPathString().equals(hLastBackPath)) {
                        isFirst = true;
                    }
                    queryWsubFile(getHPathString(), HSFileManager.FileTypeFilter.H_ALL);
                }
        }else {
            super.onBackPressed();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called by HSFileManager when a w100 or h100 folder listing is ready. It replaces allFiles
     * with the items in mData, each stamped with mDevice so that taps inside the folder route back
     * to the same source. The local, U disk and cloud sources are excluded because they list
     * folders through mHandler instead.
     */
    @Override
    public void queryMatched() {
        /**
         * query matched file done
         */
        if(mDevice != R.string.local && mDevice != R.string.udisk && mDevice != R.string.ezcloud) {
            if (allFiles.size() != 0) {
                hFiles.clear();
                wFiles.clear();
                allFiles.clear();
                recyclerView.removeAllViews();
            }
            stopAnimaition();
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(i);
                HSFileItem searchFileItem = fileItemForOperation.getFileItem();
                searchFileItem.setFileType(mDevice);
                allFiles.add(searchFileItem);
            }
            KLog.e(TAG,"queryMatched 查询到的数据：  "+allFiles.size());
            refreshSubdir();
        }
    }

    /**
     * Has no body, so a failed or timed-out folder query changes nothing on screen.
     */
    @Override
    public void queryFailed(boolean isTimeOut) {

    }

}
