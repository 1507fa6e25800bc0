/*
 * Produces JPEG thumbnail files for video paths and records each video-to-thumbnail mapping
 * through HSCachePolicyDao. getThumbnail looks up a recorded path and reuses the file if it still
 * exists. Otherwise generateThumbnail decodes a frame, first with Glide and then with the shared
 * MediaMetadataRetriever at the start of the video, writes it under the shared directory and
 * records the path. ensureThumbNailsGenerated does this for a whole set, one file after another,
 * on a single background thread. uploadVideoThumbnail separately sends a thumbnail to the device's
 * REST endpoint and deletes the local copy on success.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.h100.HSCachePolicyInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 获取视频第一帧的图片作为视频的文件缩略图
 * 1. 在本地获取视频文件的缩略图，缩略图文件路径记录在本地数据库中
 * 2. 可将缩略图上传到H100上
 */

public class VideoThumbnailUtil {
    private static String tag = "zyqtn";
    /**
     * Counts successful generateThumbnail calls; it is used only in a log line.
     */
    private static int num;

    public static boolean isShouldShowThumbNail = true;

    /**
     * A single thread, so batch generation and anything passed to execute run one at a time, in
     * order.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * One retriever instance is shared by every getSpecificFrame call.
     */
    private static MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * Built once from the external storage root when the class loads; both decoding paths write
     * here.
     */
    private static String thumbnailFilePath = Environment.getExternalStorageDirectory()+"/histor/.temp/VideoThumbnails/";

    private static File dir = new File(thumbnailFilePath);

    /**
     * 确保视频的缩略图已经获取，否则先获取
     * @param context 上下文
     * @param videoSet 视频文件容器
     */
    public static void ensureThumbNailsGenerated(final Context context,final HSFileItemSet videoSet){
        // A null set or a null item list queues nothing.
        if(videoSet == null || videoSet.getFileItems() == null){
            return;
        }
        // 提交任务给线程池
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Items are handled in list order. The returned File is discarded: the useful
                // effects are the file on disk and the database record. Each item must have a
                // non-null file item.
                for (HSFileItemForOperation fileItemForOperation : videoSet.getFileItems()) {
                    // 获取
                    String filePath = fileItemForOperation.getFileItem().getFilePath();

                    // 得到缩略图，得到的结果将交给Glide展示
                    getThumbnail(context, filePath);
                }
            }
        };
        executorService.execute(task);
    }

    /**
     * Lets other code queue work onto the same thread, so it runs in sequence with batch thumbnail
     * generation.
     */
    public static void execute(Runnable runnable){
        executorService.execute(runnable);
    }


    public static boolean isInSystemAlbum (String originalPath){
       // This is a substring test, not a prefix test: any path containing the DCIM directory's
       // absolute path matches. A null path throws.
       return originalPath.contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
    }

    /**
     * 获取视频的缩略图文件（如果没有生成缩略图文件则先生成缩略图文件再返回，若已经生成文件，则直接返回）
     * 多次获取同一个视频文件的缩略图文件，获取的结果都是一致的。
     * 得到的files类型的结果将交给Glide展示
     * @param originalFilePath 视频原始文件在H100上保存的路径
     * @return 文件缩略图对应的本地缓存路径(存在本地的文件)
     */
    public static File getThumbnail(Context mContext, String originalFilePath){
        String thumbnailFilePath = getThumbnailFilePath(mContext, originalFilePath);
        // 本地层级已经缓存此文件的缩略图的路径
        if(thumbnailFilePath != null && !thumbnailFilePath.equals("")){
            KLog.i("zyqtb",originalFilePath+"\u4e4b\u524d\u5df2\u7ecf\u751f\u6210\u8fc7\u7f29\u7565\u56fe,\u5373\u5728\u672c\u5730\u5c42\u7ea7\u6210\u529f\u5730\u663e\u793a\u8fc7");
            File thumbnailFile = new File(thumbnailFilePath);
            // A record whose file is gone triggers regeneration, which calls insert again for the
            // same video path.
            if(thumbnailFile.exists()){ //判断缩略图文件是否真正存在，可能被删除了
                KLog.i("zyqtb",originalFilePath+"\u89c6\u9891\u7f29\u7565\u56fe\u6587\u4ef6\u5b58\u5728,\u5219\u8bc1\u660e\u53ef\u4ee5\u76f4\u63a5\u8fd4\u56de");
                return thumbnailFile;
            }else{
                KLog.i("zyqtb","\u91cd\u65b0\u751f\u6210");
                return generateThumbnail(mContext, originalFilePath);
            }
        }else{
            // 第一次获取当前文件的缩略图，那么直接生成.并将路径信息保存到本地层级
            return generateThumbnail(mContext, originalFilePath);
        }
    }

    /**
     * 获取文件的第某一帧的图片，并保存原始文件的路径信息到本地层级
     * @param mContext
     * @param originalFilePath 原始文件在H100上的路径
     * @return 文件缩略图
     */
    private static File generateThumbnail(Context mContext, String originalFilePath){
        // If getFirstFrame returns null, getAbsolutePath throws NullPointerException. The catch
        // then returns null. If only the insert fails, the catch returns the written file, and num
        // is not increased.
        File thumbnailFile = null;
        try{
            final File file = getFirstFrame(mContext, originalFilePath);
            thumbnailFile = file;
            // 保存关联信息到本地层级
            setThumbnailFilePath(mContext,originalFilePath,thumbnailFile.getAbsolutePath());
        }catch (Exception e){
            return thumbnailFile;
        }
        num++;
        KLog.i(tag,"\u8c03\u7528\u4e86generateThumbnail    "+num);

        return thumbnailFile;
    }

    /**
     * 得到文件的第一帧的图片
     * 先通过Glide获取，失败时改用MediaMetadataRetriever获取
     */
    private static File getFirstFrame(Context mContext, String originalFilePath) throws Exception{
        File file = null;
            // A null result from Glide falls back to the retriever with ratio 0, meaning the frame
            // nearest the start.
            file = getVideoThumbnailByGlide(mContext, originalFilePath);
            if (file != null) {
                return file;
            }else {
                KLog.e(tag,"\u901a\u8fc7Glide\u83b7\u53d6\u89c6\u9891\u7f29\u7565\u56fe\u5931\u8d25\u4e86,\u6539\u4e3a\u4f7f\u7528AndroidMediaMetadataRetriever\u83b7\u53d6\u7f29\u7565\u56fe");
                file = getSpecificFrame(mContext, originalFilePath, 0.0f);
                return file;
            }
    }

    /**
     * 通过Glide获取视频的缩略图并保存到本地
     */
    private static File getVideoThumbnailByGlide(Context mContext, final String originalFilePath){
        // 获取缩略图
        File fileTemp = null;
        Bitmap bitmap = null;
        try {
            // get() blocks until Glide has decoded the bitmap, so this must run off the main
            // thread.
            bitmap = Glide.with(HSApplication.mContext).load(originalFilePath).asBitmap().into(-1,-1).get();
            if(bitmap == null){
                return  null;
            }
            // 保存更换的图片
            String fileName = new File(originalFilePath).getAbsolutePath().replace('/', '_') + "thumbnail.jpg";
            if(!dir.exists()){
                dir.mkdirs();
            }
            final File file = new File(dir,fileName);
            // fileTemp is set before writing, so a failure while writing still returns this file.
            fileTemp = file;
            if(!file.exists()){
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so a regenerated thumbnail replaces the
            // old one; it is compressed at JPEG quality 50.
            OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // 将图片保存到本地
            bitmap.compress(Bitmap.CompressFormat.JPEG,50,bos);
            bos.close();
            KLog.e(tag,fileName+"\u901a\u8fc7Glide\u65b9\u5f0f\u83b7\u53d6\u7684\u89c6\u9891\u7f29\u7565\u56fe\u5927\u5c0f\u4e3a"+file.length()/1024+"kB");
        } catch (Exception e) {
            KLog.e(tag,originalFilePath+"\u901a\u8fc7Glide\u65b9\u5f0f\u83b7\u53d6\u7684\u89c6\u9891\u7f29\u7565\u56fe\u7206\u51fa\u4e86\u5f02\u5e38"+e.toString());
            try {
                // Rethrowing sorts the exception by type. IOException is dropped silently, and
                // interrupt and execution failures print a trace. An unchecked exception is not
                // caught here and leaves the method, so generateThumbnail returns null without
                // trying the retriever.
                throw e;
            }catch (IOException ioException){
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return fileTemp;
    }

    /**
     * 利用 MediaDataRetriever 获取视频的某一帧
     */
    private static File getSpecificFrame(Context mContext, final String originalFilePath,float ratio) throws Exception{
        Bitmap bitmap = null;
        File thumbnailFile = null;
        try{
            KLog.e(tag,"\u521d\u59cb\u5316File\u7684\u65f6\u95f4  "+System.currentTimeMillis());
            File videoFile = new File(originalFilePath);
            KLog.e(tag,"File\u521d\u59cb\u5316\u5b8c\u6210\u7684\u65f6\u95f4  "+System.currentTimeMillis());

            retriever.setDataSource(videoFile.getAbsolutePath());
            KLog.e(tag,"retriever.setDataSource\u5b8c\u6210\u7684\u65f6\u95f4  "+System.currentTimeMillis());

            // The duration comes back in milliseconds. If it is missing, parseLong throws
            // NumberFormatException, which the catch below passes on.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            KLog.e(tag,"retriever.extractMetadata\u5b8c\u6210\u7684\u65f6\u95f4  "+System.currentTimeMillis());

            long time = Long.parseLong(duration);
            KLog.e(tag,"\u89c6\u9891\u65f6\u957f\u4e3a"+time);

            // getFrameAtTime takes microseconds, hence milliseconds × ratio × 1000. With ratio 0
            // this asks for the sync frame closest to time 0.
            bitmap = retriever.getFrameAtTime((int)(time*ratio*1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(bitmap == null){
                KLog.e(tag,"\u6839\u636eMediaMetaDataRetriever\u83b7\u53d6\u5230\u7684bitmap\u4e3a\u7a7a!!!!!!!!");
                // A null frame returns null before any file is created.
                return  thumbnailFile;
            }

            // 保存更换的图片
            String fileName = videoFile.getAbsolutePath().replace('/', '_') + "thumbnail.jpg";
            if(!dir.exists()){
                dir.mkdirs();
            }
            final File file = new File(dir,fileName);
            thumbnailFile = file;
            if(!file.exists()){
                file.createNewFile();
            }

            OutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // 将图片保存到本地
            bitmap.compress(Bitmap.CompressFormat.JPEG,50,bos);
            bos.close();
            KLog.i(tag,originalFilePath+"\u6839\u636eAndroidMediaDataRetriever\u83b7\u53d6\u5230\u7684\u89c6\u9891\u7f29\u7565\u56fe\u5927\u5c0f\u4e3a"+file.length()/1024 + "kB");
        }catch (Exception e){
            KLog.e(tag,originalFilePath+"\u5728\u4f7f\u7528AndroidMetaDataRetriever\u83b7\u53d6\u7684\u8fc7\u7a0b\u4e2d\u629b\u51fa\u4e86\u5f02\u5e38"+e.toString());
            try {
                // Only IOException is absorbed, returning whatever file was already chosen; any
                // other exception propagates to generateThumbnail, which then returns null.
                throw e;
            } catch (IOException e1) {
                e.printStackTrace();
            }
        }
        return thumbnailFile;
    }

    /**
     * 判断设备是否支持 _h100视频缩略图的接口
     * @return
     */
    public static  boolean isDeviceHasVideoThumbnailInterface(){
        // Always returns true; no device query is made.
        return  true;
    }


    /**
     * 将文件上传到 H100上缓存，此方法调用的前提是，H100支持此接口
     * 此方法上传视频的缩略图文件到H100上，以便于各端都能方便地获取到此视频的缩略图。
     * @param file 视频的缩略图File文件
     * @param videoFilePath 原始文件的在H100上的文件路径
     */
    public static void uploadVideoThumbnail(final Context context,final File file,final String videoFilePath){
        // 获取设备地址
        final  String deviceIPAddress = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // 获取参数。access_Token  和  path
        final Map<String,String> params = new HashMap<>();
        // The request carries the token, the action "moviethumb_upload" and the video's path on
        // the device.
        String access_Token = ToolUtils.getH100Token();
        params.put("access_token",access_Token);
        params.put("action","moviethumb_upload");
        params.put("path",videoFilePath);
        // 设置回调
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonContent) {
                KLog.i(tag,videoFilePath+"\u89c6\u9891\u7f29\u7565\u56fe\u4e0a\u4f20\u6210\u529f");
                // Deleting the local copy leaves its database record in place, so a later
                // getThumbnail finds the file missing and regenerates it.
                if(file.exists()){
                    file.delete();
                    KLog.i(tag,videoFilePath+"\u89c6\u9891\u7f29\u7565\u56fe\u5df2\u7ecf\u88ab\u5220\u9664");
                }
            }

            @Override
            public void onFailure(int statusCode, String failureMessage) {
                // On failure the event is only logged and the local file is kept.
                Log.i(tag,""+statusCode+"   "+failureMessage);
                Log.i(tag,videoFilePath+"\u89c6\u9891\u7f29\u7565\u56fe\u4e0a\u4f20\u5931\u8d25!!!");
            }
        };
        // Returns without any request when the gateway address or token is null or empty.
        if(deviceIPAddress == null || access_Token == null || "".equals(deviceIPAddress) || "".equals(access_Token)){
            return;
        }
        // The endpoint is the HTTP gateway address followed by "/rest/1.1/file".
        HSH100OKHttp.getInstance().upload(context,deviceIPAddress+"/rest/1.1/file",params,file,jsonResponseHandler);
    }


    /**
     * 提供本地层级的视频缓存文件的获取
     * @param mContext
     * @param originalFilePath 视频文件在H100上的原始路径
     */
    public static  String getThumbnailFilePath(Context mContext, String originalFilePath){
        //确定原始的URL路径，查询数据库表格中是否有相应数据
        String thumbFilePath = null;
        // Looks up the record by the video path. Its image URL field holds the local thumbnail
        // path, and the result is null when no record exists.
        HSCachePolicyInfo hsCachePolicyInfo = HSCachePolicyDao.getInstance().queryByPath(originalFilePath);
        if(hsCachePolicyInfo != null){
            thumbFilePath = hsCachePolicyInfo.getImageUrl();
            Log.i("zyqtb","\u83b7\u53d6\u5230\u7684\u89c6\u9891\u7f29\u7565\u56fe\u6587\u4ef6\u7684\u672c\u5730\u8def\u5f84\u4e3a"+thumbFilePath);
        }
        return thumbFilePath;
    }

    /**
     * 对于指定路径的文件，将其对应的缩略图文件路径记录到本地数据库中
     * @param mContext
     * @param originalFilePath 视频原始文件路径
     * @param thumbnailFilePath 视频原始文件对应的缩略图文件路径
     */
    private static void setThumbnailFilePath(Context mContext, String originalFilePath, String thumbnailFilePath){
        //将数据保存到数据库中
        HSCachePolicyDao.getInstance().insert(originalFilePath,thumbnailFilePath,"0");
    }
}
