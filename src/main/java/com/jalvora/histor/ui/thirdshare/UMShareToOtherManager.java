/*
 * Shows a share board of five SHARE_MEDIA targets through the Umeng ShareAction API, then sends
 * the content either through a Umeng share or through an Android ACTION_SEND_MULTIPLE intent aimed
 * at a fixed package and activity. Each public entry point checks its input and opens the board.
 * The board's click callback first calls isShareAppInstalled, which shows a toast and stops the
 * flow when the target's package is missing. Image lists go through checkShareFiles (1 to 9
 * entries) before ShareImgsByUM or ShareImgsBySystem, while generic files go to
 * shareFilesBySystem, which takes the MIME type from the first path. One instance, reached through
 * getInstance, holds the shared umShareListener that shows a toast on result or error.
 */
package com.jalvora.histor.ui.thirdshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.ApkUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;

public class UMShareToOtherManager {
    //share img, img num length limit
    private static final int SHARE_NUM_MAX = 9;
    /**
     * Package and activity class names serve two uses: isShareAppInstalled probes the packages,
     * and the system-share helpers build an explicit ComponentName from a package and activity
     * pair. QZONE_SHARE_ACTIVITY is always paired with QQ_PACKAGE.
     */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_SHARE_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String WX_SHARE_VIEW = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String WX_CIRCLE_SHARE_VIEW = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String SINA_PACKAGE = "com.sina.weibo";
    public static final String SINA_SHARE_ACTIVITY = "com.sina.weibo.EditActivity";
    public static final String QZONE_SHARE_ACTIVITY = "com.qzone.ui.operation.QZonePublishMoodActivity";
    /**
     * Private, so the only instance is the one reached through getInstance.
     */
    private UMShareToOtherManager(){
    }

    /**
     * Holder idiom: INSTANCE is created when LazyHolder is first initialized, which happens on the
     * first getInstance call, and JVM class initialization runs once even with concurrent callers.
     */
    private static class LazyHolder{
        private static final UMShareToOtherManager INSTANCE = new UMShareToOtherManager();
    }

    public static final UMShareToOtherManager getInstance(){
        return LazyHolder.INSTANCE;
    }

    /**
     * Default callback used by the single-image path of shareImgsToOther, by ShareImgsByUM and by
     * shareTxtByUM; shareImgToOther passes its caller's listener instead. Only result and error
     * give the user feedback, while start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Runs for any ShareAction that registered this listener, whatever platform it
            // targeted.
            ToastUtil.showShortToast(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showShortToast(R.string.share_fail + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * share img to 5 platform with um
     */
    public void shareImgToOther(final Activity activity, final String imgPath,
                                final UMShareListener umShareListener){
        // A null activity or an empty path returns before any board opens, so the caller's
        // listener is never invoked. The umShareListener parameter shadows the field, so the
        // caller's listener, not the field, reaches shareImgByUM.
        if(activity == null){
            return;
        }
        if(TextUtils.isEmpty(imgPath)){
            return;
        }

        // open() only shows the board; nothing is shared until the user taps a target and onclick
        // runs.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    // Runs on each tap, so the install check happens for the tapped platform, not
                    // once for all five.
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //check app installed
                        if (!isShareAppInstalled(activity, share_media)) {
                            return;
                        }
                        // Sends the single image directly to the tapped platform without a second
                        // board.
                        shareImgByUM(activity, imgPath, share_media, umShareListener);
                    }
                }).open();
    }

    /**
     * share imgs to 5 platform
     */
    public void shareImgsToOther(final Activity activity, final ArrayList<String> imgPaths){
        // Returns silently on a null or empty list. An empty list would also fail checkShareFiles
        // later, but that check would show a toast.
        if(activity == null){
            return;
        }
        if(imgPaths == null){
            return;
        }
        if(imgPaths.size() == 0){
            return;
        }

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //check app installed
                        if(!isShareAppInstalled(activity, share_media)){
                            return;
                        }

                        // Runs for every target, including QZONE and SINA, so more than 9 paths
                        // always shows share_files_max and stops. Example: 10 selected photos give
                        // a toast and no share.
                        if(!checkShareFiles(imgPaths)){
                            return;
                        }

                        // QQ, WEIXIN and WEIXIN_CIRCLE share one image through Umeng and hand 2 to
                        // 9 images to an explicit system intent.
                        if(share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.WEIXIN
                                || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                            if(imgPaths.size() == 1){
                                shareImgByUM(activity, imgPaths.get(0), share_media, umShareListener);
                                // Needed so a one-image share does not also fall into the
                                // system-intent branches below.
                                return;
                            }
                            //share multiple photos in qq, wx with system share
                            if(share_media == SHARE_MEDIA.QQ){
                                // Each target gets its own package and activity pair; QQ uses
                                // QQ_SHARE_ACTIVITY and WEIXIN uses WX_SHARE_VIEW.
                                ShareImgsBySystem(activity, imgPaths, QQ_PACKAGE, QQ_SHARE_ACTIVITY);
                            }
                            if(share_media == SHARE_MEDIA.WEIXIN){
                                ShareImgsBySystem(activity, imgPaths, WX_PACKAGE, WX_SHARE_VIEW);
                            }
                            if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                                ShareImgsBySystem(activity, imgPaths, WX_PACKAGE, WX_CIRCLE_SHARE_VIEW);
                            }
                        }
                        // QZONE and SINA pass every count from 1 to 9 to ShareImgsByUM, which
                        // sends all images in one ShareAction.
                        if(share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.SINA){
                            //share single img and multiple photos in weibo and qzone
                            ShareImgsByUM(activity, share_media, imgPaths);
                        }
                    }
                }).open();
    }

    /**
     * share single img to other platform with a ShareAction
     */
    private void shareImgByUM(Activity activity, String path,
                              SHARE_MEDIA share_media, UMShareListener umShareListener){
        // Wraps the path in a File-backed UMImage and shares it straight to share_media with no
        // board, reporting to whichever listener was passed in. Callers have already ensured the
        // path is non-empty.
        UMImage image = new UMImage(activity, new File(path));

        new ShareAction(activity)
                .setPlatform(share_media)
                .withMedias(image)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * check share files
     */
    private boolean checkShareFiles(final ArrayList<String> imgPaths){
        // Accepts sizes 1 through SHARE_NUM_MAX (9) and shows the matching limit message
        // otherwise. For example, size 9 passes, size 10 fails with share_files_max, and size 0
        // fails with share_files_min.
        if(imgPaths.size() > SHARE_NUM_MAX){
            ToastUtil.showShortToast(R.string.share_files_max);
            return false;
        }
        if(imgPaths.size() <= 0){
            ToastUtil.showShortToast(R.string.share_files_min);
            return false;
        }
        return true;
    }

    /**
     * share multiple img with system share, package name and activity name needed
     */
    private void ShareImgsBySystem(Context context, final ArrayList<String> filePaths,
                                   String packageName, String className) {
        // Guards return without feedback; from shareImgsToOther the list already holds 2 to 9
        // paths here.
        if(context == null){
            return;
        }
        if(filePaths == null){
            return;
        }
        if(filePaths.size() == 0){
            return;
        }
        // The explicit ComponentName addresses the intent to one activity in packageName, and it
        // is later wrapped in createChooser with R.string.share as title.
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName(packageName, className);
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUris.add(FileUtil.getImageContentUri(context, new File(filePaths.get(i))));
            } else {
                imageUris.add(Uri.fromFile(new File(filePaths.get(i))));
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("image/*");
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share)));
    }

    /**
     * share multiple img with um share
     */
    private void ShareImgsByUM(Activity activity,final SHARE_MEDIA share_media,
                               final ArrayList<String> imgPaths){
        // Each case builds one UMImage per path in list order and passes them all to a single
        // withMedias call, so each count from 1 to 9 is written out. From shareImgsToOther the
        // size is always 1 to 9, because checkShareFiles runs first.
        switch (imgPaths.size()){
            case 1:
                UMImage image1 = new UMImage(activity, new File(imgPaths.get(0)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image1)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 2:
                UMImage image2 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image3 = new UMImage(activity, new File(imgPaths.get(1)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image2, image3)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 3:
                UMImage image4 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image5 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image6 = new UMImage(activity, new File(imgPaths.get(2)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image4, image5, image6)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 4:
                UMImage image7 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image8 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image9 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image10 = new UMImage(activity, new File(imgPaths.get(3)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image7, image8, image9, image10)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 5:
                UMImage image11 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image12 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image13 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image14 = new UMImage(activity, new File(imgPaths.get(3)));
                UMImage image15 = new UMImage(activity, new File(imgPaths.get(4)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image11, image12, image13, image14, image15)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 6:
                UMImage image16 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image17 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image18 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image19 = new UMImage(activity, new File(imgPaths.get(3)));
                UMImage image20 = new UMImage(activity, new File(imgPaths.get(4)));
                UMImage image21 = new UMImage(activity, new File(imgPaths.get(5)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image16, image17, image18, image19, image20, image21)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 7:
                UMImage image22 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image23 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image24 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image25 = new UMImage(activity, new File(imgPaths.get(3)));
                UMImage image26 = new UMImage(activity, new File(imgPaths.get(4)));
                UMImage image27 = new UMImage(activity, new File(imgPaths.get(5)));
                UMImage image28 = new UMImage(activity, new File(imgPaths.get(6)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image22, image23, image24, image25, image26, image27, image28)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 8:
                UMImage image29 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image30 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image31 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image32 = new UMImage(activity, new File(imgPaths.get(3)));
                UMImage image33 = new UMImage(activity, new File(imgPaths.get(4)));
                UMImage image34 = new UMImage(activity, new File(imgPaths.get(5)));
                UMImage image35 = new UMImage(activity, new File(imgPaths.get(6)));
                UMImage image36 = new UMImage(activity, new File(imgPaths.get(7)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image29, image30, image31, image32, image33, image34, image35, image36)
                        .setCallback(umShareListener)
                        .share();
                break;
            case 9:
                UMImage image37 = new UMImage(activity, new File(imgPaths.get(0)));
                UMImage image38 = new UMImage(activity, new File(imgPaths.get(1)));
                UMImage image39 = new UMImage(activity, new File(imgPaths.get(2)));
                UMImage image40 = new UMImage(activity, new File(imgPaths.get(3)));
                UMImage image41 = new UMImage(activity, new File(imgPaths.get(4)));
                UMImage image42 = new UMImage(activity, new File(imgPaths.get(5)));
                UMImage image43 = new UMImage(activity, new File(imgPaths.get(6)));
                UMImage image44 = new UMImage(activity, new File(imgPaths.get(7)));
                UMImage image45 = new UMImage(activity, new File(imgPaths.get(8)));
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .withMedias(image37, image38, image39, image40, image41, image42, image43, image44, image45)
                        .setCallback(umShareListener)
                        .share();
                break;
            // Reached for 0 paths or more than 9 paths: nothing is shared and no toast appears.
            default:
                break;
        }
    }

    /**
     * share files to 5 platform with system share
     */
    public void shareFilesToOther(final Activity activity, final ArrayList<String> filePaths){
        // Returns silently on a null activity or a null or empty list, which also guarantees
        // shareFilesBySystem a first element to read.
        if(activity == null){
            return;
        }
        if(filePaths == null){
            return;
        }
        if(filePaths.size() == 0){
            return;
        }

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //check app installed
                        if (!isShareAppInstalled(activity, share_media)) {
                            return;
                        }

                        // QQ, WEIXIN and WEIXIN_CIRCLE run checkShareFiles before sharing, so more
                        // than 9 files shows a toast and stops. QZONE and SINA call
                        // shareFilesBySystem without that count check.
                        if(share_media == SHARE_MEDIA.QQ){
                            //system share
                            if(checkShareFiles(filePaths)){
                                shareFilesBySystem(activity, filePaths, QQ_PACKAGE, QQ_SHARE_ACTIVITY);
                            }
                        }
                        if(share_media == SHARE_MEDIA.WEIXIN){
                            if(checkShareFiles(filePaths)){
                                shareFilesBySystem(activity, filePaths, WX_PACKAGE, WX_CIRCLE_SHARE_VIEW);
                            }
                        }
                        if(share_media == SHARE_MEDIA.QZONE){
                            // Targets QZONE_SHARE_ACTIVITY inside QQ_PACKAGE, the same package
                            // that isShareAppInstalled checks for QZONE.
                            shareFilesBySystem(activity, filePaths, QQ_PACKAGE, QZONE_SHARE_ACTIVITY);
                        }
                        if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                            if(checkShareFiles(filePaths)){
                                shareFilesBySystem(activity, filePaths, WX_PACKAGE, WX_CIRCLE_SHARE_VIEW);
                            }
                        }
                        if(share_media == SHARE_MEDIA.SINA){
                            shareFilesBySystem(activity, filePaths, SINA_PACKAGE, SINA_SHARE_ACTIVITY);
                        }
                    }
                }).open();
    }

    /**
     * share multiple files with system share, package name and activity name needed
     */
    private void shareFilesBySystem(Context context, final ArrayList<String> filePaths,
                                    String packageName, String className){
        // Has no null or empty guards, and filePaths.get(0) below needs at least one entry, which
        // shareFilesToOther ensures before opening the board.
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName(packageName, className);
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < filePaths.size(); i++) {
            // Chooses URIs the same way as ShareImgsBySystem: getImageContentUri on API 24 and
            // above, file URIs below.
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUris.add(FileUtil.getImageContentUri(context, new File(filePaths.get(i))));
            } else {
                imageUris.add(Uri.fromFile(new File(filePaths.get(i))));
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //intent type follows the first file
        String type = FileUtil.getMimeType(filePaths.get(0));
        if(type != null){
            if(type.contains("image/")){
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType(type);
            }
        } else {
            shareIntent.setType("*/*");
        }
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share)));
    }

    /**
     * Chooses the Umeng media class that shareUrlByUM1 wraps the url in: UMWeb, UMusic or UMVideo.
     */
    public enum URLType{
        WEBURL,
        AUDIORURL,
        VIDEOURL
    }

    /**
     * share url to platform:QQ,QZone,WX,WXCircle,wb
     */
    public void shareUrlByUM1(final Activity activity, final String url, final URLType type){
        // Returns on a null activity or an empty url before any board opens.
        if(activity == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        int thumbId = R.mipmap.app_download_icon;

        // Two boards open one after the other. Tapping a target on this outer board only checks
        // that target's install, then builds the media from url and opens a second board with the
        // same five targets. The share goes to the target tapped on that inner board.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //check app installed
                        if (!isShareAppInstalled(activity, share_media)) {
                            return;
                        }
                        // A type other than the three enum values, including null, does nothing
                        // after the install check.
                        if(type == URLType.WEBURL){
                            //网址
                            final UMWeb web = new UMWeb(url);

                            // The inner shares set no callback, so the success and error toasts of
                            // umShareListener do not appear for URL shares.
                            new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                    .setShareboardclickCallback(new ShareBoardlistener() {
                                        @Override
                                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                            //check app installed
                                            if (!isShareAppInstalled(activity, share_media)) {
                                                // The install check is repeated because the inner
                                                // tap may pick a different platform from the outer
                                                // one.
                                                return;
                                            }
                                            //只分享链接
                                            new ShareAction(activity).setPlatform(share_media).withMedia(web).share();
                                        }
                                    }).open();
                        } else if(type == URLType.AUDIORURL){
                            //音乐
                            final UMusic music = new UMusic(url);

                            new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                    .setShareboardclickCallback(new ShareBoardlistener() {
                                        @Override
                                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                            //check app installed
                                            if (!isShareAppInstalled(activity, share_media)) {
                                                return;
                                            }
                                            //只分享链接
                                            new ShareAction(activity).setPlatform(share_media).withMedia(music).share();
                                        }
                                    }).open();
                        } else if(type == URLType.VIDEOURL){
                            //视频
                            final UMVideo video = new UMVideo(url);

                            new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                    .setShareboardclickCallback(new ShareBoardlistener() {
                                        @Override
                                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                            //check app installed
                                            if (!isShareAppInstalled(activity, share_media)) {
                                                return;
                                            }
                                            //只分享视频
                                            new ShareAction(activity).setPlatform(share_media).withMedia(video).share();
                                        }
                                    }).open();
                        }
                    }
                }).open();
    }

    /**
     * Shares plain text. After null and empty checks, the board click checks that the tapped app
     * is installed, then sends the text through Umeng with the shared umShareListener, so the
     * success or error toast appears.
     */
    public void shareTxtByUM(final Activity activity, final String text){
        if(activity == null){
            return;
        }
        if(TextUtils.isEmpty(text)){
            return;
        }

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //check app installed
                        if (!isShareAppInstalled(activity, share_media)) {
                            return;
                        }
                        new ShareAction(activity).setPlatform(share_media).withText(text).setCallback(umShareListener).share();
                    }
                }).open();
    }

    /**
     * QQ and QZONE both depend on QQ_PACKAGE, WEIXIN and WEIXIN_CIRCLE on WX_PACKAGE, and SINA on
     * SINA_PACKAGE. Any other SHARE_MEDIA value returns false with no toast, since no branch
     * matches.
     */
    private boolean isShareAppInstalled(final Activity activity, final SHARE_MEDIA share_media){
        boolean isInstalled = false;
        //check app installed
        if(share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE){
            //check QQ, alone with QZone
            if(ApkUtil.isInstalled(activity, QQ_PACKAGE)){
                isInstalled = true;
            }
        } else if(share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            //check wx, alone with WX circle
            if(ApkUtil.isInstalled(activity, WX_PACKAGE)){
                isInstalled = true;
            }
        } else if(share_media == SHARE_MEDIA.SINA){
            if(ApkUtil.isInstalled(activity, SINA_PACKAGE)){
                isInstalled = true;
            }
        }
        // Shows a toast for the missing app as a side effect, so callers just return. Example:
        // QZONE with QQ_PACKAGE absent shows install_qq_before and returns false.
        if(!isInstalled){
            //toast let user install the app before share
            if(share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE){
                ToastUtil.showShortToast(R.string.install_qq_before);
            } else if(share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                ToastUtil.showShortToast(R.string.install_wx_before);
            } else if(share_media == SHARE_MEDIA.SINA){
                ToastUtil.showShortToast(R.string.install_wb_before);
            }
        }
        return isInstalled;
    }
}
