/*
 * Holds one snapshot of device readings (cpu, memory, temperature, fan speed, upload and
 * download), filled from a JSON object by parseJson. Every field starts at a sentinel value, and
 * parseJson falls back to that same value for a missing key. As a result, a field never read from
 * JSON looks the same as one on a freshly built object.
 */
package com.jalvora.histor.bean.h100;

import java.io.Serializable;

import org.json.JSONObject;

public class HSDeviceInfo implements Serializable {

    /**
     * cpu : -1
     * memory : -1
     * temperature : -2018
     * fanspeed : -2
     * upload : -1
     * download : -1
     */

    private int cpu = -1;
    private int memory = -1;
    private int temperature = -2018;
    private int fanspeed = -2;
    /**
     * Upload and download are doubles read with optDouble, while their setters take an int that
     * widens on assignment.
     */
    private double upload = -1;
    private double download = -1;

    public int getCpu() {
        return cpu;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(int fanspeed) {
        this.fanspeed = fanspeed;
    }

    public double getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public double getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    @Override
    public String toString() {
        return "HSDeviceInfo{" +
                "cpu=" + cpu +
                ", memory=" + memory +
                ", temperature=" + temperature +
                ", fanspeed=" + fanspeed +
                ", upload=" + upload +
                ", download=" + download +
                '}';
    }

    /**
     * Overwrites all six fields from the given object. optInt and optDouble return the default
     * when the key is absent or cannot be converted, so a missing "temperature" leaves -2018 and a
     * missing "upload" leaves -1.0.
     */
    public void parseJson(JSONObject jsonObject) {
        cpu = jsonObject.optInt("cpu", -1);
        memory = jsonObject.optInt("memory", -1);
        temperature = jsonObject.optInt("temperature", -2018);
        fanspeed = jsonObject.optInt("fanspeed", -2);
        upload = jsonObject.optDouble("upload", -1);
        download = jsonObject.optDouble("download", -1);

    }
}
