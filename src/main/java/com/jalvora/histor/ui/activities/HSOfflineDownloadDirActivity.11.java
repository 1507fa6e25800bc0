package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the offline-download directory that also drives file-protection requests (set,
 * remove, merge) and the dialog for files whose protected restore failed. The response handlers
 * each clear fileItemsList, so the list only holds the item for the request in flight.
 */
public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private String h100AccessToken;
    private String h100saveGateway;
    private List<HSFileItemForOperation> fileItemsList;
    private String protect_restore_file_path;
    private CustomDialog.Builder restoreDiaog;
    private Activity mContext;
    /**
     * Starts at 10000 and is set to 10001 only by the Rename button of the restore dialog, just
     * before rename() runs.
     */
    private int protect_rename_tag = 10000;

    /**
     * 取消文件保护请求
     */
    private void sendProtectCloseOneFileReq(final String filePath) {

        // Without a gateway, no request is sent and no callback runs, so fileItemsList is left as
        // the caller filled it.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        // UTF-8 is always supported by the JVM, so the catch is not reached in practice; if it
        // were, the parameter would be sent as null.
        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("remove_protect_file", tempFilePath);


        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Only item 0 is updated; on an empty list the success code only clears
                        // the list.
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                            refresh();
                        }

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_close_fail);
                    }
                    // Runs for both result codes, so the next operation starts with an empty list.
                    fileItemsList.clear();

                } catch (JSONException e) {
                    // A missing or non-integer "code" lands here and still empties the list.
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                // With a null mContext, the list is not cleared and no failure handling runs.
                if (mContext != null) {

                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }

    /**
     * 开始对单个文件(夹)进行保护
     */
    private void sendProtectOneFileReq(final String filePath) {

        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("set_protect_file", tempFilePath);


        // Same endpoint and action as the remove request; only the parameter key set_protect_file
        // differs.
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (fileItemsList.size() > 0) {
                            // Status 1 marks the item as protected; the remove request sets 0.
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(1);
                            refresh();
                        }
                        fileItemsList.clear();
                        ToastUtil.showShortToast(R.string.protect_file_start_success);

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_start_fail);
                    }
                    fileItemsList.clear();

                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                if (mContext != null) {
                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }


    /**
     * 执行合并动作
     */
    private void sendProtectMergeFileReq(final String filePath) {


        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        // Merge uses the "dest" path from the failed-file query, not the original file path.
        params.put("merge_protect_file", tempFilePath);


        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // The list is only checked for being non-empty; no item field changes on
                        // merge.
                        if (fileItemsList.size() > 0) {
                            refresh();
                        }

                        ToastUtil.showShortToast(R.string.protect_file_restore_success);

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                    fileItemsList.clear();

                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                if (mContext != null) {

                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }


    /**
     * Asks the gateway why one protected file failed, then shows a dialog chosen by file_status.
     * All three fields must be present, or JSONException skips the dialog.
     */
    private void getFileErrorStatusReq(final HSFileItemForOperation hsFileItemForOperation) {

        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(hsFileItemForOperation.getFileItem().getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "get_fail_file");
        params.put("path", tempFilePath);

        // Unlike the protect requests, this goes to /rest/1.1/file with action get_fail_file.
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {

                    int file_status = response.getInt("file_status");
                    final String source = response.getString("source");
                    final String dest = response.getString("dest");

                    // The builder is reused while non-null; every dismiss and cancel path sets it
                    // back to null, so the next query builds a fresh one.
                    if (restoreDiaog == null) {

                        restoreDiaog = new CustomDialog.Builder(mContext);
                    }

                    restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            restoreDiaog = null;
                        }
                    });

                    restoreDiaog.setCancleAble(true);

                    // Values other than 101 to 108 show no dialog.
                    switch (file_status) {
                        // 101, 103 and 105 all show the same message with the argument "1".
                        case 101:
                        case 103:
                        case 105:


                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_not_enough_sapce), "1"));
                            restoreDiaog.setPositiveButton(mContext.getString(R.string.known_all_data_on_disk), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            //硬盘空间不足，无法还原

                            break;
                        // 102, 104 and 106 show that message with the argument "2".
                        case 102:
                        case 104:
                        case 106:

                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_not_enough_sapce), "2"));
                            restoreDiaog.setPositiveButton(mContext.getString(R.string.known_all_data_on_disk), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            //硬盘空间不足，无法还原
                            break;
                        case 107:
                            // The file name is the part after the last "/": "/a/b/c.txt" gives
                            // "c.txt". A path with no "/" gives the whole string, since -1 + 1 =
                            // 0.
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "1", source.substring(source.lastIndexOf("/") + 1)));

                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The click already runs on the UI thread, so runOnUiThread
                                    // runs the merge request at once, before the dialog is
                                    // dismissed.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(dest);
                                        }
                                    });

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });

                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The tag is set before rename() so that rename() sees 10001.
                                    protect_rename_tag = 10001;

                                    // The list is reset to this single item so that rename() works
                                    // on it at index 0.
                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    // dest is kept in protect_restore_file_path, while the item
                                    // itself takes the source path and name below.
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String fileName = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(fileName);
                                    // Status 0 marks the item as unprotected, as after a
                                    // successful remove.
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);

                                    rename();

                                    dialog.dismiss();
                                    restoreDiaog = null;

                                }
                            });
                            restoreDiaog.create().show();
                            break;

                        case 108:
                            // Same as 107 but with the argument "2".
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "2", source.substring(source.lastIndexOf("/") + 1)));
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(dest);
                                        }
                                    });

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });

                            // Same steps as the Rename button for 107.
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    protect_rename_tag = 10001;

                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String fileName = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(fileName);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                    }

                } catch (JSONException e) {
                    // A JSON error here shows no dialog. It leaves restoreDiaog as created above,
                    // so the next query reuses that builder.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // A null mContext skips failure handling; the success path uses mContext without
                // this check.
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }
            }
        });
    }



}
