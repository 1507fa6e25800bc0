/*
 * Contract for the local cache of list data, frame headers and album lists. Calls take a type, a
 * UI type, and either a device serial or an album id.
 */
package com.jalvora.histor.filesmodel.h100i.local;

import com.jalvora.histor.filesmodel.h100i.local.category.HSListBean;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameBean;
import com.jalvora.histor.h100.babyAlbum.data.beans.AllBabyAlbumBean;

import java.util.ArrayList;
import java.util.Map;

public interface ILocalDataSource {
    /**
     * 获取list数据
     */
    void getList(int type,int uiType,String devSN);

    /**
     * 存储list数据
     *
     * @param listBean
     */
    void saveList(HSListBean listBean);
    /**
     * 更新list数据
     *
     * @param list
     */
    void updateList(HSListBean list);

    /**
     * 获取头数据
     */
    Map<String, ArrayList> getFrame(int type, int uiType, String albumId);

    /**
     * 存储头数据
     *  @param bean
     */
    void saveFrame(HSFrameBean bean);

    /**
     * 删除所有list数据
     */
    void deleteList(int type,int uiType,String devSN);

    /**
     * 删除所有头数据
     */
    void deleteFrame(int type,int uiType,String devSN);

    /**
     * 删除所有
     */
    void delelteAll();
    /**
     * 取消动作
     */
    void cancel();

    /**
     * 相册列表
     * @param uiType
     */
    AllBabyAlbumBean getAlbumList(int uiType);

    /**
     * Returns a modification time for the cached album list of one UI type, as the long dbMTime
     * field of HSAlbumListBean suggests.
     */
    long getAlbumListMTime(int uiType);

    /**
     * Stores a record that carries its type, database modification time and album content.
     */
    void saveAlbumList(HSAlbumListBean bean);

    void deleteAlbumList(int uiType);

    /**
     * The frame counterpart of getAlbumListMTime, keyed the same way as getFrame.
     */
    public long getFrameMTime(int type, int uiType, String albumId);
}
