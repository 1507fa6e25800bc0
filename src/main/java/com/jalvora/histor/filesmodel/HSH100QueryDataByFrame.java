/*
 * Requests one category of file listing from the device's HTTP gateway over a long-lived streamed
 * connection, and turns the entries it receives into HSFileItemForOperation objects held in
 * mItems. queryData picks the action name and a parser for the category, then sendRequest opens
 * the stream. Each received chunk is first checked for an error code, then fed to the parser. Each
 * non-empty batch the parser returns goes through sortData and setFileItem into mItems, followed
 * by a message to the caller's Handler. The isTokenExpired flag is shared between a request's
 * onProgress and onFailure callbacks, so a failure caused by a token renewal is not reported
 * twice.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSNewListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100QueryDataByFrame {
    /**
     * Sent by sortData once per non-empty batch, after all of the batch's items have been appended
     * to mItems. It is also passed to the parser constructors.
     */
    static final int H100_QUERY_MATCH_BY_FRAME = 2000;

    /**
     * Sent when the gateway cannot be reached, when an expired token cannot be renewed, or on
     * other stream errors while not refreshing.
     */
    static final int H100_QUERY_FAIL_BY_FRAME = 2016;

    /**
     * Sent after a token has been renewed, and on stream errors while refreshing or after an
     * "unexpected end of stream".
     */
    static final int H100_QUERY_FAIL_BY_FRAME_RERESTART = 2286;

    /**
     * Collects items from every batch. Nothing in this class clears it, so a second queryData on
     * the same instance appends to the earlier results.
     */
    private ArrayList<HSFileItemForOperation> mItems;

    private Handler responseHandler;

    private Context mContext;

    /**
     * Stays null until setParam is called, and is concatenated into the request URL unencoded, so
     * a null value is sent as the text "null".
     */
    private String sortord;

    private String h100AccessToken;

    private String saveGateway;

    //是否重置token
    private boolean isTokenExpired = false;

    /**
     * Fixed when the object is built. It decides whether a stream error other than a failed
     * connection is reported as a restart or as a plain failure.
     */
    private boolean refreshing;

    /**
     * Starts with an empty item list; the handler receives every result and error message for this
     * query.
     */
    public HSH100QueryDataByFrame(Context context, Handler responseHandler, boolean refreshing) {
        mContext = context;
        this.responseHandler = responseHandler;
        this.mItems = new ArrayList<HSFileItemForOperation>();
        this.refreshing = refreshing;
    }

    /**
     * Must be called before queryData, because the sort order is read when the URL is built.
     */
    public void setParam(String sortOrder) {
        this.sortord = sortOrder;
    }

    public void queryData(HSFileManager.FileTypeFilter currentType) {
        // Used for music, video and document; pictures get their own HSH100PictureParseJson below.
        HSParseJsonManagerForFrame parseJsonManagerForFrame = new HSParseJsonManagerForFrame(currentType, sortord,
                H100_QUERY_MATCH_BY_FRAME, H100_QUERY_FAIL_BY_FRAME, H100_QUERY_FAIL_BY_FRAME_RERESTART);

        // Read again on each call, so a retry through a new queryData uses whatever token is
        // current at that moment.
        h100AccessToken = ToolUtils.getH100Token();

        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no gateway the method returns without sending any message, so the handler waits
        // with no result.
        if (saveGateway == null || saveGateway.length() == 0) {

            return;
        }
        // Filter types not listed here start no request and send no message.
        switch (currentType) {
            case H_PICTURE:
                HSH100PictureParseJson pictureParseJson = new HSH100PictureParseJson(currentType, sortord, refreshing,
                        H100_QUERY_MATCH_BY_FRAME, H100_QUERY_FAIL_BY_FRAME, H100_QUERY_FAIL_BY_FRAME_RERESTART);
                sendRequest(pictureParseJson, "get_picture_list", currentType);
                break;
            case H_MUSIC:
                sendRequest(parseJsonManagerForFrame, "get_music_list", currentType);
                break;
            case H_VIDEO:
                sendRequest(parseJsonManagerForFrame, "get_video_list", currentType);
                break;
            case H_DOCUMENT:
                sendRequest(parseJsonManagerForFrame, "get_document_list", currentType);
                break;
            default:
                break;
        }
    }

    private void sendRequest(final HSParseJsonManagerForFrame parseJsonManagerForFrame, final String action,
                             final HSFileManager.FileTypeFilter currentType) {
        // For example, action get_video_list yields the gateway followed by /rest/1.1/file with
        // query parameters access_token, action=get_video_list and sortord; none of the values are
        // URL-encoded.
        String url = saveGateway + "/rest/1.1/file" + "?access_token=" + h100AccessToken + "&action=" + action + "&sortord=" + sortord;
        KLog.e("jwftesttime","1");

        HSLongConnectOKHttp.getInstance().load(null, url, new ResponseHandler() {

            @Override
            public void onFinish() {
                KLog.e("jwftesttime","2");

            }

            @Override
            public void onProgress(Buffer readUtf8) {

                if (readUtf8 != null && readUtf8.size() > 0) {
                    // ISO-8859-1 maps every byte to exactly one char, so a multibyte UTF-8
                    // character split across two chunks keeps all of its bytes for later
                    // re-decoding.
                    String readUtf8String = readUtf8.readString(Charset.forName("iso-8859-1"));
                    KLog.d("jwfgetlistlongframe", readUtf8String);
                    try {
                        // Only a chunk that is a whole JSON object parses here; any other chunk
                        // throws and falls through to the parser below.
                        JSONObject jsResultSend = new JSONObject(readUtf8String);
                        if (jsResultSend.has("code")) {
                            String code = jsResultSend.getString("code");
                            // On -1004 a new token is fetched and isTokenExpired is set, so the
                            // failure that follows in onFailure is not reported a second time. A
                            // restart message is sent instead, or a plain failure when no new
                            // token can be had.
                            if ("-1004".equals(code)) {
                                String token = HSH100OKHttp.getInstance().getNewToken();
                                isTokenExpired = true;
                                if (token == null) {
                                    HSH100Util.responseFailureProc(mContext, jsResultSend.getInt("code"));
                                    responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                                    return;
                                }
                                responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                                return;
                            } else {
                                // Any other code clears the flag, so a later failure is reported
                                // normally again.
                                isTokenExpired = false;
                            }
                        }
                    } catch (JSONException e) {
                        // A chunk that is only part of a list stream lands here, which is
                        // expected; it is still passed to the parser.
                        e.printStackTrace();
                    }

                    // The parser keeps state across chunks; a null or empty result adds nothing
                    // and sends no message.
                    List<HSNewListBean> listBeans = parseJsonManagerForFrame.appendString(responseHandler, readUtf8String);
                    if (listBeans != null && listBeans.size() > 0) {
                        sortData(listBeans, currentType);
                        KLog.d("jwfgetlistlongframe", "readUtf8: " + listBeans.size());
                    }
                }
            }
            @Override
            public void onFailure(String errorMessage) {
                KLog.e("jwfonFailure", errorMessage);
                // Suppresses the error that follows a -1004 response, since a restart or failure
                // message was already sent.
                if (isTokenExpired) {
                    return;
                }

                // A connection failure always counts as a plain failure, whether or not refreshing
                // is set.
                if (errorMessage.contains("Failed to connect to")) {
                    responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                } else {
                    // When refreshing, every other stream error asks for a restart. Otherwise only
                    // a cut-off stream does, and all else is a failure.
                    if (refreshing) {
                        responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                    } else {
                        if (errorMessage.contains("unexpected end of stream")) {
                            responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                        } else {
                            responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                        }
                    }
                }
            }
        });
    }


    /**
     * Same flow as the overload above, but the HSH100PictureParseJson overload is chosen for
     * pictures; sortData then dates its items by stime.
     */
    private void sendRequest(final HSH100PictureParseJson parseJsonManagerForFrame, final String action,
                             final HSFileManager.FileTypeFilter currentType) {
        String url = saveGateway + "/rest/1.1/file" + "?access_token=" + h100AccessToken + "&action=" + action + "&sortord=" + sortord;
        KLog.e("jwftesttime","1");

        HSLongConnectOKHttp.getInstance().load(null, url, new ResponseHandler() {

            @Override
            public void onFinish() {
                KLog.e("jwftesttime","2");

            }

            @Override
            public void onProgress(Buffer readUtf8) {

                if (readUtf8 != null && readUtf8.size() > 0) {
                    // Same single-byte decoding as the other overload, so the picture parser
                    // receives raw bytes as chars.
                    String readUtf8String = readUtf8.readString(Charset.forName("iso-8859-1"));

                    try {
                        JSONObject jsResultSend = new JSONObject(readUtf8String);
                        if (jsResultSend.has("code")) {
                            String code = jsResultSend.getString("code");
                            // Same -1004 handling as the other overload: renew the token, mark the
                            // expiry, then send either restart or failure.
                            if ("-1004".equals(code)) {
                                String token = HSH100OKHttp.getInstance().getNewToken();
                                isTokenExpired = true;
                                if (token == null) {
                                    HSH100Util.responseFailureProc(mContext, jsResultSend.getInt("code"));
                                    responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                                    return;
                                }
                                responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                                return;
                            } else {
                                isTokenExpired = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The picture parser also receives the refreshing flag. A non-empty batch is
                    // converted and reported the same way as for the other categories.
                    List<HSNewListBean> listBeans = parseJsonManagerForFrame.appendString(responseHandler, readUtf8String);
                    if (listBeans != null && listBeans.size() > 0) {
                        sortData(listBeans, currentType);
                        KLog.d("jwfgetlistlongframe", "readUtf8: " + listBeans.size());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                KLog.e("jwfonFailure", errorMessage);
                // As in the other overload, an error that follows a token expiry is ignored.
                if (isTokenExpired) {
                    return;
                }

                // The failure is classified with exactly the same rules as the other overload.
                if (errorMessage.contains("Failed to connect to")) {
                    responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                } else {
                    if (refreshing) {
                        responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                    } else {
                        if (errorMessage.contains("unexpected end of stream")) {
                            responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME_RERESTART);
                        } else {
                            responseHandler.sendEmptyMessage(H100_QUERY_FAIL_BY_FRAME);
                        }
                    }
                }
            }
        });
    }

    private void sortData(List<HSNewListBean> listBeans, HSFileManager.FileTypeFilter currentType) {
        String name = null;
        // Converts every entry of the batch before sending one match message, so the handler never
        // sees a half-filled batch.
        for (int i = 0; i < listBeans.size(); i++) {
            String path = listBeans.get(i).getPath();
            // The name is the text after the last slash; "/a/b/photo.jpg" gives "photo.jpg". A
            // path without a slash is used whole.
            name = path.substring(path.lastIndexOf("/") + 1);

            long ctime = listBeans.get(i).getCtime();
            long mtime = listBeans.get(i).getMtime();
            long stime = listBeans.get(i).getStime();

            int isdir = listBeans.get(i).getIsdir();
            long size = listBeans.get(i).getSize();
            boolean isFolder = (isdir == 1);
            // The extension is the text after the last dot, so "photo.jpg" gives "jpg". For a name
            // with no dot, lastIndexOf is -1, so "README" yields "README" itself. Folders get
            // null.
            String extra = isFolder ? null : name.substring(name.lastIndexOf(".") + 1);
            // Pictures are dated by stime and all other types by mtime; ctime is read but not
            // used.
            if (currentType == HSFileManager.FileTypeFilter.H_PICTURE) {
                setFileItem(path, name, isFolder, extra, stime, size);
            } else {
                setFileItem(path, name, isFolder, extra, mtime, size);
            }
        }
        // One message per non-empty batch; the handler reads the accumulated items through
        // getItems.
        responseHandler.sendEmptyMessage(H100_QUERY_MATCH_BY_FRAME);
    }


    /**
     * set FileItem
     *
     * @param path
     * @param name
     * @param isFolder
     * @param extra
     * @param mtime
     * @param size
     */
    private void setFileItem(String path, String name, boolean isFolder, String extra, long mtime, long size) {
        // The time argument is taken as seconds and scaled to milliseconds, e.g. 1500000000
        // becomes 1500000000000. Every new item starts unselected.
        HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
        HSFileItem fileItem = new HSFileItem();
        fileItem.setFilePath(path);
        // set modify date in milliseconds
        fileItem.setModifyDate(mtime * 1000L);
        // set file name
        fileItem.setFileName(name);
        // set extra name
        if (!isFolder) {
            fileItem.setExtraName(extra);
        } else {
            // Folders get menu file type 1 and no extension.
            fileItem.setMenuFileType(1); // directory
        }
        fileItem.setSelected(false);
        // mark as directory
        fileItem.setDirectory(isFolder);
        // parse and set file size
        fileItem.setFileSize(size);
        itemForOperation.setFileItem(fileItem);
        // Appends to the shared list; items are never merged or deduplicated.
        addFileItem(itemForOperation);
    }

    /**
     * 添加元素
     *
     * @param itemForOperation 文件对象
     */
    public void addFileItem(HSFileItemForOperation itemForOperation) {
        // Public, so callers can add items too; there is no check for duplicates.
        mItems.add(itemForOperation);
    }


    /**
     * 获取所有元素
     *
     * @return 所有文件对象
     */
    public List<HSFileItemForOperation> getItems() {
        // Returns the live list, so later batches appended by sortData show up in a list the
        // caller already holds.
        return mItems;
    }
}
