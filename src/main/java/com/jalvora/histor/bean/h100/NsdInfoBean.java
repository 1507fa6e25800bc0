/*
 * Holds identity and network details of one discovered device. Equality is keyed on the serial
 * number alone, so hash-based collections treat two beans with the same DeviceSN as one entry.
 * isCompleted reports whether the fields it requires have all been filled, which lets partly
 * gathered records be told apart from full ones.
 */
package com.jalvora.histor.bean.h100;

import java.util.Objects;

public class NsdInfoBean {

    private String DeviceDescription;
    private String DeviceSN;
    private String Activated;
    private String RemoteUuid;
    private String SoftwareVersion;
    private String Vender;
    private String MAC;
    private String Eth_MAC;
    private String ipAddress;

    /**
     * Compares only DeviceSN through Objects.equals, so beans that differ in IP or version are
     * still equal, and two beans whose DeviceSN is null are equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NsdInfoBean && Objects.equals(((NsdInfoBean) obj).getDeviceSN(), DeviceSN);
    }

    /**
     * Hashes only DeviceSN, matching equals; a null DeviceSN hashes to 0. Changing DeviceSN while
     * the bean sits in a HashSet, or serves as a HashMap key, leaves it stored under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(DeviceSN);
    }

    /**
     * True only when Activated, DeviceDescription, ipAddress, DeviceSN and SoftwareVersion are all
     * non-null. Empty strings count as set, and RemoteUuid, Vender, MAC and Eth_MAC are not
     * checked.
     */
    public boolean isCompleted() {
        return getActivated() != null
                && getDeviceDescription() != null
                && getIpAddress() != null
                && getDeviceSN() != null
                && getSoftwareVersion() != null;
    }

    public String getDeviceDescription() {
        return DeviceDescription;
    }

    public void setDeviceDescription(String DeviceDescription) {
        this.DeviceDescription = DeviceDescription;
    }

    public String getDeviceSN() {
        return DeviceSN;
    }

    public void setDeviceSN(String DeviceSN) {
        this.DeviceSN = DeviceSN;
    }

    public String getActivated() {
        return Activated;
    }

    public void setActivated(String Activated) {
        this.Activated = Activated;
    }

    public String getRemoteUuid() {
        return RemoteUuid;
    }

    public void setRemoteUuid(String RemoteUuid) {
        this.RemoteUuid = RemoteUuid;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String SoftwareVersion) {
        this.SoftwareVersion = SoftwareVersion;
    }

    public String getVender() {
        return Vender;
    }

    public void setVender(String Vender) {
        this.Vender = Vender;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getEth_MAC() {
        return Eth_MAC;
    }

    public void setEth_MAC(String Eth_MAC) {
        this.Eth_MAC = Eth_MAC;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
