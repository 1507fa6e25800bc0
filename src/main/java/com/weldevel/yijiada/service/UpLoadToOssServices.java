/*
 * Bound and started service that uploads files strictly one at a time: each request's success
 * callback starts the next, so progress lives only in the index passed along. Each OssBean's local
 * file is posted as a multipart "file" part, and the returned name is stored back into that same
 * bean. The listener set through the binder hears either one success with the whole list or one
 * failure, and the chain stops there.
 */
package com.weldevel.yijiada.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.weldevel.yijiada.bean.OssBean;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.net.RequestClient;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the files of a post ("list" of OssBean), one after another, to the server's
 * common/upload and reports the list, each with its server name, to the bound listener.
 */
public class UpLoadToOssServices extends Service {
    private final MyBinder binder = new MyBinder();
    /**
     * May be null, in which case results are dropped.
     */
    private UploadListener listener;
    /**
     * The request in flight, kept so that setStopUpload can cancel it.
     */
    private Disposable current;
    /**
     * Checked before each step, so a stop also keeps the next file from starting even if the
     * current one still completes.
     */
    private boolean stopped;

    public interface UploadListener {
        void onUploadSuccess(ArrayList<OssBean> ossList);

        void onUploadFailed();
    }

    public class MyBinder extends Binder {
        public UpLoadToOssServices getService() {
            return UpLoadToOssServices.this;
        }

        public void setListener(UploadListener listener) {
            UpLoadToOssServices.this.setListener(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setStopUpload() {
        stopped = true;
        if (current != null) {
            current.dispose();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start clears any earlier stop and begins at index 0. With START_NOT_STICKY the
        // system does not restart the service with a null intent after killing it.
        if (intent != null) {
            stopped = false;
            upload((ArrayList<OssBean>) intent.getSerializableExtra("list"), 0);
        }
        return START_NOT_STICKY;
    }

    private void upload(final ArrayList<OssBean> list, final int index) {
        if (stopped) {
            return;
        }
        // Reaching the end means every file got a server name; an empty list reports success at
        // once.
        if (index == list.size()) {
            if (listener != null) {
                listener.onUploadSuccess(list);
            }
            return;
        }
        File file = new File(list.get(index).getLocalUrl());
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RequestClient.getApiInstance().uploadfile(part)
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current = d;
                    }

                    @Override
                    public void onResult(BaseResultBean<UploadFileBean> result) {
                        // The name is stored before moving on, so the success callback sees every
                        // bean filled in.
                        list.get(index).setServerUrl(result.getData().getName());
                        upload(list, index + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure ends the chain, and no later file is uploaded.
                        super.onError(e);
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }
                });
    }
}
