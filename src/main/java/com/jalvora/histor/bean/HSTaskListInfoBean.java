/*
 * Wraps one list of HSTaskListItemBean that stays null until setList_cm stores the caller's list.
 */
package com.jalvora.histor.bean;

import java.io.Serializable;
import java.util.List;

public class HSTaskListInfoBean implements Serializable {
  
  private List<HSTaskListItemBean> list_cm;

  public List<HSTaskListItemBean> getList_cm() {
    return list_cm;
  }

  public void setList_cm(List<HSTaskListItemBean> list_cm) {
    this.list_cm = list_cm;
  }
}
