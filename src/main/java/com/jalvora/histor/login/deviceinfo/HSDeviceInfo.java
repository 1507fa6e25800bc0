/*
 * Static helpers over the device table, all going through the HSDeviceDAO singleton and using the
 * serial-number column as the row key. The current serial number is kept in a static field, which
 * is seeded once from the "currentSN" preference. HSDeviceManager updates this field and that
 * preference together when the selection changes.
 */
package com.jalvora.histor.login.deviceinfo;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.List;

public class HSDeviceInfo {
    /**
     * Read once when the class loads. Later changes must assign this field directly, because
     * re-reading the preference does not happen automatically.
     */
    public static String CURRENT_SN = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext, "currentSN", "");
    /**
     * A single shared, mutable bean that every caller sees. Whoever fills it in must reset it
     * before the next use.
     */
    public static HSDeviceBean ADDING_DEVICE = new HSDeviceBean();

    public static List<HSDeviceBean> getDevicesList() {
        return HSDeviceDAO.getInstance().queryAll();
    }

    public static HSDeviceBean getDevice(String sn) {
        return HSDeviceDAO.getInstance().queryOne(HSDeviceBean.SN + "=?", new String[]{sn});
    }

    public static HSDeviceBean getDeviceName(String deviceName) {
        return HSDeviceDAO.getInstance().queryOne(HSDeviceBean.DEVICE_NAME + "=?", new String[]{deviceName});
    }

    public static HSDeviceBean getCurrentDevice() {
        return getDevice(CURRENT_SN);
    }

    public static void replaceDevice(HSDeviceBean deviceBean) {
        HSDeviceDAO.getInstance().replace(deviceBean);
    }

    /**
     * A null bean is ignored. Otherwise every mapped column of the row whose sn equals the bean's
     * sn is overwritten, including columns that are null in the bean.
     */
    public static void updateDevice(HSDeviceBean deviceBean){
        if (deviceBean != null)
            HSDeviceDAO.getInstance().update(HSDeviceBean.buildContentValues(deviceBean), HSDeviceBean.SN + "=?", new String[]{deviceBean.getSn()});
    }

    public static void deleteDevice(String sn){
        HSDeviceDAO.getInstance().delete(HSDeviceBean.SN + "=?", new String[]{sn});
    }

    /**
     * Removes the row for CURRENT_SN but leaves CURRENT_SN and the "currentSN" preference
     * unchanged.
     */
    public static void deleteCurrentDevice(){
        deleteDevice(CURRENT_SN);
    }

}
