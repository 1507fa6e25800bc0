/*
 * Holds a list of IPCListBean entries, each a flat set of device fields: addresses, identifiers,
 * descriptions, type codes, two channel numbers, status and detect options. The outer list stays
 * null until setList stores the caller's list. Fields are not validated, so missing values remain
 * at 0 or null. DVRChanelBean's constructor copies six of these fields, so renaming or retyping
 * them changes what that conversion reads.
 */
package com.jalvora.histor.bean.ezipc;

import java.io.Serializable;
import java.util.List;

public class IPCInfoListBean implements Serializable {

  private List<IPCListBean> list;

  public List<IPCListBean> getList() {
    return list;
  }

  public void setList(List<IPCListBean> list) {
    this.list = list;
  }

  /**
   * Static nested and Serializable, so an entry can be serialized or passed on without its
   * enclosing IPCInfoListBean.
   */
  public static class IPCListBean implements Serializable {

    private String mac;
    private String ip;
    /**
     * actived is an int here, where DVRInfoListBean keeps its own actived as a boolean; the two
     * can't be assigned to each other directly.
     */
    private int actived;

    private int bind;
    private int dev_type;
    private String  onvif_uuid;
    private String sn;
    private String dev_desc;
    private String onvif_addr;
    private int protocol;
    /**
     * channel and dev_channel are separate numbers: DVRChanelBean copies channel into
     * H100ChanelNum and dev_channel into deviceChanelNum, so swapping them changes which value its
     * equals compares.
     */
    private int channel;
    private int dev_channel;

    /**
     * type is a String while dev_type is an int; the two are stored independently and nothing
     * keeps them consistent.
     */
    private String type;
    private String ez_name;
    private String channel_name;
    /**
     * status, detect_opts and channel_name are also copied by DVRChanelBean's constructor, which
     * makes them part of that conversion along with mac.
     */
    private int status;
    private int detect_opts;



    public String getDev_desc() {
      return dev_desc;
    }

    public void setDev_desc(String dev_desc) {
      this.dev_desc = dev_desc;
    }

    public String getSn() {
      return sn;
    }

    public void setSn(String sn) {
      this.sn = sn;
    }

    public String getIp() {
      return ip;
    }

    public void setIp(String ip) {
      this.ip = ip;
    }

    public int getActived() {
      return actived;
    }

    public void setActived(int actived) {
      this.actived = actived;
    }

    public int getBind() {
      return bind;
    }

    public void setBind(int bind) {
      this.bind = bind;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public String getMac() {
      return mac;
    }

    public void setMac(String mac) {
      this.mac = mac;
    }

    public int getDev_type() {
      return dev_type;
    }

    public void setDev_type(int dev_type) {
      this.dev_type = dev_type;
    }

    public String getOnvif_uuid() {
      return onvif_uuid;
    }

    public void setOnvif_uuid(String onvif_uuid) {
      this.onvif_uuid = onvif_uuid;
    }

    public String getOnvif_addr() {
      return onvif_addr;
    }

    public void setOnvif_addr(String onvif_addr) {
      this.onvif_addr = onvif_addr;
    }

    public int getProtocol() {
      return protocol;
    }

    public void setProtocol(int protocol) {
      this.protocol = protocol;
    }

    public int getChannel() {
      return channel;
    }

    public void setChannel(int channel) {
      this.channel = channel;
    }

    public int getDev_channel() {
      return dev_channel;
    }

    public void setDev_channel(int dev_channel) {
      this.dev_channel = dev_channel;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getEz_name() {
      return ez_name;
    }

    public void setEz_name(String ez_name) {
      this.ez_name = ez_name;
    }

    public String getChannel_name() {
      return channel_name;
    }

    public void setChannel_name(String channel_name) {
      this.channel_name = channel_name;
    }

    public int getDetect_opts() {
      return detect_opts;
    }

    public void setDetect_opts(int detect_opts) {
      this.detect_opts = detect_opts;
    }
  }
}
