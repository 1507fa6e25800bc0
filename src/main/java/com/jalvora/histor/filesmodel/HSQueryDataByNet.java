/*
 * Lists one remote folder over a long-lived streamed HTTP request, turns the entries into
 * HSFileItemForOperation objects, and reports progress to a Handler by message code. A caller sets
 * the folder and device first, then calls queryData; queryAllPageData is the NEW_H_ALL variant,
 * which hands chunks to its own parser. In queryData, each streamed chunk is checked for a token
 * error and fed to an incremental JSON parser. Any entries it yields are filtered by
 * mFileTypeFilter in sortData and appended to mItems, and QUERY_MATCH_BY_NET follows. Failures are
 * sent as QUERY_FAIL_BY_NET, or as QUERY_FAIL_BY_NET_RERESTART when making the request again is
 * worthwhile.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.h100i.HSH100AllParseJson;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.db.FileListDao;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HSQueryDataByNet {
    /**
     * Message codes sent to responseHandler: 444 means the listing failed, 5555 means the request
     * should be made again (after a token refresh or a cut-off stream), and 333 means a new batch
     * of items was appended to mItems.
     */
    static final int QUERY_FAIL_BY_NET = 444;
    static final int QUERY_FAIL_BY_NET_RERESTART = 5555;
    static final int QUERY_MATCH_BY_NET = 333;
    private static final String TAG = "HSQueryDataByProvider";
    /**
     * Used URL-encoded in the request and as the prefix of every item path built in sortData, so
     * it must be set before any query.
     */
    private  String path;//要查询的目录
    private  HSFileManager.FileTypeFilter mFileTypeFilter;
    /**
     * Created afresh by each queryData call and null until then.
     */
    private  ArrayList<HSFileItemForOperation> mItems;
    private  Context mContext;
    private  Handler responseHandler;
    private  HSTypeResource mTypeResource;
    private  boolean flag=true;
    /**
     * Chooses where the token and gateway come from and which token-error branch runs; it is
     * dereferenced in queryDataBynet, so setDevice must be called before queryData.
     */
    private FileConstants.DeviceName device;
    /**
     * Set when an H100 chunk reports code -1004 and cleared by any other H100 code; while set,
     * onFailure sends nothing, because the chunk handler has already sent a fail or restart
     * message.
     */
    private boolean isTokenExpired = false;

    private final FileListDao fileListDBDao ;
    private boolean isPraseEnd;

    public HSQueryDataByNet(Context mContext, Handler responseHandler) {
        this.mContext = mContext;
        this.responseHandler = responseHandler;
        this.mTypeResource = HSApplication.getInstance().getTypeResource();
        fileListDBDao = new FileListDao();
        isPraseEnd=false;
    }

    public void setFolder(String path) {
        this.path = path;
    }
    public void setDevice(FileConstants.DeviceName device){
        this.device=device;
    }
    /**
     * The returned list is the same instance the callbacks append to, so it fills only as chunks
     * are parsed, with a QUERY_MATCH_BY_NET message after each batch; if no gateway is stored, no
     * request is made and it stays empty.
     */
    public ArrayList<HSFileItemForOperation> queryData(HSFileManager.FileTypeFilter mFileTypeFilter){
        this.mFileTypeFilter = mFileTypeFilter;
        this.mItems=new ArrayList<>();
        queryDataBynet();
        return mItems;
    }

    /**
     * Only NEW_H_ALL gets a token and gateway here; for any other filter saveGateway stays null
     * and the method returns with no request and no message. Chunks go straight to
     * HSH100AllParseJson, which is given responseHandler, so mItems is not touched.
     */
    public void queryAllPageData(HSFileManager.FileTypeFilter mFileTypeFilter){
        this.mFileTypeFilter = mFileTypeFilter;
        final HSH100AllParseJson hsh100AllParseJson = new HSH100AllParseJson(path, mFileTypeFilter);
        String access_token = null;
        String saveGateway = null;
        switch (mFileTypeFilter) {
            case NEW_H_ALL:
                access_token= ToolUtils.getH100Token();
                saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                break;
        }
        if (saveGateway ==null|| saveGateway.length()==0){
            return;
        }
        String folder=null;
        // UTF-8 is a charset every Java platform must support, so the catch does not run in
        // practice; "/Music/a b" encodes to "%2FMusic%2Fa+b".
        try {
            folder= URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlPath= saveGateway +"/rest/1.0/file?access_token="+ access_token +"&action=get_list&path="+folder;

        HSLongConnectOKHttp.getInstance().load(null, urlPath, new ResponseHandler() {
            @Override
            public void onFinish() {
                KLog.e("jwftesttime","2");
                // Closes the shared long connection once the response ends; onFailure below sends
                // nothing for a "Socket closed" SocketException.
                HSLongConnectOKHttp.getInstance().cancel();
            }

            @Override
            public void onProgress(Buffer buffered) {
                if (buffered!=null && buffered.size()>0){
                    // ISO-8859-1 maps each byte to exactly one char, so a multibyte UTF-8 sequence
                    // split across two chunks reaches the parser byte for byte instead of being
                    // replaced.
                    String readUtf8 = buffered.readString(Charset.forName("iso-8859-1"));
                    hsh100AllParseJson.appendString(responseHandler, readUtf8);
                }
            }

            @Override
            public void onFailure(String errorMessages) {
                KLog.e("HSQueryDataByProvider", "onFailure" + errorMessages);
                if (!errorMessages.equals("java.net.SocketException: Socket closed")) {
                    // 2016 is sent for every other failure.
                    responseHandler.sendEmptyMessage(2016);
                }
            }
        });
    }

    private void queryDataBynet() {
        // One parser is created per request and shared by every onProgress call of that request,
        // since chunks are appended to it in order; it is given the match and fail codes.
        final HSParseJsonManager parseJsonManager = new HSParseJsonManager(QUERY_MATCH_BY_NET, QUERY_FAIL_BY_NET);
        String access_token = null;
        String saveGateway = null;
        // W100 reads the token and gateway saved in SharedPreferences, with an empty string when
        // absent; any other device uses the H100 token and the HTTP gateway from HSDeviceManager.
        if (device.equals(FileConstants.DeviceName.W100)){
            access_token= (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
            saveGateway= (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        }else{
            access_token= ToolUtils.getH100Token();
            saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        // With no gateway nothing is requested and no message is sent, so the Handler hears
        // nothing for this query.
        if (saveGateway ==null||saveGateway.length()==0){
            return;
        }
        String folder=null;
        try {
            folder= URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlPath= saveGateway +"/rest/1.0/file?access_token="+ access_token +"&action=get_list&path="+folder;
        KLog.e("jwftesttime","1");
        HSLongConnectOKHttp.getInstance().load(null, urlPath, new ResponseHandler() {

            @Override
            public void onFinish() {
                KLog.e("jwftesttime","2");
            }

            @Override
            public void onProgress(Buffer buffered) {
                if (buffered!=null && buffered.size()>0){
                    String readUtf8 = buffered.readString(Charset.forName("iso-8859-1"));

                    try {
                        // Each chunk is first tried as a whole JSON object to spot an error reply
                        // carrying "code"; a chunk that is only part of a listing fails this
                        // parse, its JSONException is printed, and it still goes to the parser
                        // below.
                        JSONObject jsonObject=new JSONObject(readUtf8);
                        if (device.equals(FileConstants.DeviceName.H100) &&jsonObject.has("code")) {
                            // For code -1004 on H100 a new token is fetched; when one is obtained,
                            // the restart code asks the caller to make the request again, and the
                            // return keeps this error chunk out of the parser.
                            if ("-1004".equals(jsonObject.getString("code"))) {
                                String newToken = HSH100OKHttp.getInstance().getNewToken();
                                isTokenExpired=true;
                                if (newToken == null) {
                                    // No new token: the failure is handled and reported as a
                                    // plain failure.
                                    HSH100Util.responseFailureProc(mContext, jsonObject.getInt("code"));
                                    responseHandler.sendEmptyMessage(QUERY_FAIL_BY_NET);
                                    return;
                                }
                                responseHandler.sendEmptyMessage(QUERY_FAIL_BY_NET_RERESTART);
                                return;
                            }else{
                                // Any other H100 code clears the flag, so later transport failures
                                // are reported again.
                                isTokenExpired=false;
                            }
                        }else if (device.equals(FileConstants.DeviceName.W100) && jsonObject.has("code") && "-1004".equals(jsonObject.getString("code"))){
                            // W100 has no token refresh here. The failure is handled and
                            // reported, and the chunk still falls through to the parser.
                            HSW100Util.responseFailureProc(mContext, jsonObject.getInt("code"));
                            responseHandler.sendEmptyMessage(QUERY_FAIL_BY_NET);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Only a non-empty result is passed to sortData, so a chunk that yields no
                    // entries adds no items and sends no message, while a long listing can yield
                    // several batches and several QUERY_MATCH_BY_NET messages.
                    List<HSListBean> listBeans = parseJsonManager.appendString(responseHandler,readUtf8);
                    if (listBeans!=null && listBeans.size()>0){
                        sortData(listBeans);
                        KLog.d("jwfgetlistlongframe", "readUtf8: "+listBeans.size());
                    }

                }
            }

            @Override
            public void onFailure(String errorMessages) {
                KLog.e("jwfonFailure",errorMessages);
                // After a token error the chunk handler has already sent fail or restart, so a
                // later transport failure is not reported twice.
                if(isTokenExpired){
                    return;
                }
                // A stream cut off mid-response asks for a retry; every other error is a plain
                // failure.
                if (errorMessages.contains("unexpected end of stream")){
                    responseHandler.sendEmptyMessage(QUERY_FAIL_BY_NET_RERESTART);
                }else{
                    responseHandler.sendEmptyMessage(QUERY_FAIL_BY_NET);
                }
            }
        });
    }

    /**
     * Sends QUERY_MATCH_BY_NET once per call, even when nothing is kept or the filter matches none
     * of the cases below, such as NEW_H_ALL. Directories are always kept; files are kept only when
     * mTypeResource accepts their extension, except in W_ALL and H_ALL, which keep every entry.
     */
    private void sortData(List<HSListBean> listBeans) {
        String name;
        String extraName;
        String filePath;
        long modifyTime;
        int isdir;
        boolean isDirectory;
        long size;
        int double_backup_status;
        int file_attr;
        boolean writeable;

        switch (mFileTypeFilter){
            case W_ALL:
            case H_ALL:
                for (int i=0;i<listBeans.size();i++){
                    name = listBeans.get(i).getName();
                    extraName =null;
                    // The item path is path, "/" and the name: path "/photos" with name "a.jpg"
                    // gives "/photos/a.jpg".
                    filePath =  path +"/"+ name;
                    long ctime = listBeans.get(i).getCtime();
                    modifyTime = listBeans.get(i).getMtime();
                    size = listBeans.get(i).getSize();
                    isdir = listBeans.get(i).getIsdir();
                    double_backup_status = listBeans.get(i).getDouble_backup_status();
                    file_attr = listBeans.get(i).getFile_attr();
                    writeable = listBeans.get(i).isWriteable();
                    // isdir 1 marks a directory; any other value is treated as a file.
                    isDirectory = (isdir == 1);
                    if (isDirectory){//文件夹
                        // The ALL cases carry double backup status, file attribute and writeable;
                        // the filtered cases below pass only a file attribute.
                        setAllFileItem(filePath,name,isDirectory,null,modifyTime,size,double_backup_status,file_attr,writeable);
                    }else {
                        // The extension is the text after the last dot: "a.tar.gz" gives "gz", and
                        // a name with no dot, such as "README", gives the whole name because
                        // lastIndexOf returns -1 and -1 + 1 is 0.
                        extraName = name.substring(name.lastIndexOf(".")+1);
                        setAllFileItem(filePath,name,isDirectory,extraName,modifyTime,size,double_backup_status,file_attr,writeable);
                    }
                }
                break;
            case W_PICTURE:
            case H_PICTURE:
                for (int i=0;i<listBeans.size();i++){
                    name = listBeans.get(i).getName();
                    extraName =null;
                    filePath =  path +"/"+ name;
                    long ctime = listBeans.get(i).getCtime();
                    modifyTime = listBeans.get(i).getMtime();
                    isdir = listBeans.get(i).getIsdir();
                    size = listBeans.get(i).getSize();
                    isDirectory = (isdir == 1);
                    if (isDirectory){//文件夹
                        setFileItem(filePath,name,isDirectory,null,modifyTime,size,0);
                    }else {
                        extraName = name.substring(name.lastIndexOf(".")+1);
                        if (mTypeResource.isImageFile(extraName)) {
                            setFileItem(filePath,name,isDirectory,extraName,modifyTime,size,0);
                        }
                    }

                }
                break;
            case W_MUSIC:
            case H_MUSIC:
                for (int i=0;i<listBeans.size();i++){
                    name = listBeans.get(i).getName();
                    extraName =null;
                    filePath =  path +"/"+ name;
                    long ctime = listBeans.get(i).getCtime();
                    modifyTime = listBeans.get(i).getMtime();
                    size = listBeans.get(i).getSize();
                    isdir = listBeans.get(i).getIsdir();
                    isDirectory = (isdir == 1);
                    if (isDirectory){//文件夹
                        setFileItem(filePath,name,isDirectory,null,modifyTime,size,0);
                    }else {
                        extraName = name.substring(name.lastIndexOf(".")+1);
                        if (mTypeResource.isAudioFile(extraName)) {
                            setFileItem(filePath,name,isDirectory,extraName,modifyTime,size,0);
                        }
                    }

                }
                break;
            case W_VIDEO:
            case H_VIDEO:
                for (int i=0;i<listBeans.size();i++){
                    name = listBeans.get(i).getName();
                    extraName =null;
                    filePath =  path +"/"+ name;
                    long ctime = listBeans.get(i).getCtime();
                    modifyTime = listBeans.get(i).getMtime();
                    size = listBeans.get(i).getSize();
                    isdir = listBeans.get(i).getIsdir();
                    isDirectory = (isdir == 1);
                    // Only the video case passes the real file_attr; picture, music and document
                    // pass 0.
                    file_attr = listBeans.get(i).getFile_attr();
                    if (isDirectory){//文件夹
                        setFileItem(filePath,name,isDirectory,null,modifyTime,size,file_attr);
                    }else {
                        extraName = name.substring(name.lastIndexOf(".")+1);
                        if (mTypeResource.isVideoFile(extraName)) {
                            setFileItem(filePath,name,isDirectory,extraName,modifyTime,size,file_attr);
                        }
                    }

                }
                break;
            case W_DOCUMENT:
            case H_DOCUMENT:
                for (int i=0;i<listBeans.size();i++){
                    name = listBeans.get(i).getName();
                    extraName =null;
                    filePath =  path +"/"+ name;
                    long ctime = listBeans.get(i).getCtime();
                    modifyTime = listBeans.get(i).getMtime();
                    size = listBeans.get(i).getSize();
                    isdir = listBeans.get(i).getIsdir();
                    isDirectory = (isdir == 1);
                    if (isDirectory){//文件夹
                        setFileItem(filePath,name,isDirectory,null,modifyTime,size,0);
                    }else {
                        extraName = name.substring(name.lastIndexOf(".")+1);
                        if (mTypeResource.isDocFile(extraName)) {
                            setFileItem(filePath,name,isDirectory,extraName,modifyTime,size,0);
                        }
                    }

                }
                break;
            default:
                break;
        }
        Log.e("jwfgetlistlong", "sortData: listBeans.size(): "+listBeans.size());
        this.responseHandler.sendEmptyMessage(QUERY_MATCH_BY_NET);

    }

    //给allfileItem赋值
    private   void setAllFileItem(String filePath, String name, boolean isDirectory, String extraName, long modifyTime, long size, int double_backup_status, int file_attr, boolean writeable) {
        // Wraps a new HSFileItem, filled from one listing entry, in an HSFileItemForOperation and
        // appends it to mItems.
        HSFileItemForOperation fileItemWithAlbum = new HSFileItemForOperation();
        HSFileItem fileItem = new HSFileItem();
        fileItem.setFilePath(filePath);
        // The time is multiplied by 1000 before storing: an mtime of 1700 becomes 1700000.
        fileItem.setModifyDate(modifyTime*1000);
        fileItem.setFileName(name);
        fileItem.setDouble_backup_status(double_backup_status);
        fileItem.setFile_attr(file_attr);
        fileItem.setWriteable(writeable);
        if (!isDirectory){
            fileItem.setExtraName(extraName);
        }else {
            // Directories get menu file type 1 and no extension; files get the extension and no
            // menu type.
            fileItem.setMenuFileType(1);
        }
        fileItem.setSelected(false);
        fileItem.setDirectory(isDirectory);
        fileItem.setFileSize(size);
        fileItemWithAlbum.setFileItem(fileItem);
        addFileItem(fileItemWithAlbum);
    }
    //给fileItem赋值
    private   void setFileItem(String filePath, String name, boolean isDirectory, String extraName, long modifyTime, long size, int file_attr) {
        // Builds the same item as setAllFileItem, but double backup status and writeable are not
        // set here.
        HSFileItemForOperation fileItemWithAlbum = new HSFileItemForOperation();
        HSFileItem fileItem = new HSFileItem();
        fileItem.setFilePath(filePath);
        fileItem.setModifyDate(modifyTime*1000);
        fileItem.setFileName(name);
        fileItem.setFile_attr(file_attr);
        fileItem.setFile_attr(file_attr);
        if (!isDirectory){
            fileItem.setExtraName(extraName);
        }else {
            fileItem.setMenuFileType(1);
        }
        fileItem.setSelected(false);
        fileItem.setDirectory(isDirectory);
        fileItem.setFileSize(size);
        fileItemWithAlbum.setFileItem(fileItem);
        addFileItem(fileItemWithAlbum);
    }


    /**
     * Appends to mItems, which queryData creates; calling it before the first queryData hits a
     * null list.
     */
    public void addFileItem(HSFileItemForOperation fileItem){
        mItems.add(fileItem);
    }


    /**
     * Returns the live list, not a copy; null before the first queryData.
     */
    public  List<HSFileItemForOperation> getItems() {
        return mItems;
    }
}
