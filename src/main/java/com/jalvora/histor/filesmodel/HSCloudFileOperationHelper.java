/*
 * Runs cloud folder and file requests on background threads and turns each JSON reply into Toasts
 * and result messages for a caller-supplied Handler. Each request method builds a URL under
 * HSApplication.Cloud and a query string, posts it through HSApiUtil.Post on a new thread, and
 * sends the raw reply to the private handler tagged with that request's constant. The handler
 * parses the reply on the Looper thread that created the helper, checks for code "200", and
 * forwards a result to responseHandler in one of three message shapes built by the responseMsg
 * overloads. A successful GET_UPLOAD_URL reply chains into UploadFile once per returned entry,
 * using the file given to setFile beforehand. The parsed reply and its code and msg sit in
 * instance fields that every handler case overwrites.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.R;
import com.jalvora.histor.utils.HSApiUtil;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods only start threads and can be called from any thread. Reply handling, Toasts and
 * the forwarding to responseHandler happen on the thread whose Looper the handler field captured
 * during construction.
 */
public class HSCloudFileOperationHelper {
    private static final String TAG="CloudFileOperationHelper";
    /**
     * Read only on the handler's thread, where it shows Toasts and resolves the string resources
     * used in them.
     */
    private Context context;
    private File file;// 要上传的文件
    private String url = "";// 接口URL
    private String param = "";// 参数
    /**
     * Holds the array from the most recent GET_UPLOAD_URL, GET_DOWNLOAD_URL or SEARCH_FILE reply
     * and is replaced by the next such reply.
     */
    private JSONArray data = null;
    /**
     * Each handler case overwrites it and reads it only within that case. Cases run one at a time
     * on the handler's thread, so one reply never sees another's object.
     */
    private JSONObject jsonObject = null;// 获取Response中JSONObject对象
    /**
     * Evaluated once when the helper is constructed, so every request from this instance carries
     * the token the EZOpenSDK singleton held at that moment. A token that changes later is only
     * picked up by a new helper.
     */
    private String accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
    /**
     * Receives every result built by the responseMsg overloads. Only the two-argument constructor
     * assigns it, and the handler cases call it without a null check.
     */
    private Handler responseHandler;
    // 操作成功
    public final static int OPERATE_SUCCEED = 0x65;
    // 操作失败
    public final static int OPERATE_FAILED = 0x66;
    // 云文件菜单搜索
    public final static int SEARCH_CLOUD_MENU = 0;
    // 获取根目录信息
    public final static int ROOT_MENU_INFO = 1;
    // 创建文件夹
    public final static int ADD_MENU = 2;
    // 修改目录名称
    public final static int CHANGE_MENU_NMAE = 3;
    // 移动文件/目录
    public final static int MOVE_MENU_FILE = 4;
    // 复制文件/目录
    public final static int COPY_MENU_FILE = 5;
    // 删除文件夹
    public final static int DELETE_MENU = 6;
    // 获取上传地址
    public final static int GET_UPLOAD_URL = 7;
    // 上传文件
    public final static int UPLOAD_FILE = 8;
    // 获取下载地址
    public final static int GET_DOWNLOAD_URL = 9;
    // 删除文件
    public final static int DELETE_FILE = 11;
    // 搜索文件
    public final static int SEARCH_FILE = 12;
    // 修改文件名称
    public final static int CHANGE_FILE_NAME =0x5E6;
    /**
     * Code and msg of the most recent reply. For a non-200 code they are joined with no separator
     * into the failure text: code "500" and msg "busy" give "500busy".
     */
    private String error_code;
    private String error_msg;
    /**
     * Passed as the crypt argument of each UploadFile call made from the GET_UPLOAD_URL case.
     * Inside UploadFile, its own crypt parameter hides this field.
     */
    int crypt = 1;// 文件加密方式

    /**
     * Must run on a thread that has a Looper, normally the main thread. The handler field is
     * initialised before this body, and its no-argument Handler constructor binds to the current
     * thread's Looper, throwing if there is none.
     */
    public HSCloudFileOperationHelper(Context context,
                                      Handler responseHandler) {
        this.context = context;
        this.responseHandler = responseHandler;
    }
    /**
     * Leaves responseHandler null, yet the handler cases forward results through it without a
     * check. The Looper requirement of the other constructor applies here too.
     */
    public HSCloudFileOperationHelper(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns the file the GET_UPLOAD_URL case uploads; it is null until setFile is called.
     */
    public File getFile() {
        return file;
    }

    /**
     * Call this before a GET_UPLOAD_URL reply is handled. That case reads this file for every
     * returned entry, so all entries upload the same file.
     */
    public void setFile(File file) {
        this.file = file;
    }

    // 根据菜单ID查询菜单下的内容
    public void SearchCloudMenu( final long menuId) {
        // Lists the contents of one folder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new Message is built per request because it is handed to another thread's
                // queue. m.what is set on both paths so the receiver knows which request the
                // message belongs to.
                Message m = new Message();
                try {
                    // Example: menuId 42 posts to HSApplication.Cloud + "menu/search?" with param
                    // "accessToken=<token>&menuId=42". The long is appended as decimal text.
                    String url = HSApplication.Cloud+"menu/search?";
                    String param = "accessToken="+accessToken+"&menuId="+menuId;
                    // The blocking network call runs on this worker thread. Its returned string is
                    // stored unparsed as m.obj, and parsing happens later on the handler's thread.
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = SEARCH_CLOUD_MENU;
                    // Queues m on the handler's Looper. Nothing after this reads m, so the worker
                    // does not touch it again.
                    handler.sendMessage(m);
                } catch (Exception e) {
                    // On any exception m.obj stays null. The stack trace is printed only after the
                    // message has been queued.
                    m.what = SEARCH_CLOUD_MENU;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 获取根目录信息
    public void RootMenuInfo() {
        // The handler's case for it sends the root folder's data object on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"rootmenu/info?";
                    // The root lookup needs only the token, so the query has a single key.
                    String param = "accessToken="+accessToken;
                    String data = HSApiUtil.Post(url,param);
                    // The ROOT_MENU_INFO case parses this string and forwards the data object as
                    // JSON text.
                    m.obj = data;
                    m.what = ROOT_MENU_INFO;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = ROOT_MENU_INFO;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
// 创建文件夹
    public void AddMenu(final String menuName, final long parentMenuId) {
        // menuName is put into the query exactly as given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"menu/add?";
                    // Example: AddMenu("Trips", 7) posts
                    // "accessToken=<token>&menuName=Trips&parentMenuId=7" to Cloud + "menu/add?".
                    // On success the ADD_MENU case passes the new folder's data object to the
                    // caller.
                    String param = "accessToken="+accessToken+"&menuName="+menuName+"&parentMenuId="+parentMenuId;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = ADD_MENU;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = ADD_MENU;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 修改目录名称
    public void ChangeMenuNmae(final long menuId, final String newName) {
        // The handler reports success only when the reply's data object is non-empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"menu/name/change?";
                    // newName is appended exactly as menuName is in AddMenu; this method has no
                    // encoding step.
                    String param = "accessToken="+accessToken+"&menuId="+menuId+"&newName="+newName;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = CHANGE_MENU_NMAE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = CHANGE_MENU_NMAE;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 移动文件/目录
    public void MoveMenuFile(final long menuFileId, final int menuFileType, final long targetParentMenuId) {
        // menuFileType tells the server whether menuFileId names a file or a folder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"menufile/move?";
                    // Unlike CopyMenuFile, no source parent is sent: only the item id, its type
                    // and the target folder.
                    String param = "accessToken="+accessToken+"&menuFileId="+menuFileId+"&menuFileType="+menuFileType +"&targetParentMenuId="+targetParentMenuId;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = MOVE_MENU_FILE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = MOVE_MENU_FILE;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 复制文件/目录
    public void CopyMenuFile(final long menuFileId, final int menuFileType,final long srcParentMenuId, final long targetParentMenuId) {
        // Both the source and target parents are sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"menufile/copy?";
                    // The expression continues onto the next line. Example: (5, 1, 2, 9) gives
                    // "...&menuFileId=5&menuFileType=1&srcParentMenuId=2&targetParentMenuId=9".
                    String param = "accessToken="+accessToken+"&menuFileId="+menuFileId+"&menuFileType="+menuFileType+"&srcParentMenuId="+srcParentMenuId
                            +"&targetParentMenuId="+targetParentMenuId;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = COPY_MENU_FILE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = COPY_MENU_FILE;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

//删除文件夹
    public void DeleteMenu(final long menuId) {
        // Deletes one folder by id. The DELETE_MENU case shows a Toast and forwards either success
        // or a failure carrying the server's code and msg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"menu/delete?";
                    // Only the folder id is sent; no parent id is needed for a delete.
                    String param = "accessToken="+accessToken+"&menuId="+menuId;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = DELETE_MENU;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = DELETE_MENU;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }


   //获取上传地址
    public void GetUploadURL( final long menuId,final int urlCount) {
        // Requests urlCount upload slots in folder menuId. Each entry in the reply's data array
        // starts one upload of the file given to setFile, so every returned slot begins another
        // upload of that same file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"uploadurl/get?";
                    // Example: menuId 3 and urlCount 1 give
                    // "accessToken=<token>&menuId=3&urlCount=1".
                    String param = "accessToken="+accessToken+"&menuId="+menuId+"&urlCount="+urlCount;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = GET_UPLOAD_URL;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = GET_UPLOAD_URL;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 上传文件
    public void UploadFile(File file,final String postUrl,
                           final String fileName,
                           final int fileType,
                           final int fileChildType,
                           final int crypt,
                           final String extendParams,
                           final String fileId,
                           final String OSSAccessKeyId,
                           final String callback,
                           final String success_action_status,
                           final String policy,
                           final String Signature,
                           final String key) {
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    // url and param here are the instance fields, not locals as in the other
                    // request methods. Each upload thread therefore overwrites the values written
                    // by the previous one.
                    url = postUrl+"?";
                    // The values come from one GET_UPLOAD_URL entry: postUrl becomes the target,
                    // extendParams is that entry's extJson, and fileId comes from its fields
                    // object's "x:fileid" key.
                    param = "fileName="+fileName+"&fileType="+fileType+"&fileChildType="+fileChildType+"&crypt="+crypt+"&extendParams="+extendParams+"&fileId="+fileId
                            +"&OSSAccessKeyId="+OSSAccessKeyId+"&callback="+callback+"&success_action_status="+success_action_status
                            +"&policy="+policy+"&Signature="+Signature+"&key="+key;
                    // Holds the same values as param, keyed by name. fileType, fileChildType and
                    // crypt are boxed as Integer.
                    Map<String, Object> textParams = new HashMap<>();
                    textParams.put("fileName", fileName);
                    textParams.put("fileType", fileType);
                    textParams.put("fileChildType",fileChildType);
                    textParams.put("crypt",crypt);
                    textParams.put("extendParams",extendParams);
                    textParams.put("fileId",fileId);
                    textParams.put("OSSAccessKeyId",OSSAccessKeyId);
                    textParams.put("callback",callback);
                    textParams.put("success_action_status",success_action_status);
                    textParams.put("policy",policy);
                    textParams.put("Signature",Signature);
                    textParams.put("key",key);
                    m.what = UPLOAD_FILE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        };
        new Thread(mRun).start();
    }
    // 获取下载地址
    public void GetDownloadURL(final String fileIds,final int xwidth) {
        // Results arrive through the GET_DOWNLOAD_URL case as one message per returned fileUrl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"downloadurl/get?";
                    // fileIds goes into the query as one string, unchanged, and xwidth is appended
                    // as a decimal int.
                    String param = "accessToken="+accessToken+"&fileIds="+fileIds+"&xwidth="+xwidth;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = GET_DOWNLOAD_URL;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = GET_DOWNLOAD_URL;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    // 修改文件名称
    public void ChangeFileName(final long fileId,final String newName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"file/name/change?";
                    // fileId is a long here, while DeleteFile and GetDownloadURL take their ids as
                    // one string.
                    String param = "accessToken="+accessToken+"&fileId="+fileId+"&newName="+newName;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = CHANGE_FILE_NAME;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = CHANGE_FILE_NAME;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    // 删除文件
    public void DeleteFile(final String fileIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"file/delete?";
                    // Example: fileIds "17" gives "accessToken=<token>&fileIds=17".
                    String param = "accessToken="+accessToken+"&fileIds="+fileIds;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = DELETE_FILE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = DELETE_FILE;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
    // 搜索文件
    public void SearchFile(final String fileName,final Long menuId,final  int page,final int pageSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                try {
                    String url = HSApplication.Cloud+"file/search?";
                    // menuId is a boxed Long, so a null argument is appended as the text "null"
                    // rather than throwing. Example: ("cat", 3L, 1, 20) gives
                    // "...&fileName=cat&menuId=3&page=1&pageSize=20".
                    String param = "accessToken="+accessToken+"&fileName="+fileName+"&menuId="+menuId+"&page="+page+"&pageSize="+pageSize;
                    String data = HSApiUtil.Post(url,param);
                    m.obj = data;
                    m.what = SEARCH_FILE;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    m.what = SEARCH_FILE;
                    handler.sendMessage(m);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }


    /**
     * Built with the no-argument constructor while the helper is being constructed, so it captures
     * that thread's Looper. Worker replies are handled here one at a time, and jsonObject, data,
     * error_code and error_msg are written only on this thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the request constant the worker set. A what value with no case here
            // leaves the switch with no effect.
            switch (msg.what) {
                case ROOT_MENU_INFO:
                    // Only a non-null reply is processed; this case has no else branch.
                    if (null != msg.obj) {
                        try {
                            // Text that is not a JSON object throws JSONException here. The catch
                            // below reports it with the exception text.
                            jsonObject = new JSONObject(msg.obj.toString());
                            // getString throws when code or msg is absent, which also sends
                            // control to the catch.
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // Success means the string "200". Any other code sends ROOT_MENU_INFO
                            // with arg1 OPERATE_FAILED and code+msg under the "EZCloud" bundle
                            // key.
                            if (error_code.equals("200")) {
                                // getJSONObject throws if data is missing or is not an object,
                                // again ending in the catch.
                                JSONObject menuObject = jsonObject.getJSONObject("data");
                                if(menuObject.length()>0){
                                    // These reads also check that id and name exist. If either is
                                    // missing the read throws, and the catch reports failure
                                    // instead of success.
                                    long parent_menu = menuObject.getLong("id");
                                    String menu_name = menuObject.getString("name");
                                    // The success message keeps what = ROOT_MENU_INFO and carries
                                    // the data object's JSON text, not the object, under
                                    // "EZCloud".
                                    responseHandler.sendMessage(responseMsg(ROOT_MENU_INFO, OPERATE_SUCCEED, menuObject.toString()));
                                }else{
                                    // An empty data object produces only this Toast;
                                    // responseHandler gets nothing.
                                    Toast.makeText(context,
                                            context.getString(R.string.ezcloud_api_get_no_data),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                responseHandler.sendMessage(responseMsg(ROOT_MENU_INFO, OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            // The exception text is both sent under "EZCloud" and shown as a
                            // Toast.
                            responseHandler.sendMessage(responseMsg(ROOT_MENU_INFO, OPERATE_FAILED,
                                    e.toString()));
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    break;
                // Results from this case carry OPERATE_SUCCEED or OPERATE_FAILED in what itself
                // and name no request, so the caller must track which request is pending.
                case ADD_MENU:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            if (error_code.equals("200")) {
                                // This Toast appears before data is checked. An empty data object
                                // therefore shows both this Toast and the no-data Toast, and sends
                                // no message.
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.create_folder_success),
                                        Toast.LENGTH_SHORT).show();
                                JSONObject menuObject = jsonObject.getJSONObject("data");
                                if (menuObject.length() > 0) {
                                    // The two-argument responseMsg puts the parsed JSONObject
                                    // itself in obj. This is the only case that hands the caller a
                                    // parsed object.
                                    responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED,menuObject));
                                }else{
                                    Toast.makeText(context,
                                            context.getString(R.string.ezcloud_api_get_no_data),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.create_folder_fail),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        // A null reply comes from an exception in the worker or a null return from
                        // Post. It is shown as a generic API error and reported as OPERATE_FAILED.
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case CHANGE_MENU_NMAE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            if (error_code.equals("200")) {
                                // As in ADD_MENU, the success Toast comes before the data check.
                                // Code "200" with an empty data object shows both Toasts and
                                // forwards nothing.
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.rename_success),
                                        Toast.LENGTH_SHORT).show();
                                JSONObject menuObject = jsonObject.getJSONObject("data");
                                if (menuObject.length() > 0) {
                                    responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                                }else{
                                    Toast.makeText(context,
                                            context.getString(R.string.ezcloud_api_get_no_data),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.rename_fail),
                                        Toast.LENGTH_SHORT).show();
                                // The server's code and msg are not forwarded here; only the bare
                                // OPERATE_FAILED reaches the caller.
                                responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case CHANGE_FILE_NAME:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // Unlike the folder rename, success here depends only on code "200";
                            // data is not read.
                            if (error_code.equals("200")) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.rename_success),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.rename_fail),
                                        Toast.LENGTH_SHORT).show();
                                // A non-200 code uses the three-argument form: what =
                                // CHANGE_FILE_NAME, arg1 = OPERATE_FAILED, with code+msg. A parse
                                // error or null reply instead arrives as what = OPERATE_FAILED.
                                responseHandler.sendMessage(responseMsg(CHANGE_FILE_NAME, OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case MOVE_MENU_FILE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // Uses the same scheme as CHANGE_FILE_NAME: short-form success, a
                            // tagged failure with code+msg for a server refusal, and short-form
                            // failure for a parse error or null reply.
                            if (error_code.equals("200")) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.move_success),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.move_fail),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(MOVE_MENU_FILE, OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case COPY_MENU_FILE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // A parsed reply shows no Toast whatever its code; only the null-reply
                            // branch shows one.
                            if (error_code.equals("200")) {
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                // The server's code and msg are dropped here, so the failure
                                // carries no text.
                                responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            }
                        } catch (JSONException e) {
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case DELETE_MENU:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // A server refusal is sent with what = DELETE_MENU and code+msg, while
                            // a parse error or null reply sends only what = OPERATE_FAILED.
                            if (error_code.equals("200")) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.delete_success),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.delete_fail),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(DELETE_MENU,OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case DELETE_FILE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // Unlike DELETE_MENU, a non-200 code is reported in the short form,
                            // with no text.
                            if (error_code.equals("200")) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.delete_success),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.delete_fail),
                                        Toast.LENGTH_SHORT).show();
                                responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(context,e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        responseHandler.sendMessage(responseMsg(OPERATE_FAILED));
                    }
                    break;
                case GET_UPLOAD_URL:
                    // A null reply shows only the API-error Toast and leaves the case at this
                    // break, so nothing is sent to responseHandler.
                    if (null == msg.obj) {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        error_code = jsonObject.getString("code");
                        error_msg = jsonObject.getString("msg");
                        if (error_code.equals("200")) {
                            // data must be an array here, with one entry per upload slot.
                            // getJSONArray throws otherwise, and the outer catch only logs it.
                            data = jsonObject.getJSONArray("data");
                            Map<String,String> mparams = new HashMap<>();
                            Map<String,File> uFiles = new HashMap<>();
                            if (data.length() > 0) {
                                // Each entry has its own try, so a malformed entry is logged and
                                // skipped while later entries still start their uploads.
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        // extJson and postUrl sit on the entry itself, and the
                                        // form values sit in its fields object. A missing key
                                        // makes the read throw and skips this entry.
                                        String  ext_json=data.getJSONObject(i).getString("extJson");
                                        String post_url=data.getJSONObject(i).getString("postUrl");
                                        JSONObject fJson = data.getJSONObject(i).getJSONObject("fields");
                                        // The id is read from the key "x:fileid" and passed on as
                                        // fileId.
                                        String fileId=fJson.getString("x:fileid");
                                        String callback=fJson.getString("callback");
                                        String OSSAccessKeyId=fJson.getString("OSSAccessKeyId");
                                        String success_action_status=fJson.getString("success_action_status");
                                        String policy=fJson.getString("policy");
                                        String Signature=fJson.getString("Signature");
                                        String key=fJson.getString("key");
                                        mparams.put("fileId",fileId);
                                        mparams.put("callback",callback);
                                        mparams.put("OSSAccessKeyId",OSSAccessKeyId);
                                        mparams.put("success_action_status",success_action_status);
                                        mparams.put("policy",policy);
                                        mparams.put("Signature",Signature);
                                        mparams.put("key",key);
                                        String headers=data.getJSONObject(i).getString("headers");
                                        // OPERATE_SUCCEED is sent once per entry, before that
                                        // entry's upload thread starts. It signals that a slot was
                                        // received, not that the file arrived.
                                        responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                                        // getFile() must not be null here. getName on null throws
                                        // NullPointerException, which neither catch in this case
                                        // handles.
                                        File mFile=getFile();
                                        String file_name=mFile.getName();
                                        // The extension is the text after the last dot,
                                        // lowercased: "Clip.MP4" gives "mp4". A name with no dot
                                        // makes lastIndexOf return -1, so substring(0) returns the
                                        // whole name, e.g. "README" becomes "readme".
                                        String ext=file_name.substring(file_name.lastIndexOf(".") + 1).toLowerCase();
                                        int fileType = 0;// 0：未知文件，1：视频文件，2：图片文件
                                        int fileChildType =0;// 文件子类型
                                        // The video check runs first, so an extension both checks
                                        // accept counts as video. An extension the check accepts
                                        // but the switch does not list keeps fileType 1 with
                                        // fileChildType 0.
                                        if(HSApplication.getInstance().getTypeResource().isVideoFile(ext)){
                                            fileType=1;
                                            switch (ext){
                                                case "mp4":
                                                    fileChildType = 1002;//mp4
                                                    break;
                                                case "avi":
                                                    fileChildType = 1003;//avi
                                                    break;
                                                case "mov":
                                                    fileChildType = 1004;//mov
                                                    break;
                                                case "3gp":
                                                    fileChildType = 1005;//3gp
                                                    break;
                                                case "mkv":
                                                    fileChildType = 1006;//mkv
                                                    break;
                                                case "wmv":
                                                    fileChildType = 1007;//wmv
                                                    break;

                                            }
                                        }else if(HSApplication.getInstance().getTypeResource().isImageFile(ext)){
                                            // Image subtypes follow the same pattern: "photo.jpg"
                                            // gives fileType 2 and fileChildType 2003, and
                                            // "scan.png" gives 2005. An extension neither check
                                            // accepts leaves both values at 0.
                                            fileType=2;
                                            switch (ext){
                                                case "jpeg":
                                                    fileChildType = 2002;//jpeg
                                                    break;
                                                case "jpg":
                                                    fileChildType = 2003;//jpg
                                                    break;
                                                case "gif":
                                                    fileChildType = 2004;//gif
                                                    break;
                                                case "bmp":
                                                    fileChildType = 2006;//bmp
                                                    break;
                                                case "png":
                                                    fileChildType = 2005;//png
                                                    break;
                                            }
                                        }
                                        // Each call starts its own thread, so several entries
                                        // upload at the same time and share the url and param
                                        // fields.
                                        UploadFile(mFile, post_url,file_name,fileType,fileChildType,crypt,
                                                ext_json,fileId,OSSAccessKeyId,callback,success_action_status,
                                                policy,Signature,key);
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                }
                            }else{
                                Toast.makeText(context,context.getString(R.string.ezcloud_api_get_no_data),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-200 code is the only failure this case forwards, tagged
                            // GET_UPLOAD_URL with code+msg.
                            responseHandler.sendMessage(responseMsg(GET_UPLOAD_URL, OPERATE_FAILED,
                                    error_code+error_msg));
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed at all is only logged here; no Toast is
                        // shown and no message is sent.
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                case UPLOAD_FILE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            // Success is forwarded in the short form, and a non-200 code with what
                            // = UPLOAD_FILE and code+msg. Parse errors and null replies produce
                            // only a Toast.
                            if (error_code.equals("200")) {
                                responseHandler.sendMessage(responseMsg(OPERATE_SUCCEED));
                            } else {
                                responseHandler.sendMessage(responseMsg(UPLOAD_FILE,OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(context, e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_DOWNLOAD_URL:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            if (error_code.equals("200")) {
                                data = jsonObject.getJSONArray("data");
                                if (data.length() > 0) {
                                    // Sends one message per entry, each with what =
                                    // GET_DOWNLOAD_URL, arg1 = OPERATE_SUCCEED and that entry's
                                    // fileUrl under "EZCloud". Three entries give three messages
                                    // in array order; an empty array gives none.
                                    for (int i = 0; i < data.length(); i++) {
                                        // If any entry lacks an object or fileUrl, the read throws
                                        // to the outer catch. Entries after it are not sent,
                                        // though those before it already were.
                                        String fileUrl = data.getJSONObject(i).getString("fileUrl");
                                        responseHandler.sendMessage(responseMsg(GET_DOWNLOAD_URL,OPERATE_SUCCEED,
                                                fileUrl));
                                    }
                                }

                            } else {
                                responseHandler.sendMessage(responseMsg(GET_DOWNLOAD_URL,OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(context, e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SEARCH_FILE:
                    if (null != msg.obj) {
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            error_code = jsonObject.getString("code");
                            error_msg = jsonObject.getString("msg");
                            if (error_code.equals("200")) {
                                data = jsonObject.getJSONArray("data");

                                if (data.length() > 0) {
                                    // The whole array is sent as its JSON text in one message, so
                                    // the caller parses the list itself. An empty array produces
                                    // only the no-data Toast.
                                    responseHandler.sendMessage(responseMsg(SEARCH_FILE,OPERATE_SUCCEED,
                                            data.toString()));
                                }else{
                                    Toast.makeText(context,context.getString(R.string.ezcloud_api_get_no_data),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                responseHandler.sendMessage(responseMsg(SEARCH_FILE,OPERATE_FAILED,
                                        error_code+error_msg));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(context, e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.ezcloud_api_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Used only for ADD_MENU's success, with the parsed folder object in obj. Message.obtain
     * reuses a message from the platform pool, while the other overloads allocate a new one.
     */
    private Message responseMsg(int what, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.obj = obj;
        return m;
    }
    /**
     * Short form: the outcome is the what value itself, with no arg1 and no data, as in
     * responseMsg(OPERATE_FAILED).
     */
    private Message responseMsg(int what) {
        Message m = new Message();
        m.what = what;
        return m;
    }
    /**
     * Long form: what names the request and arg1 holds OPERATE_SUCCEED or OPERATE_FAILED. Despite
     * the parameter name, errorMsg carries either failure text (code+msg or exception text) or a
     * success payload (JSON text or a file URL).
     */
    private Message responseMsg(int what, int stateCode, String errorMsg) {
        Message m = new Message();
        m.what = what;
        m.arg1 = stateCode;

        Bundle bundle = new Bundle();
        // Receivers read this text with msg.getData().getString("EZCloud").
        bundle.putString("EZCloud", errorMsg);
        m.setData(bundle);

        return m;
    }
}
