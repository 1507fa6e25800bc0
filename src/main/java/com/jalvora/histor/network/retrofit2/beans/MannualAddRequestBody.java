/*
 * Request body for adding a device by hand. There are setters only, each storing a String as
 * given, so any field that is never set stays null; the port is kept as a String, not a number.
 */
package com.jalvora.histor.network.retrofit2.beans;

/**
 * Body of add_ip_channel: a camera or DVR typed in by hand.
 */
public class MannualAddRequestBody {
    private String ip;
    private String port;
    private String protocol;
    private String username;
    private String passwd;
    private String resource_path;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setResource_path(String resource_path) {
        this.resource_path = resource_path;
    }
}
