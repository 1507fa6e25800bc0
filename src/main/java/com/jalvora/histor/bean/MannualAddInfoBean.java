/*
 * Collects the manual add form's fields as strings, including port, so raw input is stored before
 * any parsing or range check. None is done here.
 */
package com.jalvora.histor.bean;

/**
 * What the user typed on the manual camera/DVR add screen.
 */
public class MannualAddInfoBean {
    private String deviceType;
    private String protocol;
    /**
     * A String, not a number: a blank or non-numeric entry is kept as typed and must be checked
     * before use.
     */
    private String port;
    private String ipAddress;
    private String account;
    /**
     * Held as entered; this bean neither hides nor encodes it.
     */
    private String password;
    private String resourcePath;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
