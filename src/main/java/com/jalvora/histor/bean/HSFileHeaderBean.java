/*
 * Groups a list of file items under one suspension tag string; both are set in the constructor and
 * can be replaced by setters, and the list is stored as passed.
 */
package com.jalvora.histor.bean;

import java.util.List;

public class HSFileHeaderBean {

    private List<HSFileItem> list;

    private String suspensionTag;

    public HSFileHeaderBean(List<HSFileItem> list,String suspensionTag){
        this.list = list;
        this.suspensionTag = suspensionTag;
    }

    public List<HSFileItem> getList(){
        return list;
    }

    public void setList(List<HSFileItem> list){
        this.list = list;
    }

    public String getSuspensionTag(){
        return suspensionTag;
    }

    public void setSuspensionTag(String tag){
        this.suspensionTag = tag;
    }

    /**
     * Returns false whatever the tag or the list holds.
     */
    public boolean isShowSuspension(){
        return false;
    }
}
