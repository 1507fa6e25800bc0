package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSDirDetailDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

public class HSFileActivity extends Activity implements IViewChange,
        AllIView, IDiskStatusChange,
        View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener,
        HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    private int inx;
    private int currentId;
    public static int currentItem;
    public static ArrayList<Integer> mDeiviceList;
    private HSViewPager mViewPager;
    private List<HSFileItemForOperation> fileItemsList;
    private Bundle bundle;
    private Intent intent;
    private Activity mContext;
    private String babyAblumId = "";
    private HSDeleteDialog delDialog;
    private TextView cancel;
    private TextView mCount;
    private ProgressBar progressBar;
    private HSFileItemForOperation curHSFileItemForOperation;

    HSFileItem fileItem = null;

    //***************for top navi bar**************************
    private LinearLayout mLinearTopNavi = null;
    private HorizontalScrollView mTopNaviScroll = null;
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<NaviInfo>();
    //
    private HSDirDetailDialog dirDetailDialog;
    private LinearLayout llDiskRootPath;

    private void DirDetails() {
        // The pager page index picks a string resource id from mDeiviceList, and that id selects
        // the local/udisk, w100 or h100 branch.
        Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());
        if (R.string.local == (integer) || R.string.udisk == integer) {
            // Only the first item of fileItemsList is described, so the list must not be empty.
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            boolean directory = fileItem.isDirectory();// 是否目录
            String fileName = fileItem.getFileName();// 目录名字
            String path = fileItem.getFilePath();//目录路径
            String date = ToolUtils.dateToString(fileItem.getModifyDate(),
                    "yyyy-MM-dd HH:mm:ss");// 修改时间

            if (directory) {
                File file = new File(fileItem.getFilePath());

                File[] files = file.listFiles();// 该目录下的文件和文件夹
                int pic = 0;
                int file_count = 0;
                // Only direct children are counted. Subfolders go to file_count and everything
                // else to pic, and the dialog receives them in that order.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {// 判断是否为文件夹
                        // 文件夹
                        file_count = file_count + 1;
                    } else {
                        // 非文件夹
                        pic = pic + 1;
                    }
                }
                long dirSize;
                String s;
                try {
                    dirSize = HSFileUtil.getDirSize(file);
                    s = HSFileUtil.formatFromSizeByByte(dirSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
                dirDetailDialog = new HSDirDetailDialog(this,
                        date, path, fileName, s, pic, file_count);
                setDialogView();
                dirDetailDialog.show();
            }
        } else if (R.string.w100 == (integer)) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            long date = fileItem.getModifyDate();
            String path = fileItem.getFilePath();//目录路径
            // "/drives" is removed only for display. For example "/drives/sda1/photos" shows as
            // "/sda1/photos" with name "photos", while the request still sends the full original
            // path.
            path = path.replace("/drives", "");
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            // String.valueOf of a long is never empty, so the date is always formatted, including
            // 0.
            String modifyDate = ToolUtils.isEmpty(String.valueOf(date)) ? "" :
                    ToolUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss"); //文件在服务器端的原始修改时间
            KLog.d("HSFileActivity", "goActivity copy: nameW100 " + fileName + "   pathW100  " + path);
            String string = getString(R.string.do_get_dir_info);
            // The -1 counts and the "getting info" text are placeholders until the server answers.
            dirDetailDialog = new HSDirDetailDialog(this,
                    modifyDate, path, fileName, string, -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // 请求数据
            String access_token = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String gateWay = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> map = new HashMap<>();
            // Without a saved gateway no request is sent, and the dialog keeps its placeholders.
            if (gateWay == null || gateWay.length() <= 0) {
                return;
            }
            map.put("access_token", access_token);
            map.put("action", "count_dir");
            String encode = null;
            try {
                // The path goes as a UTF-8 URL-encoded query value.
                encode = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", encode);
            HSOkHttp.getInstance().get(gateWay + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int dir_count = (int) Integer.valueOf(response.get("dir_count").toString());
                        int file_count = (int) Integer.valueOf(response.get("file_count").toString());
                        long total_size = (long) Long.valueOf(response.get("total_size").toString());
                        String s = HSFileUtil.formatFromSizeByByte(total_size);
                        // The user may have closed the dialog, setting the field to null, before
                        // the reply arrives, so it is updated only while still showing.
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(s, file_count, dir_count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A "code" field is handled after the counts. Every code is passed to
                    // responseFailureProc, and -1 also switches the dialog to its error state.
                    if (response.has("code")) {
                        try {
                            int codeW100 = (int) response.get("code");
                            if (codeW100 == -2029) {
                                KLog.e("onSuccess: " + codeW100);
                            } else if (codeW100 == -1) {
                                KLog.e("onSuccess: " + codeW100);//HSFileException.HSFileStatus.SERVICE_UNAVAILABLE
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, codeW100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.e("getW100Dir onFailure: " + statusCode + " " + error_msg);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        } else if (R.string.h100 == (integer)) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            long date = fileItem.getModifyDate();
            String modifyDate = ToolUtils.isEmpty(String.valueOf(date)) ? "" :
                    ToolUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss"); //文件在服务器端的原始修改时间
            String path = fileItem.getFilePath();//目录路径
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            Log.d("HSFileActivity", "goActivity copy: nameH100 " + fileName + "   pathW100  " + path);
            String string = getString(R.string.do_get_dir_info);
            // Unlike the other branches, the h100 dialog also receives the file item itself.
            dirDetailDialog = new HSDirDetailDialog(this, fileItem,
                    modifyDate, path, fileName, string, -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // 请求数据
            String access_token = ToolUtils.getH100Token();
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> map = new HashMap<>();
            if (gateWay == null || gateWay.length() <= 0) {
                return;
            }
            map.put("access_token", access_token);
            map.put("action", "count_dir");
            String encode = null;
            try {
                encode = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", encode);
            HSOkHttp.getInstance().get(gateWay + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int dir_count = (int) Integer.valueOf(response.get("dir_count").toString());
                        int file_count = (int) Integer.valueOf(response.get("file_count").toString());
                        long total_size = (long) Long.valueOf(response.get("total_size").toString());
                        String s = HSFileUtil.formatFromSizeByByte(total_size);
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(s, file_count, dir_count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response.has("code")) {
                        try {
                            int codeW100 = (int) response.get("code");
                            if (codeW100 == -2029) {
                                KLog.e("onSuccess: " + codeW100);
                            } else if (codeW100 == -1) {
                                KLog.e("onSuccess: " + codeW100);//HSFileException.HSFileStatus.SERVICE_UNAVAILABLE
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, codeW100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // Here the HTTP status goes to the h100 failure handler, while the w100 branch
                    // only logs it.
                    HSH100Util.responseFailureProc(HSFileActivity.this, statusCode);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        }
    }

    private void setDialogView() {
        Window d = dirDetailDialog.getWindow(); // 获取对话框窗口
        WindowManager.LayoutParams p = d.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度设置为屏幕
        // The dialog covers the whole screen at 70% opacity.
        p.alpha = 0.7f; //透明度
        dirDetailDialog.onWindowAttributesChanged(p);
        dirDetailDialog.setCanceledOnTouchOutside(false); //点击外部不消失
        dirDetailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirDetailDialog.dismiss();
                // Clearing the field makes later network callbacks skip the closed dialog.
                dirDetailDialog = null;
            }
        });
        dirDetailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 拦截返回按键事件
                        dirDetailDialog.dismiss();
                        dirDetailDialog = null;
                        break;
                }
                // Returning false leaves the back key to the dialog's own handling after it has
                // been dismissed here.
                return false;
            }
        });
    }

    /**
     * 文件的更多点击动作
     *
     * @param fileItems 操作菜单的条目文字
     */
    private void moreFileOperateDialog(String[] fileItems) {
        // A menu with fewer than two entries is not shown.
        if (fileItems == null || fileItems.length <= 1) {
            return;
        }

        DialogUtil.showOperateDialog(this, fileItems, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogUtil.dialog.dismiss();
                // The action is chosen by matching the clicked text against localized strings, so
                // menu labels must equal these resources exactly.
                String main = ((TextView) view).getText().toString();

                if (getString(R.string.add_to_album).equals(main)) {
                    UmAppUtil.onEventAddtoAblum(inx);
                    addToAlbulm();
                }

                if (getString(R.string.add_to_baby_album).equals(main)) {
                    UmAppUtil.onEventAddtoBabyAblum(inx);
                    // Both album entries share the same add routine.
                    addToAlbulm();
                }

                if (getString(R.string.shared).equals(main)) {
                    UmAppUtil.onEventShare(inx);
                    shareFile();
                }

                // This chain is separate from the album and share checks above. Each label matches
                // only one string, so only one action runs.
                if (getString(R.string.copy_to).equals(main)) {
                    UmAppUtil.onEventCopy(inx);
                    copyTo(R.string.copy_to);
                } else if (getString(R.string.download).equals(main)) {
                    copyTo(R.string.download);
                } else if (getString(R.string.move_to).equals(main)) {
                    UmAppUtil.onEventMove(inx);
                    moveFile();
                } else if (getString(R.string.rename).equals(main)) {
                    UmAppUtil.onEventRename(inx);
                    rename();
                } else if (getString(R.string.delete).equals(main)) {
                    UmAppUtil.onEventDelete(inx);
                    deleteFile();
                } else if (getString(R.string.cancel).equals(main)) {
                    // 取消：不做处理
                } else if (getString(R.string.protect_file_open).equals(main)
                        || getString(R.string.protect_file_restore).equals(main)
                        || getString(R.string.protect_file_close).equals(main)) {
                    UmAppUtil.onEventDoubleBackup(main);
                    operateProtectFile();
                } else if (getString(R.string.view_details).equals(main)) {
                    UmAppUtil.onEventDetailInfo(inx);
                    DirDetails();
                }
            }
        });
    }

    @Override
    public void onFileErrorClick(HSFileItemForOperation hsFileItemForOperation) {

        //获取文件最新状态
        HSFileItem fileItem = new HSFileItem();
        fileItem.setDouble_backup_status(hsFileItemForOperation.getFileItem().getDouble_backup_status());
        fileItem.setArtist(hsFileItemForOperation.getFileItem().getArtist());
        fileItem.setCanRead(hsFileItemForOperation.getFileItem().isCanRead());
        fileItem.setCreateDate(hsFileItemForOperation.getFileItem().getDate());
        fileItem.setDirectory(hsFileItemForOperation.getFileItem().isDirectory());
        fileItem.setFileName(hsFileItemForOperation.getFileItem().getFileName());
        fileItem.setFilePath(hsFileItemForOperation.getFileItem().getFilePath());
        fileItem.setFileSize(hsFileItemForOperation.getFileItem().getFileSize());

        curHSFileItemForOperation = new HSFileItemForOperation();
        curHSFileItemForOperation.setFileItem(fileItem);

        getFileErrorStatusReq(curHSFileItemForOperation);

    }

    /**
     * 文件数据更新
     *
     * @param result
     */
    @Override
    public void dataUpdated(HSFileManager.FileOperationType type, boolean result) {
        if (result) {
            // The progress dialog is closed whether or not the update succeeded.
            DialogUtil.dialog.dismiss();
            if (type == HSFileManager.FileOperationType.DEL) {
                // Before a delete is confirmed, the list is reloaded from the application's
                // operation data.
                this.fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                confirmDeleteDialog();
            } else if (type == HSFileManager.FileOperationType.BABY_ADDTO_ABLUM) {
                BabyUploadManager.getInstance().
                        addBabyPicAndVideoFromOperate(mContext, fileItemsList, babyAblumId);
                // After the baby-album upload is handed off, this screen closes.
                finish();
            } else {
                // Other operations forward the type, device list and page index to the prepared
                // intent, using request code 1. bundle and intent must already be set.
                bundle.putSerializable("type", type);
                bundle.putIntegerArrayList("mDeiviceList", mDeiviceList);
                bundle.putInt("currentItem", currentItem);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        } else {
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    @Override
    public void onDeleteListener(int C, int T) {
        mCount.setText("(" + C + "/" + T + ")");//修改成当前，总
        // The ratio is taken in double so it is not cut to 0 by integer division; for example C=3,
        // T=8 gives 0.375 * 100 = 37.5, stored as 37.
        int i1 = (int) (C * 1.0 / T * 100);
        progressBar.setProgress(i1);
        if (delDialog.isShowing()) {
            delDialog.updateDelProgress(i1);
            delDialog.updateDelCount(C, T);
        }
    }

    @Override
    public void onDeleteFinish(List<HSFileItemForOperation> data, int finish, int failFinish, int all) {
        // Nothing happens here unless the delete dialog is still showing, so a dialog that was
        // already closed gets no toast and no refresh.
        if (finish == all) {
            if (delDialog.isShowing()) {
                delDialog.dismiss();
                // For h100 the list is refreshed from the deleted data without a new request;
                // every other device reloads through refresh().
                if (HSFileActivity.mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                    noRequestRefresh(data, null, HSFileManager.FileOperationType.DEL);
                } else {
                    refresh();
                }
                ToastUtil.showShortToast(R.string.delete_success);
            }
        } else if ((finish + failFinish) == all) {
            if (failFinish > 0 && delDialog.isShowing()) {
                delDialog.dismiss();
                ToastUtil.showShortToast(R.string.delete_fail);
                refresh();
            }
        }
    }

    //***************for top navi bar**************************
    private void addToNaviList(String path) {
        String title = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.file_navi_item, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.mTvNaviItem);
        if (currentId == R.string.w100) {
            title = StringUtil.getDiskName(path,
                    FileUtil.getFileName(StringUtil.convertFilePath(this, path.replace("/drives", ""))));
        } else if (currentId == R.string.h100) {
            // A path where findProtectKeyCount counts two "/" starts a new h100 root. The stack
            // and both containers are cleared so the old breadcrumbs do not stay in front of it.
            if (ToolUtils.findProtectKeyCount(path, "/") == 2 && mTopNaviInfoStack.size() > 0) {
                mTopNaviInfoStack.clear();
                llDiskRootPath.removeAllViews();
                mLinearTopNavi.removeAllViews();
            }
            title = StringUtil.covertSystemFileName(this, path, null);
        }
        // The first entry goes into the fixed root area llDiskRootPath. Later entries go into the
        // scrolling mLinearTopNavi, and both kinds are pushed on the stack.
        if (mTopNaviInfoStack.size() == 0) {
            titleView.setText(title);
            itemView.setTag(path);
            llDiskRootPath.addView(itemView);
            NaviInfo ni = new NaviInfo(itemView, 0);
            mTopNaviInfoStack.push(ni);
        } else {
            titleView.setText(title);
            itemView.setTag(path);
            NaviInfo ni = new NaviInfo(itemView, 0);
            mTopNaviInfoStack.push(ni);
            mLinearTopNavi.addView(itemView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if navi item isn't current path, pop until it is
                while (!v.getTag().equals(getCurrentPath())) {
                    mTopNaviInfoStack.pop();
                }
                //top navi is activated.
                reloadNaviViews((String) v.getTag());
            }
        });
        autoMoveToRight();
        return;
    }

    private void autoMoveToRight() {
        // Posting waits until the new item has been laid out. Scrolling right away would use the
        // old content width and stop short of the new end.
        mTopNaviScroll.post(new Runnable() {
            @Override
            public void run() {
                mTopNaviScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * With an empty stack the root "/" is reported.
     */
    public String getCurrentPath() {
        if (mTopNaviInfoStack.size() > 0) {
            return (String) mTopNaviInfoStack.peek().getView().getTag();
        } else {
            return "/";
        }
    }
    //***************end***************************************
}
