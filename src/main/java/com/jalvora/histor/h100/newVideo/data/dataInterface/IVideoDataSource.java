/*
 * Adds file type filter access, a map of header names to integers and the list of loaded H videos
 * to the data source contract.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSFileManager;

import java.util.List;
import java.util.Map;

public interface IVideoDataSource extends DataSource {
    //设置正在使用的文件类型过滤器
    void setVideoFileTypeFilter(HSFileManager.FileTypeFilter fileTypeFilter);

    //返回文件类型过滤器
    HSFileManager.FileTypeFilter getVideoFileTypeFilter();
    Map<String,Integer> getNameHeaderList();

    List<HSFileItem> getHloadedVideo();
}
