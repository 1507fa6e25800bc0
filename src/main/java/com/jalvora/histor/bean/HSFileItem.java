/*
 * Describes one file or folder entry shown to the user, holding fields filled from JSON through
 * Gson, fields set locally for display and selection, and Android handles for storage-access
 * documents. Short JSON keys such as "p" and "q" map onto readable fields through @SerializedName,
 * while fields without it use their own names. The Bitmap icon and the DocumentFile and Uri
 * handles are transient, so Java serialization and, by default, Gson skip them, and they come back
 * null after a round trip. Integer constants name status and attribute codes, and several groups
 * reuse the same numbers.
 */
package com.jalvora.histor.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.google.gson.annotations.SerializedName;
import com.jalvora.histor.bean.h100.ImageBtoBean;

import java.io.Serializable;

/**
 * 文件实体类
 */
public class HSFileItem implements Serializable {
    /**
     * Codes 4 to 12 form one group of system statuses. Their values overlap the FILE_STATUS_ group
     * below; for example, 5 is both SYSTEM_AND_DOWNLOAD_FILE_STATUS and FILE_STATUS_PROTECT_ERROR,
     * so a bare number does not tell which group it came from.
     */
    public static final int SYSTEM_AND_DOWNLOAD_FILE_STATUS = 5;
    public static final int SYSTEM_AND_IPC_FILE_STATU = 6;
    public static final int SYSTEM_FILE_STATUS_MIRROR = 4;
    public static final int SYSTEM_AND_USERS = 7;
    /**
     * 是用户列表
     */
    public static final int SYSTEM_AND_USERS_LIST_STATUS = 8;
    /**
     * 是管理员
     */
    public static final int SYSTEM_AND_USERS_ADMIN = 9;
    /**
     * 是公共空间
     */
    public static final int SYSTEM_AND_USERS_PUBLIC = 10;

    public static final int SYSTEM_AND_BABY_ALBUMS = 11;

    public static final int SYSTEM_AND_CLOUD_MOVE_FILE_STATUS = 12;
    /**
     * Share attribute values are 1 for open and 0 for closed; fileShareAttr starts at 0, which
     * reads as closed.
     */
    public static final int FILE_SHARE_OPEN = 1;
    public static final int FILE_SHARE_CLOSE = 0;

    /**
     * Several FILE_STATUS_ constants share a value: 1 is used twice, as are 2 (MIRROR and ALBUM)
     * and 3 (CAN_RESTORE and BACKUP). A check against one of a pair therefore also matches the
     * other.
     */
    public static final int FILE_STATUS_NORMAL = 0; //普通文件
    public static final int FILE_STATUS_IQIYI = 1; //IQIYI

    public static final int FILE_STATUS_MIRROR = 2; //镜像文件
    public static final int FILE_STATUS_ALBUM = 2;  //相册文件
    public static final int FILE_STATUS_DOUBLE_PROTECT = 1; //双机备份文件
    public static final int FILE_STATUS_PROTECT_ERROR = 5; //镜像损坏
    public static final int FILE_STATUS_MIRROR_ERROR = 6; //镜像损坏
    public static final int FILE_STATUS_CAN_RESTORE = 3; //可恢复文件
    public static final int FILE_STATUS_RESTORE_ERROR = 7; //恢复异常
    public static final int FILE_STATUS_BACKUP = 3;//备份文件夹

    @SerializedName("at")
    private int addTime;
    //视频播放时长
    private int videoDuration;
    @SerializedName("o")
    private String picUploader;

    @SerializedName("f")
    private String picOrVid;

    private String albumId;
    /*
     是否隐藏Th标识
     */
    @SerializedName("th")
    private int intIsHaveTh;
    /*
    收藏的照片视频
     */
    @SerializedName("c")
    private int isCollect;
    /**
     * fileUrl and coverPicUrl have no key mapping, so Gson fills them only when the JSON uses
     * these exact names.
     */
    private String fileUrl;
    private String coverPicUrl;
    /*视频时长*/
    private long videoLength = -1;

    /**
     * headerId and the other unannotated int fields default to 0, while videoLength above defaults
     * to -1, which lets a length of 0 be told apart from one never set.
     */
    private int headerId;

    /**
     * Stored as an int, so the date arrives as a single number rather than text, and its layout is
     * not checked here.
     */
    @SerializedName("d")
    private int date; //日期 -年 -月 -日
    @SerializedName("p")
    private String filePath; //文件浏览路径
    /**
     * fileSize and modifyDate are longs, so sizes and timestamps beyond the int range fit.
     */
    @SerializedName("q")
    private long fileSize;
    /**
     * 文件特殊属性
     */
    private int file_attr;
    @SerializedName("s")
    private long modifyDate;
    /**
     * writeable starts true while canWrite starts false; they are separate flags with separate
     * accessors, and canRead, declared further down, also starts false.
     */
    private boolean writeable = true;
    private boolean canWrite;

    /**
     * Starts true and is unrelated to the int intIsHaveTh filled from JSON key th; setIsHaveTh and
     * getIsHaveTh touch only this boolean.
     */
    private boolean isHaveTh = true;
    /**
     * 祖先id
     */
    private long parentMenuId;

    private String extendsParams;

    private int menuFileType;
    /**
     * Stored as an int even though its getter is named isDocCache, so callers compare it to a
     * number rather than use it as a boolean.
     */
    private int isDocCache;   //文档是否已经下載
    @SerializedName("file_share_attr")
    private int fileShareAttr;
    /**
     * Holds a nested ImageBtoBean read from JSON key b, and is null when that key is absent.
     */
    @SerializedName("b")
    private ImageBtoBean belongTo;

    private int double_backup_status;
    /**
     * 文件类型
     */
    private int fileType;

    /**
     * 用于基本信息展示
     */
    private String fileName;
    /**
     * 用于基本信息展示
     */
    private String extraName;
    /**
     * nameAZ comes from JSON key t and is kept apart from fileName, extraName and name, each of
     * which is set independently.
     */
    @SerializedName("t")
    private String nameAZ;

    private long createDate;
    private boolean isDirectory;

    private boolean isHide;

    private int iconId;

    /**
     * Being transient, the icon is left out of Java serialization and, by default, of Gson, so a
     * deserialized item has a null icon even if the sender had one.
     */
    private transient Bitmap icon;//图标

    private boolean isSelected;//当前文件是否被选中

    /**
     * id and name are separate from fileName and filePath; none of these is derived from another
     * in this class.
     */
    private long id;
    private String name;
    private long createTime;//创建时间
    private long updateTime;
    private String artist;

    /**
     * These fields are public as well as reachable through getters and setters, so code may assign
     * them directly; being transient, they are not carried through serialization.
     */
    public transient DocumentFile documentFile;
    public transient DocumentFile parentFile;
    public transient Uri uri;
    /**
     * type is public and not transient, so it is serialized even though it sits beside the
     * transient handles.
     */
    public String type;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getIntIsHaveTh() {
        return intIsHaveTh;
    }

    public void setIntIsHaveTh(int intIsHaveTh) {
        this.intIsHaveTh = intIsHaveTh;
    }

    public int isDocCache() {
        return isDocCache;
    }

    public void setDocCache(int docCache) {
        isDocCache = docCache;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getPicOrVid() {
        return picOrVid;
    }

    public void setPicOrVid(String picOrVid) {
        this.picOrVid = picOrVid;
    }

    public String getPicUploader() {
        return picUploader;
    }

    public void setPicUploader(String picUploader) {
        this.picUploader = picUploader;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getNameAZ() {
        return nameAZ;
    }

    public void setNameAZ(String nameAZ) {
        this.nameAZ = nameAZ;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    public DocumentFile getParentFile() {
        return parentFile;
    }

    public void setParentFile(DocumentFile parentFile) {
        this.parentFile = parentFile;
    }

    public int getFile_attr() {
        return file_attr;
    }

    public void setFile_attr(int file_attr) {
        this.file_attr = file_attr;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    /**
     * The canRead field is declared after these accessors; where it sits in the class has no
     * effect on behaviour.
     */
    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    private boolean canRead;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(long parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    public int getMenuFileType() {
        return menuFileType;
    }

    public void setMenuFileType(int menuFileType) {
        this.menuFileType = menuFileType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getExtendsParams() {
        return extendsParams;
    }

    public void setExtendsParams(String extendsParams) {
        this.extendsParams = extendsParams;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDouble_backup_status() {
        return double_backup_status;
    }

    public void setDouble_backup_status(int double_backup_status) {
        this.double_backup_status = double_backup_status;
    }

    public boolean isWriteable() {
        return writeable;
    }

    public void setWriteable(boolean writeable) {
        this.writeable = writeable;
    }

    public void setIsHaveTh(boolean haveTh) {
        isHaveTh = haveTh;
    }

    public boolean getIsHaveTh() {
        return isHaveTh;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public ImageBtoBean getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(ImageBtoBean belongTo) {
        this.belongTo = belongTo;
    }

    public int getFileShareAttr() {
        return fileShareAttr;
    }

    public void setFileShareAttr(int fileShareAttr) {
        this.fileShareAttr = fileShareAttr;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Builds a debug string from most fields but leaves out addTime, videoDuration, picUploader,
     * picOrVid, albumId, intIsHaveTh, isCollect, videoLength, isHaveTh, isDocCache, fileShareAttr
     * and belongTo. Null references print as null through string concatenation, and icon,
     * documentFile, parentFile and uri are rendered by their own toString.
     */
    @Override
    public String toString() {
        return "HSFileItem{" +
                "fileName='" + fileName + '\'' +
                ", artist='" + artist + '\'' +
                ", extraName='" + extraName + '\'' +
                ", date=" + date +
                ", nameAZ='" + nameAZ + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isDirectory=" + isDirectory +
                ", fileSize=" + fileSize +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", canWrite=" + canWrite +
                ", canRead=" + canRead +
                ", isHide=" + isHide +
                ", writeable=" + writeable +
                ", iconId=" + iconId +
                ", icon=" + icon +
                ", isSelected=" + isSelected +
                ", double_backup_status=" + double_backup_status +
                ", file_attr=" + file_attr +
                ", headerId=" + headerId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", parentMenuId=" + parentMenuId +
                ", menuFileType=" + menuFileType +
                ", fileType=" + fileType +
                ", fileUrl='" + fileUrl + '\'' +
                ", coverPicUrl='" + coverPicUrl + '\'' +
                ", extendsParams='" + extendsParams + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", documentFile=" + documentFile +
                ", parentFile=" + parentFile +
                ", uri=" + uri +
                ", type='" + type + '\'' +
                '}';
    }
}
