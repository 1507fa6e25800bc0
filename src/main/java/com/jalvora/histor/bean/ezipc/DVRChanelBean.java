/*
 * Describes one channel, built either empty or copied from an IPCInfoListBean.IPCListBean, which
 * supplies status, name, detect options, the two channel numbers and the mac. Equality rests on
 * H100ChanelNum alone, so list lookups treat channels with the same number as one. The conversion
 * constructor doesn't copy bind, so it starts false.
 */
package com.jalvora.histor.bean.ezipc;

public class DVRChanelBean {
    private boolean bind;
     private String chanelName;
     private int H100ChanelNum;
     private int deviceChanelNum;
     private int detectOption;
     private String mac;

     private int status;

     public boolean isBind() {
          return bind;
     }

     public void setBind(boolean bind) {
          this.bind = bind;
     }

     public int getStatus() {
          return status;
     }

     public void setStatus(int status) {
          this.status = status;
     }

     /**
      * Example: two beans with H100ChanelNum 3 but different names and macs are equal; a null or
      * non-DVRChanelBean argument gives false because instanceof fails.
      */
     @Override
     public boolean equals(Object dvrChanelBean) {

          return dvrChanelBean instanceof DVRChanelBean &&
                  ((DVRChanelBean) dvrChanelBean).getH100ChanelNum() == this.getH100ChanelNum()
                  ;
     }

     public DVRChanelBean() {

     }

     /**
      * A null ipcListBean throws NullPointerException; channel becomes H100ChanelNum and
      * dev_channel becomes deviceChanelNum.
      */
     public DVRChanelBean(IPCInfoListBean.IPCListBean ipcListBean) {
          this.status = ipcListBean.getStatus();
          this.chanelName = ipcListBean.getChannel_name();
          this.detectOption = ipcListBean.getDetect_opts();
          this.H100ChanelNum = ipcListBean.getChannel();
          this.deviceChanelNum = ipcListBean.getDev_channel();
          this.mac = ipcListBean.getMac();

     }

     public String getChanelName() {
          return chanelName;
     }

     public void setChanelName(String chanelName) {
          this.chanelName = chanelName;
     }
     public int getDetectOption() {
          return detectOption;
     }

     public void setDetectOption(int detectOption) {
          this.detectOption = detectOption;
     }
     public int getH100ChanelNum() {
          return H100ChanelNum;
     }

     public void setH100ChanelNum(int h100ChanelNum) {
          this.H100ChanelNum = h100ChanelNum;
     }

     public int getDeviceChanelNum() {
          return deviceChanelNum;
     }

     public void setDeviceChanelNum(int deviceChanelNum) {
          this.deviceChanelNum = deviceChanelNum;
     }

     public String getMac() {
          return mac;
     }

     public void setMac(String mac) {
          this.mac = mac;
     }
     /**
      * Constant 1 shared by every instance; the static getter returns it without an instance.
      */
     public static final int deviceType = 1;
     public static int getDeviceType(){
          return deviceType;
     }
}
