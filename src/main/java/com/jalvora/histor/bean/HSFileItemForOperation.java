/*
 * Holds mutable per-file state around one HSFileItem: selection, repeat, delete and load flags, a
 * date kept both as an int and as a string, several int positions and counters, an int array, and
 * lists of file items and folder paths. Every accessor is a plain get or set with no checks, so
 * callers may set fields in any order and must keep related fields such as date and strDate in
 * agreement themselves. The lists and the array are stored and returned by reference, so a change
 * made through one holder is seen by every holder of the same object.
 */
package com.jalvora.histor.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HSFileItemForOperation implements Serializable {
  /**
   * The wrapped file; HSFileItemSet.contains calls getFilePath on it, so a holder left with a null
   * fileItem makes that check throw a NullPointerException.
   */
  private HSFileItem fileItem;

  private boolean isSelected;
  private boolean isRepeated;
  private boolean isDeleted;
  private boolean isLoaded;

  /**
   * Nothing derives strDate from date or the other way round; each setter changes only its own
   * field.
   */
  private int date;

  private String strDate;

  private String name;

  private int index;

  private int headerId;

  private int count;

  private int frameListIndex;

  private int[] babyAge;

  private List<HSFileItem> fileItemList;

  private List<String> folderPathList;

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Declared apart from the other fields and left out of toString, so a logged holder shows no
   * position.
   */
  private int  position;



  public int[] getBabyAge() {
    return babyAge;
  }

  public void setBabyAge(int[] babyAge) {
    this.babyAge = babyAge;
  }

  private String dirFolder;

  public boolean isRepeated() {
    return isRepeated;
  }

  public void setRepeated(boolean repeated) {
    isRepeated = repeated;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getHeaderId() {
    return headerId;
  }

  public void setHeaderId(int headerId) {
    this.headerId = headerId;
  }

  public int getDate() {
    return date;
  }

  public void setDate(int date) {
    this.date = date;
  }

  public String getStrDate() {
    return strDate;
  }

  public void setStrDate(String strDate) {
    this.strDate = strDate;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public boolean isDeleted() {
    return isDeleted;
  }

  public void setDeleted(boolean deleted) {
    isDeleted = deleted;
  }

  public HSFileItem getFileItem() {
    return fileItem;
  }

  public void setFileItem(HSFileItem fileItem) {
    this.fileItem = fileItem;
  }

  public String getDirFolder() {
    return dirFolder;
  }

  public void setDirFolder(String dirFolder) {
    this.dirFolder = dirFolder;
  }

  public List<HSFileItem> getFileItemList() {
    return fileItemList;
  }

  public void setFileItemList(List<HSFileItem> fileItemList) {
    this.fileItemList = fileItemList;
  }

  public int getFrameListIndex() {
    return frameListIndex;
  }

  public void setFrameListIndex(int frameListIndex) {
    this.frameListIndex = frameListIndex;
  }

  public List<String> getFolderPathList() {
    return folderPathList;
  }

  public void setFolderPathList(List<String> folderPathList) {
    this.folderPathList = folderPathList;
  }

  public boolean isLoaded() {
    return isLoaded;
  }

  public void setLoaded(boolean loaded) {
    isLoaded = loaded;
  }

  /**
   * Prints every field except position; babyAge goes through Arrays.toString so that its values
   * appear rather than an array identity.
   */
  @Override
  public String toString() {
    return "HSFileItemForOperation{" +
        "fileItem=" + fileItem +
        ", dirFolder='" + dirFolder + '\'' +
        ", isSelected=" + isSelected +
        ", isRepeated=" + isRepeated +
        ", isDeleted=" + isDeleted +
        ", isLoaded=" + isLoaded +
        ", date=" + date +
        ", strDate='" + strDate + '\'' +
        ", name='" + name + '\'' +
        ", index=" + index +
        ", headerId=" + headerId +
        ", count=" + count +
        ", frameListIndex=" + frameListIndex +
        ", babyAge=" + Arrays.toString(babyAge) +
        ", fileItemList=" + fileItemList +
        ", folderPathList=" + folderPathList +
        '}';
  }
}
