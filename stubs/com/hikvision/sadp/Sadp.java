package com.hikvision.sadp;

import org.json.JSONObject;

import java.nio.charset.Charset;

import standin.StandInBox;

/**
 * Stand-in for the SADP SDK (finds storage boxes on the LAN, not served). While started it asks
 * the storage box's stand-in (see standin.StandInBox) for its system info at each interval and
 * reports it, activated once its admin password is set, to the callback.
 */
public class Sadp {
    private int intervalSeconds = 2;
    private volatile Thread search;

    public static Sadp getInstance() {
        return new Sadp();
    }

    public boolean SADP_SetAutoRequestInterval(int seconds) {
        intervalSeconds = Math.max(1, seconds);
        return true;
    }

    public boolean SADP_Start_V30(final DeviceFindCallBack callBack) {
        search = new Thread("sadp") {
            @Override
            public void run() {
                while (search == this) {
                    JSONObject info = StandInBox.sysInfo();
                    if (info != null && search == this) {
                        SADP_DEVICE_INFO device = new SADP_DEVICE_INFO();
                        device.szIPv4Address = zeroTerminated(StandInBox.host());
                        device.szSerialNO = zeroTerminated(info.optString("serial_number"));
                        device.szDevDesc = zeroTerminated(info.optString("product_model"));
                        device.szDeviceSoftwareVersion = zeroTerminated(info.optString("version"));
                        device.byActivated = (byte) info.optInt("activated", 0);
                        callBack.fDeviceFindCallBack(device);
                    }
                    try {
                        Thread.sleep(intervalSeconds * 1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        search.setDaemon(true);
        search.start();
        return true;
    }

    public boolean SADP_Stop() {
        Thread running = search;
        search = null;
        if (running != null) {
            running.interrupt();
        }
        return true;
    }

    private static byte[] zeroTerminated(String value) {
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }
}
