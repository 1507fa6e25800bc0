/*
 * Keeps an ordered list of HSFileItemForOperation holders that starts empty and can be replaced,
 * added to, searched by file path and emptied.
 */
package com.jalvora.histor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HSFileItemSet implements Serializable {
  public List<HSFileItemForOperation> fileItems;

  public HSFileItemSet() {
    this.setFileItems(new ArrayList<>());
  }

  public List<HSFileItemForOperation> getFileItems() {
    return fileItems;
  }

  public void setFileItems(List<HSFileItemForOperation> fileItems) {
    this.fileItems = fileItems;
  }

  public void addFile(HSFileItemForOperation fileItem) {
    fileItems.add(fileItem);
  }

  public void addAllFile(List<HSFileItemForOperation> list){fileItems.addAll(list);}

  /**
   * List.remove matches by equals, which HSFileItemForOperation doesn't override, so only the same
   * instance is removed, while contains matches by path.
   */
  public void removeFile(HSFileItemForOperation fileItem) {
    fileItems.remove(fileItem);
  }

  public boolean contains(HSFileItemForOperation fileItem) {
    for (HSFileItemForOperation item : fileItems) {
      if (item.getFileItem().getFilePath().equals(fileItem.getFileItem().getFilePath())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Empties the list passed in, not fileItems unless that same list is given; for a size of 3 it
   * removes index 0 three times.
   */
  public void clearData(List<HSFileItemForOperation> selectedFileItems) {
    //清空数据
    for (int i = selectedFileItems.size(); i > 0; i--) {
      selectedFileItems.remove(0);
    }
  }
}
