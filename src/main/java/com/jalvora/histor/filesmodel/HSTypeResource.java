package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalvora.histor.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class HSTypeResource {
    /**
     * Created eagerly during class initialisation, so its maps are filled before get() can return
     * it; the public constructor still allows separate instances, each with its own maps.
     */
    static HSTypeResource resource = new HSTypeResource();

    /**
     * Extension to R.mipmap ID for extensions with a direct icon entry; image extensions, m4v, flv
     * and vob have no entry here and reach getBitMap's category checks instead.
     */
    private HashMap<String, Integer> fileType = new HashMap<String, Integer>();
    /**
     * Each category map stores one fixed wildcard string for all its keys, so the is*File checks
     * use only the keys and getMineType returns that category's string.
     */
    private HashMap<String, String> defaultVideoType = new HashMap<String, String>();
    private HashMap<String, String> defaultAudioType = new HashMap<String, String>();
    private HashMap<String, String> defaultImageType = new HashMap<String, String>();
    private HashMap<String, String> defaultDocType = new HashMap<String, String>();
    private HashMap<String, String> defaultBtType = new HashMap<String, String>();

    private Context mContext;


    private static final String FILE_TYPE_DOCX = "docx";
    private static final String FILE_TYPE_DOC = "doc";
    private static final String FILE_TYPE_XLS = "xls";
    private static final String FILE_TYPE_XLSX = "xlsx";
    private static final String FILE_TYPE_PDF = "pdf";
    private static final String FILE_TYPE_PPT = "ppt";
    private static final String FILE_TYPE_PPTX = "pptx";
    private static final String FILE_TYPE_TXT = "txt";
    public static final int TYPE_FOLDER = 1;

    private static final String FILE_TYPE_WAV = "wav";
    private static final String FILE_TYPE_WMA = "wma";
    private static final String FILE_TYPE_MP3 = "mp3";
    private static final String FILE_TYPE_M4A = "m4a";
    private static final String FILE_TYPE_FLAC = "flac";

    private static final String FILE_TYPE_WMV = "wmv";
    private static final String FILE_TYPE_AVI = "avi";
    private static final String FILE_TYPE_MKV = "mkv";
    private static final String FILE_TYPE_MP4 = "mp4";
    private static final String FILE_TYPE_MOV = "mov";
    private static final String FILE_TYPE_RMVB = "rmvb";
    private static final String FILE_TYPE_M4V = "m4v";
    private static final String FILE_TYPE_VOB = "vob";
    private static final String FILE_TYPE_QSV = "qsv";
    private static final String FILE_TYPE_FLV = "flv";

    private static final String FILE_TYPE_SRT = "srt";
    private static final String FILE_TYPE_SSA = "ssa";
    private static final String FILE_TYPE_ASS = "ass";
    private static final String FILE_TYPE_SUP = "sup";

    private static final String FILE_TYPE_JPG = "jpg";
    private static final String FILE_TYPE_PNG = "png";
    private static final String FILE_TYPE_GIF = "gif";
    private static final String FILE_TYPE_JPEG = "jpeg";
    private static final String FILE_TYPE_ICO = "ico";
    private static final String FILE_TYPE_BMP = "bmp";

    private static final String FILE_TYPE_TORRENT = "torrent";
    private static final String FILE_TYPE_METALINK = "metalink";

    public static HSTypeResource get() {
        return resource;
    }

    /**
     * Paired extensions share an icon, for example doc and docx both map to R.mipmap.wor;
     * loadDefaultMineType must run here because the is*File and getMineType methods read only the
     * maps it fills.
     */
    public HSTypeResource() {
        fileType.put(FILE_TYPE_DOC, R.mipmap.wor);
        fileType.put(FILE_TYPE_DOCX, R.mipmap.wor);
        fileType.put(FILE_TYPE_XLS, R.mipmap.exc);
        fileType.put(FILE_TYPE_XLSX, R.mipmap.exc);
        fileType.put(FILE_TYPE_PDF, R.mipmap.pdf);
        fileType.put(FILE_TYPE_PPT, R.mipmap.ppt);
        fileType.put(FILE_TYPE_PPTX, R.mipmap.ppt);
        fileType.put(FILE_TYPE_TXT, R.mipmap.tex);

        fileType.put(FILE_TYPE_WAV, R.mipmap.mus);
        fileType.put(FILE_TYPE_WMA, R.mipmap.mus);
        fileType.put(FILE_TYPE_MP3, R.mipmap.mus);
        fileType.put(FILE_TYPE_M4A, R.mipmap.mus);
        fileType.put(FILE_TYPE_FLAC, R.mipmap.mus);

        fileType.put(FILE_TYPE_WMV, R.mipmap.vid);
        fileType.put(FILE_TYPE_AVI, R.mipmap.vid);
        fileType.put(FILE_TYPE_MKV, R.mipmap.vid);
        fileType.put(FILE_TYPE_MP4, R.mipmap.vid);
        fileType.put(FILE_TYPE_MOV, R.mipmap.vid);
        fileType.put(FILE_TYPE_RMVB, R.mipmap.vid);

        fileType.put(FILE_TYPE_TORRENT, R.mipmap.bt_icon);
        fileType.put(FILE_TYPE_METALINK, R.mipmap.bt_icon);

        loadDefaultMineType();
    }


    /**
     * Only puts fixed pairs, so calling it again on the same instance leaves the maps unchanged.
     */
    public void loadDefaultMineType() {
        defaultImageType.put(FILE_TYPE_JPG, "image/*");
        defaultImageType.put(FILE_TYPE_PNG, "image/*");
        defaultImageType.put(FILE_TYPE_GIF, "image/*");
        defaultImageType.put(FILE_TYPE_JPEG, "image/*");
        defaultImageType.put(FILE_TYPE_ICO, "image/*");
        defaultImageType.put(FILE_TYPE_BMP, "image/*");

        defaultAudioType.put(FILE_TYPE_MP3, "audio/*");
        defaultAudioType.put(FILE_TYPE_WAV, "audio/*");
        defaultAudioType.put(FILE_TYPE_WMA, "audio/*");
        defaultAudioType.put(FILE_TYPE_M4A, "audio/*");
        defaultAudioType.put(FILE_TYPE_FLAC, "audio/*");

        defaultVideoType.put(FILE_TYPE_WMV, "video/*");
        defaultVideoType.put(FILE_TYPE_AVI, "video/*");
        defaultVideoType.put(FILE_TYPE_MKV, "video/*");
        defaultVideoType.put(FILE_TYPE_MP4, "video/*");
        defaultVideoType.put(FILE_TYPE_MOV, "video/*");
        defaultVideoType.put(FILE_TYPE_RMVB, "video/*");
        defaultVideoType.put(FILE_TYPE_M4V, "video/*");
        defaultVideoType.put(FILE_TYPE_FLV, "video/*");
        defaultVideoType.put(FILE_TYPE_VOB, "video/*");

        defaultDocType.put(FILE_TYPE_PDF, "doc/*");
        defaultDocType.put(FILE_TYPE_TXT, "doc/*");
        defaultDocType.put(FILE_TYPE_PPT, "doc/*");
        defaultDocType.put(FILE_TYPE_PPTX, "doc/*");
        defaultDocType.put(FILE_TYPE_DOC, "doc/*");
        defaultDocType.put(FILE_TYPE_DOCX, "doc/*");
        defaultDocType.put(FILE_TYPE_XLS, "doc/*");
        defaultDocType.put(FILE_TYPE_XLSX, "doc/*");

        defaultBtType.put(FILE_TYPE_TORRENT, "bt/*");
        defaultBtType.put(FILE_TYPE_METALINK, "bt/*");


    }

    /**
     * Null or empty input yields false before any lookup; otherwise the lowercased value is looked
     * up, so "MP3" counts as audio. The other is*File methods follow the same steps against their
     * own map.
     */
    public boolean isAudioFile(String fileType) {
        return (fileType != null && fileType.length() > 0 && defaultAudioType.containsKey(fileType.toLowerCase()));
    }

    public boolean isVideoFile(String fileType) {
        return (fileType != null && fileType.length() > 0 && defaultVideoType.containsKey(fileType.toLowerCase()));
    }

    public boolean isImageFile(String fileType) {
        return (fileType != null && fileType.length() > 0 && defaultImageType.containsKey(fileType.toLowerCase()));
    }

    public boolean isDocFile(String fileType) {
        return (fileType != null && fileType.length() > 0 && defaultDocType.containsKey(fileType.toLowerCase()));
    }

    /**
     * The bt map holds only torrent and metalink.
     */
    public boolean isBtFile(String fileType) {
        return (fileType != null && fileType.length() > 0 && defaultBtType.containsKey(fileType.toLowerCase()));
    }

    public String getMineType(String fileType) {
        if (defaultAudioType.containsKey(fileType)) {
            return defaultAudioType.get(fileType);
        } else if (defaultVideoType.containsKey(fileType)) {
            return defaultVideoType.get(fileType);
        } else if (defaultImageType.containsKey(fileType)) {
            return defaultImageType.get(fileType);
        } else {
            return defaultDocType.get(fileType);
        }
    }

    /**
     * Icon resource for the given file extension.
     */
    public int getBitMap(String fileType) {
        // The icon map is checked first with the exact string; only on a miss do the lowercasing
        // category checks run. Traces: "xlsx" hits the map and gives R.mipmap.exc, but "XLSX"
        // misses it, passes isDocFile and gives R.mipmap.wor; "png" gives R.mipmap.l_pic; "zip"
        // and null give R.mipmap.unk.
        if (this.fileType.containsKey(fileType)) {
            return this.fileType.get(fileType);
        }
        if (isImageFile(fileType)) {
            return R.mipmap.l_pic;
        } else if (isVideoFile(fileType)) {
            return R.mipmap.vid;
        } else if (isAudioFile(fileType)) {
            return R.mipmap.mus;
        } else if (isDocFile(fileType)) {
            return R.mipmap.wor;
        } else if (isBtFile(fileType)) {
            return R.mipmap.bt_icon;
        }

        return R.mipmap.unk;

    }


    /**
     * Combines the image and video extension keys. The order of the result follows HashMap
     * iteration.
     */
    public String[] getPicAndVideoType() {
        // Merging both maps into one HashMap keeps each extension once; the two maps share no
        // keys, so the result has 6 image plus 9 video entries, 15 in all.
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(defaultImageType);
        params.putAll(defaultVideoType);
        return new ArrayList<String>(params.keySet()).toArray(new String[]{});
    }


    /**
     * Builds a new array on each call from the five audio keys, in HashMap iteration order, so the
     * order is not fixed by this code.
     */
    @NonNull
    public String[] getAudioType() {
        return new ArrayList<String>(defaultAudioType.keySet()).toArray(new String[]{});
    }

    /**
     * Same as getAudioType, for the nine video keys.
     */
    @NonNull
    public String[] getVideoType() {
        return new ArrayList<String>(defaultVideoType.keySet()).toArray(new String[]{});
    }
}
