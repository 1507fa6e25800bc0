/*
 * Serializable record of one device found on the network, holding address, version, binding value,
 * MAC, model, serial number and an activation byte. The byte is stored raw and read back as a
 * boolean through getIsActivated, which compares it with ACTIVATED.
 */
package com.jalvora.histor.bean.h100;

import java.io.Serializable;

public class SadpInfoBean implements Serializable{

    private String ipAddress;//IP地址
    private String buildVersion;//版本号
    /**
     * An int passed through unchanged; no values are interpreted here.
     */
    private int bind;
    private String mac;
    private String model;
    private String serialNo;
    /**
     * A byte defaults to 0, which equals ACTIVATED, so a bean whose activation byte was never set
     * reads as activated.
     */
    private byte isActivated;

    public static final byte ACTIVATED=0;
    public static final byte NON_ACTIVATED=1;

    @Override
    public String toString() {
        return "SadpInfoBean{" +
                "model='" + model + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", isActivated=" + isActivated +
                ", buildVersion='" + buildVersion + '\'' +
                ", bind=" + bind +
                ", mac='" + mac + '\'' +
                '}';
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Returns true only for 0; NON_ACTIVATED (1) and every other byte give false.
     */
    public boolean getIsActivated() {
        return isActivated==ACTIVATED;
    }

    public void setIsActivated(byte isActivated) {
        this.isActivated = isActivated;
    }

}
