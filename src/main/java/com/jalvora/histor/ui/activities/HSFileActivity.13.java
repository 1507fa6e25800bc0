package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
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
 * Sends per-file document protection requests (set, remove, recover, merge) and the failed-file
 * query to the device's HTTP save gateway. The callbacks share fileItemsList, whose first item is
 * the file being acted on.
 */
public class HSFileActivity extends Activity implements IViewChange,AllIView,IDiskStatusChange,
        View.OnClickListener, IDiskMoreOnClick,IFileMoreOnClick, OnFileErrorItemClickListener,
        HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener{
    /**
     * The file path as it was before a protected-file rename. It is set only by the rename buttons
     * of the conflict dialogs.
     */
    private String protect_restore_file_path;
    /**
     * The conflicting path reported by the server in a restore reply with code 1.
     */
    private String protect_restore_rename_file_path;
    /**
     * Starts at 10000 and is set to 10001 by the conflict dialogs just before rename() is called.
     */
    private int protect_rename_tag = 10000;
    private List<HSFileItemForOperation> fileItemsList;
    private String h100AccessToken;
    private String h100saveGateway;
    /**
     * Holds at most one conflict or status dialog builder. Each dismissal path resets it to null.
     */
    private CustomDialog.Builder restoreDiaog;
    private Activity mContext;

    /**
     * 单个文件通过路径来恢复受保护的文档
     *
     * @param path
     */
    private void sendProtectRestroeOneFileReq(String path) {
        // Only this request takes its token from ToolUtils.getH100Token() and reloads
        // h100saveGateway. The other requests reuse the stored h100saveGateway and
        // h100AccessToken, and return early while the gateway is empty.
        String h100Token = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        // encoderPath stays null only if UTF-8 is unsupported, which the Java platform rules out.
        String encoderPath = null;
        try {
            // URLEncoder turns '/' into %2F and spaces into '+', e.g. "/a b/c.doc" becomes
            // "%2Fa+b%2Fc.doc".
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every protection request is a GET to /rest/1.1/config with action pair_backup, and one
        // key names the operation.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "pair_backup");
        params.put("recover_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (fileItemsList != null) {
                            // refresh() runs while the list still holds the restored items, and
                            // the list is emptied afterwards so the selection is not reused.
                            refresh();
                            fileItemsList.clear();
                        }
                        ToastUtil.showShortToast(R.string.protect_file_restore_success);
                    } else if (code == 1) {//命名冲突
                        // getString throws JSONException when "path" is absent, so a conflict
                        // reply without it goes to the catch, which clears the list.
                        if (response.getString("path") != null) {
                            protect_restore_rename_file_path = response.getString("path");
                        }
                        // Keeps the text after the last '/', e.g. "/disk/doc/a(1).txt" gives
                        // "a(1).txt". With no '/', lastIndexOf returns -1 and the whole string is
                        // kept.
                        String rename_des = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
                        if (restoreDiaog == null) {
                            restoreDiaog = new CustomDialog.Builder(mContext);
                            // The first format argument is empty here, whereas the status dialogs
                            // pass "1" or "2".
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "", rename_des));
                            restoreDiaog.setCancleAble(true);
                            restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The merge request is posted to the UI thread before the
                                    // dialog is dismissed.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Merge sends the first item's own path, not the
                                            // conflicting path returned by the server.
                                            sendProtectMergeFileReq(fileItemsList.get(0).getFileItem().getFilePath());
                                        }
                                    });
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons of the conflict dialog reset restoreDiaog to
                                    // null after dismissing, as does cancel. While it is non-null,
                                    // a later conflict response builds no new dialog and shows
                                    // nothing.
                                    protect_rename_tag = 10001;
                                    // The original path is captured before the first item is
                                    // repointed at the server's conflicting path below, so the
                                    // path before renaming is kept in protect_restore_file_path.
                                    protect_restore_file_path = fileItemsList.get(0).getFileItem().getFilePath();
                                    if (fileItemsList.size() > 0) {
                                        String rename_des = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
                                        fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                        // The renamed copy is marked with backup status 0 before
                                        // rename() runs.
                                        fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                        fileItemsList.get(0).getFileItem().setFilePath(protect_restore_rename_file_path);
                                    }
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                        }
                    } else {//文档恢复失败
                        // Any code other than 0 or 1 is a failure: the selection is dropped and a
                        // failure toast is shown.
                        fileItemsList.clear();
                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, String responseString) {
                // The failure handlers act only while mContext is non-null. Otherwise, in this
                // request, the list is left as it is.
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                    fileItemsList.clear();
                }
            }
        });
    }

    /**
     * 关闭文档保护
     *
     * @param path
     */
    private void sendProtectCloseOneFileReq(String path) {
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("remove_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // On success the first item is marked unprotected and the list is passed
                        // on unchanged. It is not cleared here.
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                            noRequestRefresh(fileItemsList, "CloseProtectSuccess",HSFileManager.FileOperationType.DATAPROTECT);
                        }
                    }else {
                        // A reply that parses with a non-zero code redraws the view and shows a
                        // failure toast. The selection is kept.
                        refreshView();
                        ToastUtil.showShortToast(R.string.protect_file_close_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    refreshView();
                    HSH100Util.responseFailureProc(mContext,statusCode);

                }
            }
        });
    }

    /**
     * 打开文档保护
     *
     * @param path
     */
    private void sendProtectOneFileReq(String path) {
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("set_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // noRequestRefresh receives the list before the first item's status is set
                        // to 1 below.
                        noRequestRefresh(fileItemsList, "OpenProtectSuccess",HSFileManager.FileOperationType.DATAPROTECT);
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(1);
                        }
                        ToastUtil.showShortToast(R.string.protect_file_start_success);
                    } else {
                        refreshView();
                        ToastUtil.showShortToast(R.string.protect_file_start_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    refreshView();
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }

    /**
     * 合并进行保护的文件
     *
     * @param path
     */
    private void sendProtectMergeFileReq(String path) {
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("merge_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int mergerCode = response.getInt("code");
                    if (mergerCode == 0) {
                        if (fileItemsList.size() > 0) {
                            refresh();
                        }
                        ToastUtil.showShortToast(R.string.protect_file_restore_success);
                    } else {//合并失败
                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                    // The list is emptied on every parsed reply, whether the merge succeeded or
                    // not. refresh() runs only while it still holds items.
                    fileItemsList.clear();
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }

    /**
     * 错误的文件提示
     *
     * @param hsFileItemForOperation
     */
    private void getFileErrorStatusReq(final HSFileItemForOperation hsFileItemForOperation) {
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(hsFileItemForOperation.getFileItem().getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_fail_file");
        params.put("path", encoderPath);
        // The failed-file query uses /rest/1.1/file with action get_fail_file and passes the path
        // under "path".
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    // All three fields are read before any dialog is built. If any is missing,
                    // JSONException is caught and nothing is shown.
                    final int file_status = response.getInt("file_status");
                    final String source = response.getString("source");
                    final String dest = response.getString("dest");
                    // Unlike the restore conflict, an existing builder is reused here, and its
                    // message, buttons and cancel listener are set again for this reply.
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
                    // Statuses 107 and 108 offer merge or rename and differ only in the first
                    // format argument. The two space groups differ the same way and offer only an
                    // acknowledge button. Any other status shows no dialog.
                    switch (file_status) {
                        case 107:
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "1", source.substring(source.lastIndexOf("/") + 1)));
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Merge targets dest, while rename below points the
                                            // item at source.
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
                                    protect_rename_tag = 10001;
                                    // The shared list is replaced by this single item so that
                                    // rename() acts on it. dest is kept as the path before
                                    // renaming.
                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String rename_des = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                        case 108:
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
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    protect_rename_tag = 10001;
                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String rename_des = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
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
                            break;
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

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }


}
