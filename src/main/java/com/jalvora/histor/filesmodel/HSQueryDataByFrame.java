/*
 * Requests a typed file list from the gateway stored in shared preferences and turns each streamed
 * part of the reply into HSFileItemForOperation entries in mItems. queryData reads the token and
 * gateway, builds an HSParseJsonManagerForFrame, and sends one request for the four typed filters.
 * Each chunk from HSLongConnectOKHttp is checked for a "-1004" code and then handed to the parser;
 * any non-empty batch it returns goes through sortData, which appends items and posts
 * QUERY_MATCH_BY_FRAME. mItems is created once and grows across all chunks and queries.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSNewListBean;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HSQueryDataByFrame {
    private ArrayList<HSFileItemForOperation> mItems;
    private Context mContext;
    private Handler responseHandler;
    /**
     * These three codes are given to the parser and are also sent by this class, so the handler
     * must tell them apart.
     */
    final static int QUERY_MATCH_BY_FRAME = 3333333;
    final static int QUERY_FAIL_BY_FRAME = 4444444;
    final static int QUERY_FAIL_BY_FRAME_RERESTART = 55555555;
    private String w100AccessToken;
    private String saveGateway;
    private String sortord;
    private boolean isPraseEnd;

    public HSQueryDataByFrame(Context context,Handler handler) {
        this.mContext = context;
        this.responseHandler = handler;
        // Created only here and never cleared, so items from several queryData calls accumulate in
        // one list.
        mItems = new ArrayList<HSFileItemForOperation>();
        isPraseEnd=false;

    }

    /**
     * Call before queryData, because the order goes both to the parser and into the request URL.
     */
    public void setParam(String order) {
        this.sortord = order;

    }

    public void queryData(HSFileManager.FileTypeFilter filter) {
        // The parser is built before the gateway check, with the filter, sort order and the three
        // message codes.
        HSParseJsonManagerForFrame parseJsonManager = new HSParseJsonManagerForFrame(filter, sortord, QUERY_MATCH_BY_FRAME, QUERY_FAIL_BY_FRAME,QUERY_FAIL_BY_FRAME_RERESTART);
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken","");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway","");
        // Without a stored gateway the method returns with no request and no handler message.
        if (saveGateway==null || saveGateway.length()==0){
             return;
         }

        // Only picture, music, video and document send a request; any other filter, W_ALL
        // included, sends nothing and posts no message.
        switch (filter) {
            case W_PICTURE: {
                String action = "get_picture_list";
                sendRequest(parseJsonManager,action,filter);
            }break;
            case W_MUSIC: {
                String action = "get_music_list";
                sendRequest(parseJsonManager,action,filter);
            }break;
            case W_VIDEO: {
                String action = "get_video_list";
                sendRequest(parseJsonManager,action,filter);
            }break;
            case W_DOCUMENT: {
                String action = "get_document_list";
                sendRequest(parseJsonManager,action,filter);
            }break;
            default:break;
        }
    }
    private void sendRequest(HSParseJsonManagerForFrame parseJsonManager,String action,HSFileManager.FileTypeFilter filter){
        // The URL has the form gateway + "/rest/1.1/file?access_token=" + token + "&action=" +
        // action + "&sortord=" + order; no part is URL-encoded here.
        String url = saveGateway + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=" + action +"&sortord=" + sortord;
        KLog.e("jwftesttime", "1");
        HSLongConnectOKHttp.getInstance().load(null, url, new ResponseHandler() {
            @Override
            public void onProgress(Buffer buffer) {
                if (buffer!=null && buffer.size()>0 ){
                    // ISO-8859-1 maps each byte to exactly one char, so decoding never fails; any
                    // multi-byte UTF-8 text becomes several chars.
                    String jsonStr = buffer.readString(Charset.forName("iso-8859-1"));
                    try {
                        // A chunk that is not a complete JSON object throws JSONException, which
                        // is only printed; the chunk is still passed to the parser below.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.has("code") && "-1004".equals(jsonObject.getString("code"))) {
                            // The failure is handled and reported; the chunk then goes to the
                            // parser, which finds no list in it.
                            HSW100Util.responseFailureProc(mContext, jsonObject.getInt("code"));
                            responseHandler.sendEmptyMessage(QUERY_FAIL_BY_FRAME);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each chunk is appended to the parser's input; whenever it returns a
                    // non-empty list, that batch is converted at once, so one request can lead to
                    // several QUERY_MATCH_BY_FRAME messages.
                    List<HSNewListBean> hsNewListBean = parseJsonManager.appendString(responseHandler,jsonStr);
                    if (hsNewListBean != null && hsNewListBean.size()>0){
                        sortData(hsNewListBean,filter);
                        KLog.d("jwfgetlistlongframe", "readUtf8: " + hsNewListBean.size() );
                    }
                }
            }
            @Override
            public void onFailure(String msg) {
                KLog.e("jwfonFailure", msg);
                // A failure whose message contains the socket-closed text is only logged; every
                // other failure posts QUERY_FAIL_BY_FRAME.
                if (!msg.contains("java.net.SocketException: Socket closed")){
                    responseHandler.sendEmptyMessage(QUERY_FAIL_BY_FRAME);
                }
            }

            @Override
            public void onFinish() {
                KLog.e("jwftesttime", "2");
            }
        });
    }
    /**
     * No reordering takes place: beans are converted in the order received, then one match message
     * is posted per batch.
     */
    private void sortData(List<HSNewListBean> mDataList, HSFileManager.FileTypeFilter mFileTypeFilter){
        for (int i = 0; i < mDataList.size(); i++) {
            //Bean赋值
            String path = mDataList.get(i).getPath();
            // The name is the text after the last slash; for example, "/a/b/c.mp3" gives "c.mp3",
            // and a path with no slash gives the whole path, because -1 + 1 is 0.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            long CtimeText=mDataList.get(i).getCtime();
            long StimeText=mDataList.get(i).getMtime();
            long AttrtimeText=mDataList.get(i).getStime();
            int Isdir=mDataList.get(i).getIsdir();
            long SizeText=mDataList.get(i).getSize();
            boolean isDir;
            if (Isdir==1){
                isDir = true;
            }else {
                isDir =false;
            }
            //取出Type
            String ExtraName = isDir ? null : fileName.substring(fileName.lastIndexOf(".") + 1);
            // Pictures use the bean's stime as the modify date; every other filter uses mtime.
            if (mFileTypeFilter==HSFileManager.FileTypeFilter.W_PICTURE){
                setFileItem(path, fileName, isDir, ExtraName,AttrtimeText,SizeText);
            }else{
                setFileItem(path, fileName, isDir, ExtraName,StimeText,SizeText);
            }
        }     
        responseHandler.sendEmptyMessage(QUERY_MATCH_BY_FRAME);
    }

    private void setFileItem(String filepath, String filename, boolean isDir,String extrname,long modifyDate,long fileSize){
        HSFileItemForOperation info = new HSFileItemForOperation();
        HSFileItem item=new HSFileItem();
        item.setFilePath(filepath);
        // The time is scaled by 1000, so a value of 1500000000 becomes 1500000000000, matching
        // millisecond timestamps.
        item.setModifyDate(modifyDate*1000);
        item.setFileName(filename);
        // A directory gets menu file type 1 in place of an extension.
        if (!isDir)item.setExtraName(extrname);else item.setMenuFileType(1);
        item.setSelected(false);
        item.setDirectory(isDir);
        item.setFileSize(fileSize);
        info.setFileItem(item);
        addFileItem(info);
    }

    public void addFileItem(HSFileItemForOperation info) {
        mItems.add(info);
    }

    public List<HSFileItemForOperation> getItems() {
        return mItems;
    }
}
