/*
 * Callbacks from a file list view up to its container, covering the edit mode, the current path as
 * a local item or cloud id, counts, the title, data arrival and visibility.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.bean.HSFileItem;

public interface IViewChange {

    //与正常模式切换适配
    void editDisable(boolean disable);

    //退出编辑
    void quitEdit();

    //将普通文件属性的fileItem对象传给上一级
    void sendFilePath(HSFileItem item);

    //将云属性的file_id长传给上一级
    void sendCloudPath(long cloudPathId);

    //设置当前路径下的文件和文件夹总的数量
    void setFileCount(int size);

    //通知编辑状态中选中文件的数量
    void SendMessageSelectCount(int count);
    //设置标题
    void setTitle(String title);
    //接收所有数据后执行的回调
    void sendAllDataIsReceive(boolean sendOrNot);
    //设置视图为不可见
    void shouldHideView(boolean hide);
}
